/*
 * Shows and edits one curtain sub-device under a host: its name, room, favourite flag, online and
 * signal state and key-binding state, with actions to delete it, locate it and open related
 * screens. Requests are built as JSON, wrapped by CmdManager.deviceProperty and sent through
 * devicePropertyAction. Replies come back through the listener callbacks. These drop anything for
 * another host uid or device address and post numbered messages to the handler, which updates
 * views and the local DAOs. The fields deleteDev, action and type record which request is pending,
 * so a generic success reply leads to the right follow-up. onResume registers the auto-property
 * listener and onDestroy removes it, finishes the three actions, clears the handler and
 * unregisters the receiver.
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
import android.view.LayoutInflater;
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
import cc.miterio.bywioi.mainframe.dao.KeysBindDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.KeysBind;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.mainframe.model.mission.MissionInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PhoneUtil;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurtainPanelActivity extends BaseFragmentActivity implements View.OnClickListener, MainFrameTableWriteAction.onTableWrite, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener, AlarmUpAction.onAlarmUp {

	public static final int REQ_CODE = 0x90;
	/**
	 * Result code the rename screen must return; onActivityResult checks only this value, not the
	 * request code, before it reads the "deviceName" extra.
	 */
	public static final int RESULT_CODE = 0x93;
	private LinearLayout deviceInfo, messageSet;
	private HostSubDevInfo hostSubDevInfo;
	private LinearLayout delete, editRoom, editDevice, seek;
	private TextView commit, rename, roomName, tv_status, collectText, tv_offline;
	private TextView tv_setting;
	private Context context;
	private ImageView title_back, title_more, addCollect, signal, electric, iv_status,iv_off, quiteImg;
	private PopupWindow popupWindow;
	private View view;
	private TextView title_content;
	private HostSubDevInfoDao hostSubDevInfoDao;
	private HostDeviceStatusDao hostDeviceStatusDao;
	/**
	 * Cached status row from HostDeviceStatusDao. initView sets it to null when the host has a
	 * live status entry other than 5, and initLayout then draws the offline layout.
	 */
	private DeviceStatus status;
	private ProgressBar mPBLoading;
	private DevicePropertyAction devicePropertyAction;
	private boolean isShowMesg;
	private Dialog progDialog;
	private String DeviceAddr, Uid, devPoint;
	private String familyUid;
	private int deviceType, phoneheight, phonewidth;
	private String[] rooms;
	private String[] roomname;
	/**
	 * Pending P4 request: 1 after the delete request, 2 after a locate request, 0 when idle.
	 * devicePropertyP4 reads it to choose between removing the device and showing the locate
	 * prompt.
	 */
	private int deleteDev;
	private boolean isFavor;
	/**
	 * Set to 6 after the room-binding p1 request in getHomeRoomSaveCallBack. Handler message 2
	 * branches on 5 or 6 to update the room label, then always resets it to 0.
	 */
	private int action = 0x00, roomtype = 0x00;
	private String newName, newRoomName;
	/**
	 * The same map instance is passed to every JsonTool builder call in this screen.
	 */
	private Map<String, Object> map = new HashMap<>();
	/**
	 * Tells getHomeRoomSaveCallBack which branch to run: 1 on success inserts a room, 3 posts
	 * message 9, and 2 shows a timeout toast on failure. Message 9 resets it to 0.
	 */
	private int type;
	private RoomInfoDao infoDao;
	private RoomInfo info, room;
	private List<HostSubDevInfo> list;
	/**
	 * Taken from the launching intent; 0 keeps the history button in the title bar hidden.
	 */
	private int DeviceId, flag = 0x00;
	private int mMaxLength = 24;
	private KeysBindDao keysBindDao;
	/**
	 * -1 until the first refresh. After that it is 1 when a key binding with a mission exists and
	 * 0 otherwise, and it is forwarded to SelectCurtainActivity.
	 */
	private int isBind = -1;
	private MissionInfo missionInfo = null;
	/**
	 * Each endpoint is the Constant.NEWWEB prefix followed by a path constant.
	 */
	private static final String getHomeRoomSave = Constant.NEWWEB + Constant.GETHOMEROOMSAVE;
	private static final String getDevicePushSet = Constant.NEWWEB + Constant.GETDEVICEPUSHSET;
	private static final String getDevicePushGet = Constant.NEWWEB + Constant.GETDEVICEPUSHGET;
	private AlarmUpAction alarmUpAction;
	private MainFrameTableWriteAction writeAction;
	private MyReceiver receiver;

	@Override
	protected int getContentViewID() {
		return R.layout.curtain_panel;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Registers with AppManager; onDestroy calls finishActivity to balance this.
		AppManager.getAppManager().addActivity(this);
		this.context = this;
		// The "hostSubDevInfo" extra is required. The following lines dereference it at once, so a
		// launch without it throws NullPointerException.
		this.hostSubDevInfo = (HostSubDevInfo) this.getIntent().getSerializableExtra(
				"hostSubDevInfo");
		this.flag = this.getIntent().getIntExtra("flag", 0x00);
		this.familyUid = hostSubDevInfo.getFamilyUid();
		this.Uid = this.hostSubDevInfo.getMasterDevUid();
		this.DeviceAddr = this.hostSubDevInfo.getMacAddr();
		this.DeviceId = this.hostSubDevInfo.getSubDevNo();
		// Kept as a string because upDeviceNameAndFamily takes the point in that form.
		this.devPoint = String.valueOf(this.hostSubDevInfo.getDevPoint());
		this.deviceType = this.hostSubDevInfo.getDeviceType();
		this.hostSubDevInfoDao = new HostSubDevInfoDao(context);
		this.hostDeviceStatusDao = new HostDeviceStatusDao(context);
		this.keysBindDao = new KeysBindDao(context);
		this.infoDao = new RoomInfoDao(context);
		this.roomname = getResources().getStringArray(R.array.roomname);
		this.rooms = getResources().getStringArray(R.array.roomname_control);
		phonewidth = PhoneUtil.getViewWandH(this)[0];
		phoneheight = PhoneUtil.getViewWandH(this)[1];
		devicePropertyAction = new DevicePropertyAction(context);
		devicePropertyAction.setDeviceProperty(this);
		alarmUpAction = new AlarmUpAction(context);
		alarmUpAction.setAlarmUp(this);
		alarmUpAction.alarmUp(Uid, "");
		writeAction = new MainFrameTableWriteAction(context);
		writeAction.setTableWrite(this);
		progDialog = MyDialog.getMyDialog(context);
		view = LayoutInflater.from(context).inflate(R.layout.mainframe_rename_popupwindow, null);
		// -1 for both width and height is ViewGroup.LayoutParams.MATCH_PARENT, so the popup fills
		// the window.
		popupWindow = new PopupWindow(view, -1, -1);
		// Drops any receiver still held from an earlier initView, so only one MyReceiver stays
		// registered for this activity.
		if (this.receiver != null) {
			BroadcastUtil.unregisterBroadcast(this.receiver, this.context);
			this.receiver = null;
		}
		this.receiver = new MyReceiver();
		// The tag matches the "activity" extra passed to DeviceChooseRoomActivity in onClick.
		// MyReceiver handles the room change broadcast under it.
		BroadcastUtil.recBroadcast(this.receiver, this.context, "CurtainPanelActivity");
		status = hostDeviceStatusDao.searchHostDeviceStatusAndFamily(this.Uid, this.DeviceAddr, familyUid);
		// The cached row is kept only when the host has no live entry or its entry equals 5. For
		// example, an entry of 3 sets status to null, while 5 or a missing entry keeps the stored
		// row.
		if(DeviceStatusManage.getDeviceStatus().get(this.Uid) != null && DeviceStatusManage.getDeviceStatus().get(this.Uid) != 5){
			status = null;
		}
		initLayout();
	}
	/**
	 * 请求getdeviceStatus
	 */
	private void searchDeviceStatus(){
		// Builds {"p2":[{"a":addr,"b":id,"I":1},{"a":addr,"b":id,"J":1}],"Timestamp":ts}, wraps it
		// with CmdManager.deviceProperty and sends it. devicePropertyGet receives the reply and
		// forwards it as message 4.
		try {
			JSONArray jsonArray = new JSONArray();
			JSONObject array = new JSONObject();
			JSONObject deviceAttrObject = new JSONObject();
			deviceAttrObject.put("a", this.DeviceAddr);
			deviceAttrObject.put("b", this.DeviceId);
			deviceAttrObject.put("I", 1);
			jsonArray.put(deviceAttrObject);
			JSONObject deviceStatus = new JSONObject();
			deviceStatus.put("a", this.DeviceAddr);
			deviceStatus.put("b", this.DeviceId);
			deviceStatus.put("J", 1);
			jsonArray.put(deviceStatus);
			array.put("p2", jsonArray);
			//  获取当前时间戳
			String timeStmap = DateUtil.getTimeStamp();
			// The same timestamp string goes into the payload and into deviceProperty's timestamp
			// argument.
			array.put("Timestamp", timeStmap);
			String ss = CmdManager.deviceProperty("p2",
					array.toString());
			devicePropertyAction.deviceProperty(this.Uid,
					"p2", timeStmap, ss);
			// The progress dialog opens only after a send that did not throw. devicePropertyGet or
			// the timeout message 1 dismisses it.
			MyDialog.show(context, progDialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Binds views and click listeners, then fills the name, room, online and signal state and
	 * favourite icon from hostSubDevInfo and status. When there is no usable status it may query
	 * the device.
	 */
	private void initLayout() {
		messageSet = (LinearLayout) findViewById(R.id.messageSet);
		messageSet.setOnClickListener(this);
		deviceInfo = (LinearLayout) findViewById(R.id.deviceInfo);
		deviceInfo.setOnClickListener(this);
		tv_offline = (TextView) findViewById(R.id.tv_offline);
		tv_offline.setOnClickListener(this);
		iv_off = (ImageView) findViewById(R.id.iv_off);

		delete = (LinearLayout) findViewById(R.id.delete);
		delete.setOnClickListener(this);
		commit = (TextView) findViewById(R.id.commit);
		title_more = (ImageView) findViewById(R.id.title_more);
		// Flag 0 hides the history button. Any other flag shows it and opens
		// MainFrameMessageActivity on click.
		if (flag == 0x00) {
			title_more.setVisibility(View.INVISIBLE);
		} else {
			title_more.setImageResource(R.drawable.history_note);
			title_more.setVisibility(View.VISIBLE);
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
		// A null or blank stored name falls back to the default name DeviceTool gives for the
		// device type. setContentTitle and message 4 apply the same rule.
		if (hostSubDevInfo.getDeviceName() != null
				&& !TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
			rename.setText(hostSubDevInfo.getDeviceName());
		} else {
			rename.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
		}
		editRoom = (LinearLayout) findViewById(R.id.editRoom);
		editRoom.setOnClickListener(this);
		roomName = (TextView) findViewById(R.id.roomName);
		roomName.setOnClickListener(this);
		if (TextUtils.isEmpty(hostSubDevInfo.getRoomUid())) {
			// Index 19 of roomname_control is used when the device has no room uid, so that array
			// needs at least 20 entries.
			roomName.setText(rooms[19]);
		} else {
			// The room is looked up by its uid, the current user's id and the family. If no row is
			// found, the same fallback label as above is shown.
			RoomInfo info = infoDao.selRoomsByRoomUidAndFamily(hostSubDevInfo.getRoomUid(),
					MicroSmartApplication.getInstance().getU_id(), familyUid);
			if (info != null) {
				roomName.setText(info.getRoomName());
			} else {
				roomName.setText(rooms[19]);
			}
		}
		iv_status = (ImageView) findViewById(R.id.iv_status);
		signal = (ImageView) findViewById(R.id.signal);
		electric = (ImageView) findViewById(R.id.electric);
		// The battery image stays hidden. Message 4 still sets its drawable, but the view remains
		// GONE.
		electric.setVisibility(View.GONE);
		addCollect = (ImageView) findViewById(R.id.addCollect);
		addCollect.setOnClickListener(this);
		collectText = (TextView) findViewById(R.id.collectText);
		seek = (LinearLayout) findViewById(R.id.seek);
		seek.setOnClickListener(this);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_setting = (TextView) findViewById(R.id.tv_setting);
		tv_setting.setOnClickListener(this);
		if(status != null){
			int Online = status.getOnlineStatus();
			// An online value of 0 shows the offline icon and help link and hides the configure
			// button. Any other value shows the open icon and the configure button.
			if (Online == 0x00) {
				iv_status.setImageResource(R.drawable.icon_curtain_offline);
				tv_offline.setVisibility(View.VISIBLE);
				iv_off.setVisibility(View.VISIBLE);
				tv_setting.setVisibility(View.GONE);
			} else {
				iv_status.setImageResource(R.drawable.icon_curtain_open);	
				tv_offline.setVisibility(View.GONE);
				iv_off.setVisibility(View.GONE);
				tv_setting.setVisibility(View.VISIBLE);
			}
			int quality = status.getLinkQuality();
			signal.setImageResource(Constant.getQualityNewImge(quality));
		}else{
			iv_status.setImageResource(R.drawable.icon_curtain_offline);
			tv_offline.setVisibility(View.VISIBLE);
			iv_off.setVisibility(View.VISIBLE);
			tv_setting.setVisibility(View.GONE);
			// The live query runs only when the host's status entry is exactly 5. Its reply
			// reaches message 4, and the "J" branch there can switch the layout back to online.
			if(DeviceStatusManage.getDeviceStatus().get(Uid)!=null && DeviceStatusManage.getDeviceStatus().get(Uid) == 5)
				searchDeviceStatus();
		}
		int favor = hostSubDevInfo.getIsFavor();
		// Only the value 1 counts as a favourite. Any other value shows the empty icon.
		if (favor == 1) {
			addCollect.setImageResource(R.drawable.addcollected);
			isFavor = true;
		} else {
			addCollect.setImageResource(R.drawable.addcollect);
			isFavor = false;
		}
		setContentTitle();
		
	}

	private void setContentTitle() {
		// Hides the loading bar and picks the title with the same null-or-blank name fallback used
		// for the rename label.
		mPBLoading.setVisibility(View.GONE);
		if (hostSubDevInfo.getDeviceName() != null) {
			if (TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
				title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
			} else {
				title_content.setText(hostSubDevInfo.getDeviceName());
			}
		} else {
			title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
		}
	}

	@Override
	public void onClick(View v) {
		// Each view id maps to a request to the device or to another screen. Rename and room
		// changes come back by activity result and broadcast, not through this method.
		switch (v.getId()) {
		case R.id.delete:
			// When DeviceTool.getIsAdmin returns true, the noAdmin toast is shown and nothing is
			// sent. Otherwise a confirmation popup sends the delete request.
			if (DeviceTool.getIsAdmin(context,
					MicroSmartApplication.getInstance().getFamilyUid())) {
				ToastUtil.showToast(context, R.string.noAdmin);
			} else {
				PromptPopUtil.getInstance().showDelTipWindow(context,
						this.getString(R.string.clearDevice),
						this.getString(R.string.mainframedeltip), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										PromptPopUtil.getInstance().dismissPop();
										try {
											String timeStmap = DateUtil.getTimeStamp();
											// Builds a P4 request with sub-device number 0,
											// argument 3 and an empty value. deleteDev = 1 makes a
											// success reply in devicePropertyP4 delete the local
											// row and post message 7, which returns to
											// MainActivity.
											String p4 = JsonTool.getP4Json(
													DeviceAddr, 0x00,
													3, "", timeStmap, map);
											if (p4 != null) {
												String ss = CmdManager.deviceProperty(
														"p4", p4);
												devicePropertyAction.deviceProperty(Uid,
														"p4",
														timeStmap, ss);
												deleteDev = 1;
											}
											// The dialog is shown even when getP4Json returns
											// null, in which case only the timeout or a later
											// reply will close it.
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
				int favor = 0;
				// Sends the opposite of the current flag, 0 when it is a favourite and 1 when it
				// is not. isFavor itself changes only when the "N" reply is handled in message 4.
				if (isFavor) {
					favor = 0;
				} else {
					favor = 1;
				}
				String	timeStmap = DateUtil.getTimeStamp();
				// Property 4 of the p1 request carries the favourite value as a string.
				String	p1 = JsonTool.getP1Json(DeviceAddr, DeviceId, 4, favor + "",
						timeStmap, map);
				if (p1 != null) {
					String ss = CmdManager.deviceProperty("p1",
							p1);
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
			Intent intent1 = new Intent(context, MainFrameMessageActivity.class);
			intent1.putExtra("hostSubDevInfo", hostSubDevInfo);
			// Flag 2 is passed to the message screen here; MessageSetActivity receives the same
			// value.
			intent1.putExtra("flag", 0x02);
			startActivity(intent1);
			break;
		case R.id.rename:
		case R.id.editDevice:
			Intent intent = new Intent(this, ControlEditNameActivity.class);
			intent.putExtra("name", rename.getText().toString());
			intent.putExtra("hostSubDevInfo", hostSubDevInfo);
			// The new name comes back through onActivityResult with RESULT_CODE.
			startActivityForResult(intent, REQ_CODE);
			break;
		case R.id.roomName:
		case R.id.editRoom:
			Intent it = new Intent(context, DeviceChooseRoomActivity.class);
			it.putExtra("hostSubDevInfo", hostSubDevInfo);
			it.putExtra("activity", "CurtainPanelActivity");
			// The chosen room is not returned as a result. It arrives as a broadcast to MyReceiver
			// under the tag registered in initView.
			startActivity(it);
			break;
		case R.id.seek:
			try {
				String timeStmap = DateUtil.getTimeStamp();
				// Locate request: P4 with argument 2 and value "10", and no progress dialog.
				// deleteDev = 2 makes a success reply post message 8, which shows the search
				// prompt.
				String p4 = JsonTool.getP4Json(
						DeviceAddr, DeviceId,
						2, "10", timeStmap, map);
				if (p4 != null) {
					String ss = CmdManager.deviceProperty(
							"p4", p4);
					devicePropertyAction.deviceProperty(Uid,
							"p4",
							timeStmap, ss);
					deleteDev = 0x2;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.messageSet:
			Intent intent2 = new Intent(this, MessageSetActivity.class);
			intent2.putExtra("hostSubDevInfo", hostSubDevInfo);
			intent2.putExtra("flag", 0x02);
			startActivity(intent2);
			break;
		case R.id.deviceInfo:
			Intent intent3 = new Intent(this, DeviceInfoActivity.class);
			intent3.putExtra("hostSubDevInfo", hostSubDevInfo);
			startActivity(intent3);
			break;
		case R.id.tv_setting:
			Intent intent4 = new Intent(this, SelectCurtainActivity.class);
			intent4.putExtra("hostSubDevInfo", hostSubDevInfo);
			// The mission's event parameter is parsed with Integer.valueOf, so it must be a
			// decimal integer string or a NumberFormatException is thrown.
			if (missionInfo != null) {
				intent4.putExtra("eventParam",
						Integer.valueOf(missionInfo.getEventParam()));
			}
			// Passes -1 when refresh has not run yet; onResume normally runs refresh first.
			intent4.putExtra("isBind", this.isBind);
			startActivity(intent4);
			break;
		case R.id.tv_offline:
			String url;
			// The "en" string resource selects the asset. If it resolves to "en", the English help
			// page is used; otherwise the default page is used.
			if (this.getString(R.string.en).equals("en")) {
				url = "file:///android_asset/offlineTip_en.html";
			} else {
				url = "file:///android_asset/offlineTip.html";
			}
			Intent intent6 = new Intent(context, HelpContentActivity.class);
			// The title is passed as a string resource id (an int), not as text.
			intent6.putExtra("title", R.string.offlineReason);
			intent6.putExtra("url", url);
			startActivity(intent6);
			break;
		default:
			break;
		}

	}
	/**
	 * 当前activity onActivityResult实现
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this result code is handled, and then data is assumed non-null with a "deviceName"
		// extra. Both the title and the rename label receive it.
		if (resultCode == RESULT_CODE) {
			String name = data.getStringExtra("deviceName");
			title_content.setText(name);
			rename.setText(name);
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		// Undoes the addDpautoListener call made in onResume.
		CmdListenerManage.getInstance().removeDpautoListener(this);
		if (devicePropertyAction != null) {
			devicePropertyAction.mFinish();
		}
		if (alarmUpAction != null) {
			alarmUpAction.mFinish();
		}
		if (writeAction != null) {
			writeAction.mFinish();
		}
		if (this.handler != null) {
			// Pending messages are dropped and the field is cleared. handleMessage's null check
			// turns any later dispatch into a no-op.
			this.handler.removeCallbacksAndMessages(null);
			this.handler = null;
		}
		if (this.receiver != null) {
			BroadcastUtil.unregisterBroadcast(this.receiver, this.context);
			this.receiver = null;
		}
	}

	/**
	 * Receives the room chosen in DeviceChooseRoomActivity. For flag 0 it updates the label and
	 * the in-memory room uid only; nothing is written to a DAO here.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing flag reads as -1 and is ignored. With flag 0 the "RoomInfo" extra must be
			// present, or the next line throws.
			int flag1 = intent.getIntExtra("flag", -1);
			if (flag1 == 0) {
				RoomInfo info1 = (RoomInfo) intent.getSerializableExtra("RoomInfo");
				roomName.setText(info1.getRoomName());
				hostSubDevInfo.setRoomUid(info1.getRoomUid());
			}
		}
	}

	/**
	 * 处理发送到handler的数据
	 */

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (handler != null) {
				// Codes: 1 timeout, 2 set success, 3 set failure, 4 property data, 5 success
				// toast, 7 device deleted, 8 locate prompt, 9 push setting result.
				if (msg.what == 0x1) {
					MyDialog.dismiss(progDialog);
					ToastUtil.showToast(context, R.string.oper_timeout);
				} else if (msg.what == 0x2) {
					if (action == 0x5) {
						// The room type is 1-based. For example, type 1 shows rooms[0], so the
						// type must lie between 1 and the array length.
						roomName.setText(rooms[info.getRoomType() - 0x01]);
						hostSubDevInfoDao.updRoomNoAndFamily(info.getRoomUid(), DeviceId,
								Uid, familyUid);
						ToastUtil.showToast(context, R.string.successful);
					} else if (action == 0x6) {
						roomName.setText(room.getRoomName());
						hostSubDevInfoDao.updRoomNoAndFamily(room.getRoomUid(), DeviceId,
								Uid, familyUid);
						ToastUtil.showToast(context, R.string.successful);
					} 
					// Reset even when action was neither 5 nor 6, so each set reply consumes at
					// most one pending room change.
					action = 0;
				} else if (msg.what == 0x3) {
					ToastUtil.showToast(context, R.string.fail);
				} else if (msg.what == 0x4) {
					// The object comes from onAutoDeviceProperty or devicePropertyGet, which have
					// already checked the uid and device address.
					JSONObject jsonObject = (JSONObject) msg.obj;
					try {
						// A single try covers all keys, so a missing field in one branch throws
						// JSONException and skips every later key.
						if (jsonObject.has("J")) {
							JSONObject object = jsonObject
									.getJSONObject("J");
							int Quality = object.getInt("d");
							int Battery = object.getInt("e");
							int Online = object.getInt("c");
							int id = object.getInt("b");
							// The quality, battery and online values are applied only when "b"
							// matches this sub-device number. The battery image stays hidden
							// anyway.
							if (id == DeviceId) {
								signal.setImageResource(Constant.getQualityNewImge(Quality));
								electric.setImageResource(Constant.getBatteryImge(Battery));
								// 设置状态
								if (Online == 0x00) {
									iv_status.setImageResource(R.drawable.icon_curtain_offline);
									tv_setting.setVisibility(View.GONE);
									tv_offline.setVisibility(View.VISIBLE);
									iv_off.setVisibility(View.VISIBLE);
								} else {
									iv_status.setImageResource(R.drawable.icon_curtain_open);
									tv_setting.setVisibility(View.VISIBLE);
									tv_offline.setVisibility(View.GONE);
									iv_off.setVisibility(View.GONE);
								}
							}

						}
						if (jsonObject.has("I")) {
							devicePropertyAction.removeP3();
							JSONObject object = jsonObject
									.getJSONObject("I");
							// The payload string under "c" is decoded by
							// ProtocolUtil.resolveBYData. Only entry "0" is used: true shows the
							// open icon and false shows the closed icon.
							String Payload = object.getString("c");
							int id = object.getInt("b");
							Map<String, BYData> data = ProtocolUtil.resolveBYData(Payload);
							if (data.containsKey("0")) {
								BYData statusData = data.get("0");
								try {
									// A value that is not a Boolean throws ClassCastException, and
									// a null value throws on unboxing. The inner catch swallows
									// both, so the icon is left unchanged.
									Boolean isOpen = (Boolean) statusData.getValue();
									if (isOpen) {
										iv_status.setImageResource(R.drawable.icon_curtain_open);
									} else {
										iv_status.setImageResource(R.drawable.icon_curtain_close);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

						}
						if (jsonObject.has("N")) {
							MyDialog.dismiss(progDialog);
							JSONObject object = jsonObject
									.getJSONObject("N");
							int favor = object.getInt("c");
							// 0 clears the favourite and any other value sets it. The DAO row is
							// updated by address, host uid and family, and the dialog opened in
							// onClick is closed here.
							if (favor == 0x00) {
								addCollect.setImageResource(R.drawable.addcollect);
								hostSubDevInfoDao.upDeviceIsfavorAndFamily(0, DeviceAddr, Uid,
										familyUid);
								isFavor = false;
							} else {
								addCollect.setImageResource(R.drawable.addcollected);
								hostSubDevInfoDao.upDeviceIsfavorAndFamily(1, DeviceAddr, Uid,
										familyUid);
								isFavor = true;
							}
							
						}
						if (jsonObject.has("M")) {
							JSONObject object = jsonObject
									.getJSONObject("M");
							String name = object.getString("c");
							// The name is stored in the DAO before any check. The labels then use
							// the default type name when it is null or blank.
							hostSubDevInfoDao.upDeviceNameAndFamily(name, devPoint, DeviceAddr,
									Uid, familyUid);
							if (name != null) {
								if (TextUtils.isEmpty(name.trim())) {
									title_content.setText(DeviceTool.getName(hostSubDevInfo
											.getDeviceType()));
									rename.setText(DeviceTool.getName(hostSubDevInfo
											.getDeviceType()));
								} else {
									title_content.setText(name);
									rename.setText(name);
								}
							} else {
								title_content.setText(DeviceTool.getName(hostSubDevInfo
										.getDeviceType()));
								rename.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
							}

						} 

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (msg.what == 0x5) {
					ToastUtil.showToast(context, R.string.successful);
				} else if (msg.what == 0x6) {

				} else if (msg.what == 0x7) {
					ToastUtil.showToast(context, R.string.successful);
					Intent intent = new Intent(context, MainActivity.class);
					startActivity(intent);
					finish();
				} else if (msg.what == 0x8) {
					// Each successful locate reply shows this prompt again. Confirming sends
					// argument 2 with value "50" and sets deleteDev back to 2, so the loop repeats
					// until the prompt is dismissed another way.
					deleteDev = 0x00;
					PromptPopUtil.getInstance().showSearchDevicePop(context,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									PromptPopUtil.getInstance().dismissPop();
									try {
										String timeStmap = DateUtil.getTimeStamp();
										String p4 = JsonTool.getP4Json(DeviceAddr, DeviceId,
												2, "50", timeStmap, map);
										if (p4 != null) {
											String ss = CmdManager.deviceProperty(
													"p4", p4);
											devicePropertyAction.deviceProperty(Uid,
													"p4",
													timeStmap, ss);
											deleteDev = 0x02;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
				} else if (msg.what == 0x09) {
					// Clears the pending room-save type. The object comes from the type 3 branch
					// of getHomeRoomSaveCallBack.
					type = 0x00;
					com.alibaba.fastjson.JSONObject object =(com.alibaba.fastjson.JSONObject) msg.obj;
					int isPush = object.getInteger("isPush").intValue();
				}
			}
		}
	};
	/**
	 * Handles the server reply for room saving. errorCode 0 branches on type, and 1122 and 1123
	 * show RegisterErrorUtill popups 1 and 2. Any exception is printed and ignored.
	 */
	BaseRequestCallBack<com.alibaba.fastjson.JSONObject> getHomeRoomSaveCallBack = new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(
			com.alibaba.fastjson.JSONObject.class) {

		@Override
		public void successCallBack(com.alibaba.fastjson.JSONObject result) {
			try {
				int value = result.getIntValue("errorCode");
				switch (value) {
				case 0:
					// The new room gets the server id and this family and is stored locally. A p1
					// request with property 2 then binds the device to it, and action 6 makes
					// message 2 show the room's name and update the device row.
					if (type == 0x01) {// 添加房间的返回值
						com.alibaba.fastjson.JSONObject object = result.getJSONObject("result");
						room.setRoomUid(object.getString("id"));
						room.setFamilyUid(familyUid);
						infoDao.insRoomInfo(room);
						try {
							String timeStmap = DateUtil.getTimeStamp();
							String p1 = JsonTool.getP1Json(DeviceAddr, DeviceId, 2,
									object.getString("id"), timeStmap, map);
							if (p1 != null) {
								String ss = CmdManager.deviceProperty(
										"p1", p1);
								devicePropertyAction.deviceProperty(Uid,
										"p1", timeStmap, ss);
								action = 0x06;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (type == 0x03) {
						setContentTitle();
						com.alibaba.fastjson.JSONObject object = result.getJSONObject("result");
						Message message = new Message();
						message.obj = object;
						// Handing the result to message 9 lets the handler reset type.
						message.what = 0x09;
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
			// Type 3 restores the title, type 2 shows a timeout toast, and the dialog is closed in
			// every case.
			if (type == 0x03) {
				setContentTitle();
			} else if (type == 0x02) {
				ToastUtil.showToast(context, R.string.oper_timeout);
			}
			MyDialog.dismiss(progDialog);
		};
	};

	@Override
	public void alarmUp(String Uid, int Event, String Pramentor) {
		if (this.Uid.equals(Uid) && Event == 0x00) {

		}

	}

	@Override
	public void onAutoDeviceProperty(String uid, JSONObject obj) {
		// Only the first key found in the order J, N, R, M has its "a" address checked. An
		// exception during the check is printed and the object is still posted.
		if (obj != null && uid.equals(Uid)
				&& (obj.has("J") || obj.has("N") || obj.has("R") || obj.has("M"))) {
			try {
				if (obj.has("J")) {
					if (!obj.getJSONObject("J")
							.getString("a").equals(DeviceAddr)) {
						return;
					}
				} else if (obj.has("N")) {
					if (!obj.getJSONObject("N")
							.getString("a").equals(DeviceAddr)) {
						return;
					}
				} else if (obj.has("R")) {
					if (!obj.getJSONObject("R")
							.getString("a").equals(DeviceAddr)) {
						return;
					}
				} else if (obj.has("M")) {
					if (!obj.getJSONObject("M")
							.getString("a").equals(DeviceAddr)) {
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Message message = new Message();
			message.what = 0x4;
			message.obj = obj;
			handler.sendMessage(message);

		}

	}

	@Override
	public void devicePropertySet(int status, String uid, JSONObject jsonObject) {// 设置
		// A null object or a different uid posts message 1, the timeout toast. Otherwise Status 0
		// posts message 2 and any other status posts message 3.
		if (jsonObject != null && uid.equals(Uid)) {
			try {
				int Status = jsonObject.getInt("Status");
				if (Status == 0x00) {
					Message message = new Message();
					message.what = 0x2;
					handler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = 0x3;
					handler.sendMessage(message);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			Message message = new Message();
			message.what = 0x1;
			handler.sendMessage(message);
		}

	}

	@Override
	public void devicePropertyP4(int event, String uid, JSONObject result) {
		// Only a zero Status leads anywhere, chosen by deleteDev: 1 deletes the local row and
		// posts message 7, 2 posts message 8. A non-zero status posts nothing and leaves the
		// dialog open.
		if (result != null && uid.equals(Uid)) {
			if (result.has("Status")) {
				try {
					int Status = result.getInt("Status");
					if (Status == 0x00 && deleteDev == 0x01) {
						MyDialog.dismiss(progDialog);
						deleteDev = 0x00;
						// The row is deleted before message 7 so MainActivity no longer finds the
						// device when it starts.
						hostSubDevInfoDao.delHostSubDev(DeviceAddr, Uid, familyUid);
						Message message = new Message();
						message.what = 0x7;
						handler.sendMessage(message);
					} else if (Status == 0x00 && deleteDev == 0x02) {
						Message message = new Message();
						message.what = 0x8;
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} else {
			Message message = new Message();
			message.what = 0x1;
			handler.sendMessage(message);
		}

	}

	@Override
	public void devicePropertyGet(int event, String uid, JSONObject obj) {
		// Any reply for this uid closes the dialog, even one without a key this screen uses. The
		// address check below is the same as in onAutoDeviceProperty, but with "I" in place of
		// "R".
		if (obj != null && uid.equals(Uid)) {
			MyDialog.dismiss(progDialog);
			if (obj.has("J") || obj.has("I") || obj.has("N") || obj.has("M")) {
				try {
					if (obj.has("J")) {
						if (!obj.getJSONObject("J")
								.getString("a").equals(DeviceAddr)) {
							return;
						}
					} else if (obj.has("I")) {
						if (!obj.getJSONObject("I")
								.getString("a").equals(DeviceAddr)) {
							return;
						}
					} else if (obj.has("N")) {
						if (!obj.getJSONObject("N")
								.getString("a").equals(DeviceAddr)) {
							return;
						}
					} else if (obj.has("M")) {
						if (!obj.getJSONObject("M")
								.getString("a").equals(DeviceAddr)) {
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message message = new Message();
				message.what = 0x4;
				message.obj = obj;
				handler.sendMessage(message);
			}
		} else {
			Message message = new Message();
			message.what = 0x1;
			handler.sendMessage(message);
		}

	}

	@Override
	public void tableWrite(int event, String uid, JSONObject object) {
		// A non-zero event for this uid is reported as message 1, the timeout toast; event 0 is
		// ignored.
		if (object != null && uid.equals(Uid) && event != 0x00) {
			Message message = new Message();
			message.what = 0x1;
			handler.sendMessage(message);
		}

	}
	private void refresh() {
		// Loads bindings of type 3 for this sub-device number within the family and uses only the
		// first one. init(context) must run before getMissionInfo.
		List<KeysBind> list = keysBindDao.selKeysBindByBindTypeAndFamily(
				hostSubDevInfo.getSubDevNo() + "", 3, familyUid);
		if (list.size() != 0) {
			isBind = 1;
			KeysBind keysBind = list.get(0);
			keysBind.init(context);
			missionInfo = keysBind.getMissionInfo();
			if (missionInfo != null) {
				// bindTip is used as a format with one argument: the mission name, or the curtain
				// string when the name is empty.
				String tip = getString(R.string.bindTip);
				String name = missionInfo.getName();
				if (TextUtils.isEmpty(name)) {
					tip = String.format(tip, getString(R.string.curtain));
					tv_status.setText(tip);

				} else {
					tip = String.format(tip, name);
					tv_status.setText(tip);
				}
				tv_status.setVisibility(View.VISIBLE);
				tv_setting.setText(R.string.changeConfigChuan);
			} else {
				// A binding without a mission is treated like no binding: isBind is 0, the tip is
				// hidden and the button shows the configure text.
				isBind = 0;
				missionInfo = null;
				tv_status.setVisibility(View.INVISIBLE);
				tv_setting.setText(R.string.configChuan);
			}
		} else {
			isBind = 0;
			missionInfo = null;
			tv_status.setVisibility(View.INVISIBLE);
			tv_setting.setText(R.string.configChuan);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The listener is added on every resume and the binding state is reloaded, so changes made
		// on SelectCurtainActivity appear on return.
		CmdListenerManage.getInstance().addDpautoListener(this);
		refresh();
	}

	/**
	 * 过滤掉一些 特殊符号
	 */
	public static String stringFilter(String input) throws PatternSyntaxException {
		// 这里的String regEx = "[#$￥&\\:*?<>|\"\n\t]"; 是对字符串中包含#$￥*?<>|等特殊符号进行过滤
		String regEx = "[#$￥&\\:*?<>|\"\n\t]";
		// The class removes # $ ￥ & : * ? < > | " newline and tab; \\: is an escaped colon, not a
		// backslash. For example, "a:b*c" becomes "abc". The pattern is compiled on each call, and
		// a null input throws.
		Pattern pattern = Pattern.compile(regEx);
		return pattern.matcher(input).replaceAll("");
	}
}
