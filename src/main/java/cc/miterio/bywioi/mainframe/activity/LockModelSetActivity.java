/*
 * Lets the user pick a lock's open mode (single or double) and close mode (home, office or open),
 * and sends each choice to the gateway. onResume asks MainFrameTablesRead to sync a settings
 * table; readTables then loads the LockSetting, which enables and checks the radio buttons. A tap
 * sends a door-control command through DevicePropertyAction and arms an 8 s timeout. The gateway's
 * auto-report arrives in onAutoDeviceProperty, goes through the Handler and is decoded in
 * analyPayload, which confirms or restores the choice. operType, openModel and closeModel are the
 * shared state that links the tap, the reply and the restore.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.custom.MyDialog;
import cc.miterio.bywioi.ir.util.PhoneTool;
import cc.miterio.bywioi.mainframe.dao.LockSettingDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.LockSetting;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTablesRead;
import cc.miterio.wioi.sdk.bo.ReadTableParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LockModelSetActivity extends BaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, MainFrameTablesRead.onMFrameTablesRead, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener {

	private Context context;
	private int phonewidth;
	private int phoneheight;
	private ImageView title_more;
	private ImageView title_back;
	private TextView title_content;
	private RadioButton single_model_rb;
	private RadioButton double_model_rb;
	private RadioButton home_model_rb;
	private RadioButton office_model_rb;
	private RadioButton open_model_rb;
	private RadioGroup openmodelgroup;
	private RadioGroup closemodelgroup;
	private DevicePropertyAction devicePropertyAction;
	private HostSubDevInfo hostSubDevInfo;
	private String gatewayId;
	private String DeviceAddr;
	private int DeviceId;
	private MainFrameTablesRead mainFrameTablesRead;
	private List<ReadTableParam> needReadParmas = new ArrayList<ReadTableParam>();
	/**
	 * -1 means not yet known; initModel and showModel set 0 or 1 for the open mode and 0 to 2 for
	 * the close mode.
	 */
	private int openModel = -1;
	private int closeModel = -1;
	/**
	 * The button (1 to 5) tapped last; showModel uses it to decide which button to confirm or
	 * restore.
	 */
	private int operType;
	private int action;
	private ProgressBar open_progressbar;
	private ProgressBar close_progressbar;
	private Dialog progDialog;
	/**
	 * Negative, so it never clashes with the reply message code 0.
	 */
	private final int setModelTimeoutMsg = -2;
	private int setModelTime = 8000;
	private Map<String, Object> map = new HashMap<String, Object>();
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Once onDestroy nulls the field, any message still delivered is ignored.
			if (handler != null) {
				switch (msg.what) {
					case 0:
						JSONObject obj = (JSONObject) msg.obj;
						try {
							// The payload string sits under W.c; a missing key or a malformed
							// payload throws and is only logged.
							JSONObject w = obj.getJSONObject("W");
							String payLoad = w.getString("c");
							analyPayload(payLoad);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case setModelTimeoutMsg:
						// On timeout the buttons are re-enabled and the progress bars hidden;
						// passing -1 for both modes leaves every check as it was.
						initModel(-1, -1);
						break;
				}
			}
		};
	};
	private LockSettingDao lockSettingDao;
	private LockSetting lockSetting;

	@Override
	protected int getContentViewID() {
		return R.layout.lock_model_set;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		CmdListenerManage.getInstance().addDpautoListener(this);
		context = this;
		devicePropertyAction = new DevicePropertyAction(context);
		devicePropertyAction.setDeviceProperty(this);
		phonewidth = PhoneTool.getViewWandH(this)[0];
		phoneheight = PhoneTool.getViewWandH(this)[1];
		// The lock record passed in the intent is required; the gateway id, MAC address and
		// sub-device number all come from it.
		hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
		gatewayId = hostSubDevInfo.getMasterDevUid();
		DeviceAddr = hostSubDevInfo.getMacAddr();
		DeviceId = hostSubDevInfo.getSubDevNo();
		mainFrameTablesRead = new MainFrameTablesRead(context, gatewayId);
		mainFrameTablesRead.setReadTables(this);
		lockSettingDao = new LockSettingDao(context);
		initLayout();
	}

	private void initLayout() {
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.lock_model_show);
		// Drawable bounds scale with screen height against a 1920 px reference: 1920 px gives
		// 90x60, 1280 px gives 60x40.
		int atmospherecbw = phoneheight * 90 / 1920;
		int atmospherecbh = phoneheight * 60 / 1920;
		openmodelgroup = (RadioGroup) findViewById(R.id.openmodelgroup);
		closemodelgroup = (RadioGroup) findViewById(R.id.closemodelgroup);
		single_model_rb = (RadioButton) findViewById(R.id.single_model_rb);
		// The buttons stay disabled until the settings are read, so no command can be sent before
		// the current modes are known.
		single_model_rb.setEnabled(false);
		single_model_rb.setOnClickListener(this);
		double_model_rb = (RadioButton) findViewById(R.id.double_model_rb);
		double_model_rb.setEnabled(false);
		double_model_rb.setOnClickListener(this);
		home_model_rb = (RadioButton) findViewById(R.id.home_model_rb);
		home_model_rb.setEnabled(false);
		home_model_rb.setOnClickListener(this);
		office_model_rb = (RadioButton) findViewById(R.id.office_model_rb);
		office_model_rb.setEnabled(false);
		office_model_rb.setOnClickListener(this);
		open_model_rb = (RadioButton) findViewById(R.id.open_model_rb);
		open_model_rb.setEnabled(false);
		open_model_rb.setOnClickListener(this);
		openmodelgroup.setOnCheckedChangeListener(this);
		closemodelgroup.setOnCheckedChangeListener(this);
		Drawable rockrbdrawable = getResources().getDrawable(R.drawable.lockselect);
		rockrbdrawable.setBounds(0, 0, atmospherecbw, atmospherecbh);
		home_model_rb.setCompoundDrawables(rockrbdrawable, null, null, null);
		Drawable officedrawable = getResources().getDrawable(R.drawable.lockselect);
		officedrawable.setBounds(0, 0, atmospherecbw, atmospherecbh);
		office_model_rb.setCompoundDrawables(officedrawable, null, null, null);
		Drawable opendrawable = getResources().getDrawable(R.drawable.lockselect);
		opendrawable.setBounds(0, 0, atmospherecbw, atmospherecbh);
		open_model_rb.setCompoundDrawables(opendrawable, null, null, null);
		Drawable singledrawable = getResources().getDrawable(R.drawable.lockselect);
		singledrawable.setBounds(0, 0, atmospherecbw, atmospherecbh);
		single_model_rb.setCompoundDrawables(singledrawable, null, null, null);
		Drawable doubledrawable = getResources().getDrawable(R.drawable.lockselect);
		doubledrawable.setBounds(0, 0, atmospherecbw, atmospherecbh);
		double_model_rb.setCompoundDrawables(doubledrawable, null, null, null);
		open_progressbar = (ProgressBar) findViewById(R.id.open_progressbar);
		close_progressbar = (ProgressBar) findViewById(R.id.close_progressbar);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requests table 21 with page size 10 and query type 0; completion is reported to
		// readTables.
		ReadTableParam rp = new ReadTableParam();
		rp.setPageSize(10);
		rp.setTableNo(21);
		rp.setQueryType(0);
		needReadParmas.add(rp);
		mainFrameTablesRead.beginDeviceSync(needReadParmas);
	}

	private void init() {
		// With no stored setting, the buttons remain disabled.
		if (lockSetting != null) {
			initModel(lockSetting.getOpenLockMode(), lockSetting.getCloseLockMode());
		}
	}

	private void initModel(int lockType, int unLockType) {
		single_model_rb.setEnabled(true);
		double_model_rb.setEnabled(true);
		home_model_rb.setEnabled(true);
		open_model_rb.setEnabled(true);
		close_progressbar.setVisibility(View.INVISIBLE);
		open_progressbar.setVisibility(View.INVISIBLE);
		office_model_rb.setEnabled(true);
		// Codes outside 0–1 (open) or 0–2 (close) leave that group's check and model field
		// unchanged.
		if (lockType == 0) {
			single_model_rb.setChecked(true);
			openModel = 0;
		} else if (lockType == 1) {
			double_model_rb.setChecked(true);
			openModel = 1;
		}
		if (unLockType == 0) {
			home_model_rb.setChecked(true);
			closeModel = 0;
		} else if (unLockType == 1) {
			office_model_rb.setChecked(true);
			closeModel = 1;
		} else if (unLockType == 2) {
			open_model_rb.setChecked(true);
			closeModel = 2;
		}
	}

	private void showModel(int result) {
		// On success the tapped button is checked and its code stored; for example, operType 4
		// sets closeModel to 1.
		if (result == 0) { //设置成功
			if (operType == 1) {
				single_model_rb.setChecked(true);
				openModel = 0;
			}
			if (operType == 2) {
				double_model_rb.setChecked(true);
				openModel = 1;
			}
			if (operType == 3) {
				home_model_rb.setChecked(true);
				closeModel = 0;
			}
			if (operType == 4) {
				office_model_rb.setChecked(true);
				closeModel = 1;
			}
			if (operType == 5) {
				open_model_rb.setChecked(true);
				closeModel = 2;
			}
		}
		// On failure the group goes back to the last confirmed model, e.g. operType 4 failing
		// while closeModel is 0 re-checks home_model_rb. Results other than 0 and 1 change nothing
		// here, though analyPayload still shows the failure toast.
		if (result == 1) { //设置失败
			if (operType == 1 && openModel == 1) {
				double_model_rb.setChecked(true);
			}
			if (operType == 2 && openModel == 0) {
				single_model_rb.setChecked(true);
			}
			if (operType >= 3 && closeModel == 1) {
				office_model_rb.setChecked(true);
			}
			if (operType >= 3 && closeModel == 0) {
				home_model_rb.setChecked(true);
			}
			if (operType >= 3 && closeModel == 2) {
				open_model_rb.setChecked(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.single_model_rb:
				// operType must be set before setLockModel, which puts it into the command map.
				operType = 1;
				setLockModel(1);
				break;
			case R.id.double_model_rb:
				operType = 2;
				setLockModel(2);
				break;
			case R.id.home_model_rb:
				operType = 3;
				setLockModel(3);
				break;
			case R.id.office_model_rb:
				operType = 4;
				setLockModel(4);
				break;
			case R.id.open_model_rb:
				operType = 5;
				setLockModel(5);
				break;
			default:
				break;
		}
	}

	private void setLockModel(int type) {
		// Tapping the mode already in force sends nothing.
		if ((type == 1 && openModel == 0) || (type == 2 && openModel == 1) || (type == 3 && closeModel == 0) || (type == 4 && closeModel == 1) || (type == 5 && closeModel == 2)) {
		} else {
			map.clear();
			// Action 9 is the code that analyPayload later matches in the reply's first byte.
			action = 9;
			// The value is the button number 1 to 5 as a string, e.g. "4" for office.
			map.put("authenticationWay", +operType + "");
			try {
				// The same timestamp goes into the p4 JSON and the property call.
				String timeStmap = DateUtil.getTimeStamp();
				String p4 = JsonTool.getP4Json(DeviceAddr, DeviceId, 4, CmdManager.getDoorControl(action, map), timeStmap, map);
				if (p4 != null) {
					String ss = CmdManager.deviceProperty("p4", p4);
					devicePropertyAction.deviceProperty(gatewayId, "p4", timeStmap, ss);
					// Arms the 8000 ms timeout; a reply with code 9 in analyPayload cancels it.
					handler.sendEmptyMessageDelayed(setModelTimeoutMsg, setModelTime);
					MyDialog.show(context, progDialog);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Detaches from the listener registry, the property action and the table reader, and drops
		// pending messages including the timeout, all before calling super.
		AppManager.getAppManager().finishActivity(this);
		CmdListenerManage.getInstance().removeDpautoListener(this);
		if (devicePropertyAction != null) {
			devicePropertyAction.mFinish();
		}
		if (mainFrameTablesRead != null) {
			mainFrameTablesRead.setReadTables(null);
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	@Override
	public void readTables(int event, String gatewayId) {
		if (hostSubDevInfo != null) {
			// The gatewayId parameter here shadows the field; the DAO read happens in the callback
			// and the UI update is posted with runOnUiThread.
			lockSetting = lockSettingDao.getLockSettings(hostSubDevInfo.getSubDevNo(), gatewayId);
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				init();
			}
		});
	}

	@Override
	public void devicePropertySet(int event, String uid, JSONObject result) {

	}

	@Override
	public void devicePropertyP4(int event, String uid, JSONObject result) {

	}

	@Override
	public void devicePropertyGet(int event, String uid, JSONObject obj) {

	}

	@Override
	public void onAutoDeviceProperty(String uid, JSONObject obj) {
		// Only reports from this lock's gateway that contain a W object are forwarded; the
		// Handler, created on the main thread, handles them there.
		if (obj != null && uid.equals(gatewayId)) {
			if (obj.has("W")) {
				Message message = new Message();
				message.what = 0;
				message.obj = obj;
				handler.sendMessage(message);
			}
		}
	}

	private void analyPayload(String payLoad) {
		// The first two characters are read as a hex byte, and only code 9 is handled; for example
		// "0900" gives code 9 and result 0.
		if (Integer.parseInt(payLoad.substring(0, 2), 16) == 9) {
			handler.removeMessages(setModelTimeoutMsg);
			// Characters 2–3 are parsed in base 10, so "01" gives 1 (failure); a non-decimal
			// character throws NumberFormatException, which the Handler's catch logs after the
			// timeout was already removed.
			int result = Integer.valueOf(payLoad.substring(2, 4)) & 0xff; //[2]0：成功，其他：失败
			showModel(result);
			if (result != 0) {
				ToastUtil.showToast(context, R.string.oper_fail);
			}
		}
	}

}
