/*
 * Edits the task list of one scene, then sends it to the gateway and saves it locally. If the
 * incoming scene has a number, its stored tasks are loaded. If the number is -1, tasks passed in
 * the intent are used instead. Each MissionInfo becomes a BaseMachineMissonInfo display item in
 * addMisson2BaseMisson. The user can add tasks through SceneEditAddActivity, edit one in the
 * EditFunctionView bottom panel or the RGB screen, or swipe to delete it. Three lists hold new,
 * stored and removed tasks, while mMissionInfos backs the adapter. On OK, SceneUtil either creates
 * the scene and then its tasks, or sends an edit. tableWrite matches each reply's timestamp to the
 * pending step.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.MainActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mainframe.adapter.MissionListAdapter;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.MissionInfoDao;
import cc.miterio.bywioi.mainframe.model.BaseMachineMissonInfo;
import cc.miterio.bywioi.mainframe.model.DeviceTypeEntity;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.mission.MissionInfo;
import cc.miterio.bywioi.mainframe.newir.dao.IrInfoDao;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.SceneUtil;
import cc.miterio.bywioi.mainframe.view.EditFunctionView;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenu;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenuCreator;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenuItem;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenuListView;
import cc.miterio.bywioi.yun.util.MyDialog;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MissionListActivity extends BaseSceneActivity implements EditFunctionView.OnValueChangeListener, EditFunctionView.EditSceneListener, MainFrameTableWriteAction.onTableWrite, AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener, ICmdListener.OnKookongSuccess {
    /**
     * Extra keys read from the RGB screen's result in onActivityResult. RGB_CONTROL carries the
     * payload and RGB_TIME the delay. RGB_TYPE "0" selects port 1 and any other value selects port
     * 2. RGB_STATE holds the display strings.
     */
    public static final String RGB_TIME = "delayTime";
    public static final String RGB_TYPE = "rgbType";
    public static final String RGB_STATE = "rgbState";
    public static final String RGB_CONTROL = "rgbPayLoad";
    private Context context;

    /**
     * Bottom-panel editor for the function values of the task opened in onItemClick; this activity
     * receives its value changes and OK/cancel clicks.
     */
    private EditFunctionView mEfv;
    /**
     * Used for both the add screen and the RGB screen; onActivityResult separates the two by
     * resultCode RGB_RES, not by this request code.
     */
    public static final int REQ_CODE = 144;
    public static final int RGB_RES = 152;
    /**
     * Tasks added in this session. For a new scene this is the whole list. After the task write
     * succeeds, the stored tasks are appended to it so that everything is saved together.
     */
    private List<MissionInfo> mAddMissionInfos;
    /**
     * Display list behind the adapter. It gets one entry per task for which a device entity was
     * found, and for IR tasks an IrInfo record as well.
     */
    private List<BaseMachineMissonInfo> mMissionInfos;
    public static final String MISSION_LIST = "missionList";
    private MissionInfoDao mMissionDao;
    /**
     * Tasks already stored for this scene; delMission moves removed ones into mDelMissInfos so
     * EditMission can send the deletions.
     */
    private List<MissionInfo> mModMissInfos;
    private List<MissionInfo> mDelMissInfos;
    private HostSceneInfo mSceneInfo;
    /**
     * -1 marks a new scene; any other value comes from the incoming HostSceneInfo's scene number.
     */
    private int mSceneId = -1;

    /**
     * Timestamp returned by SceneUtil.addScene; tableWrite compares the reply's Timestamp with it
     * to recognise the scene-creation reply.
     */
    private String mSceneTimeStamp;
    /**
     * Timestamp of the pending task write (addMissionList or EditMission); a reply carrying it
     * triggers the local save and exit. Starts empty, so no reply matches before a write is sent.
     */
    private String mMissionTimeStap = "";
    private MissionListAdapter mAdapter;
    private Button mSendBtn;
    /**
     * Display item currently open in the bottom panel; set in onItemClick and read by
     * onValueChange and onOkClick, which expect it to be set.
     */
    private BaseMachineMissonInfo mInfo;


    /**
     * Bound to one gateway uid when created; initSceneUtil creates it only while null, so the
     * first gateway used stays.
     */
    private SceneUtil mUtil;
    private Dialog mProDialog;
    private LinearLayout mBottomLayout;
    private int type;
    private SwipeMenuListView mListView;
    private int position = 0;
    /**
     * Set together with mSelectedRgbMission before TaskRgbControlActivity opens, so the RGB result
     * can update both the display strings and the task.
     */
    private BaseMachineMissonInfo mUiSelectedRgbMission;

    private MissionInfo mSelectedRgbMission;
    private HostSubDevInfoDao hostSubDevInfoDao;
    /**
     * Gateway uid passed to the device query in addMisson2BaseMisson; when empty it is taken from
     * the first task of the batch.
     */
    private String masterUid = "";
    private HostSubDevInfoDao dao;
    /**
     * Turns payLoadBack results into toasts: message 0 reports a failed load, message 1 a
     * successful one. It is created with the activity, so it handles messages on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // onDestroy nulls this field after clearing the queue, so the check skips work once
            // the activity is gone.
            if (handler != null) {
                switch (msg.what) {
                    case 0:
                        ToastUtil.showToast(MissionListActivity.this, R.string.initFail);
                        break;
                    case 1:
                        ToastUtil.showToast(MissionListActivity.this, R.string.initSucc);
                        break;
                }
            }
        }
    };

    @Override
    protected int getContentViewID() {
        return R.layout.activity_mission_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        context = this;
        mMissionDao = new MissionInfoDao(this);
        dao = new HostSubDevInfoDao(this);
        mMissionInfos = new ArrayList<BaseMachineMissonInfo>();
        mAddMissionInfos = new ArrayList<MissionInfo>();
        mModMissInfos = new ArrayList<MissionInfo>();
        mDelMissInfos = new ArrayList<MissionInfo>();
        // The scene's number decides the mode below: a stored scene loads its tasks, and -1 starts
        // a new scene from the tasks in the intent.
        mSceneInfo = (HostSceneInfo) getIntent().getSerializableExtra("HostScene");
        // 1 means that on a successful save this screen and SceneAddActivity are finished; any
        // other value returns to MainActivity with CLEAR_TOP.
        type = getIntent().getIntExtra("type", 0);
        mSendBtn = (Button) findViewById(R.id.activity_mission_list_ok);
        hostSubDevInfoDao = new HostSubDevInfoDao(context);
        if (mSceneInfo != null) {
            mSceneId = mSceneInfo.getSceneNo();
        }
        // The send button stays hidden until hasMission runs for at least one task.
        noMission();
        mProDialog = MyDialog.getMyDialog(this);
        if (mSceneId != -1) {
            hasMission();
            mUtil = new SceneUtil(this, this, mSceneInfo.getMasterDevUid());
            // Loads the scene's stored tasks; the same "1" is passed again when insMissionInfos
            // saves the list.
            mModMissInfos = mMissionDao.selMission(String.valueOf(mSceneId), "1", mSceneInfo);
            if (mModMissInfos.size() == 0) {
                noMission();
            } else {
                // The first stored task's gateway uid feeds the device query in
                // addMisson2BaseMisson.
                masterUid = mModMissInfos.get(0).getMasterDevUid();
            }
            for (MissionInfo info : mModMissInfos) {
                // The device type is looked up from the sub-device number in eventParam.
                // searchState later matches on both that number and this type, so a task whose
                // type does not resolve gets no display item.
                info.setType(dao.selDeviceTypeFromNo(info.getEventParam(), mSceneInfo.getMasterDevUid(), MicroSmartApplication.getInstance().getU_id()));
                info.setMasterDevUid(mSceneInfo.getMasterDevUid());
            }
            //把查询到的任务信息转成需要展示的baseMissionInfo
            addMisson2BaseMisson((ArrayList<MissionInfo>) mModMissInfos);

        } else {
            // A scene started from a room has no gateway yet: initSceneUtil makes the util for
            // the gateway of the devices picked.
            if (!TextUtils.isEmpty(mSceneInfo.getMasterDevUid())) {
                mUtil = new SceneUtil(this, this, mSceneInfo.getMasterDevUid());
            }
            // Tasks chosen before this screen opened arrive as a parcelable list under
            // MISSION_LIST.
            if (getIntent().hasExtra(MISSION_LIST)) {
                mAddMissionInfos = getIntent().getParcelableArrayListExtra(MISSION_LIST);
            }
            if (mAddMissionInfos != null && mAddMissionInfos.size() > 0) {
                masterUid = mAddMissionInfos.get(0).getMasterDevUid();
                // Creates the SceneUtil from the first task's gateway when the scene brought none.
                initSceneUtil(masterUid);
            }
            if (mAddMissionInfos != null && mAddMissionInfos.size() > 0) {
                hasMission();
                for (MissionInfo info : mAddMissionInfos) {
                    info.setType(dao.selDeviceTypeFromNo(info.getEventParam(), mSceneInfo.getMasterDevUid(), MicroSmartApplication.getInstance().getU_id()));
                    info.setMasterDevUid(mSceneInfo.getMasterDevUid());
                }
                addMisson2BaseMisson((ArrayList<MissionInfo>) mAddMissionInfos);

            }
            for (int i = 0; i < mMissionInfos.size(); i++) {
                BaseMachineMissonInfo baseMachineMissonInfo = mMissionInfos.get(i);
                if (baseMachineMissonInfo.getDevAppId() == 11) {
                    // Tasks with devAppId 11 get a fixed default: values {0, 2} with strings
                    // {rightNow + " ", device_fanzhuan}. Index 0 is the delay, 0 meaning "right
                    // now"; index 1 is the toggle action. createPaylaod builds the payload from
                    // these values.
                    String[] strings = new String[2];
                    int[] values = new int[2];
                    for (int j = 0; j < 2; j++) {
                        if (j == 0) {
                            strings[j] = getString(R.string.rightNow) + " ";
                        }else {
                            strings[j] = getString(R.string.device_fanzhuan);
                        }
                    }
                    for (int j = 0; j < 2; j++) {
                        if (j == 0) {
                            values[j] = 0;
                        }else {
                            values[j] = 2;
                        }
                    }
                    baseMachineMissonInfo.createPaylaod(values);
                    baseMachineMissonInfo.getmFunction().setmFunctionValues(strings);
                }
            }
        }
        mEfv = (EditFunctionView) findViewById(R.id.activity_mission_list_efv);
        mListView = (SwipeMenuListView) findViewById(R.id.activity_mission_list_lv);
        mEfv.setOnValueChangeListener(this);
        mEfv.setEditSceneListener(this);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        mAdapter = new MissionListAdapter();
        // Installs the swipe menu factory; each row gets a single red delete item that
        // onMenuItemClick handles.
        initCreater();
        mListView.setAdapter(mAdapter);
        mSendBtn.setOnClickListener(this);
        mBottomLayout = (LinearLayout) findViewById(R.id.mission_list_bottom_layout);
        mAdapter.upData(mMissionInfos);
        // An empty list is hidden but still takes space (INVISIBLE rather than GONE); the same
        // check follows each add and delete.
        if (mMissionInfos.size() == 0) {
            mListView.setVisibility(View.INVISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
        }
        mListView.setOnItemClickListener(this);
        mListView.setOnMenuItemClickListener(this);
        // Tapping the dimmed area outside the panel closes it through onClick.
        findViewById(R.id.activity_mission_list_dissmiss_view).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for payLoadBack while the screen is shown; the listener is removed only in
        // onDestroy.
        CmdListenerManage.getInstance().addKookongListener(this);
    }

    @Override
    protected void onLeftTitleClick(View view) {
        // The left title button asks for confirmation before discarding edits, the same as the
        // back key.
        showDelPop();
    }

    private void initCreater() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(MissionListActivity.this);
                item.setBackground(R.color.red);
                item.setWidth(180);
                item.setTitle(getString(R.string.delete));
                item.setTitleColor(Color.WHITE);
                item.setTitleSize(18);
                menu.addMenuItem(item);
            }
        };
        mListView.setMenuCreator(creator);
    }

    @Override
    protected Object setLeftId() {
        return 1;
    }

    @Override
    protected Object setRightId() {
        return getString(R.string.add);
    }

    @Override
    protected void onRightTitleClick(View view) {
        super.onRightTitleClick(view);
        // The add screen gets the devices already used. IR tasks (device type 26) are identified
        // by their expand value and others by their sub-device number as a string, so a task for
        // sub-device 7 adds "7" to irDevID and 7 to devNo.
        Intent intent = new Intent(this, SceneEditAddActivity.class);
        String masterId = "";
        if (mMissionInfos != null && mMissionInfos.size() > 0) {
            ArrayList<Integer> devNo = new ArrayList<Integer>();
            ArrayList<String> irDevID = new ArrayList<String>();
            for (int i = 0; i < mMissionInfos.size(); i++) {
                int dev = mMissionInfos.get(i).getSubDevNo();
                // After the loop, masterId holds the gateway uid of the last listed task.
                masterId = ((MissionInfo) mMissionInfos.get(i).getmInfo()).getMasterDevUid();
                if (mMissionInfos.get(i).getDeviceType() == 26) {
                    String expand = ((MissionInfo) mMissionInfos.get(i).getmInfo()).getExpand();
                    irDevID.add(expand);
                } else {
                    irDevID.add(dev + "");
                }
                devNo.add(dev);
            }
            intent.putIntegerArrayListExtra("devNo", devNo);
            intent.putStringArrayListExtra("irDevID", irDevID);
        }
        // A stored scene passes its own gateway uid if it has one; a new scene passes masterId,
        // which stays "" when there are no tasks yet.
        if (mSceneId != -1) {
            if (!TextUtils.isEmpty(mSceneInfo.getMasterDevUid())) {
                intent.putExtra("devMaster", mSceneInfo.getMasterDevUid());
            }
        } else {
            intent.putExtra("devMaster", masterId);
        }
        startActivityForResult(intent, REQ_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from the RGB screen. Type "0" selects the sub-device on port 1 of the same MAC
        // and gateway, and any other type selects port 2. The task's eventParam is switched to
        // that sub-device's number and devPoint is set to match.
        if (resultCode == RGB_RES) {
            data.getStringExtra(RGB_CONTROL);
            String delayTime = data.getStringExtra(RGB_TIME);
            String type = data.getStringExtra(RGB_TYPE);
            if ("0".equals(type)) {
                HostSubDevInfo hostSubDevInfo = new HostSubDevInfoDao(this).selDeviceByDevPort(1, mSelectedRgbMission.getMacAddr(), mSelectedRgbMission.getMasterDevUid());
                mSelectedRgbMission.setEventParam(hostSubDevInfo.getSubDevNo() + "");
                mSelectedRgbMission.setDevPoint(1);
            } else {
                HostSubDevInfo hostSubDevInfo = new HostSubDevInfoDao(this).selDeviceByDevPort(2, mSelectedRgbMission.getMacAddr(), mSelectedRgbMission.getMasterDevUid());
                mSelectedRgbMission.setEventParam(hostSubDevInfo.getSubDevNo() + "");
                mSelectedRgbMission.setDevPoint(2);
            }
            // Payload and delay are stored on the task itself; the display item only gets the new
            // strings, and the adapter is then refreshed.
            mSelectedRgbMission.setPayload(data.getStringExtra(RGB_CONTROL));
            mSelectedRgbMission.setDelayTime(delayTime);
            mUiSelectedRgbMission.getmFunction().setmFunctionValues(data.getStringArrayExtra(RGB_STATE));
            mAdapter.notifyDataSetChanged();
        } else {
            // Result from the add screen. data is null when that screen returns nothing, and an
            // empty list changes nothing.
            if (data != null) {
                ArrayList<MissionInfo> list = data.getParcelableArrayListExtra(MISSION_LIST);
                if (list != null && list.size() != 0) {
                    hasMission();
                    // The first returned task's gateway creates the SceneUtil if none exists, and
                    // a scene still without a gateway adopts it.
                    initSceneUtil(list.get(0).getMasterDevUid());
                    if (mSceneInfo.getMasterDevUid() == null || mSceneInfo.getMasterDevUid().equals("")) {
                        mSceneInfo.setMasterDevUid(list.get(0).getMasterDevUid());
                    }
                    for (MissionInfo info : list) {
                        info.setType(dao.selDeviceTypeFromNo(info.getEventParam(), mSceneInfo.getMasterDevUid(), MicroSmartApplication.getInstance().getU_id()));
                    }
                    // The new tasks join the pending additions, and addMisson2BaseMisson appends
                    // their display items to mMissionInfos.
                    mAddMissionInfos.addAll(list);
                    addMisson2BaseMisson(list);
                    if (mMissionInfos.size() == 0) {
                        mListView.setVisibility(View.INVISIBLE);
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                    }
                    // Walks the last list.size() display entries and applies the same devAppId 11
                    // defaults ({0, 2}, right now and toggle) as initView does for incoming tasks.
                    for (int i = mMissionInfos.size() - list.size(); i < mMissionInfos.size(); i++) {
                        BaseMachineMissonInfo baseMachineMissonInfo = mMissionInfos.get(i);
                        if (baseMachineMissonInfo.getDevAppId() == 11) {
                            String[] strings = new String[2];
                            int[] values = new int[2];
                            for (int j = 0; j < 2; j++) {
                                if (j == 0) {
                                    strings[j] = getString(R.string.rightNow) + " ";
                                }else {
                                    strings[j] = getString(R.string.device_fanzhuan);
                                }
                            }
                            for (int j = 0; j < 2; j++) {
                                if (j == 0) {
                                    values[j] = 0;
                                }else {
                                    values[j] = 2;
                                }
                            }
                            baseMachineMissonInfo.createPaylaod(values);
                            baseMachineMissonInfo.getmFunction().setmFunctionValues(strings);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Builds display items for a batch of tasks. One query loads device info and online state for
     * all their sub-device numbers. For each task, searchState picks the matching entity and tasks
     * with no match are skipped. MAC, port and app id are copied onto the task before
     * BaseMachineMissonInfo.getEntity builds the item. A default name is chosen only when both the
     * device name and the item name are blank; otherwise the IR name or the device name is used.
     * An IR task with no IrInfo record is skipped by continue.
     */
    private void addMisson2BaseMisson(ArrayList<MissionInfo> mAddMissionInfos) {
        //查询任务对应设备的信息和状态
        String[] ss = new String[mAddMissionInfos.size()];
        for (int i = 0; i < mAddMissionInfos.size(); i++) {
            ss[i] = mAddMissionInfos.get(i).getEventParam();
        }
        // Falls back to the batch's first gateway uid when no gateway is known yet.
        if (TextUtils.isEmpty(masterUid) && mAddMissionInfos.size() != 0) {
            masterUid = mAddMissionInfos.get(0).getMasterDevUid();
        }
        List<DeviceTypeEntity> entities = dao.selDevInfoAndState(ss, masterUid);
        for (int i = 0; i < mAddMissionInfos.size(); i++) {
            MissionInfo info = mAddMissionInfos.get(i);
            DeviceTypeEntity entity = searchState(entities, mAddMissionInfos.get(i));
            if (entity != null) {
                int onlineState = entity.getState();
                mAddMissionInfos.get(i).setMacAddr(entity.getDevInfo().getMacAddr());
                mAddMissionInfos.get(i).setDevPoint(entity.getDevInfo().getDevPoint());
                mAddMissionInfos.get(i).setDevAppId(entity.getDevInfo().getDevAppId());
                BaseMachineMissonInfo bInfo = BaseMachineMissonInfo.getEntity(this, mAddMissionInfos.get(i));
                bInfo.setState111(onlineState + "");
                bInfo.setRoom(entity.getRoomName());
                bInfo.setDevPoint(entity.getDevInfo().getDevPoint());
                bInfo.setDeviceType(entity.getDevInfo().getDeviceType());
                bInfo.setSubDevNo(entity.getDevInfo().getSubDevNo());
                bInfo.setDevAppId(entity.getDevInfo().getDevAppId());
                // The trim calls here and below expect the device name to be non-null.
                if ((TextUtils.isEmpty(entity.getDevInfo().getDeviceName().trim()) && TextUtils.isEmpty(bInfo.getName()))) {//就赋初值
                    // devAppId 11 always gets the default name for type 10: both inner tests set
                    // it, and the else branch is reached only when the trimmed name is blank.
                    if (mAddMissionInfos.get(i).getDevAppId() == 11) {
                        if (TextUtils.isEmpty(entity.getDevInfo().getDeviceName())) {
                            bInfo.setName(context.getString(DeviceTool.getName(10)));
                        } else if (TextUtils.isEmpty(entity.getDevInfo().getDeviceName().trim())) {
                            bInfo.setName(context.getString(DeviceTool.getName(10)));
                        } else {
                            bInfo.setName(entity.getDevInfo().getDeviceName());
                        }
                    } else if (mAddMissionInfos.get(i).getDeviceType() == 26) {
                        IrInfo irInfo = new IrInfoDao(this).queryIrInfo(BaseMachineMissonInfo.getIrDevID(mAddMissionInfos.get(i).getPayload()), MicroSmartApplication.getInstance().getU_id());
                        if (irInfo != null) {
                            bInfo.setName(irInfo.getIrDevName());
                            bInfo.setIrDevType(irInfo.irDevType);
                            mAddMissionInfos.get(i).setExpand(irInfo.getIrDevID());
                        } else {
                            continue;
                        }

                    } else if (mAddMissionInfos.get(i).getDeviceType() == 3) {
                        int count = hostSubDevInfoDao.selDevice(mAddMissionInfos.get(i).getMacAddr(), mAddMissionInfos.get(i).getMasterDevUid(), MicroSmartApplication.getInstance().getFamilyUid());
                        if (count > 0) {
                            bInfo.setName(context.getString(R.string.scene_brand_2));
                        } else if (mAddMissionInfos.get(i).getDevPoint() == 1) {
                            bInfo.setName(getString(DeviceTool.getName(3)) + "-" + 1);
                        } else if (mAddMissionInfos.get(i).getDevPoint() == 2) {
                            bInfo.setName(getString(DeviceTool.getName(3)) + "-" + 2);
                        } else if (mAddMissionInfos.get(i).getDevPoint() == 3) {
                            bInfo.setName(getString(DeviceTool.getName(3)) + "-" + 3);
                        }
                    } else {
                        bInfo.setName(context.getString(DeviceTool.getName(mAddMissionInfos.get(i).getDeviceType())));
                    }
                    // These overrides run after the branch above, so they win: type 100 on port 2
                    // becomes socketLight, type 100 on port 1 becomes zigbeeSec, and type 6
                    // becomes mainframe.
                    if (entity.getDevInfo().getDeviceType() == 100 && entity.getDevInfo().getDevPoint() == 2) {
                        bInfo.setName(getString(R.string.socketLight));
                    }
                    if (entity.getDevInfo().getDeviceType() == 100 && entity.getDevInfo().getDevPoint() == 1) {
                        bInfo.setName(getString(R.string.zigbeeSec));
                    }
                    if (entity.getDevInfo().getDeviceType() == 6) {
                        bInfo.setName(getString(R.string.mainframe));
                    }

                } else {
                    // IR task with an existing name: the stored expand is used as the IR id when
                    // present, otherwise the id is parsed from the payload. A missing record skips
                    // the task.
                    if (mAddMissionInfos.get(i).getDevAppId() == 10 || mAddMissionInfos.get(i).getDevAppId() == 208 || mAddMissionInfos.get(i).getDeviceType() == 26) {
                        //红外
                        IrInfo irInfo = null;
                        if (!TextUtils.isEmpty(mAddMissionInfos.get(i).getExpand())) {
                            irInfo = new IrInfoDao(this).queryIrInfo(mAddMissionInfos.get(i).getExpand(), MicroSmartApplication.getInstance().getU_id());
                        } else {
                            irInfo = new IrInfoDao(this).queryIrInfo(BaseMachineMissonInfo.getIrDevID(mAddMissionInfos.get(i).getPayload()), MicroSmartApplication.getInstance().getU_id());
                        }
                        if (irInfo != null) {
                            bInfo.setName(irInfo.getIrDevName());
                            bInfo.setIrDevType(irInfo.irDevType);
                            mAddMissionInfos.get(i).setExpand(irInfo.getIrDevID());
                        } else {
                            continue;
                        }
                    } else if (!TextUtils.isEmpty(entity.getDevInfo().getDeviceName().trim())) {//有名字就赋名字
                        bInfo.setName(entity.getDevInfo().getDeviceName().trim());
                    } else {
                        // Blank device name: type 100 takes the same port-based names as above.
                        if (entity.getDevInfo().getDeviceType() == 100 && entity.getDevInfo().getDevPoint() == 2) {
                            bInfo.setName(getString(R.string.socketLight));
                        }
                        if (entity.getDevInfo().getDeviceType() == 100 && entity.getDevInfo().getDevPoint() == 1) {
                            bInfo.setName(getString(R.string.zigbeeSec));
                        }

                        if (entity.getDevInfo().getDeviceType() == 304){
                            // Type 304 appends the low 8 bits of devPoint to the default name, so
                            // devPoint 0x0102 gives the suffix 2.
                            int small = entity.getDevInfo().getDevPoint() & 0xff;
                            bInfo.setName(getString(DeviceTool.getName(entity.getDeviceType())) + small);

                        }
                    }
                }
                bInfo.getValues();
                mMissionInfos.add(bInfo);
            }
        }
    }

    /**
     * Linear scan that returns the first entity whose sub-device number equals the task's
     * eventParam parsed as an integer and whose device type equals the task's type, or null. A
     * non-numeric eventParam makes Integer.valueOf throw.
     */
    private DeviceTypeEntity searchState(List<DeviceTypeEntity> entities, MissionInfo missionInfo) {
        for (DeviceTypeEntity entity : entities) {
            if (entity.getDevInfo().getSubDevNo() == Integer.valueOf(missionInfo.getEventParam()) && entity.getDevInfo().getDeviceType() == missionInfo.getType()) {
                return entity;
            }
        }
        return null;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.renwu);
    }

    /**
     * Creates the util only once; later calls with a different gateway keep the first one.
     */
    private void initSceneUtil(String masterId) {
        if (mUtil == null) {
            mUtil = new SceneUtil(this, this, masterId);
        }
    }

    /**
     * Reacts only when state1 is 1. Type 106 switches to the text layout when values is 4. Type
     * 304, and IR air conditioners (type 26 with IR type 5), switch to the air text layout when
     * values is 1. Other values rebuild the matching function, and other device types are ignored.
     */
    @Override
    public void onValueChange(int values, int state1) {
        if (state1 == 1) {
            if (mInfo.getDeviceType() == 106) {
                if (values == 4) {
                    mEfv.changeFunctionText(mInfo);
                } else {
                    mEfv.changeFunction(mInfo);
                }
            }else if (mInfo.getDeviceType() == 304){
                if (values == 1) {
                    mEfv.changeFunctionAirText(mInfo);
                } else {
                    mEfv.changeAirFunction(mInfo);
                }

            } else if (mInfo.getDeviceType() == 26 && mInfo.getIrDevType() == 5) {//红外空调
                if (values == 1) {
                    mEfv.changeFunctionAirText(mInfo);
                } else {
                    mEfv.changeIrAirFunction(mInfo);
                }
            }
        }
    }

    @Override
    public void onCancelClick(View v) {
        // Cancel only hides the panel; the task's payload and strings stay as they were.
        mBottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }

    @Override
    public void onOkClick(View v, int[] vals, String[] vas) {
        MissionInfo missionInfo = (MissionInfo) mInfo.getmInfo();
        for (int i = 0; i < vals.length; i++) {
            if (i == 0) {
                if (vals[i] == 0) {
                    vas[i] = "" + getString(R.string.rightNow);
                } else {
                    vas[i] = getString(R.string.delay_time) + vas[i];
                }
            }
            if (missionInfo.getDeviceType() == 304 && i == 2){
                if(!TextUtils.isEmpty(vas[i])){
                    vas[i] = getString(R.string.temp) + vas[i] + "℃";
                }
            }
        }
        mInfo.getmFunction().setmFunctionValues(vas);
        mAdapter.notifyDataSetChanged();
        mInfo.createPaylaod(vals);
        if (TextUtils.isEmpty(missionInfo.getPayLoad())) {
            if (missionInfo.getDevAppId() == 208 || missionInfo.getDevAppId() == 10) {
                ToastUtil.showToast(this, R.string.codeFull);
            }
        }
        mBottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void tableWrite(int result, String timeStamp, final JSONObject jo) {
        if (result == 0) {
            try {
                if (jo.getInt("S") == 0) {
                    HostSceneInfoDao dao = new HostSceneInfoDao(this);
                    String time = jo.getString("Timestamp");
                    if (time.equals(mSceneTimeStamp)) {
                        // The tasks sent with the new scene come from the adapter's own list.
                        List<MissionInfo> infos = mAdapter.getInfos();
                        String sceneId = jo.getString("IDs");
                        sceneId = sceneId.replace("[", "").replace("]", "");
                        // The scene's timestamp is cleared once the gateway has assigned its
                        // number.
                        mSceneInfo.setSceneNo(Integer.valueOf(sceneId));
                        mSceneInfo.setTimestamp("");
                        spplementSceneInfo(mSceneInfo);
                        dao.insSceneInfo(mSceneInfo);
                        for (MissionInfo info : infos) {
                            info.setEventNo(sceneId);
                        }
                        mMissionTimeStap = mUtil.addMissionList(infos);
                    }
                    if (time.equals(mMissionTimeStap)) {
                        String missonID = jo.getString("IDs");
                        missonID = missonID.replace("[", "").replace("]", "");
                        String[] ids = missonID.split(",");
                        for (int i = 0; i < mAddMissionInfos.size(); i++) {
                            mAddMissionInfos.get(i).setTaskNo(Integer.valueOf(ids[i]));
                            mAddMissionInfos.get(i).setTimestamp("");
                        }
                        MissionInfoDao missionInfoDao = new MissionInfoDao(this);
                        // Stored tasks join the new ones, so the whole list is saved under the
                        // scene's gateway and number in one insert.
                        mAddMissionInfos.addAll(mModMissInfos);
                        missionInfoDao.insMissionInfos(mAddMissionInfos, mSceneInfo.getMasterDevUid(), String.valueOf(mSceneInfo.getSceneNo()), "1");
                        if (type == 1) {
                            AppManager.getAppManager().finishActivity(SceneAddActivity.class);
                            this.finish();
                        } else {
                            Intent intent = new Intent(this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                } else {
                    // A non-zero status shows a timeout toast; UI work in this callback is posted
                    // through runOnUiThread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtil.show(MissionListActivity.this,
                                    R.string.oper_timeout, Toast.LENGTH_SHORT);
                        }
                    });
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mProDialog.dismiss();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A failed write (non-zero result) shows the timeout toast and closes the progress
            // dialog.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ToastUtil.show(MissionListActivity.this,
                            R.string.oper_timeout, Toast.LENGTH_SHORT);
                    mProDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_mission_list_ok:
                mAdapter.getInfos();
                if (mMissionInfos.size() == 0) {
                    ToastUtil.showToast(this, R.string.addTeast);
                    return;
                }
                String tip = "";
                for (int i = 0; i < mMissionInfos.size(); i++) {
                    if (mMissionInfos.get(i).getmInfo().getDevAppIds() == 208 || mMissionInfos.get(i).getmInfo().getDevAppIds() == 10) {
                        if (TextUtils.isEmpty(mMissionInfos.get(i).getmInfo().getPayLoad())) {
                            tip = tip + " " + mMissionInfos.get(i).getmName() + " ";
                        }
                    }
                }
                if (!TextUtils.isEmpty(tip)) {
                    tip = tip + getString(R.string.codeFull);
                    ToastUtil.showToast(this,tip);
                }else {
                    mProDialog.show();
                    if (mSceneInfo.getSceneNo() == -1) {
                        mSceneTimeStamp = mUtil.addScene(mSceneInfo);
                    } else {
                        mMissionTimeStap = mUtil.EditMission(mAddMissionInfos, mModMissInfos, mDelMissInfos, mSceneInfo.getSceneNo());
                    }
                }

                break;

            case R.id.activity_mission_list_dissmiss_view://取消弹出栏
                mBottomLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A task added in this session is simply dropped. A stored task moves from the stored list to
     * the deletion list so EditMission can remove it. Then the display item goes and the list view
     * is refreshed.
     */
    private void delMission(BaseMachineMissonInfo info) {
        MissionInfo missInfo = (MissionInfo) info.getmInfo();
        if (mAddMissionInfos.contains(missInfo)) {
            mAddMissionInfos.remove(missInfo);
        }
        if (mModMissInfos.contains(missInfo)) {
            mModMissInfos.remove(missInfo);
            mDelMissInfos.add(missInfo);
        }
        mMissionInfos.remove(info);
        if (mMissionInfos.size() == 0) {
            // The send button hides when the last task is removed.
            noMission();
        }
        mAdapter.upData(mMissionInfos);
        if (mMissionInfos.size() == 0) {
            mListView.setVisibility(View.INVISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 新建情景，目前为第一次获获取数据，补全数据
     */
    private void spplementSceneInfo(HostSceneInfo mSceneInfo) {
        // Fills the family uid only when it is missing.
        if (mSceneInfo.getFamilyUid() == null) {
            mSceneInfo.setFamilyUid(MicroSmartApplication.getInstance().getFamilyUid());
        }
        if (mSceneInfo.getRoomUid() == null) {
        }
        if (mSceneInfo.getTiming() == null) {
        }
        if (mSceneInfo.getTime() == null) {
        }
        // Username and gateway uid are always overwritten; get(0) needs at least one task in
        // mAddMissionInfos.
        mSceneInfo.setUsername(MicroSmartApplication.getInstance().getU_id());
        mSceneInfo.setMasterDevUid(mAddMissionInfos.get(0).getMasterDevUid());
    }

    /**
     * Shows both the add title button and the send button.
     */
    private void hasMission() {
        getRightView().setVisibility(View.VISIBLE);
        mSendBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Hides only the send button; the add title button keeps its state.
     */
    private void noMission() {
        mSendBtn.setVisibility(View.GONE);
    }

    /**
     * Type 32 (RGB) tasks open TaskRgbControlActivity with the sub-device, delay, function name,
     * values, payload ints and name, and the result comes back as RGB_RES. Items without function
     * values do nothing. Any other item opens the bottom panel, filled from its function and
     * current payload values.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        BaseMachineMissonInfo info = mMissionInfos.get(position);
        MissionInfo missionInfo = (MissionInfo) info.getmInfo();
        // Makes sure a SceneUtil exists, using the tapped task's gateway if none was created yet.
        initSceneUtil(missionInfo.getMasterDevUid());
        if (info.getmInfo().getDeviceType() == 32) {
            mUiSelectedRgbMission = info;
            mSelectedRgbMission = missionInfo;
            Intent intent = new Intent(this, TaskRgbControlActivity.class);
            HostSubDevInfo devInfo = dao.selDeviceBySubDevNo(Integer.valueOf(missionInfo.getEventParam()), missionInfo.getMasterDevUid());
            intent.putExtra("hostSubDevInfo", devInfo);
            intent.putExtra("delaytime", missionInfo.getDelayTime());
            intent.putExtra("info", info.getFunctionName());
            intent.putExtra("list", (Serializable) info.getFunctionValues());
            intent.putExtra("val", info.getIntFromPayLoad());
            intent.putExtra("mName",info.getName());
            startActivityForResult(intent, REQ_CODE);
        } else if (info.getFunctionValues() == null || info.getFunctionValues().size() == 0) {

        } else {
            this.position = position;
            mInfo = info;
            mBottomLayout.setVisibility(View.VISIBLE);
            mEfv.setFunction(info);
            int[] s = info.getIntFromPayLoad();
            mEfv.setValues(s);
            mEfv.setTitle(info.getName());
        }
    }

    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        BaseMachineMissonInfo info = mMissionInfos.get(position);
        delMission(info);
    }

    protected void showDelPop() {
        // Finishes without saving once the user confirms.
        PromptPopUtil.getInstance().showFinishHint(this, getString(R.string.notice),
                getString(R.string.forgive_edit), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MissionListActivity.this.finish();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        if (mProDialog.isShowing()) {
            mProDialog.dismiss();
        } else {
            showDelPop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before the handler is cleared and nulled.
        CmdListenerManage.getInstance().removeKookongListener(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void payLoadBack(final String payLoad, MissionInfo info) {
        if (!TextUtils.isEmpty(payLoad)) {
            for (int i = 0; i < mMissionInfos.size(); i++) {
                BaseMachineMissonInfo Info = mMissionInfos.get(i);
                MissionInfo missionInfo = (MissionInfo) Info.getmInfo();
                if (info.getMacAddr().equals(missionInfo.getMacAddr()) && info.getExpand().equals(missionInfo.getExpand())) {
                    Info.getmInfo().setPayload(payLoad);
                    break;
                }
            }
            handler.sendEmptyMessage(1);
        }else {
            handler.sendEmptyMessage(0);
        }

    }
}
