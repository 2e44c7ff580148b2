package cc.miterio.bywl.owl.activity.camera;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.base.activity.ActivityAgent;
import cc.miterio.base.autolayout.AutoLayoutActivity;
import cc.miterio.base.event.EventHelper;
import cc.miterio.base.utils.AnimUtil;
import cc.miterio.base.utils.ToastUtil;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.bo.DeviceItem;
import cc.miterio.bywioi.bo.WechatContent;
import cc.miterio.bywioi.core.LockManageAction;
import cc.miterio.bywioi.dao.CameraBindDao;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.mainframe.activity.TemporaryPwdActivity;
import cc.miterio.bywioi.mainframe.dao.AdInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.LockSettingDao;
import cc.miterio.bywioi.mainframe.model.AdInfo;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.LockSetting;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.util.ImageUtil;
import cc.miterio.bywioi.util.LoveCoinUtil;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.NumericUtil;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.ScreenInfo;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.CameraBindDevice;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.service.ConnectService;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.bywl.owl.utils.GesturePasswordUtils;
import cc.miterio.bywl.owl.utils.ScreenSwitchUtils;
import cc.miterio.byzj.R;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTablesRead;
import cc.miterio.wioi.sdk.bo.BYData;
import cc.miterio.wioi.sdk.bo.ReadTableParam;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.wechat.moments.WechatMoments;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IRegisterIOTCListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.xutils.common.util.LogUtil;

/**
 * 摄像头播放
 */
@Deprecated
public class CameraMonitorActivity extends AutoLayoutActivity implements View.OnClickListener, View.OnTouchListener,
		CameraListener, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener,
		MainFrameTablesRead.onMFrameTablesRead, ICmdListener.ServiceConnect {

	private String cameraName;
	private ImageView  imgLight1, imgLight2, imgLock;
	private Context mContext;
	private Camera camera;
	private DevicePropertyAction devicePropertyAction;
	private List<ReadTableParam> needReadParmas = new ArrayList<ReadTableParam>();
	private ReadTableParam param = null;
	private String deviceId;
	private MainFrameTablesRead mainFrameTablesRead;
	private boolean firstIn;
	private CameraBindDao cameraBindDao;
	private List<CameraBindDevice> bindDeviceList;
	private Intent intent;
	private PopupWindow popupWindow;
	private SharedPreferences sharedPreferences;
	private WifiDevices wifiDevices;
	private WifiDevicesDao wifiDevicesDao;
	private int userId;
	private String familyId;

	private Dialog progDialog;

	private HostSubDevInfoDao hostSubDevInfoDao;
	private HostSceneInfoDao hostSceneInfoDao;
	private HostDeviceStatusDao hostDeviceStatusDao;
	private HostSubDevInfo hostSubDevInfo;
	public boolean isEnterFinish;

	private ActivityAgent activityAgent;
	private String cameraId;
	private ScreenSwitchUtils instance;
	private Device device;

	/**
	 * 一次性广告
	 */
	private AdInfo adInfo;
	private AdInfoDao adInfoDao;

	private boolean isfirst;
	private Handler handler;
	private String FILE_NAME;
	private LockSettingDao lockSettingDao;

	private LockSetting lockSetting;
	private int lockDeviceNo;
	private String Uid;
	private int doorboltstatus;

	private GesturePasswordUtils gesturePasswordUtils;
	private LockManageAction lockManageAction;
	private int[] temp;
	private boolean isCurrentUser;
	IRegisterIOTCListener registerIOTCListener;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// The agent is created and given beforeOnCreate before super.onCreate, so its pre-create
		// hook runs ahead of the framework's own onCreate work.
		setActivityAgent(savedInstanceState);
		super.onCreate(savedInstanceState);
		mContext = this;
		// Marks the first pass through this screen.
		this.firstIn = true;
		lockSettingDao = new LockSettingDao(mContext);
		instance = ScreenSwitchUtils.init(getApplicationContext());
		AppManager.getAppManager().addActivity(this);
		CmdListenerManage.getInstance().addServiceConnect(this);
		ImageUtil.getInstance().initcache(this, "cameraicon");
		AnimUtil.slideInFromRight(this);
		EventHelper.registerEvent(this);
		lockManageAction = new LockManageAction(mContext);
		screenInfo = new ScreenInfo(this);
		isfirst = MicroSmartApplication.getInstance().isConnect;
		// The whole setup keys off this id, so a launch without the "intent_uid" extra fails at
		// the first contains call below.
		this.deviceId = getIntent().getStringExtra("intent_uid");
		sharedPreferences = getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		mainFrameTablesRead = new MainFrameTablesRead(mContext, deviceId);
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
		temp = PhoneUtil.getScreenPixels(this);
		type = getIntent().getIntExtra("type", 0);
		// Ids containing 00F2, 00F1 or 00F3 get their first four characters dropped to form the
		// camera id. Any other id is used as is.
		if (!deviceId.contains("00F2") && !deviceId.contains("00F1") && !deviceId.contains("00F3")) {
			cameraId = deviceId;
		} else {
			cameraId = deviceId.substring(4, deviceId.length());
		}
		cameraId = deviceId;
		wifiDevices = wifiDevicesDao.queryOutletByUid(deviceId, MicroSmartApplication.getInstance().getU_id());
		if (wifiDevices != null) {
			familyId = wifiDevices.getFamilyUid();
		}

		List<AdInfo> list = adInfoDao.queryList("3");
		// An empty ad list leaves adInfo null. With one entry index 0 is taken, otherwise a random
		// index from the list.
		if (list.size() != 0) {
			int number = 0;
			if (list.size() == 1) {
				number = 0;
			} else {
				number = NumericUtil.getRandom(list.size(), 0);
			}
			adInfo = list.get(number);
		}
		LogUtil.e("CameraMonitor onCreate cameraId:" + cameraId);
		LogUtil.e("CameraMonitor onCreate UID:" + deviceId);
		device = App.getInstance().getDevice(deviceId);
		DeviceItem deviceItem = (DeviceItem) getIntent().getSerializableExtra("EXTRA_DATA");
		if (deviceItem != null) {
			cameraName = deviceItem.getDevice_name();
		} else if (device != null) {
			cameraName = device.getName();
		}
		// Falls back to the default camera name when the name is null, empty or only whitespace.
		if (TextUtils.isEmpty(cameraName) || TextUtils.isEmpty(cameraName.trim())) {
			cameraName = getString(DeviceTool.getCameraName(7));
		}

		int notificationId = getIntent().getIntExtra("notification_id", -1);
		// -1 means the launch did not come from a notification. Otherwise that notification is
		// cleared.
		if (notificationId != -1) {
			NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			mNotifyManager.cancel(notificationId);
		}

		// finish() only schedules closing, so the code after it still runs. When the intent
		// carried a DeviceItem, a Device is built, registered and connected so a later entry finds
		// it.
		if (device == null) {
			isEnterFinish = true;
			finish();
			if(deviceItem != null ){
				device = new Device();
				device.setName(deviceItem.getDevice_name());
				device.setFamily(MicroSmartApplication.getInstance().getFamilyUid());
				device.setUserId(MicroSmartApplication.getInstance().getU_id());
				device.setUid(deviceItem.getDevice_id());
				device.setPassword("123456");
				App.getInstance().putDevice(deviceItem.getDevice_id(), device);
				CameraUtils.connect(device.getUid(), "123456",null,null);
			}
		} else {
			camera = App.getInstance().getCamera(device.getUid());
			// With no live camera object every camera is reconnected and the screen closes at
			// once.
			if (camera == null) {
				ConnectService.connectAll();
				isEnterFinish = true;
				finish();
			} else {
				gesturePasswordUtils =new GesturePasswordUtils(mContext);
				initView();
				if (camera != null) {
					camera.SetCameraListener(this);
					camera.registerIOTCListener(registerIOTCListener);
				}
				isRunning = true;
				// Only ids from the hub families above load their bound lights.
				if (deviceId.contains("00F2") || deviceId.contains("00F1") || deviceId.contains("00F3")) {
					getCameraBindInfo();
				}
				if (activityAgent != null)
					activityAgent.onCreate(savedInstanceState);
				// The key is userId_deviceId. An empty value means nothing is stored yet, and
				// message 110 is then posted after one second.
				String lastDate = sharedPreferences.getString(MicroSmartApplication.getInstance().getU_id() + "_"
						+ deviceId, "");
				if (TextUtils.isEmpty(lastDate)) {
					Message msg = new Message();
					msg.what = 110;
					handler.sendMessageDelayed(msg, 1000);
				} else {
					// A stored value must be a numeric timestamp, or parseLong throws. Message 110
					// is posted again only when that timestamp falls on the previous day.
					boolean isNextDay = DateUtil.isYesterday(Long.parseLong(lastDate));
					if (isNextDay) {
						Message msg = new Message();
						msg.what = 110;
						handler.sendMessageDelayed(msg, 1000);
					}
				}

			}
		}


	}

	/**
	 * 改变界面上摄像头电灯的显示
	 */
	private void analyOne(Map<String, BYData> result, String did) {
		// Key "0" carries the on/off state. A missing key sends every matching light to off.
		if (result.containsKey("0")) {
			BYData bz_OnWrongNumber = result.get("0");
			try {
				// A non-Boolean or null value throws here and falls into the catch, which also
				// shows the lights as off.
				Boolean isOn = (Boolean) bz_OnWrongNumber.getValue();
				if (isOn) {
					for (int i = 0; i < bindDeviceList.size(); i++) {
						CameraBindDevice memberItem = bindDeviceList.get(i);
						// Only bound entries whose device number equals did are updated. did must
						// be a decimal number, or Integer.valueOf throws.
						if (memberItem.getDeviceNo() == Integer.valueOf(did)) {
							// Sequence 1 and 2 are the two light slots, and portrait and landscape
							// icons are always set together. Other sequences change nothing.
							switch (memberItem.getSequence()) {
							case 1:
								imgLight1.setImageResource(R.drawable.camera_light_on);
								imgLight11.setImageResource(R.drawable.land_light_on);
								break;
							case 2:
								imgLight2.setImageResource(R.drawable.camera_light_on);
								imgLight22.setImageResource(R.drawable.land_light_on);
								break;
							}
						}
					}
				} else {
					for (int i = 0; i < bindDeviceList.size(); i++) {
						CameraBindDevice memberItem = bindDeviceList.get(i);
						if (memberItem.getDeviceNo() == Integer.valueOf(did)) {
							switch (memberItem.getSequence()) {
							case 1:
								imgLight1.setImageResource(R.drawable.camera_light_off);
								imgLight11.setImageResource(R.drawable.land_light_off);
								break;
							case 2:
								imgLight2.setImageResource(R.drawable.camera_light_off);
								imgLight22.setImageResource(R.drawable.land_light_off);
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				for (int i = 0; i < bindDeviceList.size(); i++) {
					CameraBindDevice memberItem = bindDeviceList.get(i);
					if (memberItem.getDeviceNo() == Integer.valueOf(did)) {
						switch (memberItem.getSequence()) {
						case 1:
							imgLight1.setImageResource(R.drawable.camera_light_off);
							imgLight11.setImageResource(R.drawable.land_light_off);
							break;
						case 2:
							imgLight2.setImageResource(R.drawable.camera_light_off);
							imgLight22.setImageResource(R.drawable.land_light_off);
							break;
						}
					}
				}
			}
		} else {
			for (int i = 0; i < bindDeviceList.size(); i++) {
				CameraBindDevice memberItem = bindDeviceList.get(i);
				if (memberItem.getDeviceNo() == Integer.valueOf(did)) {
					switch (memberItem.getSequence()) {
					case 1:
						imgLight1.setImageResource(R.drawable.camera_light_off);
						imgLight11.setImageResource(R.drawable.land_light_off);
						break;
					case 2:
						imgLight2.setImageResource(R.drawable.camera_light_off);
						imgLight22.setImageResource(R.drawable.land_light_off);
						break;
					}
				}
			}
		}
	}

	private boolean isRunning;
	private int adCountdown = 10;
	private TextView countdownView, countdown;
	private TextView closeAd;
	private FrameLayout adView;

	private void analyPayload(String message) {
		// The first two characters are the command code, read as hex. For example "16…" gives 22,
		// and "30…" gives 48.
		int comma = Integer.parseInt(message.substring(0, 2), 16);
		// 8: 使用临时密码解锁
		if (comma == 8) {
			// Code 8 is acted on only while a request from this user is pending. The flag is
			// cleared at once so a repeated reply is ignored.
			if (!isCurrentUser)
				return;
			isCurrentUser = false;
			// Cancels the pending 212 message now that a reply arrived.
			handler.removeMessages(212);
			MyDialog.dismiss(progDialog);
			// The following fields are read as decimal, and & 0xff keeps the result in 0–255.
			int authority = Integer.valueOf(message.substring(2, 4)) & 0xff;
			userId = Integer.valueOf(message.substring(4, 6)) & 0xff;
			// 0 grants access and opens the temporary password screen. 1 means admin authorization
			// failed. Any other value means the lock is locked.
			if (authority == 0) {
				MicroSmartApplication.getInstance().setIsLockAuth(0);
				MicroSmartApplication.getInstance().setLockIndex(userId);
				lockManageAction.dismissPopView();
				intent = new Intent(mContext, TemporaryPwdActivity.class);
				intent.putExtra("hostSubDevInfo", hostSubDevInfo);
				startActivity(intent);
			} else if (authority == 1) {
				MicroSmartApplication.getInstance().setIsLockAuth(1);
				MicroSmartApplication.getInstance().setLockIndex(-1);
				cc.miterio.bywioi.util.ToastUtil.showToastCenter(mContext, R.string.admin_auth_fail);
			} else {
				MicroSmartApplication.getInstance().setIsLockAuth(1);
				MicroSmartApplication.getInstance().setLockIndex(-1);
				cc.miterio.bywioi.util.ToastUtil.showToastCenter(mContext, R.string.lock_been_locked);
			}
		}
		// 22: 使用临时密码反锁
		if (comma == 22) {
			MyDialog.dismiss(progDialog);
			handler.removeMessages(212);
			int sucess = Integer.valueOf(message.substring(2, 4)) & 0xff;
			userId = Integer.valueOf(message.substring(4, 6)) & 0xff;
			// 0 means success. The bolt status 0 is stored for this lock and the icon shows
			// locked. On failure the entered password is cleared.
			if (sucess == 0) {
				lockManageAction.dismissPopView();
				MicroSmartApplication.getInstance().setIsLockAuth(0);
				MicroSmartApplication.getInstance().setLockIndex(userId);
				doorboltstatus = 0;
				lockSettingDao.upDoorBoltStatus(doorboltstatus, lockDeviceNo, deviceId, familyId);

				imgLock.setImageResource(R.drawable.lock_on);
			} else if (sucess == 1) {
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
		// 23: 打开或者关闭门锁
		if (comma == 23) {
			MyDialog.dismiss(progDialog);
			handler.removeMessages(212);
			int sucess = Integer.valueOf(message.substring(2, 4)) & 0xff;
			// On success the bolt status 1 is stored under the lock setting number and the icon
			// shows unlocked. Any other value shows a connection failure.
			if (sucess == 0) {
				doorboltstatus = 1;
				lockSettingDao.upDoorBoltStatus(doorboltstatus, lockSetting.getLockSetNo(), Uid, familyId);
				imgLock.setImageResource(R.drawable.lock_off);
			} else {
				cc.miterio.bywioi.util.ToastUtil.showToast(mContext, R.string.connect_fail);
			}
		}
		// 48: 查询锁状态
		if (comma == 48) {
			int lockStatus = Integer.valueOf(message.substring(2, 4)) & 0xff;
		}

	}

	public void dismissPop() {
		// Cleared after dismissing, so the next show creates a new window.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}


	private void countNum() {
		// The count is decremented before display, so starting from 10 the first text shown is
		// "9s".
		adCountdown--;
		countdown.setText(adCountdown+"s");
		// At 0 the ad is hidden and message -1 is removed, which stops further counting. From 7
		// down, the close button replaces the countdown view.
		if(adCountdown==0){
			continueCount = false;
			adView.setVisibility(View.GONE);
			if (handler!=null){
				handler.removeMessages(-1);
			}
		}else if(adCountdown<=7){
			countdownView.setVisibility(View.GONE);
			closeAd.setVisibility(View.VISIBLE);
		}
	}

	private boolean continueCount = true;
	private ScreenInfo screenInfo;
	private int type;
	private String password;
	private ImageView imgLight11;
	private ImageView imgLight22;

	/**
	 * 应用获取一次狗粮任务的内容（分享有礼）
	 */
	private void goShare(){
		MyDialog.show(this,progDialog);
		// The share content is read from result.result["0"]. A non-zero errorCode shows a toast. A
		// missing object only dismisses the dialog.
		LoveCoinUtil.findContent(new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(com.alibaba.fastjson.JSONObject.class){
			@Override
			public void successCallBack(com.alibaba.fastjson.JSONObject result) {
				MyDialog.dismiss(progDialog);
				int  code = result.getIntValue("errorCode");
				if(code==0){
					com.alibaba.fastjson.JSONObject jsonObject1 = result.getJSONObject("result");
					if(jsonObject1!=null){
						com.alibaba.fastjson.JSONObject  jsonObject = jsonObject1.getJSONObject("0");
						if(jsonObject!=null){
							WechatContent wechatContent = new WechatContent();
							wechatContent.content =jsonObject.getString("content");
							wechatContent.linkUrl = jsonObject.getString("linkUrl");
							wechatContent.icon = jsonObject.getString("icon");
							showShare(mContext, WechatMoments.NAME, true, wechatContent);
						}
					}
				}else{
					ToastUtil.showToast(CameraMonitorActivity.this, R.string.love_81);
				}
			}

			@Override
			public void failureCallBack(String result) {
				MyDialog.dismiss(progDialog);
				ToastUtil.showToast(CameraMonitorActivity.this, R.string.love_81);
			}
		});
	}
	private final IWXAPI msgApi;

	public void showShare(Context context,
			String platformToShare, boolean showContentEdit,WechatContent wechatContent) {

		Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
		// When the WeChat client is unusable, the WeChat app is asked to open.
		if (!platform.isClientValid()) {
			System.out.println("devuser:msgApi.openWXApp();"+msgApi.openWXApp());
		}
		OnekeyShare oks = new OnekeyShare();
		// With content editing off the share goes silently, without the edit screen.
		oks.setSilent(!showContentEdit);
		if (platformToShare != null) {
			oks.setPlatform(platformToShare);
		}
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		// 去自动授权
		oks.disableSSOWhenAuthorize();
		// title标题，印象笔记、邮箱、信息、微信、人人网使用
		oks.setTitle(wechatContent.content);
		// url在微信、微博，Facebook等平台中使用
		oks.setUrl(wechatContent.linkUrl);
		oks.setImageUrl(wechatContent.icon);

		// Set before show so the share result can be told apart as coming from this flow.
		cc.miterio.bywioi.util.Constants.isFromLove = true;
		oks.show(context);
	}

	protected void queryLockStatus() {
		// Reads table 21 with a page size of 10. Each call appends another param to
		// needReadParmas, so repeated calls accumulate entries.
		param = new ReadTableParam();
		param.setTableNo(21);
		param.setPageSize(10);
		needReadParmas.add(param);
		mainFrameTablesRead.setReadTables(this);
		mainFrameTablesRead.beginDeviceSync(needReadParmas);
	}

	private void setActivityAgent(Bundle savedInstanceState) {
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
		// Lifecycle hooks are forwarded only when the agent class could be loaded. Load errors are
		// printed and leave the agent null.
		if (activityAgent != null) {
			activityAgent.onGetActivityInstance(this);
			activityAgent.beforeOnCreate(savedInstanceState);
		}

	}

	private void showToast(int type) {
		// 1 shows "success". Every other value shows "fail".
		if (type==1) {
			ToastUtil.showToast(this, "success");
		}else {
			ToastUtil.showToast(this, "fail");
		}
	}

}
