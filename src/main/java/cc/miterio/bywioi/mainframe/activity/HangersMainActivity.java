/*
 * Shows and controls one clothes-hanger sub-device attached to a gateway. initView reads the
 * device record from the launching intent and sets up the DAOs, actions and listeners; initData
 * then uses the cached status row to show the offline views or decode the stored status bytes into
 * icons. Taps flip one status byte and send it through control as a p4 command. Replies and
 * unsolicited pushes are posted to the handler, where what 4 updates signal, online state, status
 * bytes or name and what 1 reports a timeout. analyOne and onClick share the last decoded status
 * in hangersStatus.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.AlarmUpAction;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;
import cc.miterio.wioi.sdk.ProtocolUtil;
import cc.miterio.wioi.sdk.SecondProtocal;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_hangers_main)
public class HangersMainActivity extends BaseActivity implements
        DevicePropertyAction.onDeviceProperty,
        MainFrameTableWriteAction.onTableWrite,
        ICmdListener.DPautoListener,
        AlarmUpAction.onAlarmUp{
    /**
     * Set to this activity in initView and used for the DAOs, dialogs, toasts and broadcast
     * registration.
     */
    private Context context;
    private String DeviceAddr;//设备Mac地址
    private int DeviceId;//设备ID
    /**
     * Starts as the record passed in the intent; onResume replaces it with a fresh database
     * lookup, which may return null.
     */
    private HostSubDevInfo hostSubDevInfo;
    /**
     * Read from the intent extra "flag" in initView, defaulting to 0 when the extra is absent.
     */
    private int flag = 0;
    private MyReceiver receiver;	//registerReceiver
    private Dialog progDialog;//控制等待框
    private DevicePropertyAction devicePropertyAction;
    private int phonewidth, phoneheight;//手机屏幕的宽高，像素
    private DeviceStatus status;
    private String[] roomname;
    private String[] rooms;
    private RoomInfoDao infoDao; //房间数据存取类
    /**
     * Kept so onResume can still show a type name when the database lookup finds no record.
     */
    private int deviceType;

    @ViewInject(R.id.ll_offline)
    private LinearLayout llOffline;
    @ViewInject(R.id.iv_wifi)
    private ImageView ivWifi;
    @ViewInject(R.id.bg_off)
    private ImageView bgOff;

    private AlarmUpAction alarmUpAction;
    private MainFrameTableWriteAction writeAction;

    /**
     * Uid is the gateway uid: every outgoing request is addressed to it, and callbacks carrying
     * another uid are dropped or treated as a timeout.
     */
    private String familyUid, Uid;//网关ID号及家庭ID号

    /**
     * Device point held as text, built by string concatenation in initView and used as a key when
     * a pushed name is written back to the database.
     */
    private String devPoint;

    @ViewInject(R.id.iv_hanger_kill)
    private ImageView iv_hanger_kill;
    @ViewInject(R.id.iv_hanger_dry)
    private ImageView iv_hanger_dry;
    @ViewInject(R.id.iv_hanger_wind)
    private ImageView iv_hanger_wind;
    @ViewInject(R.id.iv_hanger_light)
    private ImageView iv_hanger_light;
    @ViewInject(R.id.iv_hanger_state)
    private ImageView iv_hanger_state;
    @ViewInject(R.id.iv_hanger_up)
    private ImageView iv_hanger_up;
    @ViewInject(R.id.iv_hanger_down)
    private ImageView iv_hanger_down;
    @ViewInject(R.id.iv_hanger_stop)
    private ImageView iv_hanger_stop;
    @ViewInject(R.id.ll_view)
    private LinearLayout llView;

    @Override
    protected Object setLeftId() {
        return R.drawable.title_btn_back;
    }

    @Override
    protected Object setRightId() {
        return R.drawable.editmore;
    }

    /**
     * Opens the settings screen for this device, passing the current record and flag 1.
     */
    @Override
    protected void onRightTitleClick(View v) {
        super.onRightTitleClick(v);
        Intent intent = new Intent(context, HangersSetActivity.class);
        intent.putExtra("hostSubDevInfo", hostSubDevInfo);
        intent.putExtra("flag", 1);
        startActivity(intent);

    }

    /**
     * Uses the stored device name when it is non-blank, otherwise the type's default name
     * resource; it reads hostSubDevInfo, so that field must already be set when this is called.
     */
    @Override
    protected String setTitle() {
        String name = null;
        if (hostSubDevInfo.getDeviceName() != null) {
            if (TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
                name = getString(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
            } else {
                name = hostSubDevInfo.getDeviceName();
            }
        } else {
            title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
            name = getString(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
        }
        return name;
    }

    /**
     * Must run before initData and onResume, which rely on the ids, DAOs and actions set here.
     */
    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        this.context = HangersMainActivity.this;
        // The record is required: without the extra, hostSubDevInfo is null and the getters below
        // throw.
        hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
        flag = getIntent().getIntExtra("flag", 0);
        this.familyUid = hostSubDevInfo.getFamilyUid();
        this.DeviceAddr = hostSubDevInfo.getMacAddr();
        this.Uid = this.hostSubDevInfo.getMasterDevUid();
        this.devPoint = this.hostSubDevInfo.getDevPoint() + "";
        this.DeviceId = this.hostSubDevInfo.getSubDevNo();
        this.deviceType = this.hostSubDevInfo.getDeviceType();

        // The DAOs go into static fields of SecondProtocal, so these instances replace whatever
        // other screens stored there.
        SecondProtocal.hostSubDevInfoDao = new HostSubDevInfoDao(this.context);
        SecondProtocal.hostDeviceStatusDao = new HostDeviceStatusDao(this.context);
        infoDao = new RoomInfoDao(context);
        roomname = getResources().getStringArray(R.array.roomname);
        rooms = getResources().getStringArray(R.array.roomname_control);
        phonewidth = PhoneUtil.getViewWandH(this)[0];//获取当前手机屏幕的宽度，像素
        phoneheight = PhoneUtil.getViewWandH(this)[1];//获取当前手机屏幕的高度，像素

        // Registering here is what lets onAutoDeviceProperty receive pushes; onDestroy removes the
        // same listener.
        CmdListenerManage.getInstance().addDpautoListener(this);
        devicePropertyAction = new DevicePropertyAction(this.context);
        devicePropertyAction.setDeviceProperty(this);
        alarmUpAction = new AlarmUpAction(context);
        alarmUpAction.setAlarmUp(this);
        // Starts alarm reporting for the gateway; the alarmUp callback in this class is empty, so
        // anything it delivers is ignored.
        alarmUpAction.alarmUp(this.Uid, "");
        writeAction = new MainFrameTableWriteAction(this.context);
        writeAction.setTableWrite(this);
        progDialog = MyDialog.getMyDialog(context);

        // receiver is normally still null here; the check unregisters an earlier instance before a
        // new one is registered through BroadcastUtil under the name "HangersMainActivity".
        if (receiver != null) {
            BroadcastUtil.unregisterBroadcast(receiver, context);
            receiver = null;
        }
        receiver = new MyReceiver();
        BroadcastUtil.recBroadcast(receiver, context, "HangersMainActivity");

        status = SecondProtocal.hostDeviceStatusDao.searchHostDeviceStatusAndFamily(Uid, DeviceAddr, familyUid);
        // The cached row is dropped whenever DeviceStatusManage holds a value other than 5 for
        // this gateway; a missing entry keeps it.
        if (DeviceStatusManage.getDeviceStatus().get(Uid) != null) {
            if (DeviceStatusManage.getDeviceStatus().get(Uid) != 5) {
                status = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading the record lets a name edited on the settings screen show after returning;
        // when the lookup returns null, the type saved in initView names the title.
        hostSubDevInfo = SecondProtocal.hostSubDevInfoDao.selDevice(this.DeviceId, this.DeviceAddr, this.Uid, familyUid);
        if (null != hostSubDevInfo) {
            if (hostSubDevInfo.getDeviceName() == null || TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
                title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
            } else {
                title_content.setText(hostSubDevInfo.getDeviceName());
            }
        } else {
            title_content.setText(DeviceTool.getName(deviceType));
        }

    }

    /**
     * Chooses between the offline views and the live controls from the cached per-device status
     * row; it reads hostSubDevInfo and the DAOs, so initView must have run first.
     */
    @Override
    protected void initData() {
        DeviceStatus hostDeviceStatus;
        int Online = 0;
        hostDeviceStatus = SecondProtocal.hostDeviceStatusDao.searchHostDeviceStatusByDevNoAndFamily(hostSubDevInfo.getSubDevNo(), this.Uid, this.DeviceAddr, familyUid);
        // Unlike initView, a missing DeviceStatusManage entry also discards the row, so only an
        // entry equal to 5 lets the cached status be used.
        if (DeviceStatusManage.getDeviceStatus().get(Uid) != null) {
            if (DeviceStatusManage.getDeviceStatus().get(Uid) != 5) {
                hostDeviceStatus = null;
            }
        } else {
            hostDeviceStatus = null;
        }
        if (hostDeviceStatus != null) {
            Online = hostDeviceStatus.getOnlineStatus();
            String statusPayLoad = hostDeviceStatus.getStatusPayLoad();
            // Online 1 hides both offline views; any other value, or no usable row, shows them. A
            // non-empty stored payload is decoded first, so the icons show the last known state
            // before any push arrives.
            if (Online == 1) {
                if (!TextUtils.isEmpty(statusPayLoad)) {
                    byte[] data = ProtocolUtil.resolveBYDataN(statusPayLoad);
                    analyOne(data);
                }
                llOffline.setVisibility(View.GONE);
                llView.setVisibility(View.GONE);
            } else {
                llOffline.setVisibility(View.VISIBLE);
                llView.setVisibility(View.VISIBLE);
            }
        } else {
            llOffline.setVisibility(View.VISIBLE);
            llView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 查询设备相关信息
     */
    private void searchStatus() {
        try {
            JSONArray array = new JSONArray();
            JSONObject msg_para = new JSONObject();
            JSONObject p2lacks = new JSONObject();
            p2lacks.put("a", DeviceAddr);
            p2lacks.put("b", DeviceId);
            p2lacks.put("I", 1);
            array.put(p2lacks);

            JSONObject p2attr = new JSONObject();
            p2attr.put("a", DeviceAddr);
            p2attr.put("b", DeviceId);
            p2attr.put("J", 1);
            array.put(p2attr);
            msg_para.put("p2", array);
            String time = DateUtil.getTimeStamp();
            msg_para.put("Timestamp", time);
            String data = CmdManager.deviceProperty("p2", msg_para.toString());
            devicePropertyAction.deviceProperty(Uid, "p2", time, data);
            // The wait dialog stays up until the handler processes a what 1 or what 4 message.
            MyDialog.show(context, progDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last decoded status bytes, set only by analyOne; while null, every button in onClick does
     * nothing.
     */
    private byte[] hangersStatus;

    /**
     * 根据状态数据刷新各按钮图标
     */
    private void analyOne(byte[] data) {
        // Frames shorter than 6 bytes are ignored and leave hangersStatus unchanged. Byte 0 is not
        // read; byte 1 picks the motion state and bytes 2 to 5 each switch one icon between plain
        // and selected. For example {0,1,0,1,0,0} shows the down state with the down button
        // selected, wind selected, and light, dry and kill plain.
        if (data.length >= 6) {
            hangersStatus = data;
            // A byte 1 outside 0..2 leaves all four motion icons as they were.
            if (data[1] == 0) {//上升
                iv_hanger_state.setImageResource(R.drawable.hangers_up);
                iv_hanger_up.setImageResource(R.drawable.hangers_up_c_select);
                iv_hanger_down.setImageResource(R.drawable.hangers_down_c);
                iv_hanger_stop.setImageResource(R.drawable.hangers_stop_c);
            } else if (data[1] == 1) {//下降
                iv_hanger_state.setImageResource(R.drawable.hangers_down);
                iv_hanger_up.setImageResource(R.drawable.hangers_up_c);
                iv_hanger_down.setImageResource(R.drawable.hangers_down_c_select);
                iv_hanger_stop.setImageResource(R.drawable.hangers_stop_c);
            } else if (data[1] == 2) {//停止
                iv_hanger_state.setImageResource(R.drawable.hangers_stop);
                iv_hanger_up.setImageResource(R.drawable.hangers_up_c);
                iv_hanger_down.setImageResource(R.drawable.hangers_down_c);
                iv_hanger_stop.setImageResource(R.drawable.hangers_stop_c_select);
            }
            if (data[2] == 0) {//照明
                iv_hanger_light.setImageResource(R.drawable.hangers_light);
            } else {
                iv_hanger_light.setImageResource(R.drawable.hangers_light_select);
            }

            // Byte 3 drives the wind icon and byte 4 the dry icon; onClick toggles the same
            // indexes for the same buttons.
            if (data[3] == 0) {//风干
                iv_hanger_wind.setImageResource(R.drawable.hangers_wind);
            } else {
                iv_hanger_wind.setImageResource(R.drawable.hangers_wind_select);
            }
            if (data[4] == 0) {//通风
                iv_hanger_dry.setImageResource(R.drawable.hangers_dry);
            } else {
                iv_hanger_dry.setImageResource(R.drawable.hangers_dry_select);
            }

            if (data[5] == 0) {//紫外线杀菌
                iv_hanger_kill.setImageResource(R.drawable.hangers_kill);
            } else {
                iv_hanger_kill.setImageResource(R.drawable.hangers_kill_select);
            }

        }
    }


    /**
     * Undoes the registrations made in initView: the push listener, the three actions, pending
     * handler messages and the broadcast receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        CmdListenerManage.getInstance().removeDpautoListener(this);
        if (devicePropertyAction != null) {
            devicePropertyAction.mFinish();
        }
        if (writeAction != null) {
            writeAction.mFinish();
        }
        if (alarmUpAction != null) {
            alarmUpAction.mFinish();
        }
        // Setting handler to null makes any message dispatched afterwards skip its work, because
        // handleMessage checks the field first.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (receiver != null) {
            BroadcastUtil.unregisterBroadcast(receiver, context);
            receiver = null;
        }
    }

    /**
     * Buttons act on hangersStatus, not on the icons, and send nothing until a status of at least
     * 6 bytes has been stored. Switches send the opposite of their current byte: light byte 2
     * equal to 0 sends control(2, 1), any non-zero value sends control(2, 0).
     */
    @Event({R.id.iv_hanger_light, R.id.iv_hanger_dry, R.id.iv_hanger_wind, R.id.iv_hanger_kill,
            R.id.iv_hanger_up, R.id.iv_hanger_stop, R.id.iv_hanger_down})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_hanger_light:
                if (hangersStatus != null && hangersStatus.length >= 6) {
                    if (hangersStatus[2] == 0) {
                        control(2, 1);
                    } else {
                        control(2, 0);
                    }
                }
                break;
            case R.id.iv_hanger_wind:
                if (hangersStatus != null && hangersStatus.length >= 6) {
                    if (hangersStatus[3] == 0) {
                        control(3, 1);
                    } else {
                        control(3, 0);
                    }
                }
                break;
            case R.id.iv_hanger_dry:
                if (hangersStatus != null && hangersStatus.length >= 6) {
                    if (hangersStatus[4] == 0) {
                        control(4, 1);
                    } else {
                        control(4, 0);
                    }
                }
                break;
            case R.id.iv_hanger_kill:
                if (hangersStatus != null && hangersStatus.length >= 6) {
                    if (hangersStatus[5] == 0) {
                        control(5, 1);
                    } else {
                        control(5, 0);
                    }
                }
                break;
            // Motion buttons send only when the state differs, so tapping up while byte 1 is
            // already 0 does nothing.
            case R.id.iv_hanger_up:
                if (hangersStatus != null && hangersStatus.length >= 6) {
                    if (hangersStatus[1] != 0) {
                        control(1, 0);
                    }
                }
                break;
            case R.id.iv_hanger_down:
                if (hangersStatus != null && hangersStatus.length >= 6) {
                    if (hangersStatus[1] != 1) {
                        control(1, 1);
                    }
                }
                break;
            case R.id.iv_hanger_stop:
                if (hangersStatus != null && hangersStatus.length >= 6) {
                    if (hangersStatus[1] != 2) {
                        control(1, 2);
                    }
                }
                break;
        }
    }

    //控制
    private void control(int num, int value) {
        // Property is passed to getP4Json empty. The order string for byte index num and value is
        // wrapped into a p4 JSON for this device, wrapped again by CmdManager.deviceProperty, and
        // sent to the gateway with "p3" as the extra argument.
        Map<String, Object> Property = new HashMap<String, Object>();
        try {
            String timeStmap = DateUtil.getTimeStamp();
            String order = CmdManager.hangersControl(num, value);
            String data = JsonTool.getP4Json(DeviceAddr, DeviceId, 1, order,
                    timeStmap, Property);
            if (data != null) {
                String udpData = CmdManager.deviceProperty("p4", data);
                devicePropertyAction.deviceProperty(Uid, "p4", timeStmap,
                        udpData, "p3");
            }
            // Only UnsupportedEncodingException is caught here, so any other exception from the
            // calls above propagates to the click handler.
            MyDialog.show(context, progDialog);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * Table-write and alarm events are not used by this screen, so both callbacks are empty.
     */
    @Override
    public void tableWrite(int event, String uid, JSONObject obj) {
    }

    @Override
    public void alarmUp(String uid, int event, String data) {
    }

    @Override
    public void onAutoDeviceProperty(String uid, JSONObject obj) {
        if (obj != null && uid.equals(this.Uid)) {
            if (obj.has("J") || obj.has("I")
                    || obj.has("N") || obj.has("R") || obj.has("M")) {
                Message msg = new Message();
                msg.what = 4;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Created during activity construction with the no-argument constructor, so it uses the main
     * looper, and view updates from SDK callbacks happen on the main thread whichever thread
     * posts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler != null) {
                if (msg.what == 1) {
                    MyDialog.dismiss(progDialog);
                    ToastUtil.showToast(context, R.string.oper_timeout);
                } else if (msg.what == 4) {
                    MyDialog.dismiss(progDialog);
                    JSONObject obj = (JSONObject) msg.obj;
                    try {
                        // J carries signal quality in d, the online flag in c and the sub-device
                        // number in b; entries for other sub-devices are ignored. Online 0 shows
                        // the offline views, any other value hides them.
                        if (obj.has("J")) {
                            JSONObject object = obj.getJSONObject("J");
                            int Quality = object.getInt("d");
                            int Online = object.getInt("c");
                            int id = object.getInt("b");
                            if (id == DeviceId) {
                                ivWifi.setImageResource(Constant.getQualityNewImge(Quality));
                                if (Online == 0) {
                                    llOffline.setVisibility(View.VISIBLE);
                                    llView.setVisibility(View.VISIBLE);
                                } else {
                                    llOffline.setVisibility(View.GONE);
                                    llView.setVisibility(View.GONE);
                                }

                            }
                        }
                        if (obj.has("I")) {
                            devicePropertyAction.removeP3();
                            JSONObject object = obj.getJSONObject("I");
                            String payload = object.getString("c");
                            if (!TextUtils.isEmpty(payload)) {
                                byte[] data = ProtocolUtil
                                        .resolveBYDataN(payload);
                                analyOne(data);
                            }
                        }
                        if (obj.has("M")) {
                            JSONObject object = obj.getJSONObject("M");
                            String name = object.getString("c");
                            // The pushed name is saved before the title changes, keyed by devPoint
                            // together with address, gateway and family.
                            SecondProtocal.hostSubDevInfoDao.upDeviceNameAndFamily(name, devPoint, DeviceAddr, Uid, familyUid);
                            if (name != null) {
                                // The choice reads the name held in hostSubDevInfo rather than the
                                // pushed one: a blank stored name shows the type name, otherwise
                                // the pushed name is shown.
                                if (TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
                                    title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
                                } else {
                                    title_content.setText(name);
                                }
                            } else {
                                title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    };

    @Override
    public void devicePropertySet(int event, String uid, JSONObject obj) {
    }

    /**
     * Only a null reply or one from another gateway is acted on, as a what 1 timeout; a matching
     * non-null reply posts nothing.
     */
    @Override
    public void devicePropertyP4(int event, String uid, JSONObject obj) {
        if (obj == null || !uid.equals(this.Uid)) {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    /**
     * Replies for this gateway dismiss the dialog at once.
     */
    @Override
    public void devicePropertyGet(int event, String uid, JSONObject obj) {
        if (obj != null && uid.equals(this.Uid)) {
            MyDialog.dismiss(progDialog);
            if (obj.has("J") || obj.has("I")
                    || obj.has("N") || obj.has("M")) {
                // Only the first present of J, I, N and M is checked, and a device address in it
                // that differs from DeviceAddr drops the whole reply. A missing "a" throws, is
                // caught, and leaves the reply accepted.
                boolean isExist = false;
                try {
                    if (obj.has("J")) {
                        JSONObject jsonObject = obj.getJSONObject("J");
                        if (!jsonObject.getString("a").equals(DeviceAddr)) {
                            isExist = true;
                        }
                    } else if (obj.has("I")) {
                        JSONObject jsonObject = obj.getJSONObject("I");
                        if (!jsonObject.getString("a").equals(DeviceAddr)) {
                            isExist = true;
                        }
                    } else if (obj.has("N")) {
                        JSONObject jsonObject = obj.getJSONObject("N");
                        if (!jsonObject.getString("a").equals(DeviceAddr)) {
                            isExist = true;
                        }
                    } else if (obj.has("M")) {
                        JSONObject jsonObject = obj.getJSONObject("M");
                        if (!jsonObject.getString("a").equals(DeviceAddr)) {
                            isExist = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isExist) {
                    return;
                }
                Message msg = new Message();
                msg.what = 4;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        } else {
            // A null reply or another gateway's reply becomes a what 1 message, shown as the
            // timeout toast.
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }


    /**
     * 创建广播接收者类
     *
     * @name 接收广播
     */
    private class MyReceiver extends BroadcastReceiver {
        /**
         * flag 0 carries a RoomInfo whose room uid is copied into the in-memory record only; other
         * flags, including the default -1, are ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            int flag = intent.getIntExtra("flag", -1);
            if (flag == 0) { //修改房间
                RoomInfo roomInfo = (RoomInfo) intent.getSerializableExtra("RoomInfo");
                hostSubDevInfo.setRoomUid(roomInfo.getRoomUid());
            }
        }
    }


}
