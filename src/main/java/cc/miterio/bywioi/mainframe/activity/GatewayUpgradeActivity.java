/*
 * Runs the gateway's version check and upgrade screen by showing one of six panels at a time,
 * chosen by setViewVisible. On start it reads the device passed in the intent and reloads it from
 * WifiDevicesDao. It then registers with GatewayVersion for check results and with
 * DeviceGradeAction for upgrade progress, and opens the checking panel, which starts the check.
 * onGatewayUpdate moves to the no-upgrade or result panel, and the upgrade button sends a JSON
 * command built from GatewayVersion's static fields. Each progress callback shows the upgrading
 * panel, and a second handler counts an install percentage every 500 ms. onDestroy unregisters
 * both listeners and drops pending counter messages.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.core.GatewayVersion;
import cc.miterio.bywioi.core.GatewayVersionCheck;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DeviceGradeAction;

import com.alibaba.fastjson.JSONObject;

/**
 * 网关版本升级
 */
public class GatewayUpgradeActivity extends BaseFragmentActivity implements View.OnClickListener,
		GatewayVersion.gatewayUpdateListener, DeviceGradeAction.onDeviceGrade {

	// 类型layout
	private ViewGroup gateway_upgrade_fail_in, gateway_upgrade_loading_in, gateway_upgrade_noupgrade_in,
			gateway_upgrade_result_in, gateway_upgrade_success_in, gateway_upgrade_upgrading_in;

	/**
	 * Used only in initView, to reload the device record by uid and the logged-in user id.
	 */
	private WifiDevicesDao wifiDevicesDao;
	private MicroSmartApplication application;
	
	private Context context;

	// header
	private ImageView title_back, title_more; // 后退,更多
	private TextView title_content;// 标题

	/** 尝试重新升级 */
	private TextView grade_fail_try_again_tv;

	// 网关版本检测
	private GatewayVersionCheck gatewayVersionCheck;
	// loading -- gateway_upgrade_loading_in
	/** 网关升级 , 马上检查 */
	private TextView gateway_upgrade_tv;
	/** 升级-升级中-图标 */
	private ImageView gateway_upgrading_iv;
	/** 升级-升级中-进度 */
	private TextView gateway_upgrading_progress_iv , gateway_upgrading_status_iv;

	// 显示是否 有固件更新 result -- gateway_upgrade_result_in
	// 协调器最新版本
	private TextView cc2530_lasted_version_show_tv;
	/**
	 * Made visible by showGradeResult only when GatewayVersion.cc2530NeedUpdate is set, and made
	 * INVISIBLE otherwise so the layout keeps its space.
	 */
	private ImageView cc2530_new_version_iv;
	// 固件最新版本
	private TextView firm_lasted_version_show_tv;
	private ImageView firm_new_version_iv;
	/**
	 * One full counter-clockwise turn per second around the view's own centre, repeated without
	 * end; built in initView and started by rotata1.
	 */
	private RotateAnimation rotateAnimation;
	/**
	 * Cleared by the first rotata1 call, so the animation is started only once even though
	 * showUpgrading runs on every progress callback.
	 */
	private boolean isRotate = true;

	// 没有发现新版本结果, 不需要更新 gateway_upgrade_noupgrade_in
	/** 协调器当前版本 */
	private TextView grade_nograde_cc2530version_tv;
	/** 固件当前版本 */
	private TextView grade_nograde_firmversion_tv;
	/** 确定 */
	private TextView grade_nograde_ok_tv;

	// 更新成功结果 , gateway_upgrade_success_in
	/** 协调器当前版本 */
	private TextView grade_success_cc2530version_tv;
	/** 固件当前版本 */
	private TextView grade_success_firmversion_tv;
	/** 确定 */
	private TextView grade_success_ok_tv;

	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int msgWhat = msg.what;
		};
	};

	/**
	 * Index of the panel last passed to setViewVisible, from 0 (fail) to 5 (upgrading).
	 */
	private int position = 0;
	private WifiDevices wifiDevice;
	private String uid;
	
	private DeviceGradeAction deviceGradeAction;

	@Override
	protected int getContentViewID() {
		return R.layout.gateway_upgrade;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		this.context = this;
		wifiDevicesDao = new WifiDevicesDao(context);

		// The caller must put a WifiDevices under the "wifiDevice" extra; without it the getUid
		// call below throws a NullPointerException.
		wifiDevice = (WifiDevices) getIntent().getSerializableExtra("wifiDevice");
		uid = wifiDevice.getUid();
		// Replaces the intent copy with the stored record for this uid and the current user, so
		// checkGateway and showNoGrade read the stored version fields.
		wifiDevice = wifiDevicesDao.queryOutletByUid(uid, MicroSmartApplication.getInstance().getU_id());
		
		// Registered before setViewVisible(1) starts the check, so the result can reach
		// onGatewayUpdate; onDestroy removes it from GatewayVersion's static listener list.
		GatewayVersion.addGatewayUpdateLister(this);

		rotateAnimation = new RotateAnimation(0.0f, -360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(Animation.INFINITE); // 设置循环，-1表示无限次
		LinearInterpolator interpolator = new LinearInterpolator();
		rotateAnimation.setInterpolator(interpolator);
		
		// The listener receives onDeviceUpGrade and onDeviceUpGradeProgress; onDestroy calls
		// mFinish on this object.
		deviceGradeAction = new DeviceGradeAction(context);
		deviceGradeAction.setDeviceGradeListener(this);

		// findView must run before setViewVisible, because setViewVisible sets the visibility of
		// the panel fields that findView assigns.
		findView();
		setViewVisible(1);
	}

	/**
	 * Binds the header and every panel's views and sets this activity as click listener for the
	 * back, upgrade, retry and both OK buttons.
	 */
	private void findView() {

		// init header
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.version);

		gateway_upgrade_fail_in = (ViewGroup) getView(R.id.gateway_upgrade_fail_in);
		gateway_upgrade_loading_in = (ViewGroup) getView(R.id.gateway_upgrade_loading_in);
		gateway_upgrade_noupgrade_in = (ViewGroup) getView(R.id.gateway_upgrade_noupgrade_in);
		gateway_upgrade_result_in = (ViewGroup) getView(R.id.gateway_upgrade_result_in);
		gateway_upgrade_success_in = (ViewGroup) getView(R.id.gateway_upgrade_success_in);
		gateway_upgrade_upgrading_in = (ViewGroup) getView(R.id.gateway_upgrade_upgrading_in);

		// 协调器最新版本
		cc2530_lasted_version_show_tv = (TextView) getView(R.id.cc2530_lasted_version_show_tv);
		cc2530_new_version_iv = (ImageView) getView(R.id.cc2530_new_version_iv);
		// 固件最新版本
		firm_new_version_iv = (ImageView) getView(R.id.firm_new_version_iv);
		firm_lasted_version_show_tv = (TextView) getView(R.id.firm_lasted_version_show_tv);

		// 网管升级
		gateway_upgrade_tv = (TextView) getView(R.id.gateway_upgrade_tv);
		gateway_upgrade_tv.setOnClickListener(this);
		// 升级中
		gateway_upgrading_iv = (ImageView) getView(R.id.gateway_upgrading_iv);
		gateway_upgrading_progress_iv = (TextView) getView(R.id.gateway_upgrading_progress_iv);
		gateway_upgrading_status_iv = (TextView) getView(R.id.gateway_upgrading_status_iv);

		// 升级成功
		grade_success_cc2530version_tv = (TextView) getView(R.id.grade_success_cc2530version_tv);
		grade_success_firmversion_tv = (TextView) getView(R.id.grade_success_firmversion_tv);
		grade_success_ok_tv = (TextView) getView(R.id.grade_success_ok_tv);
		grade_success_ok_tv.setOnClickListener(this);

		// 检测完成,不需要升级
		grade_nograde_cc2530version_tv = (TextView) getView(R.id.grade_nograde_cc2530version_tv);
		grade_nograde_firmversion_tv = (TextView) getView(R.id.grade_nograde_firmversion_tv);
		grade_nograde_ok_tv = (TextView) getView(R.id.grade_nograde_ok_tv);
		grade_nograde_ok_tv.setOnClickListener(this);

		// 升级失败,请重试
		grade_fail_try_again_tv = (TextView) getView(R.id.grade_fail_try_again_tv);
		grade_fail_try_again_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;

		// Retry sends the upgrade command again from GatewayVersion's current fields; it does not
		// run a new version check.
		case R.id.grade_fail_try_again_tv:// 重新尝试
			doGatewayUpgrade();
			break;

		case R.id.grade_nograde_ok_tv:// 检测完成,不需要升级
			finish();
			break;

		case R.id.grade_success_ok_tv:// 升级成功
			finish();
			break;

		case R.id.gateway_upgrade_tv:// 网管升级
			doGatewayUpgrade();
			break;

		default:
			break;
		}
	}

	/**
	 * Unregistering from the static GatewayVersion list and clearing the counter's queued messages
	 * keep later callbacks from reaching views of a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		GatewayVersion.removeGatewayUpdateLister(this);
		AppManager.getAppManager().finishActivity(this); // 退出时从Activity堆栈中移除自身
		if (deviceGradeAction != null) {
			deviceGradeAction.mFinish();
		}
		if (countdownhandler != null) {
			countdownhandler.removeCallbacksAndMessages(null);
			countdownhandler = null;
		}
	}

	/**
	 * Hides all six panels and then shows one. Entering 1 starts checkGateway, 3 fills the result
	 * texts, and 5 runs showUpgrading, which may call this method again with 4. For example,
	 * setViewVisible(5) with gradeNewType 3 and gradeStatus 9 ends with the success panel shown
	 * and position set to 4.
	 */
	private void setViewVisible(int position) {
		this.position = position;
		gateway_upgrade_fail_in.setVisibility(View.GONE);
		gateway_upgrade_loading_in.setVisibility(View.GONE);
		gateway_upgrade_noupgrade_in.setVisibility(View.GONE);
		gateway_upgrade_result_in.setVisibility(View.GONE);
		gateway_upgrade_success_in.setVisibility(View.GONE);
		gateway_upgrade_upgrading_in.setVisibility(View.GONE);

		switch (position) {
		// 获取数据失败
		case 0:
			gateway_upgrade_fail_in.setVisibility(View.VISIBLE);
			break;
		case 1:// 数据检查中
			gateway_upgrade_loading_in.setVisibility(View.VISIBLE);
			checkGateway();
			break;
		case 2:// 当前版本不需要更新
			gateway_upgrade_noupgrade_in.setVisibility(View.VISIBLE);
			showNoGrade();
			break;
		case 3:// 检查完成--来自 sdk 检查结果
			gateway_upgrade_result_in.setVisibility(View.VISIBLE);
			showGradeResult();
			break;

		case 4:// 发现新版本升级成功, 来自 升级成功
			gateway_upgrade_success_in.setVisibility(View.VISIBLE);
			showGradeSuccess();
			break;
		case 5:// 发现新版本开始升级
			gateway_upgrade_upgrading_in.setVisibility(View.VISIBLE);
			showUpgrading();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Percentage shown by the simulated install; countdownhandler adds one to it for each message.
	 */
	private int installProgress = 0;
	/**
	 * gradeStatus, gradeProgress and gradeNewType hold the last values passed to
	 * onDeviceUpGradeProgress.
	 */
	private int gradeStatus;
	/**
	 * Version-check result: 1 means no upgrade, 2 firmware only, 3 coordinator only, 4 both. It is
	 * set from onGatewayUpdate and again from GatewayVersion.type in doGatewayUpgrade.
	 */
	private int gradeType;
	private int gradeProgress;
	private int gradeNewType;
	
	/**
	 * Maps the latest progress status to panel text; separate branches handle progress type 4 and
	 * type 3. Status 1 shows the download percent, 2 starts the install counter, 4, 5 and 7 show
	 * stage text, and 9 ends the upgrade. Statuses 3, 6, 8 and 10 change nothing.
	 */
	private void showUpgrading() {
		// Runs on every progress callback, but only the first call starts the rotation.
		rotata1(gateway_upgrading_iv);
		if(gradeNewType == 4){
			if(gradeStatus == 1){
				// Only values up to 100 are written: progress 57 shows "57%", while 120 leaves the
				// previous text in place.
				if(gradeProgress <= 100){
					gateway_upgrading_progress_iv.setText(gradeProgress + "%");
				}
				gateway_upgrading_status_iv.setText(R.string.downLoadGujian);
			}
			if(gradeStatus == 2){
				gateway_upgrading_status_iv.setText(R.string.downLoadSucc);
				// Starts the install counter, which adds one percent every 500 ms.
				countdownhandler.sendEmptyMessageDelayed(1, 500);
			}
			if(gradeStatus == 3){
			}
			if(gradeStatus == 4){
				gateway_upgrading_status_iv.setText(R.string.jiaoyan);
			}
			if(gradeStatus == 5){
				gateway_upgrading_status_iv.setText(R.string.jiaoyanSuc);
			}
			if(gradeStatus == 6){
			}
			if(gradeStatus == 7){
				gateway_upgrading_status_iv.setText(R.string.updateXie);
			}
			if(gradeStatus == 8){
			}
			if(gradeStatus == 9){
				// For progress type 4 the success panel opens only when the check asked for the
				// coordinator alone (gradeType 3); with gradeType 4 only the status text changes
				// and the upgrading panel stays.
				if(gradeType == 3){
					setViewVisible(4);
				}
				if(gradeType == 4){
					gateway_upgrading_status_iv.setText(R.string.xieUpdateSucc);
				}
			}
			if(gradeStatus == 10){
			}
			
		//主机
		}
		if(gradeNewType == 3){
			if(gradeStatus == 1){
				if(gradeProgress <= 100){
					gateway_upgrading_progress_iv.setText(gradeProgress + "%");
				}
				gateway_upgrading_status_iv.setText(R.string.downloadMainframe);
			}
			if(gradeStatus == 2){
				gateway_upgrading_status_iv.setText(R.string.updateMainframe);
				countdownhandler.sendEmptyMessageDelayed(1, 500);
			}
			if(gradeStatus == 3){
			}
			if(gradeStatus == 4){
				gateway_upgrading_status_iv.setText(R.string.jiaoyan);
			}
			if(gradeStatus == 5){
				gateway_upgrading_status_iv.setText(R.string.jiaoyanSuc);
			}
			if(gradeStatus == 6){
			}
			if(gradeStatus == 7){
				gateway_upgrading_status_iv.setText(R.string.updateMain);
			}
			if(gradeStatus == 8){
			}
			if(gradeStatus == 9){
				// For progress type 3, status 9 opens the success panel whatever gradeType is.
				setViewVisible(4);
			}
			if(gradeStatus == 10){
			}
		}
		
		
	}
	
	// 安装进度倒计时, 每500ms进度加1
	private Handler countdownhandler = new Handler() {
		// Each what-1 message adds one percent and posts itself again 500 ms later while the value
		// is below 100. Starting from 0, it reaches 100% after 100 messages, about 50 seconds, and
		// then stops posting.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				installProgress ++;
				gateway_upgrading_progress_iv.setText(installProgress + "%");
				if (installProgress < 100) {
					countdownhandler.sendEmptyMessageDelayed(1, 500);
				} else if (installProgress == 100) {

				}
				break;
			}
		};

	};
	
	/**
	 * Once isRotate is false, later calls do nothing, even for another view.
	 */
	private void rotata1(View v) {
		if(isRotate){
			v.startAnimation(rotateAnimation);
		}
		isRotate = false;
	}

	// ------版本检测

	private void checkGateway() {
		// A null or empty firmware or coordinator version goes straight to the no-upgrade panel
		// with no check. Otherwise checkVersion starts the check, and this activity reacts to
		// results in onGatewayUpdate.
		gatewayVersionCheck = new GatewayVersionCheck(wifiDevice.getFirmVersion(), wifiDevice.getCc2530Version(), uid);
		if (wifiDevice.getFirmVersion() == null || "".equals(wifiDevice.getFirmVersion())
				|| wifiDevice.getCc2530Version() == null || "".equals(wifiDevice.getCc2530Version())) {
			setViewVisible(2);
		} else {
			gatewayVersionCheck = new GatewayVersionCheck(wifiDevice.getFirmVersion(), wifiDevice.getCc2530Version(),
					uid);
			gatewayVersionCheck.checkVersion();
		}

	}

	// -------显示设置

	/** 显示检查完成 */
	private void showGradeResult() {
		// Each part shows its version with either the new-version label and a visible marker or
		// the latest-version label and a hidden marker.
		if (GatewayVersion.cc2530NeedUpdate) {
			cc2530_lasted_version_show_tv.setText(getString(R.string.xietiaoVersion) + GatewayVersion.cc2530Version);
			cc2530_new_version_iv.setVisibility(View.VISIBLE);
		} else {
			cc2530_lasted_version_show_tv.setText(getString(R.string.xietiaoLastVersion) + GatewayVersion.cc2530Version);
			cc2530_new_version_iv.setVisibility(View.INVISIBLE);
		}
		if (GatewayVersion.firmNeedUpdate) {
			firm_lasted_version_show_tv.setText(getString(R.string.mainframeVersion) + GatewayVersion.firmVersion);
			firm_new_version_iv.setVisibility(View.VISIBLE);
		} else {
			firm_lasted_version_show_tv.setText(getString(R.string.xietiaoLastVersion) + GatewayVersion.firmVersion);
			firm_new_version_iv.setVisibility(View.INVISIBLE);
		}

	}

	/** 显示升级成功 */
	private void showGradeSuccess() {
		// Shows GatewayVersion's static versions from the check, not the device record.
		grade_success_cc2530version_tv.setText(getString(R.string.xietiaoVersion) + GatewayVersion.cc2530Version);
		grade_success_firmversion_tv.setText(getString(R.string.gujianVersion) + GatewayVersion.firmVersion);
	}

	/** 显示不需要升级 */
	private void showNoGrade() {

		// Shows the versions stored in the device record, because this panel is also reached when
		// those fields are empty and no check ran.
		grade_nograde_cc2530version_tv.setText(getString(R.string.xietiaoVersion) + wifiDevice.getCc2530Version());
		grade_nograde_firmversion_tv.setText(getString(R.string.gujianVersion) + wifiDevice.getFirmVersion());
	}

	/**
	 * Sends the upgrade command for the gateway. gradeType is the version check's result, so the
	 * JSON carries an "f" (firmware) object, a "z" (coordinator) object, or both, for what has a
	 * new version. The catch swallows every exception, so a failure while building or sending the
	 * command leaves the screen unchanged.
	 */
	private void doGatewayUpgrade() {
		try {
			// Reads the shared check result; any value other than 2, 3 or 4 leaves cmd null.
			gradeType = GatewayVersion.type;
			
			String cmd = null;
			// 只需要升级 网关
			if (gradeType == 2) {
				// 网关固件升级
				JSONObject f = new JSONObject();
				// The "f" and "z" objects have the same keys and differ only in their
				// GatewayVersion source fields; "d" becomes an empty string when the description
				// is null, and "t" is always empty.
				f.put("i", GatewayVersion.firmOtaId);
				f.put("y", GatewayVersion.firmType);
				f.put("v", GatewayVersion.firmVersion);
				f.put("p", GatewayVersion.firmPath);
				f.put("d", GatewayVersion.firmDescription == null ? "" : GatewayVersion.firmDescription);
				f.put("c", GatewayVersion.firmMd5);
				f.put("s", GatewayVersion.firmFileSize);
				f.put("f", GatewayVersion.firmIsForced);
				f.put("t", "");
				JSONObject j = new JSONObject();
				j.put("f", f);
				j.toJSONString();
				cmd = CmdManager.deviceUpgrade(j.toJSONString());
			}

			// 只需要协调器
			if (gradeType == 3) {
				// 网关协调器固件升级
				JSONObject z = new JSONObject();
				z.put("i", GatewayVersion.cc2530OtaId);
				z.put("y", GatewayVersion.cc2530Type);
				z.put("v", GatewayVersion.cc2530Version);
				z.put("p", GatewayVersion.cc2530Path);
				z.put("d", GatewayVersion.cc2530Description == null ? "" : GatewayVersion.cc2530Description);
				z.put("c", GatewayVersion.cc2530Md5);
				z.put("s", GatewayVersion.cc2530FileSize);
				z.put("f", GatewayVersion.cc2530IsForced);
				z.put("t", "");
				JSONObject j = new JSONObject();
				j.put("z", z);
				j.toJSONString();
				cmd = CmdManager.deviceUpgrade(j.toJSONString());

			}

			// 两个都需要
			if (gradeType == 4) {
				// 网关固件升级
				JSONObject f = new JSONObject();
				f.put("i", GatewayVersion.firmOtaId);
				f.put("y", GatewayVersion.firmType);
				f.put("v", GatewayVersion.firmVersion);
				f.put("p", GatewayVersion.firmPath);
				f.put("d", GatewayVersion.firmDescription == null ? "" : GatewayVersion.firmDescription);
				f.put("c", GatewayVersion.firmMd5);
				f.put("s", GatewayVersion.firmFileSize);
				f.put("f", GatewayVersion.firmIsForced);
				f.put("t", "");
				// 网关协调器固件升级

				JSONObject z = new JSONObject();
				z.put("i", GatewayVersion.cc2530OtaId);
				z.put("y", GatewayVersion.cc2530Type);
				z.put("v", GatewayVersion.cc2530Version);
				z.put("p", GatewayVersion.cc2530Path);
				z.put("d", GatewayVersion.cc2530Description == null ? "" : GatewayVersion.cc2530Description);
				z.put("c", GatewayVersion.cc2530Md5);
				z.put("s", GatewayVersion.cc2530FileSize);
				z.put("f", GatewayVersion.cc2530IsForced);
				z.put("t", "");
				JSONObject j = new JSONObject();
				j.put("f", f);
				j.put("z", z);
				j.toJSONString();
				cmd = CmdManager.deviceUpgrade(j.toJSONString());
			}

			// A null cmd means gradeType was not 2, 3 or 4, so no command is sent and the screen
			// stays as it is.
			if (cmd != null) // 执行升级
				deviceGradeAction.deviceUpgrade(uid, cmd);
		} catch (Exception e) {
		}

	}

	/**
	 * Type 1 shows the no-upgrade panel; any other value, such as 2, 3 or 4, shows the result
	 * panel with the versions found.
	 */
	@Override
	public void onGatewayUpdate(int type) {
		this.gradeType = type ;
		if (type == 1) {// type = 1为不需要升级
			setViewVisible(2);
		} else {
			setViewVisible(3);
			showGradeResult();
		}
	}

	/**
	 * The final result is not used; the success panel is reached only through status 9 in
	 * showUpgrading.
	 */
	@Override
	public void onDeviceUpGrade(String uid, int result) {
	}

	/**
	 * Stores the reported values in fields, then switches to the upgrading panel on the UI thread,
	 * because setViewVisible changes views; showUpgrading reads the stored fields when the
	 * runnable runs.
	 */
	@Override
	public void onDeviceUpGradeProgress(String uid, final int status, final int type, final int progress) {
		this.gradeProgress = progress;
		this.gradeStatus = status;
		this.gradeNewType = type;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setViewVisible(5);
				
			}
		});
		
	}

}
