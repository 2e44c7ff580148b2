/*
 * Lists one family's gateway sub-devices, read from HostSubDevInfoDao and filtered by deviceType,
 * and lets the user tick one. The confirm title button sends the ticked device to the server for
 * the group and position given in the extras. A binding already stored locally for that group,
 * user and position decides between modifying and adding. The local table is written only after
 * errorCode 0, with the memberId the server returns. onResume reloads the list, so devices added
 * on the add screen appear on return.
 */
package cc.miterio.bywioi.cameraGateway.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.cameraGateway.util.CameraRequestUtil;
import cc.miterio.bywioi.dao.CameraBindDao;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywl.owl.bean.CameraBindDevice;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 选一个网关子设备绑定到摄像头分组（groupId）的一个位置（sequence）。确认时该位置已有绑定就修改，
 * 没有就新增，服务器成功后写入本地绑定表。deviceType 103 只列情景网关，3 列灯与开关，不带时两者都列。
 */
@ContentView(R.layout.activity_camera_bind_devices_choose_list)
public class CameraBindDevicesChooseListActivity extends BaseActivity {
    @ViewInject(R.id.ll_empty)
    private LinearLayout llEmpty;
    @ViewInject(R.id.listview)
    private ListView listview;
    private Context context;
    private Dialog myDialog;
    private CameraBindDao cameraBindDao;
    private CommonAdapter<HostSubDevInfo> adapter;
    /**
     * The adapter holds this same list. It is refilled in place (clear, then addAll) so the
     * adapter sees the change without being rebuilt.
     */
    private List<HostSubDevInfo> devices = new ArrayList<HostSubDevInfo>();
    /**
     * Null until a row is clicked, and confirm refuses while it is null. Rows are compared to it
     * by reference.
     */
    private HostSubDevInfo chosen;
    private String groupId;
    private String deviceId;
    private String familyId;
    /**
     * -1 when the extra is absent.
     */
    private int sequence;
    /**
     * -1 when the extra is absent, which makes loadDevices list all three types.
     */
    private int deviceType;

    @Override
    protected Object setLeftId() {
        return R.drawable.title_btn_back;
    }

    @Override
    protected Object setRightId() {
        return getString(R.string.confirm);
    }

    @Override
    protected String setTitle() {
        return getString(R.string.camera_bind_device_list);
    }

    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        this.context = this;
        myDialog = MyDialog.getMyDialog(this);
    }

    @Override
    protected void initData() {
        groupId = getIntent().getStringExtra("groupId");
        deviceId = getIntent().getStringExtra("deviceId");
        familyId = getIntent().getStringExtra("familyId");
        if (familyId == null) {
            // Without a familyId extra, the current family from the application is used.
            familyId = MicroSmartApplication.getInstance().getFamilyUid();
        }
        // 调用方有的以 int、有的以字符串 "6" 传 sequence，两种都认
        Object seq = getIntent().getExtras() == null ? null : getIntent().getExtras().get("sequence");
        // An Integer 6 or a string "6" both give 6, and an absent extra gives -1. A string that is
        // not a number throws NumberFormatException here.
        sequence = seq instanceof Integer ? (Integer) seq : seq == null ? -1 : Integer.parseInt(seq.toString());
        deviceType = getIntent().getIntExtra("deviceType", -1);
        cameraBindDao = new CameraBindDao(this);
        loadDevices();
        adapter = new CommonAdapter<HostSubDevInfo>(context, devices, R.layout.item_select_scene) {
            @Override
            public void convert(ViewHolder holder, HostSubDevInfo item, int position) {
                TextView tvName = holder.getView(R.id.tv_name);
                ImageView imgSelect = holder.getView(R.id.iv_select);
                LinearLayout llPanel = holder.getView(R.id.ll_panel);
                LinearLayout llMainfram = holder.getView(R.id.ll_mainfram);
                tvName.setText(item.getDeviceName());
                llPanel.setVisibility(View.GONE);
                llMainfram.setVisibility(View.GONE);
                // The tick follows reference equality with chosen, so only that exact object shows
                // as selected.
                imgSelect.setVisibility(item == chosen ? View.VISIBLE : View.INVISIBLE);
            }
        };
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chosen = devices.get(position);
                adapter.notifyDataSetChanged();
            }
        });
        showEmpty();
    }

    private void loadDevices() {
        String[] types;
        // 103 lists only type "103", and 3 lists "1" and "3". Any other value, including the
        // default -1, lists all three.
        if (deviceType == 103) {
            types = new String[]{"103"};
        } else if (deviceType == 3) {
            types = new String[]{"1", "3"};
        } else {
            types = new String[]{"1", "3", "103"};
        }
        devices.clear();
        devices.addAll(new HostSubDevInfoDao(this).selAllDevice(types, familyId));
    }

    private void showEmpty() {
        // An empty list shows the empty panel with its add button in place of the list.
        llEmpty.setVisibility(devices.size() == 0 ? View.VISIBLE : View.GONE);
        listview.setVisibility(devices.size() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onRightTitleClick(View view) {
        super.onRightTitleClick(view);
        if (chosen == null) {
            ToastUtil.showToast(this, R.string.camera_bind_choose_device);
            return;
        }
        MyDialog.show(this, myDialog);
        final CameraBindDevice bind = new CameraBindDevice();
        // groupId must be a numeric string, since Long.parseLong throws otherwise, including when
        // it is null.
        bind.setGroupId(Long.parseLong(groupId));
        bind.setSequence(sequence);
        bind.setDeviceId(chosen.getMasterDevUid());
        bind.setUsername(MicroSmartApplication.getInstance().getU_id());
        bind.setMacAddr(chosen.getMacAddr());
        bind.setDevPoint(chosen.getDevPoint());
        bind.setDeviceNo(chosen.getSubDevNo());
        // An existing binding for the same group, user and position turns this request into a
        // modify instead of an add.
        List<CameraBindDevice> old = cameraBindDao.getBindDevicesBySequence(groupId, bind.getUsername(), sequence);
        BaseRequestCallBack<JSONObject> callBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {
            @Override
            public void successCallBack(JSONObject result) {
                MyDialog.dismiss(myDialog);
                int code = result.getIntValue("errorCode");
                if (code == 0) {
                    // A memberId in the reply replaces the one on bind. For an add this is how the
                    // new binding gets its id.
                    JSONObject obj = result.getJSONObject("result");
                    if (obj != null && obj.containsKey("memberId")) {
                        bind.setMemberId(obj.getIntValue("memberId"));
                    }
                    cameraBindDao.updateCameraBindDevice(bind);
                    ToastUtil.showToast(context, R.string.oper_success);
                    finish();
                } else if (code == 1122) {
                    RegisterErrorUtill.showPop(context, 1);
                } else if (code == 1123) {
                    RegisterErrorUtill.showPop(context, 2);
                } else {
                    showFail();
                }
            }

            @Override
            public void failureCallBack(String result) {
                // A failed request closes the dialog and shows oper_fail. Nothing is stored
                // locally.
                showFail();
            }
        };
        // The device type is sent as a string in both requests.
        String type = String.valueOf(chosen.getDeviceType());
        if (old.size() > 0) {
            // The memberId of the stored binding tells the server which binding to modify.
            bind.setMemberId(old.get(0).getMemberId());
            // The argument order differs from addDevice: memberId comes first, and devPoint comes
            // before the type and sequence. Each call must follow its own signature.
            CameraRequestUtil.modifyDeviceGroup(String.valueOf(bind.getMemberId()), deviceId, chosen.getMasterDevUid(),
                    String.valueOf(chosen.getDevPoint()), type, String.valueOf(sequence),
                    String.valueOf(chosen.getSubDevNo()), chosen.getMacAddr(), callBack);
        } else {
            CameraRequestUtil.addDevice(groupId, deviceId, chosen.getMasterDevUid(), type, String.valueOf(sequence),
                    String.valueOf(chosen.getDevPoint()), String.valueOf(chosen.getSubDevNo()), chosen.getMacAddr(), callBack);
        }
    }

    private void showFail() {
        MyDialog.dismiss(myDialog);
        ToastUtil.showToast(this, R.string.oper_fail);
    }

    @Event({R.id.tv_go_add})
    private void onClick(View view) {
        Intent intent = new Intent(this, CameraBindDevicesMainActivity.class);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("familyId", familyId);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This skips the reload until initData has built the adapter. The reload creates new
        // objects, so chosen no longer matches any row: the tick disappears, but chosen still
        // holds the earlier device.
        if (adapter != null) {
            loadDevices();
            adapter.notifyDataSetChanged();
            showEmpty();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This drops the screen from the AppManager stack.
        AppManager.getAppManager().finishActivity(this);
    }
}
