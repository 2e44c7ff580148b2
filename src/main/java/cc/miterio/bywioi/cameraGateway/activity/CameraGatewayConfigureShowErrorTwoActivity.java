/*
 * Shows the outcome of a camera-gateway bind whose result arrives in the launch intent rather than
 * as an activity result. initData reads the uid, Type and status extras once. It then either moves
 * straight on to the success screen or fills the same failure layout the first error screen uses.
 * This screen keeps no retry state, so show_error_bt always opens the error list. Its success path
 * also closes the scan screen and the first error screen, so both failure screens leave the flow
 * together.
 */
package cc.miterio.bywioi.cameraGateway.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.miterio.base.utils.Utils;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.activity.NewAddDeviceGuideActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.util.PromptPopUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.cameragateway_configure_bind_fail)
public class CameraGatewayConfigureShowErrorTwoActivity extends BaseActivity {
    /**
     * Set in initView; servicetel shows its prompt only once this is non-null.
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

    /**
     * Replaced in initData by the "Type" extra, which may be null, and forwarded to each screen
     * started from here.
     */
    private String Type = "";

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
        return getString(R.string.gateway_voice_67);
    }

    @Override
    public void initView() {
        // Registers with AppManager, matching the finishActivity call in onDestroy.
        AppManager.getAppManager().addActivity(this);
        context = this;
    }

    @Override
    protected void initData() {
        String uid = getIntent().getStringExtra("intent_uid");
        // With no uid extra, the id comes from the live voice-send screen instance, if there is
        // one.
        if (TextUtils.isEmpty(uid) && CameraGatewayConfigureVoiceSendActivity.getInstance() != null) {
            uid = CameraGatewayConfigureVoiceSendActivity.getInstance().getDeviceId_2();
        }
        // Hidden by default; only the status 37 branch makes it visible again.
        tvInfo.setVisibility(View.GONE);
        // Read before the status switch, because bindSuccess forwards Type to the success screen.
        Type = getIntent().getStringExtra("Type");
        // Drops the first four characters for display, so "ABCD12345" becomes "12345".
        if (!TextUtils.isEmpty(uid) && uid.length() > 4) {
            uid = uid.substring(4);
            tvUid.setText(getString(R.string.str_camera_uid) + uid);
        }
        // A missing "type" extra gives 0, which the switch below treats as success, so the screen
        // leaves at once.
        int status = getIntent().getIntExtra("type", 0);
        String familyUid = getIntent().getStringExtra("familyUid");
        String cameraId = getIntent().getStringExtra("cameraId");
        String model = getIntent().getStringExtra("model");
        getIntent().getStringExtra("code");
        // Statuses 0 and 38 go to bindSuccess. Status 2 gets its own failure title and every other
        // non-37 value the generic one; both show the number through camera_add_fail_31.
        if (status == 0) {
            bindSuccess(cameraId, model, familyUid);
        } else if (status == 2) {
            tvBindFail.setText(getString(R.string.open_lock_error_two));
            tvErrorCode.setText(String.format(getString(R.string.camera_add_fail_31), String.valueOf(status)));
            tvErrorCode.setVisibility(View.VISIBLE);
            show_error_bt.setText(getString(R.string.gateway_voice_50));
        } else if (status == 37) {//已被绑定
            String phone = getIntent().getStringExtra("phone");
            tvAlert.setVisibility(View.VISIBLE);
            tvBindFail.setVisibility(View.GONE);
            show_error_bt.setVisibility(View.GONE);
            reset_bt.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(phone)) {
                // The phone number is masked before it goes into the HTML string.
                Spanned sp = Html.fromHtml(this.getString(R.string.camera_add_fail_29) + "<font color= '#4da9ec'>" + Utils.hideMobileCN(phone) + "</font>" + this.getString(R.string.camera_add_fail_30));
                tvInfo.setText(sp);
            } else {
                tvInfo.setText(this.getString(R.string.deviceBand));
            }
            tvInfo.setVisibility(View.VISIBLE);
            // The cameraId extra, trimmed the same way, replaces the uid shown earlier.
            if (!TextUtils.isEmpty(cameraId) && cameraId.length() > 4) {
                cameraId = cameraId.substring(4);
                tvUid.setText(getString(R.string.str_camera_uid) + cameraId);

            }
        } else if (status == 38) {
            bindSuccess(cameraId, model, familyUid);
        } else {
            tvBindFail.setText(getString(R.string.bindfial));
            tvErrorCode.setText(String.format(getString(R.string.camera_add_fail_31), String.valueOf(status)));
            tvErrorCode.setVisibility(View.VISIBLE);
            show_error_bt.setText(getString(R.string.gateway_voice_50));
        }
    }

    /**
     * Closes the same screens as the first error screen's bindSuccess, plus the scan screen and
     * CameraGatewayConfigureShowErrorActivity. It then hands cameraId as "deviceId" and familyUid
     * as "familyId" to the success screen. It runs from initData, so this screen can finish before
     * the user ever sees it.
     */
    private void bindSuccess(String cameraId, String model, String familyUid) {
        AppManager.getAppManager().finishActivity(NewAddDeviceGuideActivity.class);
        AppManager.getAppManager().finishActivity(CameraGatewayConfigureChooseWifiActivity.class);
        AppManager.getAppManager().finishActivity(CameraGatewayConfigureStepOneActivity.class);
        AppManager.getAppManager().finishActivity(CameraGatewayConfigureWifiConnectingActivity.class);
        AppManager.getAppManager().finishActivity(CameraGatewayScanAddCameraActivity.class);
        AppManager.getAppManager().finishActivity(CameraGatewayConfigureShowErrorActivity.class);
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
                // There is no retry branch here: the button opens the error list whatever the
                // status.
                Intent intent = new Intent(this, CameraGatewayConfigureErrorListActivity.class);
                intent.putExtra("Type", Type);
                startActivity(intent);
                break;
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
     * Same call prompt as the first error screen; confirming dials through ACTION_CALL, which
     * needs the CALL_PHONE permission.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the addActivity call in initView.
        AppManager.getAppManager().finishActivity(this);
    }
}
