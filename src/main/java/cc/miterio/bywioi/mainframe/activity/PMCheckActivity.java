/*
 * Shows the PM2.5 reading of one sub-device as a number and a rotating dial pointer, coloured by
 * pollution band. initView takes the HostSubDevInfo from the launching intent and loads stored
 * status and message history through the DAOs. initLayout then parses those payloads into parsedPm
 * and copies the value to pm. setView picks the band via getPMLevel, counts the number with a
 * worker thread (initThread/setValue) and turns the pointer (setPointLocation). Live readings
 * arrive through onAutoDeviceProperty and are handed to handler on the main thread, which
 * re-parses them and calls setView again. parsedPm is shared scratch state read right after each
 * analy call, while fromValue and fromProgress carry the last shown number and angle into the next
 * animation.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.activity.HelpContentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.MesgRecordDao;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.MesgRecord;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.ProtocolUtil;
import cc.miterio.wioi.sdk.bo.BYData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the device-property callbacks, only onAutoDeviceProperty has a body; the set, P4 and get
 * callbacks ignore their events.
 */
public class PMCheckActivity extends BaseFragmentActivity implements View.OnClickListener,
        DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener {


    private Context context;

    private HostDeviceStatusDao hostDeviceStatusDao;

    private HostSubDevInfoDao hostSubDevInfoDao;

    private MesgRecordDao mesgRecordDao;

    private DevicePropertyAction devicePropertyAction;

    private String familyUid;

    /**
     * Sub-device number; live messages are dropped unless their "b" field equals it.
     */
    private int DeviceId;

    /**
     * Master device uid: key into DeviceStatusManage and the uid that live callbacks must match.
     */
    private String Uid;

    /**
     * MAC address; live messages whose "a" field differs are dropped.
     */
    private String DeviceAddr;

    private HostSubDevInfo hostSubDevInfo;

    private TextView title_content;

    /**
     * Stored status for this device, or null when none is stored or the master device status is
     * not 5; null makes the screen show offline.
     */
    private DeviceStatus temperatureStatus;

    private int DevPoint;

    private List<MesgRecord> listMesgRecord;

    private MyReceiver myReceiver;

    private ImageView mDelete;

    /**
     * One entry per stored message record, in record order; a record that fails to parse repeats
     * the previous parsedPm.
     */
    private List<Integer> dampness;

    private TextView delete;

    private ImageView mBack;

    private ImageView seek;

    private View rootView, line;

    private LinearLayout elect;

    private Thread mTimeThread;

    private int mMaxLenth = 12;

    private ImageView mDialPointIv;

    private ProgressBar mPBLoading;

    private ImageView iv_wifi, iv_bg, iv_offline, iv_power;

    /**
     * setView treats 0 as offline and any other value as online.
     */
    private int online;

    private TextView tv_pm, tv_unit, tv_level;

    private ImageView iv_dot;

    private int pm = 0;// 可吸入颗粒物PM2.5

    private int offlineColor = Color.rgb(114, 114, 114);

    private int textColor;

    private String level;

    private int backColor;

    /**
     * Passed unchanged from the launching intent to the edit screen.
     */
    private int flag = 0;

    private TextView offlineButton;

    /**
     * Result slot of analyPayload; it is never reset, so a payload without key "0" or with a bad
     * value leaves the previous reading here.
     */
    private Integer parsedPm = 0;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        // The extra must be present, since its fields are read immediately below.
        hostSubDevInfo = (HostSubDevInfo) getIntent()
                .getSerializableExtra("hostSubDevInfo");
        flag = getIntent().getIntExtra("flag", 0);
        hostSubDevInfoDao = new HostSubDevInfoDao(context);
        hostDeviceStatusDao = new HostDeviceStatusDao(context);
        mesgRecordDao = new MesgRecordDao(context);

        Uid = hostSubDevInfo.getMasterDevUid();
        familyUid = hostSubDevInfo.getFamilyUid();
        DeviceAddr = hostSubDevInfo.getMacAddr();
        DeviceId = hostSubDevInfo.getSubDevNo();
        DevPoint = hostSubDevInfo.getDevPoint();

        devicePropertyAction = new DevicePropertyAction(context);
        devicePropertyAction.setDeviceProperty(this);
        if (myReceiver != null) {
            BroadcastUtil.unregisterBroadcast(myReceiver, context);
            myReceiver = null;
        }
        myReceiver = new MyReceiver();
        // MyReceiver only renames the title when a matching broadcast carries flag 0.
        BroadcastUtil.recBroadcast(myReceiver, context, "PMCheckActivity");

        dampness = new ArrayList<Integer>();
        listMesgRecord = new ArrayList<MesgRecord>();

        // Replaces the empty list created just above with the stored records for this address, uid
        // and point.
        listMesgRecord = mesgRecordDao.selMesgRecordBy(DeviceAddr, Uid, DevPoint);

        mDelete = (ImageView) findViewById(R.id.title_more);
        mDelete.setOnClickListener(this);
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        delete = (TextView) findViewById(R.id.delete);
        seek = (ImageView) findViewById(R.id.seek);
        seek.setOnClickListener(this);
        delete.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        mBack.setOnClickListener(this);
        rootView = findViewById(R.id.root_view);
        line = findViewById(R.id.line);
        line.setVisibility(View.GONE);
        elect = (LinearLayout) findViewById(R.id.elect);
        elect.setVisibility(View.GONE);
        mPBLoading = (ProgressBar) findViewById(R.id.pb_loading);
        mDialPointIv = (ImageView) findViewById(R.id.activity_sensor_point);
        iv_wifi = (ImageView) findViewById(R.id.iv_wifi);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        iv_offline = (ImageView) findViewById(R.id.iv_offline);
        iv_power = (ImageView) findViewById(R.id.iv_power);
        tv_pm = (TextView) findViewById(R.id.tv_value);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        tv_unit.setVisibility(View.VISIBLE);
        tv_level = (TextView) findViewById(R.id.tv_level);
        iv_dot = (ImageView) findViewById(R.id.iv_dot);
        offlineButton = (TextView) findViewById(R.id.offlineButton);
        offlineButton.setOnClickListener(this);

        temperatureStatus = hostDeviceStatusDao
                .searchHostDeviceStatusByDevNoAndFamily(DeviceId, Uid,
                        DeviceAddr, familyUid);
        // The stored status is discarded only when a live status exists for Uid and is not 5; with
        // no live entry it is kept.
        if (DeviceStatusManage.getDeviceStatus().get(Uid) != null
                && (int) DeviceStatusManage.getDeviceStatus().get(Uid) != 5) {
            temperatureStatus = null;
        }

        initLayout();
        // When pm is nonzero this only builds a new counting thread without starting it; the
        // visible count comes from the thread setValue started inside initLayout.
        if (pm != 0) {
            initThread();
        } else {
            tv_pm.setText(String.valueOf(pm));
        }

    }

    @Override
    protected int getContentViewID() {
        return R.layout.pannel_layout;
    }

    /**
     * Also hides the loading spinner. A null or whitespace-only name falls back to the type name
     * from DeviceTool.
     */
    private void setContentTitle() {

        mPBLoading.setVisibility(View.GONE);
        if (hostSubDevInfo.getDeviceName() != null) {
            if (TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
                title_content.setText(DeviceTool
                        .getName(hostSubDevInfo.getDeviceType()));
            } else {
                title_content.setText(hostSubDevInfo.getDeviceName());
            }
        } else {
            title_content.setText(DeviceTool.getName(hostSubDevInfo
                    .getDeviceType()));
        }
    }

    protected void initLayout() {
        mDelete.setImageResource(R.drawable.icon_edit);
        mDelete.setVisibility(View.VISIBLE);
        mDelete.setOnClickListener(this);

        // Each record's mesgExtend is JSON whose "a" field holds the raw payload, hence mode 1.
        for (int i = 0; i < listMesgRecord.size(); i++) {
            String mesgExtend = listMesgRecord.get(i).getMesgExtend();
            analy(mesgExtend, 1);
            dampness.add(parsedPm);
        }

        if (temperatureStatus != null) {
            int Quality = temperatureStatus.getLinkQuality();// 信号
            int Battery = temperatureStatus.getBatteryValue();// 电量
            online = temperatureStatus.getOnlineStatus();// 在线状态
            iv_wifi.setImageResource(Constant.getQualityNewImge(Quality));
            iv_power.setImageResource(Constant.getBatteryImge(Battery));
            // An empty payload makes analy return early, so pm takes whatever parsedPm holds, e.g.
            // the last history record's value, not 0.
            if (temperatureStatus.getStatusPayLoad() != null) {
                analy(temperatureStatus.getStatusPayLoad(), 0);
                pm = parsedPm;
            } else {
                pm = 0;
            }
        } else {
            // No usable status means offline, so the offline look is shown whatever pm is.
            online = 0;
        }
        setContentTitle();
        setView(online);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;

            // Opens the edit screen with the same device info, the incoming flag and this screen's
            // name.
            case R.id.title_more: {
                Intent intent = new Intent(PMCheckActivity.this,
                        TemperatureControlActivity.class);
                intent.putExtra("hostSubDevInfo", hostSubDevInfo); // 这里Intent传值
                intent.putExtra("flag", flag); // 这里Intent传值
                intent.putExtra("activity", "PMCheckActivity"); // 这里Intent传值
                startActivity(intent);
                break;
            }
            case R.id.offlineButton: {
                String url;
                // The English help page is used when the active resources give R.string.en the
                // value "en".
                if (getString(R.string.en).equals("en")) {
                    url = "file:///android_asset/offlineTip_en.html";
                } else {
                    url = "file:///android_asset/offlineTip.html";
                }
                Intent intent = new Intent(context, HelpContentActivity.class); // 创建Intent
                // The title is passed as a string resource id, not as text.
                intent.putExtra("title", R.string.offlineReason); // 这里Intent传值
                intent.putExtra("url", url); // 这里Intent传值
                PMCheckActivity.this.startActivity(intent); // 开启一个新的活动
                break;
            }
        }
    }

    /**
     * The parameter is named offline, but 0 means offline. getPMLevel runs first so level and
     * backColor match the current pm. The offline branch shows "0" and leaves the root background
     * as it was.
     */
    private void setView(int offline) {
        getPMLevel();
        if (offline == 0) {
            offlineButton.setVisibility(View.VISIBLE);
            iv_bg.setImageResource(R.drawable.pannel_pm_bg_offline);
            mDialPointIv.setImageResource(R.drawable.pannel_pointer_offline);
            iv_offline.setVisibility(View.VISIBLE);
            iv_wifi.setImageResource(R.drawable.new_signal_offline);
            iv_power.setImageResource(R.drawable.electric_offline);
            tv_pm.setTextColor(offlineColor);
            tv_unit.setTextColor(offlineColor);
            tv_level.setTextColor(offlineColor);
            tv_pm.setText("0");

        } else {
            offlineButton.setVisibility(View.GONE);
            iv_bg.setImageResource(R.drawable.pannel_pm_bg_online);
            mDialPointIv.setImageResource(R.drawable.pannel_pointer_online);
            iv_offline.setVisibility(View.GONE);
            tv_pm.setTextColor(Color.WHITE);
            tv_unit.setTextColor(Color.WHITE);
            tv_unit.setText("ug/m³");
            tv_level.setTextColor(Color.WHITE);
            tv_level.setText(level);
            // setValue starts the number count and the pointer rotation.
            setValue();
            rootView.setBackgroundColor(backColor);
        }
    }

    /**
     * Number the last count ended on and the start of the next count; it begins at 0.
     */
    private int fromValue;

    /**
     * Holds the clamped value last given to setPointLocation.
     */
    private int toValue;

    /**
     * Angle where the next pointer animation starts; updated 4000 ms after each animation begins.
     */
    private float fromProgress = 0;

    private float toProgress;

    /**
     * Total count time in ms, used only when pm is below 32.
     */
    private static final int DURATION = 2000;

    /**
     * Upper bounds are inclusive: pm 50 is the first band, 51 the second, 201 and above the last.
     * Values below 0 also land in the first band.
     */
    private void getPMLevel() {
        if (pm <= 50) {
            textColor = Color.rgb(146, 189, 1);// 你0~50
            level = getString(R.string.you);
            backColor = 0xff5DBD38;
        } else if (pm <= 100) {
            textColor = Color.rgb(208, 174, 0);// 良51~100
            level = getString(R.string.liang);
            backColor = 0xff00A7E6;
        } else if (pm <= 150) {
            textColor = Color.rgb(255, 82, 29);// 轻度污染101~150
            level = getString(R.string.qingdu);
            backColor = 0xffE6C41C;
        } else if (pm <= 200) {
            textColor = Color.rgb(249, 45, 47);// 中度污染151~200
            level = getString(R.string.zhondu);
            backColor = 0xffE77133;
        } else {
            textColor = Color.rgb(38, 83, 66);// 重度污染200以上
            level = getString(R.string.zhongdu);
            backColor = 0xff852912;
        }
    }

    // Counts the displayed value from fromValue up or down to pm
    private void initThread() {
        // Only builds the thread; callers start it. Callers build it only for nonzero pm, since pm
        // below 32 divides DURATION by pm.
        mTimeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int interval = 62;
                // From 32 up, the step is pm/32 at 62 ms each, about 33 steps. Example: pm 96 from
                // 0 steps by 3 through 0..96, about 2 s. Below 32 the step equals pm, e.g. pm 20
                // shows 0 then 20, 100 ms apart.
                int offset = (pm) / 32;
                if (pm < 32) {
                    offset = pm;
                    interval = DURATION / (pm);
                }
                if (fromValue < pm) {
                    for (int i = fromValue; i <= pm; i += offset) {
                        final int finalI = i;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_pm.setText(String.valueOf(finalI));
                            }
                        });
                        try {
                            Thread.sleep(interval);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Counting down keeps the same step, so going from 96 to 40 steps by 1 through
                    // 57 values at 62 ms each.
                    for (int i = fromValue; i >= pm; i -= offset) {
                        final int finalI = i;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_pm.setText(String.valueOf(finalI));
                            }
                        });
                        try {
                            Thread.sleep(interval);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Needed because the step can overshoot. Example: from 5 up to 100 by 3 ends at
                // 98, and this sets the exact 100.
                final int finalPm = pm;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_pm.setText(String.valueOf(finalPm));
                    }
                });

                // The next count starts from the value just reached.
                fromValue = pm;
            }
        });
    }

    private void setValue() {
        // Both branches behave the same: a nonzero pm builds and starts a fresh count, and zero
        // writes 0 directly. A thread already running is left to finish on its own.
        if (mTimeThread != null) {
            mTimeThread.isInterrupted();
            if (pm != 0) {
                initThread();
                mTimeThread.start();
            } else {
                tv_pm.setText(String.valueOf(pm));
            }
        } else {
            if (pm != 0) {
                initThread();
                mTimeThread.start();
            } else {
                tv_pm.setText(String.valueOf(pm));
            }
        }
        // The pointer moves even when pm is 0.
        setPointLocation(pm);
    }

    @Override
    public void devicePropertySet(int event, String uid, JSONObject result) {

    }

    @Override
    public void devicePropertyP4(int event, String uid, JSONObject result) {

    }

    @Override
    public void devicePropertyGet(int event, String uid, JSONObject obj) {

    }

    @Override
    public void onAutoDeviceProperty(String uid, JSONObject obj) {
        if (obj != null) {
            // Views are not touched here; the object is posted to handler so parsing and redrawing
            // run on the handler's thread.
            if (uid.equals(Uid) && obj.has("I")) {
                try {
                    if (obj.has("I")) {
                        if (!obj.getJSONObject("I").getString("a")
                                .equals(DeviceAddr)) {
                            return;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message message = new Message();
                message.what = 0;
                message.obj = obj;
                handler.sendMessage(message);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and removed only in onDestroy.
        CmdListenerManage.getInstance().addDpautoListener(this);
        // Reloads the device row so the edit screen later receives stored changes; the title is
        // not redrawn here.
        hostSubDevInfo = hostSubDevInfoDao.selDeviceBySubDevNo(DeviceId,
                DeviceAddr, Uid);
    }

    /**
     * Built during construction, so it handles messages on the main thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // handler is nulled in onDestroy after its queue is cleared, so this skips any late
            // work.
            if (handler != null) {
                if (msg.what == 0) {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    try {
                        if (!jsonObject.has("I")) {
                            return;
                        }
                        JSONObject object = jsonObject.getJSONObject("I");
                        // "b" is the sub-device number and "c" is the raw payload.
                        int subDevNo = object.getInt("b");

                        if (subDevNo != DeviceId) {
                            return;
                        }

                        String payload = object.getString("c");
                        analy(payload, 0);
                        pm = parsedPm;
                        // online is not refreshed from the message, so a screen opened offline
                        // keeps the offline look while pm changes.
                        setView(online);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        CmdListenerManage.getInstance().removeDpautoListener(this);
        if (devicePropertyAction != null) {
            devicePropertyAction.mFinish();
        }

        if (myReceiver != null) {
            BroadcastUtil.unregisterBroadcast(myReceiver, context);
            myReceiver = null;
        }
        if (handler != null) {
            // Drops queued readings before releasing the handler, so none reach destroyed views.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Mode 0 decodes a raw protocol payload and mode 1 unwraps a JSON record whose "a" holds that
     * payload. The result goes to parsedPm, not a return value. Empty input, bad JSON and other
     * modes leave parsedPm unchanged.
     */
    private void analy(String payload, int num) {
        switch (num) {
            case 0:
                if (TextUtils.isEmpty(payload)) {
                    return;
                }
                Map<String, BYData> data = ProtocolUtil.resolveBYData(payload);
                analyPayload(data);
                break;
            case 1:
                JSONObject object;
                try {
                    object = new JSONObject(payload);
                    String dam = object.getString("a");
                    analy(dam, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 解析属性值
     *
     * @param map
     */
    private void analyPayload(Map<String, BYData> map) {
        // Key "0" carries the PM value. A value that is not an Integer throws ClassCastException,
        // which is caught, so parsedPm keeps its old value.
        BYData baoj;
        if (map.containsKey("0")) {
            String d = "0";
            baoj = map.get(d);
            try {
                parsedPm = (Integer) baoj.getValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra reads as -1 and is ignored. This local flag shadows
            // the field.
            int flag = intent.getIntExtra("flag", -1);
            if (flag == 0) {
                String name = intent.getStringExtra("deviceName");
                title_content.setText(name);
            }
        }
    }

    /**
     * 过滤特殊字符
     *
     * @param str
     * @return
     * @throws PatternSyntaxException
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // Removes # $ ￥ & : * ? < > | double quote, newline and tab; for example "a:b|c" becomes
        // "abc".
        String regEx = "[#$￥&\\:*?<>|\"\n\t]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * Receives pm despite the parameter name. Only values above 205 are clamped; negative values
     * are not.
     */
    private void setPointLocation(int humidity) {
        if (humidity > 205) {
            humidity = 205;
        }
        // 换算
        toValue = humidity;
        // Maps the value to an angle: 0 gives -45°, 100 gives 90°, 205 gives 231.75°. The
        // multiplication is in int before the float division.
        toProgress = humidity * 135 / 100.0F - 45.0F;
        RotateAnimation animation = new RotateAnimation(this.fromProgress,
                this.toProgress,//设置开始、结束角度
                RotateAnimation.RELATIVE_TO_SELF,//设置相对自身X轴坐标为50%
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF,//设置相对自身Y轴坐标为50%
                0.5f);
        animation.setDuration(4000);//设置动画持续时间
        // Keeps the pointer at the end angle after the animation.
        animation.setFillAfter(true);
        mDialPointIv.startAnimation(animation);
        // fromProgress catches up only after 4000 ms, so a call made sooner starts its animation
        // from the older angle.
        mDialPointIv.postDelayed(new Runnable() {
            @Override
            public void run() {
                fromProgress = toProgress;
            }
        }, 4000);
    }

}
