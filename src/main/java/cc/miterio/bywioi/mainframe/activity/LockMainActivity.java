/*
 * Drives the control screen for one door-lock sub-device, identified by the HostSubDevInfo passed
 * in the launching intent. User actions (unlock, lock, opening settings or temporary passwords,
 * deleting the device) each build a "p4" property string with JsonTool and CmdManager and send it
 * through DevicePropertyAction. Replies come back on a separate path: onAutoDeviceProperty filters
 * pushed JSON by host UID and lock address and posts it to the handler, which passes the hex
 * payload to analyPayload. analyPayload updates the lock image, the LockSettingDao row and the
 * application-wide lock auth state. The isOper flag and the TIMEOUTLOCK message link each sent
 * command to its reply or its 8-second timeout.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.activity.MainActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.LockManageAction;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.LockSettingDao;
import cc.miterio.bywioi.mainframe.fragment.LockRecordFragment;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.LockSetting;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.AlarmUpAction;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTablesRead;
import cc.miterio.wioi.sdk.bo.ReadTableParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门锁的主界面
 */
public class LockMainActivity extends BaseFragmentActivity implements ICmdListener.DPautoListener,
		AlarmUpAction.onAlarmUp, View.OnClickListener,
		DevicePropertyAction.onDeviceProperty, MainFrameTablesRead.onMFrameTablesRead {

	public static final int REQ_CODE = 0x90;
	public static final int RESULT_CODE = 0x93;
	private static final int SUCCESS = 0;
	private static final int FAIL = 1;
	private static final int TIMEOUT = 2;
	private static final int REFRESH = 3;
	/**
	 * Posted 8000 ms after a lock or unlock command and cancelled when a matching "W" push
	 * arrives, so the toast only shows if no reply came.
	 */
	private static final int TIMEOUTLOCK = 4; // 开锁或关锁超时
	private Context context;// 上下文对象
	private LockManageAction lockManageAction;

	private String familyUid;// 机构UID
	private String Uid;// 主机UID
	private int deviceNo;// 设备号
	private String deviceAddr;// 设备地址
	private HostSubDevInfoDao hostSubDevInfoDao;
	private HostSubDevInfo hostSubDevInfo; // 设备的子类信息
	/**
	 * Set to 1 only after the delete command is sent, so a later Status 0 reply in
	 * devicePropertyP4 is treated as delete success rather than as the reply to some other p4
	 * call.
	 */
	private int deleteDev; // 按下删除返回值 1 删除门锁
	private ImageView title_back;// 标题栏返回按钮
	private TextView title_content;// 界面标题
	private ImageView title_more;// 设备设置按钮
	private HostDeviceStatusDao hostDeviceStatusDao;
	private int onlineStatus = 0; // 设备是否在线 0：不在线， 1：在线
	private ImageView electric; // 显示电量图片
	private ImageView lock_offline_iv; // 是否在线显示，如果不在线，控件显示
	private ImageView signal;
	private LockSettingDao lockSettingDao;
	private LockSetting lockSetting;
	private TextView tempory_pwd_tv;// 临时密码
	private Dialog progDialog;
	private DeviceStatus deviceStatus;
	private Intent intent;
	/**
	 * Tells the 0x08 auth reply which screen to open after a successful password check: 2 opens
	 * LockSetActivity, 3 opens TemporaryPwdActivity.
	 */
	private int type = 0; // 当前操作：1 开锁，2 门锁设置，3 临时密码，4 锁门
	private int quality;
	private Dialog myDialog;
	/**
	 * Reads lock tables from the host, then calls readTables on this activity when the sync
	 * finishes.
	 */
	private MainFrameTablesRead mainFrameTablesRead;
	/** 门锁相关操作 */
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Copied from the application's lock index before opening settings or temporary passwords; -1
	 * or a value above 5 forces a password prompt.
	 */
	private int userId; // 用户序号 -1：未验证
	private String password = "";// 用户输入的密码
	private int Action; // 发送的门锁命令：0x08 密码验证，0x16 开锁，0x17 锁门
	/* 门锁状态相关 */
	private int doorlockstatus; // 门锁的双锁状态
	private int doorboltstatus; // 门栓状态 0：开锁，1：锁门
	private ImageView lock_status_iv; // 门锁状态的图片
	private TextView lock_status_tv; // 门锁的状态文字
	private PopupWindow popupwindow;// 点击设备设置按钮时产生的弹窗
	private int batteryper; // 电量百分比
	private TextView lock_alarm_tv; // 门锁警报的按钮
	private TextView lock_record_tv; // 开锁记录
	private ViewPagerAdapter mViewPagerAdapter;
	private int mCurrentPageIndex = 0; // 当前页码
	private ArrayList<Fragment> mListFragments = new ArrayList<Fragment>();
	private LockRecordFragment lockAlarmFragment;// 锁的的警报界面
	private LockRecordFragment lockRecordFragment; // 锁的操作记录界面
	private ViewPager mViewPager;
	private PopupWindow popupWindowt;// 删除设备提示信息
	/**
	 * Holds the table requests handed to beginDeviceSync. Each queryLockStatus call appends a new
	 * entry to it.
	 */
	private List<ReadTableParam> needReadParmas = new ArrayList<ReadTableParam>();
	private ReadTableParam param = null;
	private DevicePropertyAction devicePropertyAction;
	/** 查询锁的信息 */
	protected void queryLockStatus() {
		// Asks for table 21 in pages of 10 rows. The reply is stored by the sync layer and read
		// back through LockSettingDao in showLockStatus.
		param = new ReadTableParam();
		param.setTableNo(21);
		param.setPageSize(10);
		needReadParmas.add(param);
		
		// The listener is registered just before the sync starts, so the readTables callback for
		// this sync reaches this activity.
		mainFrameTablesRead.setReadTables(this);
		mainFrameTablesRead.beginDeviceSync(needReadParmas);
	}

	@Override
	protected int getContentViewID() {
		return R.layout.doorlock_main;
	}

	private void analyPayload(String payLoad) {
		// The first two hex characters hold the command code. For example, payload "160003" gives
		// 0x16, the unlock reply.
		int cmd = Integer.parseInt(payLoad.substring(0, 2), 16);
		if (cmd == 0x06) { // 接收查询锁状态的返回值
			MyDialog.dismiss(myDialog);
			queryLockStatus();
		}
		if (cmd == 0x08) {
			// An auth reply that arrives while no command from this screen is pending is ignored,
			// so a reply to another client's request cannot open the settings screens.
			if (isOper == -1) {
				return;
			}
			MyDialog.dismiss(myDialog);
			// The result byte is parsed as decimal while the user index next to it is parsed as
			// hex. For "080105", result is 1, which shows admin_auth_fail, and the index is 5.
			int result = Integer.valueOf(payLoad.substring(2, 4)).intValue()
					& 0xff;
			int userId = Integer.valueOf(payLoad.substring(4, 6), 16).intValue()
					& 0xff;
			// A result of 0 stores this user as authenticated application-wide, so later taps
			// within the 0..5 index range skip the password prompt until onDestroy clears it.
			if (result == 0) {
				MicroSmartApplication.getInstance().setIsLockAuth(0);
				MicroSmartApplication.getInstance().setLockIndex(userId);
				// The password popup opened in onClick or showPopUp is dismissed only on success.
				// On failure it stays open for another attempt.
				if (type == 2) {
					lockManageAction.dismissPopView();
					Intent intent = new Intent(context,
							LockSetActivity.class);
					intent.putExtra("hostSubDevInfo", hostSubDevInfo);
					startActivity(intent);
				}
				if (type == 3) {
					lockManageAction.dismissPopView();
					intent = new Intent(context,
							TemporaryPwdActivity.class);
					intent.putExtra("hostSubDevInfo", hostSubDevInfo);
					startActivity(intent);
				}
			} else if (result == 1) {
				MicroSmartApplication.getInstance().setIsLockAuth(1);
				MicroSmartApplication.getInstance().setLockIndex(-1);
				ToastUtil.showToastCenter(context, R.string.admin_auth_fail);
			} else {
				MicroSmartApplication.getInstance().setIsLockAuth(1);
				MicroSmartApplication.getInstance().setLockIndex(-1);
				ToastUtil.showToastCenter(context, R.string.lock_been_locked);
			}
		}
		// 开锁命令回复
		if (cmd == 0x16) {
			// Unlock reply. For "160003", result is 0 and the user index is 3, so the door shows
			// as open and index 3 is stored.
			MyDialog.dismiss(myDialog);
			int result = Integer.valueOf(payLoad.substring(2, 4)).intValue()
					& 0xff;
			int userIndex = Integer.valueOf(payLoad.substring(4, 6), 16).intValue()
					& 0xff;
			// The open-door image is set before the isOper check, so an unlock done from elsewhere
			// still updates this screen, but the auth state and the database change only for this
			// screen's own request.
			if (result == 0) {
				lock_status_iv.setImageResource(R.drawable.door_open);
				lock_status_tv.setText(R.string.lock_status_unlocked);
				if (isOper == -1) {
					return;
				}
				lockManageAction.dismissPopView();
				MicroSmartApplication.getInstance().setIsLockAuth(0);
				MicroSmartApplication.getInstance().setLockIndex(userIndex);
				doorboltstatus = 0;
				lockSettingDao.upDoorBoltStatus(doorboltstatus,
						lockSetting.getLockSetNo(), Uid, familyUid);
			} else if (result == 1) {
				// A result of 1 means a wrong password. It clears the stored password and auth
				// index so the next attempt must re-enter it, then resets the popup's input.
				if (isOper == -1) {
					return;
				}
				ToastUtil.showToastCenter(context, R.string.re_password_error);
				MicroSmartApplication.getInstance().setIsLockAuth(1);
				MicroSmartApplication.getInstance().setLockIndex(-1);
				password = "";
				lockManageAction.setHideImageView();
			} else {
				if (isOper == -1) {
					return;
				}
				MicroSmartApplication.getInstance().setIsLockAuth(1);
				MicroSmartApplication.getInstance().setLockIndex(-1);
				password = "";
				lockManageAction.showErrorPwd();
			}
		}
		// 锁门命令回复;
		if (cmd == 0x17) {
			// Lock reply. Only result 0 writes bolt status 1 to the database. Any other value
			// keeps the old state and shows connect_fail.
			int result1 = Integer.valueOf(payLoad.substring(2, 4)).intValue()
					& 0xff;
			if (result1 == 0) {
				MyDialog.dismiss(myDialog);
				doorboltstatus = 1;
				lockSettingDao.upDoorBoltStatus(doorboltstatus,
						lockSetting.getLockSetNo(), Uid, familyUid);
				lock_status_iv.setImageResource(R.drawable.door_close);
				lock_status_tv.setText(R.string.lock_status_locked);
			} else {
				MyDialog.dismiss(myDialog);
				ToastUtil.showToast(context, R.string.connect_fail);
			}
		}
		// The battery level is decoded here but not stored or shown. The battery image comes only
		// from LockSetting in showLockStatus.
		if (cmd == 0x30) {
			// 通知锁电量回复：不做处理
			int battery = Integer.valueOf(payLoad.substring(2, 4), 16).intValue()
					& 0xff;
		}
	};

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Registers with AppManager so that onDestroy can remove this activity through
		// finishActivity.
		AppManager.getAppManager().addActivity(this);
		context = this;
		lockManageAction = new LockManageAction(context);
		devicePropertyAction = new DevicePropertyAction(context);
		devicePropertyAction.setDeviceProperty(this);
		// Everything else here depends on this extra: without it, the getter calls below throw a
		// NullPointerException.
		hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra(
				"hostSubDevInfo");
		familyUid = hostSubDevInfo.getFamilyUid();
		Uid = hostSubDevInfo.getMasterDevUid();
		deviceAddr = hostSubDevInfo.getMacAddr();
		deviceNo = hostSubDevInfo.getSubDevNo();
		hostSubDevInfoDao = new HostSubDevInfoDao(context);
		hostDeviceStatusDao = new HostDeviceStatusDao(context);
		lockSettingDao = new LockSettingDao(context);

		myDialog = MyDialog.getMyDialog(context);
		// Bound to the host UID, so table syncs started from queryLockStatus read only this host's
		// tables.
		mainFrameTablesRead = new MainFrameTablesRead(context, Uid);
		progDialog = MyDialog.getMyDialog(context);
		initLayout();
		// Shows the cached battery, bolt and online state from the database right away, before any
		// reply from the device.
		showLockStatus();
	}

	/**
	 * 初始化所有控件
	 */
	private void initLayout() {
		title_more = getView(R.id.title_more);
		title_more.setImageResource(R.mipmap.icon_settings);
		title_more.setVisibility(View.VISIBLE);
		title_more.setOnClickListener(this);
		title_back = getView(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = getView(R.id.title_content);
		electric = getView(R.id.electric);
		signal = getView(R.id.signal);
		lock_offline_iv = getView(R.id.lock_offline_iv);
		lock_status_iv = getView(R.id.lock_status_iv);
		lock_status_iv.setOnClickListener(this);
		lock_status_tv = getView(R.id.lock_status_tv);
		tempory_pwd_tv = getView(R.id.tempory_pwd_tv);
		tempory_pwd_tv.setOnClickListener(this);
		lock_alarm_tv = getView(R.id.lock_alarm_tv);
		lock_record_tv = getView(R.id.lock_record_tv);
		lock_record_tv.setOnClickListener(this);
		lock_alarm_tv.setOnClickListener(this);
		mViewPager = getView(R.id.lock_record_vp);
		initViewPager();
		// mCurrentPageIndex already starts at 0, so this call returns at once without restyling
		// the tabs.
		setRadioBtnChecked(0);
	}

	/**
	 * 改变标签的选中状态和文字颜色
	 * 
	 * @param index
	 */
	private void setRadioBtnChecked(int index) {
		// Returns early when the tab is already current. This guard also stops the loop between
		// onPageSelected and the tab click handlers that call setCurrentItem.
		if (index != mCurrentPageIndex) {
			mCurrentPageIndex = index;
		} else {
			return;
		}
		lock_record_tv.setTextColor(Color.rgb(145, 148, 154));
		lock_alarm_tv.setTextColor(Color.rgb(145, 148, 154));
		lock_record_tv.setSelected(false);
		lock_alarm_tv.setSelected(false);
		switch (index) {
		case 0:
			lock_record_tv.setSelected(true);
			lock_record_tv.setTextColor(Color.rgb(6, 172, 126));
			break;
		case 1:
			lock_alarm_tv.setSelected(true);
			lock_alarm_tv.setTextColor(Color.rgb(6, 172, 126));
			break;
		default:
			break;
		}
	}

	/**
	 * 显示设备名称
	 */
	private void showTitle() {
		// A name that is null, empty or only whitespace falls back to the default name for the
		// device type from DeviceTool.
		if (hostSubDevInfo.getDeviceName() != null) {
			if (TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
				title_content
						.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
			} else { // 如果有设备设置则显示
				title_content.setText(hostSubDevInfo.getDeviceName());
			}
		} else {
			title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
		}
	}

	/**
	 * 更新门锁状态
	 */
	private void showLockStatus() {
		// Lock state comes from the locally stored LockSetting, which the table sync refreshes.
		// When no row exists, the battery and lock images keep whatever the layout or an earlier
		// call set.
		lockSetting = lockSettingDao.getLockSettings(hostSubDevInfo.getSubDevNo(), Uid);

		// The sub-device number is passed as a string because the status DAO looks devices up by
		// text.
		deviceStatus = hostDeviceStatusDao.searchHostDeviceStatusForDevNo(
				Uid, "" + hostSubDevInfo.getSubDevNo(), familyUid);
		if (lockSetting != null) {
			batteryper = lockSetting.getBattery();
			electric.setImageResource(Constant.getBatteryImge(batteryper));
			/** 如果门栓的状态存在则显示门栓状态否则以锁壳门的状态为依据显示 */
			doorboltstatus = lockSetting.getDoorBoltStatus();
			// The bolt state takes precedence. Only when the bolt reports locked does the
			// double-lock flag choose between the "locked" and the alternative locked text.
			if (doorboltstatus == 0) { // 锁栓已弹出，则显示开锁状态
				lock_status_iv.setImageResource(R.drawable.door_open);
				lock_status_tv.setText(R.string.lock_status_unlocked);
			} else { // 锁栓存在，则显示锁门状态
				doorlockstatus = lockSetting.getDoubleLockStatus();
				if (doorlockstatus == 1) {
					lock_status_iv.setImageResource(R.drawable.door_close);
					lock_status_tv.setText(R.string.lock_status_locked);
				} else {
					lock_status_iv.setImageResource(R.drawable.door_close);
					lock_status_tv.setText(R.string.lock_status_shang_locked);
				}
			}
		}
		if (deviceStatus != null) {
			onlineStatus = deviceStatus.getOnlineStatus();
			quality = deviceStatus.getLinkQuality();
			signal.setImageResource(Constant.getQualityNewImge(quality));
		}
		// 根据 onlineStatus 状态判断此时设备是否在线 online = 1在线，online = 0不在线
		if (onlineStatus == 0) {
			// onlineStatus keeps its previous value when no status row is found. Because it starts
			// at 0, a device with no status record is shown as offline.
			lock_offline_iv.setVisibility(View.VISIBLE);
		} else {
			lock_offline_iv.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The push listener is added in onResume and removed only in onDestroy, so replies are
		// still handled while another screen covers this one.
		CmdListenerManage.getInstance().addDpautoListener(this);
		// Reloads the device row so a name changed elsewhere, such as in LockSetActivity, appears
		// in the title on return.
		hostSubDevInfo = hostSubDevInfoDao.selDevice(deviceNo, deviceAddr,
				Uid, familyUid);
		showTitle();
	}

	@Override
	public void readTables(int event, String uid) {
		// The sync callback may come from a worker thread, and showLockStatus touches views, so it
		// is posted to the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				showLockStatus();
			}
		});
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:// 返回按钮
			finish();
			break;
		case R.id.title_more:// 设备设置按钮
			showPopUp();
			break;
		case R.id.tempory_pwd_tv:// 临时密码
			// Index 0..5 means a password was already verified in this session. For example, index
			// 3 opens the screen directly, while -1 or 7 asks for the password first.
			userId = MicroSmartApplication.getInstance().getLockIndex();
			if (userId != -1 && userId <= 5) {
				Intent intent = new Intent(context,
						TemporaryPwdActivity.class);
				intent.putExtra("hostSubDevInfo", hostSubDevInfo);
				startActivity(intent);
			} else {
				type = 3;
				lockManageAction
						.getPwdPopView(new LockManageAction.OnPwdCompleteListener() {

							@Override
							public void onComplete(String Pwd) {
								password = Pwd;
								userAuth(password);
							}
						});
			}
			break;
		case R.id.lock_record_tv:
			// The tab views must carry string tags ("0" or "1") in the layout, because the tag is
			// cast to String and parsed as an int.
			String index = (String) v.getTag();
			setRadioBtnChecked(Integer.valueOf(index));
			mViewPager.setCurrentItem(0);
			break;
		case R.id.lock_alarm_tv:
			String index1 = (String) v.getTag();
			setRadioBtnChecked(Integer.valueOf(index1));
			mViewPager.setCurrentItem(1);
			break;
		case R.id.lock_status_iv:
			// Locking needs no password. The command is sent and the 8-second timeout is
			// restarted, and the earlier removeMessages prevents a stale timeout from an older
			// tap.
			if (doorboltstatus == 0) { // 按下之后进行锁门操作
				type = 4;
				untiLock();
				handler.removeMessages(TIMEOUTLOCK);
				handler.sendEmptyMessageDelayed(TIMEOUTLOCK, 8000);
			} else if (doorboltstatus == 1) {
				lockManageAction
						.getPwdPopView(new LockManageAction.OnPwdCompleteListener() {

							@Override
							public void onComplete(String Pwd) {
								password = Pwd;
								openLock();
								handler.removeMessages(TIMEOUTLOCK);
								handler.sendEmptyMessageDelayed(TIMEOUTLOCK, 8000);
							}
						});
			}
			break;
		default:
			break;
		}
	}

	/** 显示设备设置弹窗 */
	private void showPopUp() {
		// Acts as a toggle: a tap while the menu is showing closes it and drops the instance, so
		// the next tap rebuilds the view and its listeners.
		if (popupwindow != null && popupwindow.isShowing()) {
			popupwindow.dismiss();
			popupwindow = null;
		} else {
			// A menu that was dismissed by an outside touch stays non-null and is reused here
			// without being inflated again.
			if (popupwindow == null) {
				View localView = LayoutInflater.from(context).inflate(
						R.layout.pop_lock_set_dialog, null);
				localView.findViewById(R.id.lock_set).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The menu is dismissed before starting an activity or a password
								// popup, so its dim background is restored by the dismiss
								// listener.
								if (popupwindow != null && popupwindow.isShowing()) {
									popupwindow.dismiss();
								}
								userId = MicroSmartApplication.getInstance().getLockIndex();
								
								// Uses the same 0..5 auth index rule as the temporary-password
								// tap. Otherwise type 2 makes a successful 0x08 reply open
								// LockSetActivity.
								if (userId != -1 && userId <= 5) {
									Intent intent = new Intent(context,
											LockSetActivity.class);
									intent.putExtra("hostSubDevInfo", hostSubDevInfo);
									startActivity(intent);
								} else {
									type = 2;
									lockManageAction
											.getPwdPopView(new LockManageAction.OnPwdCompleteListener() {

												@Override
												public void onComplete(String Pwd) {
													password = Pwd;
													userAuth(password);
												}
											});
								}
							}
						});
				
				localView.findViewById(R.id.lock_del).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								if (popupwindow != null && popupwindow.isShowing()) {
									popupwindow.dismiss();
								}
								// When DeviceTool.getIsAdmin returns true, only the noAdmin toast
								// is shown and no confirmation window opens.
								if (DeviceTool.getIsAdmin(context,
										MicroSmartApplication.getInstance().getFamilyUid())) {
									ToastUtil.showToast(context, R.string.noAdmin);
								}else{
									popupWindowt = PromptPopUtil.getInstance()
											.showDelTipWindowS(
													context,
													getString(R.string.clearDevice),
													getString(R.string.mainframedeltip),
													new View.OnClickListener() {
														public void onClick(View v) {
															PromptPopUtil.getInstance().dismissPop();
															try {
																String timeStmap = DateUtil.getTimeStamp();
																// The delete command uses sub-device number 0,
																// operation 3 and an empty door command, and is
																// addressed only by the lock's MAC address.
																String p4 = JsonTool
																		.getP4Json(deviceAddr,
																				0, 3,
																				"",timeStmap,map);
																if (p4 != null) {
																	String ss = CmdManager.deviceProperty("p4", p4);
																	devicePropertyAction.deviceProperty(Uid,
																			"p4", timeStmap,ss);
																	// The flag is set only when a p4 string was built,
																	// but the progress dialog is shown in either case
																	// and is dismissed by the timeout or success path in
																	// devicePropertyP4.
																	deleteDev = 1;
																}
																MyDialog.show(context,progDialog);
															} catch (Exception e) {
																e.printStackTrace();
															}
														}
													});
								}
							}
						});
						
				// The menu is built only once per instance. Its look, focus and outside-touch
				// settings below apply every time it is shown.
				popupwindow = new PopupWindow(localView,
						WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
				popupwindow.setAnimationStyle(R.style.PopupWindowAnimation);
				popupwindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				popupwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				popupwindow.setFocusable(true);
				popupwindow.setOutsideTouchable(true);
				// A background drawable is set so that outside touches and the back key can
				// dismiss the window, which calls the dismiss listener to undim the screen.
				popupwindow.setBackgroundDrawable(new BitmapDrawable());
				popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						backgroundAlpha(1f);
					}
				});
			}
			popupwindow.showAsDropDown(title_more, 0, 0);
			// Dims the whole activity window while the menu is open. The dismiss listener restores
			// alpha 1.
			backgroundAlpha(0.4f);// 背景色变灰
		}
	}

	/**
	 * 背景色变暗
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window, not only the background view, so every
		// control fades together.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * 管理员和临时用户登入界面
	 */
	private void userAuth(String password) {
		// Sends a 0x08 password check with the entered password and type "0". The reply is handled
		// in the 0x08 branch of analyPayload.
		map.clear();
		map.put("pwd", password);
		map.put("type", "0");
		Action = 0x08;
		try {
			MyDialog.show(this,myDialog);
			String timeStmap = DateUtil.getTimeStamp();
			// Uses sub-device number and operation 4, with the door-control command text built
			// from the action code and the map.
			String p4 = JsonTool.getP4Json(deviceAddr, deviceNo, 4,
					CmdManager.getDoorControl(Action, map), timeStmap,map);
			if (p4 != null) {
				String ss = CmdManager.deviceProperty("p4", p4);
				devicePropertyAction.deviceProperty(Uid, "p4", timeStmap,ss);
				// Marks a command as pending only after it is actually sent. A reply that arrives
				// while isOper is -1 is ignored by the auth branch.
				isOper = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开锁
	 */
	private void openLock() {
		// An empty password shows a prompt instead of sending anything, so no timeout-backed
		// command goes out without a password.
		if (password != null && !"".equals(password)) {
			map.clear();
			Action = 0x16; // 开锁命令
			map.put("pwd", password);
			map.put("type", "0");
			try {
				type = 1;
				MyDialog.show(this,myDialog);
				String timeStmap = DateUtil.getTimeStamp();
				String p4 = JsonTool.getP4Json(deviceAddr, deviceNo,
						4,
						CmdManager.getDoorControl(Action, map),
						timeStmap,map);
				if (p4 != null) {
					String ss = CmdManager.deviceProperty("p4", p4);
					devicePropertyAction.deviceProperty(Uid, "p4", timeStmap,ss);
					isOper = 1;
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(FAIL);
				e.printStackTrace();
			}
		} else {
			ToastUtil.showToast(context, R.string.lock_user_input_show);
		}
	}

	/**
	 * 锁门
	 */
	private void untiLock() {
		// The map is cleared so the lock command carries no password left over from an earlier
		// unlock or auth.
		map.clear();
		Action = 0x17; // 锁门命令
		try {
			MyDialog.show(this,myDialog);
			String timeStmap = DateUtil.getTimeStamp();
			String p4 = JsonTool.getP4Json(deviceAddr, deviceNo, 4,
					CmdManager.getDoorControl(Action, map),
					timeStmap,map);
			if (p4 != null) {
				String ss = CmdManager.deviceProperty("p4", p4);
				devicePropertyAction.deviceProperty(Uid, "p4", timeStmap,ss);
				isOper = 1;
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(FAIL);
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this instance from AppManager, matching the addActivity call in initView.
		AppManager.getAppManager().finishActivity(LockMainActivity.this);
		CmdListenerManage.getInstance().removeDpautoListener(this);//注销接口
		// Clears the application-wide auth on leave, so the next visit to any lock screen must ask
		// for the password again.
		MicroSmartApplication.getInstance().setIsLockAuth(1);
		MicroSmartApplication.getInstance().setLockIndex(-1);
		if (devicePropertyAction != null) {
			devicePropertyAction.mFinish();
		}
		if (mainFrameTablesRead != null) {
			mainFrameTablesRead.setReadTables(null);
		}
		// Removes pending timeouts and replies, then nulls the handler. handleMessage checks for
		// null so a message already running does nothing.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (lockManageAction != null) {
			lockManageAction.mFinish();
		}
	}

	@Override
	public void alarmUp(String uid, int event, String address) {
	}

	@Override
	public void onAutoDeviceProperty(String uid, JSONObject obj) {
		// Pushes from other hosts are dropped. For this host, each of J, I, N, R, M and W names a
		// lock address in its "a" field.
		if (obj != null && uid.equals(Uid)) {
			if (obj.has("J") || obj.has("I") || obj.has("N") || obj.has("R")
					|| obj.has("M") || obj.has("W")) {
				try {
					// The first key present decides the branch. A REFRESH is posted only when none
					// of J, I, N, R, M is present and W carries this lock's address. The other
					// keys can only cause an early return.
					if (obj.has("J")) {
						String a = obj.getJSONObject("J").getString("a");
						if (!a.equals(deviceAddr)) {
							return;
						}
					} else if (obj.has("I")) {
						String a = obj.getJSONObject("I").getString("a");
						if (!a.equals(deviceAddr)) {
							return;
						}
					} else if (obj.has("N")) {
						String a = obj.getJSONObject("N").getString("a");
						if (!a.equals(deviceAddr)) {
							return;
						}
					} else if (obj.has("R")) {
						String a = obj.getJSONObject("R").getString("a");
						if (!a.equals(deviceAddr)) {
							return;
						}
					} else if (obj.has("M")) {
						String a = obj.getJSONObject("M").getString("a");
						if (!a.equals(deviceAddr)) {
							return;
						}
					} else if (obj.has("W")) {
						String a = obj.getJSONObject("W").getString("a");
						// A matching W push cancels the lock or unlock timeout at once, before the
						// payload is parsed on the handler.
						if (a.equals(deviceAddr)) {
							handler.removeMessages(TIMEOUTLOCK);
							Message message = new Message();
							message.what = REFRESH;
							message.obj = obj;
							handler.sendMessage(message);
						} else
							return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Set to -1 when nothing from this screen is pending and to 1 after a command is sent. REFRESH
	 * handling and the p4 timeout reset it to -1.
	 */
	private int isOper = -1;
	/**
	 * Runs on the main thread, so the replies and timeouts it handles can touch views and dialogs
	 * directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (handler != null) {
				if (msg.what == TIMEOUT) {
					MyDialog.dismiss(myDialog);
					ToastUtil.showToast(context, R.string.oper_timeout);
				} else if (msg.what == FAIL) {
					MyDialog.show(context, myDialog);
					ToastUtil.showToast(context, R.string.fail);
				} else if (msg.what == SUCCESS) {
					MyDialog.dismiss(myDialog);
					ToastUtil.showToast(context, R.string.successful);
				} else if (msg.what == REFRESH) {
					try {
						JSONObject jsonObject = (JSONObject) msg.obj;
						// The "c" field holds the hex payload decoded by analyPayload. A parse
						// failure is silently skipped, but isOper is still cleared only when
						// nothing throws.
						if (jsonObject.has("W")){
							JSONObject jsonObject2 = jsonObject.getJSONObject("W");
							String Payload = jsonObject2.getString("c");
							analyPayload(Payload);
						}
						// Each handled W push ends the pending operation, whatever command it
						// carried.
						isOper = -1;
					} catch (Exception e) {
					}
				} else if (msg.what == 7) { // 删除设备成功
					ToastUtil.showToast(context, R.string.successful);
					Intent intent = new Intent(context, MainActivity.class);
					startActivity(intent);
					finish();
				}
				// Checked outside the else-if chain, so this toast runs for TIMEOUTLOCK
				// independently of the codes above.
				if (msg.what == TIMEOUTLOCK) {
					MyDialog.dismiss(myDialog);
					ToastUtil.showToast(context, R.string.oper_timeout);
				}
			}
		}
	};

	@Override
	public void devicePropertySet(int event, String uid, JSONObject result) {
	}

	@Override
	public void devicePropertyP4(int event, String uid, JSONObject result) {
		// An event of -1 means the p4 request timed out. Pending command and delete flags are
		// cleared so a late reply is not treated as a result.
		if (event == -1) { // 操作超时
			handler.sendEmptyMessage(TIMEOUT);
			isOper = -1;
			deleteDev = 0;
			MyDialog.dismiss(progDialog);
		} else {
			if (result != null && uid.equals(Uid)) {
				if (result.has("Status")) {
					try {
						int Status = result.getInt("Status");
						if (Status == 0) {
							// Status 0 is acted on only for a delete. Replies to lock commands
							// arrive through the W push path instead.
							if (deleteDev == 1) {
								MyDialog.dismiss(progDialog);
								deleteDev = 0;
								// The local row is removed before leaving for MainActivity, so the
								// deleted lock no longer shows in the device list.
								hostSubDevInfoDao.delLock(deviceAddr, Uid,familyUid);
								Message message = new Message();
								message.what = 7;
								handler.sendMessage(message);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void devicePropertyGet(int event, String uid, JSONObject result) {
	}

	/**
	 * Pages come straight from the list in its order: index 0 is the record fragment and index 1
	 * the alarm fragment, matching the tab indexes.
	 */
	public class ViewPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragmentsList;

		public ViewPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragmentsList) {
			super(fm);
			this.fragmentsList = fragmentsList;
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragmentsList.get(arg0);
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}
	}

	private void initViewPager() {
		// Both pages use LockRecordFragment and differ only by the "type" argument: "1" for
		// records and "2" for alarms.
		Bundle recordBd = new Bundle();
		Bundle alarmBd = new Bundle();
		lockRecordFragment = new LockRecordFragment();
		recordBd.putSerializable("hostSubDevInfo", hostSubDevInfo);
		recordBd.putString("type", "1");
		lockRecordFragment.setArguments(recordBd);

		lockAlarmFragment = new LockRecordFragment();
		alarmBd.putSerializable("hostSubDevInfo", hostSubDevInfo);
		alarmBd.putString("type", "2");
		lockAlarmFragment.setArguments(alarmBd);

		mListFragments.add(lockRecordFragment);
		mListFragments.add(lockAlarmFragment);
		mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),
				mListFragments);

		mViewPager.setAdapter(mViewPagerAdapter);
		// With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
		// reload them.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int i) {
				setRadioBtnChecked(i);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Page 0 is already current, so onPageSelected is not called here and the tab styling is
		// left unchanged.
		mViewPager.setCurrentItem(0);
	}
}
