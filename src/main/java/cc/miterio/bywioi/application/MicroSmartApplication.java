/*
 * Holds app-wide state that activities read and write through plain getters and setters: the
 * signed-in user's ids and token, the selected family and gateway, lock settings and many UI
 * flags. onCreate stores this object in a static field, so getInstance returns it from then on. It
 * then sets up the native SDK, ShareSDK, xUtils and the lock-pattern helper, and registers this
 * object for activity lifecycle callbacks. Several getters fall back to the FILE_NAME
 * SharedPreferences when their field is empty. getU_id, and getAccessToken with check 2, send the
 * user to LoginActivity through restartApplication when no value is found. A count of started
 * activities triggers a device-list refresh each time the app comes back to the foreground.
 */
package cc.miterio.bywioi.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.os.Vibrator;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import cc.miterio.base.event.EventHelper;
import cc.miterio.bywioi.activity.LoginActivity;
import cc.miterio.bywioi.activity.UnlockGesturePasswordActivity;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.LogcatFileManager;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.mina.MinaService;
import cc.miterio.bywioi.util.Constants;
import cc.miterio.bywioi.util.LockPatternUtils;
import cc.miterio.bywioi.view.X5WebView;
import cc.miterio.bywioi.wifioutlet.bo.Table;
import cc.miterio.bywioi.wifioutlet.bo.User;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywl.owl.event.DeviceStatusEvent;
import cc.miterio.wioi.sdk.Native;

import cn.sharesdk.framework.ShareSDK;

import com.hzy.tvmao.KKACManagerV2;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * Registered as its own lifecycle callback in onCreate. Only onActivityStarted and
 * onActivityStopped do any work, and together they count the activities that are currently
 * started.
 */
public class MicroSmartApplication extends MultiDexApplication implements
		Application.ActivityLifecycleCallbacks {
	public static final String TAG = "application";
	public static boolean isEnter;
	public int needUpdate=2;
	public static boolean NATIVECALLERINIT = false;
	public static boolean isScreenOff = false;
	/**
	 * Set back to true in every onCreate, so each new process starts with it true.
	 */
	public static boolean startFlag = true;
	public boolean isConnect = false;
	public Map<String, Integer> yunUpdate = new HashMap<>();
	public Map<String, Integer> yunMap = new HashMap<>();
	public Map<String, Integer> bamUpdate = new HashMap<>();
	public Map<String, Integer> bamMap = new HashMap<>();
	private Table currentTable;
	private int isLockAuth = 1;
	private int lockIndex = -1;
	public boolean isWelfareShow=false;
	public boolean isShowSurprise=true;
	public boolean isCurrentAccount=false;
	public boolean isBindingIr=false;
	public int[] groupStatus = {0, 0, 0};
	public boolean isManagerFirstGointoCamera = true;
	public boolean isShowControlBasedActivity = false;
	public KKACManagerV2 managerV2;
	public IrInfo info;
	private X5WebView mWebView;
	public String familyName;
	private int familyOrder;
	private String familyUid;
	public String uid;
	/** 异地登录 */
	public boolean loginElsewhere;
	/**
	 * Name of the private preferences file that getFamilyName, getFamilyUid, getU_id and
	 * isRunningTop read.
	 */
	private String FILE_NAME = Constant.FILE_NAME;

	public int getIsLockAuth() {
		return isLockAuth;
	}

	public void setIsLockAuth(int isLockAuth) {
		this.isLockAuth = isLockAuth;
	}

	public int getLockIndex() {
		return lockIndex;
	}

	public void setLockIndex(int lockIndex) {
		this.lockIndex = lockIndex;
	}

	/**
	 * The "familyName" preference is read only while the cached field is null or empty. If the
	 * preference is also unset, the empty default is cached, so every later call reads the file
	 * again.
	 */
	public String getFamilyName() {
		if(familyName == null || "".equals(familyName)) {
			// The shared sharedPreferences field is only a scratch handle. Each getter that reads
			// preferences assigns it and uses it at once.
			sharedPreferences = getSharedPreferences(FILE_NAME, MODE_PRIVATE);
			String familyname = sharedPreferences.getString("familyName", "");
			familyName = familyname;
		}
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	/**
	 * Loads lazily from the "familyUid" preference, the same way getFamilyName does. setFamilyUid
	 * changes only the in-memory field and never writes the preference.
	 */
	public String getFamilyUid() {
		if(familyUid == null || "".equals(familyUid)) {
			sharedPreferences = getSharedPreferences(FILE_NAME, MODE_PRIVATE);
			String usernameContent = sharedPreferences.getString("familyUid", "");
			familyUid = usernameContent;
		}
		return familyUid;
	}

	public int getFamilyOrder() {
		return familyOrder;
	}

	public void setFamilyOrder(int familyOrder) {
		this.familyOrder = familyOrder;
	}

	public void setFamilyUid(String familyUid) {
		this.familyUid = familyUid;
	}

	public WifiDevices getWifiDevices() {
		return wifiDevices;
	}

	public HostSubDevInfo subDevInfo; //主机子设备电量  地址+电量
	public void setWifiDevices(WifiDevices wifiDevices) {
		this.wifiDevices = wifiDevices;
	}

	private WifiDevices wifiDevices;


	public boolean isShare() {
		return isShare;
	}

	public void setShare(boolean isShare) {
		this.isShare = isShare;
	}

	private boolean isShare;

	public String getCameraDid() {
		return cameraDid;
	}

	public void setCameraDid(String cameraDid) {
		this.cameraDid = cameraDid;
	}

	private String cameraDid;
	private int kookong = -1;

	public int getKookong() {
		return kookong;
	}

	public void setKookong(int kookong) {
		this.kookong = kookong;
	}

	private boolean isShowDialog  = true ;

	public boolean isShowShop() {
		return isShowShop;
	}

	public void setShowShop(boolean showShop) {
		isShowShop = showShop;
	}

	private boolean isShowShop = false;

	public boolean isPayShop() {
		return isPayShop;
	}

	public void setPayShop(boolean payShop) {
		isPayShop = payShop;
	}

	private boolean isPayShop = false;
	/**
	 * Calls AppManager's exitApp with the current instance, then opens LoginActivity. NEW_TASK is
	 * required because the start comes from the application context, not from an activity.
	 * CLEAR_TOP drops anything stacked above an existing LoginActivity.
	 */
	public void restartApplication() {
		AppManager.getAppManager().exitApp(getInstance());
		Intent intent = new Intent(this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Returns the cached user id, loading the "u_id" preference when the field is null or empty.
	 * If both are empty, it calls restartApplication and returns null, so callers must handle null
	 * while the login screen opens.
	 */
	public String getU_id() {
		if(u_id == null || "".equals(u_id)) {
			sharedPreferences = getSharedPreferences(FILE_NAME, MODE_PRIVATE);
			String usernameContent = sharedPreferences.getString("u_id", "");
			u_id = usernameContent;
		}
		if(u_id == null || "".equals(u_id)) {
			restartApplication();
			return null;
		} else {
			return u_id;
		}
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getUcId() {
		return ucId;
	}

	public void setUcId(String ucId) {
		this.ucId = ucId;
	}

	/**
	 * Created while the application object is built on the main thread, so anything posted to it
	 * runs on the UI thread.
	 */
	private Handler myHander = new Handler();

	private String u_id;
	/** 家庭账号 */
	private String ucId;

	public Handler getMyHander() {
		return myHander;
	}

	private String accessToken;

	/** check 为 2 且 token 为空时重新登录 */
	public String getAccessToken(int check) {
		if ((null == accessToken || "".equals(accessToken)) && check == 2) {
			restartApplication();
			return null;
		}
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	private SharedPreferences sharedPreferences;

	/**
	 * 当前用户
	 */
	private User currentUser;
	/**
	 * 手势解锁工具类
	 */
	private LockPatternUtils mLockPatternUtils;

	/**
	 * Assigned in onCreate.
	 */
	private static MicroSmartApplication instance;

	public User getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(User currentUser) {
		this.currentUser = currentUser;
	}

	public LockPatternUtils getLockPatternUtils() {
		return mLockPatternUtils;
	}

	/**
	 * Returns the object stored by onCreate. Before onCreate has run, it builds one under the
	 * class lock instead.
	 */
	public static MicroSmartApplication getInstance() {
		if (null == instance) {
			synchronized (MicroSmartApplication.class) {
				if (null == instance)
					instance = new MicroSmartApplication();
			}
		}
		return instance;
	}

	/**
	 * MultiDex.install must run here, before onCreate touches classes outside the primary dex
	 * file.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	/**
	 * 判断当前app是否处于前台运行
	 */
	public boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if (!TextUtils.isEmpty(currentPackageName)&&currentPackageName.equals(getPackageName())) {
			return true;
		}
		return false;
	}

	/**
	 * 判断当前应用程序处于前台还是后台（前台时返回true）
	 */
	public boolean isAppIsInBackground(Context context) {
		boolean isInBackground = false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (Build.VERSION.SDK_INT > 20) {
			List<ActivityManager.RunningAppProcessInfo> runningProcesses = am
					.getRunningAppProcesses();
			if (runningProcesses != null) {

				for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
					if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						for (String activeProcess : processInfo.pkgList) {
							if (activeProcess.equals(context.getPackageName())) {
								isInBackground = true;
							}
						}
					}
				}
			}
		} else {
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			ComponentName componentInfo = taskInfo.get(0).topActivity;
			if (componentInfo.getPackageName().equals(context.getPackageName())) {
				isInBackground = true;
			}
		}
		return isInBackground;
	}

	//判断是否在后台
	public static boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					LogUtil.i("后台" + appProcess.processName);
					return true;
				} else {
					LogUtil.i("前台" + appProcess.processName);
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Works like isRunningForeground, but also requires the "isTop" preference, which counts as
	 * true when unset.
	 */
	public boolean isRunningTop(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		sharedPreferences = getSharedPreferences(FILE_NAME, MODE_PRIVATE);
		boolean isTop = sharedPreferences.getBoolean("isTop",true);
		if (!TextUtils.isEmpty(currentPackageName)&&currentPackageName.equals(getPackageName())&&isTop) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the class name of the top activity in the first task from getRunningTasks(1).
	 */
	public String getTopActivity() {
		ComponentName topActivity = ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity;
		return topActivity.getClassName();
	}

	//app处于前台时打开手势解锁
	public void verify() {
		boolean isTopRunning = isAppIsInBackground(getApplicationContext());
		if(isTopRunning) {
			Intent intent = new Intent(getApplicationContext(), UnlockGesturePasswordActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			Log.e("password", "verify");

		}
	}

	/**
	 * 当前活动
	 */
	private int currentAciton ;
	/**
	 * 当前活动窗口标识
	 */
	private int currentActivityFlag;
	/**
	 * 当前桌台号
	 */
	private int currentTableNo;
	/**
	 * 灯端口
	 */
	private Map<String, Integer> hasRtSockets_map;
	/**
	 * 输入类型
	 */
	private int inputType;

	/**
	 * 网络状态
	 */
	private int netStatus;
	/**
	 * sessionid
	 */
	private int sessionId;

	/**
	 * 当前类型
	 */
	private int syncType;



	/**
	 *  是否退出
	 */
	private boolean exitApp;
	/**
	 *  是否正在执行一些操作
	 */
	private boolean isLoading;



	public int getCurrentAciton() {
		return currentAciton;
	}

	public int getCurrentActivityFlag() {
		return currentActivityFlag;
	}

	public int getCurrentTableNo() {
		return currentTableNo;
	}

	public Map<String, Integer> getHasRtSockets_map() {
		return hasRtSockets_map;
	}

	public int getInputType() {
		return inputType;
	}

	public int getNetStatus() {
		return netStatus;
	}

	public int getSessionId() {
		return sessionId;
	}

	public int getSyncType() {
		return syncType;
	}

	public boolean isExitApp() {
		return exitApp;
	}

	public boolean isLoading() {
		return isLoading;
	}

	/**
	 * Android calls onTerminate only in emulated processes, so on a real device MinaService is not
	 * stopped here.
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		LogUtil.d("terminate app onDestroy()");
		stopService(new Intent(this, MinaService.class));
	}


	public void setCurrentAciton(int currentAciton) {
		this.currentAciton = currentAciton;
	}

	public void setCurrentActivityFlag(int currentActivityFlag) {
		this.currentActivityFlag = currentActivityFlag;
	}

	public void setCurrentTableNo(int currentTableNo) {
		this.currentTableNo = currentTableNo;
	}

	public void setExitApp(boolean exitApp) {
		this.exitApp = exitApp;
	}

	public void setHasRtSockets_map(Map<String, Integer> hasRtSockets_map) {
		this.hasRtSockets_map = hasRtSockets_map;
	}

	public void setInputType(int inputType) {
		this.inputType = inputType;
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public void setNetStatus(int netStatus) {
		this.netStatus = netStatus;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public void setSyncType(int syncType) {
		this.syncType = syncType;
	}


	/**
	 * Order matters: instance is set before any SDK setup, so code that calls getInstance from
	 * then on gets this object instead of building a new one.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.e("applicationonCreate()-application");
		instance = this;
		loginElsewhere = false;
		startFlag = true;
		// getLockPatternUtils returns null until this line has run.
		mLockPatternUtils = new LockPatternUtils(this);
		// The native SDK is given its app id first. initParam then selects the production server
		// mode and the DEBUG log level.
		Native.getInstance().initAppId(Constant.APPID);
		ShareSDK.initSDK(this);
		Native.getInstance().initParam(Native.ServerMode.PRODUCT, "", Native.LogerLevel.DEBUG);
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();
		mVibrator = (Vibrator) getApplicationContext().getSystemService(
				Context.VIBRATOR_SERVICE);
		// Sets up xUtils with this application and turns its debug logging on.
		x.Ext.init(this);
		x.Ext.setDebug(true);
		// From here on, started and stopped activities update countActivity.
		registerActivityLifecycleCallbacks(this);
	}

	/**
	 * onCreate does not call this, so it must be called explicitly. CommonRequest and
	 * XmPlayerManager are set up on an AsyncTask worker thread, and the player ends up in
	 * mPlayerManager. onPostExecute adds nothing beyond the default.
	 */
	public void initXmPlyaer() {
		new AsyncTask<Void,Void,Integer>(){
			@Override
			protected Integer doInBackground(Void... voids) {
				CommonRequest.getInstanse().init(getInstance(), Constant.mAppSecret);
				mPlayerManager = XmPlayerManager.getInstance(getInstance());
				mPlayerManager.init();
				return 0;
			}
			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
			}

		}.execute();
	}
	private XmPlayerManager mPlayerManager;
	public Vibrator mVibrator;

	private int showUpdate = 0;
	private int updateUser = 0;
	public int getShowUpdate() {
		return showUpdate;
	}

	public void setShowUpdate(int showUpdate) {
		this.showUpdate = showUpdate;
	}

	public int getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(int updateUser) {
		this.updateUser = updateUser;
	}

	public Table getCurrentTable() {
		return currentTable;
	}

	public void setCurrentTable(Table currentTable) {
		this.currentTable = currentTable;
	}

	private int lifeType;//首页列表中生活场景类型

	public int getLifeType() {
		return lifeType;
	}

	public void setLifeType(int lifeType) {
		this.lifeType = lifeType;
	}

	public String getSelectdFamilyId() {
		return selectdFamilyId;
	}

	public void setSelectdFamilyId(String selectdFamilyId) {
		this.selectdFamilyId = selectdFamilyId;
	}

	private String selectdFamilyId;//当前选中的家庭ID

	public String getSelectdGatewayId() {
		return selectdGatewayId;
	}

	public void setSelectdGatewayId(String selectdGatewayId) {
		this.selectdGatewayId = selectdGatewayId;
	}

	private String selectdGatewayId;//当前选中的网关ID

	public boolean isShowDialog() {
		return isShowDialog;
	}

	public void setShowDialog(boolean showDialog) {
		isShowDialog = showDialog;
	}

	/**
	 * Logs go to a BDT-Logcat folder. It sits under the external storage root when that storage is
	 * mounted, otherwise under the app's internal files directory. The chosen path is passed to
	 * LogcatFileManager, and stopLogcatManager is the matching stop call.
	 */
	public void startLogcatManager() {

		String folderPath;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			folderPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ "BDT-Logcat";
		} else {
			folderPath = getFilesDir().getAbsolutePath() + File.separator
					+ "BDT-Logcat";
		}

		LogcatFileManager.getInstance().start(folderPath);
	}

	private void stopLogcatManager() {
		LogcatFileManager.getInstance().stop();
	}


	//记录已启动(onStart)且未停止的activity数量
	private int countActivity = 0;
	//Activity生命周期
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}
	/**
	 * A count of 1 after the increment means this is the only started activity, either at launch
	 * or on return from the background. If a token is present, a TYPE_REFRESH_LIST
	 * DeviceStatusEvent is posted through EventHelper. Using check 1 means a missing token just
	 * skips the refresh and does not force a login.
	 */
	@Override
	public void onActivityStarted(Activity activity) {
		countActivity++;
		/**从后台切换至前台*/
		if (countActivity == 1) {
			/**
			 * 获取Token
			 * */
			String  tokeId = MicroSmartApplication.getInstance().getAccessToken(1);
			if (!TextUtils.isEmpty(tokeId)) {
				DeviceStatusEvent deviceEvent = new DeviceStatusEvent(
						DeviceStatusEvent.EventType.TYPE_REFRESH_LIST);
				/**发送命令刷新设备集合*/
				EventHelper.post(deviceEvent);
				if (!Constants.isRequest) {
				}
			}
		}
	}
	@Override
	public void onActivityResumed(Activity activity) {

	}
	@Override
	public void onActivityPaused(Activity activity) {

	}
	/**
	 * Example: with two started activities, stopping both takes the count 2 to 1 to 0, and
	 * Constants.isRequest is cleared at 0. The check uses <= 0, so it also fires if a stop ever
	 * arrives without a matching start.
	 */
	@Override
	public void onActivityStopped(Activity activity) {
		countActivity--;
		if (countActivity<=0) {
			/**所有activity都已停止，复位请求标志 */
			Constants.isRequest = false;
		}
	}
	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
	@Override
	public void onActivityDestroyed(Activity activity) {}




}
