package cc.miterio.bywl.owl.activity.camera;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cc.miterio.base.autolayout.AutoLayoutActivity;
import cc.miterio.base.utils.ToastUtil;
import cc.miterio.base.utils.Utils;
import cc.miterio.bywioi.cameraGateway.activity.CameraEditActivity;
import cc.miterio.bywioi.cameraGateway.activity.CameraGamewaySettingsActivity;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.model.DeviceTypeEntity;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywl.owl.activity.wioi.WioiAlbumActivity;
import cc.miterio.bywl.owl.activity.wioi.WioiCamMsgActivity;
import cc.miterio.bywl.owl.bean.CameraBindDevice;
import cc.miterio.bywl.owl.bean.CameraBindScene;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.bywl.owl.utils.DisplayUtil;
import cc.miterio.bywl.owl.utils.ScreenSwitchUtils;
import cc.miterio.bywl.owl.view.CameraLandView;
import cc.miterio.byzj.R;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTablesRead;
import cc.miterio.wioi.sdk.ProtocolUtil;
import cc.miterio.wioi.sdk.bo.BYData;
import com.tutk.IOTC.CameraListener;
import java.util.List;
import java.util.Map;

/**
 * Camera screen for a bound camera: live view with recording, snapshot, voice and quality
 * controls, plus shortcut buttons that drive lock, light and scene devices bound to the camera by
 * sequence number. Portrait buttons arrive through onClick and landscape buttons through
 * onLandClick, and both must reach the same handlers.
 */
public class CameraMonitorActivityEx extends AutoLayoutActivity implements	View.OnClickListener, View.OnTouchListener,
															CameraListener,
															DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener, MainFrameTablesRead.onMFrameTablesRead, ICmdListener.ServiceConnect, CameraLandView.OnCameraLandListener {
	private ImageView recordIV;
	private PopupWindow popupwindow;
	private ImageView pointer;
	private boolean recording;
	private ImageView speakIV;
	private DevicePropertyAction devicePropertyAction;
	private String Uid;
	private int Action;
	/** 进度框 */
	private Dialog progDialog;
	private CameraLandView mLandView;
	private int type;
	private String familyId;
	private String deviceId;
	private String groupId;
	private HostDeviceStatusDao hostDeviceStatusDao;
	private HostSubDevInfoDao hostSubDevInfoDao;
	private String gatewayId;
	private Context mContext;
	private Intent intent;
	private HostSceneInfoDao hostSceneInfoDao;
	/** 锁的id */
	private int lockDeviceNo;
	/** 锁的地址 */
	private String lockDeviceAddr;
	/** 是否开始计时了 */
	private boolean continueCount = true;

	private int selectChannel = 0;
	private boolean isCallBack;

	/** 延时数据 */
	private Map<String, Object> map;
	/** 是否是开锁还是添加用户 */
	private boolean isCurrentUser;
	/**
	 * 绑定设备集合
	 */
	private List<CameraBindDevice> bindDeviceList;
	/**
	 * 绑定情景集合
	 */
	private List<CameraBindScene> bindSceneList;
	/**
	 * 密码
	 */
	private String password;
	private TextView closeAd;
	private ScreenSwitchUtils instance;
	private LinearLayout llConnectAlert;
	private LinearLayout llGuide;
	private LinearLayout ll_time;
	private ProgressBar progressBar;
	private RelativeLayout rlRefresh;
	private Chronometer tv_timer;
	private Handler handler;
	private boolean isShowing;

	@Override
	public void onLandClick(View v) {
		switch (v.getId()) {
			case R.id.fl_lock:
				btnLockControl();
				break;
			case R.id.fl_pwd:
				btnPwdControl();

				break;
			case R.id.fl_safe:
				btnSetDef();
				break;
			case R.id.fl_leave:

				btnLeaveHome();
				break;
			case R.id.fl_meet:
				btnMeeting();
				break;

			case R.id.fl_light:

				btnLightControl(1);
				break;
			// Recording asks for storage permission with request code 1; the permission result
			// decides whether recording starts.
			case R.id.iv_btn_record:// 录像
				requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
				break;
			// In landscape a snapshot is taken directly, while the portrait button first asks for
			// storage permission with request code 3.
			case R.id.iv_btn_snapshot:
				shortCut();
				break;
			case R.id.iv_btn_voice:
				btnOpenVoice();
				break;
			case R.id.iv_btn_video_quality:
				btnVideoQuality();
				break;
			case R.id.head_left_text:
				onBackPressed();
				break;
			// There is no break here, so this case falls through into default; adding a case
			// between them would make light 2 also run that case.
			case R.id.fl_light2:
				btnLightControl(2);
			default:
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.img_top:
				btnPwdControl();
				break;
			case R.id.pointer:
				// Rotation is allowed only when there is no double tap, talk-back is off and the
				// screen is still portrait. resetLP runs before the orientation request so the
				// layout is restored before the rotation.
				if (!Utils.isFastDoubleClick() && !speakIV.isSelected() && !DisplayUtil.isOrientationLand(this)) {
					instance.resetLP();
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				break;
			case R.id.rl_refresh:// 刷新
				rlRefresh.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				// The channel is reset to 0 only once a camera callback has arrived; before that,
				// selectChannel keeps its current value for the reconnect.
				if (isCallBack) {
					selectChannel = 0;
				}
				initCamera();
				break;

			case R.id.ll_guide:
				llGuide.setVisibility(View.GONE);
				break;

			case R.id.closeAd:
				hintAdLayout(true);
				// continueCount is cleared before the pending countdown messages with what == -1
				// are removed, so any later code that checks the flag will not queue the countdown
				// again.
				if (handler != null) {
					continueCount = false;
					handler.removeMessages(-1);
				}
				break;
			case R.id.hint_cancel:
				llConnectAlert.setVisibility(View.GONE);
				break;
			case R.id.iv_btn_record:// 录像
				requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
				break;
			case R.id.iv_btn_snapshot:
				requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 3);

				break;
			case R.id.iv_btn_voice:
				btnOpenVoice();
				break;
			case R.id.iv_btn_video_quality:
				btnVideoQuality();
				break;



			case R.id.img_light1:

				btnLightControl(1);

				break;


			case R.id.img_light2:

				btnLightControl(2);

				break;
			case R.id.img_left:
				btnMeeting();


				break;
			case R.id.img_right:
				btnLeaveHome();

				break;

			case R.id.img_lock:
				btnLockControl();
				break;

			case R.id.img_bottom:
				btnSetDef();
				break;


			case R.id.img_edit:
				// When getIsAdmin returns true, the user gets the no-admin toast and the edit
				// screen is not opened.
				if (DeviceTool.getIsAdmin(this, familyId)) {
					ToastUtil.showToast(this, R.string.noAdmin);
					return;
				}
				if (isHasGroupJudge()) {
					// Opening the editor while recording would leave the recording running, so the
					// user must confirm first. The confirm path stops the recording, resets both
					// the portrait and landscape record buttons and the timer, and only then
					// starts the editor.
					if (recordIV.isSelected()) {
						DialogUtils.showConfirm(mContext, getString(R.string.str_are_you_sure_to_canle_while_now_is_recording), new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								recordIV.setSelected(false);
								mLandView.setRecordSelected(recordIV.isSelected());
								recording = false;
								stopRecording();
								tv_timer.stop();
								ll_time.setVisibility(View.GONE);
								Intent intent = new Intent(mContext, CameraEditActivity.class);
								intent.putExtra("groupId", groupId);
								intent.putExtra("deviceId", deviceId);
								intent.putExtra("familyId", familyId);
								startActivity(intent);
							}
						});
						return;
					}

					Intent intent = new Intent(this, CameraEditActivity.class);
					intent.putExtra("groupId", groupId);
					intent.putExtra("deviceId", deviceId);
					intent.putExtra("familyId", familyId);
					startActivity(intent);
				}
				break;

			case R.id.event_list_tv:
				skip(1);
				break;
			case R.id.local_image_video_tv:
				skip(2);
				break;
			case R.id.setting_tv:
				skip(3);
				break;
			default:
				break;
		}
	}

	/**
	 * Opens a page for this camera: 1 is the message list, 2 is the local album, 3 is the
	 * settings. Any other value only dismisses the popup. If a recording is running, the same rule
	 * applies as for editing: the recording must be stopped through the confirm dialog before
	 * navigating.
	 */
	private void skip(int type) {
		if (recordIV.isSelected()) {
			DialogUtils.showConfirm(mContext, getString(R.string.str_are_you_sure_to_canle_while_now_is_recording), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					recordIV.setSelected(false);
					mLandView.setRecordSelected(recordIV.isSelected());
					recording = false;
					stopRecording();
					tv_timer.stop();
					ll_time.setVisibility(View.GONE);
					if (type == 1) {
						intent = new Intent(mContext, WioiCamMsgActivity.class);
						intent.putExtra("intent_uid", deviceId);
						startActivity(intent);
					} else if (type == 2) {
						intent = new Intent(mContext, WioiAlbumActivity.class);
						intent.putExtra("intent_uid", deviceId);
						startActivity(intent);
					} else if (type == 3) {
						// Every device id prefix check here opens the same settings activity, so
						// the branches do not change where the user lands.
						if (deviceId.contains("00F2")) {
							intent = new Intent(mContext, CameraGamewaySettingsActivity.class);
						} else if (deviceId.contains("00F1")) {
							intent = new Intent(mContext, CameraGamewaySettingsActivity.class);
						} else if (deviceId.contains("00F3")) {
							intent = new Intent(mContext, CameraGamewaySettingsActivity.class);
						} else {
							intent = new Intent(mContext, CameraGamewaySettingsActivity.class);
						}
						intent.putExtra("intent_uid", deviceId);
						intent.putExtra("familyId", familyId);
						startActivity(intent);
					}
					if (popupwindow != null && popupwindow.isShowing()) {
						popupwindow.dismiss();
					}
				}
			});
			return;
		}
		if (type == 1) {
			intent = new Intent(mContext, WioiCamMsgActivity.class);
			intent.putExtra("intent_uid", deviceId);
			startActivity(intent);
		} else if (type == 2) {
			intent = new Intent(mContext, WioiAlbumActivity.class);
			intent.putExtra("intent_uid", deviceId);
			startActivity(intent);
		} else if (type == 3) {
			// All four branches start the same activity, so deviceId does not affect the target,
			// but it must not be null because contains is still called on it.
			if (deviceId.contains("00F2")) {
				intent = new Intent(mContext, CameraGamewaySettingsActivity.class);
			} else if (deviceId.contains("00F1")) {
				intent = new Intent(mContext, CameraGamewaySettingsActivity.class);
			} else if (deviceId.contains("00F3")) {
				intent = new Intent(mContext, CameraGamewaySettingsActivity.class);
			} else {
				intent = new Intent(mContext, CameraGamewaySettingsActivity.class);
			}
			intent.putExtra("intent_uid", deviceId);
			intent.putExtra("familyId", familyId);
			startActivity(intent);
		}
		if (popupwindow != null && popupwindow.isShowing()) {
			popupwindow.dismiss();
		}
	}

	/**
	 * 判断群组
	 */
	private Boolean isHasGroupJudge() {
		if (groupId != null && !"".equals(groupId)) {
			if (TextUtils.isEmpty(groupId.trim())) {
				cc.miterio.base.utils.ToastUtil.showToast(mContext, "操作超时");
				return false;
			}
		} else {
			cc.miterio.base.utils.ToastUtil.showToast(mContext, "操作超时");
			return false;
		}
		return true;
	}

	/**
	 * 判断家庭中是否有该类型的设备
	 */
	private Boolean isHasDevice(int type) {
		// Wraps a single type so the multi-type query can be reused; true when the family has at
		// least one device of that type.
		int[] deviceType = {type};
		List<DeviceTypeEntity> mDeviceType = hostSubDevInfoDao.selAllDevInfoAndIrDevice(deviceType, familyId);
		return mDeviceType.size() > 0;
	}

	/**
	 * 判断家庭中是否有这些类型的设备
	 */
	private Boolean isHasDevices(int[] type) {
		List<DeviceTypeEntity> mDeviceType = hostSubDevInfoDao.selAllDevInfoAndIrDevice(type, familyId);
		return mDeviceType.size() > 0;
	}

	/**
	 * Sends door action 23 to every bound entry whose sequence equals order. map is cleared first
	 * because it is a shared field that earlier commands may have filled. Message 212 is scheduled
	 * 8 s later as the response timeout, and message 211 reports a failure to build or send the
	 * command.
	 */
	private void untiLock(int order) {

		for (int i = 0; i < bindDeviceList.size(); i++) {
			CameraBindDevice memberItem = bindDeviceList.get(i);
			if (memberItem.getSequence() == order) {
				gatewayId = memberItem.getDeviceId();
				lockDeviceAddr = memberItem.getMacAddr();
				lockDeviceNo = memberItem.getDeviceNo();
				map.clear();
				Action = 23;

				try {
					MyDialog.show(this, progDialog);
					String timeStmap = DateUtil.getTimeStamp();
					String p4 = JsonTool.getP4Json(lockDeviceAddr, lockDeviceNo, 4, CmdManager.getDoorControl(Action, map), timeStmap, map);
					if (p4 != null) {
						String ss = CmdManager.deviceProperty("p4", p4);
						devicePropertyAction.deviceProperty(deviceId, "p4", timeStmap, ss);
					}
					handler.sendEmptyMessageDelayed(212, 8000);
				} catch (Exception e) {
					handler.sendEmptyMessage(211);
					e.printStackTrace();
				}

			}
		}

	}


	/**
	 * 验证用户
	 *
	 */
	private void userAuth(int order) {
		// When no password has been entered, nothing is sent and a prompt asks for input.
		if (password != null && !"".equals(password)) {
			for (int i = 0; i < bindDeviceList.size(); i++) {
				CameraBindDevice memberItem = bindDeviceList.get(i);
				if (memberItem.getSequence() == order) {
					gatewayId = memberItem.getDeviceId();
					lockDeviceAddr = memberItem.getMacAddr();
					lockDeviceNo = memberItem.getDeviceNo();

					map.clear();
					Action = 8;
					map.put("pwd", password);
					map.put("type", "0");
					try {
						MyDialog.show(this, progDialog);
						String timeStmap = DateUtil.getTimeStamp();
						String p4 = JsonTool.getP4Json(memberItem.getMacAddr(), memberItem.getDeviceNo(), 4, CmdManager.getDoorControl(Action, map), timeStmap, map);
						if (p4 != null) {
							String ss = CmdManager.deviceProperty("p4", p4);
							// isCurrentUser is set only after a command has been built, so the
							// reply handler can tell user verification apart from an unlock reply.
							// Action 8 carries the password with type "0".
							isCurrentUser = true;
							devicePropertyAction.deviceProperty(deviceId, "p4", timeStmap, ss);
						}
						handler.sendEmptyMessageDelayed(212, 8000);
					} catch (Exception e) {
						handler.sendEmptyMessage(211);
						e.printStackTrace();
					}
				}
			}
		} else {
			cc.miterio.bywioi.util.ToastUtil.showToast(mContext, R.string.lock_user_input_show);
		}

	}

	/**
	 * 开锁
	 *
	 */
	private void openLock(int order) {
		// Door action 22 unlocks with the entered password. It uses the same sequence match,
		// shared map and 8 s timeout as the other lock commands.
		if (password != null && !"".equals(password)) {

			for (int i = 0; i < bindDeviceList.size(); i++) {
				CameraBindDevice memberItem = bindDeviceList.get(i);
				if (memberItem.getSequence() == order) {
					gatewayId = memberItem.getDeviceId();
					lockDeviceAddr = memberItem.getMacAddr();
					lockDeviceNo = memberItem.getDeviceNo();
					map.clear();
					Action = 22;
					map.put("pwd", password);
					map.put("type", "0");

					try {
						MyDialog.show(this, progDialog);
						String timeStmap = DateUtil.getTimeStamp();
						String p4 = JsonTool.getP4Json(memberItem.getMacAddr(), memberItem.getDeviceNo(), 4, CmdManager.getDoorControl(Action, map), timeStmap, map);
						if (p4 != null) {
							String ss = CmdManager.deviceProperty("p4", p4);
							devicePropertyAction.deviceProperty(deviceId, "p4", timeStmap, ss);

						}
						handler.sendEmptyMessageDelayed(212, 8000);
					} catch (Exception e) {
						handler.sendEmptyMessage(211);
						e.printStackTrace();
					}
				}
			}
		} else {
			cc.miterio.bywioi.util.ToastUtil.showToast(mContext, R.string.lock_user_input_show);

		}
	}

	/**
	 * 显示灯
	 *
	 */
	private void showLight(int order) {

		for (int i = 0; i < bindDeviceList.size(); i++) {
			CameraBindDevice memberItem = bindDeviceList.get(i);
			if (memberItem.getSequence() == order) {
				gatewayId = memberItem.getDeviceId();

				// Uses the cached device status to choose the command. With no status row or an
				// empty payload, a toggle is sent. If the device is offline, a toast is shown and
				// nothing is sent. Otherwise key "0" of the payload is read as the on/off state
				// and the opposite command is sent.
				DeviceStatus deviceStatus = hostDeviceStatusDao.searchHostDeviceStatusByDevNo(memberItem.getDeviceNo(), gatewayId, memberItem.getMacAddr(), familyId);
				if (deviceStatus != null) {
					String statusPayLoad = deviceStatus.getStatusPayLoad();

					if (statusPayLoad == null || "".equals(statusPayLoad)) {
						flipLight(memberItem.getMacAddr(), Integer.valueOf(memberItem.getDeviceNo()), gatewayId);
					} else {
						Map<String, BYData> data = ProtocolUtil.resolveBYData(statusPayLoad);
						if (deviceStatus.getOnlineStatus() == 1) {
							if (data.containsKey("0")) {
								BYData baoj = data.get("0");
								try {
									// The cast fails if key "0" is not a Boolean; the exception is
									// caught, so no command is sent in that case.
									Boolean fff = (Boolean) baoj.getValue();
									if (fff) {
										Uid = gatewayId;
										offLight(memberItem.getMacAddr(), Integer.valueOf(memberItem.getDeviceNo()), gatewayId);
									} else {
										Uid = gatewayId;
										onLight(memberItem.getMacAddr(), Integer.valueOf(memberItem.getDeviceNo()), gatewayId);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						} else {
							ToastUtil.showToast(this, R.string.Device_offline);
						}
					}

				} else {
					flipLight(memberItem.getMacAddr(), Integer.valueOf(memberItem.getDeviceNo()), gatewayId);
				}
			}
		}

	}

	/**
	 * 关灯
	 */
	private void offLight(String DeviceAddr, int DeviceId, String Uid) {
		try {
			String timeStmap = DateUtil.getTimeStamp();
			String p4 = JsonTool.getP4Json(DeviceAddr, DeviceId,
					1, CmdManager
							.normalControl(0), timeStmap,
					map);
			if (p4 != null) {
				String ss = CmdManager.deviceProperty("p4", p4);
				devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss, "p3");
			}
			MyDialog.show(this, progDialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开灯
	 */
	private void onLight(String DeviceAddr, int DeviceId, String Uid) {
		try {
			String timeStmap = DateUtil.getTimeStamp();
			String p4 = JsonTool.getP4Json(DeviceAddr, DeviceId,
					1, CmdManager
							.normalControl(1), timeStmap,
					map);
			if (p4 != null) {
				String ss = CmdManager.deviceProperty("p4", p4);
				devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss, "p3");
			}
			MyDialog.show(this, progDialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 翻转控制
	 */
	private void flipLight(String DeviceAddr, int DeviceId, String Uid) {

		try {
			String timeStmap = DateUtil.getTimeStamp();
			String p4 = JsonTool.getP4Json(DeviceAddr, DeviceId,
					1, CmdManager
							.normalControl(2), timeStmap,
					map);
			if (p4 != null) {
				String ss = CmdManager.deviceProperty("p4", p4);
				devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss, "p3");
			}
			MyDialog.show(this, progDialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示情景
	 *
	 */
	private void showScene(int order) {
		for (int i = 0; i < bindSceneList.size(); i++) {
			CameraBindScene scene = bindSceneList.get(i);
			// Only entries that have a picture flag are handled. A scene whose status is 0 is
			// executed and any other status cancels it, so the button switches the scene state.
			if (scene.getSequence() == order && scene.getPicFlag() != null) {
				HostSceneInfo hostSceneInfo = hostSceneInfoDao.selHostSceneInfoFromSceneNo(scene.getDeviceId(), "" + scene.getSceneNo());
				if (hostSceneInfo != null) {
					int status = hostSceneInfo.getSceneStatus();
					if (status == 0) {
						send(Integer.valueOf(scene.getSceneNo()), true, scene.getDeviceId());
					} else {
						send(Integer.valueOf(scene.getSceneNo()), false, scene.getDeviceId());
					}
				}
			}

		}

	}

	/**
	 * 发送
	 *
	 * @param sceneNo 情景编号
	 * @param t       t true 执行情景 false 取消情景
	 */
	private void send(int sceneNo, boolean t, String masterUid) {
		try {
			String timeStmap = DateUtil.getTimeStamp();
			String p4 = JsonTool.getP4SceneJson(sceneNo, t, timeStmap);
			if (p4 != null) {
				String ss = CmdManager.deviceProperty("p4", p4);
				devicePropertyAction.deviceProperty(masterUid, "p4", timeStmap, ss);
			}
			MyDialog.show(this, progDialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断是否绑定了
	 */
	private Boolean isBindDevice(int order) {
		// True when any bound device has this sequence number; an empty list gives false.
		if (bindDeviceList.size() > 0) {
			for (int i = 0; i < bindDeviceList.size(); i++) {
				CameraBindDevice memberItem = bindDeviceList.get(i);
				if (memberItem.getSequence() == order) {
					return true;
				}
			}
		}
		return false;
	}
}
