/*
 * Wi‑Fi step of camera gateway setup: it shows the phone's current SSID, takes its password,
 * validates both and passes familyId and Type on to CameraGatewayConfigureStepAnimateActivity.
 * initView checks that Wi‑Fi is connected and enabled. onResume calls workInit on every return,
 * which refreshes the SSID, refills a password saved earlier for that SSID and warns about 5 GHz
 * networks. toNext stores the accepted SSID and password in PreferenceUtils, including under the
 * SSID itself as the key workInit reads back.
 */
package cc.miterio.bywioi.cameraGateway.activity;

import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.base.utils.tools.PreferenceUtils;
import cc.miterio.base.widget.iosdialog.AlertDialog;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.bywl.owl.utils.net.PwNetUtil;
import cc.miterio.bywl.owl.view.PasswordText;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.cameragateway_configure_choose_wifi)
public class CameraGatewayConfigureChooseWifiActivity extends BaseActivity {

    @ViewInject(R.id.clearEditTextWiFi)
    private TextView clearEditTextWiFi;
    @ViewInject(R.id.clearEditTextPwd)
    private PasswordText clearEditTextPwd;
    @ViewInject(R.id.tvHideCode)
    private TextView tvHideCode;
    @ViewInject(R.id.choose_wifi_bt)
    private Button choose_wifi_bt;
    /**
     * Gives connection state, SSID, frequency band and capability of the current network.
     */
    private PwNetUtil mNetUtil;
    private String Type;
    @ViewInject(R.id.img_wifi)
    private ImageView imgWifi;
    /**
     * Kept in a field so the settings button's listener can show it again after opening Wi‑Fi
     * settings.
     */
    AlertDialog dialog = null;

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

    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        if (mNetUtil == null) {
            mNetUtil = new PwNetUtil(mContext);
        }
        Type = getIntent().getStringExtra("Type");
        // When not connected, the dialog's click checks again: it continues with workInit if the
        // user has connected meanwhile, and otherwise closes the screen.
        if (!mNetUtil.isWifiConnected()) {
            DialogUtils.showMessage(mContext, getString(R.string.add_device_wifi_not_connect), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNetUtil.isWifiConnected()) {
                        workInit();
                    } else {
                        finish();
                    }
                }
            });
        } else if (!mNetUtil.isWifiEnabled()) {
            // A disabled radio only shows a message; toNext repeats this check before moving on.
            DialogUtils.showMessage(mContext, getString(R.string.add_device_wifi_unable));
        } else {
            if ("zhijia".equals("amy")) {
                imgWifi.setImageResource(R.drawable.camera_voice_connect_wifi_amy);
            }
        }
    }

    /**
     * Called from onResume each time the screen returns, for example after Wi‑Fi settings.
     */
    private void workInit() {
        boolean changed = false;
        String ssid = mNetUtil.getWifiSSID();
        if (!clearEditTextWiFi.getText().equals(ssid)) {
            changed = true;
            clearEditTextWiFi.setText(ssid);
        }
        // The password is refilled only when the SSID changed, so text typed for the same network
        // is kept. The cursor moves to its end.
        if (changed) {
            String pass = PreferenceUtils.getInstance().getString(mContext, ssid, "");
            clearEditTextPwd.setText(pass);
            clearEditTextPwd.requestFocus();
            clearEditTextPwd.setSelection(clearEditTextPwd.length());
        }
        //判断是否是5g
        if (mNetUtil.is5GHz()) {
            // On 5 GHz a three-button dialog appears. One button opens Wi‑Fi settings and shows
            // the dialog again, one does nothing, and one closes the screen.
            dialog = DialogUtils.showConfirmWithNeutral(mContext,
                    getString(R.string.str_5g_wlan_is_not_supported_change),
                    getString(R.string.str_insist_use),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            dialog.show();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
            dialog.setCancelable(false);
        }
    }

    @Override
    protected void initData() {

    }

    @Event(value = {R.id.choose_wifi_bt, R.id.tvHideCode, R.id.clearEditTextWiFi, R.id.clearEditTextPwd})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearEditTextWiFi:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            // Toggles password visibility and switches the label between the two strings.
            case R.id.tvHideCode:
                if (clearEditTextPwd.isPswVisible()) {
                    clearEditTextPwd.setPswVisible(false);
                    tvHideCode.setText(R.string.gateway_voice_78);
                } else if (!clearEditTextPwd.isPswVisible()) {
                    clearEditTextPwd.setPswVisible(true);
                    tvHideCode.setText(R.string.gateway_voice_12);
                }
                break;
            case R.id.choose_wifi_bt:
                toNext();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        workInit();
    }


    /**
     * Checks run in order, and the first failure shows its message: Wi‑Fi enabled, connected, SSID
     * and password at most 30 characters, no | in either, and a password that is not 1 to 7
     * characters. So a 6-character password is rejected and an 8-character one passes. An empty
     * password on a secured network asks for confirmation first; on an open network it proceeds
     * directly.
     */
    private void toNext() {
        String ssid = clearEditTextWiFi.getText().toString();
        String ssidPsw = clearEditTextPwd.getText().toString();
        if (!mNetUtil.isWifiEnabled()) {
            DialogUtils.showMessage(mContext, getString(R.string.add_device_wifi_unable));
        } else if (!mNetUtil.isWifiConnected()) {
            DialogUtils.showMessage(mContext, getString(R.string.add_device_wifi_not_connect));
        } else if (ssid.length() > 30) {
            DialogUtils.showMessage(mContext, getString(R.string.str_ssid_maxlength));
        } else if (ssidPsw.length() > 30) {
            DialogUtils.showMessage(mContext, getString(R.string.str_wifi_pwd_max_length));
        } else if (ssid.contains("|")) {
            DialogUtils.showMessage(mContext, getString(R.string.str_ssid_limit));
        } else if (ssidPsw.contains("|")) {
            DialogUtils.showMessage(mContext, getString(R.string.str_wifipsw_limit));
        } else if (ssidPsw.length() >= 1 && ssidPsw.length() <= 7) {// 1-7
            DialogUtils.showMessage(mContext, getString(R.string.str_wifi_password_cannot_less_than_8_chars));
        } else if (TextUtils.isEmpty(ssidPsw) && !mNetUtil.isOpenWifi()) {
            DialogUtils.showConfirm(mContext, getString(R.string.is_password_null), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same saves and launch as the final branch, done only after the user
                    // confirms.
                    PreferenceUtils.getInstance().save(mContext, "last_ssid", ssid);
                    PreferenceUtils.getInstance().save(mContext, "last_pwd", ssidPsw);
                    PreferenceUtils.getInstance().save(mContext, "last_wifi_type", mNetUtil.getCurWifiCapability());
                    PreferenceUtils.getInstance().save(mContext, ssid, ssidPsw);
                    Intent intent = new Intent(mContext,CameraGatewayConfigureStepAnimateActivity.class);
                    intent.putExtra("familyId", getIntent().getStringExtra("familyId"));
                    intent.putExtra("Type", Type);
                    startActivity(intent);
                }

            });
        } else {
            // 把密码s保存起来 以便2次使用
            PreferenceUtils.getInstance().save(mContext, "last_ssid", ssid);
            PreferenceUtils.getInstance().save(mContext, "last_pwd", ssidPsw);
            PreferenceUtils.getInstance().save(mContext, "last_wifi_type", mNetUtil.getCurWifiCapability());
            // This save, keyed by the SSID, is what workInit reads to refill the password next
            // time.
            PreferenceUtils.getInstance().save(mContext, ssid, ssidPsw);
            Intent intent = new Intent(this, CameraGatewayConfigureStepAnimateActivity.class);
            // familyId is forwarded from this screen's own Intent, and Type from initView.
            intent.putExtra("familyId", getIntent().getStringExtra("familyId"));
            intent.putExtra("Type", Type);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in initView.
        AppManager.getAppManager().finishActivity(this);
    }
}
