/*
 * Shows one switchable sub-device of a host and keeps the screen in step with device replies and
 * reports. The screen lets the user turn the device on or off, favourite it, rename it, move it to
 * another room, locate it or delete it. initView reads the HostSubDevInfo extra and registers this
 * activity with DevicePropertyAction, AlarmUpAction, MainFrameTableWriteAction and
 * CmdListenerManage; initLayout then draws the cached status or asks the host for a fresh one.
 * Commands are JSON bodies wrapped by CmdManager.deviceProperty and sent through
 * devicePropertyAction, while the listener callbacks only post numbered messages to handler, where
 * all view and database updates happen. The fields deleteDev, action and type record which request
 * is waiting, so that a generic reply can be routed to the right outcome.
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
import android.view.View;
import android.view.ViewGroup;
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
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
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
import cc.miterio.wioi.sdk.ProtocolUtil;
import cc.miterio.wioi.sdk.bo.BYData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every control and as the listener for property replies,
 * unsolicited reports, alarms and table writes; the alarm callback at the end has an empty body.
 */
public class NormalControlActivity extends BaseFragmentActivity implements
        View.OnClickListener, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener,
        AlarmUpAction.onAlarmUp, MainFrameTableWriteAction.onTableWrite {
    /**
     * Labels from R.array.roomname_control; index 19 is the text shown when the device has no room
     * or its room cannot be found.
     */
    private String[] rooms;
    private ImageView title_more, title_back, quiteImg;
    private TextView title_content;
    /**
     * Uid of the host. Every callback compares its uid argument against it, and every command is
     * addressed to it.
     */
    private String Uid;
    /**
     * MAC of the sub-device. It is sent as key "a" in outgoing JSON and used to filter incoming
     * reports by their own "a" value.
     */
    private String DeviceAddr;
    /**
     * Endpoint number held as a string, passed to the DAO when the favourite flag or the name is
     * saved.
     */
    private String devPoint;
    private int deviceType;
    private DevicePropertyAction devicePropertyAction;
    private HostSubDevInfoDao hostSubDevInfoDao;
    private HostDeviceStatusDao hostDeviceStatusDao;
    private MainFrameTableWriteAction writeAction;
    private PopupWindow popupWindow, popupWindowt;
    private LinearLayout messageSet, seek, delete;
    private LinearLayout deviceInfo;
    private List<RoomInfo> roomInfos;
    /**
     * Index into roomInfos that message 2 reads when action is 5.
     */
    private int selectNum;
    private RoomInfoDao infoDao;
    /**
     * Pending room change. The room-creation callback sets it to 6 after sending the p1 room
     * command; message 2 applies the change for 5 or 6 and then resets it to 0.
     */
    private int action = 0;
    private RoomInfo info;
    private RoomInfo room;
    private HostSubDevInfo hostSubDevInfo;
    private ImageView addCollect, one_on, one_off, one_offline, allOfflineBg;
    private TextView rename, roomName, collectText;
    private LinearLayout editDevice, editRoom;
    /**
     * Selects a branch of getHomeRoomSaveCallBack: 1 for a room creation, 3 for a reply that
     * redraws the title, and 2 only changes the failure toast. Message 11 sets it back to 0.
     */
    private int type;
    private String newRoomName;
    private boolean isFavor;
    private Dialog progDialog;
    /**
     * Request code for ControlEditNameActivity; onActivityResult accepts a rename only when it
     * returns RESULT_CODE.
     */
    public static final int REQ_CODE = 144;
    public static final int RESULT_CODE = 147;
    private Context context;
    private MyReceiver receiver;
    private String newName;
    /**
     * Intent extra. 0 hides the history button in the title bar; any other value shows it and
     * makes it clickable.
     */
    private int flag = 0;
    private ViewGroup oneLayout;
    private int deviceId;
    private AlarmUpAction alarmUpAction;
    private String[] roomname;
    private LinearLayout offlineButton;
    /**
     * Gets one placeholder entry in initView and is not changed anywhere else, so every size check
     * against 1 selects the single-switch views.
     */
    private List<HostSubDevInfo> statuses = new ArrayList<HostSubDevInfo>();
    /**
     * Passed to every JsonTool builder call in this activity.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    /**
     * 0 when idle, 1 while a delete p4 command waits for its reply, 2 while a seek p4 command
     * waits; devicePropertyP4 reads it to decide what a Status reply means.
     */
    private int deleteDev;
    private ProgressBar mPBLoading;
    private String familyUid;

    @Override
    protected int getContentViewID() {
        return R.layout.normal_control;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Order matters here. hostSubDevInfo must be read before the fields derived from it, and
        // the actions and the report listener must be set up before initLayout. initLayout may
        // send a status query whose reply comes back through devicePropertyGet.
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        // Every line below reads from this object, so the activity depends on the caller supplying
        // the extra.
        hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra(
                "hostSubDevInfo");
        flag = getIntent().getIntExtra("flag", 0);
        familyUid = hostSubDevInfo.getFamilyUid();
        Uid = hostSubDevInfo.getMasterDevUid();
        deviceType = hostSubDevInfo.getDeviceType();
        DeviceAddr = hostSubDevInfo.getMacAddr();
        deviceId = hostSubDevInfo.getSubDevNo();
        devPoint=String.valueOf(hostSubDevInfo.getDevPoint());
        hostSubDevInfoDao = new HostSubDevInfoDao(context);
        hostDeviceStatusDao=new HostDeviceStatusDao(context);
        infoDao = new RoomInfoDao(context);
        // Screen width and height are measured once here and kept in phonewidth and phoneheight.
        phonewidth = PhoneUtil.getViewWandH(this)[0];
        phoneheight = PhoneUtil.getViewWandH(this)[1];
        devicePropertyAction = new DevicePropertyAction(context);
        devicePropertyAction.setDeviceProperty(this);
        alarmUpAction = new AlarmUpAction(context);
        alarmUpAction.setAlarmUp(this);
        // Calls alarmUp for this host with an empty second argument; the alarmUp callback of this
        // activity does nothing with what it receives.
        alarmUpAction.alarmUp(Uid, "");
        writeAction = new MainFrameTableWriteAction(context);
        writeAction.setTableWrite(this);
        // Registers for unsolicited property reports, which arrive in onAutoDeviceProperty;
        // onDestroy removes the registration again.
        CmdListenerManage.getInstance().addDpautoListener(this);
        rooms = getResources().getStringArray(R.array.roomname_control);
        roomname = getResources().getStringArray(R.array.roomname);
        progDialog = MyDialog.getMyDialog(context);
        // Drops any earlier receiver before creating a new one, so that only one MyReceiver is
        // registered under the NormalControlActivity action.
        if (receiver != null) {
            BroadcastUtil.unregisterBroadcast(receiver, context);
            receiver = null;
        }
        receiver = new MyReceiver();
        // MyReceiver listens under this action and reads room changes from a RoomInfo extra.
        BroadcastUtil.recBroadcast(receiver, context, "NormalControlActivity");
        // Placeholder with sub-device number -1 that gives statuses exactly one element;
        // initLayout and the message handler use that size to pick the single-switch layout.
        HostSubDevInfo hostSubDev = new HostSubDevInfo();
        hostSubDev.setSubDevNo(-1);
        statuses.add(hostSubDev);
        initLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化控件布局
     */
    private void initLayout() {
        messageSet = (LinearLayout) findViewById(R.id.messageSet);
        messageSet.setOnClickListener(this);

        deviceInfo = (LinearLayout) findViewById(R.id.deviceInfo);
        deviceInfo.setOnClickListener(this);

        offlineButton = (LinearLayout) findViewById(R.id.offlineButton);
        offlineButton.setOnClickListener(this);
        allOfflineBg = (ImageView) findViewById(R.id.allOfflineBg);
        allOfflineBg.setOnClickListener(this);
        delete = (LinearLayout) findViewById(R.id.delete);
        delete.setOnClickListener(this);
        title_more = (ImageView) findViewById(R.id.title_more);
        // With flag 0 the history button stays invisible and gets no click listener, so the
        // title_more case in onClick cannot fire.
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
        // 编辑设备名称
        editDevice.setOnClickListener(this);
        rename = (TextView) findViewById(R.id.rename);
        rename.setOnClickListener(this);

        editRoom = (LinearLayout) findViewById(R.id.editRoom);
        editRoom.setOnClickListener(this);
        roomName = (TextView) findViewById(R.id.roomName);
        roomName.setOnClickListener(this);
        // The label falls back to rooms[19] in two cases: the device has no room uid, or no room
        // with that uid exists for the current user and family.
        if (TextUtils.isEmpty(hostSubDevInfo.getRoomUid()))
            roomName.setText(rooms[19]);

        else {
            RoomInfo roomInfo = infoDao
                    .selRoomsByRoomUidAndFamily(hostSubDevInfo
                                    .getRoomUid(), MicroSmartApplication
                                    .getInstance().getU_id(),
                            familyUid);
            if (roomInfo != null)
                roomName.setText(roomInfo.getRoomName());
            else {
                roomName.setText(rooms[19]);
            }
        }
        // The single-switch block starts hidden and becomes visible only in the one-entry case
        // below.
        oneLayout = (ViewGroup) findViewById(R.id.oneLayout);
        oneLayout.setVisibility(View.GONE);

        if (statuses.size() == 1) {
            oneLayout.setVisibility(View.VISIBLE);
            one_offline = (ImageView) findViewById(R.id.one_offline);
            one_offline.setVisibility(View.GONE);
            one_off = (ImageView) findViewById(R.id.one_off);
            one_off.setVisibility(View.GONE);
            one_off.setOnClickListener(this);
            one_on = (ImageView) findViewById(R.id.one_on);
            one_on.setVisibility(View.GONE);
            one_on.setOnClickListener(this);
            // Cached status row from the local table, looked up by sub-device number, host uid,
            // MAC and family.
            DeviceStatus deviceStatus = hostDeviceStatusDao.searchHostDeviceStatusByDevNoAndFamily(hostSubDevInfo.getSubDevNo(),
                    Uid, DeviceAddr,familyUid);
            // When the host has a known state other than 5, the cached row is discarded, so the
            // switch is drawn as off with no offline overlay and no query is sent. When the state
            // is unknown, the cache is used as it is.
            if (DeviceStatusManage.getDeviceStatus().get(Uid) != null && DeviceStatusManage.getDeviceStatus().get(Uid) != 5)
                deviceStatus = null;
            if (deviceStatus != null) {
                // Online status 1 draws the state from the stored payload, or shows off if the
                // payload is empty. Any other value shows the offline image and overlay with both
                // switch images hidden.
                int Online = deviceStatus.getOnlineStatus();
                String statusPayLoad = deviceStatus.getStatusPayLoad();
                if (Online == 1) {// 设备在线
                    if (!TextUtils.isEmpty(statusPayLoad)) {
                        Map<String, BYData> data = ProtocolUtil.resolveBYData(statusPayLoad);
                        analyOne(data);
                    } else {
                        one_off.setVisibility(View.VISIBLE);
                        one_on.setVisibility(View.GONE);
                    }
                    allOfflineBg.setVisibility(View.GONE);
                    offlineButton.setVisibility(View.GONE);
                } else {
                    one_offline.setVisibility(View.VISIBLE);
                    one_on.setVisibility(View.GONE);
                    one_off.setVisibility(View.GONE);
                    allOfflineBg.setVisibility(View.VISIBLE);
                    offlineButton.setVisibility(View.VISIBLE);
                }
            } else {
                // No usable cache: the switch shows off, and the host is asked for the live status
                // only when its state is exactly 5.
                one_off.setVisibility(View.VISIBLE);
                one_on.setVisibility(View.GONE);
                allOfflineBg.setVisibility(View.GONE);
                offlineButton.setVisibility(View.GONE);
                if (DeviceStatusManage.getDeviceStatus().get(Uid) != null && DeviceStatusManage.getDeviceStatus().get(Uid) == 5)
                    searchStatus();
            }
        }

        addCollect = (ImageView) findViewById(R.id.addCollect);
        addCollect.setOnClickListener(this);
        collectText = (TextView) findViewById(R.id.collectText);

        seek = (LinearLayout) findViewById(R.id.seek);
        seek.setOnClickListener(this);

        // isFavor mirrors the stored flag and decides which value the next addCollect tap sends.
        int favor = hostSubDevInfo.getIsFavor();
        if (favor == 1) {
            addCollect.setImageResource(R.drawable.addcollected);
            isFavor = true;
        } else {
            addCollect.setImageResource(R.drawable.addcollect);
            isFavor = false;
        }
        setContentTitle();
    }

    private void searchStatus() {
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject array = new JSONObject();
            JSONObject deviceAttrObject = new JSONObject();
            deviceAttrObject.put("a", DeviceAddr);
            deviceAttrObject.put("b", deviceId);
            deviceAttrObject.put("I", 1);
            jsonArray.put(deviceAttrObject);
            JSONObject deviceStatus = new JSONObject();
            deviceStatus.put("a", DeviceAddr);
            deviceStatus.put("b", deviceId);
            deviceStatus.put("J", 1);
            jsonArray.put(deviceStatus);
            array.put("p2", jsonArray);
            // The same timestamp goes into the body and to deviceProperty, so the reply can be
            // matched to this request.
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
     * Picks the text for the title and the rename label, hiding the loading spinner first. A
     * non-blank stored name wins, and a null name uses the default name for the type. A blank name
     * is resolved by device type below.
     */
    private void setContentTitle() {
        mPBLoading.setVisibility(View.GONE);
        if (hostSubDevInfo.getDeviceName() != null) {
            if (TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
                // Type 3 uses scene_brand_2 when selDevice counts more than zero rows for the same
                // MAC, host and current family. Otherwise it uses the default name plus the
                // endpoint, e.g. endpoint 2 gives the default name followed by "-2". Endpoints
                // outside 1 to 3 leave both labels unchanged.
                if (hostSubDevInfo.getDeviceType() == 3) {

                    int count = hostSubDevInfoDao.selDevice(hostSubDevInfo
                                    .getMacAddr(), hostSubDevInfo
                                    .getMasterDevUid(),
                            MicroSmartApplication.getInstance()
                                    .getFamilyUid());
                    if (count > 0) {
                        title_content
                                .setText(context
                                        .getString(R.string.scene_brand_2));
                        rename.setText(context
                                .getString(R.string.scene_brand_2));
                    } else {
                        if (hostSubDevInfo.getDevPoint() == 1) {
                            title_content.setText(context.getString((DeviceTool
                                    .getName(hostSubDevInfo.getDeviceType())))
                                    + "-1");
                            rename.setText(context.getString((DeviceTool
                                    .getName(hostSubDevInfo.getDeviceType())))
                                    + "-1");

                        } else if (hostSubDevInfo.getDevPoint() == 2) {
                            title_content.setText(context.getString((DeviceTool
                                    .getName(hostSubDevInfo.getDeviceType())))
                                    + "-2");
                            rename.setText(context.getString((DeviceTool
                                    .getName(hostSubDevInfo.getDeviceType())))
                                    + "-2");
                        } else if (hostSubDevInfo.getDevPoint() == 3) {
                            title_content.setText(context.getString((DeviceTool
                                    .getName(hostSubDevInfo.getDeviceType())))
                                    + "-3");
                            rename.setText(context.getString((DeviceTool
                                    .getName(hostSubDevInfo.getDeviceType())))
                                    + "-3");
                        }
                    }
                } else if (hostSubDevInfo.getDeviceType() == 100) {
                    // Type 100 sets only the title, by endpoint 1 or 2; the rename label keeps its
                    // previous text.
                    if (hostSubDevInfo.getDevPoint() == 1) {
                        title_content.setText(context
                                .getString(R.string.zigbeeSec));
                    } else if (hostSubDevInfo.getDevPoint() == 2) {
                        title_content.setText(context
                                .getString(R.string.socketLight));
                    }
                } else {
                    // DeviceTool.getName returns a string resource id, so setText(int) looks the
                    // text up.
                    title_content.setText(DeviceTool.getName(hostSubDevInfo
                            .getDeviceType()));
                    rename.setText(DeviceTool.getName(hostSubDevInfo
                            .getDeviceType()));
                }
            } else {
                title_content.setText(hostSubDevInfo.getDeviceName());
                rename.setText(hostSubDevInfo.getDeviceName());
            }
        } else {
            title_content
                    .setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
            rename.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
        }

    }

    /**
     * Reads the switch state from key "0" of the parsed payload: Boolean true shows the on image
     * and false shows off. A missing key, a null value or a value that is not a Boolean also ends
     * on off, because the failed cast or unboxing is caught. Either way, exactly one of the two
     * images is visible afterwards.
     */
    private void analyOne(Map<String, BYData> data) {
        if (data.containsKey("0")) {
            BYData baoj = data.get("0");
            try {
                Boolean state = (Boolean) baoj.getValue();
                if (state) {
                    one_on.setVisibility(View.VISIBLE);
                    one_off.setVisibility(View.GONE);
                } else {
                    one_off.setVisibility(View.VISIBLE);
                    one_on.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                one_off.setVisibility(View.VISIBLE);
                one_on.setVisibility(View.GONE);
            }
        } else {
            one_off.setVisibility(View.VISIBLE);
            one_on.setVisibility(View.GONE);
        }

    }

    /**
     * Each control either opens another screen or sends a command. A command never changes the
     * views here; the change is drawn when the matching reply or report reaches handler.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.offlineButton:
                String url;
                // Uses the English help page when the en string resource resolves to "en", so the
                // page follows the resource locale.
                if (this.getString(R.string.en).equals("en")) {
                    url = "file:///android_asset/offlineTip_en.html";
                } else {
                    url = "file:///android_asset/offlineTip.html";
                }
                Intent intent = new Intent(context, HelpContentActivity.class);
                intent.putExtra("title", R.string.offlineReason);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            case R.id.delete:
                // When DeviceTool.getIsAdmin returns true, a noAdmin toast is shown and nothing is
                // sent. Otherwise a popup asks the user to confirm the delete first.
                if (DeviceTool.getIsAdmin(context,
                        MicroSmartApplication.getInstance().getFamilyUid())) {
                    ToastUtil.showToast(context, R.string.noAdmin);
                } else {
                    popupWindowt = PromptPopUtil.getInstance()
                            .showDelTipWindowS(
                                    context,
                                    getString(R.string.clearDevice),
                                    getString(R.string.mainframedeltip),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PromptPopUtil.getInstance()
                                                    .dismissPop();
                                            try {
                                                String timeStmap = DateUtil.getTimeStamp();
                                                // The delete request passes 0 as the sub-device
                                                // number and action code 3 with an empty value.
                                                String p4 = JsonTool.getP4Json(
                                                        DeviceAddr, 0, 3, "",
                                                        timeStmap, map);
                                                if (p4 != null) {
                                                    String ss = CmdManager
                                                            .deviceProperty(
                                                                    "p4", p4);
                                                    devicePropertyAction
                                                            .deviceProperty(
                                                                    Uid, "p4",
                                                                    timeStmap,
                                                                    ss);
                                                    // Marks the delete as pending, so devicePropertyP4
                                                    // treats the next Status 0 as a completed delete and
                                                    // removes the local rows.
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
            case R.id.addCollect:
                try {
                    int favor;
                    // Sends the opposite of the current flag, e.g. isFavor true sends "0". isFavor
                    // itself flips only when handler reads the new flag from an N entry.
                    if (isFavor) {// 将收藏取消
                        favor = 0;
                    } else {// 收藏
                        favor = 1;
                    }
                    String timeStmap = DateUtil.getTimeStamp();
                    // Action code 4 carries the flag as a string; the progress dialog is closed
                    // when an N entry is handled or on timeout.
                    String p1 = JsonTool.getP1Json(DeviceAddr, deviceId, 4, ""
                            + favor, timeStmap, map);
                    if (p1 != null) {
                        String ss = CmdManager.deviceProperty("p1", p1);
                        devicePropertyAction.deviceProperty(Uid, "p1", timeStmap,
                                ss);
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
                // Opens the message history for this device, with flag 2 passed on.
                Intent intent2 = new Intent(context, MainFrameMessageActivity.class);
                intent2.putExtra("hostSubDevInfo", hostSubDevInfo);
                intent2.putExtra("flag", 2);
                startActivity(intent2);
                break;
            case R.id.rename:
            case R.id.editDevice:
                // Passes the label text currently shown, so the editor starts from the name the
                // user sees and not from the stored one.
                Intent intent3 = new Intent(this, ControlEditNameActivity.class);
                intent3.putExtra("name", rename.getText().toString());
                intent3.putExtra("hostSubDevInfo", hostSubDevInfo);
                // The result is handled by checking for RESULT_CODE alone.
                startActivityForResult(intent3, REQ_CODE);
                break;
            case R.id.roomName:
            case R.id.editRoom:
                // Passes this activity's name, the same string the broadcast receiver is
                // registered under.
                Intent intent4 = new Intent(context,
                        DeviceChooseRoomActivity.class);
                intent4.putExtra("hostSubDevInfo", hostSubDevInfo);
                intent4.putExtra("activity", "NormalControlActivity");
                startActivity(intent4);
                break;
            case R.id.seek:
                try {
                    String timeStmap = DateUtil.getTimeStamp();
                    // Action code 2 with value "10". deleteDev 2 makes a successful reply open the
                    // search popup (message 10), which can resend with "50". No progress dialog is
                    // shown for this request.
                    String p4 = JsonTool.getP4Json(DeviceAddr, deviceId, 2, "10",
                            timeStmap, map);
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
                Intent intent5 = new Intent(this, MessageSetActivity.class);
                intent5.putExtra("hostSubDevInfo", hostSubDevInfo);
                intent5.putExtra("flag", 2);
                startActivity(intent5);
                break;
            case R.id.deviceInfo:
                Intent intent6 = new Intent(this, DeviceInfoActivity.class);
                intent6.putExtra("hostSubDevInfo", hostSubDevInfo);
                startActivity(intent6);
                break;
            case R.id.one_off:
                try {
                    String timeStmap = DateUtil.getTimeStamp();
                    String p4 = JsonTool.getP4Json(DeviceAddr, deviceId, 1,
                            CmdManager.normalControl(1), timeStmap, map);
                    if (p4 != null) {
                        String ss = CmdManager.deviceProperty("p4", p4);
                        devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss,
                                "p3");
                    }
                    MyDialog.show(context, progDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.one_on:
                try {
                    String timeStmap = DateUtil.getTimeStamp();
                    String p4 = JsonTool.getP4Json(DeviceAddr, deviceId, 1,
                            CmdManager.normalControl(0), timeStmap, map);
                    if (p4 != null) {
                        String ss = CmdManager.deviceProperty("p4", p4);
                        devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss,
                                "p3");
                    }
                    MyDialog.show(context, progDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A showing delete-confirmation popup takes the first back press; only the next one leaves
        // the screen.
        if (popupWindowt != null && popupWindowt.isShowing()) {
            popupWindowt.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code. The name from the deviceName
        // extra replaces both labels but is not written to hostSubDevInfo or the database here.
        if (resultCode == RESULT_CODE) {
            String name = data.getStringExtra("deviceName");
            title_content.setText(name);
            rename.setText(name);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes each registration made in initView: the activity manager entry, the report
        // listener, the three actions, the handler and the receiver.
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        CmdListenerManage.getInstance().removeDpautoListener(this);
        if (devicePropertyAction != null)
            devicePropertyAction.mFinish();
        if (writeAction != null)
            writeAction.mFinish();
        if (alarmUpAction != null)
            alarmUpAction.mFinish();
        // Pending messages are removed, and the null field makes handleMessage ignore any message
        // that still runs.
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
     * Acts only on flag 0. It reads a RoomInfo, shows its name, and stores its uid in
     * hostSubDevInfo, which later intents pass on; the database is not updated here.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int flag = intent.getIntExtra("flag", -1);
            if (flag == 0) {
                RoomInfo info = (RoomInfo) intent
                        .getSerializableExtra("RoomInfo");
                roomName.setText(info.getRoomName());
                hostSubDevInfo.setRoomUid(info.getRoomUid());
            }
        }
    }

    private int phonewidth;
    private int phoneheight;
    /**
     * UI and DAO work triggered by the callbacks runs here, on the looper of the thread that built
     * the activity. Message codes: 1 timeout, 2 command accepted, 3 failure, 4 property report in
     * msg.obj, 7 device deleted, 8 and 9 off and on, 10 seek accepted, 11 server result.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final android.os.Message msg) {
            // Skips all work once onDestroy has cleared the field.
            if (handler != null) {
                if (msg.what == 1) {
                    MyDialog.dismiss(progDialog);
                    ToastUtil.showToast(context, R.string.oper_timeout);
                } else if (msg.what == 2) {
                    // Message 2 is a generic success, and action tells whether a room change was
                    // waiting. Action 6 uses room from the creation callback; action 5 shows the
                    // selected roomInfos entry and stores info's uid. The stored room uid and the
                    // label change only now, after the host accepted the command.
                    if (action == 5) {
                        roomName.setText(roomInfos.get(selectNum)
                                .getRoomName());
                        hostSubDevInfoDao.updRoomUidBySubDevNoAndFamily(deviceId,
                                info.getRoomUid(), Uid, familyUid);
                        ToastUtil.showToast(context, R.string.successful);
                    } else if (action == 6) {
                        roomName.setText(room.getRoomName());
                        hostSubDevInfoDao.updRoomUidBySubDevNoAndFamily(deviceId,
                                room.getRoomUid(), Uid, familyUid);
                        ToastUtil.showToast(context, R.string.successful);
                    }
                    action = 0;
                } else if (msg.what == 3) {
                    ToastUtil.showToast(context, R.string.fail);
                } else if (msg.what == 4) {
                    // One report can carry several of the I, J, N and M entries, and each one
                    // present is handled in turn. Within an entry, "a" is the MAC, "b" the
                    // sub-device number and "c" the value.
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    JSONObject object = new JSONObject();
                    try {
                        if (jsonObject.has("I")) {
                            MyDialog.dismiss(progDialog);
                            devicePropertyAction.removeP3();
                            object = jsonObject.getJSONObject("I");
                            String subDevNo = object.getString("b");
                            String macAddr = object.getString("a");
                            // The payload in c is parsed into BYData by key, and analyOne then
                            // shows on or off.
                            String Payload = object.getString("c");
                            Map<String, BYData> data = ProtocolUtil
                                    .resolveBYData(Payload);
                            if (statuses.size() == 1)
                                analyOne(data);

                            deleteDev = 0;
                        }
                        if (jsonObject.has("J")) {// 设备在线状态
                            object = jsonObject.getJSONObject("J");
                            // A c value of 0 draws the offline image and overlay and hides both
                            // switch images. Any other value only hides the overlay and leaves the
                            // switch images as they are.
                            int Online = object.getInt("c");
                            if (Online == 0) {// 不在线
                                if (statuses.size() == 1) {
                                    one_offline.setVisibility(View.VISIBLE);
                                    allOfflineBg.setVisibility(View.VISIBLE);
                                    offlineButton.setVisibility(View.VISIBLE);
                                    one_on.setVisibility(View.GONE);
                                    one_off.setVisibility(View.GONE);
                                }
                            } else {// 在线
                                allOfflineBg.setVisibility(View.GONE);
                                offlineButton.setVisibility(View.GONE);
                            }

                        }
                        if (jsonObject.has("N")) {
                            MyDialog.dismiss(progDialog);
                            object = jsonObject.getJSONObject("N");
                            // c is the favourite flag: 0 clears it and any other value sets it.
                            // The flag is saved per MAC, host, family and endpoint before isFavor
                            // follows it, so the next tap sends the opposite value.
                            int favor = object.getInt("c");
                            if (favor == 0) {
                                addCollect.setImageResource(R.drawable.addcollect);
                                hostSubDevInfoDao.upDeviceIsfavorAndFamilyAndPoint(0,
                                        DeviceAddr, Uid,
                                        familyUid, devPoint);
                                isFavor = false;
                            } else {
                                addCollect
                                        .setImageResource(R.drawable.addcollected);
                                hostSubDevInfoDao.upDeviceIsfavorAndFamilyAndPoint(1,
                                        DeviceAddr, Uid,
                                        familyUid,devPoint);
                                isFavor = true;
                            }

                        }
                        if (jsonObject.has("M")) {
                            object = jsonObject.getJSONObject("M");
                            // The name is written to the database before it is shown, keyed by
                            // endpoint, MAC, host and family.
                            String name = object.getString("c");
                            hostSubDevInfoDao.upDeviceNameAndFamily(name,devPoint,
                                    DeviceAddr, Uid,familyUid);
                            if (name != null) {
                                title_content.setText(name);
                                rename.setText(name);
                            } else {
                                title_content.setText(DeviceTool
                                        .getName(hostSubDevInfo.getDeviceType()));
                                rename.setText(DeviceTool.getName(hostSubDevInfo
                                        .getDeviceType()));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (msg.what == 5) {
                    ToastUtil.showToast(context, R.string.successful);
                } else if (msg.what == 7) {
                    ToastUtil.showToast(context, R.string.successful);
                    // After a delete, the activity opens MainActivity and finishes itself, because
                    // the device it showed no longer exists locally.
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                    NormalControlActivity.this.finish();
                } else if (msg.what == 8) {
                    // Messages 8 and 9 set the switch images directly, without a payload.
                    one_off.setVisibility(View.VISIBLE);
                    one_on.setVisibility(View.GONE);
                } else if (msg.what == 9) {
                    one_off.setVisibility(View.GONE);
                    one_on.setVisibility(View.VISIBLE);
                } else if (msg.what == 10) {
                    // Clears deleteDev before showing the popup. Confirming resends the p4 seek
                    // with value "50" and sets deleteDev back to 2, so each accepted seek reopens
                    // the popup.
                    deleteDev = 0;
                    PromptPopUtil.getInstance().showSearchDevicePop(context,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PromptPopUtil.getInstance().dismissPop();
                                    try {
                                        String timeStmap = DateUtil
                                                .getTimeStamp();
                                        String p4 = JsonTool.getP4Json(DeviceAddr, deviceId, 2, "50",
                                                timeStmap, map);
                                        if (p4 != null) {
                                            String ss = CmdManager
                                                    .deviceProperty("p4", p4);
                                            devicePropertyAction
                                                    .deviceProperty(Uid, "p4",
                                                            timeStmap, ss);
                                            deleteDev = 2;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                } else if (msg.what == 11) {
                    // Resets type to 0, so a later server result takes neither branch of the
                    // callback.
                    type = 0;
                    com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) msg.obj;
                    int isPush = jsonObject.getInteger("isPush");
                }
            }
        }

        ;
    };

    /**
     * Server callback that switches on errorCode. 0 dispatches on type, 1122 and 1123 show
     * RegisterErrorUtill popups 1 and 2, and any other code does nothing.
     */
    BaseRequestCallBack<com.alibaba.fastjson.JSONObject> getHomeRoomSaveCallBack = new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(
            com.alibaba.fastjson.JSONObject.class) {
        @Override
        public void successCallBack(com.alibaba.fastjson.JSONObject result) {
            try {
                int errorCode = result.getIntValue("errorCode");
                switch (errorCode) {
                    case 0:
                        // A room was created: the new room is saved locally with the returned id.
                        // Then a p1 command with action code 2 and that id is sent, and action 6
                        // lets message 2 apply the room once the host accepts it.
                        if (type == 1) {// 创建房间接口的回调
                            com.alibaba.fastjson.JSONObject object = result
                                    .getJSONObject("result");
                            room.setRoomName(newRoomName);
                            room.setRoomUid(object.getString("id"));
                            room.setFamilyUid(familyUid);
                            infoDao.insRoomInfo(room);
                            try {
                                String timeStmap = DateUtil.getTimeStamp();
                                String p1 = JsonTool.getP1Json(DeviceAddr,
                                        deviceId, 2, object.getString("id"),
                                        timeStmap, map);
                                if (p1 != null) {
                                    String ss = CmdManager.deviceProperty("p1", p1);
                                    devicePropertyAction.deviceProperty(Uid, "p1",
                                            timeStmap, ss);
                                    action = 6;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (type == 3) {

                            // Redraws the title and hands the result object to message 11 on the
                            // handler.
                            setContentTitle();
                            com.alibaba.fastjson.JSONObject object = result
                                    .getJSONObject("result");
                            Message message = new Message();
                            message.obj = object;
                            message.what = 11;
                            handler.sendMessage(message);
                        }
                        break;
                    case 1122:
                        RegisterErrorUtill.showPop(context, 1);
                        break;
                    case 1123:
                        RegisterErrorUtill.showPop(context, 2);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void failureCallBack(String result) {
            // On failure, type 3 redraws the title and type 2 shows a timeout toast; the dialog is
            // dismissed for every type.
            if (type == 3) {
                setContentTitle();
            } else if (type == 2) {
                ToastUtil.showToast(context, R.string.oper_timeout);
            }
            MyDialog.dismiss(progDialog);
        }
    };

    @Override
    public void tableWrite(int event, String uid, JSONObject object) {
        // Calls with no object or for another host are ignored. Event 0 is success and needs
        // nothing; any other event shows the timeout message.
        if (object != null && uid.equals(Uid)) {
            if (event == 0) {// 操作成功
                return;
            } else {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }

    }

    @Override
    public void devicePropertySet(int event, String uid, JSONObject result) {
        // Status 0 posts message 2 and any other status posts 3. A null result or a reply for
        // another host posts timeout message 1, unlike tableWrite, which ignores such calls.
        if (result != null && uid.equals(Uid)) {
            try {
                int Status = result.getInt("Status");
                if (Status == 0) {// 成功
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                } else {// 失败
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
        // What a Status means depends on deleteDev. Status 0 with deleteDev 1 deletes the local
        // rows and posts 7; Status 0 with 2 posts 10; any non-zero Status with 1 resets and posts
        // 3. Other combinations, such as deleteDev 0 or a failed seek, do nothing, and a reply
        // without Status is ignored.
        if (result != null && uid.equals(Uid)) {
            if (result.has("Status")) {
                try {
                    int Status = result.getInt("Status");
                    if (Status == 0 && deleteDev == 1) {
                        {// 成功
                            MyDialog.dismiss(progDialog);
                            deleteDev = 0;
                            // Removes the sub-device rows by MAC, host and family before the
                            // handler leaves this screen.
                            hostSubDevInfoDao.delHostSubDev(DeviceAddr, Uid,familyUid
                            );
                            Message message = new Message();
                            message.what = 7;
                            handler.sendMessage(message);
                        }
                    } else if (Status == 0 && deleteDev == 2) {
                        Message message = new Message();
                        message.what = 10;
                        handler.sendMessage(message);
                    } else if (Status != 0 && deleteDev == 1) {
                        MyDialog.dismiss(progDialog);
                        deleteDev = 0;
                        Message message = new Message();
                        message.what = 3;
                        handler.sendMessage(message);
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
        // Dismisses the dialog for any reply from this host, then forwards it as message 4 only if
        // it holds I, J, N or M. Only the first of those keys, in the order J, I, N, M, is checked
        // against DeviceAddr. A reply with J for this MAC and N for another MAC is therefore
        // forwarded whole, and a parse error during the check still forwards.
        if (obj != null && uid.equals(Uid)) {
            MyDialog.dismiss(progDialog);
            if (obj.has("J") || obj.has("I") || obj.has("N") || obj.has("M")) {
                try {
                    if (obj.has("J")) {
                        if (!obj.getJSONObject("J").getString("a")
                                .equals(DeviceAddr))
                            return;
                    } else if (obj.has("I")) {
                        if (!obj.getJSONObject("I").getString("a")
                                .equals(DeviceAddr))
                            return;
                    } else if (obj.has("N")) {
                        if (!obj.getJSONObject("N").getString("a")
                                .equals(DeviceAddr))
                            return;
                    } else if (obj.has("M")) {
                        if (!obj.getJSONObject("M").getString("a")
                                .equals(DeviceAddr))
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
    public void onAutoDeviceProperty(String uid, JSONObject obj) {
        if (obj != null && uid.equals(Uid)) {
            if (obj.has("J") || obj.has("I") || obj.has("N") || obj.has("M")) {
                try {
                    if (obj.has("J")) {
                        if (!obj.getJSONObject("J").getString("a")
                                .equals(DeviceAddr))
                            return;
                    } else if (obj.has("I")) {
                        JSONObject object = obj.getJSONObject("I");
                        if (!object.getString("a").equals(DeviceAddr)
                                || !object.getString("b").equals(deviceId + ""))
                            return;
                    } else if (obj.has("N")) {
                        if (!obj.getJSONObject("N").getString("a")
                                .equals(DeviceAddr))
                            return;
                    } else if (obj.has("M")) {
                        if (!obj.getJSONObject("M").getString("a")
                                .equals(DeviceAddr))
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
        }
    }

    @Override
    public void alarmUp(String uid, int event, String mac) {
    }
}
