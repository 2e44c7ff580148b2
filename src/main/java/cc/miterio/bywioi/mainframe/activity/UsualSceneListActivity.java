/*
 * Shows the scenes flagged as common use, grouped by family in an expandable grid, and keeps their
 * on/off state in step with the main frames. upData and the handler reload the scenes from
 * HostSceneInfoDao. filledData then adds pinyin sort keys and the main frame name, sortByObject
 * orders them, and initModle splits them into per-family buckets padded to multiples of four
 * inside the collections the adapter reads. Events from the event bus rename, mark, delete or
 * toggle scenes, and a toggle sends a p4 command. Replies and pushes write the new status to the
 * DAO and post a handler message that rebuilds the view on the main thread.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cc.miterio.base.event.EventHelper;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.mainframe.adapter.ExpandGridViewSceneAdapter;
import cc.miterio.bywioi.mainframe.dao.FamilyInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.dao.MesgRecordDao;
import cc.miterio.bywioi.mainframe.model.FamilyInfo;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.model.MainframeInfo;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.mainframe.util.SceneUtil;
import cc.miterio.bywioi.mainframe.view.SceneExpandableListView;
import cc.miterio.bywioi.sortlist.CharacterParser;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

/**
 * The layout is set by the xUtils ContentView annotation, and its scene_view is the list the
 * adapter fills. Status replies arrive through the three callback interfaces implemented here.
 */
@ContentView(R.layout.activity_usual_scene)
public class UsualSceneListActivity extends BaseActivity implements DevicePropertyAction.onDeviceProperty,
        ICmdListener.DPautoListener, MainFrameTableWriteAction.onTableWrite {

    /**
     * Main frames loaded by searchceneStatus; each one gets its own p2 read request.
     */
    private List<MainframeInfo> lista;
    /**
     * Maps a familyUid to its scenes, plus a "" key for scenes matching no family. This exact map
     * is given to the adapter, so it is cleared and refilled but never replaced.
     */
    private Map<String, List<HostSceneInfo>> roomScene;
    private Map<String, List<HostSceneInfo>> roomScene2;
    private Context context;
    private FamilyInfoDao familyInfoDao;
    private List<FamilyInfo> familyInfos;
    /**
     * familyUids of the families that hold at least one scene, in family sort order; shared with
     * the adapter as the group list.
     */
    private List<String> list;
    /**
     * Every loaded family in sorted order, each with expand set to its main frame count; shared
     * with the adapter.
     */
    private List<FamilyInfo> listTitles;
    private DevicePropertyAction devicePropertyAction;
    private HostSceneInfoDao hostSceneInfoDao;
    private MesgRecordDao mesgRecordDao;
    private WifiDevicesDao wifiDevicesDao;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * Picture table from Constant.addHostScene. A scene with picFlag n uses entry n - 1, so
     * picFlag 3 reads index 2.
     */
    private List<HostSceneInfo> sceneList;
    private String masterWifeUid;
    private boolean isSend;
    private String masterDevUid;
    private SceneExpandableListView expandableGridView;
    private ExpandGridViewSceneAdapter adapter;
    /**
     * Set to 1 for on or 0 for off from the last "S" message.
     */
    private int sceneStatus;
    private String familyUid;
    private  List<Integer> openSceneNO ;
    private int sceneOnOff;
    /**
     * Common-use scenes from the DAO, replaced by a new list on each reload; the adapter does not
     * hold this list.
     */
    private List<HostSceneInfo> scenesTotal;
    private String delRoomUid;
    private Dialog progDialog;
    private int sign = -1;
    private Map<String, Object> map = new HashMap<String, Object>();
    /**
     * The num of the last "rename" event; the value 100 refreshes the list without the success
     * toast.
     */
    private int renameResult;


    @Override
    protected Object setLeftId() {

        return R.drawable.title_btn_back;
    }

    @Override
    protected Object setRightId() {

        return "";
    }

    @Override
    protected String setTitle() {

        return getString(R.string.usual_scene);
    }

    @Override
    public void initView() {
        context = this;
        // Registers with both event mechanisms; onDestroy unregisters from both.
        EventBus.getDefault().register(this);
        EventHelper.registerEvent(this);
        progDialog = MyDialog.getMyDialog(this);
        roomScene = new HashMap<String, List<HostSceneInfo>>();
        openSceneNO = new ArrayList<Integer>();
        roomScene2 = new HashMap<String, List<HostSceneInfo>>();
        list = new ArrayList<String>();
        listTitles = new ArrayList<FamilyInfo>();
        scenesTotal = new ArrayList<HostSceneInfo>();
        mesgRecordDao = new MesgRecordDao(this);
        hostSceneInfoDao = new HostSceneInfoDao(this);
        familyInfoDao = new FamilyInfoDao(this);
        sceneList = Constant.addHostScene(this);
        devicePropertyAction = new DevicePropertyAction(this);
        // Routes the results of the deviceProperty calls made below to devicePropertyGet and the
        // other callbacks of this activity.
        devicePropertyAction.setDeviceProperty(this);

        // Lets onAutoDeviceProperty receive pushes; onDestroy removes it so the shared manager
        // stops calling a finished activity.
        CmdListenerManage.getInstance().addDpautoListener(this);
        wifiDevicesDao = new WifiDevicesDao(this);
        // The adapter keeps references to list, roomScene and listTitles, so initModle clears and
        // refills these same objects. Assigning new ones would leave the adapter showing the old
        // data.
        adapter = new ExpandGridViewSceneAdapter(context, list, roomScene, listTitles);
        expandableGridView = (SceneExpandableListView) findViewById(R.id.scene_view);
        expandableGridView.setAdapter(adapter);

    }

    @Override
    protected void initData() {
        // filledData and the sort helpers all use characterParser, so it must be set before upData
        // first runs from onResume.
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();


    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the activity comes to the front, so changes made on other screens
        // show up.
        upData();
    }


    /**
     * 重新加载常用场景并展开所有分组
     */
    public void upData() {
        scenesTotal.clear();
        scenesTotal = hostSceneInfoDao.selHostSceneInfoByIsCommonUse();
        // The order matters: filledData sets sortLetters, Fid and expand, which sortByObject and
        // initModle then read.
        filledData(scenesTotal);
        sortByObject();
        initModle();
        adapter.notifyDataSetChanged();
        // Expands each group index below getCount(), so every family opens with its scenes
        // visible.
        int count = expandableGridView.getCount();
        if (count > 0) {
            for (int k = 0; k < count; k++) {
                expandableGridView.expandGroup(k);
            }

        }
    }

      /**
       * 集合补齐4
       */
    private void setFourZu(List<HostSceneInfo> hostSceneInfos) {
        // Pads the list with copies of its last scene until its size is a multiple of four, so
        // each grid row is full. For size 5, i = 2 and copies fill indexes 5 to 7, giving 8. Sizes
        // 0, 4 or 8 are left unchanged.
        if (hostSceneInfos.size() % 4 != 0 && hostSceneInfos.size() > 0) {
            int i = 0;
            int size = hostSceneInfos.size();
            // i is the number of rows of four, rounded up.
            i = size % 4 == 0 ? size / 4 : size / 4 + 1;
            HostSceneInfo hostScene = hostSceneInfos.get(
                    hostSceneInfos.size() - 1);
            for (int i1 = size; i1 < (i
                    * 4); i1++) {
                HostSceneInfo info = new HostSceneInfo();
                info.setSceneNo(hostScene.getSceneNo());
                info.setSceneName(hostScene.getSceneName());
                info.setSceneStatus(hostScene.getSceneStatus());
                info.setPicFlag(hostScene.getPicFlag());
                info.setIsCommonUse(hostScene.getIsCommonUse());
                info.setRoomUid(hostScene.getRoomUid());
                info.setFamilyUid(hostScene.getFamilyUid());
                info.setMasterDevUid(hostScene.getMasterDevUid());
                info.setTimestamp(hostScene.getTimestamp());
                info.setUsername(hostScene.getUsername());
                info.setExpand(hostScene.getExpand());
                info.setPic(hostScene.getPic());
                // Each copy repeats every field of the last real scene but is marked onOff true.
                info.setonOff(true);
                hostSceneInfos.add(info);
            }
        }

    }

    /**
     * 数据模型封装
     */
    private void initModle() {
        // Clears the shared collections in place so the adapter still points at them.
        listTitles.clear();
        openSceneNO.clear();
        list.clear();
        roomScene.clear();
        roomScene2.clear();
        familyInfos = familyInfoDao.selFamilyInfo();

        filledDataFamily(familyInfos);

        // Sorted with the PinyinComparator from the sortlistview package, not the inner class
        // below.
        Collections.sort(familyInfos, new cc.miterio.bywioi.view.sortlistview.PinyinComparator());
        for (int s = 0; s < familyInfos.size(); s++) {
            FamilyInfo roomInfo = new FamilyInfo();
            FamilyInfo roomInfoa=familyInfos.get(s);
            // The family's main frame count is stored in expand as a string, so 2 becomes "2".
            int count =
                    wifiDevicesDao.selCountAllMainFrame(roomInfoa.getFamilyUid());
            roomInfoa.setExpand(String.valueOf(count));
            listTitles.add(roomInfoa);
        }

        for (int i = 0; i <
                scenesTotal
                        .size(); i++) {
            String picFlag = scenesTotal.get(i).getPicFlag();
            // picNum defaults to 1. A picFlag of "0" or a non-numeric one also gives 1, so the
            // scene uses sceneList entry 0.
            int picNum = 1;
            try{
                picNum = Integer.parseInt(picFlag);
                if (picNum==0){
                    picNum=1;
                }
            }catch(Exception e){

            }

            // Status 0 takes the normal picture and 1 the selected one; any other status keeps its
            // picture as it was.
            if (scenesTotal.get( i).getSceneStatus() == 0) {
                scenesTotal.get( i).setPic(sceneList.get(
                        picNum-
                                1).getPic());

            }
            else if (scenesTotal.get( i).getSceneStatus() == 1) {
                scenesTotal.get(
                        i).setPic(sceneList.get(picNum
                         -1)
                        .getSelectedPic());
            }


        }

        // The "" bucket exists before the loop below, so the fallback branches can add to it
        // without a null check.
        roomScene.put("", new ArrayList<HostSceneInfo>());
        for (int j = 0; j < listTitles.size(); j++) {
            List<HostSceneInfo> sceneInfos = new ArrayList<HostSceneInfo>();
            roomScene.put(
                    listTitles.get(j).getFamilyUid(), sceneInfos);
        }

        for (int i = 0; i <
                scenesTotal.size(); i++) {
            String roomUid = scenesTotal.get(i).getFamilyUid();
            FamilyInfo roomInfo = getRoomInfo(roomUid);
            HostSceneInfo hostSceneInfo = scenesTotal.get(i);
            // Scenes whose familyUid is "0", or that match no loaded family, go to the list under
            // the key "", which is put into roomScene before the family lists.
            if (roomInfo != null && !roomUid.equals("0")) {
                try {
                    roomScene.get(roomUid).add(hostSceneInfo);
                } catch (Exception e) {
                    roomScene
                            .get("").add(hostSceneInfo);
                }
            } else {
                roomScene.get("").add(hostSceneInfo);
            }
        }
        // Only families with at least one scene become groups. The "" bucket is never added to
        // list.
        for (
                int i = 0; i < listTitles.size(); i++) {
            if (roomScene.get(listTitles.get(i).getFamilyUid()).size() != 0) {
                list.add(listTitles.get(i).getFamilyUid());
            }
        }
        // Padding runs on a copy, which is then written back with clear and addAll, so the map
        // keeps the same list object.
        for (int i = 0; i < listTitles.size(); i++) {
            String familyUid = listTitles.get(i).getFamilyUid();
            List<HostSceneInfo> hostSceneInfos = new ArrayList<HostSceneInfo>();
            hostSceneInfos.addAll(roomScene.get(familyUid));
            if (hostSceneInfos.size() != 0) {
                setFourZu(hostSceneInfos);
                roomScene.get(familyUid).clear();
                roomScene.get(familyUid).addAll(
                        hostSceneInfos);
            }
        }
    }


    /**
     * 填充场景的排序字段和主机名称
     */
    private void filledData(List<HostSceneInfo> lists) {
        for (
                int i = 0; i < lists.size(); i++) {
            HostSceneInfo broadcast = lists.get(i);
            // A scene with no name gets the default name for its picFlag from SceneUtil.
            if (TextUtils.isEmpty(broadcast.getSceneName())) {
                broadcast.setSceneName(SceneUtil.getSceneName(context, Integer.valueOf(broadcast.getPicFlag())));
            }
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(broadcast
                    .getSceneName());
            // Only the first character of the pinyin decides between the letter path and "#". The
            // pinyin must not be empty, because substring(0, 1) throws on an empty string.
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // expand is overwritten with the name of the scene's main frame, looked up by
            // masterDevUid and familyUid. sortByObject groups by this name and Fid is taken from
            // it.
            String name =
                    wifiDevicesDao.selMainFrame(broadcast.getMasterDevUid(),
                            broadcast.getFamilyUid());
            broadcast.setExpand(name);
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches(
                    "[A-Z]")) {
                broadcast.setSortLetters(getPinYinString(broadcast
                        .getSceneName()));
            } else {
                broadcast.setSortLetters(
                        "#");
            }

            String pinyin2 = characterParser.getSelling(broadcast
                    .getExpand());
            String sortString2 = pinyin2.substring(
                    0,
                    1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString2
                    .matches("[A-Z]")) {
                // Fid is the uppercase first letter of the main frame name's pinyin, such as "K",
                // or "#".
                broadcast.setFid(sortString2.toUpperCase());
            } else {
                broadcast.setFid(
                        "#");
            }
        }

    }

    @SuppressWarnings("unchecked")
    private void sortByObject() {
        // The TreeMap orders keys by their lowercase pinyin. Two keys that are equal after
        // conversion share one entry.
        Map<String, List<HostSceneInfo>> mapGroup = new
                TreeMap<String,
                        List<HostSceneInfo>>(
                new Comparator<String>() {

                    @Override
                    public int compare(String
                                               o1, String o2) {
                        return getPinYinString(o1).compareTo(getPinYinString(o2));
                    }

                });
        for (HostSceneInfo deviceTypeEntity : scenesTotal) {
            // The key is the main frame name followed by its uid, so expand "Hall" and uid "u1"
            // give "Hallu1". Main frames with the same name but different uids stay apart.
            String key =
                    deviceTypeEntity.getExpand() + deviceTypeEntity.getMasterDevUid();
            if (mapGroup.containsKey(key)) {
                List<HostSceneInfo> list =
                        mapGroup.get(key);
                list.add(deviceTypeEntity);
                mapGroup.put(key, list);
            } else {
                List<HostSceneInfo> list =
                        new ArrayList<HostSceneInfo>();
                list.add(deviceTypeEntity);
                mapGroup.put(key, list);
            }
        }
        // scenesTotal is rebuilt in key order, with each main frame's group sorted on its own.
        scenesTotal.clear();
        for (String key : mapGroup.keySet()) {
            List<HostSceneInfo> dd = mapGroup.get(key);
            Collections.sort(dd, new cc.miterio.bywioi.view.sortlistview.PinyinComparator());
            for (HostSceneInfo scene : dd) {
                scenesTotal.add(scene);
            }
        }
    }

    /**
     * 获取汉字的拼音字符串
     */
    private String getPinYinString(String inputString) {
        // Lowercasing keeps letter case out of the comparison.
        return characterParser.getSelling(inputString).toLowerCase();

    }

    /**
     * 填充家庭的排序字段
     */
    private void filledDataFamily(List<FamilyInfo> lists) {
        for (
                int i = 0; i < lists.size(); i++) {
            // Uses the same rule as filledData but for family names, and sets no Fid.
            FamilyInfo broadcast = lists.get(i);
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(broadcast
                    .getFamilyName());
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches(
                    "[A-Z]")) {
                broadcast.setSortLetters(getPinYinString(broadcast
                        .getFamilyName()));
            } else {
                broadcast.setSortLetters(
                        "#");
            }
        }

    }

    /**
     * Puts sortLetters "@" first and "#" last, two equal "@" or "#" values compare as 0, and the
     * rest order by Fid and then by sortLetters. For example "#" against "abc" returns 1, and
     * "abc" against "#" returns -1.
     */
    public class PinyinComparator implements Comparator<HostSceneInfo> {

        @Override
        public int compare(HostSceneInfo o1,
                           HostSceneInfo o2) {
            // 这里主要是用来对ListView里面的数据根据ABCDEFG...来排
            if (o1.getSortLetters().equals(o2.getSortLetters())
                    && (o1.getSortLetters().equals("@") || o1.getSortLetters().equals("#"))) {
                return 0;
            }
            // "@" on the left or "#" on the right sorts the left item first.
            if (o1
                    .getSortLetters().equals("@") ||
                    o2.getSortLetters().equals
                            (
                                    "#")) {
                return -1;
            } else if (o1.getSortLetters().equals
                    (
                            "#") || o2.getSortLetters().equals("@")) {
                return 1;
            } else {
                // Fid "A" against "B" returns -1 and "B" against "A" returns 1; equal Fids fall
                // through to the sortLetters comparison.
                if (o1.getFid().compareTo(o2.getFid()) >= 0) {
                    if (o1.getFid().compareTo(o2.getFid()) > 0) {
                        return 1;
                    } else {
                        return o1.getSortLetters().compareTo(o2.getSortLetters());
                    }
                }
                return -1;
            }

        }
    }

    /**
     * Uses the same first-letter rule as filledData, returning the uppercase letter or "#".
     */
    private String getFirestLetter(String name) {
        String pinyin = characterParser.getSelling(name);
        String sortString = pinyin.substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortString.matches(
                "[A-Z]")) {
            return sortString.toUpperCase();
        } else {
            return "#";
        }
    }


    /**
     * 根据uid查找对应的家庭信息
     */
    private FamilyInfo getRoomInfo(String roomUid) {
        // Scans the familyInfos loaded by the last initModle and returns the first family whose
        // uid matches, or null when none does.
        FamilyInfo familyInfo = null;
        for (FamilyInfo info : familyInfos) {
            if (info
                    .getFamilyUid().equals(roomUid)) {
                familyInfo = info;
                break;
            }
        }
        return familyInfo;
    }


    /**
     * 参数同步场景开关状态
     */
    private void searchceneStatus() {
        // One "p2" read request asking for "Y" goes to each main frame. masterWifeUid ends up
        // holding the last uid in the loop; each reply is applied to the uid that sent it.
        lista = wifiDevicesDao.selAllSortMainFrame();
        for (int i = 0; i < lista.size(); i++) {
            masterWifeUid = lista.get(i).getUid();
            try {
                JSONObject obj = new JSONObject();
                JSONArray array = new JSONArray();
                array.put("Y");
                obj.put("p2", array);
                // Each request gets one timestamp, placed both in the JSON body and in the
                // deviceProperty call.
                String timeStmap = DateUtil.getTimeStamp();
                obj.put("Timestamp", timeStmap);
                String propResult = CmdManager.deviceProperty("p2", obj.toString());
                devicePropertyAction.deviceProperty(masterWifeUid, "p2", timeStmap, propResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set results take no action in this activity.
     */
    @Override
    public void devicePropertySet(int event, String uid, JSONObject result) {
    }

    /**
     * P4 results take no action in this callback.
     */
    @Override
    public void devicePropertyP4(int event, String uid, JSONObject result) {
    }

    @Override
    public void devicePropertyGet(int event, String uid, JSONObject obj) {

        // Only replies with "Y" are handled. All scenes of the replying uid are reset to 0
        // first, and then, when "Y".a is not 0, scene a on that uid is set to 1.
        if (obj != null && obj.has("Y")) {
            // The progress dialog is closed for any reply carrying "Y", even if reading it then
            // fails.
            MyDialog.dismiss(progDialog);
            try {
                sceneOnOff = obj.getJSONObject("Y").getInt("a");
                if (sceneOnOff == 0) {
                    hostSceneInfoDao.upSceneStatusByMasterDevUid(uid, 0);
                } else {
                    hostSceneInfoDao.upSceneStatusByMasterDevUid(uid, 0);
                    hostSceneInfoDao.upDeviceSceneStatus(1, sceneOnOff, uid);
                }
                // The rebuild is handed to the handler as what 0, so the list work runs on the
                // handler's thread and not on the callback's.
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onAutoDeviceProperty(String uid, JSONObject obj) {
        // A "S" push carries the scene number in a and on/off in b. The pushing main frame's scenes
        // are reset to off before the single scene is written, so only one of them shows as on.
        if (obj != null && obj.has("S")) {
            MyDialog.dismiss(progDialog);
            try {
                JSONObject object = obj.getJSONObject("S");
                int sceneNO = object.getInt("a");
                boolean isOn = object.getBoolean("b");
                if (isOn) {
                    sceneStatus = 1;
                } else {
                    sceneStatus = 0;
                }
                hostSceneInfoDao.upSceneStatusByMasterDevUid(uid, 0);
                hostSceneInfoDao.upDeviceSceneStatus(sceneStatus, sceneNO, uid);
                // what 1 also clears the pending p4 before the rebuild.
                Message message = new Message();
                message.what = 1;
                message.obj = obj;
                handler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles a table-write result carrying "S" the same way as onAutoDeviceProperty: all scenes
     * of that uid are reset, the one scene is set, and the list is rebuilt through what 1.
     */
    @Override
    public void tableWrite(int event, String uid, JSONObject result) {
        if (result != null && result.has("S")) {
            MyDialog.dismiss(progDialog);
            try {
                JSONObject object = result.getJSONObject("S");
                int sceneNO = object.getInt("a");
                boolean isOn = object.getBoolean("b");
                if (isOn) {
                    sceneStatus = 1;
                } else {
                    sceneStatus = 0;
                }
                hostSceneInfoDao.upSceneStatusByMasterDevUid(uid, 0);
                hostSceneInfoDao.upDeviceSceneStatus(sceneStatus, sceneNO, uid);
                Message message = new Message();
                message.what = 1;
                message.obj = result;
                handler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onDestroy() {
        // Undoes each registration made in initView, and finishes devicePropertyAction when one
        // was created.
        super.onDestroy();
        CmdListenerManage.getInstance().removeDpautoListener(this);
        EventBus.getDefault().unregister(this);
        EventHelper.unregisterEvent(this);
        if (devicePropertyAction != null) {
            devicePropertyAction.mFinish();
        }
    }


    /**
     * The event name carries either a command word or a main frame uid. For example, name "rename"
     * with num 100 sets renameResult to 100 and leads to a refresh without a toast.
     */
    public void onEventMainThread(Event event) {
        masterDevUid = event.getName();
        delRoomUid = event.getName2();
        familyUid = event.getFamilyUid();
        int sceneNo = event.getNum();
        boolean t = event.getAa();
        switch (masterDevUid) {
            case "rename":
                renameResult = sceneNo;
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
                break;
            case "setIsCommonUs":
                MyDialog.show(context, progDialog);
                Message message2 = new Message();
                message2.what = 4;
                handler.sendMessage(message2);
                break;

            case "delete":
                Message message3 = new Message();
                message3.what = 5;
                handler.sendMessage(message3);
                break;
            default:
                // A name of "change" does nothing. Any other name is taken as a main frame uid:
                // num is the scene number and aa the on/off flag sent to it, and the progress
                // dialog opens after the send.
                if (!masterDevUid.equals("change")) {
                    send(sceneNo, t, masterDevUid);
                    MyDialog.show(context, progDialog);
                }
                break;
        }

    }


    /**
     * The handler is created while the activity is constructed on the main thread, so its messages
     * and posted runnables run there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (handler != null) {
                // what 0 and 1 rebuild the view only when at least one common-use scene remains;
                // with none, the groups on screen stay as they are.
                if (msg.what == 0) {
                    scenesTotal.clear();
                    scenesTotal = hostSceneInfoDao.selHostSceneInfoByIsCommonUse();
                    filledData(scenesTotal);
                    sortByObject();
                    if (scenesTotal.size() != 0) {
                        for (int i = 0; i < scenesTotal.size(); i++) {
                            int picNuma = Integer.valueOf(scenesTotal.get(i).getPicFlag());
                            if (picNuma==0){
                                picNuma=1;
                            }
                            int picNum = picNuma - 1;
                            if (scenesTotal.get(i).getSceneStatus() == 0) {
                                scenesTotal.get(i).setPic(sceneList.get(picNum).getPic());
                            }else {
                                scenesTotal.get(i).setPic(sceneList.get(picNum).getSelectedPic());
                            }
                        }
                        list.clear();
                        roomScene.clear();
                        initModle();
                        adapter.notifyDataSetChanged();
                    }
                } else if (msg.what == 1) {
                    try {
                        // Drops the pending p4 request now that its result has arrived.
                        devicePropertyAction.removeP4();
                        scenesTotal.clear();
                        scenesTotal =
                                hostSceneInfoDao.selHostSceneInfoByIsCommonUse();
                        filledData(scenesTotal);
                        sortByObject();
                        if (scenesTotal.size() != 0) {
                            for (int i = 0; i < scenesTotal.size(); i++) {
                                int picNuma = Integer.valueOf(scenesTotal.get(i).getPicFlag());
                                if (picNuma==0){
                                    picNuma=1;
                                }
                                int picNum = picNuma - 1;
                                if (scenesTotal.get(i).getSceneStatus() == 0) {
                                    scenesTotal.get(i).setPic(sceneList.get(picNum).getPic());
                                }else {
                                    scenesTotal.get(i).setPic(sceneList.get(picNum).getSelectedPic());
                                }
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
                    // Both branches refresh the list, but only a result other than 100 shows the
                    // success toast.
                    if (renameResult == 100) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyDataSetChanged();
                        ToastUtil.showToast(UsualSceneListActivity.this,R.string.modify_success);
                    }
                } else if (msg.what == 4) {
                    // Every registered alarm and operation listener is called with "" and null
                    // before the list reloads.
                    List<ICmdListener.AlarmAndOperUpListener> alarmUpListeners = CmdListenerManage.getAlarmAndOperUp();
                    if (alarmUpListeners != null && alarmUpListeners.size() > 0) {
                        for (ICmdListener.AlarmAndOperUpListener listener : alarmUpListeners) {
                            listener.onAlarmAndOperUp("", null);
                        }
                    }
                    scenesTotal.clear();
                    scenesTotal =
                            hostSceneInfoDao.selHostSceneInfoByIsCommonUse();
                    filledData(scenesTotal);
                    sortByObject();
                    initModle();
                    adapter.notifyDataSetChanged();
                    MyDialog.dismiss(progDialog);
                    ToastUtil.showToast(
                            UsualSceneListActivity.this, R.string.set_success);
                } else if (msg.what == 5) {
                    scenesTotal.clear();
                    scenesTotal =
                            hostSceneInfoDao.selHostSceneInfoByIsCommonUse();
                    filledData(scenesTotal);
                    sortByObject();
                    if (scenesTotal.size() != 0) {
                        initModle();
                        adapter.notifyDataSetChanged();
                    }
                    ToastUtil.showToast(UsualSceneListActivity.this,R.string.delete_success);
                } else if (msg.what == 6) {
                    MyDialog.dismiss(progDialog);
                    ToastUtil.showToast(
                            UsualSceneListActivity.this, R.string.oper_timeout);
                }
            }
        }
    };

    /**
     * 发送场景开关命令，参数同步
     */
    private void send(int sceneNO, boolean operation, String masterDevUid) {
        // JsonTool builds the p4 payload from the scene number, the on/off flag and a new
        // timestamp. When it returns null nothing is sent and masterWifeUid keeps its old value.
        try {
            String timeStmap = DateUtil.getTimeStamp();
            String p4 = JsonTool.getP4SceneJson(sceneNO, operation, timeStmap);
            if (p4 != null) {
                String propResult = CmdManager.deviceProperty("p4", p4);
                // This records the target main frame.
                masterWifeUid = masterDevUid;
                devicePropertyAction.deviceProperty(masterDevUid, "p4", timeStmap, propResult);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEvent(DeviceStatusEvent event) {
        // Only a sync-finished event triggers a reload. It is posted to the handler, so upData
        // runs on the main thread whatever thread delivered the event.
        if (event.getEventType() == DeviceStatusEvent.EventType.TYPE_SYNC_FINISH) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    upData();
                }
            });
        }
    }
}
