/*
 * Lets the user move a home scene into one of the current family's rooms, or into no room, and
 * sends that choice to the scene's host device. initView reads the scene passed in the intent and
 * keeps its previous room id, host device id and scene number. It then builds the grid through
 * initLayout, which preselects the scene's current room. The commit button stores the chosen room
 * id on the scene, sends it through SceneUtil.modScene and shows a progress dialog. tableWrite
 * turns the reply into a handler message, and the local scene record is updated and the screen
 * closed only on success.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import cc.miterio.bywioi.mainframe.adapter.SceneRoomAdapter;
import cc.miterio.bywioi.mainframe.adapter.SelectRoomAdapter;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.mainframe.model.SceneChangeRoom;
import cc.miterio.bywioi.mainframe.util.SceneUtil;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneToRoomActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener, MainFrameTableWriteAction.onTableWrite {
    private GridView gv_rooms;
    private TextView title_content;
    private RoomInfoDao roomInfoDao;
    private List<RoomInfo> roomInfos;
    private ImageView title_back;
    private TextView commit;
    //选择房间齐名id
    private int select;
    private Context context;
    private SceneRoomAdapter sceneSelectRoomAdapter;
    /**
     * Holds the index found in roomInfos for the scene's current room; initLayout copies it into
     * select only when that room still exists.
     */
    private int postion;
    /**
     * Grid entries: one per room with a non-empty id, in the DAO's order, followed by a final
     * entry with an empty room id that means no room.
     */
    private List<SceneChangeRoom> changeRoom;
    private List<String> names = new ArrayList<String>();
    private List<Integer> num = new ArrayList<Integer>();
    private List<Integer> mPic = new ArrayList<Integer>();
    private HostSceneInfo hostSceneInfo;
    private ImageView title_more;
    private Dialog progDialog;
    private List<String> namesNineteen;
    private SelectRoomAdapter adapter;
    private int[] pic;
    private String masterUid;
    private List<HostSceneInfo> list;
    private HostSceneInfoDao hostSceneInfoDao;
    private int s = 0;
    private JSONArray ids = new JSONArray();
    private int sceneNo;
    private List<String> roomUid;
    private DevicePropertyAction devicePropertyAction;
    private String mRoomUid;
    /**
     * Room id the scene had on entry; tableWrite puts it back onto hostSceneInfo when the device
     * rejects the change, so the in-memory scene does not keep a room the device refused.
     */
    private String mLastRoomUid;
    private String[] roomname;
    /**
     * Runs on the main thread; the null check skips work once onDestroy has cleared the handler.
     * What 0 persists the chosen room locally, shows success and closes; what 1 only reports a
     * timeout and leaves the screen open for another try; what 2 reports a rejected write.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(handler != null){
                if (msg.what == 0) {
                    MyDialog.dismiss(progDialog);
                    HostSceneInfoDao dao = new HostSceneInfoDao(SceneToRoomActivity.this);
                    // The local record is written only here, after the device accepted the change,
                    // using the entry selected at this moment and keyed by host device id and
                    // scene number.
                    dao.upSceneRoomUid(changeRoom.get(select).getRoomNo(), masterUid, sceneNo);
                    ToastUtil.showToast(context, R.string.editSucc);
                    finish();
                }else if(msg.what == 1){//超时
                    MyDialog.dismiss(progDialog);
                    ToastUtil.showToast(context, R.string.oper_timeout);
                }else if(msg.what == 2){
                    MyDialog.dismiss(progDialog);
                    ToastUtil.showToast(context, R.string.modificationFail);
                }
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Registered with the app-wide activity manager; onDestroy removes it again.
        AppManager.getAppManager().addActivity(this);
        pic = Constant.obtainScenePicIdss();
        context = this;
        // The caller must pass the scene under the key "HostSceneInfo"; without it the next lines
        // throw a NullPointerException.
        hostSceneInfo = (HostSceneInfo) getIntent().getSerializableExtra("HostSceneInfo");
        progDialog = MyDialog.getMyDialog(context);
        mLastRoomUid = hostSceneInfo.getRoomUid();
        masterUid = hostSceneInfo.getMasterDevUid();
        sceneNo = hostSceneInfo.getSceneNo();
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setImageResource(R.drawable.newback_head);
        title_back.setOnClickListener(this);
        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setVisibility(View.GONE);
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.editroom);
        commit = (TextView) findViewById(R.id.commit);
        commit.setText(R.string.ok);
        commit.setVisibility(View.VISIBLE);
        commit.setTextColor(Color.WHITE);
        commit.setOnClickListener(this);
        gv_rooms = (GridView) findViewById(R.id.activity_scene_to_room_gv);
        gv_rooms.setOnItemClickListener(this);
        roomInfoDao = new RoomInfoDao(this);
        hostSceneInfoDao = new HostSceneInfoDao(this);
        // Its property callbacks below are empty; onDestroy calls mFinish on it.
        devicePropertyAction = new DevicePropertyAction(this);
        devicePropertyAction.setDeviceProperty(this);
        changeRoom = new ArrayList<SceneChangeRoom>();
        roomUid = new ArrayList<String>();
        // initLayout uses changeRoom, roomUid and the DAOs, so it must run after they are created.
        initLayout();
    }

    /**
     * Fills changeRoom from the current family's rooms, appends the no-room entry, then highlights
     * the scene's current room, or the no-room entry when the scene has none or its room is not
     * found.
     */
    private void initLayout() {
        roomInfos = roomInfoDao.selRoomsByFamilyUid(MicroSmartApplication.getInstance().getFamilyUid());

        for (int j = 0; j < roomInfos.size(); j++) {
            if (!roomInfos.get(j).getRoomUid().trim().equals("") && roomInfos.get(j).getRoomUid() != null) { //判断是否有房间
                // Room types count from 1, so type 1 takes pic[0]; a type of 0 or one past the
                // array's end would throw.
                changeRoom.add(new SceneChangeRoom(pic[roomInfos.get(j).getRoomType()-1],roomInfos.get(j).getRoomName(),roomInfos.get(j).getRoomUid()));
            }
            if(hostSceneInfo.getRoomUid() != null){//判断是否有情景
                if(!hostSceneInfo.getRoomUid().equals("")){//判断情景是否有房间
                    // postion is the index in roomInfos, counted over every room and not only
                    // those added to changeRoom.
                    if(roomInfos.get(j).getRoomUid().equals(hostSceneInfo.getRoomUid())){//判断房间是否是当前房间
                        postion = j;
                    }
                }else{
                    postion = changeRoom.size()-1;
                }
            }
        }
        // The last entry carries an empty room id; committing it clears the scene's room and shows
        // the picture at index 19.
        changeRoom.add(new SceneChangeRoom(pic[19],getString(R.string.noName),""));
        select = changeRoom.size()-1;

        sceneSelectRoomAdapter = new SceneRoomAdapter(this, changeRoom);
        gv_rooms.setAdapter(sceneSelectRoomAdapter);

        if(hostSceneInfo.getRoomUid() != null){
            if(!hostSceneInfo.getRoomUid().trim().equals("")){//判断情景是否有房间
                // Confirms the scene's room is still among this family's rooms before highlighting
                // it.
                RoomInfo roomInfo = getRoomInfo(hostSceneInfo.getRoomUid().trim());
                if(roomInfo != null &&!roomUid.equals("0")){
                    select = postion;
                    sceneSelectRoomAdapter.refresh(postion);
                }else {
                    sceneSelectRoomAdapter.refresh(changeRoom.size()-1);
                }
            }else{
                sceneSelectRoomAdapter.refresh(changeRoom.size()-1);
            }
        }else{
            sceneSelectRoomAdapter.refresh(changeRoom.size()-1);
        }


    }

    /**
     * Searches by exact room id and returns the first match, or null when no loaded room has that
     * id.
     */
    private RoomInfo getRoomInfo(String roomUid2) {
        RoomInfo roomInfo = null;
        for (RoomInfo roomInfo2 : roomInfos) {
            if (roomInfo2.getRoomUid().equals(roomUid2)) {
                roomInfo = roomInfo2;
                break;
            }
        }
        return roomInfo;
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_scene_to_room;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                this.finish();
                break;
            case R.id.commit:
                // The choice is written onto the scene before sending so that modScene carries it;
                // on rejection tableWrite restores the old id.
                hostSceneInfo.setRoomUid(changeRoom.get(select).getRoomNo());
                // The scene is sent to its own host, named by the scene's master device id.
                SceneUtil mUtil = new SceneUtil(SceneToRoomActivity.this, SceneToRoomActivity.this, hostSceneInfo.getMasterDevUid());
                mUtil.modScene(hostSceneInfo);
                // The dialog stays up until the handler gets message 0, 1 or 2.
                MyDialog.show(context, progDialog);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only the highlight and the index change; nothing is sent until commit is pressed.
        sceneSelectRoomAdapter.refresh(i);
        select = i;

    }

    /**
     * These four callbacks come from the implemented listener interfaces; this screen does nothing
     * with them.
     */
    @Override
    public void devicePropertySet(int i, String s, JSONObject jsonObject) {

    }

    @Override
    public void devicePropertyP4(int p2p, String did, JSONObject jsonObject) {

    }

    @Override
    public void devicePropertyGet(int i, String s, JSONObject jsonObject) {

    }

    @Override
    public void onAutoDeviceProperty(String s, JSONObject jsonObject) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        // Undoes the registration made in onResume.
        CmdListenerManage.getInstance().removeDpautoListener(this);
        if(devicePropertyAction != null) {
            devicePropertyAction.mFinish();
        }
        if(handler != null){
            // Drops queued messages and nulls the field, so handleMessage and tableWrite do
            // nothing once the screen is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and removed only in onDestroy.
        CmdListenerManage.getInstance().addDpautoListener(this);
    }

    @Override
    public void tableWrite(int i, String s, JSONObject result) {
        if (result != null) {
            try {
                int num = result.getInt("S");
                if (num == 0) {
                    Message message = new Message();
                    message.what = 0;
                    // Reads the field once, so a reply arriving after onDestroy nulled it sends
                    // nothing instead of throwing.
                    Handler h = handler;
                    if (h != null) {
                        h.sendMessage(message);
                    }
                }else{
                    hostSceneInfo.setRoomUid(mLastRoomUid);
                    Handler h = handler;
                    if (h != null) {
                        h.sendEmptyMessage(2);
                    }
                }
            } catch (JSONException e) {
                // A result without an integer S field is only logged; no message is sent, so the
                // progress dialog stays open.
                e.printStackTrace();
            }
        } else {
            Message message = new Message();
            message.what = 1;
            Handler h = handler;
            if (h != null) {
                h.sendMessage(message);
            }
        }
    }
}
