/*
 * Sends a chosen Wi-Fi network and password to a camera, then waits for the camera to report
 * whether it joined. initView takes the WifiInfo extra and refills the last saved password when
 * its SSID matches the last successful one. The connect button validates the lengths, then submit
 * writes the password into the WifiInfo and sends it through CameraUtils while showing a loading
 * box. receiveIOCtrlData treats message 835 as success and passes Wi-Fi list replies to
 * handleWifiListData, which reads each record's status. connectSucceed saves the SSID and
 * password, sets RESULT_OK and closes the screen after a delay.
 */
package cc.miterio.bywl.owl.activity.camera;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cc.miterio.base.utils.ProgressUtils;
import cc.miterio.base.utils.tools.KeyboardUtil;
import cc.miterio.base.utils.tools.PreferenceUtils;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.WifiInfo;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.bywl.owl.view.PasswordText;
import cc.miterio.byzj.R;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.Packet;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_camera_set_wifi)
public class CameraSetWifiActivity extends BaseActivity implements
		CameraUtils.IOCtrlListener {

	@ViewInject(R.id.wifi_psw)
	private PasswordText passwordText;
	@ViewInject(R.id.wifi_name)
	private TextView wifiNameText;
	/**
	 * Supplied by the caller; submit writes the password into it, so connectSucceed saves exactly
	 * what was sent.
	 */
	private WifiInfo wifiInfo;
	private Camera camera;
	private String uid;
	private String password;
	@ViewInject(R.id.cb_see_psw)
	private ImageButton pwdVisibleBtn;
	private ProgressUtils progressUtils;
	private String ssid;

	@Override
	protected Object setLeftId() {
		return R.drawable.title_btn_back;
	}

	@Override
	protected Object setRightId() {
		return 0;
	}

	@Override
	protected String setTitle() {
		return getString(R.string.str_connect_wifi);
	}

	@Override
	public void initView() {
		wifiInfo = (WifiInfo) getIntent().getSerializableExtra("EXTRA_DATA");
		uid = getIntent().getStringExtra("intent_uid");
		camera = App.getInstance().getCamera(uid);
		// A password is prefilled only when the SSID equals the saved last_ssid; without a
		// WifiInfo extra both fields stay blank.
		if (wifiInfo != null) {
			wifiNameText.setText(wifiInfo.getSsid());
			if (wifiInfo.getSsid().equals(
					PreferenceUtils.getInstance().getString(mContext,
							"last_ssid", ""))) {
				passwordText.setText(PreferenceUtils.getInstance().getString(
						mContext, "last_pwd", ""));
				passwordText.setSelection(passwordText.length());
			}
		}
		progressUtils = ProgressUtils.getInstance(mContext);
		if (App.getInstance().getIOTCListener(uid) != null)
			App.getInstance().getIOTCListener(uid).registerIOCtrlListener(this);
	}

	@Override
	protected void initData() {
	}

	@Event({ R.id.cb_see_psw, R.id.tv_connect_wifi })
	private void onClick(View view) {
		switch (view.getId()) {
		// The icon and the visibility change together, so the icon always matches the current
		// state.
		case R.id.cb_see_psw:
			if (passwordText.isPswVisible()) {
				pwdVisibleBtn.setImageResource(R.mipmap.unshowpsw);
				passwordText.setPswVisible(false);
			} else if (!passwordText.isPswVisible()) {
				pwdVisibleBtn.setImageResource(R.mipmap.showpsw);
				passwordText.setPswVisible(true);
			}
			break;
		case R.id.tv_connect_wifi:
			password = passwordText.getText().toString();
			// With a non-empty password, an SSID whose trimmed length exceeds 30 shows a message
			// whose button closes the screen. The trimmed password must be 8 to 30 characters: 7
			// is rejected and 30 is accepted. An empty password is sent only after the user
			// confirms.
			if (password != null && !"".equals(password)) {
				if (TextUtils.getTrimmedLength(wifiInfo.getSsid()) > 30) {
					DialogUtils.showMessage(mContext,
							getString(R.string.str_wifi_name_too_long),
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									CameraSetWifiActivity.this.finish();
								}
							});
				} else if (TextUtils.getTrimmedLength(password) < 8) {
					DialogUtils.showMessage(mContext,
							getString(R.string.str_wifi_password_at_least_8_bit));
				} else if (TextUtils.getTrimmedLength(password) > 30) {
					DialogUtils.showMessage(mContext,
							getString(R.string.str_wifi_password_too_long));
				} else {
					submit();
				}
			} else {
				DialogUtils
						.showConfirm(
								mContext,
								getString(R.string.str_sure_to_input_empty_wifi_pwd),
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										submit();
									}
								});
			}

			break;
		default:
			break;
		}
	}

	private void submit() {
		// Re-reads the field so that the confirmation path also sends the current text.
		this.password = passwordText.getText().toString();
		KeyboardUtil.hideInput(mContext);
		String password = passwordText.getText().toString();
		wifiInfo.setPassword(password);

		// The loading box stays up until a reply dismisses or replaces it.
		CameraUtils.modifyWifiInfo(camera, wifiInfo);
		progressUtils.showLoading(getString(R.string.str_device_connecting_wifi));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private String getSecurityMode(byte enctype) {
		String security;
		if (enctype == AVIOCTRLDEFs.AVIOTC_WIFIAPENC_INVALID)
			security = "Invalid";
		else if (enctype == AVIOCTRLDEFs.AVIOTC_WIFIAPENC_NONE)
			security = "None";
		else if (enctype == AVIOCTRLDEFs.AVIOTC_WIFIAPENC_WEP)
			security = "WEP";
		else if (enctype == AVIOCTRLDEFs.AVIOTC_WIFIAPENC_WPA2_AES)
			security = "WPA2 AES";
		else if (enctype == AVIOCTRLDEFs.AVIOTC_WIFIAPENC_WPA2_TKIP)
			security = "WPA2 TKIP";
		else if (enctype == AVIOCTRLDEFs.AVIOTC_WIFIAPENC_WPA_AES)
			security = "WPA AES";
		else if (enctype == AVIOCTRLDEFs.AVIOTC_WIFIAPENC_WPA_TKIP)
			security = "WPA TKIP";
		else if (enctype == AVIOCTRLDEFs.AVIOTC_WIFIAPENC_WPA_PSK_TKIP)
			security = "WPA PSK TKIP";
		else if (enctype == AVIOCTRLDEFs.AVIOTC_WIFIAPENC_WPA_PSK_AES)
			security = "WPA PSK AES";
		else if (enctype == AVIOCTRLDEFs.AVIOTC_WIFIAPENC_WPA2_PSK_TKIP)
			security = "WPA2 PSK TKIP";
		else if (enctype == AVIOCTRLDEFs.AVIOTC_WIFIAPENC_WPA2_PSK_AES)
			security = "WPA2 PSK AES";
		else
			security = "Unknown";
		return security;
	}

	@Override
	public void receiveIOCtrlData(String uid, Camera camera,
			int sessionChannel, int avIOCtrlMsgType, byte[] data) {
		// Replies for other cameras are ignored; message 835 counts as success without reading its
		// payload.
		if (this.uid.equals(uid)) {
			if (avIOCtrlMsgType == 835) {
				String message = getString(R.string.str_wifi_connect_succeed);
				connectSucceed(message);
			} else if (avIOCtrlMsgType == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTWIFIAP_RESP) {
				// The loading box is dismissed before handling, so an error or info message that the
				// status record brings stays up until it closes by itself.
				progressUtils.dismiss();
				handleWifiListData(camera, sessionChannel, avIOCtrlMsgType, data);
			}
		}
	}

	private void handleWifiListData(Camera camera, int sessionChannel,
			int avIOCtrlMsgType, byte[] data) {
		// The first 4 bytes are a little-endian record count, and records of
		// SWifiAp.getTotalSize() bytes start at offset 4. Record i's status therefore sits at
		// i*size+39. Payloads shorter than 40 bytes cannot hold even the first record's status
		// byte.
		int cnt = Packet.byteArrayToInt_Little(data, 0);
		int size = AVIOCTRLDEFs.SWifiAp.getTotalSize();
		int pos = 4;

		if (cnt <= 0 || data.length < 40)
			return;

		// The first record whose status is 1 to 4 decides the outcome, and other status values
		// move on to the next record. An index past the end of the payload stops the scan without
		// any message.
		for (int i = 0; i < cnt; i++) {
			// 每条记录第35字节为连接状态
			int statusIndex = i * size + pos + 35;
			if (statusIndex >= data.length)
				return;
			byte status = data[statusIndex];
			String message;

			if (status == 1) {
				// 连接成功
				message = getString(R.string.str_wifi_connect_succeed);
				connectSucceed(message);
				return;
			} else if (status == 2) {
				// 密码错误
				message = getString(R.string.str_wifi_wrong_password);
				progressUtils.showError(message);
				return;
			} else if (status == 3) {
				// 接收信号较弱
				message = getString(R.string.str_wifi_signal_weak);
				// A weak signal still counts as joined, so it saves the network and closes like a
				// full success.
				connectSucceed(message);
				return;
			} else if (status == 4) {
				// 正在连接
				message = getString(R.string.str_wifi_ready);
				progressUtils.showInfo(message);
				return;
			}
		}
	}

	/**
	 * The SSID and password are saved only on success, and initView reads them back on the next
	 * visit.
	 */
	private void connectSucceed(String message) {
		PreferenceUtils.getInstance().save(mContext, "last_ssid",
				wifiInfo.getSsid());
		PreferenceUtils.getInstance().save(mContext, "last_pwd",
				wifiInfo.getPassword());
		progressUtils.showSuccess(message);
		setResult(RESULT_OK);
		// Finishing waits 1100 ms so the success message stays visible.
		wifiNameText.postDelayed(new Runnable() {

			@Override
			public void run() {
				CameraSetWifiActivity.this.finish();
			}
		}, 1100);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the listener so replies stop reaching a destroyed screen.
		if (App.getInstance().getIOTCListener(uid) != null)
			App.getInstance().getIOTCListener(uid)
					.unregisterIOCtrlListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
