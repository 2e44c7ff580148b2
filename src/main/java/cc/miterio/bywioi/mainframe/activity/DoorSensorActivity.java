/*
 * Shows and controls one sub-device attached to a host device, picking images and visible controls
 * by the numeric deviceType. initView reads the HostSubDevInfo extra and the stored status row.
 * initLayout then draws either the offline screen or the state held in the stored payload. Clicks
 * send p1, p2 or p4 command strings to the host through DevicePropertyAction. Replies,
 * auto-reported properties, alarm reports and table-write results arrive on SDK listener methods,
 * which mostly just post numbered Messages to the handler, and the handler changes the views. The
 * deleteDev, action, type and armed fields carry state from a click to the callback that answers
 * it.
 */
package cc.miterio.bywioi.mainframe.activity;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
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
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.wioi.sdk.AlarmUpAction;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;
import cc.miterio.wioi.sdk.ProtocolUtil;
import cc.miterio.wioi.sdk.bo.BYData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门磁感应器
 */
public class DoorSensorActivity extends BaseFragmentActivity implements View.OnClickListener,DevicePropertyAction.onDeviceProperty,ICmdListener.DPautoListener ,AlarmUpAction.onAlarmUp,MainFrameTableWriteAction.onTableWrite{

	/**
	 * Request code passed to startActivityForResult when opening ControlEditNameActivity;
	 * onActivityResult keys on RESULT_CODE alone.
	 */
	public static final int REQ_CODE = 144;
	/**
	 * Result code whose "deviceName" extra onActivityResult copies into both the title and the
	 * rename label.
	 */
	public static final int RESULT_CODE = 147;
	private LinearLayout offlineButton,editRoom,editDevice,deviceInfo,delete,seek;
	private FrameLayout middleView;
	private ImageView title_back,title_more,onlineImg,machineControl;
	private TextView title_content;
	private ProgressBar mPBLoading;
	private Context context;
	private ImageView addCollect,onlineBg,alarmList,alarmrBg,alarmrRotate,allOfflineBg,offlineBg,signal,electric,fortifyImg,defendImg;
	private HostSubDevInfo hostSubDevInfo;
	private HostSubDevInfoDao hostSubDevInfoDao;
	private HostDeviceStatusDao hostDeviceStatusDao;
	private RoomInfoDao infoDao;
	/**
	 * Uid of the host (master) device; every SDK callback below compares its uid argument with
	 * this value before acting.
	 */
	private String Uid;
	/**
	 * MAC address of the sub-device, compared with the "a" field of incoming J, I, N, R and M
	 * report sections.
	 */
	private String DeviceAddr;
	private String familyUid;
	private int DeviceId;
	/**
	 * Numeric type code that selects the layout branch in initLayout, the payload keys read by
	 * analyPayload and which controls the handler shows; e.g. type 34 reads key "0" and uses the
	 * open/close/stop images.
	 */
	private int deviceType;
	/**
	 * String form of the device point, passed to upDeviceNameAndFamily when an M section arrives.
	 */
	private String devPoint;
	/**
	 * Mirrors the stored favourite flag; addCollect sends its opposite, and the flag itself
	 * changes only when an N section confirms the new value.
	 */
	private boolean isFavor;
	private boolean isShowMesg;
	private TextView fortifyText,defendText;
	private PopupWindow popupWindow ,popupWindowt;
	private LinearLayout topView,messageSet;
	private TextView roomName, rename, collectText;
	private Dialog progDialog;
	private LinearLayout fortify_control,defend_control,jixie,chuanglian;
	private AlarmUpAction alarmUpAction;
	private RoomInfo info,room;
	private String newName;
	private String newRoomName;
	private DevicePropertyAction devicePropertyAction;
	private AnimationDrawable animationDrawable;
	private Animation operatingAnim;
	/**
	 * Intent extra "flag" (default 0); 0 hides the top-right button, any other value turns it into
	 * the history shortcut.
	 */
	private int flag = 0;
	private String[] roomname,rooms;
	/**
	 * machinestatus follows payload key "0" for type 70 (true gives 0, false gives 1) and chooses
	 * the command on machineControl; action holds a pending room change, 5 or 6, that handler code
	 * 2 applies.
	 */
	private int machinestatus =0,action = 0,roomtype = 0;
	/**
	 * Passed as the last argument to every JsonTool builder call in this class.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private int phonewidth;
	private int mMaxLenth = 24;
	private MyReceiver myReceiver;
	
	private WifiDevices wifiDevice;
	/**
	 * Marks which user operation the next reply belongs to: 1 delete, 2 find, 3/4/5 curtain
	 * open/close/stop, 0 none; devicePropertyP4 and analyPayload read it and reset it to 0.
	 */
	private int deleteDev;
	private View topMiddleView;
	/**
	 * Stored status row for this sub-device; null draws the offline layout, either because no row
	 * exists or because the host's status in DeviceStatusManage is known and is not 5.
	 */
	private DeviceStatus deviceStatus;
	private MainFrameTableWriteAction writeAction;
	/**
	 * Chooses what getHomeRoomSaveCallBack does: 1 saves a new room, 3 refreshes the title and
	 * forwards the result, 2 only changes the failure message; handler code 9 resets it to 0.
	 */
	private int type;
	/**
	 * Web endpoints made by joining Constant.NEWWEB with a path constant.
	 */
	private static final String getDevicePushSet = Constant.NEWWEB+Constant.GETDEVICEPUSHSET;
	private static final String getDevicePushGet = Constant.NEWWEB+Constant.GETDEVICEPUSHGET;
	
	@Override
	protected int getContentViewID() {
		return R.layout.doorsensor;
	}

	/**
	 * Reads the device from the "hostSubDevInfo" extra, wires the SDK listeners, registers the
	 * room receiver and loads the stored status before drawing. The extra must be present, because
	 * its getters are called straight away. initLayout must run last, since it reads every field
	 * set here.
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		hostSubDevInfo=(HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
		flag = getIntent().getIntExtra("flag", 0);
		
		familyUid=hostSubDevInfo.getFamilyUid();
		Uid=hostSubDevInfo.getMasterDevUid();
		deviceType=hostSubDevInfo.getDeviceType();
		DeviceAddr=hostSubDevInfo.getMacAddr();
		devPoint=String.valueOf(hostSubDevInfo.getDevPoint());
		DeviceId=hostSubDevInfo.getSubDevNo();
		
		hostSubDevInfoDao=new HostSubDevInfoDao(context);
		hostDeviceStatusDao=new HostDeviceStatusDao(context);
		infoDao=new RoomInfoDao(context);
		
		// rooms[19] is the fallback room label used by initLayout.
		roomname = getResources().getStringArray(R.array.roomname);
		rooms = getResources().getStringArray(R.array.roomname_control);
		phonewidth = PhoneUtil.getViewWandH(this)[0];
		phoneheight = PhoneUtil.getViewWandH(this)[1];
		
		// DevicePropertyAction sends every command built in this class; its replies come back
		// through the devicePropertySet, devicePropertyGet and devicePropertyP4 methods below.
		devicePropertyAction = new DevicePropertyAction(context);
		devicePropertyAction.setDeviceProperty(this);
		alarmUpAction=new AlarmUpAction(context);
		alarmUpAction.setAlarmUp(this);
		// Starts alarm reporting for the host uid with an empty second argument; matching reports
		// come back through alarmUp.
		alarmUpAction.alarmUp(Uid, "");
		
		writeAction = new MainFrameTableWriteAction(context);
		writeAction.setTableWrite(this);
		
		// Registers for auto-reported properties. onDestroy removes this listener again, so the
		// two calls must stay paired or reports would reach a finished screen.
		CmdListenerManage.getInstance().addDpautoListener(this);
		progDialog = MyDialog.getMyDialog(context);
		
		// Drops any earlier receiver before making a new one, so a repeated initView never leaves
		// two receivers updating the same views.
		if (myReceiver != null) {
			BroadcastUtil.unregisterBroadcast(myReceiver, MicroSmartApplication.getInstance().getApplicationContext());
			myReceiver = null;
		}
		// 注册广播
		myReceiver = new MyReceiver();
		// The tag "DoorSensorActivity" is the same string that onClick passes as the "activity"
		// extra to DeviceChooseRoomActivity.
		BroadcastUtil.recBroadcast(myReceiver, MicroSmartApplication.getInstance().getApplicationContext(),"DoorSensorActivity");
		deviceStatus = hostDeviceStatusDao.searchHostDeviceStatusAndFamily(Uid, DeviceAddr, familyUid);
		// If DeviceStatusManage holds a status for the host and it is not 5, the stored row is
		// ignored and the offline layout is shown; with no entry at all the row is kept.
		if(DeviceStatusManage.getDeviceStatus().get(Uid)!=null){
			if(DeviceStatusManage.getDeviceStatus().get(Uid)!=5){
				deviceStatus = null;
			}
		}
		initLayout();
	}
	
	/**
	 * Handles only flag 0: it shows the chosen room's name and stores its uid on hostSubDevInfo,
	 * so later intents carry the new room. Any other flag, including the -1 default when the extra
	 * is missing, is ignored.
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("flag", -1);
			if(flag == 0){
				RoomInfo info = (RoomInfo) intent.getSerializableExtra("RoomInfo");
				roomName.setText(info.getRoomName());
				hostSubDevInfo.setRoomUid(info.getRoomUid());
			}
		}
	}
	
	/**
	 * Asks the host for this sub-device's state and link data with one p2 request. The request
	 * holds two entries, one with "I":1 and one with "J":1, each keyed by address "a" and number
	 * "b". The reply reaches devicePropertyGet, which dismisses the progress dialog shown at the
	 * end here; exceptions are printed and swallowed.
	 */
	private void searchDeviceStatus(){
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
			// The same timestamp string goes into the request body and into the deviceProperty
			// call.
			String timeStmap = DateUtil.getTimeStamp();
			array.put("Timestamp", timeStmap);
			String str = CmdManager.deviceProperty("p2", array.toString());
			devicePropertyAction.deviceProperty(Uid, "p2", timeStmap, str);
			MyDialog.show(context, progDialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Draws the state held in a parsed payload map. Types 40, 41 and 60 read "2" for the sensor
	 * image (set only for 40 and 41) and "1" for armed. Types 101 and 70 read "0" to switch
	 * between onlineBg and alarmrBg. Type 34 reads "0" but lets a pending curtain click override
	 * it. Other types are left unchanged. Example: type 40 with {"2": true, "1": false} shows
	 * doorsensor_bg, sets armed to false and checks the defend image.
	 */
	protected void analyPayload(Map<String, BYData> data){
		if(deviceType == 40 || deviceType == 41 || deviceType == 60){
			if(data.containsKey("2")){
				BYData baoj=data.get("2");
				try {
					// A null or non-Boolean value throws here and goes to the catch, which shows
					// the closed image for 40 or renti_online_bg for 41.
					Boolean state=(Boolean) baoj	.getValue();
					if(deviceType == 40){
						if(state)		onlineBg.setImageResource(R.drawable.doorsensor_bg);
						else onlineBg.setImageResource(R.drawable.doorclose_sensor_bg);
					}else if(deviceType == 41){
						if(state){
							onlineBg.setImageResource(R.drawable.renti_online_bg);
						}else{
							onlineBg.setImageResource(R.drawable.noman_renti_online_bg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(deviceType == 40) onlineBg.setImageResource(R.drawable.doorclose_sensor_bg);
					else if(deviceType == 41) onlineBg.setImageResource(R.drawable.renti_online_bg);
				}
			}else{
				if(deviceType == 40)	onlineBg.setImageResource(R.drawable.doorclose_sensor_bg);
				else if(deviceType == 41) onlineBg.setImageResource(R.drawable.renti_online_bg);
			}
			// When key "1" is absent, armed defaults to true below, so fortify_control sends
			// nothing until a report sets armed to false.
			if(data.containsKey("1")){
				BYData byData=data.get("1");
				armed = (Boolean) byData.getValue();
				if(armed){
					fortifyImg.setImageResource(R.drawable.fortify_check);
					defendImg.setImageResource(R.drawable.defend_uncheck);
				}else{
					fortifyImg.setImageResource(R.drawable.fortify_uncheck);
					defendImg.setImageResource(R.drawable.defend_check);
				}
			}else{
				armed = true;
				fortifyImg.setImageResource(R.drawable.fortify_check);
				defendImg.setImageResource(R.drawable.defend_uncheck);
			}
		}else if(deviceType == 101 || deviceType == 70){
			if(data.containsKey("0")){
				BYData baoj=data.get("0");
				try {
					Boolean state=(Boolean) baoj	.getValue();
					if(state)	{
						alarmrBg.setVisibility(View.GONE);
						offlineBg.setVisibility(View.GONE);
						onlineBg.setVisibility(View.VISIBLE);
						if(deviceType == 70){
							machinestatus = 0;
							machineControl.setImageResource(R.drawable.hand_open);
						}
					}else{
						alarmrBg.setVisibility(View.VISIBLE);
						offlineBg.setVisibility(View.GONE);
						onlineBg.setVisibility(View.GONE);
						if(deviceType == 70){
							machinestatus = 1;
							machineControl.setImageResource(R.drawable.hand_close);
						}
					}
				} catch (Exception e) {
					// A failed cast and a missing key both draw alarmrBg, with machinestatus 0 for
					// type 70.
					e.printStackTrace();
					alarmrBg.setVisibility(View.VISIBLE);
					offlineBg.setVisibility(View.GONE);
					onlineBg.setVisibility(View.GONE);
					if(deviceType == 70){
						machinestatus = 0;
						machineControl.setImageResource(R.drawable.hand_open);
					}
				}
			}else{
				alarmrBg.setVisibility(View.VISIBLE);
				offlineBg.setVisibility(View.GONE);
				onlineBg.setVisibility(View.GONE);
				if(deviceType == 70){
					machinestatus = 0;
					machineControl.setImageResource(R.drawable.hand_open);
				}
			}
		}else if(deviceType == 34){
			if(data.containsKey("0")){
				BYData baoj=data.get("0");
				try {
					Boolean state=(Boolean) baoj.getValue();
					if(deleteDev == 0){//判断不是点击操作的刷新通知
						if(state)	{
							onlineBg.setImageResource(R.drawable.chuanlian_close);
						}else if(!state){
							onlineBg.setImageResource(R.drawable.chuanlian_open);
						}
					}else if(deleteDev == 3){//点击开的操作回调不管是上报的true或者false都显示开
						onlineBg.setImageResource(R.drawable.chuanlian_open);
					}else if(deleteDev == 4){//点击关的操作回调不管是上报的true或者false都显示关
						onlineBg.setImageResource(R.drawable.chuanlian_close);
					}else if(deleteDev == 5){//点击停的操作回调不管是上报的true或者false都显示停
						onlineBg.setImageResource(R.drawable.chuanlian_stop);
					}
					// Reset here so that only the first report after a click is overridden.
					deleteDev = 0;
				} catch (Exception e) {
					e.printStackTrace();
					onlineBg.setImageResource(R.drawable.chuanlian_close);
				}
			}else{
				onlineBg.setImageResource(R.drawable.chuanlian_close);
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Binds views and listeners, then applies three layers in order: per-type images and hidden
	 * controls, then the offline or online state from deviceStatus, then the favourite icon. Later
	 * layers override visibility set by earlier ones, so moving a block changes what shows. For
	 * example, type 18 hides the two bottom buttons in the first layer, and the online branch
	 * leaves them hidden because 18 is not in its list.
	 */
	private void initLayout() {
		messageSet=(LinearLayout) findViewById(R.id.messageSet);
		messageSet.setOnClickListener(this);
		
		delete=(LinearLayout) findViewById(R.id.delete);
		delete.setOnClickListener(this);
		
		title_more=(ImageView) findViewById(R.id.title_more);
		// A non-zero flag makes the top-right button open MainFrameMessageActivity.
		if(flag == 0) title_more.setVisibility(View.INVISIBLE);
		else{
			title_more.setImageResource(R.drawable.history_note);
			title_more.setVisibility(View.VISIBLE);
			title_more.setOnClickListener(this);
		}
		
		mPBLoading=(ProgressBar) findViewById(R.id.pb_loading);
		title_back=(ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content=(TextView) findViewById(R.id.title_content);
		
		editDevice = (LinearLayout) findViewById(R.id.editDevice);
		editDevice.setOnClickListener(this);
		
		rename = (TextView) findViewById(R.id.rename);
		rename.setOnClickListener(this);
		// A null or blank name falls back to the default name for the type from DeviceTool;
		// setContentTitle applies the same rule to the title.
		if(hostSubDevInfo.getDeviceName()!=null){
			if(TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())){
				rename.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
			}else{
				rename.setText(hostSubDevInfo.getDeviceName());
			}
		}else{
			rename.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
		}
		
		editRoom = (LinearLayout) findViewById(R.id.editRoom);
		editRoom.setOnClickListener(this);
		roomName = (TextView) findViewById(R.id.roomName);
		roomName.setOnClickListener(this);
		
		// With no room uid, or a uid with no matching row for this user and family, entry 19 of
		// roomname_control is shown, so that array needs at least 20 entries.
		if(TextUtils.isEmpty(hostSubDevInfo.getRoomUid())){
			roomName.setText(rooms[19]);
		}else{
			RoomInfo roomInfo= infoDao.selRoomsByRoomUidAndFamily(hostSubDevInfo.getRoomUid(), MicroSmartApplication.getInstance().getU_id(),familyUid);
			if(roomInfo!=null){
				roomName.setText(roomInfo.getRoomName());
			}else{
				roomName.setText(rooms[19]);
			}
		}
		
		topView = (LinearLayout) findViewById(R.id.topView);
		deviceInfo = (LinearLayout) findViewById(R.id.deviceInfo);
		deviceInfo.setOnClickListener(this);
		fortify_control = (LinearLayout) findViewById(R.id.fortify_control);
		fortify_control.setOnClickListener(this);
		defend_control = (LinearLayout) findViewById(R.id.defend_control);
		defend_control.setOnClickListener(this);
		
		middleView = (FrameLayout) findViewById(R.id.middleView);

		offlineButton=(LinearLayout) findViewById(R.id.offlineButton);
		offlineButton.setOnClickListener(this);
		// One rotate animation is shared by onlineImg and alarmrRotate; the linear interpolator
		// keeps its speed constant.
		operatingAnim = AnimationUtils.loadAnimation(context, R.anim.mainframe_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		
		allOfflineBg = (ImageView) findViewById(R.id.allOfflineBg);
		offlineBg = (ImageView) findViewById(R.id.offlineBg);
		onlineBg = (ImageView) findViewById(R.id.onlineBg);
		onlineImg = (ImageView) findViewById(R.id.onlineImg);
		alarmList = (ImageView) findViewById(R.id.alarmList);
		alarmrRotate = (ImageView) findViewById(R.id.alarmrRotate);
		alarmrBg = (ImageView) findViewById(R.id.alarmrBg);
		topMiddleView = (View) findViewById(R.id.topMiddleView);
		signal = (ImageView) findViewById(R.id.signal);
		electric = (ImageView) findViewById(R.id.electric);
				
		addCollect = (ImageView) findViewById(R.id.addCollect);
		addCollect.setOnClickListener(this);
		
		collectText = (TextView) findViewById(R.id.collectText);
		
		seek = (LinearLayout) findViewById(R.id.seek);
		seek.setOnClickListener(this);
		//门磁感应按钮布防撤防初始化
		fortifyImg = (ImageView) findViewById(R.id.fortifyImg);
		fortifyText = (TextView) findViewById(R.id.fortifyText);
		defendImg = (ImageView) findViewById(R.id.defendImg);
		defendText = (TextView) findViewById(R.id.defendText);
		
		// Sets per-type images for the three state views offlineBg, onlineBg and alarmrBg; the
		// branches for types 18, 101, 70 and 42 hide fortify_control and defend_control.
		if(deviceType==40){//门磁
			offlineBg.setImageResource(R.drawable.sensor_offline_bg);
			onlineBg.setImageResource(R.drawable.doorsensor_bg);
			alarmrBg.setImageResource(R.drawable.doorsensor_warning_bg);
		}else if(deviceType==41){//人体
			offlineBg.setImageResource(R.drawable.renti_offline_bg);
			onlineBg.setImageResource(R.drawable.renti_online_bg);
			alarmrBg.setImageResource(R.drawable.renti_warning_bg);
		}else if(deviceType==60){//紧急按钮
			offlineBg.setImageResource(R.drawable.jinji_offline_bg);
			onlineBg.setImageResource(R.drawable.jinji_online_bg);
			alarmrBg.setImageResource(R.drawable.jinji_warning_bg);
		}else if(deviceType==18){//烟雾传感器
			offlineBg.setImageResource(R.drawable.yanwu_offline_bg);
			onlineBg.setImageResource(R.drawable.yanwu_online_bg);
			alarmrBg.setImageResource(R.drawable.yanwu_warning_bg);
			fortify_control.setVisibility(View.INVISIBLE);
			defend_control.setVisibility(View.INVISIBLE);
			electric.setVisibility(View.GONE);
			topMiddleView.setVisibility(View.GONE);
		}else if(deviceType==101){//zigbbe插座
			offlineBg.setImageResource(R.drawable.zigbee_socket_offline);
			alarmrBg.setImageResource(R.drawable.zigbee_socket_off);
			alarmrBg.setOnClickListener(this);
			onlineBg.setImageResource(R.drawable.zigbee_socket_on);
			onlineBg.setOnClickListener(this);
			fortify_control.setVisibility(View.INVISIBLE);
			defend_control.setVisibility(View.INVISIBLE);
			signal.setVisibility(View.INVISIBLE);
			electric.setVisibility(View.INVISIBLE);
		}else if(deviceType==70){//机械手
			jixie = (LinearLayout) findViewById(R.id.jixie);
			machineControl = (ImageView) findViewById(R.id.machineControl);
			machineControl.setOnClickListener(this);
			middleView.setVisibility(View.VISIBLE);
			jixie.setVisibility(View.VISIBLE);
			topView.setVisibility(View.GONE);
			offlineBg.setImageResource(R.drawable.machinehand_close);
			alarmrBg.setImageResource(R.drawable.machinehand_close);
			onlineBg.setImageResource(R.drawable.machinehand_open);
			fortify_control.setVisibility(View.INVISIBLE);
			defend_control.setVisibility(View.INVISIBLE);
			machineControl.setVisibility(View.VISIBLE);
		}else if(deviceType==34){//窗帘
			chuanglian = (LinearLayout) findViewById(R.id.chuanglian);
			chuanglian.setOnClickListener(this);
			middleView.setVisibility(View.VISIBLE);
			chuanglian.setVisibility(View.VISIBLE);
			topView.setVisibility(View.GONE);
			offlineBg.setImageResource(R.drawable.chuanlian_stop);
			onlineBg.setImageResource(R.drawable.chuanlian_open);
			fortifyImg.setImageResource(R.drawable.chuanlian_open_selector);
			defendImg.setImageResource(R.drawable.chuanlian_close_selector);
			fortifyText.setText(R.string.Open);
			defendText.setText(R.string.close);
		}else if(deviceType==42){//可燃气
			offlineBg.setImageResource(R.drawable.keran_online_bg);
			onlineBg.setImageResource(R.drawable.keran_online_bg);
			alarmrBg.setImageResource(R.drawable.keran_warning_bg);
			fortify_control.setVisibility(View.INVISIBLE);
			defend_control.setVisibility(View.INVISIBLE);
			electric.setVisibility(View.GONE);
			topMiddleView.setVisibility(View.GONE);
		}
		
		// No usable status: show the offline screen. A fresh state request is sent only when the
		// host's status in DeviceStatusManage is 5.
		if (deviceStatus == null) {
			offlineButton.setVisibility(View.VISIBLE);
			middleView.setVisibility(View.GONE);
			fortify_control.setVisibility(View.GONE);
			defend_control.setVisibility(View.GONE);
			allOfflineBg.setVisibility(View.VISIBLE);
			if(deviceType == 101){
				allOfflineBg.setImageResource(R.drawable.zigbee_socket_offline_bg);
			}else if(deviceType == 70){
				allOfflineBg.setImageResource(R.drawable.machinehand_offline);
			}else if(deviceType == 34){
				allOfflineBg.setImageResource(R.drawable.chuanlian_offline);
			}
			offlineBg.setVisibility(View.VISIBLE);
			onlineBg.setVisibility(View.GONE);
			onlineImg.setVisibility(View.GONE);
			alarmrBg.setVisibility(View.GONE);
			alarmrRotate.setVisibility(View.GONE);
			if(DeviceStatusManage.getDeviceStatus().get(Uid)!=null){
				if(DeviceStatusManage.getDeviceStatus().get(Uid) == 5){
					searchDeviceStatus();
				}
			}
			
		}else {
			// An empty or missing payload still goes through analyPayload with an empty map, so
			// the handled types draw their fallback image.
			String payload = deviceStatus.getStatusPayLoad();
			if (!TextUtils.isEmpty(payload)){
				Map<String, BYData> data = ProtocolUtil.resolveBYData(payload);
				analyPayload(data);
			}else {
				Map<String, BYData> data=new HashMap<String,BYData>();
				analyPayload(data);
			}
			// Link quality and battery are turned into images by Constant. An online value of 0
			// repeats the offline screen above; any other value shows the live controls.
			int Quality= deviceStatus.getLinkQuality();
			int Battery= deviceStatus.getBatteryValue();
			int Online= deviceStatus.getOnlineStatus();
			signal.setImageResource(Constant.getQualityNewImge(Quality));
			electric.setImageResource(Constant.getBatteryImge(Battery));
			if(Online==0){
				offlineButton.setVisibility(View.VISIBLE);
				middleView.setVisibility(View.GONE);
				fortify_control.setVisibility(View.GONE);
				defend_control.setVisibility(View.GONE);
				allOfflineBg.setVisibility(View.VISIBLE);
				if(deviceType == 101){
					allOfflineBg.setImageResource(R.drawable.zigbee_socket_offline_bg);
				}else if(deviceType == 70){
					allOfflineBg.setImageResource(R.drawable.machinehand_offline);
				}else if(deviceType == 34){
					allOfflineBg.setImageResource(R.drawable.chuanlian_offline);
				}
				offlineBg.setVisibility(View.VISIBLE);
				onlineBg.setVisibility(View.GONE);
				onlineImg.setVisibility(View.GONE);
				alarmrBg.setVisibility(View.GONE);
				alarmrRotate.setVisibility(View.GONE);
			}else{
				offlineButton.setVisibility(View.GONE);
				// Only types 40, 41, 34 and 60 show the two bottom buttons; the others keep the
				// visibility set by the per-type block.
				if(deviceType == 40 || deviceType == 41 || deviceType == 34 || deviceType == 60){
					fortify_control.setVisibility(View.VISIBLE);
					defend_control.setVisibility(View.VISIBLE);
				}
				allOfflineBg.setVisibility(View.GONE);
				offlineBg.setVisibility(View.GONE);
				alarmrRotate.setVisibility(View.GONE);
				// Types 70 and 101 keep whichever of onlineBg or alarmrBg analyPayload chose; all
				// other types show onlineBg.
				if(deviceType == 70 || deviceType == 101){
				}else{
					alarmrBg.setVisibility(View.GONE);
					onlineBg.setVisibility(View.VISIBLE);
				}
				// The rotating ring runs only for types 40, 41, 42 and 18.
				if(deviceType == 40 || deviceType == 41 || deviceType == 42 || deviceType == 18){
					offlineBg.setVisibility(View.GONE);
					onlineImg.setVisibility(View.VISIBLE);
					onlineImg.startAnimation(operatingAnim);
				}
			}
		}
		
		// A stored value of 1 means favourite; any other value means not a favourite.
		if(hostSubDevInfo.getIsFavor() == 1){
			addCollect.setImageResource(R.drawable.addcollected);
			isFavor = true;
		}else{
			addCollect.setImageResource(R.drawable.addcollect);
			isFavor = false;
		}
		setContentTitle();
	}
	
	/**
	 * Hides the loading bar and sets the title to the device name, or to the default for the type
	 * when the name is null or blank.
	 */
	private void setContentTitle() {
		mPBLoading.setVisibility(View.GONE);
		if(hostSubDevInfo.getDeviceName() != null ){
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
	public void onClick(final View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.offlineButton:
			String url = "";
			// When the string resource R.string.en equals "en" the English help page is loaded,
			// otherwise the default one.
			if(getString(R.string.en).equals("en")){
				url = "file:///android_asset/offlineTip_en.html";
			}else{
				url = "file:///android_asset/offlineTip.html";
			}
			Intent intent3 = new Intent(context,HelpContentActivity.class);
			intent3.putExtra("title", R.string.offlineReason);
			intent3.putExtra("url", url);
			startActivity(intent3);
			break;
		case R.id.delete://删除操作
			// When DeviceTool.getIsAdmin returns true for the current family, deletion is refused
			// with the noAdmin toast.
			if(DeviceTool.getIsAdmin(context, MicroSmartApplication.getInstance().getFamilyUid())){
				ToastUtil.showToast(context, R.string.noAdmin);
				break;
			}
			popupWindowt=PromptPopUtil.getInstance().showDelTipWindowS(context, getString(R.string.clearDevice), getString(R.string.mainframedeltip), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PromptPopUtil.getInstance().dismissPop();
					try {
						String timeStmap=DateUtil.getTimeStamp();
						// The delete request uses sub-device number 0 and operation 3 with an
						// empty value. deleteDev 1 is set only when the request was built, and it
						// lets devicePropertyP4 recognise the reply and remove the stored row.
						String p4str=JsonTool.getP4Json(DeviceAddr, 0, 3, "",timeStmap,map);
						if(p4str!=null){
							String str=CmdManager.deviceProperty("p4", p4str);
							devicePropertyAction.deviceProperty(Uid, "p4", timeStmap,str);
							deleteDev = 1;
						}
						MyDialog.show(context, progDialog);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			break;
		case R.id.addCollect://收藏
			try {
				int favor;
				// Sends the opposite of the current flag (favourite true sends 0). isFavor is left
				// alone until the N section confirms the change.
				if(isFavor){
					favor = 0;
				}else{
					favor = 1;
				}
				String timeStmap=DateUtil.getTimeStamp();
				String p1str=JsonTool.getP1Json(DeviceAddr,DeviceId, 4,favor+"",timeStmap,map);
				if(p1str!=null){
					String str=CmdManager.deviceProperty("p1", p1str);
					devicePropertyAction.deviceProperty(Uid, "p1", timeStmap,str);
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
			Intent historyIntent = new Intent(context,MainFrameMessageActivity.class);
			historyIntent.putExtra("hostSubDevInfo", hostSubDevInfo);
			historyIntent.putExtra("flag", 2);
			startActivity(historyIntent);
			break;
		case R.id.editDevice:
		case R.id.rename:
			Intent intent = new Intent(this, ControlEditNameActivity.class);
			intent.putExtra("name", rename.getText().toString());
			intent.putExtra("hostSubDevInfo", hostSubDevInfo);
			startActivityForResult(intent, REQ_CODE);
			break;
		case R.id.editRoom:
		case R.id.roomName:
			Intent ir = new Intent(context, DeviceChooseRoomActivity.class);
			ir.putExtra("hostSubDevInfo", hostSubDevInfo);
			ir.putExtra("activity", "DoorSensorActivity");//判断从哪个activity调转到roomActivity
			startActivity(ir);
			break;
		// Find sends p4 operation 2 with value "10". deleteDev 2 makes a successful reply open the
		// search pop, whose button sends the same operation again with "50".
		case R.id.seek://查找设备
			try {
				String timeStmap=DateUtil.getTimeStamp();
				String p4str=JsonTool.getP4Json(DeviceAddr, DeviceId, 2, "10",timeStmap,map);
				if(p4str!=null){
					String str=CmdManager.deviceProperty("p4", p4str);
					devicePropertyAction.deviceProperty(Uid, "p4", timeStmap,str);
					deleteDev = 2;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.messageSet://消息设置
			Intent messageSetIntent = new Intent(this, MessageSetActivity.class);
			messageSetIntent.putExtra("hostSubDevInfo", hostSubDevInfo);
			messageSetIntent.putExtra("flag", 2);
			startActivity(messageSetIntent);
			break;
		case R.id.deviceInfo:
			Intent deviceInfoIntent = new Intent(this, DeviceInfoActivity.class);
			deviceInfoIntent.putExtra("hostSubDevInfo", hostSubDevInfo);
			startActivity(deviceInfoIntent);
			break;
		case R.id.onlineBg:
			try {
				String timeStmap=DateUtil.getTimeStamp();
				String p4str=JsonTool.getP4Json(DeviceAddr, DeviceId, 1, CmdManager.lightControl(0),timeStmap,map);
				if(p4str!=null){
					String str=CmdManager.deviceProperty("p4", p4str);
					devicePropertyAction.deviceProperty(Uid, "p4", timeStmap,str,"p3");
				}
				MyDialog.show(context, progDialog);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.alarmrBg:
			try {
				String timeStmap=DateUtil.getTimeStamp();
				String p4str=JsonTool.getP4Json(DeviceAddr, DeviceId, 1, CmdManager.lightControl(1),timeStmap,map);
				if(p4str!=null){
					String str=CmdManager.deviceProperty("p4", p4str);
					devicePropertyAction.deviceProperty(Uid, "p4", timeStmap,str,"p3");
				}
				MyDialog.show(context, progDialog);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// For type 34, deleteDev 3 is set before sending so that the next report keeps the open
		// image. Other types send doorSensorControl(1) only when armed is false; a click while
		// armed sends nothing.
		case R.id.fortify_control:
			if(deviceType == 34){
				try {
					deleteDev = 3;
					String timeStmap=DateUtil.getTimeStamp();
					String p4str=JsonTool.getP4Json(DeviceAddr, DeviceId, 1, CmdManager.normalControl(0),timeStmap,map);
					if(p4str!=null){
						String str=CmdManager.deviceProperty("p4", p4str);
						devicePropertyAction.deviceProperty(Uid, "p4", timeStmap,str,"p3");
					}
					MyDialog.show(context, progDialog);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}else if(!armed){
				try {
					String timeStmap=DateUtil.getTimeStamp();
					String p1str=JsonTool.getP1Json(DeviceAddr, DeviceId, 3, CmdManager.doorSensorControl(1),timeStmap,map);
					if(p1str!=null){
						String str=CmdManager.deviceProperty("p1", p1str);
						devicePropertyAction.deviceProperty(Uid, "p1", timeStmap,str,"p3");
					}
					MyDialog.show(context, progDialog);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		// Mirror of fortify_control: type 34 closes with deleteDev 4 and normalControl(1); other
		// types send doorSensorControl(0) only while armed is true.
		case R.id.defend_control:
			if(deviceType == 34){
				try {
					deleteDev = 4;
					String timeStmap=DateUtil.getTimeStamp();
					String p4str=JsonTool.getP4Json(DeviceAddr, DeviceId, 1, CmdManager.normalControl(1),timeStmap,map);
					if(p4str!=null){
						String str=CmdManager.deviceProperty("p4", p4str);
						devicePropertyAction.deviceProperty(Uid, "p4", timeStmap,str,"p3");
					}
					MyDialog.show(context, progDialog);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}else if(armed){
				try {
					String timeStmap=DateUtil.getTimeStamp();
					String p1str=JsonTool.getP1Json(DeviceAddr, DeviceId, 3, CmdManager.doorSensorControl(0),timeStmap,map);
					if(p1str!=null){
						String str=CmdManager.deviceProperty("p1", p1str);
						devicePropertyAction.deviceProperty(Uid, "p1", timeStmap,str,"p3");
					}
					MyDialog.show(context, progDialog);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		// machinestatus 1 sends lightControl(0) and 0 sends lightControl(1); the next report
		// redraws the image and updates machinestatus.
		case R.id.machineControl:
			if(machinestatus == 1){//上报为1的时候操作为开
				try {
					String timeStmap=DateUtil.getTimeStamp();
					String p4str=JsonTool.getP4Json(DeviceAddr, DeviceId, 1, CmdManager.lightControl(0),timeStmap,map);
					if(p4str!=null){
						String str=CmdManager.deviceProperty("p4", p4str);
						devicePropertyAction.deviceProperty(Uid, "p4", timeStmap,str,"p3");
					}
					MyDialog.show(context, progDialog);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(machinestatus == 0){
				try {
					String timeStmap=DateUtil.getTimeStamp();
					String p4str=JsonTool.getP4Json(DeviceAddr, DeviceId, 1, CmdManager.lightControl(1),timeStmap,map);
					if(p4str!=null){
						String str=CmdManager.deviceProperty("p4", p4str);
						devicePropertyAction.deviceProperty(Uid, "p4", timeStmap,str,"p3");
					}
					MyDialog.show(context, progDialog);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		// Stop sends normalControl(2), and deleteDev 5 keeps chuanlian_stop after the next report.
		case R.id.chuanglian:
			try {
				deleteDev = 5;
				String timeStmap=DateUtil.getTimeStamp();
				String p4str=JsonTool.getP4Json(DeviceAddr, DeviceId, 1, CmdManager.normalControl(2),timeStmap,map);
				if(p4str!=null){
					String str=CmdManager.deviceProperty("p4", p4str);
					devicePropertyAction.deviceProperty(Uid, "p4", timeStmap,str,"p3");
				}
				MyDialog.show(context, progDialog);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			default:
				break;
		}
	}

	/**
	 * Only RESULT_CODE is handled; the new name updates the title and the rename label, and the
	 * stored row is not changed here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_CODE){
			String name = data.getStringExtra("deviceName");
			title_content.setText(name);
			rename.setText(name);
		}
	}

	/**
	 * Screen height, read in initView alongside phonewidth.
	 */
	private int phoneheight;
	/**
	 * Releases the listeners, actions and receiver set up in initView and clears pending handler
	 * work. handler is then set to null, so handleMessage ignores anything still delivered.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		CmdListenerManage.getInstance().removeDpautoListener(this);
		if(devicePropertyAction !=null){
			devicePropertyAction.mFinish();
		}
		if(alarmUpAction !=null){
			alarmUpAction.mFinish();
		}
		if(writeAction !=null){
			writeAction.mFinish();
		}
		// removeCallbacksAndMessages(null) also drops the 3000 ms alarm reset posted by code 6.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler=null;
		}
		if(myReceiver!=null){
			BroadcastUtil.unregisterBroadcast(myReceiver, MicroSmartApplication.getInstance().getApplicationContext());
			myReceiver = null;
		}
		context = null;
		System.gc();
	}
	
	/**
	 * Last known state from payload key "1"; fortify_control acts only when it is false and
	 * defend_control only when it is true.
	 */
	private Boolean armed = false;
	/**
	 * Built with the no-argument Handler constructor during field setup, so it runs on the thread
	 * that creates the activity; the SDK callbacks post here instead of touching views. Codes: 1
	 * timeout, 2 set accepted, 3 failure, 4 property JSON, 5 success toast, 6 alarm, 7 deleted, 8
	 * find succeeded, 9 push setting.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// null only after onDestroy; anything handled then is dropped.
			if (null == handler) {
				return;
			}
			if (msg.what == 1) {
				MyDialog.dismiss(progDialog);
				ToastUtil.showToast(context, R.string.oper_timeout);
			} else if (msg.what == 2) {
				if(action == 5){
					roomName.setText(info.getRoomName());
					hostSubDevInfoDao.updRoomNoAndFamily(info.getRoomUid(),DeviceId, Uid,familyUid);
					ToastUtil.showToast(context, R.string.successful);
				}else if(action == 6){
					roomName.setText(room.getRoomName());
					hostSubDevInfoDao.updRoomNoAndFamily(room.getRoomUid(),DeviceId, Uid,familyUid);
					ToastUtil.showToast(context, R.string.successful);
				}
				action = 0;
			} else if (msg.what == 3) {
				ToastUtil.showToast(context, R.string.fail);
			} else if (msg.what == 4) {
				// msg.obj is the whole JSON from devicePropertyGet or onAutoDeviceProperty. The J,
				// I, N and M sections are each handled if present, so one message can update
				// several parts, and a JSONException stops the rest.
				JSONObject mJSONObject = (JSONObject) msg.obj;
				try {
					// J holds link data: d quality, e battery, c online flag, b sub-device number;
					// sections for other numbers are ignored.
					if(mJSONObject.has("J")){
						JSONObject mj = mJSONObject.getJSONObject("J");
						int Quality =mj.getInt("d");
						int Battery= mj.getInt("e");
						int Online= mj.getInt("c");
						int id= mj.getInt("b");
						if(id==DeviceId){//匹配设备 DeviceId
							signal.setImageResource(Constant.getQualityNewImge(Quality));
							electric.setImageResource(Constant.getBatteryImge(Battery));
							if(Online==0){
								offlineButton.setVisibility(View.VISIBLE);
								middleView.setVisibility(View.GONE);
								fortify_control.setVisibility(View.GONE);
								defend_control.setVisibility(View.GONE);
								allOfflineBg.setVisibility(View.VISIBLE);
								if(deviceType == 101){
									allOfflineBg.setImageResource(R.drawable.zigbee_socket_offline_bg);
								}else if(deviceType == 70){
									allOfflineBg.setImageResource(R.drawable.machinehand_offline);
								}else if(deviceType == 34){
									allOfflineBg.setImageResource(R.drawable.chuanlian_offline);
								}
								offlineBg.setVisibility(View.VISIBLE);
								onlineBg.setVisibility(View.GONE);
								onlineImg.setVisibility(View.GONE);
								alarmrBg.setVisibility(View.GONE);
								alarmrRotate.setVisibility(View.GONE);
								onlineImg.clearAnimation();
							}else{
								offlineButton.setVisibility(View.GONE);
								middleView.setVisibility(View.VISIBLE);
								fortify_control.setVisibility(View.VISIBLE);
								defend_control.setVisibility(View.VISIBLE);
								// Online: show the controls, but hide the two bottom buttons for
								// types 101, 70, 18 and 42.
								if(deviceType == 101 || deviceType == 70 || deviceType == 18 || deviceType == 42){
									fortify_control.setVisibility(View.GONE);
									defend_control.setVisibility(View.GONE);
								}
								allOfflineBg.setVisibility(View.GONE);
								offlineBg.setVisibility(View.GONE);
								alarmrRotate.setVisibility(View.GONE);
								// For types 70 and 101 the on/off view comes from the state, not
								// from the link report.
								if(deviceType == 70 || deviceType == 101){
									// If neither state view is visible, the device has just come
									// back from the offline screen, so the stored payload is read
									// again and drawn; a missing row or empty payload draws the
									// fallback state.
									if(onlineBg.getVisibility() != View.VISIBLE && alarmrBg.getVisibility() != View.VISIBLE){
										deviceStatus = hostDeviceStatusDao.searchHostDeviceStatusAndFamily(Uid, DeviceAddr, familyUid);
										String statusPayload = deviceStatus != null ? deviceStatus.getStatusPayLoad() : null;
										Map<String, BYData> statusData = new HashMap<String, BYData>();
										if(!TextUtils.isEmpty(statusPayload)){
											statusData = ProtocolUtil.resolveBYData(statusPayload);
										}
										analyPayload(statusData);
									}
								}else{
									alarmrBg.setVisibility(View.GONE);
									onlineBg.setVisibility(View.VISIBLE);
								}
								// The ring image is shown for every type except 34, 101 and 70,
								// and animated only for 40, 41, 18 and 42, so type 60 shows it
								// still.
								if(deviceType == 34 || deviceType == 101 || deviceType == 70){
								}else{
									onlineImg.setVisibility(View.VISIBLE);
									if(deviceType == 40 ||deviceType == 41 || deviceType == 18 || deviceType == 42 ){
										onlineImg.startAnimation(operatingAnim);
									}
								}
							}
						}
					}
					
					if(mJSONObject.has("I")){//I动作或状态回调
						MyDialog.dismiss(progDialog);
						devicePropertyAction.removeP3();
						JSONObject mi = mJSONObject.getJSONObject("I");
						String Payload =mi.getString("c");
						int id= mi.getInt("b");
						if(id==DeviceId){
							// Types 40, 41 and 60 redraw from the stored row, not from the
							// section's "c" payload, and a missing row leaves the view unchanged;
							// other types parse "c" directly.
							if(deviceType == 40 || deviceType == 41 || deviceType == 60){
								deviceStatus =hostDeviceStatusDao.searchHostDeviceStatusAndFamily(Uid, DeviceAddr, familyUid);
								if(deviceStatus!=null){
									Map<String, BYData> data =ProtocolUtil.resolveBYData(deviceStatus.getStatusPayLoad());
									analyPayload(data);
								}
							}else{
								Map<String, BYData> data = ProtocolUtil.resolveBYData(Payload);
								analyPayload(data);
							}
						}
					}
					
					if(mJSONObject.has("N")){//收藏回调
						MyDialog.dismiss(progDialog);
						JSONObject mn = mJSONObject.getJSONObject("N");
						// "c" is the confirmed flag: 0 clears the favourite, any other value sets
						// it, in both the icon and the stored row.
						int favor =mn.getInt("c");
						if(favor == 0){
							addCollect.setImageResource(R.drawable.addcollect);
							hostSubDevInfoDao.upDeviceIsfavorAndFamily(0, DeviceAddr,Uid,familyUid);
							isFavor = false;
						}else{
							addCollect.setImageResource(R.drawable.addcollected);
							hostSubDevInfoDao.upDeviceIsfavorAndFamily(1, DeviceAddr,Uid,familyUid);
							isFavor = true;
						}
					}
					
					if (mJSONObject.has("M")) {//设备名称回调
						JSONObject mm = mJSONObject.getJSONObject("M");
						String name = mm.getString("c");
						hostSubDevInfoDao.upDeviceNameAndFamily(name,devPoint, DeviceAddr,Uid,familyUid);
						// The name is stored before this check; when it is null, both labels show
						// the default name for the type.
						if(name != null){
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
			}else if(msg.what == 5){
				ToastUtil.showToast(context, R.string.successful);
			}else if (msg.what == 6) {
				// Only sensor types 40, 41, 60, 18 and 42 react. They swap the online view for the
				// rotating alarm view, type 41 also starts the frame animation in alarmList, and
				// the online view returns after 3000 ms.
				if(deviceType == 40 || deviceType == 41 || deviceType == 60 || deviceType == 18 || deviceType == 42 ){
					offlineBg.setVisibility(View.GONE);
					onlineImg.clearAnimation();
					onlineImg.setVisibility(View.GONE);
					onlineBg.setVisibility(View.GONE);
					alarmrBg.setVisibility(View.VISIBLE);
					alarmrRotate.setVisibility(View.VISIBLE);
					alarmrRotate.startAnimation(operatingAnim);
					// alarmList's drawable must be an AnimationDrawable, or this cast throws.
					if(deviceType == 41){
						alarmList.setVisibility(View.VISIBLE);
						animationDrawable = (AnimationDrawable) alarmList.getDrawable();
						animationDrawable.start();
					}
					// The reset runs on this handler, and onDestroy removes it. Type 60 gets
					// onlineBg back but not onlineImg, matching how initLayout leaves 60 without
					// the ring.
					handler.postDelayed(new Runnable() {
						public void run() {
							alarmrBg.setVisibility(View.GONE);
							alarmrRotate.setVisibility(View.GONE);
							alarmrRotate.clearAnimation();
							alarmList.setVisibility(View.GONE);
							animationDrawable = (AnimationDrawable) alarmList.getDrawable();
							animationDrawable.stop();
							if(deviceType == 34){
								
							}else{
								if(deviceType != 60 ){
									onlineImg.setVisibility(View.VISIBLE);
								}
								onlineBg.setVisibility(View.VISIBLE);
								if(deviceType == 40 ||deviceType == 41 || deviceType == 18 || deviceType == 42){
									onlineImg.startAnimation(operatingAnim);
								}
							}
						}
					}, 3000);
				}

			}else if(msg.what == 7){
				// Deletion confirmed: devicePropertyP4 has already removed the stored row, so go
				// to MainActivity and close this screen.
				ToastUtil.showToast(context, R.string.successful);
				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);
				finish();
			}else if(msg.what == 8){
				// Find succeeded: clear the marker and offer a further find that resends p4
				// operation 2 with "50" and sets deleteDev 2 again, so its reply opens this pop
				// once more.
				deleteDev = 0;
				PromptPopUtil.getInstance().showSearchDevicePop(context, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						PromptPopUtil.getInstance().dismissPop();
						try {
							String timeStmap=DateUtil.getTimeStamp();
							String p4str=JsonTool.getP4Json(DeviceAddr, DeviceId, 2, "50",timeStmap,map);
							if(p4str!=null){
								String str=CmdManager.deviceProperty("p4", p4str);
								devicePropertyAction.deviceProperty(Uid, "p4", timeStmap,str);
								deleteDev = 2;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}else if(msg.what == 9){
				// Resets type and reads isPush from the web result that getHomeRoomSaveCallBack
				// forwards for type 3.
				type = 0;
				com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) msg.obj;
				int intValue=jsonObject.getInteger("isPush");
			}
		};
	};

	/**
	 * Handles a web response for the operation chosen by type. errorCode 0 is success, 1122 and
	 * 1123 show RegisterErrorUtill pops 1 and 2, and other codes are ignored. Exceptions while
	 * reading the result are printed and dropped.
	 */
	BaseRequestCallBack<com.alibaba.fastjson.JSONObject> getHomeRoomSaveCallBack = new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(com.alibaba.fastjson.JSONObject.class) {
		@Override
		public void successCallBack(com.alibaba.fastjson.JSONObject result) {
			try {
				int value = result.getIntValue("errorCode");
				switch (value) {
				case 0:
					// Type 1: the new room takes its id from result.id and the current family and
					// is saved locally. It is then assigned to the device with p1 field 2, and
					// action 6 lets handler code 2 show and store it once the host returns Status
					// 0.
					if(type == 1){
						com.alibaba.fastjson.JSONObject object = result.getJSONObject("result");
						room.setRoomUid(object.getString("id"));
						room.setFamilyUid(familyUid);
						infoDao.insRoomInfo(room);
						try {
							String timeStmap=DateUtil.getTimeStamp();
							String p1str=JsonTool.getP1Json(DeviceAddr, DeviceId, 2, object.getString("id"),timeStmap,map);
							if(p1str!=null){
								String str=CmdManager.deviceProperty("p1", p1str);
								devicePropertyAction.deviceProperty(Uid, "p1", timeStmap,str);
								action = 6;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
					// Type 3: refresh the title and pass the result object to handler code 9.
					if(type == 3){
						setContentTitle();
						com.alibaba.fastjson.JSONObject object = result.getJSONObject("result");
						Message message= new Message();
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
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void failureCallBack(String result) {
			// Type 3 restores the title and type 2 shows a timeout toast; the dialog is dismissed
			// in every case.
			if(type == 3){
				setContentTitle();
			}else if(type == 2){
				ToastUtil.showToast(context, R.string.oper_timeout);
			}
			MyDialog.dismiss(progDialog);
		}
	};

	/**
	 * Reply to a p1 set: Status 0 posts code 2 and any other status posts code 3. A null result,
	 * or a reply for another uid, is treated as a timeout (code 1); a missing Status is printed
	 * and nothing is posted.
	 */
	@Override
	public void devicePropertySet(int event, String uid, JSONObject result) {
		if(result != null && uid.equals(Uid)){
			try {
				int Status =result.getInt("Status");
				if(Status == 0){
					Message message= new Message();
					message.what = 2;
					handler.sendMessage(message);
				}else{
					Message message= new Message();
					message.what = 3;
					handler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			Message message= new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	/**
	 * Reply to a property query: the dialog is dismissed, and the JSON goes to code 4 only if it
	 * has a J, I, N or M section. Only the first of those present, in that order, has its address
	 * checked; a mismatch drops the whole message, while an exception in the check still forwards
	 * it. A null result or another uid posts code 1.
	 */
	@Override
	public void devicePropertyGet(int event, String uid, JSONObject obj) {
		if(obj != null && uid.equals(Uid)){
			MyDialog.dismiss(progDialog);
			if(obj.has("J") ||obj.has("I") ||obj.has("N") ||obj.has("M")){
				try {
					if(obj.has("J")){
						if(!obj.getJSONObject("J").getString("a").equals(DeviceAddr))return;
					}else if(obj.has("I")){
						if(!obj.getJSONObject("I").getString("a").equals(DeviceAddr))return;
					}else if(obj.has("N")){
						if(!obj.getJSONObject("N").getString("a").equals(DeviceAddr))return;
					}else if(obj.has("M")){
						if(!obj.getJSONObject("M").getString("a").equals(DeviceAddr))return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message message= new Message();
				message.what = 4;
				message.obj = obj;
				handler.sendMessage(message);
			}
			
		}else{
			Message message= new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	/**
	 * Routes p4 replies by deleteDev. Status 0 with 1 deletes the stored row here and posts 7;
	 * Status 0 with 2 posts 8; any non-zero status clears the marker and posts 3. Status 0 with
	 * any other marker, or no Status key, posts nothing.
	 */
	@Override
	public void devicePropertyP4(int event, String uid, JSONObject result) {
		if(result != null && uid.equals(Uid)){
			if(result.has("Status")){
				try {
					int Status = result.getInt("Status");
					if(Status == 0 && deleteDev == 1){
						MyDialog.dismiss(progDialog);
						deleteDev = 0;
						hostSubDevInfoDao.delHostSubDev(DeviceAddr, Uid,familyUid);
						Message message= new Message();
						message.what = 7;
						handler.sendMessage(message);
					}else if(Status == 0 && deleteDev == 2){
						Message message= new Message();
						message.what = 8;
						handler.sendMessage(message);
					}else if(Status != 0){
						MyDialog.dismiss(progDialog);
						deleteDev = 0;
						Message message= new Message();
						message.what = 3;
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else{
			Message message= new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Unsolicited reports, checked like devicePropertyGet but also accepting an R section. The
	 * dialog is not dismissed here, and nothing is posted for a null result or another uid, so no
	 * timeout toast appears.
	 */
	@Override
	public void onAutoDeviceProperty(String uid, JSONObject obj) {
		if(obj != null && uid.equals(Uid)){
			if(obj.has("J") ||obj.has("I") ||obj.has("N") ||obj.has("R") ||obj.has("M")){
				try {
					if(obj.has("J")){
						if(!obj.getJSONObject("J").getString("a").equals(DeviceAddr))return;
					}else if(obj.has("I")){
						if(!obj.getJSONObject("I").getString("a").equals(DeviceAddr))return;
					}else if(obj.has("N")){
						if(!obj.getJSONObject("N").getString("a").equals(DeviceAddr))return;
					}else if(obj.has("R")){
						if(!obj.getJSONObject("R").getString("a").equals(DeviceAddr))return;
					}else if(obj.has("M")){
						if(!obj.getJSONObject("M").getString("a").equals(DeviceAddr))return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message message= new Message();
				message.what = 4;
				message.obj = obj;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Posts code 6 only for event 0 from this host with this sub-device's MAC; other events are
	 * ignored.
	 */
	@Override
	public void alarmUp(String uid, int event, String mac) {
		if(Uid.equals(uid)){
			if(event == 0){
				if(mac.equals(DeviceAddr)){
					Message message= new Message();
					message.what = 6;
					handler.sendMessage(message);
				}
			}
		}
	}

	/**
	 * For this host, event 0 changes nothing on screen and any other event posts timeout code 1; a
	 * null object or another uid is ignored.
	 */
	@Override
	public void tableWrite(int event, String uid, JSONObject object) {
		if(object!=null){
			if(uid.equals(Uid)){
				if(event == 0){
					
				}else{
					Message message= new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}
		}
	}
	
	/**
	 * Back first closes the delete confirmation if it is showing; otherwise the normal back
	 * handling runs.
	 */
	@Override
	public void onBackPressed() {
		if (popupWindowt != null && popupWindowt.isShowing()) {
			popupWindowt.dismiss();
		} else {
			super.onBackPressed();
		}
	}
}
