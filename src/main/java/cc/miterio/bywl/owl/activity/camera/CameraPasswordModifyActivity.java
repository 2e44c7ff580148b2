/*
 * Lets the user change a camera's password, either only in the app's stored record or on the
 * camera itself. initView reads the uid extra, looks up the camera and device held by App, and
 * switches to local-only mode when the device's message equals the wrong-password string. In local
 * mode submit saves the new password and reconnects at once. Otherwise it sends a set-password
 * request and keeps the new password in a field. receiveIOCtrlData then stores that password when
 * the reply reports success. The activity registers itself as the IO control listener in initView
 * and must unregister in onDestroy.
 */
package cc.miterio.bywl.owl.activity.camera;

import android.view.View;
import android.widget.EditText;

import cc.miterio.base.event.EventHelper;
import cc.miterio.base.utils.ProgressUtils;
import cc.miterio.base.utils.tools.KeyboardUtil;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.database.DeviceDBManager;
import cc.miterio.bywl.owl.event.PushRefreshEvent;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.byzj.R;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_password_modify)
public class CameraPasswordModifyActivity extends BaseActivity implements
		CameraUtils.IOCtrlListener {
	/**
	 * Intent uid that keys the camera, device and listener lookups, and filters incoming replies
	 * in receiveIOCtrlData.
	 */
	private String uid;
	private Camera camera;
	private Device device;
	private ProgressUtils progressUtils;
	/**
	 * Holds the password that was sent until the reply arrives; it is written to the device only
	 * when that reply reports success.
	 */
	private String newPassword;
	@ViewInject(R.id.et_old_password)
	private EditText oldPwdEt;
	@ViewInject(R.id.et_new_password)
	private EditText newPwdEt;
	@ViewInject(R.id.et_confirm_password)
	private EditText confirmPwdEt;
	/**
	 * When true, submit skips all checks except emptiness and never contacts the camera.
	 */
	private boolean modifyLocalPassword;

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
		return getString(R.string.str_modify_password);
	}

	@Override
	public void initView() {
		uid = getIntent().getStringExtra("intent_uid");
		camera = App.getInstance().getCamera(uid);
		device = App.getInstance().getDevice(uid);

		// The message must match the localized wrong-password text exactly; any other message, or
		// null, keeps the full three-field form.
		if (MicroSmartApplication.getInstance()
				.getString(R.string.str_wrong_password)
				.equals(device.getMessage())) {
			// 设备提示密码错误时，只修改本地保存的密码
			modifyLocalPassword = true;
			oldPwdEt.setVisibility(View.GONE);
			confirmPwdEt.setVisibility(View.GONE);
		}

		if (progressUtils == null) {
			progressUtils = ProgressUtils.getInstance(mContext);
		}
		// With no listener for this uid nothing is registered, so replies never reach
		// receiveIOCtrlData and the loading box is not dismissed by this class.
		if (App.getInstance().getIOTCListener(uid) != null) {
			App.getInstance().getIOTCListener(uid).registerIOCtrlListener(this);
		}

	}

	@Override
	protected void initData() {

	}

	@Event(2131690014)
	private void submit(View view) {
		String oldPwd = oldPwdEt.getText().toString();
		String newPwd = newPwdEt.getText().toString();
		String confirmPwd = confirmPwdEt.getText().toString();
		// Only emptiness is checked here, because the old and confirm fields are hidden in this
		// mode.
		if (modifyLocalPassword) {
			// 修改本地密码不验证，直接用新密码重连
			if (newPwd.trim().isEmpty()) {
				progressUtils.showInfo(getString(R.string.str_input_new_password));
				newPwdEt.setText("");
				newPwdEt.requestFocus();
			} else {
				// Updates the in-memory device and the database before reconnecting, so the
				// reconnect and later loads use the same password.
				App.getInstance().getDevice(uid).setPassword(newPwd);
				DeviceDBManager
						.updateDevice(App.getInstance().getDevice(uid));
				CameraUtils.connect(uid, newPwd, null, null);
				finish();
			}
		} else {
			// Checks run in order and stop at the first failure. Length counts trimmed text but
			// the untrimmed value is sent: "abc12 " trims to 5 and is rejected, while "abc123 "
			// passes and goes out with its trailing space.
			if (oldPwd.trim().isEmpty()) {
				DialogUtils.showMessage(mContext,
						getString(R.string.str_input_old_password));
				this.oldPwdEt.setText("");
				this.oldPwdEt.requestFocus();
			} else if (newPwd.trim().isEmpty()) {
				progressUtils.showInfo(getString(R.string.str_input_new_password));
				this.newPwdEt.setText("");
				this.newPwdEt.requestFocus();
			} else if (newPwd.trim().length() < 6) {
				progressUtils
						.showInfo(getString(R.string.str_pwd_length_lessth_six));
				this.newPwdEt.requestFocus();
				KeyboardUtil.show(mContext, newPwdEt);
			} else if (!newPwd.trim().equals(confirmPwd.trim())) {
				progressUtils
						.showInfo( getString(R.string.str_pwd_not_the_same));
				this.confirmPwdEt.setText("");
				this.confirmPwdEt.requestFocus();
			} else {
				KeyboardUtil.hideInput(mContext);
				// Kept for the reply handler; the SDK request packs the old and new passwords into
				// the payload.
				this.newPassword = newPwd;
				progressUtils.showLoading(getString(R.string.str_password_modifying));
				camera.sendIOCtrl(
						0,
						818,
						AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(
								oldPwd, newPwd));
			}
		}
	}

	@Override
	public void receiveIOCtrlData(String uid, Camera camera, int sessionChannel,
			int avIOCtrlMsgType, byte[] data) {
		// Replies for other cameras or other message types are ignored; a first payload byte of 0
		// counts as success.
		if (this.uid.equals(uid)
				&& avIOCtrlMsgType == 819) {
			progressUtils.dismiss();
			if (data[0] == 0) {
				Device device = App.getInstance().getDevice(uid);
				device.setPassword(newPassword);
				DeviceDBManager.updateDevice(device);
				progressUtils.showSuccess(getString(R.string.str_modify_pwd_succeed));
				// The session is dropped and reopened with the stored new password, and a device
				// refresh event is posted so that listeners of that event can reload.
				camera.disconnect();
				CameraUtils.connect(device.getUid(), device.getPassword(),
						null, null);
				PushRefreshEvent pushRefreshEvent = new PushRefreshEvent(
						PushRefreshEvent.EventType.TYPE_OF_DEVICE);
				EventHelper.post(pushRefreshEvent);
				// Finishing waits 1100 ms so the success message is visible before the screen
				// closes.
				newPwdEt.postDelayed(new Runnable() {

					@Override
					public void run() {
						CameraPasswordModifyActivity.this.finish();
					}
				}, 1100);
			} else {
				// On failure neither the stored password nor newPassword changes, so the user can
				// retry.
				progressUtils.showError(getString(R.string.str_modify_pwd_failed));
			}
		}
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
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
