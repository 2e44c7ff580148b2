/*
 * Shows and controls one water-sensor sub-device that belongs to a master device. initView reads
 * the HostSubDevInfo extra, wires up the property, alarm and table-write actions and a broadcast
 * receiver, then initLayout fills the screen and requests push settings over HTTP. Clicks build p1
 * or p4 property commands and send them through DevicePropertyAction. The listener callbacks turn
 * each reply into a numbered Message, and handler applies the UI and database changes on the main
 * thread, keyed on msg.what. The shared fields deleteDev and action record which command is
 * pending, so a plain Status 0 reply can be mapped to a delete, a search or a room change.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import cc.miterio.bywioi.ir.internet.HttpRequest;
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
import cc.miterio.wioi.sdk.AESNewutil;
import cc.miterio.wioi.sdk.AlarmUpAction;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;

import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 水感的页面
 */
public class WaterSensorActivity extends BaseFragmentActivity implements View.OnClickListener, MainFrameTableWriteAction.onTableWrite, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener, AlarmUpAction.onAlarmUp {
	/**
	 * Passed to startActivityForResult for the rename screen. onActivityResult checks only
	 * RESULT_CODE and never compares the request code.
	 */
	public static final int REQ_CODE = 144;//请求码	
	public static final int RESULT_CODE = 147;//结果码
	private final static String getHomeRoomSave = Constant.NEWWEB + Constant.GETHOMEROOMSAVE;
	private final static String getDevicePushSet = Constant.NEWWEB + Constant.GETDEVICEPUSHSET;
	/**
	 * initLayout posts the push-settings query to this URL, and getHomeRoomSaveCallBack handles
	 * the reply.
	 */
	private final static String getDevicePushGet = Constant.NEWWEB + Constant.GETDEVICEPUSHGET;

	private ImageView waterImg;
	private MyReceiver receiver;
	private LinearLayout seek, messageSet;
	private ImageView title_back, title_more;
	private ImageView addCollect, signal,electric,off;
	private LinearLayout delete, deviceInfo,offlineButton;
	private TextView title_content,commit,collectText;
	private ProgressBar mPBLoading;
	private LinearLayout editDevice, editRoom;
	private TextView rename, roomName;
	private Context context;
	private Dialog progDialog;
	/**
	 * Uid is the master device uid that every callback filters on. DeviceAddr is the sub-device
	 * MAC, compared with the "a" field inside reply objects.
	 */
	private String Uid, DeviceAddr, familyUid;
	private String devPoint;
	private HostSubDevInfo hostSubDevInfo;
	private DevicePropertyAction devicePropertyAction;
	private AlarmUpAction alarmUpAction;
	/**
	 * Sub-device number, compared with the "b" field of J replies and placed in most p1/p4
	 * payloads.
	 */
	private int DeviceId;
	private boolean isShowMesg;
	private boolean isFavor;
	/**
	 * Taken from the launching intent. A value of 0 hides the history button; any other value
	 * shows it.
	 */
	private int flag=0;
	/**
	 * Cached status row for this sensor. initView sets it to null when the master's live status is
	 * known and is not 5, so the layout then treats the sensor as offline.
	 */
	private DeviceStatus waterStatus;
	private HostDeviceStatusDao hostDeviceStatusDao;
	private MainFrameTableWriteAction writeAction;
	private List<HostSubDevInfo> list;
	private HostSubDevInfoDao hostSubDevInfoDao;
	/**
	 * Pending p4 command: 0 means none, 1 means delete, 2 means search. It is set only after a
	 * payload is sent, and devicePropertyP4 reads it to choose message 7 or 8.
	 */
	private int deleteDev;
	private PopupWindow popupWindowt;
	/**
	 * Room names from R.array.roomname_control. Index 19 is the fallback label, so the array needs
	 * at least 20 entries.
	 */
	private String[] rooms;
	private RoomInfoDao infoDao;
	private RoomInfo room;
	private RoomInfo info;
	private int deviceType;
	/**
	 * Selects the branch taken in getHomeRoomSaveCallBack: 1 means a room was added, 2 shows a
	 * timeout toast on failure, 3 means the title and push-settings query. It is set to 3 in
	 * initLayout and reset to 0 by handler case 9.
	 */
	private int type;
	/**
	 * Pending room change applied by handler case 2 when a Status 0 reply arrives: 5 uses info, 6
	 * uses room. Case 2 resets it to 0.
	 */
	private int action = 0;
	/**
	 * Shared map passed to every JsonTool payload builder in this class.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	
	@Override
	protected int getContentViewID() {
		return R.layout.water_sensor;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		// The intent must carry a HostSubDevInfo under "hostSubDevInfo". Without it the next line
		// throws a NullPointerException.
		hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
		flag = getIntent().getIntExtra("flag", 0);
		familyUid = hostSubDevInfo.getFamilyUid();
		Uid = hostSubDevInfo.getMasterDevUid();
		DeviceAddr = hostSubDevInfo.getMacAddr();
		DeviceId = hostSubDevInfo.getSubDevNo();
		devPoint = String.valueOf(hostSubDevInfo.getDevPoint());
		deviceType = hostSubDevInfo.getDeviceType();
		hostSubDevInfoDao = new HostSubDevInfoDao(context);
		hostDeviceStatusDao = new HostDeviceStatusDao(context);
		infoDao = new RoomInfoDao(context);
		rooms = getResources().getStringArray(R.array.roomname_control);
		devicePropertyAction = new DevicePropertyAction(context);
		devicePropertyAction.setDeviceProperty(this);
		alarmUpAction = new AlarmUpAction(context);
		alarmUpAction.setAlarmUp(this);
		// Registers for alarms from this master. alarmUp still checks MasterUid against Uid before
		// it acts.
		alarmUpAction.alarmUp(Uid, "");
		writeAction = new MainFrameTableWriteAction(context);
		writeAction.setTableWrite(this);
		progDialog = MyDialog.getMyDialog(context);
		// Unregisters any earlier receiver before a new one is created, so at most one MyReceiver
		// is registered per instance.
		if (receiver != null) {
			BroadcastUtil.unregisterBroadcast(receiver,context);
			receiver = null;
		}
		receiver = new MyReceiver();
		// The tag matches the "activity" extra that onClick passes to DeviceChooseRoomActivity.
		// Room choices come back through MyReceiver.
		BroadcastUtil.recBroadcast(receiver, context, "WaterSensorActivity");
		waterStatus=hostDeviceStatusDao.searchHostDeviceStatusAndFamily(Uid, DeviceAddr,familyUid);
		// No entry for the master keeps the cached status. An entry other than 5 discards it.
		// Example: a live status of 3 sets waterStatus to null, and initLayout then shows the
		// offline marker.
		if(DeviceStatusManage.getDeviceStatus().get(Uid)!=null&&DeviceStatusManage.getDeviceStatus().get(Uid).intValue()!=5){
			waterStatus=null;
		}
		initLayout();
	}
	

	/**
	 * 查询离线状态
	 */
	private void searchDeviceStatus() {
		try {
			JSONArray jsonArray = new JSONArray();
			JSONObject array = new JSONObject();
			JSONObject obj = new JSONObject();
			obj.put("a", DeviceAddr);
			obj.put("b", DeviceId);
			obj.put("I", 1);
			jsonArray.put(obj);
			JSONObject object = new JSONObject();
			object.put("a", DeviceAddr);
			object.put("b", DeviceId);
			object.put("J", 1);
			jsonArray.put(object);
			array.put("p2", jsonArray);
			// The same timestamp string goes both into the payload and into the deviceProperty
			// call.
			String timeStmap = DateUtil.getTimeStamp();
			array.put("Timestamp", timeStmap);
			String ss = CmdManager.deviceProperty("p2", array.toString());
			devicePropertyAction.deviceProperty(Uid, "p2", timeStmap, ss);
			MyDialog.show(context, progDialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 初始化界面
	 */
	private void initLayout() {
		messageSet = (LinearLayout) findViewById(R.id.messageSet);
		messageSet.setOnClickListener(this);
		deviceInfo = (LinearLayout) findViewById(R.id.deviceInfo);
		deviceInfo.setOnClickListener(this);
		delete = (LinearLayout) findViewById(R.id.delete);
		delete.setOnClickListener(this);
		commit = (TextView) findViewById(R.id.commit);
		title_more = (ImageView) findViewById(R.id.title_more);
		// A non-zero flag shows the history_note icon, which opens MainFrameMessageActivity with
		// flag 2.
		if(flag==0){
			title_more.setVisibility(ImageView.INVISIBLE);
		}else{
			title_more.setImageResource(R.drawable.history_note);
			title_more.setVisibility(ImageView.VISIBLE);
			title_more.setOnClickListener(this);
		}
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setImageResource(R.drawable.title_btn_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		mPBLoading = (ProgressBar) findViewById(R.id.pb_loading);
		editDevice = (LinearLayout) findViewById(R.id.editDevice);
		editDevice.setOnClickListener(this);
		rename = (TextView) findViewById(R.id.rename);
		rename.setOnClickListener(this);
		// A null, empty or whitespace-only device name falls back to the default name for the
		// device type.
		if(hostSubDevInfo.getDeviceName() != null && !TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())){
			rename.setText(hostSubDevInfo.getDeviceName());
		}else{
			rename.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
		}
		editRoom = (LinearLayout) findViewById(R.id.editRoom);
		editRoom.setOnClickListener(this);
		roomName = (TextView) findViewById(R.id.roomName);
		roomName.setOnClickListener(this);
		// The room label falls back to rooms[19] when the device has no room uid, or when no
		// RoomInfo matches that uid for the current user and family.
		if(TextUtils.isEmpty(hostSubDevInfo.getRoomUid())){
			roomName.setText(rooms[19]);
		}else{
			RoomInfo roomInfo=infoDao.selRoomsByRoomUidAndFamily(hostSubDevInfo.getRoomUid(), MicroSmartApplication.getInstance().getU_id(),familyUid);
			if(roomInfo!=null){
				roomName.setText(roomInfo.getRoomName());
			}else{
				roomName.setText(rooms[19]);
			}
		}
		waterImg = (ImageView) findViewById(R.id.water);
		off=(ImageView) findViewById(R.id.off);
		offlineButton=(LinearLayout) findViewById(R.id.offlineButton);
		offlineButton.setOnClickListener(this);
		// Three cases. A cached status with OnlineStatus 0 shows the offline marker and stops the
		// animation. A non-zero status hides the marker and starts it. No cached status also shows
		// the marker. Each cast needs water_safe to be an AnimationDrawable.
		if (waterStatus!=null) {
			int Online = waterStatus.getOnlineStatus();
			if (Online == 0) {
				offlineButton.setVisibility(View.VISIBLE);
				off.setVisibility(ImageView.VISIBLE);
				waterImg.setImageDrawable(context.getResources().getDrawable(R.drawable.water_safe));
				((AnimationDrawable)waterImg.getDrawable()).stop();
			} else {
				offlineButton.setVisibility(View.GONE);
				off.setVisibility(ImageView.INVISIBLE);
				waterImg.setImageDrawable(context.getResources().getDrawable(R.drawable.water_safe));
				((AnimationDrawable)waterImg.getDrawable()).start();
			}
		} else {
			offlineButton.setVisibility(View.VISIBLE);
			off.setVisibility(ImageView.VISIBLE);
			waterImg.setImageDrawable(context.getResources().getDrawable(R.drawable.water_safe));
			((AnimationDrawable)waterImg.getDrawable()).stop();
			// When there is no cached row but the master reports 5, the sensor is queried directly
			// so the J reply can set the online state.
			if(DeviceStatusManage.getDeviceStatus().get(Uid)!=null&&DeviceStatusManage.getDeviceStatus().get(Uid).intValue()==5){
				searchDeviceStatus();
			}
		}
		signal = (ImageView) findViewById(R.id.signal);
		electric = (ImageView) findViewById(R.id.electric);
		addCollect = (ImageView) findViewById(R.id.addCollect);
		addCollect.setOnClickListener(this);
		collectText=(TextView) findViewById(R.id.collectText);
		seek = (LinearLayout) findViewById(R.id.seek);
		seek.setOnClickListener(this);
		// Only getIsFavor() == 1 counts as favourite. The addCollect click sends the opposite of
		// isFavor.
		int favor=hostSubDevInfo.getIsFavor();
		if(favor==1){
			addCollect.setImageResource(R.drawable.addcollected);
			isFavor=true;
		}else{
			addCollect.setImageResource(R.drawable.addcollect);
			isFavor=false;
		}
		hostSubDevInfo.getIsRecvMesg();
		// Push-settings query parameters: app id, access token, the master uid encoded by
		// AESNewutil, mac, point, and type "0" for device types 18, 40, 41, 42, 60 and 70,
		// otherwise "1".
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", tokeId);
		params.addQueryStringParameter("deviceId", AESNewutil.Encode2str(Uid, 0));
		if(deviceType==18||deviceType==40||deviceType==41||deviceType==42||deviceType==60||deviceType==70){
			params.addQueryStringParameter("type", "0");
		}else{
			params.addQueryStringParameter("type", "1");
		}
		params.addQueryStringParameter("mac", DeviceAddr);
		params.addQueryStringParameter("point",hostSubDevInfo.getDevPoint()+"");
		HttpRequest.getInstance(). sendPostRequest(getHomeRoomSaveCallBack, getDevicePushGet, params);
		// Type 3 routes the HTTP reply to setContentTitle and handler case 9.
		type=3;
	}
	
	/**
	 * 设置标题
	 */
	private void setContentTitle(){
		// Hides the loading bar and shows the device name, or the type default when the name is
		// null or blank. It is called only from the HTTP callback, so the title shows the loading
		// bar until that request succeeds or fails.
		mPBLoading.setVisibility(View.GONE);
		if(hostSubDevInfo.getDeviceName() != null){
			if(TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())){
				title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
			}else{
				title_content.setText(hostSubDevInfo.getDeviceName());
			}
		}else{
			title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registers for unsolicited property reports (onAutoDeviceProperty) on every resume.
		// onDestroy removes the listener.
		CmdListenerManage.getInstance().addDpautoListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.offlineButton:
			String resultUrl;
			// Compares the R.string.en resource with "en" to choose between the English and the
			// default offline-help asset.
			if(getString(R.string.en).equals("en")){
				resultUrl = "file:///android_asset/offlineTip_en.html";
			}else{
				resultUrl = "file:///android_asset/offlineTip.html";
			}
			Intent offlineIntent = new Intent(context,HelpContentActivity.class);
			offlineIntent.putExtra("title", R.string.offlineReason);
			offlineIntent.putExtra("url", resultUrl);
			startActivity(offlineIntent);	
			break;
		case R.id.delete:
			// When DeviceTool.getIsAdmin returns true, a noAdmin toast is shown instead of the
			// delete confirmation.
			if(DeviceTool.getIsAdmin(context, MicroSmartApplication.getInstance().getFamilyUid())){
				ToastUtil.showToast(context, R.string.noAdmin);
			}else{
				popupWindowt = PromptPopUtil.getInstance().showDelTipWindowS(context, getString(R.string.clearDevice),getString(R.string.mainframedeltip),new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						PromptPopUtil.getInstance().dismissPop();
						try {
							String timeStmap = DateUtil.getTimeStamp();
							// Delete is a p4 command with device number 0 and code 3. deleteDev is
							// set to 1 only when a payload was built, so devicePropertyP4 can read
							// a Status 0 reply as a completed delete.
							String value = JsonTool.getP4Json(DeviceAddr, 0, 3, "", timeStmap,map);
							if (value != null) {
								String ss = CmdManager.deviceProperty("p4", value);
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
		case R.id.addCollect:
			try {
				// Sends the inverse of the current state. isFavor itself changes only when an N
				// reply reaches handler case 4.
				int isfavor=0;
				if(isFavor){
					isfavor=0;
				}else{
					isfavor=1;
				}
				String timeStmap = DateUtil.getTimeStamp();
				// Favourite toggle: a p1 command with code 4 and value "0" or "1".
				String value=JsonTool.getP1Json(DeviceAddr, DeviceId, 4,""+isfavor, timeStmap,map);
				if (value != null) {
					String ss = CmdManager.deviceProperty("p1", value);
					devicePropertyAction.deviceProperty(Uid, "p1", timeStmap, ss);
				}
				MyDialog.show(context, progDialog);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.title_back:
			finish();
			break;
		case R.id.title_more:
			Intent intent=new Intent(context,MainFrameMessageActivity.class);
			intent.putExtra("hostSubDevInfo", hostSubDevInfo);
			intent.putExtra("flag", 2);
			startActivity(intent);
			break;
		case R.id.rename:
		case R.id.editDevice:
			Intent intent1 = new Intent(this,ControlEditNameActivity.class);
			// onActivityResult reads the new name from "deviceName" when this screen returns
			// RESULT_CODE.
			intent1.putExtra("name", rename.getText().toString());
			intent1.putExtra("hostSubDevInfo", hostSubDevInfo);
			startActivityForResult(intent1,REQ_CODE);
			break;
		case R.id.roomName:
		case R.id.editRoom:
			// The chosen room comes back as a broadcast to MyReceiver, not as an activity result.
			Intent intent2 = new Intent(context,DeviceChooseRoomActivity.class);
			intent2.putExtra("hostSubDevInfo", hostSubDevInfo);
			intent2.putExtra("activity", "WaterSensorActivity");
			startActivity(intent2);		
			break;
		case R.id.seek:
			try {
				String timeStmap = DateUtil.getTimeStamp();
				// Locate command: p4 with code 2 and value "10". deleteDev = 2 makes a Status 0
				// reply post message 8. No progress dialog is shown here.
				String value = JsonTool.getP4Json(DeviceAddr, DeviceId, 2, "10",timeStmap,map);
				if (value != null) {
					String ss = CmdManager.deviceProperty("p4", value);
					devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
					deleteDev = 2;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.messageSet:
			Intent intent3 = new Intent(this,MessageSetActivity.class);
			intent3.putExtra("hostSubDevInfo", hostSubDevInfo);
			intent3.putExtra("flag", 2);
			startActivity(intent3);
			break;
		case R.id.deviceInfo:
			Intent intent4 = new Intent(this,DeviceInfoActivity.class);
			intent4.putExtra("hostSubDevInfo", hostSubDevInfo);
			startActivity(intent4);	
			break;	
		}
	}
	
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only flag 0 is handled. It updates the room label and the in-memory room uid from
			// the RoomInfo extra; the database row is not touched here. The local flag shadows the
			// activity field.
			int flag = intent.getIntExtra("flag", -1);
			if (flag == 0) {
				RoomInfo info = (RoomInfo) intent.getSerializableExtra("RoomInfo");
				roomName.setText(info.getRoomName());	
				hostSubDevInfo.setRoomUid(info.getRoomUid());			
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, and data must be non-null whenever the result is
		// RESULT_CODE.
		if (resultCode == RESULT_CODE) {
			String name = data.getStringExtra("deviceName");
			title_content.setText(name);
			rename.setText(name);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases the actions, the DP listener, the handler and the receiver that initView and
		// onResume set up.
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		CmdListenerManage.getInstance().removeDpautoListener(this);
		if (devicePropertyAction != null) {
			devicePropertyAction.mFinish();
		}
		if(writeAction!=null){
			writeAction.mFinish();
		}
		if (alarmUpAction != null) {
			alarmUpAction.mFinish();
		}
		// Clearing the queue and then setting handler to null makes handleMessage drop anything it
		// still receives.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (receiver != null) {
			BroadcastUtil.unregisterBroadcast(receiver,context);
			receiver = null;
		}
	}

	
	@Override
	public void alarmUp(String MasterUid, int EquipmentNo, String AlarmMessage) {
		// Only alarms from this master with equipment number 0 trigger the danger animation in
		// handler case 6.
		if (Uid.equals(MasterUid)) {
			if (EquipmentNo == 0) {
				Message message = new Message();
				message.what = 6;
				handler.sendMessage(message);//水感报警
			}
		}
	}

	@Override
	public void onAutoDeviceProperty(String masterUid, JSONObject obj) {
		// A reply passes only when it comes from this master and carries J, I, N, R or M. The "a"
		// of the first key present, in that order, must equal DeviceAddr. A parse exception still
		// falls through and posts message 4. Example: {"N":{"a":DeviceAddr,"c":1}} posts message
		// 4, and case 4 marks the device as favourite.
		if (obj != null&& masterUid.equals(Uid)) {
			if (obj.has("J") || obj.has("I") || obj.has("N")||obj.has("R")||obj.has("M")) {
				try {
					if (obj.has("J")) {
						String uid = obj.getJSONObject("J").getString("a");
						if (!uid.equals(DeviceAddr)) {
							return;
						}
					} else if (obj.has("I")) {
						String uid = obj.getJSONObject("I").getString("a");
						if (!uid.equals(DeviceAddr)) {
							return;
						}
					} else if (obj.has("N")) {
						String uid = obj.getJSONObject("N").getString("a");
						if (!uid.equals(DeviceAddr)) {
							return;
						}
					}else if (obj.has("R")) {
						String uid = obj.getJSONObject("R").getString("a");
						if (!uid.equals(DeviceAddr)) {
							return;
						}
					}else if (obj.has("M")) {
						String uid = obj.getJSONObject("M").getString("a");
						if (!uid.equals(DeviceAddr)) {
							return;
						}
					}else if (obj.has("H")) {
						String uid = obj.getJSONObject("H").getString("a");
						if (!uid.equals(DeviceAddr)) {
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
	public void devicePropertySet(int EquipmentNo, String MasterUID, JSONObject result) {
		// Status 0 posts message 2 (apply the pending room change), any other status posts 3 (fail
		// toast). A null result or another master posts 1, the timeout toast.
		if (result != null&& MasterUID.equals(Uid)) {
				try {
					int Status = result.getInt("Status");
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
		} else {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}
	
	@Override
	public void devicePropertyP4(int EquipmentNo, String MasterUID, JSONObject result) {
		// A Status 0 reply is matched to the pending command. With deleteDev 1 the dialog is
		// closed, the local row is deleted and message 7 is posted. With deleteDev 2 message 8
		// opens the search prompt. Other statuses post nothing.
		if (result != null&& MasterUID.equals(Uid)) {
			if(result.has("Status")){
				try {
					int Status = result.getInt("Status");
					if (Status == 0&&deleteDev==1) {
						MyDialog.dismiss(progDialog);
						deleteDev = 0;
						hostSubDevInfoDao.delHostSubDev(DeviceAddr,Uid,familyUid);
						Message message = new Message();
						message.what = 7;
						handler.sendMessage(message);
					} else if (Status == 0&&deleteDev==2) {
						Message message = new Message();
						message.what = 8;
						handler.sendMessage(message);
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
	public void devicePropertyGet(int EquipmentNo, String MasterUID,JSONObject result) {
		// The dialog is dismissed for any reply from this master, before the address checks. Only
		// J, I, N or M replies matching DeviceAddr go on to handler case 4.
		if (result != null && MasterUID.equals(Uid)) {
			MyDialog.dismiss(progDialog);
			if (result.has("J")||result.has("I")||result.has("N")||result.has("M")) {
				try {
					if (result.has("J")) {
						String uid = result.getJSONObject("J").getString("a");
						if (!uid.equals(DeviceAddr)) {
							return;
						}
					} else if (result.has("I")) {
						String uid = result.getJSONObject("I").getString("a");
						if (!uid.equals(DeviceAddr)) {
							return;
						}
					}else if (result.has("N")) {
						String uid = result.getJSONObject("N").getString("a");
						if (!uid.equals(DeviceAddr)) {
							return;
						}
					}else if (result.has("M")) {
						String uid = result.getJSONObject("M").getString("a");
						if (!uid.equals(DeviceAddr)) {
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message message = new Message();
				message.what = 4;
				message.obj = result;
				handler.sendMessage(message);
			}
		} else {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}
	
	@Override
	public void tableWrite(int EquipmentNo, String MasterUID, JSONObject result) {
		// Replies from this master post the timeout message only when EquipmentNo is non-zero.
		// Equipment 0 is ignored.
		if (result != null && MasterUID.equals(Uid)) {
			if(EquipmentNo!=0){
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}
	}

	
	/**
	 * Created in a field initializer, so it is bound to the main looper. Callbacks from other
	 * threads hand their work over through sendMessage.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (handler != null) {
				switch (msg.what) {
				case 1:
					MyDialog.dismiss(progDialog);
					ToastUtil.showToast(context, R.string.oper_timeout);
					break;
				case 2:
					// Applies the pending room change: action 5 uses info, action 6 uses the room
					// saved by the HTTP callback. Any other value only resets action. This case
					// does not dismiss the progress dialog.
					if(action==5){
						roomName.setText(info.getRoomName());
						hostSubDevInfoDao.updRoomNoAndFamily(info.getRoomUid(), DeviceId, Uid,familyUid);
						ToastUtil.showToast(context, R.string.successful);
					}else if(action==6){
						roomName.setText(room.getRoomName());
						hostSubDevInfoDao.updRoomNoAndFamily(room.getRoomUid(), DeviceId, Uid,familyUid);
						ToastUtil.showToast(context, R.string.successful);
					}
					action=0;
					break;
					
				case 3:
					MyDialog.dismiss(progDialog);
					ToastUtil.showToast(context, R.string.fail);
					break;
				case 4:
					JSONObject obj=(JSONObject) msg.obj;
					try {
						if (obj.has("J")) {
							// 返回电池和离线状态
							JSONObject array = obj.getJSONObject("J");
							// J payload fields: d is the signal level, e the battery level, c the
							// online flag (0 means offline), b the sub-device number. They apply
							// only when b equals DeviceId.
							int rssi = array.getInt("d");
							int Battery = array.getInt("e");
							int Online = array.getInt("c");
							int id = array.getInt("b");
							if (id == DeviceId) {
								signal.setImageResource(Constant.getQualityNewImge(rssi));
								electric.setImageResource(Constant.getBatteryImge(Battery));
								waterImg.setImageDrawable(getDrawable(R.drawable.water_safe));
								if (Online == 0) {
									offlineButton.setVisibility(View.VISIBLE);
									off.setVisibility(ImageView.VISIBLE);
									((AnimationDrawable)waterImg.getDrawable()).stop();
								} else {
									offlineButton.setVisibility(View.GONE);
									off.setVisibility(ImageView.INVISIBLE);
									((AnimationDrawable)waterImg.getDrawable()).start();
								}
							}
						}
						if (obj.has("I")) {
							JSONObject array = obj.getJSONObject("I");
							String Message = array.getString("c");
							int id = array.getInt("b");
						}
						// N payload: c = 0 means not favourite, any other value means favourite.
						// The result is stored in the DAO and in isFavor, so the next click sends
						// the opposite.
						if (obj.has("N")) {
							MyDialog.dismiss(progDialog);
							JSONObject array = obj.getJSONObject("N");
							int isfavor = array.getInt("c");
							if(isfavor==0){
								addCollect.setImageResource(R.drawable.addcollect);
								hostSubDevInfoDao.upDeviceIsfavorAndFamily(0, DeviceAddr, Uid,familyUid);
								isFavor=false;
							}else{
								addCollect.setImageResource(R.drawable.addcollected);
								hostSubDevInfoDao.upDeviceIsfavorAndFamily(1, DeviceAddr, Uid,familyUid);
								isFavor=true;
							}
						}
						// M payload: c is the new device name. It is saved in the DAO under
						// devPoint and the address, then shown in the title and the rename row.
						if (obj.has("M")) {
							JSONObject array = obj.getJSONObject("M");
							String deviceName = array.getString("c");
							hostSubDevInfoDao.upDeviceNameAndFamily(deviceName, devPoint, DeviceAddr,Uid,familyUid);
							if (deviceName!=null) {
								title_content.setText(deviceName);
								rename.setText(deviceName);
							}else{
								title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
								rename.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
							}								
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 5:
					ToastUtil.showToast(context, R.string.successful);
					break;
				// Shows the water_danger animation for 3000 ms, then goes back to the running
				// water_safe animation. Both drawables must be AnimationDrawables.
				case 6:
					((AnimationDrawable)waterImg.getDrawable()).stop();
					waterImg.setImageDrawable(context.getResources().getDrawable(R.drawable.water_danger));
					((AnimationDrawable)waterImg.getDrawable()).start();
					waterImg.postDelayed(new Runnable() {
						@Override
						public void run() {
							((AnimationDrawable)waterImg.getDrawable()).stop();
							waterImg.setImageDrawable(context.getResources().getDrawable(R.drawable.water_safe));
							((AnimationDrawable)waterImg.getDrawable()).start();
						}
					}, 3000);
					break;
				// The delete succeeded and the row is already removed, so the app returns to
				// MainActivity and this screen closes.
				case 7:
					ToastUtil.showToast(context, R.string.successful);
					Intent intent = new Intent(context,MainActivity.class);
					startActivity(intent);
					finish();
					break;
				// Resets deleteDev, then shows the search prompt. Confirming sends p4 code 2 with
				// value "50" and sets deleteDev back to 2, so the next Status 0 reply shows the
				// prompt again.
				case 8:
					deleteDev=0;
					PromptPopUtil.getInstance().showSearchDevicePop(context, new View.OnClickListener() {							
						@Override
						public void onClick(View arg0) {
							PromptPopUtil.getInstance().dismissPop();
							try {
								String timeStmap = DateUtil.getTimeStamp();
								String value = JsonTool.getP4Json(DeviceAddr, DeviceId, 2, "50",timeStmap,map);
								if (value != null) {
									String ss = CmdManager.deviceProperty("p4", value);
									devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
									deleteDev = 2;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					break;
				// Resetting type to 0 stops later HTTP replies from taking the type 3 branch. The
				// result object must contain isPush.
				case 9:
					type=0;
					com.alibaba.fastjson.JSONObject object=(com.alibaba.fastjson.JSONObject) msg.obj;
					int isPush=object.getInteger("isPush");
					break;
				default:
					break;
				}
			}
		}
	};
	
	/**
	 * errorCode 0 branches on type. Codes 1122 and 1123 show RegisterErrorUtill pop-ups 1 and 2.
	 * Any other code only sets the title. Exceptions are caught and printed.
	 */
	BaseRequestCallBack<com.alibaba.fastjson.JSONObject> getHomeRoomSaveCallBack = new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(com.alibaba.fastjson.JSONObject.class) {

		@SuppressWarnings("deprecation")
		@Override
		public void successCallBack(com.alibaba.fastjson.JSONObject result) {
			try {
				int code = result.getIntValue("errorCode");
				switch (code) {
				case 0:
					// Type 1: stores the new room with the returned id and this family, then sends
					// p1 code 2 carrying that id. action = 6 makes handler case 2 update the label
					// and the DAO when Status 0 comes back.
					if (type == 1) {
						// 添加房间成功
						 com.alibaba.fastjson.JSONObject object = result.getJSONObject("result");
						room.setRoomUid(object.getString("id"));
						room.setFamilyUid(familyUid);
						infoDao.insRoomInfo(room);
						try {
							String timeStmap = DateUtil.getTimeStamp();
							String value = JsonTool.getP1Json(DeviceAddr, DeviceId, 2, object.getString("id"), timeStmap,map);
							if (value != null) {
								String ss = CmdManager.deviceProperty("p1", value);
								devicePropertyAction.deviceProperty(Uid,"p1", timeStmap, ss);
								action=6;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (type == 3) {
						// Type 3: shows the title, then passes the "result" object to handler case
						// 9.
						setContentTitle();
						 com.alibaba.fastjson.JSONObject object = result.getJSONObject("result");					 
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
				default:
					setContentTitle();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void failureCallBack(String msg) {
			// Type 3 still shows the title, and type 2 shows a timeout toast. The progress dialog
			// is dismissed whatever the type.
			if (type == 3) {
				setContentTitle();
			} else if (type == 2) {
				ToastUtil.showToast(context, R.string.oper_timeout);
			}
			MyDialog.dismiss(progDialog);
		}
	};
	
	@Override
	public void onBackPressed() {
		// Back first closes the delete confirmation when it is showing, and otherwise leaves the
		// screen.
		if(popupWindowt!=null&&popupWindowt.isShowing()){
			popupWindowt.dismiss();
		}else{
			super.onBackPressed();	
		}
	}
}
