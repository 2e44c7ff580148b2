/*
 * Shows the result of a failed camera-gateway bind and lets the user retry, restart, or call
 * support. initData picks a layout from the EXTRA_DATA code. Code 37 hides both buttons and shows
 * who already holds the device. Any other code offers a scan-and-add retry and a restart. The
 * retry launches the scan screen for request 0, and onActivityResult reads its status. It either
 * moves on to the success screen through bindSuccess or redraws the failure view and sets the int
 * field type to 1, so the next tap opens the error list instead. The Back key and the title back
 * button both ask for confirmation before closing this screen and earlier setup screens.
 */
package cc.miterio.bywioi.cameraGateway.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.base.utils.Utils;
import cc.miterio.bywioi.BuildConfig;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.activity.NewAddDeviceGuideActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.util.PromptPopUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.cameragateway_configure_bind_fail)
public class CameraGatewayConfigureShowErrorActivity extends BaseActivity {

    /**
     * Set in initView; the dialogs in onLeftTitleClick, servicetel and onKeyDown are shown only
     * once it is non-null.
     */
    private Context context;

    @ViewInject(R.id.reset_bt)
    private Button reset_bt;
    @ViewInject(R.id.show_error_bt)
    private Button show_error_bt;
    @ViewInject(R.id.tv_uid)
    private TextView tvUid;
    @ViewInject(R.id.tv_info)
    private TextView tvInfo;
    @ViewInject(R.id.tv_code)
    private TextView tvCode;
    @ViewInject(R.id.tv_error_code)
    private TextView tvErrorCode;

    @ViewInject(R.id.tvBindFail)
    private TextView tvBindFail;

    @ViewInject(R.id.tv_alert)
    private TextView tvAlert;

    @ViewInject(R.id.title_back)
    private ImageView titleBack;
    @ViewInject(R.id.img_fail)
    private ImageView imgFail;

    /**
     * Setup type string, forwarded unchanged to every screen started from here; it is separate
     * from the int field type further down, which picks the retry target. initView replaces the
     * empty default, with null if the "Type" extra is absent.
     */
    private String Type = "";

    @Override
    protected Object setLeftId() {
        return R.drawable.title_btn_back;
    }

    /**
     * Going back first asks for confirmation; only when the user confirms are the step-one and
     * Wi-Fi choice screens closed along with this one.
     */
    @Override
    protected void onLeftTitleClick(View view) {
        if (this.context != null) {
            PromptPopUtil.getInstance().showNormalSmall(this.context, this.getString(R.string.camera_add_fail_22), this.getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.getAppManager().finishActivity(CameraGatewayConfigureStepOneActivity.class);//关闭步骤一界面
                    AppManager.getAppManager().finishActivity(CameraGatewayConfigureChooseWifiActivity.class);//关闭wifi选择界面
                    finish();
                }
            });
        }
    }

    @Override
    protected Object setRightId() {
        return "";
    }

    @Override
    protected String setTitle() {
        return getString(R.string.gateway_voice_67);
    }

    @Override
    public void initView() {
        // Registers this screen with AppManager, matching the finishActivity call in onDestroy.
        AppManager.getAppManager().addActivity(this);
        context = this;
        Type = getIntent().getStringExtra("Type");
        // The "amy" product flavor gets its own failure image; other flavors keep the one from the
        // layout.
        if (BuildConfig.FLAVOR.equals("amy")) {
            imgFail.setImageResource(R.drawable.camera_voice_connect_fail_amy);
        }
    }

    @Override
    protected void initData() {
        // A missing EXTRA_DATA gives 0, which takes the else branch but skips the error-code line,
        // so the user sees the generic failure with both buttons.
        int errCode = getIntent().getIntExtra("EXTRA_DATA", 0);
        String uid = getIntent().getStringExtra("intent_uid");
        String phoneNumber = getIntent().getStringExtra("admin");
        // This branch hides the failure title and both buttons, so no retry or restart is offered
        // from this state; only the alert and tvInfo explain it.
        if (errCode == 37) {
            tvAlert.setVisibility(View.VISIBLE);
            tvBindFail.setVisibility(View.GONE);
            show_error_bt.setVisibility(View.GONE);
            reset_bt.setVisibility(View.GONE);
            // With an admin number, tvInfo shows the prefix string, then the number masked by
            // Utils.hideMobileCN inside a blue font tag, then the suffix string, all parsed by
            // Html.fromHtml; without a number a fixed text is used.
            if (!TextUtils.isEmpty(phoneNumber)) {
                Spanned sp = Html.fromHtml(this.getString(R.string.camera_add_fail_29) + "<font color= '#4da9ec'>" + Utils.hideMobileCN(phoneNumber) + "</font>" + this.getString(R.string.camera_add_fail_30));
                tvInfo.setText(sp);
            } else {
                tvInfo.setText(this.getString(R.string.deviceBand));
            }

        } else {
            tvInfo.setVisibility(View.GONE);
            show_error_bt.setVisibility(View.VISIBLE);
            show_error_bt.setText(getString(R.string.camera_add_fail_24));
            reset_bt.setVisibility(View.VISIBLE);
            // 0 makes show_error_bt launch the scan screen and wait for a result; onActivityResult
            // switches it to 1 after a failed retry.
            type = 0;
            // Example: errCode 5 sets the bind-failure title and fills the error-code line by
            // formatting camera_add_fail_31 with "5".
            if (errCode != 0) {
                tvBindFail.setText(getString(R.string.bindfial));
                tvErrorCode.setText(String.format(getString(R.string.camera_add_fail_31), String.valueOf(errCode)));
                tvErrorCode.setVisibility(View.VISIBLE);
            }
        }
        // When the intent carries no uid, the device id is taken from the live
        // CameraGatewayConfigureVoiceSendActivity instance, if there is one.
        if (TextUtils.isEmpty(uid) && CameraGatewayConfigureVoiceSendActivity.getInstance() != null) {
            uid = CameraGatewayConfigureVoiceSendActivity.getInstance().getDeviceId_2();
        }
        // The first four characters are dropped before display, so "ABCD12345" shows as "12345";
        // ids of four characters or fewer leave tvUid untouched.
        if (!TextUtils.isEmpty(uid) && uid.length() > 4) {
            uid = uid.substring(4);
            tvUid.setText(getString(R.string.str_camera_uid) + uid);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for the request 0 started from onClick that come back with result code 11
        // are handled; every call still reaches the base class afterwards.
        if (requestCode == 0 && resultCode == 11) {
            int status = data.getIntExtra("type", 0);
            String familyUid = data.getStringExtra("familyUid");
            String cameraId = data.getStringExtra("cameraId");
            String model = data.getStringExtra("model");
            data.getStringExtra("code");
            // Statuses 0 and 38 both count as success and leave through bindSuccess. Status 2 and
            // any other value not matched below redraw the failure view with the status as its
            // error code and set type to 1. Status 37 switches to the same owner layout as
            // initData.
            if (status == 0) {
                bindSuccess(cameraId, model, familyUid);
            } else if (status == 2) {
                // From now on show_error_bt, relabelled below, opens the error list instead of
                // scanning again.
                type = 1;
                tvBindFail.setText(getString(R.string.open_lock_error_two));
                tvErrorCode.setText(String.format(getString(R.string.camera_add_fail_31), String.valueOf(status)));
                tvErrorCode.setVisibility(View.VISIBLE);
                show_error_bt.setText(getString(R.string.gateway_voice_50));
            } else if (status == 37) {//已被绑定
                String phone = data.getStringExtra("phone");
                tvAlert.setVisibility(View.VISIBLE);
                tvBindFail.setVisibility(View.GONE);
                show_error_bt.setVisibility(View.GONE);
                reset_bt.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(phone)) {
                    // As in the 37 branch in initData, this phone number is masked before it is shown.
                    Spanned sp = Html.fromHtml(this.getString(R.string.camera_add_fail_29) + "<font color= '#4da9ec'>" + Utils.hideMobileCN(phone) + "</font>" + this.getString(R.string.camera_add_fail_30));
                    tvInfo.setText(sp);
                } else {
                    tvInfo.setText(this.getString(R.string.deviceBand));
                }

                tvInfo.setVisibility(View.VISIBLE);
                // Same four-character trim as in initData, applied to the cameraId returned by the
                // scan screen.
                if (!TextUtils.isEmpty(cameraId) && cameraId.length() > 4) {
                    cameraId = cameraId.substring(4);
                    tvUid.setText(getString(R.string.str_camera_uid) + cameraId);

                }
            } else if (status == 38) {
                bindSuccess(cameraId, model, familyUid);
            } else {
                type = 1;
                tvBindFail.setText(getString(R.string.bindfial));
                tvErrorCode.setText(String.format(getString(R.string.camera_add_fail_31), String.valueOf(status)));
                tvErrorCode.setVisibility(View.VISIBLE);
                show_error_bt.setText(getString(R.string.gateway_voice_50));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Closes the guide, Wi-Fi choice, step-one and connecting screens through AppManager, then
     * opens the success screen. The extras are renamed on the way: cameraId becomes "deviceId" and
     * familyUid becomes "familyId", and Type is passed on. The final finish() closes this screen
     * as well.
     */
    private void bindSuccess(String cameraId, String model, String familyUid) {
        AppManager.getAppManager().finishActivity(NewAddDeviceGuideActivity.class);
        AppManager.getAppManager().finishActivity(CameraGatewayConfigureChooseWifiActivity.class);
        AppManager.getAppManager().finishActivity(CameraGatewayConfigureStepOneActivity.class);
        AppManager.getAppManager().finishActivity(CameraGatewayConfigureWifiConnectingActivity.class);
        Intent intent = new Intent(mContext, CameraGatewayConfigureBindSuccessActivity.class);
        intent.putExtra("deviceId", cameraId);
        intent.putExtra("model", model);
        intent.putExtra("familyId", familyUid);
        intent.putExtra("Type", Type);
        startActivity(intent);
        finish();
    }

    @Event({R.id.show_error_bt, R.id.reset_bt, R.id.tvTel})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.show_error_bt:
                // When type is 0 the button retries by scanning and waits for onActivityResult;
                // when it is 1 it only shows the error list and expects no result.
                if (type == 0) {
                    Intent intent = new Intent(this, CameraGatewayScanAddCameraActivity.class);
                    intent.putExtra("Type", Type);
                    startActivityForResult(intent, 0);
                } else {
                    Intent intent = new Intent(this, CameraGatewayConfigureErrorListActivity.class);
                    intent.putExtra("Type", Type);
                    startActivity(intent);
                }
                break;
            // Restart only closes this screen; the earlier setup screens stay open.
            case R.id.reset_bt:
                this.finish();
                break;
            case R.id.tvTel:
                servicetel(getString(R.string.camera_add_fail_2));
                break;
            default:
                break;
        }
    }

    /**
     * Shows a call prompt for telNumber; on confirm, ACTION_CALL with a tel: URI dials directly
     * rather than opening the dialer, which Android allows only with the CALL_PHONE permission.
     */
    private void servicetel(final String telNumber) {
        if (this.context != null) {
            PromptPopUtil.getInstance().showCall(context, telNumber, getString(R.string.camera_add_fail_3), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + telNumber));
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Set to 0 by initData's failure branch and to 1 after a failed result in onActivityResult; it
     * picks the target of show_error_bt and stays at its default of 0 when initData takes the
     * code-37 branch.
     */
    private int type;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The confirmation dialog is shown and the key is consumed, so the screen stays open
        // until the dialog is answered.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.context != null) {
            PromptPopUtil.getInstance().showNormalSmall(this.context, this.getString(R.string.camera_add_fail_22), this.getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.getAppManager().finishActivity(CameraGatewayConfigureStepOneActivity.class);//关闭步骤一界面
                    AppManager.getAppManager().finishActivity(CameraGatewayConfigureChooseWifiActivity.class);//关闭wifi选择界面
                    finish();
                }
            });
            return true;
        }
        // Other keys, and Back pressed before context is set, keep the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Calls AppManager.finishActivity on this instance, mirroring the addActivity call in
        // initView.
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
