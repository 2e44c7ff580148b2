/*
 * Shows and edits the settings of one sub-device attached to a host: its name, room, favourite
 * flag, deletion and a locate request. Button taps build JSON with JsonTool, wrap it with
 * CmdManager and send it through DevicePropertyAction. Replies arrive on the DevicePropertyAction,
 * write and push callbacks and are posted to the handler as numbered messages, so all UI and DAO
 * updates run there. The fields sendType, deleteDev, action and type record which request is
 * pending, so a later reply can be matched to it. Room changes made in DeviceChooseRoomActivity
 * come back through MyReceiver, and onDestroy broadcasts the current name to the screen named by
 * the "activity" extra.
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
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for push messages, clicks, property replies and table-write replies.
 * Each callback only checks the host uid and posts a message, leaving the work to the handler.
 */
public class MainframeControlMoreActivity extends BaseFragmentActivity
		implements ICmdListener.DPautoListener, View.OnClickListener, DevicePropertyAction.onDeviceProperty,
		MainFrameTableWriteAction.onTableWrite {

	private Context context;
	private DevicePropertyAction devicePropertyAction;
	private MainFrameTableWriteAction writeAction;
	/**
	 * The handler's success branch (message 2) reads this to decide which room to apply: 5 uses
	 * info and 6 uses room. It is set to 6 after the room-save request succeeds and is reset to 0
	 * once message 2 is handled.
	 */
	private int action = 0;
	/**
	 * Passed unchanged into every JsonTool call in this class.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Intent extra; 0 keeps the history icon hidden, and any other value shows it and makes it
	 * clickable.
	 */
	private int flag = 0;
	private HostDeviceStatusDao hostDeviceStatusDao;
	private RoomInfo info;
	private RoomInfoDao infoDao;
	private String[] rooms;
	private String[] roomname;
	private String Uid;
	private String DeviceAddr;
	private int DeviceId;
	private HostSubDevInfoDao hostSubDevInfoDao;
	private HostSubDevInfo hostSubDevInfo;
	private String familyUid;

	// 设置
	private TextView title_content, rename, collectText;
	private LinearLayout editDevice, editRoom, delete, messageSet, seek, deviceInfo;
	private TextView roomName;
	private ImageView addCollect;
	private ImageView title_more;
	private ImageView title_back;
	private ImageView socketImg;
	private ImageView quiteImg;
	private ImageView littleLight;
	private boolean isFavor;
	private List<HostSubDevInfo> list;
	private PopupWindow popupWindow;
	/** 手机宽、高 **/
	private int phonewidth, phoneheight;
	private int deviceType;
	private String newName;
	private boolean isShowMesg;
	private int roomtype = 0;
	private RoomInfo room;
	private PopupWindow popupWindowt;
	private String newRoomName;
	/**
	 * Selects the branch taken in getHomeRoomSaveCallBack. Value 1 stores a saved room, 3 forwards
	 * the push setting as message 9, and 2 is the only value that shows a timeout toast on
	 * failure.
	 */
	private int type;

	private Dialog progDialog;

	private String activity;

	/**
	 * Pending p4 request: 1 after a delete is sent, 2 after a locate request; 0 when none is
	 * pending.
	 */
	private int deleteDev;

	/**
	 * Set to 1 only when the delete goes out as a p1 command. It lets devicePropertySet tell a
	 * delete reply apart from other successful p1 replies, such as the favourite toggle.
	 */
	private int sendType;

	private MyReceiver receiver;

	private View middleOne;

	private View middleTwo;

	private View hiddenView;

	/**
	 * Request code for the rename screen; onActivityResult switches on the result code, not on
	 * this value.
	 */
	public static final int REQ_CODE = 144;
	/**
	 * Result code the rename screen must return, and also the code this screen returns to its
	 * caller from the back icon.
	 */
	public static final int RESULT_CODE = 147;
	/**
	 * Endpoint URLs built by joining the base address and path constants at class load.
	 */
	private static final String getHomeRoomSave = Constant.NEWWEB + Constant.GETHOMEROOMSAVE;
	private static final String getDevicePushSet = Constant.NEWWEB + Constant.GETDEVICEPUSHSET;
	private static final String getDevicePushGet = Constant.NEWWEB + Constant.GETDEVICEPUSHGET;

	@Override
	protected int getContentViewID() {
		return R.layout.mainframe_controlmore;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		// The extra must be present, because getFamilyUid is called on it on the next line.
		hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
		familyUid = hostSubDevInfo.getFamilyUid();
		hostSubDevInfoDao = new HostSubDevInfoDao(context);
		// For type 32 the passed-in record is replaced by the port-1 sub-device with the same MAC
		// and master, so later fields come from that row. If the lookup returns null, the passed-in
		// record is kept.
		if (hostSubDevInfo.getDeviceType() == 32) {
			HostSubDevInfo portOneInfo = hostSubDevInfoDao.selDeviceByDevPortAndFamilyUid(1,
					hostSubDevInfo.getMacAddr(), hostSubDevInfo.getMasterDevUid(), familyUid);
			if (portOneInfo != null) {
				hostSubDevInfo = portOneInfo;
			}
		}
		flag = getIntent().getIntExtra("flag", 0);
		activity = getIntent().getStringExtra("activity");
		// Host uid, MAC and sub-device number are fixed here. Every later command and every reply
		// filter uses them.
		Uid = hostSubDevInfo.getMasterDevUid();
		DeviceAddr = hostSubDevInfo.getMacAddr();
		DeviceId = hostSubDevInfo.getSubDevNo();
		deviceType = hostSubDevInfo.getDeviceType();
		// Loads all sub-device rows that share this MAC and host within the family.
		list = hostSubDevInfoDao.selDevicesBymacAddrAndFamily(DeviceAddr, Uid, familyUid);

		// Drops any receiver already registered before creating the new one, so only one stays
		// registered.
		if (receiver != null) {
			BroadcastUtil.unregisterBroadcast(receiver, context);
			receiver = null;
		}
		receiver = new MyReceiver();
		// Registered under this action string, the same value passed as the "activity" extra to
		// DeviceChooseRoomActivity.
		BroadcastUtil.recBroadcast(receiver, context, "MainframeControlMoreActivity");
		hostDeviceStatusDao = new HostDeviceStatusDao(context);
		infoDao = new RoomInfoDao(context);
		roomname = getResources().getStringArray(R.array.roomname);
		rooms = getResources().getStringArray(R.array.roomname_control);
		phonewidth = PhoneUtil.getViewWandH(this)[0];
		phoneheight = PhoneUtil.getViewWandH(this)[1];
		devicePropertyAction = new DevicePropertyAction(context);
		devicePropertyAction.setDeviceProperty(this);
		writeAction = new MainFrameTableWriteAction(context);
		writeAction.setTableWrite(this);
		progDialog = MyDialog.getMyDialog(context);
		// Must run before the block below, because it assigns seek, messageSet and the separator
		// views.
		initLayout();
		// For this device type the locate and message-setting rows and both separators are hidden,
		// and hiddenView is shown instead.
		if (deviceType == 0x00ff0101) {
			seek.setVisibility(View.GONE);
			messageSet.setVisibility(View.GONE);
			middleOne.setVisibility(View.GONE);
			middleTwo.setVisibility(View.GONE);
			hiddenView.setVisibility(View.VISIBLE);
		}
	}

	private void initLayout() {
		messageSet = (LinearLayout) findViewById(R.id.messageSet);
		messageSet.setOnClickListener(this);
		deviceInfo = (LinearLayout) findViewById(R.id.deviceInfo);
		deviceInfo.setOnClickListener(this);
		title_more = (ImageView) findViewById(R.id.title_more);
		if (flag == 0) {
			// INVISIBLE, not GONE, so the title bar keeps its layout.
			title_more.setVisibility(View.INVISIBLE);
		} else {
			title_more.setImageResource(R.drawable.history_note);
			title_more.setVisibility(View.VISIBLE);
			title_more.setOnClickListener(this);
		}
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		editDevice = (LinearLayout) findViewById(R.id.editDevice);
		editDevice.setOnClickListener(this);
		rename = (TextView) findViewById(R.id.rename);
		rename.setOnClickListener(this);
		// Falls back to the type's default name when the stored name is null or blank. For
		// example, "  " trims to empty and shows DeviceTool.getName(type).
		if (hostSubDevInfo.getDeviceName() != null) {
			if (TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
				title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
				rename.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
			} else {
				title_content.setText(hostSubDevInfo.getDeviceName());
				rename.setText(hostSubDevInfo.getDeviceName());
			}
		} else {
			title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
			rename.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
		}

		editRoom = (LinearLayout) findViewById(R.id.editRoom);
		editRoom.setOnClickListener(this);
		roomName = (TextView) findViewById(R.id.roomName);
		roomName.setOnClickListener(this);
		// With no room uid, or a uid with no matching room row, the label shows entry 19 of the
		// control room-name array.
		if (TextUtils.isEmpty(hostSubDevInfo.getRoomUid())) {
			roomName.setText(rooms[19]);
		} else {
			RoomInfo roomInfo = infoDao.selRoomsByRoomUidAndFamily(hostSubDevInfo.getRoomUid(),
					MicroSmartApplication.getInstance().getU_id(), familyUid);
			if (roomInfo != null) {
				roomName.setText(roomInfo.getRoomName());
			} else {
				roomName.setText(rooms[19]);
			}
		}
		delete = (LinearLayout) findViewById(R.id.delete);
		delete.setOnClickListener(this);
		addCollect = (ImageView) findViewById(R.id.addCollect);
		addCollect.setOnClickListener(this);
		collectText = (TextView) findViewById(R.id.collectText);
		seek = (LinearLayout) findViewById(R.id.seek);
		seek.setOnClickListener(this);

		middleOne = findViewById(R.id.middleOne);
		middleTwo = findViewById(R.id.middleTwo);
		hiddenView = findViewById(R.id.hiddenView);
		
		// Only 1 shows the filled icon; any other stored value counts as not favourite.
		int favor =hostSubDevInfo.getIsFavor();
		if(favor==1){
			addCollect.setImageResource(R.drawable.addcollected);
			isFavor = true;
		}else{
			addCollect.setImageResource(R.drawable.addcollect);
			isFavor = false;
		}
		

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Added on every resume but removed only in onDestroy, so pushes keep arriving while the
		// screen is paused.
		CmdListenerManage.getInstance().addDpautoListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.delete:
			// When DeviceTool.getIsAdmin returns true for the app's current family, only a toast
			// is shown and nothing is sent.
			if (DeviceTool.getIsAdmin(context, MicroSmartApplication.getInstance().getFamilyUid())) {
				ToastUtil.showToast(context, R.string.noAdmin);
			} else {
				PromptPopUtil.getInstance().showDelTipWindow(context, getString(R.string.clearDevice),
						getString(R.string.mainframedeltip), new View.OnClickListener() {
							@SuppressWarnings("unchecked")
							@Override
							public void onClick(View v) {
								PromptPopUtil.getInstance().dismissPop();
								try {
									String timeStmap = DateUtil.getTimeStamp();
									// Deletion takes one of two routes. This device type sends p1
									// and sets sendType, whose reply goes to devicePropertySet.
									// Every other type sends p4 with sub-device 0 and sets
									// deleteDev, whose reply goes to devicePropertyP4.
									if (deviceType == 0x00ff0101) {
										String p1 = JsonTool.getA4Json(2, DeviceAddr, DeviceId, 0, timeStmap);
										if (p1 != null) {
											String ss = CmdManager.deviceProperty("p1", p1);
											devicePropertyAction.deviceProperty(Uid, "p1", timeStmap, ss);
											sendType = 1;
										}
									} else {
										String p4 = JsonTool.getP4Json(DeviceAddr, 0, 3, "", timeStmap, map);
										if (p4 != null) {
											String ss = CmdManager.deviceProperty("p4", p4);
											devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
											deleteDev = 1;
										}
									}
									// The progress dialog is closed by a reply handler or by the
									// timeout message 1.
									MyDialog.show(context, progDialog);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			}
			break;

		case R.id.addCollect:
			try {
				// Sends the opposite of the current state; for example, when isFavor is true, "0"
				// is sent. isFavor itself changes only when the device pushes an "N" update
				// (message 4).
				int favor = 0;
				if (isFavor) {
					favor = 0;
				} else {
					favor = 1;
				}
				String timeStmap = DateUtil.getTimeStamp();
				String p1 = JsonTool.getP1Json(DeviceAddr, DeviceId, 4, favor + "", timeStmap, map);
				if (p1 != null) {
					String ss = CmdManager.deviceProperty("p1", p1);
					devicePropertyAction.deviceProperty(Uid, "p1", timeStmap, ss);
				}
				// Closed when the "N" push arrives or when a timeout message is handled.
				MyDialog.show(context, progDialog);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.title_back:
			Intent intent = new Intent();
			// Returns the name currently shown, which may have changed through onActivityResult.
			intent.putExtra("deviceName", title_content.getText().toString());
			setResult(RESULT_CODE, intent);
			finish();
			break;

		case R.id.title_more:
			Intent historyIntent = new Intent(context, MainFrameMessageActivity.class);
			historyIntent.putExtra("hostSubDevInfo", hostSubDevInfo);
			historyIntent.putExtra("flag", 2);
			startActivity(historyIntent);
			break;

		case R.id.editDevice:
		case R.id.rename:
			Intent deviceNameIntent = new Intent(this, ControlEditNameActivity.class);
			deviceNameIntent.putExtra("name", rename.getText().toString());
			deviceNameIntent.putExtra("hostSubDevInfo", hostSubDevInfo);
			// onActivityResult matches only on RESULT_CODE and reads data without a null check.
			startActivityForResult(deviceNameIntent, REQ_CODE);
			break;

		case R.id.editRoom:
		case R.id.roomName:
			Intent chooseRoomIntent = new Intent(context, DeviceChooseRoomActivity.class);
			chooseRoomIntent.putExtra("hostSubDevInfo", hostSubDevInfo);
			chooseRoomIntent.putExtra("activity", "MainframeControlMoreActivity");
			startActivity(chooseRoomIntent);
			break;
		case R.id.seek:
			try {
				String timeStmap = DateUtil.getTimeStamp();
				// The first locate request sends "10". Its success (message 8) offers a second
				// request that sends "50".
				String p4 = JsonTool.getP4Json(DeviceAddr, DeviceId, 2, 10 + "", timeStmap, map);
				if (p4 != null) {
					String ss = CmdManager.deviceProperty("p4", p4);
					devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
					deleteDev = 2;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.messageSet:
			Intent setIntent = new Intent(this, MessageSetActivity.class);
			setIntent.putExtra("hostSubDevInfo", hostSubDevInfo);
			setIntent.putExtra("flag", 2);
			startActivity(setIntent);
			break;

		case R.id.deviceInfo:
			Intent infoIntent = new Intent(this, DeviceInfoActivity.class);
			infoIntent.putExtra("hostSubDevInfo", hostSubDevInfo);
			startActivity(infoIntent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_CODE:
			// Any result carrying RESULT_CODE, whatever the request code, replaces both name
			// labels.
			String name = data.getStringExtra("deviceName");
			title_content.setText(name);
			rename.setText(name);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleanup order: stop listening for pushes, stop DevicePropertyAction, drop queued handler
		// messages, then unregister the receiver.
		AppManager.getAppManager().finishActivity(this);
		CmdListenerManage.getInstance().removeDpautoListener(this);
		if (devicePropertyAction != null) {
			devicePropertyAction.mFinish();
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			// handleMessage checks this field, so a message that is already running after it is
			// cleared does nothing.
			handler = null;
		}
		if (receiver != null) {
			BroadcastUtil.unregisterBroadcast(receiver, context);
			receiver = null;
		}
		// Tells the calling screen, identified by its action string, the final name, with flag 0.
		Intent intent = new Intent(activity);
		intent.putExtra("NAME", title_content.getText().toString());
		intent.putExtra("flag", 0);
		BroadcastUtil.sendBroadcast(context, intent);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void tableWrite(int event, String uid, JSONObject object) {
		// Only non-zero events for this host post the timeout message; event 0 is ignored.
		if (object != null && uid.equals(Uid)) {
			if (event != 0) {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void devicePropertySet(int event, String uid, JSONObject result) {
		// A null result, or a reply for another host, is handled as a timeout (message 1).
		if (result != null && uid.equals(Uid)) {

			try {
				int Status = result.getInt("Status");
				// Status 0 with a pending p1 delete removes every local sub-device row for this
				// MAC and host, then goes home via message 7. Any other Status 0 reply posts
				// success (2), and a non-zero Status posts failure (3).
				if (Status == 0 && sendType == 1) {
					MyDialog.dismiss(progDialog);
					sendType = 0;
					hostSubDevInfoDao.delHostSubDev(DeviceAddr, Uid, familyUid);
					Message msg = new Message();
					msg.what = 7;
					handler.sendMessage(msg);
				} else if (Status == 0) {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void devicePropertyP4(int event, String uid, JSONObject result) {
		// Uses the same rule as devicePropertySet: a null result or a different host uid becomes
		// message 1.
		if (result != null && uid.equals(Uid)) {
			// A reply without Status is ignored, leaving deleteDev unchanged.
			if (result.has("Status")) {
				try {
					int Status = result.getInt("Status");
					// deleteDev tells which p4 request this reply answers: 1 for delete, 2 for
					// seek. It is reset on completion so a later unrelated reply does not delete
					// the device again. A non-zero Status to a delete closes the progress dialog
					// and shows the failure.
					if (Status == 0 && deleteDev == 1) {
						MyDialog.dismiss(progDialog);
						deleteDev = 0;
						hostSubDevInfoDao.delHostSubDev(DeviceAddr, Uid, familyUid);
						Message msg = new Message();
						msg.what = 7;
						handler.sendMessage(msg);
					} else if (Status == 0 && deleteDev == 2) {
						Message msg = new Message();
						msg.what = 8;
						handler.sendMessage(msg);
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
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void devicePropertyGet(int event, String uid, JSONObject obj) {

	}

	@Override
	public void onAutoDeviceProperty(String uid, JSONObject obj) {
		// Accepts pushes for this host that carry a "J" or an "N" object whose "a" equals this
		// MAC. If reading "a" throws, the exception is only printed and the push is still posted.
		if (obj != null && uid.equals(Uid) && (obj.has("J") || obj.has("N"))) {
			try {
				if (obj.has("J")) {
					if (!obj.getJSONObject("J").getString("a").equals(DeviceAddr)) {
						return;
					}
				} else if (obj.has("N")) {
					if (!obj.getJSONObject("N").getString("a").equals(DeviceAddr)) {
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			msg.what = 4;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Created while the activity is being constructed, so its messages are handled on the main
	 * thread. The codes are: 1 timeout, 2 room success, 3 failure, 4 push, 5 and 7 success toasts
	 * (7 also leaves the screen), 8 locate acknowledged, 9 push setting.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (handler != null) {
				if (msg.what == 1) {
					MyDialog.dismiss(progDialog);
					ToastUtil.showToast(context, R.string.oper_timeout);
				} else if (msg.what == 2) {
					// 设备设置成功
					if (action == 5) {
						roomName.setText(info.getRoomName());
						if (hostSubDevInfo.getDeviceType() == 32) {
							List<HostSubDevInfo> list = hostSubDevInfoDao.selDevicesBymacAddrAndFamily(DeviceAddr,
									Uid, familyUid);
							for (int i = 0; i < list.size(); i++) {
								hostSubDevInfoDao.updRoomUidBySubDevNoAndFamily(list.get(i).getSubDevNo(),
										info.getRoomUid(), Uid, familyUid);
							}
						} else {
							hostSubDevInfoDao.updRoomUidBySubDevNoAndFamily(hostSubDevInfo.getSubDevNo(),
									info.getRoomUid(), Uid, familyUid);
						}
						ToastUtil.showToast(context, R.string.successful);
					} else if (action == 6) {
						// Applies the room saved through getHomeRoomSaveCallBack to every
						// sub-device with this MAC, whatever the device type.
						roomName.setText(room.getRoomName());
						List<HostSubDevInfo> list = hostSubDevInfoDao.selDevicesBymacAddrAndFamily(DeviceAddr, Uid,
								familyUid);
						for (int i = 0; i < list.size(); i++) {
							hostSubDevInfoDao.updRoomUidBySubDevNoAndFamily(list.get(i).getSubDevNo(),
									room.getRoomUid(), Uid, familyUid);
						}
						ToastUtil.showToast(context, R.string.successful);
					}
					action = 0;
				} else if (msg.what == 3) {
					ToastUtil.showToast(context, R.string.fail);
				} else if (msg.what == 4) {
					JSONObject obj = (JSONObject) msg.obj;
					try {
						if (obj.has("J")) {
							// "J.c" equal to 0 switches the status icons to off, where they exist.
							// The stored online status is updated with the received value in every
							// case.
							int Online = obj.getJSONObject("J").getInt("c");
							if (Online == 0) {
								// offline
								if (littleLight != null) {
									littleLight.setImageResource(R.drawable.little_light_off);
								}
								if (socketImg != null) {
									socketImg.setImageResource(R.drawable.socketoff);
								}
							}
							hostDeviceStatusDao.upDeviceStatusAndFamily(Online, 0, 0, DeviceAddr, Uid, familyUid);
						}
						if (obj.has("N")) {
							MyDialog.dismiss(progDialog);
							// "N.c" equal to 0 clears the favourite; any other value sets it. The
							// icon, the database and isFavor are all updated, so the next tap
							// sends the opposite value.
							int favor = obj.getJSONObject("N").getInt("c");
							if (favor == 0) {
								addCollect.setImageResource(R.drawable.addcollect);
								hostSubDevInfoDao.upDeviceIsfavorByDevPointAndFamily(0, DeviceAddr, Uid, familyUid);
								isFavor = false;
							} else {
								addCollect.setImageResource(R.drawable.addcollected);
								hostSubDevInfoDao.upDeviceIsfavorByDevPointAndFamily(1, DeviceAddr, Uid, familyUid);
								isFavor = true;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (msg.what == 5) {
					ToastUtil.showToast(context, R.string.successful);
				} else if (msg.what == 7) {
					ToastUtil.showToast(context, R.string.successful);
					// After a delete, returns to MainActivity and closes this screen.
					Intent intent = new Intent(context, MainActivity.class);
					startActivity(intent);
					finish();
				} else if (msg.what == 8) {
					// Cleared first, then set to 2 again only if the user confirms the follow-up
					// locate request.
					deleteDev = 0;
					PromptPopUtil.getInstance().showSearchDevicePop(context, new View.OnClickListener() {
						@SuppressWarnings("unchecked")
						@Override
						public void onClick(View v) {
							PromptPopUtil.getInstance().dismissPop();
							try {
								String timeStmap = DateUtil.getTimeStamp();
								String p4 = JsonTool.getP4Json(DeviceAddr, DeviceId, 2, "50", timeStmap, map);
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
					type = 0;
					com.alibaba.fastjson.JSONObject result = (com.alibaba.fastjson.JSONObject) msg.obj;
					int isPush = result.getInteger("isPush");
				}
			}
		}
	};
	/**
	 * Handles the server reply. On errorCode 0 with type 1, it stores the new room under the
	 * returned id and sends a p1 room assignment. Setting action to 6 then makes success message 2
	 * update the rows. Codes 1122 and 1123 show RegisterErrorUtill pops 1 and 2; other codes are
	 * ignored.
	 */
	BaseRequestCallBack<com.alibaba.fastjson.JSONObject> getHomeRoomSaveCallBack = new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(
			com.alibaba.fastjson.JSONObject.class) {

		@Override
		public void successCallBack(com.alibaba.fastjson.JSONObject result) {
			try {
				int errorCode = result.getIntValue("errorCode");
				switch (errorCode) {
				case 0:
					if (type == 1) {
						com.alibaba.fastjson.JSONObject homeRoom = result.getJSONObject("result");
						room.setRoomUid(homeRoom.getString("id"));
						room.setFamilyUid(familyUid);
						infoDao.insRoomInfo(room);
						try {
							String timeStmap = DateUtil.getTimeStamp();
							String p1 = JsonTool.getP1Json(DeviceAddr, DeviceId, 2, homeRoom.getString("id"), timeStmap,
									map);
							if (p1 != null) {
								String ss = CmdManager.deviceProperty("p1", p1);
								devicePropertyAction.deviceProperty(Uid, "p1", timeStmap, ss);
								action = 6;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (type == 3) {// 设备是否开启推送
						com.alibaba.fastjson.JSONObject jsonObject = result.getJSONObject("result");
						Message msg = new Message();
						msg.obj = jsonObject;
						msg.what = 9;
						handler.sendMessage(msg);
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
		}

		@Override
		public void failureCallBack(String e) {
			// A timeout toast appears only for type 2, but the dialog is closed on every failure.
			if (type == 2) {
				ToastUtil.showToast(context, R.string.oper_timeout);
			}
			MyDialog.dismiss(progDialog);
		}
	};

	/**
	 * A broadcast with flag 0 carries the chosen RoomInfo; a missing flag reads as -1 and is
	 * ignored.
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("flag", -1);
			if (flag == 0) {
				RoomInfo info = (RoomInfo) intent.getSerializableExtra("RoomInfo");
				roomName.setText(info.getRoomName());
				// Updates only the in-memory record, so later intents built from hostSubDevInfo
				// carry the new room uid.
				hostSubDevInfo.setRoomUid(info.getRoomUid());
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open prompt pop; only a second press leaves the screen.
		if (PromptPopUtil.getInstance().isShowing()) {
			PromptPopUtil.getInstance().dismissPop();
		} else {
			super.onBackPressed();
		}
	}

}
