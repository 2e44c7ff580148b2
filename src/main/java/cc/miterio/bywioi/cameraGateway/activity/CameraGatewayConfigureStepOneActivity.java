/*
 * First setup screen for a camera gateway: it loops a frame animation of the camera and offers two
 * ways on. One button opens a guide screen and the other the Wi-Fi choice screen, both carrying
 * familyId from this screen's intent. Only the Wi-Fi path also forwards Type. The screen registers
 * with AppManager, and the later error and success screens close it by class through that manager.
 */
package cc.miterio.bywioi.cameraGateway.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.BuildConfig;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.application.AppManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.cameragateway_configure_step_one)
public class CameraGatewayConfigureStepOneActivity extends BaseActivity {
    private static final String TAG = "CameraGatewayConfigureStepOneActivity";

    @ViewInject(R.id.camera_gateway_configure_guide_one)
    private TextView camera_gateway_configure_guide_one;
    @ViewInject(R.id.camera_gateway_configure_choose_wifi)
    private Button camera_gateway_configure_choose_wifi;
    @ViewInject(R.id.img_camera)
    private ImageView imgCamera;
    private AnimationDrawable animationDrawable;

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
        return getString(R.string.gateway_voice_63);
    }

    @Override
    public void initView() {
        // Registration pairs with the finishActivity calls on this class made by the error and
        // success screens.
        AppManager.getAppManager().addActivity(this);
        Type = getIntent().getStringExtra("Type");

    }

    /**
     * Read in initView and passed only to the Wi-Fi choice screen.
     */
    private String Type;//该界面使用

    @Override
    protected void initData() {
        // The "amy" flavor uses its own animation drawable; every other flavor uses camera_anim.
        if (BuildConfig.FLAVOR.equals("amy")) {
            imgCamera.setImageResource(R.drawable.camera_anim_amy);
        } else {
            imgCamera.setImageResource(R.drawable.camera_anim);
        }
        // The cast needs both drawables to be animation lists; start() then begins the frame loop.
        animationDrawable = (AnimationDrawable) imgCamera.getDrawable();
        animationDrawable.start();

    }

    @Event(value = {R.id.camera_gateway_configure_guide_one, R.id.camera_gateway_configure_choose_wifi})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_gateway_configure_guide_one:
                // The guide receives familyId but not Type.
                Intent intent = new Intent(this, CameraGatewayConfigureGuideOneActivity.class);
                intent.putExtra("familyId", getIntent().getStringExtra("familyId"));
                startActivity(intent);
                break;
            case R.id.camera_gateway_configure_choose_wifi:
                Intent intent1 = new Intent(this, CameraGatewayConfigureChooseWifiActivity.class);
                intent1.putExtra("familyId", getIntent().getStringExtra("familyId"));
                intent1.putExtra("Type", Type);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the addActivity call in initView.
        AppManager.getAppManager().finishActivity(this);
    }
}
