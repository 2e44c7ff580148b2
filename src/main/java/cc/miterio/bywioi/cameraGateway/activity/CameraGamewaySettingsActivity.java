/*
 * Shows and changes the settings of one networked camera, chosen by the "intent_uid" extra: name,
 * room, record and flip modes, Wi-Fi, alarm arming, firmware upgrade, network reset and removal.
 * The page starts greyed out; initData queues IO-control queries on a background thread when the
 * session is connected, and each reply for this uid that reaches receiveIOCtrlData enables the
 * views and fills in its field. Firmware upgrade is a chain: version query, confirm dialog, start
 * command, then two polling threads that ask for download and upgrade progress every two seconds
 * until downloadComplete and upgradeComplete are set. Removal unbinds on the server first; only on
 * success does it disconnect, delete local records and finish. onDestroy unregisters both
 * listeners and ends the polling loops.
 */
package cc.miterio.bywioi.cameraGateway.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.base.event.EventHelper;
import cc.miterio.base.utils.ProgressUtils;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.base.utils.ToastUtil;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.cameraGateway.activity.CameraGatewayChooseRoomActivity;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.mainframe.activity.MainFrameEditNameActivity;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.wifioutlet.bo.User;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.activity.camera.CameraInfoActivity;
import cc.miterio.bywl.owl.activity.camera.CameraPasswordModifyActivity;
import cc.miterio.bywl.owl.activity.camera.FlipModeSettingsActivity;
import cc.miterio.bywl.owl.activity.camera.NetworkInfoActivity;
import cc.miterio.bywl.owl.activity.camera.RecordModeSettingsActivity;
import cc.miterio.bywl.owl.activity.camera.WifiListActivity;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.database.DeviceDBManager;
import cc.miterio.bywl.owl.event.DeviceEvent;
import cc.miterio.bywl.owl.login.http.BaseRequestCallBack;
import cc.miterio.bywl.owl.login.http.HttpRequest;
import cc.miterio.bywl.owl.utils.BYAVIOCTRLDEFs;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.bywl.owl.utils.Constants;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.wioi.sdk.AESNewutil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.Native;

import com.alibaba.fastjson.JSONObject;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.St_SInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Receives camera replies as an IOCtrlListener and device results as an RSListener; both
 * registrations happen in initView and are undone in onDestroy.
 */
@ContentView(R.layout.activity_camera_gateway_settings)
public class CameraGamewaySettingsActivity extends BaseActivity implements CameraUtils.IOCtrlListener, ICmdListener.RSListener{
	/** 上次判断警报的状态字段 */
	private static String switchTag = "gotAlarmState";
	/**
	 * Unbind endpoint, built once from the server base and path constants; unbindDevice posts its
	 * form to it.
	 */
	private static final String unbindUrl = Constant.NEWWEB + Constant.DEVICE_UNBIND;
    @ViewInject(R.id.settings_camera_name)
    private TextView cameraName;//设备昵称
	
    /**
     * Set to this activity in initView; used for the DAOs, toasts and the login-error pop-ups.
     */
    private Context context;
	@ViewInject(R.id.settings_camera_timezone)
	private TextView timezoneTv;//设备时区
	@ViewInject(R.id.timezoneTipTv)
	private TextView timezoneTipTv;
	@ViewInject(R.id.camera_timezone_layout)
	private RelativeLayout timezoneLayout;
	private String[] envModes;
	/**
	 * Updated by the 867 reply, which only accepts 0 or 1, and by an ENVMODE_REQUEST result.
	 */
	private int mEnvMode;
	private String[] recordModes;
	@ViewInject(R.id.record_mode_settings)
	private TextView recordModeTv;//录像模式
	@ViewInject(R.id.warning_time_tip_tv)
	private TextView recordModeTipTv;
	@ViewInject(R.id.layout_record_mode_settings)
	private RelativeLayout recordModeLayout;
	private String[] flipModes;
	private String uid;
	/**
	 * Holds the same value as uid; lookups in App and the reply filter in receiveIOCtrlData use
	 * this copy.
	 */
	private String cameraId;
	
	// Device
	private Device device;
	
	/**
	 * Reloaded from WifiDevicesDao on every onResume, so a name or room changed on another page
	 * shows on return; the name and room editors receive this object.
	 */
	private WifiDevices wifiDevice;
	
	//设备wifi
	@ViewInject(R.id.network_info)
	private TextView networkInfo;
	@ViewInject(R.id.network_info_tip_tv)
	private TextView networkInfoTipTv;
	@ViewInject(R.id.layout_network_info)
	private RelativeLayout netWorkInfoLayout;
	@ViewInject(R.id.layout_camera_info)
	private RelativeLayout cameraInfoLayout;
	@ViewInject(R.id.camera_info_tip_tv)
	private TextView cameraInfoTipTv;
	@ViewInject(R.id.layout_modify_password)
	private RelativeLayout modifyPwdLayout;
	@ViewInject(R.id.modify_pwd_tip_tv)
	private TextView modifyPwdTipTv;
	@ViewInject(R.id.layout_reset_network)
	private RelativeLayout resetNetWorkLayout;
	@ViewInject(R.id.reset_network_tip_tv)
	private TextView resetNetWorkTipTv;
	@ViewInject(R.id.layout_device_upgrade)
	private RelativeLayout upgradeLayout;
	@ViewInject(R.id.layout_flip_mode)
	private RelativeLayout flipModeLayout;
	@ViewInject(R.id.flip_mode_tip_tv)
	private TextView flipModeTipTv;
	@ViewInject(R.id.flip_mode)
	private TextView flipModeTv;
	/**
	 * Raw flip value from the device or from FlipModeSettingsActivity; 0 shows flipModes[1] and
	 * any other value shows flipModes[0].
	 */
	private int mFlipMode;
	/**
	 * Index into recordModes; passed to the record-mode page as EXTRA_DATA and replaced by its
	 * result.
	 */
	private int mRecordMode;
	/**
	 * Replaced from App on each connection-change event, so code reading it later sees the camera
	 * App holds for the current session.
	 */
	private Camera camera;
	/**
	 * Request codes that onActivityResult uses to tell the result pages apart.
	 */
	private static final int ENVMODE_REQUEST = 1;
	private static final int RECORDMODE_REQUEST = 2;
	private static final int FLIPMODE_REQUEST = 3;

	@ViewInject(R.id.et_ip_input)
	private EditText ipEditText;
	
	@ViewInject(R.id.camera_room)
	private TextView cameraRoom;
	private RoomInfoDao roomInfoDao;
	/**
	 * Filled by handleWifiListData on a background thread, one entry per parsed access point.
	 */
	private List<AVIOCTRLDEFs.SWifiAp> m_wifiList = new ArrayList<AVIOCTRLDEFs.SWifiAp>();
	@ViewInject(R.id.debug_log_layout)
	private View debugLayout;
	@ViewInject(R.id.debug_log_line)
	private View debugLine;
	@ViewInject(R.id.debug_log_switch)
	private CheckBox debugLogSwitch;

	 /** 报警布防控制UI */
    @ViewInject(R.id.detector_switch)
    private CheckBox detectorSwitch;
    @ViewInject(R.id.detector_switch_tip_tv)
    private TextView detectorTipTv;
    
	/**
	 * Back-arrow icon for the title bar drawn by BaseActivity.
	 */
	@Override
	protected Object setLeftId() {
		return R.drawable.title_btn_back;
	}

	@Override
	protected Object setRightId() {
		return 0;
	}

	@Override
	protected String setTitle() {
		return getString(cc.miterio.bywioi.R.string.setting);
	}

	/**
	 * Reads the uid, looks up the cached Device and Camera in App, loads the label arrays and
	 * registers this page for replies and device results.
	 */
	@Override
	public void initView() {
	    context=this;
		uid = getIntent().getStringExtra("intent_uid");
		// The device, the camera and its listener are kept under the whole uid.
		cameraId=uid;
		device = App.getInstance().getDevice(cameraId);
		camera = App.getInstance().getCamera(cameraId);
		roomInfoDao = new RoomInfoDao(context);

		progressUtils = ProgressUtils.getInstance(mContext);
		CmdListenerManage.getInstance().addRsListener(this);
		envModes = getResources().getStringArray(
				R.array.env_modes);
		recordModes = getResources().getStringArray(
				R.array.record_type);
		flipModes = getResources().getStringArray(
				R.array.flip_modes);

		// If no IOTC listener exists yet for this uid, no IO-control replies reach this page and
		// its views stay disabled.
		if(null!=App.getInstance().getIOTCListener(cameraId))
			App.getInstance().getIOTCListener(cameraId).registerIOCtrlListener(this);

		// Static flag shared by all instances; receiveIOCtrlData and the automatic branch of
		// handleUpgradeResp act only while it is true, and onDestroy clears it.
		onTopSHow = true;
        // The debug-log section is made visible only for three fixed login names; for every other
        // account it keeps the visibility set by the layout.
        if("tester1@mail.example".equals(MicroSmartApplication.getInstance().getCurrentUser().getLoginname())||
                "tester2@mail.example".equals(MicroSmartApplication.getInstance().getCurrentUser().getLoginname())|| "15550000000".equals(MicroSmartApplication.getInstance().getCurrentUser().getLoginname())){
            debugLayout.setVisibility(View.VISIBLE);
        }
	}

	@Override
	protected void initData() {
		// Builds the DAO that onResume needs, then watches the mode labels so their rows light up
		// once a value arrives.
		wifiDevicesDao = new WifiDevicesDao(context);
		recordModeTv.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The record row is enabled only once it has text, from the 787 reply or a
				// record-mode result; setViewEnabled(true) leaves an empty row alone.
				if(!TextUtils.isEmpty(s.toString())){
					recordModeLayout.setEnabled(true);
					recordModeTipTv.setTextColor(getResources().getColor(R.color.black));
				}
			}
		});
		
		flipModeTv.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
					// Runs on every text change, empty or not, so the flip tip turns black as soon
					// as a label is set.
					flipModeTipTv.setTextColor(getResources().getColor(R.color.black));
				
			}
		});
		// Everything starts disabled; the first matching reply or a connection event turns it on.
		setViewEnabled(false);
		// Queries go out only for an already connected session; otherwise the page waits for a
		// connection-change event in onEvent.
		if (camera != null && camera.isSessionConnected()) {
			ThreadUtils.exec(new Runnable() {
				@Override
				public void run() {
					initWifiInfo();
					initOtherInfo();
				}
			});
		}
	}

	/**
	 * Picks black or grey and applies it to the tips and rows together. The record and timezone
	 * rows are always disabled on false, but on true they are enabled only when their text is
	 * non-empty; for example an empty recordModeTv keeps that row disabled after
	 * setViewEnabled(true).
	 */
	private void setViewEnabled(boolean enabled){
		int color;
		if(enabled){
			color = getResources().getColor(R.color.black);
		}else{
			color = getResources().getColor(R.color.gray_999);
		}

		detectorTipTv.setTextColor(color);
		modifyPwdTipTv.setTextColor(color);
		networkInfoTipTv.setTextColor(color);
		resetNetWorkTipTv.setTextColor(color);
		
		
		flipModeLayout.setEnabled(enabled);
		netWorkInfoLayout.setEnabled(enabled);
		modifyPwdLayout.setEnabled(enabled);
		resetNetWorkLayout.setEnabled(enabled);
		upgradeLayout.setEnabled(enabled);
		detectorSwitch.setEnabled(enabled);
		
		
		if(!enabled || !recordModeTv.getText().toString().isEmpty()){
			recordModeTipTv.setTextColor(color);
			recordModeLayout.setEnabled(enabled);
		}
		if(!enabled||!timezoneTv.getText().toString().isEmpty()){
			timezoneTipTv.setTextColor(color);
			timezoneLayout.setEnabled(enabled);
		}

	}
	/**
	 * Runs on a background thread from initData; each request's answer comes back through
	 * receiveIOCtrlData, which fills in the matching field.
	 */
	private void initOtherInfo(){
		// get video mode
		camera.sendIOCtrl(0, 882,
				AVIOCTRLDEFs.SMsgAVIoctrlGetVideoModeReq.parseContent(0));
		// get environment mode
		camera.sendIOCtrl(0,
				866,
				AVIOCTRLDEFs.SMsgAVIoctrlGetEnvironmentReq.parseContent(0));
		// get alarm state
		if(device!=null&&device.getCameraModel()!=null&&(device.getCameraModel().startsWith("BYH"))){
			camera.sendIOCtrl(0, BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_ALARM_REQ, new byte[]{});
		}else if(device!=null&&device.getCameraModel()!=null&&(device.getCameraModel().startsWith("KKH34C01"))){
			camera.sendIOCtrl(0, BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_ALARM_REQ, new byte[]{});
		}
		camera.sendIOCtrl(0,
				866,
				AVIOCTRLDEFs.SMsgAVIoctrlGetEnvironmentReq.parseContent(0));
		// get record mode
		camera.sendIOCtrl(0, 786,
				AVIOCTRLDEFs.SMsgAVIoctrlGetRecordReq.parseContent(0));
		// get device info
		camera.sendIOCtrl(0,
				AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ,
				AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
		// query firmware upgrade
		camera.sendIOCtrl(0,
						BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_UPGRADE_FIRMWARE_REQ,
						BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeReq.parseConent(BYAVIOCTRLDEFs.AVIOCTRL_UPGRADECMD_QUERY_VERSION));
	}
	
	/**
	 * The answer is parsed by handleWifiListData, which shows the connected SSID.
	 */
	private void initWifiInfo(){
		// list wifi access points
		camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTWIFIAP_REQ,
				AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq.parseContent());
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	};
	@Override
	protected void onStop() {
	    super.onStop();
	};
	/**
	 * Handles user and programmatic changes of the alarm switch; only user changes become a
	 * set-alarm command.
	 */
	@Event(value = {R.id.detector_switch}, type = CompoundButton.OnCheckedChangeListener.class)
	private void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
		
		switch (buttonView.getId()) {
		case R.id.detector_switch:
            String tag=(String) detectorSwitch.getTag();

            // A tag of switchTag means the check change came from code, not the user: the
            // tag is set to "manure" and nothing is sent, so a programmatic setChecked never
            // echoes back as a set-alarm command.
            if(switchTag.equals(tag)){
                detectorSwitch.setTag("manure");
                return;
            }

		    // The cached Device is updated before the command goes out, so other screens reading
		    // App see the new state at once.
		    if(App.getInstance().getDevice(uid)!=null){
		        App.getInstance().getDevice(uid).setAlarmOn(isChecked);
		    }
			// The command is sent off the UI thread; its reply is only logged in
			// receiveIOCtrlData.
			ThreadUtils.exec(new Runnable() {
				@Override
				public void run() {
					// set alarm state
					camera.sendIOCtrl(0, BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_ALARM_REQ, BYAVIOCTRLDEFs.SMsgAVIoctrlSetAlarmReq.parseContent(isChecked));
				}
			});
			
			break;
		default:
			break;
		}
	}
	/**
	 * Runs on a background thread from deleteCamera. It returns without any message when there is
	 * no logged-in user or device; otherwise it posts the app id, access token and the uid encoded
	 * by AESNewutil.Encode2str with 0.
	 */
	private void unbindDevice(){
		User user = MicroSmartApplication.getInstance()
				.getCurrentUser();
		if(user==null||device==null){
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("appId", Constant.APPID);
		params.put("accessToken", user.getAccessToken());
		params.put("deviceId", AESNewutil.Encode2str(device.getUid(), 0));
		HttpRequest.getInstance().sendPostRequest(unbindCallBack, unbindUrl, params);
		
	}
	/**
	 * Maps the server's errorCode: 0 goes to unbindSuccess, 1122 and 1123 open the
	 * RegisterErrorUtill pop-up with 1 or 2, and every other code, as well as a failed request,
	 * shows the unbind-failure toast.
	 */
	BaseRequestCallBack<JSONObject> unbindCallBack = new BaseRequestCallBack<JSONObject>(
			JSONObject.class) {

		@Override
		public void successCallBack(JSONObject json) {
			int code = json.getIntValue("errorCode");
			switch (code) {
			case -1://APPID错误，APPID不存在或其它不符合要求情况导致解绑失败
			case 1://未绑定相关设备
			case 2://绑定关系不存在
			case 3://解绑失败
				unbindFail();
				break;
			case 0:
				unbindSuccess();
				break;
			case 1122: // token失效
				RegisterErrorUtill.showPop(context, 1);
				break;
			case 1123: // 用户已在其它地点登录
				RegisterErrorUtill.showPop(context, 2);
				break;
			default:
				unbindFail();
				break;
			}

		}

		@Override
		public void failureCallBack(String result) {
			unbindFail();
		}
	};
	
	/**
	 * Called only after the server reports errorCode 0.
	 */
	private void unbindSuccess(){
		LogUtil.e("unbindSuccess...");
		// The disconnect runs in the background and any exception is swallowed, so local removal
		// still happens if it fails.
		ThreadUtils.execRunable(new Runnable() {
			@Override
			public void run() {
				try {
					LogUtil.e("alex:disconnect");
					camera.disconnect();
				} catch (Exception e) {
				}
			}
		});

		// Local removal is deferred 800 ms, posted separately from the background disconnect.
		// The event carries the device taken before both maps drop it, and finish() runs last.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				DeviceEvent deviceEvent;
				deviceEvent= new DeviceEvent(DeviceEvent.EventType.TYPE_DELETE);
				deviceEvent.setDevice(App.getInstance().getDevice(uid));
				DeviceDBManager.deleteDevice(App.getInstance().getDevice(uid));
				App.getInstance().getCameraMap().remove(uid);
				App.getInstance().getDeviceMap().remove(uid);
				EventHelper.post(deviceEvent);
				finish();
			}
		},800);
	}
	/** The camera stays bound, connected and listed. */
	private void unbindFail(){
		LogUtil.e("unbindFail...");
		ToastUtil.showToast(context, R.string.unbind_fail);
	}
	
	@Event(value = { R.id.layout_camera_info,
			R.id.layout_reset_network, R.id.et_ip_input,
		    R.id.debug_log_switch,
			R.id.layout_device_upgrade, R.id.layout_network_info,
			R.id.layout_modify_password,
			R.id.layout_flip_mode, R.id.layout_record_mode_settings,
		    R.id.camera_room_layout, R.id.camera_name_layout,
		    R.id.tv_delete_camera })
	private void onClick(View view) {
		
		// Cases that set intent fall through to startActivity at the end; the record and flip rows
		// start for a result and return; the rest act directly and leave intent null.
		Intent intent = null;
		switch (view.getId()) {
		// 设置设备名称
		case R.id.camera_name_layout:
			intent = new Intent(mContext, MainFrameEditNameActivity.class);
			intent.putExtra("wifiDevice", wifiDevice);
			// wifiDevice is the record loaded in the last onResume.
			intent.putExtra("name", wifiDevice.getName());
			break;
		// 设置设备在哪个房间
        case R.id.camera_room_layout:
            intent = new Intent(mContext, CameraGatewayChooseRoomActivity.class);
            intent.putExtra("wifiDevice", wifiDevice);
            break;
		// 录像模式
		case R.id.layout_record_mode_settings:
			intent = new Intent(mContext,
					RecordModeSettingsActivity.class);
			intent.putExtra("title", getString(R.string.str_record_mode));
			intent.putExtra("EXTRA_DATA",
					mRecordMode);
			intent.putExtra("intent_uid", uid);
			// The chosen value comes back through onActivityResult under RECORDMODE_REQUEST.
			startActivityForResult(intent, RECORDMODE_REQUEST);
			return;
		case R.id.layout_flip_mode:
			intent = new Intent(mContext, FlipModeSettingsActivity.class);
			intent.putExtra("title", getString(R.string.str_video_flip));
			intent.putExtra("EXTRA_DATA",mFlipMode);
			intent.putExtra("intent_uid", cameraId);
			startActivityForResult(intent, FLIPMODE_REQUEST);
			return;
			
		// 设置wifi
		case R.id.layout_network_info:
			// With no live session the network row does nothing.
			if (!camera.isSessionConnected()) {
				return;
			}
			// NetworkInfoActivity is kept only when no SSID text is shown and the device is
			// missing or passes Constants.isBoyunCamera; for example, after any Wi-Fi list reply
			// with entries the text is at least two spaces, so WifiListActivity opens instead.
			intent = new Intent(mContext,
					NetworkInfoActivity.class);
			if(!networkInfo.getText().toString().isEmpty()){
				intent = new Intent(mContext,
						WifiListActivity.class);
			}else {
				if(device!=null && !Constants.isBoyunCamera(device.getCameraModel())){
					intent = new Intent(mContext,
							WifiListActivity.class);
				}
			}
			intent.putExtra("title", getString(R.string.str_network_info));
			intent.putExtra("intent_uid", cameraId);
			break;
		// 修改摄像头密码
		case R.id.layout_modify_password:
			intent = new Intent(mContext,
					CameraPasswordModifyActivity.class);
			intent.putExtra("intent_uid", cameraId);
			break;
		case R.id.layout_camera_info:
			gotoCameraInfo();
			break;
		// 重置wifi
		case R.id.layout_reset_network:
			resetNetWork();
			break;
		// 固件升级
		case R.id.layout_device_upgrade:
			// Marks the version query as user-started, so handleUpgradeResp reports its result and
			// a loading dialog with a timeout is shown; nothing in this file sets it back to true.
			autoUpgrade = false;
			firmwareUpgrade();
			break;
		case  R.id.debug_log_switch:
            // The switch's current checked state and the trimmed IP text go out together in one
            // request; the reply's toast is chosen from the switch state.
            String ipStr = ipEditText.getText().toString().trim();
            // enable/disable debug log
            camera.sendIOCtrl(0, BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_ENABLE_DEBUG_LOG_REQ,BYAVIOCTRLDEFs.SMsgAVIoctrlEnableDebugLogReq.parseContent(debugLogSwitch.isChecked(), ipStr));
            break;

		case R.id.tv_delete_camera:
			deleteCamera();
			break;

		default:
			break;
		}
		if(null != intent)
			startActivity(intent);
	}
	/**
	 * 跳转摄像机信息页面
	 */
	private void gotoCameraInfo() {
	    Intent intent = new Intent(mContext, CameraInfoActivity.class);
        intent.putExtra("title", getString(R.string.str_camera_info));
        intent.putExtra("intent_uid", uid);
        startActivity(intent);
    }

	/**
	 * Starts true, so the version query from initOtherInfo is handled silently by
	 * handleUpgradeResp.
	 */
	private boolean autoUpgrade = true;
	/**
	 * 固件升级
	 */
	private void firmwareUpgrade() {
		// Sends the version query off the UI thread; for a user-started query it also shows
		// loading and arms a 5-second timeout, which the upgrade reply in receiveIOCtrlData
		// removes.
		ThreadUtils.exec(new Runnable() {
			@Override
			public void run() {
				if(camera!=null){
					camera.sendIOCtrl(
							0,
							BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_UPGRADE_FIRMWARE_REQ,
							BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeReq.parseConent(BYAVIOCTRLDEFs.AVIOCTRL_UPGRADECMD_QUERY_VERSION));
					if(!autoUpgrade){
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								progressUtils.showLoading(getString(R.string.loading));
								handler.sendEmptyMessageDelayed(QUERY_TIME_OUT, 5 * 1000);
							}
						});
					}
				}
			}
		});
	}
	
	
	/**
	 * Message codes handled by handler: QUERY_TIME_OUT ends a version query with an error,
	 * TO_UPGREAD asks the user to confirm the upgrade.
	 */
	private static final int QUERY_TIME_OUT = 12;

	private static final int TO_UPGREAD = 10;
	/**
	 * Public and static, so its value is shared across instances of this page.
	 */
	public static boolean onTopSHow = false;
	private WifiDevicesDao wifiDevicesDao;
	/**
	 * Created on the thread that builds the activity, so handleMessage runs there and may touch
	 * views and dialogs.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case TO_UPGREAD:
				DialogUtils.showConfirm(mContext,
						getString(R.string.str_update_to_new_version),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Confirming sends the start command; its reply in
								// handleUpgradeResp begins download polling.
								camera.sendIOCtrl(
										0,
										BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_UPGRADE_FIRMWARE_REQ,
										BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeReq.parseConent(BYAVIOCTRLDEFs.AVIOCTRL_UPGRADECMD_START_UPGRADE));
							}
						});
				break;
				
			case QUERY_TIME_OUT:
				// Reached 5 seconds after a user-started version query unless an upgrade reply
				// removed the message first.
				progressUtils.showError(R.string.str_camera_no_response);
				break;

			default:
				break;
			}
		};
	};
	/**
	 * 设备复位
	 */
	private void resetDevice(){
		// After confirmation the reset command is sent on a background thread; its reply shows the
		// wait message.
		DialogUtils.showConfirm(mContext, getString(R.string.str_sure_to_reset_device_to_default), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThreadUtils.exec(new Runnable() {
					@Override
					public void run() {
						if(camera!=null){
							camera.sendIOCtrl(0, BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_RESET_DEVICE_REQ, new byte[]{});
						}
					}
					});
				
			}
		});
	}

	/**
	 * Sends the payload in the background and returns 0 at once, before any send is done. The
	 * first try always uses way 0; only if it returns nonzero does it wait 50 ms and try once more
	 * with sendway, e.g. sendway 1 gives a second call with 1 after a failed first call.
	 */
	public int send(final String cmd, final String uid, final int sendway){
		ThreadUtils.exec(new Runnable() {
			@Override
			public void run() {
			int ret = Native.getInstance().wioiSendPayload(uid,cmd, 0);
				if (ret != 0){
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
					}
					ret = Native.getInstance().wioiSendPayload(uid,cmd, sendway);
				}
			}
		});
		 return 0;
	}
	/**
	 * Checks the IOTC session of this camera; it returns true only when the reported Mode is 0x02,
	 * and false when there is no camera.
	 */
	public boolean isLAN(){
		if (camera != null) {
			St_SInfo st_SInfo = new St_SInfo();
			IOTCAPIs.IOTC_Session_Check(camera.getMSID(), st_SInfo);
			String ip = new String(st_SInfo.RemoteIP);
			if(st_SInfo.Mode == 0x02){
				return true;
			}
		}
		return false;
	}
	/**
	 * 网络重置
	 */
	private void resetNetWork(){
		// The command is sent from the dialog's click on the UI thread and the wait message is
		// shown right away, then again when the reply arrives.
		DialogUtils.showConfirm(mContext, getString(R.string.str_sure_to_reset_network_to_default), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				if(camera!=null){
					camera.sendIOCtrl(0, BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_RESET_NETWORK_REQ, new byte[]{});
					progressUtils.showSuccess(getString(R.string.str_please_wait_while_resetting_network));
				}
			}
		});
	}
	/**
	 * 删除摄像头
	 *
	 */
	private void deleteCamera(){
		// Nothing is removed until the user confirms; exceptions thrown while building the request
		// are swallowed.
		DialogUtils.showConfirm(mContext, getString(R.string.str_are_you_sure_to_remove), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The camera is disconnected and removed only once the server has unbound it
				// (unbindSuccess).
				ThreadUtils.execRunable(new Runnable() {
					@Override
					public void run() {
						try {
							unbindDevice();
						} catch (Exception e) {
						}
					}
				});
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Looked up by uid and the current user's id each time the page resumes.
		wifiDevice = wifiDevicesDao.queryOutletByUid(uid,MicroSmartApplication.getInstance().getU_id());
		// A null or empty stored name falls back to the "no name" string.
		if (wifiDevice.getName()!=null&&!"".equals(wifiDevice.getName())) {
			cameraName.setText(wifiDevice.getName());
		} else {
			cameraName.setText(getString(R.string.str_no_name));
		}

		String roomId = wifiDevice.getRoomUid();

        // The room label is blank when there is no room id or when the room or its name cannot be
        // found.
        if(roomId!=null && !"".equals(roomId)){
            RoomInfo roomInfo = roomInfoDao.selRoomsByRoomUid(roomId, "", MicroSmartApplication.getInstance().getU_id());
            if (roomInfo != null && roomInfo.getRoomName()!=null&&!"".equals(roomInfo.getRoomName())) {
                cameraRoom.setText(roomInfo.getRoomName());
            } else {
                cameraRoom.setText("");
            }
        }else{
            cameraRoom.setText("");
        }
	}
	
	@Override
	public void receiveIOCtrlData(String uid, Camera camera, int avChannel,
			int avIOCtrlMsgType, byte[] data) {
	    // Replies for other cameras, or arriving after onDestroy, are ignored; any matching reply
	    // first enables the page.
	    if(onTopSHow && cameraId.equals(uid)){
	    setViewEnabled(true);
	    switch (avIOCtrlMsgType) {
	    // wifi list
	    case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTWIFIAP_RESP:
	        handleWifiListData(camera,avChannel, avIOCtrlMsgType, data);
	        break;
	    // firmware upgrade
	    case BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_UPGRADE_FIRMWARE_RESP:
	        LogUtil.e("升级查询响应：IOTYPE_USER_IPCAM_UPGRADE_FIRMWARE_RESP");
	        handler.removeMessages(QUERY_TIME_OUT);
	        handleUpgradeResp(data);
	        break;
	    // set alarm
	    case BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_ALARM_RESP:
            LogUtil.e("=========== IOTYPE_USER_IPCAM_SET_ALARM_RESP");
            break;
	    // get alarm
	    case BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_ALARM_RESP:
	        // The tag is set before setChecked so a resulting change callback is seen as
	        // programmatic and sends nothing; an off state also resets the tag directly
	        // afterwards.
	        BYAVIOCTRLDEFs.SMsgAVIoctrlGetAlarmResp getAlarmResp=new BYAVIOCTRLDEFs.SMsgAVIoctrlGetAlarmResp(data);
	        detectorSwitch.setEnabled(true);
            detectorSwitch.setTag(switchTag);
	        detectorSwitch.setChecked(getAlarmResp.on);
	        if(!getAlarmResp.on){
                detectorSwitch.setTag("manure");
            }
	        break;
	 // update environment mode
	    case 867:
	         // The mode is the byte at offset 4; values outside 0 and 1 are ignored and mEnvMode
	         // stays as it was.
	         int envMode = data[4];
	         if (envMode >= 0 && envMode <= 1)
	             mEnvMode = envMode;
	         break;
	    // update record mode
	    case 787:
	         // The record type is a little-endian int at offset 4, used directly as an index into
	         // recordModes.
	         int recordType = Packet.byteArrayToInt_Little(
	                     data, 4);
	         recordModeTv.setText(recordModes[recordType]);
	         mRecordMode = recordType;
	         break;
	     // update flip mode
	    case 883:
	         // Same mapping as onActivityResult: data[4] of 0 shows flipModes[1], any other value
	         // shows flipModes[0].
	         int mode = data[4];
	         if (mode == 0) {
	             flipModeTv.setText(flipModes[1]);
	         } else
	             flipModeTv.setText(flipModes[0]);
	         mFlipMode = mode;
	         break;
	    // video quality
	    case 803:
             int videoQuality = data[4];
            break;
	    // device info
	    case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_RESP:
	         // The model is the first 16 bytes and the vendor the next 16; the upgrade and reset
	         // section is shown only when Constants.isBoyunCamera accepts the model.
	         byte [] bytModel =new byte[16];//型号
	         byte [] bytVender =new byte[16];//厂商
	         System.arraycopy(data, 0, bytModel, 0, 16);
	         System.arraycopy(data, 16, bytVender, 0, 16);
	         String model = BYAVIOCTRLDEFs.getString(bytModel);
             if("KKH34C01".equals(model)){
            }
             if(Constants.isBoyunCamera(model)){
                 findViewById(R.id.layout_upgrade_and_reset).setVisibility(View.VISIBLE);
             }
             break;
	    // device reset
	    case BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_RESET_DEVICE_RESP:
	        progressUtils.showSuccess(getString(R.string.str_please_wait_while_resetting_device));
	        break;
	    // network reset
	    case BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_RESET_NETWORK_RESP:
	        progressUtils.showSuccess(getString(R.string.str_please_wait_while_resetting_network));
	        break;
	    // debug log
        case BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_ENABLE_DEBUG_LOG_RESP:
            // The toast reflects the switch's current state, not anything read from the reply
            // data.
            if(debugLogSwitch.isChecked()){
                ToastUtil.showCenterToast(mContext,"打开成功");
            }else {
                ToastUtil.showCenterToast(mContext,"关闭成功");
            }
            break;
		default:
			break;
		}
	    }
	}
	/**
	 * Waits 3 seconds, then every 2 seconds queues an upgrade-progress query until upgradeComplete
	 * is set by a reply with result 1 or a negative result, or by onDestroy.
	 */
	class UpgradeProgressThread extends Thread {

		@Override
		public void run() {
			SystemClock.sleep(3 * 1000);
			while (!upgradeComplete) {
				ThreadUtils.exec(new Runnable() {
					@Override
					public void run() {
						camera.sendIOCtrl(
                                0,
                                BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_UPGRADE_FIRMWARE_REQ,
                                BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeReq.parseConent(BYAVIOCTRLDEFs.AVIOCTRL_UPGRADECMD_QUERY_UPGRADE_PROGRESS));
					}
				});
				SystemClock.sleep(2 * 1000);
			}

		}
	}

	/**
	 * Kept so onDestroy can interrupt a running poller.
	 */
	private DownloadProgressThread downloadProgressThread; 
	private UpgradeProgressThread upgradeProgressThread;

	/**
	 * Starts polling at once, every 2 seconds, until downloadComplete is set by a finished or
	 * failed download reply, or by onDestroy.
	 */
	class DownloadProgressThread extends Thread {
		@Override
		public void run() {
			while (!downloadComplete) {
				ThreadUtils.exec(new Runnable() {
					@Override
					public void run() {
						camera.sendIOCtrl(
                                0,
                                BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_UPGRADE_FIRMWARE_REQ,
                                BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeReq.parseConent(BYAVIOCTRLDEFs.AVIOCTRL_UPGRADECMD_QUERY_DOWNLOAD_PROGRESS));
					}
				});
				SystemClock.sleep(2 * 1000);

			}
		}
	}

	/**
	 * Both start true so neither loop runs until a start or download-progress reply sets its flag
	 * to false.
	 */
	private boolean downloadComplete = true;
	private boolean upgradeComplete = true;
	/**
	 * Result callback from CmdListenerManage; only result 0 for this page's uid counts. It shows
	 * the reset message and, for uids with one of the three prefixes, also deletes the local
	 * camera record.
	 */
	@Override
	public void onDeviceRet(String Uid, int result) {
		if(result==0 && uid.equals(Uid)){
			progressUtils.showSuccess(getString(R.string.str_please_wait_while_resetting_device));
			if(uid.startsWith("00F1")||uid.startsWith("00F2")||uid.startsWith("00F3")){
				wifiDevicesDao.delCameraByUid(uid);
			}
		}
	}
	
	/**
	 * Steps through the upgrade chain by command. A version answer is reported only when
	 * user-started: 0 opens the confirm dialog, 1 means already latest, else an error. A start
	 * answer of -1, -2 or -3 shows an error, 1 already latest, 2 nothing, and any other value
	 * starts download polling.
	 */
	private void handleUpgradeResp(byte[] data) {
		BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeResp upgradeResp = new BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeResp(data);
		int result = upgradeResp.result;
		switch (upgradeResp.cmd) {
		case BYAVIOCTRLDEFs.AVIOCTRL_UPGRADECMD_QUERY_VERSION:
			if(!autoUpgrade){
				if (result == 0) {
					handler.sendEmptyMessage(TO_UPGREAD);
					progressUtils.dismiss();
				} else if(result == 1){
					progressUtils.showInfo(getString(R.string.str_already_latest_version));
				}else{
					progressUtils.showError(getString(R.string.str_query_failed));
				}
			}else {
				if(onTopSHow){
					if(result==0){
					}else if(result == 1){
					}
				}
			}
			break;
		case BYAVIOCTRLDEFs.AVIOCTRL_UPGRADECMD_START_UPGRADE:
			if(result==-1){
				progressUtils.showError(getString(R.string.str_device_network_error));
			}else if(result==-2){
				progressUtils.showError(getString(R.string.str_device_get_upgrade_version_error));
			}else if(result==-3){
				progressUtils.showError(getString(R.string.str_system_error));
			}else if(result==1 ){
				progressUtils.showSuccess(getString(R.string.str_already_latest_version));
			}else if(result!=2 ){
				progressUtils.showLoading(getString(R.string.str_downloading));
				downloadComplete = false;
				downloadProgressThread = new DownloadProgressThread();
				downloadProgressThread.start();
			}
			break;
		case BYAVIOCTRLDEFs.AVIOCTRL_UPGRADECMD_QUERY_DOWNLOAD_PROGRESS:
			// Download progress over 99 ends download polling and starts upgrade polling; a
			// negative value ends it with a failure; 0 to 99 shows the percent, e.g. 42 shows the
			// downloading text followed by " 42%".
			if(result>99){
				downloadComplete = true;
				progressUtils.showLoading(getString(R.string.str_upgrading));
				upgradeComplete = false;
				upgradeProgressThread = new UpgradeProgressThread();
				upgradeProgressThread.start();
			}else if(result<0){
				downloadComplete = true;
				progressUtils.showError(getString(R.string.str_upgrade_failed));
			}else if(result<=99){
				progressUtils.showLoading(getString(R.string.str_downloading)+ " "+result+"%");
			}
			break;
		case BYAVIOCTRLDEFs.AVIOCTRL_UPGRADECMD_QUERY_UPGRADE_PROGRESS:
			// Result 1 ends with success and a negative result ends with the failure text; any
			// other value leaves upgradeComplete false, so polling continues.
			if(result==1){
				upgradeComplete = true;
				progressUtils.showSuccess(getString(R.string.str_upgrade_successfully));
			} else if(result<0){
				upgradeComplete = true;
				progressUtils.showSuccess(getString(R.string.str_upgrade_failed));
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Parses the access-point list in the background. A little-endian count sits at offset 0 and
	 * records start at offset 4, each getTotalSize() bytes long, with a 32-byte SSID followed by
	 * mode, encryption, signal and status bytes.
	 */
	private void handleWifiListData(final Camera camera,final int avChannel,final int avIOCtrlMsgType,final byte[] data){
		ThreadUtils.exec(new Runnable() {
			@Override
			public void run() {
				int cnt = data.length >= 4 ? Packet.byteArrayToInt_Little(data, 0) : 0;
				int size = AVIOCTRLDEFs.SWifiAp.getTotalSize();
				// Needs a positive count and at least 40 bytes; for example with count 2 and
				// record size S, the second record starts at 4 + S.
				if(cnt>0 && data.length >= (32 + 8)) {
					int pos = 4;
					for (int i = 0; i < cnt; i++) {
						// Stops at the first record whose 36 used bytes would run past the end of
						// the data.
						if (i * size + pos + 36 > data.length) {
							break;
						}
						final byte[] ssid = new byte[32];
						System.arraycopy(data, i*size+pos, ssid, 0, 32);
						byte mode = data[i*size+pos+32];
						byte enctype = data[i*size+pos+33];
						byte signal = data[i*size+pos+34];
						final byte status = data[i*size+pos+35];
						m_wifiList.add(new AVIOCTRLDEFs.SWifiAp(ssid, mode, enctype, signal, status));
						
						// A status from 1 to 4 shows that SSID; the text is posted to the UI
						// thread, and if several records match, the last one posted is shown.
						if (status == 1 || status == 2 || status == 3 || status == 4){
							networkInfo.post(new Runnable() {
								@Override
								public void run() {
									networkInfo.setText(BYAVIOCTRLDEFs.getString(ssid));
								}
							});
							
						}
					}
					// A blank result becomes two spaces so the row reads as non-empty and the
					// network row opens the Wi-Fi list.
					networkInfo.post(new Runnable() {
						@Override
						public void run() {
							if(networkInfo.getText().toString().isEmpty()){
								networkInfo.setText("  ");
							}
						}
					});
					
				}
				
			}
		});
	}
	@Subscribe
	public void onEvent(DeviceEvent event) {
		// On a connection change the camera is fetched again and the page is enabled or disabled
		// to match its session.
		if (event.getEventType() == DeviceEvent.EventType.TYPE_CONNECT_CHANGED) {// 连接状态变化
			camera = App.getInstance().getCamera(cameraId);
			setViewEnabled(camera.isSessionConnected());
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each result keeps the current value if the extra is missing. A record value indexes its
		// label array directly; a flip mode maps to its label as the 883 answer does.
		if (requestCode == ENVMODE_REQUEST && resultCode == RESULT_OK) {
			mEnvMode = data.getIntExtra("EXTRA_DATA", mEnvMode);
		}else if (requestCode == RECORDMODE_REQUEST && resultCode == RESULT_OK) {
			mRecordMode = data.getIntExtra("EXTRA_DATA", mRecordMode);
			recordModeTv.setText(recordModes[mRecordMode]);
		}
		else if (requestCode == FLIPMODE_REQUEST && resultCode == RESULT_OK) {
			mFlipMode = data.getIntExtra("EXTRA_DATA", mFlipMode);
			flipModeTv.setText(flipModes[mFlipMode == 0 ? 1 : 0]);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared first so replies still in flight are ignored by receiveIOCtrlData.
		onTopSHow = false;
		if(null!=App.getInstance().getIOTCListener(uid))
			App.getInstance().getIOTCListener(uid).unregisterIOCtrlListener(this);
		// Setting both flags ends the polling loops at their next check, so no more progress
		// queries are queued for this page.
		downloadComplete = true;
		upgradeComplete = true;
		if(downloadProgressThread != null && downloadProgressThread.isAlive()) {
			downloadProgressThread.interrupt();
		}

		if(upgradeProgressThread != null && upgradeProgressThread.isAlive()) {
			upgradeProgressThread.interrupt();
		}
		CmdListenerManage.getInstance().removeRsListener(this);
	}
	
	
}
