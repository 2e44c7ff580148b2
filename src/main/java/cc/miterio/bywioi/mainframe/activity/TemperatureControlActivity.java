/*
 * Shows one sub-device of a host device and drives its actions: renaming, changing room, toggling
 * favourite, locating, deleting, and opening message settings, device info or history. Device
 * commands are built as JSON by JsonTool, wrapped by CmdManager.deviceProperty and sent through
 * DevicePropertyAction. Replies come back through devicePropertySet and devicePropertyP4, and
 * pushed status arrives through onAutoDeviceProperty. These callbacks only post a what code to the
 * handler, which updates the views and the local HostSubDevInfoDao rows. The deleteDev field
 * records which p4 request is outstanding, so a successful P4 reply is routed either to finishing
 * the deletion or to showing the search popup.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.activity.MainActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.PromptPopUtil;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes clicks for this screen, reply callbacks from DevicePropertyAction (registered in
 * initView), and pushed device status through CmdListenerManage (added in onResume and removed in
 * onDestroy).
 */
public class TemperatureControlActivity extends BaseFragmentActivity implements View.OnClickListener,
		DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener {
	private Context context;
	private RoomInfo info;
	private RoomInfoDao infoDao;
	private LinearLayout seek;
	private TextView collectText;
	private ImageView addCollect;
	private TextView roomName;
	private LinearLayout editRoom;
	private LinearLayout messageSet;
	private LinearLayout delete;
	private LinearLayout editDevice;
	private TextView rename;
	private ImageView mDelete;
	private PopupWindow popupWindow;
	private int phoneheight, phonewidth;
	private boolean isShowMesg;
	private ImageView quiteImg;
	private Dialog progDialog;
	private RoomInfo room;
	private String newName;
	private String newRoomName;
	private String name;
	private String[] roomname;
	private String[] rooms;
	private boolean isFavor;
	private String familyUid;
	private LinearLayout deviceInfo;
	private PopupWindow popupWindowt;
	private DevicePropertyAction devicePropertyAction;
	private MainFrameTablesRead mainFrameTablesRead;
	private int deviceType;
	/**
	 * This map is passed empty to every JsonTool builder call in this class; no code here puts
	 * entries into it.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Holds every sub-device row sharing this device's MAC address, master uid and family. It is
	 * loaded once in initView, and the delete confirmation builds its warning text from it.
	 */
	private List<HostSubDevInfo> namesHostSubDevInfo;
	private HostSubDevInfoDao hostSubDevInfoDao;
	private int deleteDev;// 1删除设备 2查找设备

	/**
	 * Selects which room object the what==2 handler branch reads: 5 reads info and 6 reads room.
	 * It is reset to 0 after either branch.
	 */
	private int action = 0;
	private int roomtype = 0;
	private List<ReadTableParam> needReadParmas = new ArrayList<ReadTableParam>();
	private MyReceiver receiver;
	private int flag = 0;
	int mMaxLenth = 24;
	private int type;
	private HostDeviceStatusDao hostDeviceStatusDao;
	/**
	 * REQ_CODE is the request code for the name editor. RESULT_CODE is the only result code
	 * onActivityResult accepts as carrying a new name.
	 */
	public static final int REQ_CODE = 144;
	public static final int RESULT_CODE = 147;
	private ImageView mBack;
	private TextView mTitle;
	private int DeviceId;
	private String deviceAddr;
	private String Uid;
	private static final String getHomeRoomSave = Constant.NEWWEB + Constant.GETHOMEROOMSAVE;
	private static final String getDevicePushSet = Constant.NEWWEB + Constant.GETDEVICEPUSHSET;
	private static final String getDevicePushGet = Constant.NEWWEB + Constant.GETDEVICEPUSHGET;
	private String activity = null;

	/**
	 * The Handler is built during activity construction with no explicit looper, so it runs on the
	 * main thread, and all view and DAO work from device callbacks happens here. Codes: 1 timeout,
	 * 2 room applied, 3 failure, 4 pushed status, 7 deletion done, 8 search popup, 9 web push
	 * setting.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// onDestroy sets handler to null, so a message dispatched after that point is ignored.
			if (handler != null) {
				if (msg.what == 1) {
					MyDialog.dismiss(progDialog);
					ToastUtil.showToast(context, R.string.ApTimeOut);
				} else if (msg.what == 2) {
					if (action == 5) {
						roomName.setText(info.getRoomName());
						hostSubDevInfoDao.updRoomNoAndFamily(info.getRoomUid(), DeviceId, Uid, familyUid);
						ToastUtil.showToast(context, R.string.successful);
					} else if (action == 6) {
						roomName.setText(room.getRoomName());
						hostSubDevInfoDao.updRoomNoAndFamily(room.getRoomUid(), DeviceId, Uid, familyUid);
						ToastUtil.showToast(context, R.string.successful);
					}
					action = 0;
				} else if (msg.what == 3) {
					ToastUtil.showToast(context, R.string.fail);
				} else if (msg.what == 4) {// 接受消息
					JSONObject jsonObject = (JSONObject) msg.obj;
					try {
						// Only an "N" object is acted on. When its "c" is 0, the plain icon,
						// database value 0 and isFavor false are set; any other value sets the
						// filled icon, 1 and true. Keeping all three in step lets the next tap
						// send the opposite value.
						if (jsonObject.has("N")) {
							// The progress dialog opened by the favourite tap is closed here or by
							// the timeout branch; a successful p1 reply does not close it.
							MyDialog.dismiss(progDialog);
							int favor = jsonObject.getJSONObject("N").getInt("c");
							if (favor == 0) {
								addCollect.setImageResource(R.drawable.addcollect);
								hostSubDevInfoDao.upDeviceIsfavorAndFamily(0, deviceAddr, Uid, DeviceId, familyUid);
								isFavor = false;
							} else {
								addCollect.setImageResource(R.drawable.addcollected);
								hostSubDevInfoDao.upDeviceIsfavorAndFamily(1, deviceAddr, Uid, DeviceId, familyUid);
								isFavor = true;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (msg.what == 7) {
					ToastUtil.showToast(context, R.string.successful);
					// Once the rows are deleted, the screen returns to MainActivity and finishes
					// itself, because the device it showed no longer exists locally.
					Intent intent = new Intent(context, MainActivity.class);
					startActivity(intent);
					finish();
				} else if (msg.what == 8) {
					// deleteDev is cleared so no other P4 reply reopens the popup while it is
					// showing. Confirming sends a p4 with value "50" and sets deleteDev back to 2,
					// so each confirmed reply brings the popup up again.
					deleteDev = 0;
					// Any popup already open on the shared PromptPopUtil instance is closed before
					// the search popup is shown.
					if (PromptPopUtil.getInstance().isShowing()) {
						PromptPopUtil.getInstance().dismissPop();
					}
					PromptPopUtil.getInstance().showSearchDevicePop(context, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PromptPopUtil.getInstance().dismissPop();
							try {
								String timeStmap = DateUtil.getTimeStamp();
								String p4 = JsonTool.getP4Json(deviceAddr, DeviceId, 2, 50 + "", timeStmap,
										map);
								if (p4 != null) {
									String ss = CmdManager.deviceProperty("p4", p4);
									devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
									deleteDev = 2;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
				} else if (msg.what == 9) {
					// Resets type; only type 3 makes the web callback post code 9.
					type = 0;
					com.alibaba.fastjson.JSONObject obj = (com.alibaba.fastjson.JSONObject) msg.obj;
					int isPush = obj.getInteger("isPush");
				}
			}
		};
	};
	private HostSubDevInfo hostSubDevInfo;
	/**
	 * Handles web responses. errorCode 0 with type 3 forwards the "result" object as code 9, 1122
	 * and 1123 open RegisterErrorUtill popups 1 and 2, and any other code is ignored. Parsing
	 * exceptions are only logged.
	 */
	BaseRequestCallBack<com.alibaba.fastjson.JSONObject> getHomeRoomSaveCallBack = new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(
			com.alibaba.fastjson.JSONObject.class) {
		@Override
		public void successCallBack(com.alibaba.fastjson.JSONObject result) {
			try {
				int value = result.getIntValue("errorCode");
				switch (value) {
				case 0:
					if (type == 3) {
						com.alibaba.fastjson.JSONObject object = result.getJSONObject("result");
						Message message = new Message();
						message.obj = object;
						message.what = 9;
						handler.sendMessage(message);
					}
					break;
				case 1122:
					RegisterErrorUtill.showPop(context, 1);
					break;
				case 1123:
					RegisterErrorUtill.showPop(context, 2);
					break;
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		};

		@Override
		public void failureCallBack(String result) {
			ToastUtil.showToast(context, R.string.fail);
		}
	};

	@Override
	protected int getContentViewID() {
		return R.layout.temperature_control;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// The activity is added to AppManager here and removed in onDestroy through
		// finishActivity.
		AppManager.getAppManager().addActivity(this);
		context = this;
		// The "hostSubDevInfo" extra is required; the lines below dereference it at once.
		hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
		// A flag of 0 hides the history button in initLayout; any other value shows it.
		flag = getIntent().getIntExtra("flag", 0);
		// The action string for the broadcast sent in onDestroy.
		activity = getIntent().getStringExtra("activity");
		familyUid = hostSubDevInfo.getFamilyUid();
		Uid = hostSubDevInfo.getMasterDevUid();
		deviceAddr = hostSubDevInfo.getMacAddr();
		DeviceId = hostSubDevInfo.getSubDevNo();
		deviceType = hostSubDevInfo.getDeviceType();
		hostSubDevInfoDao = new HostSubDevInfoDao(context);
		// Matches on MAC address, master uid and family, so sibling sub-devices on the same
		// address are included too.
		namesHostSubDevInfo = hostSubDevInfoDao.selDeviceByMUFAndFamily(deviceAddr, Uid, familyUid);
		infoDao = new RoomInfoDao(context);
		hostDeviceStatusDao = new HostDeviceStatusDao(context);
		roomname = getResources().getStringArray(R.array.roomname);
		rooms = getResources().getStringArray(R.array.roomname_control);
		devicePropertyAction = new DevicePropertyAction(context);
		devicePropertyAction.setDeviceProperty(this);
		// Unregisters an earlier receiver if initView runs again on the same instance, so two are
		// never registered.
		if (receiver != null) {
			BroadcastUtil.unregisterBroadcast(receiver, context);
			receiver = null;
		}
		receiver = new MyReceiver();
		// Registered under this class's simple name, the same name passed as the "activity" extra
		// when DeviceChooseRoomActivity is opened.
		BroadcastUtil.recBroadcast(receiver, context, TemperatureControlActivity.class.getSimpleName());
		progDialog = MyDialog.getMyDialog(context);
		initLayout();
	}

	private void initLayout() {
		messageSet = (LinearLayout) findViewById(R.id.messageSet);
		messageSet.setOnClickListener(this);
		deviceInfo = (LinearLayout) findViewById(R.id.deviceInfo);
		deviceInfo.setOnClickListener(this);
		mDelete = (ImageView) findViewById(R.id.title_more);
		// INVISIBLE keeps the button's space in the title bar. Otherwise the button becomes a
		// history icon that opens MainFrameMessageActivity.
		if (flag == 0) {
			mDelete.setVisibility(View.INVISIBLE);
		} else {
			mDelete.setImageResource(R.drawable.history_note);
			mDelete.setVisibility(View.VISIBLE);
			mDelete.setOnClickListener(this);
		}
		mBack = (ImageView) findViewById(R.id.title_back);
		mTitle = (TextView) findViewById(R.id.title_content);
		editDevice = (LinearLayout) findViewById(R.id.editDevice);
		editDevice.setOnClickListener(this);
		rename = (TextView) findViewById(R.id.rename);
		delete = (LinearLayout) findViewById(R.id.delete);
		seek = (LinearLayout) findViewById(R.id.seek);
		seek.setOnClickListener(this);
		delete.setOnClickListener(this);
		addCollect = (ImageView) findViewById(R.id.addCollect);
		addCollect.setOnClickListener(this);
		collectText = (TextView) findViewById(R.id.collectText);
		editRoom = (LinearLayout) findViewById(R.id.editRoom);
		editRoom.setOnClickListener(this);
		roomName = (TextView) findViewById(R.id.roomName);
		phonewidth = PhoneUtil.getViewWandH(this)[0];
		phoneheight = PhoneUtil.getViewWandH(this)[1];
		roomName.setOnClickListener(this);
		mBack.setOnClickListener(this);
		rename.setOnClickListener(this);
		// A null or whitespace-only name falls back to DeviceTool.getName(type), a string resource
		// id passed to setText. For example, "  " trims to "" and shows the type's default name.
		if (hostSubDevInfo.getDeviceName() != null) {
			if (TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
				mTitle.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
				rename.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
			} else {
				mTitle.setText(hostSubDevInfo.getDeviceName());
				rename.setText(hostSubDevInfo.getDeviceName());
			}
		} else {
			mTitle.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
			rename.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
		}
		// An empty roomUid, or a uid with no room row for the current user and family, shows entry
		// 19 of the roomname_control array.
		if (TextUtils.isEmpty(hostSubDevInfo.getRoomUid())) {
			roomName.setText(rooms[19]);
		} else {
			RoomInfo roomInfo = infoDao.selRoomsByRoomUidAndFamily(hostSubDevInfo.getRoomUid(), MicroSmartApplication
					.getInstance().getU_id(), familyUid);
			if (roomInfo != null) {
				roomName.setText(roomInfo.getRoomName());
			} else {
				roomName.setText(rooms[19]);
			}
		}
		// isFavor mirrors the icon: 1 means favourite and any other value does not.
		int favor = hostSubDevInfo.getIsFavor();
		if (favor == 1) {
			addCollect.setImageResource(R.drawable.addcollected);
			isFavor = true;
		} else {
			addCollect.setImageResource(R.drawable.addcollect);
			isFavor = false;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		// The rename text and the edit row both open the editor for a result; the new name comes
		// back in onActivityResult.
		case R.id.rename:
		case R.id.editDevice:
			Intent intent = new Intent(this, ControlEditNameActivity.class);
			intent.putExtra("name", rename.getText().toString());
			intent.putExtra("hostSubDevInfo", hostSubDevInfo);
			startActivityForResult(intent, REQ_CODE);
			break;
		case R.id.title_more:
			Intent intent1 = new Intent(context, MainFrameMessageActivity.class);
			intent1.putExtra("hostSubDevInfo", hostSubDevInfo);
			intent1.putExtra("flag", 2);
			startActivity(intent1);
			break;
		// The chooser is started without a result; roomName is updated only by MyReceiver when a
		// RoomInfo broadcast arrives.
		case R.id.roomName:
		case R.id.editRoom:
			Intent intent5 = new Intent(context, DeviceChooseRoomActivity.class);
			intent5.putExtra("hostSubDevInfo", hostSubDevInfo);
			intent5.putExtra("activity", TemperatureControlActivity.class.getSimpleName());
			startActivity(intent5);
			break;
		case R.id.seek:
			try {
				 // Sends a p4 with value "10" and sets deleteDev to 2, so a successful P4 reply
				 // posts code 8 and opens the search popup.
				 String timeStmap = DateUtil.getTimeStamp();
					String p4 = JsonTool.getP4Json(deviceAddr, DeviceId, 2, 10 + "", timeStmap,
							 map);
					if (p4 != null) {
						String ss = CmdManager.deviceProperty("p4", p4);
						devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
						deleteDev = 2;
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.addCollect:
			try {
				// Sends the opposite of the current state (true sends 0, false sends 1). The icon
				// is not changed here; it waits for the pushed "N" status handled as code 4.
				int favor = 0;
				if (isFavor) {
					favor = 0;
				} else {
					favor = 1;
				}
				String timeStmap = DateUtil.getTimeStamp();
				String p1 = JsonTool.getP1Json(deviceAddr, DeviceId, 4, favor + "", timeStmap,
						map);
				if (p1 != null) {
					String ss = CmdManager.deviceProperty("p1", p1);
					devicePropertyAction.deviceProperty(Uid, "p1", timeStmap, ss);
				}
				// The dialog is shown even when p1 is null. It then closes only through the code 1
				// or code 4 branches.
				MyDialog.show(context, progDialog);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.delete:
			// When DeviceTool.getIsAdmin returns true for the current family, deletion stops with
			// the noAdmin toast; the confirmation is built only when it returns false.
			if (DeviceTool.getIsAdmin(context, MicroSmartApplication.getInstance().getFamilyUid())) {
				ToastUtil.showToast(context, R.string.noAdmin);
			} else {
				List<HostSubDevInfo> listname = new ArrayList<HostSubDevInfo>();
				for (int i = 0; i < namesHostSubDevInfo.size(); i++) {
					// A null or blank getDeviceName() falls back to the type's default name. Entries whose
					// type matches this screen's deviceType supply the lead name. Each other entry
					// goes into listname for the warning text.
					if (namesHostSubDevInfo.get(i).getDeviceName() == null
							|| namesHostSubDevInfo.get(i).getDeviceName().trim().equals("")) {
						if (namesHostSubDevInfo.get(i).getDeviceType() == deviceType) {
							name = getString(DeviceTool.getName(namesHostSubDevInfo.get(i).getDeviceType()));
						} else {
							HostSubDevInfo hostSubDevInfo = new HostSubDevInfo();
							hostSubDevInfo.setDeviceName(getString(DeviceTool.getName(namesHostSubDevInfo.get(i)
									.getDeviceType())));
							hostSubDevInfo.setDeviceType(namesHostSubDevInfo.get(i).getDeviceType());
							listname.add(hostSubDevInfo);
						}
					} else {
						if (namesHostSubDevInfo.get(i).getDeviceType() == deviceType) {
							name = namesHostSubDevInfo.get(i).getDeviceName();
						} else {
							HostSubDevInfo hostSubDevInfo = new HostSubDevInfo();
							hostSubDevInfo.setDeviceName(namesHostSubDevInfo.get(i).getDeviceName());
							hostSubDevInfo.setDeviceType(namesHostSubDevInfo.get(i).getDeviceType());
							listname.add(hostSubDevInfo);
						}
					}
				}

				// ka is formatted with name, each other entry is appended with kc, and the last
				// one with kb, which also takes name. For example, entries [A, B] give
				// ka(name)+kc(A)+kb(B,name); an empty list leaves only ka(name).
				String ka = context.getString(R.string.delDeviceA);
				String kb = context.getString(R.string.delDeviceB);
				String kc = context.getString(R.string.delDeviceC);
				String delete = String.format(ka, name);
				for (int i = 0; i < listname.size(); i++) {
					if (i == listname.size() - 1) {
						delete += String.format(kb, listname.get(i).getDeviceName(), name);
					} else {
						delete += String.format(kc, listname.get(i).getDeviceName());
					}
				}
				// The popup is kept in popupWindowt so that onBackPressed can dismiss it before
				// leaving.
				popupWindowt = PromptPopUtil.getInstance().showFinishQ(context, getString(R.string.clearDevice),
						delete, new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								PromptPopUtil.getInstance().dismissPop();
								try {
									String timeStmap = DateUtil.getTimeStamp();
									// Sends a p4 for sub-device 0 with an empty value and sets
									// deleteDev to 1. On success, devicePropertyP4 deletes every
									// local row for this MAC, uid and family, matching the names
									// listed in the warning.
									String p4 = JsonTool.getP4Json(deviceAddr, 0, 3, "",
											timeStmap, map);
									if (p4 != null) {
										String ss = CmdManager.deviceProperty("p4", p4);
										devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
										deleteDev = 1;
									}
									MyDialog.show(context, progDialog);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			}
			break;
		case R.id.messageSet:
			Intent intent8 = new Intent(this, MessageSetActivity.class);
			intent8.putExtra("hostSubDevInfo", hostSubDevInfo);
			intent8.putExtra("flag", 2);
			startActivity(intent8);
			break;
		case R.id.deviceInfo:
			Intent intent9 = new Intent(this, DeviceInfoActivity.class);
			intent9.putExtra("hostSubDevInfo", hostSubDevInfo);
			startActivity(intent9);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// A back press first closes the delete confirmation if it is showing; only otherwise does
		// it leave the screen.
		if (popupWindowt != null && popupWindowt.isShowing()) {
			popupWindowt.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void devicePropertySet(int event, String uid, JSONObject result) {
		if (result != null && uid.equals(uid)) {
			try {
				int Status = result.getInt("Status");
				if (Status != 0) {
					Message message = new Message();
					message.what = 3;
					handler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	@Override
	public void devicePropertyP4(int event, String uid, JSONObject result) {
		if (result != null && uid.equals(uid)) {
			if (result.has("Status")) {
				try {
					int Status = result.getInt("Status");
					if (Status == 0 && deleteDev == 1) {
						MyDialog.dismiss(progDialog);
						deleteDev = 0;
						// The local rows are removed in this callback before code 7 is posted, so
						// they are gone by the time the screen navigates away.
						hostSubDevInfoDao.delHostSubDev(deviceAddr, Uid, familyUid);
						Message message = new Message();
						message.what = 7;
						handler.sendMessage(message);
					} else if (Status == 0 && deleteDev == 2) {
						Message message = new Message();
						message.what = 8;
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}
	}

	@Override
	public void devicePropertyGet(int event, String uid, JSONObject obj) {
	}

	/**
	 * Removes every # $ ￥ & : * ? < > | " newline and tab from str; for example, "a:b*c" becomes
	 * "abc". Backslash is not in the set, because \\: in the pattern only escapes the colon.
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {
		String regEx = "[#$￥&\\:*?<>|\"\n\t]"; // 要过滤掉的字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll(""); // 将符合条件的字符串替换
	}

	@Override
	public void onAutoDeviceProperty(String uid, JSONObject obj) {
		// Only pushes for this master Uid that carry one of the keys J, I, N, R or H are
		// forwarded, though the handler acts only on "N".
		if (obj != null && uid.equals(Uid)) {
			if (obj.has("J") || obj.has("I") || obj.has("N") || obj.has("R") || obj.has("H")) {
				try {
					// An "N" push for a different device address is dropped. If reading "a"
					// throws, the exception is only logged and the push is still forwarded.
					if (obj.has("N") && !obj.getJSONObject("N").getString("a").equals(deviceAddr)) {
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message message = new Message();
				message.what = 4;
				message.obj = obj;
				handler.sendMessage(message);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is assumed to be non-null whenever RESULT_CODE is returned.
		if (resultCode == RESULT_CODE) {
			String name = data.getStringExtra("deviceName");
			mTitle.setText(name);
			rename.setText(name);
		}
	}

	/**
	 * A flag of 0 with a RoomInfo updates the room label and the in-memory hostSubDevInfo, so
	 * later intents carry the new room uid. The local database is not written here.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("flag", -1);
			if (flag == 0) {
				RoomInfo info = (RoomInfo) intent.getSerializableExtra("RoomInfo");
				roomName.setText(info.getRoomName());
				hostSubDevInfo.setRoomUid(info.getRoomUid());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		CmdListenerManage.getInstance().removeDpautoListener(this);
		if (devicePropertyAction != null) {
			devicePropertyAction.mFinish();
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

		// Sends the current title, which may have been renamed, to the action given by the
		// "activity" extra, with flag 0.
		Intent intent = new Intent(activity);
		intent.putExtra("deviceName", mTitle.getText());
		intent.putExtra("flag", 0);
		BroadcastUtil.sendBroadcast(context, intent);
		if (receiver != null) {
			BroadcastUtil.unregisterBroadcast(receiver, context);
			receiver = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The push listener is added on every resume but removed only in onDestroy.
		CmdListenerManage.getInstance().addDpautoListener(this);
	}
}
