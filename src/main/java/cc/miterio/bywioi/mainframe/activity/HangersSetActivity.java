/*
 * Settings screen for one sub-device under a host: it shows the device's name, room and favourite
 * state, and lets the user rename it, move it to a room, toggle favourite, start a search, open
 * info or message pages, or delete it. Each device command is built as JSON by JsonTool, wrapped
 * by CmdManager.deviceProperty and sent through DevicePropertyAction with a timestamp as message
 * id. Command replies arrive in devicePropertyP4 and pushes in onAutoDeviceProperty; both post
 * numbered Messages to handler, which updates the UI. The deleteDev field records which p4 command
 * is pending, so a reply can be matched to it.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.activity.MainActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.DevicePropertyAction.onDeviceProperty;
import cc.miterio.wioi.sdk.ICmdListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HangersSetActivity extends BaseFragmentActivity implements
		OnClickListener, ICmdListener.DPautoListener, onDeviceProperty {

	private HostSubDevInfo hostSubDevInfo;
	private TextView title_content;
	private TextView settings_lock_name;
	private TextView tv_delete_lock;
	private ImageView title_back;
	private Context context;
	private ImageView addCollect;
	private ImageView title_more;
	/**
	 * Read from the intent: 0 hides the title_more button, and any other value shows it as a
	 * history button that opens MainFrameMessageActivity.
	 */
	private int flag = 0;
	private RelativeLayout lock_room_layout;
	private TextView lock_room;
	private String familyUid;
	private Dialog progDialog;
	/** 主机设备uid */
	private String Uid;
	/** 子设备mac地址 */
	private String DeviceAddr;
	/** 子设备编号 */
	private int DeviceId;
	/**
	 * Pending p4 command: 1 after a delete is sent, 2 after a search is sent, 0 when none is
	 * pending. devicePropertyP4 uses it to tell replies apart.
	 */
	private int deleteDev;
	private Map<String, Object> map = new HashMap<String, Object>();
	private DevicePropertyAction devicePropertyAction;
	/**
	 * Favourite state as last confirmed by a push (handler message 4), not by the tap itself. The
	 * addCollect click sends the inverse of this value.
	 */
	private boolean isFavor;
	private PopupWindow popupWindowt;
	private RoomInfoDao infoDao;
	private String[] rooms;
	private RelativeLayout layout_message_set, lock_search_layout,
			layout_device_info;
	private HostSubDevInfoDao hostSubDevInfoDao;
	private View sound_volume_bottom_line;

	/**
	 * REQ_CODE is the request code for the rename screen; onActivityResult acts only when that
	 * screen returns RESULT_CODE.
	 */
	public static final int REQ_CODE = 0x0090;
	public static final int RESULT_CODE = 0x0093;
	// 用于区别界面是空调的还是电子锁的
	private int type = 0;
	/**
	 * When false, the delete button is hidden (GONE).
	 */
	private boolean isShow = true;

	@Override
	protected int getContentViewID() {
		return R.layout.activity_hangers_settings;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		// The intent must carry a non-null hostSubDevInfo, because the next lines dereference it
		// straight away.
		hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra(
				"hostSubDevInfo");
		flag = getIntent().getIntExtra("flag", 0);
		type = getIntent().getIntExtra("type", 0);
		isShow = getIntent().getBooleanExtra("show", true);
		// These four keys are kept separately so onResume can reload the record from the database
		// and later commands can address the device.
		familyUid = hostSubDevInfo.getFamilyUid();
		Uid = hostSubDevInfo.getMasterDevUid();
		DeviceAddr = hostSubDevInfo.getMacAddr();
		DeviceId = hostSubDevInfo.getSubDevNo();
		rooms = getResources().getStringArray(R.array.roomname_control);
		infoDao = new RoomInfoDao(context);
		// Registered here and removed in onDestroy, so pushes reach onAutoDeviceProperty only
		// while the activity exists.
		CmdListenerManage.getInstance().addDpautoListener(this);
		devicePropertyAction = new DevicePropertyAction(context);
		hostSubDevInfoDao = new HostSubDevInfoDao(context);
		// Routes command replies from devicePropertyAction to this activity's devicePropertyP4,
		// devicePropertySet and devicePropertyGet.
		devicePropertyAction.setDeviceProperty(this);
		progDialog = MyDialog.getMyDialog(context);
		initLayout();
		// initLayout must run first, because layout_message_set and sound_volume_bottom_line are
		// assigned there; type 1 hides that row and its divider.
		if (type == 1) {
			layout_message_set.setVisibility(View.GONE);
			sound_volume_bottom_line.setVisibility(View.GONE);
		} else {
			layout_message_set.setVisibility(View.VISIBLE);
			sound_volume_bottom_line.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, so a room chosen in DeviceChooseRoomActivity shows on return.
		// Later intents then carry this fresh copy. The result is dereferenced without a null
		// check.
		hostSubDevInfo = this.hostSubDevInfoDao.selDevice(DeviceId, DeviceAddr,
				Uid, familyUid);
		if (TextUtils.isEmpty(hostSubDevInfo.getRoomUid())) {
			// Entry 19 of the room name array is the fallback text, used when the device has no
			// room uid or the room lookup returns null.
			lock_room.setText(rooms[19]);
		} else {
			RoomInfo roomInfo = this.infoDao.selRoomsByRoomUidAndFamily(
					hostSubDevInfo.getRoomUid(), MicroSmartApplication
							.getInstance().getU_id(), familyUid);
			if (roomInfo != null) {
				lock_room.setText(roomInfo.getRoomName());
			} else {
				lock_room.setText(rooms[19]);
			}
		}
	}

	private void initLayout() {
		title_more = (ImageView) findViewById(R.id.title_more);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		if (flag == 0) {
			title_more.setVisibility(View.INVISIBLE);
		} else {
			title_more.setImageResource(R.drawable.history_note);
			title_more.setVisibility(View.VISIBLE);
			title_more.setOnClickListener(this);
		}
		settings_lock_name = (TextView) findViewById(R.id.settings_lock_name);
		settings_lock_name.setOnClickListener(this);
		// A null or whitespace-only stored name falls back to DeviceTool.getName for the device
		// type. The title then copies whatever text was chosen.
		if (hostSubDevInfo.getDeviceName() != null) {
			if (TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
				settings_lock_name.setText(DeviceTool.getName(hostSubDevInfo
						.getDeviceType()));
			} else {
				settings_lock_name.setText(hostSubDevInfo.getDeviceName());
			}
		} else {
			settings_lock_name.setText(DeviceTool.getName(hostSubDevInfo
					.getDeviceType()));
		}
		title_content.setText(settings_lock_name.getText().toString().trim());
		lock_room_layout = (RelativeLayout) findViewById(R.id.lock_room_layout);
		lock_room_layout.setOnClickListener(this);
		lock_room = (TextView) findViewById(R.id.lock_room);
		lock_room.setOnClickListener(this);
		tv_delete_lock = (TextView) findViewById(R.id.tv_delete_lock);
		tv_delete_lock.setOnClickListener(this);
		if (isShow) {
			tv_delete_lock.setVisibility(View.VISIBLE);
		} else {
			tv_delete_lock.setVisibility(View.GONE);
		}
		lock_search_layout = (RelativeLayout) findViewById(R.id.lock_search_layout);
		lock_search_layout.setOnClickListener(this);
		addCollect = (ImageView) findViewById(R.id.addCollect);
		addCollect.setOnClickListener(this);
		// Only a value of 1 counts as favourite; any other value shows the empty icon and sets
		// isFavor false.
		int favor = hostSubDevInfo.getIsFavor();
		if (favor == 1) {
			addCollect.setImageResource(R.drawable.addcollected);
			isFavor = true;
		} else {
			addCollect.setImageResource(R.drawable.addcollect);
			isFavor = false;
		}
		layout_message_set = (RelativeLayout) findViewById(R.id.layout_message_set);
		layout_message_set.setOnClickListener(this);
		layout_device_info = (RelativeLayout) findViewById(R.id.layout_device_info);
		layout_device_info.setOnClickListener(this);
		sound_volume_bottom_line = findViewById(R.id.sound_volume_bottom_line);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_message_set:
			Intent intent5 = new Intent(this, MessageSetActivity.class);
			intent5.putExtra("hostSubDevInfo", hostSubDevInfo);
			intent5.putExtra("flag", 2);
			startActivity(intent5);
			break;
		case R.id.settings_lock_name:
			Intent intent = new Intent(this, ControlEditNameActivity.class);
			intent.putExtra("name", settings_lock_name.getText().toString());
			intent.putExtra("hostSubDevInfo", hostSubDevInfo);
			// Started for a result so the edited name comes back through onActivityResult and
			// updates both the title and the name row.
			startActivityForResult(intent, REQ_CODE);
			break;
		case R.id.lock_room_layout:
		case R.id.lock_room:
			Intent intent2 = new Intent(context, DeviceChooseRoomActivity.class);
			intent2.putExtra("hostSubDevInfo", hostSubDevInfo);
			intent2.putExtra("activity", "LockSetActivity");
			startActivity(intent2);
			break;
		case R.id.lock_search_layout:
			try {
				// Each command uses the current timestamp as its message id, which is passed to
				// both the JSON builder and deviceProperty.
				String meesageid = DateUtil.getTimeStamp();
				// Search is sent as p4 with action 2 and value "10". deleteDev becomes 2 only if
				// the JSON was built, so a Status 0 reply leads to handler message 8.
				String p4 = JsonTool.getP4Json(DeviceAddr, DeviceId, 2, "10",
						meesageid, map);
				if (p4 != null) {
					String ss = CmdManager.deviceProperty("p4", p4);
					devicePropertyAction
							.deviceProperty(Uid, "p4", meesageid, ss);
					deleteDev = 2;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.addCollect:
			try {
				// Sends the inverse of the confirmed state, e.g. isFavor true sends "0". The icon
				// does not change here; it waits for the push handled as message 4, which also
				// dismisses the progress dialog.
				int favor;
				if (isFavor) {
					favor = 0;
				} else {
					favor = 1;
				}
				String meesageid = DateUtil.getTimeStamp();
				String p1 = JsonTool.getP1Json(DeviceAddr, DeviceId, 4, favor
						+ "", meesageid, map);
				if (p1 != null) {
					String ss = CmdManager.deviceProperty("p1", p1);
					devicePropertyAction
							.deviceProperty(Uid, "p1", meesageid, ss);
				}
				// Shown even when p1 is null. In that case only a later message 1 or a push would
				// dismiss it.
				MyDialog.show(context, progDialog);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.layout_device_info:
			Intent intent4 = new Intent(this, DeviceInfoActivity.class);
			intent4.putExtra("hostSubDevInfo", hostSubDevInfo);
			startActivity(intent4);
			break;
		case R.id.tv_delete_lock:
			if (DeviceTool.getIsAdmin(context, familyUid)) {
				ToastUtil.showToast(context, R.string.noAdmin);
				break;
			}
			String alert;
			if (type == 1) {
				alert = context.getString(R.string.air_del_alert);
			} else {
				alert = context.getString(R.string.lock_del_alert);
			}
			// The popup is kept in popupWindowt so onBackPressed can close it instead of leaving
			// the screen.
			popupWindowt = PromptPopUtil.getInstance().showDelTipWindowL(
					context, context.getString(R.string.delete), alert,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							PromptPopUtil.getInstance().dismissPop();
							// 删除设备
							try {
								String meesageid = DateUtil.getTimeStamp();
								// Delete is sent as p4 with action 3 and an empty value. deleteDev
								// 1 makes a Status 0 reply remove the local record.
								String p4 = JsonTool.getP4Json(DeviceAddr,
										DeviceId, 3, "", meesageid, map);
								if (p4 != null) {
									String ss = CmdManager.deviceProperty("p4",
											p4);
									devicePropertyAction.deviceProperty(Uid,
											"p4", meesageid, ss);
									deleteDev = 1;
								}
								MyDialog.show(context, progDialog);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			break;
		case R.id.title_back:
			finish();
			break;
		case R.id.title_more:
			Intent intent3 = new Intent(context, MainFrameMessageActivity.class);
			intent3.putExtra("hostSubDevInfo", hostSubDevInfo);
			intent3.putExtra("flag", 2);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so a RESULT_CODE return must include data carrying the
		// deviceName extra.
		if (resultCode == RESULT_CODE) {
			String name = data.getStringExtra("deviceName");
			title_content.setText(name);
			settings_lock_name.setText(name);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		CmdListenerManage.getInstance().removeDpautoListener(this);
		if (this.devicePropertyAction != null) {
			devicePropertyAction.mFinish();
		}
		// Pending messages are cleared and handler is set to null; handleMessage checks for null
		// so a message already being delivered does nothing.
		if (this.handler != null) {
			this.handler.removeCallbacksAndMessages(null);
			this.handler = null;
		}
	}

	/**
	 * Message codes: 1 timeout toast and dismissed dialog, 3 failure toast, 4 favourite push, 5
	 * success toast, 7 delete finished, 8 search acknowledged.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (handler == null) {
				return;
			}
			if (msg.what == 1) {
				MyDialog.dismiss(progDialog);
				ToastUtil.showToast(context, R.string.oper_timeout);
			} else if (msg.what == 3) {
				ToastUtil.showToast(context, R.string.fail);
			} else if (msg.what == 4) {// 更改收藏状态（推送到达）
				JSONObject jsonObject = (JSONObject) msg.obj;
				try {
					// Only pushes with an "N" object change the favourite. Its "c" value 0 means
					// not favourite, any other value means favourite, and the DAO and isFavor are
					// updated to match.
					if (jsonObject.has("N")) {
						MyDialog.dismiss(progDialog);
						int favor = jsonObject.getJSONObject("N").getInt("c");
						if (favor == 0) {
							addCollect.setImageResource(R.drawable.addcollect);
							hostSubDevInfoDao
									.upDeviceIsfavorByDevPointAndFamily(0,
											DeviceAddr, Uid, familyUid);
							isFavor = false;
						} else {
							addCollect.setImageResource(R.drawable.addcollected);
							hostSubDevInfoDao
									.upDeviceIsfavorByDevPointAndFamily(1,
											DeviceAddr, Uid, familyUid);
							isFavor = true;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 5) {
				ToastUtil.showToast(context, R.string.successful);
			} else if (msg.what == 7) {
				// 删除设备
				ToastUtil.showToast(context, R.string.successful);
				// After deletion this device's screens cannot be used, so the app goes back to
				// MainActivity and this activity finishes.
				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);
				finish();
			} else if (msg.what == 8) {
				// The pending search is cleared before the popup shows. Confirming sends action 2
				// with "50" and sets deleteDev 2 again, so each later success reopens this popup.
				deleteDev = 0;
				PromptPopUtil.getInstance().showSearchDevicePop(context, new OnClickListener() {
					@Override
					public void onClick(View v) {
						PromptPopUtil.getInstance().dismissPop();
						try {
							String meesageid = DateUtil.getTimeStamp();
							String p4 = JsonTool.getP4Json(DeviceAddr, DeviceId, 2, "50", meesageid, map);
							if (p4 != null) {
								String ss = CmdManager.deviceProperty("p4", p4);
								devicePropertyAction.deviceProperty(Uid, "p4", meesageid, ss);
								deleteDev = 2;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	};

	@Override
	public void onAutoDeviceProperty(String uids, JSONObject p1) {
		if (p1 != null) {
			// uids must be non-null here, because equals is called on it.
			if (uids.equals(Uid)) {
				if (p1.has("J") || p1.has("N")) {
					try {
						// "J" is checked before "N". If the "a" address does not match, the push
						// is dropped. If parsing throws, the exception is only printed and the
						// push is still forwarded.
						if (p1.has("J")) {
							if (!p1.getJSONObject("J").getString("a")
									.equals(DeviceAddr)) {
								return;
							}
						} else if (p1.has("N")) {
							if (!p1.getJSONObject("N").getString("a")
									.equals(DeviceAddr)) {
								return;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// J-only pushes reach the handler too, but message 4 acts only when "N" is
					// present.
					Message message = new Message();
					message.what = 4;
					message.obj = p1;
					handler.sendMessage(message);
				}
			}
		}
	}

	@Override
	public void devicePropertySet(int tag, String uids, JSONObject p3) {

	}
	
	@Override
	public void devicePropertyP4(int tag, String uids, JSONObject p4) {
		// A null reply, or one from a different host uid, falls to the else branch and shows the
		// timeout toast.
		if (p4 != null && uids.equals(Uid)) {
			if (p4.has("Status")) {
				try {
					// Status 0 with deleteDev 1 deletes the local record and posts 7. Status 0
					// with deleteDev 2 posts 8, and the handler resets deleteDev. A non-zero
					// Status with deleteDev 1 posts 3. Any other combination is ignored.
					int Status = p4.getInt("Status");
					if (Status == 0 && deleteDev == 1) {
						MyDialog.dismiss(progDialog);
						deleteDev = 0;
						hostSubDevInfoDao.delLock(DeviceAddr, Uid,
								familyUid);
						Message message = new Message();
						message.what = 7;
						handler.sendMessage(message);
					} else if (Status == 0 && deleteDev == 2) {
						Message message = new Message();
						message.what = 8;
						handler.sendMessage(message);
					} else if (Status != 0 && deleteDev == 1) {
						MyDialog.dismiss(progDialog);
						deleteDev = 0;
						handler.sendEmptyMessage(3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	@Override
	public void devicePropertyGet(int tag, String uids, JSONObject p2) {

	}

	@Override
	public void onBackPressed() {
		// Back first closes an open delete popup and only leaves the screen when no popup is
		// showing.
		if (popupWindowt != null && popupWindowt.isShowing()) {
			popupWindowt.dismiss();
		} else {
			super.onBackPressed();
		}
	}
}
