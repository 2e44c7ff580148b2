package cc.miterio.bywl.owl.activity.camera;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import cc.miterio.base.autolayout.AutoLayoutActivity;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.base.utils.Utils;
import cc.miterio.base.widget.iosdialog.AlertDialog;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.fragment.play.OnTimelineCtrlListener;
import cc.miterio.bywl.owl.fragment.play.XmTimeLineFragment;
import cc.miterio.bywl.owl.utils.BYAVIOCTRLDEFs;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.bywl.owl.utils.DateUtils;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.bywl.owl.utils.DisplayUtil;
import cc.miterio.bywl.owl.view.MyMonitor;
import cc.miterio.byzj.R;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTablesRead;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.Packet;
import com.nordaren.core.model.XmRemoteFile;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import org.xutils.common.util.LogUtil;

@Deprecated
public class CameraMonitorActivity extends AutoLayoutActivity implements
		View.OnClickListener, View.OnTouchListener, CameraListener,
		DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener,
		MainFrameTablesRead.onMFrameTablesRead, ICmdListener.ServiceConnect {

	private boolean isRunning;
	private Camera camera;
	private LinearLayout llConnectAlert;
	private boolean playingBack;// 是否在远程回放
	private boolean isLandscape;// 是否是横屏
	private long time;
	private boolean recording;// 是否正在录像
	private boolean noVoice = true;// 是否需要静音
	private MyMonitor monitor;
	private WifiDevicesDao wifiDevicesDao;
	private String deviceId;
	private DialogUtils dialogUtils;
	private int mVideoQuality = 1;
	private AlertDialog passwordDialog;
	private String familyId;
	private boolean mSoftCodeDefault;
	private int selectChannel = 0;
	private boolean startShowSecondBool;
	private boolean firstIn;
	private Device device;
	private String cameraName;
	private List<WifiDevices> wifiDevicesList;
	private boolean isOntouchBack;
	private String curtime;
	protected View headView;
	private XmTimeLineFragment landTimeLineFragment;
	private XmTimeLineFragment portTimeLineFragment;
	private LinearLayout ll_time;
	private ImageView recordIV;
	private Chronometer tv_timer;
	private ImageView videoQalityIV;
	private ImageView voiceIV;
	private boolean isShowing;

	public void initView() {
		dialogUtils = new DialogUtils();
		if (portTimeLineFragment == null) {
			portTimeLineFragment = new XmTimeLineFragment();
		}
		if (landTimeLineFragment == null) {
			landTimeLineFragment = new XmTimeLineFragment();
		}

		// Portrait and landscape each bind their own timeline fragment and controls. The other
		// orientation's fragment keeps no listener from this pass.
		if (!DisplayUtil.isOrientationLand(this)) {
			isLandscape = false;
			setUpPortraitLayout();
			headView = findViewById(R.id.view_head);
			showRightImage(R.drawable.camera_right_set, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Utils.isFastDoubleClick()) {
						return;
					}
					// Settings stay closed while the connection alert is visible.
					if (llConnectAlert.getVisibility() == View.VISIBLE) {
						return;
					}
					showPopUp();
				}
			});

			showTitle(cameraName);
			showBack(1);

			voiceIV.setSelected(noVoice);
			recordIV.setSelected(recording);
			// When recording is already in progress, the timer is restarted from the saved base
			// time, so the elapsed time carries over after a layout rebuild.
			if (recording == true) {
				ll_time.setVisibility(View.VISIBLE);
				tv_timer.setBase(time);
				tv_timer.start();
			}
			portTimeLineFragment
					.setOnPlaybackListener(new OnTimelineCtrlListener() {

						@Override
						public void onPlayback(final XmRemoteFile xmRemoteFile,
								int pos) {
							portTimeLineFragment.clearTimelineTipstr();
						}

						@Override
						public void onRealplay() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									resumeToLive();
									portTimeLineFragment
											.updateTimelineTipstr(getString(R.string.realTime));
								}
							});

						}

					});
		} else {
			isLandscape = true;
			setUpLandLayout();
			headView = findViewById(R.id.view_head);
			showBack(0);
			voiceIV.setSelected(noVoice);
			recordIV.setSelected(recording);
			if (recording == true) {
				ll_time.setVisibility(View.VISIBLE);
				tv_timer.setBase(time);
				tv_timer.start();
			}
			monitor.setSingleTapUpListener(new MyMonitor.SingleTapUpListener() {
				@Override
				public boolean onSingleTapUp(MotionEvent event) {
					// A tap that was already used by a touch-back is swallowed once instead of
					// toggling the overlay views.
					if (isOntouchBack) {
						isOntouchBack = false;
					} else {
						toggleShowOtherViews();
					}
					return true;
				}
			});
			landTimeLineFragment
					.setOnPlaybackListener(new OnTimelineCtrlListener() {

						@Override
						public void onPlayback(XmRemoteFile xmRemoteFile,
								int pos) {
							landTimeLineFragment.clearTimelineTipstr();
						}

						@Override
						public void onRealplay() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									resumeToLive();
									landTimeLineFragment
											.updateTimelineTipstr(getString(R.string.realTime));
								}
							});

						}

					});
		}
		setQvgaImage();
		Calendar cd = Calendar.getInstance();
		// curtime must match "yyyy.MM.dd HH:mm:ss". The parsed value positions the timeline of the
		// current orientation.
		cd.setTime(DateUtils.parseDate("yyyy.MM.dd HH:mm:ss", curtime));
		if (isLandscape) {
			landTimeLineFragment.setTimeTo(cd.getTimeInMillis());
			if (playingBack) {
				landTimeLineFragment.clearTimelineTipstr();
			} else {
				landTimeLineFragment
						.updateTimelineTipstr(getString(R.string.realTime));
			}
		} else {
			portTimeLineFragment.setTimeTo(cd.getTimeInMillis());
			if (playingBack) {
				portTimeLineFragment.clearTimelineTipstr();
			} else {
				portTimeLineFragment
						.updateTimelineTipstr(getString(R.string.realTime));
			}
		}

		initCamera();
		// An old password dialog is dismissed first, so showing a new one never leaves two
		// stacked.
		if (null != passwordDialog && passwordDialog.isShowing()) {
			passwordDialog.dismiss();
		}
		// The password dialog is offered only when the status or the stored message reports a
		// wrong password, and never for ids matching the 00F1, 00F2 or 00F3 checks.
		if (device.getStatus() == Device.Status.PASSWORD_WRONG
				|| getString(R.string.connstus_wrong_password).equals(
						device.getMessage())) {
			if (!deviceId.startsWith("00F1") && !deviceId.startsWith("00F2")
					&& !deviceId.contains("00F3")) {
				showPasswordDialog();
			}
		}
		wifiDevicesList = new ArrayList<WifiDevices>();
		wifiDevicesList = wifiDevicesDao.selAllMainFramesByFamilyUid(familyId);

	}

	/**
	 * 设置是否是高清还是流程还是清晰
	 */
	private void setQvgaImage() {
		// Quality 3 is folded into 2 before choosing an icon, so both values show the same image.
		if (mVideoQuality == 3) {
			mVideoQuality = 2;
		}

		if (isLandscape) {
			if (mVideoQuality == 0) {
				videoQalityIV.setImageResource(R.drawable.icon_video_quality_high_land);
			} else if (mVideoQuality == 1) {
				videoQalityIV
						.setImageResource(R.drawable.icon_video_quality_standard_land);
			} else if (mVideoQuality == 2) {
				videoQalityIV
						.setImageResource(R.drawable.icon_video_quality_land);
			} else {
				// Values outside 0-2 leave the old icon and also skip showCallBack.
				return;
			}
		} else {
			// The portrait icon is looked up by name, so every quality value needs a mipmap named
			// icon_qvga_<value>. A missing one yields 0 and skips both the icon and showCallBack.
			int resid = getResources().getIdentifier(
					"icon_qvga_" + mVideoQuality, "mipmap", getPackageName());
			if (resid == 0) {
				return;
			}
			videoQalityIV.setImageResource(resid);
		}
		showCallBack();
	}

	private void initCamera() {
		monitor.setKeepScreenOn(true);
		monitor.setMaxZoom(3.0f);
		ThreadUtils.exec(new Runnable() {
			@Override
			public void run() {
				// With a live session, only audio is adjusted and quality is queried. Otherwise
				// the camera is disconnected and reconnected using the device credentials.
				if (camera != null
						&& camera.isSessionConnected()) {
					// Muted means listening is stopped outright. Otherwise it is started with the
					// non-muted flag.
					if (noVoice) {
						camera.stopListening(selectChannel);
					} else {
						camera.startListening(selectChannel, !noVoice);
					}
					CameraUtils.getVideoQuality(camera);
				} else {
					LogUtil.e("Jim:CameraMonitorActivity");
					if (camera != null) {
						camera.disconnect();
					}
					CameraUtils.connect(device.getUid(), device.getPassword(),
							null, null);
				}
			}
		});

		// This request is sent only for non-admin users and only for ids matching the 00F1, 00F2
		// or 00F3 checks.
		if (!DeviceTool.getIsAdmin(this, familyId)) {
			ThreadUtils.execRunable(new Runnable() {
				@Override
				public void run() {
					if (device != null && camera != null) {
						if (deviceId.startsWith("00F1")
								|| deviceId.startsWith("00F2")
								|| deviceId.contains("00F3")) {
							camera.sendIOCtrl(
									0,
									1548,
									BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeReq.parseConent(0));
						}
					}
				}
			});
		}

		// Attaching runs on a worker thread and is skipped when the camera is null, so the monitor
		// then stays unattached until startShow.
		if (monitor != null && camera != null) {
			firstIn = false;
			monitor.mEnableDither = camera.mEnableDither;
			ThreadUtils.exec(new Runnable() {
				@Override
				public void run() {
					monitor.attachCamera(camera, selectChannel);
				}
			});
		}
		// Audio is applied again and display started even if the session check above chose to
		// reconnect. This does nothing when the camera is null.
		ThreadUtils.exec(new Runnable() {
			@Override
			public void run() {
				if (camera != null) {
					if (noVoice) {
						camera.stopListening(selectChannel);
					} else {
						camera.startListening(selectChannel, !noVoice);
					}
					camera.startShow(selectChannel, true, mSoftCodeDefault,
							startShowSecondBool);
				}
			}
		});

	}

	/**
	 * 根据日期搜索事件列表
	 */
	public void searchEventList(final long begin, final long end) {
		// No query is sent once the activity has stopped running or when there is no camera.
		if (isRunning == false)
			return;
		if (camera == null)
			return;
		ThreadUtils.exec(new Runnable() {
			@Override
			public void run() {

				// Both bytes are sent as 0 for event type and load-all.
				byte loadAll = 0;
				byte eventType = 0;
				AVIOCTRLDEFs.STimeDay stStartTime = new AVIOCTRLDEFs.STimeDay(getTimeBytes(new Date(
						begin)));
				AVIOCTRLDEFs.STimeDay stEndTime = new AVIOCTRLDEFs.STimeDay(getTimeBytes(new Date(end)));

				camera.sendIOCtrl(
						0,
						1536,
						BYAVIOCTRLDEFs.SMsgAVIoctrlListEventEXReq.parseConent(0, stStartTime,
								stEndTime, eventType, loadAll));

			}
		});
	}

	public void startShow() {
		// The camera is fetched from the App again each time, replacing any held reference.
		camera = App.getInstance().getCamera(deviceId);
		if (camera != null && camera.isSessionConnected()) {
			ThreadUtils.exec(new Runnable() {
				@Override
				public void run() {
					if (monitor != null && camera != null) {
						monitor.mEnableDither = camera.mEnableDither;
						monitor.attachCamera(camera, selectChannel);
						// Failures in these requests are ignored, and later steps in the block are
						// skipped once one throws.
						try {
							camera.sendIOCtrl(
									selectChannel,
									810,
									AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq
											.parseContent());
							camera.sendIOCtrl(
									selectChannel,
									808,
									AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq
											.parseContent());
							camera.startShow(selectChannel, true,
									mSoftCodeDefault, startShowSecondBool);
							LogUtil.e("startShow....................................");
						} catch (Exception e) {
						}
					}
				}
			});

		} else {
			// Without a connected session the camera is disconnected and reconnected. Nothing
			// happens if device is null.
			if (device != null) {
				LogUtil.e("Jim:CameraMonitorActivity");
				if (camera != null) {
					camera.disconnect();
				}
				CameraUtils.connect(device.getUid(), device.getPassword(), null,
						null);
			}
		}

	}

	/**
	 * 按 GMT 时区把日期转换为 8 字节的时间数据
	 */
	private byte[] getTimeBytes(Date date) {
		// Layout of the 8 bytes: year as a little-endian short in bytes 0-1, then month, day,
		// weekday, hour, minute and second one byte each. For 2 March 2023 14:05:09 GMT the bytes
		// are E7 07 03 02 05 0E 05 09.
		byte[] timeBytes = new byte[8];
		// Fields are read in GMT, so the bytes are the GMT wall-clock time regardless of the
		// phone's zone.
		Calendar calendar = Calendar.getInstance(TimeZone
				.getTimeZone("gmt"));

		calendar.setTime(date);

		// Calendar field numbers here are the standard constants: 1 is YEAR, 2 is MONTH
		// (zero-based, hence the +1), 5 is DAY_OF_MONTH, 7 is DAY_OF_WEEK, 12 is MINUTE and 13 is
		// SECOND.
		short year = (short) calendar.get(1);
		int month = calendar.get(2) + 1;
		int day = calendar.get(5);
		int weekDay = calendar.get(7);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(12);
		int second = calendar.get(13);
		byte[] byteYear = Packet.shortToByteArray_Little(year);
		System.arraycopy(byteYear, 0, timeBytes, 0, 2);
		timeBytes[2] = (byte) month;
		timeBytes[3] = (byte) day;
		timeBytes[4] = (byte) weekDay;
		timeBytes[5] = (byte) hour;
		timeBytes[6] = (byte) minute;
		timeBytes[7] = (byte) second;

		return timeBytes;
	}

	/**
	 * Blocks the calling thread. An interrupt only prints the stack trace, and the interrupt flag
	 * is left cleared.
	 */
	private void delay(int delayTime) {
		try {
			Thread.currentThread();
			Thread.sleep(delayTime);
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
	}
}
