/*
 * A settings page for one sub-device of a host. It shows the device's name, room and favorite
 * state, and lets the user rename the device, pick its room, toggle the favorite, send search
 * commands and delete it. Commands leave through DevicePropertyAction as p1 or p4 JSON. Replies
 * come back through the devicePropertySet and devicePropertyP4 callbacks and through unsolicited
 * reports in onAutoDeviceProperty. Those callbacks post numbered messages to the handler, so the
 * UI work runs on the thread that created the activity. The deleteDev field is shared between the
 * click paths and the P4 reply, and it tells which pending p4 command a reply belongs to.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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
import cc.miterio.wioi.sdk.ICmdListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 衣架设置页面
 *
 */
public class AirSetActivity extends BaseFragmentActivity implements View.OnClickListener, ICmdListener.DPautoListener, DevicePropertyAction.onDeviceProperty {
	/**
	 * Request code passed when the name row opens ControlEditNameActivity.
	 */
	public static final int REQ_CODE = 0x90;
	/**
	 * onActivityResult copies the returned device name into the title and the name row only for a
	 * result with this code.
	 */
	public static final int RESULT_CODE = 0x93;

	/**
	 * Room names come from the roomname_control array. Entry 19 is shown whenever the device has
	 * no room or its room row cannot be found, so the array needs at least 20 entries.
	 */
	private String[] rooms;
	private RoomInfoDao infoDao;

	/**
	 * These fields identify the device and are taken from the intent in initView: the family uid,
	 * the host uid, the MAC address and the sub-device number. Every DAO lookup and every command
	 * uses them together.
	 */
	private String familyUid;
	private String Uid;
	private HostSubDevInfo hostSubDevInfo;
	private HostSubDevInfoDao hostSubDevInfoDao;
	/**
	 * Shows which p4 command is awaiting a reply: 1 after a delete is sent, 2 after a search
	 * command, and 0 when none is pending. devicePropertyP4 reads it to choose between messages 7,
	 * 3 and 8.
	 */
	private int deleteDev;
	/**
	 * flag, type and isShow come from intent extras. A type of 1 hides the message-settings row
	 * and its divider line, and an isShow of false hides the delete button.
	 */
	private int flag = 0;
	private int type = 0;
	private boolean isShow = true;
	private ImageView title_more;
	private ImageView title_back;
	private TextView title_content;
	private TextView settings_lock_name;
	private RelativeLayout lock_room_layout;
	private TextView lock_room;
	private TextView tv_delete_lock;
	private RelativeLayout lock_search_layout;
	private RelativeLayout layout_message_set;
	private RelativeLayout layout_device_info;
	private Dialog progDialog;
	private ImageView addCollect;
	private View sound_volume_bottom_line;
	/**
	 * Mirrors the favorite icon. A favorite click sends the inverse of this value, and a matching
	 * N report sets it.
	 */
	private boolean isFavor;
	private Context context;
	private DevicePropertyAction devicePropertyAction;
	/**
	 * Passed unchanged to every p1 and p4 JSON builder call; nothing in this class adds entries to
	 * it.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private String DeviceAddr;
	private int DeviceId;
	/**
	 * Kept so that onBackPressed can close the delete confirmation instead of leaving the page.
	 */
	private PopupWindow popupWindowt;
	/**
	 * 设备状态主动上报接收处理类
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		// Dispatches on msg.what: 1 is a timeout, 3 a failure, 4 a device report, 5 and 7 success
		// toasts (7 also opens MainActivity and finishes), and 8 offers a follow-up search.
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			// onDestroy sets this field to null, and this check then stops any further work.
			if(handler!=null){
				if(msg.what == 1){//超时
					MyDialog.dismiss(progDialog);
					ToastUtil.showToast(context, R.string.oper_timeout);
				}else if(msg.what == 3){//失败
					ToastUtil.showToast(context, R.string.fail);
				}else if(msg.what == 4){//设备状态主动上报
					
					MyDialog.dismiss(progDialog);
					JSONObject jsonObject = (JSONObject) msg.obj;
					JSONObject object;
					try {
						// Only an N object is handled here; a J report passes the filter in
						// onAutoDeviceProperty but changes nothing. The field c is read as the
						// favor flag and b as the sub-device number.
						if(jsonObject.has("N")){
							MyDialog.dismiss(progDialog);
							object = jsonObject.getJSONObject("N");
							int favor = object.getInt("c");
							int subDevNo = object.getInt("b");
							// Reports for other sub-devices on the same address are ignored. For
							// this device, a value of 0 clears the favorite and any other value
							// sets it, in the icon, the database row and isFavor alike.
							if(subDevNo==DeviceId){
								if(favor == 0){
									addCollect.setImageResource(R.drawable.addcollect);
									hostSubDevInfoDao.upDeviceIsfavorBySubDevNoAndFamily(0,DeviceAddr, Uid, subDevNo+"", familyUid);
									isFavor = false;
								}else{
									addCollect.setImageResource(R.drawable.addcollected);
									hostSubDevInfoDao.upDeviceIsfavorBySubDevNoAndFamily(1,DeviceAddr, Uid, subDevNo+"", familyUid);
									isFavor = true;
								}

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if (msg.what == 5) {// 修改成功
					ToastUtil.showToast(context, R.string.successful);
				} else if (msg.what == 7) {//删除成功
					ToastUtil.showToast(context, R.string.successful);
					Intent intent = new Intent(context, MainActivity.class);
					startActivity(intent);
					finish();
				} else if(msg.what == 8){
					// The pending state is cleared first. Confirming the pop sends p4 action 2
					// with value 50 and marks a search pending again, so another success reply
					// shows this prompt again.
					deleteDev = 0;
					PromptPopUtil.getInstance().showSearchDevicePop(context, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							PromptPopUtil.getInstance().dismissPop();
							try {
								String timeStmap = DateUtil.getTimeStamp();
								String params = JsonTool.getP4Json(DeviceAddr, DeviceId, 2, "50", timeStmap, map);
								if (params != null) {
									String cmd = CmdManager.deviceProperty("p4", params);
									devicePropertyAction.deviceProperty(Uid,"p4", timeStmap, cmd);
									deleteDev = 2;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		}
	};
	
	@Override
	protected int getContentViewID() {
		return R.layout.activity_hangers_settings;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context=this;
		// The extra must be present: its fields are read at once, and a missing extra makes the
		// next line throw NullPointerException.
		hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
		flag = getIntent().getIntExtra("flag", 0);
		type = getIntent().getIntExtra("type", 0);
		isShow = getIntent().getBooleanExtra("show", true);
		familyUid = hostSubDevInfo.getFamilyUid();
		Uid=hostSubDevInfo.getMasterDevUid();
		DeviceAddr = hostSubDevInfo.getMacAddr();
		DeviceId = hostSubDevInfo.getSubDevNo();
		rooms = getResources().getStringArray(R.array.roomname_control);
		infoDao = new RoomInfoDao(context);
		// Registers for unsolicited device reports. onDestroy removes this listener, so the two
		// calls must stay paired.
		CmdListenerManage.getInstance().addDpautoListener(this);
		devicePropertyAction=new DevicePropertyAction(context);
		hostSubDevInfoDao = new HostSubDevInfoDao(context);
		// Replies to commands sent through devicePropertyAction come back to this activity's
		// devicePropertySet, devicePropertyP4 and devicePropertyGet callbacks.
		devicePropertyAction.setDeviceProperty(this);
		progDialog = MyDialog.getMyDialog(context);
		
		// initLayout must run before the type check below, because that check uses views it looks
		// up.
		initLayout();
		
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
		// Re-reads the device row from the database on every resume rather than relying on the
		// intent copy, then resolves its room name.
		hostSubDevInfo=hostSubDevInfoDao.selDevice(DeviceId, DeviceAddr, Uid, familyUid);
		if (TextUtils.isEmpty(hostSubDevInfo.getRoomUid())) {
			lock_room.setText(rooms[19]);
		} else {
			RoomInfo roomInfo = infoDao.selRoomsByRoomUidAndFamily(hostSubDevInfo.getRoomUid(),MicroSmartApplication.getInstance().getU_id(), familyUid);
			if (roomInfo != null) {
				lock_room.setText(roomInfo.getRoomName());
			} else {
				lock_room.setText(rooms[19]);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void initLayout() {
		title_more = (ImageView) findViewById(R.id.title_more);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_more.setVisibility(View.INVISIBLE);
		settings_lock_name = (TextView) findViewById(R.id.settings_lock_name);
        settings_lock_name.setOnClickListener(this);
		// A saved, non-blank name wins. Otherwise the type's default name is used, and type 304
		// also gets the low byte of the device point appended; for example, a point of 0x0103
		// gives the suffix 3.
		if (hostSubDevInfo.getDeviceName() != null) {
			if (TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
				int n = hostSubDevInfo.getDevPoint() & 0xFF;
				// 304 类型的设备名称后追加内部地址
				if(hostSubDevInfo.getDeviceType() == 304){
					settings_lock_name.setText(context.getString(DeviceTool.getName(hostSubDevInfo.getDeviceType()))+ n + "");
				}else{
					settings_lock_name.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
				}
			} else {
				settings_lock_name.setText(hostSubDevInfo.getDeviceName());
			}
		}else{
			settings_lock_name.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
		}
		// The title repeats whatever text the name row ended up showing.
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
		// A favor value of 1 shows the favorite icon; any other value shows the plain icon.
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
		sound_volume_bottom_line=(View) findViewById(R.id.sound_volume_bottom_line);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_message_set:
			Intent message_set = new Intent(AirSetActivity.this, MessageSetActivity.class);
			message_set.putExtra("hostSubDevInfo", hostSubDevInfo);
			message_set.putExtra("flag", 2);
			startActivity(message_set);
			break;
		case R.id.settings_lock_name:
			Intent nickName = new Intent(AirSetActivity.this, ControlEditNameActivity.class);
			nickName.putExtra("name", settings_lock_name.getText().toString());
			nickName.putExtra("hostSubDevInfo", hostSubDevInfo);
			// The reply is matched in onActivityResult by RESULT_CODE only.
			startActivityForResult(nickName, REQ_CODE);// requestCode
			break;
		case R.id.lock_room:
		case R.id.lock_room_layout:
			Intent room = new Intent(context, DeviceChooseRoomActivity.class);
			room.putExtra("hostSubDevInfo", hostSubDevInfo);
			room.putExtra("activity", "AirSetActivity");
			startActivity(room);
			break;
		case R.id.lock_search_layout:

			try {
				String timeStmap = DateUtil.getTimeStamp();
				// The search row sends p4 action 2 with value 10 and marks a search pending. No
				// progress dialog is shown, and a success reply leads to message 8.
				String params = JsonTool.getP4Json(DeviceAddr, DeviceId, 2, "10", timeStmap, map);
				if (params != null) {
					String cmd = CmdManager.deviceProperty("p4", params);
					devicePropertyAction.deviceProperty(Uid,"p4", timeStmap, cmd);
					deleteDev = 2;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.addCollect:
			try {
				// Requests the opposite of the current state: 0 when the device is a favorite, 1
				// otherwise. The icon changes only when the device's N report arrives through
				// onAutoDeviceProperty.
				int favor = isFavor ? 0 : 1;
				String timeStmap = DateUtil.getTimeStamp();
				String params = JsonTool.getP1Json(DeviceAddr, DeviceId, 4, favor + "", timeStmap, map);
				if (params != null) {
					String cmd = CmdManager.deviceProperty("p1", params);
					devicePropertyAction.deviceProperty(Uid,"p1", timeStmap, cmd);
				}
				// The progress dialog is closed by the next device report (message 4) or by a
				// timeout (message 1).
				MyDialog.show(context, progDialog);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.layout_device_info:
			Intent device = new Intent(AirSetActivity.this, DeviceInfoActivity.class);
			device.putExtra("hostSubDevInfo", hostSubDevInfo);
			startActivity(device);
			break;
		case R.id.tv_delete_lock:
			// When getIsAdmin returns true, the noAdmin toast is shown and nothing is sent;
			// otherwise a delete confirmation pop opens.
			if (DeviceTool.getIsAdmin(context, familyUid)) {
				ToastUtil.showToast(context, R.string.noAdmin);
			} else {
				String results = context.getString(R.string.air_del_alert);
				popupWindowt = PromptPopUtil.getInstance().showDelTipWindowL(context, getString(R.string.delete), results, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						PromptPopUtil.getInstance().dismissPop();
						try {
							String timeStmap = DateUtil.getTimeStamp();
							// A delete is p4 action 3 with an empty value. Setting deleteDev to 1
							// lets devicePropertyP4 remove the local record and leave the page on
							// success.
							String params = JsonTool.getP4Json(DeviceAddr, DeviceId, 3, "", timeStmap, map);
							if (params != null) {
								String cmd = CmdManager.deviceProperty("p4", params);
								devicePropertyAction.deviceProperty(Uid,"p4", timeStmap, cmd);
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
		case R.id.title_more:
			Intent message = new Intent(context, MainFrameMessageActivity.class);
			message.putExtra("hostSubDevInfo", hostSubDevInfo);
			message.putExtra("flag", 2);
			startActivity(message);
			break;
		case R.id.title_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is read without a null check, so the editor must always return an intent with
		// "deviceName".
		if (resultCode == RESULT_CODE) {
			String name = data.getStringExtra("deviceName");
			title_content.setText(name);
			settings_lock_name.setText(name);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the activity from AppManager and the listener registry and releases the action
		// object. Queued messages are then dropped and the handler field is nulled, which
		// handleMessage checks before doing anything.
		AppManager.getAppManager().finishActivity(this);
		CmdListenerManage.getInstance().removeDpautoListener(this);
		if(devicePropertyAction!=null){
			devicePropertyAction.mFinish();
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	@Override
	public void onAutoDeviceProperty(String uid, JSONObject dataResult) {
		System.out.println("jdoe:AirSetActivity,onAutoDeviceProperty");
		// Only reports from this device's host are considered, and only those carrying a J or N
		// object.
		if (dataResult != null && uid.equals(Uid)) {
			if (dataResult.has("J")||dataResult.has("N")) {
				try {
					// Drops the report when the a field of J (or of N, if there is no J) differs
					// from this device's MAC. If reading that field throws, the report is still
					// forwarded as message 4.
					if (dataResult.has("J")?!dataResult.getJSONObject("J").getString("a").equals(DeviceAddr):
						(dataResult.has("N")?!dataResult.getJSONObject("N").getString("a").equals(DeviceAddr):false)) {
						return ;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message message = new Message();
				message.what = 4;
				message.obj = dataResult;
				handler.sendMessage(message);
			}
		}
	}

	@Override
	public void devicePropertySet(int state, String Uid, JSONObject result) {
		System.out.println("jdoe:AirSetActivity,devicePropertySet");
		// Only a state of -1 from this device's host is acted on, and it posts the timeout message
		// 1.
		if (state == -1 && Uid.equals(hostSubDevInfo.getMasterDevUid())) {
			Message message = new Message();
			message.what =1;
			handler.sendMessage(message);
		} 
	}

	@Override
	public void devicePropertyP4(int state, String uid, JSONObject dataResult) {
		System.out.println("jdoe:AirSetActivity,devicePropertyP4");
		// Status 0 with a delete pending deletes the device from the database by address, host and
		// family, cancels any queued timeout and posts message 7. Status 0 with a search pending
		// posts message 8. A non-zero status with a delete pending posts the failure message 3.
		// Other combinations do nothing.
		if (dataResult != null && uid.equals(Uid)) {
			if (dataResult.has("Status")) {
				try {
					int Status = dataResult.getInt("Status");
					if (Status == 0 && deleteDev == 1) {
						MyDialog.dismiss(progDialog);
						deleteDev = 0;
						// 从数据库删除设备
						hostSubDevInfoDao.delHostSubDev(DeviceAddr, Uid,
								familyUid);
						handler.removeMessages(1);
						Message message = new Message();
						message.what = 7;
						handler.sendMessage(message);
					} else if(Status == 0 && deleteDev == 2){
						Message message = new Message();
						message.what = 8;
						handler.sendMessage(message);
					} else if(Status != 0 && deleteDev == 1){
						MyDialog.dismiss(progDialog);
						deleteDev = 0;
						handler.removeMessages(1);
						handler.sendEmptyMessage(3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
		} else {
			// A null reply, or one from another host, schedules the timeout message 1 after 4000
			// ms.
			handler.sendEmptyMessageDelayed(1, 4000);
		}
	}

	@Override
	public void devicePropertyGet(int state, String Uid, JSONObject result) {
		System.out.println("jdoe:AirSetActivity,devicePropertyGet");
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open delete confirmation, and only otherwise leaves the page.
		if (popupWindowt != null && popupWindowt.isShowing()) {
			popupWindowt.dismiss();
		} else {
			super.onBackPressed();
		}
	}
}
