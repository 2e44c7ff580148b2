/*
 * Shows the user's cameras in a pull-to-refresh list built from the device map shared through App
 * (uid to Device), and loads that map from the database only when both the map and the list are
 * empty. Each row's image, status text and button states follow the Device status. Row taps open
 * live view, the password dialog or a message. The buttons share, open settings, toggle the alarm
 * over a camera IO control, or delete. DeviceEvents re-sync the list, and a pull disconnects every
 * camera and restarts ConnectService. Deleting confirms, disconnects, asks the server to unbind,
 * then clears the database and maps after a delay.
 */
package cc.miterio.bywl.owl.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.base.customviews.CustomSwipeToRefresh;
import cc.miterio.base.event.EventHelper;
import cc.miterio.base.fragment.BaseFragment;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.base.widget.iosdialog.AlertDialog;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.camera.activity.CameraSettingsActivity;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.wifioutlet.bo.User;
import cc.miterio.bywl.owl.activity.addevicebyap.AddDeviceSelectActivity;
import cc.miterio.bywl.owl.activity.camera.CameraMonitorActivityEx;
import cc.miterio.bywl.owl.activity.camera.CameraShareActivity;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.database.DeviceDBManager;
import cc.miterio.bywl.owl.event.DeviceEvent;
import cc.miterio.bywl.owl.login.http.BaseRequestCallBack;
import cc.miterio.bywl.owl.login.http.HttpRequest;
import cc.miterio.bywl.owl.service.ConnectService;
import cc.miterio.bywl.owl.utils.BYAVIOCTRLDEFs;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.byzj.R;
import cc.miterio.wioi.sdk.AESNewutil;

import com.alibaba.fastjson.JSONObject;
import com.tutk.IOTC.Camera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_monitor)
public class MonitorFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.device_listview)
    private ListView listView;
    @ViewInject(R.id.refresh_layout)
    private CustomSwipeToRefresh refreshLayout;
    @ViewInject(R.id.no_device_layout)
    private LinearLayout noDataLayout;
    /**
     * Bound to deviceList, so every change to that list must be followed by notifyDataSetChanged
     * for the rows to update.
     */
    private CommonAdapter<Device> adapter;
    /**
     * The same instance is handed to the adapter, so it is only changed in place with clear, add
     * and set; assigning a new list would leave the adapter showing the old one.
     */
    private List<Device> deviceList = new ArrayList<>();
    /**
     * Built on the first wrong-password tap and reused after that.
     */
    AlertDialog passwordDialog;
    /**
     * Read by the dialog's listener when input is confirmed, so it must be set before the dialog
     * is shown.
     */
    private String passwordDialogUid;

    @Override
    public void initView(View view) {
        showTitle(getString(R.string.str_navigation_item0));
        showRightImage(R.mipmap.icon_add_device, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        AddDeviceSelectActivity.class);
                startActivity(intent);
            }
        });
        refreshLayout.setViewGroup(listView);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        adapter = new CommonAdapter<Device>(mContext, deviceList,
                R.layout.item_device_list_new) {
            @Override
            public void convert(final ViewHolder holder, final Device item, final int postion) {
                // A stored snapshot URL takes priority; without one, a fixed online or offline
                // camera icon is chosen from the status.
                if (!TextUtils.isEmpty(item.getSnapShot())) {
                    holder.setImageByUrl(R.id.back_image, item.getSnapShot());
                } else {
                    if (item.getStatus() == Device.Status.CONNECTED) {
                        ((ImageView) holder.getView(R.id.back_image)).setImageResource(R.mipmap.icon_camera_online);
                    } else {
                        ((ImageView) holder.getView(R.id.back_image)).setImageResource(R.mipmap.icon_camera_offline);
                    }

                }
                // Rows are recycled, so the spacer is set both ways on each bind; only the last
                // row shows it.
                if (postion == deviceList.size() - 1) {
                    holder.getView(R.id.paddingView).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.paddingView).setVisibility(View.GONE);
                }
                String name;
                if (item.getName() == null) {
                    name = getString(R.string.str_no_name);
                } else {
                    name = item.getName();

                }
                holder.setText(R.id.tv_camera_name, name);
                // A CONNECT_FAILED row shows the device's own message instead of the status name.
                // onRefresh relies on this to display its connecting text under that status.
                holder.setText(R.id.tv_camera_status, item.getStatus() == Device.Status.CONNECT_FAILED ? item.getMessage() : item
                        .getStatus(item.getStatus()));
                holder.getView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a connected camera opens live view. PASSWORD_WRONG asks for a new
                        // password, and any other status only shows a not-online message.
                        if (item.getStatus() == Device.Status.PASSWORD_WRONG) {
                            showPasswordDialog(item.getUid());
                        } else if (item.getStatus() != Device.Status.CONNECTED) {
                            DialogUtils.showMessage(mContext, getString(R.string.str_current_devie_not_online));
                        } else {
                            // onItemClick uses only the position; the null parent and the id 10
                            // are ignored.
                            onItemClick(null, holder.getConvertView(), postion, 10);
                        }
                    }
                });
                final ImageView alarmIv = (ImageView) holder.getView(R.id.iv_alarm);
                final ImageView deleteIv = (ImageView) holder.getView(R.id.iv_delete);
                final ImageView shareIv = (ImageView) holder.getView(R.id.iv_share);
                final ImageView settingIv = (ImageView) holder.getView(R.id.iv_setting);
                // The delete, share and settings icons use their selected state to look enabled
                // when the camera is online; their click handlers still run either way.
                if (item.getStatus() == Device.Status.CONNECTED) {
                    alarmIv.setImageResource(R.drawable.selector_alarm_btn_online);
                    deleteIv.setSelected(true);
                    shareIv.setSelected(true);
                    settingIv.setSelected(true);
                } else {
                    alarmIv.setImageResource(R.drawable.selector_alarm_btn_offline);
                    deleteIv.setSelected(false);
                    shareIv.setSelected(false);
                    settingIv.setSelected(false);
                }
                if (item.isAlarmOn()) {
                    alarmIv.setSelected(true);
                } else {
                    alarmIv.setSelected(false);
                }
                // A single listener serves all four icons and branches on the clicked view's id.
                View.OnClickListener listener = new View.OnClickListener() {
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.iv_delete:
                                deleteCamera(item.getUid());
                                break;
                            case R.id.iv_share:
                                Intent intent1 = new Intent(mContext, CameraShareActivity.class);
                                intent1.putExtra("intent_uid", item.getUid());
                                startActivity(intent1);
                                break;
                            case R.id.iv_setting:
                                Intent intent = new Intent(mContext, CameraSettingsActivity.class);
                                intent.putExtra("intent_uid", item.getUid());
                                startActivity(intent);
                                break;
                            case R.id.iv_alarm:
                                if (item.getStatus() == Device.Status.CONNECTED) {
                                    // The icon flips on the UI thread before the request is sent,
                                    // and the new value, the opposite of the old selected state,
                                    // goes to the camera on a worker thread. If no Camera is
                                    // registered for the uid, nothing is sent.
                                    final boolean on = alarmIv.isSelected();
                                    alarmIv.setSelected(!on);
                                    ThreadUtils.exec(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (App.getInstance().getCamera(item.getUid()) != null) {
                                                // 1552: IOTYPE_USER_IPCAM_SET_ALARM_REQ
                                                App.getInstance()
                                                        .getCamera(item.getUid())
                                                        .sendIOCtrl(0, BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_ALARM_REQ,
                                                                BYAVIOCTRLDEFs.SMsgAVIoctrlSetAlarmReq.parseContent(!on));
                                                LogUtil.e("IOTYPE_USER_IPCAM_SET_ALARM_REQ1552");
                                            }
                                        }
                                    });
                                }
                                break;
                        }
                    }
                };
                alarmIv.setOnClickListener(listener);
                deleteIv.setOnClickListener(listener);
                shareIv.setOnClickListener(listener);
                settingIv.setOnClickListener(listener);
            }
        };
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        // The database is read only when nothing is loaded yet. A uid already in the map keeps its
        // entry, so for duplicate uids in the query result the first one wins.
        if (deviceList.isEmpty() && App.getInstance().getDeviceMap().isEmpty()) {
            List<Device> list = DeviceDBManager.findDeviceList();
            LogUtil.e("去数据库查询了");
            if (list != null && list.size() > 0) {
                for (Device device : list) {
                    if (App.getInstance().getDevice(device.getUid()) == null) {
                        App.getInstance().putDevice(device.getUid(), device);
                    }
                }
            }
        }
        // The list is rebuilt from the map's values in the map's key order, so list rows and map
        // entries are the same Device objects. Status changes made through App therefore show on
        // the next bind.
        Map<String, Device> deviceMap = App.getInstance().getDeviceMap();
        if (!deviceMap.isEmpty()) {
            Set<String> keySet = deviceMap.keySet();
            deviceList.clear();
            if (keySet != null) {
                for (String key : keySet) {
                    Device device = deviceMap.get(key);
                    deviceList.add(device);
                }
            }
            listView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Button in the empty layout; it opens the same add-device screen as the title bar icon.
     */
    @Event(R.id.btn_add)
    private void onClick(View view) {
        Intent intent = new Intent(mContext, AddDeviceSelectActivity.class);
        startActivity(intent);
    }

    @Subscribe
    public void onEvent(final DeviceEvent event) {
        // A refresh that carries a device reloads that device from the database by uid. It copies
        // the runtime status and alarm flag from the current row, because the stored record does
        // not hold live state. The fresh object then replaces the row and the map entry. Every
        // other handled event type rebuilds everything through initData.
        if(event.getEventType()==DeviceEvent.EventType.TYPE_REFRESH){
            if(event.getDevice()!=null){
                Device  device= DeviceDBManager.findById(event.getDevice().getUid());
                for (int i = 0 ; i<deviceList.size() ;i++){
                    if (device.getUid().equals(deviceList.get(i).getUid())){
                        device.setStatus(deviceList.get(i).getStatus());
                        device.setAlarmOn(deviceList.get(i).isAlarmOn());
                        deviceList.set(i,device);
                        App.getInstance().putDevice(device.getUid(),device);
                        break;
                    }
                }
                // Runs even when no row matched the uid, in which case the list is unchanged.
                adapter.notifyDataSetChanged();
                return;
            }
            initData();
        }else if(event.getEventType()==DeviceEvent.EventType.TYPE_DELETE){
            initData();
        }else if(event.getEventType()==DeviceEvent.EventType.TYPE_CONNECT_CHANGED){
            initData();
        }else if(event.getEventType()==DeviceEvent.EventType.TYPE_RENAME){
            initData();
        }
    }

    private void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        Intent intent = new Intent(mContext, CameraMonitorActivityEx.class);
        // pos comes from the bound row, so it indexes the same deviceList the adapter shows.
        intent.putExtra("intent_uid", adapter.getItem(pos).getUid());
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {

        // The camera layer is torn down and set up again before reconnecting.
        CameraUtils.uninit();
        CameraUtils.init();
        for (Device deviceBean : deviceList) {
            final String uid = deviceBean.getUid();
            if (App.getInstance().getDevice(uid) != null) {
                // Marking each device CONNECT_FAILED with the connecting message makes the row
                // show that text until the service reports a new state.
                App.getInstance().getDevice(uid).setStatus(Device.Status.CONNECT_FAILED);
                App.getInstance().getDevice(uid).setMessage(getString(R.string.connstus_connecting));
                // The Camera reference is captured here, so the background disconnect still
                // reaches it after the camera map is cleared below.
                final Camera camera = App.getInstance().getCamera(uid);
                if (camera != null) {
                    ThreadUtils.exec(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                LogUtil.e("jim:disconnect");
                                camera.disconnect();
                            } catch (Exception e) {
                                LogUtil.e(e.getMessage());
                            }
                        }
                    });
                }
            }
        }
        // Emptying the map before starting ConnectService means later lookups find no old Camera
        // for any uid.
        App.getInstance().getCameraMap().clear();
        mContext.startService(new Intent(mContext, ConnectService.class));
        // The spinner stops right away; reconnection continues in the service after this method
        // returns.
        refreshLayout.setRefreshing(false);
    }

    /**
     * 删除设备操作
     */
    private void deleteCamera(final String uid) {
        DialogUtils.showConfirm(mContext,
                getString(R.string.str_are_you_sure_to_remove),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The disconnect runs only when the uid has a Camera object; the device
                        // is removed from the list and the database either way.
                        if (uid != null) {
                            final Camera camera = App.getInstance().getCamera(uid);
                            if (camera != null) {
                                ThreadUtils.exec(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            LogUtil.e("jim:disconnect");
                                            camera.disconnect();
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            }
                                // The unbind request is sent at once, without waiting for the
                                // disconnect on the worker thread.
                                unbindDevice(uid);
                                // After 800 ms on CameraUtils.handler, the event takes the Device
                                // and the database row is deleted before the map entries are
                                // removed, because both read the device from the map. The posted
                                // TYPE_DELETE is handled by onEvent through initData.
                                CameraUtils.handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        DeviceEvent deviceEvent = new DeviceEvent(
                                                DeviceEvent.EventType.TYPE_DELETE);
                                        deviceEvent.setDevice(App.getInstance().getDevice(uid));
                                        DeviceDBManager.deleteDevice(App.getInstance()
                                                .getDevice(uid));
                                        App.getInstance().getCameraMap().remove(uid);
                                        App.getInstance().getDeviceMap().remove(uid);
                                        EventHelper.post(deviceEvent);
                                    }
                                }, 800);
                        }
                    }
                });

    }

    public void showPasswordDialog(final String uid) {
        // The dialog is built once and then reused; its listener reads the uid from the latest
        // call, so each call updates the device that was tapped.
        passwordDialogUid = uid;
        // The first call builds the dialog through showInputDialog, and later calls only show the
        // existing one.
        if (passwordDialog == null) {
            passwordDialog = DialogUtils.showInputDialog(mContext, getString(R.string.str_modify_password), getString(R.string.str_modify_password), new DialogUtils.OnInputCompleteListener() {
                @Override
                public void onClick(String content) {
                    String uid = passwordDialogUid;
                    if (App.getInstance().getDevice(uid) != null) {
                        // Empty input keeps the old password but still closes the dialog. If the
                        // uid no longer has a Device, the dialog stays open.
                        if (!TextUtils.isEmpty(content)) {
                            App.getInstance().getDevice(uid).setPassword(content);
                            DeviceDBManager.updateDevice(App.getInstance().getDevice(uid));
                            // The new password is stored on the device and in the database, and
                            // then a connection attempt is made with it.
                            CameraUtils.connect(uid, content.toString(), null, null);
                        }
                        passwordDialog.dismiss();
                    }
                }
            });
        } else {
            passwordDialog.show();
        }

    }

    BaseRequestCallBack<JSONObject> unbindCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {
        @Override
        public void successCallBack(JSONObject result) {
            // errorCode 0 means the unbind succeeded, and -1 through 3 share one log message. 1122
            // and 1123 show a popup with 1 or 2, and any other code goes to a generic log.
            int code = result.getIntValue("errorCode");
            switch (code) {
                case 0:
                    LogUtil.e("解除绑定成功！");
                    break;
                case -1:
                case 1:
                case 2:
                case 3:
                    LogUtil.e("解除绑定失败，缺少必要参数...");
                    break;
                case 1122:
                    RegisterErrorUtill.showPop(mContext, 1);
                    break;
                case 1123:
                    RegisterErrorUtill.showPop(mContext, 2);
                    break;
                default:
                    LogUtil.e("解除绑定失败！");
                    break;
            }
        }

        @Override
        public void failureCallBack(String error) {

        }
    };

    private void unbindDevice(String uid) {
        User user = MicroSmartApplication.getInstance().getCurrentUser();
        // Without a signed-in user or a uid, no request is made and the local removal in
        // deleteCamera still goes ahead.
        if (user != null && uid != null) {
            Map<String, String> params = new HashMap<>();
            params.put("appId", Constant.APPID);
            params.put("accessToken", user.getAccessToken());
            // The device id is sent only in its AESNewutil-encoded form, together with the app id
            // and the user's access token.
            params.put("deviceId", AESNewutil.Encode2str(uid, 1));
            HttpRequest.getInstance().sendPostRequest(unbindCallBack, "", params);
        }

    }
}
