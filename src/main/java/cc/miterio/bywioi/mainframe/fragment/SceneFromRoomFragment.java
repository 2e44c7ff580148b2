/*
 * Shows the current family's scenes grouped by room in an expandable grid, and keeps each scene's
 * on or off icon in step with the mainframes. Scenes are read from the local scene table into
 * scenesTotal, and initModle sorts them into the room lists that the adapter shares by reference.
 * Device replies and pushes arrive through the property and auto-push callbacks. Those callbacks
 * write status to the table, then post a numbered message so the handler reloads and redraws. Taps
 * in the grid come back as bus events. They either redraw, or send a p4 scene command and show a
 * progress dialog until a push or timeout closes it.
 */
package cc.miterio.bywioi.mainframe.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cc.miterio.base.event.EventHelper;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.fragment.EHomeFragment2;
import cc.miterio.bywioi.mainframe.activity.SceneAddActivity;
import cc.miterio.bywioi.mainframe.adapter.ExpandGridViewAdapter;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.dao.MesgRecordDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.model.MainframeInfo;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.mainframe.view.MySwipeRefreshLayout;
import cc.miterio.bywioi.mainframe.view.SceneExpandableListView;
import cc.miterio.bywioi.util.Event;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.event.DeviceStatusEvent;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;

import com.cmad.swipe.SwipeRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives family changes from the parent, property replies and timeouts for p2 and p4 commands,
 * auto pushes from devices, and table-write results, which are ignored.
 */
public class SceneFromRoomFragment extends Fragment implements EHomeFragment2.FamilyChange,
        DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener, MainFrameTableWriteAction.onTableWrite {
    private RoomInfoDao roomInfoDao;
    private HostSceneInfoDao hostSceneInfoDao;
    private MesgRecordDao mesgRecordDao;
    private String noZone;
    /**
     * Replaced by a new list on each database read; the adapter never holds it, so swapping it is
     * harmless.
     */
    private List<HostSceneInfo> scenesTotal;
    /**
     * listTitles holds one entry per room of the family plus a final "no zone" entry whose uid is
     * the empty string; it is filled in place because the adapter reads it.
     */
    private List<RoomInfo> roomInfos, listTitles;
    /**
     * roomScene maps each room uid in listTitles, including "", to that room's scenes; initModle
     * creates an entry for every title before filling them.
     */
    private Map<String, List<HostSceneInfo>> roomScene, roomScene2;
    private View view;
    private Map<String, Object> map = new HashMap<String, Object>();
    private List<Integer> openSceneNO;
    private WifiDevicesDao wifiDevicesDao;
    private DevicePropertyAction devicePropertyAction;
    private int sign = -1;
    /**
     * Set from the rename event's number; 100 redraws without the success toast.
     */
    private int renameFlag;
    private String delRoomUid;
    private String masterWifeUid, masterDevUid;
    /**
     * 用于展开gridview
     */
    private SceneExpandableListView expandableGridView;
    private ExpandGridViewAdapter adapter;
    private Context context;
    private RelativeLayout mRLNoScene;
    /**
     * Group list for the adapter: uids of the rooms that hold at least one scene, in listTitles
     * order.
     */
    private List<String> list;
    private MySwipeRefreshLayout mPullRefreshListView;
    private boolean isSend;
    /**
     * Guards bus and command-listener registration so a recreated view does not register twice;
     * onDestroy resets it.
     */
    private boolean subscribed;
    /**
     * Codes: 0 after a p2 status reply, 1 after a scene push, 3 rename, 4 set as common, 5 delete,
     * 6 p4 timeout, 7 stop the refresh spinner. Callbacks post here so list and view changes run
     * on this handler's thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler != null) {
                if (msg.what == 0) {
                    scenesTotal.clear();
                    scenesTotal = hostSceneInfoDao.selHostSceneInfoByFamilyUid();
                    if (scenesTotal.size() != 0) {
                        for (int i = 0; i < scenesTotal.size(); i++) {
                            // picFlag is 1-based into sceneList, and 0 is treated as 1. For
                            // example, "3" maps to index 2 and "0" maps to index 0. A missing or
                            // non-numeric flag falls back to 1, as in initModle.
                            int picNuma = 1;
                            try {
                                picNuma = Integer.parseInt(scenesTotal.get(i).getPicFlag());
                            } catch (NumberFormatException e) {
                            }
                            if (picNuma == 0) {
                                picNuma = 1;
                            }
                            int picNum = picNuma - 1;
                            // Status 0 takes the template's normal icon; any other status takes
                            // its selected icon.
                            if (scenesTotal.get(i).getSceneStatus() == 0) {
                                scenesTotal.get(i).setPic(sceneList.get(picNum).getPic());
                            } else
                                scenesTotal.get(i).setPic(sceneList.get(picNum).getSelectedPic());
                        }
                        // initModle clears these again and rebuilds the room grouping from the new
                        // scenesTotal.
                        list.clear();
                        roomScene.clear();
                        initModle();
                        adapter.notifyDataSetChanged();
                    }
                } else if (msg.what == 1) {
                    try {
                        // Runs before the reload that follows a scene push, which is the answer to
                        // a p4 sent by send.
                        devicePropertyAction.removeP4();
                        scenesTotal.clear();
                        scenesTotal = hostSceneInfoDao.selHostSceneInfoByFamilyUid();
                        if (scenesTotal.size() != 0) {
                            for (int i = 0; i < scenesTotal.size(); i++) {
                                // A non-numeric flag throws here, and the catch below then skips
                                // the rest of this reload, unlike message 0, which falls back to
                                // 1.
                                int picNuma = Integer.valueOf(scenesTotal.get(i).getPicFlag());
                                if (picNuma == 0) {
                                    picNuma = 1;
                                }
                                int picNum = picNuma - 1;
                                if (scenesTotal.get(i).getSceneStatus() == 0) {
                                    scenesTotal.get(i).setPic(sceneList.get(picNum).getPic());
                                } else
                                    scenesTotal.get(i).setPic(sceneList.get(picNum).getSelectedPic());
                            }
                            list.clear();
                            roomScene.clear();
                            initModle();
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (msg.what == 3) {
                    // Both branches redraw the grid; only a flag other than 100 also shows the
                    // toast.
                    if (renameFlag == 100)
                        adapter.notifyDataSetChanged();
                    else {
                        adapter.notifyDataSetChanged();
                        ToastUtil.showToast(context, getString(R.string.modify_success));
                    }
                } else if (msg.what == 4) {
                    // Every registered alarm and operation listener is notified with an empty uid
                    // and null data, so those screens refresh too.
                    ToastUtil.showToast(context, getString(R.string.set_success));
                    List<ICmdListener.AlarmAndOperUpListener> alarmUpListeners = CmdListenerManage.getAlarmAndOperUp();
                    if (alarmUpListeners != null && alarmUpListeners.size() > 0) {
                        for (ICmdListener.AlarmAndOperUpListener listener : alarmUpListeners) {
                            listener.onAlarmAndOperUp("", null);
                        }
                    }
                } else if (msg.what == 5) {
                    // After a delete, the grid is rebuilt and the mainframes are asked again for
                    // the active scene. When nothing is left, only the empty view is switched on
                    // and the grid is hidden.
                    scenesTotal.clear();
                    scenesTotal = hostSceneInfoDao.selHostSceneInfoByFamilyUid();
                    if (scenesTotal.size() != 0) {
                        initModle();
                        adapter.notifyDataSetChanged();
                        if (scenesTotal.size() != 0)
                            searchceneStatus();
                        mRLNoScene.setVisibility(View.GONE);
                        expandableGridView.setVisibility(View.VISIBLE);
                    } else {
                        mRLNoScene.setVisibility(View.VISIBLE);
                        expandableGridView.setVisibility(View.GONE);
                    }
                    ToastUtil.showToast(context, R.string.delete_success);
                } else if (msg.what == 6) {
                    // A p4 command got no answer, so the progress dialog shown in
                    // onEventMainThread is closed here.
                    MyDialog.dismiss(progDialog);
                        ToastUtil.showToast(context, R.string.oper_timeout);
                } else if (msg.what == 7) {
                    // Sent on every path that ends a pull refresh, including null device replies.
                    if (mPullRefreshListView != null && mPullRefreshListView.isRefreshing()) {
                        mPullRefreshListView.setRefreshing(false);
                    }
                }
            }
        }


    };
    /**
     * Scratch values taken from the latest device reply or push.
     */
    private int sceneStatus, sceneOnOff;
    private List<HostSceneInfo> sceneinfo;
    private Dialog progDialog;
    private List<MainframeInfo> mainframes;
    private List<HostSceneInfo> sceneList;
    private EHomeFragment2 mParentFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init must run before setListener, because both look up children of this view.
        view = inflater.inflate(R.layout.fragment_scene_from_room, container, false);
        init();
        setListener();
        // subscribed is set only after init, so on the first view init still sees false and
        // registers the buses too.
        if (!subscribed) {
            CmdListenerManage.getInstance().addDpautoListener(this);
            CmdListenerManage.getInstance().addFcListener(this);
            subscribed = true;
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Needed for pull-to-refresh; without a parent the spinner is stopped at once.
     */
    public void setParentFragment(EHomeFragment2 parentFragment) {
        mParentFragment = parentFragment;
    }

    private void init() {
        noZone = getString(R.string.no_zone);
        // Both event buses are registered here and unregistered in onDestroy. They are registered
        // only for the first view, so recreating the view does not register again.
        if (!subscribed) {
            EventBus.getDefault().register(this);
            EventHelper.registerEvent(this);
        }
        mRLNoScene = (RelativeLayout) view.findViewById(R.id.rl_no_scene);
        context = getActivity();
        progDialog = MyDialog.getMyDialog(context);
        roomScene = new HashMap<String, List<HostSceneInfo>>();
        openSceneNO = new ArrayList<Integer>();
        roomScene2 = new HashMap<String, List<HostSceneInfo>>();
        sceneinfo = new ArrayList<HostSceneInfo>();
        list = new ArrayList<String>();
        listTitles = new ArrayList<>();
        scenesTotal = new ArrayList<>();
        mesgRecordDao = new MesgRecordDao(context);
        hostSceneInfoDao = new HostSceneInfoDao(context);
        roomInfoDao = new RoomInfoDao(context);
        // Icon templates; a scene's picFlag n picks entry n-1.
        sceneList = Constant.addHostScene(context);
        devicePropertyAction = new DevicePropertyAction(context);
        devicePropertyAction.setDeviceProperty(this);
        wifiDevicesDao = new WifiDevicesDao(context);
        // The adapter keeps these three collections, so every later change clears and refills them
        // instead of replacing them.
        adapter = new ExpandGridViewAdapter(context, list, roomScene, listTitles);
        mPullRefreshListView = (MySwipeRefreshLayout) view.findViewById(R.id.pull_refresh_scrollview);
        mPullRefreshListView.hideColorProgressBar();
        mPullRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The parent rereads the scene table; the spinner is stopped later by message 7.
                if (mParentFragment != null) {
                    mParentFragment.readSceneFrameTable();
                } else {
                    stopRefreshing();
                }
            }
        });
        expandableGridView = (SceneExpandableListView) view.findViewById(R.id.scene_view);
        mPullRefreshListView.setContentView(expandableGridView);
        expandableGridView.setAdapter(adapter);
    }

    /**
     * Goes through the handler, so it can be called from any thread.
     */
    public void stopRefreshing() {
        Message message = new Message();
        message.what = 7;
        handler.sendMessage(message);
    }


    private void setListener() {
        view.findViewById(R.id.tv_add_scene).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), SceneAddActivity.class);
                intent.putExtra("flg",3);
                startActivity(intent);
            }
        });
    }

    /**
     * Rereads the table, rebuilds the groups, asks each mainframe for its active scene, then
     * expands every group so scenes show without a tap.
     */
    public void upData() {
        scenesTotal.clear();
        scenesTotal = hostSceneInfoDao.selHostSceneInfoByFamilyUid();
        initModle();
        adapter.notifyDataSetChanged();
        if (scenesTotal.size() != 0)
            searchceneStatus();
        int count = expandableGridView.getCount();
        if (count > 0) {
            //loop to expand
            for (int k = 0; k < count; k++) {
                expandableGridView.expandGroup(k);
            }
        }
    }

    /**
     * Rebuilds listTitles, roomScene and list from scenesTotal. Example: rooms A and B, scene s1
     * in A, s2 with room "0", s3 in an unknown room. This gives titles [A, B, no zone], roomScene
     * {A:[s1], B:[], "":[s2, s3]} and list [A, ""].
     */
    private void initModle() {
        listTitles.clear();
        openSceneNO.clear();
        list.clear();
        roomScene.clear();
        roomScene2.clear();
        // Rooms come from the family uid held by the application, so a family switch only needs
        // this reload.
        roomInfos = roomInfoDao.selRoomsByFamilyUid(MicroSmartApplication.getInstance().getFamilyUid());

        for (int s = 0; s < roomInfos.size(); s++) {
            RoomInfo roomInfoa = new RoomInfo();
            roomInfoa.setRoomUid(roomInfos.get(s).getRoomUid());
            roomInfoa.setRoomName(roomInfos.get(s).getRoomName());
            listTitles.add(roomInfoa);

        }
        RoomInfo roomInfob = new RoomInfo();
        roomInfob.setRoomUid("");
        roomInfob.setRoomName(noZone);
        listTitles.add(roomInfob);

        int i = 0;

        // Unlike the handler, a status other than 0 or 1 leaves the scene's icon unchanged, and a
        // parse failure keeps picNum at 1.
        for (i = 0; i < scenesTotal.size(); i++) {

            String pic = scenesTotal.get(i).getPicFlag();
            int picNum = 1;
            try {
                picNum = Integer.parseInt(pic);
                if (picNum == 0) {
                    picNum = 1;
                }
            } catch (Exception e) {

            }
            if (scenesTotal.get(i).getSceneStatus() == 0) {
                scenesTotal.get(i).setPic(sceneList.get(picNum - 1).getPic());
            } else if (scenesTotal.get(i).getSceneStatus() == 1) {
                scenesTotal.get(i).setPic(sceneList.get(picNum - 1).getSelectedPic());
            }
        }

        // Every title gets an empty list first, so the get calls below find a list for every known
        // room and for "".
        for (int j = 0; j < listTitles.size(); j++) {
            List<HostSceneInfo> sceneInfos = new ArrayList<>();
            roomScene.put(listTitles.get(j).getRoomUid(), sceneInfos);
        }

        for (i = 0; i < scenesTotal.size(); i++) {
            String roomUid = scenesTotal.get(i).getRoomUid();
            RoomInfo roomInfo = getRoomInfo(roomUid);
            HostSceneInfo hostSceneInfo = scenesTotal.get(i);
            // Room "0", an unknown room and a null room all end up under "no zone"; getRoomInfo
            // returns null for a null uid, so equals is not reached.
            if (roomInfo != null && !roomUid.equals("0")) {
                try {
                    roomScene.get(roomUid).add(hostSceneInfo);
                } catch (Exception e) {
                    roomScene.get("").add(hostSceneInfo);
                }
            } else {
                roomScene.get("").add(hostSceneInfo);
            }
        }

        // Rooms without scenes are left out of the groups, but they keep their empty entries in
        // roomScene.
        for (i = 0; i < listTitles.size(); i++) {
            if (roomScene.get(listTitles.get(i).getRoomUid()).size() != 0) {
                list.add(listTitles.get(i).getRoomUid());
            }
        }
        // The empty view replaces the grid when the family has no scenes.
        showOrHideNoInfoView(scenesTotal.size() == 0);
    }

    private void showOrHideNoInfoView(boolean show) {
        if (show) {
            mRLNoScene.setVisibility(View.VISIBLE);
            expandableGridView.setVisibility(View.GONE);
        } else {
            mRLNoScene.setVisibility(View.GONE);
            expandableGridView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void devicePropertySet(int event, String uid, JSONObject result) {

    }

    /**
     * Sends {"p2":["Y"],"Timestamp":ts} to each mainframe; a failure for one mainframe is printed
     * and the loop goes on to the next.
     */
    private void searchceneStatus() {
        // A p2 query for "Y" is sent to each mainframe, and devicePropertyGet applies each reply
        // to the uid it came from.
        mainframes = wifiDevicesDao.selMainFrame();
        for (int i = 0; i < mainframes.size(); i++) {
            masterWifeUid = mainframes.get(i).getUid();
            try {
                JSONObject obj = new JSONObject();
                JSONArray array = new JSONArray();
                array.put("Y");
                obj.put("p2", array);
                String timeStmap = DateUtil.getTimeStamp();
                obj.put("Timestamp", timeStmap);
                String ss = CmdManager.deviceProperty("p2", obj.toString());
                devicePropertyAction.deviceProperty(masterWifeUid, "p2", timeStmap, ss);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void devicePropertyP4(int event, String uid, JSONObject result) {
        // An event of -1 with no result is treated as a p4 timeout and mapped to message 6.
        if (event == -1 && result == null) {
            Message message = new Message();
            message.what = 6;
            handler.sendMessage(message);
        }

    }

    @Override
    public void devicePropertyGet(int event, String uid, JSONObject data) {
        if (data != null) {
            if (data.has("Y")) {
                try {
                    sceneOnOff = data.getJSONObject("Y").getInt("a");
                    if (sceneOnOff == 0) {
                        hostSceneInfoDao.upSceneStatusByMasterDevUid(uid, 0);
                    } else {
                        hostSceneInfoDao.upSceneStatusByMasterDevUid(uid, 0);
                        hostSceneInfoDao.upDeviceSceneStatus(1, sceneOnOff, uid);
                    }
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A null reply ends any running pull refresh.
            Message message = new Message();
            message.what = 7;
            handler.sendMessage(message);
        }

    }

    @Override
    public void onAutoDeviceProperty(String uid, JSONObject data) {
        if (data != null) {
            if (data.has("S")) {
                MyDialog.dismiss(progDialog);
                try {
                    JSONObject object = data.getJSONObject("S");
                    int sceneNO = object.getInt("a");
                    boolean isOn = object.getBoolean("b");
                    if (isOn)
                        sceneStatus = 1;
                    else
                        sceneStatus = 0;
                    // Scenes are cleared for the pushing device, then only the reported scene
                    // number is set.
                    hostSceneInfoDao.upSceneStatusByMasterDevUid(uid, 0);
                    hostSceneInfoDao.upDeviceSceneStatus(sceneStatus, sceneNO, uid);
                    Message message = new Message();
                    message.what = 1;
                    message.obj = data;
                    handler.sendMessage(message);
                } catch (Exception e) {
                }
            }
        } else {
            Message message = new Message();
            message.what = 7;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CmdListenerManage.getInstance().removeDpautoListener(this);
        CmdListenerManage.getInstance().removeFcListener(this);
        EventBus.getDefault().unregister(this);
        EventHelper.unregisterEvent(this);
        subscribed = false;
        mParentFragment = null;
        if (devicePropertyAction != null) {
            devicePropertyAction.mFinish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        scenesTotal.clear();
        scenesTotal = hostSceneInfoDao.selHostSceneInfoByFamilyUid();
        initModle();
        adapter.notifyDataSetChanged();
        if (scenesTotal.size() != 0)
            searchceneStatus();
        int count = expandableGridView.getCount();
        if (count > 0) {
            //loop to expand
            for (int k = 0; k < count; k++) {
                expandableGridView.expandGroup(k);
            }
        }
    }


    /**
     * Called on the main thread by the EventBus bus registered in init. The event name picks the
     * action: "rename", "setIsCommonUs" and "delete" redraw, "change" does nothing, and any other
     * name is taken as a mainframe uid to send a scene command to.
     */
    public void onEventMainThread(Event event) {

        masterDevUid = event.getName();
        delRoomUid = event.getName2();
        int sceneNo = event.getNum();
        boolean sceneTargetOn = event.getAa();
        Message message;
        switch (masterDevUid) {
            case "rename":
                renameFlag = sceneNo;
                message = new Message();
                message.what = 3;
                handler.sendMessage(message);
                break;
            case "setIsCommonUs":
                message = new Message();
                message.what = 4;
                handler.sendMessage(message);
                break;
            case "delete":
                message = new Message();
                message.what = 5;
                handler.sendMessage(message);
                break;
            default:
                if (!masterDevUid.equals("change")) {
                    // The dialog stays up until an S push (onAutoDeviceProperty) or a p4 timeout
                    // (message 6) closes it.
                    send(sceneNo, sceneTargetOn, masterDevUid);
                    MyDialog.show(context, progDialog);
                }
                break;
        }
    }

    /**
     * Builds the p4 scene payload with one timestamp, which is used both in the JSON and in the
     * send call; nothing is sent when JsonTool returns null.
     */
    private void send(int sceneNo, boolean sceneTargetOn, String masterUid) {
        try {
            String timeStmap = DateUtil.getTimeStamp();
            String p4 = JsonTool.getP4SceneJson(sceneNo, sceneTargetOn, timeStmap);
            if (p4 != null) {
                String ss = CmdManager.deviceProperty("p4", p4);
                devicePropertyAction.deviceProperty(masterUid, "p4", timeStmap, ss);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void tableWrite(int event, String uid, JSONObject result) {
    }

    /**
     * Linear search over the rooms loaded by the latest initModle; returns null when no room has
     * that uid.
     */
    private RoomInfo getRoomInfo(String roomUid) {
        for (RoomInfo info : roomInfos) {
            if (info.getRoomUid().equals(roomUid)) {
                return info;
            }
        }
        return null;
    }

    @Override
    public void onChangeFamily(final String familyUid) {
        refreshSceneInfosFromDB();
    }

    /**
     * Skipped before init has created the DAO, but message 7 is always sent, so a pull refresh
     * never spins forever.
     */
    public void refreshSceneInfosFromDB() {
        if (hostSceneInfoDao != null) {
            upData();
        }
        Message message = new Message();
        message.what = 7;
        handler.sendMessage(message);
    }

    @Subscribe
    public void onEvent(DeviceStatusEvent event) {
        if (event.getEventType() == DeviceStatusEvent.EventType.TYPE_SYNC_FINISH) {//设备状态全部同步完成
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshSceneInfosFromDB();
                }
            });
        }
    }

}
