package cc.miterio.bywl.owl.activity.camera;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.base.activity.ActivityAgent;
import cc.miterio.base.autolayout.AutoLayoutActivity;
import cc.miterio.base.event.EventHelper;
import cc.miterio.base.utils.AnimUtil;
import cc.miterio.base.utils.ToastUtil;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.bo.DeviceItem;
import cc.miterio.bywioi.bo.WechatContent;
import cc.miterio.bywioi.core.LockManageAction;
import cc.miterio.bywioi.dao.CameraBindDao;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.mainframe.activity.TemporaryPwdActivity;
import cc.miterio.bywioi.mainframe.dao.AdInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.LockSettingDao;
import cc.miterio.bywioi.mainframe.model.AdInfo;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.LockSetting;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.util.ImageUtil;
import cc.miterio.bywioi.util.LoveCoinUtil;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.NumericUtil;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.CameraBindDevice;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.fragment.play.XmTimeLineFragment;
import cc.miterio.bywl.owl.service.ConnectService;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.bywl.owl.utils.GesturePasswordUtils;
import cc.miterio.bywl.owl.utils.ScreenSwitchUtils;
import cc.miterio.bywl.owl.view.CameraLandView;
import cc.miterio.byzj.R;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTablesRead;
import cc.miterio.wioi.sdk.bo.BYData;
import cc.miterio.wioi.sdk.bo.ReadTableParam;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.wechat.moments.WechatMoments;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.IRegisterVideoDataListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Camera monitor screen: live view, lock status, ad countdown, sharing and light indicators.
 */
public class CameraMonitorActivityEx extends AutoLayoutActivity implements View.OnClickListener, View.OnTouchListener,
        CameraListener, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener,
        MainFrameTablesRead.onMFrameTablesRead, ICmdListener.ServiceConnect, CameraLandView.OnCameraLandListener {

    private String Uid;
    private ActivityAgent activityAgent;
    private AdInfoDao adInfoDao;
    private Camera camera;
    private String cameraId;
    private String cameraName;
    private TextView closeAd;
    private TextView countdown;
    private TextView countdownView;
    private Device device;
    private String deviceId;
    private DevicePropertyAction devicePropertyAction;
    private HostSceneInfoDao hostSceneInfoDao;
    private HostSubDevInfoDao hostSubDevInfoDao;
    private ImageView imgLight1;
    private ImageView imgLight2;
    private ImageView imgLock;
    private ScreenSwitchUtils instance;
    private Intent intent;
    private boolean isRunning;
    private int lockDeviceNo;
    private LockManageAction lockManageAction;
    private LockSettingDao lockSettingDao;
    private Context mContext;
    private PopupWindow popupWindow;
    private XmTimeLineFragment portTimeLineFragment;
    private Dialog progDialog;
    private SharedPreferences sharedPreferences;
    private int type;
    private int userId;
    private WifiDevices wifiDevices;
    private WifiDevicesDao wifiDevicesDao;
    private String FILE_NAME;
    private boolean isCurrentUser;
    private boolean isCallBack;
    private AdInfo adInfo;
    private boolean isListener;
    private Handler handler;
    IRegisterIOTCListener registerIOTCListener;
    private IRegisterVideoDataListener mIRegisterVideoDataListener;

    private View timeLine;
    private FrameLayout adView;

    private void analyPayload(String payLoad) {
        // The first two hex digits of the payload select the function code, so "08..." gives 8 and
        // "16..." gives 22. A payload shorter than two characters throws here.
        int func = Integer.parseInt(payLoad.substring(0, 2), 16);

        // Function 8 is handled only once per request. isCurrentUser is cleared on the first
        // reply, so a repeated or unrequested reply is dropped before it touches the dialog or
        // lock state.
        if (func == 8) {
            if (isCurrentUser) {
                isCurrentUser = false;
            } else {
                return;
            }
            // Message 212 is removed because a reply has arrived and the pending handler message
            // for this request is no longer wanted.
            handler.removeMessages(212);

            MyDialog.dismiss(progDialog);

            // Bytes 2-4 and 4-6 are parsed as decimal, not hex, unlike the function code. So "10"
            // reads as 10, not 16, and a hex digit such as "0A" throws NumberFormatException. The
            // & 0xff keeps only the low 8 bits.
            int authType = Integer.valueOf(payLoad.substring(2, 4))
                    .intValue() & 0xff;
            userId = Integer.valueOf(payLoad.substring(4, 6)).intValue()
                    & 0xff;
            // authType 0 stores the returned user index as the lock index and opens the temporary
            // password screen for this sub-device. Any other value sets lock auth to 1 and the
            // index to -1, so no user index is kept after a refusal.
            if (authType == 0) {
                // 临时密码
                MicroSmartApplication.getInstance().setIsLockAuth(0);
                MicroSmartApplication.getInstance().setLockIndex(userId);
                lockManageAction.dismissPopView();
                intent = new Intent(mContext, TemporaryPwdActivity.class);
                intent.putExtra("hostSubDevInfo", hostSubDevInfo);
                startActivity(intent);

            } else if (authType == 1) {
                // 管理员
                MicroSmartApplication.getInstance().setIsLockAuth(1);
                MicroSmartApplication.getInstance().setLockIndex(-1);
                cc.miterio.bywioi.util.ToastUtil.showToastCenter(mContext, R.string.admin_auth_fail);
            } else {
                MicroSmartApplication.getInstance().setIsLockAuth(1);
                MicroSmartApplication.getInstance().setLockIndex(-1);
                cc.miterio.bywioi.util.ToastUtil.showToastCenter(mContext, R.string.lock_been_locked);
            }

        }
        // Function 22 reports the result of a password check. On success, bolt status 0 is written
        // for lockDeviceNo under deviceId and the lock icon shows "on". On failure the stored
        // password is cleared so it cannot be resent.
        if (func == 22) {
            MyDialog.dismiss(progDialog);
            handler.removeMessages(212);
            int authType = Integer.valueOf(payLoad.substring(2, 4))
                    .intValue() & 0xff;
            userId = Integer.valueOf(payLoad.substring(4, 6)).intValue()
                    & 0xff;
            if (authType == 0) {
                lockManageAction.dismissPopView();
                MicroSmartApplication.getInstance().setIsLockAuth(0);
                MicroSmartApplication.getInstance().setLockIndex(userId);
                doorboltstatus = 0;
                lockSettingDao.upDoorBoltStatus(doorboltstatus,
                        lockDeviceNo, deviceId, familyId);
                imgLock.setImageResource(R.drawable.lock_on);

            } else if (authType == 1) {
                cc.miterio.bywioi.util.ToastUtil.showToastCenter(mContext, R.string.re_password_error);
                MicroSmartApplication.getInstance().setIsLockAuth(1);
                MicroSmartApplication.getInstance().setLockIndex(-1);
                // The password is cleared on every failed check so the next attempt starts empty.
                password = "";
                lockManageAction.setHideImageView();
            } else {
                MicroSmartApplication.getInstance().setIsLockAuth(1);
                MicroSmartApplication.getInstance().setLockIndex(-1);
                password = "";
                lockManageAction.showErrorPwd();

            }
        }
        // Function 23 sets bolt status 1. It is keyed by lockSetting's number and Uid, not
        // lockDeviceNo and deviceId as in function 22.
        if (func == 23) {
            MyDialog.dismiss(progDialog);
            handler.removeMessages(212);
            int authType = Integer.valueOf(payLoad.substring(2, 4))
                    .intValue() & 0xff;
            if (authType == 0) {
                doorboltstatus = 1;
                // lockSetting must be non-null by the time a function 23 reply arrives, or this
                // line throws.
                lockSettingDao.upDoorBoltStatus(doorboltstatus,
                        lockSetting.getLockSetNo(), Uid, familyId);
                imgLock.setImageResource(R.drawable.lock_off);

            } else {
                cc.miterio.bywioi.util.ToastUtil.showToast(mContext, R.string.connect_fail);
            }
        }
        if (func == 48) {
            int value = Integer.valueOf(payLoad.substring(2, 4))
                    .intValue() & 0xff;
        }

    }

    /**
     * isHint true hides the ad and paints the timeline background 0x000000. That colour has zero
     * alpha, so it is fully transparent rather than opaque black. false shows the ad over a white
     * timeline.
     */
    private void hintAdLayout(boolean isHint) {
        adView.setVisibility(isHint ? View.GONE : View.VISIBLE);
        timeLine.setBackgroundColor(isHint ? 0x000000 : 0xffffffff);
    }

    /**
     * The ad counts down from 10. Each countNum call takes one off, so the close button shows from
     * 7 onward and the ad hides at 0.
     */
    private int adCountdown = 10;

    private void countNum() {
        adCountdown--;
        countdown.setText(adCountdown + "s");
        // At 0 the countdown stops, the ad is hidden and message -1 is removed so no further ticks
        // are scheduled.
        if (adCountdown <= 0) {
            continueCount = false;
            hintAdLayout(true);
            if (handler != null) {
                handler.removeMessages(-1);
            }
        } else if (adCountdown <= 7) {
            countdownView.setVisibility(View.GONE);
            closeAd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches the player back to live. The quality icon is looked up by name, e.g. quality 1
     * gives "icon_qvga_1". If no such mipmap exists, getIdentifier returns 0 and the icon, speak
     * button and callback flag are left unchanged.
     */
    private void goNow() {
        mLandView.setVideoQalityImg(mVideoQuality);
        mLandView.setPlayNow();
        int resorce = getResources().getIdentifier("icon_qvga_"+mVideoQuality,"mipmap",getPackageName());
        if (resorce != 0) {
            videoQalityIV.setImageResource(resorce);
            speakIV.setBackgroundResource(R.drawable.selector_btn_speak);// 设置实时按钮背景色
            isCallBack = false;
        }
    }

    /**
     * Same as goNow, but it also moves the timeline back to the current time and, while not
     * paused, restores audio to match isListener.
     */
    public void goBackLive() {
        if (portTimeLineFragment != null) {
            portTimeLineFragment.setTimelineCenterTimeToCur();	// 设置回放显示当前时间
        }
        mLandView.setVideoQalityImg(mVideoQuality);
        mLandView.setPlayNow();
        int resorce = getResources().getIdentifier("icon_qvga_"+mVideoQuality,"mipmap",getPackageName());
        if (resorce != 0) {
            videoQalityIV.setImageResource(resorce);
            speakIV.setBackgroundResource(R.drawable.selector_btn_speak);// 设置实时按钮背景色
            isCallBack = false;
            // Audio is only touched while the activity is not paused, so returning to live in the
            // background never starts listening.
            if (!isPause) {
                if (!isListener) {
                    voiceIV.setSelected(true);
                    noVoice = true;
                    camera.stopListening(selectChannel);
                } else {
                    voiceIV.setSelected(false);
                    noVoice = false;
                    // noVoice was just set to false, so the second argument is always true here.
                    camera.startListening(selectChannel, noVoice ? false : true);
                }
                // The landscape view's voice icon follows the portrait one so both orientations
                // show the same state.
                mLandView.setVoiceSelected(voiceIV.isSelected());
            }
        }
    }


    /**
     * The reference is set to null after dismissing, so the next show builds a new window. It is
     * only dismissed if it is currently showing.
     */
    public void dismissPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    private final IWXAPI msgApi;

    /**
     * The loading dialog stays up until the share-content request returns, and is dismissed on
     * both success and failure.
     */
    private void goShare() {
        MyDialog.show(this, progDialog);
        LoveCoinUtil.findContent(new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(
                com.alibaba.fastjson.JSONObject.class) {

            @Override
            public void successCallBack(
                    com.alibaba.fastjson.JSONObject result) {
                MyDialog.dismiss(progDialog);
                // Only errorCode 0 with a "result" object holding key "0" leads to a share. A
                // missing "result" or "0" entry closes the dialog silently without showing a
                // toast.
                int errCode = result.getIntValue("errorCode");
                if (errCode == 0) {
                    com.alibaba.fastjson.JSONObject data = result
                            .getJSONObject("result");
                    if (data != null) {
                        com.alibaba.fastjson.JSONObject object = data
                                .getJSONObject("0");
                        if (object != null) {
                            WechatContent wechatContent = new WechatContent();
                            wechatContent.content = object
                                    .getString("content");
                            wechatContent.linkUrl = object
                                    .getString("linkUrl");
                            wechatContent.icon = object.getString("icon");
                            showShare(mContext, WechatMoments.NAME, true,
                                    wechatContent);
                        }
                    }
                } else {
                    ToastUtil.showToast(CameraMonitorActivityEx.this, R.string.love_81);
                }
            }

            @Override
            public void failureCallBack(String result) {
                MyDialog.dismiss(progDialog);
                ToastUtil.showToast(CameraMonitorActivityEx.this, R.string.love_81);
            }
        });
    }

    public void showShare(Context context, String platformToShare,
                          boolean showContentEdit, WechatContent wechatContent) {
        // The platform is always WechatMoments, whatever platformToShare says. platformToShare
        // only affects the OnekeyShare target below.
        Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);

        // If the WeChat client is not valid, the app tries to open WeChat first. The share dialog
        // is still shown afterwards either way.
        if (!plat.isClientValid()) {
            System.out.println("dev:msgApi.openWXApp();"
                    + msgApi.openWXApp());
        }

        OnekeyShare oks = new OnekeyShare();
        // Silent mode is the inverse of showContentEdit, so passing true shows the edit box before
        // sharing.
        oks.setSilent(!showContentEdit);
        if (platformToShare != null) {
            oks.setPlatform(platformToShare);
        }
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(wechatContent.content);
        oks.setUrl(wechatContent.linkUrl);
        oks.setImageUrl(wechatContent.icon);
        // This global flag marks that the share started from the love-coin flow. It is set before
        // show so the flag is already in place by the time a share callback runs.
        cc.miterio.bywioi.util.Constants.isFromLove = true;
        oks.show(context);
        PromptPopUtil.getInstance().dismissPop();
    }

    public boolean isEnterFinish;

    /**
     * Updates the two light icons for the bound device whose number equals deviceId and whose MAC
     * equals did2. Key "0" holds the on/off state.
     */
    private void analyOne(Map<String, BYData> map, String deviceId, String did2) {
        if (map.containsKey("0")) {
            BYData byData = map.get("0");
            Object value;
            try {
                value = byData.getValue();
                // Only a Boolean value changes the icons. Any other value type leaves both lights
                // unchanged.
                if (value instanceof Boolean) {
                    boolean isOpen = (Boolean) value;
                    if (isOpen) {
                        for (int i = 0; i < bindDeviceList.size(); i++) {
                            CameraBindDevice bindDevice = bindDeviceList.get(i);
                            // Integer.valueOf(deviceId) throws if deviceId is not numeric. That
                            // exception is caught below and sets the lights to off.
                            if (bindDevice.getDeviceNo() == Integer
                                    .valueOf(deviceId) && bindDevice.getMacAddr().equals(did2)) {
                                // Sequence 1 and 2 map to the first and second light. Any other
                                // sequence is ignored.
                                switch (bindDevice.getSequence()) {
                                    case 1:
                                        imgLight1.setImageResource(R.drawable.camera_light_on);
                                        mLandView.setLight1Resource(R.drawable.land_light_on);
                                        break;
                                    case 2:
                                        imgLight2.setImageResource(R.drawable.camera_light_on);
                                        mLandView.setLight2Resource(R.drawable.land_light_on);
                                        break;
                                }
                            }
                        }
                    } else {
                        for (int i = 0; i < bindDeviceList.size(); i++) {
                            CameraBindDevice bindDevice = bindDeviceList.get(i);
                            if (bindDevice.getDeviceNo() == Integer
                                    .valueOf(deviceId) && bindDevice.getMacAddr().equals(did2)) {
                                switch (bindDevice.getSequence()) {
                                    case 1:
                                        imgLight1.setImageResource(R.drawable.camera_light_off);
                                        mLandView.setLight1Resource(R.drawable.land_light_off);
                                        break;
                                    case 2:
                                        imgLight2.setImageResource(R.drawable.camera_light_off);
                                        mLandView.setLight2Resource(R.drawable.land_light_off);
                                        break;
                                }

                            }
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                for (int i = 0; i < bindDeviceList.size(); i++) {
                    CameraBindDevice bindDevice = bindDeviceList.get(i);
                    if (bindDevice.getDeviceNo() == Integer
                            .valueOf(deviceId) && bindDevice.getMacAddr().equals(did2)) {
                        switch (bindDevice.getSequence()) {
                            case 1:
                                imgLight1.setImageResource(R.drawable.camera_light_off);
                                mLandView.setLight1Resource(R.drawable.land_light_off);
                                break;
                            case 2:
                                imgLight2.setImageResource(R.drawable.camera_light_off);
                                mLandView.setLight2Resource(R.drawable.land_light_off);
                                break;
                        }

                    }
                }
            }
        } else {
            // 无状态值时，灯都置灰
            for (int i = 0; i < bindDeviceList.size(); i++) {
                CameraBindDevice bindDevice = bindDeviceList.get(i);
                if (bindDevice.getDeviceNo() == Integer
                        .valueOf(deviceId) && bindDevice.getMacAddr().equals(did2)) {
                    switch (bindDevice.getSequence()) {
                        case 1:
                            imgLight1.setImageResource(R.drawable.camera_light_off);
                            mLandView.setLight1Resource(R.drawable.land_light_off);
                            break;
                        case 2:
                            imgLight2.setImageResource(R.drawable.camera_light_off);
                            mLandView.setLight2Resource(R.drawable.land_light_off);
                            break;
                    }
                }
            }
        }

    }


    private HostDeviceStatusDao hostDeviceStatusDao;
    private MainFrameTablesRead mainFrameTablesRead;
    private List<ReadTableParam> needReadParmas = new ArrayList<ReadTableParam>();
    private ReadTableParam param = null;

    /**
     * Requests table 21 with page size 10 from the host. The result arrives through the
     * onMFrameTablesRead callback this activity registers here.
     */
    protected void queryLockStatus() {
        param = new ReadTableParam();
        param.setTableNo(21);
        param.setPageSize(10);
        // needReadParmas is never cleared, so each call adds another table-21 entry to the list
        // passed to beginDeviceSync.
        needReadParmas.add(param);
        mainFrameTablesRead.setReadTables(this);
        mainFrameTablesRead.beginDeviceSync(needReadParmas);
    }


    private boolean isPause;
    private String familyId;
    private int doorboltstatus;
    private HostSubDevInfo hostSubDevInfo;
    private String password;
    private LockSetting lockSetting;

    private CameraBindDao cameraBindDao;
    private boolean firstIn;
    private GesturePasswordUtils gesturePasswordUtils;
    private boolean continueCount = true;
    private List<CameraBindDevice> bindDeviceList;

    private ImageView videoQalityIV;
    private ImageView voiceIV;
    private ImageView speakIV;
    private boolean noVoice = true;
    private int mVideoQuality = 1;
    private int selectChannel = 0;
    private CameraLandView mLandView;

    private boolean isfirst;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The activity agent is set up before super.onCreate so it exists when the base class
        // starts creating the activity.
        setActivityAgent(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_monitor_port_ex);
        mContext = this;
        firstIn = true;
        lockSettingDao = new LockSettingDao(mContext);
        instance = ScreenSwitchUtils.init(getApplicationContext());
        AppManager.getAppManager().addActivity(this);
        CmdListenerManage.getInstance().addServiceConnect(this);
        ImageUtil.getInstance().initcache(this, "cameraicon");
        AnimUtil.slideInFromRight(this);
        EventHelper.registerEvent(this);
        lockManageAction = new LockManageAction(mContext);
        isfirst = MicroSmartApplication.getInstance().isConnect;

        // deviceId must be present in the intent. It is dereferenced below without a null check.
        deviceId = getIntent().getStringExtra("intent_uid");
        // FILE_NAME is never assigned in the code shown, so the preferences are opened with a null
        // name.
        sharedPreferences = this.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // 锁状态
        mainFrameTablesRead = new MainFrameTablesRead(mContext, deviceId);
        // The lock-status query is sent right after mainFrameTablesRead is built, before the rest
        // of the screen is set up.
        queryLockStatus();

        adInfoDao = new AdInfoDao(this);
        wifiDevicesDao = new WifiDevicesDao(this);
        cameraBindDao = new CameraBindDao(this);
        hostSubDevInfoDao = new HostSubDevInfoDao(this);
        hostSceneInfoDao = new HostSceneInfoDao(this);
        hostDeviceStatusDao = new HostDeviceStatusDao(this);
        devicePropertyAction = new DevicePropertyAction(this);
        devicePropertyAction.setDeviceProperty(this);
        progDialog = MyDialog.getMyDialog(this);

        type = getIntent().getIntExtra("type", 0);
        if (deviceId.contains("00F2") || deviceId.contains("00F1")
                || deviceId.contains("00F3")) {
            cameraId = deviceId.substring(4, deviceId.length());
            // Whatever the prefix check, cameraId ends up equal to the full deviceId, because this
            // line overwrites the substring above.
            cameraId = deviceId;
        } else {
            cameraId = deviceId;
        }
        wifiDevices = wifiDevicesDao.queryOutletByUid(deviceId, MicroSmartApplication.getInstance().getU_id());
        if (wifiDevices != null) {
            familyId = wifiDevices.getFamilyUid();
        }

        List<AdInfo> list = adInfoDao.queryList("3");
        // With several ads, one is picked at random. With exactly one, index 0 is used. With none,
        // adInfo stays null.
        if (list.size() != 0) {
            int n = 0;
            if (list.size() == 1) {
                n = 0;
            } else {
                n = NumericUtil.getRandom(list.size(), 0);
            }
            adInfo = list.get(n);
        }

        device = App.getInstance().getDevice(deviceId);
        // The device name from the intent's DeviceItem takes precedence over the cached device's
        // name. A blank name falls back to the default camera name.
        DeviceItem deviceItem = (DeviceItem) getIntent().getSerializableExtra("EXTRA_DATA");
        if(deviceItem != null){
            cameraName = deviceItem.getDevice_name();
        }else if (device != null) {
            cameraName = device.getName();
        }
        if (TextUtils.isEmpty(cameraName)
                || TextUtils.isEmpty(cameraName.trim())) {
            cameraName = getString(DeviceTool.getCameraName(7));
        }

        int notificationId = getIntent().getIntExtra("notification_id", -1);
        // -1 means the activity was not opened from a notification. Any other id cancels that
        // notification.
        if (notificationId != -1) {
            NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotifyManager.cancel(notificationId);
        }
        // With no cached device the activity finishes at once. If a DeviceItem was passed, a
        // device with the default password is cached and a connection is started, so a later open
        // can find it.
        if (device == null) {
            isEnterFinish = true;
            finish();
            if(deviceItem != null){
                device = new Device();
                device.setName(deviceItem.getDevice_name());
                device.setFamily(MicroSmartApplication.getInstance().getFamilyUid());
                device.setUserId(MicroSmartApplication.getInstance().getU_id());
                device.setUid(deviceItem.getDevice_id());
                device.setPassword("123456");
                App.getInstance().putDevice(deviceItem.getDevice_id(), device);
                CameraUtils.connect(device.getUid(), "123456", null,
                        null);
            }
        } else {
            camera = App.getInstance().getCamera(device.getUid());
            // A cached device with no camera triggers reconnecting every device, then finishes.
            // The user has to reopen the screen once the camera exists.
            if (camera == null) {
                ConnectService.connectAll();
                isEnterFinish = true;
                finish();
            } else {
                gesturePasswordUtils = new GesturePasswordUtils(mContext);

                initView();

                // The listeners are registered only after initView, so their callbacks can update
                // views that now exist.
                if (camera != null) {
                    camera.SetCameraListener(this);
                    camera.registerIOTCListener(registerIOTCListener);
                    camera.registerVideoDataListeners(mIRegisterVideoDataListener);
                }
                isRunning = true;
                // Bound lights are only loaded for ids carrying one of these three markers.
                if (deviceId.contains("00F2") || deviceId.contains("00F1")
                        || deviceId.contains("00F3")) {
                    getCameraBindInfo();
                }

                if (activityAgent != null) {
                    activityAgent.onCreate(savedInstanceState);
                }
                // The returned value is not used.
                sharedPreferences.getString(MicroSmartApplication.getInstance().getU_id() + "_" + deviceId, "");
                // Audio recording permission is requested once the camera screen is fully set up.
                // Request code 2 identifies this request in the permission result callback.
                requestPermission("android.permission.RECORD_AUDIO", 2);
            }
        }
    }

}
