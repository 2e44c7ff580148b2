/*
 * Shows the outcome screen of a failed camera gateway Wi-Fi setup and lets the user leave, retry,
 * call support or view an error list. The int extra "type" picks the mode: 0 shows the camera_9
 * text, hides the error-list button and phone row, relabels the reset button as confirm and blocks
 * the back key. Any other value shows camera_8 and asks for confirmation on back or title-back.
 * When confirmed, that closes the guide, step-one and choose-Wifi screens tracked by AppManager
 * before finishing this one. The string extra "Type" is only forwarded to the error list.
 */
package cc.miterio.bywioi.cameraGateway.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.util.PromptPopUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.cameragateway_configure_bind_fail)
public class CameraGatewaySetWifiResultActivity extends BaseActivity {

    @ViewInject(R.id.tv_alert)
    private TextView tvAlert;
    @ViewInject(R.id.title_back)
    private ImageView titleBack;
    @ViewInject(R.id.ll_tel)
    private LinearLayout llTel;
    @ViewInject(R.id.show_error_bt)
    private Button show_error_bt;
    @ViewInject(R.id.reset_bt)
    private Button reset_bt;
    @ViewInject(R.id.tv_uid)
    private TextView tvUid;
    @ViewInject(R.id.tv_code)
    private TextView tvCode;
    @ViewInject(R.id.tv_error_code)
    private TextView tvErrorCode;
    @ViewInject(R.id.tvConnectFail)
    private TextView tvConnectFail;
    @ViewInject(R.id.tv_info)
    private TextView tvInfo;
    @ViewInject(R.id.tvBindFail)
    private TextView tvBindFail;

    private Context context;
    private int type;
    private String Type = "";
    @Override
    protected Object setLeftId() {
        // Type 0 gives an empty left item, so no back arrow is offered in that mode.
        return type == 0 ? "" : R.drawable.title_btn_back;
    }

    @Override
    protected void onLeftTitleClick(View view) {
        // Confirming closes the whole configure flow that AppManager tracks, not just this screen,
        // so the user does not land back on a setup step.
        if (null != context)
            PromptPopUtil.getInstance().showNormalSmall(context, getString(R.string.camera_add_fail_22), getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.getAppManager().finishActivity(CameraGatewayConfigureGuideOneActivity.class);
                    AppManager.getAppManager().finishActivity(CameraGatewayConfigureStepOneActivity.class);
                    AppManager.getAppManager().finishActivity(CameraGatewayConfigureChooseWifiActivity.class);
                    finish();
                }
            });
    }


    @Override
    protected Object setRightId() {
        return "";
    }

    @Override
    protected String setTitle() {
        return getString(R.string.gateway_voice_14);
    }

    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        context=this;
        // A separate string extra from the int "type" below; it may be null and is passed on
        // unchanged to the error list.
        Type= getIntent().getStringExtra("Type");
        // A missing extra defaults to 0, which gives the restricted mode with no back path.
        type = getIntent().getIntExtra("type", 0);
        // Only the connect-fail text is used on this screen; the bind-fail and info views of the
        // shared layout stay hidden.
        tvBindFail.setVisibility(View.GONE);
        tvInfo.setVisibility(View.GONE);
        tvConnectFail.setVisibility(View.VISIBLE);
        if (type == 0) {
            tvConnectFail.setText(R.string.camera_9);
            show_error_bt.setVisibility(View.GONE);
            reset_bt.setText(R.string.confirm);
            llTel.setVisibility(View.GONE);
        } else {
            tvConnectFail.setText(R.string.camera_8);
        }
    }

    @Override
    protected void initData() {

    }

    @Event({R.id.tvTel, R.id.show_error_bt, R.id.reset_bt})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTel:
                // The support number comes from a string resource, not from the device.
                servicetel(getString(R.string.camera_add_fail_2));
                break;
            case R.id.show_error_bt:
                Intent intent = new Intent(CameraGatewaySetWifiResultActivity.this, CameraGatewayConfigureErrorListActivity.class);
                intent.putExtra("Type",Type);
                startActivity(intent);
                break;
            case R.id.reset_bt:
                // In mode 0 this button reads confirm and is the only way out, because both back
                // paths are disabled.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a call prompt and only dials when the user confirms. ACTION_CALL dials directly rather
     * than opening the dialer, and it needs the CALL_PHONE permission.
     */
    private void servicetel(final String telNumber) {
        if (null != context)
            PromptPopUtil.getInstance().showCall(context, telNumber, getString(R.string.camera_add_fail_3), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String number = telNumber;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + number));
                    startActivity(intent);
                }
            });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Consuming the key in mode 0 keeps the user on this screen until they press the
            // confirm button.
            if (type==0){
                return true;
            }
            if (null != context) {
                PromptPopUtil.getInstance().showNormalSmall(context, getString(R.string.camera_add_fail_22), getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppManager.getAppManager().finishActivity(CameraGatewayConfigureGuideOneActivity.class);
                        AppManager.getAppManager().finishActivity(CameraGatewayConfigureStepOneActivity.class);
                        AppManager.getAppManager().finishActivity(CameraGatewayConfigureChooseWifiActivity.class);
                        finish();
                    }
                });
                // In other modes the prompt is shown and the key is consumed, so the screen stays
                // open until the user answers.
                return true;
            }
        }
        // Non-back keys, and back when no context is set, take the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this screen from AppManager's list so later finishActivity calls do not act on it.
        AppManager.getAppManager().finishActivity(this);
    }
}
