/*
 * Shows the family's sub-devices of type "34" as curtains and lets the user pick one to bind to
 * the device passed in the intent, or clear its binding. initView loads the devices, sets their
 * two sort keys in filledData, regroups them in sortByObject, collects the side-bar letters and
 * then builds the views in initLayout. The save button sends a "p1" property command through
 * DevicePropertyAction. Replies come back through devicePropertySet, onAutoDeviceProperty and the
 * PushRefreshEvent subscriber, and each is turned into a Handler message so the dialog, toasts and
 * finish() run on the main thread: 1 is timeout, 2 reads the table, 3 is done and 4 is failure.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.base.event.EventHelper;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.core.IPushManage;
import cc.miterio.bywioi.mainframe.adapter.SelectCurtainAdapter;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.KeysBindDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.mission.MissionInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.sortlist.CharacterParser;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.view.SideBar;
import cc.miterio.bywioi.view.sortlistview.PinyinComparator;
import cc.miterio.bywl.owl.event.PushRefreshEvent;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 选择窗帘
 */
public class SelectCurtainActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
        DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener {
    private ListView lv_list;
    /**
     * UID of the master device from the intent; commands are sent to it, and callbacks for any
     * other UID are ignored.
     */
    private String Uid;
    private Context context;
    private HostSubDevInfoDao dao;
    /**
     * Device received in the intent, whose binding is being edited; message 3 uses its sub-device
     * number to delete local key binds after an unbind.
     */
    private HostSubDevInfo hostSubDevInfo;
    /**
     * Counts "A2" pushes for Uid; each second one resets it to 0 and schedules message 2.
     */
    private int number = 0;// 刷新计数标识
    /**
     * The same list object is handed to the adapter, so sortByObject reorders it in place and
     * adapter positions index straight into it.
     */
    private List<HostSubDevInfo> list;

    private ImageView title_back, title_more;
    private TextView save, title_content, commit;
    private SelectCurtainAdapter adapter;

    private CharacterParser characterParser;

    /**
     * Created last in initView with Uid and 4; message 2 calls readTable on it.
     */
    private IPushManage keybindRefresh;
    private Dialog progDialog;
    /**
     * Non-null only while the timeout countdown is running; stopSubDeviceTimer cancels it and
     * resets it to null.
     */
    private Timer mTimer;
    private KeysBindDao keysBindDao;

    /**
     * Distinct group letters in sorted-list order, copied into the side bar by initLayout.
     */
    public List<String> b = new ArrayList<String>();
    private SideBar sidrbar;
    private RelativeLayout noCurtain;
    private LinearLayout topview;
    private int isBind;  //0 绑定  1 解绑
    /**
     * Sub-device number already bound, or -1 if the extra is absent; it is preselected in the
     * adapter and compared on save to spot a repeat binding.
     */
    private int eventParam;
    private String familyUid, DeviceAddr;
    /**
     * Ticks left before the timeout fires; it is decremented on the Timer thread.
     */
    private int count;
    /**
     * Set to 0 only when an unbind command has been built, so message 3 knows to delete the local
     * key binds; it goes back to -1 afterwards.
     */
    private int type = -1;    //-1  默认  0 解绑

    private DevicePropertyAction devicePropertyAction;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_select_curtain;
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // onDestroy sets the field to null, and a message that is still handled after that
            // point is then ignored.
            if (handler != null) {
                switch (msg.what) {
                    case 1:
                        MyDialog.dismiss(progDialog);
                        ToastUtil.showToast(context,
                                R.string.oper_timeout);
                        break;
                    case 2:
                        // The table read starts the timeout countdown; if a countdown is already
                        // running, startSubDevInfoRefreshTimer leaves it unchanged.
                        keybindRefresh.readTable();
                        startSubDevInfoRefreshTimer();
                        break;
                    case 3:
                        if (type == 0) {
                            type = -1;
                            // Removes the stored key bindings for this sub-device and family
                            // before the screen closes, so local data follows the unbind.
                            keysBindDao.deleteKeyBinds(hostSubDevInfo.getSubDevNo(), 3, familyUid);
                        }
                        MyDialog.dismiss(progDialog);
                        finish();
                        break;
                    case 4:
                        MyDialog.dismiss(progDialog);
                        ToastUtil.showToast(context,
                                R.string.oper_fail);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 启动超时计算
     */
    private void startSubDevInfoRefreshTimer() {
        // Trace with count 5 and a 500 ms period: ticks at 0, 500, 1000, 1500 and 2000 ms bring
        // count down to 0, and the tick at 2500 ms stops the timer and posts message 1.
        if (null == mTimer) {
            count = 5;
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (count <= 0) {
                        stopSubDeviceTimer();
                        // Runs on the Timer thread, so the timeout is posted to the handler rather
                        // than touching views directly.
                        handler.sendEmptyMessage(1);
                    } else
                        count--;
                }
            }, 0, 500);
        }
    }

    /**
     * 停止超时计时
     */
    private void stopSubDeviceTimer() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Paired with finishActivity in onDestroy.
        AppManager.getAppManager().addActivity(this);
        context = this;

        // Needed for onEvent to receive PushRefreshEvent; it is unregistered in onDestroy.
        EventHelper.registerEvent(this);
        // The extra must be present, since its family UID, master UID and MAC are read at once.
        hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
        // -1 when absent; only 0 and 1 get special handling in the save branch.
        isBind = getIntent().getIntExtra("isBind", -1);
        eventParam = getIntent().getIntExtra("eventParam", -1);
        familyUid = hostSubDevInfo.getFamilyUid();
        Uid = hostSubDevInfo.getMasterDevUid();
        DeviceAddr = hostSubDevInfo.getMacAddr();
        progDialog = MyDialog.getMyDialog(context);

        dao = new HostSubDevInfoDao(this);
        characterParser = CharacterParser.getInstance();
        devicePropertyAction = new DevicePropertyAction(context);
        devicePropertyAction.setDeviceProperty(this);
        keysBindDao = new KeysBindDao(
                context);
        CmdListenerManage.getInstance().addDpautoListener(this);
        // Must run before filledData, sortByObject and initLayout, which all work on this list.
        list = dao.selAllDevice(new String[]{"34"}, familyUid);
        filledData(list);
        sortByObject();
        // Runs after sorting, so the letters come out in the order the groups appear in the list.
        for (int i = 0; i < list.size(); i++) {
            HostSubDevInfo dd = list.get(i);
            if (!b.contains(dd.getSortTwoLetters())) {
                b.add(dd.getSortTwoLetters());
            }
        }
        initLayout();
        keybindRefresh = new IPushManage(
                context, Uid, 4);
    }

    /**
     * Gives each device a group letter (sortTwoLetters) taken from the first pinyin letter of
     * getExpand, and a sort key (sortLetters). Example: an expand whose pinyin starts with "k"
     * gets "K". Non-letters, and an expand equal to the noName string, go to "#".
     */
    private void filledData(List<HostSubDevInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            HostSubDevInfo broadcast = list.get(i);
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(broadcast.getExpand());
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                if (broadcast.getExpand().equals(getString(R.string.noName))) {
                    broadcast.setSortTwoLetters("#");
                } else {
                    broadcast.setSortTwoLetters(sortString.toUpperCase());
                }
            } else {
                broadcast.setSortTwoLetters("#");
            }

            String name = broadcast.getDeviceName();
            broadcast.getDeviceType();
            // Null, empty or whitespace-only names are replaced with the default curtain label,
            // which is then used for the letter test below.
            if (name == null || name.length() == 0) {
                broadcast.setDeviceName(getString(R.string.curtain));
            } else {
                if (TextUtils.isEmpty(name.trim())) {
                    broadcast.setDeviceName(getString(R.string.curtain));
                }
            }

            String pinyin1 = characterParser
                    .getSelling(broadcast.getDeviceName());
            String sortString1 = pinyin1.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString1.matches("[A-Z]")) {
                broadcast.setSortLetters(getPinYinString(broadcast.getExpand()));
            } else {
                broadcast.setSortLetters("#");
            }
        }
    }

    /**
     * 获取字符串的小写拼音
     */
    private String getPinYinString(String inputString) {
        return characterParser.getSelling(inputString).toLowerCase();
    }

    /**
     * 按照分组对对象进行排序
     */
    private void sortByObject() {
        // Groups are keyed by getExpand and ordered by the lowercase pinyin of that key; two
        // different expand strings with the same pinyin compare equal, so the TreeMap merges them
        // into one group.
        Map<String, List<HostSubDevInfo>> mapGroup = new TreeMap<String, List<HostSubDevInfo>>(
                new Comparator<String>() {
                    public int compare(String o1, String o2) {
                        return getPinYinString(o1).compareTo(
                                getPinYinString(o2));
                    }
                });
        for (HostSubDevInfo deviceTypeEntity : list) {
            if (mapGroup.containsKey(deviceTypeEntity.getExpand())) {
                List<HostSubDevInfo> group = mapGroup.get(deviceTypeEntity.getExpand());
                group.add(deviceTypeEntity);
                mapGroup.put(deviceTypeEntity.getExpand(), group);
            } else {
                List<HostSubDevInfo> group = new ArrayList<HostSubDevInfo>();
                group.add(deviceTypeEntity);
                mapGroup.put(deviceTypeEntity.getExpand(), group);
            }
        }
        // The list is cleared and refilled in place: groups in key order, each sorted by
        // PinyinComparator.
        list.clear();
        for (String key : mapGroup.keySet()) {
            List<HostSubDevInfo> dd = mapGroup.get(key);
            Collections.sort(dd, new PinyinComparator());
            for (HostSubDevInfo cc : dd) {
                list.add(cc);
            }
        }
    }

    private void initLayout() {
        commit = (TextView) findViewById(R.id.commit);
        commit.setText(R.string.ok);
        // Kept invisible; the save view is the one wired to onClick.
        commit.setVisibility(View.INVISIBLE);
        save = (TextView) findViewById(R.id.save);
        save.setOnClickListener(this);
        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setVisibility(View.GONE);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setImageResource(R.drawable.title_btn_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.device);

        noCurtain = (RelativeLayout) findViewById(R.id.noCurtain);
        topview = (LinearLayout) findViewById(R.id.topview);
        // An empty list shows the no-curtain panel instead of the list and side bar.
        if (list.size() == 0) {
            noCurtain.setVisibility(View.VISIBLE);
            topview.setVisibility(View.GONE);
        } else {
            noCurtain.setVisibility(View.GONE);
            topview.setVisibility(View.VISIBLE);
        }
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setOnItemClickListener(this);
        adapter = new SelectCurtainAdapter(this, list);
        lv_list.setAdapter(adapter);
        // Marks the sub-device that is already bound, so saving without a change is caught in
        // onClick.
        if (eventParam != -1)
            adapter.setSelect(eventParam);
        // 实例化右边的定位sidebar
        sidrbar = (SideBar) findViewById(R.id.sidrbar);
        sidrbar.isShowBack = false;
        sidrbar.setOnTouchingLetterChangedListener(new cc.miterio.bywioi.view.SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // The adapter returns -1 when no item has this section letter, and the list is
                // left where it is.
                if (position != -1) {
                    lv_list.setSelection(position);
                }
            }
        });
        // Replaces any letters the side bar already holds with the ones collected in initView.
        sidrbar.b.clear();
        sidrbar.b.addAll(b);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.save:
                // Three cases: no selection while binding shows a prompt; no selection while
                // unbinding asks for confirmation and sends an empty Mac; otherwise the selected
                // device's MAC and endpoint are sent.
                if (adapter.getSelect() == -1 && isBind == 0) {
                    ToastUtil.showToast(SelectCurtainActivity.this, R.string.chooseCurtain);
                } else if (adapter.getSelect() == -1 && isBind == 1) {
                    PromptPopUtil.getInstance().showUnbind(this, getString(R.string.unbindTop), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, Object> map = new HashMap<>();
                            // The unbind payload has the same shape as the bind one; only the map
                            // differs, with an empty Mac and endpoint 1.
                            map.put("Mac", "");
                            map.put("Endpoint", 1);
                            try {
                                String timeStmap = DateUtil.getTimeStamp();
                                String p1 = JsonTool.getP1Json(DeviceAddr, 0, 8, "", timeStmap, map);
                                if (p1 != null) {
                                    String ss = CmdManager.deviceProperty("p1", p1);
                                    devicePropertyAction.deviceProperty(
                                            Uid,
                                            "p1", timeStmap, ss);
                                    // The flag is set only when the payload was built, so message
                                    // 3 deletes key binds only for a command that was actually
                                    // sent.
                                    type = 0;
                                }
                                // The dialog is shown whether or not a command was sent; it is
                                // closed by message 1, 3 or 4.
                                MyDialog.show(context, progDialog);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    if (list.size() > 0) {
                        HostSubDevInfo hostSubDevInfo = null;
                        // The adapter stores a sub-device number rather than a position, so the
                        // matching entry is found by a linear search.
                        for (int i = 0; i < list.size(); i++) {

                            if (adapter.getSelect() == list.get(i).getSubDevNo()) {
                                hostSubDevInfo = list.get(i);
                                break;
                            }
                        }
                        // Picking the device that is already bound only shows a toast, and no
                        // command is sent.
                        if (eventParam == hostSubDevInfo.getSubDevNo()) {
                            ToastUtil.showToast(SelectCurtainActivity.this, R.string.binded);
                        } else {
                            Map<String, Object> map = new HashMap<>();
                            map.put("Mac", hostSubDevInfo.getMacAddr());
                            map.put("Endpoint", hostSubDevInfo.getDevPoint());
                            try {
                                String timeStmap = DateUtil.getTimeStamp();
                                String p1 = JsonTool.getP1Json(DeviceAddr, 0, 8, "", timeStmap, map);
                                if (p1 != null) {
                                    String ss = CmdManager.deviceProperty("p1", p1);
                                    devicePropertyAction.deviceProperty(
                                            Uid,
                                            "p1", timeStmap, ss);
                                }
                                // The command's result arrives later through devicePropertySet,
                                // onAutoDeviceProperty or onEvent.
                                MyDialog.show(context, progDialog);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes the list directly; the sub-device number is stored, so the
        // selection does not depend on list order.
        HostSubDevInfo subDevInfo = list.get(i);
        adapter.setSelect(subDevInfo.getSubDevNo());
    }

    private MissionInfo generateMissionInfo(HostSubDevInfo device) {
        HostDeviceStatusDao dao = new HostDeviceStatusDao(this);
        RoomInfoDao roomInfoDao = new RoomInfoDao(this);
        MissionInfo info = new MissionInfo();
        if (device.getDeviceName() == null
                || TextUtils.isEmpty(device.getDeviceName().trim())) {
            info.setName(getResources().getString(
                    DeviceTool.getName(device.getDeviceType())));
        } else {
            info.setName(device.getDeviceName());
        }
        info.setEventParam(String.valueOf(device.getSubDevNo()));
        info.setMasterDevUid(device.getMasterDevUid());
        info.setType(device.getDeviceType());
        info.setDevPoint(device.getDevPoint());
        info.setDevAppId(device.getDevAppId());
        info.setMacAddr(device.getMacAddr());
        info.setCtrltype(1);
        DeviceStatus deviceStatus = dao.searchHostDeviceStatusAndFamily(device.getMasterDevUid(), device.getMacAddr(), familyUid);
        if (deviceStatus == null) {
            info.setState(0);
        } else {
            info.setState(deviceStatus.getOnlineStatus());
        }
        String location = null;
        if (device.getRoomUid() != null) {
            try {
                location = roomInfoDao.selRoomsByRoomUidAndFamily(
                        device.getRoomUid(),
                        MicroSmartApplication.getInstance().getU_id(), familyUid)
                        .getRoomName();
            } catch (Exception e) {
                location = getString(R.string.unFenqu);
            }
        } else {
            location = getString(R.string.unFenqu);
        }
        info.setLocation(location);
        return info;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown undoes each registration made in initView, so callbacks and events stop
        // reaching this activity.
        AppManager.getAppManager().finishActivity(this);
        EventHelper.unregisterEvent(this);
        CmdListenerManage.getInstance().removeDpautoListener(this);
        if (devicePropertyAction != null) {
            devicePropertyAction.mFinish();
        }
        if (handler != null) {
            // Pending messages are removed before the field is set to null, so none of them runs
            // after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (keybindRefresh != null) {
            keybindRefresh.mFinish();
        }
        // The timer is stopped last; a tick that is still running can reach the handler only
        // through the field set to null above.
        stopSubDeviceTimer();
    }

    @Override
    public void onAutoDeviceProperty(String uid, JSONObject obj) {
        // Trace: the first "A2" push sets number to 1; the second makes it 2, resets it to 0 and
        // posts message 2 after 500 ms.
        if (obj != null && uid.equals(Uid)) {
            if (obj.has("A2")) {
                number++;
                if (number == 2) {
                    number = 0;
                    handler.sendEmptyMessageDelayed(2, 500);
                }
            }
        } else if (obj == null && uid.equals(Uid)) {
            // A null payload for this device is treated as a timeout.
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    @Override
    public void devicePropertySet(int event, String uid, JSONObject result) {
        // A null result means timeout (1) and a non-zero event means failure (4); event 0 with a
        // result posts nothing, and the screen waits for a push or a key-bind event.
        if (result == null && uid.equals(Uid)) {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        } else if (event != 0 && uid.equals(Uid)) {
            Message message = new Message();
            message.what = 4;
            handler.sendMessage(message);
        }
    }

    @Override
    public void devicePropertyP4(int event, String uid, JSONObject result) {

    }

    @Override
    public void devicePropertyGet(int event, String uid, JSONObject obj) {

    }

    @Subscribe
    public void onEvent(PushRefreshEvent event) {
        // Only key-bind refresh events count as completion; a pending timeout message is removed
        // first, so message 3 closes the dialog and finishes the screen without a timeout toast.
        if (event.getEventType() == PushRefreshEvent.EventType.TYPE_OF_KEYBIND) {
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
            Message message = new Message();
            message.what = 3;
            handler.sendMessage(message);
        }
    }
}
