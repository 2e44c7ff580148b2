/*
 * Lets the user move a device received as the "wifiDevice" intent extra into one of its family's
 * rooms and saves that choice on the server. initView reads the device, registers a receiver and
 * builds the room grid; onResume loads the family's rooms from RoomInfoDao and appends a "-1"
 * entry that opens RoomAddActivity. Tapping a real room stores it in info. The ok button validates
 * that choice, and save() posts it. The callBack then writes the new room into WifiDevicesDao or
 * reports the error code, with the progress dialog shown during the request.
 */
package cc.miterio.bywioi.cameraGateway.activity;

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
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.mainframe.view.CommonButton;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraGatewayChooseRoomActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Endpoint that save() posts the room and device ids to.
     */
    private static final String saveDeviceRoomUrl = Constant.NEWWEB + Constant.GETHOMEROOMDEVICESAVE;
    private CommonButton ok;
    private Context context;
    private MyReveicer reveicer;
    private WifiDevices wifiDevices;
    private WifiDevicesDao wifiDevicesDao;
    private String familyUid, Uid;
    private ImageView title_more, title_back, clear;
    private TextView title_content;
    private Dialog progDialog;
    private GridView roomgridview;
    private DeviceChooseRoomAdapter adapter;
    private RoomInfoDao infoDao;
    private List<RoomInfo> roomInfos = new ArrayList<RoomInfo>();
    private RoomInfo info = null;// 选中的房间
    private Map<String, Object> map = new HashMap<String, Object>();
    private String flag = null;
    /**
     * Messages are dropped once onDestroy has set handler to null, so a late message cannot touch
     * a finished activity.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (handler != null) {
                if (msg.what == 1) {// 接口调用超时
                    MyDialog.dismiss(progDialog);
                    ToastUtil.showToast(context, R.string.oper_timeout);
                } else if (msg.what == 2) {// 执行成功
                    MyDialog.dismiss(progDialog);
                    ToastUtil.showToast(context, R.string.successful);
                    // The broadcast action is whatever string flag holds, and the chosen room
                    // travels as the "RoomInfo" extra.
                    Intent intent = new Intent(flag);
                    intent.putExtra("RoomInfo", info);
                    intent.putExtra("flag", 0);
                    BroadcastUtil.sendBroadcast(context, intent);
                    finish();


                } else if (msg.what == 3) {// 执行失败
                    MyDialog.dismiss(progDialog);
                    ToastUtil.showToast(context, R.string.fail);
                }
            }
        }

    };

    @Override
    protected int getContentViewID() {
        return R.layout.device_chooseroom;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        infoDao = new RoomInfoDao(context);
        wifiDevicesDao = new WifiDevicesDao(context);
        progDialog = MyDialog.getMyDialog(context);
        // Unregisters any earlier receiver before creating a new one, so at most one instance
        // stays registered on the action.
        if (reveicer != null) {
            BroadcastUtil.unregisterBroadcast(reveicer, context);
            reveicer = null;
        }
        // The activity depends on this extra: familyUid and later room checks read from
        // wifiDevices without a null check.
        wifiDevices = (WifiDevices) this.getIntent().getSerializableExtra("wifiDevice");
        this.familyUid = wifiDevices.getFamilyUid();
        reveicer = new MyReveicer();
        // Listens on the "DeviceChooseRoomActivity" action; MyReveicer reloads the grid when a
        // room is added elsewhere.
        BroadcastUtil.recBroadcast(reveicer, context, "DeviceChooseRoomActivity");
        initLayout();

    }

    /**
     * 初始化页面
     */
    private void initLayout() {
        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setVisibility(View.INVISIBLE);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.belowRoom);
        roomgridview = (GridView) findViewById(R.id.roomgridview);
        roomgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The "-1" room uid marks the trailing add entry rather than a real room, so
                // tapping it opens room creation instead of selecting.
                if (!roomInfos.get(i).getRoomUid().equals("-1")) {
                    info = roomInfos.get(i);
                    adapter.refresh(i);
                } else {
                    Intent intent = new Intent(CameraGatewayChooseRoomActivity.this, RoomAddActivity.class);
                    intent.putExtra("familyUid", MicroSmartApplication.getInstance().getFamilyUid());
                    startActivity(intent);
                }
            }
        });
        adapter = new DeviceChooseRoomAdapter(context, roomInfos);
        roomgridview.setAdapter(adapter);
        // Preselects the device's current room. When roomInfos is still empty, as on first layout
        // before onResume fills it, the search is skipped and position stays -1.
        int position = -1;
        if (!TextUtils.isEmpty(wifiDevices.getRoomUid())
                && roomInfos.size() != 0) {
            for (int i = 0; i < roomInfos.size(); i++) {
                if (wifiDevices.getRoomUid().equals(roomInfos.get(i).getRoomUid())) {
                    position = i;
                    break;
                }
            }
        }
        if (position != -1) {
            adapter.refresh(position);
        }
        ok = (CommonButton) findViewById(R.id.ok);
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ok:
                // The ok button requires a tapped room. The device's existing room is only
                // highlighted, not assigned to info.
                if (info == null) {
                    ToastUtil.showToast(context, R.string.roomImage);
                    return;
                }
                // Rejects choosing the room the device already belongs to, for example roomUid
                // "r1" selected again, so no request is sent.
                if (wifiDevices.getRoomUid() != null && !"".equals(wifiDevices.getRoomUid()) && wifiDevices.getRoomUid().equals(info.getRoomUid())) {
                    ToastUtil.showToast(context, R.string.changeRoomError);
                    return;
                }
                save();
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so rooms created in RoomAddActivity appear. The field is
        // replaced by the DAO's list and handed to the adapter through setData.
        roomInfos.clear();
        this.roomInfos = infoDao.selRoomsByFamilyUid(this.familyUid);
        if (!TextUtils.isEmpty(wifiDevices.getRoomUid())) {
            for (int i = 0; i < roomInfos.size(); i++) {
                if (roomInfos.get(i).getRoomUid().equals(wifiDevices.getRoomUid())) {
                    // Indexes here match the final list because the add entry is appended
                    // afterwards at the end.
                    adapter.refresh(i);
                    break;
                }
            }
        }
        // Type 20 with uid "-1" builds the trailing add tile; MyReveicer builds the same entry, so
        // both must stay in step.
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.setRoomType(20);
        roomInfo.setRoomUid("-1");
        roomInfo.setRoomName(getString(R.string.add));
        roomInfos.add(roomInfo);
        adapter.setData(roomInfos);
    }


    /**
     * Requires info to be non-null, which onClick ensures. The response arrives in callBack, which
     * dismisses the dialog shown here.
     */
    private void save() {
        RequestParams params = new RequestParams("UTF-8");
        params.addQueryStringParameter("appId", Constant.APPID);
        String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
        params.addQueryStringParameter("accessToken", tokeId);
        params.addQueryStringParameter("roomId", info.getRoomUid());
        params.addQueryStringParameter("dId", wifiDevices.getUid());
        HttpRequest.getInstance().sendPostRequest(callBack, saveDeviceRoomUrl, params);
        MyDialog.show(context, progDialog);
    }


    BaseRequestCallBack<JSONObject> callBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {

        @Override
        public void successCallBack(JSONObject result) {
            try {
                // Every code path dismisses the dialog first. 0 means saved; 1122 and 1123 map to
                // RegisterErrorUtill popups 1 and 2; 1301 shows the noAdmin text. Other codes go
                // through the handler's message 3 as a failure toast.
                int errorCode = result.getIntValue("errorCode");
                MyDialog.dismiss(progDialog);
                if (errorCode == 0) {
                    // The local record is updated only after the server accepts, keeping the
                    // device's roomUid in step with the server. The activity then closes without a
                    // toast or broadcast.
                    wifiDevicesDao.updWifiDeviceRoomUid(info.getRoomUid(), familyUid, wifiDevices.getUid());
                    finish();
                } else if (errorCode == 1122) {
                    RegisterErrorUtill.showPop(context, 1);
                } else if (errorCode == 1123) {
                    RegisterErrorUtill.showPop(context, 2);
                } else if (errorCode == 1301) {
                    ToastUtil.showToast(context, R.string.noAdmin);
                } else {
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                // A parse or DAO exception is only logged. If it is thrown before dismiss, the
                // dialog stays visible.
                e.printStackTrace();
            }
        }

        @Override
        public void failureCallBack(String errorInfo) {
            // Network or transport failures close the dialog and show the generic failure text.
            MyDialog.dismiss(progDialog);
            ToastUtil.showToast(context, R.string.fail);
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the activity from AppManager's tracking, matching addActivity in initView.
        AppManager.getAppManager().finishActivity(this);
        if (handler != null) {
            // Clears pending handler messages, and nulling the field makes any later handleMessage
            // return early.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (reveicer != null) {
            BroadcastUtil.unregisterBroadcast(reveicer, context);
            reveicer = null;
        }
    }

    /**
     * Rebuilds the room list with the add tile when a broadcast carries flag 1. Any other or
     * missing flag, read as -1, is ignored.
     */
    private class MyReveicer extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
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
