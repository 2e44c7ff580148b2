/*
 * Shows one curtain sub-device from the intent and lets the user open, close or pause it, rename
 * it, toggle its favourite flag, move it to a room, create a room on the server, start a device
 * search, or delete it. Each action builds a JSON body with JsonTool, wraps it with CmdManager and
 * sends it to the master device through devicePropertyAction. Replies and pushes arrive through
 * the listener callbacks, which turn them into numbered messages for the handler; the handler
 * updates the views and the local DAO tables. The fields deleteDev and action record which command
 * is still waiting for a reply, and popupWindow is shared by every pop. initView must run before
 * initLayout because the layout code reads the ids and cached status that initView loads.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.mainframe.adapter.ControlAddRoomAdapter;
import cc.miterio.bywioi.mainframe.adapter.RoompopChoicePicAdapter;
import cc.miterio.bywioi.mainframe.dao.HostDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.PopupWindowUtil;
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

import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 窗帘控制面板
 */
public class WindowControlActivity extends BaseFragmentActivity implements MainFrameTableWriteAction.onTableWrite,
        DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener, AlarmUpAction.onAlarmUp {
    /**
     * Sends the property commands and reports their results back through this activity's
     * devicePropertySet and devicePropertyP4 callbacks; onDestroy releases it with mFinish.
     */
    private DevicePropertyAction devicePropertyAction;
    private HostDeviceStatusDao hostDeviceStatusDao;
    /**
     * Sub-device number taken from the intent; every p1 and P4 command passes it, except the
     * delete command, which passes 0.
     */
    private int DeviceId;// 子设备编号
    /**
     * Handles the room-save POST sent from showAddRoomPop; its success branch completes and stores
     * the pending room object.
     */
    BaseRequestCallBack<com.alibaba.fastjson.JSONObject> getHomeRoomSaveCallBack;
    private RoomInfoDao infoDao;
    private String DeviceAddr;// 设备地址
    /**
     * The same map instance is handed to every JsonTool builder call in this class.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    /**
     * Built by the add-room confirm button just before the POST; the success callback adds the
     * server id and family uid to it and inserts it locally, so it must be set before that request
     * is sent.
     */
    private RoomInfo room;// 新建的房间对象
    /**
     * Room picked in the room grid; null until a pick is made. It is a field and is not cleared
     * when the picker opens again, so a later confirm without a new tap reuses the previous pick.
     * The handler also reads it when a room move succeeds.
     */
    private RoomInfo info;// 房间对象
    private String familyUid;// 家庭Uid
    private String Uid;// 主设备Uid
    private HostSubDevInfo hostSubDevInfo;// 要打开的设备
    /**
     * Set to 5 once a room-move command has been sent; handler message 2 applies the move locally
     * and resets it to 0.
     */
    private int action = 0;// 设置动作
    private boolean isFavor;// 是否收藏
    private String newRoomName;// 新的房间名称
    /**
     * Icon position plus one from the add-room grid, or 0 if no icon was tapped; for example,
     * tapping the third icon (position 2) gives 3.
     */
    private int roomtype = 0;// 房间类型
    private DeviceStatus windowStatus;// 窗帘状态
    private String newName;// 新的名字
    private String[] roomname;
    private String[] rooms;
    private Context context;
    /**
     * Marker for the command waiting for a reply: 1 delete, 2 search, 3 open, 4 close, 5 pause, 0
     * none. Codes 3 to 5 also choose the image in analyPayload; codes 1 and 2 steer
     * devicePropertyP4.
     */
    private int deleteDev;
    /**
     * Screen size from PhoneUtil; the pop panels are scaled from it against a 640-unit width
     * reference.
     */
    private int phonewidth;
    private int phoneheight;
    /**
     * One field shared by the rename pop, the room picker and the add-room pop; each pop replaces
     * it, so every cancel or confirm listener dismisses whichever pop was created last.
     */
    private PopupWindow popupWindow;

    private ImageView window;
    private HostSubDevInfoDao hostSubDevInfoDao;
    private TextView roomName;
    private ImageView addCollect;
    private ImageView seek;
    private ImageView off;
    private TextView rename;
    private TextView title_content;
    private ImageView title_back;
    private ImageView iv_open;
    private ImageView iv_close;
    private ImageView title_more;
    private static final String getHomeRoomSave = Constant.NEWWEB + Constant.GETHOMEROOMSAVE;
    private ImageView iv_pause;

    @Override
    protected int getContentViewID() {
        return R.layout.window_control;
    }

    /**
     * Updates the curtain image from a parsed status payload, reading only key "0", whose value
     * must be a Boolean. With no command pending, true shows the open image and false shows the
     * closed one. If open, close or pause was just tapped (deleteDev 3, 4 or 5), that command's
     * image is shown regardless of the state and deleteDev is cleared. A cast failure or a null
     * value is caught and leaves the image as it was.
     */
    private void analyPayload(Map<String, BYData> data) {
        if (data.containsKey("0")) {
            BYData baoj = data.get("0");
            try {
                Boolean state = (Boolean) baoj.getValue();
                // deleteDev 1 or 2 falls into the else branch but matches none of its cases, so
                // the image is left unchanged and the marker is kept for devicePropertyP4.
                if (deleteDev == 0) {
                    if (state) {
                        window.setImageResource(R.drawable.icon_window_open);
                    } else {
                        window.setImageResource(R.drawable.icon_window_close);
                    }
                } else {
                    if (deleteDev == 3) {
                        window.setImageResource(R.drawable.icon_window_open);
                    } else if (deleteDev == 4) {
                        window.setImageResource(R.drawable.icon_window_close);
                    } else if (deleteDev == 5) {
                        window.setImageResource(R.drawable.chuanlian_stop);
                    }
                }
                // Only the first payload after a tap uses the tapped command; for example, after
                // pause (5) a payload of true shows the stop image and resets the marker, and the
                // next true shows the open image.
                if (deleteDev >= 3) {
                    deleteDev = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A payload without key "0" is drawn as closed.
            window.setImageResource(R.drawable.icon_window_close);
        }
    }

    /**
     * Loads every id field from the HostSubDevInfo passed under the extra "hostSubDevInfo", so the
     * intent must carry one; the DAOs, callbacks and cached status are prepared before initLayout
     * reads them.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Registers with AppManager; onDestroy removes this activity again with finishActivity.
        AppManager.getAppManager().addActivity(this);
        context = this;
        Intent intent = getIntent();
        hostSubDevInfo = (HostSubDevInfo) intent.getSerializableExtra("hostSubDevInfo");
        familyUid = hostSubDevInfo.getFamilyUid();
        Uid = hostSubDevInfo.getMasterDevUid();
        DeviceAddr = hostSubDevInfo.getMacAddr();
        DeviceId = hostSubDevInfo.getSubDevNo();
        hostSubDevInfoDao = new HostSubDevInfoDao(context);
        hostDeviceStatusDao = new HostDeviceStatusDao(context);
        // errorCode 0 takes result.id as the new room uid and stores the room locally; 1122 and
        // 1123 show error pops with codes 1 and 2; any other code is ignored without feedback.
        getHomeRoomSaveCallBack = new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(
                com.alibaba.fastjson.JSONObject.class) {

            @Override
            public void successCallBack(com.alibaba.fastjson.JSONObject result) {
                try {
                    int value = result.getIntValue("errorCode");
                    switch (value) {
                        case 0:
                            com.alibaba.fastjson.JSONObject object = result.getJSONObject("result");
                            room.setRoomUid(object.getString("id"));
                            room.setFamilyUid(familyUid);
                            infoDao.insRoomInfo(room);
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
                ToastUtil.showToast(context, R.string.fail);
            }
        };
        // Passing this as the listener makes the property results arrive in devicePropertySet and
        // devicePropertyP4 below.
        devicePropertyAction = new DevicePropertyAction(context);
        devicePropertyAction.setDeviceProperty(this);
        // roomname supplies default names by icon position in the add-room pop; rooms supplies the
        // room label, with index 19 as the fallback when no room is known.
        roomname = getResources().getStringArray(R.array.roomname);
        rooms = getResources().getStringArray(R.array.roomname_control);
        infoDao = new RoomInfoDao(context);
        phonewidth = PhoneUtil.getViewWandH(this)[0];
        phoneheight = PhoneUtil.getViewWandH(this)[1];
        // Cached status row looked up by master uid and MAC address; it may be null, and
        // initLayout then shows the offline marker.
        windowStatus = hostDeviceStatusDao.searchHostDeviceStatus(Uid, DeviceAddr);// 查询窗帘状态
        initLayout();
    }

    /**
     * Finds the views, routes their clicks to onClick, and fills in the name, room label, curtain
     * state, online marker and favourite icon from the intent data and the cached status.
     */
    private void initLayout() {
        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setVisibility(View.VISIBLE);
        title_more.setOnClickListener(this);
        title_back = (ImageView) findViewById(R.id.title_back);// 返回按钮
        title_back.setImageResource(R.drawable.title_btn_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.open_window);// 窗帘

        roomName = (TextView) findViewById(R.id.roomName);// 所在房间的名字
        roomName.setOnClickListener(this);
        rename = (TextView) findViewById(R.id.rename);// 重命名
        rename.setOnClickListener(this);
        iv_open = (ImageView) findViewById(R.id.iv_open);// 打开窗帘
        iv_open.setOnClickListener(this);
        iv_pause = (ImageView) findViewById(R.id.iv_pause);// 暂停窗帘
        iv_pause.setOnClickListener(this);
        iv_close = (ImageView) findViewById(R.id.iv_close);// 关闭窗帘
        iv_close.setOnClickListener(this);
        off = (ImageView) findViewById(R.id.off);// 设备是否在线
        window = (ImageView) findViewById(R.id.window);// 根据状态更新btn状态

        // A null or blank device name falls back to the name DeviceTool gives for the device type,
        // for both the title and the rename label.
        if (hostSubDevInfo.getDeviceName() != null && !TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
            title_content.setText(hostSubDevInfo.getDeviceName());
            rename.setText(hostSubDevInfo.getDeviceName());
        } else {
            title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
            rename.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
        }

        // An empty room uid, or one with no matching room row for this master device and user,
        // shows rooms[19].
        if (TextUtils.isEmpty(hostSubDevInfo.getRoomUid())) {
            roomName.setText(rooms[19]);
        } else {
            RoomInfo roomInfo = infoDao.selRoomsByRoomUid(hostSubDevInfo.getRoomUid(), Uid, MicroSmartApplication
                    .getInstance().getU_id());
            if (roomInfo != null) {
                roomName.setText(roomInfo.getRoomName());
            } else {
                roomName.setText(rooms[19]);
            }
        }
        // The payload is parsed only if it is non-empty; an online status of 0, or no status row
        // at all, shows the offline marker.
        if (windowStatus != null) {
            String payload = windowStatus.getStatusPayLoad();
            if (!TextUtils.isEmpty(payload)) {
                Map<String, BYData> data = ProtocolUtil.resolveBYData(payload);
                analyPayload(data);
            }
            if (windowStatus.getOnlineStatus() == 0) {
                off.setVisibility(View.VISIBLE);
            } else {
                off.setVisibility(View.INVISIBLE);
            }
        } else {
            off.setVisibility(View.VISIBLE);
        }

        addCollect = (ImageView) findViewById(R.id.addCollect);
        addCollect.setOnClickListener(this);
        seek = (ImageView) findViewById(R.id.seek);
        seek.setOnClickListener(this);
        // Only 1 counts as a favourite; isFavor mirrors it so that the next tap on the star sends
        // the opposite value.
        int favor = hostSubDevInfo.getIsFavor();
        if (favor == 1) {
            addCollect.setImageResource(R.drawable.collected);
            isFavor = true;
        } else {
            addCollect.setImageResource(R.drawable.collect);
            isFavor = false;
        }
    }

    /**
     * Each command case builds a JSON body, wraps it with CmdManager.deviceProperty under "p1" or
     * "p4", and sends it to Uid with the same timestamp. A null body sends nothing and gives no
     * feedback. The outcome arrives later through the callbacks, not here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addCollect:// 收藏或取消收藏
                try {
                    int favor;
                    // Sends the opposite of isFavor but leaves isFavor unchanged; the icon and
                    // flag change only when an "N" push is handled by the handler.
                    if (isFavor) {// 取消收藏
                        favor = 0;
                    } else {// 收藏
                        favor = 1;
                    }
                    String timeStmap = DateUtil.getTimeStamp();
                    String p1 = JsonTool.getP1Json(DeviceAddr, DeviceId, 4, favor + "", timeStmap, map);
                    if (p1 != null) {
                        String ss = CmdManager.deviceProperty("p1", p1);
                        devicePropertyAction.deviceProperty(Uid, "p1", timeStmap, ss);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            case R.id.title_back:
                finish();
                break;
            // After confirmation, sends the P4 delete body with device number 0; deleteDev becomes
            // 1 only after a non-null body is sent, so devicePropertyP4 treats the next success as
            // a deletion.
            case R.id.title_more: // 删除设备
                PromptPopUtil.getInstance().showDelTipWindow(context, getString(R.string.clearDevice),
                        getString(R.string.mainframedeltip), new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PromptPopUtil.getInstance().dismissPop();
                        try {
                            String timeStmap = DateUtil.getTimeStamp();
                            String p4 = JsonTool.getP4Json(DeviceAddr, 0, 3, "", timeStmap, map);
                            if (p4 != null) {
                                String ss = CmdManager.deviceProperty("p4", p4);
                                devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
                                deleteDev = 1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            // The rename pop is prefilled with the current name and the cursor is placed at its
            // end. The title and label are not changed here; they update when an "M" push arrives.
            case R.id.rename:// 重命名设备
                View renameView = LayoutInflater.from(context).inflate(R.layout.mainframe_rename_popupwindow, null);
                popupWindow = null;
                popupWindow = new PopupWindow(renameView, LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(true);
                final EditText editName = (EditText) renameView.findViewById(R.id.rename);
                editName.setText(rename.getText().toString());
                editName.setSelection(rename.getText().toString().length());
                TextView cancel = (TextView) renameView.findViewById(R.id.cancel);
                cancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                TextView ok = (TextView) renameView.findViewById(R.id.ok);
                ok.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        newName = editName.getText().toString().trim();
                        // An empty trimmed name closes the pop with a toast and sends nothing.
                        if (TextUtils.isEmpty(newName)) {
                            ToastUtil.showToast(context, R.string.name_null);
                            popupWindow.dismiss();
                        } else {
                            popupWindow.dismiss();
                            try {
                                String timeStmap = DateUtil.getTimeStamp();
                                // Code 1 with the trimmed new name; the reply goes to
                                // devicePropertySet.
                                String p1 = JsonTool.getP1Json(DeviceAddr, DeviceId, 1, newName, timeStmap, map);
                                if (p1 != null) {
                                    String ss = CmdManager.deviceProperty("p1", p1);
                                    devicePropertyAction.deviceProperty(Uid, "p1", timeStmap, ss);
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
                popupWindow.showAtLocation(renameView, Gravity.CENTER, 0, 0);
                break;

            // Room picker: lists the family's rooms plus one extra entry, and sends a move command
            // for the picked room on confirm.
            case R.id.roomName:// 显示房间选择框
                View view = LayoutInflater.from(this).inflate(R.layout.mainframe_chooseroomtype_pop, null);
                popupWindow = null;
                popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                PopupWindowUtil.initPopup(popupWindow, this.getResources().getDrawable(R.color.transparent),
                        R.style.gender_dialog);

                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                // A touch delivered to the pop's root view dismisses it and clears the field;
                // returning false lets the touch continue.
                view.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                        return false;
                    }
                });
                LinearLayout poplinearlayout = (LinearLayout) view.findViewById(R.id.poplinearlayout);
                // Panel width is scaled from the 640-unit reference; for example, a 1080 px wide
                // screen gives 1080 * 500 / 640 = 843 after integer division.
                int width = phonewidth * 500 / 640;
                int height = phoneheight * 780 / 1080;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                poplinearlayout.setLayoutParams(params);
                final GridView roomicongridview = (GridView) view.findViewById(R.id.roomicongridview);
                // Same scaling for the row gap; 1080 * 20 / 640 = 33 on a 1080 px screen.
                roomicongridview.setVerticalSpacing(phonewidth * 20 / 640);
                // The extra entry with type 20, uid "255" and the noName label is appended to the
                // list returned by the DAO, so it is always the last grid position.
                final List<RoomInfo> roomInfos = infoDao.selRoomsByFamilyUid(familyUid);
                RoomInfo roomInfo = new RoomInfo();
                roomInfo.setRoomType(20);
                roomInfo.setRoomUid("255");
                roomInfo.setRoomName(getString(R.string.noName));
                roomInfos.add(roomInfo);
                final ControlAddRoomAdapter adapter = new ControlAddRoomAdapter(context, roomInfos);
                roomicongridview.setAdapter(adapter);
                roomicongridview.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        info = roomInfos.get(position);
                        adapter.refresh(position);
                    }
                });
                ImageView cancle = (ImageView) view.findViewById(R.id.cancel);
                cancle.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                Button build = (Button) view.findViewById(R.id.build);
                // Closes the picker before opening the add-room pop, which replaces popupWindow.
                build.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        showAddRoomPop();

                    }
                });
                Button confirm = (Button) view.findViewById(R.id.confirm);
                confirm.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // Confirm without any pick simply closes the picker.
                        if (info == null) {
                            return;
                        }
                        // Picking the room the device is already in shows changeRoomError and
                        // sends nothing.
                        if (TextUtils.equals(hostSubDevInfo.getRoomUid(), info.getRoomUid())) {
                            ToastUtil.showToast(context, R.string.changeRoomError);
                        } else {
                            try {
                                String timeStmap = DateUtil.getTimeStamp();
                                // Code 2 with the target room uid; action = 5 lets handler message
                                // 2 apply the new room only after the device confirms.
                                String p1 = JsonTool.getP1Json(DeviceAddr, DeviceId, 2, info.getRoomUid(), timeStmap,
                                        map);
                                if (p1 != null) {
                                    String ss = CmdManager.deviceProperty("p1", p1);
                                    devicePropertyAction.deviceProperty(Uid, "p1", timeStmap, ss);
                                    action = 5;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
                break;
            // Search: sends P4 code 2 with "10" and sets deleteDev to 2, so a successful reply in
            // devicePropertyP4 opens the search prompt.
            case R.id.seek:
                try {
                    String timeStmap = DateUtil.getTimeStamp();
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
            // deleteDev is set before the body is built, so even if nothing is sent, the next
            // payload shows the closed image.
            case R.id.iv_close:// 关闭窗帘
                deleteDev = 4;
                try {
                    String timeStmap = DateUtil.getTimeStamp();
                    // normalControl(1) is used for close, 0 for open (below) and 2 for pause.
                    String p4 = JsonTool.getP4Json(DeviceAddr, DeviceId, 1, CmdManager.normalControl(1), timeStmap, map);
                    if (p4 != null) {
                        String ss = CmdManager.deviceProperty("p4", p4);
                        devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_open:// 打开窗帘
                deleteDev = 3;
                try {
                    String timeStmap = DateUtil.getTimeStamp();
                    String p4 = JsonTool.getP4Json(DeviceAddr, DeviceId, 1, CmdManager.normalControl(0), timeStmap, map);
                    if (p4 != null) {
                        String ss = CmdManager.deviceProperty("p4", p4);
                        devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_pause:// 停止窗帘
                deleteDev = 5;
                try {
                    String timeStmap = DateUtil.getTimeStamp();
                    String p4 = JsonTool.getP4Json(DeviceAddr, DeviceId, 1, CmdManager.normalControl(2), timeStmap, map);
                    if (p4 != null) {
                        String ss = CmdManager.deviceProperty("p4", p4);
                        devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Registers for pushed property changes; the matching removal is only in onDestroy, so pushes
     * keep arriving while the activity is paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CmdListenerManage.getInstance().addDpautoListener(this);
    }

    /**
     * Add-room pop: picking an icon sets roomtype to position + 1 and prefills the name from
     * roomname at that position. Confirm posts the room to the server; the local insert waits for
     * getHomeRoomSaveCallBack.
     */
    protected void showAddRoomPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.roomadd_pop, null);
        popupWindow = null;
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        PopupWindowUtil.initPopup(popupWindow, this.getResources().getDrawable(R.color.transparent),
                R.style.gender_dialog);

        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        LinearLayout poplinearlayout = (LinearLayout) view.findViewById(R.id.poplinearlayout);
        int width = phonewidth * 500 / 640;
        int height = phoneheight * 780 / 1080;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        poplinearlayout.setLayoutParams(params);
        final EditText nameedit = (EditText) view.findViewById(R.id.nameedit);
        final GridView roomicongridview = (GridView) view.findViewById(R.id.roomicongridview);
        roomicongridview.setVerticalSpacing(phonewidth * 20 / 640);
        // context was set to this in initView, so the cast holds.
        final RoompopChoicePicAdapter adapter = new RoompopChoicePicAdapter((Activity) context);
        roomicongridview.setAdapter(adapter);
        roomicongridview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, position 0 gives room type 1 and the name roomname[0].
                roomtype = position + 1;
                nameedit.setText(roomname[position]);
                nameedit.setSelection(roomname[position].length());
                adapter.refresh(position);
            }
        });

        Button cancle = (Button) view.findViewById(R.id.cancle);
        cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        Button confirm = (Button) view.findViewById(R.id.confirm);
        confirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike rename, an empty name keeps this pop open and shows only the toast.
                newRoomName = nameedit.getText().toString().trim();
                if (TextUtils.isEmpty(newRoomName)) {
                    ToastUtil.showToast(context, R.string.name_null);
                } else {
                    popupWindow.dismiss();
                    try {
                        // room is replaced on each confirm, so the success callback stores
                        // whichever room was posted last.
                        room = new RoomInfo();
                        room.setBuildType(1);
                        room.setRoomName(newRoomName);
                        room.setRoomType(roomtype);
                        room.setMasterDevUid(Uid);
                        room.setUsername(MicroSmartApplication.getInstance().getU_id());
                        RequestParams params = new RequestParams("UTF-8");
                        params.addQueryStringParameter("appId", Constant.APPID);
                        // Query parameters are app id, access token, family uid as homeId, and the
                        // room name and type.
                        String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
                        params.addQueryStringParameter("accessToken", tokeId);
                        params.addQueryStringParameter("homeId", familyUid);
                        params.addQueryStringParameter("roomName", newRoomName);
                        params.addQueryStringParameter("roomType", roomtype + "");
                        HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack, getHomeRoomSave, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Unregisters the push listener, releases devicePropertyAction, drops pending handler messages
     * and clears the handler; handleMessage checks the field, so nothing is handled once it is
     * null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        CmdListenerManage.getInstance().removeDpautoListener(this);
        if (devicePropertyAction != null) {
            devicePropertyAction.mFinish();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Alarm pushes are ignored here.
     */
    @Override
    public void alarmUp(String uid, int event, String mac) {
    }

    /**
     * A result for this master device posts message 2 when Status is 0, or message 3 otherwise; a
     * null result, or a result for another uid, posts message 1, the timeout toast. A result
     * without a "Status" key is caught and posts nothing.
     */
    @Override
    public void devicePropertySet(int event, String uid, JSONObject result) {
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
    public void devicePropertyGet(int event, String uid, JSONObject obj) {
    }

    /**
     * Forwards pushes for this master device that carry J, I, N, R or H, or an "M" whose "a"
     * matches DeviceAddr ignoring case; only M is checked against the address, and the handler has
     * no branch for R or H.
     */
    @Override
    public void onAutoDeviceProperty(String uid, JSONObject obj) {
        if (obj != null && uid.equals(Uid)) {
            if (obj.has("J") || obj.has("I") || obj.has("N") || obj.has("R") || obj.has("H")
                    || (obj.has("M") && DeviceAddr.equalsIgnoreCase(obj.optJSONObject("M").optString("a")))) {
                Message message = new Message();
                message.what = 4;
                message.obj = obj;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * A non-zero event for this master device shows the timeout toast; event 0 does nothing.
     */
    @Override
    public void tableWrite(int event, String uid, JSONObject result) {
        if (result != null && uid.equals(Uid)) {
            if (event != 0) {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * For this master device with Status 0: a pending delete (1) removes the sub-device, status
     * and host rows for this MAC and then posts message 7, which closes the screen; a pending
     * search (2) shows the search prompt. Status 0 with deleteDev 0, 3, 4 or 5 does nothing. A
     * non-zero Status clears the marker and shows the fail toast; a reply without Status shows the
     * timeout toast.
     */
    @Override
    public void devicePropertyP4(int event, String uid, JSONObject result) {
        if (result != null && uid.equals(Uid)) {
            if (result.has("Status")) {
                try {
                    int Status = result.getInt("Status");
                    if (Status == 0 && deleteDev == 1) {
                        deleteDev = 0;
                        hostSubDevInfoDao.delHostSubDevInfoById(DeviceAddr, Uid);
                        hostDeviceStatusDao.delDeviceStatusByMacAddr(DeviceAddr, Uid);
                        HostDevInfoDao hostDevInfoDao = new HostDevInfoDao(context);
                        hostDevInfoDao.delHostDevInfoByMacAddr(DeviceAddr, Uid);
                        Message message = new Message();
                        message.what = 7;
                        handler.sendMessage(message);
                    } else if (Status == 0 && deleteDev == 2) {
                        deleteDev = 0;
                        PromptPopUtil.getInstance().showSearchDevicePop(context, new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                PromptPopUtil.getInstance().dismissPop();
                                try {
                                    String timeStmap = DateUtil.getTimeStamp();
                                    // The prompt's button sends "50" and sets deleteDev to 2
                                    // again, so each further success shows the prompt again.
                                    String p4 = JsonTool.getP4Json(DeviceAddr, DeviceId, 2, "50", timeStmap, map);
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
                    } else if (Status != 0) {
                        deleteDev = 0;
                        handler.sendEmptyMessage(3);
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
    }

    /**
     * Created by the no-arg constructor while the activity is built, so it runs on the thread that
     * created the activity. Message 1 shows the timeout toast, 2 shows success, 3 shows failure, 4
     * applies a push, 5 shows success, and 7 shows success and finishes.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (handler != null) {
                if (msg.what == 1) {
                    ToastUtil.showToast(context, R.string.ApTimeOut);
                } else if (msg.what == 2) {
                    // The room label and the stored room uid change only here, after the device
                    // has confirmed the move.
                    if (action == 5) {
                        action = 0;
                        roomName.setText(info.getRoomName());
                        hostSubDevInfoDao.updRoomNo(info.getRoomUid(), DeviceId, Uid);
                    }
                    ToastUtil.showToast(context, R.string.successful);
                } else if (msg.what == 3) {
                    ToastUtil.showToast(context, R.string.fail);
                } else if (msg.what == 4) {
                    // Keys are handled in the order I, J, N, M; a JSONException in one of them
                    // stops the keys after it.
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    try {
                        if (jsonObject.has("I")) {
                            JSONObject object = jsonObject.getJSONObject("I");
                            // "c" holds the status payload and "b" holds the device number; the
                            // payload is drawn through analyPayload and then stored under that
                            // pushed number rather than DeviceId.
                            String Payload = object.getString("c");
                            int deviceId = object.getInt("b");
                            Map<String, BYData> data = ProtocolUtil.resolveBYData(Payload);
                            analyPayload(data);
                            hostDeviceStatusDao.upDateDevicePayload(deviceId + "", Payload, DeviceAddr, Uid);
                        }

                        if (jsonObject.has("J")) {
                            JSONObject object = jsonObject.getJSONObject("J");
                            // A "c" value of 0 shows the offline marker; the online value is also
                            // written to the status table.
                            int Online = object.getInt("c");
                            if (Online == 0) {
                                off.setVisibility(View.VISIBLE);
                            } else {
                                off.setVisibility(View.INVISIBLE);
                            }
                            hostDeviceStatusDao.upDeviceStatus(Online, 0, 0, DeviceAddr, Uid);
                        }
                        if (jsonObject.has("N")) {
                            JSONObject object = jsonObject.getJSONObject("N");
                            // Keeps isFavor in step with the device so that the next star tap
                            // sends the opposite value.
                            int favor = object.getInt("c");
                            if (favor == 0) {
                                addCollect.setImageResource(R.drawable.collect);
                                hostSubDevInfoDao.upDeviceIsfavor(0, DeviceAddr, Uid);
                                isFavor = false;
                            } else {
                                addCollect.setImageResource(R.drawable.collected);
                                hostSubDevInfoDao.upDeviceIsfavor(1, DeviceAddr, Uid);
                                isFavor = true;
                            }
                        }
                        if (jsonObject.has("M")) {
                            JSONObject object = jsonObject.getJSONObject("M");
                            // The pushed name is saved to the table and shown in both the title
                            // and the rename label.
                            String name = object.getString("c");
                            hostSubDevInfoDao.upDeviceName(name, DeviceAddr, Uid);
                            if (name != null) {
                                title_content.setText(name);
                                rename.setText(name);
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
                } else if (msg.what == 7) {
                    ToastUtil.showToast(context, R.string.successful);
                    finish();
                }
            }
        }
    };
}
