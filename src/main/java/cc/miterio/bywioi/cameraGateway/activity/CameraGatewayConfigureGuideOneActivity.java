/*
 * Guide page whose title, button text and button action depend on the int extra "type": 0 (also
 * the default), 99, or any other value. Type 99 swaps in different step texts, and its button
 * opens the Wi-Fi choice screen with the current family id. Every other type's button just
 * finishes. Type 1 is what the error detail screen sends when it restarts the flow. With it, both
 * the title back button and the hardware back key show a confirm dialog, which closes the step one
 * screen and this page. A phone entry offers the same call prompt as the error list screen.
 */
package cc.miterio.bywioi.cameraGateway.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.util.PromptPopUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 引导页1
 */
@ContentView(R.layout.cameragateway_configure_guide_one)
public class CameraGatewayConfigureGuideOneActivity extends BaseActivity {

    @ViewInject(R.id.btn_reset_suc)
    private Button btnResetSuc;

    @ViewInject(R.id.tvTel)
    private TextView tvTel;

    @ViewInject(R.id.tv_1)
    private TextView tv1;

    @ViewInject(R.id.tv_2)
    private TextView tv2;

    @ViewInject(R.id.tv_3)
    private TextView tv3;
    @ViewInject(R.id.tv_a)
    private TextView tvA;

    /**
     * Set in initView. The dialog and call prompts are skipped while it is null.
     */
    private Context context;
    /**
     * Read from the intent in initView. setTitle, onLeftTitleClick, onClick and onKeyDown all
     * branch on it.
     */
    private int type;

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
        // 0 gives gateway_voice_54, 99 gives camera_3, and anything else, including 1, gives
        // gateway_voice_44.
        return type == 0 ? getString(R.string.gateway_voice_54) : (type == 99 ? getString(R.string.camera_3) : getString(R.string.gateway_voice_44));
    }

    @Override
    protected void onLeftTitleClick(View v) {
        // For type 1 the page stays open until OK is pressed in the dialog. If context is still
        // null, the back press does nothing.
        if (type == 1){
            if (context!=null){
                PromptPopUtil.getInstance().showNormalSmall(context, getString(R.string.camera_add_fail_22), getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing step one as well means confirming leaves the whole restarted
                        // setup flow, not just this page.
                        AppManager.getAppManager().finishActivity(CameraGatewayConfigureStepOneActivity.class);
                        finish();
                    }
                });
            }
        }else{
            finish();
        }
    }

    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        context = this;
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            btnResetSuc.setText(getString(R.string.camera_add_fail_27));
        } else if (type == 99) {
            btnResetSuc.setText(getString(R.string.camera_6));
            tv1.setText(getString(R.string.camera_10));
            tv2.setText(getString(R.string.camera_11));
            // tv2 is made visible only for type 99. Other types keep the visibility set in the
            // layout.
            tv2.setVisibility(View.VISIBLE);
            tv3.setText(getString(R.string.camera_12));
        } else {
            btnResetSuc.setText(getString(R.string.gateway_voice_11));
        }
    }

    @Override
    protected void initData() {

    }

    @Event(value = {R.id.tvTel, R.id.btn_reset_suc})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvTel:
                servicetel(getResources().getString(R.string.camera_add_fail_2));
                break;
            case R.id.btn_reset_suc:
                // For type 99 the page starts the Wi-Fi choice screen and stays open. The break
                // inside the if skips the finish below.
                if (type == 99) {
                    Intent intentScan = new Intent(this, CameraGatewayConfigureChooseWifiActivity.class);
                    // The family id comes from the application singleton, and the fixed "Type"
                    // string is passed on for the Wi-Fi choice screen to read.
                    intentScan.putExtra("familyId", MicroSmartApplication.getInstance().getFamilyUid());
                    intentScan.putExtra("Type", "CameraGamewaySettingsActivity");
                    startActivity(intentScan);
                    break;
                }
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Same call prompt as in the error list screen: a confirm dialog, then ACTION_CALL on "tel:"
     * plus the number.
     */
    private void servicetel(final String telNumber) {
        if (context != null) {
            PromptPopUtil.getInstance().showCall(context, telNumber, getString(R.string.camera_add_fail_3), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tel = telNumber;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + tel));
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Mirrors onLeftTitleClick for the hardware back key. For type 1 the key is consumed so the
     * screen stays open until the dialog is answered; otherwise the super call still runs afterward.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (type == 1){
                if (context!=null){
                    PromptPopUtil.getInstance().showNormalSmall(context, getString(R.string.camera_add_fail_22), getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppManager.getAppManager().finishActivity(CameraGatewayConfigureStepOneActivity.class);
                            finish();
                        }
                    });
                }
                // Returning true consumes the back key, so the default back handling does not
                // close the page behind the dialog.
                return true;
            }else{
                finish();
            }
        }
        return super.onKeyDown(keyCode,event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this page from AppManager's tracking once it is destroyed.
        AppManager.getAppManager().finishActivity(this);

    }
}
