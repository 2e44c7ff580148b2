/*
 * Shows and edits the settings of one camera, chosen by the "intent_uid" extra, by talking to the
 * device over its IOTC session and to a web service for unbinding. On start it disables its rows
 * and, if the session is connected, sends a batch of IOCtrl queries from a worker thread. Replies
 * arrive in receiveIOCtrlData, which fills the Wi-Fi name, the record mode and the model-dependent
 * rows, and then enables the screen. Firmware upgrade runs as a chain of requests and replies: a
 * version query, a confirm dialog raised through the Handler, a start command, then two polling
 * threads that ask for progress every two seconds until handleUpgradeResp sets their completion
 * flags. Deleting posts an unbind request; on success it disconnects the camera and removes it
 * from the local database and the App maps. The static onTopSHow flag is set in initView and
 * cleared in onDestroy, and every incoming device reply is checked against it.
 */
package cc.miterio.bywioi.camera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.base.event.EventHelper;
import cc.miterio.base.utils.ProgressUtils;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.base.utils.ToastUtil;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.camera.bo.OCamera;
import cc.miterio.bywioi.camera.dao.NewCameraDao;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.wifioutlet.bo.User;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.activity.camera.CameraInfoActivity;
import cc.miterio.bywl.owl.activity.camera.CameraPasswordModifyActivity;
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

@ContentView(R.layout.activity_camera_settings)
public class CameraSettingsActivity extends BaseActivity implements CameraUtils.IOCtrlListener {

    /**
     * Request codes matched in onActivityResult; the record mode row starts its screen with
     * RECORDMODE_REQUEST.
     */
    private static final int ENVMODE_REQUEST = 0x01;
    private static final int RECORDMODE_REQUEST = 0x02;
    private static final int FLIPMODE_REQUEST = 0x03;

    @ViewInject(R.id.settings_camera_name)
    private TextView cameraName;
    @ViewInject(R.id.layout_camera_info)
    private RelativeLayout cameraInfoLayout;
    @ViewInject(R.id.camera_info_tip_tv)
    private TextView cameraInfoTipTv;
    @ViewInject(R.id.network_info_tip_tv)
    private TextView networkInfoTipTv;
    @ViewInject(R.id.layout_network_info)
    private RelativeLayout netWorkInfoLayout;
    @ViewInject(R.id.warning_time_tip_tv)
    private TextView recordModeTipTv;
    @ViewInject(R.id.network_info)
    private TextView networkInfo;
    @ViewInject(R.id.record_mode_settings)
    private TextView recordModeTv;
    @ViewInject(R.id.layout_record_mode_settings)
    private RelativeLayout recordModeLayout;
    @ViewInject(R.id.modify_pwd_tip_tv)
    private TextView modifyPwdTipTv;
    @ViewInject(R.id.layout_modify_password)
    private RelativeLayout modifyPwdLayout;

    private Camera camera;
    private OCamera myCamera;
    private Context context;
    /**
     * True means version-query replies are handled silently. The upgrade row sets it false so that
     * the next reply is reported to the user, and nothing in this class sets it back to true.
     */
    private boolean autoUpgrade=true;
    private String cameraId;
    private Device device;
    /**
     * Index into recordModes. It is set from the device's 787 reply or from the record mode
     * screen's result, and passed to that screen as EXTRA_DATA.
     */
    private int mRecordMode;
    private int mEnvMode;
    private List<AVIOCTRLDEFs.SWifiAp> m_wifiList = new ArrayList<AVIOCTRLDEFs.SWifiAp>();
    /**
     * Loop conditions for the two polling threads, where true means stopped. Both start true and
     * are set false just before the matching thread is started.
     */
    private boolean downloadComplete=true;
    private boolean upgradeComplete=true;
    private String[] recordModes;
    private WifiDevicesDao wifiDevicesDao;
    /**
     * Handler what-code. It fires 5000 ms after a user-requested version query unless an upgrade
     * reply removes it first.
     */
    private static final int QUERY_TIME_OUT=12;

    /**
     * Handler what-code that raises the confirm dialog for starting the upgrade.
     */
    private static final int TO_UPGREAD=10;
    private NewCameraDao cameraDao;
    /**
     * Static, so it is shared by every instance of this activity; receiveIOCtrlData drops all
     * replies while it is false.
     */
    public static boolean onTopSHow = false;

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
        return getString(R.string.setting);
    }

    @Override
    public void initView() {
        context = this;
        // This uid keys every lookup: the device and camera in App, the database row, the IOTC
        // listener and the filter on incoming replies.
        cameraId = getIntent().getStringExtra("intent_uid");
        device = App.getInstance().getDevice(cameraId);
        camera = App.getInstance().getCamera(cameraId);
        progressUtils = ProgressUtils.getInstance(mContext);
        cameraDao = new NewCameraDao(context);
        wifiDevicesDao=new WifiDevicesDao(context);
        recordModes=getResources().getStringArray(R.array.record_type);
        // The activity registers only if App already holds a listener for this uid. With none, no
        // device replies reach this screen and its rows stay disabled.
        if (App.getInstance().getIOTCListener(cameraId) != null) {
            App.getInstance().getIOTCListener(cameraId).registerIOCtrlListener(this);
        }
        onTopSHow=true;
    }



    @Override
    protected void initData() {
        // Enables the record mode row once a mode name is written. When the 787 reply arrives,
        // setViewEnabled(true) runs while the text is still empty and skips the row, so this
        // watcher is what turns it on.
        recordModeTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    recordModeLayout.setEnabled(true);
                    recordModeTipTv.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });
        // Rows stay grey and disabled until the first reply from this camera reaches
        // receiveIOCtrlData.
        setViewEnabled(false);
        // Queries go out only over a live session, and they are sent from a ThreadUtils worker,
        // not the UI thread.
        if(camera!=null && camera.isSessionConnected()){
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
     * Uses gray_999 for disabled and black for enabled. Disabling always covers the record mode
     * row, but enabling reaches it only when a mode name is already shown, so the row never opens
     * without a value to pass on.
     */
    private void setViewEnabled(boolean enable) {
        int color = enable ? getResources().getColor(R.color.black) : getResources().getColor(R.color.gray_999);
        modifyPwdTipTv.setTextColor(color);
        networkInfoTipTv.setTextColor(color);
        netWorkInfoLayout.setEnabled(enable);
        modifyPwdLayout.setEnabled(enable);
        /**
         * 是否查询到录像模式
         */
        if (!enable || !recordModeTv.getText().toString().isEmpty()) {
            recordModeTipTv.setTextColor(color);
            recordModeLayout.setEnabled(enable);
        }
    }

    /**
     * 获取录像录像方式，摄像机环境状态，摄像机型号
     */
    private void initOtherInfo() {
        //获取设备录像类型
        camera.sendIOCtrl(0, 882, AVIOCTRLDEFs.SMsgAVIoctrlGetVideoModeReq.parseContent(0));
        //获取设备灯光状态
        camera.sendIOCtrl(0, 866, AVIOCTRLDEFs.SMsgAVIoctrlGetEnvironmentReq.parseContent(0));
        // The alarm state is queried only for models starting with "BYH" or "KKH34C01"; a null
        // device or model skips the query.
        if(device!=null &&device.getCameraModel()!=null&&device.getCameraModel().startsWith("BYH")){
            camera.sendIOCtrl(0, BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_ALARM_REQ, new byte[0]);
        }else if(device!=null&&device.getCameraModel()!=null&&device.getCameraModel().startsWith("KKH34C01")){
            camera.sendIOCtrl(0, BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_ALARM_REQ, new byte[0]);
        }
        camera.sendIOCtrl(0, 866, AVIOCTRLDEFs.SMsgAVIoctrlGetEnvironmentReq.parseContent(0));

        /**
         * 内置的或SD录像模式
         */
        camera.sendIOCtrl(0, 786, AVIOCTRLDEFs.SMsgAVIoctrlGetRecordReq.parseContent(0));

        camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());

        // This version query goes out with autoUpgrade still true unless the upgrade row was
        // already used, so its reply normally produces nothing visible.
        camera.sendIOCtrl(0, BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_UPGRADE_FIRMWARE_REQ, BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeReq.parseConent(BYAVIOCTRLDEFs.AVIOCTRL_UPGRADECMD_QUERY_VERSION));
    }

    /**
     * The reply is routed from receiveIOCtrlData to handleWifiListData.
     */
    private void initWifiInfo() {
        /**
         *摄像机wifi
         */
        camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTWIFIAP_REQ, AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq.parseContent());
    }

    @Event(type = CompoundButton.OnCheckedChangeListener.class, value = {
            R.id.tb_alarm_notice
    })
    private void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.getId();
    }
    @Event(value = {
            R.id.camera_name_layout, R.id.layout_modify_password, R.id.tv_delete_camera,
            R.id.layout_network_info, R.id.layout_device_upgrade,R.id.layout_record_mode_settings,
            R.id.layout_reset_network,R.id.layout_camera_info,R.id.layout_reset_device
    })
    private void onClick(View view) {
        // Cases that set intent are launched together at the end; the other cases act directly and
        // leave intent null.
        Intent intent = null;
        switch (view.getId()) {
            /**
             * 摄像机名称
             */
            case R.id.camera_name_layout:
                intent = new Intent(mContext, CameraReNameActivity.class);
                // myCamera is loaded in onResume and may be null if the database has no row for
                // this uid.
                intent.putExtra("camera", myCamera);
                break;
            /**
             * 修改密码
             */
            case R.id.layout_modify_password:
                intent = new Intent(mContext, CameraPasswordModifyActivity.class);
                intent.putExtra("intent_uid", cameraId);
                break;
            /**
             * 录像模式设置
             */
            case R.id.layout_record_mode_settings:
                intent = new Intent(mContext, RecordModeSettingsActivity.class);
                intent.putExtra("title", getString(R.string.str_record_mode));
                intent.putExtra("EXTRA_DATA", mRecordMode);
                intent.putExtra("intent_uid", cameraId);
                // Launched for a result so that the chosen mode comes back to onActivityResult;
                // returning here skips the plain startActivity below.
                startActivityForResult(intent, RECORDMODE_REQUEST);
                return;
            case R.id.layout_network_info:
                // Without a connected session this row does nothing.
                if (camera.isSessionConnected()) {

                    // NetworkInfoActivity is used only when no Wi-Fi name is shown and the device
                    // is null or passes Constants.isBoyunCamera. Any shown name, even the
                    // two-space placeholder from handleWifiListData, selects WifiListActivity.
                    intent = new Intent(mContext, NetworkInfoActivity.class);
                    if(!networkInfo.getText().toString().isEmpty()){
                        intent = new Intent(mContext, WifiListActivity.class);
                    }else {
                        if(device!=null && !Constants.isBoyunCamera(device.getCameraModel())){
                            intent = new Intent(mContext, WifiListActivity.class);
                        }
                    }
                    intent.putExtra("title", getString(R.string.str_network_info));
                    intent.putExtra("intent_uid", cameraId);
                }else {
                    return;
                }
                break;
            case R.id.layout_camera_info:
                gotoCameraInfo();
                break;
            case R.id.layout_reset_network:
                resetNetWork();
                break;
            case R.id.layout_reset_device:
                resetDevice();
                break;
            case R.id.layout_device_upgrade:
                // Marks the next version reply as user-requested so that handleUpgradeResp reports
                // its result.
                autoUpgrade=false;
                firmwareUpgrade();
                break;
            case R.id.tv_delete_camera:
                deleteCamera();
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    private void gotoCameraInfo(){
        Intent intent = new Intent(mContext, CameraInfoActivity.class);
        intent.putExtra("title", getString(R.string.str_camera_info));
        intent.putExtra("intent_uid", cameraId);
        startActivity(intent);
    }

    /**
     * Sends the version query on a worker thread. For a user-requested query it then shows a
     * loading indicator on the UI thread and schedules QUERY_TIME_OUT for 5000 ms; the upgrade
     * reply cancels that timeout in receiveIOCtrlData.
     */
    private void firmwareUpgrade() {
        ThreadUtils.exec(new Runnable() {
            @Override
            public void run() {
                if(camera!=null){
                    camera.sendIOCtrl(0, BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_UPGRADE_FIRMWARE_REQ, BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeReq.parseConent(BYAVIOCTRLDEFs.AVIOCTRL_UPGRADECMD_QUERY_VERSION));
                    if(!autoUpgrade){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressUtils.showLoading(getString(R.string.loading));
                                handler.sendEmptyMessageDelayed(QUERY_TIME_OUT,5000);
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * After confirmation, the reset command goes out on a worker thread and the waiting message
     * shows at once. It does not wait for RESET_DEVICE_RESP, which shows the message again and
     * also deletes the stored main frame row.
     */
    private void resetDevice() {
        DialogUtils.showConfirm(mContext, getString(R.string.str_sure_to_reset_device_to_default), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadUtils.exec(new Runnable() {
                    @Override
                    public void run() {
                        if(camera!=null){
                            camera.sendIOCtrl(0, BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_RESET_DEVICE_REQ, new byte[0]);
                        }
                    }
                });
                progressUtils.showSuccess(getString(R.string.str_please_wait_while_resetting_device));
            }
        });
    }

    /**
     * Asks the IOTC library for the session info of this camera's session id and returns true only
     * when its Mode equals 2; with no camera it returns false.
     */
    public boolean isLAN() {
        if(camera==null) return false;
        St_SInfo sInfo = new St_SInfo();
        IOTCAPIs.IOTC_Session_Check(camera.getMSID(), sInfo);
        String remote_ip = new String(sInfo.RemoteIP);
        if (sInfo.Mode == 2) {
            return true;
        }
        return false;
    }

    /**
     * Unlike resetDevice, this sends the command from the dialog's click handler itself and shows
     * the message only when a camera exists.
     */
    private void resetNetWork() {
        DialogUtils.showConfirm(mContext, getString(R.string.str_sure_to_reset_network_to_default), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(camera!=null){
                    camera.sendIOCtrl(0, BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_RESET_NETWORK_REQ, new byte[0]);
                    progressUtils.showSuccess(getString(R.string.str_please_wait_while_resetting_network));
                }
            }
        });
    }

    private void deleteCamera() {
        DialogUtils.showConfirm(mContext, getString(R.string.str_are_you_sure_to_remove), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unbinding runs off the UI thread. The camera is disconnected and removed only
                // once the server has unbound it (unbindSuccess).
                ThreadUtils.execRunable(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            unbindDevice();

                        }catch (Exception e){

                        }
                    }
                });
            }
        });
    }

    /**
     * Reloading on every resume lets a name changed in CameraReNameActivity appear on return. A
     * missing or empty name leaves the current text unchanged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 查询摄像机名称
        myCamera = cameraDao.queryAllCameraByDid(MicroSmartApplication.getInstance().getU_id(), cameraId);

        if (myCamera != null && myCamera.getName() != null && !"".equals(myCamera.getName())) {
            cameraName.setText(myCamera.getName());
        }
    }

    @Override
    public void receiveIOCtrlData(String uid, Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        // Replies for other uids, or replies arriving after onDestroy cleared the static flag, are
        // dropped before any view is touched.
        if (!onTopSHow || !cameraId.equals(uid)) {
            return;
        }
        // Any reply from this camera enables all rows first, before the record mode text further
        // down is set.
        setViewEnabled(true);
        switch (avIOCtrlMsgType) {
            case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_RESP: {
                // Bytes 0–15 hold the model and bytes 16–31 the vendor, and shorter payloads are
                // ignored. Only the model is used, to decide whether the upgrade and reset rows
                // are shown.
                if (data == null || data.length < 32) {
                    break;
                }
                byte[] bytModel = new byte[16];
                byte[] bytVender = new byte[16];
                System.arraycopy(data, 0, bytModel, 0, 16);
                System.arraycopy(data, 16, bytVender, 0, 16);
                String model = BYAVIOCTRLDEFs.getString(bytModel);
                if("KKH34C01".equals(model)){
                }
                if(Constants.isBoyunCamera(model)){//展示设备升级与恢复出厂设置
                    findViewById(R.id.layout_upgrade_and_reset).setVisibility(View.VISIBLE);
                }
            }
            break;

            case 787: {
                // A little-endian int at offset 4 indexes recordModes. For example, bytes 4–7 of
                // 01 00 00 00 give 1 and show recordModes[1]; negative or too-large values leave
                // the text and mRecordMode unchanged.
                if (data == null || data.length < 8) {
                    break;
                }
                int recordType = Packet.byteArrayToInt_Little(data, 4);
                if (recordType < 0 || recordType >= recordModes.length) {
                    break;
                }
                recordModeTv.setText(recordModes[recordType]);
                mRecordMode = recordType;
            }
            break;
            case 803: {
                int videoQuality = data[4];
            }
            break;
            case 867: {
                // The mode byte at offset 4 is kept only when it is 0 or 1; any other value ends
                // handling without a change.
                byte mode = data[4];
                if (mode < 0 || mode > 1)
                    return;
                mEnvMode = mode;
            }
            break;
            case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTWIFIAP_RESP:
                handleWifiListData(camera, sessionChannel, avIOCtrlMsgType, data);
                break;
            case 883:
            {
                // The mode byte at offset 4 is only logged here.
                int mode=data[4];
                LogUtil.e("翻转模式响应："+mode);
            }
            break;
            case BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_UPGRADE_FIRMWARE_RESP:{
                LogUtil.e("升级查询响应：IOTYPE_USER_IPCAM_UPGRADE_FIRMWARE_RESP");
                // The reply cancels the pending timeout from firmwareUpgrade before it is handled.
                handler.removeMessages(QUERY_TIME_OUT);
                handleUpgradeResp(data);
            }
            break;

            case BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_ALARM_RESP:
                LogUtil.e("=========== IOTYPE_USER_IPCAM_SET_ALARM_RESP");
                break;
            case BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_ALARM_RESP: {
                BYAVIOCTRLDEFs.SMsgAVIoctrlGetAlarmResp resp = new BYAVIOCTRLDEFs.SMsgAVIoctrlGetAlarmResp(data);
            }
            break;
            case BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_RESET_DEVICE_RESP:{
                progressUtils.showSuccess(getString(R.string.str_please_wait_while_resetting_device));
                // After the device confirms the reset, this removes the stored main frame row for
                // this uid and the current user.
                wifiDevicesDao.delMainFrameByUid(cameraId,MicroSmartApplication.getInstance().getU_id());
            }
            break;
            case BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_RESET_NETWORK_RESP:{
                progressUtils.showSuccess(getString(R.string.str_please_wait_while_resetting_network));
            }
            break;
            default:
                break;
        }

    }

    /**
     * Dispatches on the command echoed in the reply. The meaning of result depends on that
     * command, and unknown commands are ignored.
     */
    private void handleUpgradeResp(byte[] data){
        BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeResp resp = new BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeResp(data);
        int result=resp.result;
        switch (resp.cmd){
            case BYAVIOCTRLDEFs.AVIOCTRL_UPGRADECMD_QUERY_VERSION:
                // For a version query, 0 means a new version is available and raises the confirm
                // dialog via TO_UPGREAD, 1 means already latest, and anything else is a failure.
                // All three are shown only for a user-requested query.
                if(!autoUpgrade){
                    if(result==0){
                        handler.sendEmptyMessage(TO_UPGREAD);
                        progressUtils.dismiss();
                    }else if(result ==1){
                        progressUtils.showInfo(getString(R.string.str_already_latest_version));
                    }else {
                        progressUtils.showError(getString(R.string.str_query_failed));
                    }
                }else {
                    if(onTopSHow){
                        if(result==0){
                        }else if(result==1){
                        }

                    }
                }
                break;

            case BYAVIOCTRLDEFs.AVIOCTRL_UPGRADECMD_START_UPGRADE:
                // For a start command, -1, -2 and -3 map to distinct error messages, 1 means
                // already latest and 2 shows nothing. Any other value, such as 0, begins
                // DownloadProgressThread.
                if(result==-1){
                    progressUtils.showError(getString(R.string.str_device_network_error));
                }else if(result==-2){
                    progressUtils.showError(getString(R.string.str_device_get_upgrade_version_error));
                }else if(result==-3){
                    progressUtils.showError(getString(R.string.str_system_error));
                }else if(result==1){
                    progressUtils.showSuccess(getString(R.string.str_already_latest_version));
                }else if(result==2){

                }else {
                    progressUtils.showLoading(getString(R.string.str_downloading));
                    downloadComplete=false;
                    new DownloadProgressThread().start();
                }
                break;
            case BYAVIOCTRLDEFs.AVIOCTRL_UPGRADECMD_QUERY_DOWNLOAD_PROGRESS:
                // Download progress is a percentage. Above 99 ends download polling and starts
                // UpgradeProgressThread, a negative value ends polling with a failure, and 0–99
                // shows the downloading label plus, say, " 42%".
                if(result>99){
                    downloadComplete=true;
                    progressUtils.showLoading(getString(R.string.str_upgrading));
                    upgradeComplete=false;
                    new UpgradeProgressThread().start();
                }else if(result<0){
                    downloadComplete=true;
                    progressUtils.showError(getString(R.string.str_upgrade_failed));
                }else {
                    if(result<=99)progressUtils.showLoading(getString(R.string.str_downloading)+" "+result+"%");
                }
                break;

            case BYAVIOCTRLDEFs.AVIOCTRL_UPGRADECMD_QUERY_UPGRADE_PROGRESS:
                // Upgrade progress of 1 or a negative value stops polling. Any other value, such
                // as 0, keeps UpgradeProgressThread asking.
                if(result==1){
                    upgradeComplete=true;
                    progressUtils.showSuccess(getString(R.string.str_upgrade_successfully));
                }else if(result<0){
                    upgradeComplete=true;
                    progressUtils.showSuccess(getString(R.string.str_upgrade_failed));
                }
                break;
        }
    }

    /**
     * Parses on a worker thread. The payload has a little-endian count at offset 0, then records
     * of SWifiAp.getTotalSize() bytes from offset 4. Each record holds a 32-byte SSID followed by
     * mode, encryption type, signal and status bytes at record offsets 32–35.
     */
    private void handleWifiListData(final Camera mCamera, final int avChannel, final int ioType, final byte[] data) {
        ThreadUtils.exec(new Runnable() {
            @Override
            public void run() {
                int cnt = Packet.byteArrayToInt_Little(data, 0);
                int size = AVIOCTRLDEFs.SWifiAp.getTotalSize();
                // Payloads with no entries or under 40 bytes (a 4-byte count plus one 36-byte
                // record) are ignored.
                if (cnt > 0 && data.length >= 40) {
                    int pos = 4;
                    for (int i = 0; i < cnt; i++) {
                        // Parsing stops at the first record whose 36 used bytes would run past the
                        // payload, so a count larger than the data holds is cut short.
                        if (i * size + pos + 36 > data.length) {
                            break;
                        }
                        final byte[] ssid = new byte[32];
                        System.arraycopy(data, i * size + pos, ssid, 0, 32);
                        byte mode = data[i * size + pos + 32];
                        byte enctype = data[i * size + pos + 33];
                        byte signal = data[i * size + pos + 34];
                        byte status = data[i * size + pos + 35];
                        m_wifiList.add(new AVIOCTRLDEFs.SWifiAp(ssid, mode, enctype, signal, status));
                        // Any status from 1 to 4 posts that SSID to networkInfo on the UI thread;
                        // when several records match, the last one posted wins.
                        if (status == 1 || status == 2 || status == 3 || status == 4) {
                            networkInfo.post(new Runnable() {
                                @Override
                                public void run() {
                                    networkInfo.setText(BYAVIOCTRLDEFs.getString(ssid));
                                }
                            });
                        }
                    }
                    // Two spaces mark that a list arrived but nothing matched. This keeps the text
                    // non-empty, so the network row opens WifiListActivity.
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
        // On a connection change the camera is fetched again from App, and the rows follow the new
        // session state.
        if (event.getEventType() == DeviceEvent.EventType.TYPE_CONNECT_CHANGED) {
            camera = App.getInstance().getCamera(cameraId);
            setViewEnabled(camera.isSessionConnected());
        }
    }

    /**
     * A missing EXTRA_DATA keeps the current value. The returned record mode is used directly as
     * an index into recordModes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ENVMODE_REQUEST && resultCode == RESULT_OK) {
            mEnvMode = data.getIntExtra("EXTRA_DATA", mEnvMode);
        } else if (requestCode == RECORDMODE_REQUEST && resultCode == RESULT_OK) {
            mRecordMode = data.getIntExtra("EXTRA_DATA", mRecordMode);
            recordModeTv.setText(recordModes[mRecordMode]);
        }else if(requestCode==FLIPMODE_REQUEST && resultCode ==RESULT_OK){

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared first, so that any reply still arriving is dropped.
        onTopSHow = false;
        // Setting both flags ends the progress polling threads.
        downloadComplete=true;
        upgradeComplete=true;
        if (App.getInstance().getIOTCListener(cameraId) != null)
            App.getInstance().getIOTCListener(cameraId).unregisterIOCtrlListener(this);
    }
    /**
     * Posts appId, the current user's access token and the AES-encoded device uid (Encode2str with
     * 0) to unbindUrl, and the answer goes to unbindCallBack. With no current user or no device,
     * nothing is sent and nothing is shown.
     */
    private void unbindDevice(){
        User user= MicroSmartApplication.getInstance().getCurrentUser();
        if(user!=null&&device!=null){
            Map<String,String> params=new HashMap<>();
            params.put("appId", Constant.APPID);
            params.put("accessToken", user.getAccessToken());
            params.put("deviceId", AESNewutil.Encode2str(device.getUid(),0));
            HttpRequest.getInstance().sendPostRequest(unbindCallBack,unbindUrl,params);

        }
    }

    BaseRequestCallBack<JSONObject> unbindCallBack=new BaseRequestCallBack<JSONObject>(JSONObject.class) {
        @Override
        public void successCallBack(JSONObject result) {
            // errorCode 0 unbinds, while 1122 and 1123 show RegisterErrorUtill popups 1 and 2.
            // Every other code, including 2, and any transport failure end in unbindFail.
            int errorCode = result.getIntValue("errorCode");

            switch (errorCode) {

                case 0:
                    unbindSuccess();
                    break;
                case 1122:
                    RegisterErrorUtill.showPop(context,1);
                    break;
                case 1123:
                    RegisterErrorUtill.showPop(context,2);
                    break;
                case -1:
                case 1:
                case 3:
                default:
                    unbindFail();
                    break;
                case 2:
                    unbindFail();
                    break;
            }
        }

        @Override
        public void failureCallBack(String result) {
            unbindFail();
        }
    };
    private void unbindSuccess(){
        LogUtil.e("unbindSuccess...");
        ThreadUtils.execRunable(new Runnable() {
            @Override
            public void run() {
                try{
                    LogUtil.e("sam:disconnect");
                    // The disconnect runs on a worker thread while the delayed cleanup below is
                    // scheduled independently of it.
                    camera.disconnect();

                }catch (Exception e){

                }
            }
        });
        // After 800 ms the local copy is removed: database row, both App maps, then the delete
        // event and finish.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The device is read from App for the event and for the database delete before
                // deviceMap drops it; reversing these steps would pass null to both.
                DeviceEvent event = new DeviceEvent(DeviceEvent.EventType.TYPE_DELETE);
                event.setDevice(App.getInstance().getDevice(cameraId));
                DeviceDBManager.deleteDevice(App.getInstance().getDevice(cameraId));
                App.getInstance().getCameraMap().remove(cameraId);
                App.getInstance().getDeviceMap().remove(cameraId);
                EventHelper.post(event);
                finish();
            }
        },800);
    }
    /** The camera stays bound, connected and listed. */
    private void unbindFail(){
        LogUtil.e("unbindFail...");
        ToastUtil.showToast(context, R.string.unbind_fail);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Created as a field while the activity is built on the UI thread, so messages run there and
     * may touch views and dialogs.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                case TO_UPGREAD:
                    DialogUtils.showConfirm(mContext, getString(R.string.str_update_to_new_version), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming sends START_UPGRADE, whose reply enters the start branch
                            // of handleUpgradeResp.
                            camera.sendIOCtrl(0, BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_UPGRADE_FIRMWARE_REQ, BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeReq.parseConent(BYAVIOCTRLDEFs.AVIOCTRL_UPGRADECMD_START_UPGRADE));
                        }
                    });
                    break;

                case QUERY_TIME_OUT:
                    progressUtils.showError(R.string.str_camera_no_response);
                    break;
            }

        }
    };
    private static String switchTag="gotAlarmState";
    /**
     * The unbind endpoint is built by joining Constant.NEWWEB and Constant.DEVICE_UNBIND.
     */
    private static final String unbindUrl= Constant.NEWWEB+ Constant.DEVICE_UNBIND;

    /**
     * Waits 3000 ms, then asks for upgrade progress every 2000 ms until handleUpgradeResp or
     * onDestroy sets upgradeComplete. Each request is handed to ThreadUtils instead of being sent
     * from this thread.
     */
    class UpgradeProgressThread extends Thread{
        @Override
        public void run() {
            SystemClock.sleep(3000);
            while(!upgradeComplete){
                ThreadUtils.exec(new Runnable() {
                    @Override
                    public void run() {
                        camera.sendIOCtrl(0, BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_UPGRADE_FIRMWARE_REQ, BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeReq.parseConent(BYAVIOCTRLDEFs.AVIOCTRL_UPGRADECMD_QUERY_UPGRADE_PROGRESS));
                    }
                });

                SystemClock.sleep(2000);
            }

        }
    }

    /**
     * Asks for download progress every 2000 ms, starting at once, until downloadComplete is set.
     * For example, replies of 30, 70 and 100 show two percentage labels and then switch to upgrade
     * polling.
     */
    class DownloadProgressThread extends Thread{
        @Override
        public void run() {

            while(!downloadComplete){
                ThreadUtils.exec(new Runnable() {
                    @Override
                    public void run() {
                        camera.sendIOCtrl(0, BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_UPGRADE_FIRMWARE_REQ, BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeReq.parseConent(BYAVIOCTRLDEFs.AVIOCTRL_UPGRADECMD_QUERY_DOWNLOAD_PROGRESS));
                    }
                });

                SystemClock.sleep(2000);
            }
        }
    }

}
