package cc.miterio.bywl.owl.activity.camera;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.base.activity.ActivityAgent;
import cc.miterio.base.autolayout.AutoLayoutActivity;
import cc.miterio.base.utils.ProgressUtils;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.base.widget.iosdialog.AlertDialog;
import cc.miterio.bywioi.core.LockManageAction;
import cc.miterio.bywioi.dao.CameraBindDao;
import cc.miterio.bywioi.mainframe.dao.AdInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.LockSettingDao;
import cc.miterio.bywioi.mainframe.model.AdInfo;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.LockSetting;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.bean.CameraBindDevice;
import cc.miterio.bywl.owl.bean.CameraBindScene;
import cc.miterio.bywl.owl.bean.CameraGroup;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.fragment.play.XmTimeLineFragment;
import cc.miterio.bywl.owl.utils.BYAVIOCTRLDEFs;
import cc.miterio.bywl.owl.utils.Constants;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.bywl.owl.utils.GesturePasswordUtils;
import cc.miterio.bywl.owl.utils.ScreenSwitchUtils;
import cc.miterio.bywl.owl.view.CameraLandView;
import cc.miterio.bywl.owl.view.MyMonitor;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTablesRead;
import cc.miterio.wioi.sdk.bo.ReadTableParam;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.IRegisterVideoDataListener;
import com.nordaren.core.model.XmRemoteFile;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.xutils.common.util.LogUtil;

public class CameraMonitorActivityEx extends AutoLayoutActivity implements View.OnClickListener, View.OnTouchListener, CameraListener, DevicePropertyAction.onDeviceProperty,
		ICmdListener.DPautoListener, MainFrameTablesRead.onMFrameTablesRead, ICmdListener.ServiceConnect, CameraLandView.OnCameraLandListener {

	private FrameLayout adView;
	/**
	 * This is static, so the value is shared by every instance of this activity and outlives it.
	 * Code that reads it sees whichever camera's id was assigned last.
	 */
	public static String currentUid = "";
	private MyMonitor monitor;

	private ImageView imgBack;
	private ImageView titleMore;
	TextView titleView;

	private String cameraName;
	FrameLayout lin_bottom;//主体部分
	LinearLayout lin_rate;//帧率 账单 编码方式
	private TextView onLineMode;
	//网络监测
	long totalRate;
	boolean firstRate;
	long averageRate;
	private boolean playingBack = false;//是否在回放
	private int selectChannel = 0;//选择的频道
	public boolean isEnterFinish = false;
	private RelativeLayout rlRefresh;// 重新连接按钮
	private TextView tvRefresh;// 重新连接提示
	//屏幕转向
	private boolean HasFocus;
	private int Action;
	private ScreenSwitchUtils instance;
	/**
	 * These are video quality levels, from 0 (highest) to 2 (lowest). mVideoQuality starts at 1,
	 * the middle level.
	 */
	public static final int QUALITY_HIGHT = 0;// 分辨率
	public static final int QUALITY_MIDDLE = 1;// 分辨率
	public static final int QUALITY_LOW = 2;// 分辨率

	private TextView frameRateTv, onlineNumTv, bitRateTv;

	private TextView tvBottom;

	private int mVideoWidth, mVideoHeight;

	private ViewPager mViewPager;

	private Camera camera;

	/**
	 * These are message codes for the handler. They must stay distinct from the other what-values
	 * used here (COUNTDOWN −1, SNAPSHOT_SUCCEED 1, TIME_UPDATE 0, ONE 20, TWO 21, FAIL 211), or
	 * messages would be dispatched to the wrong branch.
	 */
	private static final int TIMEOUT = 0xD4;// 连接超时
	private static final int REFRESH = 0xD5;// 刷新

	/**
	 * This is static and starts as true. It persists across activity instances, so a value left by
	 * one screen carries over to the next.
	 */
	public static boolean exit = true;

	private List<ReadTableParam> needReadParmas = new ArrayList<ReadTableParam>();
	private Handler handler;

	private LinearLayout llBottom, llTop, llLeft, llRight;
	private Context mContext;
	private String gatewayId, password, groupId, deviceId, familyId;

	private int userId;
	private String Uid;
	private Device device;
	private CameraGroup cameraGroup;
	private int type;
	private LinearLayout llGuide;
	private HostDeviceStatusDao hostDeviceStatusDao;
	private MainFrameTablesRead mainFrameTablesRead;
	private ProgressUtils progressUtils;
	//界面引导
	private static final int ONE = 20, TWO = 21;
	private ImageView imgLight1;
	private ImageView imgLight2;
	private TextView tvLight1;
	private TextView tvLight2;
	private ImageView imgTop;
	private ImageView imgLeft;
	private ImageView imgBottom;
	private ImageView imgRight;
	private TextView tvTop;
	private TextView tvLeft;

	private TextView tvRight;
	private LinearLayout llCameraBottom;


	private View view1, view2;

	private ImageView pointer;
	private ImageView imgLock;

	private ImageView img_dot;// 锁状态

	private boolean isListener;// 监听布防
	private int lockType = 0;// 锁的佈防类型
	private HostSceneInfoDao hostSceneInfoDao;
	private CameraBindDao cameraBindDao;
	private List<CameraBindDevice> bindDeviceList;
	private List<CameraBindScene> bindSceneList;
	private static final int ONLINE_MODE = 2;
	private boolean isCanUpadte;
	private AdInfo adInfo;
	private AdInfoDao adInfoDao;
	private TextView closeAd;
	/**
	 * The ad countdown starts at 10. continueCount gates whether further ticks are processed.
	 */
	private int adCountdown = 10;
	private boolean continueCount = true;
	private boolean isZeroF;
	/**
	 * This is a negative handler code. It must not be reused by any other message type posted to
	 * the same handler.
	 */
	private static final int COUNTDOWN = -1;// 倒计时
	private boolean isTouchED, isActiveOld, isShowPop;
	private BigDecimal reward;
	private AlertDialog passwordDialog;
	private List<CameraBindDevice> serverbindDeviceList;
	private List<CameraBindScene> serverbindSceneList;
	private boolean isSelectDate;// 是否选日期
	public TextView cameraTime, cameraTime1;
	private boolean isCallBack;
	private DevicePropertyAction devicePropertyAction;
	private Dialog progDialog;
	private int doorboltstatus;// 开锁

	private ImageView imgIconTop;//上
	private ImageView imgIconLeft;//左

	private ImageView imgBottomLeft;//下左

	private ImageView imgIconBottom;//下中
	private ImageView imgBottomRight;//下右

	private ImageView photoImg;
	private ImageView recordIV;//录频


	private ImageView videoQalityIV;
	private ImageView voiceIV;//声音
	private ImageView speakIV;
	private ImageView hintCancel;
	private TextView hintContent;

	private long TimeStamp;

	private PopupWindow popupWindow;
	private LinearLayout ll_time;
	private HostSubDevInfoDao hostSubDevInfoDao;
	private ImageView imgIconRight;//右
	private int lockDeviceNo;// 设备channelNo
	private String lockDeviceAddr;// 设备地址

	private boolean bitmapLocked;

	private Bitmap snapShotBitmap;

	private int bmpWidth;


	private LinearLayout llConnectAlert;// 重新连接提示区



	private LockSetting lockSetting;
	private LockSettingDao lockSettingDao;

	private WifiDevicesDao wifiDevicesDao;
	private WifiDevices wifiDevices;

	private ImageView snapshotIV;
	private SharedPreferences sharedPreferences;
	private boolean isfirst;


	private TextView countdown;

	private boolean isDialogShowing;
	private TextView countdownView;
	private DialogUtils dialogUtils;
	int monitorPadding;
	private GesturePasswordUtils gesturePasswordUtils;

	private int bitmapIndex;

	/**
	 * One-way intercom defaults to having no voice, so noVoice starts as true.
	 */
	private boolean noVoice = true;// 单向对讲默认没有语音

	private String curtime;

	/**
	 * This is the directory prefix for saved recordings and always ends with a separator, so a
	 * file name can be appended to it directly.
	 */
	private String recordPath = Constants.VIDEO_PATH + File.separator;

	private String tempRecordingPath;

	private boolean recording;

	private static final int SNAPSHOT_SUCCEED = 1;


	private boolean speakStarted;

	private Chronometer tv_timer;

	private boolean isRunning;

	private ArrayList<BYAVIOCTRLDEFs.SAvEventEx> eventList;

	private boolean attached;

	private boolean isPause;

	public LinearLayout ll_currentTime;

	private View localView;

	boolean isGetVoicePer = false;

	private String FILE_NAME;

	private CameraLandView mLandView;
	   private XmTimeLineFragment portTimeLineFragment;
    private long time;
    int index;
    public boolean isDebug;

	private int mMediaState;
	/**
	 * These media-state constants are final instance fields with no initializer. They must each be
	 * assigned exactly once in every constructor, and the values must be distinct for mMediaState
	 * comparisons to work.
	 */
	private final int MEDIA_STATE_STOPPED;
	private final int MEDIA_STATE_PLAYING;
	private final int MEDIA_STATE_PAUSED;
	private final int MEDIA_STATE_OPENING;
		private Map<String, Object> map;
	    private List<XmRemoteFile> remoteFileList;

	private static final int FAIL = 211;
	public static final int TIME_UPDATE = 0;
	private ActivityAgent activityAgent;
	private boolean audioFormatGet;
	private String cameraId;
	private boolean firstIn;
	protected View headView;
	private HostSubDevInfo hostSubDevInfo;
	private ImageView imgEdit;
	private Intent intent;
	private boolean isLandscape;
	private LockManageAction lockManageAction;
	RelativeLayout monitorLayout;
	private int oldPosition;
	private byte[] playbackTimeBytes;
	private PopupWindow popupwindow;
	private ProgressBar progressBar;
	private int tempLastChannel;
	private View timeLine;
	private ReadTableParam param = null;
	private int mVideoQuality = 1;
	private List<ImageView> imgList = new ArrayList<ImageView>();
	private boolean isCurrentUser;
	String modeStr;
	private boolean isOnTouch;
	private boolean isListenerBack;
	private int style;
	private boolean isHasMovie;
	private final IWXAPI msgApi;
	private boolean mSoftCodeDefault;
	private boolean startShowSecondBool;
	private boolean isShowing;
	private boolean isOntouchBack;
	private boolean isGetPering;
	public XmTimeLineFragment.OnTimeSelectedListener onTimeSelectedListener;
	private IRegisterVideoDataListener mIRegisterVideoDataListener;

	private boolean upgradeComplete;
	IRegisterIOTCListener registerIOTCListener;
	// 定期向摄像头查询固件升级进度，直到升级完成
	class UpgradeProgressThread extends Thread {

		/**
		 * Polls the camera for firmware upgrade progress. Waits 3 s before the first query, then
		 * sends one query every 2 s until upgradeComplete becomes true. Nothing in this method
		 * sets the flag, so the loop only ends when another thread sets it; if that never happens,
		 * the thread polls for as long as the process lives.
		 */
		public void run() {
			SystemClock.sleep(3000);
			// upgradeComplete is read from this thread without volatile or locking, so a write
			// from the UI or callback thread is not guaranteed to become visible here. In that
			// case the loop can keep running after the upgrade has finished.
			while(!upgradeComplete){
				// Each query is sent through ThreadUtils.exec instead of directly from this
				// thread. Because only the scheduling is paced at 2 s, a slow sendIOCtrl does not
				// delay the next tick, and queued sends can overlap.
				ThreadUtils.exec(new Runnable(){
					@Override
					public void run() {
						LogUtil.e("发送查询...");
						// This reads the outer camera field at send time, not at thread start, so
						// a camera replaced or cleared in the meantime is the one used. A null
						// camera throws inside the executor task, not in this loop, and polling
						// continues.
						camera.sendIOCtrl(0, 1548, BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeReq.parseConent(3));	
					}});
				// The interval is counted from when the task was queued, not from when the send
				// completed. For example, 30 s of upgrade gives roughly (30 − 3) / 2 ≈ 14 queries.
				SystemClock.sleep(2000);
			}
		}
	}

	/**
	 * Holds the single polling thread. Starting a second instance without stopping the first
	 * doubles the query rate, because both loops watch the same flag.
	 */
	UpgradeProgressThread upgradeProgressThread;

}
