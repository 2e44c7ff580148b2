package cc.miterio.bywl.owl.activity.camera;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.base.activity.ActivityAgent;
import cc.miterio.base.autolayout.AutoLayoutActivity;
import cc.miterio.base.event.EventHelper;
import cc.miterio.base.utils.AnimUtil;
import cc.miterio.base.utils.FileUtil;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.base.utils.Utils;
import cc.miterio.base.utils.tools.PreferenceUtils;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.cameraGateway.model.Scene;
import cc.miterio.bywioi.cameraGateway.model.SceneBind;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.database.DeviceDBManager;
import cc.miterio.bywl.owl.event.DeviceEvent;
import cc.miterio.bywl.owl.fragment.play.XmTimeLineFragment;
import cc.miterio.bywl.owl.utils.BYAVIOCTRLDEFs;
import cc.miterio.bywl.owl.utils.BitmapUtils;
import cc.miterio.bywl.owl.utils.DateUtils;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.bywl.owl.utils.FileUtils;
import cc.miterio.bywl.owl.utils.GesturePasswordUtils;
import cc.miterio.bywl.owl.utils.ScreenSwitchUtils;
import cc.miterio.bywl.owl.view.MyMonitor;
import cc.miterio.byzj.R;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTablesRead;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.xutils.common.util.LogUtil;

/**
 * 摄像机监控界面 旧摄像机回放
 */
@Deprecated
public class CameraMonitorActivity extends AutoLayoutActivity implements
		View.OnClickListener, View.OnTouchListener, CameraListener,
		DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener,
		MainFrameTablesRead.onMFrameTablesRead, ICmdListener.ServiceConnect {
	private Context mContext;
	private Camera camera;
	private MyMonitor monitor;
	private String deviceId;
	private byte[] playbackTimeBytes;
	private Bitmap snapShotBitmap;
	private int bitmapIndex;
	private Handler handler;
	private TextView onLineMode;
	private Device device;
	private ImageView recordIV;
	private ImageView voiceIV;
	private ImageView speakIV;
	private ProgressBar progressBar;
	private int selectChannel = 0;
	public static boolean exit = true;
	public static String currentUid = "";
	private ActivityAgent activityAgent;
	private DevicePropertyAction devicePropertyAction;
	private XmTimeLineFragment landTimeLineFragment;
	private XmTimeLineFragment portTimeLineFragment;
	private GesturePasswordUtils gesturePasswordUtils;
	private ScreenSwitchUtils instance;
	private boolean bitmapLocked;
	private SharedPreferences sharedPreferences;
	private HostSceneInfoDao hostSceneInfoDao;
	private String familyId;
	private RelativeLayout rlRefresh;
	private boolean upgradeComplete;
	private FrameLayout adView;
	private boolean isRunning;
	private boolean isPause;
	private boolean continueCount = true;
	private boolean noVoice = true;
	private String curtime;
	public XmTimeLineFragment.OnTimeSelectedListener onTimeSelectedListener;
	public boolean isDebug;

	/**
	 * 设置场景触发的设备
	 */
	private void updateCameraSceneBind(List<Scene> memberItems) {
		// This builds a SceneBind for each scene, pairing it with the host scene looked up by
		// gateway id and scene name. An empty list gives an empty result.
		ArrayList<SceneBind> deviceBinds = new ArrayList<>();
		for (int i = 0; i < memberItems.size(); i++) {
			SceneBind deviceBind = new SceneBind();
			Scene memberItem = memberItems.get(i);
			HostSceneInfo hostSceneInfo = hostSceneInfoDao.selHostSceneInfoFromSceneNo(memberItem.getGatewayId(), memberItem.getSceneName());
			deviceBind.scene = memberItem;
			deviceBind.hostSceneInfo = hostSceneInfo;
			deviceBinds.add(deviceBind);
		}
	}

	@Override
	public void onBackPressed() {
		try {
			// Back is ignored while speaking is active, and any exception is swallowed. In
			// landscape, back only returns to portrait. A running recording needs confirmation
			// before it is stopped and the screen closed.
			if (!speakIV.isSelected()) {
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					instance.resetLP();
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					if (recordIV.isSelected()) {
						DialogUtils
								.showConfirm(
										mContext,
										getString(R.string.str_are_you_sure_to_exit_while_now_is_recording),
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												stopRecording();
												// The outer super.onBackPressed is called directly,
												// because calling onBackPressed would run these
												// checks again.
												CameraMonitorActivity.super.onBackPressed();
											}
										});
					} else {
						super.onBackPressed();
						AnimUtil.slideInFromLeft(this);
					}

				}
			}
		} catch (Exception e) {

		}
	}

	public boolean isEnterFinish = false;

	private void quit() {
		ThreadUtils.execRunable(new Runnable() {
			@Override
			public void run() {
				if (device != null
						&& App.getInstance().getDevice(device.getUid()) != null
						&& camera != null && camera.isSessionConnected()) {
					// This keeps the frame callback from replacing snapShotBitmap while it is
					// being saved. It is cleared after saving, or when there is no bitmap.
					bitmapLocked = true;
					final Bitmap bitmap = snapShotBitmap;
					// Message 794 with the PlayRecord content is sent only while playback is
					// active (mMediaState 1) and a playback time is known. onPause sends the same
					// message.
					if (playbackTimeBytes != null && mMediaState == 1) {
						ThreadUtils.exec(new Runnable() {
							@Override
							public void run() {
								LogUtil.e("发送停止回放命令...");
								camera.sendIOCtrl(
										0,
										794,
										AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord
												.parseContent(selectChannel,
														1, 0, playbackTimeBytes));
							}
						});
					}
					if (selectChannel != 0) {
						ThreadUtils.exec(new Runnable() {
							@Override
							public void run() {
								LogUtil.e("jim:cameraStop:" + selectChannel);
								if (selectChannel != 0)
									camera.stop(selectChannel);
							}
						});
					}
					LogUtil.e("位图：" + bitmap);
					if (bitmap != null
							&& BitmapUtils.getByteArrayFromBitmap(bitmap) != null) {
						final String snapShopPath = cc.miterio.base.constant.Constant.CACHE_IMAGE_PATH
								+ device.getUid()
								+ DateUtils.getDateTime(new Date(),
										"_yyyy-MM-dd_HH:mm:ss") + ".png";
						FileUtil.createIfNotExists(snapShopPath);
						FileUtil.saveBitmap(bitmap, "", snapShopPath, 20);
						bitmapLocked = false;
						File file = new File(snapShopPath);
						LogUtil.e("位图：保存前大小" + file.length());
						// A saved file under 10 KB is not used as the device snapshot. exit is set
						// either way.
						if (file.exists() && file.length() >= 10 * 1024) {
							LogUtil.e("位图：保存" + file.length());
							device.setSnapShot(snapShopPath);
							try {
								App.getInstance()
										.getDevice(device.getUid())
										.setSnapShot(snapShopPath);
								DeviceDBManager.saveSnapshot(device,
										snapShopPath);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										DeviceEvent deviceEvent = new DeviceEvent(
												DeviceEvent.EventType.TYPE_REFRESH);
										deviceEvent
												.setDevice(App
														.getInstance()
														.getDevice(
																device.getUid()));
										EventHelper.post(deviceEvent);
										// 删除其他设备的截屏图片文件
										FileUtils
												.deleteFolderFile(
														cc.miterio.base.constant.Constant.CACHE_PATH,
														false,
														DeviceDBManager
																.findAllSnapshotPath());
									}
								});

								// The bitmap is recycled only after the file was written and the
								// database updated. A failure in that block skips recycling, but
								// exit is still set after the broadcast.
								if (snapShotBitmap != null
										&& !snapShotBitmap.isRecycled()) {
									snapShotBitmap.recycle();
									snapShotBitmap = null;
								}
								System.gc();
							} catch (Exception e) {
							}
							getApplicationContext()
									.sendBroadcast(
											new Intent(
													Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
													Uri.parse("file://"
															+ snapShopPath)));
							// Every path through quit() sets exit back to true. onDestroy clears
							// it before calling quit(), so it stays false until this background
							// task finishes.
							exit = true;
						} else {
							exit = true;
						}
					} else {
						bitmapLocked = false;
						exit = true;
					}
				} else {
					exit = true;
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (activityAgent != null) {
			activityAgent.onPause();
		}
		isPause = true;
		upgradeComplete = true;
		// When isEnterFinish is set, the stream, audio and playback are left running. Otherwise
		// message 22 is posted and speaking, listening and playback are stopped off the UI thread.
		if (!isEnterFinish) {
			handler.sendEmptyMessage(22);
			ThreadUtils.exec(new Runnable() {
				@Override
				public void run() {
					if (camera != null) {
						camera.stopSpeaking(selectChannel);
						camera.stopListening(selectChannel);
						LogUtil.e("stopShow......");
					}
				}
			});
			if (playbackTimeBytes != null && mMediaState == 1) {
				ThreadUtils.exec(new Runnable() {
					@Override
					public void run() {
						LogUtil.e("发送停止回放命令...");
						camera.sendIOCtrl(
								0,
								794,
								AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord
										.parseContent(selectChannel, 1, 0,
												playbackTimeBytes));
					}
				});
			}
			// An unselected voice icon means listening is on. The icon is switched to selected and
			// listening is stopped, so the activity resumes muted.
			if (!voiceIV.isSelected()) {
				voiceIV.setSelected(true);
				noVoice = true;
				ThreadUtils.exec(new Runnable() {
					@Override
					public void run() {
						camera.stopListening(selectChannel);
					}
				});
			}
		}
	}

	private void stopStream() {
		if (camera != null) {
			// Command 767 carries an empty payload on the selected channel. startStream sends 511
			// the same way. Both do nothing without a camera.
			camera.sendIOCtrl(selectChannel,
					767, new byte[0]);
		}
	}

	private void startStream() {
		if (camera != null) {
			camera.sendIOCtrl(selectChannel,
					511, new byte[0]);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activityAgent != null) {
			activityAgent.onDestroy();
		}
		if (handler != null) {
			// Pending message 20 is dropped before message 21 is posted.
			if (handler.hasMessages(20)) {
				handler.removeMessages(20);
			}
			handler.sendEmptyMessage(21);
		}

		exit = false;
		EventHelper.unregisterEvent(this);
		CmdListenerManage.getInstance().removeDpautoListener(this);
		CmdListenerManage.getInstance().removeServiceConnect(this);
		PromptPopUtil.getInstance().dismissPop();
		// With isEnterFinish set, camera listeners and the snapshot are left alone and exit is
		// only restored. The other branch expects camera to be non-null.
		if (isEnterFinish) {
			exit = true;
		} else {
			camera.SetCameraListener(null);
			currentUid = "";
			try {
				ThreadUtils.exec(new Runnable() {

					@Override
					public void run() {
						// Unregistering runs on a worker thread. The try block only covers
						// scheduling, not failures inside the task.
						camera.unregisterIOTCListener(registerIOTCListener);
					}
				});

			} catch (Exception e) {
			}
			// quit() reads camera and device on a background thread after the monitor is detached
			// below, so it must not depend on the monitor.
			quit();
			if (gesturePasswordUtils != null) {
				gesturePasswordUtils.onDestroy();
			}
			if (monitor != null) {
				monitor.deattachCamera();
			}
			isRunning = false;
			if (null != devicePropertyAction) {
				devicePropertyAction.mFinish();
			}
		}
	}

	IRegisterIOTCListener registerIOTCListener;

	private int mVideoWidth;
	private int mVideoHeight;
	private int mMediaState;
	private boolean isZeroF;
	String modeStr;

	public void receiveFrameData(Camera camera, int sessionChannel,
			final Bitmap bitmap, final long timeStamp) {
		// Frames are dropped while paused. The counter does not advance, so snapshot and UI
		// cadence resume where they left off.
		if (isPause) {
			return;
		}
		// This block runs only for the first frame of a session. The 1 second delayed message 110
		// is queued whether or not a stored time exists for this user and device.
		if (bitmapIndex == 0) {
			if ("zhijia".equals("zhijia")) {
				String stmp = sharedPreferences.getString(MicroSmartApplication
						.getInstance().getU_id() + "_" + deviceId, "");
				if (TextUtils.isEmpty(stmp)) {
					Message message = new Message();
					message.what = 110;
					handler.sendMessageDelayed(message, 1000);
				} else {
					DateUtil.timeStamp2Date(stmp,
							"yyyy-MM-dd HH:mm:ss");
					Message message = new Message();
					message.what = 110;
					handler.sendMessageDelayed(message, 1000);
				}
			}
			if (!DeviceTool.getIsAdmin(this, familyId)) {
				long lastQueryTime = PreferenceUtils.getInstance().getLong(
						mContext, "upgrade_time_" + deviceId, 0);

				// The upgrade request is sent at most once per 5 minutes per device (300000 ms
				// since the stored upgrade_time_ value). A missing value of 0 always passes.
				if (System.currentTimeMillis() - lastQueryTime > 5 * 60 * 1000) {
					ThreadUtils.exec(new Runnable() {
						@Override
						public void run() {
							/* 发送升级命令 */
							camera.sendIOCtrl(
									0,
									1548,
									BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeReq
											.parseConent(0));
						}
					});
				}
			}
		}
		try {
			bitmapIndex += 1;
			// Snapshot capture starts only after the first four frames, and then on every third
			// frame (6, 9, 12...). It stops once snapShotBitmap is set, or while quit() holds
			// bitmapLocked.
			if (bitmapIndex > 4 && snapShotBitmap == null && !bitmapLocked) {
				if (bitmapIndex % 3 != 0) {
					return;
				}
				if (snapShotBitmap != null && !snapShotBitmap.isRecycled()) {
					snapShotBitmap.recycle();
				}
				final String snapShopPath = cc.miterio.base.constant.Constant.CACHE_IMAGE_PATH
						+ device.getUid()
						+ DateUtils.getDateTime(new Date(), "yyyyMMddHHmmss")
						+ ".png";
				FileUtil.createIfNotExists(snapShopPath);

				// 1.使用当前画面作为该设备的截屏图片.
				camera.setSnapshot(MicroSmartApplication.getInstance(),
						sessionChannel, snapShopPath);
				camera.setSnapshotByCurrentBitmap(
						MicroSmartApplication.getInstance(), 0, snapShopPath);
				snapShotBitmap = BitmapUtils.loadBitmap(snapShopPath);
			}
			if (sessionChannel == selectChannel) {
				if (bitmap.getWidth() != mVideoWidth
						|| bitmap.getHeight() != mVideoHeight) {
					mVideoWidth = bitmap.getWidth();
					mVideoHeight = bitmap.getHeight();
					rescaleMonitor();
					LogUtil.e("重新设置大小：" + bitmap.getWidth() + "x"
							+ bitmap.getHeight());
				}
			}
		} catch (Exception e) {
		}
		// The UI is refreshed on the first frame and then on every fourth frame, so the resolution
		// label, status map and timeline are not updated on every decoded frame.
		if (bitmapIndex % 4 == 0 || bitmapIndex == 1) {
			runOnUiThread(new Runnable() {
				public void run() {
					try {
						if (progressBar != null
								&& progressBar.getVisibility() == View.VISIBLE) {
							progressBar.setVisibility(View.GONE);
						}
						if (rlRefresh != null
								&& rlRefresh.getVisibility() == View.VISIBLE) {
							rlRefresh.setVisibility(View.GONE);
						}
						DeviceStatusManage.getDeviceStatus().put(
								deviceId.toUpperCase(),
								5);
						if (adView != null) {
							// 取消广告界面
							adView.setVisibility(View.GONE);
							if (handler != null) {
								continueCount = false;// 停止广告界面延时退出
								handler.removeMessages(-1);
							}
						}
						onLineMode.setText(modeStr + " " + bitmap.getWidth()
								+ "x" + bitmap.getHeight());
						// This block runs only while isRunning is set and the device id starts
						// with 00F1, 00F2 or 00F3.
						if (!(!isRunning || !(deviceId.startsWith("00F1")
								|| deviceId.startsWith("00F2") || deviceId
								.startsWith("00F3")))) {
							Date currentDate;
							// A nonzero session channel is treated as playback and its timestamp
							// is converted to local time. Channel 0 uses the raw seconds value,
							// multiplied by 1000 for Date.
							if (sessionChannel != 0) {
								Date tempDate = Utils
										.convertToLocalTime(new Date(
												timeStamp * 1000L));
								curtime = DateUtils.getDateTime(tempDate,
										"yyyy.MM.dd HH:mm:ss");
								currentDate = tempDate;
							} else {
								curtime = DateUtils.getDateTime(new Date(
										timeStamp * 1000L),
										"yyyy.MM.dd HH:mm:ss");
								currentDate = new Date(timeStamp * 1000L);
							}
							byte[] bb = DateUtils.getTimeBytesN(currentDate);
							int hour = bb[5];
							int min = bb[6];
							int seconds = bb[7];
							isDebug = false;
							// This catches a date rollover. Any frame whose minute is 59 arms
							// isZeroF, and the next UI pass that sees exactly 00:00:00 reports the
							// time once to onTimeSelectedListener and disarms it. A midnight frame
							// that falls between UI passes is missed.
							if (hour == 0 && min == 0 && seconds == 0
									&& isZeroF) {
								if (onTimeSelectedListener != null) {
									SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
											"yyyy.MM.dd HH:mm:ss");
									String timeString = simpleDateFormat
											.format(currentDate);
									onTimeSelectedListener
											.onTimeSelected(timeString);
									isZeroF = false;
								}
							} else {
								if (min == 59) {
									isZeroF = true;
								}
							}
							// bitmapIndex wraps to 1 at 80. It is checked only on UI passes
							// (multiples of 4), so the timeline moves about once every 80 frames.
							// The reset also brings the snapshot check in the frame callback back
							// below its threshold of 4.
							if (bitmapIndex >= 80) {
								bitmapIndex = 1;
								if (sessionChannel != 0) {
									Date tempDate = Utils
											.convertToLocalTime(new Date(
													timeStamp * 1000L));
									landTimeLineFragment.setTimeTo(tempDate
											.getTime());
									portTimeLineFragment.setTimeTo(tempDate
											.getTime());
									landTimeLineFragment.clearTimelineTipstr();
									portTimeLineFragment.clearTimelineTipstr();
								} else {
									landTimeLineFragment
											.setTimeTo(timeStamp * 1000L);
									portTimeLineFragment
											.setTimeTo(timeStamp * 1000L);
									landTimeLineFragment
											.updateTimelineTipstr(getString(R.string.realTime));
									portTimeLineFragment
											.updateTimelineTipstr(getString(R.string.realTime));
								}
							}
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}

}
