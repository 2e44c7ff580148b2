/*
 * Plays a short two-part intro animation and then moves on to the voice-send step by itself.
 * initData starts the camera image sliding in and queues two delayed messages on handler. After
 * 1.5 s the phone image appears and slides in from the right. After 5 s the voice-send screen
 * opens with familyId and Type, and this screen finishes. onDestroy removes both messages so
 * neither runs after the screen is gone.
 */
package cc.miterio.bywioi.cameraGateway.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.application.AppManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.cameragateway_configure_step_animate)
public class CameraGatewayConfigureStepAnimateActivity extends BaseActivity {
    private String Type;//该界面使用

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

    @ViewInject(R.id.img_camera)
    private ImageView imgCamera;
    @ViewInject(R.id.img_phone)
    private ImageView imgPhone;
    @ViewInject(R.id.animate_next_step)
    private Button animate_next_step;

    @Override
    public void initView() {
        // The button's color and label are set in code here.
        animate_next_step.setBackgroundColor(getResources().getColor(R.color.c_84dcc3));
        animate_next_step.setText(getString(R.string.nextStep));
        // Kept for message 0, which forwards it to the voice-send screen.
        Type = getIntent().getStringExtra("Type");
    }

    @Override
    protected void initData() {
        imgCamera.startAnimation(AnimationUtils.loadAnimation(this, R.anim.camera_in_from_left));
        // Hidden until message 1 shows it, so the phone enters after the camera.
        imgPhone.setVisibility(View.GONE);
        // Delays are in milliseconds: what 1 fires at 1500 and what 0 at 5000, whatever order they
        // are queued in.
        handler.sendEmptyMessageDelayed(0, 5000);
        handler.sendEmptyMessageDelayed(1, 1500);
    }


    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (handler != null) {
                switch (msg.what) {
                    case 0:
                        // familyId is read from this screen's own launch intent when the message
                        // fires.
                        Intent intent = new Intent(CameraGatewayConfigureStepAnimateActivity.this, CameraGatewayConfigureVoiceSendActivity.class);
                        intent.putExtra("familyId", getIntent().getStringExtra("familyId"));
                        intent.putExtra("Type", Type);
                        startActivity(intent);
                        finish();
                        break;
                    case 1:
                        imgPhone.setVisibility(View.VISIBLE);
                        imgPhone.startAnimation(AnimationUtils.loadAnimation(CameraGatewayConfigureStepAnimateActivity.this, R.anim.camera_in_from_right));
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        // Removing both pending what values keeps the delayed navigation and the phone animation
        // from running on a destroyed screen.
        handler.removeMessages(0);
        handler.removeMessages(1);
    }

}
