package cc.miterio.bywl.owl.activity.camera;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cc.miterio.base.activity.ActivityAgent;
import cc.miterio.base.autolayout.AutoLayoutActivity;
import cc.miterio.base.utils.NetWorkUtils;
import cc.miterio.base.utils.ProgressUtils;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.base.utils.tools.PreferenceUtils;
import cc.miterio.base.widget.iosdialog.AlertDialog;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.cameraGateway.model.MemberItem;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.database.DeviceDBManager;
import cc.miterio.bywl.owl.utils.BYAVIOCTRLDEFs;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.bywl.owl.utils.GesturePasswordUtils;
import cc.miterio.bywl.owl.utils.ScreenSwitchUtils;
import cc.miterio.bywl.owl.view.CameraLandView;
import cc.miterio.bywl.owl.view.MyMonitor;
import cc.miterio.byzj.R;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTablesRead;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 摄像机监控页面
 */
public class CameraMonitorActivityEx extends AutoLayoutActivity implements View.OnClickListener, View.OnTouchListener, CameraListener, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener, MainFrameTablesRead.onMFrameTablesRead, ICmdListener.ServiceConnect,
        CameraLandView.OnCameraLandListener {
	private ImageView titleMore;
	private PopupWindow popupwindow; // 设置PopupWindow实例变量
	private View localView;
	protected View headView;
	private Context mContext;
	private ImageView img_dot;
	private MyMonitor monitor;
	private String Uid;
	private String deviceId;
	private String familyId;
	private ProgressUtils progressUtils;

	private Camera camera;

	private int selectChannel = 0;

	private String lockDeviceAddr;
	private boolean isCanUpadte;
	private HostSceneInfoDao hostSceneInfoDao;
	private DevicePropertyAction devicePropertyAction;
	private Device device;
	private boolean isSelectDate;
	private GesturePasswordUtils gesturePasswordUtils;//密碼鎖
	private ScreenSwitchUtils instance;
	private ActivityAgent activityAgent;
	private SharedPreferences sharedPreferences;
	private boolean isHasMovie;
	private boolean noVoice = true;
	private boolean mSoftCodeDefault;
	private boolean startShowSecondBool;
	private AlertDialog passwordDialog;

	private Handler handler;
	
	private Dialog progDialog;
	//设备型号
	private int type;
	private boolean isDialogShowing;
	private int style;
	protected void onStart() {
		super.onStart();
		if (gesturePasswordUtils != null) {
			gesturePasswordUtils.onStart();
		}
		if (activityAgent != null) {
			activityAgent.onStart();
		}
		instance.start(this);

	}

	protected void onStop() {
		super.onStop();
		if (gesturePasswordUtils != null) {
			gesturePasswordUtils.onStop();
		}
		if (activityAgent != null) {
			activityAgent.onStop();
		}
		instance.stop();
	}

	@Override
	public void devicePropertySet(int event, String deviceAddr, JSONObject jsonobj) {
		// deviceAddr must be non-null when jsonobj is non-null, or equals throws.
		if (jsonobj != null && deviceAddr.equals(Uid)) {
			try {
				int Status = jsonobj.getInt("Status");
				if (Status == 0) {
					Message msg = new Message();
					msg.what = 4;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 6;
					handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Message msg = new Message();
			msg.what = 8;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void devicePropertyP4(int event, String deviceAddr, JSONObject jsonobj) {
		// Event -1 means a timeout and is reported through message 212.
		if (event == -1) {// 超时就直接提示
			handler.sendEmptyMessage(212);
		}
	}

	@Override
	public void devicePropertyGet(int event, String deviceAddr, JSONObject jsonobj) {

	}

	@Override
	public void onAutoDeviceProperty(String deviceAddr, JSONObject jsonObj) {
		if (jsonObj != null) {
			if (jsonObj.has("I") || jsonObj.has("S")) {
				try {

					if (jsonObj.has("I")) {
						// An "I" push removes the pending P3 request before forwarding it as
						// message 9.
						devicePropertyAction.removeP3();
						JSONObject infoJsonObj1 = jsonObj.getJSONObject("I");
						String deviceAddr1 = infoJsonObj1.getString("a");
						String deviceId = infoJsonObj1.getString("b");
						MemberItem memberItem = new MemberItem();
						memberItem.setDeviceMac(deviceAddr1);
						memberItem.setDeviceId(deviceId);

						Message msg = new Message();
						msg.what = 9;
						msg.obj = jsonObj;
						handler.sendMessage(msg);
					} else if (jsonObj.has("S")) {
						MyDialog.dismiss(progDialog);
						try {
							JSONObject infoJsonObj = jsonObj.getJSONObject("S");
							int sceneNO = infoJsonObj.getInt("a");
							boolean b = infoJsonObj.getBoolean("b");
							int status = 0;
							if (b) {
								status = 1;
							}
							String familyUid = MicroSmartApplication.getInstance().getFamilyUid();
							// Marks the scene's status as 0 for the whole family first, then sets
							// this device's scene status from flag b (true becomes 1).
							hostSceneInfoDao.upSceneStatusByFamilyUid(familyUid, 0, sceneNO);
							hostSceneInfoDao.upDeviceSceneStatus(status, sceneNO, deviceId);
							Message msg = new Message();
							msg.what = 10;
							msg.obj = jsonObj;
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			else if (jsonObj.has("W")) {
				try {
					// Forwards "W" pushes only when field a matches lockDeviceAddr.
					if (jsonObj.getJSONObject("W").getString("a").equals(lockDeviceAddr)) {
						Message msg = new Message();
						msg.what = 213;
						msg.obj = jsonObj;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
				}

			}
		}
	}

	/**
	 * Toggles the settings popup. If it is showing, it is dismissed and dropped, so the next call
	 * rebuilds it and re-applies the type check. When reopened without a rebuild, only the update
	 * dot is refreshed.
	 */
	private void showPopUp() {

		if (popupwindow != null && popupwindow.isShowing()) {

			popupwindow.dismiss();
			popupwindow = null;
		} else {
			if (popupwindow == null) {
				localView = LayoutInflater.from(mContext).inflate(R.layout.pop_camera_set_dialog, null); // 设置顶部布局
				localView.findViewById(R.id.event_list_tv).setOnClickListener(this);
				localView.findViewById(R.id.local_image_video_tv).setOnClickListener(this);
				localView.findViewById(R.id.setting_tv).setOnClickListener(this);

				// Type 1 devices offer only the settings entry. The event-list and local-media
				// items and their dividers are hidden.
				if (type == 1) {
					localView.findViewById(R.id.event_list_tv).setVisibility(View.GONE);
					localView.findViewById(R.id.local_image_video_tv).setVisibility(View.GONE);
					localView.findViewById(R.id.view_top).setVisibility(View.GONE);
					localView.findViewById(R.id.view_bottom).setVisibility(View.GONE);
				} else {
					localView.findViewById(R.id.event_list_tv).setVisibility(View.VISIBLE);
					localView.findViewById(R.id.local_image_video_tv).setVisibility(View.VISIBLE);
					localView.findViewById(R.id.view_top).setVisibility(View.VISIBLE);
					localView.findViewById(R.id.view_bottom).setVisibility(View.VISIBLE);
				}
				img_dot = (ImageView) localView.findViewById(R.id.img_dot);
				if (isCanUpadte) {
					img_dot.setVisibility(View.VISIBLE);
				} else {
					img_dot.setVisibility(View.GONE);
				}
				popupwindow = new PopupWindow(localView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				popupwindow.setAnimationStyle(R.style.PopupWindowAnimation);
				popupwindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				popupwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				popupwindow.setFocusable(true);
				popupwindow.setOutsideTouchable(true);
				// A background drawable is set along with outside-touchable so that touches
				// outside dismiss the popup. The dismiss listener restores the dimmed window.
				popupwindow.setBackgroundDrawable(new BitmapDrawable());
				popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						backgroundAlpha(1f);
					}
				});
			} else {
				if (isCanUpadte) {
					img_dot.setVisibility(View.VISIBLE);
				} else {
					img_dot.setVisibility(View.GONE);
				}
			}
			ImageView my_right_set = (ImageView) headView.findViewById(R.id.title_more);
			popupwindow.showAsDropDown(my_right_set, 0, 0);
			backgroundAlpha(0.4f);

		}
	}

	/**
	 * bgAlpha runs from 0.0 to 1.0. The popup dims the window to 0.4 and restores it to 1 on
	 * dismiss.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	class CameraPagerAdapter extends PagerAdapter {
		/**
		 * Each entry is returned as its page's key object, so isViewFromObject compares by
		 * identity.
		 */
		List<View> viewList = new ArrayList<View>();// 有多少个界面就添加多少个

		public void addData(View... views) {
			for (View view : views) {
				viewList.add(view);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// 页面变动时调用
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

		// 初始化
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Removes the view before adding it, because a page view kept in viewList may still be
			// attached. Adding a view that already has a parent throws.
			container.removeView(viewList.get(position));
			container.addView(viewList.get(position));
			return viewList.get(position);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return super.onKeyDown(keyCode, event);
		} else {//其他按键执行的操作

			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void OnSnapshotComplete() {}

	public void rescaleMonitor() {}

	/**
	 * 读取网关回复回调接口
	 * 
	 */
	@Override
	public void readTables(int event, String deviceAddr) {
		System.out.println(event);
	}

	private boolean isRunning;
	private boolean isfirst;
	// 升级标记，标记升级是否完成
	private boolean upgradeComplete;
	private boolean isShowing;
	/**
	 * 升级进度查询线程
	 */
	class UpgradeProgressThread extends Thread {

		@Override
		public void run() {
			SystemClock.sleep(3000);
			// upgradeComplete is written on another thread and read here without synchronization,
			// so the loop may see the change late.
			while (!upgradeComplete) {
				ThreadUtils.exec(new Runnable() {

					@Override
					public void run() {
						LogUtil.e("发送查询...");
						camera.sendIOCtrl(0, 1548, BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeReq.parseConent(3));

					}
				});
				SystemClock.sleep(2000);
			}

		}
	}

	/**
	 * Called when the service connects. When the application's isConnect flag is set, or on 4G,
	 * the camera connection is delayed 800 ms through message 20. Otherwise any pending 20 is
	 * cancelled and message 21 is sent at once.
	 */
	@Override
	public void onServiceConnect() {
		isfirst = MicroSmartApplication.getInstance().isConnect;
		if (isfirst) {
			// Clears only the local copy. The application flag stays as it was.
			isfirst = false;
			if (handler != null) {
				handler.sendEmptyMessageDelayed(20, 800);
			}
		}
		// 如果当前网络为4G，那么延迟连接摄像机
		else if (NetWorkUtils.is4GAvailable(mContext)) {

			if (handler != null) {
				handler.sendEmptyMessageDelayed(20, 800);
			}
		} else {

			if (handler != null) {

				if (handler.hasMessages(20)) {
					handler.removeMessages(20);
				}

				handler.sendEmptyMessage(21);
			}

		}

	}

	private void toPlayBack() {
		// Stops audio and video on channel 0 and detaches the monitor before restarting on
		// selectChannel, so the old stream is not still bound to the view.
		camera.stopListening(0);
		CameraUtils.stopShow(camera, 0);
		monitor.deattachCamera();

		if (device != null) {
			// UIDs starting 00F1/00F2/00F3 log in with the UID as the account name. All others use
			// "admin".
			if (!device.getUid().startsWith("00F1") && !device.getUid().startsWith("00F2") && !device.getUid().startsWith("00F3"))
				camera.start(selectChannel, "admin", device.getPassword());
			else
				camera.start(selectChannel, device.getUid(), device.getPassword());
			camera.startShow(selectChannel, true, mSoftCodeDefault, startShowSecondBool);
			if (noVoice) {
				camera.stopListening(selectChannel);
			} else {
				// Reached only when noVoice is false, so this always passes true.
				camera.startListening(selectChannel, noVoice ? false : true);
			}
			monitor.mEnableDither = camera.mEnableDither;
			monitor.attachCamera(camera, selectChannel);
		} else {
			//切换到实时
			resumeToLive();
		}

	}
	
	public void showPasswordDialog() {
		// Built once and reused with show(). On confirm, the new password is stored in memory,
		// persisted to the database except for 00F2/00F3 IDs, and the camera is reconnected with
		// it.
		if (passwordDialog == null) {
			passwordDialog = DialogUtils.showInputDialog(mContext, getString(R.string.str_modify_password), getString(R.string.str_modify_password),
					new DialogUtils.OnInputCompleteListener() {

						@Override
						public void onClick(String msg) {
							device.setPassword(msg);
							App.getInstance().putDevice(device.getUid(), device);
							if (!deviceId.contains("00F2") && !deviceId.contains("00F3")) {
								DeviceDBManager.updateDevice(device);
							}

							LogUtil.e("Sam:CameraMonitorActivity");
							if (camera != null) {
								camera.disconnect();
							}
							CameraUtils.connect(device.getUid(), msg.toString(), null, null);
							CameraUtils.getVideoQuality(camera);
							passwordDialog.dismiss();
						}
					});
		} else {
			passwordDialog.show();
		}
	}
	
	/**
	 * Decodes an upgrade response. cmd 0 is the upgrade-available check and cmd 3 is the progress
	 * query sent by UpgradeProgressThread. Other cmd values are ignored.
	 */
	private void handleUpgradeResp(byte[] data) {
		BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeResp parseObj = new BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeResp(data);
		int result = parseObj.result;
		switch (parseObj.cmd) {
		case 0:
			// Only reacts while the page is running and no upgrade dialog has been raised yet.
			// isDialogShowing is set and never cleared here, so the prompt fires at most once per
			// activity instance.
			if (isRunning && !isDialogShowing) {
				long lastQuery3Time = PreferenceUtils.getInstance().getLong(mContext, "upgrade_time_" + deviceId, 0L);
				// Throttles the upgrade prompt per device. Nothing is shown again within 5 minutes
				// (300000 ms) of the last upgrade request saved by toUpgrade under "upgrade_time_"
				// + deviceId. A device with no saved time reads 0, so it always passes.
				if (System.currentTimeMillis() - lastQuery3Time >= (5 * 60 * 1000)) {
					if (result == 0) {
						//0：该设备顶部菜单栏无“固件升级”红点，无论是否有编辑权；若有编辑权，则唤醒弹框，提示管理员有固件可升级。
						isDialogShowing = true;
						if (!DeviceTool.getIsAdmin(this, familyId)) {
							DialogUtils.showMessage(mContext, getString(R.string.str_camera_firmware_upgrade), getString(R.string.str_your_camera_need_upgrade), getString(R.string.str_comfirm_upgrade), false, new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// 升级
									toUpgrade();
								}
							});
							titleMore.setImageResource(R.drawable.camera_update);
							isCanUpadte = true;
						}
					} else if (result == 1) {
						//1：该设备顶部菜单栏的“固件升级”处没有红点，并且没有弹框
						titleMore.setImageResource(R.drawable.camera_right_set);
						isCanUpadte = false;
					} else if (result == 2) {
						//2：A.有编辑权 管理员右上角“更多”处有红点，并且唤醒弹框（仅限当日该设备第一次直接进入摄像机监控页面）
						//B.没有编辑权 该设备顶部菜单栏有“固件升级”红点，无弹框，否则无红点
						isDialogShowing = true;
						// This application-wide flag is cleared after the confirm dialog is first
						// shown. Later entries to any camera page in the same process skip the
						// dialog but still get the red-dot icon.
						boolean isManagerFirstGointoCamera = MicroSmartApplication.getInstance().isManagerFirstGointoCamera;
						if (!DeviceTool.getIsAdmin(this, familyId)) {
							if (isManagerFirstGointoCamera) {
								sharedPreferences.edit();
								MicroSmartApplication.getInstance().isManagerFirstGointoCamera = false;
								DialogUtils.showConfirm(mContext, getString(R.string.str_camera_firmware_upgrade), getString(R.string.str_new_firmware_whether_upgrade), getString(R.string.str_no_upgrade_now), getString(R.string.str_comfirm_upgrade), new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// 升级
										toUpgrade();
									}
								});
							}
							titleMore.setImageResource(R.drawable.camera_update);
							isCanUpadte = true;
						}
						
					}
				}
			}
			
			
			break;
		// 升级成功执行
		case 3:
			LogUtil.e("升级查询结果：" + result);
			// Result 1 on query 3 ends the polling loop through upgradeComplete. The page then
			// closes 1300 ms after the success toast.
			if (result == 1) {
				upgradeComplete = true;
				if (progressUtils == null) {
					progressUtils = ProgressUtils.getInstance(mContext);
				}
				progressUtils.showSuccess(getString(R.string.str_upgrade_successfully));
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						CameraMonitorActivityEx.this.finish();
					}
				}, 1300);
			}
			break;
		}
	}
	
	// 点击了升级菜单之后
	private void toUpgrade() {
		ThreadUtils.exec(new Runnable() {

			@Override
			public void run() {
				camera.sendIOCtrl(0, 1548, BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeReq.parseConent(1));
				PreferenceUtils.getInstance().save(mContext, "upgrade_time_" + deviceId, System.currentTimeMillis());
			}
		});
		if (progressUtils == null) {
			progressUtils = ProgressUtils.getInstance(mContext);
		} 
		progressUtils.showLoading(R.string.str_upgrading);
		// Must be reset before the thread starts, or a completed earlier upgrade would make the
		// new poller exit immediately.
		this.upgradeComplete = false;
		upgradeProgressThread = new UpgradeProgressThread();
		upgradeProgressThread.start();
	}

	UpgradeProgressThread upgradeProgressThread;

	/**
	 * 查询事件列表
	 * 
	 * @param begin
	 * @param end
	 */
	public void searchEventList(final Date begin, final Date end) {
		if (isRunning && camera != null) {
			MyDialog.show(mContext, progDialog);
			isSelectDate = true;
			ThreadUtils.exec(new Runnable() {

				@Override
				public void run() {
					AVIOCTRLDEFs.STimeDay stStartTime = new AVIOCTRLDEFs.STimeDay(getTimeBytes(begin));
					AVIOCTRLDEFs.STimeDay stEndTime = new AVIOCTRLDEFs.STimeDay(getTimeBytes(end));
					byte event = 0;
					byte status = 0;
					isHasMovie = false;
					camera.sendIOCtrl(0, 1536, BYAVIOCTRLDEFs.SMsgAVIoctrlListEventEXReq.parseConent(0, stStartTime, stEndTime, event, status));

				}
			});

		}
	}

	/**
	 * 查询事件列表
	 * 
	 * @param begin
	 * @param end
	 */
	public void searchEventList(final long begin, final long end) {
		if (isRunning && camera != null) {

			isSelectDate = false;
			ThreadUtils.exec(new Runnable() {

				@Override
				public void run() {
					AVIOCTRLDEFs.STimeDay stStartTime = new AVIOCTRLDEFs.STimeDay(getTimeBytes(new Date(begin)));
					AVIOCTRLDEFs.STimeDay stEndTime = new AVIOCTRLDEFs.STimeDay(getTimeBytes(new Date(end)));
					byte event = 0;
					byte status = 0;
					camera.sendIOCtrl(0, 1536, BYAVIOCTRLDEFs.SMsgAVIoctrlListEventEXReq.parseConent(0, stStartTime, stEndTime, event, status));
				}
			});

		}
	}

}
