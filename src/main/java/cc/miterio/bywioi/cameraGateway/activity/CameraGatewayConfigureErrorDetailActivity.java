/*
 * Shows the detail screen for one camera binding failure reason, chosen by the int extra "type"
 * that the error list screen passes (0 to 3). Any other value falls to the last case. initView
 * reads the extra into the type field, then sets which hint sections and images are visible and
 * what the connect button says. setTitle picks the matching title from the same field. Pressing
 * the connect button closes several earlier setup screens through AppManager, and for types other
 * than 0 restarts the flow at guide one with type 1, then finishes itself.
 */
package cc.miterio.bywioi.cameraGateway.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.application.AppManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 摄像头绑定失败原因
 */
@ContentView(R.layout.cameragateway_configure_error_detail)
public class CameraGatewayConfigureErrorDetailActivity extends BaseActivity {

    @ViewInject(R.id.ll_fail_hear)
    private LinearLayout llFailHear;

    @ViewInject(R.id.ll_error_code)
    private LinearLayout llErrorCode;

    @ViewInject(R.id.ll_green)
    private LinearLayout llGreen;

    @ViewInject(R.id.ll_no_voice)
    private LinearLayout llNoVoice;

    @ViewInject(R.id.ll_other_question)
    private LinearLayout llOtherQuestion;

    @ViewInject(R.id.ll_light)
    private LinearLayout llLight;

    @ViewInject(R.id.ll_light_dark)
    private LinearLayout llLightDark;

    @ViewInject(R.id.ll_red)
    private LinearLayout llRed;

    @ViewInject(R.id.iv_btn_connect)
    private Button btnConnect;

    @ViewInject(R.id.btnConfirm)
    private Button btnConfirm;

    @ViewInject(R.id.img_wifi_red)
    private ImageView imgWifiRed;

    @ViewInject(R.id.img_wifi)
    private ImageView imgWifi;

    @ViewInject(R.id.imgCamera)
    private ImageView imgCamera;

    /**
     * Failure case index, read from the intent in initView. 0 is both the default and the
     * error-code case.
     */
    private int type = 0;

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
        if("zhijia".equals("amy")){
            imgWifiRed.setImageResource(R.drawable.camera_voice_error_code_amy);
            imgWifi.setImageResource(R.drawable.camera_voice_error_code_amy);
        }
        // Maps type to a title: 0 gives gateway_voice_52, 1 gives camera_add_fail_4, 2 gives
        // camera_add_fail_5, and anything else (3, or for example 7) gives camera_add_fail_6. The
        // result depends on type already holding the intent value.
        return type == 0 ? getString(R.string.gateway_voice_52) : (type == 1 ? getString(R.string.camera_add_fail_4) : (type == 2 ? getString(R.string.camera_add_fail_5) : getString(R.string.camera_add_fail_6)));
    }

    @Override
    public void initView() {
        // Registers this screen with AppManager so other screens can close it by class; paired
        // with finishActivity(this) in onDestroy.
        AppManager.getAppManager().addActivity(this);
        type = this.getIntent().getIntExtra("type", 0);
        if (type == 0) {
            llErrorCode.setVisibility(View.VISIBLE);
            btnConnect.setText(getString(R.string.nextStep));
        } else if (type == 1) {
            llLight.setVisibility(View.VISIBLE);
            imgCamera.setImageResource(R.drawable.camera_voice_set_red);
            llGreen.setVisibility(View.GONE);
            llRed.setVisibility(View.VISIBLE);
            btnConnect.setText(getString(R.string.camera_add_fail_10));
        } else if (type == 2) {
            llLightDark.setVisibility(View.VISIBLE);
            btnConnect.setText(getString(R.string.camera_add_fail_17));
        } else {
            // Fallback case reuses the type 1 light section, but with the green image and hint
            // instead of the red ones.
            llLight.setVisibility(View.VISIBLE);
            imgCamera.setImageResource(R.drawable.camera_voice_set_green);
            llGreen.setVisibility(View.VISIBLE);
            llRed.setVisibility(View.GONE);
            btnConnect.setText(getString(R.string.camera_add_fail_21));
        }
    }

    @Override
    protected void initData() {

    }

    @Event(value = {R.id.iv_btn_connect})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_btn_connect:
                // Closes the earlier setup screens by class before leaving, so this button ends
                // the failed attempt rather than returning into it.
                AppManager.getAppManager().finishActivity(CameraGatewayConfigureShowErrorActivity.class);
                AppManager.getAppManager().finishActivity(CameraGatewayConfigureShowErrorTwoActivity.class);
                AppManager.getAppManager().finishActivity(CameraGatewayScanAddCameraActivity.class);
                AppManager.getAppManager().finishActivity(CameraGatewayConfigureErrorListActivity.class);
                AppManager.getAppManager().finishActivity(CameraGatewaySetWifiResultActivity.class);
                // Type 0 only finishes, leaving whatever screen remains underneath. Other types
                // also close the Wi-Fi choice screen and reopen guide one with type 1, which makes
                // that screen ask for confirmation before going back.
                if (type != 0) {
                    AppManager.getAppManager().finishActivity(CameraGatewayConfigureChooseWifiActivity.class);
                    Intent intent = new Intent(this, CameraGatewayConfigureGuideOneActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);

    }

}
