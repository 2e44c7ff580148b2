package cc.miterio.bywl.owl.activity.camera;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cc.miterio.base.autolayout.AutoLayoutActivity;
import cc.miterio.bywioi.activity.EnjoyboonActivity;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.mainframe.model.AdInfo;
import cc.miterio.bywioi.util.ImageUtil;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.fragment.play.XmTimeLineFragment;
import cc.miterio.bywl.owl.utils.DisplayUtil;
import cc.miterio.bywl.owl.view.MyMonitor;
import cc.miterio.byzj.R;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTablesRead;
import com.tutk.IOTC.CameraListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.xutils.common.util.LogUtil;

@Deprecated
public class CameraMonitorActivity extends AutoLayoutActivity implements View.OnClickListener, View.OnTouchListener, CameraListener, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener, MainFrameTablesRead.onMFrameTablesRead, ICmdListener.ServiceConnect {
	private Device device;
	private String deviceId;
	private Intent intent;
	private boolean isLandscape;// 是否是横屏模式
	RelativeLayout monitorLayout;
	private MyMonitor monitor;
	private ImageView recordIV;
	private ImageView speakIV;
	private ImageView videoQalityIV;
	private View controlPanel;
	private ImageView snapshotIV;
	private ImageView voiceIV;
	private ImageView pointer;
	private Chronometer tv_timer;
	private LinearLayout ll_time;
	public TextView cameraTime, cameraTime1;

	private TextView bitRateTv, frameRateTv, onlineNumTv;
	private TextView onLineMode;

	private TextView closeAd, countdown, countdownView;
	private FrameLayout adView;
	private ImageView photoImg;

	public LinearLayout ll_currentTime;

	private LinearLayout llConnectAlert;
	private ImageView hintCancel;
	private TextView hintContent;
	private ImageView imgBack, imgEdit;

	private View view1, view2;

	private RelativeLayout rlLeft, rlRight, rlRefresh;
	private LinearLayout llTop, llBottom, llLeft, llRight, llGuide, llClick;
	private ImageView imgTop, imgLeft, imgRight, imgBottom;
	private TextView tvTop, tvBottom, tvLeft, tvRight, tvLight1, tvLight2;
	private TextView tvLeftLand, tvRightLand, tvBottomLand, tvTopLand;

	private TextView tvRefresh;
	private ImageView imgTopLand, imgLeftLand, imgRightLand, imgBottomLand, imgCenterLand;

	private LinearLayout llCameraBottom;

	// 时间轴
	private XmTimeLineFragment portTimeLineFragment;
	private XmTimeLineFragment landTimeLineFragment;
	private int[] temp;

	private ViewPager mViewPager;
	private ImageView imgBottomLeft, imgBottomRight;
	private List<View> viewList = new ArrayList<>();
	private List<View> viewList1 = new ArrayList<>();

	private ImageView imgLight1, imgLight2, imgLight11, imgLight22;

	private ImageView imgIconLeft, imgIconBottom, imgIconRight, imgIconTop, imgLock;

	private List<ImageView> imgList = new ArrayList<>();
	private int oldPosition;

	public XmTimeLineFragment.OnTimeSelectedListener onTimeSelectedListener;
	private ProgressBar progressBar;
	PagerAdapter pagerAdapter, pagerAdapter1;

	private SharedPreferences sharedPreferences;

	private boolean continueCount = true;

	private AdInfo adInfo;
	private BigDecimal reward;
	private Handler handler;
	private String curtime;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtil.e("---onConfigurationChanged--->");
		try {
			if (isLandscape)
				curtime = landTimeLineFragment.getCurTime();
			else
				curtime = portTimeLineFragment.getCurTime();
		} catch (Exception e) {
		}

		monitor.cleanFrameQueue();

		initView();
		changePop();
		startShow();
		rescaleMonitor();
	}

	private void changePop() {
		if (reward != null && reward.doubleValue() > 0) {
			PromptPopUtil.getInstance().dismissPop();
			if (!DisplayUtil.isOrientationLand(CameraMonitorActivity.this)) {
				PromptPopUtil.getInstance().showGainPop(CameraMonitorActivity.this, String.valueOf(reward), 1, false, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goShare();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						reward = null;
						PromptPopUtil.getInstance().dismissPop();
						CameraMonitorActivity.this.finish();
					}
				});
			} else {
				PromptPopUtil.getInstance().showGainPop(CameraMonitorActivity.this, String.valueOf(reward), 2, false, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goShare();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						reward = null;
						PromptPopUtil.getInstance().dismissPop();
						CameraMonitorActivity.this.finish();
					}
				});
			}
		}
	}

	private void setUpPortraitLayout() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_camera_monitor_port);

		LayoutInflater inflater = getLayoutInflater();
		this.view1 = inflater.inflate(R.layout.camera_bottom_left, null);
		this.view2 = inflater.inflate(R.layout.camera_bottom_right, null);

		this.viewList.clear();
		this.viewList.add(view1);
		this.viewList.add(view2);

		this.viewList1.clear();
		this.viewList1.add(view1);

		monitor = (MyMonitor) findViewById(R.id.monitor);
		monitor.setFixXY(true);

		this.rlRefresh = (RelativeLayout) findViewById(R.id.rl_refresh);
		this.rlRefresh.setOnClickListener(this);
		this.tvRefresh = (TextView) findViewById(R.id.tv_refresh);

		llClick = (LinearLayout) findViewById(R.id.llClick);
		llClick.setOnClickListener(this);

		photoImg = (ImageView) findViewById(R.id.photoImg);
		photoImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(adInfo.getLinkUrl())) {
					String url = adInfo.getLinkUrl();
					url = url + "?appId=" + Constant.APPID + "&accessToken=" + MicroSmartApplication.getInstance().getAccessToken(2) + "&appKey=" + Constant.APPKEY;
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
		cameraTime = (TextView) findViewById(R.id.cameraTime);
		cameraTime1 = (TextView) findViewById(R.id.cameraTime1);
		ll_currentTime = (LinearLayout) findViewById(R.id.ll_currentTime);

		if ("zhijia".equals("amy")) {
			llClick.setVisibility(View.GONE);
		}

		recordIV = (ImageView) this.view1.findViewById(R.id.iv_btn_record);
		videoQalityIV = (ImageView) this.view1.findViewById(R.id.iv_btn_video_quality);
		voiceIV = (ImageView) this.view1.findViewById(R.id.iv_btn_voice);
		controlPanel = findViewById(R.id.control_panel);
		snapshotIV = (ImageView) this.view1.findViewById(R.id.iv_btn_snapshot);

		pointer = (ImageView) findViewById(R.id.pointer);

		speakIV = (ImageView) this.view1.findViewById(R.id.iv_btn_speak);
		bitRateTv = (TextView) findViewById(R.id.bit_rate);
		frameRateTv = (TextView) findViewById(R.id.frame_rate);
		frameRateTv.setVisibility(View.INVISIBLE);
		onlineNumTv = (TextView) findViewById(R.id.onlineNum);
		onLineMode = (TextView) findViewById(R.id.onlinemode);
		llGuide = (LinearLayout) findViewById(R.id.ll_guide);
		llGuide.setOnClickListener(this);
		tv_timer = (Chronometer) findViewById(R.id.tv_timer);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		tv_timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer chronometer) {
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		monitorLayout = (RelativeLayout) findViewById(R.id.monitor_layout);

		this.imgEdit = (ImageView) view2.findViewById(R.id.img_edit);
		this.imgEdit.setOnClickListener(this);
		this.rlRight = (RelativeLayout) view1.findViewById(R.id.rlRight);
		this.rlLeft = (RelativeLayout) view2.findViewById(R.id.rlLeft);

		mViewPager = (ViewPager) findViewById(R.id.vp_camera);
		imgBottomLeft = (ImageView) findViewById(R.id.img_bottom_left);
		imgBottomRight = (ImageView) findViewById(R.id.img_bottom_right);

		this.llCameraBottom = (LinearLayout) findViewById(R.id.llBottom);
		this.imgList.clear();
		this.imgList.add(imgBottomLeft);
		this.imgList.add(imgBottomRight);

		this.imgLight1 = (ImageView) view2.findViewById(R.id.img_light1);
		this.imgLight2 = (ImageView) view2.findViewById(R.id.img_light2);
		imgLight1.setOnClickListener(this);
		imgLight2.setOnClickListener(this);

		this.tvLight1 = (TextView) view2.findViewById(R.id.tvLight1);
		this.tvLight2 = (TextView) view2.findViewById(R.id.tvLight2);

		imgLight11 = (ImageView) findViewById(R.id.img_light11);
		imgLight22 = (ImageView) findViewById(R.id.img_light22);
		imgLight11.setOnClickListener(this);
		imgLight22.setOnClickListener(this);

		this.imgLeftLand = (ImageView) findViewById(R.id.iv_btn_meet);
		this.imgBottomLand = (ImageView) findViewById(R.id.iv_btn_video_safe);
		this.imgTopLand = (ImageView) findViewById(R.id.iv_btn_pwd);
		this.imgRightLand = (ImageView) findViewById(R.id.iv_btn_leave);
		this.imgCenterLand = (ImageView) findViewById(R.id.iv_btn_lock);

		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(temp[0] * 2 / 15, temp[0] * 2 / 15);
		rl.addRule(RelativeLayout.CENTER_IN_PARENT);

		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(temp[0] * 2 / 15, temp[0] * 2 / 15);

		this.imgLight1.setLayoutParams(rl);
		this.imgLight2.setLayoutParams(rl);

		this.imgTop = (ImageView) view2.findViewById(R.id.img_top);
		this.imgLeft = (ImageView) view2.findViewById(R.id.img_left);
		this.imgRight = (ImageView) view2.findViewById(R.id.img_right);
		this.imgBottom = (ImageView) view2.findViewById(R.id.img_bottom);

		imgTop.setOnClickListener(this);
		imgLeft.setOnClickListener(this);
		imgBottom.setOnClickListener(this);
		imgRight.setOnClickListener(this);

		this.imgIconLeft = (ImageView) view2.findViewById(R.id.img_meet);
		this.imgIconBottom = (ImageView) view2.findViewById(R.id.img_safe);
		this.imgIconRight = (ImageView) view2.findViewById(R.id.img_leave);
		this.imgIconTop = (ImageView) view2.findViewById(R.id.img_pwd);

		this.imgBack = (ImageView) view2.findViewById(R.id.img_back);
		this.imgLock = (ImageView) view2.findViewById(R.id.img_lock);
		imgLock.setOnClickListener(this);

		this.llLeft = (LinearLayout) view2.findViewById(R.id.llLeft);
		this.llTop = (LinearLayout) view2.findViewById(R.id.llTop);
		this.llRight = (LinearLayout) view2.findViewById(R.id.llRight);
		this.llBottom = (LinearLayout) view2.findViewById(R.id.llBottom);

		this.tvLeft = (TextView) view2.findViewById(R.id.tv_left);
		this.tvBottom = (TextView) view2.findViewById(R.id.tv_bottom);
		this.tvRight = (TextView) view2.findViewById(R.id.tv_right);
		this.tvTop = (TextView) view2.findViewById(R.id.tv_top);

		this.tvLeftLand = (TextView) findViewById(R.id.tv_left_land);
		this.tvBottomLand = (TextView) findViewById(R.id.tv_bottom_land);
		this.tvRightLand = (TextView) findViewById(R.id.tv_right_land);
		this.tvTopLand = (TextView) findViewById(R.id.tv_top_land);

		// 竖屏界面
		FrameLayout.LayoutParams
				f2 = new FrameLayout.LayoutParams(temp[0] * 344 / 1450, temp[0] * 344 / 1450),
				f3 = new FrameLayout.LayoutParams(temp[0] * 2 / 5, temp[0] * 176 / 1450),
				f4 = new FrameLayout.LayoutParams(temp[0] * 2 / 5, temp[0] * 176 / 1450),
				f5 = new FrameLayout.LayoutParams(temp[0] * 176 / 1450, temp[0] * 2 / 5),
				f6 = new FrameLayout.LayoutParams(temp[0] * 176 / 1450, temp[0] * 2 / 5),
				f7 = new FrameLayout.LayoutParams(temp[0] * 4 / 45, temp[0] * 4 / 45),
				fl = new FrameLayout.LayoutParams(temp[0] * 2 / 5, temp[0] * 2 / 5),
				f31 = new FrameLayout.LayoutParams(temp[0] * 2 / 5, temp[0] * 126 / 1450),
				f41 = new FrameLayout.LayoutParams(temp[0] * 2 / 5, temp[0] * 126 / 1450),
				f51 = new FrameLayout.LayoutParams(temp[0] * 126 / 1450, temp[0] * 2 / 5),
				f61 = new FrameLayout.LayoutParams(temp[0] * 126 / 1450, temp[0] * 2 / 5);

		f2.gravity = Gravity.CENTER;
		f7.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		f7.setMargins(0, 0, 10, 0);

		fl.gravity = Gravity.CENTER;

		f3.gravity = Gravity.TOP;
		f31.gravity = Gravity.TOP;

		f4.gravity = Gravity.BOTTOM;
		f41.gravity = Gravity.BOTTOM;

		f5.gravity = Gravity.LEFT;
		f51.gravity = Gravity.LEFT;

		f6.gravity = Gravity.RIGHT;
		f61.gravity = Gravity.RIGHT;

		this.imgEdit.setLayoutParams(f7);
		imgBack.setLayoutParams(fl);
		imgLock.setLayoutParams(f2);
		imgTop.setLayoutParams(f3);
		llTop.setLayoutParams(f31);
		llTop.setGravity(Gravity.CENTER);

		imgBottom.setLayoutParams(f4);
		llBottom.setLayoutParams(f41);
		llBottom.setGravity(Gravity.CENTER);

		imgLeft.setLayoutParams(f5);
		llLeft.setLayoutParams(f51);
		llLeft.setGravity(Gravity.CENTER);

		imgRight.setLayoutParams(f6);
		llRight.setLayoutParams(f61);
		llRight.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(temp[0] * 56 / 1450, temp[0] * 56 / 1450);
		this.imgIconLeft.setLayoutParams(ll1);
		this.imgIconBottom.setLayoutParams(ll1);
		this.imgIconRight.setLayoutParams(ll1);
		this.imgIconTop.setLayoutParams(ll1);

		progressBar.setVisibility(View.VISIBLE);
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

		recordIV.setOnClickListener(this);
		videoQalityIV.setOnClickListener(this);
		snapshotIV.setOnClickListener(this);
		voiceIV.setOnClickListener(this);
		pointer.setOnClickListener(this);

		speakIV.setOnTouchListener(this);

		llConnectAlert = (LinearLayout) findViewById(R.id.ll_connect);
		hintCancel = (ImageView) findViewById(R.id.hint_cancel);
		hintCancel.setOnClickListener(this);
		hintContent = (TextView) findViewById(R.id.hint_content);
		if (sharedPreferences.getBoolean("isFirstGointoCamera", true) && (!"zhijia".equals("amy"))) {
			llGuide.setVisibility(View.VISIBLE);
		} else {
			llGuide.setVisibility(View.GONE);
		}

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("isFirstGointoCamera", false);
		editor.commit();
		if (deviceId.contains("00F2") || deviceId.contains("00F3")) {
			FragmentTransaction ts = getSupportFragmentManager().beginTransaction();

			if (portTimeLineFragment == null) {
				portTimeLineFragment = new XmTimeLineFragment();
			}
			try {
				ts.replace(R.id.time_line_container, portTimeLineFragment, "TimeLinePort");
				ts.commitAllowingStateLoss();
			} catch (Exception e) {
				LogUtil.e("portReplace:" + e.getMessage());
			}

			portTimeLineFragment.setCurCameraId(device.getUid());
			portTimeLineFragment.setOnTimeSelectedListener(onTimeSelectedListener);

			llCameraBottom.setVisibility(View.VISIBLE);
			mViewPager.removeAllViews();
			mViewPager.setAdapter(pagerAdapter);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int i, float v, int i1) {
					imgList.get(oldPosition).setImageResource(R.drawable.camera_bottom);
					imgList.get(i).setImageResource(R.drawable.camera_bottom_select);
					oldPosition = i;
				}

				@Override
				public void onPageSelected(int i) {

				}

				@Override
				public void onPageScrollStateChanged(int i) {

				}
			});
		} else if (deviceId.contains("00F1")) {
			FragmentTransaction ts = getSupportFragmentManager().beginTransaction();

			if (portTimeLineFragment == null) {
				portTimeLineFragment = new XmTimeLineFragment();
			}
			try {
				ts.replace(R.id.time_line_container, portTimeLineFragment, "TimeLinePort");
				ts.commitAllowingStateLoss();
			} catch (Exception e) {
				LogUtil.e("portReplace:" + e.getMessage());
			}

			portTimeLineFragment.setCurCameraId(device.getUid());
			portTimeLineFragment.setOnTimeSelectedListener(onTimeSelectedListener);

			llCameraBottom.setVisibility(View.GONE);
			mViewPager.setAdapter(pagerAdapter1);
		} else {
			findViewById(R.id.time_line_container).setVisibility(View.GONE);
			llCameraBottom.setVisibility(View.GONE);
			mViewPager.setAdapter(pagerAdapter1);
		}

		showBindDevice();
		showBindScene();
	}

}
