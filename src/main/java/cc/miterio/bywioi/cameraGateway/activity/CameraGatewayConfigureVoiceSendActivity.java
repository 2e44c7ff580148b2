/*
 * Runs the sound-wave setup screen for a camera gateway. Tapping the send area plays the saved
 * Wi-Fi name and password as sound on a background thread, starts the UID and bind-result
 * services, and shows a countdown on a round progress bar. A bind result arrives through the
 * listener callback or a BindEvent. A success code starts device init and a login wait, and the
 * login callback or a five-second timeout leads to saveDevice, which opens the bind-success
 * screen. A DeviceEvent carrying a UID moves on to the Wi-Fi connecting screen, or to the
 * set-Wi-Fi result screen in the settings flow, while boolean flags stop each step from repeating.
 */
package cc.miterio.bywioi.cameraGateway.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.base.utils.ProgressUtils;
import cc.miterio.base.utils.tools.PreferenceUtils;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.activity.NewAddDeviceGuideActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.util.Event;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.view.SiriView;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywl.owl.event.BindEvent;
import cc.miterio.bywl.owl.event.DeviceEvent;
import cc.miterio.bywl.owl.event.ErrorEvent;
import cc.miterio.bywl.owl.service.BindResultService;
import cc.miterio.bywl.owl.service.ConnectService;
import cc.miterio.bywl.owl.service.GetUidService;
import cc.miterio.bywl.owl.utils.TokenUtils;
import cc.miterio.bywl.owl.utils.VoicePlayRunnable;
import cc.miterio.bywl.owl.view.RoundProgressBar;
import cc.miterio.wioi.sdk.AESNewutil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.ICmdListener;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordaren.core.utils.net.XmNetUtil;

import de.greenrobot.event.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置页面，语音模式发送指令
 */
@ContentView(R.layout.cameragateway_configure_send_voice_wave)
public class CameraGatewayConfigureVoiceSendActivity extends BaseActivity implements ICmdListener.BDListener,ICmdListener.CLListener {
    /**
     * Message code for the once-per-second countdown tick; LOGIN_TIMEOUT_MSG uses a different code
     * so both can be queued or removed on the same handler without clashing.
     */
    private static final int UPDATE_PROGRESS = 0;
    private final static int LOGIN_TIMEOUT_MSG = 0x1;
    /**
     * Milliseconds the screen waits for a login callback after device init before it goes on to
     * saveDevice anyway.
     */
    private static final int LOGIN_TIMEOUT = 5000;
    @ViewInject(R.id.camera_gateway_configure_guide_two)
    private TextView camera_gateway_configure_guide_two;
    @ViewInject(R.id.connect_wifi_bt)
    private Button connect_wifi_bt;

    @ViewInject(R.id.ll_alert_send)
    private LinearLayout llAlertSend;
    @ViewInject(R.id.ll_alert_send_end)
    private LinearLayout llAlertSendEnd;
    @ViewInject(R.id.flSend)
    private FrameLayout flSend;
    @ViewInject(R.id.ll_alert)
    private LinearLayout llAlert;
    @ViewInject(R.id.tv_center)
    private TextView tvCenter;
    @ViewInject(R.id.tv_center_top)
    private TextView tvCenterTop;
    @ViewInject(R.id.add_device_config_progress)
    private RoundProgressBar roundProgressBar;
    @ViewInject(R.id.siriView)
    private SiriView siriView;
    private Intent service;
    private Intent bindResultService;
    private int bindResult;//绑定返回结果
    /**
     * Seconds left in the send countdown; it starts equal to maxProgress (19), drops by one per
     * handler tick, and is set to -1 in onDestroy so any pending tick does nothing.
     */
    private int progress = 19;//发送指令进度条
    private int maxProgress = 19;//发送指令最大进度条
    private VoicePlayRunnable runnable;
    /**
     * Set in initView and cleared in onDestroy, so getInstance returns null once this screen is
     * destroyed.
     */
    private static CameraGatewayConfigureVoiceSendActivity instance;
    private String Type;
    private int vol;
    private String deviceId;
    private String familyId;
    private String uuid;
    private WifiDevices gateway;
    private String model = "";
    /**
     * True while sound is being sent; blocks a second tap on the send area until nextStep clears
     * it.
     */
    private Boolean isSend = false;
    private int count = 0;
    /**
     * Set only by the timeout branch, so the timeout handling can run at most once.
     */
    private boolean bindResultGot;
    private boolean exit;
    /**
     * Stays true until the first of the login callback or the timeout schedules saveDevice; after
     * that neither path calls it again.
     */
    private boolean isSucc = true;
    /**
     * Lets a failing bind code show the error screen only once, even if the result arrives through
     * both the listener and the EventBus.
     */
    private boolean isBindFail = true;
    /**
     * Set by nextStep and passed to the guide-two screen so it knows whether the countdown has
     * ended.
     */
    private boolean isEnd = false;
    /**
     * True from onResume; cleared when the user taps the connect button or a UID event opens the
     * connecting screen, so that screen opens at most once per resume.
     */
    private boolean isShowing;
    @Override
    protected Object setLeftId() {
        return R.drawable.title_btn_back;
    }

    @Override
    protected Object setRightId() {
        return "";
    }

    @Override
    protected String setTitle() {
        return getString(R.string.gateway_voice_14  );
    }

    public static CameraGatewayConfigureVoiceSendActivity getInstance() {
        return instance;
    }

    private void startSearchDevice() {
    }

    /**
     * Reached when the countdown ends, either from the progress bar's finish listener or when the
     * handler tick finds progress at 0. It switches the layout to its end state, enables the green
     * continue button, stops the sound and posts a "stop" Event.
     */
    public void nextStep() {
        isEnd = true;
        connect_wifi_bt.setClickable(true);
        connect_wifi_bt.setBackgroundColor(getResources().getColor(R.color.green_text));
        connect_wifi_bt.setText(getString(R.string.gateway_voice_21));
        tvCenter.setVisibility(View.VISIBLE);
        tvCenterTop.setVisibility(View.VISIBLE);
        llAlert.setVisibility(View.GONE);
        llAlertSend.setVisibility(View.GONE);
        llAlertSendEnd.setVisibility(View.VISIBLE);
        siriView.setVisibility(View.GONE);
        isSend = false;
        stopVoice();
        EventBus.getDefault().post(new Event("stop", 0));
    }

    /**
     * The order matters: the volume check and wave animation come first, then the sound starts
     * with the SSID and password saved under "last_ssid"/"last_pwd" (empty if absent). Next both
     * services start, ConnectService.onBinding is raised, and this screen registers as the bind
     * listener; onDestroy removes it.
     */
    private void beginWork() {
        autoSetAudioVolumn();
        autoSetSiriView();
        String ssid = PreferenceUtils.getInstance().getString(mContext, "last_ssid", "");
        String pwd = PreferenceUtils.getInstance().getString(mContext, "last_pwd", "");
        AESNewutil.Decode2str(MicroSmartApplication.getInstance().getU_id(), 0);
        startVoice(ssid, pwd);
        startService(service);
        startService(bindResultService);
        ConnectService.onBinding = true;
        CmdListenerManage.getInstance().addBdListener(this);
    }

    /**
     * 检查音量，过低时提示用户
     */
    public void autoSetAudioVolumn() {
        AudioManager mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        vol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Integer percentage of the media stream: with a maximum of 15, volume 4 gives 400/15 =
        // 26, under 30, so the toast shows; volume 5 gives 33 and no toast.
        if (vol * 100 / maxVolume < 30) {
            ToastUtil.showToast(this, getString(R.string.gateway_voice_71));
        }
    }

    /**
     * Stops any running wave, then sets a fixed height, width, colour, speed and count before
     * making the view visible; nextStep hides it again.
     */
    private void autoSetSiriView() {
        siriView.stop();
        siriView.setWaveHeight(0.3f);
        siriView.setWaveWidth(5);
        siriView.setWaveColor(Color.parseColor("#ffffff"));
        siriView.setWaveOffsetX(0);
        siriView.setWaveAmount(4);
        siriView.setWaveSpeed(0.1f);
        siriView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView() {
        // Reads the familyId and Type extras that later screens receive. It registers for EventBus
        // (unregistered in onDestroy) and fills the progress bar. The two service intents are only
        // built here; beginWork starts them.
        instance = this;
        familyId = getIntent().getStringExtra("familyId");
        Type = getIntent().getStringExtra("Type");
        AppManager.getAppManager().addActivity(this);
        EventBus.getDefault().register(this);
        roundProgressBar.setMax(maxProgress);
        roundProgressBar.setProgress(progress);
        roundProgressBar.invalidate();
        service = new Intent(mContext, GetUidService.class);
        service.putExtra("familyId", familyId);
        bindResultService = new Intent(mContext, BindResultService.class);
        startSearchDevice();

        progressUtils = ProgressUtils.getInstance(mContext);
    }

    @Override
    protected void initData() {
        // The continue button starts pale and unclickable; nextStep turns it green and clickable.
        connect_wifi_bt.setBackgroundColor(getResources().getColor(R.color.c_84dcc3));
        connect_wifi_bt.setClickable(false);
        camera_gateway_configure_guide_two.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @org.xutils.view.annotation.Event({R.id.camera_gateway_configure_guide_two, R.id.connect_wifi_bt,R.id.flSend})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.flSend:
                // Ignores taps while a send is already running.
                if (!isSend) {
                    isSend = true;
                    // Resets the countdown to 19 and starts the tick loop; the handler then counts
                    // 19 → 0 over 19 seconds and calls nextStep on the next tick.
                    progress = maxProgress;
                    roundProgressBar.setProgress(maxProgress);
                    handler.sendEmptyMessage(UPDATE_PROGRESS);
                    connect_wifi_bt.setText(getString(R.string.gateway_voice_21));
                    tvCenter.setVisibility(View.GONE);
                    tvCenterTop.setVisibility(View.GONE);
                    llAlert.setVisibility(View.GONE);
                    llAlertSend.setVisibility(View.VISIBLE);
                    llAlertSendEnd.setVisibility(View.GONE);
                    // 19 × 1000 = 19000 ms, the same length as the handler's 19 one-second ticks.
                    roundProgressBar.setCountdownTime(maxProgress * 1000);
                    beginWork();
                    roundProgressBar.startCountDownTime(new RoundProgressBar.OnCountdownFinishListener() {
                        @Override
                        public void countdownFinished() {
                            nextStep();
                        }
                    });
                }
                break;
            case R.id.camera_gateway_configure_guide_two://如果没有听到提示音==》继续操作
                Intent intent = new Intent(this, CameraGatewayConfigureGuideTwoActivity.class);
                intent.putExtra("isEnd", isEnd);
                intent.putExtra("Type", Type);
                startActivity(intent);
                break;
            case R.id.connect_wifi_bt:
                // Stops the sound and countdown and clears isShowing, so a later UID event does
                // not open the connecting screen a second time.
                stopVoice();
                roundProgressBar.stopCountDown();
                isShowing= false;
                intent = new Intent(this, CameraGatewayConfigureWifiConnectingActivity.class);
                intent.putExtra("Type", Type);
                startActivity(intent);
                break;
        }
    }

    /**
     * Built while the activity is constructed on the main thread, so its messages run on the main
     * looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_PROGRESS:
                    try {
                        // Ticks stop once progress goes negative, which onDestroy forces by
                        // setting it to -1.
                        if (progress >= 0) {
                            if (progress == 0) {
                                nextStep();
                            } else {
                                progress--;
                                handler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                    }
                    break;
                // No login callback came within LOGIN_TIMEOUT. The screen stops listening for one
                // and still goes to the success screen, once, guarded by isSucc.
                case LOGIN_TIMEOUT_MSG:
                    //超时处理
                    if (!bindResultGot){
                        bindResultGot = true;
                        CmdListenerManage.getInstance().removeClListener(CameraGatewayConfigureVoiceSendActivity.this);
                        if (isSucc) {
                            isSucc = false;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    saveDevice();
                                }
                            });
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Prefers the uid from the bind result, then the uid from a DeviceEvent, else an empty string.
     */
    public String getDeviceId_2() {
        return !TextUtils.isEmpty(deviceId) ? deviceId : (!TextUtils.isEmpty(uuid) ? uuid : "");
    }


    /**
     * 开始配网后显示结果
     */
    private void showResult(final int errCode, final String phoneNumber) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(Type) || !Type.equals("CameraGamewaySettingsActivity")) {
                    AppManager.getAppManager().finishActivity(CameraGatewayConfigureWifiConnectingActivity.class);
                    Intent intent = new Intent(mContext, CameraGatewayConfigureShowErrorActivity.class);
                    intent.putExtra("EXTRA_DATA", errCode);
                    intent.putExtra("intent_uid", getDeviceId_2());
                    intent.putExtra("admin", phoneNumber);
                    intent.putExtra("Type", Type);
                    startActivity(intent);
                    finish();
                }
            }
        });

    }

    /**
     * 设备绑定结果
     *
     * @param uid    设备号
     * @param result 绑定结果
     */
    @Override
    public void onBdDevice(String uid, int result, String model, String phoneNumber) {
        bindResult = result;
        deviceId = uid;
        this.model = model;
        if (bindResult == 0 || bindResult == 38) {
            CmdListenerManage.getInstance().addClListener(this);

            JSONArray array = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("id", deviceId);
            String pwd = "888888";
            obj.put("p", pwd);
            array.add(obj);
            String ss = JSONArray.toJSONString(array);
            cc.miterio.wioi.sdk.Native.getInstance().initDevices(ss);
            handler.sendEmptyMessageDelayed(LOGIN_TIMEOUT_MSG, LOGIN_TIMEOUT);
        } else {
            if (isBindFail){
                isBindFail = false;
                showResult(bindResult, phoneNumber);
            }

        }
        ConnectService.onBinding = false;
        LogUtil.e(uid + "绑定结果：" + result + "  model:" + model);
    }

    @Override
    public void onLoginDevice(String uid, int loginStatus) {
        CmdListenerManage.getInstance().removeClListener(this);
        handler.removeMessages(LOGIN_TIMEOUT_MSG);
        if (isSucc) {
            isSucc = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    saveDevice();
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        progress = -1;
        handler.removeMessages(UPDATE_PROGRESS);
        roundProgressBar.setProgress(maxProgress);
        roundProgressBar.stopCountDown();
        roundProgressBar.invalidate();
        roundProgressBar.clearCache();
        AppManager.getAppManager().finishActivity(this);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopVoice();
            }
        }, 2000);
        stopVoice();
        stopService(service);
        stopService(bindResultService);
        CmdListenerManage.getInstance().removeBdListener(this);
        AppManager.getAppManager().finishActivity(this);
        instance = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 保存信息
     */
    private void saveDevice() {
        if (TextUtils.isEmpty(Type) || !Type.equals("CameraGamewaySettingsActivity")) {
            AppManager.getAppManager().finishActivity(NewAddDeviceGuideActivity.class);
            AppManager.getAppManager().finishActivity(CameraGatewayConfigureChooseWifiActivity.class);
            AppManager.getAppManager().finishActivity(CameraGatewayConfigureStepOneActivity.class);
            AppManager.getAppManager().finishActivity(CameraGatewayConfigureWifiConnectingActivity.class);
            AppManager.getAppManager().finishActivity(CameraGatewayConfigureGuideTwoActivity.class);
            Intent intent = new Intent(mContext, CameraGatewayConfigureBindSuccessActivity.class);
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("model", model);
            intent.putExtra("familyId", familyId);
            intent.putExtra("Type", Type);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 开启声波
     *
     * @param ssid WIFI名称
     * @param pwd  WIFI密码
     */
    public void startVoice(String ssid, String pwd) {
        if (!exit) {
        String defaultLang = getResources().getConfiguration().locale.getLanguage();
        String[] LanguageList = new String[]{"zh", "ja", "pt", "en"};
        String lang = "";
        for (int i = 0; i < LanguageList.length; i++) {
            if (defaultLang.trim().equals(LanguageList[i]))
                lang = LanguageList[i];

        }

        XmNetUtil mNetUtil = new XmNetUtil(getApplicationContext());
        String s = mNetUtil.getIp() == null ? "" : mNetUtil.getIp();
        runnable = new VoicePlayRunnable(mContext, ssid, pwd, s, lang);
        runnable.setIsNeedSeep(false);
            if (!exit)
        new Thread(runnable).start();
        }
    }

    /**
     * 停止声波
     */
    public void stopVoice() {
        if (runnable != null) {
            runnable.exit(null);
        }
    }

    @Override
    protected void onResume() {
        isShowing = true;
        super.onResume();

    }

    @Subscribe
    public void onEvent(DeviceEvent event) {
        if (event.getEventType() == DeviceEvent.EventType.TYPE_UUID_GETTED && !TextUtils.isEmpty(event.getDevice().getUid())) {
            uuid = event.getDevice().getUid();
            if (!TextUtils.isEmpty(Type)&&Type.equals("CameraGamewaySettingsActivity")) {
                setWiFiSuccess();
            }else{
            //设备挂载成功
            //停止声音
            if (isShowing){
                isShowing = false;
            stopVoice();
            roundProgressBar.stopCountDown();

                boolean isOnShow = AppManager.getAppManager().isActivityOnShow(CameraGatewayConfigureWifiConnectingActivity.class);
                if (!isOnShow){
                    Intent intent = new Intent(this, CameraGatewayConfigureWifiConnectingActivity.class);
                    intent.putExtra("Type", Type);
                    startActivity(intent);
                }
            }
            }
        }
    }

    @Subscribe
    public void onEvent(ErrorEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.eventType == ErrorEvent.ErrorEventType.TYPE_USER_INVALID) {
                    TokenUtils.tokenInvalidate();
                }
            }
        });
    }

    @Subscribe
    public void onEvent(BindEvent event) {
        onBdDevice(event.getUid(), event.getBindResult(), event.getModel(), event.getPhoneNumber());
    }
    /**
     * Used only in the settings flow. It closes the setup and settings screens, opens the result
     * screen with type 0 and Type, then finishes.
     */
    private void setWiFiSuccess() {
        AppManager.getAppManager().finishActivity(CameraGatewayConfigureGuideOneActivity.class);
        AppManager.getAppManager().finishActivity(CameraGatewayConfigureChooseWifiActivity.class);
        AppManager.getAppManager().finishActivity(CameraGatewayConfigureStepOneActivity.class);
        AppManager.getAppManager().finishActivity(CameraGatewayConfigureWifiConnectingActivity.class);
        AppManager.getAppManager().finishActivity(CameraGamewaySettingsActivity.class);
        Intent intent = new Intent(mContext, CameraGatewaySetWifiResultActivity.class);
        intent.putExtra("Type", Type);
        intent.putExtra("type",0);
        startActivity(intent);
        finish();
    }
}
