/*
 * Collects the Wi-Fi network for voice pairing. It shows the current SSID and pre-fills the
 * password remembered for that SSID. On the next-step button it validates both values, stores them
 * as the last_ssid, last_pwd and last_wifi_type preferences, and opens AddDeviceTipCloseActivity.
 * AddDeviceConfiguringActivity later reads last_ssid and last_pwd from those preferences to build
 * the sound signal. PwNetUtil, created once in initView, supplies the connection state, SSID,
 * open-network check and capability string for every later check.
 */
package cc.miterio.bywl.owl.activity.adddevicebyvoice;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cc.miterio.base.activity.BaseActivity;
import cc.miterio.base.utils.tools.PreferenceUtils;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.bywl.owl.utils.GesturePasswordUtils;
import cc.miterio.bywl.owl.utils.net.PwNetUtil;
import cc.miterio.bywl.owl.utils.string.StringUtils;
import cc.miterio.bywl.owl.view.PasswordText;
import cc.miterio.byzj.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_add_device_setnetwork)
public class AddDeviceSetNetworkActivity extends BaseActivity {
    private TextView          wifiName;

    private PasswordText wifiPasswordEt;

    private ImageButton pwdVisibleBtn;

    private PwNetUtil mNetUtil;

    private GesturePasswordUtils gesturePasswordUtils;

    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        gesturePasswordUtils = new GesturePasswordUtils(mContext);
        showTitle(getString(R.string.str_add_device));
        showBack();

        wifiName = (TextView) findViewById(R.id.add_device_wifi_name);
        wifiPasswordEt = (PasswordText) findViewById(R.id.add_device_wifi_psw);
        pwdVisibleBtn = (ImageButton) findViewById(R.id.cb_see_psw);


        if(mNetUtil==null) {
            mNetUtil = new PwNetUtil(mContext);
        }
        // Three cases. If not connected, a dialog's button re-checks and either fills the form or
        // closes the screen. If connected but Wi-Fi is disabled, only a message is shown, so
        // workInit does not run and the SSID label stays unset. Otherwise the form is filled at
        // once.
        if (!mNetUtil.isWifiConnected()) {
            DialogUtils.showMessage(mContext, getString(R.string.add_device_wifi_not_connect), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mNetUtil.isWifiConnected()){
                        workInit();
                    }else {
                        finish();
                    }
                }
            });
        }else if(!mNetUtil.isWifiEnabled()){
            DialogUtils.showMessage(mContext, getString(R.string.add_device_wifi_unable));
        }else {
            workInit();
        }

    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {

    }

    /**
     * 输入记录wifi密码
     */
    private void workInit() {
        // The saved password is restored only when the remembered SSID equals the current one
        // exactly; otherwise the field keeps its contents.
        String ssid = mNetUtil.getWifiSSID();
        wifiName.setText(ssid);
        if (PreferenceUtils.getInstance().getString(mContext, "last_ssid", "").equals(ssid)) {
            wifiPasswordEt.setText(PreferenceUtils.getInstance().getString(mContext, "last_pwd", ""));
            wifiPasswordEt.requestFocus();

        }
    }

    @Event({R.id.btn_next_step, R.id.cb_see_psw})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next_step:
                toNext();
                break;
            case R.id.cb_see_psw:
                // Flips visibility and swaps the icon to match the new state.
                if (wifiPasswordEt.isPswVisible()) {
                    pwdVisibleBtn.setImageResource(R.mipmap.unshowpsw);
                    wifiPasswordEt.setPswVisible(false);

                } else if (!wifiPasswordEt.isPswVisible()) {
                    pwdVisibleBtn.setImageResource(R.mipmap.showpsw);
                    wifiPasswordEt.setPswVisible(true);
                }
                break;
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows a message and returns. The order
     * is: Wi-Fi enabled, connected, no Chinese characters, each value at most 30 characters, no
     * "|" in either, and a password that is empty or at least 8 characters long.
     */
    private void toNext() {
        final String ssid = wifiName.getText().toString();
        final String ssidPsw = wifiPasswordEt.getText().toString();
        if(!mNetUtil.isWifiEnabled()){
            DialogUtils.showMessage(mContext, getString(R.string.add_device_wifi_unable));
            return;
        }
        if(!mNetUtil.isWifiConnected()){
            DialogUtils.showMessage(mContext, getString(R.string.add_device_wifi_not_connect));
            return;
        }
        if(StringUtils.isChinese(ssid) || StringUtils.isChinese(ssidPsw)){
            DialogUtils.showMessage(mContext, getString(R.string.wifi_can_not_chinese));
            return;
        }
        // The SSID is read from the label filled by workInit, so this limit applies to the network
        // name as shown.
        if(ssid.length() >30){
            DialogUtils.showMessage(mContext, getString(R.string.str_ssid_maxlength));
            return;
        }
        if(ssidPsw.length() >30){
            DialogUtils.showMessage(mContext, getString(R.string.str_wifi_pwd_max_length));
            return;
        }
        if(ssid.contains("|")){
            DialogUtils.showMessage(mContext, getString(R.string.str_ssid_limit));
            return;
        }
        if(ssidPsw.contains("|")){
            DialogUtils.showMessage(mContext, getString(R.string.str_wifipsw_limit));
            return;
        }
        // An empty password skips this check. For example, "abc1234" (7 characters) is refused,
        // while "" goes on to the next check.
        if(ssidPsw.length() >=1 && ssidPsw.length() <=7){
            DialogUtils.showMessage(mContext, getString(R.string.str_wifi_password_cannot_less_than_8_chars));
            return;
        }
        // An empty password on a network that PwNetUtil does not report as open needs
        // confirmation. Here the preferences are saved and the next screen opened only from the
        // confirm click.
        if(TextUtils.isEmpty(ssidPsw) && !mNetUtil.isOpenWifi()){
            DialogUtils.showConfirm(mContext,getString(R.string.is_password_null),new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    PreferenceUtils.getInstance().save(mContext, "last_ssid", ssid);
                    PreferenceUtils.getInstance().save(mContext, "last_pwd", ssidPsw);
                    PreferenceUtils.getInstance().save(mContext, "last_wifi_type", mNetUtil.getCurWifiCapability());
                    Intent intent = new Intent(mContext, AddDeviceTipCloseActivity.class);
                    startActivity(intent);
                }
            });
            return;
        }
        // 保存wifi ssid密码标识，以备后用
        PreferenceUtils.getInstance().save(mContext, "last_ssid", ssid);
        PreferenceUtils.getInstance().save(mContext, "last_pwd", ssidPsw);
        PreferenceUtils.getInstance().save(mContext, "last_wifi_type", mNetUtil.getCurWifiCapability());
        // This screen is not finished, so it stays beneath the tip screen.
        Intent intent = new Intent(this, AddDeviceTipCloseActivity.class);
        startActivity(intent);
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
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from AppManager, matching the addActivity call in initView.
        AppManager.getAppManager().finishActivity(this);
        if (gesturePasswordUtils!=null) {
            gesturePasswordUtils.onDestroy();
        }
    }
}
