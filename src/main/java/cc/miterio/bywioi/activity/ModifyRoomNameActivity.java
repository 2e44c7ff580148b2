/*
 * Shows an editable list of room names grouped under up to six room categories and saves them to
 * the server in one batch. initView reads per-category room counts from the launching Intent, and
 * initData turns them into header rows and room rows in titleList. Pressing the Done title button
 * runs commit, where setParam builds a JSON array of rooms and a matching list of RoomInfo records
 * before the POST is sent. On errorCode 0 the callback pairs the returned ids with that list by
 * position and stores the rooms locally. It then either opens FamilyManagerActivity or finishes
 * with result code 1103.
 */
package cc.miterio.bywioi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.adapter.ModifyRoomAdapter;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.bo.RoomType;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.mainframe.activity.FamilyManagerActivity;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.ToastUtil;

import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改房间名字
 */
@ContentView(R.layout.activity_modify_room_name)
public class ModifyRoomNameActivity extends BaseActivity {
    /**
     * Renders titleList, and initData calls notifyDataSetChanged once the rows are filled in.
     */
    private ModifyRoomAdapter modifyRoomAdapter;
    private Context context;
    /**
     * Rows in display order. Type 0 entries are category headers; type 1 entries are rooms
     * carrying their category slot, a 0-based order and a default name.
     */
    private List<RoomType> titleList = new ArrayList<RoomType>();
    @ViewInject(R.id.list)
    private ListView listview;
    private String familyUid;
    /**
     * RoomInfo records that setParam builds in the same order as the JSON rooms array. The save
     * callback depends on that order to hand out returned ids, and commit recreates the list on
     * every press.
     */
    private List<RoomInfo> list;
    /**
     * Room counts for category slots 0 to 5, read from the extras "a" to "f". A count of 0
     * produces neither a header nor rows for that slot.
     */
    int roomSlot0Count = 0;
    int roomSlot1Count = 0;
    int roomSlot2Count = 0;
    int roomSlot3Count = 0;
    int roomSlot4Count = 0;
    int roomSlot5Count = 0;
    /**
     * Localized names used as default name prefixes. Slots 0 to 5 use indices 4, 0, 5, 2, 11 and
     * 3, so the array needs at least 12 entries.
     */
    private String[] roomname;
    private RoomInfoDao roomInfoDao;
    private HostDeviceStatusDao deviceStatusDao;
    /**
     * Read from the "type" extra. Any value other than 1 makes a successful save finish with
     * result 1103 instead.
     */
    private int type = 0;//为1时保存后跳转到家庭管理界面

    /**
     * Batch room-save URL, built once from Constant.NEWWEB and Constant.GETHOMEROOMSAVEBATCH.
     */
    private static final String getHomeRoomSaveBatch = Constant.NEWWEB + Constant.GETHOMEROOMSAVEBATCH;


    @Override
    protected Object setLeftId() {
        return R.drawable.title_btn_back;
    }

    @Override
    protected Object setRightId() {
        return getString(R.string.done);
    }

    @Override
    protected String setTitle() {
        return getString(R.string.modify_room_name);
    }

    @Override
    protected void onRightTitleClick(View v) {
        super.onRightTitleClick(v);
        commit();
    }

    @Override
    public void initView() {
        context = this;
        modifyRoomAdapter = new ModifyRoomAdapter(context, titleList);
        listview.setAdapter(modifyRoomAdapter);
        familyUid = getIntent().getStringExtra("familyUid");
        roomSlot0Count = getIntent().getIntExtra("a", 0);
        roomSlot1Count = getIntent().getIntExtra("b", 0);
        roomSlot2Count = getIntent().getIntExtra("c", 0);
        roomSlot3Count = getIntent().getIntExtra("d", 0);
        roomSlot4Count = getIntent().getIntExtra("e", 0);
        roomSlot5Count = getIntent().getIntExtra("f", 0);
        // Keeps the default of 0 when the extra is absent.
        type = getIntent().getIntExtra("type", type);
        roomname = context.getResources().getStringArray(R.array.roomname);
        roomInfoDao = new RoomInfoDao(context);
        deviceStatusDao = new HostDeviceStatusDao(context);
    }

    @Override
    protected void initData() {

        // Header rows set only type 0 and room, with no name, and setParam skips them.
        if (roomSlot0Count > 0) {
            RoomType r = new RoomType();
            r.type = 0;
            r.room = 0;
            titleList.add(r);
        }
        for (int i = 0; i < roomSlot0Count; i++) {
            RoomType r = new RoomType();
            r.type = 1;
            r.order = i;
            r.room = 0;
            r.name = roomname[4] + String.valueOf(i + 1);
            titleList.add(r);
        }

        if (roomSlot1Count > 0) {
            RoomType r = new RoomType();
            r.type = 0;
            r.room = 1;
            titleList.add(r);
        }
        for (int i = 0; i < roomSlot1Count; i++) {
            RoomType r = new RoomType();
            r.type = 1;
            r.order = i;
            r.room = 1;
            r.name = roomname[0] + String.valueOf(i + 1);
            titleList.add(r);
        }


        if (roomSlot2Count > 0) {
            RoomType r = new RoomType();
            r.type = 0;
            r.room = 2;
            titleList.add(r);
        }
        for (int i = 0; i < roomSlot2Count; i++) {
            RoomType r = new RoomType();
            r.type = 1;
            r.order = i;
            r.room = 2;
            r.name = roomname[5] + String.valueOf(i + 1);
            titleList.add(r);
        }

        if (roomSlot3Count > 0) {
            RoomType r = new RoomType();
            r.type = 0;
            r.room = 3;
            titleList.add(r);
        }
        for (int i = 0; i < roomSlot3Count; i++) {
            RoomType r = new RoomType();
            r.type = 1;
            r.order = i;
            r.room = 3;
            r.name = roomname[2] + String.valueOf(i + 1);
            titleList.add(r);
        }

        if (roomSlot4Count > 0) {
            RoomType r = new RoomType();
            r.type = 0;
            r.room = 4;
            titleList.add(r);
        }
        for (int i = 0; i < roomSlot4Count; i++) {
            RoomType r = new RoomType();
            r.type = 1;
            r.order = i;
            r.room = 4;
            r.name = roomname[11] + String.valueOf(i + 1);
            titleList.add(r);
        }

        if (roomSlot5Count > 0) {
            RoomType r = new RoomType();
            r.type = 0;
            r.room = 5;
            titleList.add(r);
        }
        for (int i = 0; i < roomSlot5Count; i++) {
            RoomType r = new RoomType();
            r.type = 1;
            r.order = i;
            r.room = 5;
            r.name = roomname[3] + String.valueOf(i + 1);
            titleList.add(r);
        }
        // The adapter was built before the rows were added, so it has to be told to redraw.
        modifyRoomAdapter.notifyDataSetChanged();
    }

    /**
     * Walks titleList and, for each type 1 row, appends a JSON object with roomName and roomType
     * to array. It also adds a matching RoomInfo to list, which keeps the two index-aligned for
     * the callback.
     */
    private void setParam(org.json.JSONArray array) {
        for (int i = 0; i < titleList.size(); i++) {
            RoomType roomType = titleList.get(i);
            String roomName="";
            int roomTp = 0;
            if (roomType.type == 1) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // A blank or whitespace-only name falls back to the slot's default name from
                    // order. A non-blank name is sent as typed, without trimming.
                    if (!TextUtils.isEmpty(roomType.name.trim())) {
                        jsonObject.put("roomName", roomType.name);
                        roomName = roomType.name;
                    } else {
                        if (roomType.room == 0) {
                            jsonObject.put("roomName", roomname[4] + String.valueOf(roomType.order + 1));
                            roomName = roomname[4] + String.valueOf(roomType.order + 1);
                        } else if (roomType.room == 1) {
                            jsonObject.put("roomName", roomname[0] + String.valueOf(roomType.order + 1));
                            roomName = roomname[0] + String.valueOf(roomType.order + 1);

                        } else if (roomType.room == 2) {
                            jsonObject.put("roomName", roomname[5] + String.valueOf(roomType.order + 1));
                            roomName = roomname[5] + String.valueOf(roomType.order + 1);

                        } else if (roomType.room == 3) {
                            jsonObject.put("roomName", roomname[2] + String.valueOf(roomType.order + 1));
                            roomName = roomname[2] + String.valueOf(roomType.order + 1);

                        } else if (roomType.room == 4) {
                            jsonObject.put("roomName", roomname[11] + String.valueOf(roomType.order + 1));
                            roomName = roomname[11] + String.valueOf(roomType.order + 1);

                        } else if (roomType.room == 5) {
                            jsonObject.put("roomName", roomname[3] + String.valueOf(roomType.order + 1));
                            roomName = roomname[3] + String.valueOf(roomType.order + 1);

                        }

                    }
                    // Maps slot to server room type: slots 0 to 5 send 5, 1, 6, 3, 12 and 4. The
                    // JSON carries the value as a string, while RoomInfo stores it as an int.
                    if (roomType.room == 0) {
                        jsonObject.put("roomType", "5");
                        roomTp = 5;
                    } else if (roomType.room == 1) {
                        jsonObject.put("roomType", "1");
                        roomTp = 1;
                    } else if (roomType.room == 2) {
                        jsonObject.put("roomType", "6");
                        roomTp = 6;
                    } else if (roomType.room == 3) {
                        jsonObject.put("roomType", "3");
                        roomTp = 3;
                    } else if (roomType.room == 4) {
                        jsonObject.put("roomType", "12");
                        roomTp = 12;
                    } else if (roomType.room == 5) {
                        jsonObject.put("roomType", "4");
                        roomTp = 4;
                    }
                    array.put(jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Local copy of the room: buildType 1, the current user id from the application
                // and familyUid from the Intent. The roomUid is filled in later from the server's
                // ids.
                RoomInfo roomInfo = new RoomInfo();
                roomInfo.setBuildType(1);
                roomInfo.setRoomName(roomName);
                roomInfo.setRoomType(roomTp);
                roomInfo.setUsername(MicroSmartApplication.getInstance().getU_id());
                roomInfo.setFamilyUid(familyUid);
                list.add(roomInfo);
            }
        }
    }

    /**
     * Dispatches on errorCode. 0 means success; 1301 shows the noAdmin toast; 1122 and 1123 show
     * RegisterErrorUtill popups with 1 and 2. Any other code posts what=2 to the handler for a
     * failure toast.
     */
    BaseRequestCallBack<com.alibaba.fastjson.JSONObject> getHomeRoomSaveCallBack = new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(com.alibaba.fastjson.JSONObject.class) {

        @Override
        public void successCallBack(com.alibaba.fastjson.JSONObject result) {
            try {
                int value = result.getIntValue("errorCode");

                switch (value) {
                    case 0:
                        com.alibaba.fastjson.JSONObject jsonObject = result.getJSONObject("result");
                        try {
                            JSONArray array = jsonObject.getJSONArray("ids");
                            // ids[i] is assigned to list[i], matching the order in which setParam
                            // added rooms. If ids is shorter, the exception is caught, and both
                            // the local insert and the message are skipped.
                            for (int i = 0; i < list.size(); i++) {
                                RoomInfo roomInfo = list.get(i);
                                String roomUid = array.getString(i);
                                roomInfo.setRoomUid(roomUid);
                            }
                            roomInfoDao.insRoomInfoes(list);
                            // what stays 0, which the handler ignores, and the handler never reads
                            // arg1.
                            Message message=new Message();
                            message.arg1=0;
                            handler.sendMessage(message);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // This navigation runs even when the id assignment above threw.
                        if (type == 1) {
                            Intent itent = new Intent(ModifyRoomNameActivity.this, FamilyManagerActivity.class);
                            startActivity(itent);
                            finish();
                        } else {
                            // Finishes with 1103, the same result code that case 1 of the handler
                            // sets.
                            setResult(1103);
                            finish();
                        }
                        break;

                    case 1301:
                        ToastUtil.showToast(context, R.string.noAdmin);
                        break;

                    case 1122:
                        RegisterErrorUtill.showPop(context, 1);
                        break;

                    case 1123:
                        RegisterErrorUtill.showPop(context, 2);
                        break;


                    default:
                        Message message=new Message();
                        message.what=2;
                        handler.sendMessage(message);
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void failureCallBack(String error) {

            // A network-level failure only shows the generic fail toast, and the list stays on
            // screen so Done can be pressed again.
            ToastUtil.showToast(context, R.string.fail);

        }
    };
    /**
     * Runs on the main thread. what 0 is ignored, and 2 shows the failure toast. 1 expects a
     * JSONObject in obj, updates a device's online status from its "J" object, then finishes with
     * 1103.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler != null) {
                switch (msg.what) {
                    case 0:
                        break;
                    case 1:
                        JSONObject jsonObject=(JSONObject)msg.obj;
                        try {
                            // A message without a "J" key changes nothing and leaves the activity
                            // open.
                            if(jsonObject.has("J")){
                                JSONObject obj=jsonObject.getJSONObject("J");
                                String hostId=obj.getString("a");
                                int subDeviceId= obj.getInt("b");
                                int loinedOffline=obj.getInt("c");
                                deviceStatusDao.upDeviceOnlineStatus(loinedOffline, hostId, subDeviceId);
                                setResult(1103);
                                finish();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        ToastUtil.showToast(context, R.string.fail);
                        break;
                    default:
                        break;
                }
            }
        }

        ;
    };

    private void commit() {
        // A fresh list on each commit keeps a repeated press from piling up rooms from earlier
        // attempts.
        list = new ArrayList<>();
        final org.json.JSONArray array = new org.json.JSONArray();
        setParam(array);
        RequestParams params = new RequestParams(
                "UTF-8");
        params.addQueryStringParameter("appId", Constant.APPID);
        // All parameters go in the query string with UTF-8 encoding, using the access token from
        // getAccessToken(2).
        String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
        params.addQueryStringParameter("accessToken", tokeId);
        params.addQueryStringParameter("homeId", familyUid);
        // The whole rooms array is sent as one serialized JSON string.
        params.addQueryStringParameter("rooms", array.toString());
        HttpRequest.getInstance().sendPostRequest(
                getHomeRoomSaveCallBack, getHomeRoomSaveBatch, params);
    }
}
