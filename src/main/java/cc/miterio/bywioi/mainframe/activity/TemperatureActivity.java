/*
 * Shows one temperature sensor's reading on a dial screen and keeps it current from pushed device
 * data. initView reads the HostSubDevInfo extra and loads stored message records and the saved
 * device status. initLayout then parses payloads through analy, which leaves the last parsed
 * reading in rawTemperature; the caller divides it by 100 and passes it to reFreshUi. reFreshUi
 * updates the shown number on a short-lived thread, picks a comfort label and background colour,
 * rotates the pointer and applies online or offline styling. While the activity lives, pushed data
 * arrives in onAutoDeviceProperty, is filtered by host Uid and MAC address, and goes to the
 * main-thread Handler, which repeats the parse and refresh; a broadcast receiver updates the title
 * when the device is renamed.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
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
 * 温度传感器
 */
@SuppressLint("HandlerLeak")
public class TemperatureActivity extends BaseFragmentActivity implements View.OnClickListener, DevicePropertyAction.onDeviceProperty,
        ICmdListener.DPautoListener {
    /**
     * online holds the status from the stored record (reFreshUi treats 1 as online) and pushed
     * readings never change it; value is the last integer temperature given to reFreshUi and is
     * read by the text-updating thread.
     */
    private int DeviceId, online, DevPoint, value;
    /**
     * Last reading parsed by analyPayload and the shared output of analy, so callers read it right
     * after calling analy. It stays null until a payload with key "0" holding an Integer is
     * parsed, and keeps its old value when a later parse finds nothing.
     */
    private Integer rawTemperature;
    private String DeviceAddr, familyUid, Uid;
    private ImageView mDialIv, mOffLineIv, mBack, mWiFiIv, mPowerIv, mDialPointIv, mDelete;
    private TextView mTileNameTv, mSensorValueTv, mSensorUnitTv, offlineButton;
    private DevicePropertyAction devicePropertyAction;
    private ProgressBar mPBLoading;
    private MesgRecordDao mesgRecordDao;
    private DeviceStatus temperatureStatus;
    private HostDeviceStatusDao hostDeviceStatusDao;
    private HostSubDevInfoDao hostSubDevInfoDao;
    private List<MesgRecord> listMesgRecord;
    private Context context;
    private HostSubDevInfo hostSubDevInfo;
    private List<HostSubDevInfo> hostSubDevInfos;
    private View line, background;
    private LinearLayout elect;
    private MyReceiver myReceiver;
    /**
     * One entry per stored message record, filled in initLayout with whatever rawTemperature held
     * after parsing that record.
     */
    private List<Integer> dampness;
    /**
     * Pointer rotation angles in degrees; fromProgress starts at 0 and is then set to each new
     * target, so every animation begins where the previous one ended.
     */
    private float fromProgress, toProgress;
    private int mMaxLenth = 12;
    private Thread mTimeThread;
    /**
     * Read from the launching intent and passed unchanged to the edit screen.
     */
    private int flag = 0;

    @Override
    protected int getContentViewID() {
        return R.layout.pannel_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = TemperatureActivity.this;
        // The intent must carry a HostSubDevInfo under this key, because every identifier below is
        // read from it.
        hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
        flag = getIntent().getIntExtra("flag", 0);
        familyUid = hostSubDevInfo.getFamilyUid();
        Uid = hostSubDevInfo.getMasterDevUid();
        DeviceAddr = hostSubDevInfo.getMacAddr();
        DeviceId = hostSubDevInfo.getSubDevNo();
        DevPoint = hostSubDevInfo.getDevPoint();
        hostSubDevInfoDao = new HostSubDevInfoDao(context);
        hostDeviceStatusDao = new HostDeviceStatusDao(context);
        devicePropertyAction = new DevicePropertyAction(context);
        devicePropertyAction.setDeviceProperty(this);
        // 动态注册一个广播
        if (myReceiver != null) {
            // Drops any receiver left from an earlier call so that only one stays registered.
            BroadcastUtil.unregisterBroadcast(myReceiver, context);
            myReceiver = null;
        }
        myReceiver = new MyReceiver();
        BroadcastUtil.recBroadcast(myReceiver, context, "TemperatureActivity");
        dampness = new ArrayList<Integer>();

        mTileNameTv = (TextView) findViewById(R.id.title_content);
        mPBLoading = (ProgressBar) findViewById(R.id.pb_loading);
        mDelete = (ImageView) findViewById(R.id.title_more);
        line = findViewById(R.id.line);
        elect = (LinearLayout) findViewById(R.id.elect);
        TextView dWTv = (TextView) findViewById(R.id.tv_danwei);
        dWTv.setText("℃");
        findViewById(R.id.tv_unit).setVisibility(View.GONE);
        offlineButton = (TextView) findViewById(R.id.offlineButton);
        offlineButton.setOnClickListener(this);
        background = findViewById(R.id.root_view);
        mDialIv = (ImageView) findViewById(R.id.iv_bg);
        mDialPointIv = (ImageView) findViewById(R.id.activity_sensor_point);
        mOffLineIv = (ImageView) findViewById(R.id.iv_offline);
        mPowerIv = (ImageView) findViewById(R.id.iv_power);
        mWiFiIv = (ImageView) findViewById(R.id.iv_wifi);
        mSensorUnitTv = (TextView) findViewById(R.id.tv_level);
        mSensorValueTv = (TextView) findViewById(R.id.tv_value);
        // Starts in offline styling; initLayout replaces it through reFreshUi.
        mDialPointIv.setImageResource(R.drawable.pannel_pointer_offline);
        mDialIv.setImageResource(R.drawable.pannel_temp_bg_offline);
        mDelete.setOnClickListener(this);
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        // 查询数据库
        mesgRecordDao = new MesgRecordDao(context);
        listMesgRecord = new ArrayList<MesgRecord>();
        // Stored records matching this MAC address, host Uid and device point; each holds a JSON
        // extension string that initLayout parses.
        listMesgRecord = mesgRecordDao.selMesgRecordBy(DeviceAddr, Uid, DevPoint);
        temperatureStatus = hostDeviceStatusDao.searchHostDeviceStatusByDevNoAndFamily(DeviceId, Uid, DeviceAddr, familyUid);

        // The saved status is kept only when the host Uid has no entry in DeviceStatusManage or
        // its entry equals 5. For any other value the status is dropped, so initLayout shows the
        // panel offline with a value of 0.
        if (DeviceStatusManage.getDeviceStatus().get(Uid) == null || (DeviceStatusManage.getDeviceStatus().get(Uid) == 5)) {

        } else {
            temperatureStatus = null;
        }
        hostSubDevInfos = new ArrayList<HostSubDevInfo>();
        hostSubDevInfos = hostSubDevInfoDao.selDeviceByMacAddr(DeviceAddr);
        // When sub-devices are found under this MAC address, the line and elect views are hidden;
        // otherwise both are shown.
        if (hostSubDevInfos.size() > 0) {
            line.setVisibility(View.GONE);
            elect.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
            elect.setVisibility(View.VISIBLE);
        }
        // initLayout needs the records, status and views set up above, so it runs last.
        initLayout();
        initThread();
    }

    private void initLayout() {
        mDelete.setImageResource(R.drawable.icon_edit);
        mDelete.setVisibility(View.VISIBLE);
        mDelete.setOnClickListener(this);
        for (int i = 0; i < listMesgRecord.size(); i++) {
            String mesgExtend = listMesgRecord.get(i).getMesgExtend();
            // Mode 1 unwraps the record's JSON before parsing. rawTemperature is appended even
            // when the record held no reading, so an entry may be null or repeat the previous
            // reading.
            analy(mesgExtend, 1);
            dampness.add(rawTemperature);
        }
        if (temperatureStatus != null) {
            int Quality = temperatureStatus.getLinkQuality();
            int Battery = temperatureStatus.getBatteryValue();
            online = temperatureStatus.getOnlineStatus();
            mWiFiIv.setImageResource(Constant.getQualityNewImge(Quality));
            mPowerIv.setImageResource(Constant.getBatteryImge(Battery));
            if (temperatureStatus.getStatusPayLoad() != null) {
                analy(temperatureStatus.getStatusPayLoad(), 0);
                if (rawTemperature != null) {
                    // Integer division truncates toward zero: a raw 2356 becomes 23 and -250
                    // becomes -2.
                    reFreshUi(rawTemperature / 100, online);
                } else {
                    reFreshUi(0, online);
                }
            } else {
                reFreshUi(0, online);
            }
        } else {
            // No usable status means offline, with the dial at 0.
            online = 0;
            reFreshUi(0, online);
        }
        mBack.setOnClickListener(this);
        setContentTitle();
    }

    private void setContentTitle() {
        mPBLoading.setVisibility(View.GONE);
        // Falls back to the device type's default name when the stored name is null or only
        // whitespace.
        if (hostSubDevInfo.getDeviceName() != null) {
            if (TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
                mTileNameTv.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
            } else {
                mTileNameTv.setText(hostSubDevInfo.getDeviceName());
            }
        } else {
            mTileNameTv.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
        }
    }

    /**
     * 设为离线状态
     */
    private void setOffLine() {
        offlineButton.setVisibility(View.VISIBLE);
        mDialIv.setImageResource(R.drawable.pannel_temp_bg_offline);
        mDialPointIv.setImageResource(R.drawable.pannel_pointer_offline);
        mWiFiIv.setImageResource(R.drawable.new_signal_offline);
        mPowerIv.setImageResource(R.drawable.electric_offline);
        mOffLineIv.setVisibility(View.VISIBLE);
        mSensorValueTv.setTextColor(getResources().getColor(R.color.textcolor_offline));
        mSensorUnitTv.setTextColor(getResources().getColor(R.color.textcolor_offline));
        findViewById(R.id.tv_danwei).setVisibility(View.VISIBLE);
    }

    /**
     * 设为在线状态
     */
    private void setOnLine() {
        offlineButton.setVisibility(View.INVISIBLE);
        mDialIv.setImageResource(R.drawable.pannel_temp_bg_online);
        mDialPointIv.setImageResource(R.drawable.pannel_pointer_online);
        mOffLineIv.setVisibility(View.INVISIBLE);
        findViewById(R.id.tv_danwei).setVisibility(View.VISIBLE);
    }

    /**
     * Bands by whole degrees. Values up to 4, including anything below -50, get much_cold with
     * temp1; 5 to 12 get so_cold with temp2; 13 to 22 get so_cool with temp3; 23 to 29 get
     * temp_comfort with temp4; above 29 gets temp_hot with temp5. For example, 18 falls in the
     * so_cool band.
     */
    private void setState(int value) {
        if (value < -50) {
            mSensorUnitTv.setText(getResources().getString(R.string.much_cold));
            background.setBackgroundColor(getResources().getColor(R.color.temp1));
        } else if (value >= -50 && value <= 4) {
            mSensorUnitTv.setText(getResources().getString(R.string.much_cold));
            background.setBackgroundColor(getResources().getColor(R.color.temp1));
        } else if (value <= 12 && value > 4) {
            mSensorUnitTv.setText(getResources().getString(R.string.so_cold));
            background.setBackgroundColor(getResources().getColor(R.color.temp2));
        } else if (value >= 13 && value <= 22) {
            mSensorUnitTv.setText(getResources().getString(R.string.so_cool));
            background.setBackgroundColor(getResources().getColor(R.color.temp3));
        } else if (value > 22 && value <= 29) {
            mSensorUnitTv.setText(getResources().getString(R.string.temp_comfort));
            background.setBackgroundColor(getResources().getColor(R.color.temp4));
        } else if (value > 29) {
            mSensorUnitTv.setText(getResources().getString(R.string.temp_hot));
            background.setBackgroundColor(getResources().getColor(R.color.temp5));
        }
    }

    private void reFreshUi(int value, int isOnline) {
        List<Integer> list = new ArrayList<Integer>();
        list.add(0);
        list.add(0);
        list.add(0);
        list.add(0);
        list.add(1);
        list.add(3);
        list.add(15);
        list.add(9);
        list.add(11);
        list.add(5);
        // value must be set before setValue, because the thread it starts reads this field.
        this.value = value;
        setValue();
        setState(value);
        setPointLocation(value);
        // Only 1 counts as online; any other value, including the default 0, gives offline
        // styling.
        if (isOnline == 1) {
            setOnLine();
        } else {
            setOffLine();
        }
    }

    private void setPointLocation(int value) {
        // Clamps the value to -50..50 before mapping it to an angle.
        if (value >= 50) {
            value = 50;
        } else if (value <= -50) {
            value = -50;
        }
        // Maps degrees to a rotation angle of about 2.7 degrees of turn per degree of temperature:
        // 20 gives (20+32.5)/0.37037036 ≈ 141.75, 50 gives ≈ 222.75 and -50 gives ≈ -47.25.
        toProgress = (value + 32.5f) / 0.37037036f;
        // Rotates about the image's own centre, from the previous target to the new one.
        RotateAnimation animation = new RotateAnimation(fromProgress, toProgress, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(4000);// 设置动画持续时间
        animation.setFillAfter(true);// 才能保存动画之后的状态，不然会停留到最开始的状态
        mDialPointIv.startAnimation(animation);
        fromProgress = toProgress;
    }

    private void initThread() {
        // Creates the thread but does not start it; setValue starts it.
        mTimeThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Reads the field once, so the posted text uses the value current when the thread
                // runs.
                int finalI = value;
                // Views can only be changed on the UI thread, so the text update is posted with
                // runOnUiThread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mSensorValueTv.setText(String.valueOf(finalI));
                    }
                });
                try {
                    if (finalI == value) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void setValue() {
        // Each call replaces mTimeThread with a new thread and starts it, because a Thread object
        // can be started only once; the earlier thread is not stopped.
        if (mTimeThread != null) {
            mTimeThread.isInterrupted();
            initThread();
            mTimeThread.start();
        } else {
            initThread();
            mTimeThread.start();
        }

    }

    @Override
    public void devicePropertySet(int event, String Uid, JSONObject obj) {
    }

    @Override
    public void devicePropertyP4(int event, String Uid, JSONObject obj) {
    }

    @Override
    public void devicePropertyGet(int event, String Uid, JSONObject obj) {
    }

    @Override
    public void onAutoDeviceProperty(String Uid, JSONObject obj) {
        // Ignores pushes for other host devices. Uid must not be null here, since equals is called
        // on it.
        if (obj == null || !Uid.equals(this.Uid)) {
            return;
        }
        if (obj.has("I")) {
            try {
                if (obj.has("I")) {
                    // Only pushes whose I.a matches this sensor's MAC address go on. If reading
                    // I.a throws, the exception is logged and the message is still sent.
                    if (!obj.getJSONObject("I").getString("a").equals(DeviceAddr)) {
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This callback may run off the main thread, so the data is handed to the handler for
            // UI work.
            Message msg = new Message();
            msg.what = 0;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that creates the activity,
     * normally the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy sets this field to null, so any message handled after that is ignored.
            if (handler == null)
                return;
            switch (msg.what) {
                case 0:
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    try {
                        if (jsonObject.has("I")) {
                            JSONObject payloadObj = jsonObject.getJSONObject("I");
                            int deviceNo = payloadObj.getInt("b");
                            // Compares I.b with the sub-device number, so other devices behind the
                            // same MAC address are skipped.
                            if (deviceNo == DeviceId) {
                                String payload = payloadObj.getString("c");
                                analy(payload, 0);
                                // Keeps the shown value when the payload yields no reading; online
                                // is not updated from pushes.
                                if (rawTemperature != null) {
                                    reFreshUi(rawTemperature / 100, online);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The push listener is added here and removed only in onDestroy, so pushes keep arriving
        // while the activity is paused.
        CmdListenerManage.getInstance().addDpautoListener(this);
        // Re-reads the device record so the edit screen opened from title_more gets the latest
        // stored data.
        hostSubDevInfo = hostSubDevInfoDao.selDeviceBySubDevNo(DeviceId, DeviceAddr, Uid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        CmdListenerManage.getInstance().removeDpautoListener(this);
        if (devicePropertyAction != null) {
            devicePropertyAction.mFinish();
        }
        if (handler != null) {
            // Clears queued messages before dropping the handler, so no refresh runs on a
            // destroyed activity.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (myReceiver != null) {
            BroadcastUtil.unregisterBroadcast(myReceiver, context);
            myReceiver = null;
        }
    }

    // 解析数据
    private void analy(String payload, int mode) {
        // Mode 0 parses a raw protocol payload; mode 1 takes a record's JSON and parses its "a"
        // string as a payload. Any other mode does nothing.
        switch (mode) {
            case 0:// payload 解析
                // Empty or null payloads are skipped, leaving rawTemperature unchanged.
                if (!TextUtils.isEmpty(payload)) {
                    Map<String, BYData> map = ProtocolUtil.resolveBYData(payload);
                    analyPayload(map);
                }
                break;
            case 1:
                try {
                    JSONObject record = new JSONObject(payload);
                    String recordPayload = record.getString("a");
                    // Recurses once with mode 0. A JSON error is logged and leaves rawTemperature
                    // unchanged.
                    analy(recordPayload, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    // 解析payload
    private void analyPayload(Map<String, BYData> map) {
        // Only key "0" is read. A value that is not an Integer throws ClassCastException, which is
        // logged and leaves the previous reading.
        if (map.containsKey("0")) {
            BYData BYData = map.get("0");
            try {
                rawTemperature = (Integer) BYData.getValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_more:
                // 打开设备编辑界面
                Intent intent = new Intent(this, TemperatureControlActivity.class);
                // Passes the device re-read in onResume, the launch flag and this screen's name.
                intent.putExtra("hostSubDevInfo", hostSubDevInfo);
                intent.putExtra("flag", flag);
                intent.putExtra("activity", "TemperatureActivity");
                startActivity(intent);
                break;
            case R.id.offlineButton:
                String ur = "file:///android_asset/offlineTip.html";
                // Picks the English help page when the en string resource equals "en", and the
                // default page otherwise.
                if (getString(R.string.en).equals("en")) {
                    ur = "file:///android_asset/offlineTip_en.html";
                }
                Intent in = new Intent(context, HelpContentActivity.class);
                // The title is passed as a string resource id, an int, not as text.
                in.putExtra("title", R.string.offlineReason);
                in.putExtra("url", ur);
                startActivity(in);
                break;
        }
    }

    /**
     * Removes every #, $, ￥, &, :, *, ?, <, >, |, double quote, newline and tab from str. The
     * "\\:" in the class is an escaped colon, so backslashes themselves are kept. For example,
     * "a:b*c" becomes "abc".
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "[" + "#$￥&\\:" + "*?<>|" + "\"\n\t" + "]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    // 自定义Receiver，用于接收设备名称修改的通知
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only flag 0 carries a new name; a missing flag reads as -1 and is ignored.
            int flag = intent.getIntExtra("flag", -1);
            if (flag == 0) {
                String deviceName = intent.getStringExtra("deviceName");
                mTileNameTv.setText(deviceName);
            }
        }
    }
}
