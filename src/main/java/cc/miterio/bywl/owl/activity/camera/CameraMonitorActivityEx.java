/*
 * Runs the live-view screen for one IOTC camera. Frames are attached to a MyMonitor view, and the
 * screen offers snapshots, local MP4 recording, listening, push-to-talk, quality changes and
 * SD-card playback picked on an XmTimeLineFragment. For device ids containing 00F1, 00F2 or 00F3
 * it also loads the camera's bound group from the server and drives bound lights, a lock and three
 * scene buttons through DevicePropertyAction. Camera callbacks arrive off the main thread and are
 * moved onto it through runOnUiThread or the handler, while blocking camera calls run on
 * ThreadUtils workers. Live view uses channel 0, and playback switches selectChannel to the
 * channel the camera returns.
 */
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
import android.os.Message;
import cc.miterio.base.utils.NetWorkUtils;
import cc.miterio.base.utils.ToastUtil;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywl.owl.utils.DateUtils;
import cc.miterio.byzj.R;
import cc.miterio.wioi.sdk.ProtocolUtil;
import cc.miterio.wioi.sdk.bo.BYData;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tutk.IOTC.AVIOCTRLDEFs;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.NotificationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import cc.miterio.base.event.EventHelper;
import cc.miterio.base.utils.AnimUtil;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.bo.DeviceItem;
import cc.miterio.bywioi.bo.WechatContent;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.mainframe.activity.TemporaryPwdActivity;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.util.ImageUtil;
import cc.miterio.bywioi.util.LoveCoinUtil;
import cc.miterio.bywioi.util.NumericUtil;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.service.ConnectService;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.wechat.moments.WechatMoments;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import cc.miterio.bywioi.activity.EnjoyboonActivity;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywl.owl.utils.DisplayUtil;
import com.galdaria.onlineshopping.activity.GoodsInfoActivity;
import android.net.Uri;
import android.view.MotionEvent;
import cc.miterio.base.utils.FileUtil;
import cc.miterio.base.utils.Utils;
import cc.miterio.bywl.owl.bean.Photo;
import cc.miterio.bywl.owl.bean.Video;
import cc.miterio.bywl.owl.database.PhotoDBManager;
import cc.miterio.bywl.owl.database.VideoDBManager;
import cc.miterio.bywl.owl.event.PhotoEvent;
import cc.miterio.bywl.owl.event.VideoEvent;
import cc.miterio.bywl.owl.fragment.play.OnTimelineCtrlListener;
import cc.miterio.lib.util.PermissionManager;
import cc.miterio.util.PermissionDialogUtil;
import com.tutk.IOTC.Packet;
import java.util.TimeZone;
import cc.miterio.bywioi.cameraGateway.activity.CameraBindDevicesChooseListActivity;
import cc.miterio.bywioi.cameraGateway.activity.CameraBindDevicesMainActivity;
import cc.miterio.bywioi.cameraGateway.activity.CameraSceneChooseListActivity;
import cc.miterio.bywl.owl.event.DeviceEvent;
import android.Manifest;
import android.content.pm.ActivityInfo;
import cc.miterio.bywioi.cameraGateway.activity.CameraEditActivity;
import cc.miterio.bywioi.cameraGateway.activity.CameraGamewaySettingsActivity;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.model.DeviceTypeEntity;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywl.owl.activity.wioi.WioiAlbumActivity;
import cc.miterio.bywl.owl.activity.wioi.WioiCamMsgActivity;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.bywioi.activity.MainActivity;
import cc.miterio.bywioi.cameraGateway.util.CameraRequestUtil;
import com.lidroid.xutils.util.LogUtils;
import android.content.res.Configuration;
import cc.miterio.bywioi.mainframe.util.SceneUtil;
import com.alibaba.fastjson.JSONArray;
import cc.miterio.bywioi.cameraGateway.model.DeviceBind;
import cc.miterio.bywioi.cameraGateway.model.MemberItem;
import cc.miterio.bywioi.cameraGateway.model.Scene;
import cc.miterio.bywioi.cameraGateway.model.SceneBind;
import cc.miterio.bywl.owl.database.DeviceDBManager;
import cc.miterio.bywl.owl.utils.BitmapUtils;
import cc.miterio.bywl.owl.utils.FileUtils;
import android.text.format.Time;
import cc.miterio.base.utils.tools.PreferenceUtils;
import cc.miterio.bywioi.core.DeviceStatusManage;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import org.greenrobot.eventbus.Subscribe;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;

/**
 * The class is its own click, touch and camera listener, and it also implements the callback
 * interfaces of DevicePropertyAction, CmdListenerManage (automatic reports and service
 * connection), MainFrameTablesRead and CameraLandView. So every reply and button press on this
 * screen lands on methods of this one instance and on the fields they share.
 */
public class CameraMonitorActivityEx extends AutoLayoutActivity implements View.OnClickListener, View.OnTouchListener, CameraListener, DevicePropertyAction.onDeviceProperty,
		ICmdListener.DPautoListener, MainFrameTablesRead.onMFrameTablesRead, ICmdListener.ServiceConnect, CameraLandView.OnCameraLandListener {

	/**
	 * Ad banner container. hintAdLayout shows or hides it, and each frame that reaches the UI
	 * block of receiveFrameData hides it and stops the countdown.
	 */
	private FrameLayout adView;
	/**
	 * Static, so every instance shares it. onResume sets it to the shown device's uid, and
	 * onDestroy clears it to empty when it tears down a running camera.
	 */
	public static String currentUid = "";
	/**
	 * Video surface for the attached camera channel. attachCamera and deattachCamera move it
	 * between channel 0 and a playback channel, and rescaleMonitor sets its container's height.
	 */
	private MyMonitor monitor;

	private ImageView imgBack;
	private ImageView titleMore;
	TextView titleView;

	private String cameraName;
	/**
	 * lin_bottom and lin_rate are portrait-only. changeLands hides them in landscape, where
	 * CameraLandView shows the controls instead.
	 */
	FrameLayout lin_bottom;//主体部分
	LinearLayout lin_rate;//帧率 账单 编码方式
	private TextView onLineMode;
	//网络监测
	long totalRate;
	/**
	 * Set true when a timeline time is chosen and false by resumeToLive. The worker in
	 * onTimeSelectedListener checks it again after its 100 ms sleep, and changeLands picks the
	 * timeline tip text from it.
	 */
	private boolean playingBack = false;//是否在回放
	/**
	 * Channel 0 is the live stream. A RECORD_PLAY_START reply with a result in 0..31 stores that
	 * result here, and a stop reply, a failed start or resumeToLive set it back to 0. Listening,
	 * showing and snapshots use this value, so changing it moves them to the other stream.
	 */
	private int selectChannel = 0;//选择的频道
	/**
	 * True when onCreate finished early because the Device or its Camera was missing. onResume and
	 * onPause then skip their camera work, and onDestroy only sets exit.
	 */
	public boolean isEnterFinish = false;
	/**
	 * Retry panel. Message 220 with a non-zero state and message 330 show it, the first frame to
	 * reach the UI block hides it, and tapping it reruns initCamera.
	 */
	private RelativeLayout rlRefresh;// 重新连接按钮
	private TextView tvRefresh;// 重新连接提示
	//屏幕转向
	private boolean HasFocus;
	/**
	 * Door command code passed to CmdManager.getDoorControl: 8 in userAuth, 22 in openLock and 23
	 * in untiLock. analyPayload branches on the same three numbers when the lock reports back.
	 */
	private int Action;
	/**
	 * Orientation helper. It is started in onStart and stopped in onStop, and resetLP is called on
	 * it before every forced orientation change.
	 */
	private ScreenSwitchUtils instance;
	public static final int QUALITY_HIGHT = 0;// 分辨率
	public static final int QUALITY_MIDDLE = 1;// 分辨率
	public static final int QUALITY_LOW = 2;// 分辨率

	/**
	 * frameRateTv is made invisible in setUpPortraitLayout but still receives text in
	 * receiveFrameInfo. bitRateTv is hidden in landscape.
	 */
	private TextView frameRateTv, onlineNumTv, bitRateTv;

	private TextView tvBottom;

	/**
	 * Size of the last frame seen on selectChannel. A frame with a different width or height
	 * triggers rescaleMonitor.
	 */
	private int mVideoWidth, mVideoHeight;

	/**
	 * Holds one or two control pages, chosen by device id in setUpPortraitLayout and served by
	 * CameraPagerAdapter.
	 */
	private ViewPager mViewPager;

	/**
	 * Taken from App by device uid in onCreate. A connect-changed event looks it up again by uid,
	 * and startShow looks it up again by deviceId.
	 */
	private Camera camera;

	/**
	 * These are message codes for the handler. They must stay distinct from the other what-values
	 * used here (COUNTDOWN −1, SNAPSHOT_SUCCEED 1, TIME_UPDATE 0, SHOW_CONNECT_ALERT 20,
	 * HIDE_CONNECT_ALERT 21, FAIL 211), or messages would be dispatched to the wrong branch.
	 */
	private static final int TIMEOUT = 0xD4;// 连接超时
	private static final int REFRESH = 0xD5;// 刷新

	/**
	 * Static flag. onDestroy sets it false, then sets it true at once when isEnterFinish is set.
	 * Otherwise the worker in quit sets it true as each of its branches ends.
	 */
	public static boolean exit = true;

	/**
	 * Table-read requests passed whole to beginDeviceSync. Each queryLockStatus call appends
	 * another entry.
	 */
	private List<ReadTableParam> needReadParmas = new ArrayList<ReadTableParam>();

	private LinearLayout llBottom, llTop, llLeft, llRight;
	/**
	 * Set to this activity in onCreate. Callbacks and dialogs use it for toasts and intents.
	 */
	private Context mContext;
	/**
	 * deviceId is the intent_uid extra and names this camera. groupId comes from the server group
	 * in dealBindInfo, and familyId from the WifiDevices row. Each lock or light command
	 * overwrites gatewayId with the bound member's gateway.
	 */
	private String gatewayId, groupId, deviceId, familyId;

	/**
	 * Lock user index. It is parsed from auth replies in analyPayload, or read from the
	 * application's stored lock index in btnPwdControl.
	 */
	private int userId;
	/**
	 * Gateway of the last light command sent from the online branch of showLight.
	 * devicePropertySet treats replies from any other address as timeouts.
	 */
	private String Uid;
	private Device device;
	/**
	 * Built in dealBindInfo from the first server group and written to the database with its
	 * members and scenes.
	 */
	private CameraGroup cameraGroup;
	/**
	 * The intent's type extra. A value of 1 hides the event-list and album entries in the settings
	 * popup.
	 */
	private int type;
	/**
	 * First-run guide overlay. It is shown only while the isFirstGointoCamera preference is unset
	 * or true, and tapping it hides it.
	 */
	private LinearLayout llGuide;
	private HostDeviceStatusDao hostDeviceStatusDao;
	/**
	 * Reads gateway table 21 for lock status. Its replies arrive in readTables.
	 */
	private MainFrameTablesRead mainFrameTablesRead;
	/**
	 * Created lazily for the upgrade screens: loading in toUpgrade and success in
	 * handleUpgradeResp. onEvent dismisses it when the camera reconnects.
	 */
	private ProgressUtils progressUtils;
	//界面引导
	private static final int SHOW_CONNECT_ALERT = 20, HIDE_CONNECT_ALERT = 21;
	/**
	 * Portrait light buttons. Their icons mirror the land_light resources set on CameraLandView,
	 * and showBindDevice and both analyOne methods update the two sets together.
	 */
	private ImageView imgLight1;
	private ImageView imgLight2;
	private TextView tvLight1;
	private TextView tvLight2;
	/**
	 * Ring of four arrow images around the lock in view2. setUpPortraitLayout sizes them as
	 * fractions of the screen width.
	 */
	private ImageView imgTop;
	private ImageView imgLeft;
	private ImageView imgBottom;
	private ImageView imgRight;
	private TextView tvTop;
	private TextView tvLeft;

	private TextView tvRight;
	/**
	 * Page indicator strip. It is visible only for 00F2 and 00F3 ids, which get two pages.
	 */
	private LinearLayout llCameraBottom;

	/**
	 * view1 holds the media buttons (record, quality, sound, snapshot, talk). view2 holds the
	 * smart-home ring: arrows, scene icons, lock, lights and the edit button.
	 */
	private View view1, view2;

	/**
	 * Rotate button. It forces landscape unless a talk is in progress or the screen is already
	 * landscape.
	 */
	private ImageView pointer;
	private ImageView imgLock;

	/**
	 * Upgrade dot in the settings popup. It mirrors isCanUpadte each time the popup opens.
	 */
	private ImageView img_dot;// 锁状态
// 监听布防
	private int lockType = 0;// 锁的佈防类型
	private HostSceneInfoDao hostSceneInfoDao;
	private CameraBindDao cameraBindDao;
	/**
	 * Message code whose arg1 picks modeStr: 0 gives P2P, 1 gives Relay and 2 gives LAN. Any other
	 * value keeps the previous text.
	 */
	private static final int ONLINE_MODE = 2;
	private AdInfoDao adInfoDao;
	private TextView closeAd;
	/**
	 * Seconds left on the ad; countNum subtracts one per COUNTDOWN tick. From 10, the third tick
	 * reaches 7 and swaps the countdown text for the close button, and the tenth tick reaches 0
	 * and hides the ad.
	 */
	private int adCountdown = 10;
	/**
	 * The COUNTDOWN case reschedules itself only while this is true. Every path that hides the ad
	 * clears it and removes pending COUNTDOWN messages.
	 */
	private boolean continueCount = true;
	/**
	 * Negative code, so it cannot match any of the non-negative codes the handler switches on.
	 */
	private static final int COUNTDOWN = -1;// 倒计时

	/**
	 * Created on the first showPasswordDialog call and reused by later calls. initView and a
	 * successful reconnect dismiss it.
	 */
	private AlertDialog passwordDialog;// 是否选日期
	public TextView cameraTime, cameraTime1;
	/**
	 * Sends p4 device-property commands for lights, lock and scenes. Its replies come back through
	 * devicePropertySet and devicePropertyP4, and mFinish is called in onDestroy.
	 */
	private DevicePropertyAction devicePropertyAction;
	/**
	 * Progress dialog shared by every lock, light and scene command, by playback searches and by
	 * sharing. Replies, timeouts and failures close it.
	 */
	private Dialog progDialog;
	/**
	 * A value of 0 shows lock_on and makes btnLockControl send untiLock. Any other value shows
	 * lock_off and asks for a password before openLock. showBindDevice loads it from LockSetting,
	 * a function-22 reply sets it to 0 and a function-23 reply sets it to 1.
	 */
	private int doorboltstatus;// 开锁

	private ImageView imgIconTop;//上
	private ImageView imgIconLeft;//左

	private ImageView imgBottomLeft;//下左

	private ImageView imgIconBottom;//下中
	private ImageView imgBottomRight;//下右

	private ImageView photoImg;
	/**
	 * Its selected state is what other buttons check to tell whether a recording is running. Every
	 * path that ends a recording clears it.
	 */
	private ImageView recordIV;//录频

	/**
	 * Shows icon_qvga_<mVideoQuality>, or the gray variant while playback is shown.
	 */
	private ImageView videoQalityIV;
	/**
	 * Selected means muted, the same as noVoice being true. CameraLandView's sound button is kept
	 * in step through setVoiceSelected.
	 */
	private ImageView voiceIV;//声音
	/**
	 * Selected while a talk is held. Record, snapshot, sound and quality buttons refuse to act
	 * then, and its background switches to a return-to-live image during playback.
	 */
	private ImageView speakIV;
	private ImageView hintCancel;
	private TextView hintContent;

	/**
	 * Last timestamp from the video data listener. It is forwarded to receiveFrameData, which
	 * multiplies it by 1000 to build a Date, so it counts seconds.
	 */
	private long TimeStamp;

	/**
	 * Closed by dismissPop. The settings menu uses the separate popupwindow field.
	 */
	private PopupWindow popupWindow;
	private LinearLayout ll_time;
	private HostSubDevInfoDao hostSubDevInfoDao;
	private ImageView imgIconRight;//右
	/**
	 * lockDeviceNo and lockDeviceAddr are set by the lock commands. onAutoDeviceProperty forwards
	 * a W report only when its a field equals lockDeviceAddr, and a function-22 reply stores the
	 * bolt status under lockDeviceNo.
	 */
	private int lockDeviceNo;// 设备channelNo
	private String lockDeviceAddr;// 设备地址

	/**
	 * Set while snapShotBitmap is being written to disk for a recording thumbnail or by quit.
	 * receiveFrameData does not load a new bitmap while it is set.
	 */
	private boolean bitmapLocked;

	/**
	 * Cached frame that receiveFrameData loads from a PNG file. shortCut and btnRecordVedio do
	 * nothing while it is null, and quit saves it as the device thumbnail and recycles it.
	 */
	private Bitmap snapShotBitmap;

	private int bmpWidth;

	/**
	 * Connection hint bar. onServiceConnect drives it through SHOW_CONNECT_ALERT and
	 * HIDE_CONNECT_ALERT, and the settings icon refuses to open the popup while it is visible.
	 */
	private LinearLayout llConnectAlert;// 重新连接提示区

	/**
	 * Lock settings for the lock bound at sequence 6. A function-23 reply stores the bolt status
	 * only when this is non-null.
	 */
	private LockSetting lockSetting;
	private LockSettingDao lockSettingDao;

	/**
	 * The WifiDevices row for this uid and user supplies familyId, and onResume reads it again for
	 * the portrait title.
	 */
	private WifiDevicesDao wifiDevicesDao;
	private WifiDevices wifiDevices;

	private ImageView snapshotIV;
	/**
	 * Private preferences file named by FILE_NAME. It holds the isFirstGointoCamera flag and a
	 * timestamp keyed by user id, an underscore and deviceId.
	 */
	private SharedPreferences sharedPreferences;
	/**
	 * Copied from the application's isConnect flag in onCreate and onServiceConnect. The first
	 * service connection that sees it true also clears it.
	 */
	private boolean isfirst;

	/**
	 * countdown shows the seconds left, and countdownView is shown with the ad and hidden once the
	 * count reaches 7.
	 */
	private TextView countdown;

	/**
	 * Set when a version reply raises upgrade UI. handleUpgradeResp then ignores later version
	 * replies, so the prompt appears at most once per screen.
	 */
	private boolean isDialogShowing;
	private TextView countdownView;
	private DialogUtils dialogUtils;
	int monitorPadding;
	/**
	 * Receives onStart, onResume, onStop and onDestroy forwarded from this activity.
	 */
	private GesturePasswordUtils gesturePasswordUtils;

	/**
	 * True means not listening. Recording, talk release, pause, resume and playback entry all read
	 * or set it, and it starts true.
	 */
	private boolean noVoice = true;// 单向对讲默认没有语音

	private String recordPath = Constants.VIDEO_PATH + File.separator;

	/**
	 * Set when a recording starts. stopRecording reads it on a worker one second after the stop.
	 */
	private String tempRecordingPath;

	private boolean recording;

	private static final int SNAPSHOT_SUCCEED = 1;

	/**
	 * Set on a talk press and cleared by the worker in stopSpeaking once the talk has actually
	 * been stopped.
	 */
	private boolean speakStarted;

	/**
	 * Recording chronometer. Its base is the elapsed-realtime value kept in time, so initView can
	 * restart it where it was.
	 */
	private Chronometer tv_timer;

	/**
	 * True from the end of onCreate's camera setup until onDestroy. It gates timeline selections,
	 * IOCtrl replies, version prompts and event searches.
	 */
	private boolean isRunning;

	private boolean attached;

	/**
	 * True between onPause and onResume. Frames are dropped while it is set, and playback-entry
	 * and record-play replies are ignored.
	 */
	private boolean isPause;

	public LinearLayout ll_currentTime;

	private View localView;

	/**
	 * Set when RECORD_AUDIO is granted. onTouch asks for the permission again on every press until
	 * then.
	 */
	boolean isGetVoicePer = false;

	/**
	 * Landscape control overlay. Its clicks come back through onLandClick and its talk touches
	 * through onTouch.
	 */
	private CameraLandView mLandView;
	   /**
	    * Portrait timeline. It is created in initView or setUpPortraitLayout and placed in
	    * time_line_container for gateway ids only.
	    */
	   private XmTimeLineFragment portTimeLineFragment;
    /**
     * Elapsed-realtime base of the running recording, kept for the chronometer.
     */
    private long time;
    /**
     * Counts frame-info callbacks. receiveFrameInfo averages the bitrate and resets it at 3.
     */
    int index;

	private static final int FAIL = 211;
	public static final int TIME_UPDATE = 0;
	/**
	 * Optional lifecycle agent loaded by class name in setActivityAgent. Each lifecycle method
	 * forwards to it only when it is non-null.
	 */
	private ActivityAgent activityAgent;
	/**
	 * Set when a reply of type 811 arrives.
	 */
	private boolean audioFormatGet;
	private String cameraId;
	private boolean firstIn;
	protected View headView;
	private HostSubDevInfo hostSubDevInfo;
	private ImageView imgEdit;
	/**
	 * Shared intent field that many navigation methods overwrite just before startActivity.
	 */
	private Intent intent;
	/**
	 * Set by changeLands. receiveFrameInfo hides the bitrate label while it is true.
	 */
	private boolean isLandscape;
	/**
	 * Shows the lock password pop-up, the wrong-password state and the hidden-input state in
	 * response to lock replies.
	 */
	private LockManageAction lockManageAction;
	RelativeLayout monitorLayout;
	/**
	 * Index of the page whose indicator dot was last highlighted. onPageScrolled resets that dot
	 * before highlighting the new one.
	 */
	private int oldPosition;
	/**
	 * Eight-byte time of the last playback request. A non-null value means playback has been
	 * requested at least once, which resumeToLive, quit and onPause test before sending a stop.
	 */
	private byte[] playbackTimeBytes;
	private PopupWindow popupwindow;
	private ProgressBar progressBar;
	private int tempLastChannel;
	private View timeLine;
	private ReadTableParam param = null;
	/**
	 * Suffix for the icon_qvga_ images. setQvgaImage folds 3 into 2, and a type-803 reply sets it
	 * to the camera's value minus 2.
	 */
	private int mVideoQuality = 1;
	/**
	 * Indicator dots for the two ViewPager pages, indexed by page position.
	 */
	private List<ImageView> imgList = new ArrayList<ImageView>();
	// 定期向摄像头查询固件升级进度，直到升级完成
	class UpgradeProgressThread extends Thread {

		/**
		 * Waits 3 s, then hands a QUERY_UPGRADE_PROGRESS request to a ThreadUtils worker every 2 s
		 * until upgradeComplete is true. toUpgrade clears the flag before starting the thread, and
		 * a result-1 progress reply in handleUpgradeResp or onPause sets it again.
		 */
		public void run() {
			SystemClock.sleep(3000);
			while(!upgradeComplete){
				ThreadUtils.exec(new Runnable(){
					@Override
					public void run() {
						LogUtil.e("发送查询...");
						camera.sendIOCtrl(0, BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_UPGRADE_FIRMWARE_REQ, BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeReq.parseConent(BYAVIOCTRLDEFs.AVIOCTRL_UPGRADECMD_QUERY_UPGRADE_PROGRESS));	
					}});
				SystemClock.sleep(2000);
			}
		}
	}

	/**
	 * Holds the single polling thread. Starting a second instance without stopping the first
	 * doubles the query rate, because both loops watch the same flag.
	 */
 // 设备id

	private Handler handler = new Handler() {
		// The handler is created while the activity is constructed on the main thread, so every
		// case runs there and may touch views. Workers and camera callbacks reach the UI by
		// posting here.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			// Ticks once per second. It reschedules itself only while continueCount is true, so
			// clearing that flag and removing pending COUNTDOWN messages stops it for good.
			case COUNTDOWN:
			{
				// Schedules the next tick one second later, which makes a one-second countdown.
				countNum();
				if (continueCount) {
					handler.sendEmptyMessageDelayed(COUNTDOWN, 1000);
				}
			}
			break;
			
			case TIME_UPDATE:{
				DateUtils.getDateTime(new Date(), "yyyy.MM.dd");
				DateUtils.getDateTime(new Date(),
						 "HH:mm:ss");
			}
			break;
			
			case SNAPSHOT_SUCCEED:{
				ToastUtil.showToast(mContext, getString(R.string.str_alread_saved_photo));
			}
			break;
			case ONLINE_MODE:// 连接方式
			{
				// These arg1 values come from whoever posts ONLINE_MODE. The resulting text
				// prefixes the resolution label in receiveFrameData.
				if (msg.arg1 == 0) {
					modeStr = "P2P";
				} else if (msg.arg1 == 1) {
					modeStr = "Relay";
				} else if (msg.arg1 == 2) {
					modeStr = "LAN";
				}

			}
			break;
			
			case 4:{
				// Code 4 is posted by devicePropertySet when a light reply from Uid reports Status
				// 0, and code 6 when it reports any other status.
				MyDialog.dismiss(progDialog);
				ToastUtil.showToast(CameraMonitorActivityEx.this, R.string.successful);
			}
			break;
				
			case 6:{
				MyDialog.dismiss(progDialog);
				ToastUtil.showToast(CameraMonitorActivityEx.this, R.string.fail);
				}
			break;
			
			// Code 8 is posted by devicePropertySet when the reply JSON is null or comes from an
			// address other than Uid.
			case 8:{
				MyDialog.dismiss(progDialog);
				ToastUtil.showToast(CameraMonitorActivityEx.this, R.string.oper_timeout);
				}
			
			break;
			
			case 9:{
				JSONObject jsonObject = (JSONObject) msg.obj;
				try {
					if (jsonObject.has("I")) {
						MyDialog.dismiss(progDialog);
						devicePropertyAction.removeP3();
						JSONObject object = jsonObject.getJSONObject("I");
						String deviceId = object.getString("b");
						String deviceAddr = object.getString("a");
						String Payload = object.getString("c");
						Map<String, BYData> data = ProtocolUtil.resolveBYData(Payload);
						analyOne(data, deviceId, deviceAddr);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
				
			case 10:
			{
				// Code 10 follows a scene-status report. The DAO returns a new list, so the clear
				// only empties the list being replaced before showBindScene redraws the three
				// scene icons.
				try {
					devicePropertyAction.removeP4();
					bindSceneList.clear();
					bindSceneList = cameraBindDao.getBindScenes(groupId,MicroSmartApplication.getInstance().getU_id());
					showBindScene();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
			
			case 11:{
				MyDialog.dismiss(progDialog);
				ToastUtil.showToast(mContext, R.string.oper_timeout);
				}
			
			break;
			
			// Shows the connection hint, using the no-network text when 4G is reported available
			// and the service-error text otherwise.
			case SHOW_CONNECT_ALERT:
			{
				// 连接断开
				if (NetWorkUtils.is4GAvailable(mContext)) {
					hintContent.setText(getString(R.string.camera_no_net_alert));
				} else {
					hintContent.setText(getString(R.string.serviceError));
				}
				if (llConnectAlert != null)
					llConnectAlert.setVisibility(View.VISIBLE);

			}
			break;
			
			case HIDE_CONNECT_ALERT:
			{
				// 连接成功
				if (llConnectAlert != null)
					llConnectAlert.setVisibility(View.GONE);
			}
			break;
			
			// Code 22 returns the buttons to live mode and restores listening. It is posted on
			// pause, on a press during playback, on an empty date search, and from frame info on
			// channel 0 while isCallBack is set.
			case 22:
			{
				goBackLive();
			}
			break;
			
			// Code 23 restores live icons only. receiveFrameInfo posts it for channel-0 info while
			// isCallBack is clear.
			case 23:
			{
				//开启实时
				goNow();
			}
			break;
			
			// FAIL, TIMEOUT and 213 close the progress dialog or read a "W" payload. Any exception
			// while reading a 213 reply is dropped with no message to the user.
			case FAIL:{
				MyDialog.dismiss(progDialog);
				ToastUtil.showToast(mContext, R.string.oper_fail);
				}
			break;
			
			case TIMEOUT:
			{
				MyDialog.dismiss(progDialog);
				ToastUtil.showToast(mContext, R.string.oper_timeout);
				break;
			}
			
			case 213:
			{
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					if (jsonObject.has("W")) {
						JSONObject object = jsonObject.getJSONObject("W");
						String Payload = object.getString("c");
						analyPayload(Payload);
					}
				} catch (Exception e) {
				}
				break;
			}
			
			// arg1 is the sessionState from debugSessionInfo. A non-zero value shows the refresh
			// panel with that count, stops the COUNTDOWN ticker and ends any recording. Zero only hides
			// the panel.
			case 220:{
				int count =  msg.arg1;
				if(count != 0){
					rlRefresh.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					hintAdLayout(true);
					if(handler != null){
						 continueCount = false;
						 handler.removeMessages(COUNTDOWN);
					}
					String form =getString(R.string.gateway_voice_76);
					String tip = String.format(form, count+"");
					tvRefresh.setText(tip);
				}else{
					rlRefresh.setVisibility(View.GONE);
				}
				// A lost session also ends a running recording, so stopRecording can keep or
				// delete the file.
				if(recordIV.isSelected()){
					recordIV.setSelected(false);
					recording = false;
					tv_timer.stop();
					ll_time.setVisibility(View.GONE);
					stopRecording();
				}
			}
			break;
			
			// Code 330 is posted by initCamera when the progress bar is still visible 15 s after
			// the stream started, meaning no frame has hidden it. It shows the retry panel with a
			// different text and ends any recording, as case 220 does.
			case 330:{
				rlRefresh.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				hintAdLayout(true);
				if(handler != null){
					 continueCount = false;
					 handler.removeMessages(COUNTDOWN);
				}
				String form =getString(R.string.gateway_voice_79);
				tvRefresh.setText(form);
				if(recordIV.isSelected()){
					recordIV.setSelected(false);
					recording = false;
					tv_timer.stop();
					ll_time.setVisibility(View.GONE);
					stopRecording();
				}
				
			}
			break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Command parameters passed to JsonTool.getP4Json. Each lock command clears and refills it,
	 * and light commands pass it as they find it.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Playback states held in mMediaState. STOPPED becomes OPENING when a start or seek is sent, a
	 * PLAY_START or SEEKTIME reply sets PLAYING, PAUSE toggles PLAYING and PAUSED, and STOP or END
	 * return to STOPPED. quit and onPause test the literal 1 for PLAYING.
	 */
	private final int MEDIA_STATE_STOPPED = 0;
	private final int MEDIA_STATE_PLAYING = 1;
	private final int MEDIA_STATE_PAUSED = 2;
	private final int MEDIA_STATE_OPENING = 3;
	private String FILE_NAME = Constant.FILE_NAME;
	/**
	 * averageRate is the bitrate label's value and firstRate marks the first frame-info callback;
	 * receiveFrameInfo uses both.
	 */
	long averageRate = 0L;
	boolean firstRate = true;
	/**
	 * Passed unchanged to every startShow call in this class.
	 */
	private boolean mSoftCodeDefault = true;
	private boolean startShowSecondBool = false;
	/**
	 * handleListEvent appends the files of each event-list reply to remoteFileList and the raw
	 * events to eventList. contains searches eventList.
	 */
	private List<XmRemoteFile> remoteFileList = new ArrayList<XmRemoteFile>();
	private ArrayList<BYAVIOCTRLDEFs.SAvEventEx> eventList = new ArrayList<BYAVIOCTRLDEFs.SAvEventEx>();
	private int mMediaState = MEDIA_STATE_STOPPED;
	/**
	 * Set by userAuth just before it sends. analyPayload acts on a function-8 reply only while
	 * this is set and clears it, so function-8 reports not requested from this screen are ignored.
	 */
	private boolean isCurrentUser = false;
	
	/**
	 * Lock password typed into the pop-up. openLock and userAuth send it, and a function-22 reply
	 * with a failing auth type clears it.
	 */
	private String password = "";
	/**
	 * Starts as an empty AdInfo, so the ad checks in setUpPortraitLayout always have an object.
	 * onCreate replaces it with a stored ad of kind 3 when one exists.
	 */
	private AdInfo adInfo = new AdInfo();
	/**
	 * isOnTouch is cleared when a timeline time starts playback and set 2 s after a type-8191
	 * reply. btnOpenVoice and btnRecordVedio act only while it is set. isCallBack marks the
	 * playback UI: setCallBackPlay sets it, and goNow, goBackLive and onResume's delayed task
	 * clear it.
	 */
	private boolean isOnTouch=true;
	private boolean isCallBack=false;
	/**
	 * The user's listening choice for live view (isListener) and for playback (isListenerBack).
	 * goBackLive and onResume restore listening from them.
	 */
	private boolean isListener = false;
	private boolean isListenerBack = false;
	/**
	 * The server lists are filled by dealBindInfo and written to the database. The bind lists are
	 * read back from the database by refreshData and drive every light, lock and scene action.
	 */
	private List<CameraBindDevice> serverbindDeviceList = new ArrayList<CameraBindDevice>();
	private List<CameraBindScene> serverbindSceneList = new ArrayList<CameraBindScene>();
	private List<CameraBindDevice> bindDeviceList = new ArrayList<CameraBindDevice>();
	private List<CameraBindScene> bindSceneList = new ArrayList<CameraBindScene>();
	
	/**
	 * WeChat API handle. showShare uses it to open the WeChat app when ShareSDK reports no valid
	 * WechatMoments client.
	 */
	private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	
	/**
	 * Whether the overlay controls are shown; toggleShowOtherViews flips it on single taps.
	 */
	private boolean isShowing = true;
	/**
	 * Set when a talk press during playback sent message 22. The next single tap on the monitor is
	 * then used up without toggling the overlays.
	 */
	private boolean isOntouchBack = false;
	/**
	 * True while the RECORD_AUDIO request is pending. onTouch ignores every touch until a grant or
	 * denial clears it.
	 */
	private boolean isGetPering = false;
	/**
	 * Frame time as yyyy.MM.dd HH:mm:ss. receiveFrameData writes it for gateway ids,
	 * onConfigurationChanged takes it from the timeline, and changeLands, initView and
	 * toggleShowOtherViews parse it to position the timeline.
	 */
	private String curtime = "";
	/**
	 * Frame counter for receiveFrameData. It drives one-time work at 0, snapshot caching, UI
	 * throttling, and a timeline resync that resets it to 1 at 80.
	 */
	private int bitmapIndex = 0;

	/**
	 * Guards the reward request so getSource is scheduled from the first frame only once per
	 * instance.
	 */
	private boolean isShowPop = false;
	private boolean isCanUpadte = false;
	/**
	 * Guards the midnight jump in receiveFrameData. The jump clears it, and a later frame in
	 * minute 23:59 that does not jump sets it again.
	 */
	private boolean isZeroF = true;
	/**
	 * Which share popup getSource showed: 1 for points and days, 2 for points only, 3 for days
	 * only, -1 for none. changePop reshows the same one after rotation, and style 3's button only
	 * closes the popup.
	 */
	private int  style = -1;

	/**
	 * Timeline callback that starts or seeks SD-card playback. searchEventList's reply handler and
	 * the midnight jump in receiveFrameData also call it directly.
	 */
	public XmTimeLineFragment.OnTimeSelectedListener onTimeSelectedListener = new XmTimeLineFragment.OnTimeSelectedListener() {

		@Override
		public void onTimeSelected(final String dateTimeStr) {
			// Ignored until onCreate has wired the camera, and also for strings that are null or
			// contain the text null.
			if (isRunning) {
				if (dateTimeStr != null && !dateTimeStr.contains("null")) {
					// A running recording blocks playback. The user is told, and message 22
					// returns the buttons to live mode.
					if (recording) {
						ToastUtil.showToast(mContext,getString(R.string.str_donot_option_while_recording));
						handler.sendEmptyMessage(22);
					} else {
						Date date = DateUtils.parseDate("yyyy.MM.dd HH:mm:ss",dateTimeStr);
						// isOnTouch is cleared only when starting from live view; a seek during
						// playback leaves it as it is.
						if (!isCallBack) {
							isOnTouch = false;
						}
						final Calendar calendar = Calendar.getInstance();
						calendar.setTime(date);
						final byte[] timeBytes = getTimeBytes(date);
						playingBack = true;
						ThreadUtils.execRunable(new Runnable() {
							@Override
							public void run() {
								// The 100 ms sleep lets a resumeToLive in between clear
								// playingBack and cancel the request.
								SystemClock.sleep(100);
								LogUtil.e("发送回放命令前。。。");
								if (playingBack) {
									LogUtil.e("即将发送回放命令。。。");
									// From STOPPED it sends PLAY_START and remembers the time in
									// playbackTimeBytes. From PLAYING it sends SEEKTIME. In
									// OPENING or PAUSED nothing is sent, so a second choice made
									// while a start is in flight is dropped.
									if (mMediaState == MEDIA_STATE_STOPPED) {
										if (playbackTimeBytes == null) {
											playbackTimeBytes = new byte[8];
										}
										System.arraycopy(timeBytes,0, playbackTimeBytes, 0, timeBytes.length);
										mMediaState = MEDIA_STATE_OPENING;
										camera.sendIOCtrl(0, 794, AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(0, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START, 0, timeBytes));
										LogUtil.e("发送回放命令后。。。");
									} else if (mMediaState == MEDIA_STATE_PLAYING) {
										LogUtil.e("发送命令SEEKTIME");
										System.arraycopy(timeBytes,0, playbackTimeBytes, 0, timeBytes.length);
										mMediaState = MEDIA_STATE_OPENING;
										camera.sendIOCtrl(0, 794, AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(0, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_SEEKTIME, 0, timeBytes));
									}
								}
							}
						});
					}
				}
			}
		}
	};
	private boolean isHasMovie = false;
	public boolean isDebug = false;
	/**
	 * Forwards frame, IOCtrl and frame-info callbacks to same-named methods of the activity on the
	 * main thread, but only for this activity's camera. Session state goes to the handler as
	 * message 220 whatever camera reports it.
	 */
	IRegisterIOTCListener registerIOTCListener = new IRegisterIOTCListener() {
		@Override
		public void retStartListen(Camera camera, int sessionChannel, Boolean result) {
			
		}
		@Override
		public void receiveFrameData(final Camera camera, final int sessionChannel, final Bitmap bmp, boolean isKeyFrame) {
			if (camera == CameraMonitorActivityEx.this.camera) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The timestamp passed on is the last one stored by the video data
						// listener, not a value carried by this callback.
						CameraMonitorActivityEx.this.receiveFrameData(camera, sessionChannel, bmp, TimeStamp);
					}
				});
				
			}
		}

		@Override
		public void receiveFrameDataForMediaCodec(Camera camera, int sessionChannel, byte[] buf, int length, int pFrm, byte[] pFrmInfoBuf, boolean isKeyFrame, int codecId) {
			
		}

		@Override
		public void receiveIOCtrlData(final Camera camera, final int sessionChannel, final int avIOCtrlMsgType, final byte[] data) {
			if (camera == CameraMonitorActivityEx.this.camera) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// device.getUid() becomes the deviceid argument, so the uid check in
						// receiveIOCtrlData passes for this camera.
						CameraMonitorActivityEx.this.receiveIOCtrlData(device.getUid(), camera, sessionChannel, avIOCtrlMsgType, data);
					}
				});
			}
		}
		
		@Override
		public void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode) {
			
		}

		@Override
		public void receiveFrameInfo(final Camera camera, final int sessionChannel, final long bitRate, final int frameRate, final int onlineNm, final int frameCount,final int incompleteFrameCount) {
			if (camera == CameraMonitorActivityEx.this.camera) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CameraMonitorActivityEx.this.receiveFrameInfo(camera, sessionChannel, bitRate, frameRate, onlineNm,frameCount, incompleteFrameCount);
					}
				});
			}
		}

		@Override
		public void retStartChannel(Camera camera, int sessionChannel, int result) {
			
		}

		@Override
		public void debugSessionInfo(Camera camera, int sessionState) {
			// The session state rides in arg1. Case 220 shows it in the retry text when it is
			// non-zero.
			Message message = new Message();
			message.what = 220;
			message.arg1 = sessionState;
			handler.sendMessage(message);
		}

		@Override
		public void debugChannelInfo(Camera camera, int sessionChannel, int type) {
			
		}

		@Override
		public void debugIOCtrlData(Camera camera, int flag, int channel,int type, byte[] data) {
			// Any non-zero flag sets isDebug. receiveFrameData resets it to false on each gateway
			// frame.
			if (flag != 0) {
				isDebug = true;
			} else {
				isDebug = false;
			}
		}

		@Override
		public void receiveSessionInfo(Camera camera, int resultCode) {
			
		}
	};

	/**
	 * Connection-mode text set by the ONLINE_MODE case and shown before the resolution.
	 */
	String modeStr = "";
	/**
	 * True for date-range searches started by searchEventList(Date, Date). handleListEvent then
	 * starts playback at the fragment's timeString or returns to live when nothing is found.
	 */
	private boolean isSelectDate = false;

	/**
	 * Set by a talk press and cleared by stopSpeaking. stopSpeaking does nothing while it is
	 * clear, so changeLands' call has no effect unless a talk is held.
	 */
	private boolean isTouchED = false ;
	/**
	 * Red-packet amount from getSource. While it is positive, changePop redraws the gain popup
	 * after rotation. The cancel button sets it back to null.
	 */
	private BigDecimal reward = null;
	/**
	 * Set when a reward arrives outside bizCase 2. changePop passes it as the gain popup's flag.
	 */
	private boolean isActiveOld = false;

	/**
	 * Starts true so no polling runs until toUpgrade clears it.
	 */
	private boolean upgradeComplete = true;
	UpgradeProgressThread upgradeProgressThread = null;
	
	/**
	 * Only records each frame's timestamp into TimeStamp, which receiveFrameData later reads.
	 */
	private IRegisterVideoDataListener mIRegisterVideoDataListener = new IRegisterVideoDataListener() {
		
		@Override
		public void onReceiveVideoData(Camera camera, byte[] decodeBefore, byte[] decodeAfter,long timestamp, boolean isIFrame) {
			TimeStamp = timestamp;
			
		}
	};

    /**
     * The payload is a hex string whose first two digits are the function code. Example: "160003"
     * gives function 0x16 = 22, auth type 0x00 = 0 and user 0x03 = 3, so the lock shows lock_on
     * and index 3 is stored as the authenticated user.
     */
    private void analyPayload(String payLoad) {
        int func = Integer.parseInt(payLoad.substring(0, 2), 16);

        if (func == 8) {
            if (isCurrentUser) {
                isCurrentUser = false;
            } else {
                // A function-8 report that userAuth did not request ends the method here.
                return;
            }
            // Message TIMEOUT is removed because a reply has arrived and the pending handler message
            // for this request is no longer wanted.
            handler.removeMessages(TIMEOUT);

            MyDialog.dismiss(progDialog);

            // Bytes 2-4 and 4-6 are parsed as hex, like the function code. The & 0xff keeps only
            // the low 8 bits.
            int authType = Integer.valueOf(payLoad.substring(2, 4), 16)
                    .intValue() & 0xff;
            userId = Integer.valueOf(payLoad.substring(4, 6), 16).intValue()
                    & 0xff;
            // Auth type 0 stores the user index and opens TemporaryPwdActivity. Type 1 and every
            // other value clear the stored index to -1 and show different failure toasts.
            if (authType == 0) {
                // 临时密码
                MicroSmartApplication.getInstance().setIsLockAuth(0);
                MicroSmartApplication.getInstance().setLockIndex(userId);
                lockManageAction.dismissPopView();
                intent = new Intent(mContext, TemporaryPwdActivity.class);
                intent.putExtra("hostSubDevInfo", hostSubDevInfo);
                startActivity(intent);

            } else if (authType == 1) {
                // 管理员
                MicroSmartApplication.getInstance().setIsLockAuth(1);
                MicroSmartApplication.getInstance().setLockIndex(-1);
                cc.miterio.bywioi.util.ToastUtil.showToastCenter(mContext, R.string.admin_auth_fail);
            } else {
                MicroSmartApplication.getInstance().setIsLockAuth(1);
                MicroSmartApplication.getInstance().setLockIndex(-1);
                cc.miterio.bywioi.util.ToastUtil.showToastCenter(mContext, R.string.lock_been_locked);
            }

        }
        if (func == 22) {
            MyDialog.dismiss(progDialog);
            handler.removeMessages(TIMEOUT);
            int authType = Integer.valueOf(payLoad.substring(2, 4), 16)
                    .intValue() & 0xff;
            userId = Integer.valueOf(payLoad.substring(4, 6), 16).intValue()
                    & 0xff;
            // Auth type 0 records the user, sets bolt status 0 in LockSettingDao under
            // lockDeviceNo, this camera's deviceId and familyId, and shows lock_on.
            if (authType == 0) {
                lockManageAction.dismissPopView();
                MicroSmartApplication.getInstance().setIsLockAuth(0);
                MicroSmartApplication.getInstance().setLockIndex(userId);
                doorboltstatus = 0;
                lockSettingDao.upDoorBoltStatus(doorboltstatus,
                        lockDeviceNo, deviceId, familyId);
                imgLock.setImageResource(R.drawable.lock_on);

            } else if (authType == 1) {
                cc.miterio.bywioi.util.ToastUtil.showToastCenter(mContext, R.string.re_password_error);
                MicroSmartApplication.getInstance().setIsLockAuth(1);
                MicroSmartApplication.getInstance().setLockIndex(-1);
                password = "";
                lockManageAction.setHideImageView();
            } else {
                MicroSmartApplication.getInstance().setIsLockAuth(1);
                MicroSmartApplication.getInstance().setLockIndex(-1);
                password = "";
                lockManageAction.showErrorPwd();

            }
        }
        // Function 23 sets bolt status 1. Like function 22 it is stored under deviceId, but keyed
        // by lockSetting's number, not lockDeviceNo.
        if (func == 23) {
            MyDialog.dismiss(progDialog);
            handler.removeMessages(TIMEOUT);
            int authType = Integer.valueOf(payLoad.substring(2, 4), 16)
                    .intValue() & 0xff;
            if (authType == 0) {
                doorboltstatus = 1;
                // Stored only when this camera has a lock setting for the lock.
                if (lockSetting != null)
                    lockSettingDao.upDoorBoltStatus(doorboltstatus,
                            lockSetting.getLockSetNo(), deviceId, familyId);
                imgLock.setImageResource(R.drawable.lock_off);

            } else {
                cc.miterio.bywioi.util.ToastUtil.showToast(mContext, R.string.connect_fail);
            }
        }
        if (func == 48) {
            int value = Integer.valueOf(payLoad.substring(2, 4), 16)
                    .intValue() & 0xff;
        }

    }

    /**
     * true hides the ad and false shows it. The timeline container is painted 0x000000 when the ad
     * is hidden; that value has alpha 0, so the container is fully transparent. With the ad shown
     * it is opaque white.
     */
    private void hintAdLayout(boolean isHint) {
        adView.setVisibility(isHint ? View.GONE : View.VISIBLE);
        timeLine.setBackgroundColor(isHint ? 0x000000 : 0xffffffff);
    }


    /**
     * When the count reaches 0 it clears continueCount, which the COUNTDOWN case checks before
     * rescheduling, so the ticks stop.
     */
    private void countNum() {
        adCountdown--;
        countdown.setText(adCountdown + "s");
        if (adCountdown <= 0) {
            continueCount = false;
            hintAdLayout(true);
            if (handler != null) {
                handler.removeMessages(COUNTDOWN);
            }
        } else if (adCountdown <= 7) {
            countdownView.setVisibility(View.GONE);
            closeAd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the live icons for the quality image and the speak button. isCallBack is cleared
     * only when the icon resource exists. Unlike goBackLive, it leaves the timeline and listening
     * as they are.
     */
    private void goNow() {
        mLandView.setVideoQalityImg(mVideoQuality);
        mLandView.setPlayNow();
        // getIdentifier returns 0 when no mipmap has that name. For example, mVideoQuality 1 looks
        // up icon_qvga_1.
        int resorce = getResources().getIdentifier("icon_qvga_"+mVideoQuality,"mipmap",getPackageName());
        if (resorce != 0) {
            videoQalityIV.setImageResource(resorce);
            speakIV.setBackgroundResource(R.drawable.selector_btn_speak);// 设置实时按钮背景色
            isCallBack = false;
        }
    }

    /**
     * Runs through message 22. It recentres the timeline on the current time, restores the live
     * icons and, unless paused, reapplies the live listening choice kept in isListener.
     */
    public void goBackLive() {
        if (portTimeLineFragment != null) {
            portTimeLineFragment.setTimelineCenterTimeToCur();	// 设置回放显示当前时间
        }
        mLandView.setVideoQalityImg(mVideoQuality);
        mLandView.setPlayNow();
        int resorce = getResources().getIdentifier("icon_qvga_"+mVideoQuality,"mipmap",getPackageName());
        if (resorce != 0) {
            videoQalityIV.setImageResource(resorce);
            speakIV.setBackgroundResource(R.drawable.selector_btn_speak);// 设置实时按钮背景色
            isCallBack = false;
            if (!isPause) {
                // With isListener clear the sound is muted and listening stops. With it set the
                // sound is unmuted and listening starts.
                if (!isListener) {
                    voiceIV.setSelected(true);
                    noVoice = true;
                    camera.stopListening(selectChannel);
                } else {
                    voiceIV.setSelected(false);
                    noVoice = false;
                    camera.startListening(selectChannel, noVoice ? false : true);
                }
                mLandView.setVoiceSelected(voiceIV.isSelected());
            }
        }
    }

    /**
     * Closes and forgets popupWindow. A later call with nothing showing does nothing.
     */
    public void dismissPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Fetches share content from LoveCoinUtil and shares it to WechatMoments. The content comes
     * from result, then its "0" entry: content, linkUrl and icon. A non-zero errorCode or a
     * network failure shows love_81, and the dialog closes either way.
     */
    private void goShare() {
        MyDialog.show(this, progDialog);
        LoveCoinUtil.findContent(new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(
                com.alibaba.fastjson.JSONObject.class) {

            @Override
            public void successCallBack(
                    com.alibaba.fastjson.JSONObject result) {
                MyDialog.dismiss(progDialog);
                int errCode = result.getIntValue("errorCode");
                if (errCode == 0) {
                    com.alibaba.fastjson.JSONObject data = result
                            .getJSONObject("result");
                    if (data != null) {
                        com.alibaba.fastjson.JSONObject object = data
                                .getJSONObject("0");
                        if (object != null) {
                            WechatContent wechatContent = new WechatContent();
                            wechatContent.content = object
                                    .getString("content");
                            wechatContent.linkUrl = object
                                    .getString("linkUrl");
                            wechatContent.icon = object.getString("icon");
                            showShare(mContext, WechatMoments.NAME, true,
                                    wechatContent);
                        }
                    }
                } else {
                    ToastUtil.showToast(CameraMonitorActivityEx.this, R.string.love_81);
                }
            }

            @Override
            public void failureCallBack(String result) {
                MyDialog.dismiss(progDialog);
                ToastUtil.showToast(CameraMonitorActivityEx.this, R.string.love_81);
            }
        });
    }

    /**
     * The client check always looks at WechatMoments, whatever platform is passed. When that
     * client is not valid it tries to open WeChat through msgApi, logs the result and still shows
     * the share dialog.
     */
    public void showShare(Context context, String platformToShare,
                          boolean showContentEdit, WechatContent wechatContent) {
        Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);

        if (!plat.isClientValid()) {
            System.out.println("dev:msgApi.openWXApp();"
                    + msgApi.openWXApp());
        }

        OnekeyShare oks = new OnekeyShare();
        // A share without the content editor is sent silently.
        oks.setSilent(!showContentEdit);
        if (platformToShare != null) {
            oks.setPlatform(platformToShare);
        }
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(wechatContent.content);
        oks.setUrl(wechatContent.linkUrl);
        oks.setImageUrl(wechatContent.icon);
        // Sets the shared isFromLove flag before the dialog opens.
        cc.miterio.bywioi.util.Constants.isFromLove = true;
        oks.show(context);
        PromptPopUtil.getInstance().dismissPop();
    }

    /**
     * Updates the two light icons for the bound device whose number equals deviceId and whose MAC
     * equals deviceAddr. Key "0" holds the on/off state.
     */
    private void analyOne(Map<String, BYData> map, String deviceId, String deviceAddr) {
        // A value that is not a Boolean leaves the icons as they are. An exception while reading
        // the value, or a missing key 0, turns the matching light's icons off.
        if (map.containsKey("0")) {
            BYData byData = map.get("0");
            Object value;
            try {
                value = byData.getValue();
                if (value instanceof Boolean) {
                    boolean isOpen = (Boolean) value;
                    if (isOpen) {
                        for (int i = 0; i < bindDeviceList.size(); i++) {
                            CameraBindDevice bindDevice = bindDeviceList.get(i);
                            if (bindDevice.getDeviceNo() == Integer
                                    .valueOf(deviceId) && bindDevice.getMacAddr().equals(deviceAddr)) {
                                switch (bindDevice.getSequence()) {
                                    case 1:
                                        imgLight1.setImageResource(R.drawable.camera_light_on);
                                        mLandView.setLight1Resource(R.drawable.land_light_on);
                                        break;
                                    case 2:
                                        imgLight2.setImageResource(R.drawable.camera_light_on);
                                        mLandView.setLight2Resource(R.drawable.land_light_on);
                                        break;
                                }
                            }
                        }
                    } else {
                        for (int i = 0; i < bindDeviceList.size(); i++) {
                            CameraBindDevice bindDevice = bindDeviceList.get(i);
                            if (bindDevice.getDeviceNo() == Integer
                                    .valueOf(deviceId) && bindDevice.getMacAddr().equals(deviceAddr)) {
                                switch (bindDevice.getSequence()) {
                                    case 1:
                                        imgLight1.setImageResource(R.drawable.camera_light_off);
                                        mLandView.setLight1Resource(R.drawable.land_light_off);
                                        break;
                                    case 2:
                                        imgLight2.setImageResource(R.drawable.camera_light_off);
                                        mLandView.setLight2Resource(R.drawable.land_light_off);
                                        break;
                                }

                            }
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                for (int i = 0; i < bindDeviceList.size(); i++) {
                    CameraBindDevice bindDevice = bindDeviceList.get(i);
                    if (bindDevice.getDeviceNo() == Integer
                            .valueOf(deviceId) && bindDevice.getMacAddr().equals(deviceAddr)) {
                        switch (bindDevice.getSequence()) {
                            case 1:
                                imgLight1.setImageResource(R.drawable.camera_light_off);
                                mLandView.setLight1Resource(R.drawable.land_light_off);
                                break;
                            case 2:
                                imgLight2.setImageResource(R.drawable.camera_light_off);
                                mLandView.setLight2Resource(R.drawable.land_light_off);
                                break;
                        }

                    }
                }
            }
        } else {
            // 无状态值时，灯都置灰
            for (int i = 0; i < bindDeviceList.size(); i++) {
                CameraBindDevice bindDevice = bindDeviceList.get(i);
                if (bindDevice.getDeviceNo() == Integer
                        .valueOf(deviceId) && bindDevice.getMacAddr().equals(deviceAddr)) {
                    switch (bindDevice.getSequence()) {
                        case 1:
                            imgLight1.setImageResource(R.drawable.camera_light_off);
                            mLandView.setLight1Resource(R.drawable.land_light_off);
                            break;
                        case 2:
                            imgLight2.setImageResource(R.drawable.camera_light_off);
                            mLandView.setLight2Resource(R.drawable.land_light_off);
                            break;
                    }
                }
            }
        }

    }

    /**
     * Queues a read of table 21 with page size 10 and starts the sync. Replies come back to
     * readTables, which was registered just before.
     */
    protected void queryLockStatus() {
        param = new ReadTableParam();
        param.setTableNo(21);
        param.setPageSize(10);
        needReadParmas.add(param);
        mainFrameTablesRead.setReadTables(this);
        mainFrameTablesRead.beginDeviceSync(needReadParmas);
    }

    /**
     * Loads the device and camera for the intent_uid extra, builds the DAOs, picks an ad, and
     * either finishes early (isEnterFinish) or builds the UI, registers the camera listeners and
     * fetches server bindings for gateway ids.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The agent must be created and told beforeOnCreate before super.onCreate runs.
        setActivityAgent(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_monitor_port_ex);
        mContext = this;
        firstIn = true;
        lockSettingDao = new LockSettingDao(mContext);
        instance = ScreenSwitchUtils.init(getApplicationContext());
        // Registered with AppManager and CmdListenerManage's service-connect list here; onDestroy
        // removes the service-connect listener again.
        AppManager.getAppManager().addActivity(this);
        CmdListenerManage.getInstance().addServiceConnect(this);
        ImageUtil.getInstance().initcache(this, "cameraicon");
        AnimUtil.slideInFromRight(this);
        EventHelper.registerEvent(this);
        lockManageAction = new LockManageAction(mContext);
        isfirst = MicroSmartApplication.getInstance().isConnect;

        // Many later calls use contains or startsWith on this value without a null check, so the
        // intent must carry intent_uid.
        deviceId = getIntent().getStringExtra("intent_uid");
        sharedPreferences = this.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // 锁状态
        mainFrameTablesRead = new MainFrameTablesRead(mContext, deviceId);
        // The lock-status read starts before the other DAOs exist; it needs only
        // mainFrameTablesRead.
        queryLockStatus();

        adInfoDao = new AdInfoDao(this);
        wifiDevicesDao = new WifiDevicesDao(this);
        cameraBindDao = new CameraBindDao(this);
        hostSubDevInfoDao = new HostSubDevInfoDao(this);
        hostSceneInfoDao = new HostSceneInfoDao(this);
        hostDeviceStatusDao = new HostDeviceStatusDao(this);
        devicePropertyAction = new DevicePropertyAction(this);
        devicePropertyAction.setDeviceProperty(this);
        progDialog = MyDialog.getMyDialog(this);

        type = getIntent().getIntExtra("type", 0);
        if (deviceId.contains("00F2") || deviceId.contains("00F1")
                || deviceId.contains("00F3")) {
            cameraId = deviceId.substring(4, deviceId.length());
            cameraId = deviceId;
        } else {
            cameraId = deviceId;
        }
        // familyId stays null when no WifiDevices row matches this uid and user.
        wifiDevices = wifiDevicesDao.queryOutletByUid(deviceId, MicroSmartApplication.getInstance().getU_id());
        if (wifiDevices != null) {
            familyId = wifiDevices.getFamilyUid();
        }

        // Ads of kind 3. With one stored ad that ad is used; with several, the one at the index
        // NumericUtil.getRandom returns.
        List<AdInfo> list = adInfoDao.queryList("3");
        if (list.size() != 0) {
            int n = 0;
            if (list.size() == 1) {
                n = 0;
            } else {
                n = NumericUtil.getRandom(list.size(), 0);
            }
            adInfo = list.get(n);
        }

        device = App.getInstance().getDevice(deviceId);
        DeviceItem deviceItem = (DeviceItem) getIntent().getSerializableExtra("EXTRA_DATA");
        // The name from an intent DeviceItem wins over the stored Device name. An empty or blank
        // result falls back to the generic camera name resource.
        if(deviceItem != null){
            cameraName = deviceItem.getDevice_name();
        }else if (device != null) {
            cameraName = device.getName();
        }
        if (TextUtils.isEmpty(cameraName)
                || TextUtils.isEmpty(cameraName.trim())) {
            cameraName = getString(DeviceTool.getCameraName(7));
        }

        // Cancels the notification that opened this screen, if its id was passed.
        int notificationId = getIntent().getIntExtra("notification_id", -1);
        if (notificationId != -1) {
            NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotifyManager.cancel(notificationId);
        }
        // With no Device in App the activity finishes. If a DeviceItem was passed, a Device with
        // the default password is registered and a connection started, so a later open can find
        // it.
        if (device == null) {
            isEnterFinish = true;
            finish();
            if(deviceItem != null){
                device = new Device();
                device.setName(deviceItem.getDevice_name());
                device.setFamily(MicroSmartApplication.getInstance().getFamilyUid());
                device.setUserId(MicroSmartApplication.getInstance().getU_id());
                device.setUid(deviceItem.getDevice_id());
                device.setPassword("123456");
                App.getInstance().putDevice(deviceItem.getDevice_id(), device);
                CameraUtils.connect(device.getUid(), "123456", null,
                        null);
            }
        } else {
            camera = App.getInstance().getCamera(device.getUid());
            // With a Device but no Camera, every connection is restarted and the activity
            // finishes.
            if (camera == null) {
                ConnectService.connectAll();
                isEnterFinish = true;
                finish();
            } else {
                gesturePasswordUtils = new GesturePasswordUtils(mContext);

                initView();

                // The listeners are registered after initView, which has already run initCamera
                // and may have started the stream.
                if (camera != null) {
                    camera.SetCameraListener(this);
                    camera.registerIOTCListener(registerIOTCListener);
                    camera.registerVideoDataListeners(mIRegisterVideoDataListener);
                }
                isRunning = true;
                if (deviceId.contains("00F2") || deviceId.contains("00F1")
                        || deviceId.contains("00F3")) {
                    // Server bindings exist only for gateway ids. The reply fills groupId and the
                    // bind lists through dealBindInfo.
                    getCameraBindInfo();
                }

                if (activityAgent != null) {
                    activityAgent.onCreate(savedInstanceState);
                }
                sharedPreferences.getString(MicroSmartApplication.getInstance().getU_id() + "_" + deviceId, "");
                // Audio permission for push-to-talk. While it is pending, isGetPering blocks
                // onTouch.
                requestPermission("android.permission.RECORD_AUDIO", 2);
            }
        }
    }
    /**
     * 是否是回放状态
     */

    /**
     * execute before onCreate
     * @param savedInstanceState
     */
    private void setActivityAgent(Bundle savedInstanceState) {
        // Loads the agent class by name. If loading fails the exception is printed and the screen
        // runs without an agent, since every forwarding call checks for null.
        if (activityAgent == null && !TextUtils.isEmpty("cc.miterio.bywioi.activity.ActivityAgentImpl")) {
            try {
                activityAgent = (ActivityAgent) Class.forName("cc.miterio.bywioi.activity.ActivityAgentImpl").newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        if (activityAgent != null) {
            activityAgent.onGetActivityInstance(this);
            activityAgent.beforeOnCreate(savedInstanceState);
        }
    }

    /**
     * Pages are fixed views given through addData. instantiateItem removes the view from the
     * container before adding it again, so a page that is still attached can be shown again
     * without an error about an existing parent.
     */
    class CameraPagerAdapter extends PagerAdapter {

        List<View> viewList = new ArrayList<View>();

        public void addData(View... views) {

            for (View v : views) {
                viewList.add(v);
            }
            notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.removeView(viewList.get(position));
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

    }

    /**
     * Inflates both control pages, finds every view, sizes the control ring from the screen width,
     * starts or skips the ad, and picks the pager and timeline set-up by device id.
     */
    private void setUpPortraitLayout() {
        int[] temp = PhoneUtil.getScreenPixels(this);
        LayoutInflater inflater = this.getLayoutInflater();
        view1 = inflater.inflate(R.layout.camera_bottom_left, null);
        view2 = inflater.inflate(R.layout.camera_bottom_right, null);
        monitor = (MyMonitor) findViewById(R.id.monitor);
        monitor.setFixXY(true);// 设置非软解锁定宽高比
        rlRefresh = (RelativeLayout) findViewById(R.id.rl_refresh);
        rlRefresh.setOnClickListener(this);
        tvRefresh = (TextView) findViewById(R.id.tv_refresh);

        // 广告图
        photoImg=(ImageView) findViewById(R.id.photoImg);
        // Shop links that carry an id= parameter open GoodsInfoActivity with the text between the
        // first id= and any next one. Other links open EnjoyboonActivity, with app credentials
        // appended when Constant.isOwnLink accepts the URL.
        photoImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(adInfo.getLinkUrl())) {
                    //跳转
                    String linkUrl=adInfo.getLinkUrl();
                    if(!linkUrl.contains("http://www.shop.example/") || linkUrl.split("id=").length < 2){
                        if (Constant.isOwnLink(linkUrl)) {
                            linkUrl=linkUrl+"?appId="+ Constant.APPID+"&accessToken="+ MicroSmartApplication.getInstance().getAccessToken(2)+"&appKey="+Constant.APPKEY;
                        }
                        Intent intent = new Intent(CameraMonitorActivityEx.this, EnjoyboonActivity.class);
                        intent.putExtra("url", linkUrl);
                        startActivity(intent);
                    }else {
                        String goodsId=linkUrl.split("id=")[1];
                        Intent intent = new Intent(CameraMonitorActivityEx.this, GoodsInfoActivity.class);
                        intent.putExtra("goodsId", goodsId);
                        startActivity(intent);
                    }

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
        recordIV = (ImageView) view1.findViewById(R.id.iv_btn_record);
        videoQalityIV = (ImageView) view1.findViewById(R.id.iv_btn_video_quality);
        voiceIV = (ImageView) view1.findViewById(R.id.iv_btn_voice);
        timeLine = findViewById(R.id.time_line_container);
        snapshotIV = (ImageView) view1.findViewById(R.id.iv_btn_snapshot);
        pointer = (ImageView) findViewById(R.id.pointer);
        speakIV = (ImageView) view1.findViewById(R.id.iv_btn_speak);
        bitRateTv = (TextView) findViewById(R.id.bit_rate);
        frameRateTv = (TextView) findViewById(R.id.frame_rate);
        // The frame-rate label stays invisible, though receiveFrameInfo still sets its text.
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
        ll_currentTime = (LinearLayout) findViewById(R.id.ll_currentTime);
        monitorLayout = (RelativeLayout) findViewById(R.id.monitor_layout);
        /** 竖屏下操作 */
        imgEdit = (ImageView) view2.findViewById(R.id.img_edit);
        imgEdit.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.vp_camera);
        imgBottomLeft = (ImageView) findViewById(R.id.img_bottom_left);
        imgBottomRight = (ImageView) findViewById(R.id.img_bottom_right);
        llCameraBottom = (LinearLayout) findViewById(R.id.llBottom);
        imgList.clear();
        imgList.add(imgBottomLeft);
        imgList.add(imgBottomRight);

        imgLight1 = (ImageView) view2.findViewById(R.id.img_light1);
        imgLight2 = (ImageView) view2.findViewById(R.id.img_light2);
        imgLight1.setOnClickListener(this);
        imgLight2.setOnClickListener(this);

        tvLight1 = (TextView) view2.findViewById(R.id.tvLight1);
        tvLight2 = (TextView) view2.findViewById(R.id.tvLight2);

        // Sizes are fractions of the screen width temp[0], using integer division. On a
        // 1080-pixel-wide screen the lights are 1080*2/15 = 144 px, the ring back 432 px, the lock
        // 1080*344/1450 = 256 px, and each arrow strip 432 by 1080*176/1450 = 131 px.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(temp[0] * 2 / 15, temp[0] * 2 / 15);
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(temp[0] * 2 / 15, temp[0] * 2 / 15);
        imgLight1.setLayoutParams(rl);
        imgLight2.setLayoutParams(rl);

        /** 四个箭头 */
        imgTop = (ImageView) view2.findViewById(R.id.img_top);
        imgLeft = (ImageView) view2.findViewById(R.id.img_left);
        imgRight = (ImageView) view2.findViewById(R.id.img_right);
        imgBottom = (ImageView) view2.findViewById(R.id.img_bottom);
        imgTop.setOnClickListener(this);
        imgLeft.setOnClickListener(this);
        imgBottom.setOnClickListener(this);
        imgRight.setOnClickListener(this);
        imgIconLeft = (ImageView) view2.findViewById(R.id.img_meet);
        imgIconBottom = (ImageView) view2.findViewById(R.id.img_safe);
        imgIconRight = (ImageView) view2.findViewById(R.id.img_leave);
        imgIconTop = (ImageView) view2.findViewById(R.id.img_pwd);
        imgBack = (ImageView) view2.findViewById(R.id.img_back);
        imgLock = (ImageView) view2.findViewById(R.id.img_lock);

        llLeft = (LinearLayout) view2.findViewById(R.id.llLeft);
        llTop = (LinearLayout) view2.findViewById(R.id.llTop);
        llRight = (LinearLayout) view2.findViewById(R.id.llRight);
        llBottom = (LinearLayout) view2.findViewById(R.id.llBottom);
        tvLeft = (TextView) view2.findViewById(R.id.tv_left);
        tvBottom = (TextView) view2.findViewById(R.id.tv_bottom);
        tvRight = (TextView) view2.findViewById(R.id.tv_right);
        tvTop = (TextView) view2.findViewById(R.id.tv_top);

        imgLock.setOnClickListener(this);

        FrameLayout.LayoutParams back = new FrameLayout.LayoutParams(temp[0] * 2 / 5, temp[0] * 2 / 5);
        back.gravity = Gravity.CENTER;

        FrameLayout.LayoutParams lock = new FrameLayout.LayoutParams(temp[0] * 344 / 1450, temp[0] * 344 / 1450);
        lock.gravity = Gravity.CENTER;

        FrameLayout.LayoutParams top = new FrameLayout.LayoutParams(temp[0] * 2 / 5, temp[0] * 176 / 1450);
        top.gravity = Gravity.TOP;
        FrameLayout.LayoutParams bottom = new FrameLayout.LayoutParams(temp[0] * 2 / 5, temp[0] * 176 / 1450);
        bottom.gravity = Gravity.BOTTOM;
        FrameLayout.LayoutParams left = new FrameLayout.LayoutParams(temp[0] * 176 / 1450, temp[0] * 2 / 5);
        left.gravity = Gravity.LEFT;
        FrameLayout.LayoutParams right = new FrameLayout.LayoutParams(temp[0] * 176 / 1450, temp[0] * 2 / 5);
        right.gravity = Gravity.RIGHT;

        FrameLayout.LayoutParams edit = new FrameLayout.LayoutParams(temp[0] * 4 / 45, temp[0] * 4 / 45);
        edit.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        edit.setMargins(0, 0, 10, 0);

        FrameLayout.LayoutParams top1 = new FrameLayout.LayoutParams(temp[0] * 2 / 5, temp[0] * 126 / 1450);
        top1.gravity = Gravity.TOP;
        FrameLayout.LayoutParams bottom1 = new FrameLayout.LayoutParams(temp[0] * 2 / 5, temp[0] * 126 / 1450);
        bottom1.gravity = Gravity.BOTTOM;
        FrameLayout.LayoutParams left1 = new FrameLayout.LayoutParams(temp[0] * 126 / 1450, temp[0] * 2 / 5);
        left1.gravity = Gravity.LEFT;
        FrameLayout.LayoutParams right1 = new FrameLayout.LayoutParams(temp[0] * 126 / 1450, temp[0] * 2 / 5);
        right1.gravity = Gravity.RIGHT;
        imgEdit.setLayoutParams(edit);

        imgBack.setLayoutParams(back);
        imgLock.setLayoutParams(lock);
        imgTop.setLayoutParams(top);
        llTop.setLayoutParams(top1);
        llTop.setGravity(Gravity.CENTER);

        imgBottom.setLayoutParams(bottom);
        llBottom.setLayoutParams(bottom1);
        llBottom.setGravity(Gravity.CENTER);

        imgLeft.setLayoutParams(left);
        llLeft.setLayoutParams(left1);
        llLeft.setGravity(Gravity.CENTER);

        imgRight.setLayoutParams(right);
        llRight.setLayoutParams(right1);
        llRight.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams llCenter = new LinearLayout.LayoutParams(temp[0] * 56 / 1450, temp[0] * 56 / 1450);

        imgIconLeft.setLayoutParams(llCenter);
        imgIconBottom.setLayoutParams(llCenter);
        imgIconRight.setLayoutParams(llCenter);
        imgIconTop.setLayoutParams(llCenter);

        progressBar.setVisibility(View.VISIBLE);

        /** 为支架，广告图 */
        if ("zhijia".equals("zhijia")) {
            if (adInfo != null) {
                if (!TextUtils.isEmpty(adInfo.getFileLocation())) {
                    ImageUtil.getInstance().displayImage(this, photoImg, adInfo.getFileLocation(), R.drawable.banner_default);
                    // The ad is shown and the first COUNTDOWN tick is queued one second later.
                    hintAdLayout(false);
                    countdownView.setVisibility(View.VISIBLE);
                    // 一秒后发送倒计时消息
                    handler.sendEmptyMessageDelayed(COUNTDOWN, 1000);
                } else {
                    hintAdLayout(true);
                    if (handler != null) {
                        continueCount = false;
                        handler.removeMessages(COUNTDOWN);
                    }
                }
            } else {
                hintAdLayout(true);
                if (handler != null) {
                    continueCount = false;
                    handler.removeMessages(COUNTDOWN);
                }
            }
        } else {
            hintAdLayout(true);
            if (handler != null) {
                continueCount = false;
                handler.removeMessages(COUNTDOWN);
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

        // The second test compares two different literals and is always true, so only the stored
        // flag decides. The flag is written false right after, so the guide appears on the first
        // visit only.
        if (sharedPreferences.getBoolean("isFirstGointoCamera", true) && !"zhijia".equals("amy")) {
            llGuide.setVisibility(View.VISIBLE);
        } else {
            llGuide.setVisibility(View.GONE);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isFirstGointoCamera", false);
        editor.commit();

        CameraPagerAdapter pagerAdapter = new CameraPagerAdapter();

        // 00F2 and 00F3 ids get the timeline and two pages: media buttons, and the smart-home ring
        // with indicator dots. 00F1 gets the timeline and the media page only. Other ids get no
        // timeline.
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
            pagerAdapter.addData(view1, view2);
            mViewPager.setAdapter(pagerAdapter);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // The dots are updated on every scroll callback, marking the page that is
                    // scrolling.
                    imgList.get(oldPosition).setImageResource(R.drawable.camera_bottom);
                    imgList.get(position).setImageResource(R.drawable.camera_bottom_select);
                    oldPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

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
            pagerAdapter.addData(view1);
            mViewPager.setAdapter(pagerAdapter);
        } else {
            timeLine.setVisibility(View.GONE);
            llCameraBottom.setVisibility(View.GONE);
            pagerAdapter.addData(view1);
            mViewPager.setAdapter(pagerAdapter);
        }

        // The bind lists are still empty on first entry, so these draw the default icons and
        // labels until refreshData fills the lists.
        showBindDevice();
        showBindScene();

    }

    /**
     * Picks the portrait or landscape layout from the current orientation. It stops a held talk on
     * the view being hidden, swaps the visible areas and the fullscreen flag, then moves the
     * timeline to curtime with the live or playback tip.
     */
    private void changeLands() {
        if (!DisplayUtil.isOrientationLand(CameraMonitorActivityEx.this)) {
            stopSpeaking(mLandView.getSpeakIV());
            isLandscape = false;
            mLandView.setVisibility(View.GONE);
            headView.setVisibility(View.VISIBLE);
            lin_rate.setVisibility(View.VISIBLE);
            lin_bottom.setVisibility(View.VISIBLE);
            pointer.setVisibility(View.VISIBLE);
            // 退出全屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            stopSpeaking(speakIV);
            isLandscape = true;
            mLandView.setVisibility(View.VISIBLE);
            headView.setVisibility(View.GONE);
            lin_rate.setVisibility(View.GONE);
            lin_bottom.setVisibility(View.GONE);
            pointer.setVisibility(View.GONE);
            // 设置全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        Calendar calendar=Calendar.getInstance();
        Date date=DateUtils.parseDate("yyyy.MM.dd HH:mm:ss",curtime);
        calendar.setTime(date);
        portTimeLineFragment.setTimeTo(calendar.getTimeInMillis());
        if (playingBack) {
            portTimeLineFragment.clearTimelineTipstr();
        } else {
            portTimeLineFragment.updateTimelineTipstr(getString(R.string.realTime));
        }
        portTimeLineFragment.refreshLayout();
    }

    /**
     * Creates the timeline if needed, finds the header views, builds the portrait layout, wires
     * listeners, restores button states from fields, then runs changeLands, setQvgaImage and
     * initCamera, in that order.
     */
    public void initView() {
        dialogUtils = new DialogUtils();
        if (portTimeLineFragment == null) {
            portTimeLineFragment = new XmTimeLineFragment();
        }
        mLandView = (CameraLandView) findViewById(R.id.layout_land_1);

        lin_rate = (LinearLayout) findViewById(R.id.lin_rate);
        lin_bottom = (FrameLayout) findViewById(R.id.lin_bottom);
        headView = findViewById(R.id.view_head);
        titleView = (TextView) findViewById(R.id.title_content);

        setUpPortraitLayout();
        // The settings popup will not open while the connection hint is visible.
        showRightImage(R.drawable.camera_right_set, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Utils.isFastDoubleClick()) {
                    if (llConnectAlert.getVisibility() != View.VISIBLE) {
                        showPopUp();
                    }
                }
            }
        });
        showTitle(cameraName);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mLandView.setOnCameraLandListener(this);
        // Talk touches on the landscape button go through the same onTouch as the portrait button.
        mLandView.setOnCameraSpeakTouchListener(new CameraLandView.OnCameraSpeakTouchListener() {
            @Override
            public boolean onSpeakTouch(View v, MotionEvent event) {
                return onTouch(v, event);
            }
        });

        // onRealplay resumes live view. It is posted to the main thread because resumeToLive
        // changes views.
        portTimeLineFragment.setOnPlaybackListener(new OnTimelineCtrlListener() {
            @Override
            public void onPlayback(XmRemoteFile file, int positon) {
                portTimeLineFragment.clearTimelineTipstr();
            }

            @Override
            public void onRealplay() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        resumeToLive();
                        portTimeLineFragment.updateTimelineTipstr(getString(R.string.realTime));
                    }
                });
            }

        });

        // Restores button states from the fields, so a rebuild keeps mute and recording as they
        // were.
        voiceIV.setSelected(noVoice);
        recordIV.setSelected(recording);
        mLandView.setVoiceSelected(noVoice);
        mLandView.setRecordSelected(recording);

        if (recording) {
            ll_time.setVisibility(View.VISIBLE);
            tv_timer.setBase(time);
            tv_timer.start();
        }

        changeLands();

        monitor.setSingleTapUpListener(new MyMonitor.SingleTapUpListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (isOntouchBack) {
                    isOntouchBack = false;
                } else {
                    toggleShowOtherViews();
                }
                return true;
            }
        });

        setQvgaImage();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.parseDate("yyyy.MM.dd HH:mm:ss", curtime));

        portTimeLineFragment.setTimeTo(calendar.getTimeInMillis());

        if (playingBack) {
            portTimeLineFragment.clearTimelineTipstr();
        } else {
            portTimeLineFragment.updateTimelineTipstr(getString(R.string.realTime));
        }

        initCamera();

        if (passwordDialog != null && passwordDialog.isShowing()){
            passwordDialog.dismiss();
        }

        // The password dialog is offered only for ids that are not gateway cameras, when the
        // device reports a wrong password.
        if ((device.getStatus() == Device.Status.PASSWORD_WRONG || getString(R.string.connstus_wrong_password).equals(device.getMessage()))
                && !deviceId.startsWith("00F1") && !deviceId.startsWith("00F2") && !deviceId.contains("00F3")) {
            showPasswordDialog();
        }

    }

    /**
     * Quality 3 is shown as 2. When the icon resource exists, showCallBack grays it if playback is
     * showing.
     */
    private void setQvgaImage() {
        if (mVideoQuality == 3) {
            mVideoQuality = 2;
        }
        mLandView.setVideoQalityImg(mVideoQuality);
        int imgRes = getResources().getIdentifier("icon_qvga_" + mVideoQuality, "mipmap", getPackageName());
        if (imgRes != 0) {
            videoQalityIV.setImageResource(imgRes);
            showCallBack();
        }

    }

    /**
     * With a connected session it applies the listening choice, asks for the video quality, and
     * attaches and starts the stream. When DeviceTool.getIsAdmin returns false it also asks
     * gateway ids for their firmware version and pushes the time and zone. Without a session it
     * disconnects and reconnects with the stored password.
     */
    private void initCamera() {

        monitor.setKeepScreenOn(true);
        monitor.setMaxZoom(3f);

        if (camera != null && camera.isSessionConnected()) {
            if (noVoice) {
                camera.stopListening(selectChannel);
            } else {
                camera.startListening(selectChannel, !noVoice);
            }

            CameraUtils.getVideoQuality(camera);
            if (!DeviceTool.getIsAdmin(this, familyId)) {
                if (device != null && (deviceId.startsWith("00F1") || deviceId.startsWith("00F2") || deviceId.contains("00F3"))) {
                    this.camera.sendIOCtrl(0, BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_UPGRADE_FIRMWARE_REQ, BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeReq.parseConent(BYAVIOCTRLDEFs.AVIOCTRL_UPGRADECMD_QUERY_VERSION));
                }
                if (camera != null) {
                    CameraUtils.setTimeZone(camera);
                    CameraUtils.setTimeAndZone(camera);
                }
            }
            if (monitor != null && camera != null) {
                // firstIn is cleared on the first attach.
                firstIn = false;
                monitor.mEnableDither = camera.mEnableDither;
                monitor.attachCamera(camera, selectChannel);
            }
            if (camera != null) {
                if (noVoice) {
                    camera.stopListening(selectChannel);
                } else {
                    camera.startListening(selectChannel, !noVoice ? true : false);
                }
                camera.startShow(selectChannel, true, mSoftCodeDefault, startShowSecondBool);
            }

            // Watchdog: if no frame has hidden the progress bar after 15 s, message 330 shows the
            // retry panel.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        Message message = new Message();
                        message.what = 330;
                        handler.sendMessage(message);
                    }
                }
            }, 15000);
        } else {
            LogUtil.e("Jim:CameraMonitorActivity");
            if (camera != null) {
                camera.disconnect();
            }
            CameraUtils.connect(device.getUid(), device.getPassword(), null, null);
        }
    }

    /**
     * Runs after a rotation or a reconnect. It looks the camera up by deviceId, then on a worker
     * reattaches the monitor, sends the audio-out-format and supported-stream requests and
     * restarts the show. Errors in that block are dropped. Without a session it reconnects, if a
     * device exists.
     */
    public void startShow() {
        camera = App.getInstance().getCamera(deviceId);
        if (camera != null && camera.isSessionConnected()) {

            ThreadUtils.exec(new Runnable() {
                @Override
                public void run() {
                    if (monitor != null && camera != null) {
                        monitor.mEnableDither = camera.mEnableDither;
                        monitor.attachCamera(camera, selectChannel);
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
                            camera.startShow(selectChannel, true, mSoftCodeDefault, startShowSecondBool);
                            LogUtil.e("startShow....................................");
                        } catch (Exception e) {
                        }
                    }
                }
            });

        } else {
            if (device != null) {
                LogUtil.e("Jim:CameraMonitorActivity");
                if (camera != null)
                    camera.disconnect();
                CameraUtils.connect(device.getUid(), device.getPassword(), null, null);
            }
        }
    }

    /**
     * Packs the date as eight bytes in GMT: little-endian year in bytes 0-1, then month 1-12, day
     * of month, Calendar day of week (1 is Sunday), hour, minute and second. Example: year 2020 is
     * 0x07E4, stored as E4 07, and hour 14 puts 0x0E in byte 5.
     */
    private byte[] getTimeBytes(Date date) {
        TimeZone tz = TimeZone.getTimeZone("gmt");
        Calendar cal = Calendar.getInstance(tz);
        cal.setTime(date);
        short year = (short) cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int wday = cal.get(Calendar.DAY_OF_WEEK);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        byte[] time = new byte[8];
        System.arraycopy(Packet.shortToByteArray_Little(year), 0, time, 0, 2);
        time[2] = (byte) month;
        time[3] = (byte) day;
        time[4] = (byte) wday;
        time[5] = (byte) hour;
        time[6] = (byte) minute;
        time[7] = (byte) second;
        return time;
    }

    /**
     * Sleeps the calling thread; an interruption is printed and ends the wait early.
     */
    private void delay(int ms) {
        try {
            Thread.currentThread();
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refuses while a talk is held, while the device is offline, and before the first frame has
     * been cached. Otherwise it plays a shutter sound, sends the camera an OWL_BLINK control with
     * a one-byte zero payload, and on a worker writes the frame to a timestamped PNG in
     * PHOTO_PATH.
     */
    private void shortCut() {
        if (speakIV.isSelected()) {
            ToastUtil.showCenterToast(mContext, getString(R.string.now_speaking));
            return;
        }
        if (!camera.isSessionConnected()) {
            DialogUtils.showMessage(mContext, getString(R.string.str_current_devie_not_online));
            return;
        }
        if (!Utils.isFastDoubleClick()) {
            try {
                if (snapShotBitmap == null) {
                    return;
                }
                ToastUtil.showToast(mContext,
                        getString(R.string.str_saving_snapshot));
                CameraUtils.playSound(this);
            } catch (Exception e) {
                LogUtil.e("截图时出错！" + e.getMessage());
                return;
            }
            ThreadUtils.execRunable(new Runnable() {

                @Override
                public void run() {

                    String fileName = DateUtils.getTimeString() + ".png";
                    String snapShotPath = Constants.PHOTO_PATH + File.separator + fileName;
                    FileUtil.createIfNotExists(snapShotPath);
                    // The file is created first, and the camera then writes the frame into it. The
                    // photo row and refresh event follow, then handler message SNAPSHOT_SUCCEED.
                    camera.setSnapshot(MicroSmartApplication.getInstance(), selectChannel, snapShotPath);

                    Photo photo = new Photo();
                    photo.setUid(device.getUid());
                    photo.setPath(new File(snapShotPath).getPath());
                    PhotoDBManager.saveOrUpdatePhoto(photo);
                    EventHelper.post(new PhotoEvent(PhotoEvent.Type.TYPE_REFRESH));

                    handler.sendEmptyMessage(SNAPSHOT_SUCCEED);
                }
            });

            ThreadUtils.exec(new Runnable() {
                @Override
                public void run() {
                    camera.sendIOCtrl(0, BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_OWL_BLINK, new byte[1]);
                }
            });

        }
    }

    /**
     * Stops the recorder at once and checks the file one second later on a worker. A file under 10
     * KB (10240 bytes) is deleted with its Video row; a larger one triggers a saved toast, a
     * video-list refresh and a media-scanner broadcast.
     */
    private void stopRecording() {
        camera.stopRecording();
        recording = false;
        ThreadUtils.execRunable(new Runnable() {

            @Override
            public void run() {
                // The one-second wait gives the recorder time to finish writing before the size is
                // checked.
                SystemClock.sleep(1000);
                File file = new File(tempRecordingPath);
                // 小于10k删除，垃圾视频
                if (file.length() < 10 * 1024) {
                    file.delete();
                    Video video = new Video();
                    video.setPath(tempRecordingPath);
                    video.setUid(deviceId);
                    video.setUserId(MicroSmartApplication.getInstance()
                            .getU_id());
                    VideoDBManager.deleteVideo(video);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recordIV.setSelected(false);
                            EventHelper.post(new VideoEvent(
                                    VideoEvent.Type.TYPE_REFRESH));
                            ToastUtil.showToast(
                                    mContext,
                                    getString(R.string.str_record_saved));
                            getApplicationContext()
                                    .sendBroadcast(
                                            new Intent(
                                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                    Uri.parse("file://"
                                                            + tempRecordingPath)));
                        }
                    });
                }

            }
        });
        // Recording started listening. With sound muted it is stopped again; with sound on, the
        // mute button is deselected instead.
        if (noVoice) {
            ThreadUtils.exec(new Runnable() {
                @Override
                public void run() {
                    camera.stopListening(selectChannel);
                }
            });
        } else {
            voiceIV.setSelected(false);
        }
        mLandView.setVoiceSelected(false);
    }

    /**
     * type 1 starts recording, 2 marks audio as granted, 3 takes a snapshot once the permission is
     * granted. Only type 2 sets isGetPering, but every result clears it.
     */
    private void requestPermission(String pName, final int type) {
        if (type == 2) {
            isGetPering = true;
        }
        PermissionManager.requestEachCombined(this, new PermissionManager.PermissionListener() {
            @Override
            public void onGranted(String permissionName) {
                switch (type) {
                    case 1:
                        btnRecordVedio();
                        break;
                    case 2:
                        isGetVoicePer = true;
                        break;
                    case 3:
                        shortCut();
                        break;
                }
                isGetPering = false;
            }

            @Override
            public void onDenied(String name) {
                PermissionDialogUtil.showDeniedDialog(CameraMonitorActivityEx.this, name);
                isGetPering = false;
            }

            @Override
            public void onDeniedWithNeverAsk(String permissionName) {
                PermissionDialogUtil.showDeniedDialog(CameraMonitorActivityEx.this, permissionName);
                isGetPering = false;
            }
        }, pName);
    }

    /**
     * Toggles recording. Stopping resets the button, timer and fields before stopRecording.
     * Starting needs an online session and a cached frame, then starts the chronometer and writes
     * both the MP4 and a thumbnail PNG on workers.
     */
    private void btnRecordVedio() {
        if (!Utils.isFastDoubleClick()) {
            if (speakIV.isSelected()) {
                ToastUtil.showCenterToast(mContext, getString(R.string.now_speaking));
                return;
            }

            // Does nothing while isOnTouch is clear, which is the case after a timeline selection
            // until a type-8191 reply.
            if (isOnTouch) {

                if (recordIV.isSelected()) {
                    recordIV.setSelected(false);
                    recording = false;
                    tv_timer.stop();
                    ll_time.setVisibility(View.GONE);
                    stopRecording();
                } else {
                    if (!camera.isSessionConnected()) {
                        DialogUtils.showMessage(mContext, getString(R.string.str_current_devie_not_online));
                        return;
                    }
                    if (snapShotBitmap == null) {
                        return;
                    }
                    if (!camera.isSessionConnected()) {
                        DialogUtils.showMessage(mContext, getString(R.string.str_current_devie_not_online));
                        return;
                    }
                    recording = true;
                    recordIV.setSelected(true);

                    ll_time.setVisibility(View.VISIBLE);
                    tv_timer.setBase(SystemClock.elapsedRealtime());
                    // Kept so initView can restart the chronometer from the same base.
                    time = SystemClock.elapsedRealtime();
                    tv_timer.start();
                    ToastUtil.showToast(mContext,
                            getString(R.string.str_start_recording));

                    tempRecordingPath = recordPath + DateUtils.getTimeNums() + ".mp4";

                    ThreadUtils.execRunable(new Runnable() {

                        @Override
                        public void run() {
                            File file = new File(tempRecordingPath);
                            if (!file.exists()) {
                                try {
                                    if (file.getParentFile() != null && !file.getParentFile().exists()) {
                                        file.getParentFile().mkdirs();
                                    }
                                    file.createNewFile();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Listening starts with the current sound choice before the recorder
                            // opens the file.
                            camera.startListening(selectChannel, !noVoice);
                            camera.startRecording(tempRecordingPath, true);
                        }
                    });
                    Video video = new Video();
                    video.setDate(DateUtils.getDateTime(new Date(), "yyyy-MM-dd"));
                    video.setPath(tempRecordingPath);
                    // Blocks frame caching while the thumbnail is written at quality 30. The Video
                    // row is saved at once with the thumbnail's path.
                    bitmapLocked = true;

                    final String fileName = DateUtils.getTimeNums() + ".png";
                    ThreadUtils.execRunable(new Runnable() {
                        @Override
                        public void run() {
                            FileUtil.saveBitmap(snapShotBitmap, Constants.PHOTO_PATH, fileName, 30);
                            bitmapLocked = false;
                        }
                    });
                    video.setSnapShot(new File(Constants.PHOTO_PATH, fileName).getPath());
                    video.setUid(device.getUid());
                    VideoDBManager.saveOrUpdateVideo(video);
                }
                mLandView.setRecordSelected(recordIV.isSelected());
            }

        }
    }

    /**
     * Toggles mute. The new choice is remembered in isListener (live) or isListenerBack
     * (playback), but only while isOnTouch is set, and listening is started or stopped on a
     * worker.
     */
    private void btnOpenVoice() {
        if (!Utils.isFastDoubleClick()) {
            if (speakIV.isSelected()) {
                ToastUtil.showCenterToast(mContext, getString(R.string.now_speaking));
                return;
            }
            if (!camera.isSessionConnected()) {
                DialogUtils.showMessage(mContext, getString(R.string.str_current_devie_not_online));
                return;
            }
            if (!voiceIV.isSelected()) {

                voiceIV.setSelected(true);
                noVoice = true;
                if (!isCallBack && isOnTouch) {
                    isListener = false;
                }
                if (isCallBack && isOnTouch) {
                    isListenerBack = false;
                }
                ThreadUtils.exec(new Runnable() {
                    @Override
                    public void run() {
                        camera.stopListening(selectChannel);
                    }
                });
            } else {
                voiceIV.setSelected(false);
                noVoice = false;
                if (!isCallBack && isOnTouch) {
                    isListener = true;
                }
                if (isCallBack && isOnTouch) {
                    isListenerBack = true;
                }
                ThreadUtils.exec(new Runnable() {
                    @Override
                    public void run() {
                        camera.startListening(selectChannel, !noVoice);
                    }
                });
            }
            mLandView.setVoiceSelected(voiceIV.isSelected());
        }
    } // 视频录制按钮
   //门锁状态
  //门锁管理工具类

    private void btnVideoQuality() {
        // Refuses while talking, offline, recording or in playback. The dialog position becomes
        // the camera quality value: position 0 sends 2 for isBoyunCamera models and gateway ids
        // and 1 otherwise, and later positions send position + 2. Example: position 1 sends 3.
        if (speakIV.isSelected()) {
            ToastUtil.showCenterToast(mContext, getString(R.string.now_speaking));
            return;
        }

        if (!camera.isSessionConnected()) {
            DialogUtils.showMessage(mContext, getString(R.string.str_current_devie_not_online));
        } else if (recording) {
            DialogUtils.showMessage(mContext, getString(R.string.str_cannot_modify_quality_while_recording));
        } else if (!isCallBack) {
            dialogUtils.showQualityDialog(mContext, deviceId, mVideoQuality, new DialogUtils.OnItemSelectedListener() {

                @Override
                public void onItemSelected(final int position) {
                    ThreadUtils.exec(new Runnable() {
                        @Override
                        public void run() {
                            if (position == 0) {
                                if (device == null){
                                    return;
                                }
                                if (Constants.isBoyunCamera(device.getCameraModel()) || device.getUid().contains("00F1") || device.getUid().contains("00F2") || deviceId.contains("00F3")) {
                                    CameraUtils.modifyQuality(camera, position + 2);
                                } else {
                                    CameraUtils.modifyQuality(camera, position + 1);
                                }
                            } else {
                                CameraUtils.modifyQuality(camera, position + 2);
                            }
                            // The stream is stopped after the change.
                            camera.stopShow(selectChannel);
                        }
                    });
                    // The position itself becomes mVideoQuality, and a TYPE_QUALITY_CHANGED event
                    // carries it to other screens.
                    mVideoQuality = position;
                    setQvgaImage();
                    DeviceEvent event = new DeviceEvent(DeviceEvent.EventType.TYPE_QUALITY_CHANGED);
                    event.setQualityType(mVideoQuality);
                    EventHelper.post(event);
                }
            });
        }
    }

    /**
     * With a lock bound at sequence 6, bolt status 0 sends untiLock at once and any other value
     * asks for a password, then sends openLock. With no lock bound, a user for whom getIsAdmin is
     * true gets the noAdmin toast; other users with a group open the binding chooser, filtered to
     * type 103 when the family has such a device.
     */
    private void btnLockControl() {
        if (isBindDevice(6)) {
            if (doorboltstatus == 0) {  //开锁
                untiLock(6);
            } else {  //闭锁
                lockManageAction.getPwdPopView(new LockManageAction.OnPwdCompleteListener() {
                    @Override
                    public void onComplete(String pwd) {
                        password = pwd;
                        openLock(6);
                    }
                });
            }
            return;
        } else {
            if (DeviceTool.getIsAdmin(this, familyId)) {  //判断是否是管理员
                ToastUtil.showToast(this, R.string.noAdmin);
                return;
            }
            if (isHasGroupJudge()) {  //判断房间是否存在
                if (isHasDevice(103)) {  //判断情景网关是否存在
                    // A running recording is stopped only after the user confirms leaving.
                    if (recordIV.isSelected()) {  //判断是否存在情景网关并且在录像
                        DialogUtils.showConfirm(mContext, getString(R.string.str_are_you_sure_to_canle_while_now_is_recording), new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                recordIV.setSelected(false);
                                mLandView.setRecordSelected(recordIV.isSelected());
                                recording = false;
                                stopRecording();
                                tv_timer.stop();
                                ll_time.setVisibility(View.GONE);
                                Intent intent = new Intent(mContext, CameraBindDevicesChooseListActivity.class);
                                intent.putExtra("deviceType", 103);  //103是情景网关
                                intent.putExtra("groupId", groupId);
                                intent.putExtra("sequence", 6);
                                intent.putExtra("deviceId", deviceId);
                                intent.putExtra("type", "1");
                                startActivity(intent);
                            }
                        });
                    } else {  //判断是否存在情景网关并且不在录像
                        intent = new Intent(this, CameraBindDevicesChooseListActivity.class);
                        intent.putExtra("deviceType", 103);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("sequence", 6);
                        intent.putExtra("deviceId", deviceId);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    }
                } else {  //判断是否存在情景网关不存在
                    if (recordIV.isSelected()) {  //判断情景网关不存在并且在录像
                        DialogUtils.showConfirm(mContext, getString(R.string.str_are_you_sure_to_canle_while_now_is_recording), new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                recordIV.setSelected(false);
                                mLandView.setRecordSelected(recordIV.isSelected());
                                recording = false;
                                stopRecording();
                                tv_timer.stop();
                                ll_time.setVisibility(View.GONE);
                                Intent intent = new Intent(mContext, CameraBindDevicesChooseListActivity.class);
                                intent.putExtra("groupId", groupId);
                                intent.putExtra("type", "1");
                                intent.putExtra("deviceId", deviceId);
                                intent.putExtra("sequence", "6");
                                intent.putExtra("familyId", familyId);
                                startActivity(intent);
                            }
                        });
                    } else {  //判断情景网关不存在并且不在录像
                        intent = new Intent(this, CameraBindDevicesChooseListActivity.class);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("type", "1");
                        intent.putExtra("deviceId", deviceId);
                        intent.putExtra("sequence", "6");
                        intent.putExtra("familyId", familyId);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * 会议模式1
     */
    private void btnMeeting() {
        // Slot 1 scene. A bound scene runs or cancels through showScene; otherwise users allowed
        // by getIsAdmin and with a group pick one in CameraSceneChooseListActivity, after
        // confirming the end of any recording.
        if (isBindScene(1)) {  //判断是否绑定场景
            showScene(1);  //展示出绑定的场景
        } else {
            if (DeviceTool.getIsAdmin(this, familyId)) {  //判断是否是管理员
                ToastUtil.showToast(this, R.string.noAdmin);
                return;
            }
            if (isHasGroupJudge()) {  //判断房间是否存在
                if (recordIV.isSelected()) {  //判断是否在录像
                    DialogUtils.showConfirm(mContext, getString(R.string.str_are_you_sure_to_canle_while_now_is_recording), new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            recordIV.setSelected(false);
                            mLandView.setRecordSelected(recordIV.isSelected());
                            recording = false;
                            stopRecording();
                            tv_timer.stop();
                            ll_time.setVisibility(View.GONE);
                            Intent intent = new Intent(mContext, CameraSceneChooseListActivity.class);
                            intent.putExtra("groupId", groupId);
                            intent.putExtra("sequence", 1);
                            intent.putExtra("deviceId", deviceId);
                            intent.putExtra("familyId", familyId);
                            startActivity(intent);
                        }
                    });
                } else {
                    intent = new Intent(this, CameraSceneChooseListActivity.class);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("sequence", 1);
                    intent.putExtra("deviceId", deviceId);
                    intent.putExtra("familyId", familyId);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 默认场景2
     */
    private void btnSetDef() {
        // Same flow as btnMeeting, for scene slot 2.
        if (isBindScene(2)) {
            showScene(2);
        } else {
            if (DeviceTool.getIsAdmin(this, familyId)) {
                ToastUtil.showToast(this, R.string.noAdmin);
                return;
            }
            if (isHasGroupJudge()) {
                if (recordIV.isSelected()) {  //判断是否在录像
                    DialogUtils.showConfirm(mContext, getString(R.string.str_are_you_sure_to_canle_while_now_is_recording), new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            recordIV.setSelected(false);
                            mLandView.setRecordSelected(recordIV.isSelected());
                            recording = false;
                            stopRecording();
                            tv_timer.stop();
                            ll_time.setVisibility(View.GONE);
                            Intent intent = new Intent(mContext, CameraSceneChooseListActivity.class);
                            intent.putExtra("groupId", groupId);
                            intent.putExtra("sequence", 2);
                            intent.putExtra("deviceId", deviceId);
                            intent.putExtra("familyId", familyId);
                            startActivity(intent);
                        }
                    });
                } else {
                    intent = new Intent(this, CameraSceneChooseListActivity.class);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("sequence", 2);
                    intent.putExtra("deviceId", deviceId);
                    intent.putExtra("familyId", familyId);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 离家模式3
     */
    private void btnLeaveHome() {
        // Same flow as btnMeeting, for scene slot 3.
        if (isBindScene(3)) {  //判断是否绑定了场景
            showScene(3);  //展示出绑定的场景
        } else {
            if (DeviceTool.getIsAdmin(this, familyId)) {  //判断是否是管理员
                ToastUtil.showToast(this, R.string.noAdmin);
                return;
            }
            if (isHasGroupJudge()) {  //判断房间是否存在
                if (recordIV.isSelected()) {  //判断是否在录像
                    DialogUtils.showConfirm(mContext, getString(R.string.str_are_you_sure_to_canle_while_now_is_recording), new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            recordIV.setSelected(false);
                            mLandView.setRecordSelected(recordIV.isSelected());
                            recording = false;
                            stopRecording();
                            tv_timer.stop();
                            ll_time.setVisibility(View.GONE);
                            intent = new Intent(mContext, CameraSceneChooseListActivity.class);
                            intent.putExtra("groupId", groupId);
                            intent.putExtra("sequence", 3);
                            intent.putExtra("deviceId", deviceId);
                            intent.putExtra("familyId", familyId);
                            startActivity(intent);
                        }
                    });
                } else {
                    intent = new Intent(this, CameraSceneChooseListActivity.class);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("sequence", 3);
                    intent.putExtra("deviceId", deviceId);
                    intent.putExtra("familyId", familyId);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * A stored lock index of -1 or above 5 means no user has been authenticated, so the password
     * is asked for and checked by userAuth. Indexes 0 to 5 open TemporaryPwdActivity directly.
     */
    private void btnPwdControl() {
        if (isBindDevice(6)) {
            userId = MicroSmartApplication.getInstance().getLockIndex();
            if (userId == -1 || userId > 5) {
                lockManageAction.getPwdPopView(new LockManageAction.OnPwdCompleteListener() {
                    @Override
                    public void onComplete(String pwd) {
                        password = pwd;
                        userAuth(6);
                    }
                });
            }  else {
                if (recordIV.isSelected()) {
                    DialogUtils.showConfirm(mContext, getString(R.string.str_are_you_sure_to_canle_while_now_is_recording), new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            recordIV.setSelected(false);
                            mLandView.setRecordSelected(recordIV.isSelected());
                            recording = false;
                            stopRecording();
                            tv_timer.stop();
                            ll_time.setVisibility(View.GONE);
                            Intent intent = new Intent(mContext, TemporaryPwdActivity.class);
                            intent.putExtra("hostSubDevInfo", hostSubDevInfo);
                            startActivity(intent);
                        }
                    });
                } else {
                    Intent intent = new Intent(mContext, TemporaryPwdActivity.class);
                    intent.putExtra("hostSubDevInfo", hostSubDevInfo);
                    startActivity(intent);
                }
            }
            return;
        } else {
            if (DeviceTool.getIsAdmin(this, familyId)) {
                ToastUtil.showToast(this, R.string.noAdmin);
                return;
            }
            if (isHasGroupJudge()) {
                if (isHasDevice(103)) {
                    if (recordIV.isSelected()) {
                        DialogUtils.showConfirm(mContext, getString(R.string.str_are_you_sure_to_canle_while_now_is_recording), new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // Unlike the other confirmation branches, this one leaves the
                                // record button, chronometer and recording flag as they are before
                                // stopRecording.
                                stopRecording();
                                Intent intent = new Intent(mContext, CameraBindDevicesChooseListActivity.class);
                                intent.putExtra("deviceType", 103);
                                intent.putExtra("groupId", groupId);
                                intent.putExtra("sequence", 6);
                                intent.putExtra("deviceId", deviceId);
                                intent.putExtra("type", "1");
                                startActivity(intent);
                            }
                        });
                    } else {
                        intent = new Intent(this, CameraBindDevicesChooseListActivity.class);
                        intent.putExtra("deviceType", 103);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("sequence", 6);
                        intent.putExtra("deviceId", deviceId);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    }

                } else {
                    if (recordIV.isSelected()) {
                        DialogUtils.showConfirm(mContext, getString(R.string.str_are_you_sure_to_canle_while_now_is_recording), new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                recordIV.setSelected(false);
                                mLandView.setRecordSelected(recordIV.isSelected());
                                recording = false;
                                stopRecording();
                                tv_timer.stop();
                                ll_time.setVisibility(View.GONE);
                                Intent intent = new Intent(mContext, CameraBindDevicesChooseListActivity.class);
                                intent.putExtra("groupId", groupId);
                                intent.putExtra("type", "1");
                                intent.putExtra("deviceId", deviceId);
                                intent.putExtra("sequence", "6");
                                intent.putExtra("familyId", familyId);
                                startActivity(intent);
                            }
                        });
                    } else {
                        intent = new Intent(this, CameraBindDevicesChooseListActivity.class);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("type", "1");
                        intent.putExtra("deviceId", deviceId);
                        intent.putExtra("sequence", "6");  //6是门锁
                        intent.putExtra("familyId", familyId);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * 灯
     */
    private void btnLightControl(final int type) {
        // type is the light slot, 1 or 2. A bound light is toggled through showLight. Otherwise
        // the chooser opens filtered to type 3 when the family has type 1 or 3 devices, else
        // CameraBindDevicesMainActivity opens.
        if (isBindDevice(type)) {
            showLight(type);
        } else {
            if (DeviceTool.getIsAdmin(this, familyId)) {
                ToastUtil.showToast(this, R.string.noAdmin);
                return;
            }
            if (isHasGroupJudge()) {
//                判断灯和复位开关有没有
                if (isHasDevices(new int[]{1, 3})) {
                    if (recordIV.isSelected()) {
                        DialogUtils.showConfirm(mContext, getString(R.string.str_are_you_sure_to_canle_while_now_is_recording), new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                recordIV.setSelected(false);
                                mLandView.setRecordSelected(recordIV.isSelected());
                                recording = false;
                                stopRecording();
                                tv_timer.stop();
                                ll_time.setVisibility(View.GONE);
                                Intent intent = new Intent(mContext, CameraBindDevicesChooseListActivity.class);
                                intent.putExtra("deviceType", 3);
                                intent.putExtra("groupId", groupId);
                                intent.putExtra("sequence", type);
                                intent.putExtra("deviceId", deviceId);
                                intent.putExtra("familyId", familyId);
                                intent.putExtra("type", "2");
                                startActivity(intent);
                            }
                        });
                    } else {
                        intent = new Intent(this, CameraBindDevicesChooseListActivity.class);
                        intent.putExtra("deviceType", 3);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("sequence", type);
                        intent.putExtra("deviceId", deviceId);
                        intent.putExtra("familyId", familyId);
                        intent.putExtra("type", "2");
                        startActivity(intent);
                    }
                } else {
                    if (recordIV.isSelected()) {
                        DialogUtils.showConfirm(mContext, getString(R.string.str_are_you_sure_to_canle_while_now_is_recording), new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                recordIV.setSelected(false);
                                mLandView.setRecordSelected(recordIV.isSelected());
                                recording = false;
                                stopRecording();
                                tv_timer.stop();
                                ll_time.setVisibility(View.GONE);
                                Intent intent = new Intent(mContext, CameraBindDevicesMainActivity.class);
                                intent.putExtra("deviceType", 3);
                                intent.putExtra("familyId", familyId);
                                startActivity(intent);
                            }
                        });
                    } else {
                        intent = new Intent(this, CameraBindDevicesMainActivity.class);
                        intent.putExtra("deviceType", 3);
                        intent.putExtra("familyId", familyId);
                        startActivity(intent);
                    }
                }
            }
        }
    }
	/** 进度框 */

	/** 锁的id */

	/** 锁的地址 */

	/** 是否开始计时了 */

	/** 延时数据 */

	/** 是否是开锁还是添加用户 */

	/**
	 * 绑定设备集合
	 */

	/**
	 * 绑定情景集合
	 */

	/**
	 * 密码
	 */

	@Override
	public void onLandClick(View v) {
		// Landscape buttons mirror the portrait ones. Snapshot here calls shortCut without the
		// storage request that the portrait button makes, and fl_light2 runs btnLightControl(2),
		// then reaches the default branch.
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
			case R.id.iv_btn_record:// 录像
				requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
				break;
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
				// Rotation is refused during a talk, and it is not forced again when the screen is
				// already landscape.
				if (!Utils.isFastDoubleClick() && !speakIV.isSelected() && !DisplayUtil.isOrientationLand(this)) {
					instance.resetLP();
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				break;
			case R.id.rl_refresh:// 刷新
				rlRefresh.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				// Retrying during playback first returns selectChannel to the live channel.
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
				// continueCount is cleared before the pending countdown messages with what == COUNTDOWN
				// are removed, so any later code that checks the flag will not queue the countdown
				// again.
				if (handler != null) {
					continueCount = false;
					handler.removeMessages(COUNTDOWN);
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
				if (DeviceTool.getIsAdmin(this, familyId)) {
					ToastUtil.showToast(this, R.string.noAdmin);
					return;
				}
				if (isHasGroupJudge()) {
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
	 * 1 opens the camera's messages, 2 the album and 3 CameraGamewaySettingsActivity, which every
	 * id branch picks. A running recording is stopped first after confirmation, and the settings
	 * popup is closed afterwards.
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
		// A null, empty or blank groupId shows a fixed toast and returns false.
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
		// Counts the family's devices of that one type through the same DAO query that
		// isHasDevices uses.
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
	 * because it is a shared field that earlier commands may have filled. Message TIMEOUT is scheduled
	 * 8 s later as the response timeout, and message FAIL reports a failure to build or send the
	 * command.
	 */
	private void untiLock(int order) {

		for (int i = 0; i < bindDeviceList.size(); i++) {
			CameraBindDevice memberItem = bindDeviceList.get(i);
			if (memberItem.getSequence() == order) {
				// Each matching member overwrites these fields. lockDeviceAddr then decides which
				// W reports onAutoDeviceProperty forwards. The command goes to this camera's
				// deviceId; the member's gateway only fills gatewayId.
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
					handler.sendEmptyMessageDelayed(TIMEOUT, 8000);
				} catch (Exception e) {
					handler.sendEmptyMessage(FAIL);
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
		// An empty password shows a prompt toast. Otherwise each lock at the slot gets command 8
		// with the password and type "0", and isCurrentUser is set so analyPayload accepts the
		// reply.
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
							isCurrentUser = true;
							devicePropertyAction.deviceProperty(deviceId, "p4", timeStmap, ss);
						}
						handler.sendEmptyMessageDelayed(TIMEOUT, 8000);
					} catch (Exception e) {
						handler.sendEmptyMessage(FAIL);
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
		// Same send path as userAuth, with command 22 and without setting isCurrentUser.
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
						handler.sendEmptyMessageDelayed(TIMEOUT, 8000);
					} catch (Exception e) {
						handler.sendEmptyMessage(FAIL);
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

		// For a light at the slot with no status row or an empty payload it sends a toggle. An
		// online row whose key 0 is a Boolean sends off when the light is on and on when it is
		// off. An offline row shows Device_offline. Only the online branch sets Uid, which
		// devicePropertySet matches replies against.
		for (int i = 0; i < bindDeviceList.size(); i++) {
			CameraBindDevice memberItem = bindDeviceList.get(i);
			if (memberItem.getSequence() == order) {
				gatewayId = memberItem.getDeviceId();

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
									// A value that is not a Boolean throws here, which is printed,
									// and nothing is sent.
									Boolean lightOn = (Boolean) baoj.getValue();
									if (lightOn) {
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
		// offLight, onLight and flipLight differ only in the value passed to normalControl: 0, 1
		// and 2. Each sends to the gateway Uid with a p3 tag, and the progress dialog shows even
		// when no JSON was built.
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
		// Every scene at the slot that has a picture flag and a stored scene row is sent: run
		// (true) when its stored status is 0, cancel (false) otherwise, addressed to the scene's
		// gateway.
		for (int i = 0; i < bindSceneList.size(); i++) {
			CameraBindScene scene = bindSceneList.get(i);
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
		// t selects run or cancel in the p4 scene JSON. The progress dialog shows whether or not
		// the JSON was built.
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
		// Any member at the slot counts. isBindScene also requires a non-empty picture flag.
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

    // ==========================moniter====================================
//当前摄像头管理者
//当前通话是否处于回调的状态
//按下说话后置为true，抬起处理完后置为false

    private Boolean isBindScene(int order) {
        // The slot counts as bound only when a scene there has a non-empty picture flag;
        // showBindScene skips scenes without one for the same slot test.
        if (bindSceneList.size() > 0) {
            for (int i = 0; i < bindSceneList.size(); i++) {
                CameraBindScene scene = bindSceneList.get(i);
                if (scene.getSequence() == order && scene.getPicFlag() != null && !"".equalsIgnoreCase(scene.getPicFlag())) {
                    return true;
                }
            }
        }
        return false;
    }

    /*
     * 设置屏幕的背景透明度
     */
    public void setPopupBackgroundAlpha(float bgAlpha) {
        // Dims the whole window; 1f restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }//本页面的信息是否显示

    /**
     * Hides the fragment's date strip and collapses the timeline first. Shown controls are then
     * hidden. Hidden ones come back as the timeline alone in portrait, or in landscape as the
     * overlay plus the timeline for gateway ids, with the timeline moved to curtime 400 ms later.
     */
    private void toggleShowOtherViews() {
        if("zhijia".equals("amy")){
        }else{
            if (null != portTimeLineFragment) {
                portTimeLineFragment.horizontalScrollview.setVisibility(View.GONE);
                portTimeLineFragment.mTimelineVeiw.recalucateHeight(0);
                portTimeLineFragment.mTimelineVeiw.invalidate();
                portTimeLineFragment.mTimelineVeiw.recalucateHeight(0);
            }

            if (isShowing) {
                mLandView.setVisibility(View.GONE);
                timeLine.setVisibility(View.GONE);
                isShowing = false;
            } else {
                if (!DisplayUtil.isOrientationLand(this)) {
                    timeLine.setVisibility(View.VISIBLE);
                    isShowing = true;
                    return;
                } else {
                    mLandView.setVisibility(View.VISIBLE);
                }

                if (deviceId.contains("00F2") || deviceId.contains("00F3")) {
                    mLandView.showLeft();
                    timeLine.setVisibility(View.VISIBLE);
                    onLineMode.setVisibility(View.VISIBLE);
                    if (portTimeLineFragment != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Calendar calendar = Calendar.getInstance();
                                Date curdate = DateUtils.parseDate("yyyy.MM.dd HH:mm:ss", curtime);
                                calendar.setTime(curdate);
                                portTimeLineFragment.setTimeTo(calendar.getTimeInMillis());//更新时间轴
                                if (playingBack) {
                                    portTimeLineFragment.clearTimelineTipstr();//清理存储的回放event记录
                                }
                            }
                        }, 400);

                    }

                } else if (deviceId.contains("00F1")) {
                    mLandView.hindLeft();
                    timeLine.setVisibility(View.VISIBLE);
                    if (portTimeLineFragment != null)
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Calendar calendar = Calendar.getInstance();
                                Date curdate = DateUtils.parseDate("yyyy.MM.dd HH:mm:ss", curtime);
                                calendar.setTime(curdate);
                                portTimeLineFragment.setTimeTo(calendar.getTimeInMillis());//更新时间轴
                                if (playingBack) {
                                    portTimeLineFragment.clearTimelineTipstr();//清理存储的回放event记录
                                }
                            }
                        }, 400);
                } else {
                    mLandView.hindLeft();
                    timeLine.setVisibility(View.GONE);
                }

                isShowing = true;
            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean flag = false;
        if (ev.getAction() == MotionEvent.ACTION_MOVE && speakIV.isSelected()) {
            LogUtils.e("jim:dispatchTouchEvent,return false");
            flag = false;
        } else if (ev.getAction() == MotionEvent.ACTION_UP && speakIV.isSelected()) {
            onTouch(speakIV, ev);
            flag = false;
        } else {
            flag = super.dispatchTouchEvent(ev);
        }
        return flag;
    }

    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        if (isGetPering) {
            return true;
        }
        if (!isGetVoicePer) {
            requestPermission(Manifest.permission.RECORD_AUDIO, 2);
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!camera.isSessionConnected()) {
                    DialogUtils.showMessage(mContext, getString(R.string.str_current_devie_not_online));
                    return false;
                }
                if (isCallBack) {
                    isOntouchBack = true;
                    handler.sendEmptyMessage(22);
                    return false;
                }

                ToastUtil.showToast(mContext, getString(R.string.str_start_speaking));
                LogUtils.e("jim:按下");

                view.setSelected(true);
                if (speakStarted) {
                }
                speakStarted = true;

                ThreadUtils.exec(new Runnable() {
                    @Override
                    public void run() {
                        // The talk runs on channel 0 whatever selectChannel is, and listening on
                        // channel 0 is stopped while it lasts.
                        if (camera.isChannelConnected(0)) {
                            camera.stopSpeaking(0);
                            camera.startSpeaking(0);
                            camera.stopListening(0);
                        }
                    }
                });
                isTouchED = true;
                break;
            case MotionEvent.ACTION_UP:
                if (isCallBack) {
                    return false;
                }
                if (!camera.isSessionConnected()) {
                    return false;
                }
                stopSpeaking(view);
                isTouchED = false;
                break;
        }
        return true;
    }

    /**
     * Deselects the button at once, but stops the talk on a worker 3 s later and only if the
     * button is still deselected. A new press inside those 3 s keeps the talk running. After
     * stopping, listening resumes when sound is on, and stays on during a recording.
     */
    private void stopSpeaking(final View view) {
        if (isTouchED) {//仅在按下说话后才处理抬起
            ToastUtil.showToast(mContext, getString(R.string.str_stop_speaking));
            view.setSelected(false);
            LogUtils.e("jim:抬起");

            ThreadUtils.execRunable(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(3000);
                    LogUtils.e("jim:结束对讲：view.isSelected():" + view.isSelected());
                    if (!view.isSelected()) {
                        LogUtils.e("jim:结束对讲");
                        camera.stopSpeaking(selectChannel);
                        if (!noVoice) {
                            camera.startListening(selectChannel, !noVoice);
                        } else {
                            if (recording) {
                                return;
                            }
                            camera.stopListening(selectChannel);
                        }
                        speakStarted = false;
                    }
                }
            });
            isTouchED = false;
        }
    }

    /**
     * Asks the server whether this camera earned a reward and shows a popup sized for the
     * orientation, 1 for portrait and 2 for landscape. bizCase 2 shows a red packet or points.
     * Other cases combine packets, points (gainPoints) and days (gainDays), and store a timestamp
     * under the user and device key.
     */
    private void getSource() {
        if (!"zhijia".equals("amy")) {
            CameraRequestUtil.addGain(deviceId, new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(com.alibaba.fastjson.JSONObject.class) {
                @Override
                public void successCallBack(com.alibaba.fastjson.JSONObject result) {
                    int code = result.getIntValue("errorCode");

                    if (code == 0) {
                        if (result.containsKey("result")) {
                            com.alibaba.fastjson.JSONObject obj = result.getJSONObject("result");
                            String bizCase = "";
                            if (obj.containsKey("bizCase")) {
                                bizCase = obj.getString("bizCase");
                            }

                            if ("2".equals(bizCase.trim())) {
                                //====================分享红包=====================================
                                if (obj.containsKey("reward")) {
                                    reward = obj.getBigDecimal("reward");
                                    // A missing or non-positive packet posts message 111 and shows
                                    // nothing.
                                    if (reward == null || reward.doubleValue() <= 0) {
                                        handler.sendEmptyMessage(111);
                                        return;
                                    }
                                    if (!DisplayUtil.isOrientationLand(CameraMonitorActivityEx.this)) {
                                        PromptPopUtil.getInstance().showGainPop(CameraMonitorActivityEx.this, String.valueOf(reward), 1, false, new View.OnClickListener() {
                                            @Override//分享给朋友
                                            public void onClick(View v) {
                                                goShare();
                                            }
                                        }, new View.OnClickListener() {
                                            @Override//取消
                                            public void onClick(View v) {
                                                reward = null;
                                                PromptPopUtil.getInstance().dismissPop();
                                            }
                                        }, new View.OnClickListener() {//回到首页并显示商城
                                            @Override
                                            public void onClick(View view) {
                                                Intent mIntent = new Intent(mContext, MainActivity.class);
                                                MicroSmartApplication.getInstance().setShowShop(true);
                                                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(mIntent);
                                            }
                                        });
                                    } else {
                                        PromptPopUtil.getInstance().showGainPop(CameraMonitorActivityEx.this, String.valueOf(reward), 2, false, new View.OnClickListener() {
                                            @Override//分享给朋友
                                            public void onClick(View v) {
                                                goShare();
                                            }
                                        }, new View.OnClickListener() {
                                            @Override//取消
                                            public void onClick(View v) {
                                                reward = null;
                                                PromptPopUtil.getInstance().dismissPop();
                                            }
                                        }, new View.OnClickListener() {//回到首页并显示商城
                                            @Override
                                            public void onClick(View view) {
                                                Intent mIntent = new Intent(mContext, MainActivity.class);
                                                MicroSmartApplication.getInstance().setShowShop(true);
                                                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(mIntent);
                                            }
                                        });
                                    }
                                } else if (obj.containsKey("gainPoints")) {
                                    obj.getIntValue("gainPoints");
                                    String tip = CameraMonitorActivityEx.this.mContext
                                            .getString(R.string.haveLove);
                                    String ok = CameraMonitorActivityEx.this.mContext
                                            .getString(R.string.shareGet);
                                    style = 2;
                                    if (!DisplayUtil.isOrientationLand(CameraMonitorActivityEx.this)) {
                                        PromptPopUtil.getInstance().showSharePop(
                                                CameraMonitorActivityEx.this,
                                                tip,
                                                ok,
                                                new View.OnClickListener() {//分享

                                                    @Override
                                                    public void onClick(View v) {
                                                        PromptPopUtil.getInstance().dismissPop();

                                                        if (style == 3)
                                                            return;
                                                        goShare();
                                                    }
                                                }, new View.OnClickListener() {//知道了
                                                    @Override
                                                    public void onClick(View v) {
                                                        PromptPopUtil.getInstance().dismissPop();
                                                    }
                                                }, 1
                                        );
                                    } else {
                                        PromptPopUtil.getInstance().showSharePop(
                                                CameraMonitorActivityEx.this,
                                                tip,
                                                ok,
                                                new View.OnClickListener() {//分享

                                                    @Override
                                                    public void onClick(View v) {
                                                        PromptPopUtil.getInstance().dismissPop();

                                                        if (style == 3)
                                                            return;
                                                        goShare();
                                                    }
                                                }, new View.OnClickListener() {//知道了
                                                    @Override
                                                    public void onClick(View v) {
                                                        PromptPopUtil.getInstance().dismissPop();
                                                    }
                                                }, 2
                                        );
                                    }
                                } else {
                                    handler.sendEmptyMessage(111);
                                }
                            } else {
                                Integer gainPoints = null;
                                Integer gainDays = null;
                                String tip = "";
                                String ok = "";
                                if (obj.containsKey("gainPoints")) {
                                    gainPoints = obj.getInteger("gainPoints");
                                }
                                if (obj.containsKey("gainDays")) {
                                    gainDays = obj.getInteger("gainDays");
                                }
                                // ====================分享红包 ========================
                                if (obj.containsKey("reward")) {
                                    reward = obj.getBigDecimal("reward");
                                    isActiveOld = true;
                                    if (!DisplayUtil.isOrientationLand(CameraMonitorActivityEx.this)) {
                                        if (gainDays == null || gainDays == 0) {
                                            //仅奖励红包
                                            PromptPopUtil.getInstance().showGainPop(CameraMonitorActivityEx.this, String.valueOf(reward), 1, false, new View.OnClickListener() {
                                                @Override//分享给朋友
                                                public void onClick(View v) {
                                                    goShare();
                                                }
                                            }, new View.OnClickListener() {
                                                @Override//取消
                                                public void onClick(View v) {
                                                    reward = null;
                                                    PromptPopUtil.getInstance().dismissPop();
                                                }
                                            }, new View.OnClickListener() {//回到首页并显示商城
                                                @Override
                                                public void onClick(View view) {
                                                    Intent mIntent = new Intent(mContext, MainActivity.class);
                                                    MicroSmartApplication.getInstance().setShowShop(true);
                                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(mIntent);
                                                }
                                            });
                                        } else {
                                            //奖励红包加保留期限
                                            PromptPopUtil.getInstance().showGainPop(CameraMonitorActivityEx.this, String.valueOf(reward), 1, true, new View.OnClickListener() {
                                                @Override//分享给朋友
                                                public void onClick(View v) {
                                                    goShare();
                                                }
                                            }, new View.OnClickListener() {
                                                @Override//取消
                                                public void onClick(View v) {
                                                    reward = null;
                                                    PromptPopUtil.getInstance().dismissPop();
                                                }
                                            }, new View.OnClickListener() {//回到首页并显示商城
                                                @Override
                                                public void onClick(View view) {
                                                    Intent mIntent = new Intent(mContext, MainActivity.class);
                                                    MicroSmartApplication.getInstance().setShowShop(true);
                                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(mIntent);
                                                }
                                            });
                                        }
                                    } else {
                                        if (gainDays == null || gainDays == 0) {
                                            //仅奖励红包
                                            PromptPopUtil.getInstance().showGainPop(CameraMonitorActivityEx.this, String.valueOf(reward), 2, false, new View.OnClickListener() {
                                                @Override//分享给朋友
                                                public void onClick(View v) {
                                                    goShare();
                                                }
                                            }, new View.OnClickListener() {
                                                @Override//取消
                                                public void onClick(View v) {
                                                    reward = null;
                                                    PromptPopUtil.getInstance().dismissPop();
                                                }
                                            }, new View.OnClickListener() {//回到首页并显示商城
                                                @Override
                                                public void onClick(View view) {
                                                    Intent mIntent = new Intent(mContext, MainActivity.class);
                                                    MicroSmartApplication.getInstance().setShowShop(true);
                                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(mIntent);
                                                }
                                            });
                                        } else {
                                            //奖励红包加保留期限
                                            PromptPopUtil.getInstance().showGainPop(CameraMonitorActivityEx.this, String.valueOf(reward), 2, true, new View.OnClickListener() {
                                                @Override//分享给朋友
                                                public void onClick(View v) {
                                                    goShare();
                                                }
                                            }, new View.OnClickListener() {
                                                @Override//取消
                                                public void onClick(View v) {
                                                    reward = null;
                                                    PromptPopUtil.getInstance().dismissPop();
                                                }
                                            }, new View.OnClickListener() {//回到首页并显示商城
                                                @Override
                                                public void onClick(View view) {
                                                    Intent mIntent = new Intent(mContext, MainActivity.class);
                                                    MicroSmartApplication.getInstance().setShowShop(true);
                                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(mIntent);
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    // Both values give style 1, points alone style 2, days alone
                                    // style 3; changePop reuses this style after rotation.
                                    if (gainPoints != null && gainDays != null && gainPoints != 0 && gainDays != 0) {//积分和养成期
                                        tip = CameraMonitorActivityEx.this.mContext
                                                .getString(R.string.haveLove2);
                                        ok = CameraMonitorActivityEx.this.mContext
                                                .getString(R.string.shareGet);
                                        style = 1;
                                    } else if (gainPoints != null && gainPoints != 0) {//仅积分
                                        tip = CameraMonitorActivityEx.this.mContext
                                                .getString(R.string.haveLove);
                                        ok = CameraMonitorActivityEx.this.mContext
                                                .getString(R.string.shareGet);
                                        style = 2;
                                    } else if (gainDays != null && gainDays != 0) {//仅保留期限
                                        tip = CameraMonitorActivityEx.this.mContext
                                                .getString(R.string.haveLove3);
                                        ok = CameraMonitorActivityEx.this.mContext
                                                .getString(R.string.ok);
                                        style = 3;
                                    }
                                    if (((gainPoints != null && gainPoints != 0)) || ((gainDays != null && gainDays != 0))) {
                                        // The time is stored under the user-id_deviceId key in the
                                        // preferences file.
                                        String timeStmap = DateUtil.timeStamp();
                                        //保存到sharePreference
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString(MicroSmartApplication.getInstance().getU_id() + "_" + deviceId, timeStmap);
                                        editor.commit();
                                        if (!DisplayUtil.isOrientationLand(CameraMonitorActivityEx.this)) {
                                            PromptPopUtil.getInstance().showSharePop(
                                                    CameraMonitorActivityEx.this,
                                                    tip,
                                                    ok,
                                                    new View.OnClickListener() {//分享

                                                        @Override
                                                        public void onClick(View v) {
                                                            PromptPopUtil.getInstance().dismissPop();
                                                            if (style == 3)
                                                                return;
                                                            goShare();
                                                        }
                                                    }, new View.OnClickListener() {//知道了
                                                        @Override
                                                        public void onClick(View v) {
                                                            PromptPopUtil.getInstance().dismissPop();
                                                        }
                                                    }, 1
                                            );
                                        } else {
                                            PromptPopUtil.getInstance().showSharePop(
                                                    CameraMonitorActivityEx.this,
                                                    tip,
                                                    ok,
                                                    new View.OnClickListener() {//分享

                                                        @Override
                                                        public void onClick(View v) {
                                                            PromptPopUtil.getInstance().dismissPop();
                                                            if (style == 3)
                                                                return;
                                                            goShare();
                                                        }
                                                    }, new View.OnClickListener() {//知道了
                                                        @Override
                                                        public void onClick(View v) {
                                                            PromptPopUtil.getInstance().dismissPop();
                                                        }
                                                    }, 2
                                            );
                                        }
                                    } else {
                                        handler.sendEmptyMessage(111);
                                    }
                                }
                            }
                        } else {
                            handler.sendEmptyMessage(111);
                        }
                    } else {
                        handler.sendEmptyMessage(111);
                    }
                }

                @Override
                public void failureCallBack(String result) {
                    handler.sendEmptyMessage(111);
                }
            });
        }

    }//横竖屏切换时保存的时间轴当前时间

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.e("---onConfigurationChanged--->");
        try {
            curtime = portTimeLineFragment.getCurTime();
        } catch (Exception e) {
        }
        monitor.cleanFrameQueue();

        changeLands();

        changePop();

        startShow();

        //重新设置监控页面
        rescaleMonitor();
    }

    /**
     * Redraws whichever reward popup was showing, sized for the new orientation. A positive reward
     * wins; otherwise style picks the share popup, and style -1 shows nothing.
     */
    private void changePop() {
        if (reward != null && reward.doubleValue() > 0) {
            PromptPopUtil.getInstance().dismissPop();
            if (!DisplayUtil.isOrientationLand(this)) {
                PromptPopUtil.getInstance().showGainPop(this, String.valueOf(reward), 1, isActiveOld, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        goShare();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reward = null;
                        PromptPopUtil.getInstance().dismissPop();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent mIntent = new Intent(mContext, MainActivity.class);
                        MicroSmartApplication.getInstance().setShowShop(true);
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mIntent);
                    }
                });
            } else {
                PromptPopUtil.getInstance().showGainPop(this, String.valueOf(reward), 2, isActiveOld, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        goShare();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reward = null;
                        PromptPopUtil.getInstance().dismissPop();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent mIntent = new Intent(mContext, MainActivity.class);
                        MicroSmartApplication.getInstance().setShowShop(true);
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mIntent);
                    }
                });
            }

        } else {
            String msg = "";
            String confirmText = "";
            if (style == -1) return;
            else if (style == 1) {
                msg = mContext.getString(R.string.haveLove2);
                confirmText = mContext.getString(R.string.shareGet);
            } else if (style == 2) {
                msg = mContext.getString(R.string.haveLove);
                confirmText = mContext.getString(R.string.shareGet);
            } else if (style == 3) {
                msg = mContext.getString(R.string.haveLove3);
                confirmText = mContext.getString(R.string.ok);
            } else return;
            PromptPopUtil.getInstance().dismissPop();
            if (!DisplayUtil.isOrientationLand(this)) {
                PromptPopUtil.getInstance().showSharePop(this, msg, confirmText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PromptPopUtil.getInstance().dismissPop();
                        if (style != 3) {
                            goShare();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PromptPopUtil.getInstance().dismissPop();
                    }
                }, 1);
            } else {
                PromptPopUtil.getInstance().showSharePop(this, msg, confirmText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PromptPopUtil.getInstance().dismissPop();
                        if (style != 3) {
                            goShare();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PromptPopUtil.getInstance().dismissPop();
                    }
                }, 2);
            }
        }
    }

    /**
     * In playback, grays the quality icon and swaps the speak button for return-to-live; in live
     * view it does nothing.
     */
    private void showCallBack() {
        if (isCallBack) {
            mLandView.setVideoQalityImg(mVideoQuality);
            mLandView.setPlayOld();
            int imgRes = getResources().getIdentifier("icon_qvga_gray_" + mVideoQuality, "mipmap", this.getPackageName());
            if (imgRes != 0) {
                videoQalityIV.setImageResource(imgRes);
                speakIV.setBackgroundResource(R.drawable.selector_btn_return_current_port);
            }
        }
    }

    /**
     * Unless onCreate finished early, it clears isCallBack and recentres the timeline after 100
     * ms, reattaches the monitor and restarts the stream on workers, reloads bindings, sets the
     * portrait title from WifiDevices for gateway ids, and then restores listening.
     */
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
                    isCallBack = false;
                }
            }, 100);

            if (device != null) {
                currentUid = device.getUid();
            }
            if (DisplayUtil.isOrientationLand(this)) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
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

            ThreadUtils.exec(new Runnable() {

                @Override
                public void run() {
                    if (camera != null) {
                        if (!noVoice) {
                            camera.startListening(selectChannel, !noVoice);
                        } else {
                            camera.stopListening(selectChannel);
                        }
                        camera.startShow(selectChannel, true, mSoftCodeDefault, startShowSecondBool);
                    }
                }
            });
            if (gesturePasswordUtils != null) {
                gesturePasswordUtils.onResume();
            }

            refreshData();
            /**竖屏时以设备名称作为这几类摄像机的标题**/
            if (!DisplayUtil.isOrientationLand(this)) {
                if (deviceId.startsWith("00F1")
                        || deviceId.startsWith("00F2")
                        || deviceId.startsWith("00F3")) {
                    WifiDevices wifiDevice = wifiDevicesDao.queryOutletByUid(
                            deviceId, MicroSmartApplication.getInstance().getU_id());
                    if (wifiDevice == null) {
                        // A missing WifiDevices row returns here and skips the listening restore
                        // below.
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
            // Restores listening chosen before onPause muted it: the live choice, or the playback
            // choice while still in playback.
            if (isListener || (isListenerBack && isCallBack)) {
                voiceIV.setSelected(false);
                mLandView.setVoiceSelected(voiceIV.isSelected());
                noVoice = false;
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
     * Does nothing before dealBindInfo has set groupId. Both lists are replaced by fresh DAO
     * results for this user, then redrawn.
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

    private void showDefault() {
    }

    /**
     * Reads the first server group into cameraGroup and groupId, keeps the usable members and
     * scenes, stores them with updateCameraBind and redraws. type 0 comes from getCameraBindInfo
     * and type 1 from createDefaultGroup. A type-0 reply with no groups asks for the default group
     * once, when getIsAdmin returns false.
     */
    private void dealBindInfo(com.alibaba.fastjson.JSONObject result, int type) {
        com.alibaba.fastjson.JSONObject object = result.getJSONObject("result");
        JSONArray groups = new JSONArray();
        result.toJSONString();
        JSONArray bindDevices = new JSONArray();
        JSONArray bindScenes = new JSONArray();
        if (object.containsKey("groups")) {
            groups = object.getJSONArray("groups");
            if (groups.size() > 0) {
                com.alibaba.fastjson.JSONObject obj = groups.getJSONObject(0);
                cameraGroup = new CameraGroup();
                long serverGroupId = -1;
                //获取groupId
                if (obj.containsKey("groupId")) {
                    serverGroupId = obj.getLongValue("groupId");
                    cameraGroup.setGroupId(serverGroupId);
                    groupId = serverGroupId + "";
                }

                // A group without a groupId ends here, before the database write.
                if (serverGroupId == -1) return;
                //获取groupName
                if (obj.containsKey("groupName")) {
                    String groupName = obj.getString("groupName");
                    cameraGroup.setGroupName(groupName);
                }

                //获取members数据
                if (obj.containsKey("members")) {
                    bindDevices = obj.getJSONArray("members");

                    if (bindDevices.size() > 0) {
                        for (int k = 0; k < bindDevices.size(); k++) {
                            com.alibaba.fastjson.JSONObject objDevice = bindDevices.getJSONObject(k);
                            int memberType = -1;
                            if (objDevice.containsKey("memberType")) {
                                memberType = objDevice.getIntValue("memberType");
                            }

                            int subNo = -1;
                            if (objDevice.containsKey("subNo")) {
                                subNo = objDevice.getIntValue("subNo");
                            }

                            int dataFlag = 1;
                            if (objDevice.containsKey("dataFlag")) {
                                dataFlag = objDevice.getIntValue("dataFlag");
                            }

                            //配件序号
                            int sequence = -1;
                            if (objDevice.containsKey("sequence")) {
                                sequence = objDevice.getIntValue("sequence");
                            }

                            //配件接口
                            int point = -1;
                            if (objDevice.containsKey("point")) {
                                point = objDevice.getIntValue("point");
                            }

                            //群座成员数据库主键
                            int memberId = -1;
                            if (objDevice.containsKey("memberId")) {
                                memberId = objDevice.getIntValue("memberId");
                            }

                            //配件设备MAC地址
                            String deviceMac = "";
                            if (objDevice.containsKey("deviceMac")) {
                                deviceMac = objDevice.getString("deviceMac");
                            }

                            //配件设备所属主机的MAC地址
                            String gatewayId = "";
                            if (objDevice.containsKey("gatewayId")) {
                                gatewayId = objDevice.getString("gatewayId").toUpperCase();
                            }

                            // A member is kept only when dataFlag is present and not 1, sequence
                            // is present, point is at least 1, and the MAC is non-empty. Example:
                            // dataFlag 0, sequence 1, point 2 and MAC present is kept; the same
                            // member with dataFlag missing defaults to 1 and is skipped.
                            if (dataFlag == 1 || sequence == -1 || point < 1){
                                continue;
                            }
                            if ("".equals(deviceMac)) continue;

                            CameraBindDevice bo = new CameraBindDevice();
                            bo.setDeviceId(gatewayId);
                            bo.setDevPoint(point);
                            bo.setGroupId(serverGroupId);
                            bo.setMacAddr(deviceMac);
                            bo.setSequence(sequence);
                            bo.setMemberId(memberId);
                            bo.setDeviceNo(subNo);
                            bo.setUsername(MicroSmartApplication.getInstance().getU_id());

                            serverbindDeviceList.add(bo);

                        }
                    }

                }

                if (obj.containsKey("scenes")) {
                    bindScenes = obj.getJSONArray("scenes");
                    if (bindScenes.size() > 0) {
                        for (int k = 0; k < bindScenes.size(); k++) {
                            com.alibaba.fastjson.JSONObject objScene = bindScenes.getJSONObject(k);
                            int dataFlag = 1;
                            if (objScene.containsKey("dataFlag")) {
                                dataFlag = objScene.getIntValue("dataFlag");
                            }

                            //配件序号
                            int sequence = -1;
                            if (objScene.containsKey("sequence")) {
                                sequence = objScene.getIntValue("sequence");
                            }

                            // Scenes need a dataFlag other than 1 and a sequence other than -1 and
                            // 0. sceneName must be a decimal number, since Integer.parseInt throws
                            // otherwise.
                            if (dataFlag == 1 || sequence == -1 || sequence == 0) continue;

                            //群座场景号值
                            int sceneNo = -1;
                            if (objScene.containsKey("sceneName")) {
                                sceneNo = Integer.parseInt(objScene.getString("sceneName"));
                            }

                            //群座成员数据库主键
                            int sceneId = -1;
                            if (objScene.containsKey("sceneId")) {
                                sceneId = objScene.getIntValue("sceneId");
                            }

                            //群座场景设备所属主机的MAC地址
                            String gatewayId = "";
                            if (objScene.containsKey("gatewayId")) {
                                gatewayId = objScene.getString("gatewayId").toUpperCase();
                            }

                            CameraBindScene bo = new CameraBindScene();
                            bo.setDeviceId(gatewayId);
                            bo.setGroupId(serverGroupId);
                            bo.setSequence(sequence);
                            bo.setSceneId(sceneId);
                            bo.setSceneNo(sceneNo);
                            bo.setUsername(MicroSmartApplication.getInstance().getU_id());
                            serverbindSceneList.add(bo);
                        }
                    }
                }
                //将group与bindDevice以及bindScene写入数据库
                cameraBindDao.updateCameraBind(MicroSmartApplication.getInstance().getU_id(), deviceId, cameraGroup, serverbindDeviceList, serverbindSceneList);
                //刷新绑定列表
                refreshData();
            }
        }
        if (groups.size() == 0) {
            if (type == 0 && !DeviceTool.getIsAdmin(this, familyId)) {
                createDefaultGroup();
            }
        }

    }

    /**
     * Fetches this camera's server bindings; a non-zero errorCode or a failure leaves the lists as
     * they are.
     */
    private void getCameraBindInfo() {
        CameraRequestUtil.getCameraBind(deviceId, new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(com.alibaba.fastjson.JSONObject.class) {
            @Override
            public void successCallBack(com.alibaba.fastjson.JSONObject result) {
                int code = result.getIntValue("errorCode");
                if (code == 0) {
                    dealBindInfo(result, 0);
                }
            }

            @Override
            public void failureCallBack(String result) {
            }
        });
    }

    /**
     * Asks the server for the device's default group and feeds the reply to dealBindInfo with type
     * 1, so an empty reply does not request the group again.
     */
    private void createDefaultGroup() {
        CameraRequestUtil.queryDeviceGroup(deviceId, new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(com.alibaba.fastjson.JSONObject.class) {
            @Override
            public void successCallBack(com.alibaba.fastjson.JSONObject result) {
                int code = result.getIntValue("errorCode");
                if (code == 0) {
                    dealBindInfo(result, 1);
                }
            }

            @Override
            public void failureCallBack(String result) {
            }
        });
    }

    /**
     * Draws the default scene labels and icons for slots 1 to 3, then overrides each slot with a
     * bound scene's name and icon, using the on variant when the scene status is 1.
     */
    private void showBindScene() {
        tvLeft.setText("会客");
        tvBottom.setText("设防");
        tvRight.setText("离家");
        mLandView.getTvLeftLand().setText(tvLeft.getText().toString());
        mLandView.getTvBottomLand().setText(tvBottom.getText().toString());
        mLandView.getTvRightLand().setText(tvRight.getText().toString());
        imgIconLeft.setImageResource(R.drawable.circle_meet);
        mLandView.getImgLeftLand().setImageResource(R.drawable.land_meet);

        imgIconBottom.setImageResource(R.drawable.circle_safe);
        mLandView.getImgBottomLand().setImageResource(R.drawable.land_safe);

        imgIconRight.setImageResource(R.drawable.circle_leave);
        mLandView.getImgRightLand().setImageResource(R.drawable.land_leave);

        if (bindSceneList.size() > 0) {
            for (int i = 0; i < bindSceneList.size(); i++) {
                CameraBindScene scene = bindSceneList.get(i);
                // A scene without a name takes the default name for its picture flag.
                if (TextUtils.isEmpty(scene.getSceneName()) && !TextUtils.isEmpty(scene.getPicFlag())) {
                    scene.setSceneName(SceneUtil.getSceneName(mContext, Integer.valueOf(scene.getPicFlag())));
                }
                //场景图标
                if (scene.getPicFlag() == null || "".equals(scene.getPicFlag())) continue;
                int status = scene.getSceneStatus();
                int sequence = scene.getSequence();
                switch (sequence) {
                    case 1:
                        tvLeft.setText(scene.getSceneName());
                        if (status == 1) {
                            imgIconLeft.setImageResource(Constant.getSceneIconFromCameraOn(scene.getPicFlag()));
                            mLandView.setLeftImgName(Constant.getSceneIconFromCameraOnLand(scene.getPicFlag()), scene.getSceneName());
                        } else {
                            imgIconLeft.setImageResource(Constant.getSceneIconFromCamera(scene.getPicFlag()));
                            mLandView.setLeftImgName(Constant.getSceneIconFromCameraLand(scene.getPicFlag()), scene.getSceneName());
                        }

                        break;
                    case 2:
                        tvBottom.setText(scene.getSceneName());
                        if (status == 1) {
                            imgIconBottom.setImageResource(Constant.getSceneIconFromCameraOn(scene.getPicFlag()));
                            mLandView.setBottomImgName(Constant.getSceneIconFromCameraOnLand(scene.getPicFlag()), scene.getSceneName());
                        } else {
                            imgIconBottom.setImageResource(Constant.getSceneIconFromCamera(scene.getPicFlag()));
                            mLandView.setBottomImgName(Constant.getSceneIconFromCameraLand(scene.getPicFlag()), scene.getSceneName());
                        }
                        break;
                    case 3:
                        tvRight.setText(scene.getSceneName());
                        if (status == 1) {
                            imgIconRight.setImageResource(Constant.getSceneIconFromCameraOn(scene.getPicFlag()));
                            mLandView.setRightImgName(Constant.getSceneIconFromCameraOnLand(scene.getPicFlag()), scene.getSceneName());
                        } else {
                            imgIconRight.setImageResource(Constant.getSceneIconFromCamera(scene.getPicFlag()));
                            mLandView.setRightImgName(Constant.getSceneIconFromCameraLand(scene.getPicFlag()), scene.getSceneName());
                        }
                        break;
                }

            }
        }
    }
    /**
     * 回放开始时间
     */
 // 0:实时路况 1:历史回放
// 摄像机绑定设备

    //检查灯光状态
    private void showBindDevice() {
        // Resets both lights to unbound and the default names. Then each member at sequence 6
        // loads the lock's sub-device row and bolt status, while members at slots 1 and 2 set the
        // light name and icon from their online flag and stored payload.
        imgLight1.setImageResource(R.drawable.unbindlight);
        imgLight2.setImageResource(R.drawable.unbindlight);
        mLandView.setLight1Resource(R.drawable.land_light_off);
        mLandView.setLight2Resource(R.drawable.land_light_off);
        tvLight1.setText("开关1");
        tvLight2.setText("开关2");
        mLandView.setLight1Text(tvLight1.getText().toString());
        mLandView.setLight2Text(tvLight2.getText().toString());
        if (bindDeviceList.size() > 0) {
            for (int i = 0; i < bindDeviceList.size(); i++) {
                CameraBindDevice memberItem = bindDeviceList.get(i);
                if (memberItem.getSequence() == 6) {
                    // 门锁
                    System.out.println(memberItem.getIsOnline());
                    hostSubDevInfo = hostSubDevInfoDao.selDevice(memberItem.getDeviceNo(), memberItem.getMacAddr(),
                            deviceId, familyId);
                    lockSetting = lockSettingDao.getLockSettings(memberItem.getDeviceNo(), deviceId);
                    if (lockSetting != null) {
                        doorboltstatus = lockSetting.getDoorBoltStatus();
                        if (doorboltstatus == 0) {
                            imgLock.setImageResource(R.drawable.lock_on);
                        } else {
                            imgLock.setImageResource(R.drawable.lock_off);
                        }
                    }
                } else {
                    switch (memberItem.getSequence()) {
                        case 1:
                            showLightName(memberItem, tvLight1);
                            mLandView.setLight1Text(tvLight1.getText().toString());
                            break;
                        case 2:
                            showLightName(memberItem, tvLight2);
                            mLandView.setLight2Text(tvLight2.getText().toString());
                            break;
                    }
                    String statusPayLoad = memberItem.getStatusPayLoad();
                    if (statusPayLoad != null && !TextUtils.isEmpty(statusPayLoad)) {
                        Map<String, BYData> data = ProtocolUtil.resolveBYData(statusPayLoad);
                        /** 在线 */
                        if (memberItem.getIsOnline() == 1) {
                            switch (memberItem.getSequence()) {
                                case 1:
                                    analyOne(data, imgLight1, mLandView.getImg_light11());
                                    break;
                                case 2:
                                    analyOne(data, imgLight2, mLandView.getImg_light22());
                                    break;
                            }
                        } else {
                            switch (memberItem.getSequence()) {
                                case 1:
                                    /** 离线 */
                                    imgLight1.setImageResource(R.drawable.camera_light_offline);
                                    mLandView.getImg_light11().setImageResource(R.drawable.land_light_offline);
                                    break;
                                case 2:
                                    imgLight2.setImageResource(R.drawable.camera_light_offline);
                                    mLandView.getImg_light22().setImageResource(R.drawable.land_light_offline);
                                    break;
                            }
                        }
                    } else {
                        // 无状态数据时按在线状态显示
                        if (memberItem.getIsOnline() == 1) {
                            /* 关闭状态 */
                            switch (memberItem.getSequence()) {
                                case 1:
                                    imgLight1.setImageResource(R.drawable.camera_light_off);
                                    mLandView.getImg_light11().setImageResource(R.drawable.land_light_off);
                                    break;
                                case 2:
                                    imgLight2.setImageResource(R.drawable.camera_light_off);
                                    mLandView.getImg_light22().setImageResource(R.drawable.land_light_off);
                                    break;
                            }

                        } else {
                            /* 离线 */
                            switch (memberItem.getSequence()) {
                                case 1:
                                    imgLight1.setImageResource(R.drawable.camera_light_offline);
                                    mLandView.getImg_light11().setImageResource(R.drawable.land_light_offline);
                                    break;
                                case 2:
                                    imgLight2.setImageResource(R.drawable.camera_light_offline);
                                    mLandView.getImg_light22().setImageResource(R.drawable.land_light_offline);
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Falls back when the device name is empty or blank. Lights that are not devAppId 11 take the
     * generic name of type 3 with a dash and the point number 1 to 3; other points leave the text
     * as it was.
     */
    private void showLightName(CameraBindDevice cameraBindDevice, TextView textView) {
        if (TextUtils.isEmpty(cameraBindDevice.getDeviceName())) {
            // For devAppId 11, the name comes from the device type stored in the sub-device table:
            // type 1 and type 4 each have their own name, and every other type shares one. If the
            // lookup finds nothing, the shared name is used.
            if (cameraBindDevice.getDevAppId() == 11) {
                HostSubDevInfo selDeviceBySubDevNo = hostSubDevInfoDao.selDeviceBySubDevNoAndFamily(
                        cameraBindDevice.getDeviceNo(), cameraBindDevice.getMacAddr(), cameraBindDevice.getDeviceId(), MicroSmartApplication.getInstance().getFamilyUid());
                int deviceType = selDeviceBySubDevNo == null ? 0 : selDeviceBySubDevNo.getDeviceType();
                if (deviceType == 1) {
                    textView.setText(getString(DeviceTool.getName(1)));
                } else if (deviceType == 4) {
                    textView.setText(getString(DeviceTool.getName(100)));
                } else {
                    textView.setText(getString(DeviceTool.getName(10)));
                }
            } else {
                if (cameraBindDevice.getDevPoint() == 1) {
                    textView.setText(getString(DeviceTool.getName(3)) + "-1");
                } else if (cameraBindDevice.getDevPoint() == 2) {
                    textView.setText(getString(DeviceTool.getName(3)) + "-2");
                } else if (cameraBindDevice.getDevPoint() == 3) {
                    textView.setText(getString(DeviceTool.getName(3)) + "-3");
                }
            }
        } else {
            if (TextUtils.isEmpty(cameraBindDevice.getDeviceName().trim())) {
                if (cameraBindDevice.getDevAppId() == 11) {
                    HostSubDevInfo selDeviceBySubDevNo = hostSubDevInfoDao.selDeviceBySubDevNoAndFamily(
                            cameraBindDevice.getDeviceNo(), cameraBindDevice.getMacAddr(), cameraBindDevice.getDeviceId(), MicroSmartApplication.getInstance().getFamilyUid());
                    int deviceType = selDeviceBySubDevNo == null ? 0 : selDeviceBySubDevNo.getDeviceType();
                    if (deviceType == 1) {
                        textView.setText(getString(DeviceTool.getName(1)));
                    } else if (deviceType == 4) {
                        textView.setText(getString(DeviceTool.getName(100)));
                    } else {
                        textView.setText(getString(DeviceTool.getName(10)));
                    }
                } else {
                    if (cameraBindDevice.getDevPoint() == 1) {
                        textView.setText(getString(DeviceTool.getName(3)) + "-1");
                    } else if (cameraBindDevice.getDevPoint() == 2) {
                        textView.setText(getString(DeviceTool.getName(3)) + "-2");
                    } else if (cameraBindDevice.getDevPoint() == 3) {
                        textView.setText(getString(DeviceTool.getName(3)) + "-3");
                    }
                }

            } else {
                textView.setText(cameraBindDevice.getDeviceName());
            }
        }
    }

    /**
     * Unlike the reply version above, a missing key or an unreadable value here shows the offline
     * icons rather than off.
     */
    private void analyOne(Map<String, BYData> data, ImageView imageView1, ImageView imageView2) {
        if (data.containsKey("0")) {
            BYData byData = data.get("0");
            try {
                Boolean isOn = (Boolean) byData.getValue();
                if (isOn) {
                    imageView1.setImageResource(R.drawable.camera_light_on);
                    imageView2.setImageResource(R.drawable.land_light_on);
                } else {
                    imageView1.setImageResource(R.drawable.camera_light_off);
                    imageView2.setImageResource(R.drawable.land_light_off);
                }
            } catch (Exception e) {
                e.printStackTrace();
                imageView1.setImageResource(R.drawable.camera_light_offline);
                imageView2.setImageResource(R.drawable.land_light_offline);
            }
        } else {
            imageView1.setImageResource(R.drawable.camera_light_offline);
            imageView2.setImageResource(R.drawable.land_light_offline);
        }
    }

    /**
     * 构建摄像机绑定设备列表
     *
     * @param memberItems 摄像机绑定设备集合
     */
    private void updateCameraDeviceBind(List<MemberItem> memberItems) {
        // Pairs each member with its sub-device row by number and gateway into a list local to
        // this method.
        List<DeviceBind> deviceBinds = new ArrayList<DeviceBind>();
        for (int i = 0; i < memberItems.size(); i++) {
            DeviceBind deviceBind = new DeviceBind();
            MemberItem memberItem = memberItems.get(i);
            HostSubDevInfo hostSubDevInfo = hostSubDevInfoDao.selDeviceBySubDevNo(memberItem.getSubNo().intValue(),
                    memberItem.getGatewayId());
            deviceBind.memberItem = memberItem;
            deviceBind.hostSubDevInfo = hostSubDevInfo;
            deviceBinds.add(deviceBind);
        }
    }

    /**
     * 构建摄像机绑定情景列表
     *
     * @param memberItems 摄像机绑定情景集合
     */
    private void updateCameraSceneBind(List<Scene> memberItems) {
        // Pairs each scene with its stored scene row by gateway and scene name into a list local
        // to this method.
        List<SceneBind> deviceBinds = new ArrayList<SceneBind>();
        for (int i = 0; i < memberItems.size(); i++) {
            SceneBind deviceBind = new SceneBind();
            Scene memberItem = memberItems.get(i);
            HostSceneInfo hostSceneInfo = hostSceneInfoDao.selHostSceneInfoFromSceneNo(memberItem.getGatewayId(),
                    memberItem.getSceneName());
            deviceBind.scene = memberItem;
            deviceBind.hostSceneInfo = hostSceneInfo;
            deviceBinds.add(deviceBind);
        }
    }

    /**
     * Does nothing while a talk is held. A requested landscape returns to portrait instead of
     * leaving, and leaving during a recording needs confirmation and stops the recording first.
     * Exceptions are swallowed.
     */
    @Override
    public void onBackPressed() {
        try {
            if (!speakIV.isSelected()) {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {// 恢复竖屏
                    instance.resetLP();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    if (recordIV.isSelected()) {
                        DialogUtils.showConfirm(mContext,
                                getString(R.string.str_are_you_sure_to_exit_while_now_is_recording),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        stopRecording();
                                        CameraMonitorActivityEx.super.onBackPressed();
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

    /**
     * On a worker, and only while the session is connected, it stops a running playback and any
     * playback channel. It saves the cached frame as the device thumbnail when the file reaches
     * 10240 bytes, then updates the database, posts a refresh and clears cached images not stored
     * as snapshots. Each branch ends by setting exit true.
     */
    private void quit() {
        ThreadUtils.execRunable(new Runnable() {

            @Override
            public void run() {
                if (device != null && App.getInstance().getDevice(device.getUid()) != null && camera != null
                        && camera.isSessionConnected()) {
                    bitmapLocked = true;
                    Bitmap bitmap = snapShotBitmap;
                    // mMediaState 1 is PLAYING.
                    if (playbackTimeBytes != null && mMediaState == 1) {
                        ThreadUtils.exec(new Runnable() {

                            @Override
                            public void run() {
                                LogUtil.e("发送停止回放命令...");
                                camera.sendIOCtrl(
                                        0,
                                        794,
                                        AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(selectChannel,
                                                AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP, 0, playbackTimeBytes));
                            }
                        });
                    }
                    if (selectChannel != 0) {
                        ThreadUtils.exec(new Runnable() {

                            @Override
                            public void run() {
                                LogUtil.e("jim:cameraStop:" + selectChannel);
                                if (selectChannel != 0) {
                                    camera.stop(selectChannel);
                                }
                            }
                        });
                    }
                    LogUtil.e("位图：" + bitmap);
                    if (bitmap != null && BitmapUtils.getByteArrayFromBitmap(bitmap) != null) {
                        String snapShopPath = cc.miterio.base.constant.Constant.CACHE_IMAGE_PATH + device.getUid()
                                + DateUtils.getDateTime(new Date(), "_yyyy-MM-dd_HH:mm:ss") + ".png";
                        FileUtil.createIfNotExists(snapShopPath);
                        FileUtil.saveBitmap(bitmap, "", snapShopPath, 20);
                        bitmapLocked = false;
                        File file = new File(snapShopPath);
                        LogUtil.e("位图：保存前大小" + file.length());
                        if (file.exists() && file.length() >= 10240) {
                            LogUtil.e("位图：保存" + file.length());
                            device.setSnapShot(snapShopPath);
                            try {
                                App.getInstance().getDevice(device.getUid()).setSnapShot(snapShopPath);
                                DeviceDBManager.saveSnapshot(device, snapShopPath);
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        DeviceEvent deviceEvent = new DeviceEvent(DeviceEvent.EventType.TYPE_REFRESH);
                                        deviceEvent.setDevice(App.getInstance().getDevice(device.getUid()));
                                        EventHelper.post(deviceEvent);
                                        FileUtils.deleteFolderFile(cc.miterio.base.constant.Constant.CACHE_PATH, false,
                                                DeviceDBManager.findAllSnapshotPath());
                                    }
                                });
                                if (snapShotBitmap != null && !snapShotBitmap.isRecycled()) {
                                    snapShotBitmap.recycle();
                                    snapShotBitmap = null;
                                }
                                System.gc();
                            } catch (Exception e) {
                            }
                            getApplicationContext().sendBroadcast(
                                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                            .parse("file://" + snapShopPath)));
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

    /**
     * Sets upgradeComplete so the polling thread stops, and returns the UI to live mode. Unless
     * onCreate finished early, it stops the talk and listening, stops a running playback and mutes
     * the sound; onResume later restores listening from isListener.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (activityAgent != null) {
            activityAgent.onPause();
        }
        isPause = true;
        upgradeComplete = true;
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
                                AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(selectChannel,
                                        AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP, 0, playbackTimeBytes));
                    }
                });
            }
            if (!voiceIV.isSelected()) {
                voiceIV.setSelected(true);
                mLandView.setVoiceSelected(voiceIV.isSelected());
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
            camera.sendIOCtrl(selectChannel, 767, new byte[0]);
        }
    }

    private void startStream() {
        if (camera != null) {
            camera.sendIOCtrl(selectChannel, 511, new byte[0]);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityAgent != null) {
            activityAgent.onDestroy();
        }
        if (handler != null) {
            // A pending SHOW_CONNECT_ALERT is dropped before HIDE_CONNECT_ALERT is queued, so a
            // queued SHOW_CONNECT_ALERT never runs after teardown begins.
            if (handler.hasMessages(SHOW_CONNECT_ALERT)) {
                handler.removeMessages(SHOW_CONNECT_ALERT);
            }
            handler.sendEmptyMessage(HIDE_CONNECT_ALERT);
        }
        exit = false;
        EventHelper.unregisterEvent(this);
        CmdListenerManage.getInstance().removeDpautoListener(this);
        CmdListenerManage.getInstance();
        CmdListenerManage.removeServiceConnect(this);
        PromptPopUtil.getInstance().dismissPop();
        if (isEnterFinish) {//跳进下个activity，这个activity该干的事情还是干到位
            exit = true;
        } else {
            camera.SetCameraListener(null);
            CameraMonitorActivityEx.currentUid = "";
            /** 取消注册监听 */
            try {
                ThreadUtils.exec(new Runnable() {
                    @Override
                    public void run() {
                        camera.unregisterIOTCListener(registerIOTCListener);
                        camera.unregisterVideoDataListeners(mIRegisterVideoDataListener);
                    }
                });
            } catch (Exception e) {
            }
            quit();
            if (gesturePasswordUtils != null) {
                gesturePasswordUtils.onDestroy();
            }
            if (monitor != null) {
                monitor.deattachCamera();
            }
            isRunning = false;
            if (devicePropertyAction != null) {
                devicePropertyAction.mFinish();
            }
        }
    }

    @Override
    public void receiveFrameData(Camera camera, final int sessionChannel, final Bitmap bitmap, final long timeStamp) {
        // Frames that arrive while paused are dropped before any counting.
        if(isPause ){
            return;
        }
        // The first frame schedules the reward request 3 s later, once, and, when getIsAdmin
        // returns false and the last upgrade start is older than 5 minutes, asks for the firmware
        // version.
        if(bitmapIndex==0){
            if("zhijia".equals("zhijia")){
                String key ="" +  MicroSmartApplication.getInstance().getU_id()+"_"+deviceId;
                sharedPreferences.getString(key,"");
                if(!isShowPop){
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getSource();
                        }
                    },3000);
                    isShowPop = true;
                }
            }
            final boolean isAdmin = DeviceTool.getIsAdmin(this, familyId);
            if(!isAdmin){
                long lastQueryTime = PreferenceUtils.getInstance().getLong(mContext,"upgrade_time_"+deviceId,0);
                // query the firmware upgrade state at most once every 5 minutes
                if (System.currentTimeMillis() - lastQueryTime > 5 * 60 * 1000){
                    ThreadUtils.exec(new Runnable() {
                        @Override
                        public void run() {
                            camera.sendIOCtrl(0, BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_UPGRADE_FIRMWARE_REQ,
                                    BYAVIOCTRLDEFs. SMsgAVIoctrlUpgradeReq.parseConent(BYAVIOCTRLDEFs.AVIOCTRL_UPGRADECMD_QUERY_VERSION));
                        }
                    });
                }
            }

        }

        try {
            bitmapIndex++;
            // While no frame is cached and no save is running, frames from 5 on are sampled: 6, 9,
            // 12 and so on write a cache PNG and load it as snapShotBitmap. Frames failing the %3
            // test return from the whole method, so they also skip the size check and UI work.
            if (!bitmapLocked && snapShotBitmap == null && bitmapIndex > 4) {
                if(bitmapIndex%3!=0){
                    return;
                }
                if(snapShotBitmap!=null&&!snapShotBitmap.isRecycled()){
                    snapShotBitmap.recycle();
                }
                String snapShopPath=cc.miterio.base.constant.Constant.CACHE_IMAGE_PATH + device.getUid()+ DateUtils.getDateTime(new Date(), "yyyyMMddHHmmss")+".png";
                FileUtil.createIfNotExists(snapShopPath);
                camera.setSnapshot(MicroSmartApplication.getInstance(), sessionChannel, snapShopPath);
                camera.setSnapshotByCurrentBitmap(MicroSmartApplication.getInstance(), sessionChannel, snapShopPath);
                snapShotBitmap= BitmapUtils.loadBitmap(snapShopPath);
            }
            // Only frames of the shown channel can trigger a resize.
            if (sessionChannel == selectChannel && ( bitmap.getWidth() != mVideoWidth || bitmap.getHeight() != mVideoHeight )) {
                mVideoWidth = bitmap.getWidth();
                mVideoHeight = bitmap.getHeight();
                rescaleMonitor();
                LogUtil.e("重新设置大小：" + bitmap.getWidth() + "x" + bitmap.getHeight());
            }
        } catch (Exception localException) {

        }
        // The UI block runs only for frame 1 and frames that are multiples of 4, such as 4, 8 and
        // 12.
        if(bitmapIndex%4!=0&&bitmapIndex!=1){
            return;
        }
        try {
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            if (rlRefresh != null && rlRefresh.getVisibility() == View.VISIBLE) {
                rlRefresh.setVisibility(View.GONE);
            }
            // Marks this uid with status 5 in DeviceStatusManage's shared map.
            DeviceStatusManage.getDeviceStatus().put(deviceId.toUpperCase(), 5);
            if (adView != null) {
                hintAdLayout(true);
                if(handler!=null){
                    continueCount = false;
                    handler.removeMessages(COUNTDOWN);
                }
            }
            onLineMode.setText("" + modeStr + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
            if(!isRunning){
                return;
            }
            if(this.deviceId.startsWith("00F1")||this.deviceId.startsWith("00F2")||this.deviceId.startsWith("00F3")){

                Date currentDate;
                // Playback channels carry a timestamp that is converted to local time; channel 0's
                // is used as given. Both are seconds, multiplied by 1000 for Date.
                if(sessionChannel!=0){
                    Date tempDate = new Date(1000*timeStamp);
                    tempDate = Utils.convertToLocalTime(tempDate);
                    curtime = DateUtils.getDateTime(tempDate,"yyyy.MM.dd HH:mm:ss");
                    currentDate = tempDate;

                }else{
                    curtime = DateUtils.getDateTime(new Date(1000*timeStamp),"yyyy.MM.dd HH:mm:ss");
                    currentDate = new Date(1000*timeStamp);

                }

                // Bytes 5, 6 and 7 of getTimeBytesN's result are read as hour, minute and second.
                byte[] dates = DateUtils.getTimeBytesN(currentDate);
                byte year1 = dates[2];
                byte year2 = dates[3];
                int hour =  dates[5];
                int min =  dates[6];
                int sec =  dates[7];
                isDebug =false;
                // At 23:59:58 or later with isZeroF set, it selects the next day's midnight
                // through onTimeSelectedListener and clears isZeroF; another frame in minute 23:59
                // sets it again.
                if(hour == 23&& min ==59&&sec>=58&&isZeroF){
                    if(onTimeSelectedListener != null){

                        Date newDate =DateUtils.getTomorroyZero(currentDate);
                        SimpleDateFormat format= new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                        String timeString = format.format(newDate);
                        onTimeSelectedListener.onTimeSelected(timeString);
                        isZeroF =false;
                    }
                }else if( hour == 23&& min ==59){
                    isZeroF = true;
                }

                // Reaching 80 frames restarts the count at 1 and moves the timeline to the frame
                // time, with the live tip on channel 0 and no tip in playback.
                if (bitmapIndex >= 80)
                {
                    bitmapIndex = 1;
                    if(sessionChannel!=0){
                        Date tempDate = new Date(1000*timeStamp);
                        tempDate = Utils.convertToLocalTime(tempDate);
                        portTimeLineFragment.setTimeTo(tempDate.getTime());
                        portTimeLineFragment.clearTimelineTipstr();
                    }else{
                        portTimeLineFragment.setTimeTo(1000*timeStamp);
                        portTimeLineFragment.updateTimelineTipstr(getString(R.string.realTime));
                    }
                }
            }

        } catch (Exception localException1) {

        }
    }

    @Override
    public void receiveFrameInfo(Camera camera, final int sessionChannel, long bitRate, final int frameRate, final int onlineNm, int frameCount, int incompleteFrameCount) {
        totalRate+=bitRate;
        index++;
        if(sessionChannel == 0){
            if(isCallBack){
                handler.sendEmptyMessage(22);
            }else{
                handler.sendEmptyMessage(23);
            }
        }

        if(index==3){
            averageRate= totalRate/index/8;
            index=0;
            totalRate=0;
        }
        if (!firstRate) {
            if (averageRate == 0) {
                return;
            }
        } else {
            averageRate = bitRate / 8;
            firstRate = false;
        }

        speakIV.post(new Runnable() {
            @Override
            public void run() {

                if(isLandscape){
                    bitRateTv.setVisibility(View.GONE);
                }else{
                    bitRateTv.setVisibility(View.VISIBLE);
                }
                bitRateTv.setText(getString(R.string.str_bit_rate) + averageRate + "KB/s");
                frameRateTv.setText(getString(R.string.str_frame_rate) + frameRate + "f/s");
                averageRate = 0L;
                if (onlineNumTv != null) {
                    // An online count of 0 is shown as 1.
                    if (onlineNm == 0) {
                        onlineNumTv.setText("1");
                    } else {
                        onlineNumTv.setText(onlineNm + "");
                    }
                }
                if(mMediaState == 1&&sessionChannel != 0){
                }

            }
        });
    }

    @Subscribe
    public void onEvent(DeviceEvent event) {
        if (event.getEventType() == DeviceEvent.EventType.TYPE_DELETE) {
            if (event.getDevice().getUid().equals(device.getUid())) {
                finish();
            }
        } else if (event.getEventType() == DeviceEvent.EventType.TYPE_REFRESH) {
            if(!DisplayUtil.isOrientationLand(this)){
                device = App.getInstance().getDevice(device.getUid());
                showTitle(cameraName);
            }

        } else if (event.getEventType() == DeviceEvent.EventType.TYPE_CONNECT_CHANGED) {
            if (event.getDevice() != null && event.getDevice().getUid().equals(device.getUid())) {
                device = App.getInstance().getDevice(device.getUid());
                camera = App.getInstance().getCamera(device.getUid());
                if (device.getStatus() == Device.Status.CONNECTED) {
                    if (passwordDialog != null) {
                        passwordDialog.dismiss();
                    }
                    startShow();
                    if (progressUtils != null && progressUtils.isShowing()) progressUtils.dismiss();
                } else if (device.getStatus() == Device.Status.PASSWORD_WRONG
                        || getString(R.string.connstus_wrong_password).equals(device.getMessage())) {
                    if(!deviceId.startsWith("00F1")&&!deviceId.startsWith("00F2")&&!deviceId.startsWith("00F3")){
                        showPasswordDialog();
                    }

                }
            }
        } else if (event.getEventType() == DeviceEvent.EventType.TYPE_RENAME) {
            device = App.getInstance().getDevice(device.getUid());
            cameraName = event.getNewName();

            if(!DisplayUtil.isOrientationLand(this)){
                showTitle(cameraName);
            }
        } else if (event.getEventType() == DeviceEvent.EventType.TYPE_QUALITY_CHANGED) {
            mVideoQuality = event.getQualityType();
            setQvgaImage();
        } else if (event.getEventType() == DeviceEvent.EventType.TYPE_VOICE_CHANGED) {
        }
    }

    @Override
    public void receiveIOCtrlData(String deviceid, Camera camera, int sessionChannel, int avIOCtrlMsgType, final byte[] data) {
        if (!isRunning || !deviceid.equals(device.getUid())) {
            return;
        }

        switch (avIOCtrlMsgType) {

            case 801://接到开始监控的指令
                if (deviceid.equals(device.getUid()))
                    camera.startShow(selectChannel, true, mSoftCodeDefault, startShowSecondBool);
                break;
            case 803://设置监控分辨率
                int qvalue = (int) data[4];
                if (qvalue >= 2 && qvalue <= 5)
                    mVideoQuality = qvalue - 2;
                setQvgaImage();
                break;
            case 811:
                audioFormatGet = true;
                if (!noVoice) {
                    ThreadUtils.exec(new Runnable() {
                        @Override
                        public void run() {
                            camera.stopListening(selectChannel);
                            camera.startListening(selectChannel, !noVoice);
                        }
                    });
                }
                break;
            case BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_EX_RESP://历史视屏列表
                MyDialog.dismiss(progDialog);
                ThreadUtils.execRunable(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            handleListEvent(data);
                        }catch (Exception e){
                        }
                    }
                });
                break;

            case BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_UPGRADE_FIRMWARE_RESP:
                handleUpgradeResp(data);
                break;
            case 8191:
                if(!isCallBack&&!isPause){
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isOnTouch = true;
                            setCallBackPlay();
                        }
                    },2000);
                }
                break;
            default:
                break;
        }

        // Type 795 replies carry a playback operation in bytes 0-3 and a result in bytes 4-7, both
        // little-endian.
        if (avIOCtrlMsgType != 795 || isPause) {
            return;
        }

        if(avIOCtrlMsgType == 795&&!isPause){
            int operate = Packet.byteArrayToInt_Little(data, 0);
            int result = Packet.byteArrayToInt_Little(data, 4);
            switch (operate) {
                // PAUSE toggles between PLAYING and PAUSED, detaching the monitor while paused.
                case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_PAUSE:
                    if (selectChannel >= 0 && camera != null) {
                        if (mMediaState == 2) {
                            mMediaState = 1;
                        } else if (mMediaState == 1) {
                            mMediaState = 2;
                        }
                        if (mMediaState == 2) {
                            monitor.deattachCamera();
                        } else {
                            monitor.mEnableDither = camera.mEnableDither;
                            monitor.attachCamera(camera, selectChannel);
                        }
                    }
                    break;
                // The playback channel is stopped on a worker, then the main thread sleeps 100 ms
                // before resetting the channel to 0 and the state to STOPPED.
                case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP:
                    LogUtil.e("收到停止指令=====");
                    if (selectChannel != 0) {
                        ThreadUtils.exec(new Runnable() {
                            @Override
                            public void run() {
                                camera.stopListening(selectChannel);
                                CameraUtils.stopShow(camera, selectChannel);
                                LogUtil.e("jim:cameraStop:" +selectChannel);
                                if(selectChannel!=0){
                                    camera.stop(selectChannel);
                                }
                            }
                        });
                        monitor.deattachCamera();
                    }
                    SystemClock.sleep(100);
                    selectChannel = 0;
                    mMediaState = 0;
                    break;
                case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_SEEKTIME:
                    mMediaState = 1;
                    break;
                case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_END:
                    mMediaState = 0;
                    resumeToLive();
                    break;
                case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START:

                    // A result of 0 to 31 is the playback channel; toPlayBack switches to it 500
                    // ms later. Any other result is a failure, and the screen returns to live
                    // view.
                    if(result >=0 && result <=31){
                        LogUtil.e("收到开始指令=====selectChanel:"+result);
                        selectChannel = result;
                        mMediaState = 1;
                        if(camera!=null){
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    toPlayBack();
                                }
                            },500);
                        }
                    }else{
                        ToastUtil.showToast(mContext,getString(R.string.str_tips_play_record_failed));
                        selectChannel = 0;
                        portTimeLineFragment.setTimelineCenterTimeToCur();
                        resumeToLive();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Turns each event into an XmRemoteFile named after its start millis, with size 1 and start
     * and end times. After a date search, found events start playback at the fragment's timeString
     * and go to onSucN, while none returns to live view; other searches go to onSuc.
     */
    private void handleListEvent(byte[] data) {
        List<XmRemoteFile> info = new ArrayList<XmRemoteFile>();
        BYAVIOCTRLDEFs.SMsgAVIoctrlListEventExResp listEventExResp = new BYAVIOCTRLDEFs.SMsgAVIoctrlListEventExResp(data);
        BYAVIOCTRLDEFs.SAvEventEx[] sAvEventEx = listEventExResp.stEventEx;
        String timeString = "";
        isHasMovie = false;
        if (isSelectDate) {
            timeString = portTimeLineFragment.timeString;
            if (timeString != null && !TextUtils.isEmpty(timeString)) {
                DateUtils.stringToLong(timeString, "yyyy.MM.dd HH:mm:ss");
            }

        }
        for (int i = 0; i < sAvEventEx.length; i++) {
            eventList.add(sAvEventEx[i]);
            XmRemoteFile file = new XmRemoteFile();
            file.setFileName("" + sAvEventEx[i].stStartTime.getTimeInMillis());
            file.setFileSize(1);
            //设置开始时间
            Time stTime = new Time();
            stTime.set( sAvEventEx[i].stStartTime.getTimeInMillis());
            file.setStartTime(stTime);
            //设置结束时间
            Time endTime = new Time();
            endTime.set(sAvEventEx[i].stEndTime.getTimeInMillis());
            file.setEndTime(endTime);
            info.add(file);
        }
        remoteFileList.addAll(info);

        if(isSelectDate){
            if (info.size() > 0) {
                if(onTimeSelectedListener!=null&&timeString!=null){
                    onTimeSelectedListener.onTimeSelected(timeString);
                }
                if (portTimeLineFragment != null) {
                    portTimeLineFragment.onSucN(info);
                }
            } else {
                handler.sendEmptyMessage(22);
            }
        }else{
               if (portTimeLineFragment != null) {
                portTimeLineFragment.onSuc(info);
            }
        }

    }

    /**
     * True when mills falls inside any event's start and end, both ends included.
     */
    private boolean contains(long mills) {
        boolean isOk =false;
        for(Iterator<BYAVIOCTRLDEFs.SAvEventEx> it = eventList.iterator();it.hasNext();){
            BYAVIOCTRLDEFs.SAvEventEx ex = it.next();
            long start = ex.stStartTime.getTimeInMillis();
            long end = ex.stEndTime.getTimeInMillis();
            if(mills>=start && mills <=end){
                isOk = true;
                break;
            }
        }

        return isOk;
    }

    /**
     * Enters the playback UI: grays the quality icon, turns the speak button into return-to-live,
     * unmutes and starts listening, and remembers that choice in isListenerBack.
     */
    public void setCallBackPlay() {
        isCallBack = true;
        mLandView.setVideoQalityImg(mVideoQuality);
        mLandView.setPlayOld();
        int imgRes = getResources().getIdentifier("icon_qvga_gray_" + mVideoQuality, "mipmap", getPackageName());
        if (imgRes != 0) {
            videoQalityIV.setImageResource(imgRes);
            speakIV.setBackgroundResource(R.drawable.selector_btn_return_current_port);
            voiceIV.setSelected(false);
            mLandView.setVoiceSelected(voiceIV.isSelected());
            noVoice = false;
            ThreadUtils.exec(new Runnable() {
                @Override
                public void run() {
                    camera.startListening(selectChannel, !noVoice);
                }
            });
            isListenerBack = true;
        }
    }

    public void showTitle(String title) {
        if(titleView!=null){
            titleView.setText(title);
        }
    }

    /**
     * Does nothing before initView has found headView.
     */
    public void showRightImage(int resId, View.OnClickListener listener) {
        if (null == headView) return;
        titleMore = (ImageView) headView.findViewById(R.id.title_more);
        titleMore.setOnClickListener(listener);
        titleMore.setVisibility(View.VISIBLE);
        titleMore.setImageResource(resId);
    }

    /**
     * Acts only once a playback has been requested. It sends a stop for the current channel, stops
     * any playback channel, reattaches the monitor to channel 0 with the stream and the user's
     * sound choice, and resets selectChannel.
     */
    private void resumeToLive() {
        if(playbackTimeBytes!=null){
            playingBack = false;
            LogUtil.e("发送停止指令...");
            camera.sendIOCtrl(0, 794, AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(selectChannel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP, 0, playbackTimeBytes));
            camera.stopListening(selectChannel);
            if(selectChannel!=0){
                LogUtil.e("jim:cameraStop:" +selectChannel);
                camera.stop(selectChannel);
            }
            monitor.deattachCamera();
            camera.startShow(0, true, mSoftCodeDefault, startShowSecondBool);
            if(noVoice){
                camera.stopListening(0);
            }else{
                camera.startListening(0, !noVoice);
            }
            monitor.mEnableDither = camera.mEnableDither;
            monitor.attachCamera(camera, 0);
            selectChannel = 0;
            tempLastChannel = selectChannel;
            LogUtil.e("已回到直播..");
        }

    } // 设置PopupWindow实例变量
//密碼鎖

	//设备型号

	protected void onStart() {
		// instance was created in onCreate before any early finish.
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
		// Event -1 means a timeout and is reported through message TIMEOUT.
		if (event == -1) {// 超时就直接提示
			handler.sendEmptyMessage(TIMEOUT);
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
	 * Toggles the settings menu. It is built once, on first use, with the event and album entries
	 * hidden for type 1, and the upgrade dot is refreshed each time it opens. Opening dims the
	 * window to 0.4, and dismissing restores 1.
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
	 * Dims or restores the window behind the settings popup.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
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

	/**
	 * The picture fills the screen in landscape (full screen, under its keys) and keeps its height
	 * under the title bar in portrait; on the main thread, as frames may call it from the camera's.
	 */
	public void rescaleMonitor() {
		monitorLayout.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams params = monitorLayout.getLayoutParams();
				params.height = DisplayUtil.isOrientationLand(CameraMonitorActivityEx.this)
						? ViewGroup.LayoutParams.MATCH_PARENT : DisplayUtil.dip2px(180);
				monitorLayout.setLayoutParams(params);
			}
		});
	}

	/**
	 * 读取网关回复回调接口
	 * 
	 */
	@Override
	public void readTables(int event, String deviceAddr) {
		// Only logs the event code of each table-read reply.
		System.out.println(event);
	}
	// 升级标记，标记升级是否完成

	/**
	 * 升级进度查询线程
	 */

	/**
	 * Called when the service connects. When the application's isConnect flag is set, or on 4G,
	 * the camera connection is delayed 800 ms through message SHOW_CONNECT_ALERT. Otherwise any
	 * pending SHOW_CONNECT_ALERT is cancelled and HIDE_CONNECT_ALERT is sent at once.
	 */
	@Override
	public void onServiceConnect() {
		isfirst = MicroSmartApplication.getInstance().isConnect;
		if (isfirst) {
			isfirst = false;
			if (handler != null) {
				handler.sendEmptyMessageDelayed(SHOW_CONNECT_ALERT, 800);
			}
		}
		// 如果当前网络为4G，那么延迟连接摄像机
		else if (NetWorkUtils.is4GAvailable(mContext)) {

			if (handler != null) {
				handler.sendEmptyMessageDelayed(SHOW_CONNECT_ALERT, 800);
			}
		} else {

			if (handler != null) {

				if (handler.hasMessages(SHOW_CONNECT_ALERT)) {
					handler.removeMessages(SHOW_CONNECT_ALERT);
				}

				handler.sendEmptyMessage(HIDE_CONNECT_ALERT);
			}

		}

	}

	/**
	 * Stops live channel 0, then starts the playback channel: other ids log in as admin, gateway
	 * ids use their uid as the account, and both use the device password. The stream, listening
	 * choice and monitor all move to selectChannel, and without a device it returns to live view.
	 */
	private void toPlayBack() {
		camera.stopListening(0);
		CameraUtils.stopShow(camera, 0);
		monitor.deattachCamera();

		if (device != null) {
			if (!device.getUid().startsWith("00F1") && !device.getUid().startsWith("00F2") && !device.getUid().startsWith("00F3"))
				camera.start(selectChannel, "admin", device.getPassword());
			else
				camera.start(selectChannel, device.getUid(), device.getPassword());
			camera.startShow(selectChannel, true, mSoftCodeDefault, startShowSecondBool);
			if (noVoice) {
				camera.stopListening(selectChannel);
			} else {
				camera.startListening(selectChannel, noVoice ? false : true);
			}
			monitor.mEnableDither = camera.mEnableDither;
			monitor.attachCamera(camera, selectChannel);
		} else {
			//切换到实时
			resumeToLive();
		}

	}
	
	/**
	 * The first call builds the dialog and later calls show the same one. Input becomes the device
	 * password, is stored except for 00F2 and 00F3 ids, and the camera reconnects with it.
	 */
	public void showPasswordDialog() {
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
	 * Version replies count only while running, with no prompt shown yet and at least 5 minutes
	 * after the last upgrade start. Result 0 prompts when getIsAdmin returns false, result 1
	 * clears the update icon, and result 2 prompts once per app run. A progress result of 1 stops
	 * polling, shows success and closes the screen after 1.3 s.
	 */
	private void handleUpgradeResp(byte[] data) {
		BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeResp parseObj = new BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeResp(data);
		int result = parseObj.result;
		switch (parseObj.cmd) {
		case BYAVIOCTRLDEFs.AVIOCTRL_UPGRADECMD_QUERY_VERSION:
			if (isRunning && !isDialogShowing) {
				long lastUpgradeTime = PreferenceUtils.getInstance().getLong(mContext, "upgrade_time_" + deviceId, 0L);
				if (System.currentTimeMillis() - lastUpgradeTime >= (5 * 60 * 1000)) {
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
		case BYAVIOCTRLDEFs.AVIOCTRL_UPGRADECMD_QUERY_UPGRADE_PROGRESS:
			LogUtil.e("升级查询结果：" + result);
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
		// Sends the start-upgrade command and records the time, so version queries and prompts
		// pause for 5 minutes. It then shows a loading state and starts the progress polling
		// thread.
		ThreadUtils.exec(new Runnable() {

			@Override
			public void run() {
				camera.sendIOCtrl(0, BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_UPGRADE_FIRMWARE_REQ, BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeReq.parseConent(BYAVIOCTRLDEFs.AVIOCTRL_UPGRADECMD_START_UPGRADE));
				PreferenceUtils.getInstance().save(mContext, "upgrade_time_" + deviceId, System.currentTimeMillis());
			}
		});
		if (progressUtils == null) {
			progressUtils = ProgressUtils.getInstance(mContext);
		} 
		progressUtils.showLoading(R.string.str_upgrading);
		this.upgradeComplete = false;
		upgradeProgressThread = new UpgradeProgressThread();
		upgradeProgressThread.start();
	}

	/**
	 * 查询事件列表
	 * 
	 * @param begin
	 * @param end
	 */
	public void searchEventList(final Date begin, final Date end) {
		// Searches the camera's recordings between two dates with event and status filters both 0,
		// setting isSelectDate so handleListEvent starts playback on the result. The progress
		// dialog closes when the list reply arrives.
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
					camera.sendIOCtrl(0, BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_EX_REQ, BYAVIOCTRLDEFs.SMsgAVIoctrlListEventEXReq.parseConent(0, stStartTime, stEndTime, event, status));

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
		// Timeline variant without a progress dialog; isSelectDate is cleared, so results only go
		// to the fragment.
		if (isRunning && camera != null) {

			isSelectDate = false;
			ThreadUtils.exec(new Runnable() {

				@Override
				public void run() {
					AVIOCTRLDEFs.STimeDay stStartTime = new AVIOCTRLDEFs.STimeDay(getTimeBytes(new Date(begin)));
					AVIOCTRLDEFs.STimeDay stEndTime = new AVIOCTRLDEFs.STimeDay(getTimeBytes(new Date(end)));
					byte event = 0;
					byte status = 0;
					camera.sendIOCtrl(0, BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_EX_REQ, BYAVIOCTRLDEFs.SMsgAVIoctrlListEventEXReq.parseConent(0, stStartTime, stEndTime, event, status));
				}
			});

		}
	}

}
