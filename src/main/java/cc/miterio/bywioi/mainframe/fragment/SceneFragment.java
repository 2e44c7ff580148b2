/*
 * Shows the current family's scenes as a grid, switches a scene on or off through its master
 * device, and runs the per-scene menu for missions, rename, common-use and delete. Scene rows are
 * read from HostSceneInfoDao, given display names and sort keys, grouped by owning device and
 * sorted, then copied into the list the adapter draws. Commands go out through
 * DevicePropertyAction or SceneUtil, and replies come back through the SDK callbacks. Those
 * callbacks only post numbered messages to the handler, which rereads the database and redraws.
 * The pending menu action and the touched position live in fields that must stay set until the
 * table-write reply arrives.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.base.event.EventHelper;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.fragment.EHomeFragment2;
import cc.miterio.bywioi.mainframe.activity.MissionListActivity;
import cc.miterio.bywioi.mainframe.activity.SceneRenameActivity;
import cc.miterio.bywioi.mainframe.activity.SceneTipActivity;
import cc.miterio.bywioi.mainframe.adapter.SceneListAdapter;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.dao.MissionInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.model.MainframeInfo;
import cc.miterio.bywioi.mainframe.model.mission.MissionInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.mainframe.util.SceneUtil;
import cc.miterio.bywioi.mainframe.view.MySwipeRefreshLayout;
import cc.miterio.bywioi.sortlist.CharacterParser;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.view.sortlistview.LengthComparator;
import cc.miterio.bywioi.view.sortlistview.PinyinComparator;
import cc.miterio.bywioi.view.sortlistview.PinyinTwoComparator;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.event.DeviceStatusEvent;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;

import com.cmad.swipe.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as a device-property, auto-report and table-write listener, and as the family-change
 * target of the parent fragment.
 */
public class SceneFragment extends Fragment implements EHomeFragment2.FamilyChange, AdapterView.OnItemClickListener,
        DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener, MainFrameTableWriteAction.onTableWrite {
    private Context context;
    public int phoneheight;
    public int phonewidth;
    private GridView gridView;
    private SceneListAdapter adapter;
    /**
     * Picture templates from Constant.addHostScene, indexed by a scene's picFlag minus one; for
     * example picFlag 3 uses element 2.
     */
    private List<HostSceneInfo> sceneList;
    private Dialog progDialog;
    private MySwipeRefreshLayout mPullRefreshListView;
    private DevicePropertyAction devicePropertyAction;
    private boolean sceneTargetOn;
    private HostSceneInfoDao hostSceneInfoDao;
    private WifiDevicesDao wifiDevicesDao;
    private String masterDevUid;
    /**
     * Root view inflated in onCreateView; init and setListener look up their children through it,
     * so they must run after the inflate.
     */
    private View view;//主页面
    private PopupWindow popupWindow;
    private List<MainframeInfo> list;
    /**
     * Master device uid last set by searchceneStatus or send; devicePropertyGet marks the reported
     * active scene against this uid.
     */
    private String masterWifeUid;
    /**
     * Set by a long press or by the item's menu button, and read later by the popup actions,
     * tableWrite and handler messages 3, 4 and 5, so it must still point at the same row when the
     * reply arrives.
     */
    private int mPosition;// 记录当前操作的position
    private int sceneOnOff;
    private int sceneFlag;
    private int sceneStatus;
    /**
     * List given to the adapter; it is cleared and refilled in place instead of being replaced,
     * then the adapter is notified.
     */
    private List<HostSceneInfo> infos = new ArrayList<HostSceneInfo>();
    /**
     * Working list loaded from the database; sortByObject reads and reorders this field directly
     * before it is copied into infos.
     */
    private List<HostSceneInfo> sceneinfo = new ArrayList<HostSceneInfo>();
    private List<MissionInfo> mDelList;
    private Map<String, Object> map = new HashMap<String, Object>();
    /**
     * Pending menu action awaiting a table-write reply: 0 none, 1 rename, 2 common-use, 3 delete.
     */
    private int action = 0;
    private JSONArray ids = new JSONArray();
    private String mac;
    /**
     * Scene number and master uid saved at delete time so handler message 5 can remove the
     * database rows after the list row is gone.
     */
    private int delScemeNo;
    private String first;
    private String firstPicFlag;
    private RelativeLayout mRLNoScene;
    // 自动排序类
    private CharacterParser characterParser;
    private PinyinTwoComparator pinyinComparator;
    private EHomeFragment2 mParentFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated and context set before init, which reads both.
        view = inflater.inflate(R.layout.fragment_scene, container, false);
        context = getActivity();
        EventHelper.registerEvent(this);
        init();
        setListener();
        // Both SDK listeners added here are removed again in onDestroy.
        CmdListenerManage.getInstance().addDpautoListener(this);
        CmdListenerManage.getInstance().addFcListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads scenes from the database on every resume, so changes made in the rename or
        // mission screens show up on return.
        initLayout();
    }

    private void init() {
        senceNames = context.getResources().getStringArray(R.array.devicetype);
        gridView = (GridView) view.findViewById(R.id.gridview);
        // Template list only; scene rows come from the DAO in initLayout.
        sceneList = Constant.addHostScene(context);
        progDialog = MyDialog.getMyDialog(context);
        devicePropertyAction = new DevicePropertyAction(context);
        devicePropertyAction.setDeviceProperty(this);
        hostSceneInfoDao = new HostSceneInfoDao(context);
        wifiDevicesDao = new WifiDevicesDao(context);
        phonewidth = PhoneUtil.getViewWandH(getActivity())[0];
        phoneheight = PhoneUtil.getViewWandH(getActivity())[1];
        // The adapter is given the two click listeners below: ClickListener opens the item menu
        // and ImageClickListener toggles the scene.
        adapter = new SceneListAdapter(context, infos, new ClickListener(), new ImageClickListener());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // Sends a status query only when infos already has rows.
        if (infos.size() != 0) {
            searchceneStatus();
        }
        mPullRefreshListView = (MySwipeRefreshLayout) view.findViewById(R.id.pull_refresh_scrollview);
        mPullRefreshListView.hideColorProgressBar();
        mPullRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh asks the parent to read the scene table again; the spinner is
                // stopped later through stopRefreshing or refreshSceneInfosFromDB. Without a
                // parent it is stopped at once.
                if (mParentFragment != null) {
                    mParentFragment.readSceneFrameTable();
                } else {
                    stopRefreshing();
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only records the position and consumes the long press, so no normal item click
                // follows.
                mPosition = position;
                return true;
            }
        });
        mPullRefreshListView.setContentView(gridView);
        mRLNoScene = (RelativeLayout) view.findViewById(R.id.rl_no_scene);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinTwoComparator();
        // Fills the grid once the views, adapter and sort helpers above exist, since initLayout
        // uses all of them.
        initLayout();
    }

    private void refresh() {
        initLayout();
    }

    /**
     * Goes through handler message 7 so the spinner is changed on the handler's thread even when
     * the caller is an SDK callback.
     */
    public void stopRefreshing() {
        Message message = new Message();
        message.what = 7;
        handler.sendMessage(message);
    }

    private void setListener() {
        view.findViewById(R.id.tv_add_scene).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, SceneTipActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 检查情景状态
     */
    private void searchceneStatus() {
        // Queries every mainframe in turn; each reply arrives in devicePropertyGet, and
        // masterWifeUid ends up holding the last uid in the list.
        list = wifiDevicesDao.selMainFrame();
        for (int i = 0; i < list.size(); i++) {
            masterWifeUid = list.get(i).getUid();
            try {
                JSONObject obj = new JSONObject();
                JSONArray array = new JSONArray();
                // Request body asks for the "Y" property under key "p2" with a timestamp; the same
                // timestamp is passed to deviceProperty alongside the built command.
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

    private void initpop(final int common) {
        // A new popup is built on every open, so the click handlers below close over the current
        // common value and the row at mPosition.
        View view = LayoutInflater.from(context).inflate(R.layout.sceneactivity_pop, null);
        popupWindow = null;
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        PopupWindowUtil.initPopup(popupWindow, getResources().getDrawable(R.color.transparent), R.style.gender_dialog);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Touching outside the menu items dismisses the popup and drops the reference; returning
        // false leaves the touch unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
                return false;
            }
        });
        TextView texta = (TextView) view.findViewById(R.id.title1);
        texta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                Intent intent = new Intent(context, MissionListActivity.class);
                // Passes the selected scene itself to the mission list screen.
                intent.putExtra("HostScene", (Serializable) infos.get(mPosition));
                startActivity(intent);
            }
        });
        TextView textc = (TextView) view.findViewById(R.id.title3);
        textc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(context, SceneRenameActivity.class);
                intent.putExtra("mHostInfo", (Serializable) infos.get(mPosition));
                startActivity(intent);
            }
        });
        TextView view1 = (TextView) view.findViewById(R.id.title4);
        final TextView texte = (TextView) view.findViewById(R.id.title5);
        // common is the row's isCommonUse at open time, 1 meaning already common, and picks both
        // the label and the value written on click.
        if (common == 1) {
            texte.setText(R.string.remove_usual);
        } else {
            texte.setText(R.string.add_usual);
        }
        texte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The flag is changed on the local object before the write is sent; on a failed
                // reply tableWrite flips it back, and on success handler message 4 saves it.
                if (common == 0) {
                    HostSceneInfo scene = infos.get(mPosition);
                    scene.setIsCommonUse(1);
                    SceneUtil mUtil = new SceneUtil(context, SceneFragment.this, infos.get(mPosition).getMasterDevUid());
                    mUtil.modScene(scene);
                } else {
                    HostSceneInfo scene = infos.get(mPosition);
                    scene.setIsCommonUse(0);
                    SceneUtil mUtil = new SceneUtil(context, SceneFragment.this, infos.get(mPosition).getMasterDevUid());
                    mUtil.modScene(scene);
                }
                MyDialog.show(context, progDialog);
                // Set after the request is sent; the reply is matched to this step only through
                // this field.
                action = 2;
            }
        });
        TextView textf = (TextView) view.findViewById(R.id.title6);
        textf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                PromptPopUtil.getInstance().showFinishHint(context, context.getString(R.string.notice), getString(R.string.isDelSence), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HostSceneInfo scene = infos.get(mPosition);
                        String masterUid = scene.getMasterDevUid();
                        // Scene number and master uid are kept in fields because handler message 5
                        // needs them after the row has been removed from infos.
                        delScemeNo = scene.getSceneNo();
                        mac = scene.getMasterDevUid();
                        SceneUtil mUtil = new SceneUtil(context, SceneFragment.this, masterUid);
                        mUtil.delScene(scene);
                        MyDialog.show(context, progDialog);
                        // Marks a delete as pending so tableWrite posts message 5 on success or
                        // shows the delete-failed toast.
                        action = 3;
                    }
                });
            }
        });
        TextView cancle = (TextView) view.findViewById(R.id.btn_cancel);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the grid from the database: load the family's scenes, fill names and sort keys,
     * group and sort, copy into infos, choose each picture from the template, and switch between
     * the grid and the empty view.
     */
    private void initLayout() {
        infos.clear();
        sceneinfo = hostSceneInfoDao.selHostSceneInfoByFamilyUid();
        // filledData must run before sortByObject because the group key uses the device name that
        // filledData stores in expand.
        filledData(sceneinfo);
        sortByObject();
        int i = 0;
        for (i = 0; i < sceneinfo.size(); i++) {
            HostSceneInfo hostSceneInfo = sceneinfo.get(i);
            infos.add(hostSceneInfo);
        }
        for (i = 0; i < infos.size(); i++) {
            // picFlag 0 is treated as 1, so both select template 0; status 0 takes the normal
            // picture and status 1 the selected one, and other statuses keep their picture.
            int picFlag = Integer.valueOf(infos.get(i).getPicFlag());
            // An index outside the template list throws inside this try and is ignored, so that
            // row keeps whatever picture it had.
            try {
                if (picFlag == 0) {
                    picFlag = 1;
                }
                int picNum = picFlag - 1;
                if (infos.get(i).getSceneStatus() == 0) {
                    infos.get(i).setPic(sceneList.get(picNum).getPic());
                } else if (infos.get(i).getSceneStatus() == 1) {
                    infos.get(i).setPic(sceneList.get(picNum).getSelectedPic());
                }
            } catch (Exception e) {
            }
        }
        // With no scenes the grid is hidden and the empty-scene layout is shown instead; the
        // adapter is only notified when rows exist.
        if (infos.size() != 0) {
            adapter.notifyDataSetChanged();
            mRLNoScene.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        } else {
            mRLNoScene.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChangeFamily(String uid) {
        // A family switch reloads from the database, since initLayout reads the scenes for the
        // application's current family uid.
        refreshSceneInfosFromDB();
    }

    public void refreshSceneInfosFromDB() {
        // The DAO is null until init has run, so a family change that arrives before the view
        // exists only stops the spinner.
        if (hostSceneInfoDao != null) {
            initLayout();
        }
        Message message = new Message();
        message.what = 7;
        handler.sendMessage(message);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        if (infos.size() != 0) {
            // Picks the target state from the stored status: status 0 asks for on, any other value
            // asks for off. The grid changes only when a status report comes back through
            // onAutoDeviceProperty.
            int picFlag = Integer.valueOf(infos.get(i).getPicFlag());
            if (picFlag == 0) {
                picFlag = 1;
            }
            masterDevUid = infos.get(i).getMasterDevUid();
            int num1 = picFlag - 1;
            if (infos.get(i).getSceneStatus() == 0) {
                infos.get(i).setPic(sceneList.get(num1).getPic());
                sceneTargetOn = true;
                // The progress dialog stays up until a status report, a timeout in message 8, or a
                // null auto report dismisses it.
                send(infos.get(i).getSceneNo(), sceneTargetOn, infos.get(i).getMasterDevUid());
                MyDialog.show(context, progDialog);
            } else {
                sceneTargetOn = false;
                infos.get(i).setPic(sceneList.get(num1).getSelectedPic());
                send(infos.get(i).getSceneNo(), sceneTargetOn, infos.get(i).getMasterDevUid());
                MyDialog.show(context, progDialog);
            }
        }
    }

    private void send(int sceneNo, boolean sceneTargetOn, String masterUid) {
        try {
            String timeStmap = DateUtil.getTimeStamp();
            // Builds the "p4" switch command; a null body means nothing is sent and nothing is
            // recorded.
            String p4 = JsonTool.getP4SceneJson(sceneNo, sceneTargetOn, timeStmap);
            if (p4 != null) {
                String ss = CmdManager.deviceProperty("p4", p4);
                // Remembers the device targeted by this command for devicePropertyGet.
                masterWifeUid = masterUid;
                devicePropertyAction.deviceProperty(masterUid, "p4", timeStmap, ss);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void devicePropertySet(int event, String uid, JSONObject result) {
    }

    @Override
    public void devicePropertyP4(int event, String uid, JSONObject result) {
        // Only a -1 event with no result is treated as a timeout; handler message 8 then closes
        // the dialog and shows the timeout toast.
        if (event == -1 && result == null) {
            Message message = new Message();
            message.what = 8;
            handler.sendMessage(message);
        }
    }

    @Override
    public void devicePropertyGet(int event, String uid, JSONObject obj) {
        if (obj != null) {
            // Reply to the "p2" query from searchceneStatus; its "a" value is the active scene
            // number on the device.
            if (obj.has("Y")) {
                MyDialog.dismiss(progDialog);
                try {
                    // Every scene in the family is first reset to status 0, and when "a" is
                    // non-zero the scene with that number on masterWifeUid is marked 1; for
                    // example "a" 4 leaves only scene 4 on.
                    sceneOnOff = obj.getJSONObject("Y").getInt("a");
                    if (sceneOnOff == 0) {
                        hostSceneInfoDao.upSceneStatusByFamilyUid(MicroSmartApplication.getInstance().getFamilyUid(), 0);
                    } else {
                        hostSceneInfoDao.upSceneStatusByFamilyUid(MicroSmartApplication.getInstance().getFamilyUid(), 0);
                        hostSceneInfoDao.upDeviceSceneStatus(1, sceneOnOff, masterWifeUid);
                    }
                    // Database changes are made here on the callback thread and the redraw is left
                    // to handler message 0.
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onAutoDeviceProperty(String uid, JSONObject obj) {
        if (obj != null) {
            // Unsolicited "S" report: "a" is the scene number and "b" whether it is now on, stored
            // as status 1 or 0 for that scene on the reporting uid.
            if (obj.has("S")) {
                MyDialog.dismiss(progDialog);
                try {
                    JSONObject object = obj.getJSONObject("S");
                    int sceneNO = object.getInt("a");
                    boolean isOn = object.getBoolean("b");
                    if (isOn == true) {
                        sceneStatus = 1;
                    } else {
                        sceneStatus = 0;
                    }
                    hostSceneInfoDao.upSceneStatusByFamilyUid(MicroSmartApplication.getInstance().getFamilyUid(), sceneFlag);
                    hostSceneInfoDao.upDeviceSceneStatus(sceneStatus, sceneNO, uid);
                    Message message = new Message();
                    message.what = 1;
                    // The report is attached to the message, though the handler reloads everything
                    // from the database instead of reading it.
                    message.obj = obj;
                    handler.sendMessage(message);
                } catch (Exception e) {
                }
            }
        } else {
            // A null report still closes the progress dialog so it does not stay up.
            MyDialog.dismiss(progDialog);
        }
    }

    @Override
    public void tableWrite(int event, String uid, JSONObject result) {
        // Event 0 with S == 0 means the table write succeeded; a non-zero S is a failure like any
        // other event. The pending action (1 rename, 2 common-use, 3 delete) picks which handler
        // message applies the change locally.
        if (event == 0 && (result == null || result.optInt("S", -1) == 0)) {
            MyDialog.dismiss(progDialog);
            if (result != null) {
                try {
                    int num = result.getInt("S");
                    // S equal to 0 with no pending action posts nothing, so only the progress
                    // dialog is closed.
                    if (num == 0 && action == 1) {
                        Message message = new Message();
                        message.what = 3;
                        handler.sendMessage(message);
                    } else if (num == 0 && action == 2) {
                        Message message = new Message();
                        message.what = 4;
                        handler.sendMessage(message);
                    } else if (num == 0 && action == 3) {
                        Message message = new Message();
                        message.what = 5;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        } else {
            MyDialog.dismiss(progDialog);
            if (action == 1) {
                // Restores the name and picture flag held in first and firstPicFlag and writes
                // them back so the database matches the restored row.
                infos.get(mPosition).setSceneName(first);
                infos.get(mPosition).setPicFlag(firstPicFlag);
                hostSceneInfoDao.updateHostSceneInfo(infos.get(mPosition));
                ToastUtil.showToast(context, getString(R.string.modificationFail));
                action = 0;
            } else if (action == 2) {
                // When a common-use change fails, the flag is set back to its value before the
                // change.
                infos.get(mPosition).setIsCommonUse(infos.get(mPosition).getIsCommonUse() == 1 ? 0 : 1);
                hostSceneInfoDao.updateHostSceneInfo(infos.get(mPosition));
                ToastUtil.showToast(context, getString(R.string.delFail));
                action = 0;
            } else if (action == 3) {
                // This toast is posted to the UI thread through the activity; getActivity returns
                // null once the fragment is detached.
                getActivity().runOnUiThread(new Runnable() {//run on ui
                    @Override
                    public void run() {
                        ToastUtil.showToast(context, getString(R.string.delFail));
                    }
                });
                action = 0;
            }
        }
    }

    /**
     * Created with no Looper argument, so it runs on the thread that built the fragment; every SDK
     * callback above goes through it for view work.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Message 0 follows the "p2" query, 1 an auto status report, 3 a rename, 4 a
            // common-use change, 5 a delete, 7 stops the pull spinner and 8 reports a timeout.
            if (handler != null) {
                if (msg.what == 0) {
                    // Same pipeline as initLayout, except the picture is chosen before sorting and
                    // every non-zero status uses the selected picture.
                    sceneinfo = hostSceneInfoDao.selHostSceneInfoByFamilyUid();
                    if (sceneinfo.size() != 0) {
                        for (int i = 0; i < sceneinfo.size(); i++) {
                            int picFlag = Integer.valueOf(sceneinfo.get(i).getPicFlag());
                            if (picFlag == 0) {
                                picFlag = 1;
                            }
                            int picNum = picFlag - 1;
                            if (sceneinfo.get(i).getSceneStatus() == 0) {
                                sceneinfo.get(i).setPic(sceneList.get(picNum).getPic());
                            } else {
                                sceneinfo.get(i).setPic(sceneList.get(picNum).getSelectedPic());
                            }
                        }
                    }
                    infos.clear();
                    filledData(sceneinfo);
                    sortByObject();
                    for (int i = 0; i < sceneinfo.size(); i++) {
                        HostSceneInfo hostSceneInfo = sceneinfo.get(i);
                        infos.add(hostSceneInfo);
                    }
                    if (infos.size() != 0) {
                        adapter.notifyDataSetChanged();
                        mRLNoScene.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                    } else {
                        mRLNoScene.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                    }
                    try {
                        // Saves the redrawn list back through the DAO together with ids; a failure
                        // is only logged and the grid stays as drawn.
                        hostSceneInfoDao.updateSceneInfos(infos, ids, "", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 1) {
                    try {
                        // All steps run inside one try, so an exception at any point leaves the
                        // grid as it was before this message.
                        sceneinfo = hostSceneInfoDao.selHostSceneInfoByFamilyUid();
                        if (sceneinfo.size() != 0) {
                            for (int i = 0; i < sceneinfo.size(); i++) {
                                int picNuma = Integer.valueOf(sceneinfo.get(i).getPicFlag());
                                if (picNuma == 0) {
                                    picNuma = 1;
                                }
                                int picNum = picNuma - 1;
                                if (sceneinfo.get(i).getSceneStatus() == 0) {
                                    sceneinfo.get(i).setPic(sceneList.get(picNum).getPic());
                                } else {
                                    sceneinfo.get(i).setPic(sceneList.get(picNum).getSelectedPic());
                                }
                            }
                        }
                        infos.clear();
                        filledData(sceneinfo);
                        sortByObject();
                        for (int i = 0; i < sceneinfo.size(); i++) {
                            HostSceneInfo hostSceneInfo = sceneinfo.get(i);
                            infos.add(hostSceneInfo);
                        }
                        if (infos.size() != 0) {
                            adapter.notifyDataSetChanged();
                            mRLNoScene.setVisibility(View.GONE);
                            gridView.setVisibility(View.VISIBLE);
                        } else {
                            mRLNoScene.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.GONE);
                        }
                        hostSceneInfoDao.updateSceneInfos(infos, ids, "", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 3) {
                    // Saves the renamed row, then rebuilds the grid from the database so its sort
                    // position follows the new name.
                    hostSceneInfoDao.updateHostSceneInfo(infos.get(mPosition));
                    initLayout();
                    adapter.notifyDataSetChanged();
                    ToastUtil.showToast(context, R.string.modificationSucceed);
                    try {
                        hostSceneInfoDao.updateSceneInfos(infos, ids, "", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    action = 0;
                } else if (msg.what == 4) {
                    // Saves the common-use flag set in the menu, keyed by scene number, then
                    // rebuilds the grid.
                    hostSceneInfoDao.updateHostSceneInfoByNo(infos.get(mPosition));
                    initLayout();
                    adapter.notifyDataSetChanged();
                    ToastUtil.showToast(context, R.string.successfullySet);
                    try {
                        hostSceneInfoDao.updateSceneInfos(infos, ids, "", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    action = 0;
                    // Tells every registered alarm-and-operation listener with an empty uid and a
                    // null payload that something changed.
                    List<ICmdListener.AlarmAndOperUpListener> alarmUpListeners = CmdListenerManage.getAlarmAndOperUp();
                    if (alarmUpListeners != null && alarmUpListeners.size() > 0) {
                        for (ICmdListener.AlarmAndOperUpListener listener : alarmUpListeners) {
                            listener.onAlarmAndOperUp("", null);
                        }
                    }
                } else if (msg.what == 5) {
                    // Removes the row at mPosition from the drawn list first, then deletes the
                    // scene row and its missions from the database using the saved scene number
                    // and master uid.
                    infos.remove(mPosition);
                    if (infos.size() != 0) {
                        adapter.notifyDataSetChanged();
                        mRLNoScene.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                    } else {
                        mRLNoScene.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                    }
                    ToastUtil.showToast(context, R.string.delSucc);
                    hostSceneInfoDao.delHostSceneInfo(delScemeNo, mac);
                    MissionInfoDao dao = new MissionInfoDao(context);
                    // Deletes the missions stored for this scene number under type "1".
                    dao.delMissionInfos(String.valueOf(delScemeNo), "1");
                    action = 0;
                } else if (msg.what == 7) {
                    // Only turns the spinner off when it is running, so extra stop messages do
                    // nothing.
                    if (mPullRefreshListView != null) {
                        if (mPullRefreshListView.isRefreshing()) {
                            mPullRefreshListView.setRefreshing(false);
                        }
                    }
                } else if (msg.what == 8) {
                    MyDialog.dismiss(progDialog);
                    ToastUtil.showToast(context, R.string.oper_timeout);
                }
            }
        }
    };

    public void setParentFragment(EHomeFragment2 parentFragment) {
        // Needed for pull-to-refresh; without it the spinner is stopped immediately.
        this.mParentFragment = parentFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onCreateView and clears the parent reference.
        CmdListenerManage.getInstance().removeDpautoListener(this);
        CmdListenerManage.getInstance().removeFcListener(this);
        EventHelper.unregisterEvent(this);
        mParentFragment = null;
        if (devicePropertyAction != null) {
            devicePropertyAction.mFinish();
        }
    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The adapter stores the row position as the view tag; the bounds check skips a tag
            // beyond the current list, for example after a delete.
            int posi = (Integer) v.getTag();
            mPosition = posi;
            if (infos.size() > posi) {
                initpop(infos.get(posi).getIsCommonUse());
            }
        }
    }

    private class ImageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Same toggle as onItemClick, but the row comes from the tag of the tapped picture.
            int i = (Integer) v.getTag();
            if (infos.size() != 0) {
                int picFlag = Integer.valueOf(infos.get(i).getPicFlag());
                if (picFlag == 0) {
                    picFlag = 1;
                }
                masterDevUid = infos.get(i).getMasterDevUid();
                int num1 = picFlag - 1;
                if (infos.get(i).getSceneStatus() == 0) {
                    infos.get(i).setPic(sceneList.get(num1).getPic());
                    sceneTargetOn = true;
                    send(infos.get(i).getSceneNo(), sceneTargetOn, infos.get(i).getMasterDevUid());
                    MyDialog.show(context, progDialog);
                } else {
                    sceneTargetOn = false;
                    infos.get(i).setPic(sceneList.get(num1).getSelectedPic());
                    send(infos.get(i).getSceneNo(), sceneTargetOn, infos.get(i).getMasterDevUid());
                    MyDialog.show(context, progDialog);
                }
            }
        }
    }


    /**
     * Filled from the devicetype string array in init.
     */
    private String[] senceNames = null;

    /**
     * 为列表填充数据
     *
     * @param lists
     */
    private void filledData(List<HostSceneInfo> lists) {

        for (int i = 0; i < lists.size(); i++) {
            HostSceneInfo info = lists.get(i);

            // Scenes numbered below 101 with no name get the default name for their picture flag.
            if (TextUtils.isEmpty(info.getSceneName()) && info.getSceneNo() < 101) {
                info.setSceneName(SceneUtil.getSceneName(context, Integer.valueOf(info.getPicFlag())));
            }


            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(info.getSceneName());
            String sortString = "";
            // 能获取首字母代码
            if (TextUtils.isEmpty(info.getSceneName())) {
                sortString = "#";
            } else {
                sortString = pinyin.substring(0, 1).toUpperCase();
            }

            // Looks up the owning device by the scene's master uid and the current user id.
            WifiDevices wifiDevices = wifiDevicesDao.queryOutletByUid(info.getMasterDevUid(), MicroSmartApplication.getInstance().getU_id());
            String name = wifiDevices.getName();
            String deviceType = wifiDevices.getType();
            if (TextUtils.isEmpty(deviceType)) {
                // A device with no type ends the loop, so this entry and every later one keep
                // their earlier sort fields.
                break;
            }
            // A blank or whitespace-only device name falls back to the mainframe label for type
            // "6" or the camera name for type "7"; other types keep the blank name.
            if (TextUtils.isEmpty(name)) {
                if (deviceType.equals("6"))
                    name = getString(R.string.mainframe);
                else if (deviceType.equals("7"))
                    name = getString(DeviceTool.getCameraName(7));
            } else if (TextUtils.isEmpty(name.trim())) {
                if (deviceType.equals("6"))
                    name = getString(R.string.mainframe);
                else if (deviceType.equals("7"))
                    name = getString(DeviceTool.getCameraName(7));
            }
            info.setExpand(name);

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                info.setSortLetters(getPinYinString(info.getSceneName()));
            } else {
                info.setSortLetters("#");
            }

            info.setLength(info.getSceneName().length());

            // The device name gets its own first-letter key and length, using "#" and 0 when it is
            // empty.
            if (!TextUtils.isEmpty(info.getExpand())) {
                String sortTwoString = characterParser.getSelling(info.getExpand()).substring(0, 1).toUpperCase();
                if (sortTwoString.matches("[A-Z]")) {
                    info.setSortTwoLetters(sortTwoString.toUpperCase());
                } else {
                    info.setSortTwoLetters("#");
                }
                info.setTwoLength(info.getExpand().length());
            } else {
                info.setSortTwoLetters("#");
                info.setTwoLength(0);
            }
        }
    }

    /**
     * 汉字转成拼音
     *
     * @param name
     * @return
     */
    private String toPinYinString(String name) {
        // Appends every reading returned for each character, skipping characters with none, and
        // lower-cases the result.
        StringBuilder sb = new StringBuilder();
        char[] nameChar = name.toCharArray();
        for (int i = 0; i < nameChar.length; i++) {
            String[] arr = PinyinHelper.toHanyuPinyinStringArray(nameChar[i]);
            if (arr != null && arr.length > 0) {
                for (String string : arr) {
                    sb.append(string);
                }
            }
        }
        return sb.toString().toLowerCase();
    }

    private void sortByObject() {
        // Groups are ordered by the lower-cased spelling of the key. The TreeMap uses this
        // comparator for equality too, so two different keys with the same spelling share one
        // group.
        Map<String, List<HostSceneInfo>> mapGroup = new TreeMap<String, List<HostSceneInfo>>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return getPinYinString(o1).compareTo(getPinYinString(o2));
            }
        });

        Iterator<HostSceneInfo> it = sceneinfo.iterator();
        while (it.hasNext()) {
            HostSceneInfo deviceTypeEntity = it.next();
            // Group key is the device display name followed by its uid, so scenes of one device
            // stay together and two devices with the same name stay apart.
            String key = deviceTypeEntity.getExpand() + deviceTypeEntity.getMasterDevUid();
            if (mapGroup.containsKey(key)) {
                List<HostSceneInfo> group = mapGroup.get(key);
                group.add(deviceTypeEntity);
                mapGroup.put(key, group);
            } else {
                List<HostSceneInfo> group = new ArrayList<HostSceneInfo>();
                group.add(deviceTypeEntity);
                mapGroup.put(key, group);
            }
        }

        sceneinfo.clear();
        for (String key : mapGroup.keySet()) {
            List<HostSceneInfo> group = mapGroup.get(key);
            // Collections.sort is stable, so after the second sort rows that PinyinComparator
            // ranks equal keep the length order from the first.
            Collections.sort(group, new LengthComparator());
            Collections.sort(group, new PinyinComparator());
            for (HostSceneInfo item : group) {
                sceneinfo.add(item);
            }
        }
    }

    @Subscribe
    public void onEvent(DeviceStatusEvent event) {
        // Status-change and sync-finish events both rebuild the grid from the database, posted to
        // the handler so the views are touched on its thread.
        if (event.getEventType() == DeviceStatusEvent.EventType.TYPE_STATUS_CHANGE) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initLayout();
                }
            });
        }
        if (event.getEventType() == DeviceStatusEvent.EventType.TYPE_SYNC_FINISH) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initLayout();
                }
            });
        }
    }

    private String getFirestLetter(String name) {
        // Returns the upper-cased first letter of the spelling, or "#" when it is not A to Z; an
        // empty spelling throws at the substring.
        String pinyin = characterParser.getSelling(name);
        String sortString = pinyin.substring(0, 1).toUpperCase();
        return sortString.matches("[A-Z]") ? sortString.toUpperCase() : "#";
    }

    /**
     * Lower-cased spelling, used both as a scene's sort letters and to order group keys.
     */
    private String getPinYinString(String inputString) {
        return characterParser.getSelling(inputString).toLowerCase();
    }

}
