/*
 * Shows and controls one relay sub-device on a host (drawn as a light, a socket or a plain relay
 * by device type) and lets the user switch it, favourite it, delete it, locate it, rename it and
 * move it to another room. initView reads the HostSubDevInfo from the intent and registers this
 * activity as the DevicePropertyAction callback and as a push listener. initLayout and initStatus
 * then draw the status stored in the local database. Commands go out as p1/p2/p4 JSON through
 * DevicePropertyAction, and replies come back in devicePropertySet, devicePropertyP4,
 * devicePropertyGet and onAutoDeviceProperty. Those methods post codes to handler, which updates
 * views and DAO rows, while deleteDev and action record which request a generic status reply
 * belongs to.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.activity.HelpContentActivity;
import cc.miterio.bywioi.activity.MainActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.ProtocolUtil;
import cc.miterio.wioi.sdk.bo.BYData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click listener, the DevicePropertyAction reply callbacks and the push listener,
 * so every reply path ends in this one class.
 */
public class RelayActivity extends  BaseFragmentActivity implements
		View.OnClickListener, DevicePropertyAction.onDeviceProperty,
		ICmdListener.DPautoListener {
	private ImageView mBack;
	private ImageView mDelete;
	
	private LinearLayout messageSet,deviceInfo;
	
	/**
	 * String form of the device point, passed as a key when a pushed name ("M") is written to the
	 * sub-device table.
	 */
	private String devPoint;
	// 标题
	private TextView mTitle;
	private Context context;
	private HostDeviceStatusDao hostDeviceStatusDao;
	/**
	 * Shown while a command waits; replies, failures and handler code 1 dismiss it.
	 */
	private Dialog progDialog;
	// 继电器
	private ImageView relayImg;
	// 线上，线下
	private TextView offlineButton;
	/**
	 * Opens ChangeRelayActivity; initStatus hides it while the device is offline and shows it
	 * otherwise.
	 */
	private TextView configRelay;
	// 继电器背景图片
	private ImageView relaybg;
	// 家庭ID
	private String familyUid;
	// Uid
	private String Uid;
	// Mac
	private String deviceAddr;
	// 子设备号
	private int DeviceId;
	// 0:离线,1:在线
	private int online;
	// 0:关,1：开
	private int relaystatus = 0;
	// 1:删除,2:查找设备
	private int deleteDev;
	private TextView rename;
	// 编辑设备名称
	private LinearLayout editDevice;
	// 编辑房间名称
	private LinearLayout editRoom;
	// 删除设备
	private LinearLayout textDelete;
	private HostSubDevInfo hostSubDevInfo;
	/**
	 * Sends commands and delivers their replies to this activity's devicePropertySet/P4/Get
	 * methods, as set up in initView.
	 */
	private DevicePropertyAction devicePropertyAction;
	// 用户map
	private Map<String, Object> map = new HashMap<String, Object>();
		/**
		 * Cached row from the device status table; set to null when DeviceStatusManage has an
		 * entry for Uid other than 5, and read by the relay toggle for its device number.
		 */
		private DeviceStatus relayStatus;
	private HostSubDevInfoDao hostSubDevInfoDao;
	private RoomInfoDao infoDao;
	// 是否收藏
	private boolean isFavor;
	/**
	 * Delete confirmation popup; onBackPressed closes it before leaving the screen.
	 */
	private PopupWindow popupWindowt;
	private boolean isShowMesg;
	private ProgressBar mPBLoading;
	private LinearLayout seek;
	private ImageView quiteImg;
	private MyReceiver receiver;
	/**
	 * Room created through getHomeRoomSaveCallBack; its name and uid are applied when action is 6.
	 */
	private RoomInfo room;
	private String[] roomname;
	private TextView roomName;
	// 房间
	private RoomInfo info;
	/**
	 * Control room names; index 19 is the fallback label when the device has no room or its room
	 * row is not found.
	 */
	private String[] rooms;
	// addCollect操作
	private ImageView addCollect;
	// collectText操作
	private TextView collectText;
	/**
	 * Selects what getHomeRoomSaveCallBack does: 1 stores a room and assigns the device to it, 3
	 * restores the title and posts code 9, and 2 adds a timeout toast on failure. Handler code 9
	 * resets it to 0.
	 */
	private int type;
	/**
	 * Tells handler code 2 which room a successful set reply applies to: 5 uses info, 6 uses room,
	 * and any other value only resets it. It goes back to 0 after each code 2.
	 */
	private int action = 0;
	private int deviceType;
	private static final String getDevicePushSet = Constant.NEWWEB
			+ Constant.GETDEVICEPUSHSET;
	private static final String getDevicePushGet = Constant.NEWWEB
			+ Constant.GETDEVICEPUSHGET;
	/**
	 * Request code for the rename screen; onActivityResult checks only the result code, which must
	 * equal RESULT_CODE for the new name to be shown.
	 */
	public static final int REQ_CODE = 144;
	public static final int RESULT_CODE = 147;

	/**
	 * Runs every UI and DAO update on the main thread. Codes: 1 timeout, 2 set succeeded, 3
	 * failure, 4 property JSON in obj, 5 success toast, 7 device deleted, 8 locate prompt, 9 push
	 * settings in obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// onDestroy sets the field to null, so a message still being handled after that
			// returns here without touching views.
			if (handler == null) {
				return;
			}
			
			if (msg.what == 1) {
				MyDialog.dismiss(progDialog);
				ToastUtil.showToast(context, R.string.oper_timeout);
			} else if (msg.what == 2) {
				// Writes the chosen room uid to the sub-device row for DeviceId and shows its
				// name; with action 5 it uses info, with 6 it uses room.
				if (action == 5) {
					roomName.setText(info.getRoomName());
					hostSubDevInfoDao.updRoomNoAndFamily(info.getRoomUid(),
							DeviceId, Uid, familyUid);
					ToastUtil.showToast(context, R.string.successful);
				} else if (action == 6) {
					roomName.setText(room.getRoomName());
					hostSubDevInfoDao.updRoomNoAndFamily(room.getRoomUid(),
							DeviceId, Uid, familyUid);
					ToastUtil.showToast(context, R.string.successful);
				}
				action = 0;
				
			} else if (msg.what == 3) {
				ToastUtil.showToast(context, R.string.fail);
			} else if (msg.what == 4) {
				// obj is the org.json object posted by devicePropertyGet or onAutoDeviceProperty;
				// the "I", "N" and "M" branches are independent, so one message may update status,
				// favourite and name together.
				JSONObject jsonObject = (JSONObject) msg.obj;
				try {
					if (jsonObject.has("I")) {
						MyDialog.dismiss(progDialog);
						// The relay toggle sends with a trailing "p3" argument; removeP3 is called
						// as soon as an "I" status arrives, before the payload is parsed.
						devicePropertyAction.removeP3();
						JSONObject object = jsonObject.getJSONObject("I");
						String Payload = object.getString("c");
						int deviceId = object.getInt("b");
						Map<String, BYData> data = ProtocolUtil
								.resolveBYData(Payload);
						int subNo = hostSubDevInfo.getSubDevNo();
						// A status for another sub-device number on the same host is ignored. For
						// example, b = 3 while this device is sub-number 2 leaves the image
						// unchanged.
						if (deviceId == subNo) {
							analyPayload(data, deviceType);
						}
					}
					if (jsonObject.has("N")) {
						MyDialog.dismiss(progDialog);
						JSONObject object = jsonObject.getJSONObject("N");
						int favor = object.getInt("c");
						int subDevNo = object.getInt("b");
						// c = 0 means not favourite and any other value means favourite; the DAO
						// row, the icon and isFavor all follow, so the next addCollect click
						// requests the opposite value.
						if (favor == 0) {
							addCollect.setImageResource(R.drawable.addcollect);
							hostSubDevInfoDao.upDeviceIsfavorAndFamilyById(
									0, deviceAddr, Uid, familyUid, subDevNo);
							isFavor = false;
						} else {
							addCollect
									.setImageResource(R.drawable.addcollected);
							hostSubDevInfoDao.upDeviceIsfavorAndFamilyById(
									1, deviceAddr, Uid, familyUid, subDevNo);
							isFavor = true;
						}
					}
					if (jsonObject.has("M")) {
						JSONObject object = jsonObject.getJSONObject("M");
						String name = object.getString("c");
						hostSubDevInfoDao.upDeviceNameAndFamily(name,
								devPoint, deviceAddr, Uid,familyUid);
						// Falls back to the default name for code 10 when the pushed name is null.
						if (name != null) {
							mTitle.setText(name);
							rename.setText(name);
						} else {
							mTitle.setText(DeviceTool.getName(10));
							rename.setText(DeviceTool.getName(10));
						}
					}	
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what == 5){
				ToastUtil.showToast(context, R.string.successful);
			} else if (msg.what == 7) {
				ToastUtil.showToast(context, R.string.successful);
				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);
				finish();
			} else if (msg.what == 8) {
				// deleteDev drops to 0 while the prompt is open. Confirming sends p4 with type 2
				// and value "50" and sets deleteDev back to 2, so a status-0 reply to that command
				// posts code 8 again.
				deleteDev = 0;
				PromptPopUtil.getInstance().showSearchDevicePop(context,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								PromptPopUtil.getInstance().dismissPop();
								try {
									String timeStmap = DateUtil.getTimeStamp();
									String p4 = JsonTool.getP4Json(deviceAddr,
											DeviceId, 2, "50", timeStmap, map);
									if (p4 != null) {
										String ss = CmdManager.deviceProperty(
												"p4", p4);
										devicePropertyAction.deviceProperty(
												Uid, "p4",
												timeStmap, ss);
										deleteDev = 2;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			}else if(msg.what==9){
				// Clears type so later callback results are not treated as a push-settings load;
				// isPush is read from the server result.
				type=0;
				com.alibaba.fastjson.JSONObject object = (com.alibaba.fastjson.JSONObject)msg.obj;
				// “isPush”:是否开启推送
				int isPush=object.getInteger("isPush");
			
			}
		}
	};
	
	/**
	 * Callback for a fastjson web request. errorCode 0 branches on type, 1122 and 1123 show
	 * RegisterErrorUtill popups 1 and 2, and any other code is ignored.
	 */
	BaseRequestCallBack<com.alibaba.fastjson.JSONObject> getHomeRoomSaveCallBack = new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(com.alibaba.fastjson.JSONObject.class) {
		
		@Override
		public void successCallBack(com.alibaba.fastjson.JSONObject result) {
			try {
				int value = result.getIntValue("errorCode");
				switch (value) {
				case 0:
					// The server's result id becomes the room uid, and the room is stored locally
					// under familyUid. A p1 command of type 2 then assigns the device to that id.
					// action = 6 makes the status-0 reply, through devicePropertySet and code 2,
					// update roomName from room.
					if(type == 1){
						com.alibaba.fastjson.JSONObject object = result.getJSONObject("result");
						room.setRoomUid(object.getString("id"));
						room.setFamilyUid(familyUid);
						infoDao.insRoomInfo(room);
						try {
							String timeStmap = DateUtil.getTimeStamp();
							String p1 = JsonTool.getP1Json(deviceAddr, DeviceId, 2,object.getString("id"), timeStmap,map);
							if (p1 != null) {
								String ss = CmdManager.deviceProperty(
										"p1", p1);
								devicePropertyAction.deviceProperty(Uid,
										"p1", timeStmap, ss);
								action = 6;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if (type == 3) {
						// Hides the loading bar and resets the title before handing the result to
						// handler code 9.
						setContentTitle();
						com.alibaba.fastjson.JSONObject object =  result.getJSONObject("result");
						Message message=new Message();
						message.obj=object;
						message.what=9;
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
		}

		@Override
		public void failureCallBack(String result) {
				setContentTitle();
			if(type==2){
			ToastUtil.showToast(context, R.string.oper_timeout);
			}
			MyDialog.dismiss(progDialog);
		}
	};

	@Override
	protected int getContentViewID() {
		return R.layout.relaytcontrol;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Registers with AppManager; onDestroy calls finishActivity with the same instance.
		AppManager.getAppManager().addActivity(this);
		context = RelayActivity.this;
		// The launching intent must carry a HostSubDevInfo under "hostSubDevInfo"; without it the
		// next line throws a NullPointerException.
		hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra(
				"hostSubDevInfo");
		familyUid = hostSubDevInfo.getFamilyUid();
		Uid = hostSubDevInfo.getMasterDevUid();
		deviceAddr = hostSubDevInfo.getMacAddr();
		DeviceId = hostSubDevInfo.getSubDevNo();
		devPoint = String.valueOf(hostSubDevInfo.getDevPoint());
		hostSubDevInfoDao = new HostSubDevInfoDao(context);
		infoDao = new RoomInfoDao(context);
		hostDeviceStatusDao = new HostDeviceStatusDao(context);
		roomname = getResources().getStringArray(R.array.roomname);
		rooms = getResources().getStringArray(R.array.roomname_control);
		// 命令解析监听器
		devicePropertyAction = new DevicePropertyAction(context);
		devicePropertyAction.setDeviceProperty(this);
		progDialog = MyDialog.getMyDialog(context);

		// Unregisters any previous receiver so that repeated initialisation never leaves two
		// receivers registered.
		if (receiver != null) {
			BroadcastUtil.unregisterBroadcast(receiver, context);
			receiver = null;
		}
		receiver = new MyReceiver();
		// MyReceiver gets broadcasts tagged "RelayActivity"; the push listener added next is
		// removed in onDestroy.
		BroadcastUtil.recBroadcast(receiver, context, "RelayActivity");
		CmdListenerManage.getInstance().addDpautoListener(this);
		// 查询设备状态表
		relayStatus = hostDeviceStatusDao.searchHostDeviceStatusByDevNoAndFamily(hostSubDevInfo.getSubDevNo(), Uid, deviceAddr, familyUid);
		// DeviceStatusManage is keyed by host uid. An entry other than 5 discards the cached row,
		// so initStatus draws the relay off with the online layout; with no entry the cached row
		// is kept.
		if(DeviceStatusManage.getDeviceStatus().get(Uid)!=null){
			int index=DeviceStatusManage.getDeviceStatus().get(Uid);
			if(index!=5){
				relayStatus=null;
			}
		}
		initLayout();
	}

	private void initLayout() {
		messageSet = (LinearLayout) findViewById(R.id.messageSet);
		messageSet.setOnClickListener(this);
		
		deviceInfo = (LinearLayout) findViewById(R.id.deviceInfo);
		deviceInfo.setOnClickListener(this);
		
		// The sub-device row must exist, because deviceType is read from it without a null check.
		HostSubDevInfo selDeviceBySubDevNo = hostSubDevInfoDao
				.selDeviceBySubDevNoAndFamily(hostSubDevInfo.getSubDevNo(),
						deviceAddr, Uid, familyUid);
		mPBLoading = (ProgressBar) findViewById(R.id.pb_loading);
		deviceType = selDeviceBySubDevNo.getDeviceType();
		mDelete = (ImageView) findViewById(R.id.title_more);
		mDelete.setImageResource(R.drawable.history_note);
		mBack = (ImageView) findViewById(R.id.title_back);
		mBack.setImageResource(R.drawable.newback_head);
		relaybg = (ImageView) findViewById(R.id.bg);
		offlineButton = (TextView) findViewById(R.id.offlineButton);
		offlineButton.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title_content);
		relayImg = (ImageView) findViewById(R.id.relayimg);
		addCollect = (ImageView) findViewById(R.id.addCollect);
		addCollect.setOnClickListener(this);
		collectText = (TextView) findViewById(R.id.collectText);
		textDelete = (LinearLayout) findViewById(R.id.delete);
		textDelete.setOnClickListener(this);
		editDevice = (LinearLayout) findViewById(R.id.editDevice);
		editDevice.setOnClickListener(this);
		rename = (TextView) findViewById(R.id.rename);
		editRoom = (LinearLayout) findViewById(R.id.editRoom);
		editRoom.setOnClickListener(this);
		roomName = (TextView) findViewById(R.id.roomName);
		configRelay = (TextView) findViewById(R.id.configrelay);

		// Types 1, 4 and 10 start with their own off image; any other type keeps the layout's
		// default image.
		if (deviceType == 1) {
			relayImg.setImageResource(R.drawable.relaylightoff);
		} else if (deviceType == 4) {
			relayImg.setImageResource(R.drawable.relaysocketoff);
		} else if (deviceType == 10) {
			relayImg.setImageResource(R.drawable.relayoff);
		}
		configRelay.setOnClickListener(this);
		roomName.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		relayImg.setOnClickListener(this);
		rename.setOnClickListener(this);
		// A null or blank stored name shows the default name for code 1 (type 1), 100 (type 4) or
		// 10 (any other type).
		if (hostSubDevInfo.getDeviceName() != null) {
			if (TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
				if (deviceType == 1) {
					rename.setText(DeviceTool.getName(1));
				} else if (deviceType == 4) {
					rename.setText(DeviceTool.getName(100));
				} else {
					rename.setText(DeviceTool.getName(10));
				}
			} else {
				rename.setText(hostSubDevInfo.getDeviceName());
			}
		} else {
			if (deviceType == 1) {
				rename.setText(DeviceTool.getName(1));
			} else if (deviceType == 4) {
				rename.setText(DeviceTool.getName(100));
			} else {
				rename.setText(DeviceTool.getName(10));
			}
		}
		// 显示房间名称
		if (TextUtils.isEmpty(hostSubDevInfo.getRoomUid())) {
			roomName.setText(rooms[19]);
		} else {
			RoomInfo roomInfo = infoDao.selRoomsByRoomUidAndFamily(hostSubDevInfo.getRoomUid(), MicroSmartApplication.getInstance().getU_id(),familyUid);
			if (roomInfo != null) {
				roomName.setText(roomInfo.getRoomName());
			} else {
				roomName.setText(rooms[19]);
			}
		}
		// 查询设备收藏
		int favor = hostSubDevInfo.getIsFavor();
		if (favor == 1) {
			addCollect.setImageResource(R.drawable.addcollected);
			isFavor = true;
		} else {
			addCollect.setImageResource(R.drawable.addcollect);
			isFavor = false;
		}
		// Must run after the views above are found, since initStatus sets their images and
		// visibility.
		initStatus();
		seek = (LinearLayout) findViewById(R.id.seek);
		seek.setOnClickListener(this);
		setContentTitle();
	}

	/**
	 * Sends {"p2":[{"a":mac,"b":subNo,"I":1}],"Timestamp":ts} to query this device's status; the
	 * reply arrives in devicePropertyGet and is drawn by handler code 4.
	 */
	private void searchStatus() {
		// 检索状态
		try {
			JSONArray jsonArray = new JSONArray();
			JSONObject array = new JSONObject();
			JSONObject deviceAttrObject = new JSONObject();
			deviceAttrObject.put("a", deviceAddr);
			deviceAttrObject.put("b", DeviceId);
			deviceAttrObject.put("I", 1);
			jsonArray.put(deviceAttrObject);
			array.put("p2", jsonArray);
			String timeStmap = DateUtil.getTimeStamp();
			array.put("Timestamp", timeStmap);
			String ss = CmdManager
					.deviceProperty("p2", array.toString());
			devicePropertyAction.deviceProperty(Uid, "p2",
					timeStmap, ss);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws state from relayStatus. A stored payload is parsed by analyPayload, and online status
	 * 0 switches to the offline layout. With no row, the relay is drawn off and is queried only
	 * when the host's status is 5. online is assigned only from a row, so otherwise it keeps its
	 * previous value, which is 0 on first entry.
	 */
	private void initStatus() {
		if (relayStatus != null) {
			String payload = relayStatus.getStatusPayLoad();
			if (!TextUtils.isEmpty(payload)) {
				Map<String, BYData> data = ProtocolUtil.resolveBYData(payload);
				analyPayload(data, deviceType);
			} else {
				relaystatus = 0;
			}
			// 显示在线与离线
			online = relayStatus.getOnlineStatus();
			// In the offline layout the help button replaces the config button and the relay is
			// drawn off, whatever the payload said.
			if (online == 0) {
				relaybg.setImageResource(R.drawable.relayoffline);
				offlineButton.setVisibility(View.VISIBLE);
				configRelay.setVisibility(View.INVISIBLE);
				if (deviceType == 1) {
					relayImg.setImageResource(R.drawable.relaylightoff);
				} else if (deviceType == 4) {
					relayImg.setImageResource(R.drawable.relaysocketoff);
				} else if (deviceType == 10) {
					relayImg.setImageResource(R.drawable.relayoff);
				}
			} else {
				// 设备在线
				offlineButton.setVisibility(View.INVISIBLE);
				configRelay.setVisibility(View.VISIBLE);
				// An online device with a non-empty payload was already drawn by analyPayload;
				// only an empty payload needs the off image here.
				if (TextUtils.isEmpty(payload)) {
					if (deviceType == 1) {
						relayImg.setImageResource(R.drawable.relaylightoff);
					} else if (deviceType == 4) {
						relayImg.setImageResource(R.drawable.relaysocketoff);
					} else if (deviceType == 10) {
						relayImg.setImageResource(R.drawable.relayoff);
					}
				}
			}
		} else {
			relaystatus = 0;
			// 当前继电器是关闭状态
			if (deviceType == 1) {
				relayImg.setImageResource(R.drawable.relaylightoff);
			} else if (deviceType == 4) {
				relayImg.setImageResource(R.drawable.relaysocketoff);
			} else if (deviceType == 10) {
				relayImg.setImageResource(R.drawable.relayoff);
			}
			offlineButton.setVisibility(View.INVISIBLE);
			configRelay.setVisibility(View.VISIBLE);
			// A missing status row triggers a live query only when the host's status entry is 5.
			if(DeviceStatusManage.getDeviceStatus().get(Uid)!=null){
				int index=DeviceStatusManage.getDeviceStatus().get(Uid);
				if(index==5){
					searchStatus();
				}
			}
		}

	}

	/**
	 * Hides the loading bar and sets the title by the same rule as the rename label: the stored
	 * name, or the default for the device type when it is null or blank.
	 */
	private void setContentTitle() {
		mPBLoading.setVisibility(View.GONE);
		if (hostSubDevInfo.getDeviceName() != null) {
			if (TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
				if (this.deviceType == 1) {
					mTitle.setText(DeviceTool.getName(1));
				} else if (this.deviceType == 4) {
					mTitle.setText(DeviceTool.getName(100));
				} else {
					mTitle.setText(DeviceTool.getName(10));
				}
			} else {
				mTitle.setText(hostSubDevInfo.getDeviceName());
			}
		} else {
			if (this.deviceType == 1) {
				mTitle.setText(DeviceTool.getName(1));
			} else if (this.deviceType == 4) {
				mTitle.setText(DeviceTool.getName(100));
			} else {
				mTitle.setText(DeviceTool.getName(10));
			}
		}
	}

	/**
	 * 解析载荷
	 * 
	 * @param data
	 */
	private void analyPayload(Map<String, BYData> data, int DeviceType) {
		// Overwrites the deviceType field with the argument. Only key "0" is read, as a Boolean:
		// true draws the on image and sets relaystatus 1, false draws off and sets 0. Without the
		// key, relaystatus is unchanged; a non-Boolean value throws ClassCastException, which is
		// caught.
		deviceType = DeviceType;
		if (data.containsKey("0")) {
			BYData baoj = data.get("0");
			try {
				Boolean state = (Boolean) baoj.getValue();
				if (state) {
					if (deviceType == 1) {
						relayImg.setImageResource(R.drawable.relaylighton);
					} else if (deviceType == 4) {
						relayImg.setImageResource(R.drawable.relaysocketon);
					} else if (deviceType == 10) {
						relayImg.setImageResource(R.drawable.relayon);
					}
					relaystatus = 1;
				} else {
					if (deviceType == 1) {
						relayImg.setImageResource(R.drawable.relaylightoff);
					} else if (deviceType == 4) {
						relayImg.setImageResource(R.drawable.relaysocketoff);
					} else if (deviceType == 10) {
						relayImg.setImageResource(R.drawable.relayoff);
					}
					relaystatus = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each case below either opens another screen or sends a command whose reply is handled
		// asynchronously through handler.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.offlineButton:
			String url;
			// Chooses the English help page when the string resource "en" is "en", and the default
			// page otherwise.
			if (getString(R.string.en).equals("en")) {
				url = "file:///android_asset/offlineTip_en.html";
			} else {
				url = "file:///android_asset/offlineTip.html";
			}
			Intent intent = new Intent(context, HelpContentActivity.class);
			intent.putExtra("title", R.string.offlineReason);
			intent.putExtra("url", url);
			startActivity(intent);
			break;
		case R.id.delete:
			// When getIsAdmin returns true, only the noAdmin toast is shown and nothing is sent.
			if (DeviceTool.getIsAdmin(context, MicroSmartApplication.getInstance().getFamilyUid())) {
				ToastUtil.showToast(context, R.string.noAdmin);
			} else {
				popupWindowt = PromptPopUtil.getInstance().showDelTipWindowS(
						context, getString(R.string.clearDevice),
						getString(R.string.mainframedeltip),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								PromptPopUtil.getInstance().dismissPop();
								try {
									// deleteDev = 1 is set before sending so devicePropertyP4
									// treats the status reply as a deletion; this p4 uses
									// sub-number 0, type 3 and an empty value.
									deleteDev = 1;
									String timeStmap = DateUtil.getTimeStamp();
									String p4 = JsonTool.getP4Json(deviceAddr,
											0, 3, "", timeStmap, map);
									if (p4 != null) {
										String ss = CmdManager.deviceProperty(
												"p4", p4);
										devicePropertyAction.deviceProperty(
												Uid, "p4",
												timeStmap, ss);
									}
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
				int favor;
				// Requests the opposite of the current state; the icon changes only when the "N"
				// reply arrives.
				if (isFavor) {
					favor = 0;
				} else {
					favor = 1;
				}
				String timeStmap = DateUtil.getTimeStamp();
				String p1 = JsonTool.getP1Json(deviceAddr, DeviceId, 4, favor
						+ "", timeStmap, map);
				if (p1 != null) {
					String ss = CmdManager
							.deviceProperty("p1", p1);
					devicePropertyAction.deviceProperty(Uid, "p1",
							timeStmap, ss);
				}
				MyDialog.show(context, progDialog);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.title_back:
			finish();
			break;
		//消息推送
		case R.id.title_more:
			Intent intent1 = new Intent(context,
			MainFrameMessageActivity.class);
			intent1.putExtra("hostSubDevInfo", hostSubDevInfo);
			intent1.putExtra("flag", 2);
			startActivity(intent1);
			break;
		case R.id.rename:
		case R.id.editDevice:
			Intent intent2 = new Intent(RelayActivity.this,
					ControlEditNameActivity.class);
			intent2.putExtra("name", rename.getText().toString());
			intent2.putExtra("hostSubDevInfo", hostSubDevInfo);
			// Starts the rename screen for a result; onActivityResult reads "deviceName" from the
			// returned intent.
			startActivityForResult(intent2, REQ_CODE);
			break;
		case R.id.roomName:
		case R.id.editRoom:
			Intent intent3 = new Intent(context,
					DeviceChooseRoomActivity.class);
			intent3.putExtra("hostSubDevInfo", hostSubDevInfo);
			intent3.putExtra("activity", "RelayActivity");
			startActivity(intent3);
			break;
		case R.id.seek:
			try {
				// deleteDev = 2 makes a status-0 reply to this p4 (type 2, value "10") post code
				// 8, which opens the locate prompt.
				deleteDev = 2;
				String timeStmap = DateUtil.getTimeStamp();
				String p4 = JsonTool.getP4Json(deviceAddr, DeviceId, 2, "10",
						timeStmap, map);
				if (p4 != null) {
					String ss = CmdManager.deviceProperty("p4", p4);
					devicePropertyAction.deviceProperty(Uid, "p4",
							timeStmap, ss);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.messageSet:
			Intent intent5 = new Intent(this,MessageSetActivity.class);
			intent5.putExtra("hostSubDevInfo", hostSubDevInfo);
			intent5.putExtra("flag", 2);
			startActivity(intent5);
			break;
		case R.id.deviceInfo:
			Intent intent6 = new Intent(this,DeviceInfoActivity.class);
			intent6.putExtra("hostSubDevInfo", hostSubDevInfo);
			startActivity(intent6);
			break;
		case R.id.relayimg:
			// Clicks do nothing unless the last status row said online = 1. relaystatus 0 sends
			// relayControl(1) and 1 sends relayControl(0); the image changes only when the "I"
			// status comes back.
			if (online == 1) {
				if (relaystatus == 0) {
					try {
						String timeStmap = DateUtil.getTimeStamp();
						String p4 = JsonTool.getP4Json(deviceAddr,
								relayStatus.getDevNo(), 4,
								CmdManager.relayControl(1), timeStmap, map);
						if (p4 != null) {
							String ss = CmdManager.deviceProperty(
									"p4", p4);
							devicePropertyAction.deviceProperty(Uid,
									"p4", timeStmap, ss,
									"p3");
						}
						MyDialog.show(context, progDialog);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (relaystatus == 1) {
					try {
						String timeStmap = DateUtil.getTimeStamp();
						String p4 = JsonTool.getP4Json(deviceAddr,
								relayStatus.getDevNo(), 4,
								CmdManager.relayControl(0), timeStmap, map);
						if (p4 != null) {
							String ss = CmdManager.deviceProperty(
									"p4", p4);
							devicePropertyAction.deviceProperty(Uid,
									"p4", timeStmap, ss,
									"p3");

						}
						MyDialog.show(context, progDialog);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case R.id.configrelay:
			// Reloads the row from the database so ChangeRelayActivity receives its current values
			// rather than the intent copy.
			HostSubDevInfo selDeviceBySubDevNos = hostSubDevInfoDao
					.selDeviceBySubDevNoAndFamily(hostSubDevInfo.getSubDevNo(),
							deviceAddr, Uid, familyUid);
			Intent inte = new Intent(context, ChangeRelayActivity.class);
			inte.putExtra("hostSubDevInfo", selDeviceBySubDevNos);
			startActivity(inte);
			break;
		}
	}

	@Override
	public void onAutoDeviceProperty(String uid, JSONObject obj) {
		if (obj == null)
			return;
		if (uid.equals(Uid)) {
			if (obj.has("I") || obj.has("N") || obj.has("M")) {
				try {
					if (obj.has("I")) {
						String mac = obj.getJSONObject("I").getString("a");
						if (!mac.equals(deviceAddr)) {
							return;
						}
					} else if (obj.has("N")) {
						String mac = obj.getJSONObject("N").getString("a");
						if (!mac.equals(deviceAddr)) {
							return;
						}
					} else if (obj.has("M")) {
						String mac = obj.getJSONObject("M").getString("a");
						if (!mac.equals(deviceAddr)) {
							return;
						}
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
	public void devicePropertySet(int event, String uid, JSONObject result) {
		// A null result posts code 1 (timeout). Otherwise Status 0 posts 2 and any other value
		// posts 3; a missing Status is logged and nothing is posted, so the dialog stays open.
		if (result == null || !uid.equals(uid)) {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
			return;
		}
		int Status;
		try {
			Status = result.getInt("Status");
			if (Status == 0) {
				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
			} else {
				Message message = new Message();
				message.what = 3;
				handler.sendMessage(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		if (popupWindowt != null && popupWindowt.isShowing()) {
			popupWindowt.dismiss();
		} else {
			super.onBackPressed();
		}

	}

	@Override
	public void devicePropertyP4(int event, String uid, JSONObject result) {
		// A status reply is matched to the pending request through deleteDev: 0 with deleteDev 1
		// deletes and posts 7, 0 with 2 posts 8, and non-zero with 1 posts 3. Any other
		// combination does nothing.
		if (result == null || !uid.equals(Uid)) {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
			return;
		}
		if (result.has("Status")) {
			int Status;
			try {
				Status = result.getInt("Status");
				if (Status == 0 && deleteDev == 1) {
					MyDialog.dismiss(progDialog);
					deleteDev = 0;
					// Deletes local rows by MAC, host uid and family, without using the sub-device
					// number, before the main screen is opened by code 7.
					hostSubDevInfoDao.delHostSubDev(deviceAddr, Uid, familyUid);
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
	}

	@Override
	public void devicePropertyGet(int event, String uid, JSONObject obj) {
		// Closes the dialog for any reply from this host, before the MAC filter. A null reply or
		// another host's uid posts code 1 instead.
		if (obj != null && uid.equals(Uid)) {
			MyDialog.dismiss(progDialog);
			if (obj.has("I") || obj.has("N") || obj.has("M")) {
				try {
					if (obj.has("I")) {
						String mac = obj.getJSONObject("I").getString("a");
						if (!mac.equals(deviceAddr)) {
							return;
						}
					} else if (obj.has("N")) {
						String mac = obj.getJSONObject("N").getString("a");
						if (!mac.equals(deviceAddr)) {
							return;
						}
					} else if (obj.has("M")) {
						String mac = obj.getJSONObject("M").getString("a");
						if (!mac.equals(deviceAddr)) {
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message message = new Message();
				message.what = 4;
				message.obj = obj;
				handler.sendMessage(message);
			}
		} else {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats initView's status lookup and discard rule and re-reads deviceType, so changes
		// made on other screens are drawn on return.
		relayStatus = hostDeviceStatusDao
				.searchHostDeviceStatusByDevNoAndFamily(hostSubDevInfo.getSubDevNo(), Uid, deviceAddr, familyUid);
		if(DeviceStatusManage.getDeviceStatus().get(Uid)!=null){
			int index=DeviceStatusManage.getDeviceStatus().get(Uid);
			if(index!=5){
				relayStatus=null;
			}
		}
		HostSubDevInfo selDeviceBySubDevNo = hostSubDevInfoDao
				.selDeviceBySubDevNoAndFamily(hostSubDevInfo.getSubDevNo(),
						deviceAddr, Uid, familyUid);
		deviceType = selDeviceBySubDevNo.getDeviceType();
		initStatus();
		setContentTitle();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data must be non-null whenever resultCode is RESULT_CODE; only the views are updated
		// here, not the database.
		if (resultCode == RESULT_CODE) {
			String name = data.getStringExtra("deviceName");
			mTitle.setText(name);
			rename.setText(name);
		}
	}

	@Override
	protected void onDestroy() {
		// Listeners are removed, and pending messages are dropped, before handler is nulled, so
		// later replies cannot reach destroyed views.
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
		if (receiver != null) {
			BroadcastUtil.unregisterBroadcast(receiver, context);
			receiver = null;
		}
	}

	/**
	 * For flag 0, shows the room from the broadcast RoomInfo and updates only the in-memory
	 * roomUid, which later screens receive with hostSubDevInfo; other flags are ignored.
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("flag", -1);
			if (flag == 0) {
				RoomInfo info = (RoomInfo) intent
						.getSerializableExtra("RoomInfo");
				roomName.setText(info.getRoomName());
				hostSubDevInfo.setRoomUid(info.getRoomUid());
			}
		}
	}
}
