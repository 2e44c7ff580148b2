/*
 * Shows the current family's steward rules from the local database in a pull-to-refresh list, with
 * an on/off switch on each row and a swipe menu for rename and delete. A toggle sends a Mod write
 * of table t2 through MainFrameTableWriteAction, and a delete sends a p4 property command through
 * DevicePropertyAction. Neither changes the database until the device replies in tableWrite or
 * devicePropertyP4; action, index and the delete snapshot fields carry the pending request over to
 * that reply. Replies and EventBus events reach the list on the main thread through handler or
 * lv_steward.post, and onDestroy undoes the registrations made in onCreateView and initView.
 */
package cc.miterio.bywioi.fragment;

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
import android.widget.AdapterView;
import android.widget.TextView;

import cc.miterio.base.event.EventHelper;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.ir.util.PhoneTool;
import cc.miterio.bywioi.mainframe.activity.StewardAddRuleActivity;
import cc.miterio.bywioi.mainframe.activity.StewardReNameActivity;
import cc.miterio.bywioi.mainframe.activity.StewardTipActivity;
import cc.miterio.bywioi.mainframe.adapter.StewardListAdapter;
import cc.miterio.bywioi.mainframe.dao.HostLimitInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostStewardInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostTriggerInfoDao;
import cc.miterio.bywioi.mainframe.dao.MissionInfoDao;
import cc.miterio.bywioi.mainframe.model.HostStewardInfo;
import cc.miterio.bywioi.mainframe.model.MainframeInfo;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.view.slidemenulistview.PullToRefreshSwipeMenuListView;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenu;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenuCreator;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenuItem;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenuListView;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.event.DeviceStatusEvent;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StewardListFragment extends Fragment implements MainFrameTableWriteAction.onTableWrite, EHomeFragment2.FamilyChange ,DevicePropertyAction.onDeviceProperty {

    /**
     * Builds the DAOs and the two command actions and registers this fragment as the reply
     * listener of each and with CmdListenerManage, then lets initLayout wire the list. It needs
     * getActivity() to be non-null, so it runs from onCreateView.
     */
    private void initView() {
        context = getActivity();
        dao = new HostStewardInfoDao(context);
        hostTriggerInfoDao = new HostTriggerInfoDao(context);
        hostLimitInfoDao = new HostLimitInfoDao(context);
        missionInfoDao = new MissionInfoDao(context);
        //初始化表写入操作
        writeAction = new MainFrameTableWriteAction(context);
        writeAction.setTableWrite(this);
        wifiDevicesDao = new WifiDevicesDao(context);
        //初始化对话框
        progDialog = MyDialog.getMyDialog(context);
        //Z指令
        devicePropertyAction=new DevicePropertyAction(context);
        devicePropertyAction.setDeviceProperty(this);
        CmdListenerManage.getInstance().addFcListener(this);
        initLayout();
    }

    private TextView tv_add_steward;

    //通知主线程结束下拉刷新
    public void stopRefreshing() {
        // Ends the pull-to-refresh animation through handler case 2, so the call works from any
        // thread. It is used when there is no parent fragment to reload the table.
        Message message = new Message();
        message.what = 2;
        handler.sendMessage(message);
    }

    //该页面的一些组件
    private void initLayout() {

        // The empty view comes from its own inflated layout, and the list shows it only when the
        // adapter has no rows. Its button opens StewardTipActivity.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_steward_empty,null);

        tv_add_steward = (TextView) view.findViewById(R.id.tv_add_steward);
        tv_add_steward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StewardTipActivity.class);
                startActivity(intent);
            }
        });

        // This lookup needs mRootView, which onCreateView sets before it calls initView.
        mPullToRefreshSwipeMenuListView = (PullToRefreshSwipeMenuListView) mRootView.findViewById(R.id.pull_refresh_scrollview);

        mPullToRefreshSwipeMenuListView.setEmptyView(view);

        mPullToRefreshSwipeMenuListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // A pull asks the parent fragment to re-read the steward table from the device.
                // Stopping the spinner is left to upd, which checks isRefreshing.
                if (mParentFragment != null) {
                    mParentFragment.readStewardFrameTable();
                } else {
                    stopRefreshing();
                }
            }
        });

        //不显示刷新指示器
        mPullToRefreshSwipeMenuListView.setShowIndicator(false);

        lv_steward = mPullToRefreshSwipeMenuListView.getRefreshableView();
        lv_steward.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of stewardInfos indexes: a click on position 3
                // opens the item at index 2. The size check skips positions past the end of the
                // data.
                if (stewardInfos.size() > position - 1) {
                    HostStewardInfo hostStewardInfo = stewardInfos.get(position - 1);
                    Intent intent = new Intent(getActivity(), StewardAddRuleActivity.class);
                    intent.putExtra("stewardNo", hostStewardInfo.getStewardNo());
                    intent.putExtra("name", hostStewardInfo.getStewardName());
                    intent.putExtra("onoff", hostStewardInfo.getStewardStatus());
                    intent.putExtra("editType", 1);
                    intent.putExtra("masterDevUid", hostStewardInfo.getMasterDevUid());
                    intent.putExtra("conditRelate", hostStewardInfo.getConditRelate());
                    intent.putExtra("hostStewardInfo", hostStewardInfo);
                    // If the rule screen returns RESULT_OK, onActivityResult reloads the list from
                    // the database.
                    startActivityForResult(intent, 0);
                }
            }
        });
        // This is the first element of obtainResolution, and each menu button takes a fifth of it.
        // For example, 1080 gives buttons 216 wide.
        int phoneWith = PhoneTool.obtainResolution(context)[0];
        //设置滑动菜单项：改名和删除
        creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // The order of the items matters: onMenuItemClickListener treats index 0 as rename
                // and index 1 as delete.
                SwipeMenuItem renameItem = new SwipeMenuItem(context);
                renameItem.setTitle(getString(R.string.editname));
                renameItem.setTitleColor(getResources().getColor(R.color.white));
                renameItem.setTitleSize(16);
                renameItem.setBackground(R.color.orange);
                renameItem.setWidth(phoneWith / 5);
                menu.addMenuItem(renameItem);

                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                deleteItem.setTitle(getString(R.string.delete));
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                deleteItem.setTitleSize(16);
                deleteItem.setBackground(R.color.red);
                deleteItem.setWidth(phoneWith / 5);
                menu.addMenuItem(deleteItem);
            }
        };
        lv_steward.setMenuCreator(creator);
        lv_steward.setOnMenuItemClickListener(onMenuItemClickListener);
        lv_steward.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                // A row menu that is still open is closed when another swipe begins, so at most
                // one row shows its buttons.
                if (lv_steward.mTouchView != null && lv_steward.mTouchView.isOpen()) {
                    lv_steward.mTouchView.smoothCloseMenu();
                }
                if (lv_steward.mTouchView != null && lv_steward.mTouchView.isOpen()) {
                    lv_steward.mTouchView.smoothCloseMenu();
                }
            }
            @Override
            public void onSwipeEnd(int position) {
            }
        });
        //适配
        stewardInfos = dao.selHostStewardInfoByFamilyUid();
        adapter = new StewardListAdapter(context, stewardInfos);
        lv_steward.setAdapter(adapter);
        adapter.setOnSwitchChangeListener(new StewardListAdapter.OnSwitchChangeListener() {
            @Override
            public void onSwitch(int position) {
                // index records the toggled row, so tableWrite can update the same entry when the
                // reply arrives.
                index = position;
                onswitch(position);

            }
        });
    }

    //管家列表
    public SwipeMenuListView lv_steward;

    //设置父页面
    public void setParentFragment(EHomeFragment2 fragment) {
        mParentFragment = fragment;
    }

    /**
     * Asks the master device to flip one rule's on/off state by writing a Mod record to table t2.
     * The local status stays unchanged until tableWrite sees S == 0. For example, a rule with
     * status 0 sends field 4 as 1, and any other status sends 0.
     */
    private void onswitch(int position) {
        try {
            // action 0 tells tableWrite that the pending reply belongs to a status toggle and not
            // to a delete.
            action = 0; //更新状态
            String timeStmap = DateUtil.getTimeStamp();
            HostStewardInfo info = stewardInfos.get(position);
            JSONObject map = new JSONObject();
            map.put("N", "10");
            map.put("1", info.getStewardNo()); //id
            map.put("2", info.getStewardName()); //name
            map.put("3", info.getConditRelate());
            if (info.getStewardStatus() == 0) {
                map.put("4", 1); //value
            } else {
                map.put("4", 0);
            }
            map.put("5", timeStmap); //addtime
            JSONArray data = new JSONArray();
            data.put(map);
            // The same timestamp goes into field 5, the envelope and the tableWrite call.
            JSONObject obj = new JSONObject();
            obj.put("Timestamp", timeStmap);
            obj.put("O", "Mod");
            obj.put("Data", data);
            // Encoding for table t2 can throw UnsupportedEncodingException. That exception and
            // JSON errors are caught below, and nothing is sent in either case.
            String ss = CmdManager.deviceProperty("t2", obj.toString());
            writeAction.tableWrite(info.getMasterDevUid(), "t2", timeStmap, ss);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void tableWrite(int event, String uid, JSONObject result) {

        // The progress dialog is dismissed for every reply, whether it succeeded or failed.
        MyDialog.dismiss(progDialog);
        if(result!=null){
            if(event==0){
                // action selects which pending request this reply answers. index and the delete
                // snapshot must still describe that request's row.
                if (action == 0) {
                    try {
                        int status = result.getInt("S");
                        // S == 0 means the write succeeded. The status is flipped in memory and
                        // saved, and then the list is re-read on the UI thread through
                        // lv_steward.post.
                        if (status == 0) {
                            if (stewardInfos.get(index).getStewardStatus() == 0) {
                                stewardInfos.get(index).setStewardStatus(1);
                            } else {
                                stewardInfos.get(index).setStewardStatus(0);
                            }
                            dao.updateStewardInfo(stewardInfos.get(index));
                            lv_steward.post(new Runnable() {
                                @Override
                                public void run() {
                                    stewardInfos = dao.selHostStewardInfoByFamilyUid();
                                    adapter.setData(stewardInfos);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (action == 1) {
                    try {
                        int status = result.getInt("S");
                        if (status == 0) {
                            // A confirmed delete also removes the rule's triggers, limits and
                            // missions. They are matched by the steward number and master device
                            // uid captured when the delete was requested.
                            dao.deleteHostStewardInfo(deleteStewardInfo);
                            //删除系统管家对应的触发器
                            hostTriggerInfoDao.deleteHostTriggerInfoBySteward(deleteSteward,deleteMasterDevUid);
                            //删除对应的限制条件
                            hostLimitInfoDao.deleteHostLimitInfoBySteward(deleteSteward,deleteMasterDevUid);
                            //删除对应的执行任务
                            missionInfoDao.deleteMissionInfoBySteward(deleteSteward,deleteMasterDevUid);
                            stewardInfos = dao.selHostStewardInfoByFamilyUid();
                            lv_steward.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.setData(stewardInfos);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else{
                //操作失败
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }else{
            //操作失败
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Any other result leaves the list as it is.
        if(resultCode==-1){
            refreshDBStewardInfo();
        }
    }

    /**
     * Re-reads the current family's rules and hands them to the adapter. It touches the adapter
     * directly, so it must run on the main thread.
     */
    public void refreshDBStewardInfo() {
        stewardInfos = dao.selHostStewardInfoByFamilyUid();
        adapter.setData(stewardInfos);
    }

    /**
     * Reloads the list after device sync or status events. It creates the adapter and its switch
     * listener if none exists yet, and it ends a running pull-to-refresh so the spinner started in
     * onRefresh stops.
     */
    public void upd() {
        stewardInfos = dao.selHostStewardInfoByFamilyUid();
        if (adapter == null) {
            adapter = new StewardListAdapter(getActivity(), stewardInfos);
            adapter.setOnSwitchChangeListener(new StewardListAdapter.OnSwitchChangeListener() {
                @Override
                public void onSwitch(int position) {
                    index = position;
                    onswitch(position);

                }
            });
            lv_steward.setAdapter(adapter);
        } else {
            adapter.setData(stewardInfos);
        }
        if (mPullToRefreshSwipeMenuListView != null && mPullToRefreshSwipeMenuListView.isRefreshing()) {
            mPullToRefreshSwipeMenuListView.onRefreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Collapses any swipe menu left open, then reloads, because the rename or rule screens may
        // have changed the database.
        if(lv_steward.mTouchView!=null){
            lv_steward.mTouchView.smoothCloseMenu();
        }
        stewardInfos = dao.selHostStewardInfoByFamilyUid();
        if(adapter==null){
            adapter = new StewardListAdapter(context, stewardInfos);
            lv_steward.setAdapter(adapter);
        }else{
            adapter.setData(stewardInfos);
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the EventBus registration from onCreateView and the listener registration from
        // initView. It also releases both command actions so that no replies reach this fragment
        // after it is destroyed.
        EventHelper.unregisterEvent(this);
        mParentFragment=null;
        if (writeAction!=null){
            writeAction.mFinish();
            writeAction=null;
        }
        if (devicePropertyAction!=null){
            devicePropertyAction.mFinish();
            devicePropertyAction=null;
        }
        CmdListenerManage.getInstance().removeFcListener(this);
        super.onDestroy();
    }

    @Override
    public void onChangeFamily(String onFamillyUid) {
        // The DAO query chooses the family itself, so the new family uid is not passed to it.
        stewardInfos = dao.selHostStewardInfoByFamilyUid();
        adapter.setData(stewardInfos);
    }

    private EHomeFragment2 mParentFragment;
    /**
     * In a swipe menu click, index is the button (0 rename, 1 delete) and position is used
     * directly as the stewardInfos index.
     */
    private SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public void onMenuItemClick(int position, SwipeMenu menu, int index) {
            //编辑
            if (index == 0) {
                Intent intent = new Intent(context, StewardReNameActivity.class);
                intent.putExtra("hostStewardInfo", (Serializable) stewardInfos.get(position));
                startActivity(intent);
            }
            //删除
            if (index == 1) {
                try {
                    // A delete marks action 1 and takes a snapshot of the row, because
                    // stewardInfos may be reloaded before devicePropertyP4 gets the reply.
                    action = 1;
                    StewardListFragment.this.index = position;
                    HostStewardInfo hostStewardInfo = stewardInfos.get(position);
                    deleteStewardInfo = hostStewardInfo;
                    deleteSteward = hostStewardInfo.getStewardNo();
                    deleteMasterDevUid = hostStewardInfo.getMasterDevUid();
                    JSONArray jsArray = new JSONArray();
                    JSONObject dataObj = new JSONObject();
                    JSONObject map = new JSONObject();
                    // The body is a Z object with a set to 2 and b set to the steward number, plus
                    // a Timestamp. It is encoded for p4 and sent to the rule's master device, and
                    // the dialog stays up until the reply.
                    map.put("a", 2);
                    map.put("b", deleteSteward);
                    dataObj.put("Z", map);
                    String ts = DateUtil.getTimeStamp();
                    dataObj.put("Timestamp", ts);
                    String ss = CmdManager.deviceProperty("p4", dataObj.toString());
                    devicePropertyAction.deviceProperty(deleteMasterDevUid,"p4",ts,ss);
                    MyDialog.show(context, progDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };



    private PullToRefreshSwipeMenuListView mPullToRefreshSwipeMenuListView;
    private StewardListAdapter adapter;
    private List<MainframeInfo> mainframeInfos = new ArrayList<>();
    private SwipeMenuCreator creator;

    private View mRootView;
    private HostStewardInfoDao dao;
    private HostTriggerInfoDao hostTriggerInfoDao;
    private HostLimitInfoDao hostLimitInfoDao;
    private MissionInfoDao missionInfoDao;
    /**
     * Holds the rules the adapter shows. Each reload replaces the list, and tableWrite flips a
     * status in place.
     */
    private List<HostStewardInfo> stewardInfos;
    /**
     * Kind of the pending request: 0 is a status toggle and 1 is a delete. tableWrite and
     * devicePropertyP4 read it.
     */
    private int action;
    private Context context;
    private MainFrameTableWriteAction writeAction;
    private WifiDevicesDao wifiDevicesDao;
    private Dialog progDialog;
    private DevicePropertyAction devicePropertyAction;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mRootView must exist before initView runs, because initLayout looks up the list inside
        // it. The EventBus registration made here is undone in onDestroy.
        mRootView = inflater.cloneInContext(getActivity()).inflate(R.layout.layout_steward_list_fragment, container, false);
        EventHelper.registerEvent(this);
        initView();
        return mRootView;
    }

    /**
     * Row of the last toggle or delete request, read when the device replies.
     */
    private int index;
    /**
     * Snapshot of the row being deleted: its master device uid, steward number and record.
     */
    private String deleteMasterDevUid;
    private int deleteSteward;
    private HostStewardInfo deleteStewardInfo;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Case 1 shows the failure toast, and case 2 ends a running pull-to-refresh.
            if (handler != null) {
                switch (msg.what) {
                    case 1: // 操作失败
                        ToastUtil.showToast(context, R.string.oper_fail);
                        break;
                    case 2:
                        if (mPullToRefreshSwipeMenuListView != null && mPullToRefreshSwipeMenuListView.isRefreshing()) {
                            mPullToRefreshSwipeMenuListView.onRefreshComplete();
                        }
                        break;
                }
            }
        }
    };

    @Override
    public void devicePropertySet(int event, String uid, JSONObject result) {

    }

    @Override
    public void devicePropertyP4(int event, String uid, JSONObject result) {
        MyDialog.dismiss(progDialog);
        // A reply from another device, or a null result, never counts as success. If a delete is
        // pending, it ends that delete with the failure toast and resets action.
        if(result!=null&&uid.equals(deleteMasterDevUid)){
            boolean has = result.has("Status");
            try {
                // A reply without Status does nothing, and action stays at 1.
                if(has){
                    int status = result.getInt("Status");
                    try {
                        // Status 0 with a pending delete removes the rule and its dependents
                        // locally, reloads the list, resets action to 0 and returns. Any other
                        // case falls through to the failure toast.
                        if(status==0){
                            if(action==1){
                                dao.deleteHostStewardInfo(deleteStewardInfo);
                                //删除系统管家对应的触发器
                                hostTriggerInfoDao.deleteHostTriggerInfoBySteward(deleteSteward, deleteMasterDevUid);
                                //删除对应的限制条件
                                hostLimitInfoDao.deleteHostLimitInfoBySteward(deleteSteward, deleteMasterDevUid);
                                //删除对应的执行任务
                                missionInfoDao.deleteMissionInfoBySteward(deleteSteward, deleteMasterDevUid);
                                stewardInfos = dao.selHostStewardInfoByFamilyUid();
                                lv_steward.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.setData(stewardInfos);
                                    }
                                });
                                action=0;
                                return;
                            }
                        }
                        handler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            if(action==1){
                handler.sendEmptyMessage(1);
                action=0;
            }
        }
    }

    @Override
    public void devicePropertyGet(int event, String uid, JSONObject obj) {

    }


    @Subscribe
    public void onEvent(DeviceStatusEvent event){
        // A finished sync and a status change both reload the list. handler.post moves upd onto
        // the main thread, because EventBus calls subscribers on the posting thread by default.
        if (event.getEventType()== DeviceStatusEvent.EventType.TYPE_SYNC_FINISH){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    upd();
                }
            });
        }
        if (event.getEventType()== DeviceStatusEvent.EventType.TYPE_STATUS_CHANGE){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    upd();
                }
            });
        }
    }
}
