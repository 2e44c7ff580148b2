/*
 * Shows one of three single-choice lists for a lock (sound prompt, language or door-open mode),
 * picked by the "type" intent extra. Each list marks the current choice decoded from a bit-packed
 * state integer kept through LockSettingDao. Tapping an unselected row sends a "p4" command
 * through DevicePropertyAction, then shows a progress dialog and arms an 8-second timeout. The
 * lock's reply arrives in onAutoDeviceProperty, which parses the hex payload, saves the new state
 * and posts a message to the Handler. The Handler then reloads the list, closes the screen or
 * shows a toast.
 */
package cc.miterio.bywioi.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.mainframe.dao.LockSettingDao;
import cc.miterio.bywioi.mainframe.model.LockSetting;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 锁设置---声音提示，开门模式设置
 */
@ContentView(R.layout.activity_repetition_time)
public class LockSettingModeActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		ICmdListener.DPautoListener, DevicePropertyAction.onDeviceProperty {
	@ViewInject(R.id.list)
	private ListView listView;
	/**
	 * The adapters keep these same list instances, so setState clears and refills them rather than
	 * replacing them.
	 */
	private List<Model> voiceModels = new ArrayList<Model>();
	private List<Model> languageModels = new ArrayList<Model>();
	private List<Model> openModels = new ArrayList<Model>();
	/**
	 * Only the adapter matching type is created in initData; the other two stay null, and
	 * refreshAdapter picks one by the same type test.
	 */
	private CommonAdapter<Model> voiceAdapter;
	private CommonAdapter<Model> languageAdapter;
	private CommonAdapter<Model> openAdapter;
	// 0声音提示，1语言设置，其他开门模式
	private int type;
	private Context context;
	/**
	 * Each resource entry is "name,value"; setState splits it on the comma into a row label and an
	 * integer value.
	 */
	private String[] voices, languages, opens;
	/**
	 * Mode fields are row indexes, compared against the loop index in setState to choose the
	 * selected row.
	 */
	private int voiceMode, languageMode;
	private int openMode;
	/**
	 * Packed state: bit 0 is open mode, bit 1 is voice, bits 2-3 are language. For example, 13
	 * (binary 1101) gives open 1, voice 0, language 3.
	 */
	private int state;
	private Dialog progDialog;
	/**
	 * Request parameters, cleared and rebuilt on every tap.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private DevicePropertyAction devicePropertyAction;
	private String DeviceAddr;
	private int DeviceId;
	private String Uid;
	/**
	 * Set once a request has been issued; COMPLETE, OVERTIME and FAIL do nothing unless it is
	 * true.
	 */
	private boolean isReq = false;
	/**
	 * Command code sent on each tap; replies whose first byte is 196 are routed to analyPayload.
	 */
	private int action;
	private LockSettingDao lockSettingDao;
	/**
	 * Record number read from the stored setting and passed back to the DAO when the state is
	 * updated.
	 */
	private int lockSetNo;

	private static final int COMPLETE = 0;
	private static final int OVERTIME = 1;
	private static final int REFRESH = 2;
	private static final int FAIL = 3;

	/**
	 * Created on the main thread, so DAO reloads, adapter updates, dialogs and toasts triggered by
	 * device callbacks all run on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case COMPLETE:
				if (isReq) {
					MyDialog.dismiss(progDialog);
					refreshAdapter();
					finish();
				}
				break;
			case OVERTIME:
				// Clears the delayed timeout as well, so an immediate OVERTIME posted by a
				// callback is not followed by a second toast after 8 seconds.
				handler.removeMessages(OVERTIME);
				if (isReq) {
					MyDialog.dismiss(progDialog);
					ToastUtil.showToast(context,
							getString(R.string.oper_timeout));
				}
				break;
			case REFRESH:
				refreshAdapter();
				break;
			case FAIL:
				if (isReq) {
					MyDialog.dismiss(progDialog);
					// The result code comes from analyPayload. The last check lowercases it, so
					// both "A0" and "a0" match.
					String result = (String) msg.obj;
					if (TextUtils.equals(result, "91")) {
						ToastUtil.showToast(context,
								getString(R.string.fail_alert_1));
					} else if (TextUtils.equals(result, "94")) {
						ToastUtil.showToast(context,
								getString(R.string.fail_alert_2));
					} else if (TextUtils.equals(result.toLowerCase(), "a0")) {
						ToastUtil.showToast(context,
								getString(R.string.fail_alert_3));
					} else {
						ToastUtil.showToast(context,
								getString(R.string.fail));
					}
				}
				break;
			}
		};
	};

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
		return type == 0 ? getString(R.string.voice_alert)
				: type == 1 ? getString(R.string.language_set)
						: getString(R.string.open_model);
	}

	/**
	 * The intent extras must be read before getFromData, because the DAO lookup uses DeviceId and
	 * Uid. A missing "type" extra falls back to the sound list.
	 */
	public void initView() {
		context = this;
		progDialog = MyDialog.getMyDialog(context);
		lockSettingDao = new LockSettingDao(context);
		type = getIntent().getIntExtra("type", 0);
		devicePropertyAction = new DevicePropertyAction(context);
		devicePropertyAction.setDeviceProperty(this);
		DeviceAddr = getIntent().getStringExtra("DeviceAddr");
		DeviceId = getIntent().getIntExtra("DeviceId", 0);
		Uid = getIntent().getStringExtra("Uid");
		getFromData();
	}

	protected void onResume() {
		super.onResume();
		CmdListenerManage.getInstance().addDpautoListener(this);
	};

	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		CmdListenerManage.getInstance().removeDpautoListener(this);
		// Drops a pending timeout so it cannot fire after the activity is gone.
		handler.removeMessages(OVERTIME);
		if (devicePropertyAction != null) {
			devicePropertyAction.mFinish();
		}
	}

	@Override
	protected void initData() {
		voices = getResources().getStringArray(R.array.voice);
		languages = getResources().getStringArray(R.array.language);
		opens = getResources().getStringArray(R.array.open_mode);
		// setState needs the arrays loaded just above and the mode fields already filled by
		// getFromData.
		setState();
		if (type == 0) {
			voiceAdapter = new CommonAdapter<LockSettingModeActivity.Model>(
					LockSettingModeActivity.this, voiceModels,
					R.layout.item_list_time) {
				@Override
				protected void convert(ViewHolder viewHolder, Model item,
						int position) {
					// Reads the row from the backing list by position, which is the same element
					// as item.
					Model timeModel = voiceModels.get(position);
					viewHolder.setText(R.id.tv_name, timeModel.getName());
					ImageView img = (ImageView) viewHolder
							.getView(R.id.img_select);
					if (timeModel.isSelect) {
						img.setVisibility(View.VISIBLE);
					} else {
						img.setVisibility(View.GONE);
					}
				};
			};
			listView.setAdapter(voiceAdapter);
		} else if (type == 1) {
			languageAdapter = new CommonAdapter<LockSettingModeActivity.Model>(
					LockSettingModeActivity.this, languageModels,
					R.layout.item_list_time) {
				@Override
				protected void convert(ViewHolder viewHolder, Model item,
						int position) {
					Model timeModel = languageModels.get(position);
					viewHolder.setText(R.id.tv_name, timeModel.getName());
					ImageView img = (ImageView) viewHolder
							.getView(R.id.img_select);
					if (timeModel.isSelect) {
						img.setVisibility(View.VISIBLE);
					} else {
						img.setVisibility(View.GONE);
					}
				};
			};
			listView.setAdapter(languageAdapter);
		} else {
			openAdapter = new CommonAdapter<LockSettingModeActivity.Model>(
					LockSettingModeActivity.this, openModels,
					R.layout.item_list_time) {
				@Override
				protected void convert(ViewHolder viewHolder, Model item,
						int position) {
					Model timeModel = openModels.get(position);
					viewHolder.setText(R.id.tv_name, timeModel.getName());
					ImageView img = (ImageView) viewHolder
							.getView(R.id.img_select);
					if (timeModel.isSelect) {
						img.setVisibility(View.VISIBLE);
					} else {
						img.setVisibility(View.GONE);
					}
				};
			};
			listView.setAdapter(openAdapter);
		}
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping the row that is already selected sends nothing.
		if (type == 0) {
			Model model = voiceModels.get(position);
			if (model.isSelect) {
				return;
			}
		} else if (type == 1) {
			Model model = languageModels.get(position);
			if (model.isSelect) {
				return;
			}
		} else {
			Model model = openModels.get(position);
			if (model.isSelect) {
				return;
			}
		}
		// Only the chosen setting gets a real value; the other two keys are sent as "255". The
		// value comes from the resource entry's second field, mapped through getValue.
		map.clear();
		action = 196;
		voiceMode = 255;
		languageMode = 255;
		if (type == 0) {
			Model model = voiceModels.get(position);
			map.put("open", "255");
			map.put("voice", "" + getValue(model.getValue()));
			map.put("language", "255");
		} else if (type == 1) {
			Model model = languageModels.get(position);
			map.put("open", "255");
			map.put("voice", "255");
			map.put("language", "" + getValue(model.getValue()));
		} else {
			Model model = openModels.get(position);
			map.put("open", "" + getValue(model.getValue()));
			map.put("voice", "255");
			map.put("language", "255");
		}
		try {
			String timeStmap = DateUtil.getTimeStamp();
			String p4 = JsonTool.getP4Json(DeviceAddr, DeviceId, 4,
					CmdManager.getDoorControl(action, map), timeStmap, map);
			// If no JSON is built, nothing is sent and no timeout is scheduled.
			if (p4 != null) {
				String ss = CmdManager.deviceProperty("p4", p4);
				devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
				handler.sendEmptyMessageDelayed(OVERTIME, 8000);
			}
			isReq = true;
			MyDialog.show(context, progDialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 0和1原样发送，其他值按255处理
	private int getValue(int num) {
		// For example, a resource value of 2 falls through the switch and is sent as 255.
		int p = 255;
		switch (num) {
		case 0:
			p = 0;
			break;
		case 1:
			p = 1;
			break;
		}
		return p;
	}

	/**
	 * One list row: label, selection flag and the raw value parsed from the resource entry.
	 */
	private class Model {
		private String name;
		private boolean isSelect;
		private int value;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isSelect() {
			return isSelect;
		}

		public void setSelect(boolean isSelect) {
			this.isSelect = isSelect;
		}

		public int getValue() {
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}
	}

	@Override
	public void devicePropertySet(int event, String uid, JSONObject result) {

	}

	@Override
	public void devicePropertyP4(int resultCode, String uid,
			JSONObject resultObj) {
		// A null result is treated as a timeout. Any other result is ignored, and the outcome
		// waits for the pushed reply.
		if (resultObj == null) {
			Message message = new Message();
			message.what = OVERTIME;
			handler.sendMessage(message);
		}

	}

	@Override
	public void devicePropertyGet(int event, String uid, JSONObject result) {

	}

	@Override
	public void onAutoDeviceProperty(String uid, JSONObject jsonObject) {
		// Pushes for other devices are ignored. A null push for this device is reported as a
		// timeout.
		if (jsonObject != null && uid.equals(Uid)) {
			if (jsonObject.has("W")) {
				try {
					JSONObject json = jsonObject.getJSONObject("W");
					String payLoad = json.getString("c");
					// The first two hex characters give the command; for example, a payload
					// starting "c4" yields 196.
					int cmd = Integer.parseInt(payLoad.substring(0, 2), 16);
					if (cmd == 196) {
						try {
							analyPayload(payLoad);
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (cmd == 180) {
						// For command 180, characters 2-4 are read as the new state in hex and
						// saved without a result check. The list then refreshes in place instead
						// of finishing.
						int statue = Integer.parseInt(payLoad.substring(2, 4), 16);
						try {
							lockSettingDao.upLockSetVersion(statue, lockSetNo,
									Uid);
							Message msg = new Message();
							msg.what = REFRESH;
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else {
			if (uid.equals(Uid)) {
				Message message = new Message();
				message.what = OVERTIME;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Worked example: for payload "c480000d", the result is "80" and characters 6-8 give state 13.
	 */
	private void analyPayload(String payLoad) {
		// Characters 2-4 hold the result code and characters 6-8 the new state value. The state is
		// parsed as hex, so a state of "13" is stored as 19.
		String result = payLoad.substring(2, 4);
		int statue = Integer.parseInt(payLoad.substring(6, 8), 16);
		// The timeout is cancelled before the result is checked, so both success and failure stop
		// it.
		handler.removeMessages(OVERTIME);
		// Only "80" counts as success. The saved state is then reloaded by COMPLETE before the
		// screen closes.
		if (TextUtils.equals(result, "80")) {
			try {
				lockSettingDao.upLockSetVersion(statue, lockSetNo, Uid);
				Message msg = new Message();
				msg.what = COMPLETE;
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Message msg = new Message();
			msg.what = FAIL;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Re-reads the DAO, rebuilds all three lists and notifies only the adapter created for the
	 * current type.
	 */
	private void refreshAdapter() {
		getFromData();
		setState();
		if (type == 0) {
			voiceAdapter.notifyDataSetChanged();
		} else if (type == 1) {
			languageAdapter.notifyDataSetChanged();
		} else {
			openAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * If no setting is stored, or its state string is empty, state becomes 0 and every list
	 * selects its first row. lockSetNo keeps its previous value when no setting exists. A
	 * non-numeric state string makes Integer.valueOf throw.
	 */
	private void getFromData() {
		LockSetting lockSetting = lockSettingDao.getLockSettings(DeviceId, Uid);
		// 获取锁设置状态
		if (lockSetting != null) {
			String stateVersion = lockSetting.getLockSetVersion();
			if (TextUtils.isEmpty(stateVersion)) {
				state = 0;
			} else {
				state = Integer.valueOf(lockSetting.getLockSetVersion());
			}
		} else {
			state = 0;
		}
		if (lockSetting != null) {
			lockSetNo = lockSetting.getLockSetNo();
		}
		// 获取声音提供状态
		voiceMode = (state >> 1) & 0x01;
		// 获取语言设置
		languageMode = (state >> 2) & 0x03;
		// 获取开门模式
		openMode = state & 0x01;
	}

	/**
	 * Selection follows the row index, not the row's value. For example, languageMode 2 selects
	 * the third language row. A mode past the end of its list leaves no row selected.
	 */
	private void setState() {
		voiceModels.clear();
		openModels.clear();
		languageModels.clear();
		for (int i = 0; i < voices.length; i++) {
			Model model = new Model();
			model.setName(voices[i].split(",")[0]);
			model.setValue(Integer.valueOf(voices[i].split(",")[1]));
			if (voiceMode == i) {
				model.setSelect(true);
			} else {
				model.setSelect(false);
			}
			voiceModels.add(model);
		}
		for (int i = 0; i < languages.length; i++) {
			Model model = new Model();
			model.setName(languages[i].split(",")[0]);
			model.setValue(Integer.valueOf(languages[i].split(",")[1]));
			if (languageMode == i) {
				model.setSelect(true);
			} else {
				model.setSelect(false);
			}
			languageModels.add(model);
		}
		for (int i = 0; i < opens.length; i++) {
			Model model = new Model();
			model.setName(opens[i].split(",")[0]);
			model.setValue(Integer.valueOf(opens[i].split(",")[1]));
			if (openMode == i) {
				model.setSelect(true);
			} else {
				model.setSelect(false);
			}
			openModels.add(model);
		}
	}
}
