/*
 * Runs the screen that adds a sub-device to the host whose Uid comes from the WifiDevices extra,
 * and first upgrades the camera firmware when the device type is 104 and the firmware is old. It
 * first asks the host for its G value. devicePropertyGet and onAutoDeviceProperty read that value
 * as the seconds left in the join window, and mHandler turns it into a screen state: counting
 * down, opening the window through startConnect when none is running, or timed out. A join report
 * under L whose type fits deviceType shows a prompt. Closing that prompt ends the page, and if
 * this page opened the window, stopConnect closes it first. On the firmware path, two background
 * threads poll the camera for download and then upgrade progress until handleUpgradeResp marks
 * each phase complete.
 */
package cc.miterio.bywioi.adddevice.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.base.event.EventHelper;
import cc.miterio.base.utils.ProgressUtils;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.activity.NewAddDeviceGuideActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.core.IPushManage;
import cc.miterio.bywioi.mainframe.activity.AirOutControlActivity;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.event.DeviceStatusEvent;
import cc.miterio.bywl.owl.utils.BYAVIOCTRLDEFs;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;

import com.tutk.IOTC.Camera;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 设备连接
 */

public class AddDevicesConnectActivity extends BaseFragmentActivity implements CameraUtils.IOCtrlListener, View.OnClickListener, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener {

    private static final String TAG = "AddDevicesConnect";
    /**
     * 标题栏
     */
    private ImageView titleBack;
    private TextView titleContent;
    private ImageView titleMore;

    /* 设备类型 */
    private int deviceType = -1;
    /**
     * 连接错误提示
     */
    private TextView errorTv;
    /**
     * 设备类型
     */
    private ImageView devicesIv;
    /**
     * 设备类型描述
     */
    private TextView describeTv;
    /**
     * 错误原因
     */
    private TextView errorReasonTv;
    /**
     * 主界面信息提示区域
     */
    private LinearLayout mainInfoLl;
    /**
     * 主界面错误提示区域
     */
    private LinearLayout mainErrorLl;
    /**
     * 连接等待动画
     */
    private AnimationDrawable animationDrawable;
    /**
     * 取消按钮，重试按钮
     */
    private Button cancelBtn;
    /**
     * 1: 超时后重试，2: 取消，3: 倒计时结束后重试
     */
    private int btnFlag = -1;
    /**
     * 倒计时
     */
    private TextView timerTv;
    /**
     * 圆环
     */
    private CircleView timerIv;
    /**
     * 入网等待提示区域
     */
    private LinearLayout noticeLl;
    /**
     * 错误提示
     */
    private LinearLayout errorLl;
    /**
     * Message codes for mHandler. Only their being distinct matters. WHAT_TIMER is re-posted once
     * a second while a countdown runs, and the other three each switch the screen to one state.
     */
    private static final int WHAT_TIMER = 257;
    private static final int WHAT_TIME_OUT = 259;
    private static final int WHAT_NET_IS_OPEN = 260;
    private static final int WHAT_NET_IS_NOT_OPEN = 261;

    /**
     * Seconds left in the join window, and also the gate for the two commands: startConnect sends
     * only when this is 0, and stopConnect sends only when it is above 0. It is set from each G
     * value received, and to 249 after the open command is accepted.
     */
    private int time = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so every
     * case here runs on the UI thread and may touch views. The background callbacks below reach
     * the screen only by sending messages here or by calling runOnUiThread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (AddDevicesConnectActivity.this != null) {
                switch (msg.what) {
                    case WHAT_TIME_OUT:
                        /**
                         * 超时界面
                         */
                        setVisible(6);
                        // Marks the button as retry-after-timeout, so onClick re-sends the status
                        // query.
                        btnFlag = 1;
                        break;
                    case WHAT_TIMER:
                        /**
                         * 零配命令的等待时间
                         */
                        timerIv.setSelectCount(time);
                        timerTv.setText(time + "");
                        // One tick shows the current value and then counts down. Starting from
                        // 249, the display steps 249, 248 … 0 about once a second, and only the
                        // tick that shows 0 switches to the retry state with btnFlag 3.
                        if (time < 1) {
                            mHandler.removeMessages(WHAT_TIMER);
                            btnFlag = 3;
                            setVisible(1);
                        } else if (time > 0) {
                            time--;
                            // The pending tick is dropped before the next one is posted.
                            // devicePropertyGet and onAutoDeviceProperty can each fire WHAT_TIMER
                            // again while a countdown runs, and without this removal the ticks
                            // would pile up and the number would drop faster than once a second.
                            mHandler.removeMessages(WHAT_TIMER);
                            mHandler.sendEmptyMessageDelayed(WHAT_TIMER, 1000);
                        }
                        break;
                    // A window is already open: the screen shows the countdown area, and the
                    // button becomes Cancel, which closes the window and leaves.
                    case WHAT_NET_IS_OPEN:
                        btnFlag = 2;
                        setVisible(2);
                        break;
                    // No window is running: the screen shows the waiting area and the Cancel
                    // button, and startConnect asks the host to open one. btnFlag 2 is set even if
                    // startConnect sends nothing, which happens when time is not 0.
                    case WHAT_NET_IS_NOT_OPEN:
                        setVisible(3);
                        btnFlag = 2;
                        startConnect();
                        break;
                }
            }
        }
    };

    private Context mContext;

    /**
     * Switches the main info, countdown notice and error areas and the shared cancel/retry button
     * for the six screen states, numbered as in the case labels. A state changes only the views it
     * names, so the others keep what the previous state set. For example, state 4 leaves noticeLl
     * and errorLl as they were.
     */
    private void setVisible(int flag) {
        switch (flag) {
            case 1:/* 倒计时结束 */
                cancelBtn.setText(R.string.tryAgain);
                noticeLl.setVisibility(View.GONE);
                errorLl.setVisibility(View.VISIBLE);
                break;
            case 2:/* 等待倒计时结束 */
                mainInfoLl.setVisibility(View.GONE);
                noticeLl.setVisibility(View.VISIBLE);
                mainErrorLl.setVisibility(View.GONE);
                errorLl.setVisibility(View.GONE);
                cancelBtn.setText(R.string.cancel);
                cancelBtn.setVisibility(View.VISIBLE);// 改变取消按钮状态
                break;
            case 3:/* 最开始发送零配命令到遥控器没有回复，倒计时还没有开始 */
                mainInfoLl.setVisibility(View.GONE);
                noticeLl.setVisibility(View.VISIBLE);
                errorLl.setVisibility(View.GONE);
                cancelBtn.setText(R.string.cancel);
                cancelBtn.setVisibility(View.VISIBLE);// 改变取消按钮状态
                break;
            case 4:/* 重试按钮重新发送零配后，超时界面隐藏 */
                mainInfoLl.setVisibility(View.VISIBLE);
                mainErrorLl.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.INVISIBLE);// 隐藏取消/重试按钮
                break;
            case 5:/* 重新查询入网状态 */
                cancelBtn.setVisibility(View.INVISIBLE);// 隐藏取消/重试按钮
                mainInfoLl.setVisibility(View.VISIBLE);
                errorLl.setVisibility(View.GONE);
                break;
            case 6:/* 超时 */
                mainInfoLl.setVisibility(View.GONE);
                noticeLl.setVisibility(View.GONE);
                mainErrorLl.setVisibility(View.VISIBLE);
                cancelBtn.setText(R.string.tryAgain);
                cancelBtn.setVisibility(View.VISIBLE);// 改变取消按钮状态
                break;
        }
    }

    /**
     * deviceRefresh is started after a matching join report and stopped in onDestroy.
     * hostSubDevInfoDao looks up the joined device by MAC address when deviceType is 306.
     */
    private WifiDevices wifiDevices;
    private MicroSmartApplication application;
    private IPushManage deviceRefresh;
    private HostSubDevInfoDao hostSubDevInfoDao;
    private DevicePropertyAction devicePropertyAction;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_add_devices_connect;
    }

    /**
     * Sub-device types accepted as a match when deviceType is 3. For every other deviceType, the
     * reported type must equal deviceType exactly.
     */
    private int[] types = new int[]{2, 91, 92, 3};

    /**
     * Setup order matters. Uid and firmVersion must be read before needUpgrade and before any
     * command. The callback on devicePropertyAction must be set before the first query. initTitle
     * and findView must run before setDevicesType, which writes into the views they look up.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        mContext = this;
        Intent intent = getIntent();
        // The WifiDevices extra is required: without it the next line dereferences null and the
        // activity fails to start.
        wifiDevices = (WifiDevices) intent.getSerializableExtra("wifi_devices_info_serializable");
        Uid = wifiDevices.getUid();
        firmVersion = wifiDevices.getFirmVersion();
        hostSubDevInfoDao = new HostSubDevInfoDao(mContext);
        application = MicroSmartApplication.getInstance();
        deviceRefresh = new IPushManage(application, 2);
        deviceType = intent.getIntExtra("devices_type", -1);
        devicePropertyAction = new DevicePropertyAction(mContext);
        devicePropertyAction.setDeviceProperty(this);
        progressUtils = ProgressUtils.getInstance(this);
        // Paired with unregisterEvent in onDestroy. It is what lets onEvent below receive
        // DeviceStatusEvent.
        EventHelper.registerEvent(this);
        initTitle();
        findView();
        setDevicesType();
        if ("zhijia".equals("amy")) {
            mainInfoLl.setVisibility(View.VISIBLE);
            searchZigbeeJoin();
        } else {
            // For type 104 with old firmware, the join flow is held back: the info area is hidden
            // and only the upgrade dialog is shown. The join query starts later, from onEvent or
            // after an upgrade succeeds. Every other case queries the join status at once.
            if(deviceType==104 && needUpgrade()){
                // The IO-control listener is registered only when one exists for this Uid, so with
                // no listener no upgrade reply reaches receiveIOCtrlData.
                camera = App.getInstance().getCamera(Uid);
                if (App.getInstance().getIOTCListener(Uid) != null) {
                    App.getInstance().getIOTCListener(Uid).registerIOCtrlListener(this);
                }
                mainInfoLl.setVisibility(View.INVISIBLE);
                DialogUtils.showMessage(mContext, getString(R.string.str_camera_firmware_upgrade), getString(R.string.str_your_camera_need_upgrade), getString(R.string.str_comfirm_upgrade), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (camera == null) {
                            ToastUtil.showToast(mContext, R.string.camera_not_connect);
                        } else {
                            // 1548 is the upgrade request type sent to the camera; argument 1
                            // starts the upgrade. The reply arrives as type 1549 in
                            // receiveIOCtrlData.
                            camera.sendIOCtrl(0, BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_UPGRADE_FIRMWARE_REQ, BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeReq.parseConent(BYAVIOCTRLDEFs.AVIOCTRL_UPGRADECMD_START_UPGRADE));
                        }
                    }
                });
            }else {
                mainInfoLl.setVisibility(View.VISIBLE);
                searchZigbeeJoin();
            }

        }
    }

    private String Uid;

    /**
     * 主动去查询是否己入网
     */
    private void searchZigbeeJoin() {
        // Sends a p2 command whose array holds only "G", which asks for the current G value. The
        // timestamp goes both into the JSON and to deviceProperty as its own argument. Any
        // exception while building or sending is only printed, so the screen then waits with no
        // reply and no timeout message.
        try {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            array.put("G");
            obj.put("p2", array);
            String timeStmap = DateUtil.getTimeStamp();
            obj.put("Timestamp", timeStmap);
            String ss = CmdManager.deviceProperty("p2", obj.toString());
            devicePropertyAction.deviceProperty(Uid, "p2", timeStmap, ss);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume adds this activity as a listener for pushed properties. onDestroy removes
        // it.
        CmdListenerManage.getInstance().addDpautoListener(this);
    }

    private void startConnect() {
        // Sends the open command only when no countdown is running, so a second open request
        // cannot be sent over a live window. The command sets G to 249, the same value
        // devicePropertySet later loads into time.
        if (time == 0) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("G", 249);
                String timeStmap = DateUtil.getTimeStamp();
                obj.put("Timestamp", timeStmap);
                String ss = CmdManager.deviceProperty("p1", obj.toString());
                devicePropertyAction.deviceProperty(Uid, "p1", timeStmap, ss);
                // mConnecting is set before any reply, so a G of 0 that arrives meanwhile does not
                // trigger a second open. action 1 lets devicePropertySet start the countdown when
                // this command is accepted.
                mConnecting = true;
                action = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void stopConnect() {
        // Closes the window by setting G to 0, but only while time shows it still open. action
        // returns to 0, so the reply to this command does not restart the countdown in
        // devicePropertySet.
        if (time > 0) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("G", 0);
                String timeStmap = DateUtil.getTimeStamp();
                obj.put("Timestamp", timeStmap);
                String ss = CmdManager.deviceProperty("p1", obj.toString());
                devicePropertyAction.deviceProperty(Uid, "p1", timeStmap, ss);
                action = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private int action = 0;

    /**
     * Looks up the views that setDevicesType, setVisible and the handler use. The ring starts at 0
     * and the text at 250, and both are replaced once the first WHAT_TIMER tick runs.
     */
    private void findView() {
        devicesIv = (ImageView) findViewById(R.id.activity_add_devices_connect_devices_iv);
        describeTv = (TextView) findViewById(R.id.activity_add_devices_connect_devices_describe);
        noticeLl = (LinearLayout) findViewById(R.id.activity_add_devices_connect_notice_lv);
        errorLl = (LinearLayout) findViewById(R.id.activity_add_devices_connect_error_lv);
        mainInfoLl = (LinearLayout) findViewById(R.id.activity_add_devices_connect_get_main_ll);
        mainErrorLl = (LinearLayout) findViewById(R.id.activity_add_devices_connect_main_error_ll);
        errorReasonTv = (TextView) findViewById(R.id.activity_add_devices_connect_error_reason_tv);
        errorReasonTv.setOnClickListener(this);
        errorTv = (TextView) findViewById(R.id.activity_add_devices_connect_error_tv);
        timerTv = (TextView) findViewById(R.id.activity_add_devices_connect_timer_tv);
        timerTv.setText("250");
        timerIv = (CircleView) findViewById(R.id.activity_add_devices_connect_timer_iv);
        timerIv.setSelectCount(0);
        cancelBtn = (Button) findViewById(R.id.activity_add_devices_connect_cancel_btn);
        cancelBtn.setOnClickListener(this);
    }

    private void initTitle() {
        titleBack = (ImageView) findViewById(R.id.title_back);
        titleBack.setOnClickListener(this);
        titleContent = (TextView) findViewById(R.id.title_content);
        titleMore = (ImageView) findViewById(R.id.title_more);
        titleMore.setVisibility(View.INVISIBLE);
    }

    /**
     * Picks the title, the join-failure text, the animated image, the description and its
     * highlighted character range from deviceType. A type with no case keeps the layout's
     * defaults, and type 106 keeps the layout's error text.
     */
    private void setDevicesType() {
        switch (deviceType) {
            case 100:
                titleContent.setText(R.string.add_devices_socket);
                errorTv.setText(getString(R.string.add_devices_socket) + getString(R.string.jion_error));
                devicesIv.setImageResource(R.drawable.socket_anim);
                describeTv.setText(R.string.add_deivces_socket_describe);
                // Highlights characters 37 to 45 of the description just set. Each pair below must
                // fall inside the translated text of its string, or setSpan throws.
                setTextColor(37, 46);
                break;
            case 45:
                titleContent.setText(R.string.add_devices_air);
                errorTv.setText(getString(R.string.add_devices_air) + getString(R.string.jion_error));
                devicesIv.setImageResource(R.drawable.pm_anim);
                describeTv.setText(R.string.add_devices_pm_describe);
                setTextColor(42, 51);
                break;
            case 10:
                titleContent.setText(R.string.relayBox);
                errorTv.setText(getString(R.string.add_devices_relay) + getString(R.string.jion_error));
                devicesIv.setImageResource(R.drawable.relay_anim);
                describeTv.setText(R.string.add_devices_relay_describe);
                setTextColor(39, 48);
                break;
            case 103:
                titleContent.setText(R.string.add_devices_door_lock);
                errorTv.setText(getString(R.string.add_devices_door_lock) + getString(R.string.jion_error));
                devicesIv.setImageResource(R.drawable.door_lock_anim);
                describeTv.setText(R.string.add_devices_door_lock_describe_new);
                // -1 means no part of this description is highlighted.
                setTextColor(-1, -1);
                break;
            case 3:
                titleContent.setText(R.string.add_deivces_touch_switch);
                errorTv.setText(getString(R.string.add_deivces_touch_switch) + getString(R.string.jion_error));
                devicesIv.setImageResource(R.drawable.touch_switch_anim);
                describeTv.setText(R.string.add_deivces_touch_switch_describe);
                setTextColor(39, 48);
                break;
            case 101:
                titleContent.setText(R.string.add_devices_wall_socket);
                errorTv.setText(getString(R.string.add_devices_wall_socket) + getString(R.string.jion_error));
                devicesIv.setImageResource(R.drawable.wall_socket_anim);
                describeTv.setText(R.string.add_devices_wall_socket_describe);
                setTextColor(38, 47);
                break;
            case 2:
                titleContent.setText(R.string.add_devices_dimmer_panel);
                errorTv.setText(getString(R.string.add_devices_dimmer_panel) + getString(R.string.jion_error));
                devicesIv.setImageResource(R.drawable.dimmer_panel_anim);
                describeTv.setText(R.string.add_devices_dimmer_panel_describe);
                setTextColor(39, 48);
                break;
            case 92:
                titleContent.setText(R.string.add_devices_scene_panel);
                errorTv.setText(getString(R.string.add_devices_scene_panel) + getString(R.string.jion_error));
                devicesIv.setImageResource(R.drawable.scene_panel_anim);
                describeTv.setText(R.string.add_devices_scene_panel_describe);
                setTextColor(39, 48);
                break;
            case 18:
                titleContent.setText(R.string.add_devices_somke_panel);
                errorTv.setText(getString(R.string.add_devices_somke_panel) + getString(R.string.jion_error));
                devicesIv.setImageResource(R.drawable.somke_panel_anim);
                describeTv.setText(R.string.add_devices_somke_panel_describe);
                setTextColor(15, 19);
                break;
            case 26:
                titleContent.setText(R.string.add_devices_cloud_remote);
                errorTv.setText(getString(R.string.add_devices_cloud_remote) + getString(R.string.jion_error));
                devicesIv.setImageResource(R.drawable.cloud_remote_anim);
                describeTv.setText(R.string.add_devices_cloud_remote_describe);
                setTextColor(36, 45);
                break;
            case 91:
                titleContent.setText(R.string.add_devices_curtain_panel);
                errorTv.setText(getString(R.string.add_devices_curtain_panel) + getString(R.string.jion_error));
                devicesIv.setImageResource(R.drawable.curtain_panel_anim);
                describeTv.setText(R.string.add_devices_curtain_panel_describe);
                setTextColor(39, 48);
                break;
            case 40:
                titleContent.setText(R.string.add_devices_door_window_sensor);
                errorTv.setText(getString(R.string.add_devices_door_window_sensor) + getString(R.string.jion_error));
                devicesIv.setImageResource(R.drawable.door_window_sensor_anim);
                describeTv.setText(R.string.add_devices_door_window_sensor_describe);
                setTextColor(40, 49);
                break;
            case 41:
                titleContent.setText(R.string.add_devices_body_infared_sensor);
                errorTv.setText(getString(R.string.add_devices_body_infared_sensor) + getString(R.string.jion_error));
                devicesIv.setImageResource(R.drawable.body_infared_anim);
                describeTv.setText(R.string.add_devices_body_infared_describe);
                setTextColor(39, 48);
                break;
            case 60:
                titleContent.setText(R.string.add_devices_jinji_button_sensor);
                errorTv.setText(getString(R.string.add_devices_urgency_button_sensor) + getString(R.string.jion_error));
                if ("zhijia".equals("amy")) {
                    devicesIv.setImageResource(R.drawable.urgency_button_sensor_anim_amy);
                } else {
                    devicesIv.setImageResource(R.drawable.urgency_button_sensor_anim);
                }
                describeTv.setText(R.string.add_devices_urgency_button_sensor_describe);
                setTextColor(40, 49);
                break;
            case 42:
                titleContent.setText(R.string.add_devices_combustible_sensor);
                errorTv.setText(getString(R.string.add_devices_combustible_sensor) + getString(R.string.jion_error));
                devicesIv.setImageResource(R.drawable.combustible_sensor_anim);
                describeTv.setText(R.string.add_devices_combustible_sensor_describe);
                setTextColor(46, 50);
                break;
            case 46:
                titleContent.setText(R.string.add_devices_water_logging_sensor);
                errorTv.setText(getString(R.string.add_devices_water_logging_sensor) + getString(R.string.jion_error));
                devicesIv.setImageResource(R.drawable.water_logging_sensor_anim);
                describeTv.setText(R.string.add_devices_water_logging_sensor_describe);
                setTextColor(38, 47);
                break;
            case 105:
                titleContent.setText(R.string.smart_scene);
                errorTv.setText(getString(R.string.smart_scene_add_error));
                devicesIv.setImageResource(R.drawable.smart_scene_sensor_anim);
                describeTv.setText(R.string.add_devices_smart_scene_describe);
                setTextColor(42, 50);
                break;
            case 306:
                titleContent.setText(R.string.add_device_air_condition);
                errorTv.setText(getString(R.string.add_device_air_condition) + getString(R.string.jion_error));
                devicesIv.setImageResource(R.drawable.air_sensor_anim);
                describeTv.setText(R.string.add_devices_air_condition_describe);
                setTextColor(39, 48);
                break;
            case 34:
                titleContent.setText(R.string.curtain);
                errorTv.setText(getString(R.string.add_devices_electric_curtain) + getString(R.string.jion_error));
                devicesIv.setImageResource(R.drawable.electric_curtain_anim);
                describeTv.setText(R.string.add_devices_electric_curtain_describe);
                setTextColor(39, 48);
                break;
            case 106:
                titleContent.setText(R.string.hangers);
                devicesIv.setImageResource(R.drawable.hangers_sensor_anim);
                describeTv.setText(R.string.add_devices_hangers_describe);
                setTextColor(40, 49);
                break;
            case 70:
                titleContent.setText(R.string.jixie);
                errorTv.setText(getString(R.string.add_devices_gas_valve) + getString(R.string.jion_error));
                devicesIv.setImageResource(R.drawable.gas_valve_anim);
                describeTv.setText(R.string.add_devices_gas_valve_describe);
                setTextColor(40, 49);
                break;
            case 32:
                titleContent.setText(R.string.add_devices_RGB);
                errorTv.setText(getString(R.string.add_devices_RGB) + getString(R.string.jion_error));
                devicesIv.setImageResource(R.drawable.rgb_anim);
                describeTv.setText(R.string.add_deivces_rgb_describe);
                setTextColor(46, 52);
                break;
            case 37:
                titleContent.setText(R.string.add_devices_humiture_controller);
                errorTv.setText(getString(R.string.add_devices_humiture_controller) + getString(R.string.jion_error));
                devicesIv.setImageResource(R.drawable.humiture_controller_anim);
                describeTv.setText(R.string.add_devices_humiture_controller_describe);
                setTextColor(41, 50);
                break;
            case 104:
                titleContent.setText(R.string.add_device_name11);
                errorTv.setText(getString(R.string.add_devices_door_lock) + getString(R.string.jion_error));
                devicesIv.setImageResource(R.drawable.zx_door_lock_anim);
                describeTv.setText(R.string.add_devices_zx_lock_describe);
                setTextColor(-1, -1);
                break;
        }
        // The cast needs the shown image to be an AnimationDrawable. Every drawable set above is
        // an animation list, so the image animates for the whole life of the page.
        animationDrawable = (AnimationDrawable) devicesIv.getDrawable();
        animationDrawable.start();
    }

    /**
     * x is the first highlighted character and y is one past the last, so (37, 46) colours
     * characters 37 through 45. Either value being -1 leaves the text unchanged.
     */
    private void setTextColor(int x, int y) {
        if (x == -1 || y == -1) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(describeTv.getText().toString());
        // An opaque ARGB colour, because the alpha byte is ff.
        ForegroundColorSpan span = new ForegroundColorSpan(0xff0abb87);
        // With exclusive-exclusive bounds, text inserted at either edge of the range later is not
        // coloured. The text is set once here and never edited.
        builder.setSpan(span, x, y, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        describeTv.setText(builder);
    }

    /**
     * The title back button, the error-reason link and the shared cancel/retry button are the only
     * clickable views. The meaning of the button comes from btnFlag, set by whichever state was
     * shown last.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.activity_add_devices_connect_error_reason_tv:
                Intent intent = new Intent(this, ErrorReasonActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_add_devices_connect_cancel_btn:
                // 1: timed out, so the screen goes back to the waiting info and asks for the
                // status again. 2: a window is open or requested, so the ticking stops, the host
                // is told to close it, and the page ends. 3: the countdown ran out, so the status
                // is queried again. Any other value, including the initial -1, does nothing.
                if (btnFlag == 1) {
                    setVisible(4);/* 重新零配，超时界面隐藏 */
                    searchZigbeeJoin();
                } else if (btnFlag == 2) {
                    mHandler.removeMessages(WHAT_TIMER);
                    stopConnect();
                    finish();
                } else if (btnFlag == 3) {
                    searchZigbeeJoin();
                    setVisible(5);
                }
                break;
        }
    }

    /**
     * Teardown stops every background source tied to this page: progress polling, the event bus,
     * the countdown and the property listeners.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both flags are set to true so the polling loops end on their next check.
        // SystemClock.sleep does not return early on interrupt, so a loop may run up to one more
        // sleep before it notices.
        downloadComplete = true;
        upgradeComplete = true;
        if (downloadProgressThread != null && downloadProgressThread.isAlive()) {
            downloadProgressThread.interrupt();
        }
        if (upgradeProgressThread != null && upgradeProgressThread.isAlive()) {
            upgradeProgressThread.interrupt();
        }
        EventHelper.unregisterEvent(this);
        // Pending ticks are removed only when btnFlag is 2, the state in which the countdown was
        // started by this page.
        if (btnFlag == 2) {
            mHandler.removeMessages(WHAT_TIMER);
        }
        AppManager.getAppManager().finishActivity(this);
        CmdListenerManage.getInstance().removeDpautoListener(this);
        if (devicePropertyAction != null)
            devicePropertyAction.mFinish();
        if (deviceRefresh != null)
            deviceRefresh.mFinish();
    }


    /**
     * Handles the reply to a set command, meaning the open or close command. Status 0 means
     * accepted, and only while action is 1, after startConnect, does it load 249 into time and
     * start the display. The timerTv null check skips the start if findView has not run yet.
     */
    @Override
    public void devicePropertySet(int event, String uid, JSONObject result) {
        if (result != null) {
            try {
                int Status = result.getInt("Status");
                if (Status == 0) {/* 命令发送成功 */
                    if (action == 1) {
                        // This matches the 249 sent by startConnect, so the on-screen count starts
                        // from the value the host was given.
                        time = 249;
                        if (timerTv != null) {
                            mConnecting = true;
                            mHandler.sendEmptyMessage(WHAT_NET_IS_OPEN);
                            mHandler.sendEmptyMessage(WHAT_TIMER);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void devicePropertyP4(int event, String uid, JSONObject result) {

    }

    private boolean mConnecting = false;

    /**
     * Handles the reply to the status query. A positive G is a window already running, and its
     * seconds left drive the countdown. 0 or less opens a new one unless one is pending. A null
     * reply is treated as a timeout.
     */
    @Override
    public void devicePropertyGet(int event, String uid, JSONObject obj) {
        if (obj != null) {
            try {
                // time is overwritten even when G is 0. That lets startConnect, which needs time
                // to be 0, send its command in the case below.
                time = obj.getInt("G");
                if (time > 0 && mHandler != null) {
                    if (timerTv != null) {
                        mConnecting = true;
                        mHandler.sendEmptyMessage(WHAT_NET_IS_OPEN);
                        mHandler.sendEmptyMessage(WHAT_TIMER);
                    }
                } else {
                    // While mConnecting is true, an open command is already out, so a zero here is
                    // not answered with another open.
                    if (!mConnecting) // 未在入网中则开启入网
                        mHandler.sendEmptyMessage(WHAT_NET_IS_NOT_OPEN);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A null reply switches to the timeout screen, where the button retries the status
            // query.
            mHandler.sendEmptyMessage(WHAT_TIME_OUT);
        }
    }

    /**
     * Handles properties pushed by the host. The body runs on the UI thread because it reads
     * fields the handler also writes and shows dialogs. Pushes for any other uid are ignored.
     */
    @Override
    public void onAutoDeviceProperty(final String uid, final JSONObject obj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (obj != null && uid.equals(Uid)) {
                    if (obj.has("L")) {
                        try {
                            // An L object reports a device that joined: c is its type and a its
                            // MAC address. A missing key throws JSONException, which is printed
                            // and skips the report.
                            JSONObject object = obj.getJSONObject("L");
                            int type = object.getInt("c");
                            String macAddr = object.getString("a");
                            // When deviceType is 3, any type listed in types matches. The loop
                            // returns after the first match, so at most one prompt is shown per
                            // report. This path does not call dealTu or beginRefresh.
                            if (deviceType == 3) {
                                for (int i = 0; i < types.length; i++) {
                                    if (type == types[i]) {
                                        String device = Constant.getAppDeviceIdType(getResources(), type);
                                        showDialog(device, macAddr);
                                        return;
                                    }
                                }
                            } else {
                                if (type == deviceType) {/* 添加的子设备和L的值相同 */
                                    String device = Constant.getAppDeviceIdType(getResources(), type);
                                    // The host's device list is reloaded and refreshing is started
                                    // before the prompt, so the new device can be listed when the
                                    // user continues.
                                    DeviceStatusManage.getInstance().dealTu(uid);
                                    deviceRefresh.beginRefresh();
                                    showDialog(device, macAddr);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (obj.has("G")) {
                        /* 零配结果**/
                        try {
                            // A pushed G follows the same rule as devicePropertyGet, with one
                            // difference: a zero while mConnecting is true clears the flag instead
                            // of being ignored. So the window just ending is accepted once, and a
                            // later zero opens a new one.
                            time = obj.getInt("G");
                            if (time > 0 && mHandler != null) {
                                if (timerTv != null) {
                                    mConnecting = true;
                                    mHandler.sendEmptyMessage(WHAT_NET_IS_OPEN);
                                    mHandler.sendEmptyMessage(WHAT_TIMER);
                                }
                            } else {
                                if (!mConnecting) // 未在入网中则开启入网
                                    mHandler.sendEmptyMessage(WHAT_NET_IS_NOT_OPEN);
                                else mConnecting = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the joined-device prompt. Its button closes the window if this page opened it (btnFlag
     * 2) and then ends the page. For deviceType 306, the prompt waits 4000 ms and then opens the
     * control screen.
     */
    private void showDialog(final String device, final String mac) {
        final String message = device + getString(R.string.is_connect);
        final String macAddr = mac;
        if (deviceType == 306) {
            // The prompt is posted 4 seconds later through mHandler, so it runs on the UI thread.
            // This happens even if the page has been closed by then.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PromptPopUtil.getInstance().showFinishAddHint(mContext, getString(R.string.notice), message, getString(R.string.main_check),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (btnFlag == 2) {/* 发送了开启零配命令，页面退出时销毁页面后需要发送关闭零配命令 */
                                        mHandler.removeMessages(WHAT_TIMER);
                                        stopConnect();
                                    }
                                    finish();
                                    Intent intent = new Intent(mContext, AirOutControlActivity.class);
                                    // If the database already holds a 306 device with this MAC
                                    // address, its stored record is passed with flag 1. Otherwise
                                    // only the MAC address is passed, with flag 4, and the control
                                    // screen works from that.
                                    HostSubDevInfo hostSubDevInfo = hostSubDevInfoDao.selAirBy(306, macAddr);
                                    if (hostSubDevInfo != null) {
                                        intent.putExtra("hostSubDevInfo", hostSubDevInfo);
                                        intent.putExtra("flag", 1);
                                        startActivity(intent);
                                    } else {
                                        intent.putExtra("macAddr", macAddr);
                                        intent.putExtra("flag", 4);
                                        startActivity(intent);
                                    }
                                    // The add-device guide screen is also closed, so going back
                                    // from the control screen does not return to the add flow.
                                    AppManager.getAppManager().finishActivity(NewAddDeviceGuideActivity.class);
                                }
                            });
                }
            }, 4000);
        } else {
            PromptPopUtil.getInstance().showFinishAddHint(this, getString(R.string.notice), message, getString(R.string.if_ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (btnFlag == 2) {/* 发送了开启零配命令，页面退出时销毁页面后需要发送关闭零配命令 */
                        mHandler.removeMessages(WHAT_TIMER);
                        stopConnect();
                    }
                    finish();
                }
            });
        }
    }


    /**
     * Example: "1.0.35" becomes "1#0#35" and splits into ["1","0","35"], and 35 < 40 gives true.
     * "1.0.40" and "1.1.2" give false. The version must have at least three parts, and the third
     * must be a number. An empty or null version returns false.
     */
    private boolean needUpgrade() {
        boolean result = false;
        if (!TextUtils.isEmpty(firmVersion)) {
            // The dots are swapped for '#' before splitting because String.split takes a regex,
            // and a plain "." would match every character.
            firmVersion = firmVersion.replace(".", "#");
            String[] array = firmVersion.split("#");
            if (array[0].equals("1") && array[1].equals("0") && (Integer.parseInt(array[2]) < 40)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Camera for Uid, looked up only on the upgrade path. The upgrade button checks it for null,
     * and the polling threads start only after the camera has replied.
     */
    private Camera camera;

    private String firmVersion;
    protected ProgressUtils progressUtils;
    private UpgradeProgressThread upgradeProgressThread;
    private DownloadProgressThread downloadProgressThread;
    /**
     * Loop conditions for the two polling threads. They stay true except while their phase runs,
     * and onDestroy forces them back to true.
     */
    private boolean downloadComplete = true;
    private boolean upgradeComplete = true;

    /**
     * Parses a firmware reply and moves through the phases: the start reply begins download
     * polling, a download result above 99 ends it and begins upgrade polling, and an upgrade
     * result of 1 or below 0 ends that polling. Each outcome is shown through progressUtils.
     */
    private void handleUpgradeResp(byte[] data) {
        BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeResp upgradeResp = new BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeResp(data);
        int result = upgradeResp.result;
        switch (upgradeResp.cmd) {
            // Reply to the start request: negative results are errors, 1 means already latest, 2
            // shows nothing, and any other value means download started, so polling with request 2
            // begins.
            case BYAVIOCTRLDEFs.AVIOCTRL_UPGRADECMD_START_UPGRADE:// NEED CHECK VALUE:
                if (result == -1) {// 网络异常
                    progressUtils.showError(getString(R.string.str_device_network_error));
                } else if (result == -2) {// get upgrade version fail
                    progressUtils.showError(getString(R.string.str_device_get_upgrade_version_error));
                } else if (result == -3) {// system error
                    progressUtils.showError(getString(R.string.str_system_error));
                } else if (result == 1) {// already latest version
                    progressUtils.showSuccess(getString(R.string.str_already_latest_version));
                } else if (result == 2) {// not check value
                } else {// upgrading
                    progressUtils.showLoading(getString(R.string.str_downloading));
                    downloadComplete = false;
                    downloadProgressThread = new DownloadProgressThread();
                    downloadProgressThread.start();
                }
                break;
            case BYAVIOCTRLDEFs.AVIOCTRL_UPGRADECMD_QUERY_DOWNLOAD_PROGRESS:// DOWNLOADING：
                // Above 99 means the download is complete: download polling stops and upgrade
                // polling starts. A negative value stops polling with a failure. 0 to 99 is shown
                // as a percentage and polling continues.
                if (result > 99) {
                    downloadComplete = true;
                    progressUtils.showLoading(getString(R.string.str_upgrading));
                    upgradeComplete = false;
                    upgradeProgressThread = new UpgradeProgressThread();
                    upgradeProgressThread.start();
                } else if (result < 0) {
                    downloadComplete = true;
                    progressUtils.showError(getString(R.string.str_upgrade_failed));
                } else {
                    if (result <= 99) progressUtils.showLoading(getString(R.string.str_downloading) + " " + result + "%");
                }
                break;
            case BYAVIOCTRLDEFs.AVIOCTRL_UPGRADECMD_QUERY_UPGRADE_PROGRESS:// UPGRADEING：
                // 1 means success: polling stops and the info area is shown again. A negative
                // value stops polling with a failure. Any other value shows nothing and leaves
                // polling running.
                if (result == 1) {
                    upgradeComplete = true;
                    progressUtils.showSuccess(getString(R.string.str_upgrade_successfully));
                    mainInfoLl.setVisibility(View.VISIBLE);
                } else if (result < 0) {
                    upgradeComplete = true;
                    progressUtils.showError(getString(R.string.str_upgrade_failed));
                }
                break;
        }
    }

    /**
     * Asks the camera for download progress every 2 seconds, until downloadComplete turns true
     * through handleUpgradeResp or onDestroy. Each send runs on ThreadUtils' executor, so a slow
     * send does not delay the loop's 2-second pace.
     */
    class DownloadProgressThread extends Thread {
        @Override
        public void run() {
            while (!downloadComplete) {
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

    /**
     * Like DownloadProgressThread, but it asks for upgrade progress and first waits 3 seconds
     * before the first query.
     */
    class UpgradeProgressThread extends Thread {
        @Override
        public void run() {
            SystemClock.sleep(3000);
            while (!upgradeComplete) {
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
     * Only upgrade-firmware replies from this page's own camera are handled. Other uids and
     * message types are dropped.
     */
    @Override
    public void receiveIOCtrlData(String uid, Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        if (Uid.equals(uid)) {
            switch (avIOCtrlMsgType) {
                case BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_UPGRADE_FIRMWARE_RESP:
                    LogUtil.e("升级查询响应：IOTYPE_USER_IPCAM_UPGRADE_FIRMWARE_RESP");
                    handleUpgradeResp(data);
                    break;
            }
        }
    }

    /**
     * A status change for this page's device shows the info area again and restarts the join
     * query. This is how the type-104 flow reaches searchZigbeeJoin after the upgrade dialog. The
     * event may arrive on another thread, so the view work is moved to the UI thread.
     */
    @Subscribe
    public void onEvent(DeviceStatusEvent event) {
        if (event.getEventType() == DeviceStatusEvent.EventType.TYPE_STATUS_CHANGE && event.getDeviceId().equals(Uid)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainInfoLl.setVisibility(View.VISIBLE);
                    searchZigbeeJoin();
                }
            });
        }
    }
}
