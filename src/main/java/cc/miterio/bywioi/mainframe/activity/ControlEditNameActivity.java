/*
 * Renames a sub-device and reports the new name back to the screen that opened it. The device's
 * identity and the current name come from the launching intent. On confirm, a "p1" property
 * command is sent to the master device's uid, and a progress dialog is shown. Success arrives only
 * as an auto-reported property message for this uid and MAC: it is routed through the handler as
 * message 4, saved locally and returned to the caller. Set and P4 callbacks with a null result or
 * another uid post message 1, which shows a timeout toast.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ControlEditNameActivity extends BaseFragmentActivity implements
		View.OnClickListener, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener {

	/**
	 * Passed to setResult together with a "deviceName" extra once the device confirms the new
	 * name.
	 */
	public static final int RESULT_CODE = 0x93;
	private ImageView title_back, title_more, clear;
	private TextView title_content, ok;
	private EditText editName;
	
	private Context context;

	private DevicePropertyAction devicePropertyAction;
	/**
	 * Handed to JsonTool.getP1Json on every confirm, and this class never clears it.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private Dialog progDialog;
	private String name;
	private String newName;
	private String DeviceAddr;
	private int point;
	private int DeviceId;
	/**
	 * Copy of DeviceId that is used for both the command and the database update.
	 */
	private int subNo;
	private String Uid;
	private HostSubDevInfo hostSubDevInfo;
	private String familyUid;
	private int deviceType;

	private HostSubDevInfoDao hostSubDevInfoDao;

	@Override
	protected int getContentViewID() {
		return R.layout.control_editname;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		// The getMacAddr call just below dereferences this extra at once, so the activity throws
		// if the intent lacks "hostSubDevInfo".
		hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
		name = getIntent().getStringExtra("name");
		DeviceAddr = hostSubDevInfo.getMacAddr();
		DeviceId = hostSubDevInfo.getSubDevNo();
		point = hostSubDevInfo.getDevPoint();
		subNo = DeviceId;
		Uid = hostSubDevInfo.getMasterDevUid();
		familyUid = hostSubDevInfo.getFamilyUid();
		deviceType = hostSubDevInfo.getDeviceType();
		devicePropertyAction = new DevicePropertyAction(context);
		devicePropertyAction.setDeviceProperty(this);
		progDialog = MyDialog.getMyDialog(context);
		hostSubDevInfoDao = new HostSubDevInfoDao(context);
		initLayout();

	}

	private void initLayout() {

		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.device_name);
		clear = (ImageView) findViewById(R.id.clear);
		clear.setOnClickListener(this);
		editName = (EditText) findViewById(R.id.name);
		editName.addTextChangedListener(new TextWatcher() {

			private int cou = 0;
			int selectionEnd = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// App id 11 devices are shown with the default name of type 10
		if (TextUtils.isEmpty(name)) {
			if (hostSubDevInfo.getDevAppId()==11) {
				editName.setText(DeviceTool.getName(10));
			}else{
				editName.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
			}
		} else {
			// A name made only of spaces falls back to the default name, the same as a null or
			// empty name.
			if (TextUtils.isEmpty(name.trim())) {
				if (hostSubDevInfo.getDevAppId()==11) {
					editName.setText(DeviceTool.getName(10));
				}else{
					editName.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
				}
			} else {
				editName.setText(name);
			}
		}

		// Puts the cursor after the prefilled text so typing appends to it.
		editName.setSelection(editName.getText().toString().length());
		ok = (TextView) findViewById(R.id.ok);
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ok:
			newName =  editName.getText().toString().trim();
			if (TextUtils.isEmpty(newName)) {
				ToastUtil.showToast(context, R.string.name_null);
			} else {
				// Utils.check must pass and the trimmed name can have at most 24 characters, so a
				// 25-character name gets the check_alert toast instead.
				if (Utils.check(newName) && newName.length() <= 24) {
					try {
						// The same timestamp goes into the JSON payload and into the
						// deviceProperty call.
						String timeStmap = DateUtil.getTimeStamp();
						String p1 = JsonTool.getP1Json(DeviceAddr,subNo, 1, newName, timeStmap, map);
						if (p1 != null) {
							String ss = CmdManager.deviceProperty("p1", p1);
							devicePropertyAction.deviceProperty(Uid,
									"p1", timeStmap, ss);
						}
						// The dialog is dismissed only by message 1; on success the activity
						// finishes instead.
						MyDialog.show(context, progDialog);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.showToast(context, R.string.check_alert);
				}
			}
			break;
		case R.id.title_back:
			finish();
			break;
		case R.id.clear:
			editName.setText("");
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume but removed only in onDestroy, so reports are still received
		// while the activity is paused.
		CmdListenerManage.getInstance().addDpautoListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		CmdListenerManage.getInstance().removeDpautoListener(this);
		if (devicePropertyAction != null)
			devicePropertyAction.mFinish();
		// Drops queued messages so no timeout toast or database write runs after destruction.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	@Override
	public void devicePropertySet(int event, String uid, JSONObject result) {
		// A non-null result from the expected uid does nothing here, because success is handled
		// only in onAutoDeviceProperty.
		if (result == null || !uid.equals(Uid)) {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}

	}

	@Override
	public void devicePropertyP4(int event, String uid, JSONObject result) {
		// Same failure rule as devicePropertySet: a null result or a foreign uid posts message 1.
		if (result == null || !uid.equals(Uid)) {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}

	}

	@Override
	public void devicePropertyGet(int event, String uid, JSONObject obj) {

	}

	@Override
	public void onAutoDeviceProperty(String uid, JSONObject obj) {
		if (obj == null) {
			return;
		}
		if (!uid.equals(Uid)) {
			return;
		}
		// Only reports that carry an "M" object count, and the "a" value inside it must equal this
		// device's MAC. If reading "a" throws, the error is logged and the report is still
		// processed.
		if (obj.has("M")) {
			try {
				if (obj.has("M")
						&& !obj.getJSONObject("M").getString("a")
								.equals(DeviceAddr)) {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Removes a queued but not yet handled failure message, so a confirmed rename does not
			// also show the timeout toast.
			if (handler.hasMessages(1)) {
				handler.removeMessages(1);
			}
			Message message = new Message();
			message.what = 4;
			message.obj = obj;
			handler.sendMessage(message);

		}

	}

	/**
	 * Creating the Handler with no arguments binds it to the looper of the thread that constructs
	 * the activity, so UI and database work run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (handler != null) {
				if (msg.what == 1) {
					MyDialog.dismiss(progDialog);
					ToastUtil.showToast(context, R.string.oper_timeout);
					return;
				}
				if (msg.what == 4) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					try {
						if (jsonObject.has("M")) {
							// The "c" field of the report's "M" object holds the name that the
							// device accepted.
							String name = jsonObject.getJSONObject("M")
									.getString("c");
							// Type 32 devices update the name by MAC and master uid only. Every
							// other type also passes the sub number, family uid and point.
							if (deviceType==32) {
								hostSubDevInfoDao.upDeviceName(name,
										DeviceAddr, Uid);
							}else{
								hostSubDevInfoDao.upDeviceNameAndPoint(name,
										DeviceAddr, Uid, subNo, familyUid, point);
							}

							Intent intent = new Intent();
							intent.putExtra("deviceName", name);
							setResult(RESULT_CODE, intent);
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
	};
}
