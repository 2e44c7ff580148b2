/*
 * Shows one socket device attached to a host, whose uid is held in Uid, and lets the user control
 * it. Some device types also carry a second, light sub-device. initView reads the device record
 * and cached status rows from local DAOs, paints the online or offline and on or off state, and
 * may ask the host for fresh attributes. Taps build JSON commands with JsonTool and CmdManager and
 * send them through DevicePropertyAction. The SDK callbacks turn replies into numbered messages
 * for a Handler, which updates views and the local tables. The shared fields action, deleteDev and
 * type record which request is pending, so that generic replies can be read correctly.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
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
import cc.miterio.bywioi.mainframe.adapter.RoompopChoicePicAdapter;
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
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.AlarmUpAction;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;
import cc.miterio.wioi.sdk.ProtocolUtil;
import cc.miterio.wioi.sdk.bo.BYData;

import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketControlActivity extends BaseFragmentActivity implements
		View.OnClickListener, MainFrameTableWriteAction.onTableWrite, DevicePropertyAction.onDeviceProperty,
		ICmdListener.DPautoListener, AlarmUpAction.onAlarmUp {

	/**
	 * REQ_CODE starts the rename screen with startActivityForResult; RESULT_CODE is the only
	 * result code onActivityResult acts on before reading the "deviceName" extra.
	 */
	public static final int REQ_CODE = 144;
	public static final int RESULT_CODE = 147;
	/**
	 * Full URL for saving a new room in a home, built from the base web constant plus the path
	 * constant; showAddRoomPop posts to it.
	 */
	private static final String getHomeRoomSave = Constant.NEWWEB
			+ Constant.GETHOMEROOMSAVE;
	private static final String getDevicePushSet = Constant.NEWWEB
			+ Constant.GETDEVICEPUSHSET;
	private static final String getDevicePushGet = Constant.NEWWEB
			+ Constant.GETDEVICEPUSHGET;
	private Context context;
	/**
	 * Registered for table-write callbacks in initView and released with mFinish in onDestroy.
	 */
	private MainFrameTableWriteAction writeAction;
	private DevicePropertyAction devicePropertyAction; // 获取设备属性/修改设备属性
	private AlarmUpAction alarmUpAction; // 报警上抛

	/**
	 * Busy dialog shown while a device command is pending; it is dismissed by a matching reply or
	 * by the timeout message 1.
	 */
	private Dialog progDialog;
	/**
	 * Device record taken from the intent; for type 100 initView replaces it with the port-1 row
	 * read from the database.
	 */
	private HostSubDevInfo hostSubDevInfo;
	// title
	private ImageView title_more;
	private ImageView title_back;
	private TextView title_content;
	private ProgressBar mPBLoading;
	
	
	private ImageView littleLightBg;
	private ImageView allOfflineBg;
	private ImageView addCollect;
	private TextView collectText;
	private TextView roomName;
	private TextView rename;
	private ImageView socketImg;
	private ImageView littleLight;
	private View left;
	private FrameLayout right;
	private LinearLayout messageSet;
	private LinearLayout deviceInfo;
	private LinearLayout offlineButton;
	private LinearLayout delete;
	private LinearLayout editDevice;
	private LinearLayout editRoom;
	private LinearLayout seek;

	private PopupWindow popupWindow;
	private PopupWindow popupWindowt;

	// 变量
	private int action = 0;
	/**
	 * Screen width and height in pixels from PhoneUtil, used to size the add-room pop-up.
	 */
	private int phonewidth;
	private int phoneheight;

	/**
	 * Position plus one of the icon picked in the add-room grid; 0 means no icon yet and makes
	 * confirm show the roomImage toast.
	 */
	private int roomtype = 0;
	/**
	 * Mirrors the device's favorite flag and decides whether the collect tap requests 1 or 0.
	 */
	private boolean isFavor;
	/**
	 * Starts at -1; set to 0 for off and 1 for on. Socket taps send a command only for 0 or 1, so
	 * while it stays -1 taps do nothing.
	 */
	private int socketstatus = -1;
	/**
	 * Same three-state rule as socketstatus, for the light sub-device and its taps.
	 */
	private int littlenightstatus = -1;

	/**
	 * Names offered for the add-room icons, indexed by grid position.
	 */
	private String[] roomname;
	/**
	 * Room labels; index 19 is the fallback shown when the device has no room or its room row is
	 * missing.
	 */
	private String[] rooms;

	/**
	 * Device address sent as "a" in every command; incoming updates whose "a" differs are dropped.
	 */
	private String DeviceAddr;
	/**
	 * Sub-device number sent as "b" in the attribute query, the collect command and the seek
	 * commands.
	 */
	private int DeviceId;
	/**
	 * Host uid; every SDK callback is ignored or treated as a timeout unless its uid equals this.
	 */
	private String Uid;
	private int deviceType;
	/**
	 * Index into roomInfos read by the handler when action is 5.
	 */
	private int selectNum;
	/**
	 * Dev point of the record as a string, used as a key when a new name is stored.
	 */
	private String devPoint;
	/**
	 * Cached status rows; a null row is painted as offline, and its payload decides the initial on
	 * or off state.
	 */
	private DeviceStatus socketStatus;
	private DeviceStatus lightStatus;
	/**
	 * Extra map passed unchanged to every JsonTool builder call.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();

	private HostDeviceStatusDao hostDeviceStatusDao;
	/**
	 * Room being created by the add-room pop-up; the handler reads it when action is 6.
	 */
	private RoomInfo room;
	private String newRoomName;

	private RoomInfoDao infoDao;
	/**
	 * Room applied by the handler when action is 5.
	 */
	private RoomInfo info;
	private List<RoomInfo> roomInfos;
	/**
	 * Receiver for room-change broadcasts; at most one is registered, and onDestroy unregisters
	 * it.
	 */
	private MyReceiver receiver;
	/**
	 * Family scope added to every DAO query and update.
	 */
	private String familyUid;
	private HostSubDevInfoDao hostSubDevInfoDao;
	/**
	 * Sub-devices sharing DeviceAddr; for type 100 index 0 is treated as the socket and index 1 as
	 * the light.
	 */
	private List<HostSubDevInfo> list;
	/**
	 * Which HTTP reply is awaited: 1 is a room save; the callback also acts on 2 and 3, and
	 * message 9 resets it to 0.
	 */
	private int type;
	/**
	 * Intent extra; 0 hides the history button in the title bar, any other value shows it.
	 */
	private int flag = 0;
	/**
	 * Marks the pending p4 command: 1 for delete and 2 for seek. devicePropertyP4 uses it to pick
	 * message 7 or 8 and ignores a success when it is 0.
	 */
	private int deleteDev;
	int mMaxLenth = 24;

	/**
	 * Layout resource that BaseFragmentActivity inflates for this screen.
	 */
	@Override
	protected int getContentViewID() {
		return R.layout.socketcontrol;
	}

	/**
	 * Sets up all fields, listeners and status rows before initLayout runs, because initLayout
	 * reads socketStatus and lightStatus.
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Registers with AppManager; onDestroy removes this activity again.
		AppManager.getAppManager().addActivity(this);
		context = SocketControlActivity.this;
		hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra(
				"hostSubDevInfo");
		flag =getIntent().getIntExtra("flag", 0);
		familyUid=hostSubDevInfo.getFamilyUid();
		hostSubDevInfoDao =new HostSubDevInfoDao(context);
		// For type 100 the intent record is swapped for the database row at port 1. That lookup
		// must return a row, since the following lines read every key field from it.
		if(hostSubDevInfo.getDeviceType()==100){
			hostSubDevInfo=hostSubDevInfoDao.selDeviceByDevPortAndFamilyUid(1, hostSubDevInfo.getMacAddr(), hostSubDevInfo.getMasterDevUid(), familyUid);	
		}
		Uid = hostSubDevInfo.getMasterDevUid();
		deviceType=hostSubDevInfo.getDeviceType();
		DeviceAddr = hostSubDevInfo.getMacAddr();
		DeviceId = hostSubDevInfo.getSubDevNo();
		devPoint = String.valueOf(hostSubDevInfo.getDevPoint());
		hostDeviceStatusDao = new HostDeviceStatusDao(context);
		infoDao = new RoomInfoDao(context);
		roomname = getResources().getStringArray(R.array.roomname);
		rooms = getResources().getStringArray(R.array.roomname_control);
		phonewidth = PhoneUtil.getViewWandH(this)[0];
		phoneheight = PhoneUtil.getViewWandH(this)[1];
		devicePropertyAction = new DevicePropertyAction(context);
		devicePropertyAction.setDeviceProperty(this);
		alarmUpAction=new AlarmUpAction(context);
		alarmUpAction.setAlarmUp(this);
		alarmUpAction.alarmUp(Uid, "");
		writeAction = new MainFrameTableWriteAction(context);
		writeAction.setTableWrite(this);
		progDialog = MyDialog.getMyDialog(context);
		// Unregisters any earlier receiver before registering a new one under the
		// "SocketControlActivity" key, so at most one stays registered.
		if (receiver != null) {
			BroadcastUtil.unregisterBroadcast(receiver, context);
			receiver = null;
		}

		receiver = new MyReceiver();
		BroadcastUtil.recBroadcast(receiver, context, "SocketControlActivity");
		// Loads every sub-device with this address, host and family; the type 100 branch below
		// needs at least two entries.
		list =hostSubDevInfoDao.selDevicesBymacAddrAndFamily(DeviceAddr,Uid, familyUid);
		
		// Type 100 reads separate status rows for the socket at list index 0 and the light at list
		// index 1.
		if (hostSubDevInfo.getDeviceType() == 100) {
			socketStatus = hostDeviceStatusDao
					.searchHostDeviceStatusByDevNoAndFamily(
							list.get(0).getSubDevNo(), Uid, DeviceAddr,familyUid);
			// When DeviceStatusManage has an entry for this host and it is not 5, the cached
			// socket row is discarded, so the screen shows offline.
			if (DeviceStatusManage.getDeviceStatus().get(Uid) != null
					&& DeviceStatusManage.getDeviceStatus().get(Uid) != 5) {
				socketStatus = null;
			}
			lightStatus = hostDeviceStatusDao
					.searchHostDeviceStatusByDevNoAndFamily(list.get(1)
							.getSubDevNo(), Uid, DeviceAddr , familyUid);
		} else if (hostSubDevInfo.getDeviceType() == 4) {
			// Type 4 has a single status row, looked up by address alone.
			socketStatus = hostDeviceStatusDao
					.searchHostDeviceStatusAndFamily(Uid, DeviceAddr ,familyUid );
			if (DeviceStatusManage.getDeviceStatus().get(Uid) != null
					&& DeviceStatusManage.getDeviceStatus().get(Uid) != 5) {
				socketStatus = null;
			}
		}
		initLayout();
		// Online status 0 shows the offline image, both overlays and the offline help button, and
		// hides the left and right control areas.
		if (socketStatus != null) {
			int online = socketStatus.getOnlineStatus();
			if (online == 0) {
				socketImg.setImageResource(R.drawable.socketoffline);
				allOfflineBg.setVisibility(View.VISIBLE);
				littleLightBg.setVisibility(View.VISIBLE);
				offlineButton.setVisibility(View.VISIBLE);
				left.setVisibility(View.GONE);
				right.setVisibility(View.GONE);
			} else {
				allOfflineBg.setVisibility(View.GONE);
				littleLightBg.setVisibility(View.GONE);
				offlineButton.setVisibility(View.INVISIBLE);

			}
		} else {
			socketImg.setImageResource(R.drawable.socketoffline);
			allOfflineBg.setVisibility(View.VISIBLE);
			littleLightBg.setVisibility(View.VISIBLE);
			offlineButton.setVisibility(View.VISIBLE);
			left.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
			// Only when the host's entry equals 5 and no socket row was kept does it query the
			// device for fresh attributes.
			if(DeviceStatusManage.getDeviceStatus().get(Uid) != null
					&& DeviceStatusManage.getDeviceStatus().get(Uid) ==5){
				searchDeviceStatus();
			}
		}
	}

	
	/**
	 * Builds a "p2" request with two entries for the same address and sub-device, one with "I" set
	 * to 1 and one with "J" set to 1. The body also carries a timestamp, which is passed
	 * separately to deviceProperty as well. The reply is handled as message 4, where "I" carries a
	 * status payload and "J" an online flag. The busy dialog stays up until a reply or a timeout
	 * message dismisses it.
	 */
	private void searchDeviceStatus() {
		try {
			JSONArray jsonArray = new JSONArray();
			JSONObject array = new JSONObject();
			JSONObject deviceAttrObject = new JSONObject();
			deviceAttrObject.put("a", DeviceAddr);
			deviceAttrObject.put("b", DeviceId);
			deviceAttrObject.put("I", 1);
			jsonArray.put(deviceAttrObject);
			
			JSONObject deviceStatus = new JSONObject();
			deviceStatus.put("a", DeviceAddr);
			deviceStatus.put("b", DeviceId);
			deviceStatus.put("J", 1);
			jsonArray.put(deviceStatus);
			
			array.put("p2", jsonArray);
			String timeStmap = DateUtil.getTimeStamp();
			array.put("Timestamp", timeStmap);
			String ss=CmdManager.deviceProperty("p2", array.toString());
			devicePropertyAction.deviceProperty(Uid, "p2", timeStmap, ss);
			MyDialog.show(context, progDialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Binds every view and click listener, fills the name, room and favorite state, and decodes
	 * the cached payloads into the socket and light images.
	 */
	private void initLayout() {
		messageSet = (LinearLayout) findViewById(R.id.messageSet);
		messageSet.setOnClickListener(this);
		deviceInfo = (LinearLayout) findViewById(R.id.deviceInfo);
		deviceInfo.setOnClickListener(this);
		left=findViewById(R.id.left);
		right=(FrameLayout) findViewById(R.id.right);
		littleLightBg = (ImageView) findViewById(R.id.littleLightBg);
		offlineButton = (LinearLayout) findViewById(R.id.offlineButton);
		offlineButton.setOnClickListener(this);
		allOfflineBg = (ImageView) findViewById(R.id.allOfflineBg);
		allOfflineBg.setOnClickListener(this);
		delete = (LinearLayout) findViewById(R.id.delete);
		delete.setOnClickListener(this);
		
		title_more = (ImageView) findViewById(R.id.title_more);
		// flag 0 hides the history button; any other value shows it with the history icon, and it
		// opens MainFrameMessageActivity.
		if (flag == 0) {
			title_more.setVisibility(View.INVISIBLE);
		}else {
			title_more.setImageResource(R.drawable.history_note);
			title_more.setVisibility(View.VISIBLE);
			title_more.setOnClickListener(this);
		}
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		
		mPBLoading=(ProgressBar) findViewById(R.id.pb_loading);
		editDevice = (LinearLayout) findViewById(R.id.editDevice);
		editDevice.setOnClickListener(this);
		rename = (TextView) findViewById(R.id.rename);
		rename.setOnClickListener(this);
		// A null or blank device name falls back to DeviceTool's default name for the device type,
		// the same rule setContentTitle uses.
		if (hostSubDevInfo.getDeviceName() != null) {
			if (TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim()))
				rename.setText(DeviceTool.getName(hostSubDevInfo
						.getDeviceType()));
			else
				rename.setText(hostSubDevInfo.getDeviceName());
		} else {
			rename.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
		}
		editRoom = (LinearLayout) findViewById(R.id.editRoom);
		editRoom.setOnClickListener(this);
		roomName = (TextView) findViewById(R.id.roomName);
		roomName.setOnClickListener(this);
		// An empty room uid or a room uid with no matching row both show rooms[19].
		if(TextUtils.isEmpty(hostSubDevInfo.getRoomUid())){
			roomName.setText(rooms[19]);
		}else{
			RoomInfo roomInfo=infoDao.selRoomsByRoomUidAndFamily(hostSubDevInfo.getRoomUid(),MicroSmartApplication.getInstance().getU_id(), familyUid);
			if(roomInfo!=null){
				roomName.setText(roomInfo.getRoomName());
			}else{
				roomName.setText(rooms[19]);
			}
		}

		socketImg = (ImageView) findViewById(R.id.socketImg);
		socketImg.setOnClickListener(this);
		littleLight = (ImageView) findViewById(R.id.littleLight);
		// Type 4 has no light sub-device, so the light icon is hidden but keeps its space in the
		// layout.
		if(hostSubDevInfo.getDeviceType()==4){
			littleLight.setVisibility(View.INVISIBLE);
		}else{
			littleLight.setVisibility(View.VISIBLE);	
			}
		littleLight.setOnClickListener(this);
		// resolveBYData turns the stored payload into a key map for analyPayload. An empty payload
		// sets the state to off, so the next tap sends turn-on.
		if (socketStatus != null) {
			String payload = socketStatus.getStatusPayLoad();
			if (!TextUtils.isEmpty(payload)) {
				Map<String, BYData> data = ProtocolUtil.resolveBYData(payload);
				analyPayload(data);
			} else {
				socketstatus = 0;
			}
			int online = socketStatus.getOnlineStatus();
			if (online == 0) {
				socketImg.setImageResource(R.drawable.socketoffline);
				allOfflineBg.setVisibility(View.VISIBLE);
				littleLightBg.setVisibility(View.VISIBLE);
				offlineButton.setVisibility(View.VISIBLE);
				left.setVisibility(View.GONE);
				right.setVisibility(View.GONE);
			} else {
				allOfflineBg.setVisibility(View.GONE);
				littleLightBg.setVisibility(View.GONE);
				offlineButton.setVisibility(View.INVISIBLE);

			}
		} else {
			// With no status row the socket counts as off and offline; a later tap then reads
			// socketStatus, which is null here.
			socketstatus = 0;
			socketImg.setImageResource(R.drawable.socketoffline);
			allOfflineBg.setVisibility(View.VISIBLE);
			littleLightBg.setVisibility(View.VISIBLE);
			offlineButton.setVisibility(View.VISIBLE);
			left.setVisibility(View.GONE);
			right.setVisibility(View.GONE);

		
		}
		// Only type 100 decodes the light row; a missing or offline light row shows the light
		// offline image.
		if (hostSubDevInfo.getDeviceType() == 100) {
			if (lightStatus != null) {
				String lightPayload = lightStatus.getStatusPayLoad();
				if (!TextUtils.isEmpty(lightPayload)) {
					Map<String, BYData> data = ProtocolUtil
							.resolveBYData(lightPayload);
					analyPayloads(data);
				} else {
					littlenightstatus = 0;
				}
				int lightOnline = lightStatus.getOnlineStatus();
				if (lightOnline == 0) {
					littleLight
							.setImageResource(R.drawable.little_light_offline);
				}
			} else {
				littlenightstatus = 0;
				littleLight.setImageResource(R.drawable.little_light_offline);
			}
		} 
		addCollect = (ImageView) findViewById(R.id.addCollect);
		addCollect.setOnClickListener(this);
		collectText = (TextView) findViewById(R.id.collectText);
		seek = (LinearLayout) findViewById(R.id.seek);
		seek.setOnClickListener(this);
		// getIsFavor 1 shows the collected icon and sets isFavor; any other value counts as not
		// favorite.
		if (hostSubDevInfo.getIsFavor() == 1) {
			addCollect.setImageResource(R.drawable.addcollected);
			isFavor = true;

		} else {
			addCollect.setImageResource(R.drawable.addcollect);
			isFavor = false;

		}
		setContentTitle();

	}
	/**
	 * Hides the loading spinner and sets the title with the same name fallback used for the rename
	 * label.
	 */
	private void setContentTitle() {
		mPBLoading.setVisibility(View.GONE);
		if (hostSubDevInfo.getDeviceName() != null) {
			if (TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim()))
				title_content.setText(DeviceTool.getName(hostSubDevInfo
						.getDeviceType()));
			else
				title_content.setText(hostSubDevInfo.getDeviceName());
		} else {
			title_content.setText(DeviceTool.getName(hostSubDevInfo
					.getDeviceType()));
		}
	}
	/**
	 * Reads key "0" as a Boolean. For example, {"0": true} shows socketon and sets socketstatus to
	 * 1. A missing key leaves the state unchanged. A non-Boolean or null value throws inside the
	 * try and is only printed, so the state also stays unchanged.
	 */
	private void analyPayload(Map<String, BYData> data) {
		if (data.containsKey("0")) {

			BYData byData = data.get("0");
			try {
				Boolean isOn = (Boolean) byData.getValue();
				if (isOn) {
					socketImg.setImageResource(R.drawable.socketon);
					socketstatus = 1;

				} else {
					socketImg.setImageResource(R.drawable.socketoff);
					socketstatus = 0;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Same decoding as analyPayload, but for the light icon and littlenightstatus.
	 */
	private void analyPayloads(Map<String, BYData> data) {
		if (data.containsKey("0")) {
			BYData byData = data.get("0");
			try {
				Boolean isOn = (Boolean) byData.getValue();
				if (isOn) {
					littleLight.setImageResource(R.drawable.little_light_on);
					littlenightstatus = 1;
				} else {
					littleLight.setImageResource(R.drawable.little_light_off);
					littlenightstatus = 0;

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Adds this activity as a listener for pushed property updates, which arrive in
	 * onAutoDeviceProperty; onDestroy removes it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		CmdListenerManage.getInstance().addDpautoListener(this);
	}

	/**
	 * Dispatches clicks by view id; ids not listed fall through and do nothing beyond the base
	 * class's onClick.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.offlineButton:
			String url;
			// Chooses the English help page when the "en" string resource equals "en", and the
			// default page otherwise.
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
			// A true result from getIsAdmin shows the noAdmin toast; only a false result opens the
			// delete confirmation.
			if(DeviceTool.getIsAdmin(context, MicroSmartApplication.getInstance().getFamilyUid())){
				ToastUtil.showToast(context, R.string.noAdmin);
			}else{
				popupWindowt = PromptPopUtil.getInstance().showDelTipWindowS(context,getString(R.string.clearDevice), getString(R.string.mainframedeltip),new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						PromptPopUtil.getInstance().dismissPop();
						try {
							String timeStmap = DateUtil.getTimeStamp();
							// Builds a p4 command for the whole address with sub-device 0 and
							// operation 3. Setting deleteDev to 1 makes a Status 0 reply in
							// devicePropertyP4 delete the local rows and return to MainActivity.
							String p4 = JsonTool.getP4Json(DeviceAddr, 0, 3, "", timeStmap, map);
							if (p4 != null) {
								String ss= CmdManager.deviceProperty("p4", p4);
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
				// The favorite icon is not changed here; it flips only when an "N" update arrives
				// in message 4.
				int favor = 0;
				if (isFavor) {
					favor = 0;
				} else {
					favor = 1;
				}
				String timeStmap = DateUtil.getTimeStamp();
				// Operation 4 on the collect command carries the requested flag as a string, for
				// example "1" when the device is not yet a favorite.
				String p1 = JsonTool.getP1Json(DeviceAddr, DeviceId,4, favor
						+ "", timeStmap, map);
				if (p1 != null) {
					String ss= CmdManager.deviceProperty("p1", p1);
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
			Intent intent1 = new Intent(context,
					MainFrameMessageActivity.class);
			intent1.putExtra("hostSubDevInfo", hostSubDevInfo);
			intent1.putExtra("flag", 2);
			startActivity(intent1);
			break;
		case R.id.rename:
		// Both the label and the row open the rename screen; the new name comes back through
		// onActivityResult.
		case R.id.editDevice:
			Intent intent2 = new Intent(this, ControlEditNameActivity.class);
			intent2.putExtra("name", rename.getText().toString());
			intent2.putExtra("hostSubDevInfo", hostSubDevInfo);
			startActivityForResult(intent2, REQ_CODE);
			break;
		case R.id.roomName:
		// The chooser gets this activity's name as the "activity" extra, the same string the
		// receiver was registered with.
		case R.id.editRoom:
			Intent intent3 = new Intent(context,
					DeviceChooseRoomActivity.class);
			intent3.putExtra("hostSubDevInfo", hostSubDevInfo);
			intent3.putExtra("activity", "SocketControlActivity");
			startActivity(intent3);
			break;
		case R.id.seek:
			try {
				// Sends p4 operation 2 with value "10" and sets deleteDev to 2, so a success reply
				// raises message 8. No busy dialog is shown for this command.
				String timeStmap = DateUtil.getTimeStamp();
				String p4 = JsonTool.getP4Json(DeviceAddr, DeviceId, 2, 10
						+ "", timeStmap, map);
				if (p4 != null) {
					String ss = CmdManager.deviceProperty("p4", p4);
					devicePropertyAction.deviceProperty(Uid, "p4", timeStmap,ss);
					deleteDev = 2;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.messageSet:
			Intent intent4 = new Intent(this, MessageSetActivity.class);
			intent4.putExtra("hostSubDevInfo", hostSubDevInfo);
			intent4.putExtra("flag", 2);
			startActivity(intent4);
			break;
		case R.id.deviceInfo:
			Intent intent5 = new Intent(this, DeviceInfoActivity.class);
			intent5.putExtra("hostSubDevInfo", hostSubDevInfo);
			startActivity(intent5);
			break;
		case R.id.socketImg:
			// State 0 sends lightControl(1), state 1 sends lightControl(0), and state -1 sends
			// nothing. The extra "p3" argument goes with these toggles, and the message 4 handler
			// calls removeP3 once an "I" update arrives.
			if (socketstatus == 0) {
				try {
					String timeStmap = DateUtil.getTimeStamp();
					String p4 = JsonTool.getP4Json(DeviceAddr,
							socketStatus.getDevNo(), 4, CmdManager.lightControl(1), timeStmap,map);
					if (p4 != null) {
						String ss=CmdManager.deviceProperty("p4", p4);
						devicePropertyAction.deviceProperty(Uid, "p4",timeStmap, ss, "p3");
					}
					MyDialog.show(context, progDialog);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (socketstatus == 1)
					try {
						String timeStmap = DateUtil.getTimeStamp();
						String p4 = JsonTool.getP4Json(DeviceAddr,
								socketStatus.getDevNo(), 4, CmdManager.lightControl(0), timeStmap, map);
						if (p4 != null) {
							String ss=CmdManager.deviceProperty("p4", p4);
							devicePropertyAction.deviceProperty(Uid, "p4",timeStmap, ss, "p3");
						}
						MyDialog.show(context, progDialog);
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			break;
		case R.id.littleLight:
			// Same toggle rule as the socket, using the light row's device number and
			// littlenightstatus.
			if (littlenightstatus == 0) {
				try {
					String timeStmap = DateUtil.getTimeStamp();
					String p4 = JsonTool.getP4Json(DeviceAddr,
							lightStatus.getDevNo(), 4,CmdManager.lightControl(1), timeStmap, map);
					if (p4 != null) {
						String ss=CmdManager.deviceProperty("p4", p4);
						devicePropertyAction.deviceProperty(Uid, "p4",timeStmap, ss, "p3");
					}
					MyDialog.show(context, progDialog);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (littlenightstatus == 1)
					try {
						String timeStmap = DateUtil.getTimeStamp();
						String p4 = JsonTool.getP4Json(DeviceAddr,
								lightStatus.getDevNo(), 4,CmdManager.lightControl(0), timeStmap, map);
						if (p4 != null) {
							String ss=CmdManager.deviceProperty("p4", p4);
							devicePropertyAction.deviceProperty(Uid, "p4",timeStmap, ss, "p3");
						}
						MyDialog.show(context, progDialog);
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			break;
		
		}
	}
	
	/**
	 * Created as a field, so it runs on the thread that built the activity. Codes: 1 timeout, 2
	 * set success, 3 set failure, 4 property update, 5 success toast, 7 device deleted, 8 seek
	 * follow-up, 9 room-service result.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// onDestroy sets this field to null, so a message handled after that returns without
			// touching views.
			if (null == handler) {
				return;
			}
			if (msg.what == 1) {
				MyDialog.dismiss(progDialog);
				ToastUtil.showToast(context, R.string.oper_timeout);
			} else if (msg.what == 2) {
				// Action 5 applies the room in info, and action 6 the room created by
				// showAddRoomPop. For type 100 every sub-device with this address is moved; for
				// type 4 one update by dev point is made.
				if (action == 5) {
					roomName.setText(roomInfos.get(selectNum).getRoomName());
					if (hostSubDevInfo.getDeviceType() == 100) {
						list = hostSubDevInfoDao
								.selDevicesBymacAddrAndFamily(DeviceAddr,
										Uid, familyUid);
						for (int i = 0; i < list.size(); i++) {
							hostSubDevInfoDao
									.updRoomUidBySubDevNoAndFamily(
											list.get(i).getSubDevNo(),
											info.getRoomUid(), Uid, familyUid);
						}
					} else if (hostSubDevInfo.getDeviceType() == 4) {
						hostSubDevInfoDao.updRoomUidByDevPointAndFamily(
								info.getRoomUid(), Uid, familyUid);
					}
					ToastUtil.showToast(context, R.string.successful);
				} else if (action == 6) {
					roomName.setText(room.getRoomName());
					if (hostSubDevInfo.getDeviceType() == 100) {
						list = hostSubDevInfoDao
								.selDevicesBymacAddrAndFamily(DeviceAddr,
										 Uid, familyUid);
						for (int i = 0; i < list.size(); i++) {
							hostSubDevInfoDao.updRoomUidBySubDevNoAndFamily(
									list.get(i).getSubDevNo(), room.getRoomUid(),
									Uid, familyUid);
						}
					} else if (hostSubDevInfo.getDeviceType() == 4) {
						hostSubDevInfoDao.updRoomUidByDevPointAndFamily(
								room.getRoomUid(), Uid, familyUid);
					}
					ToastUtil.showToast(context, R.string.successful);
				}
				// Resets action so a later Status 0 reply does not apply the same room change
				// again.
				action = 0;
			} else if (msg.what == 3) {
				ToastUtil.showToast(context, R.string.fail);
			} else if (msg.what == 4) {
				// The object may hold any of "I", "J", "N" and "M", each an object whose "c" field
				// holds the value; more than one is handled in the same pass.
				JSONObject jsonObject = (JSONObject) msg.obj;
				try {
					if (jsonObject.has("I")) {
						MyDialog.dismiss(progDialog);
						devicePropertyAction.removeP3();
						JSONObject object = jsonObject.getJSONObject("I");
						String payload = object.getString("c");
						int deviceId = object.getInt("b");
						Map<String, BYData> data = ProtocolUtil
								.resolveBYData(payload);
						// The sub-device number in "b" picks the decoder: a match with list index
						// 0 updates the socket, a match with index 1 updates the light.
						if (deviceId == list.get(0).getSubDevNo()) {
							analyPayload(data);
						} else if (deviceId == list.get(1).getSubDevNo()) {
							analyPayloads(data);
						}
					}
					if (jsonObject.has("J")) {
						JSONObject object = jsonObject.getJSONObject("J");
						int online = object.getInt("c");
						// An online value of 0 shows the off images with the offline overlays; any
						// other value clears the overlays but leaves the images as they were.
						if (online == 0) {
							littleLight
									.setImageResource(R.drawable.little_light_off);
							socketImg.setImageResource(R.drawable.socketoff);
							allOfflineBg.setVisibility(View.VISIBLE);
							littleLightBg.setVisibility(View.VISIBLE);
							offlineButton.setVisibility(View.VISIBLE);
							left.setVisibility(View.GONE);
							right.setVisibility(View.GONE);
						} else {
							allOfflineBg.setVisibility(View.GONE);
							littleLightBg.setVisibility(View.GONE);
							offlineButton.setVisibility(View.INVISIBLE);
						}
					}
					if (jsonObject.has("N")) {
						MyDialog.dismiss(progDialog);
						JSONObject object = jsonObject.getJSONObject("N");
						// A favor value of 0 clears the favorite in the icon, the database and
						// isFavor, and any other value sets it. Type 100 updates by dev point;
						// other types update by address.
						int favor = object.getInt("c");
						if (favor == 0) {
							addCollect
									.setImageResource(R.drawable.addcollect);
							if(hostSubDevInfo.getDeviceType()==100){
								hostSubDevInfoDao.upDeviceIsfavorByDevPointAndFamily(0, DeviceAddr, Uid, familyUid);
							}else{
								hostSubDevInfoDao.upDeviceIsfavorAndFamily(0, DeviceAddr, Uid, familyUid);
							}
							isFavor = false;
						} else {
							addCollect
									.setImageResource(R.drawable.addcollected);
							if(hostSubDevInfo.getDeviceType()==100){
								hostSubDevInfoDao.upDeviceIsfavorByDevPointAndFamily(1, DeviceAddr, Uid, familyUid);
							}else{
								hostSubDevInfoDao.upDeviceIsfavorAndFamily(1, DeviceAddr, Uid, familyUid);
							}
							isFavor = true;
						}
					}
					if (jsonObject.has("M")) {
						JSONObject object = jsonObject.getJSONObject("M");
						// The new name is stored first, then shown in both the title and the
						// rename label.
						String name = object.getString("c");
						hostSubDevInfoDao.upDeviceNameAndFamily(name, devPoint, DeviceAddr, Uid, familyUid);
						if(name!=null){
							title_content.setText(name);
							rename.setText(name);
						}else{
							title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
							rename.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 5) {
				ToastUtil.showToast(context, R.string.successful);
			} else if (msg.what == 7) {
				ToastUtil.showToast(context, R.string.successful);
				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);
				finish();
			} else if (msg.what == 8) {
				// Clears deleteDev, then shows the search pop-up. Confirming sends p4 operation 2
				// with "50" and sets deleteDev to 2 again, so each success reply reopens the
				// pop-up.
				deleteDev = 0;
				PromptPopUtil.getInstance().showSearchDevicePop(context,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								PromptPopUtil.getInstance().dismissPop();
								try {
									String timeStmap = DateUtil.getTimeStamp();
									String p4 = JsonTool.getP4Json(
											DeviceAddr, DeviceId, 2, "50",
											timeStmap, map);
									if (p4 != null) {
										String ss=CmdManager.deviceProperty("p4", p4);
										devicePropertyAction.deviceProperty(Uid, "p4",timeStmap, ss);
										deleteDev = 2;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						});

			}else if(msg.what==9){
				// Resets type and reads the isPush value from the result object that the type 3
				// branch of the HTTP callback posts.
				type=0;
				com.alibaba.fastjson.JSONObject object=(com.alibaba.fastjson.JSONObject)msg.obj;
				int isPush=object.getInteger("isPush");
			}
		};
	};

	/**
	 * Full-screen pop-up for creating a room; touching its background dismisses it. For a
	 * 1080-pixel screen width the panel is 1080 * 500 / 640 = 843 pixels wide, and the grid
	 * spacing is 1080 * 20 / 640 = 33 pixels.
	 */
	protected void showAddRoomPop() {
		View view = LayoutInflater.from(this).inflate(R.layout.roomadd_pop,
				null);
		popupWindow = null;
		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		PopupWindowUtil.initPopup(popupWindow, getResources().getDrawable(
				R.color.transparent), R.style.gender_dialog);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		LinearLayout poplinearlayout = (LinearLayout) view
				.findViewById(R.id.poplinearlayout);
		int width = phonewidth * 500 / 640;
		int popupHeight = phoneheight * 780 / 1080;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
		poplinearlayout.setLayoutParams(params);
		final EditText nameedit = (EditText) view.findViewById(R.id.nameedit);
		nameedit.setText(rename.getText().toString());
		final GridView roomicongridview = (GridView) view
				.findViewById(R.id.roomicongridview);
		roomicongridview.setVerticalSpacing(phonewidth * 20 / 640);
		final RoompopChoicePicAdapter adapter = new RoompopChoicePicAdapter(
				(Activity) context);
		roomicongridview.setAdapter(adapter);
		roomicongridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Tapping the third icon, position 2, sets roomtype to 3 and fills the
						// name box with roomname[2], placing the cursor at its end.
						roomtype = position + 1;
						nameedit.setText(roomname[position]);
						nameedit.setSelection(roomname[position].length());
						adapter.refresh(position);
					}
				});
		Button cancle = (Button) view.findViewById(R.id.cancle);
		cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		Button confirm = (Button) view.findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The trimmed name is checked first, then the icon choice; only when both pass is
				// the pop-up closed and the request sent.
				newRoomName = nameedit.getText().toString().trim();
				if (TextUtils.isEmpty(newRoomName)) {
					ToastUtil.showToast(context, R.string.name_null);
				} else if (roomtype == 0) {
					ToastUtil.showToast(context, R.string.roomImage);
				} else {
					popupWindow.dismiss();
					try {
						// The room is filled before the request is sent; its server id and family
						// uid are added in the success callback.
						room = new RoomInfo();
						room.setBuildType(1);
						room.setRoomName(newRoomName);
						room.setRoomType(roomtype);
						room.setMasterDevUid(Uid);
						room.setUsername(MicroSmartApplication.getInstance()
								.getU_id());
						// The query carries app id, access token, home id, room name and room
						// type, for example roomType "3".
						RequestParams params = new RequestParams("UTF-8");
						params.addQueryStringParameter("appId", Constant.APPID);
						String tokeId = MicroSmartApplication.getInstance()
								.getAccessToken(2);
						params.addQueryStringParameter("accessToken", tokeId);
						params.addQueryStringParameter("homeId", familyUid);
						params.addQueryStringParameter("roomName", newRoomName);
						params.addQueryStringParameter("roomType",
								roomtype + "");
						HttpRequest.getInstance().sendPostRequest(
								getHomeRoomSaveCallBack, getHomeRoomSave,
								params);
						// type is set to 1 after the post is issued; the success callback only
						// stores the room when type is 1.
						type=1;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * On errorCode 0 with type 1, stores the new room under its server id. It then sends a p1
	 * operation 2 command binding the socket's device number to that id and sets action to 6, so
	 * the Status 0 reply (message 2) relabels and moves the device. Codes 1122 and 1123 open
	 * RegisterErrorUtill pop-ups 1 and 2; other codes do nothing.
	 */
	BaseRequestCallBack<com.alibaba.fastjson.JSONObject> getHomeRoomSaveCallBack = new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(
			com.alibaba.fastjson.JSONObject.class) {
		@Override
		public void successCallBack(com.alibaba.fastjson.JSONObject result) {
			try {
				int value = result.getIntValue("errorCode");
				switch (value) {
				case 0:
					if (type == 1) {		
						com.alibaba.fastjson.JSONObject object = result.getJSONObject("result");
						room.setRoomName(newRoomName);
						room.setRoomUid(object.getString("id"));
						room.setFamilyUid(familyUid);
						infoDao.insRoomInfo(room);
						try {
							String timeStmap = DateUtil.getTimeStamp();
							String p1 = JsonTool.getP1Json(DeviceAddr, socketStatus.getDevNo(), 2,
									object.getString("id"), timeStmap, map);
							if (p1 != null) {
								String ss = CmdManager.deviceProperty("p1", p1);
								devicePropertyAction.deviceProperty(Uid, "p1", timeStmap, ss);
								action = 6;

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if(type==3){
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
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void failureCallBack(String result) {
			if(type==3){
				setContentTitle();
			}else if(type==2){
				ToastUtil.showToast(context, R.string.oper_timeout);
			}
			MyDialog.dismiss(progDialog);
		}

	};

	/**
	 * Handles pushed updates for this host only. Of the keys J, I, N and M, only the first one
	 * present has its "a" address compared with DeviceAddr. A parse error there is printed and the
	 * update is still forwarded as message 4.
	 */
	@Override
	public void onAutoDeviceProperty(String uid, org.json.JSONObject obj) {
		if (obj != null && uid.equals(Uid)) {
			if (obj.has("J") || obj.has("I") || obj.has("N") || obj.has("M")) {
				try {
					if (obj.has("J")) {
						if (!obj.getJSONObject("J").getString("a")
								.equals(DeviceAddr)) {
							return;
						}
					} else if (obj.has("I")) {
						if (!obj.getJSONObject("I").getString("a")
								.equals(DeviceAddr)) {
							return;
						}
					} else if (obj.has("N")) {
						if (!obj.getJSONObject("N").getString("a")
								.equals(DeviceAddr)) {
							return;
						}
					} else if (obj.has("M")) {
						if (!obj.getJSONObject("M").getString("a")
								.equals(DeviceAddr)) {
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

	/**
	 * Back first closes the delete confirmation pop-up if it is showing; otherwise it leaves
	 * normally.
	 */
	@Override
	public void onBackPressed() {
		if (popupWindowt != null && popupWindowt.isShowing()) {
			popupWindowt.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Only resultCode is checked; the returned "deviceName" replaces both the title and the rename
	 * label.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_CODE) {
			String name = data.getStringExtra("deviceName");
			title_content.setText(name);
			rename.setText(name);
		}
	}
	
	/**
	 * Releases the three SDK actions, drops queued handler messages and nulls the handler, then
	 * unregisters the receiver.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		CmdListenerManage.getInstance().removeDpautoListener(this);
		if(devicePropertyAction!=null){
			devicePropertyAction.mFinish();
		}
		if(alarmUpAction!=null){
			alarmUpAction.mFinish();
		}
		if (writeAction!=null) {
			writeAction.mFinish();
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
	 * Alarm events for the host are received here and ignored.
	 */
	@Override
	public void alarmUp(String uid, int event, String mac) {	
	}

	/**
	 * A reply for this host with "Status" 0 posts message 2, which applies the pending room
	 * change; any other status posts 3. A null result or another host's uid posts the timeout
	 * message 1.
	 */
	@Override
	public void devicePropertySet(int event, String uid, JSONObject result) {
		if(result!=null&&uid.equals(Uid)){
			try {
				int status = result.getInt("Status");
				if (status == 0) {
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
		}else {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
		
	}

	/**
	 * Status 0 with deleteDev 1 dismisses the dialog, deletes the address's local rows and posts
	 * message 7. Status 0 with deleteDev 2 posts message 8. Other statuses do nothing. A null
	 * result or another uid posts the timeout message 1.
	 */
	@Override
	public void devicePropertyP4(int event, String uid, JSONObject result) {
		if(result!=null&&uid.equals(Uid)){
			if(result.has("Status")){
				try {
					int status = result.getInt("Status");
					if (status == 0&&deleteDev==1) {
						MyDialog.dismiss(progDialog);
						deleteDev = 0;
						hostSubDevInfoDao.delHostSubDev(DeviceAddr, Uid, familyUid);
						Message message = new Message();
						message.what = 7;
						handler.sendMessage(message);
					}else if(status==0&&deleteDev==2){
						Message message = new Message();
						message.what = 8;
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
		
	}

	/**
	 * Dismisses the busy dialog for any reply from this host, then applies the same address filter
	 * as onAutoDeviceProperty before posting message 4.
	 */
	@Override
	public void devicePropertyGet(int event, String uid, JSONObject obj) {
		if (obj != null && uid.equals(Uid)) {
			MyDialog.dismiss(progDialog);
			if (obj.has("J") || obj.has("I") || obj.has("N") || obj.has("M")) {
				try {
					if (obj.has("J")) {
						if (!obj.getJSONObject("J").getString("a")
								.equals(DeviceAddr)) {
							return;
						}
					} else if (obj.has("I")) {
						if (!obj.getJSONObject("I").getString("a")
								.equals(DeviceAddr)) {
							return;
						}
					} else if (obj.has("N")) {
						if (!obj.getJSONObject("N").getString("a")
								.equals(DeviceAddr)) {
							return;
						}
					} else if (obj.has("M")) {
						if (!obj.getJSONObject("M").getString("a")
								.equals(DeviceAddr)) {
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

	/**
	 * Only a nonzero event for this host posts the timeout message; event 0 and other hosts are
	 * ignored.
	 */
	@Override
	public void tableWrite(int event, String uid, JSONObject object) {
		if (object != null && uid.equals(Uid)) {
			if (event != 0) {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * A broadcast with flag 0 carries the chosen RoomInfo. It updates the room label and the
	 * in-memory record's room uid; other flags, including the default -1, are ignored.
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

	public static String stringFilter(String str) throws PatternSyntaxException {
		String regEx = "[#$\uffe5&\\:*?<>|\"\n\t]"; // 要过滤掉的字符
		Pattern p = Pattern.compile(regEx);
		return p.matcher(str).replaceAll("");
	}
	
	
	
}
