/*
 * Renames a device. It receives a WifiDevices object and the current name as intent extras,
 * prefills the edit box, and validates the entered name when Done is tapped. For some devices it
 * sends a "p1" device-property command holding the new name and a timestamp. For the others it
 * renames the device held by App and saves it through DeviceDBManager straight away. The remote
 * path completes later: DevicePropertyAction calls devicePropertySet, which posts a result code to
 * the handler. The handler hides the progress bar and, on success, writes the name to both local
 * stores before finishing.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.sortlist.ClearEditText;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.database.DeviceDBManager;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFrameEditNameActivity extends BaseFragmentActivity implements
		View.OnClickListener, DevicePropertyAction.onDeviceProperty {
	private Context context;

	private ImageView title_more;
	private ImageView title_back;
	private TextView title_content;
	private TextView commit;
	private ClearEditText newName;

	private String deviceName;
	private MicroSmartApplication application;
	private LinearLayout loadprogress;
	private DevicePropertyAction devicePropertyAction;
	private WifiDevices wifiDevice;
	private String uid;
	/**
	 * Trimmed name from the last Done tap. The handler reads it when the reply arrives, so it must
	 * be set before the command is sent.
	 */
	private String name;
	private WifiDevicesDao wifiDevicesDao;
	/**
	 * Result codes posted by devicePropertySet: 0 means Status 0, 1 means any other Status, and 3
	 * means no result at all, which is shown as a timeout.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 成功
				loadprogress.setVisibility(View.GONE);
				wifiDevicesDao.updYunDuoName(uid, name);
				// The DeviceDBManager update runs after the dao update. Any exception from it is
				// caught, so the success toast and finish still happen.
				try {
					DeviceDBManager
							.updateDeviceName(uid, name);
				} catch (Exception e) {
				}

				ToastUtil.showToast(context,
						R.string.successful);
				finish();
				break;
			case 1:// 失败
				loadprogress.setVisibility(View.GONE);
				ToastUtil.showToast(context,
						R.string.fail);
				break;
			case 3:
				loadprogress.setVisibility(View.GONE);
				ToastUtil.showToast(context,
						R.string.oper_timeout);
				break;
			}
		}
	};

	@Override
	protected int getContentViewID() {
		return R.layout.mainframe_editame;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		wifiDevice = (WifiDevices) getIntent().getSerializableExtra(
				"wifiDevice");
		deviceName = getIntent().getStringExtra("name");
		// The wifiDevice extra must be present, because getUid is called on it without a check. If
		// its uid is null or empty, the "intent_uid" extra is used instead.
		uid = wifiDevice.getUid();
		if (TextUtils.isEmpty(uid)) {
			uid = getIntent().getStringExtra("intent_uid");
		}
		devicePropertyAction = new DevicePropertyAction(context);
		// Registers this activity as the callback, so the device's reply reaches
		// devicePropertySet.
		devicePropertyAction.setDeviceProperty(this);

		wifiDevicesDao = new WifiDevicesDao(context);
		initLayout();
	}

	private void initLayout() {
		loadprogress = (LinearLayout) findViewById(R.id.loadprogress);
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.GONE);
		title_more.setOnClickListener(this);
		commit = (TextView) findViewById(R.id.commit);
		commit.setVisibility(View.VISIBLE);
		commit.setText(R.string.done);
		commit.setOnClickListener(this);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.edit_name);

		newName = (ClearEditText) findViewById(R.id.newName);
		StringUtil.setEditTextInhibitInputSpeChat(newName);
		// deviceName is used only if it has non-blank characters. For example, null, "" and "   "
		// all fall back to the boyun_camera_main default. In each case the cursor is placed at the
		// end of the text.
		if (!TextUtils.isEmpty(deviceName)) {
			if (!TextUtils.isEmpty(deviceName.trim())) {
				newName.setText(deviceName);
				newName.setSelection(deviceName.length());
			} else {
				newName.setText(R.string.boyun_camera_main);
				newName.setSelection(newName.getText().toString().length());
			}
		} else {
			newName.setText(R.string.boyun_camera_main);
			newName.setSelection(newName.getText().toString().length());
		}

		StringUtil.setEditTextInhibitInputSpeChat(newName);
		newName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// On the IME Next action, the soft keyboard is hidden and the event is consumed.
				// Other actions return false, so default handling still happens.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);

					}
					return true;
				}
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.commit:

			// Checks run in order. A name that is empty after trimming gets the name_null toast. A
			// name that fails Utils.check or is longer than 24 characters gets check_alert; for
			// example, a 25-character name is rejected here.
			name = newName.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				ToastUtil.showToast(context, R.string.name_null);
				return;
			} else if (!Utils.check(name) || name.length() > 24) {
				ToastUtil.showToast(context, R.string.check_alert);
				return;
			}

			// The remote command is used when the uid starts with 00F1, 00F2 or 00F3, or when the
			// device type parses to 6.
			if (uid.startsWith("00F1") || uid.startsWith("00F2")
					|| uid.startsWith("00F3")
					|| Integer.valueOf(wifiDevice.getType()) == 6) {// 设备
				try {
					// The payload is {"A": name, "Timestamp": ts}, wrapped by CmdManager for
					// property "p1". The same timestamp is also passed to the action separately.
					// The progress bar appears only if sending returned without an exception.
					JSONObject obj = new JSONObject();
					obj.put("A", name);
					String timeStmap = DateUtil.getTimeStamp();
					obj.put("Timestamp", timeStmap);
					String ss = CmdManager.deviceProperty("p1", obj.toString());
					devicePropertyAction.deviceProperty(uid, "p1", timeStmap, ss);
					loadprogress.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// Local rename happens only when App holds a device for this uid. Otherwise
				// nothing happens and the screen stays open with no message.
				if(App.getInstance().getDevice(uid)!=null){
					App.getInstance().getDevice(uid).setName(name);					
					DeviceDBManager.saveOrUpdateDevice(App.getInstance().getDevice(uid));
					finish();
				}				
			}

			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		// Tells the property action to finish. Then pending handler messages are removed and the
		// handler is dropped.
		if (devicePropertyAction != null) {
			devicePropertyAction.mFinish();
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

	}

	@Override
	public void devicePropertySet(int event, String uid, JSONObject result) {
		// A null result is reported as code 3. A result that has no integer Status only logs the
		// exception and posts nothing.
		if (result != null) {
			try {
				int Status = result.getInt("Status");
				if (Status == 0) {
					Message message = new Message();
					message.what = 0;
					handler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Message message = new Message();
			message.what = 3;
			handler.sendMessage(message);
		}
	}

	/**
	 * The get and P4 callbacks are required by the interface; this screen does not use them.
	 */
	@Override
	public void devicePropertyGet(int event, String uid, JSONObject result) {

	}

	@Override
	public void devicePropertyP4(int event, String uid, JSONObject result) {

	}
}
