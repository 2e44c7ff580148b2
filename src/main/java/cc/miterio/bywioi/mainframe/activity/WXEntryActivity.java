/*
 * Drives the control screen for one door-lock sub-device. It shows the lock's name, room, battery
 * and bolt state from local DAO rows, and sends favorite, locate, delete, lock, unlock and
 * user-authorization commands as "p1" or "p4" device-property requests through
 * DevicePropertyAction. Replies and unsolicited device reports come back through the SDK listener
 * methods at the end of the class, which post numbered Message codes to the main-thread handler so
 * that views and DAO rows are updated there. The fields action, Action, type, Type and deleteDev
 * record which request is pending, so each reply handler knows what a status means. Push
 * do-not-disturb state is read and written over HTTP through one shared callback. A six-digit
 * keypad popup and a temporary-password popup let the user authenticate and then copy, text or
 * share a generated code.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.LockManageAction;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.mainframe.dao.HostDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.LockSettingDao;
import cc.miterio.bywioi.mainframe.dao.MesgRecordDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.LockSetting;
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
import cc.miterio.wioi.sdk.AESNewutil;
import cc.miterio.wioi.sdk.AlarmUpAction;
import cc.miterio.wioi.sdk.AlarmUpAction.onAlarmUp;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.DevicePropertyAction.onDeviceProperty;
import cc.miterio.wioi.sdk.ICmdListener.DPautoListener;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction.onTableWrite;
import cc.miterio.wioi.sdk.MainFrameTablesRead;
import cc.miterio.wioi.sdk.MainFrameTablesRead.onMFrameTablesRead;
import cc.miterio.wioi.sdk.ProtocolUtil;
import cc.miterio.wioi.sdk.bo.ReadTableParam;

import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.http.RequestParams;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the listener on each SDK action object, so every reply and report reaches
 * the interface methods below; those methods drop anything whose uid is not the master device Uid
 * before posting to the handler.
 */
public class WXEntryActivity extends BaseFragmentActivity implements DPautoListener, onAlarmUp, OnClickListener, onDeviceProperty, onTableWrite, onMFrameTablesRead,IWXAPIEventHandler{

	/**
	 * Most of these views are found in initLayout; the provisional_pwd_* views, delete_number_tv
	 * and pwd_back_tv live inside the popup layouts inflated in initPwdPopView and
	 * initAddProvisionalPopView.
	 */
	private TextView rename, roomName, collectText,lockStatus,provisional_pwd_one_tv,provisional_pwd_two_tv,provisional_pwd_three_tv,
	provisional_pwd_four_tv,provisional_pwd_five_tv,provisional_pwd_six_tv,add_provisional_user_shortcut_tv,delete_number_tv,pwd_back_tv,title_content;
	private LinearLayout shortmessage_ll,weixin_ll,add_provisional_user_shortcut_ll,add_provisional_user_shortcut_result_ll;
	private Button provisional_pwd_copy_bt;
	private ProgressBar mPBLoading;
	private AlarmUpAction alarmUpAction;
	private Context context;
	/**
	 * All except provisionalPwd are copied from hostSubDevInfo in initView. Uid addresses every
	 * request and filters every callback, DeviceAddr (the MAC) must match a report's "a" field and
	 * keys the DAO updates, and provisionalPwd holds the most recently generated six-digit
	 * temporary code.
	 */
	private String familyUid, Uid, devPoint, DeviceAddr,provisionalPwd;
	private Dialog progDialog;
	private String newName;
	/**
	 * Sub-device number that goes into the p1/p4 JSON built by JsonTool; the delete request passes
	 * 0 instead.
	 */
	private int DeviceId;
	private String newRoomName;
	private RoomInfo room;
	private ImageView doorbg,provisional_shortcut_cancel,provisional_pwd_generate_iv,title_back,title_more,addCollect,electric,seek,quiteImg;
	
	private View customView;
	private PopupWindow popwindow;
	
	/**
	 * isFavor mirrors the favorite icon so the next tap sends the opposite value. isShowMesg is
	 * true when the row's isRecvMesg is 1 or the server reports isPush 0, and it is shown with the
	 * ap_close image.
	 */
	private boolean isFavor,isShowMesg;

	private MyReceiver receiver;

	private RoomInfo info;
	private RoomInfoDao infoDao;
	/**
	 * Read by the handler for code 2: a value of 5 applies info and 6 applies room to the label
	 * and the DB. It is set to 6 only after a new room's p1 request goes out, and it is reset to 0
	 * after every code-2 success.
	 */
	private int action = 0;
	
	/**
	 * deviceType picks the "type" value sent with push-setting requests. Action is the
	 * door-control code given to CmdManager.getDoorControl and is overwritten just before each
	 * lock request.
	 */
	private int deviceType,Action;
	private int phonewidth,phoneheight;
	/**
	 * REQ_CODE starts the rename screen; onActivityResult acts on RESULT_CODE alone and ignores
	 * the request code.
	 */
	public  static final int REQ_CODE = 144;
	public static final int RESULT_CODE = 147;

	private DevicePropertyAction devicePropertyAction;
	private MainFrameTableWriteAction writeAction;
	private String
	[] roomname;
	private String[] rooms;
	private HostSubDevInfoDao hostSubDevInfoDao;
	private LockSettingDao lockSettingDao;
	private HostDeviceStatusDao hostDeviceStatusDao;
	private HostSubDevInfo hostSubDevInfo;
	private int roomtype = 0;
	private MainFrameTablesRead mainFrameTablesRead;
	private ReadTableParam param = null;
	/**
	 * Table reads queued in initView: one entry, table 18 with page size 10 and query type 0.
	 */
	private List<ReadTableParam> needReadParmas = new ArrayList<ReadTableParam>();
  
	private LayoutInflater mInflater;
	private GridView pwdGv;
	private View pwdView,addProvisionalUserView;
	private PopupWindow popupWindow;
	private ImageView mImg1,mImg2,mImg3,mImg4,mImg5,mImg6;
	/**
	 * The six password dots in order. setHideImageView indexes them 0..5, so the typed password
	 * must never exceed six characters.
	 */
	private ImageView imgs[] = new ImageView[6];
	private Animation mShakeAnimation, mAlphaAnimation;
	/**
	 * Digit images 1 to 9 at indexes 0 to 8 and digit 0 at index 9. The adapter maps grid position
	 * 10 to index 9.
	 */
	private int[] phoneNumberImgs = { R.drawable.selector_password_button1,
			R.drawable.selector_password_button2,
			R.drawable.selector_password_button3,
			R.drawable.selector_password_button4,
			R.drawable.selector_password_button5,
			R.drawable.selector_password_button6,
			R.drawable.selector_password_button7,
			R.drawable.selector_password_button8,
			R.drawable.selector_password_button9,
			R.drawable.selector_password_button0,};
	private PhoneNumberAdapter phoneNumberAdapter = new PhoneNumberAdapter();
	/**
	 * Digits typed on the keypad so far, from "" up to six characters. It is cleared when the
	 * keypad popup is dismissed and after a failed 0x16 reply.
	 */
	private String password = "";
	
	/**
	 * Meaning of the pending PIN or reply. 1 sends an open-lock request once six digits are typed.
	 * 2, 3 and 4 send user authorization, after which a 0x08 success opens LockSetActivity for 2
	 * or the temporary-password popup for 3. 4 is also set just before a lock request.
	 * devicePropertyP4 treats types 1 to 3 as waiting for a timeout.
	 */
	private int type = 0;
	/**
	 * Shared parameter map for JsonTool and CmdManager. Commands that fill it clear it first so
	 * that keys from an earlier command do not leak in.
	 */
	private Map<String,Object> map = new HashMap<String, Object>();
	 /**
	  * Endpoint URLs formed by concatenating the base constant with a path constant.
	  */
	 private static final String getHomeRoomSave=Constant.NEWWEB+Constant.GETHOMEROOMSAVE;
	 private static final String getDevicePushSet=Constant.NEWWEB+Constant.GETDEVICEPUSHSET;
	 private static final String getDevicePushGet=Constant.NEWWEB+Constant.GETDEVICEPUSHGET;
	 /**
	  * Selects the branch getHomeRoomSaveCallBack takes: 1 for a room save, 2 for a push-setting
	  * write, 3 for a push-state query. Handler codes 9 and 10 reset it to 0.
	  */
	 private int Type;
	 /**
	  * Created on the main thread with that thread's looper. Codes: 1 timeout or error, 2 property
	  * set ok, 3 failure, 4 device report, 5 plain success, 7 deleted then finish, 8 reload lock
	  * state, 9 push state read, 10 push state written, 11 locate prompt.
	  */
	 private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// onDestroy nulls the field, so this stops any message handled after teardown from
			// touching views.
			if (handler==null) {
				return;
			}
			// Closes the progress dialog, the prompt and the keypad or temporary-password popup.
			// Nulling popupWindow makes the next open build a fresh window.
			if (msg.what==1) {//操作超时
				MyDialog.dismiss(progDialog);
				PromptPopUtil.getInstance().dismissPop();
				if (popupWindow!=null&&popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow=null;
				}
				ToastUtil.showToast(context, R.string.oper_timeout);
			} else if (msg.what==2) {//属性设置成功
				// action tells which RoomInfo was just sent to the device, so the label and DB row
				// get the right room uid.
				if(action == 5){
					roomName.setText(info.getRoomName());
					hostSubDevInfoDao.updRoomNoAndFamily(info.getRoomUid(), DeviceId, Uid,familyUid);
					ToastUtil.showToast(context, R.string.successful);
				}else if(action == 6){
					roomName.setText(room.getRoomName());
					hostSubDevInfoDao.updRoomNoAndFamily(room.getRoomUid(), DeviceId, Uid,familyUid);
					ToastUtil.showToast(context, R.string.successful);
				}
				action = 0;
			}else if (msg.what==3) {//属性设置失败
				ToastUtil.showToast(context, R.string.fail);
			} else if (msg.what==4) {//数据上报
				// msg.obj is the report forwarded by onAutoDeviceProperty. Each key's "c" field
				// holds the value, and one report may carry several keys, each handled
				// independently below.
				JSONObject jsonObject=(JSONObject) msg.obj;
				// A JSONException on one key skips the keys after it; keys already processed keep
				// their view and DB changes.
				try {
					if (jsonObject.has("I")) {
						String Payload = jsonObject.getJSONObject("I").getString("c");
						ProtocolUtil.resolveBYData(Payload);
					}
					if (jsonObject.has("J")) {
						// Writes the online flag into the device status row for this MAC and
						// family.
						int Online = jsonObject.getJSONObject("J").getInt("c");
						hostDeviceStatusDao.upDeviceStatusAndFamily(Online,0, 0,DeviceAddr, Uid,familyUid);
					}
					if (jsonObject.has("N")) {
						// A value of 0 means not favorite and any other value means favorite. The
						// icon, DB row and isFavor all change together, so the next tap toggles
						// from the device's state.
						int favor=jsonObject.getJSONObject("N").getInt("c");
						if (favor==0) {
							addCollect.setImageResource(R.drawable.addcollect);
							hostSubDevInfoDao.upDeviceIsfavorAndFamily(0, DeviceAddr, Uid, familyUid);
							isFavor = false;
						}else {
							addCollect.setImageResource(R.drawable.addcollected);
							hostSubDevInfoDao.upDeviceIsfavorAndFamily(1, DeviceAddr, Uid, familyUid);
							isFavor = true;
						}
					}
					if (jsonObject.has("M")) {
						// Stores the reported name and shows it in both the title and the rename
						// field.
						String name=jsonObject.getJSONObject("M").getString("c");
						hostSubDevInfoDao.upDeviceNameAndFamily(name, devPoint, DeviceAddr, Uid, familyUid);
	
						if (name != null) {
							title_content.setText(name);
							rename.setText(name);
						} else {
							title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
							rename.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
						}
					}
					if (jsonObject.has("W")) {
						// The lock's hex payload; analyPayload decodes it and drives the lock UI.
						String payLoad=jsonObject.getJSONObject("W").getString("c");
						analyPayload(payLoad);
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if (msg.what==5) {
				ToastUtil.showToast(context, R.string.successful);
			}else if (msg.what==7) {
				ToastUtil.showToast(context, R.string.successful);
				finish();
			}else if (msg.what==8) {
				// Reloads battery and bolt state from LockSettingDao.
				showLockStatus();
			}else if (msg.what==9) {//获得通知免打扰状态
				// Result of the Type 3 query. isPush 0 means do-not-disturb is on, so isRecvMesg
				// is stored as 1; any other value stores 0.
				Type=0;
				int isPush=((com.alibaba.fastjson.JSONObject)msg.obj).getInteger("isPush");
				if (isPush==0) {
					isShowMesg=true;
					quiteImg.setImageResource(R.drawable.ap_close);
					hostSubDevInfoDao.upDeviceIsRecvMesgAndFamily(1, DeviceAddr, Uid,familyUid);
				}else {
					isShowMesg=false;
					quiteImg.setImageResource(R.drawable.ap_open);
					hostSubDevInfoDao.upDeviceIsRecvMesgAndFamily(0, DeviceAddr, Uid,familyUid);
				}
			}else if(msg.what==10){
				// Runs after a successful push-setting write. The request sent the opposite of the
				// current state, so flipping isShowMesg here matches what the server now holds.
				Type=0;
				if (isShowMesg) {
					isShowMesg=false;
					quiteImg.setImageResource(R.drawable.ap_open);
					hostSubDevInfoDao.upDeviceIsRecvMesgAndFamily(0, DeviceAddr, Uid,familyUid);
				}else {
					isShowMesg=true;
					quiteImg.setImageResource(R.drawable.ap_close);
					hostSubDevInfoDao.upDeviceIsRecvMesgAndFamily(1, DeviceAddr, Uid,familyUid);
				}
			}else if (msg.what==11) {
				// Runs after a locate request succeeds. Confirming the prompt sends a p4 of type 2
				// with value "50" and sets deleteDev back to 2, so that request's success reply
				// posts code 11 again.
				deleteDev=0;
				PromptPopUtil.getInstance().showSearchDevicePop(context, new OnClickListener() {
					@Override
					public void onClick(View v) {
						PromptPopUtil.getInstance().dismissPop();
						try {
							//发送p4
							String timeStmap=DateUtil.getTimeStamp();
							String p4=JsonTool.getP4Json(DeviceAddr, DeviceId, 2, "50", timeStmap, map);
							if (p4!=null) {
								String ss=CmdManager.deviceProperty("p4", p4);
								devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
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
	/**
	 * One callback serves both push-setting requests. It reads Type when the reply arrives, so
	 * Type must already hold the intended value by then.
	 */
	BaseRequestCallBack<com.alibaba.fastjson.JSONObject> getHomeRoomSaveCallBack=new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(com.alibaba.fastjson.JSONObject.class) {
		@Override
		public void successCallBack(com.alibaba.fastjson.JSONObject result) {
			try {
				// errorCode 0 is success. 1122 and 1123 show RegisterErrorUtill popups 1 and 2,
				// and any other code only restores the title.
				int value=result.getIntValue("errorCode");
				switch (value) {
				case 0:
					// The server returns the new room's id. It is saved locally with the family
					// uid, then sent to the device as p1 type 2, and action 6 lets handler code 2
					// show the room name.
					if (Type==1) {
						com.alibaba.fastjson.JSONObject object=result.getJSONObject("result");
						room.setRoomUid(object.getString("id"));
						room.setFamilyUid(familyUid);
						infoDao.insRoomInfo(room);
						try {
							String timeStmap=DateUtil.getTimeStamp();
							String p1=JsonTool.getP1Json(DeviceAddr, DeviceId, 2, object.getString("id"), timeStmap, map);
							if (p1!=null) {
								String ss=CmdManager.deviceProperty("p1", p1);
								devicePropertyAction.deviceProperty(Uid, "p1", timeStmap, ss);
								action = 6;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
					// Closes the dialog and lets handler code 10 flip the local state.
					if (Type==2) {//免打扰设置成功
						MyDialog.dismiss(progDialog);
						Message message=new Message();
						message.what=10;
						handler.sendMessage(message);
						break;
					}
					// Hides the title spinner, then hands the "result" object to handler code 9.
					if (Type==3) {//免打扰状态查询成功
						setContentTitle();
						com.alibaba.fastjson.JSONObject object=result.getJSONObject("result");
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
		public void failureCallBack(String result) {
			// For Type 3 the spinner is still stopped and the title is restored. For Type 2 a
			// timeout toast is shown. The dialog is dismissed either way.
			if (Type==3) {
				setContentTitle();
			}else if (Type==2) {
				ToastUtil.showToast(context, R.string.oper_timeout);
			}
			MyDialog.dismiss(progDialog);
		}
	};
	/**
	 * Handles the "W" payload, which must have at least two hex characters, and six for 0x08 and
	 * 0x16. A shorter or non-hex payload throws out of this method. Each field is one byte masked
	 * with 0xff. Only sub-commands 0x06, 0x08, 0x16 and 0x17 change state or views; the other
	 * branches read fields into locals.
	 */
	private void analyPayload(String payLoad) {
		// The first two hex characters of the payload select the lock sub-command, e.g. "16000300"
		// gives cmd 0x16. The fields after it are parsed as hex as well.
		int cmd =Integer.parseInt(payLoad.substring(0, 2),16);
		if(cmd==0x01){
			int status =  Integer.parseInt(payLoad.substring(2, 4), 16)&0xff;
			int battery =  Integer.parseInt(payLoad.substring(4, 6), 16)&0xff;
		}
		if(cmd==0x04){
			int boltStatus =  Integer.parseInt(payLoad.substring(2, 4), 16)&0xff;
		}
		if(cmd==0x05){
			int alarmType =  Integer.parseInt(payLoad.substring(2, 4), 16)&0xff;
		}
		if(cmd==0x06){
			queryLockStatus();
		}
		if(cmd==0x08){
			PromptPopUtil.getInstance().dismissPop();
			if (popupWindow!=null&&popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow=null;
			}
			// Authorization reply. For example "080003" gives rs 0 and userId 3: the
			// application-wide lock index becomes 3 and auth state 0, so showAddProvisionalUser
			// can skip the keypad later.
			int rs =    Integer.parseInt(payLoad.substring(2, 4), 16)&0xff;
			int userId =    Integer.parseInt(payLoad.substring(4, 6), 16)&0xff;
			if(rs == 0){//0:成功
				MicroSmartApplication.getInstance().setIsLockAuth(0);
				MicroSmartApplication.getInstance().setLockIndex(userId);
				// type still holds the value set before the keypad opened, which chooses where a
				// successful authorization leads.
				if(type == 2){
				Intent intent = new Intent(context,LockSetActivity.class);
				intent.putExtra("hostSubDevInfo", hostSubDevInfo);
				startActivity(intent);
				}
				if(type == 3){
					openAddProvisionalPwdDialog();
				}

			}else if(rs == 1){//1:用户授权失败
				MicroSmartApplication.getInstance().setIsLockAuth(1);
				MicroSmartApplication.getInstance().setLockIndex(-1);
				ToastUtil.showToastCenter(context, R.string.admin_auth_fail);
			}else{//2:锁定无法操作
				MicroSmartApplication.getInstance().setIsLockAuth(1);
				MicroSmartApplication.getInstance().setLockIndex(-1);
				ToastUtil.showToastCenter(context, R.string.lock_been_locked);
			}

		}
		if(cmd==0x09){
			int paUid =    Integer.parseInt(payLoad.substring(2, 4), 16)&0xff;
		}

		if(cmd==0x14){
			int paramType =   Integer.parseInt(payLoad.substring(2, 4), 16)&0xff;
		}
		// Open-lock reply, laid out like 0x08. For example "160002" gives rs 0, so the door shows
		// as open and the index is set to 2. rs 1 means locked out and any other value means a
		// wrong password.
		if(cmd==0x16){
			PromptPopUtil.getInstance().dismissPop();
			if (popupWindow!=null&&popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow=null;
			}
			int rs =    Integer.parseInt(payLoad.substring(2, 4), 16)&0xff;
			int userId =    Integer.parseInt(payLoad.substring(4, 6), 16)&0xff;
			if(rs == 0){//0:成功
				MicroSmartApplication.getInstance().setIsLockAuth(0);
				MicroSmartApplication.getInstance().setLockIndex(userId);
				// Marks the bolt as open so the next door tap sends the lock command instead of
				// asking for a password.
				doorboltstatus = 0;
				doorbg.setImageResource(R.drawable.door_open);
				lockStatus.setText(R.string.lock_status_unlocked);
			}else if(rs == 1){//1:锁定无法操作
				ToastUtil.showToastCenter(context, R.string.lock_been_locked);
				MicroSmartApplication.getInstance().setIsLockAuth(1);
				MicroSmartApplication.getInstance().setLockIndex(-1);
				// Clearing password before setHideImageView re-enables all six dots for a fresh
				// entry.
				password = "";
				setHideImageView();
			}else{//2 : 密码错误
				ToastUtil.showToastCenter(context, R.string.re_password_error);
				MicroSmartApplication.getInstance().setIsLockAuth(1);
				MicroSmartApplication.getInstance().setLockIndex(-1);
				password = "";
				shakeView();
				setHideImageView();
			}

		}
		// Lock reply. rs 0 marks the bolt as locked (doorboltstatus 1), so the next door tap asks
		// for a password to open it.
		if(cmd==0x17){
			PromptPopUtil.getInstance().dismissPop();
			int rs =    Integer.parseInt(payLoad.substring(2, 4), 16)&0xff;
			if(rs == 0){//0:成功
				doorboltstatus = 1;
				doorbg.setImageResource(R.drawable.door_close);
				lockStatus.setText(R.string.lock_status_shang_locked);
			}else if(rs == 1){//1:锁定无法操作
				ToastUtil.showToastCenter(context, R.string.lock_been_locked);	
			}else{
				//失败
				ToastUtil.showToast(context, R.string.connect_fail);
			}
		}
		if(cmd == 0x30){
			int rs = Integer.parseInt(payLoad.substring(2, 4), 16) & 0xff;
		}
		
	}
	/**
	 * Switches the temporary-password popup from the generate state to the result state, with the
	 * copy button showing.
	 */
	private void showAddProvisionUserSuccess() {
		provisional_pwd_copy_bt.setVisibility(View.VISIBLE);
		provisional_pwd_generate_iv.setVisibility(View.GONE);
		add_provisional_user_shortcut_ll.setVisibility(View.GONE);
		add_provisional_user_shortcut_result_ll.setVisibility(View.VISIBLE);
	}
	/**
	 * deleteDev holds the p4 reply being waited for: 1 for delete, 2 for locate, 0 for none.
	 * doorboltstatus is 0 when the door is shown open and 1 when shown locked, and it chooses what
	 * a door tap does.
	 */
	private int deleteDev,doorboltstatus;
	private IWXAPI api;
	/**
	 * Supplies the separate password popup used for opening the lock from the door tap.
	 */
	private LockManageAction lockManageAction;
	@Override
	
	protected int getContentViewID() {
		return R.layout.doorlock_control;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		lockManageAction = new LockManageAction(context);
		// This instance only passes the launching intent to handleIntent, which routes to
		// onReq/onResp. The field is then replaced, and the second instance is the one used for
		// isWXAppInstalled and sendReq.
		api = WXAPIFactory.createWXAPI(this, Constant.APP_ID, false);
		api.handleIntent(getIntent(), this);
		
		
		api = WXAPIFactory.createWXAPI(this, Constant.APP_ID);
		// The "hostSubDevInfo" serializable extra is required; without it the lines below throw.
		hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
		familyUid = hostSubDevInfo.getFamilyUid();
		Uid = hostSubDevInfo.getMasterDevUid();
		devPoint = String.valueOf(hostSubDevInfo.getDevPoint());
		DeviceAddr = hostSubDevInfo.getMacAddr();
		DeviceId = hostSubDevInfo.getSubDevNo();
		deviceType = hostSubDevInfo.getDeviceType();
		hostSubDevInfoDao = new HostSubDevInfoDao(context);
		hostDeviceStatusDao = new HostDeviceStatusDao(context);
		lockSettingDao = new LockSettingDao(context);
		infoDao = new RoomInfoDao(context);
		// rooms[19] is the label shown when the device has no room or its room row is not found
		// locally.
		roomname=getResources().getStringArray(R.array.roomname);
		rooms=getResources().getStringArray(R.array.roomname_control);
		phonewidth = PhoneUtil.getViewWandH(this)[0];
		phoneheight = PhoneUtil.getViewWandH(this)[1];
		devicePropertyAction = new DevicePropertyAction(context);
		devicePropertyAction.setDeviceProperty(this);
		
		 // Registers for alarm callbacks and requests them for the master device, with an empty
		 // second argument.
		 alarmUpAction=new AlarmUpAction(context);
		 alarmUpAction.setAlarmUp(this);
		 alarmUpAction.alarmUp(Uid, "");

		writeAction = new MainFrameTableWriteAction(context);
		writeAction.setTableWrite(this);
		mainFrameTablesRead = new MainFrameTablesRead(context, Uid);
		progDialog=MyDialog.getMyDialog(context);
		ReadTableParam five = new ReadTableParam();
		five.setPageSize(10);
		five.setTableNo(18);
		five.setQueryType(0);
		needReadParmas.add(five);
		// Unregisters any earlier receiver first, so running initView again never leaves two
		// registered.
		if (receiver!=null) {
			BroadcastUtil.unregisterBroadcast(receiver, context);
			receiver=null;
		}
		receiver=new MyReceiver();
		// The same string "WXEntryActivity" is passed as the "activity" extra to the room chooser.
		BroadcastUtil.recBroadcast(receiver, context, "WXEntryActivity");
		
		// The "more" menu popup fills the screen; its item listeners are attached each time
		// title_more is tapped.
		customView = LayoutInflater.from(context).inflate(R.layout.doorlock_pop, null);
		popwindow = new PopupWindow(customView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		// initAddProvisionalPopView also generates the first temporary code, so provisionalPwd is
		// never empty once setup finishes.
		initLayout();
		initPwdPopView();
		initAddProvisionalPopView();
	}
	
	/**
	 * Called for payload sub-command 0x06; it replaces param with a read request for table 21 at
	 * ten rows per page.
	 */
	protected void queryLockStatus() {
		param = new ReadTableParam();
		param.setTableNo(21);
		param.setPageSize(10);
		
	}

	/**
	 * Builds the keypad popup. The grid has 12 cells: positions 0 to 8 are digits 1 to 9, position
	 * 10 is 0, and positions 9 and 11 are invisible blanks.
	 */
	private void initPwdPopView() {
		mInflater = LayoutInflater.from(context);
		mShakeAnimation = AnimationUtils.loadAnimation(this, R.anim.change);
		mAlphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha);
		pwdView = LayoutInflater.from(this).inflate(R.layout.lock_input_pwd, null);
		pwdGv = (GridView) pwdView.findViewById(R.id.phone_number);
		mImg1 = (ImageView) pwdView.findViewById(R.id.img1);
		mImg2 = (ImageView) pwdView.findViewById(R.id.img2);
		mImg3 = (ImageView) pwdView.findViewById(R.id.img3);
		mImg4 = (ImageView) pwdView.findViewById(R.id.img4);
		mImg5 = (ImageView) pwdView.findViewById(R.id.img5);
		mImg6 = (ImageView) pwdView.findViewById(R.id.img6);
		delete_number_tv = (TextView) pwdView.findViewById(R.id.delete_number_tv);
		delete_number_tv.setOnClickListener(this);
		pwd_back_tv = (TextView) pwdView.findViewById(R.id.pwd_back_tv);
		pwd_back_tv.setOnClickListener(this);
		imgs = new ImageView[] { mImg1, mImg2, mImg3, mImg4, mImg5, mImg6 };
		pwdGv.setAdapter(phoneNumberAdapter);
		// A transparent selector hides the grid's default press highlight.
		pwdGv.setSelector(new ColorDrawable(0));
		pwdGv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For example position 4 types "5", position 10 types "0", and a tap on blank
				// position 9 does nothing.
				if (position < 9) {
					changePasswrod(""+(position + 1));
				} else if (position == 9) {

				} else if (position == 10) {
					changePasswrod("0");
				}
			}
		});

	}

	/**
	 * Ignores digits once six are typed. Otherwise it appends one, refreshes the dots and lets
	 * checkPwd send the request when the length reaches six, e.g. "12345" plus "6".
	 */
	private void changePasswrod(String number) {
		String passwordString = getPassword();
		if(TextUtils.isEmpty(passwordString)||passwordString.length()<6){
			setPassword(passwordString + number);
			setHideImageView();
			checkPwd();
		}
	}
	/**
	 * Sends exactly once per six-digit entry and shows the waiting animation. The 0x08 or 0x16
	 * reply in analyPayload dismisses it, or handler code 1 does on timeout.
	 */
	private void checkPwd() {
		String pwdStr = getPassword();
		if(pwdStr.length() == 6 ){
				PromptPopUtil.getInstance().pointAnimPop(this);
				if(type == 1){//开锁
					openLock();
				}
				if(type == 2 || type ==3 || type == 4){//用户授权
					userAuth(pwdStr);
				}
		}
	}

	/**
	 * Door-control code 8 with the pwd and type "0". The same map goes both into getDoorControl
	 * and into getP4Json. The result is handled by the 0x08 branch of analyPayload.
	 */
	private void userAuth(String pwd) {
		map.clear();
		map.put("pwd", pwd);
		map.put("type", "0");
		Action = 8;
		try {
			String timeStmap=DateUtil.getTimeStamp();
			String p4=JsonTool.getP4Json(DeviceAddr, this.DeviceId, 4, CmdManager.getDoorControl(Action,map), timeStmap, map);
			if (p4 != null) {
				String ss = CmdManager.deviceProperty("p4", p4);
				devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts as a toggle: a showing popup is dismissed, otherwise a new PopupWindow wraps the shared
	 * pwdView. The dismiss listener clears the typed digits, so each opening starts empty.
	 */
	private void openPwdDialog() {
		if (popupWindow!=null&&popupWindow.isShowing()) {
			popupWindow.dismiss();
		}else {
			popupWindow = new PopupWindow(pwdView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			PopupWindowUtil.initPopup(popupWindow,context.getResources().getDrawable(R.color.transparent));
			popupWindow.setOnDismissListener(new OnDismissListener() {

				public void onDismiss() {
					password = "";
					setHideImageView();
				}
			});
			popupWindow.showAtLocation(pwdView, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Door-control code 22 with the current password. An empty password sends nothing and asks the
	 * user to enter one.
	 */
	private void openLock() {
		if(password != null && !"".equals(password)){
			map.clear();
			this.Action=22;
			map.put("pwd", password);
			map.put("type", "0");
			try {
				String timeStmap=DateUtil.getTimeStamp();
				String p4=JsonTool.getP4Json(DeviceAddr, DeviceId, 4,CmdManager.getDoorControl(Action,map), timeStmap, map);
				if (p4 != null) {
					String ss = CmdManager.deviceProperty("p4", p4);
					devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			ToastUtil.showToast(context, R.string.lock_user_input_show);
		}
	}
	
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	
	//显示图片
		public void setHideImageView() {
			// The first length dots are disabled (filled) and the rest enabled. For example, with
			// length 2, imgs[0] and imgs[1] are disabled and the second loop enables imgs[5] down
			// to imgs[2].
			int length = getPassword().length();
			for (int i = 0; i < length; i++) {
				imgs[i].setEnabled(false);
			}
			for (int i = 0; i < 6 - length; i++) {
				imgs[5 - i].setEnabled(true);
			}
		}
		
		//晃动密码框 
		private void shakeView() {
			// Disables and shakes all six dots. The caller then clears password and calls
			// setHideImageView, which re-enables them.
			for (int i = 0; i < imgs.length; i++) {
				imgs[i].setEnabled(false);
				imgs[i].startAnimation(mShakeAnimation);
			}
		}
		/**
		 * Inflates the temporary-password popup in its generate state and fills in a code right
		 * away, so copy and share always have a value.
		 */
		private void initAddProvisionalPopView(){
			addProvisionalUserView = LayoutInflater.from(context).inflate(R.layout.lock_add_provisional_shortcut, null);
			provisional_pwd_generate_iv = (ImageView) addProvisionalUserView.findViewById(R.id.provisional_pwd_generate_iv);
			provisional_pwd_generate_iv.setOnClickListener(this);
			add_provisional_user_shortcut_tv = (TextView)addProvisionalUserView.findViewById(R.id.add_provisional_user_shortcut_tv);
			add_provisional_user_shortcut_tv.setOnClickListener(this);
			provisional_pwd_one_tv = (TextView) addProvisionalUserView.findViewById(R.id.provisional_pwd_one_tv);
			provisional_pwd_two_tv = (TextView) addProvisionalUserView.findViewById(R.id.provisional_pwd_two_tv);
			provisional_pwd_three_tv = (TextView) addProvisionalUserView.findViewById(R.id.provisional_pwd_three_tv);
			provisional_pwd_four_tv = (TextView) addProvisionalUserView.findViewById(R.id.provisional_pwd_four_tv);
			provisional_pwd_five_tv = (TextView) addProvisionalUserView.findViewById(R.id.provisional_pwd_five_tv);
			provisional_pwd_six_tv = (TextView) addProvisionalUserView.findViewById(R.id.provisional_pwd_six_tv);
			provisional_pwd_copy_bt = (Button)addProvisionalUserView.findViewById(R.id.provisional_pwd_copy_bt);
			provisional_pwd_copy_bt.setOnClickListener(this);
			provisional_shortcut_cancel = (ImageView)addProvisionalUserView.findViewById(R.id.provisional_shortcut_cancel);
			provisional_shortcut_cancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// provisionalPwd is cleared only when the popup was actually showing.
					if(popupWindow != null && popupWindow.isShowing()){
						popupWindow.dismiss();
						provisionalPwd = "";
					}
				}
			});
			
			weixin_ll = (LinearLayout)addProvisionalUserView.findViewById(R.id.weixin_ll);
			weixin_ll.setOnClickListener(this);
			shortmessage_ll = (LinearLayout)addProvisionalUserView.findViewById(R.id.shortmessage_ll);
			shortmessage_ll.setOnClickListener(this);
			add_provisional_user_shortcut_ll = (LinearLayout)addProvisionalUserView.findViewById(R.id.add_provisional_user_shortcut_ll);
			add_provisional_user_shortcut_result_ll = (LinearLayout)addProvisionalUserView.findViewById(R.id.add_provisional_user_shortcut_result_ll);
			add_provisional_user_shortcut_ll.setVisibility(View.VISIBLE);
			add_provisional_user_shortcut_result_ll.setVisibility(View.GONE);
			provisional_pwd_generate_iv.setVisibility(View.VISIBLE);
			provisional_pwd_copy_bt.setVisibility(View.GONE);
			generateNewPwd();//先生成新密码
			
		}

	/**
	 * Fills the main views. The name falls back to DeviceTool.getName for a null or blank name,
	 * and the room falls back to rooms[19]. It then starts the Type 3 push-state query, and the
	 * title spinner stays up until setContentTitle runs on the reply.
	 */
	private void initLayout() {
		title_more=(ImageView) findViewById(R.id.title_more);
		title_more.setImageResource(R.drawable.lockmore);
		title_more.setVisibility(View.VISIBLE);
		title_more.setOnClickListener(this);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		mPBLoading = (ProgressBar)findViewById(R.id.pb_loading);
		rename = (TextView) findViewById(R.id.rename);
		rename.setOnClickListener(this);
		if (hostSubDevInfo.getDeviceName() != null) {
			if (TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
				rename.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
			} else {
				rename.setText(hostSubDevInfo.getDeviceName());
			}
		} else {
			rename.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
		}
		roomName = (TextView) findViewById(R.id.roomName);
		roomName.setOnClickListener(this);
		// No room uid, or a uid with no local row for this user and family, both show the default
		// room label.
		if (TextUtils.isEmpty(hostSubDevInfo.getRoomUid())) {
			roomName.setText(rooms[19]);
		}else{
			RoomInfo roomInfo=infoDao.selRoomsByRoomUidAndFamily(hostSubDevInfo.getRoomUid(), MicroSmartApplication.getInstance().getU_id(),familyUid);
			if (roomInfo!=null) {
				roomName.setText(roomInfo.getRoomName());
			}else{
				roomName.setText(rooms[19]);
			}
		}
		addCollect= (ImageView) findViewById(R.id.addCollect);
		addCollect.setOnClickListener(this);
		collectText=(TextView) findViewById(R.id.collectText);
		seek=(ImageView) findViewById(R.id.seek);
		seek.setOnClickListener(this);
		quiteImg=(ImageView) findViewById(R.id.quiteImg);
		quiteImg.setOnClickListener(this);
		// isRecvMesg 1 starts in the do-not-disturb state.
		int	isRecvMesg=hostSubDevInfo.getIsRecvMesg();
		if (isRecvMesg==1) {
			isShowMesg=true;
			quiteImg.setImageResource(R.drawable.ap_close);
		}else {
			isShowMesg=false;
			quiteImg.setImageResource(R.drawable.ap_open);
		}
		int favor=hostSubDevInfo.getIsFavor();
		if(favor==1){
			addCollect.setImageResource(R.drawable.addcollected);
			isFavor=true;
		}else{
			addCollect.setImageResource(R.drawable.addcollect);
			isFavor=false;
		}
		electric=(ImageView) findViewById(R.id.electric);
		doorbg=(ImageView) findViewById(R.id.doorbg);
		doorbg.setOnClickListener(this);
		lockStatus = (TextView)findViewById(R.id.lockStatus);
		showLockStatus();
		RequestParams params=new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		String tokeId=MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", tokeId);
		// The device id is sent through AESNewutil.Encode2str rather than as plain Uid.
		params.addQueryStringParameter("deviceId", AESNewutil.Encode2str(Uid, 0));
		// Device types 18, 40, 41, 42, 60 and 70 send type "0" and all others "1". The quiteImg
		// branch of onClick repeats this list, so both must change together.
		if (deviceType==18||deviceType==40||deviceType==41
				||deviceType==42||deviceType==60||deviceType==70) {
			params.addQueryStringParameter("type", "0");
		}else {
			params.addQueryStringParameter("type", "1");
		}
		params.addQueryStringParameter("mac", DeviceAddr);
		params.addQueryStringParameter("point", ""+hostSubDevInfo.getDevPoint());
		HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack, getDevicePushGet, params);
		// Type is set only after the request is queued; the callback reads it when the reply
		// arrives.
		Type=3;
	}

	/**
	 * Hides the loading spinner and sets the title with the same null/blank fallback used for the
	 * rename field.
	 */
	private void setContentTitle() {
		mPBLoading.setVisibility(View.GONE);
		if (hostSubDevInfo.getDeviceName() != null) {
			if(TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())){
				title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
			}else{
				title_content.setText(hostSubDevInfo.getDeviceName());
			}
		} else {
			title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
		}
	}

	/**
	 * Leaves the views unchanged when there is no LockSetting row for this sub-device and master
	 * uid.
	 */
	private void showLockStatus(){
		LockSetting setInfo = lockSettingDao.getLockSettings(hostSubDevInfo.getSubDevNo(),Uid);
		if (setInfo != null) {
				int batteryper = setInfo.getBattery();
				electric.setImageResource(Constant.getBatteryPhoto(batteryper));
				// Copying the stored bolt state keeps the door-tap action in line with the
				// picture.
				doorboltstatus = setInfo.getDoorBoltStatus();
				if(doorboltstatus == 0){//开锁
					doorbg.setImageResource(R.drawable.door_open);
					lockStatus.setText(R.string.lock_status_unlocked);
				}else{
					// With the bolt closed, the double-lock flag picks between the two locked
					// captions; the image is the same.
					if(setInfo.getDoubleLockStatus() == 1){//上锁
						doorbg.setImageResource(R.drawable.door_close);
						lockStatus.setText(R.string.lock_status_locked);
					}else{//上门锁
						doorbg.setImageResource(R.drawable.door_close);
						lockStatus.setText(R.string.lock_status_shang_locked);
					}
				}
		}
	}

	@Override
	protected void onResume() {
		// Subscribes to unsolicited device reports; onDestroy removes the subscription.
		super.onResume();
		CmdListenerManage.getInstance().addDpautoListener(this);
	}


	/******************************************onMFrameTablesRead*********************************************/

	@Override
	public void readTables(int event, String uid) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}


	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq baseReq) {
	}
	
	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp baseResp) {
	}

	@Override
	public void onClick(View v) {
		// One switch serves every view whose click listener is this activity.
		super.onClick(v);
		
		switch (v.getId()) {
		// Sends the opposite of isFavor as p1 type 4. Nothing visible changes on the property
		// reply because action is 0; the icon updates when the device's "N" report arrives through
		// handler code 4.
		case R.id.addCollect://收藏设备
			try {
				int favor;
				if (isFavor) {
					favor=0;
				}else {
					favor=1;
				}
				map.clear();
				String timeStmap=DateUtil.getTimeStamp();
				String p1=JsonTool.getP1Json(DeviceAddr, DeviceId, 4, ""+favor, timeStmap, map);
				if (p1!=null) {
					String ss=CmdManager.deviceProperty("p1", p1);
					devicePropertyAction.deviceProperty(Uid, "p1", timeStmap, ss);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.title_back:
			finish();
			break;
		// Shows the menu 5 pixels below the button. Touching anywhere on its full-screen content
		// dismisses it, while each item's own click still runs.
		case R.id.title_more: {
			popwindow.showAsDropDown(v, 0, 5);
			customView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (popwindow != null && popwindow.isShowing()) {
						popwindow.dismiss();
					}

					return false;
				}
			});
			LinearLayout set = (LinearLayout) customView.findViewById(R.id.set);
			set.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popwindow.dismiss();
					int userId =  MicroSmartApplication.getInstance().getLockIndex();
						//直接进设置页面
						Intent intent = new Intent(context,LockSetActivity.class);
						intent.putExtra("hostSubDevInfo", hostSubDevInfo);
						startActivity(intent);
		
				}
			});

			// After confirmation it sends p4 type 3 with sub-device 0 and an empty value, then
			// shows the progress dialog. With deleteDev 1, devicePropertyP4 clears the local rows
			// and finishes the screen on success.
			LinearLayout delete = (LinearLayout) customView.findViewById(R.id.delete);
			delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popwindow.dismiss();
					PromptPopUtil.getInstance().showDelTipWindow(context, getString(R.string.clearDevice),getString(R.string.mainframedeltip), new OnClickListener() {
						@Override
						public void onClick(View v) {
							PromptPopUtil.getInstance().dismissPop();
							try {
								//发送p4
								String timeStmap=DateUtil.getTimeStamp();
								String p4=JsonTool.getP4Json(DeviceAddr, 0, 3,"",timeStmap, map);
								if (p4!=null) {
									String ss=CmdManager.deviceProperty("p4", p4);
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
			});
			LinearLayout history = (LinearLayout) customView.findViewById(R.id.history);
			history.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popwindow.dismiss();
					Intent intent=new Intent(context, MainFrameMessageActivity.class);
					intent.putExtra("hostSubDevInfo", hostSubDevInfo);
					intent.putExtra("flag", 2);
					startActivity(intent);
				}
			});
			
			// This local LinearLayout named password shadows the String field password inside this
			// block.
			LinearLayout password = (LinearLayout) customView.findViewById(R.id.password);
			password.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popwindow.dismiss();
					showAddProvisionalUser();
				}
			});
			
			break;
		}
		// ControlEditNameActivity reports a new name through RESULT_CODE with a "deviceName"
		// extra.
		case R.id.rename:
			Intent intent=new Intent(this, ControlEditNameActivity.class);
			intent.putExtra("name", rename.getText().toString());
			intent.putExtra("hostSubDevInfo", hostSubDevInfo);
			startActivityForResult(intent, REQ_CODE);
			break;
		// Not started for result. The room label is updated by MyReceiver when a flag-0 broadcast
		// carrying a RoomInfo arrives.
		case R.id.roomName:
			Intent intent3 = new Intent(context, DeviceChooseRoomActivity.class);
			intent3.putExtra("hostSubDevInfo", hostSubDevInfo);
			intent3.putExtra("activity", "WXEntryActivity");
			startActivity(intent3);
			break;
		case R.id.seek:
			try {
				//发送p4
				String timeStmap=DateUtil.getTimeStamp();
				// Locate request, p4 type 2 with value "10". deleteDev 2 makes its success post
				// handler code 11.
				String p4=JsonTool.getP4Json(DeviceAddr, DeviceId, 2, "10", timeStmap, map);
				if (p4!=null) {
					String ss=CmdManager.deviceProperty("p4", p4);
					devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
					deleteDev = 2;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// An open door (0) sends the lock command directly. A locked door (1) first collects a
		// password through lockManageAction, then calls openLock with it. Any other value does
		// nothing.
		case R.id.doorbg://开锁／上锁
			if(doorboltstatus == 0){//0：开锁
				type = 4;
				untiLock();//发送锁门命令
			}else if(doorboltstatus == 1){//1：上锁
				type = 1;
				lockManageAction.getPwdPopView(new LockManageAction.OnPwdCompleteListener() {
					@Override
					public void onComplete(String pwd) {
						password = pwd;
						openLock();
					}
				});
			}
		break;

		// Writes the opposite of the current state: isShowMesg true sends isPush "1". The
		// "devices" body is a JSON array holding one object, and success reaches handler code 10,
		// which flips the local state.
		case R.id.quiteImg://设置免打扰
			RequestParams par=new RequestParams("UTF-8");
			par.addQueryStringParameter("appId", Constant.APPID);
			String tokeId=MicroSmartApplication.getInstance().getAccessToken(2);
			par.addQueryStringParameter("accessToken", tokeId);
			JSONArray array=new JSONArray();
			Map<String, String> maps=new HashMap<String, String>();
			maps.put("deviceId", AESNewutil.Encode2str(Uid, 0));
			if (deviceType==18||deviceType==40||deviceType==41
					||deviceType==42||deviceType==60||deviceType==70) {
				maps.put("type", "0");
			}else {
				maps.put("type", "1");
			}
			maps.put("mac", DeviceAddr);
			maps.put("point", ""+hostSubDevInfo.getDevPoint());
			if (isShowMesg) {
				maps.put("isPush", "1");
			}else {
				maps.put("isPush", "0");
			}
			array.add(maps);
			par.addBodyParameter("devices", array.toString());
			HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack, getDevicePushSet, par);
			Type=2;
			MyDialog.show(context, progDialog);
			break;
			
		case R.id.provisional_pwd_generate_iv:
			generateNewPwd();
			break;
		case R.id.provisional_pwd_copy_bt:
			copyPwd();
			break;
		case R.id.add_provisional_user_shortcut_tv:
			addProvisionalUserShortCut();
			break;
		case R.id.weixin_ll://微信发送
			// Sharing is only attempted when the messaging app is installed; otherwise a long
			// toast is shown.
			if (api.isWXAppInstalled() ){
				shareToWeixin();
			} else {
				ToastUtil.show(context, R.string.weixin_not_install,
						Toast.LENGTH_LONG);
			}
			
			break;
		case R.id.shortmessage_ll://短信发送
			// Passes the current temporary code as the SMS body.
			sendSmsWithBody(provisionalPwd);
			break;
		case R.id.pwd_back_tv:
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			break;
		case R.id.delete_number_tv:
			// Removes the last typed digit and refreshes the dots. The case then falls through to
			// default, which only breaks.
			if (!TextUtils.isEmpty(getPassword())|| getPassword().length() > 0) {
	       	setPassword(getPassword().substring(0, getPassword().length() - 1));
	        setHideImageView();
       	 }
		default:
			break;
		}
	}
	/**
	 * ACTION_SENDTO with a bare "smsto:" URI opens an SMS composer with no recipient and the body
	 * prefilled. startActivity throws ActivityNotFoundException if nothing handles it.
	 */
	private void sendSmsWithBody(String body) {  
	     Intent sendIntent = new Intent(Intent.ACTION_SENDTO);  
	     sendIntent.setData(Uri.parse("smsto:"));  
	     sendIntent.putExtra("sms_body", body);  
	     startActivity(sendIntent);  
	} 

	/**
	 * Sends the temporary code as a text message to the session scene through the SDK. A null or
	 * empty code sends nothing.
	 */
	private void shareToWeixin() {
		String text = provisionalPwd;
		if (text == null || text.length() == 0) {
			return;
		}
		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;

		// 调用api接口发送数据到微信
		api.sendReq(req);
	}
	/**
	 * Tags the request with a unique transaction string: the type followed by the millisecond
	 * clock, e.g. "text" plus 123456 gives "text123456".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Copies the temporary code to the clipboard as plain text labelled "text".
	 */
	private void copyPwd() {
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData mClipData = ClipData.newPlainText("text", provisionalPwd);
		cmb.setPrimaryClip(mClipData);
		ToastUtil.show(context, R.string.copy_success, Toast.LENGTH_LONG);
	}

	/**
	 * Door-control code 3 with the temporary code, an expiration from DateUtil.getNextDayTime and
	 * useTime "1". It reuses the shared map, so it clears it first.
	 */
	private void addProvisionalUserShortCut() {
			map.clear();
			map.put("pwd", provisionalPwd);
			String expirationTime= DateUtil.getNextDayTime();//获取下一天的时间
			map.put("expirationTime", expirationTime);
			map.put("useTime", "1");
			Action = 3;
			try {
				String timeStmap=DateUtil.getTimeStamp();
				String p4=JsonTool.getP4Json(DeviceAddr, this.DeviceId, 4, CmdManager.getDoorControl(Action,map), timeStmap, map);
				if (p4 != null) {
					String ss = CmdManager.deviceProperty("p4", p4);
					devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
	}

	/**
	 * The lock index is set by a successful 0x08 or 0x16 reply and reset to -1 on failure or
	 * teardown. Any index outside 0 to 5, e.g. -1, first asks for the PIN with type 3, and a
	 * successful authorization then opens the popup. An index of 3 opens it directly.
	 */
	private void showAddProvisionalUser() {
		int userId =  MicroSmartApplication.getInstance().getLockIndex();
		if(userId == -1 || userId > 5){
			type = 3;
			openPwdDialog();
		}else{
			openAddProvisionalPwdDialog();
		}
	}
	
	/**
	 * Door-control code 23 with an empty map. The 0x17 branch of analyPayload handles the reply
	 * and marks the door locked on success.
	 */
	private void untiLock() {
		map.clear();
		Action = 23;
		try {
			String timeStmap=DateUtil.getTimeStamp();
			String p4=JsonTool.getP4Json(DeviceAddr, this.DeviceId, 4, CmdManager.getDoorControl(Action,map), timeStmap, map);
			if (p4 != null) {
				String ss = CmdManager.deviceProperty("p4", p4);
				devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	 protected void openAddProvisionalPwdDialog() {
		// Acts as a toggle like openPwdDialog. Each new showing resets the popup to the generate
		// state with a fresh code.
		if (popupWindow!=null&&popupWindow.isShowing()) {
			popupWindow.dismiss();
		}else {
			popupWindow = new PopupWindow(addProvisionalUserView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			PopupWindowUtil.initPopup(popupWindow,context.getResources().getDrawable(R.color.transparent));
			popupWindow.showAtLocation(addProvisionalUserView, Gravity.CENTER, 0, 0);
			add_provisional_user_shortcut_ll.setVisibility(View.VISIBLE);
			add_provisional_user_shortcut_result_ll.setVisibility(View.GONE);
			provisional_pwd_generate_iv.setVisibility(View.VISIBLE);
			provisional_pwd_copy_bt.setVisibility(View.GONE);
			generateNewPwd();//先生成新密码
		}
		
	
		
	}

	/**
	 * Draws six independent digits 0 to 9 with SecureRandom and builds them as a string, so
	 * leading zeros are kept, e.g. 0,4,7,1,9,3 becomes "047193", with one digit per TextView.
	 */
	private void generateNewPwd() {
		SecureRandom random = new SecureRandom();
		String result = "";
		for(int i = 0 ; i < 6 ; i++){
			int intVal = random.nextInt(10);
			result += String.valueOf(intVal);
		}
		provisionalPwd = result;
		provisional_pwd_one_tv.setText(result.substring(0,1));
		provisional_pwd_two_tv.setText(result.substring(1,2));
		provisional_pwd_three_tv.setText(result.substring(2,3));
		provisional_pwd_four_tv.setText(result.substring(3,4));
		provisional_pwd_five_tv.setText(result.substring(4,5));
		provisional_pwd_six_tv.setText(result.substring(5));
	}

	/**
	 * 当回调该方法时resultCode=147，说明修改了设备名称
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data must carry a "deviceName" extra whenever resultCode is RESULT_CODE.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==RESULT_CODE) {//修改了名称，更新名称
			String name=data.getStringExtra("deviceName");
			title_content.setText(name);
			rename.setText(name);
		}
	}
	
	/**
	 * 接收房间刷新广播
	 */
	private class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing flag reads as -1 and is ignored. Flag 0 must carry a RoomInfo. Updating
			// hostSubDevInfo as well means later intents pass the new room uid.
			int flag=intent.getIntExtra("flag", -1);
			if (flag==0) {
				RoomInfo info=(RoomInfo) intent.getSerializableExtra("RoomInfo");
				roomName.setText(info.getRoomName());
				hostSubDevInfo.setRoomUid(info.getRoomUid());
			}
		}
	}
	
	/**
	 * Fixed 12-cell keypad. Each call inflates a new view, and contentView is overwritten rather
	 * than reused.
	 */
	private class PhoneNumberAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 12;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup arg2) {

			if (position < 9) {
				contentView = mInflater.inflate(R.layout.phone_number_layout, null);
				ImageView imageView = (ImageView) contentView.findViewById(R.id.phone_number_view);
				imageView.setImageResource(phoneNumberImgs[position]);
			} else if (position == 9) {
				contentView = mInflater.inflate(R.layout.phone_number_text_layout, null);
				contentView.setVisibility(View.INVISIBLE);
			} else if (position == 10) {
				contentView = mInflater.inflate(R.layout.phone_number_layout, null);
				ImageView imageView = (ImageView) contentView.findViewById(R.id.phone_number_view);
				imageView.setImageResource(phoneNumberImgs[9]);
			} else if (position == 11) {
				contentView = mInflater.inflate(R.layout.phone_number_text_layout, null);
				contentView.setVisibility(View.INVISIBLE);
			}
			return contentView;
		}
	}

	@Override
	protected void onDestroy() {
		// Teardown resets the application-wide lock state to unauthorized (auth 1, index -1), so
		// the next screen starts without authorization.
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		CmdListenerManage.getInstance().removeDpautoListener(this);
		MicroSmartApplication.getInstance().setIsLockAuth(1);
		MicroSmartApplication.getInstance().setLockIndex(-1);
		devicePropertyAction.mFinish();
		if (handler!=null) {
			// Clears queued messages, then nulls the field so handleMessage stops early.
			handler.removeCallbacksAndMessages(null);
			handler=null;
		}
		if (receiver!=null) {
			BroadcastUtil.unregisterBroadcast(receiver, context);
			receiver=null;
		}
	}

	/******************************************onTableWrite*********************************************/

	@Override
	public void tableWrite(int event, String uid, JSONObject object) {
		// Only a non-zero event for this device's Uid posts handler code 1; success and other uids
		// are ignored.
		if (object!=null&&uid.equals(Uid)) {
			if (event!=0) {//操作出错
				Message message=new Message();
				message.what=1;
				handler.sendMessage(message);
			}
		}
	}

	/******************************************onDeviceProperty*********************************************/

	@Override
	public void devicePropertySet(int event, String uid, JSONObject result) {
		// Status 0 posts code 2 and any other status code 3. A null result, or a reply for another
		// uid, posts code 1.
		if (result!=null&&uid.equals(Uid)) {
			try {
				int Status=result.getInt("Status");
				if (Status==0) {
					Message message=new Message();
					message.what=2;
					handler.sendMessage(message);
				}else {
					Message message=new Message();
					message.what=3;
					handler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			Message message=new Message();
			message.what=1;
			handler.sendMessage(message);
		}
		
	}

	@Override
	public void devicePropertyP4(int event, String uid, JSONObject result) {
		// Acts on p4 replies only when deleteDev says a delete or locate is pending. Lock commands
		// with deleteDev 0 get no handling here; their outcome comes from the "W" report.
		if (result!=null&&uid.equals(Uid)) {
			if (result.has("Status")) {
				try {
					int Status=result.getInt("Status");
					// Delete confirmed: the sub-device, status, host device and message rows for
					// this MAC and family are removed before code 7 finishes the screen.
					if (Status==0&&deleteDev==1) {
						MyDialog.dismiss(progDialog);
						deleteDev=0;
						hostSubDevInfoDao.delHostSubDevInfoByIdAndFamily( DeviceAddr, Uid,familyUid);
						hostDeviceStatusDao.delDeviceStatusByMacAddrAndFamily(DeviceAddr, Uid,familyUid);
						HostDevInfoDao deviceInfoDao=new HostDevInfoDao(context);
						deviceInfoDao.delHostDevInfoByMacAddrAndFamily(DeviceAddr, Uid,familyUid);
						MesgRecordDao recordDao=new MesgRecordDao(context);
						recordDao.delMesgRecordAndFamily(DeviceId, DeviceAddr, Uid, familyUid);
						Message message=new Message();
						message.what=7;
						handler.sendMessage(message);
					}else if (Status==0&&deleteDev==2){//寻找设备成功
						Message message=new Message();
						message.what=11;
						handler.sendMessage(message);
					}else if (Status!=0&&deleteDev==1) {
						MyDialog.dismiss(progDialog);
						deleteDev=0;
						handler.sendEmptyMessage(3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			} else {
				// A reply with no Status field is treated as a timeout.
				Message message=new Message();
				message.what=1;
				handler.sendMessage(message);
			}
			
			
		}else if (event==-1&&(type == 1 || type == 2 || type ==3 || deleteDev==1)) {
				Message message=new Message();
				message.what=1;
				handler.sendMessage(message);
				
			}
		
		
	}

	@Override
	public void devicePropertyGet(int event, String uid, JSONObject obj) {
		
	}

	/******************************************onAlarmUp*********************************************/

	@Override
	public void alarmUp(String uid, int event, String mac) {
		
	}

	/******************************************DPautoListener*********************************************/

	@Override
	public void onAutoDeviceProperty(String uid, JSONObject obj) {

		// Reports must belong to this master uid and carry at least one of J, I, N, R, M or W.
		if (obj!=null&&uid.equals(Uid)) {
			if (obj.has("J")||obj.has("I")||obj.has("N")||obj.has("R")||obj.has("M")||obj.has("W")) {
				try {
					// Only the first key present, in the order J, I, N, R, M, W, is checked
					// against DeviceAddr. For example, a report holding both J and W is matched on
					// J's "a" alone. An R-only report passes this check, but handler code 4 has no
					// R branch.
					if (obj.has("J")) {
						String dev_id=obj.getJSONObject("J").getString("a");
						if (!dev_id.equals(DeviceAddr)) {
							return;
						}
					}else if (obj.has("I")) {
						String dev_id=obj.getJSONObject("I").getString("a");
						if (!dev_id.equals(DeviceAddr)) {
							return;
						}
					}else if (obj.has("N")) {
						String dev_id=obj.getJSONObject("N").getString("a");
						if (!dev_id.equals(DeviceAddr)) {
							return;
						}
					}else if (obj.has("R")) {
						String dev_id=obj.getJSONObject("R").getString("a");
						if (!dev_id.equals(DeviceAddr)) {
							return;
						}
					}else if (obj.has("M")) {
						String dev_id=obj.getJSONObject("M").getString("a");
						if (!dev_id.equals(DeviceAddr)) {
							return;
						}
					}else if (obj.has("W")) {
						String dev_id=obj.getJSONObject("W").getString("a");
						if (!dev_id.equals(DeviceAddr)) {
							return;
						}
					}
				} catch (Exception e) {
					// An exception while reading "a" is only printed, and the report is still
					// forwarded.
					e.printStackTrace();
				}
				//成功上报数据
				Message message=new Message();
				// The whole report object goes to handler code 4, which applies each key it knows.
				message.what=4;
				message.obj=obj;
				handler.sendMessage(message);
			}
		}
	}
}
