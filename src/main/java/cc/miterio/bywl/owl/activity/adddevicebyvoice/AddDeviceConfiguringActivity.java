/*
 * Drives the device-binding screen. A one-second Timer posts ticks to a main-thread Handler, which
 * counts down a progress ring. On the third tick it starts playing the saved Wi-Fi name and
 * password as sound on a VoicePlayRunnable thread. A bind callback from CmdListenerManage then
 * registers the device with Native and waits for a login callback, guarded by a timeout message on
 * the same Handler. The connInterNet flag splits the countdown into a 120-second pairing phase
 * and, after nextStep, a 90-second connecting phase whose expiry opens AddDeviceErrorActivity.
 */
package cc.miterio.bywl.owl.activity.adddevicebyvoice;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.miterio.base.activity.BaseActivity;
import cc.miterio.base.utils.ProgressUtils;
import cc.miterio.base.utils.tools.PreferenceUtils;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.bywl.owl.utils.GesturePasswordUtils;
import cc.miterio.bywl.owl.utils.VoicePlayRunnable;
import cc.miterio.bywl.owl.view.RoundProgressBar;
import cc.miterio.byzj.R;
import cc.miterio.wioi.sdk.AESNewutil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.Native;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordaren.core.utils.net.XmNetUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_device_configuring)
public class AddDeviceConfiguringActivity extends BaseActivity implements ICmdListener.BDListener, ICmdListener.CLListener {

    /** 登录超时时间 */
    private static final int LOGIN_TIMEOUT        = 5000;

    private static final int LOGIN_TIMEOUT_MSG = 1;


    private static final int          UPDATE_PROGRESS   = 0;                // 更新进度条


    /** 设备id */
    private String deviceId;

    /** 倒计时参数 */
    private int  progress = 120;


    /**
     * Created by startVoice and null until the first beginWork, so stopVoice checks it before use.
     */
    private VoicePlayRunnable runnable;

    @ViewInject(R.id.btn_next_step)
    private Button            nextStepBtn;


    @ViewInject(R.id.add_device_config_progress)
    private RoundProgressBar progressBar;


    @ViewInject(R.id.tv_indicator_num)
    private TextView          indicatorNumTv;


    @ViewInject(R.id.tv_add_device_tips)
    private TextView          addDeviceTipsTv;

    private ProgressUtils     progressUtils;

    private boolean           isSearching;

    /**
     * False during the pairing phase and true once nextStep has switched to the connecting phase;
     * the handler reads it when progress reaches 0 to choose between moving on and giving up.
     */
    private boolean           connInterNet;

    /**
     * Set from onBdDevice, and forced to -1 on a login timeout or a non-zero login status.
     */
    private int               bindResult      ;// 绑定结果

    private Intent            intent          = null;

    /**
     * Set only in onDestroy; startVoice checks it both before and after building the runnable.
     */
    private boolean           exit;
    private GesturePasswordUtils gesturePasswordUtils;

    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        gesturePasswordUtils = new GesturePasswordUtils(mContext);
        showBack();
        showTitle(getString(R.string.str_add_device));
        progressBar.setMax(120);
        // Ticks start at once (delay 0) and repeat each second on the Timer's own thread, so views
        // are only touched inside the handler.
        timer.schedule(task, 0, 1000);
        startSearchDevice();
        progressUtils = ProgressUtils.getInstance(mContext);

    }


    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
    }

    /**
     * 开始搜索设备
     */
    private void startSearchDevice() {

    }

    /**
     * Built during construction on the UI thread, so it uses the main looper; ticks from the Timer
     * thread and the timeout are handled where views may be changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOGIN_TIMEOUT_MSG:
                    // 登录超时
                    bindResult = -1;
                    showResult();
                    break;

                case UPDATE_PROGRESS:
                    try {
                        // The value is shown before it is decremented, so the first tick shows 120
                        // and the second shows 119.
                        progressBar.setProgress(progress);

                        // At zero in the pairing phase the screen moves on to the connecting phase
                        // instead of failing. At zero in the connecting phase the timer stops and
                        // the error screen replaces this one.
                        if(progress==0){
                            if(!connInterNet){
                                connInterNet = true;
                                nextStep();
                            }else {
                                timer.cancel();
                                connInterNet = false;
                                Intent intent = new Intent(mContext, AddDeviceErrorActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                        // Reached on the third tick (120, 119, 118), about two seconds after the
                        // screen opens, which is when sound pairing begins.
                        if (progress == 118 && !connInterNet) {
                            beginWork();
                        }
                        // If nextStep ran inside this same tick, it has already set progress to
                        // 90, so this leaves 89. The extra message nextStep queued then shows 89
                        // and leaves 88.
                        progress = progress - 1;
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Raises media volume, then reads the Wi-Fi name and password saved by
     * AddDeviceSetNetworkActivity, with empty strings when absent. It starts the sound thread and
     * then listens for the bind callback.
     */
    private void beginWork() {
        autoSetAudioVolumn();
        String ssid = PreferenceUtils.getInstance().getString(mContext, "last_ssid", "");
        String pwd = PreferenceUtils.getInstance().getString(mContext, "last_pwd", "");
        AESNewutil.Decode2str(MicroSmartApplication.getInstance().getU_id(), 0);

        startVoice(ssid, pwd);
        // onBdDevice removes this listener on its first call, so the bind result is handled once.
        CmdListenerManage.getInstance().addBdListener(this);

    }

    /**
     * Sets the music stream to 80% of its maximum, truncated. A maximum of 15 gives 12, and 16
     * also gives 12 because 12.8 is cut down.
     */
    public void autoSetAudioVolumn() {
        AudioManager mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (max * 0.8), 0);
    }

    Timer timer = new Timer();

    TimerTask task = new TimerTask() {

        @Override
        public void run() {
            handler.sendEmptyMessage(UPDATE_PROGRESS);
        }
    };


    @Event({R.id.tv_configure_failed, R.id.btn_next_step})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_configure_failed:
                configureError();
                break;
            case R.id.btn_next_step:
                nextStep();

                break;
        }
    }

    /**
     * Only the confirm click in the dialog opens the error screen and closes this one.
     */
    private void configureError() {
        DialogUtils.showConfirm(mContext, getString(R.string.str_confirm_error), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, AddDeviceErrorActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Back does not close the screen directly; finish runs only from the dialog's confirm click.
     */
    @Override
    public void onBackPressed() {
        DialogUtils.showConfirm(mContext, getString(R.string.str_confirm_exit), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 联网
     */
    public void nextStep() {

        // Called by the button or at the end of the pairing countdown. Setting the flag first
        // makes a later zero go to the error screen. Progress and max both become 90, an immediate
        // UPDATE_PROGRESS redraws the ring, and the sound thread is told to exit.
        connInterNet = true;
        indicatorNumTv.setText("5");
        nextStepBtn.setVisibility(View.INVISIBLE);
        addDeviceTipsTv.setText(R.string.str_connecting_internet);
        progress = 90;
        progressBar.setMax(progress);
        handler.sendEmptyMessage(UPDATE_PROGRESS);
        stopVoice();
    }

    @Override
    protected void onDestroy() {
        // Set first so that any later startVoice call returns without starting a thread.
        exit = true;
        timer.cancel();
        AppManager.getAppManager().finishActivity(this);
        // stopVoice is called now, below, and again 2000 ms later through the handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopVoice();
            }
        }, 2000);
        stopVoice();
        CmdListenerManage.getInstance().removeBdListener(this);
        super.onDestroy();
        if (gesturePasswordUtils!=null) {
            gesturePasswordUtils.onDestroy();
        }
    }


    /**
     * Bind callback. Result codes 0 and 38 go on to device login; any other code goes straight to
     * showResult. On the login path, the uid is passed to Native.initDevices, and the 5000 ms
     * timeout is armed last.
     */
    @Override
    public void onBdDevice(String uid, int result, String model, String phoneNumber) {
        // 2.设备绑定回调
        CmdListenerManage.getInstance().removeBdListener(this);

        bindResult = result;
        deviceId = uid;
        if (bindResult != 0 && bindResult != 38) {
            showResult();
        } else {
            // The login listener is registered before initDevices is called.
            CmdListenerManage.getInstance().addClListener(this);
            JSONArray array = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("id", deviceId);
            String pwd = "888888";
            obj.put("p", pwd);
            array.add(obj);
            // Serialises to a one-element JSON array whose object has the keys id and p.
            String devicesJson = JSONArray.toJSONString(array);
            Native.getInstance().initDevices(devicesJson);
            handler.sendEmptyMessageDelayed(LOGIN_TIMEOUT_MSG, LOGIN_TIMEOUT);
        }
    }

    /**
     * 显示结果
     */
    private void showResult() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Each lifecycle override calls the superclass first and then forwards to
     * gesturePasswordUtils, skipping when it is null.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (gesturePasswordUtils!=null) {
            gesturePasswordUtils.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gesturePasswordUtils!=null) {
            gesturePasswordUtils.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (gesturePasswordUtils!=null) {
            gesturePasswordUtils.onStop();
        }
    }

    /**
     * Login callback. It removes its listener and the pending timeout so the timeout cannot also
     * report, and turns any non-zero status into a bindResult of -1.
     */
    @Override
    public void onLoginDevice(String uid, int loginStatus) {
        // 3. 登录回调
        CmdListenerManage.getInstance().removeClListener(this);
        handler.removeMessages(LOGIN_TIMEOUT_MSG);
        if (loginStatus != 0) {
            bindResult = -1;
        }
        showResult();
    }



    /**
     * Uses the device language only when it is zh, ja, pt or en, otherwise an empty string; for
     * example, a German locale gives "". A missing Wi-Fi IP becomes "". The runnable is stored
     * before its thread starts so that stopVoice can end it.
     */
    public void startVoice(String ssid, String pwd) {
        if (exit) {
            return;
        }
        String defaultLang = this.getResources().getConfiguration().locale.getLanguage();
        String[] LanguageList = {"zh", "ja", "pt", "en"};
        String lang = "";
        for (int i = 0; i < LanguageList.length; i++) {
            if (defaultLang.trim().equals(LanguageList[i])) {
                lang = LanguageList[i];
            }

        }
        XmNetUtil mNetUtil = new XmNetUtil(getApplicationContext());
        String s = mNetUtil.getWifiIp()==null ? "" :  mNetUtil.getWifiIp();
        runnable = new VoicePlayRunnable(mContext, ssid, pwd, s, lang);
        // 不需要休眠
        runnable.setIsNeedSeep(false);
        if (exit) {
            return;
        } else {
            new Thread(runnable).start();
        }
    }


    /**
     * Does nothing until startVoice has created a runnable.
     */
    public void stopVoice() {
        if (runnable != null) {
            runnable.exit(null);
        }
    }

}
