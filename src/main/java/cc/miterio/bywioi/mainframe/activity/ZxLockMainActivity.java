/*
 * Shows one smart-lock sub-device with its battery and signal icons, an online or offline view,
 * and a two-page pager of lock-record and alarm-record fragments. initView reads the
 * HostSubDevInfo extra and derives isOffline from DeviceStatusManage. It then builds the layout,
 * reads the stored status through HostDeviceStatusDao, and posts a request for the remote lock
 * setting. The response callback writes the static DeviceStatusManage.remoteLockSettingStatus and
 * remoteSetId, which openLock later reads to decide whether tapping the lock icon may start
 * ZxLockOpenActivity. Tabs and pager stay in step through setRadioBtnChecked, which both the tab
 * clicks and the page-change listener call.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.base.utils.Utils;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.activity.HelpContentActivity;
import cc.miterio.bywioi.activity.MainActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.LockSettingDao;
import cc.miterio.bywioi.mainframe.fragment.LockRecordAlarmFragment;
import cc.miterio.bywioi.mainframe.fragment.LockRecordFragment;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.wioi.sdk.AESNewutil;
import cc.miterio.wioi.sdk.AlarmUpAction;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 智能锁主界面
 *
 */
public class ZxLockMainActivity extends BaseFragmentActivity implements AlarmUpAction.onAlarmUp, OnClickListener {
    /**
     * Message codes that the handler matches on msg.what; the handler also matches the literal 7
     * directly, outside these constants.
     */
    private static final int SUCCESS = 0;
    private static final int FAIL = 1;
    private static final int TIMEOUT = 2;

    @Override
    protected int getContentViewID() {
        return R.layout.doorlock_main;
    }

    private Context context;
    private ImageView title_back, title_more;
    private ImageView signal, electric;
    private Intent intent;
    private Dialog myDialog, progDialog;
    private String deviceAddr, Uid;// mac 地址和uid
    private int deviceNo;// 子设备编号
    private HostSubDevInfo hostSubDevInfo;
    private HostSubDevInfoDao hostSubDevInfoDao;
    private HostDeviceStatusDao hostDeviceStatusDao;
    private DeviceStatus deviceStatus;

    private ImageView lock_status_iv, lock_offline_iv;// 智能锁开关iv
    private TextView tempory_pwd_tv;
    private TextView lock_alarm_tv;// 智能锁报警
    private TextView lock_record_tv;// 智能锁安全记录
    private TextView lock_status_tv, title_content;
    private LockSettingDao lockSettingDao;
    private LinearLayout offlineButton;
    private String familyUid;
    /**
     * True only when DeviceStatusManage holds the value 5 for the host uid; an absent entry or any
     * other value gives false.
     */
    private boolean isOffline;
    private int batteryper, quality;
    /**
     * Stays 0 unless a stored DeviceStatus supplies a value, so with no stored row showLockStatus
     * takes the offline branch.
     */
    private int onlineStatus = 0;// 设备在线状态

    private Map<String, Object> map = new HashMap<String, Object>();

    private ViewPager mViewPager;
    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * Starts at -1 so that the first setRadioBtnChecked(0) is not skipped by its equality check.
     */
    private int mCurrentPageIndex = -1;
    private LockRecordFragment lockRecordFragment;//开关锁记录 
    private LockRecordAlarmFragment lockAlarmFragment;//报警记录
    private int doorboltstatus;// 门栓状态
    private int doorlockstatus;// 门锁状态

    private ArrayList<Fragment> mListFragments = new ArrayList<Fragment>();
    public static final int REQ_CODE = 144;
    public static final int RESULT_CODE = 147;
    /**
     * Full URL for the remote lock-setting request, joined from two Constant strings.
     */
    private static final String ZTE_LOCK_REMOTE_GET = Constant.NEWWEB + Constant.ZTE_LOCK_REMOTE_GET;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        // Precondition: the intent must carry a HostSubDevInfo under "hostSubDevInfo", or the next
        // line throws NullPointerException.
        hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
        familyUid = hostSubDevInfo.getFamilyUid();
        Uid = hostSubDevInfo.getMasterDevUid();
        deviceAddr = hostSubDevInfo.getMacAddr();
        deviceNo = hostSubDevInfo.getSubDevNo();
        // A value of 5 for the host uid sets isOffline and any other value or no entry clears it;
        // openLock repeats this lookup so the flag is refreshed on every tap.
        if (DeviceStatusManage.getDeviceStatus().get(Uid) != null) {
            if (DeviceStatusManage.getDeviceStatus().get(Uid) != 5) {
                isOffline = false;
            } else {
                isOffline = true;
            }
        } else {
            isOffline = false;
        }
        hostSubDevInfoDao = new HostSubDevInfoDao(context);
        hostDeviceStatusDao = new HostDeviceStatusDao(context);
        lockSettingDao = new LockSettingDao(context);
        myDialog = MyDialog.getMyDialog(context);
        progDialog = MyDialog.getMyDialog(context);
        // initLayout must run first, because showLockStatus writes to the views it looks up.
        initLayout();
        showLockStatus();
        // Runs asynchronously and its result lands in static fields, so a lock tap made before the
        // response sees whatever those fields held earlier.
        getRemoteLockSetting();//获取远程锁设置状态
    }

    private void initLayout() {
        title_more = (ImageView) getView(R.id.title_more);
        title_more.setImageResource(R.mipmap.icon_settings);
        title_more.setVisibility(View.VISIBLE);
        title_more.setOnClickListener(this);

        title_back = (ImageView) getView(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) getView(R.id.title_content);

        electric = (ImageView) getView(R.id.electric);//电量图标
        signal = (ImageView) getView(R.id.signal);//信号强度图标

        offlineButton = (LinearLayout) getView(R.id.offlineButton);//设备掉线按钮
        offlineButton.setOnClickListener(this);

        lock_offline_iv = (ImageView) getView(R.id.lock_offline_iv);//离线锁图标
        lock_offline_iv.setImageResource(R.drawable.zte_lock_off);

        lock_status_iv = (ImageView) getView(R.id.lock_status_iv);//锁已启动图标
        lock_status_iv.setImageResource(R.drawable.zte_lock_on);
        lock_status_iv.setOnClickListener(this);//点击打开锁

        lock_status_tv = (TextView) getView(R.id.lock_status_tv);//锁状态   lockStatus
        tempory_pwd_tv = (TextView) getView(R.id.tempory_pwd_tv);//临时密码
        tempory_pwd_tv.setVisibility(View.INVISIBLE);//隐藏
        lock_alarm_tv = (TextView) getView(R.id.lock_alarm_tv);//锁报警
        lock_record_tv = (TextView) getView(R.id.lock_record_tv);//安全记录、锁记录
        lock_record_tv.setOnClickListener(this);
        lock_alarm_tv.setOnClickListener(this);
        mViewPager = (ViewPager) getView(R.id.lock_record_vp);
        initViewPager();
        setRadioBtnChecked(0);
        mViewPager.setCurrentItem(0);
    }

    //切换底部切换标签按钮
    private void setRadioBtnChecked(int index) {
        // Repeated indices are skipped; for example, tapping the alarm tab sets 1, and the pager's
        // later onPageSelected(1) then does nothing.
        if (index != mCurrentPageIndex) {
            mCurrentPageIndex = index;
            // Both tabs are reset to grey and unselected, then only index 0 or 1 is highlighted
            // green; any other index leaves both unselected.
            lock_record_tv.setTextColor(Color.rgb(145, 148, 154));
            lock_alarm_tv.setTextColor(Color.rgb(145, 148, 154));
            lock_record_tv.setSelected(false);
            lock_alarm_tv.setSelected(false);
            if (index == 0) {
                lock_record_tv.setSelected(true);
                lock_record_tv.setTextColor(Color.rgb(6, 172, 126));
            } else if (index == 1) {
                lock_alarm_tv.setSelected(true);
                lock_alarm_tv.setTextColor(Color.rgb(6, 172, 126));
            }
        }
    }

    /**
     * 设置标题
     */
    private void showTitle() {
        // Falls back to the type-derived name from DeviceTool when the name is null or only
        // whitespace; a non-blank name is shown untrimmed.
        if (hostSubDevInfo.getDeviceName() != null) {
            if (!TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
                title_content.setText(hostSubDevInfo.getDeviceName());
            } else {
                title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
            }
        } else {
            title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
        }
    }

    /**
     * 显示智能锁状态
     */
    private void showLockStatus() {
        // The DAO takes the sub-device number as a string. With no stored row, the icons keep
        // their layout defaults and onlineStatus keeps its previous value.
        deviceStatus = hostDeviceStatusDao.searchHostDeviceStatusForDevNo(Uid, hostSubDevInfo.getSubDevNo() + "", familyUid);
        if (deviceStatus != null) {
            batteryper = deviceStatus.getBatteryValue();
            quality = deviceStatus.getLinkQuality();
            signal.setImageResource(Constant.getQualityNewImge(quality));
            electric.setImageResource(Constant.getBatteryImge(batteryper));
        }

        //在线
        if (deviceStatus != null) {
            onlineStatus = deviceStatus.getOnlineStatus();
        }
        //设备在线可操作，设备掉线不可操作；
        if (onlineStatus != 0 && isOffline) {
            lock_status_tv.setText(R.string.status_online);
            lock_status_tv.setVisibility(View.VISIBLE);
            lock_offline_iv.setVisibility(View.GONE);
            offlineButton.setVisibility(View.GONE);
        } else {//门锁离线
            lock_status_tv.setVisibility(View.GONE);
            lock_offline_iv.setVisibility(View.VISIBLE);
            offlineButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //每次进来都重新查询设备信息
        hostSubDevInfo = hostSubDevInfoDao.selDevice(deviceNo, deviceAddr, Uid, familyUid);
        showTitle();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.offlineButton://点击进入描述离线的图文界面
                String url;
                // R.string.en resolves to "en" only under English resources, and that selects the
                // English help page.
                if (getString(R.string.en).equals("en")) {
                    url = "file:///android_asset/offlineTip_en.html";
                } else {
                    url = "file:///android_asset/offlineTip.html";
                }
                intent = new Intent(context, HelpContentActivity.class);
                // The title is passed as a resource id int, not as text.
                intent.putExtra("title", R.string.offlineReason);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.title_more://点击进入锁设置界面   锁更多
                Intent intent = new Intent(context, LockSetActivity.class);
                intent.putExtra("hostSubDevInfo", hostSubDevInfo);
                startActivity(intent);

                break;
            case R.id.lock_record_tv://记录
                // The view tag is cast to String and parsed as the page index; a null or
                // non-numeric tag throws NumberFormatException.
                String page = (String) v.getTag();
                setRadioBtnChecked(Integer.valueOf(page));
                mViewPager.setCurrentItem(0);
                break;
            case R.id.lock_alarm_tv://报警
                String page1 = (String) v.getTag();
                setRadioBtnChecked(Integer.valueOf(page1));
                mViewPager.setCurrentItem(1);
                break;
            case R.id.lock_status_iv://点击开锁
                openLock();
                break;
        }
    }

    /**
     * 打开智能锁
     */
    private void openLock() {
        // Set to 1 so that, when no stored row exists, the check below uses 1 rather than the
        // value left by showLockStatus. For example, with no row and a host value of 5, the check
        // passes.
        onlineStatus = 1;
        if (DeviceStatusManage.getDeviceStatus().get(Uid) != null) {
            if (DeviceStatusManage.getDeviceStatus().get(Uid) != 5) {
                isOffline = false;
            } else {
                isOffline = true;
            }
        } else {
            isOffline = false;
        }
        deviceStatus = hostDeviceStatusDao.searchHostDeviceStatusForDevNo(Uid, hostSubDevInfo.getSubDevNo() + "", familyUid);
        if (deviceStatus != null) {
            onlineStatus = deviceStatus.getOnlineStatus();
        }
        //设备在线可操作，设备掉线不可操作；
        if (onlineStatus != 0 && isOffline) {
            //根据管理员判断开锁权限
            if (DeviceTool.getIsAdmin(context, MicroSmartApplication.getInstance().getFamilyUid())) {
                ToastUtil.showToast(context, R.string.open_lock_no_right);
            } else {
                // A remote status of 1 or 2, written by getRemoteLockSetting's callback, blocks
                // opening and shows a message dialog; any other value, including the value held
                // before any response, proceeds.
                if (DeviceStatusManage.remoteLockSettingStatus != 1 && DeviceStatusManage.remoteLockSettingStatus != 2) {
                    //防止连续点击
                    if (!Utils.isFastDoubleClick()) {
                        Intent openIntent = new Intent(context, ZxLockOpenActivity.class);
                        openIntent.putExtra("hostSubDevInfo", hostSubDevInfo);
                        startActivity(openIntent);
                        overridePendingTransition(R.anim.activity_open, 0);
                    }
                } else {
                    DialogUtils.showMessage(context, getString(R.string.open_lock_no_set));
                }
            }
        } else {
            ToastUtil.showToast(context, R.string.open_lock_error_two);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in initView.
        AppManager.getAppManager().finishActivity(this);
        // Pending messages are removed and the field is cleared; handleMessage checks this field,
        // so no branch runs after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    @Override
    public void alarmUp(String did, int level, String from) {

    }

    /**
     * Created on the activity's thread, so it handles messages on that looper. TIMEOUT and SUCCESS
     * dismiss myDialog before their toast, and what 7 shows success, opens MainActivity and
     * finishes this screen.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (handler != null) {
                if (msg.what == TIMEOUT) {
                    MyDialog.dismiss(myDialog);
                    ToastUtil.showToast(context, R.string.oper_timeout);

                } else if (msg.what == FAIL) {
                    MyDialog.show(context, myDialog);
                    ToastUtil.showToast(context, R.string.fail);
                } else if (msg.what == SUCCESS) {
                    MyDialog.dismiss(myDialog);
                    ToastUtil.showToast(context, R.string.successful);
                } else if (msg.what == 7) {
                    ToastUtil.showToast(context, R.string.successful);
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    startActivity(mainIntent);
                    finish();
                }
            }
        }
    };

    /**
     * 初始化底部ViewPager
     */
    private void initViewPager() {
        // Each fragment gets its own Bundle with the same device and type "1" or "2". The list
        // order fixes page 0 as records and page 1 as alarms, matching the indices
        // setRadioBtnChecked and onClick use.
        Bundle lockRecordBd = new Bundle();
        Bundle alarmRecordBd = new Bundle();
        lockRecordFragment = new LockRecordFragment();
        lockRecordBd.putSerializable("hostSubDevInfo", hostSubDevInfo);
        lockRecordBd.putString("type", "1");
        lockRecordFragment.setArguments(lockRecordBd);
        lockAlarmFragment = new LockRecordAlarmFragment();
        alarmRecordBd.putSerializable("hostSubDevInfo", hostSubDevInfo);
        alarmRecordBd.putString("type", "2");
        lockAlarmFragment.setArguments(alarmRecordBd);
        mListFragments.add(lockRecordFragment);    // 0  锁安全记录-开关锁记录
        mListFragments.add(lockAlarmFragment);    // 1  锁报警记录
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mListFragments);
        mViewPager.setAdapter(mViewPagerAdapter);
        // A limit of 2 covers both pages, so neither fragment's view is torn down by swiping.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //滑动过程中调用此方法
            }

            // Keeps the tab highlight in step with swipes; a tab click has already set the index,
            // so this call is then skipped by the equality check.
            @Override
            public void onPageSelected(int position) {
                //滑动结束后调用此方法
                setRadioBtnChecked(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //在滑动状态改变的时候调用此方法
            }
        });
        mViewPager.setCurrentItem(0);
    }

    //自定义内部类ViewPagerAdapter
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the activity's list by reference; getItem returns those same instances, and
         * FragmentPagerAdapter calls it only when no fragment is attached for a position yet.
         */
        private ArrayList<Fragment> fragmentsList;

        public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragmentsList = fragments;
        }

        // 得到每个item
        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        // 总共有几个item
        @Override
        public int getCount() {
            return fragmentsList.size();
        }
    }

    /**
     * 获取远程锁设置状态
     */
    private void getRemoteLockSetting() {
        // The parameters go in the query string of a POST. The uid and MAC are passed through
        // AESNewutil.Encode2str before sending.
        RequestParams params = new RequestParams("UTF-8");
        params.addQueryStringParameter("appId", Constant.APPID);
        params.addQueryStringParameter("accessToken", MicroSmartApplication.getInstance().getAccessToken(2));
        String dId = AESNewutil.Encode2str(Uid, 0);
        String mac = AESNewutil.Encode2str(deviceAddr, 0);
        params.addQueryStringParameter("dId", dId);
        params.addQueryStringParameter("mac", mac);
        HttpRequest.getInstance().sendPostRequest(callBack, ZTE_LOCK_REMOTE_GET, params);
    }

    /**
     * 请求响应回调
     */
    BaseRequestCallBack<JSONObject> callBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {

        @Override
        public void successCallBack(JSONObject json) {
            // fastjson's getIntValue yields 0 for a missing key, so a response without errorCode
            // takes the success branch.
            int code = json.getIntValue("errorCode");
            if (code == 0) {
                if (json.containsKey("result")) {
                    JSONObject result = (JSONObject) json.get("result");
                    if (result.containsKey("status")) {
                        // These static fields outlive the activity; a missing key leaves the
                        // previous value in place.
                        DeviceStatusManage.remoteLockSettingStatus = result.getIntValue("status");
                    }
                    if (result.containsKey("id")) {
                        DeviceStatusManage.remoteSetId = result.getString("id");
                    }
                }
            } else {
                // Codes 1122 and 1123 open RegisterErrorUtill popup variants 1 and 2; any other
                // nonzero code is ignored.
                if (code == 1122) {
                    RegisterErrorUtill.showPop(context, 1);
                } else if (code == 1123) {
                    RegisterErrorUtill.showPop(context, 2);
                }
            }
        }

        @Override
        public void failureCallBack(String s) {
            // The failure text is only printed to standard output; the remote-status statics keep
            // their earlier values, and openLock decides on those.
            System.out.println(s);
        }


    };

}
