/*
 * Runs the signed-in main screen. A four-tab bottom bar swaps the message, device, shop and user
 * fragments in one container, hiding them rather than destroying them. initView sets up startup in
 * a set order: it clears cached device status, binds the camera ConnectService, registers command
 * listeners, requests permissions, starts the push, web-shop and MinaService work, selects the
 * message tab, and launches a background version check that the shared handler times out after 10
 * seconds. Command-layer callbacks then drive token refresh, device sync, gateway sync and forced
 * logout. exitApp tears the session down and returns to login.
 */
package cc.miterio.bywioi.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cc.miterio.base.event.EventHelper;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.CrashHandler;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.application.SendErrorLog;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.core.GatewayDeviceSynchronizationManage;
import cc.miterio.bywioi.core.PushKookongCode;
import cc.miterio.bywioi.core.PushManage;
import cc.miterio.bywioi.core.WebShopManage;
import cc.miterio.bywioi.fragment.EHomeFragment2;
import cc.miterio.bywioi.fragment.MessageFragment;
import cc.miterio.bywioi.fragment.MyFragment;
import cc.miterio.bywioi.fragment.MyZAJFragment;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.mainframe.dao.FamilyInfoDao;
import cc.miterio.bywioi.mainframe.model.FamilyInfo;
import cc.miterio.bywioi.mainframe.newir.service.WriteLog;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mina.AccountExitService;
import cc.miterio.bywioi.mina.MinaService;
import cc.miterio.bywioi.update.UpdateApkManager;
import cc.miterio.bywioi.util.LogUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.util.WifiUtil;
import cc.miterio.bywioi.view.BottomBarView;
import cc.miterio.bywioi.wifioutlet.bo.User;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.UserDao;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.event.DeviceStatusEvent;
import cc.miterio.bywl.owl.event.MessageSyncEvent;
import cc.miterio.bywl.owl.service.ConnectService;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.bywl.owl.utils.net.PwNetUtil;
import cc.miterio.lib.util.PermissionManager;
import cc.miterio.util.PermissionDialogUtil;
import cc.miterio.wioi.sdk.AESNewutil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.Native;

import com.alibaba.fastjson.JSONObject;
import com.galdaria.onlineshopping.config.ConfigValue;
import com.galdaria.onlineshopping.fragment.HomeMainFragment;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MainActivity extends BaseFragmentActivity implements
		ICmdListener.RefreshTokenListener,
		ICmdListener.UserDeviceSyncFinishListener, ICmdListener.DPautoListener, ICmdListener.AccountExit, View.OnTouchListener,ICmdListener.WelfareChange {
	private static String TAG = "MainActivity";
	private BottomBarView radio_device;
	private BottomBarView radio_message;
	private BottomBarView radio_setting;
	private BottomBarView radio_shop;
	private Fragment device;
	private Fragment message;
	private Fragment setting;
	private Fragment shop;
	private FragmentManager fragmentManager;
	private String FILE_NAME = Constant.FILE_NAME;
	/**
	 * Index of the visible tab: 1 message, 2 device, 3 shop, 4 user, the same mapping onClick
	 * uses. checkView and the pushImg click act only when it is 2.
	 */
	private int currentIndex = 1;
	/**
	 * A copy-on-write list, so readers can iterate while initDevices clears and refills it from
	 * the database.
	 */
	private List<WifiDevices> outlets = new CopyOnWriteArrayList<WifiDevices>();
	private MicroSmartApplication application;
	private SharedPreferences sp;
	private PwNetUtil mNetUtil;
	private Context context;
	private ImageView pushImg;
	private View hiddenView;
	private AnimationDrawable animationDrawable;
	/**
	 * In-memory copies of the first two one-time hint flags. Each is set false as soon as its hint
	 * is shown, which lets the third hint in the pushImg click follow.
	 */
	private boolean isShowOne,isShowTwo;
	int width, height;
	/**
	 * Family count from the database, refreshed by checkView and by the pushImg click. The third
	 * hint needs at least 2.
	 */
	private int count;
	private FamilyInfoDao familyInfoDao;
	private SharedPreferences sharedPreferences;
	private boolean isRegister = false;
	private WifiDevicesDao wifiDevicesDao;
	private UpdateApkManager apkManager;
	/**
	 * Double-tap state for the device tab. Count is the number of presses in the current pair;
	 * firClick and secClick hold their times in milliseconds.
	 */
	private int Count = 0;
	private long firClick = 0;// 第一次点击的时间毫秒
	private long secClick = 0;// 第二次点击的时间毫秒
	private List<FamilyInfo> familyInfos;
	/**
	 * Longest gap in milliseconds between two device-tab presses that still counts as a double
	 * tap. Presses at 1000 and 2200 differ by 1200 and qualify; presses at 1000 and 2600 do not.
	 */
	private final int interval = 1500;
	private ConnectService cameraConnectService;
	private Intent cameraConnectServiceIntent;
	/**
	 * Connection used to bind ConnectService in initView and unbind it in onDestroy.
	 */
	private CameraConnection cameraConnection;

	/**
	 * Message codes for the handler. The needUpdatemsg and notNeedUpdatemsg codes are also the
	 * values stored in the application's needUpdate field. checkUpdateTimeOut is in milliseconds.
	 */
	private final int needUpdatemsg = 1;
	private final int notNeedUpdatemsg = 2;
	private final int checkUpdateTimeOutMsg = 3;
	private final int checkUpdateTimeOut = 10000;
	/**
	 * This handler is created with the activity on the main thread, so handleMessage runs on the
	 * UI thread, and the update thread and accountExit can post here to touch views. Code 0
	 * reports a login elsewhere and logs out; codes 1 to 3 record the version-check result.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// 若handler已被结束,直接返回
			if (handler == null)
				return;
			switch (msg.what) {
			// The version check did not answer within 10 seconds, so the result is recorded as no
			// update needed.
			case checkUpdateTimeOutMsg:
				MicroSmartApplication.getInstance().needUpdate = notNeedUpdatemsg;
				break;
			case needUpdatemsg:
				MicroSmartApplication.getInstance().needUpdate = needUpdatemsg;
				// The welfare image appears only when an update is available. The null check
				// covers a result that arrives before findview has run.
				if(welfareImg!=null){
					welfareImg.setVisibility(View.VISIBLE);
				}
				break;
			case notNeedUpdatemsg:
				MicroSmartApplication.getInstance().needUpdate = notNeedUpdatemsg;
				break;
			case 0:
				ToastUtil.showToast(context, R.string.yidi);
				exitApp();
				break;
			}

		}

		;
	};
	private ImageView welfareImg;
	private boolean isGetPhonePer=false;

	/**
	 * Called by the command layer when the token must be renewed. updateToken sends the request
	 * off the main thread.
	 */
	@Override
	public void onRefreshTokenFinish() {
		updateToken();
	}

	/**
	 * Logout response handler. errorCode 0 leads to the same local teardown as a forced logout.
	 * Any other code, or a network failure, only shows an error toast and keeps the session.
	 */
	BaseRequestCallBack<JSONObject> logoutCallBack = new BaseRequestCallBack<JSONObject>(
			JSONObject.class) {
		public void successCallBack(JSONObject t) {
			int code = t.getIntValue("errorCode");
			switch (code) {
				case 0:
					exitApp();
					break;
				default:
					ToastUtil.showToast(context, R.string.exitError);
					break;
			}
		}

		public void failureCallBack(String e) {
			ToastUtil.showToast(context, R.string.exitError);
		}
	};

	/**
	 * Decodes the stored user id and access token in the background and passes them to the native
	 * layer. nativeInitilize runs with the client id before serverInitilize runs with the app id
	 * and token. This is called again after each successful token refresh.
	 */
	public void initLiB(){

		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... arg0) {
				String clientId=MicroSmartApplication.getInstance().getU_id();
				String deClientId= AESNewutil.Decode2str(clientId,0);
				Native.getInstance().nativeInitilize(deClientId);
				String tokeId=MicroSmartApplication.getInstance().getAccessToken(2);
				String origalTokeId=AESNewutil.Decode2str(tokeId,0);
				Native.getInstance().serverInitilize(Constant.APPID,origalTokeId);
				return 0;
			}
			@Override
			protected void onPostExecute(Integer result) {

			}
		}.execute((Void) null);

	}
	/**
	 * Token-refresh response handler. On errorCode 0 it stores the new access and refresh tokens
	 * on the local User row and on the application, derives ConfigValue.DATA_KEY again from the
	 * decoded token, and re-initialises the native library. Other codes, failures and a missing
	 * User row change nothing.
	 */
	BaseRequestCallBack<JSONObject> refreshCallBack = new BaseRequestCallBack<JSONObject>(
			JSONObject.class) {

		@Override
		public void successCallBack(JSONObject json) {
			try {
				int code = json.getIntValue("errorCode");
				switch (code) {
					case 0:
						JSONObject obj = json.getJSONObject("result");
						String accessToken = obj.getString("accessToken");
						String refreshToken = obj.getString("refreshToken");
						UserDao userDao = new UserDao(context);
						User user = userDao.selectbyu_id(MicroSmartApplication
								.getInstance().getU_id());
						if (user != null) {
							user.setAccessToken(accessToken);
							user.setRefreshToken(refreshToken);
							userDao.insertOrUpdate(user);
							MicroSmartApplication.getInstance().setAccessToken(
									accessToken);
							// DATA_KEY is set after setAccessToken, so it is decoded from the new
							// token and not the old one.
							ConfigValue.DATA_KEY= AESNewutil.Decode2str(
									MicroSmartApplication.getInstance().getAccessToken(2)
									,0);
							MicroSmartApplication.getInstance().setCurrentUser(
									user);
							initLiB();
						}
						break;
				}

			} catch (Exception e) {
				// Exceptions from a malformed response, such as a missing result object, are
				// printed and swallowed, so this callback cannot crash the app.
				e.printStackTrace();
			}

		}

		public void failureCallBack(String e) {

		}
	};
	/**
	 * Sets up error logging once storage and phone-state access are granted. It starts the log
	 * writer and the crash handler, uploads earlier error logs only when WifiUtil.checkNet reports
	 * something other than -1, then starts the logcat manager.
	 */
	private  void getErrorData(){
		WriteLog.getInstance().init();
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.setCustomCrashHanler(getApplicationContext());
		if (WifiUtil.checkNet(MainActivity.this) != -1) {
			new SendErrorLog(MainActivity.this);
		}
		MicroSmartApplication.getInstance().startLogcatManager();
	}
	@Override
	protected int getContentViewID() {
		return R.layout.activity_mbased;
	}

	/**
	 * Requests storage and phone-state access together. getErrorData runs only when onGranted
	 * reports exactly both permission names joined by a comma and a space. Each denial shows an
	 * explanation dialog.
	 */
	private void requestPermission() {
		PermissionManager.requestEachCombined(this, new PermissionManager.PermissionListener() {
			@Override
			public void onGranted(String permissionName) {
				LogUtil.e("------>" + permissionName);
				if (TextUtils.equals(permissionName, String.format("%s, %s", Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE))) {
					getErrorData();
				}

			}

			@Override
			public void onDenied(String name) {
				PermissionDialogUtil.showDeniedDialog(MainActivity.this, name);
			}

			@Override
			public void onDeniedWithNeverAsk(String permissionName) {
				PermissionDialogUtil.showDeniedDialog(MainActivity.this, permissionName);
			}
		}, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
	}

	/**
	 * 缺少Phone权限时弹窗
	 */
	private void requestPermissionPhone(){
		// Gate for the device tab, which is shown only from onGranted here. Granting also sets
		// isGetPhonePer, which turns on the double-tap family switch in onTouch, and starts the
		// device tool and push-code setup before the tab is displayed.
		PermissionManager.requestEachCombined(this, new PermissionManager.PermissionListener() {
			@Override
			public void onGranted(String permissionName) {
				isGetPhonePer=true;
				DeviceTool.initKookong(context);
				PushKookongCode.createAndStart(context);
				onTabSelDevice();
			}

			@Override
			public void onDenied(String name) {
				PermissionDialogUtil.showDeniedDialog(MainActivity.this, name);
			}

			@Override
			public void onDeniedWithNeverAsk(String permissionName) {
				PermissionDialogUtil.showDeniedDialog(MainActivity.this, permissionName);
			}
		}, Manifest.permission.READ_PHONE_STATE);
	}

	/**
	 * Order matters here. fragmentManager and the bottom-bar views from findview must exist before
	 * onTabSelcted(1, ...), and apkManager must exist before UpdateThread starts.
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		context = MicroSmartApplication.getInstance();
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		wifiDevicesDao = new WifiDevicesDao(context);
		// Clears the shared device-status caches, so state from an earlier session or account is
		// not shown before the next sync.
		DeviceStatusManage.getSynchronizedDeive().clear();
		DeviceStatusManage.getDeviceStatus().clear();
		DeviceStatusManage.getNightStatus().clear();
		familyInfos = new ArrayList<FamilyInfo>();
		sharedPreferences = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		familyInfoDao = new FamilyInfoDao(context);
		// BIND_AUTO_CREATE creates ConnectService if it is not running. cameraConnectService stays
		// null until CameraConnection.onServiceConnected runs.
		cameraConnectServiceIntent = new Intent(context, ConnectService.class);
		cameraConnection = new CameraConnection();
		bindService(cameraConnectServiceIntent, cameraConnection,
				Context.BIND_AUTO_CREATE);
		// Listeners registered here are removed in onDestroy through unRegister. exitApp drops
		// every listener through CmdListenerManage.removeAll.
		register();
		application = MicroSmartApplication.getInstance();
		sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		mNetUtil = new PwNetUtil(context);
		AppManager.getAppManager().addActivity(this);
		requestPermission();
		WebShopManage.createAndStart(context);
		PushManage.getInstance().initPushPlatform();
		startService(new Intent(MainActivity.this, MinaService.class));
		familyInfoDao = new FamilyInfoDao(context);
		findview();
		fragmentManager = getSupportFragmentManager();
		if(apkManager == null){
			apkManager = new UpdateApkManager(context);
		}
		onTabSelcted(1, radio_message);
		currentIndex = 1;
		initDevices();
		// The timeout is queued before the update thread starts, so the thread's removeMessages
		// can cancel it. If it were queued afterwards, a fast result could be overwritten by the
		// timeout 10 seconds later.
		handler.removeMessages(checkUpdateTimeOutMsg);
		handler.sendEmptyMessageDelayed(checkUpdateTimeOutMsg,
				checkUpdateTimeOut);
		new UpdateThread().start();
		LogUtil.e("life","onCreate");


	}

	/**
	 * Synchronized so that two callers cannot interleave the clear and the refill. It reloads the
	 * current user's outlets from the database.
	 */
	private synchronized void initDevices() {
		outlets.clear();
		outlets.addAll(wifiDevicesDao.queryAllOutlets(MicroSmartApplication
				.getInstance().getU_id()));
	}

	/**
	 * Subscribes this activity to the command layer's device-sync, auto-property, token-refresh,
	 * welfare and account-exit callbacks.
	 */
	private void register() {
		CmdListenerManage.getInstance().addUserDeviceSyncFinishListener(
				this);
		CmdListenerManage.getInstance().addDpautoListener(this);
		CmdListenerManage.getInstance()
				.addRefreshTokenFinishListener(this);
		CmdListenerManage.getInstance().addWelfareChanges(this);
		CmdListenerManage.getInstance().addAccountExit(this);
		registerBroadcastReceiver();
	}

	private void unRegister() {
		CmdListenerManage.getInstance().removeUserDeviceSyncFinishListener(
				this);
		CmdListenerManage.getInstance().removeDpautoListener(this);
		CmdListenerManage.getInstance().removeRefreshFinishListener(this);
		CmdListenerManage.getInstance().removeWelfareChanges(this);
		CmdListenerManage.getInstance().removeAccountExit(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}




	/**
	 * Binds the hint image and the bottom bar. Each bar button gets a touch listener for the
	 * device double tap and a click listener for tab switching; onTouch returns false, so clicks
	 * still fire.
	 */
	private void findview() {
		pushImg = (ImageView) findViewById(R.id.pushImg);
		welfareImg = (ImageView) findViewById(R.id.welfareImg);
		pushImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the hint dismisses it. If the first two hints are done, the third is
				// still pending, there are at least 2 families and the device tab is visible, the
				// third hint is shown once and its flag is saved as false.
				pushImg.setVisibility(View.GONE);
				count = familyInfoDao.selFamilyInfoCount();
				boolean isShowThree =sp.getBoolean("isShowThree", true);
				if(!isShowOne && !isShowTwo && isShowThree && count >=2 && currentIndex == 2){
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("isShowThree", false);
					editor.commit();
					if (!"zhijia".equals("zhianjia") && !"zhijia".equals("zhijia")) {
						pushImg.setImageResource(R.drawable.middle_push_anim_zj);
					}else{
						pushImg.setImageResource(R.drawable.middle_push_anim);
					}
					pushImg.setVisibility(View.VISIBLE);
					animationDrawable = (AnimationDrawable) pushImg.getDrawable();
					animationDrawable.start();
				}
			}
		});

		// First-run hint. The flag defaults to true and is written as false before the animation
		// starts, so the hint shows once per preferences file.
		isShowOne = sp.getBoolean("isShowOne", true);
		if (isShowOne) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isShowOne", false);
			editor.commit();
			isShowOne = false;
			if ("zhijia".equals("amy")) {
				pushImg.setImageResource(R.drawable.push_down_amy_anim);
			}else {
				pushImg.setImageResource(R.drawable.push_down_anim);
			}
			pushImg.setVisibility(View.VISIBLE);
			animationDrawable = (AnimationDrawable) pushImg.getDrawable();
			animationDrawable.start();
		}
		radio_message = (BottomBarView) findViewById(R.id.v_msg);
		radio_message.setOnTouchListener(this);
		radio_device = (BottomBarView) findViewById(R.id.v_device);
		radio_device.setOnTouchListener(this);
		radio_setting = (BottomBarView) findViewById(R.id.v_user);
		radio_setting.setOnTouchListener(this);
		radio_shop = (BottomBarView) findViewById(R.id.v_shop);
		radio_shop.setOnTouchListener(this);
		hiddenView = (View) findViewById(R.id.hiddenView);
		radio_message.setOnClickListener(this);
		radio_setting.setOnClickListener(this);
		radio_device.setOnClickListener(this);
		radio_shop.setOnClickListener(this);
		if ("zhijia".equals("amy")) {
			hiddenView.setVisibility(View.GONE);
			radio_shop.setVisibility(View.GONE);
		}

	}

	/**
	 * Clears the selected state of all four bar buttons before a tab marks its own button.
	 */
	void resetBarStaus() {
		radio_message.setSelected(false);
		radio_device.setSelected(false);
		radio_setting.setSelected(false);
		radio_shop.setSelected(false);
		
	}

	/**
	 * Maps bar ids to tab indexes: 1 message, 2 device, 3 shop, 4 user.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.v_msg:
				onTabSelcted(1, v);
				break;
			case R.id.v_device:
				onTabSelcted(2, v);
				break;
			case R.id.v_shop:
				onTabSelcted(3, v);
				break;
			case R.id.v_user:
				onTabSelcted(4, v);
				break;
		}
	}

	@Override
	protected void onDestroy() {

		// If the "setting" preferences hold downloadFlag 2 when the activity is destroyed, it is
		// rewritten as 4. Other values, including the -1 default for a missing key, are left
		// alone.
		SharedPreferences sp = getSharedPreferences("setting",
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();

		SharedPreferences downSp = context.getSharedPreferences("setting",
				android.content.Context.MODE_PRIVATE);
		int infos = downSp.getInt("downloadFlag", -1);
		if (infos == 2) {
			edit.putInt("downloadFlag", 4);
			edit.commit();
		}

		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		unRegister();
		// unbindService throws IllegalArgumentException when the connection is not bound. The
		// empty catch keeps onDestroy going in that case, and also when stopService fails.
		try {
			if (cameraConnection != null) {
				unbindService(cameraConnection);
			}
			stopService(new Intent(context, ConnectService.class));
		} catch (Exception e) {

		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Runs the version check off the main thread and reports through the handler. A true result
	 * cancels the timeout and posts needUpdatemsg; a false result cancels it and posts
	 * notNeedUpdatemsg. If checkVersion throws, nothing is posted, and the 10-second timeout
	 * records that no update is needed.
	 */
	private final class UpdateThread extends Thread {

		public UpdateThread() {
		}

		@Override
		public void run() {
			// Give the check thread its own looper for any code that needs one. It is quit before
			// Looper.loop(), so loop returns and the thread ends after the check.
			Looper.prepare();
			try {
				if (apkManager.checkVersion()) {
					handler.removeMessages(needUpdatemsg);
					handler.removeMessages(checkUpdateTimeOutMsg);
					handler.sendEmptyMessage(needUpdatemsg);
				} else {

					handler.removeMessages(checkUpdateTimeOutMsg);
					handler.removeMessages(notNeedUpdatemsg);
					handler.sendEmptyMessage(notNeedUpdatemsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * The back key on its first press, not an auto-repeat, does not finish this activity. It
	 * releases the camera library on a worker thread, turns off auto reconnect, disconnects all
	 * camera links and launches the resolved home-screen activity, returning true to consume the
	 * key. Other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		PackageManager pm = getPackageManager();
		ResolveInfo homeInfo = pm.resolveActivity(new Intent(
				Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ThreadUtils.exec(new Runnable() {
				@Override
				public void run() {
					CameraUtils.uninit();
				}
			});
			// Setting autoReconnect to false is what makes onResume call ConnectService.connectAll
			// when the user comes back.
			ConnectService.autoReconnect = false;
			ConnectService.disConnectAll();
			ActivityInfo ai = homeInfo.activityInfo;
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			i.setComponent(new ComponentName(ai.packageName, ai.name));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Tabs 1, 3 and 4 share one sequence: reset the bar, select v, hide every created fragment,
	 * then either add the fragment on first use or show it and notify handTouch (0 for messages, 1
	 * otherwise), and commit. Tab 2 only starts the phone permission request; the device tab
	 * appears from that request's onGranted callback.
	 */
	public void onTabSelcted(int index, View v) {
		FragmentTransaction transaction;

		switch (index) {
			case 1:
				transaction = fragmentManager.beginTransaction();
				resetBarStaus();
				v.setSelected(true);
				currentIndex = 1;
				hideFragments(transaction);
				if (message == null) {
					message = new MessageFragment();
					transaction.add(R.id.content_frame, message);
				} else {
					transaction.show(message);
					if (handTouch != null) {
						handTouch.handTouch(0);
					}
				}
				transaction.commit();
				break;
			case 2:
				requestPermissionPhone();
				break;
			case 3:
				transaction = fragmentManager.beginTransaction();
				resetBarStaus();
				v.setSelected(true);
				currentIndex = 3;
				hideFragments(transaction);
				if (shop == null) {
						if (!"zhijia".equals("zhianjia") && "zhijia".equals("zhijia")){
							shop=new HomeMainFragment();
						}
						transaction.add(R.id.content_frame, shop);
					} else {


					transaction.show(shop);
					if (handTouch != null) {
						handTouch.handTouch(1);
					}
				}
				transaction.commit();
				break;
			case 4:
				transaction = fragmentManager.beginTransaction();
				resetBarStaus();
				v.setSelected(true);
				currentIndex = 4;
				hideFragments(transaction);
				if (setting == null) {
					if("zhijia".equals("zhianjia")){
						setting = new MyZAJFragment();
					}else{
						setting = new MyFragment();
					}


					transaction.add(R.id.content_frame, setting);
				} else {
					transaction.show(setting);
					if (handTouch != null) {
						handTouch.handTouch(1);
					}
				}
				transaction.commit();
				break;
		}
	}

	/**
	 * Device-tab counterpart of onTabSelcted, reached once phone permission is granted. When the
	 * device fragment is first created, it shows the second hint once; after that hint has been
	 * shown, it shows the third hint if at least 2 families exist. count here is the value last
	 * read by checkView or by the hint click.
	 */
	private void onTabSelDevice(){
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		resetBarStaus();
		radio_device.setSelected(true);
		currentIndex = 2;
		hideFragments(transaction);
		if (device == null) {
			device = new EHomeFragment2();
			transaction.add(R.id.content_frame, device);
			isShowTwo = sp.getBoolean("isShowTwo", true);
			if (isShowTwo) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isShowTwo", false);
				editor.commit();
				isShowTwo = false;
				pushImg.setImageResource(R.drawable.leftpush);
				pushImg.setVisibility(View.VISIBLE);
			}else{
				boolean isShowThree =sp.getBoolean("isShowThree", true);
				if(isShowThree && count >=2){
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("isShowThree", true);
					editor.commit();
					if (!"zhijia".equals("zhianjia") && !"zhijia".equals("zhijia")) {
						pushImg.setImageResource(R.drawable.middle_push_anim_zj);
					}else{
						pushImg.setImageResource(R.drawable.middle_push_anim);
					}
					pushImg.setVisibility(View.VISIBLE);
					animationDrawable = (AnimationDrawable) pushImg.getDrawable();
					animationDrawable.start();
				}
			}

		} else {
			transaction.show(device);
			if (handTouch != null) {
				handTouch.handTouch(1);
			}
		}
		transaction.commit();

	}

	/**
	 * Hides only the fragments already created, so each tab switch leaves just its target visible
	 * in content_frame.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (message != null) {
			transaction.hide(message);
		}

		if (device != null) {
			transaction.hide(device);
		}
		if (shop != null) {
			transaction.hide(shop);
		}

		if (setting != null) {
			transaction.hide(setting);
		}
	}

	/**
	 * Callback told when an existing tab is shown again: 0 for messages, 1 for device, shop or
	 * user.
	 */
	private onHandTouch handTouch;

	public static interface onHandTouch {
		public void handTouch(int position);
	}

	public void setOnHandTouch(onHandTouch handTouch) {
		this.handTouch = handTouch;
	}

	public interface MyOnTouchListener {
		public boolean onTouch(MotionEvent ev);
	}

	/**
	 * Listeners fed from dispatchTouchEvent, kept in the order they were registered.
	 */
	private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MainActivity.MyOnTouchListener>(
			10);

	public void registerMyOnTouchListener(
			MyOnTouchListener myOnTouchListener) {
		onTouchListeners.add(myOnTouchListener);
	}

	public void unregisterMyOnTouchListener(
			MyOnTouchListener myOnTouchListener) {
		onTouchListeners.remove(myOnTouchListener);
	}

	/**
	 * Each touch event for the window goes first to every registered listener. Their return values
	 * are ignored, and normal dispatch always continues.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		for (MyOnTouchListener listener : onTouchListeners) {
			listener.onTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Reconnects the cameras only when autoReconnect is false, as after the back key, and then
	 * turns it back on. A pending showShop request from the application switches to the shop tab
	 * and is cleared, so it fires once.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		CameraUtils.init();
		if (!ConnectService.autoReconnect) {
			ConnectService.connectAll();
		}
		ConnectService.autoReconnect = true;
		checkView();
		if(MicroSmartApplication.getInstance().isShowShop()){
			onTabSelcted(3,radio_shop);
			MicroSmartApplication.getInstance().setShowShop(false);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.e("life","onStop");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtil.e("life","onRestart");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.e("life","onPause");
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.e("life","onStart");
	}

	/**
	 * Reads the family count again. Only while the device tab is current, it shows the second hint
	 * the first time, or the third hint when it is still pending and at least 2 families exist. It
	 * is called from onResume and after device sync.
	 */
	private void checkView() {
		count = familyInfoDao.selFamilyInfoCount();

		if (currentIndex == 2) {
			isShowTwo = sp.getBoolean("isShowTwo", true);
			if (isShowTwo) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isShowTwo", false);
				editor.commit();
				isShowTwo = false;
				pushImg.setImageResource(R.drawable.leftpush);
				pushImg.setVisibility(View.VISIBLE);
			}else{
				boolean isShowThree =sp.getBoolean("isShowThree", true);
				if(isShowThree && count >=2){
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("isShowThree", true);
					editor.commit();
					if (!"zhijia".equals("zhianjia") && !"zhijia".equals("zhijia")) {
						pushImg.setImageResource(R.drawable.middle_push_anim_zj);
					}else{
						pushImg.setImageResource(R.drawable.middle_push_anim);
					}
					pushImg.setVisibility(View.VISIBLE);
					animationDrawable = (AnimationDrawable) pushImg.getDrawable();
					animationDrawable.start();
				}
			}
		}

	}



	/**
	 * Takes the ConnectService instance from its binder, so onDeviceSyncFinish can reset and
	 * reconnect the cameras. A disconnect leaves the old reference in place.
	 */
	class CameraConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			ConnectService.MyBinder myBinder = (ConnectService.MyBinder) service;
			cameraConnectService = myBinder.getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	}

	/**
	 * Type 1 starts AccountExitService with type 1. On API 23 and later without the draw-over-apps
	 * permission, it falls back to handler code 0 instead. Type 2 always uses code 0, which shows
	 * a toast and logs out on the UI thread. Other types are ignored.
	 */
	@Override
	public void accountExit(int type) {
		if (type == 1) {
			if (Build.VERSION.SDK_INT >= 23) {
				if (!Settings.canDrawOverlays(context)) {
					handler.sendEmptyMessage(0);
				} else {
					Intent intent = new Intent(context, AccountExitService.class);
					intent.putExtra("type", 1);
					context.startService(intent);
				}
			} else {
				Intent intent = new Intent(context, AccountExitService.class);
				intent.putExtra("type", 1);
				context.startService(intent);
			}
		} else if (type == 2) {
			handler.sendEmptyMessage(0);
		}
	}
	/**
	 * Local logout. It shuts down the native library in a background task, logs out the camera
	 * app, clears flags and every command listener, stops ConnectService and MinaService, finishes
	 * all activities and opens LoginActivity. Then it wipes the auto-login, family, banner and ad
	 * preferences and the current family.
	 */
	private void exitApp() {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... arg0) {

                Native.getInstance().wioiUninit();
                return 0;
			}

			@Override
			protected void onPostExecute(Integer result) {
			}
		}.execute((Void) null);

		App.getInstance().logout();
		MicroSmartApplication.getInstance().loginElsewhere=false;
		MinaService.flag = false;
		CmdListenerManage.removeAll();
		stopService(new Intent(MainActivity.this,
				ConnectService.class));
		stopService(new Intent(this, MinaService.class));
		AppManager.getAppManager().finishAllActivity();
		Intent intent = new Intent(getBaseContext(), LoginActivity.class);
		// NEW_TASK is needed because the login screen is started from the application context
		// after all activities have been finished.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplication().startActivity(intent);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("isAutoLogin", "false");
		editor.putString("familyUid", "");
		editor.putString("familyName", "");
		editor.putBoolean("isHeadPasswordFirst", false);
		editor.putString("banner", "");
		editor.putString("link", "");
		editor.putString("ad", "");
		editor.putString("adLink", "");
		editor.commit();
		MicroSmartApplication.getInstance().setFamilyName("");
		MicroSmartApplication.getInstance().setFamilyUid("");
	}

	/**
	 * Logout endpoint, built from the web base URL and the logout path.
	 */
	private static final String getUrl = Constant.NEWWEB + Constant.LOGOUT;

	/**
	 * 更新token
	 */
	private void updateToken() {
		// A request is sent only when the stored User has a non-empty refresh token. It runs on a
		// new thread, and the reply goes to refreshCallBack.
		String username = MicroSmartApplication.getInstance().getU_id();
		final User user = new UserDao(context).selectbyu_id(username);
		if (user != null && user.getRefreshToken() != null
				&& !"".equals(user.getRefreshToken())) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					RequestParams params = new RequestParams("UTF-8");
					params.addQueryStringParameter("appId", Constant.APPID);
					params.addQueryStringParameter("uId", MicroSmartApplication
							.getInstance().getU_id());
					// The refresh token is sent in the stored form kept on the User row.
					params.addQueryStringParameter("refreshToken",
							user.getRefreshToken());
					String refreshTokenOrigal=AESNewutil.Decode2str(
							user.getRefreshToken(),0);

					String refresh_url = Constant.NEWWEB
							+ Constant.TOKEN_REFRESH;
					HttpRequest.getInstance().sendPostRequest(refreshCallBack,
							refresh_url, params);
				}
			}).start();

		}
	}

	/**
	 * Runs when the user-device sync finishes. It posts status-change and sync-finish events, then
	 * clears the device map and reconnects the cameras if the service is bound. Next it
	 * re-initialises the native device library, queries all device statuses after 2 seconds and
	 * syncs the devices after 4, both on the main thread through handler.
	 */
	@Override
	public void onDeviceSyncFinish() {

		final DeviceStatusEvent deviceEvent = new DeviceStatusEvent(DeviceStatusEvent.EventType.TYPE_STATUS_CHANGE);
		EventHelper.post(deviceEvent);

		final MessageSyncEvent messageSyncEvent = new MessageSyncEvent(MessageSyncEvent.EventType.TYPE_SYNC_FINISH);
		EventHelper.post(messageSyncEvent);

		if (cameraConnectService != null) {
			App.getInstance().getDeviceMap().clear();
			cameraConnectService.clear();
			cameraConnectService.connect();
		}
		DeviceStatusManage.getInstance().initNativeLibrary(2);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				DeviceStatusManage.getInstance().getAllDevicesStatus();
			}
		}, 2000);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 同步各个设备之间数据
				DeviceStatusManage.getInstance().syncAllDevice();
			}
		}, 4000);
		checkView();
	}

	/**
	 * Acts only on property updates that carry the key "L". The device must exist for the current
	 * user with a non-empty model that does not contain "CA0"; then a gateway sync starts on the
	 * UI thread.
	 */
	@Override
	public void onAutoDeviceProperty(String uid, org.json.JSONObject obj) {

		if (obj != null && obj.has("L")) {
			final WifiDevices wifiDevices = wifiDevicesDao.queryOutletByUid(
					uid, MicroSmartApplication.getInstance().getU_id());

			if (wifiDevices != null && wifiDevices.getModel() != null
					&& !"".contains(wifiDevices.getModel())
					&& !wifiDevices.getModel().contains("CA0")) {
				final String uid1 = uid;
				runOnUiThread(new Runnable() {
					public void run() {
						GatewayDeviceSynchronizationManage gatewayDeviceSynchronizationManage = new GatewayDeviceSynchronizationManage(
								context, uid1, true);
						gatewayDeviceSynchronizationManage.beginDeviceSync();
					}
				});
			}
		}
	}

	/**
	 * A double tap on the device bar cycles through the families shown, and this works only after
	 * phone permission is granted. Returning false leaves the click to be handled as a normal tab
	 * selection.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(!isGetPhonePer)return false;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				//当手指按下的时候
				if(v==radio_device){
					Count++;
					if(1 == Count)
					{
						firClick = System.currentTimeMillis();
					}else if(2 == Count)
					{
						// A second press within 1500 ms of the first counts as a double tap.
						// Otherwise this press becomes the new first press with Count at 1.
						secClick = System.currentTimeMillis();
						if( secClick - firClick < interval)
						{//判断是否是连击

							familyInfos.clear();
							familyInfos = familyInfoDao.selFamilyInfo();
							// With no families, or no device fragment yet, the tap just opens the
							// device tab.
							if(familyInfos.size()==0||device==null){
								onTabSelcted(2,radio_device);
								return false;
							}

							for (int i = 0; i < familyInfos.size(); i++) {
								// Families with no name get the default home name. Non-default
								// families administered by the current user are moved to the
								// front.
								if(TextUtils.isEmpty(familyInfos.get(i).getFamilyName())){
									familyInfos.get(i).setFamilyName(getString(R.string.E_home));
								}
								// 把管理员是自己的家庭放前面来
								if(familyInfos.get(i).getIsDefault()==0
										&& familyInfos.get(i).getAdministrator().equals(MicroSmartApplication.getInstance().getU_id())){
									FamilyInfo familyInfo=familyInfos.get(i);
									familyInfos.remove(i);
									familyInfos.add(0, familyInfo);
								}
							}
							// p becomes the index of the current family, taking the last match, or
							// 0 if none matches. The order then moves forward by one and wraps:
							// with 3 families, p 0 gives order 1 and p 2 gives order 0.
							int p=0;
							for (int i = 0; i < familyInfos.size(); i++) {
								if(familyInfos.get(i).getFamilyUid().equals(MicroSmartApplication.getInstance().getFamilyUid())){
									p=i;
								}
							}

							if(p < familyInfos.size() - 1){
								application.setFamilyOrder(p + 1);
							}else{
								application.setFamilyOrder(0);
							}

							((EHomeFragment2) (device)).changeFamily(application.getFamilyOrder());

							Count = 0;
							firClick = 0;
						}else
						{
							firClick = secClick;
							Count = 1;
						}
						secClick = 0;
					}

				} else if(v==radio_message||v==radio_setting){
					// A press on messages or user clears a half-finished double tap; shop presses
					// do not.
					Count = 0;
				}
				break;
			default:
				break;
		}
		return false;
	}
    /**
     * Callback stored by setRefresh for other screens.
     */
    public RefreshCallback rc;
	@Override
	public void refrshWelfareState() {

	}
	public interface  RefreshCallback{
        void  isRefresh(boolean refresh);
    }
    public void setRefresh(RefreshCallback rc){
        this.rc=rc;
    }

	public void registerBroadcastReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.galdaria.onlineshopping.activity.mainactivity");



	}

}
