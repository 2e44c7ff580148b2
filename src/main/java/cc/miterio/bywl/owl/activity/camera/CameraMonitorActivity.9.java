package cc.miterio.bywl.owl.activity.camera;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.base.activity.ActivityAgent;
import cc.miterio.base.autolayout.AutoLayoutActivity;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.bywioi.activity.EnjoyboonActivity;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.dao.CameraBindDao;
import cc.miterio.bywioi.mainframe.model.AdInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.util.ImageUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.bean.CameraBindDevice;
import cc.miterio.bywl.owl.bean.CameraBindScene;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.fragment.play.XmTimeLineFragment;
import cc.miterio.bywl.owl.utils.DisplayUtil;
import cc.miterio.bywl.owl.utils.GesturePasswordUtils;
import cc.miterio.bywl.owl.view.MyMonitor;
import cc.miterio.byzj.R;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTablesRead;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.nordaren.core.model.XmRemoteFile;
import java.util.List;
import org.xutils.common.util.LogUtil;

/**
 * 视频播放界面
 */
@Deprecated
public class CameraMonitorActivity extends AutoLayoutActivity implements View.OnClickListener, View.OnTouchListener, CameraListener, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener, MainFrameTablesRead.onMFrameTablesRead, ICmdListener.ServiceConnect {
	private GesturePasswordUtils gesturePasswordUtils;
	private ActivityAgent activityAgent;
	private Camera camera;
	private MyMonitor monitor;
	private RelativeLayout rlRefresh;
	private TextView onLineMode;
	private ImageView recordIV;
	private ImageView speakIV;
	private ImageView videoQalityIV;
	private ImageView voiceIV;
	private ImageView snapshotIV;
	private ImageView imgLeftLand;
	private ImageView imgCenterLand;
	private ImageView imgBottomLand;
	private ImageView imgTopLand;
	private ImageView imgRightLand;
	private FrameLayout flTop, flBottom;
	private TextView tvLeft, tvBottom, tvRight, tvTop;
	private LinearLayout llLandLeft;
	private TextView tvLeftLand, tvBottomLand, tvRightLand, tvTopLand;
	private ImageView imgLight1, imgLight2, imgLight11, imgLight22;
	private TextView tvLight1, tvLight2;
 	private ProgressBar progressBar;
	private View controlPanel;
	private View timeLine;
	private TextView frameRateTv;
	private TextView bitRateTv;
	private boolean firstIn;
	private Chronometer tv_timer;
	public TextView cameraTime, cameraTime1;
	private TextView tvRefresh;
	public boolean isEnterFinish;
	private CameraBindDao cameraBindDao;
	public LinearLayout ll_currentTime;
	private FrameLayout adView;
	private TextView closeAd;
	private TextView countdown;
	private TextView countdownView;
	private ImageView photoImg;
	private View llScene;
	private WifiDevicesDao wifiDevicesDao;
	private LinearLayout ll_time;
	private List<CameraBindDevice> bindDeviceList;
	private List<CameraBindScene> bindSceneList;
	/* 是否最后一个倒计时 */
	private boolean continueCount = true;
	/** 次页面是否处于暂停状态。**/
	private boolean isPause;
	private boolean noVoice = true;
	private boolean isLandscape;
	/** 记录用的临时变量。 */
	private int[] temp;
	/** 设备对象。 */
	private Device device;
	/** 设备ID。 */
	private String deviceId;
	private String groupId;
	/** 视频质量：0=highest，1=standard，2=fluent **/
	private int mVideoQuality = 1;
	public static String currentUid = "";
	private Intent intent;
	private int selectChannel = 0;
	private List<XmRemoteFile> remoteFileList;
	private XmTimeLineFragment portTimeLineFragment;
	private XmTimeLineFragment landTimeLineFragment;
	private boolean isCallBack;
	/** 广告对象 */
	private AdInfo adInfo;
	/** 是否监听 */
	private boolean isListener;
	private boolean isListenerBack;
	private Handler handler;
	private boolean mSoftCodeDefault;

	private boolean startShowSecondBool;
	private boolean isShowing;
	public XmTimeLineFragment.OnTimeSelectedListener onTimeSelectedListener;
	
	
	
	
	private void setUpLandLayout() {
		// 隐藏手机的状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_camera_monitor_land);
		this.monitor = (MyMonitor) findViewById(R.id.monitor);
		rlRefresh = (RelativeLayout) findViewById(R.id.rl_refresh);
		rlRefresh.setOnClickListener(this);
		tvRefresh = (TextView) findViewById(R.id.tv_refresh);
		this.recordIV = (ImageView) findViewById(R.id.iv_btn_record);
		this.videoQalityIV = (ImageView) findViewById(R.id.iv_btn_video_quality);
		this.voiceIV = (ImageView) findViewById(R.id.iv_btn_voice);
		/* 底部控制面板 */
		controlPanel = findViewById(R.id.control_panel);
		llScene = findViewById(R.id.ll_scene);
		/* 下方的time line */
		timeLine = findViewById(R.id.time_line_container);
		this.snapshotIV = (ImageView) findViewById(R.id.iv_btn_snapshot);
		this.speakIV = (ImageView) findViewById(R.id.iv_btn_speak);
		this.bitRateTv = (TextView) findViewById(R.id.bit_rate);
		this.frameRateTv = (TextView) findViewById(R.id.frame_rate);
		this.frameRateTv.setVisibility(View.INVISIBLE);
		this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		onLineMode = (TextView) findViewById(R.id.onlinemode);
		/* 广告界面 */
		photoImg = (ImageView) findViewById(R.id.photoImg);
		photoImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(adInfo.getLinkUrl())) {
					String url = adInfo.getLinkUrl();
					url += "?appId=" + Constant.APPID + "&accessToken=" + MicroSmartApplication.getInstance().getAccessToken(2) + "&appKey=" + Constant.APPKEY;
					Intent intent = new Intent(CameraMonitorActivity.this, EnjoyboonActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
			}
		});
		adView = (FrameLayout) findViewById(R.id.adView);
		closeAd = (TextView) findViewById(R.id.closeAd);
		closeAd.setOnClickListener(this);
		countdown = (TextView) findViewById(R.id.countdown);
		countdownView = (TextView) findViewById(R.id.countdownView);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		tv_timer = (Chronometer) findViewById(R.id.tv_timer);
		findViewById(R.id.ll_show).setOnClickListener(this);
		findViewById(R.id.ll_dismiss).setOnClickListener(this);
		progressBar.setVisibility(View.VISIBLE);
		cameraTime = (TextView) findViewById(R.id.cameraTime);
		cameraTime1 = (TextView) findViewById(R.id.cameraTime1);
		ll_currentTime = (LinearLayout) findViewById(R.id.ll_currentTime);
		if ("zhijia".equals("zhijia")) {
			if (adInfo != null) {
				if (!TextUtils.isEmpty(adInfo.getFileLocation())) {
					ImageUtil.getInstance().loadBitmaps(photoImg, adInfo.getFileLocation(), 2, "CameraMonitorActivity");
					adView.setVisibility(View.VISIBLE);
					countdownView.setVisibility(View.VISIBLE);
					handler.sendEmptyMessageDelayed(-1, 1000);
				} else {
					adView.setVisibility(View.GONE);
					if (handler != null) {
						continueCount = false;
						handler.removeMessages(-1);
					}
				}
			} else {
				adView.setVisibility(View.GONE);
				if (handler != null) {
					continueCount = false;
					handler.removeMessages(-1);
				}
			}
		} else {
			adView.setVisibility(View.GONE);
			if (handler != null) {
				continueCount = false;
				handler.removeMessages(-1);
			}
		}
		flTop = (FrameLayout) findViewById(R.id.fl_top);
		flBottom = (FrameLayout) findViewById(R.id.fl_bottom);
		imgLight11 = (ImageView) findViewById(R.id.img_light11);
		imgLight22 = (ImageView) findViewById(R.id.img_light22);
		imgLight11.setOnClickListener(this);
		imgLight22.setOnClickListener(this);
		tvLight1 = (TextView) findViewById(R.id.tvLight1);
		tvLight2 = (TextView) findViewById(R.id.tvLight2);
		imgLight1 = (ImageView) findViewById(R.id.img_light1);
		imgLight2 = (ImageView) findViewById(R.id.img_light2);
		imgLight1.setOnClickListener(this);
		imgLight2.setOnClickListener(this);
		imgLeftLand = (ImageView) findViewById(R.id.iv_btn_meet);
		imgBottomLand = (ImageView) findViewById(R.id.iv_btn_video_safe);
		imgTopLand = (ImageView) findViewById(R.id.iv_btn_pwd);
		imgRightLand = (ImageView) findViewById(R.id.iv_btn_leave);
		imgCenterLand = (ImageView) findViewById(R.id.iv_btn_lock);

		// 按钮
		FrameLayout.LayoutParams fls = new FrameLayout.LayoutParams(temp[0] * 3 / 26, temp[0] * 3 / 26);
		FrameLayout.LayoutParams flb = new FrameLayout.LayoutParams(temp[0] * 11 / 52, temp[0] * 11 / 52);
		LinearLayout.LayoutParams lls = new LinearLayout.LayoutParams(temp[0] * 3 / 26, temp[0] * 3 / 26);
		LinearLayout.LayoutParams llb = new LinearLayout.LayoutParams(temp[0] * 11 / 52, temp[0] * 11 / 52);
		imgLeftLand.setLayoutParams(fls);
		imgBottomLand.setLayoutParams(fls);
		imgTopLand.setLayoutParams(fls);
		imgRightLand.setLayoutParams(fls);
		imgCenterLand.setLayoutParams(flb);
		imgLight11.setLayoutParams(fls);
		imgLight22.setLayoutParams(fls);

		snapshotIV.setLayoutParams(lls);
		recordIV.setLayoutParams(lls);
		speakIV.setLayoutParams(llb);
		voiceIV.setLayoutParams(lls);
		videoQalityIV.setLayoutParams(lls);
		findViewById(R.id.fl_lock).setOnClickListener(this);

		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvBottom = (TextView) findViewById(R.id.tv_bottom);
		tvRight = (TextView) findViewById(R.id.tv_right);
		tvTop = (TextView) findViewById(R.id.tv_top);
		tvLeftLand = (TextView) findViewById(R.id.tv_left_land);
		tvBottomLand = (TextView) findViewById(R.id.tv_bottom_land);
		tvRightLand = (TextView) findViewById(R.id.tv_right_land);
		tvTopLand = (TextView) findViewById(R.id.tv_top_land);
		llLandLeft = (LinearLayout) findViewById(R.id.ll_land_left);
		findViewById(R.id.fl_lock).setOnClickListener(this);
		findViewById(R.id.fl_meet).setOnClickListener(this);
		findViewById(R.id.fl_leave).setOnClickListener(this);
		findViewById(R.id.fl_safe).setOnClickListener(this);
		findViewById(R.id.fl_pwd).setOnClickListener(this);
		this.recordIV.setOnClickListener(this);
		this.videoQalityIV.setOnClickListener(this);
		this.snapshotIV.setOnClickListener(this);
		this.voiceIV.setOnClickListener(this);
		this.speakIV.setOnTouchListener(this);

		if (deviceId.contains("00F2") || deviceId.contains("00F1") || deviceId.contains("00F3")) {
			FragmentTransaction ts = getSupportFragmentManager().beginTransaction();
			if (landTimeLineFragment == null) {
				landTimeLineFragment = new XmTimeLineFragment();
			}
			if (remoteFileList.size() > 0) {
			}
			try {
				ts.replace(R.id.time_line_container, landTimeLineFragment, "TimeLineLand");
				ts.commitAllowingStateLoss();
			} catch (Exception e) {
				LogUtil.e("landReplace" + e.getMessage());
			}
			landTimeLineFragment.setCurCameraId(device.getUid());
			landTimeLineFragment.setOnTimeSelectedListener(onTimeSelectedListener);
		} else {
			findViewById(R.id.time_line_container).setVisibility(View.GONE);
			flTop.setVisibility(View.GONE);
		}
		isShowing = true;
		toggleShowOtherViews();
		showBindDevice();
		showBindScene();
	}
	
	private void showCallBack() {
		if (isCallBack) {
			if (isLandscape) {
				if (mVideoQuality == 0) {
					videoQalityIV.setImageResource(R.drawable.icon_video_quality_high_gray_land);
				} else if (mVideoQuality == 1) {
					videoQalityIV.setImageResource(R.drawable.icon_video_quality_standard_gray_land);
				} else if (mVideoQuality == 2) {
					videoQalityIV.setImageResource(R.drawable.icon_video_quality_gray_land);
				} else {
					return;
				}
				speakIV.setBackgroundResource(R.drawable.selector_btn_return_current_land);
			} else {
				int imgRes = getResources().getIdentifier("icon_qvga_gray_" + mVideoQuality, "mipmap", getPackageName());
				if (imgRes != 0) {
					videoQalityIV.setImageResource(imgRes);
					speakIV.setBackgroundResource(R.drawable.selector_btn_return_current_port);
				}
			}
		}
	}

	private void showDefault() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (activityAgent != null) {
			activityAgent.onResume();
		}
		isPause = false;
		CmdListenerManage.getInstance().addDpautoListener(this);
		if (!isEnterFinish) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (portTimeLineFragment != null) {
						portTimeLineFragment.setTimelineCenterTimeToCur();
					}
					if (landTimeLineFragment != null) {
						landTimeLineFragment.setTimelineCenterTimeToCur();
					}
					isCallBack = false;
				}
			}, 100);
			if (device != null) {
				currentUid = device.getUid();
			}
			if (DisplayUtil.isOrientationLand(this)) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			// 监视方法。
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
			// 打开语音。
			ThreadUtils.exec(new Runnable() {
				
				@Override
				public void run() {
					if (camera != null) {
						if (noVoice) {
							camera.stopListening(selectChannel);
						} else {
							camera.startListening(selectChannel, !noVoice);
						}
						camera.startShow(selectChannel, true, mSoftCodeDefault, startShowSecondBool);
					}
				}
			});
			
			if (gesturePasswordUtils != null) {
				gesturePasswordUtils.onResume();
			}
			refreshData();
			if (!DisplayUtil.isOrientationLand(this)) {
				if (deviceId.startsWith("00F1") || deviceId.startsWith("00F2") || deviceId.startsWith("00F3")) {
					WifiDevices wifiDevice = wifiDevicesDao.queryOutletByUid(deviceId, MicroSmartApplication.getInstance().getU_id());
					if (wifiDevice == null) {
						return;
					}
					String name = wifiDevice.getName();
					if (TextUtils.isEmpty(name)) {
						showTitle(getString(DeviceTool.getCameraName(7)));
					} else {
						if (TextUtils.isEmpty(name.trim())) {
							showTitle(getString(DeviceTool.getCameraName(7)));
						} else {
							showTitle(name);
						}
					}
				}
			}
			if (isListener || (isListenerBack && isCallBack)) {
				voiceIV.setSelected(false);
				noVoice = false;
				// 打开语音。
				 ThreadUtils.exec(new Runnable() {
					
					@Override
					public void run() {
						camera.startListening(selectChannel, !noVoice);
					}
				});
			}
		}
	}

	
	/**
	 * 刷新数据。
	 * 包括请求关联设备show到界面上。
	 */
	private void refreshData() {
		if (groupId != null && !"".equals(groupId)) {
			bindDeviceList.clear();
			bindDeviceList = cameraBindDao.getBindDevices(groupId, MicroSmartApplication.getInstance().getU_id());
			bindSceneList.clear();
			bindSceneList = cameraBindDao.getBindScenes(groupId, MicroSmartApplication.getInstance().getU_id());
			showBindDevice();
			showBindScene();
		}
	}

}
