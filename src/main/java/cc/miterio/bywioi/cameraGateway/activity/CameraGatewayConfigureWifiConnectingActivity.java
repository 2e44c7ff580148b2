/*
 * Shows a looping connecting animation and a per-second countdown while a camera joins Wi-Fi, then
 * opens a result page when the countdown reaches zero. initView builds the animation and reads the
 * "Type" extra, which marks the change-Wi-Fi flow and shortens the countdown. initData posts the
 * first tick, and the handler reschedules itself every second until showResult runs. Back and the
 * title back button ask for confirmation before closing the earlier setup screens. onDestroy drops
 * pending ticks and recycles the frame bitmaps.
 */
package cc.miterio.bywioi.cameraGateway.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.util.PromptPopUtil;

import java.io.IOException;
import java.io.InputStream;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//WIFI连接等待页 倒计时结束后自动跳结果页
@ContentView(R.layout.cameragateway_configure_wifi_connecting)
public class CameraGatewayConfigureWifiConnectingActivity extends BaseActivity {


    @ViewInject(R.id.tv_error_pwd)
    private TextView tvErrorPwd;
    @ViewInject(R.id.countdown_tv)
    private TextView countdown_tv;
    @ViewInject(R.id.img_connecting)
    private ImageView imgConnecting;
    /**
     * Message code for one countdown tick, both posted and matched by the handler.
     */
    private static final int UPDATE_PROGRESS = 0;

    /**
     * Seconds left on the countdown. It starts at 90 and is set to 60 in initView for the settings
     * flow.
     */
    private int progress = 90;

    private AnimationDrawable animationDrawable;
    /**
     * Set in initView. The back handlers check it for null, so Back does nothing special before
     * initView has run.
     */
    private Context context;
    private String deviceId;//识别id

    private String model = "";

    /**
     * Origin marker read from the intent's "Type" extra. It may become null, which the
     * TextUtils.isEmpty checks treat like empty.
     */
    private String Type = "";

    /**
     * Both frame arrays hold four entries to match image_duration, because loadBitmap reads
     * durations by frame index.
     */
    public int[] image_resource = {R.drawable.camera_voice_connecting_1, R.drawable.camera_voice_connecting_2, R.drawable.camera_voice_connecting_3, R.drawable.camera_voice_connecting_4};
    public int[] image_resource_amy = {R.drawable.camera_voice_connecting_1_amy, R.drawable.camera_voice_connecting_2_amy, R.drawable.camera_voice_connecting_3_amy, R.drawable.camera_voice_connecting_4_amy};
    private int[] image_duration = new int[]{300, 300, 300, 300};
    private int initCount = 0;


    /**
     * Each tick shows the current value, decrements it and posts the next tick one second later.
     * With 90 it shows 90 down to 1, and the tick after 1 calls showResult, so the result appears
     * after about 91 seconds.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (handler != null) {
                switch (msg.what) {
                    case UPDATE_PROGRESS:
                        if (progress == 0) {
                            showResult();
                        } else {
                            countdown_tv.setText(progress + getString(R.string.seconds_before_connected));
                            progress--;
                            handler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
                        }

                        break;
                }
            }
        }
    };

    @Override
    protected void onLeftTitleClick(View leftView) {
        if (context != null) {
            showTips();
        }
    }

    /**
     * The settings flow gets the logout_connect text. A null, empty or any other Type gets
     * camera_add_fail_22. Confirming closes the guide, step-one and voice-send screens and then
     * this one.
     */
    private void showTips() {
        String tuichu;
        if (!TextUtils.isEmpty(Type)) {//判断是设置页面进入还是列表添加进入
            if (Type.equals("CameraGamewaySettingsActivity")) {//更改wifi
                tuichu = getString(R.string.logout_connect);
            } else {//添加照相机
                tuichu = getString(R.string.camera_add_fail_22);
            }
        } else {
            tuichu = getString(R.string.camera_add_fail_22);
        }

        PromptPopUtil.getInstance().showNormalSmall(context, tuichu, getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(CameraGatewayConfigureGuideOneActivity.class);
                AppManager.getAppManager().finishActivity(CameraGatewayConfigureStepOneActivity.class);
                AppManager.getAppManager().finishActivity(CameraGatewayConfigureVoiceSendActivity.class);
                finish();

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed once the confirm dialog is shown; other keys go on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 是回退键按下时
            if (context != null) {
                showTips();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * In the settings flow it also closes the choose-Wi-Fi screen and opens the Wi-Fi result page
     * with type 1. Otherwise it opens the error page. In both cases the voice-send screen is
     * closed, Type is passed on and this screen finishes.
     */
    private void showResult() {


        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AppManager.getAppManager().finishActivity(CameraGatewayConfigureVoiceSendActivity.class);
                if (!TextUtils.isEmpty(Type)) {
                    if (Type.equals("CameraGamewaySettingsActivity")) {//更改wifi
                        AppManager.getAppManager().finishActivity(CameraGatewayConfigureChooseWifiActivity.class);
                        Intent mIntent = new Intent(mContext, CameraGatewaySetWifiResultActivity.class);
                        mIntent.putExtra("type", 1);
                        mIntent.putExtra("Type", Type);
                        startActivity(mIntent);
                        finish();
                    } else {//添加照相机
                        Intent intent = new Intent(mContext, CameraGatewayConfigureShowErrorActivity.class);
                        intent.putExtra("Type", Type);
                        startActivity(intent);
                        finish();
                    }
                } else {//添加照相机
                    Intent intent = new Intent(mContext, CameraGatewayConfigureShowErrorActivity.class);
                    intent.putExtra("Type", Type);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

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
        return getString(R.string.gateway_voice_14);
    }


    /**
     * Registers with AppManager so other screens can close this one by class.
     */
    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        context = this;

        if ("zhijia".equals("amy")) {
            loadBitmap(imgConnecting, image_resource_amy, image_duration);
        } else {
            loadBitmap(imgConnecting, image_resource, image_duration);
        }
        if (animationDrawable != null) {
            // The frames set by loadBitmap are only shown in motion once start is called.
            animationDrawable.start();
        }
        tvErrorPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Type must be read before initData starts the countdown, because it decides whether
        // progress becomes 60.
        Type = getIntent().getStringExtra("Type");
        if (!TextUtils.isEmpty(Type) && Type.equals("CameraGamewaySettingsActivity")) {
            progress = 60;
        }
    }

    @Override
    protected void initData() {
        // Starts the countdown immediately. Later ticks are self-posted by the handler.
        handler.sendEmptyMessage(UPDATE_PROGRESS);
    }


    @Event({R.id.tv_error_pwd})
    private void onClick(View v) {
        switch (v.getId()) {
            // Closes the voice-send screen together with this one and goes back to the step before
            // it without showing a result.
            case R.id.tv_error_pwd://返回
                AppManager.getAppManager().finishActivity(CameraGatewayConfigureVoiceSendActivity.class);
                finish();
                break;

        }
    }

    /**
     * 加载bitmap
     *
     * @param iv
     */
    private void loadBitmap(ImageView iv, int[] image_resource, int[] image_duration) {
        AnimationDrawable anim = new AnimationDrawable();
        for (int i = 0; i < image_resource.length; i++) {
            Bitmap bmp = readBitMap(CameraGatewayConfigureWifiConnectingActivity.this, image_resource[i]);
            @SuppressWarnings("deprecation") Drawable drawable = new BitmapDrawable(bmp);
            anim.addFrame(drawable, image_duration[i]);
        }
        anim.setOneShot(false);
        animationDrawable = anim;
        iv.setImageDrawable(animationDrawable);
    }

    /**
     * Decodes with RGB_565, which uses 2 bytes per pixel instead of the 4 of ARGB_8888. The stream
     * is closed after decoding; a failure to close is only logged and the bitmap is still
     * returned.
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        opt.inJustDecodeBounds = false;
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending ticks so a queued message cannot call showResult after the screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
        AppManager.getAppManager().finishActivity(this);
        tryRecycleAnimationDrawable(animationDrawable);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only requests a collection; the VM decides whether to run it.
        System.gc();
    }

    /**
     * Stops the animation before recycling so no frame is drawn from a recycled bitmap. Clearing
     * the callbacks releases each frame's link to the drawable, and the drawable's link to its
     * view.
     */
    private static void tryRecycleAnimationDrawable(
            AnimationDrawable animationDrawable) {
        if (animationDrawable != null) {
            animationDrawable.stop();

            for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                Drawable frame = animationDrawable.getFrame(i);

                if (frame instanceof BitmapDrawable) {
                    ((BitmapDrawable) frame).getBitmap().recycle();
                }

                frame.setCallback(null);
            }
            animationDrawable.setCallback(null);
        }
    }
}
