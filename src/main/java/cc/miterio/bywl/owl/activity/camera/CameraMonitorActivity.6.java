package cc.miterio.bywl.owl.activity.camera;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import cc.miterio.base.autolayout.AutoLayoutActivity;
import cc.miterio.base.utils.ToastUtil;
import cc.miterio.bywioi.cameraGateway.activity.CameraGamewaySettingsActivity;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.model.DeviceTypeEntity;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywl.owl.activity.wioi.WioiAlbumActivity;
import cc.miterio.bywl.owl.activity.wioi.WioiCamMsgActivity;
import cc.miterio.bywl.owl.bean.CameraBindDevice;
import cc.miterio.bywl.owl.bean.CameraBindScene;
import cc.miterio.bywl.owl.fragment.play.XmTimeLineFragment;
import cc.miterio.bywl.owl.utils.DateUtils;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.bywl.owl.utils.DisplayUtil;
import cc.miterio.byzj.R;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTablesRead;
import cc.miterio.wioi.sdk.ProtocolUtil;
import cc.miterio.wioi.sdk.bo.BYData;
import com.tutk.IOTC.CameraListener;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Wioi云多功能猫眼监视界面
 * 
 */
@Deprecated
public class CameraMonitorActivity extends AutoLayoutActivity implements View.OnClickListener, View.OnTouchListener, CameraListener, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener, MainFrameTablesRead.onMFrameTablesRead, ICmdListener.ServiceConnect {
	private static final int handle_commondFalt = 211;	//指令发送失败
	private static final int handle_paamTO = 212 ; //应答超时
	/** 当前视频源设备ID **/
	private String Uid;
	/**网关**/
	private String gatewayId; 
	/** 当前视频源设备密码 **/
	private String password;
	protected View headView;
	private View timeLine;
	private LinearLayout llLandLeft;
	private View controlPanel;
	private Chronometer tv_timer;
	private LinearLayout ll_time;
	private ImageView recordIV;
	private boolean isShowing = false;
	private TextView onLineMode;
	private XmTimeLineFragment landTimeLineFragment;
	private int type = 0;
	private String curtime;
	/**你是否正在录制 录制为true**/
	private boolean recording;
	private boolean playingBack;
	private Context mContext;
	private Handler handler;
	private Dialog progDialog;
	/**存放条件的判断**/
	private  List<CameraBindDevice> bindDeviceList;
	private  List<CameraBindScene> bindSceneList;
	private String deviceId;
	/**锁的设备地址**//**锁的设备编号**/
	private String lockDeviceAddr;
    private  int lockDeviceNo;
    
	private PopupWindow popupwindow;
	private String familyId;
	private String groupId;
	
	private Intent intent;
	private HostDeviceStatusDao hostDeviceStatusDao;
	private HostSceneInfoDao hostSceneInfoDao;
	/**存放仅仅是为了判断*/
	private HostSubDevInfoDao hostSubDevInfoDao;
	private DevicePropertyAction devicePropertyAction;
	
	private Map<String, Object> map;
	private int Action;

	private boolean isCurrentUser;
	
	/**
	 * Opens the message, album or settings screen for the camera. 1 = messages, 2 = album, 3 =
	 * settings; any other value opens nothing. While a recording is running, the user must confirm
	 * first, and the recording is stopped before leaving.
	 */
	private void skip(int type) {
		if (recordIV.isSelected()){
			DialogUtils.showConfirm(mContext, getString(R.string.str_are_you_sure_to_canle_while_now_is_recording), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The recording state is cleared on the icon, the flag, the recorder and the
					// timer together, so that no part of it is left showing a recording.
					recordIV.setSelected(false);
					recording = false;
					stopRecording();
					tv_timer.stop();
					ll_time.setVisibility(View.GONE);
					if (type == 1) {
						intent = new Intent(mContext,WioiCamMsgActivity.class);
						intent.putExtra("intent_uid", deviceId);
						startActivity(intent);
					} else if (type == 2) {
						intent = new Intent(mContext,WioiAlbumActivity.class);
						intent.putExtra("intent_uid", deviceId);
						startActivity(intent);
					} else if (type == 3) {
						if(deviceId.contains("00F2")||deviceId.contains("00F1") || deviceId.contains("00F3")){
							intent = new Intent(mContext,CameraGamewaySettingsActivity.class);
						}else{
							intent = new Intent(mContext,CameraGamewaySettingsActivity.class);
						}
						intent.putExtra("intent_uid", deviceId);
						intent.putExtra("familyId", familyId);
						startActivity(intent);
					}
					// The popup is dismissed after the next screen starts, whatever the type, so
					// it is not left over this screen on return.
					if (popupwindow != null && popupwindow.isShowing()) {
						popupwindow.dismiss();
					}
				}
			});
		} else {
			if (type == 1) {
				intent = new Intent(mContext,WioiCamMsgActivity.class);
				intent.putExtra("intent_uid", deviceId);
				startActivity(intent);
			} else if (type == 2) {
				intent = new Intent(mContext,WioiAlbumActivity.class);
				intent.putExtra("intent_uid", deviceId);
				startActivity(intent);
			} else if (type == 3) {
				if(deviceId.contains("00F2")||deviceId.contains("00F1") || deviceId.contains("00F3")){
					intent = new Intent(mContext,CameraGamewaySettingsActivity.class);
				}else{
					intent = new Intent(mContext,CameraGamewaySettingsActivity.class);
				}
				intent.putExtra("intent_uid", deviceId);
				intent.putExtra("familyId", familyId);
				startActivity(intent);
			}
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			}
		}
	}
	
	/**
	 * Returns false and shows a toast when groupId is null, empty or only whitespace. Callers must
	 * check the result before sending a group command.
	 */
	private Boolean isHasGroupJudge() {
		if(this.groupId==null || "".equals(this.groupId)){
			ToastUtil.showToast(mContext, "操作超时");
			return false;
		}else{
			if (TextUtils.isEmpty(this.groupId.trim())) {
				ToastUtil.showToast(mContext, "操作超时");
				return false;
			}
		}
		return true;
	}

	/**
	 * True when the family has at least one sub-device of the given type. An empty result from the
	 * dao gives false.
	 */
	private Boolean isHasDevice(int type){
		int[] deviceType = {type};
		List<DeviceTypeEntity> mDeviceType = hostSubDevInfoDao.selAllDevInfoAndIrDevice(deviceType, familyId);
		if(mDeviceType.size()>0){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Same as isHasDevice, but true if any of the given types has a device.
	 */
	private Boolean isHasDevices(int[] type){
		List<DeviceTypeEntity> mDeviceType = hostSubDevInfoDao.selAllDevInfoAndIrDevice(type, familyId);
		if(mDeviceType.size()>0){
			return true;
		}else{
			return false;
		}
	}
	

	/**
	 * Sends door action 23 to every bound device whose sequence equals order. No password is
	 * needed. If no item matches, nothing is sent and no dialog is shown.
	 */
	private void untiLock(int order){
		 for(int i= 0 ;i<bindDeviceList.size(); i++){
		     CameraBindDevice memberItem = bindDeviceList.get(i);
			 if(memberItem.getSequence() == order){
				 gatewayId = memberItem.getDeviceId();//关联的网关
				 lockDeviceAddr = memberItem.getMacAddr();
			     lockDeviceNo =  memberItem.getDeviceNo();
			     // The shared map is cleared first because the other door commands leave their
			     // keys in it.
			     map.clear();
			     Action = 23;
			     try {
						MyDialog.show(this, progDialog);
						String timeStmap = DateUtil.getTimeStamp();
						// The timestamp is both embedded in the payload and passed with the
						// request, so both must come from the same call.
						String p4 = JsonTool.getP4Json(lockDeviceAddr,lockDeviceNo,4,CmdManager.getDoorControl(Action, map),timeStmap,map);
						if(p4!=null){
							String ss=CmdManager.deviceProperty("p4", p4);
							devicePropertyAction.deviceProperty(deviceId, "p4", timeStmap,ss);
						}
						// An 8-second timeout is posted after each send. If p4 is null nothing
						// goes out, but the dialog and the timeout still run.
						handler.sendEmptyMessageDelayed(handle_paamTO, 8 * 1000);
					} catch (Exception e) {
						// Any exception while building or sending is turned into a command-failure
						// message on the handler.
						handler.sendEmptyMessage(handle_commondFalt);
						e.printStackTrace();
					}
			 }
		 }
	}
	
	/**
	 * Sends door action 8 with the stored password and type "0". An empty or null password stops
	 * here with a prompt.
	 */
	private void userAuth(int order) {
		if(password==null || "".equals(password)){
			cc.miterio.bywioi.util.ToastUtil.showToast(mContext,R.string.lock_user_input_show);
		}else{
			 for(int i= 0 ;i<bindDeviceList.size(); i++){
			     CameraBindDevice memberItem = bindDeviceList.get(i);
				 if(memberItem.getSequence() == order){
					 gatewayId = memberItem.getDeviceId();//关联的网关
					 lockDeviceAddr = memberItem.getMacAddr();
				     lockDeviceNo =  memberItem.getDeviceNo();
				    
				     map.clear();
				     Action = 8;
				     map.put("pwd", password);
				     map.put("type", "0");
					  try {
							MyDialog.show(this, progDialog);
							String timeStmap = DateUtil.getTimeStamp();
							String p4 = JsonTool.getP4Json(memberItem.getMacAddr(),memberItem.getDeviceNo(),4,CmdManager.getDoorControl(Action, map),timeStmap,map);
							if(p4!=null){
								String ss=CmdManager.deviceProperty("p4", p4);
								// Set only when a request is really sent, so later replies can be
								// told apart as belonging to this user check.
								isCurrentUser=true;
								devicePropertyAction.deviceProperty(deviceId, "p4", timeStmap,ss);
							}
							handler.sendEmptyMessageDelayed(handle_paamTO, 8 * 1000);
						} catch (Exception e) {
							handler.sendEmptyMessage(handle_commondFalt);
							e.printStackTrace();
						}
				 }
			 }
		}
	}
	/**
	 * Sends door action 22 with the password and type "0" to the matching bound lock. The
	 * empty-password rule is the same as in userAuth.
	 */
	private void openLock(int order) {
		if(password==null || "".equals(password)){
			cc.miterio.bywioi.util.ToastUtil.showToast(mContext,R.string.lock_user_input_show);
		}else{
			 for(int i= 0 ;i<bindDeviceList.size(); i++){
			     CameraBindDevice memberItem = bindDeviceList.get(i);
				 if(memberItem.getSequence() == order){
					 gatewayId = memberItem.getDeviceId();//关联的网关
					 lockDeviceAddr = memberItem.getMacAddr();
				     lockDeviceNo =  memberItem.getDeviceNo();
				    
				     map.clear();
				     Action = 22;
				     map.put("pwd", password);
				     map.put("type", "0");
				     try {
							MyDialog.show(this, progDialog);
							String timeStmap = DateUtil.getTimeStamp();
							String p4 = JsonTool.getP4Json(memberItem.getMacAddr(),memberItem.getDeviceNo(),4,CmdManager.getDoorControl(Action, map),timeStmap,map);
							if(p4!=null){
								String ss=CmdManager.deviceProperty("p4", p4);
								devicePropertyAction.deviceProperty(deviceId, "p4", timeStmap,ss);
							}
							handler.sendEmptyMessageDelayed(handle_paamTO, 8 * 1000);
						} catch (Exception e) {
							handler.sendEmptyMessage(handle_commondFalt);
							e.printStackTrace();
						}
				 }
			 }
		}
	}

	/**
	 * Toggles the light bound at this sequence. With a known status of true the light is turned
	 * off, with false it is turned on. With no stored status, or an empty payload, the flip
	 * command is sent instead.
	 */
	private void showLight(int order) {
		 for(int i= 0 ;i<bindDeviceList.size(); i++){
		     CameraBindDevice memberItem = bindDeviceList.get(i);
		     
			 if(memberItem.getSequence() == order){
				 gatewayId = memberItem.getDeviceId();//关联的网关
				 DeviceStatus deviceStatus = hostDeviceStatusDao.searchHostDeviceStatusByDevNo(memberItem.getDeviceNo(), gatewayId, memberItem.getMacAddr(), familyId);
				 if(deviceStatus!=null){
						String statusPayLoad = deviceStatus.getStatusPayLoad();
						if(statusPayLoad==null || "".equals(statusPayLoad)){
							flipLight(memberItem.getMacAddr(),memberItem.getDeviceNo(),gatewayId);
						}else{
							Map<String, BYData> data=ProtocolUtil.resolveBYData(statusPayLoad);
							// Only an online device (status 1) is switched; otherwise a
							// device-offline toast is shown. A payload without key "0" does
							// nothing.
							if(deviceStatus.getOnlineStatus()==1){
								if(data.containsKey("0")){
									BYData baoj =data.get("0");
									try {
										// The cast fails if key "0" is not a Boolean; the catch
										// then drops the command silently.
										Boolean fff=(Boolean) baoj.getValue();
										if(fff){
											Uid = gatewayId;//关联的网关
											offLight(memberItem.getMacAddr(),memberItem.getDeviceNo(),gatewayId);
										}else{
											Uid = gatewayId;//关联的网关
											onLight(memberItem.getMacAddr(),memberItem.getDeviceNo(),gatewayId);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}else{
								ToastUtil.showToast(this, R.string.Device_offline);
							}
						}
				 }else{
					 flipLight(memberItem.getMacAddr(),memberItem.getDeviceNo(),gatewayId);
				 }
			 }
		 }
	}
	
	/**
	 * normalControl(0) is off, (1) on and (2) flip; all three go to the gateway id with the extra
	 * "p3" argument.
	 */
	private void offLight( String DeviceAddr,int DeviceId,String Uid){
		try {
			String timeStmap = DateUtil.getTimeStamp();
			String p4 = JsonTool.getP4Json(DeviceAddr,DeviceId,1,CmdManager.normalControl(0),timeStmap,map);
			if(p4!=null){
				String ss=CmdManager.deviceProperty("p4", p4);
				devicePropertyAction.deviceProperty(Uid, "p4", timeStmap,ss,"p3");
			}
			// The progress dialog is shown after the send, and is skipped if building the payload
			// throws.
			MyDialog.show(this, progDialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void onLight( String DeviceAddr,int DeviceId,String Uid){
		try {
			String timeStmap = DateUtil.getTimeStamp();
			String p4 = JsonTool.getP4Json(DeviceAddr,DeviceId,1,CmdManager.normalControl(1),timeStmap,map);
			if(p4!=null){
				String ss=CmdManager.deviceProperty("p4", p4);
				devicePropertyAction.deviceProperty(Uid, "p4", timeStmap,ss,"p3");
			}
			MyDialog.show(this, progDialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void flipLight( String DeviceAddr,int DeviceId,String Uid){
		try {
			String timeStmap = DateUtil.getTimeStamp();
			String p4 = JsonTool.getP4Json(DeviceAddr,DeviceId,1,CmdManager.normalControl(2),timeStmap,map);
			if(p4!=null){
				String ss=CmdManager.deviceProperty("p4", p4);
				devicePropertyAction.deviceProperty(Uid, "p4", timeStmap,ss,"p3");
			}
			MyDialog.show(this, progDialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Toggles the bound scene whose picFlag is not null. A stored status of 0 sends true, any
	 * other status sends false. An unknown scene sends nothing.
	 */
	private void showScene(int order) {
		for(int i= 0 ;i<bindSceneList.size(); i++){
			CameraBindScene scene = bindSceneList.get(i);
			if(scene.getSequence() == order){
				 if(scene.getPicFlag()!=null){
					HostSceneInfo hostSceneInfo = hostSceneInfoDao.selHostSceneInfoFromSceneNo(scene.getDeviceId(), scene.getSceneNo() + "");
					if(hostSceneInfo != null){
						int status = hostSceneInfo.getSceneStatus();
						if(status == 0){
							send(scene.getSceneNo(),true,scene.getDeviceId());
						}else{
							send(scene.getSceneNo(),false,scene.getDeviceId());
						}
					}
				 }
			}
		}
	}

	private void send(int sceneNo,boolean t,String masterUid){
		try {
			String timeStmap = DateUtil.getTimeStamp();
			String p4 = JsonTool.getP4SceneJson(sceneNo,t,timeStmap);
			if(p4!=null){
				String ss=CmdManager.deviceProperty("p4", p4);
				devicePropertyAction.deviceProperty(masterUid, "p4", timeStmap,ss);
			}
			MyDialog.show(this, progDialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True if any bound device has this sequence.
	 */
	private Boolean isBindDevice(int order){
		 if(bindDeviceList.size()>0){
			 for(int i= 0 ;i<bindDeviceList.size(); i++){
				 CameraBindDevice memberItem = bindDeviceList.get(i);
				 if(memberItem.getSequence() == order){
					 return true;
				 }
			 }
		 }
		 return false;
	}
	/**
	 * Unlike isBindDevice, a bound scene counts only when its picFlag is non-null and non-empty.
	 */
	private Boolean isBindScene(int order){
		 if(bindSceneList.size()>0){
			for(int i= 0 ;i<bindSceneList.size(); i++){
				CameraBindScene scene = bindSceneList.get(i);
				if(scene.getSequence() == order){
					if(scene.getPicFlag()!=null && !"".equalsIgnoreCase(scene.getPicFlag())){
						return true;
					}
				}
			}
		}
		return false;
	}
	/**
	* 设置添加屏幕的背景透明度
	* @param bgAlpha
	*/
	public void setPopupBackgroundAlpha(float bgAlpha)
	{
		  // lp.alpha takes values from 0.0 (transparent) to 1.0 (opaque) for the whole window.
		  WindowManager.LayoutParams lp = getWindow().getAttributes();
		  lp.alpha = bgAlpha; //0.0-1.0
		  getWindow().setAttributes(lp);
	}
	/**
	 * Only acts in landscape. Each call flips isShowing between full-screen video and showing the
	 * controls.
	 */
	private void toggleShowOtherViews() {
		if (DisplayUtil.isOrientationLand(this)) {
			if (isShowing) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
				headView.setVisibility(View.GONE);
				controlPanel.setVisibility(View.GONE);
				llLandLeft.setVisibility(View.GONE);
				onLineMode.setVisibility(View.GONE);
				timeLine.setVisibility(View.GONE);
				isShowing = false;
			} else {
				headView.setVisibility(View.VISIBLE);
				controlPanel.setVisibility(View.VISIBLE);
				// Device ids containing 00F2 or 00F3 show the left panel, the timeline and the
				// online mode. 00F1 shows only the timeline. Others show neither.
				if(deviceId.contains("00F2")|| deviceId.contains("00F3")){
					llLandLeft.setVisibility(View.VISIBLE);
					timeLine.setVisibility(View.VISIBLE);
					onLineMode.setVisibility(View.VISIBLE);
					if (landTimeLineFragment != null) {
						// The 400 ms delay lets the timeline become visible before it is moved to
						// curtime. curtime must match "yyyy.MM.dd HH:mm:ss", for example
						// "2020.01.02 03:04:05".
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Calendar calendar = Calendar.getInstance();
								calendar.setTime(DateUtils.parseDate("yyyy.MM.dd HH:mm:ss", curtime));
								landTimeLineFragment.setTimeTo(calendar.getTimeInMillis());
								// During playback the timeline tip text is cleared after the move.
								if (playingBack) {
									landTimeLineFragment.clearTimelineTipstr();
								}
							}
						}, 400);
					}
				}else if(deviceId.contains("00F1")){
					llLandLeft.setVisibility(View.GONE);
					timeLine.setVisibility(View.VISIBLE);
					if (landTimeLineFragment != null) {
						handler.postDelayed(new Runnable() {
							public void run() {
								Calendar calendar = Calendar.getInstance();
								calendar.setTime(DateUtils.parseDate("yyyy.MM.dd HH:mm:ss", curtime));
								landTimeLineFragment.setTimeTo(calendar.getTimeInMillis());
								if (playingBack) {
									landTimeLineFragment.clearTimelineTipstr();
								}
							}
						}, 400);
					}
				}
				else {
					llLandLeft.setVisibility(View.GONE);
					timeLine.setVisibility(View.GONE);
				}
				isShowing = true;
			}
		}
	}
}
