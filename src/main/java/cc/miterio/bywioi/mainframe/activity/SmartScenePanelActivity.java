/*
 * Shows the settings screen for one sub-device of a host: its name, room, favorite flag, online
 * state and signal. From it the user can rename the device, move it to another room, toggle
 * favorite, send a locate command, delete it, or open related screens. initView reads the
 * HostSubDevInfo passed in the intent, builds the DAOs and SDK action objects, and registers this
 * activity as their listener. initLayout then wires the views and, when needed, asks the device
 * for its live status. The SDK callbacks turn their results into Message codes for the handler,
 * which updates the views and the local tables. The deleteDev field ties each sent p4 command to
 * its reply, and onResume and onDestroy add and remove this activity as the auto-report listener.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.activity.HelpContentActivity;
import cc.miterio.bywioi.activity.MainActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.KeysBindDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.AlarmUpAction;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click listener plus the callback interfaces of the SDK table-write,
 * device-property, auto-report and alarm actions. The callbacks pass their results to the handler
 * as messages, so most view changes happen in handleMessage.
 */
public class SmartScenePanelActivity extends BaseFragmentActivity implements View.OnClickListener, MainFrameTableWriteAction.onTableWrite, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener,
        AlarmUpAction.onAlarmUp {
    private HostSubDevInfoDao hostSubDevInfoDao;
    private HostDeviceStatusDao hostDeviceStatusDao;
    private RoomInfoDao infoDao;
    private KeysBindDao keysBindDao;
    private String[] roomname;
    private String[] rooms;
    private ImageView title_back, title_more;
    private TextView title_content;
    /**
     * Read only by message 2, which applies the room change only when this equals 5; it starts at
     * 0.
     */
    private int action = 0;  //动作状态
    private int roomtype = 0;
    private ProgressBar mPBLoading;
    private int phonewidth;
    private int phoneheight;
    private boolean isShowMesg;
    private String familyUid;
    private DevicePropertyAction devicePropertyAction;
    private AlarmUpAction alarmUpAction;
    /**
     * The same map instance is passed as the last argument to every getP1Json and getP4Json call
     * on this screen.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    /**
     * Intent extra, default 0; 0 hides the title bar's history button, and any other value shows
     * it and makes it open MainFrameMessageActivity.
     */
    private int flag = 0;
    /**
     * Says which p4 command the next p4 reply belongs to: 1 after delete, 2 after seek or the
     * confirm in message 8, and 0 otherwise. devicePropertyP4 branches on it and resets it after a
     * delete reply.
     */
    private int deleteDev;
    private MyReceiver receiver;
    private MainFrameTableWriteAction writeAction;
    /**
     * onActivityResult checks only RESULT_CODE, not this request code, when it takes a new name
     * back from ControlEditNameActivity.
     */
    public static final int REQ_CODE = 0X90;
    public static final int RESULT_CODE = 0X93;
    private Context context;
    private boolean isFavor;
    private int mMaxLength = 24;
    private List<HostSubDevInfo> list;
    /**
     * Sub-device number; the J, N and M branches of message 4 ignore sections whose "b" differs
     * from it.
     */
    private int DeviceId;
    private TextView commit;
    private LinearLayout messageSet, deviceInfo, delete;
    private ImageView pm_signal, pm_electric;
    /**
     * Receives the callback results. The codes are: 1 timeout, 2 property set OK, 3 failure, 4
     * property data, 5 success toast, 6 alarm, 7 deleted, 8 locate acknowledged, 9 push setting.
     * It is built with the no-argument constructor, so it runs on the looper of the thread that
     * creates the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy sets this field to null; the check skips all work once that has happened.
            if (handler != null) {
                if (msg.what == 1) {
                    MyDialog.dismiss(progDialog);
                    ToastUtil.showToast(context, R.string.oper_timeout);
                } else if (msg.what == 2) {
                    // Room changes are applied to the label and the table only when action is 5.
                    // roomType is 1-based, so roomType 1 shows rooms[0].
                    if (action == 5) {
                        roomName.setText(rooms[info.getRoomType() - 1]);
                        hostSubDevInfoDao.updRoomNoAndFamily(info.getRoomUid(), DeviceId, Uid, familyUid);
                        ToastUtil.showToast(context, R.string.successful);
                    }
                } else if (msg.what == 3) {
                    ToastUtil.showToast(context, R.string.fail);
                } else if (msg.what == 4) {
                    // Holds the JSON from onAutoDeviceProperty or devicePropertyGet. One object
                    // can carry several of the J, I, N and M sections, and each section present is
                    // applied in turn.
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    try {
                        if (jsonObject.has("J")) {
                            JSONObject object = jsonObject.getJSONObject("J");
                            // The J section is read by key: d as signal quality, e as battery, c
                            // as online flag and b as sub-device number. Constant maps quality and
                            // battery to icon resources.
                            int Quality = object.getInt("d");
                            int Battery = object.getInt("e");
                            int Online = object.getInt("c");
                            int id = object.getInt("b");
                            if (id == DeviceId) {
                                signal.setImageResource(Constant.getQualityNewImge(Quality));
                                electric.setImageResource(Constant.getBatteryImge(Battery));
                                // Online 0 shows the sleep mask and offline link and hides the
                                // settings link; any other value does the reverse, matching
                                // initLayout.
                                if (Online == 0) {
                                    bg_off.setVisibility(View.VISIBLE);
                                    tv_offline.setVisibility(View.VISIBLE);
                                    tv_setting.setVisibility(View.GONE);
                                } else {
                                    bg_off.setVisibility(View.INVISIBLE);
                                    tv_offline.setVisibility(View.GONE);
                                    tv_setting.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // P3
                        if (jsonObject.has("I")) {
                            devicePropertyAction.removeP3();
                            JSONObject object = jsonObject.getJSONObject("I");
                            object.getString("c");
                            object.getInt("b");
                        }
                        if (jsonObject.has("N")) {// 智能面板是否添加到收藏
                            MyDialog.dismiss(progDialog);
                            JSONObject object = jsonObject.getJSONObject("N");
                            // c is the favorite flag: 0 means not favorited and anything else
                            // means favorited. The icon, the local table and isFavor are all
                            // updated, so the next addCollect click sends the opposite value.
                            int favor = object.getInt("c");
                            int subDevNo = object.getInt("b");
                            if (subDevNo == DeviceId && favor == 0) {// 未收藏
                                addCollect.setImageResource(R.drawable.addcollect);
                                hostSubDevInfoDao.upDeviceIsfavorAndFamilyById(0, DeviceAddr, Uid, familyUid, subDevNo);
                                isFavor = false;
                            } else if (subDevNo == DeviceId) {// 已收藏
                                addCollect.setImageResource(R.drawable.addcollected);
                                hostSubDevInfoDao.upDeviceIsfavorAndFamilyById(1, DeviceAddr, Uid, familyUid, subDevNo);
                                isFavor = true;
                            }
                        }
                        // M is applied only when its b matches this sub-device.
                        if (jsonObject.has("M") && jsonObject.getJSONObject("M").getInt("b") == DeviceId) {
                            JSONObject object = jsonObject.getJSONObject("M");
                            String name = object.getString("c");
                            // The name is stored before the null or blank check below. A blank
                            // name is therefore saved as received, while the title and label fall
                            // back to the device type's default name.
                            hostSubDevInfoDao.upDeviceNameAndFamily(name, devPoint, DeviceAddr, Uid, familyUid);
                            if (name != null) {
                                if (TextUtils.isEmpty(name.trim())) {
                                    title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
                                    rename.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
                                } else {
                                    title_content.setText(name);
                                    rename.setText(name);
                                }
                            } else {
                                title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
                                rename.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 5) {
                    ToastUtil.showToast(context, R.string.successful);
                } else if (msg.what == 6) {
                } else if (msg.what == 7) {
                    ToastUtil.showToast(context, R.string.successful);
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else if (msg.what == 8) {
                    // Resets deleteDev and asks the user through a popup. Confirming sends another
                    // p4 of type 2 with value "50" and sets deleteDev to 2 again, so a successful
                    // reply to that command raises this popup once more.
                    deleteDev = 0;
                    PromptPopUtil.getInstance().showSearchDevicePop(context, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PromptPopUtil.getInstance().dismissPop();
                            try {
                                String timeStmap = DateUtil.getTimeStamp();
                                String p4 = null;
                                // If the builder returns null, nothing is sent and deleteDev stays
                                // 0.
                                p4 = JsonTool.getP4Json(DeviceAddr, DeviceId, 2, "50", timeStmap, map);
                                if (p4 != null) {
                                    String ss = CmdManager.deviceProperty("p4", p4);
                                    devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
                                    deleteDev = 2;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (msg.what == 9) {
                    // Resets type to 0, so later replies to getHomeRoomSaveCallBack match none of
                    // its type branches.
                    type = 0;
                    com.alibaba.fastjson.JSONObject object = (com.alibaba.fastjson.JSONObject) msg.obj;
                    int isPush = object.getInteger("isPush");
                }
            }
        }
    };
    private LinearLayout editDevice, editRoom;
    private TextView rename, roomName, collectText;
    private LinearLayout seek;
    /**
     * Uid of the host (master) device. Every callback compares its uid argument with this value
     * before acting on the event.
     */
    private String Uid;
    private String newName;
    private String newRoomName;
    private RoomInfo room;
    /**
     * Selects how getHomeRoomSaveCallBack handles a reply: 1 stores the new room, 3 restores the
     * title and forwards the result as message 9, and 2 only matters on failure.
     */
    private int type;
    /**
     * The three endpoint URLs are each Constant.NEWWEB followed by a path constant.
     */
    private static final String getHomeRoomSave = Constant.NEWWEB + Constant.GETHOMEROOMSAVE;
    private static final String getDevicePushSet = Constant.NEWWEB + Constant.GETDEVICEPUSHSET;
    private static final String getDevicePushGet = Constant.NEWWEB + Constant.GETDEVICEPUSHGET;
    /**
     * Handles server replies by errorCode: 0 acts according to type, 1122 and 1123 open the
     * register error popup with 1 and 2, and other codes are ignored. fastjson's getIntValue
     * returns 0 when errorCode is absent, so such a reply is treated like 0.
     */
    BaseRequestCallBack<com.alibaba.fastjson.JSONObject> getHomeRoomSaveCallBack = new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(com.alibaba.fastjson.JSONObject.class) {

        @Override
        public void successCallBack(com.alibaba.fastjson.JSONObject result) {
            try {
                int value = result.getIntValue("errorCode");
                switch (value) {
                    case 0:
                        if (type == 1) {
                            // The server's result id becomes the room's uid, and the room is
                            // stored locally under this device's family.
                            com.alibaba.fastjson.JSONObject object = result.getJSONObject("result");
                            room.setRoomUid(object.getString("id"));
                            room.setFamilyUid(familyUid);
                            infoDao.insRoomInfo(room);
                        } else if (type == 3) {
                            setContentTitle();
                            com.alibaba.fastjson.JSONObject object = result.getJSONObject("result");
                            Message message = new Message();
                            message.obj = object;
                            message.what = 9;
                            handler.sendMessage(message);
                        }
                        break;
                    case 1122:
                        RegisterErrorUtill.showPop(context, 1);
                        break;
                    case 1123:
                        RegisterErrorUtill.showPop(context, 2);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void failureCallBack(String result) {
            // On failure, type 3 restores the title, type 2 shows the timeout toast, and the
            // progress dialog is dismissed whatever the type.
            if (type == 3) {
                setContentTitle();
            } else if (type == 2) {
                ToastUtil.showToast(context, R.string.oper_timeout);
            }
            MyDialog.dismiss(progDialog);

        }
    };
    private TextView tv_setting, tv_offline; // 设置和离线原因
    private RoomInfo info;
    private HostSubDevInfo hostSubDevInfo;
    private PopupWindow popupWindow;
    private View view;
    private Dialog progDialog;
    private ImageView bg_off, signal, electric;//沉睡遮罩和信号，电量
    private View middle;//设备位置
    private DeviceStatus status;
    private ImageView quiteImg, addCollect; //免打扰，加入收藏
    /**
     * MAC address of the sub-device. It is sent as field "a" in outgoing payloads and used to
     * filter replies in devicePropertyGet.
     */
    private String DeviceAddr;
    /**
     * Device point as a string; used as the key when the name is updated in the table.
     */
    private String devPoint;
    private int deviceType;

    @Override
    protected int getContentViewID() {
        return R.layout.smart_scene_panel;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        // Precondition: the caller must put a HostSubDevInfo under "hostSubDevInfo". The next
        // lines read it without a null check.
        hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
        flag = getIntent().getIntExtra("flag", 0);
        familyUid = hostSubDevInfo.getFamilyUid();
        Uid = hostSubDevInfo.getMasterDevUid();
        DeviceAddr = hostSubDevInfo.getMacAddr();
        devPoint = String.valueOf(hostSubDevInfo.getDevPoint());
        DeviceId = hostSubDevInfo.getSubDevNo();
        deviceType = hostSubDevInfo.getDeviceType();
        hostSubDevInfoDao = new HostSubDevInfoDao(context);
        hostDeviceStatusDao = new HostDeviceStatusDao(context);
        infoDao = new RoomInfoDao(context);
        keysBindDao = new KeysBindDao(context);
        // rooms supplies the room labels shown on this screen; index 19 is used when the device
        // has no known room.
        roomname = getResources().getStringArray(R.array.roomname);
        rooms = getResources().getStringArray(R.array.roomname_control);
        phonewidth = PhoneUtil.getViewWandH(this)[0];
        phoneheight = PhoneUtil.getViewWandH(this)[1];
        devicePropertyAction = new DevicePropertyAction(context);
        devicePropertyAction.setDeviceProperty(this);
        alarmUpAction = new AlarmUpAction(context);
        alarmUpAction.setAlarmUp(this);
        // Calls alarmUp for this host right after the listener is set; events come back through
        // the alarmUp method below.
        alarmUpAction.alarmUp(Uid, "");
        writeAction = new MainFrameTableWriteAction(context);
        writeAction.setTableWrite(this);
        progDialog = MyDialog.getMyDialog(context);//弹出框

        // The full-screen rename popup window is built ahead of time here.
        view = LayoutInflater.from(context).inflate(R.layout.mainframe_rename_popupwindow, null);
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Unregisters any earlier receiver before registering a new one, so at most one MyReceiver
        // from this activity is registered.
        if (receiver != null) {
            BroadcastUtil.unregisterBroadcast(receiver, context);
            receiver = null;
        }
        receiver = new MyReceiver();
        // Registers under "ScenePanelActivity", the same string this screen passes to
        // DeviceChooseRoomActivity as the "activity" extra.
        BroadcastUtil.recBroadcast(receiver, context, "ScenePanelActivity");
        // Cached host status from the local table. It is dropped when DeviceStatusManage has an
        // entry for this host that is not 5. For example, entry 5 keeps the cached row, entry 3
        // drops it, and no entry at all keeps it.
        status = hostDeviceStatusDao.searchHostDeviceStatusAndFamily(Uid, DeviceAddr, familyUid);
        if (DeviceStatusManage.getDeviceStatus().get(Uid) != null && DeviceStatusManage.getDeviceStatus().get(Uid).intValue() != 5) {
            status = null;
        }
        initLayout();//初始化布局
    }

    /**
     * 查询非沉睡设备在线状态
     */
    private void searchDeviceStatus() {
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject array = new JSONObject();
            JSONObject deviceAttrObject = new JSONObject();
            deviceAttrObject.put("a", DeviceAddr);
            deviceAttrObject.put("b", DeviceId);
            deviceAttrObject.put("I", 1);
            jsonArray.put(deviceAttrObject);
            JSONObject deviceStatus = new JSONObject();
            deviceStatus.put("a", DeviceAddr);
            deviceStatus.put("b", DeviceId);
            deviceStatus.put("J", 1);
            jsonArray.put(deviceStatus);
            array.put("p2", jsonArray);
            // The same timestamp goes inside the payload and is also passed as its own argument to
            // deviceProperty.
            String timeStmap = DateUtil.getTimeStamp();
            array.put("Timestamp", timeStmap);
            String ss = CmdManager.deviceProperty("p2", array.toString());
            devicePropertyAction.deviceProperty(Uid, "p2", timeStmap, ss);
            MyDialog.show(context, progDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        // Views are looked up and given their click listeners before the name, room, favorite and
        // online state are filled in, since those later steps write to them.
        messageSet = (LinearLayout) findViewById(R.id.messageSet);
        messageSet.setOnClickListener(this);
        deviceInfo = (LinearLayout) findViewById(R.id.deviceInfo);
        deviceInfo.setOnClickListener(this);
        delete = (LinearLayout) findViewById(R.id.delete);
        delete.setOnClickListener(this);
        commit = (TextView) findViewById(R.id.commit);
        commit.setText(R.string.done);
        title_more = (ImageView) findViewById(R.id.title_more);
        if (flag == 0) {
            title_more.setVisibility(View.INVISIBLE);
        } else {
            title_more.setImageResource(R.drawable.history_note);
            title_more.setVisibility(View.VISIBLE);
            title_more.setOnClickListener(this);
        }
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setImageResource(R.drawable.title_btn_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        mPBLoading = (ProgressBar) findViewById(R.id.pb_loading);
        editDevice = (LinearLayout) findViewById(R.id.editDevice);
        editDevice.setOnClickListener(this);
        rename = (TextView) findViewById(R.id.rename);
        rename.setOnClickListener(this);
        // Shows the stored name unless it is null or blank; otherwise it shows the default name
        // for the device type. setContentTitle applies the same rule to the title.
        if (hostSubDevInfo.getDeviceName() != null && !TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim()))
            rename.setText(hostSubDevInfo.getDeviceName());
        else
            rename.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
        editRoom = (LinearLayout) findViewById(R.id.editRoom);
        editRoom.setOnClickListener(this);
        roomName = (TextView) findViewById(R.id.roomName);
        roomName.setOnClickListener(this);
        // A missing room uid, or one with no matching row for the current user and this family,
        // both show rooms[19].
        if (TextUtils.isEmpty(hostSubDevInfo.getRoomUid()))
            roomName.setText(rooms[19]);
        else {
            RoomInfo roomInfo = infoDao.selRoomsByRoomUidAndFamily(hostSubDevInfo.getRoomUid(), MicroSmartApplication.getInstance().getU_id(), familyUid);
            if (roomInfo != null)
                roomName.setText(roomInfo.getRoomName());
            else
                roomName.setText(rooms[19]);
        }
        bg_off = (ImageView) findViewById(R.id.bg_off);
        signal = (ImageView) findViewById(R.id.pm_signal);
        electric = (ImageView) findViewById(R.id.pm_electric);
        // The battery icon and the location row stay hidden on this screen; message 4 still sets
        // the battery image, but it stays hidden.
        electric.setVisibility(View.GONE);
        middle = findViewById(R.id.middle);
        middle.setVisibility(View.GONE);
        addCollect = (ImageView) findViewById(R.id.addCollect);
        addCollect.setOnClickListener(this);
        collectText = (TextView) findViewById(R.id.collectText);
        seek = (LinearLayout) findViewById(R.id.seek);
        seek.setOnClickListener(this);
        tv_offline = (TextView) findViewById(R.id.tv_offline);
        tv_offline.setOnClickListener(this);
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        tv_setting.setOnClickListener(this);

        // isFavor starts from the stored flag: 1 means favorited, and any other value means not
        // favorited.
        int favor = hostSubDevInfo.getIsFavor();
        if (favor == 1) {
            addCollect.setImageResource(R.drawable.addcollected);
            isFavor = true;
        } else {
            addCollect.setImageResource(R.drawable.addcollect);
            isFavor = false;
        }
        // With a cached status, its online flag decides the mask and links.
        if (status != null) {
            int Online = status.getOnlineStatus();
            if (Online == 0) {
                bg_off.setVisibility(View.VISIBLE);
                tv_offline.setVisibility(View.VISIBLE);
                tv_setting.setVisibility(View.GONE);
            } else {
                bg_off.setVisibility(View.INVISIBLE);
                tv_offline.setVisibility(View.GONE);
                tv_setting.setVisibility(View.VISIBLE);
            }
        } else {
            // With no usable status the device is shown offline. A live query is sent only when
            // the host's entry is exactly 5; its J reply can then switch the view online through
            // message 4.
            bg_off.setVisibility(View.VISIBLE);
            tv_offline.setVisibility(View.VISIBLE);
            tv_setting.setVisibility(View.GONE);
            if (DeviceStatusManage.getDeviceStatus().get(Uid) != null && DeviceStatusManage.getDeviceStatus().get(Uid).intValue() == 5)
                searchDeviceStatus();
        }
        setContentTitle();
    }

    /**
     * Hides the loading bar and shows the stored name, or the type's default name when it is null
     * or blank. It is called from initLayout and again for type 3 replies in the server callback.
     */
    private void setContentTitle() {
        mPBLoading.setVisibility(View.GONE);
        if (hostSubDevInfo.getDeviceName() != null) {
            if (TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim()))
                title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
            else
                title_content.setText(hostSubDevInfo.getDeviceName());
        } else
            title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks by view id. rename shares a branch with editDevice, and roomName
        // shares one with editRoom.
        switch (v.getId()) {
            case R.id.delete:
                // When DeviceTool.getIsAdmin returns true, deletion is blocked with the noAdmin
                // toast. The check uses the application's current family uid, not this device's
                // familyUid.
                if (DeviceTool.getIsAdmin(context, MicroSmartApplication.getInstance().getFamilyUid())) {
                    ToastUtil.showToast(context, R.string.noAdmin);
                    return;
                } else {
                    PromptPopUtil.getInstance().showDelTipWindow(context, getString(R.string.clearDevice), getString(R.string.mainframedeltip), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PromptPopUtil.getInstance().dismissPop();
                            try {
                                String timeStmap = DateUtil.getTimeStamp();
                                // Delete sends a p4 with sub-device number 0 and type 3, then sets
                                // deleteDev to 1 so that devicePropertyP4 treats the reply as a
                                // delete. The dialog is shown even when the builder returns null.
                                String p4 = JsonTool.getP4Json(DeviceAddr, 0, 3, "", timeStmap, map);
                                if (p4 != null) {
                                    String ss = CmdManager.deviceProperty("p4", p4);
                                    devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
                                    deleteDev = 1;
                                }
                                MyDialog.show(context, progDialog);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
            case R.id.addCollect://收藏
                try {
                    int favor;
                    // Sends the opposite of isFavor as property 4 of a p1 request; for example,
                    // isFavor true sends "0". isFavor itself changes only when the N reply arrives
                    // in message 4.
                    if (isFavor) {
                        favor = 0;
                    } else {
                        favor = 1;
                    }
                    String timeStmap = DateUtil.getTimeStamp();
                    String p1 = JsonTool.getP1Json(DeviceAddr, DeviceId, 4, favor + "", timeStmap, map);
                    if (p1 != null) {
                        String ss = CmdManager.deviceProperty("p1", p1);
                        devicePropertyAction.deviceProperty(Uid, "p1", timeStmap, ss);
                    }
                    MyDialog.show(context, progDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.title_more:
                Intent intent = new Intent(context, MainFrameMessageActivity.class);
                intent.putExtra("hostSubDevInfo", hostSubDevInfo);
                intent.putExtra("flag", 2);
                startActivity(intent);
                break;
            case R.id.rename:
            case R.id.editDevice:
                // Opens the name editor with the currently shown name; a new name comes back
                // through onActivityResult.
                Intent intent1 = new Intent(this, ControlEditNameActivity.class);
                intent1.putExtra("name", rename.getText().toString());
                intent1.putExtra("hostSubDevInfo", hostSubDevInfo);
                startActivityForResult(intent1, REQ_CODE);
                break;
            case R.id.roomName:
            case R.id.editRoom:
                // Started without a result request; the room label here changes through MyReceiver
                // or message 2.
                Intent intent2 = new Intent(context, DeviceChooseRoomActivity.class);
                intent2.putExtra("hostSubDevInfo", hostSubDevInfo);
                intent2.putExtra("activity", "ScenePanelActivity");
                startActivity(intent2);
                break;
            case R.id.seek://搜索设备
                try {
                    String timeStmap = DateUtil.getTimeStamp();
                    // Seek sends a p4 of type 2 with value "10" and sets deleteDev to 2, so a
                    // successful reply raises message 8's confirmation popup. No progress dialog
                    // is shown for it.
                    String p4 = JsonTool.getP4Json(DeviceAddr, DeviceId, 2, "10", timeStmap, map);
                    if (p4 != null) {
                        String ss = CmdManager.deviceProperty("p4", p4);
                        devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
                        deleteDev = 2;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.messageSet:
                Intent intent4 = new Intent(this, MessageSetActivity.class);
                intent4.putExtra("hostSubDevInfo", hostSubDevInfo);
                intent4.putExtra("flag", 2);
                startActivity(intent4);
                break;
            case R.id.deviceInfo:
                Intent intent3 = new Intent(this, DeviceInfoActivity.class);
                intent3.putExtra("hostSubDevInfo", hostSubDevInfo);
                startActivity(intent3);
                break;

            case R.id.tv_setting:
                Intent intent5 = new Intent(this, SmartSceneBindActivity.class);
                intent5.putExtra("hostSubDevInfo", hostSubDevInfo);
                startActivity(intent5);
                break;
            case R.id.tv_offline://离线会跳转到手册url
                // Picks the English help page when the R.string.en resource equals "en", and the
                // default page otherwise.
                String url = "";
                if (getString(R.string.en).equals("en")) {// 在英文环境中
                    url = "file:///android_asset/offlineTip_en.html";
                } else {
                    url = "file:///android_asset/offlineTip.html";
                }
                Intent intent6 = new Intent(context, HelpContentActivity.class);
                // The title extra is passed as an int resource id, not as text.
                intent6.putExtra("title", R.string.offlineReason);
                intent6.putExtra("url", url);
                startActivity(intent6);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CODE) {
            // Any child that returns RESULT_CODE updates both the title and the name label, so its
            // data must carry "deviceName".
            String name = data.getStringExtra("deviceName");
            title_content.setText(name);
            rename.setText(name);
        }

    }

    @Override
    protected void onDestroy() {
        // Removes the auto-report listener added in onResume, calls mFinish on the three actions,
        // clears queued handler messages and nulls the handler, then unregisters the receiver.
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
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (receiver != null) {
            BroadcastUtil.unregisterBroadcast(receiver, context);
            receiver = null;
        }
    }

    @Override
    public void alarmUp(String uid, int event, String mac) {
        if (Uid.equals(uid) && event == 0) {
            Message message = new Message();
            message.what = 6;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onAutoDeviceProperty(String uid, JSONObject obj) {
        // Forwards auto-reported properties for this host when the object has any of J, I, N, R or
        // M.
        if (obj != null && uid.equals(Uid) && (obj.has("J") || obj.has("I") || obj.has("N") || obj.has("R") || obj.has("M"))) {
            Message message = new Message();
            message.what = 4;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }

    @Override
    public void devicePropertySet(int event, String uid, JSONObject result) {
        // Status 0 becomes message 2 and any other status becomes message 3. A null result or a
        // uid other than Uid becomes message 1, which dismisses the dialog and shows the timeout
        // toast.
        if (result != null && uid.equals(Uid)) {
            try {
                int Status = result.getInt("Status");
                if (Status == 0) {
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    @Override
    public void devicePropertyP4(int event, String uid, JSONObject result) {
        // Pairs the reply with deleteDev. Success with 1 deletes locally and posts 7, success with
        // 2 posts 8, and failure with 1 resets deleteDev and posts 3. Other combinations, such as
        // failure with 2, or a reply with no Status, do nothing.
        if (result != null && uid.equals(Uid)) {
            if (result.has("Status")) {
                try {
                    int Status = result.getInt("Status");
                    if (Status == 0 && deleteDev == 1) {
                        MyDialog.dismiss(progDialog);
                        deleteDev = 0;
                        // Local rows and the device's key bindings are removed only after the host
                        // confirms the delete, so a failed delete keeps the device listed.
                        hostSubDevInfoDao.delHostSubDev(DeviceAddr, Uid, familyUid);
                        keysBindDao.deleteKeyBindsByDevNo(DeviceId, familyUid);
                        Message message = new Message();
                        message.what = 7;
                        handler.sendMessage(message);
                    } else if (Status == 0 && deleteDev == 2) {
                        Message message = new Message();
                        message.what = 8;
                        handler.sendMessage(message);
                    } else if (Status != 0 && deleteDev == 1) {
                        MyDialog.dismiss(progDialog);
                        deleteDev = 0;
                        handler.sendEmptyMessage(3);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    @Override
    public void devicePropertyGet(int event, String uid, JSONObject obj) {
        // Dismisses the dialog first. It then compares "a" in only the first section present, in
        // the order J, I, N, M, and drops the reply if that MAC is another device's. For example,
        // an object with J for this MAC and N for another device is forwarded whole.
        if (obj != null && uid.equals(Uid)) {
            MyDialog.dismiss(progDialog);
            if (obj.has("J") || obj.has("I") || obj.has("N") || obj.has("M")) {
                try {
                    if (obj.has("J")) {// 判断设备mac
                        JSONObject object = obj.getJSONObject("J");
                        if (!object.getString("a").equals(DeviceAddr))
                            return;
                    } else if (obj.has("I")) {
                        JSONObject object = obj.getJSONObject("I");
                        if (!object.getString("a").equals(DeviceAddr))
                            return;
                    } else if (obj.has("N")) {
                        JSONObject object = obj.getJSONObject("N");
                        if (!object.getString("a").equals(DeviceAddr))
                            return;
                    } else if (obj.has("M")) {
                        JSONObject object = obj.getJSONObject("M");
                        if (!object.getString("a").equals(DeviceAddr))
                            return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message message = new Message();
                message.what = 4;
                message.obj = obj;
                handler.sendMessage(message);
            }
        } else {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    @Override
    public void tableWrite(int event, String uid, JSONObject object) {
        // Only a non-zero event for this host posts message 1, which shows the timeout toast;
        // event 0 is ignored.
        if (object != null && uid.equals(Uid) && event != 0) {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }


    /**
     * For flag 0, takes the RoomInfo extra and updates the room label and the in-memory room uid.
     * Intents this screen starts afterwards carry that uid inside hostSubDevInfo.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a flag gets -1 and is ignored.
            int flag = intent.getIntExtra("flag", -1);
            if (flag == 0) {//修改房间
                RoomInfo info = (RoomInfo) intent.getSerializableExtra("RoomInfo");
                roomName.setText(info.getRoomName());
                hostSubDevInfo.setRoomUid(info.getRoomUid());
            }
        }
    }

    @Override
    protected void onResume() {
        // Adds this activity as the auto-report listener each time the screen resumes; onDestroy
        // removes it.
        super.onResume();
        CmdListenerManage.getInstance().addDpautoListener(this);
    }

    /**
     * Removes every #, $, ￥, &, colon, *, ?, <, >, |, double quote, newline and tab; for example,
     * "a:b?c" becomes "abc". The pattern is compiled again on each call.
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "[#$￥&\\:*?<>|\"\n\t]"; // 要过滤掉的字符串
        Pattern p = Pattern.compile(regEx);
        return p.matcher(str).replaceAll("");
    }
}
