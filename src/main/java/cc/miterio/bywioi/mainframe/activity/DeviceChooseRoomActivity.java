/*
 * Lets the user move one device into one of its family's rooms. The caller passes either a wifi
 * outlet (when the "activity" extra is "MainFrameEditActivity") or a host sub-device, and initView
 * copies the uid, address, point, sub-device number and family uid from whichever one was given.
 * onResume and the broadcast receiver load the family's rooms and append an "add" placeholder, and
 * grid taps either pick a room or open RoomAddActivity. OK sends the new room to the server for an
 * outlet, or to the device through the SDK for a sub-device. Replies become handler messages, and
 * message 2 saves the room locally, broadcasts it and closes the screen.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.fragment.RoomAddActivity;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.mainframe.adapter.DeviceChooseRoomAdapter;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.mainframe.view.CommonButton;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * @description  选择房间
 */
@SuppressLint("HandlerLeak")
public class DeviceChooseRoomActivity extends BaseFragmentActivity implements View.OnClickListener,
        DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener {

    /**
     * Set to this activity in initView and used for the DAOs, dialogs, toasts and broadcasts.
     */
    private Context context;

    /**
     * 返回
     */
    private ImageView title_back;
    /**
     * 标题
     */
    private TextView title_content;
    /**
     * 更多
     */
    private ImageView title_more;

    /**
     * 下列房间
     */
    private GridView roomgridview;
    /**
     * 数据库操作
     */
    private RoomInfoDao infoDao;
    /**
     * 房间信息数据
     */
    private List<RoomInfo> roomInfos = new ArrayList<RoomInfo>();
    /**
     * 房间信息
     */
    private RoomInfo info = null;
    /**
     * 适配器
     */
    private DeviceChooseRoomAdapter adapter;
    /**
     * 确定
     */
    private CommonButton ok;
    /**
     * 从不同的地方跳转的标记
     */
    private String flag = null;
    /**
     * wifi插座数据库操作
     */
    private WifiDevicesDao wifiDevicesDao;
    /**
     * 更改房间更新wifi插座
     */
    private static final String getRoomDeviceSave = Constant.NEWWEB + Constant.GETHOMEROOMDEVICESAVE;
    /**
     * 家庭标记
     */
    private String familyUid;
    /**
     * wifi插座信息
     */
    private WifiDevices wifiDevices;
    /**
     * 设备信息
     */
    private HostSubDevInfo hostSubDevInfo;
    /**
     * 数据库操作
     */
    private HostSubDevInfoDao hostSubDevInfoDao;

    /**
     * 加载对话框
     */
    private Dialog progDialog;

    /**
     * sdk操作工具类
     */
    private DevicePropertyAction devicePropertyAction;

    /**
     * Uid of the target that requests address: the outlet's own uid, or the sub-device's master
     * device uid. devicePropertySet treats a reply as success or failure only when its uid equals
     * this value.
     */
    private String Uid;
    /**
     * 设备地址 ，用于子设备
     */
    private String DeviceAddr;
    /**
     * 子设备号
     */
    private int DeviceId;

    /**
     * Passed to JsonTool.getP1Json with every room-change command. Nothing in this class puts
     * entries into it.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    /**
     * 设备信息
     */
    private List<Integer> deviceInfos = new ArrayList<Integer>();
    /**
     * 用于广播
     */
    private MyReveicer reveicer;
    /**
     * 设备点位,用于单孔插座和双孔插座
     */
    private String devPoint;

    /**
     * The base class inflates this layout before it calls initView.
     */
    @Override
    protected int getContentViewID() {
        return R.layout.device_chooseroom;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
        wifiDevices = (WifiDevices) getIntent().getSerializableExtra("wifiDevices");
        // The flag must be present, because it is compared with equals here, in onClick, in
        // onResume and in the handler. It is also used as the action of the result broadcast.
        flag = getIntent().getStringExtra("activity");
        hostSubDevInfoDao = new HostSubDevInfoDao(context);
        // The outlet branch addresses the device by its uid alone, so address, point and
        // sub-device number are fixed at zero. In this branch hostSubDevInfo may be absent, and
        // every later use of it follows the flag.
        if (flag.equals("MainFrameEditActivity")) {
            Uid = wifiDevices.getUid();
            DeviceAddr = "0";
            devPoint = "0";
            DeviceId = 0;
            familyUid = wifiDevices.getFamilyUid();
        } else {
            Uid = hostSubDevInfo.getMasterDevUid();
            DeviceAddr = hostSubDevInfo.getMacAddr();
            devPoint = String.valueOf(hostSubDevInfo.getDevPoint());
            DeviceId = hostSubDevInfo.getSubDevNo();
            // Sub-device numbers stored for the same MAC address in this family. The OK handler
            // sends one room command per entry for device types that are not in its single-command
            // list.
            deviceInfos = hostSubDevInfoDao.selDevice(DeviceAddr, hostSubDevInfo.getFamilyUid());
            familyUid = hostSubDevInfo.getFamilyUid();
        }
        infoDao = new RoomInfoDao(context);
        wifiDevicesDao = new WifiDevicesDao(context);
        // 设备的sdk操作工具
        devicePropertyAction = new DevicePropertyAction(context);
        // 设置监听器
        devicePropertyAction.setDeviceProperty(this);
        // 获取加载对话框
        progDialog = MyDialog.getMyDialog(context);
        //创建接口监听器
        CmdListenerManage.getInstance().addDpautoListener(this);

        // The receiver is still null on the first call, so this guard only matters if initView
        // runs again on the same instance. It keeps two receivers from being registered at once.
        if (reveicer != null) {
            BroadcastUtil.unregisterBroadcast(reveicer, context);
            reveicer = null;
        }
        reveicer = new MyReveicer();
        // Broadcasts that carry this action and the int extra flag 1 reload the room list through
        // MyReveicer. onDestroy unregisters it.
        BroadcastUtil.recBroadcast(reveicer, context, "DeviceChooseRoomActivity");
        initLayout();
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setVisibility(View.INVISIBLE);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.belowRoom);
        roomgridview = (GridView) findViewById(R.id.roomgridview);
        // The list always ends with the add placeholder from onResume. Example: rooms A and B plus
        // the placeholder give a size of 3. Position 2 opens RoomAddActivity, and position 0
        // selects A. A size of 1 means only the placeholder is there.
        roomgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (roomInfos.size() == 1) {
                    Intent intent = new Intent(context, RoomAddActivity.class);
                    intent.putExtra("familyUid", familyUid);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                } else {
                    if (position == roomInfos.size() - 1) {
                        Intent intent = new Intent(context, RoomAddActivity.class);
                        intent.putExtra("familyUid", familyUid);
                        intent.putExtra("flag", 1);
                        startActivity(intent);
                    } else {
                        // Any entry with uid "-1" also opens room creation. This path uses the
                        // application's current family uid instead of familyUid and adds no flag
                        // extra.
                        if (roomInfos.get(position).getRoomUid().equals("-1")) {
                            Intent intent = new Intent(DeviceChooseRoomActivity.this, RoomAddActivity.class);
                            intent.putExtra("familyUid", MicroSmartApplication.getInstance().getFamilyUid());
                            startActivity(intent);
                        } else {
                            // The chosen room is kept in info until OK is pressed, and refresh
                            // highlights that cell.
                            info = roomInfos.get(position);
                            adapter.refresh(position);
                        }
                    }
                }
            }
        });
        // Created over the current list. onResume replaces the list through setData.
        adapter = new DeviceChooseRoomAdapter(context, roomInfos);
        roomgridview.setAdapter(adapter);
        ok = (CommonButton) findViewById(R.id.ok);
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.ok:
                // The button passes when a room was tapped or the sub-device already has a room.
                // The wifi-outlet branch has no hostSubDevInfo, so it passes only after a tap.
                if (info != null || (hostSubDevInfo != null && !TextUtils.isEmpty(hostSubDevInfo.getRoomUid()))) {
                    // Outlet path. The room change goes to the server, and the local database is
                    // updated only after the reply returns errorCode 0.
                    if (flag.equals("MainFrameEditActivity")) {
                        // 修改房间需要上传服务器更新
                        if (TextUtils.isEmpty(wifiDevices.getRoomUid()) || !wifiDevices.getRoomUid().equals(info.getRoomUid())) {
                            // The query carries the app id, the current access token, the chosen
                            // room uid and the outlet uid. getHomeRoomSaveCallBack handles the
                            // reply.
                            RequestParams params = new RequestParams("UTF-8");
                            params.addQueryStringParameter("appId", Constant.APPID);
                            String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
                            params.addQueryStringParameter("accessToken", tokeId);
                            params.addQueryStringParameter("roomId", info.getRoomUid());
                            params.addQueryStringParameter("dId", Uid);
                            HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack, getRoomDeviceSave, params);
                        } else {
                            ToastUtil.showToast(context, R.string.changeRoomError);
                        }
                    } else {
                        if (info != null || TextUtils.isEmpty(hostSubDevInfo.getRoomUid())) {
                            // Choosing the room the sub-device already has shows changeRoomError
                            // instead of sending a command.
                            if (!hostSubDevInfo.getRoomUid().equals(info.getRoomUid())) {
                                int deviceType = hostSubDevInfo.getDeviceType();
                                int appId = hostSubDevInfo.getDevAppId();
                                // These device types, or app id 11, get a single command for
                                // DeviceId. All other types get one command for each sub-device
                                // number stored at the same MAC address.
                                if (deviceType == 3 || appId == 11 || deviceType == 105 || deviceType == 304 || deviceType == 306) {
                                    try {
                                        // The same timestamp goes into the p1 JSON and into the
                                        // deviceProperty call.
                                        String timeStmap = DateUtil.getTimeStamp();
                                        String p1 = JsonTool.getP1Json(DeviceAddr, DeviceId, 2, info.getRoomUid(), timeStmap, map);
                                        // If getP1Json returns null, nothing is sent and no dialog
                                        // is shown. An exception only prints its stack trace, so
                                        // the screen stays as it was.
                                        if (p1 != null) {
                                            String ss = CmdManager.deviceProperty("p1", p1);
                                            devicePropertyAction.deviceProperty(Uid, "p1", timeStmap, ss);
                                            MyDialog.show(context, progDialog);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Each sub-device number gets its own command, and each reply
                                    // reaches devicePropertySet on its own. The first reply that
                                    // leads to message 2 saves the room and finishes the screen.
                                    for (int i = 0; i < deviceInfos.size(); i++) {
                                        int deviceIdN = deviceInfos.get(i);
                                        try {
                                            String timeStmap = DateUtil.getTimeStamp();
                                            String p1 = JsonTool.getP1Json(DeviceAddr, deviceIdN, 2, info.getRoomUid(), timeStmap, map);
                                            if (p1 != null) {
                                                String ss = CmdManager.deviceProperty("p1", p1);
                                                devicePropertyAction.deviceProperty(Uid, "p1", timeStmap, ss);
                                                // The loading dialog is shown only for the first
                                                // command that is sent, so it is not opened again
                                                // for each one.
                                                if (i == 0) {
                                                    MyDialog.show(context, progDialog);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                ToastUtil.showToast(context, R.string.changeRoomError);
                            }
                        } else {
                            ToastUtil.showToast(context, R.string.changeRoomError);
                        }
                    }
                } else {
                    // No room was tapped and the device has no room yet, so a hint toast is shown
                    // instead.
                    ToastUtil.showToast(context, R.string.roomImage);
                }
                break;
        }
    }

    /**
     * Runs on first show and again after returning from RoomAddActivity, so new rooms appear in
     * the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        roomInfos.clear();
        roomInfos = infoDao.selRoomsByFamilyUid(familyUid);
        // Highlights the device's current room. The index is valid in the new list because the
        // placeholder is added after this search.
        if (flag.equals("MainFrameEditActivity")) {
            if (!TextUtils.isEmpty(wifiDevices.getRoomUid())) {
                for (int i = 0; i < roomInfos.size(); i++) {
                    if (roomInfos.get(i).getRoomUid().equals(wifiDevices.getRoomUid())) {
                        adapter.refresh(i);
                        break;
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(hostSubDevInfo.getRoomUid())) {
                for (int i = 0; i < roomInfos.size(); i++) {
                    if (roomInfos.get(i).getRoomUid().equals(hostSubDevInfo.getRoomUid())) {
                        adapter.refresh(i);
                        break;
                    }
                }
            }
        }
        // Placeholder cell with room type 20, uid "-1" and the "add" label. It is always added
        // last, and onItemClick depends on that position to open room creation.
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.setRoomType(20);
        roomInfo.setRoomUid("-1");
        roomInfo.setRoomName(getString(R.string.add));
        roomInfos.add(roomInfo);
        adapter.setData(roomInfos);
    }

    /**
     * Undoes what initView set up: the SDK listener, the DevicePropertyAction, pending handler
     * messages and the broadcast receiver.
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
            // Setting handler to null makes handleMessage ignore messages that were already
            // queued. Callbacks that arrive after this point must check handler for null.
            handler = null;
        }
        if (reveicer != null) {
            BroadcastUtil.unregisterBroadcast(reveicer, context);
            reveicer = null;
        }
    }

    /**
     * The message codes are 1 (operation timeout toast), 2 (success: save the room, broadcast it
     * and finish) and 3 (the device reported a non-zero Status). Each of them dismisses the
     * loading dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler != null) {
                if (msg.what == 1) {
                    MyDialog.dismiss(progDialog);
                    ToastUtil.showToast(context, R.string.oper_timeout);
                } else if (msg.what == 2) {
                    MyDialog.dismiss(progDialog);
                    if (flag.equals("MainFrameEditActivity")) {
                        // An outlet's room is stored by its uid and family. info holds the room
                        // that was sent.
                        wifiDevicesDao.updRoomUid(info.getRoomUid(), Uid, familyUid);
                    } else {
                        if (hostSubDevInfo != null) {
                            int type = hostSubDevInfo.getDeviceType();
                            // How a sub-device row is updated depends on its type. These five
                            // types are updated by MAC address, so every row at that address
                            // moves. Types 3 and 1 are updated by sub-device number and point, and
                            // all other types by sub-device number.
                            if (type == 43 || type == 45 || type == 27 || type == 37 || type == 38) {
                                hostSubDevInfoDao.updRoomNoBy(info.getRoomUid(), DeviceAddr, Uid, familyUid);
                            } else if (type == 3 || type == 1) {
                                hostSubDevInfoDao.updRoomNoAndFamilyAndPoint(info.getRoomUid(), DeviceId, Uid, familyUid, devPoint);
                            } else {
                                hostSubDevInfoDao.updRoomNoAndFamily(info.getRoomUid(), DeviceId, Uid, familyUid);
                            }
                        } else {
                            hostSubDevInfoDao.updRoomNoAndFamily(info.getRoomUid(), DeviceId, Uid, familyUid);
                        }
                    }
                    ToastUtil.showToast(context, R.string.successful);
                    // The broadcast action is the caller name taken from the "activity" extra. It
                    // carries the chosen RoomInfo and flag 0, so the calling screen can show the
                    // new room.
                    Intent intent = new Intent(flag);
                    intent.putExtra("RoomInfo", info);
                    intent.putExtra("flag", 0);
                    BroadcastUtil.sendBroadcast(context, intent);
                    finish();
                } else if (msg.what == 3) {
                    MyDialog.dismiss(progDialog);
                    ToastUtil.showToast(context, R.string.fail);
                }
            }
        }
    };

    /**
     * Maps the server reply to a result. errorCode 0 sends message 2. 1122 and 1123 show
     * RegisterErrorUtill popups 1 and 2. Any other code sends message 1, which shows the timeout
     * toast.
     */
    BaseRequestCallBack<JSONObject> getHomeRoomSaveCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {
        @Override
        public void successCallBack(JSONObject result) {
            try {
                int value = result.getIntValue("errorCode");
                switch (value) {
                    case 0:
                        Message message2 = new Message();
                        message2.what = 2;
                        handler.sendMessage(message2);
                        break;
                    case 1122:
                        RegisterErrorUtill.showPop(context, 1);
                        break;
                    case 1123:
                        RegisterErrorUtill.showPop(context, 2);
                        break;
                    default:
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void failureCallBack(String result) {
            Message message = new Message();
            message.what = 1;
            if (handler != null) {
                handler.sendMessage(message);
            }
        }
    };

    @Override
    public void devicePropertySet(int event, String uid, org.json.JSONObject result) {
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

    /**
     * Required by DevicePropertyAction.onDeviceProperty. This screen only acts on set replies, so
     * P4, get and auto-report callbacks do nothing.
     */
    @Override
    public void devicePropertyP4(int event, String uid, org.json.JSONObject result) {

    }

    @Override
    public void devicePropertyGet(int event, String uid, org.json.JSONObject obj) {

    }


    @Override
    public void onAutoDeviceProperty(String uid, org.json.JSONObject obj) {

    }

    /**
     * 用于广播
     *
     */
    private class MyReveicer extends BroadcastReceiver {

        /**
         * Flag 1 rebuilds the list the same way onResume does and adds the placeholder again. It
         * does not highlight the current room the way onResume does.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // This local flag hides the activity's flag field inside this method.
            int flag = intent.getIntExtra("flag", -1);
            if (flag == 1) {
                roomInfos.clear();
                roomInfos = infoDao.selRoomsByFamilyUid(familyUid);
                RoomInfo roomInfo = new RoomInfo();
                roomInfo.setRoomType(20);
                roomInfo.setRoomUid("-1");
                roomInfo.setRoomName(getString(R.string.add));
                roomInfos.add(roomInfo);
                adapter.setData(roomInfos);
            }
        }
    }
}
