/*
 * Lists every known device as a row on a cloud-storage screen, opens playback when a row is
 * tapped, and opens an order page in a web activity from the title's commit button. initData
 * creates the adapter over cameraModels and then calls refreshList. refreshList fills deviceList
 * from the app-wide cache, or from the database when the cache is empty. It then wraps each device
 * in a CameraModel. onEvent reacts to DeviceEvent by rebuilding the list or by replacing one
 * device in place. deviceList and cameraModels are rebuilt in the same order, so one list position
 * indexes both.
 */
package cc.miterio.bywl.owl.activity.message;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.activity.EnjoyboonActivity;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.database.DeviceDBManager;
import cc.miterio.bywl.owl.event.DeviceEvent;
import cc.miterio.byzj.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_list_camera)
public class YunSaveCameraListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    @ViewInject(R.id.title_content)
    private TextView title_content;
    @ViewInject(R.id.commit)
    private TextView commit;
    @ViewInject(R.id.list_camera)
    private ListView listCamera;
    @ViewInject(R.id.ll_empty)
    private LinearLayout llEmpty;
    /**
     * The adapter is backed by cameraModels itself, so code changes that list and then calls
     * notifyDataSetChanged rather than handing over a new list.
     */
    private CommonAdapter<CameraModel> adapter;
    /**
     * This holds the source devices; cameraModels is derived from it one-to-one after every
     * rebuild.
     */
    private List<Device> deviceList = new ArrayList<>();
    private List<CameraModel> cameraModels  = new ArrayList<>();

    @Override
    protected Object setLeftId() {
        return R.drawable.title_btn_left;
    }

    @Override
    protected Object setRightId() {
        return "";
    }

    @Override
    protected String setTitle() {
        return getString(R.string.yun_save);
    }

    @Override
    public void initView() {
        // The title bar's commit text is reused as a visible button, and its click is routed to
        // OnClick through the Event annotation.
        commit.setTextSize(15);
        commit.setText(getString(R.string.love_16));
        commit.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        adapter = new CommonAdapter<CameraModel>(this,cameraModels,R.layout.list_item_camera) {
            @Override
            protected void convert(ViewHolder viewHolder, CameraModel item, int position) {
                // The row is looked up by position in cameraModels, while the snapshot logic below
                // uses item.
                CameraModel timeModel = cameraModels.get(position);
                // A name that is blank after trimming, such as "  ", shows the gateway default
                // label instead. The name must not be null, because trim is called on it.
                if (TextUtils.isEmpty(timeModel.getDevice().getName().trim())) {
                    viewHolder.setText(R.id.tvCameraName,getString(R.string.boyun_camera_gateway));

                }else {
                    viewHolder.setText(R.id.tvCameraName,timeModel.getDevice().getName());
                }
                viewHolder.setText(R.id.tvCameraStatus,getString(R.string.current_status) + timeModel.getStatus());
                // The snapshot path is used only when it is non-empty and the file exists on disk;
                // otherwise the default camera background image is set.
                if (!TextUtils.isEmpty(item.getDevice().getSnapShot()) && new File(item.getDevice().getSnapShot()).exists()) {
                    viewHolder.setImageByUrl(R.id.imgCamera,item.getDevice().getSnapShot());
                }else {
                    if (item.getDevice().getStatus() == Device.Status.CONNECTED) {
                        ImageView imgCamera = viewHolder.getView(R.id.imgCamera);
                        imgCamera.setImageResource(R.mipmap.img_camera_default_bg);
                    }else {
                        ImageView imgCamera = viewHolder.getView(R.id.imgCamera);
                        imgCamera.setImageResource(R.mipmap.img_camera_default_bg);
                    }
                }
            }
        };
        listCamera.setAdapter(adapter);
        listCamera.setOnItemClickListener(this);
        refreshList();
    }
    private void refreshList() {
        // Both lists are cleared first, so calling this again rebuilds the rows instead of
        // appending duplicates.
        deviceList.clear();
        cameraModels.clear();
        List<Device> tempList = App.getInstance().getDeviceList(); //先取缓存
        // The cache takes priority: a cache holding 3 devices gives 3 rows and the database is not
        // read. Only a null or empty cache falls back to DeviceDBManager.
        if ((tempList != null) && (!tempList.isEmpty())) {
            deviceList.addAll(tempList);
        } else {
            deviceList.addAll(DeviceDBManager.findDeviceList()); //缓存没东西就取数据库
        }
        for (int i = 0; i < deviceList.size(); i++) {
            CameraModel cameraModel = new CameraModel();
            cameraModel.setDevice(deviceList.get(i));
            // Every row gets the same fixed status text, which convert prefixes with the
            // current_status label.
            cameraModel.setStatus("使用中");
            cameraModels.add(cameraModel);
        }
        adapter.notifyDataSetChanged();
        // With zero models the empty view replaces the list; otherwise the list is shown and the
        // empty view is hidden.
        if (cameraModels.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
            listCamera.setVisibility(View.GONE);
        }else {
            llEmpty.setVisibility(View.GONE);
            listCamera.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The tapped position indexes cameraModels directly. The device UID goes out as "deviceId"
        // and the Device object as "device"; putExtra accepts the Device only because it is
        // Serializable or Parcelable.
        CameraModel timeModel = cameraModels.get(position);
        Intent intent = new Intent(this, PlayBackCameraActivity.class);
        intent.putExtra("deviceId", timeModel.getDevice().getUid());
        intent.putExtra("device",timeModel.getDevice());
        startActivity(intent);
    }
    @Subscribe
    public void onEvent(DeviceEvent event) {
        // A refresh that carries a device reloads just that device. A refresh without a device, or
        // a delete, connection-change or rename event, runs a full refreshList. Any other event
        // type is ignored.
        if (event.getEventType() == DeviceEvent.EventType.TYPE_REFRESH) {
            if (event.getDevice() != null) {
                // This expects the database to hold a record for the event's UID, because the
                // result is used without a check.
                Device device = DeviceDBManager.findById(event.getDevice().getUid());
                for (int i = 0; i < deviceList.size(); i++) {
                    if (device.getUid().equals(deviceList.get(i).getUid())) {
                        // Status and the alarm flag are copied from the listed copy before it is
                        // replaced, so the reloaded record keeps the live values shown in the
                        // list.
                        device.setStatus(deviceList.get(i).getStatus());
                        device.setAlarmOn(deviceList.get(i).isAlarmOn());
                        deviceList.set(i, device);
                        // The app cache is updated too, because later refreshList calls read the
                        // cache before the database.
                        App.getInstance().putDevice(device.getUid(), device);
                        break;
                    }
                }
                // The models are rebuilt because each one holds a Device reference, and the
                // replaced entry in deviceList is a new object.
                cameraModels.clear();
                for (int i = 0; i < deviceList.size(); i++) {
                    CameraModel cameraModel = new CameraModel();
                    cameraModel.setDevice(deviceList.get(i));
                    cameraModel.setStatus("使用中");
                    cameraModels.add(cameraModel);
                }
                // The row count cannot change on this path, since set only replaces an element, so
                // the empty-view visibility is not recomputed.
                adapter.notifyDataSetChanged();
            } else {
                refreshList();
            }
        } else if (event.getEventType() == DeviceEvent.EventType.TYPE_DELETE) {
            refreshList();
        } else if (event.getEventType() == DeviceEvent.EventType.TYPE_CONNECT_CHANGED) {
            refreshList();
        } else if (event.getEventType() == DeviceEvent.EventType.TYPE_RENAME) {
            refreshList();
        }
    }
    @Event(R.id.commit)
    private void OnClick(View v) {
        switch (v.getId() ) {
            case R.id.commit:
                Intent intent = new Intent(this, EnjoyboonActivity.class);
                String link = cc.miterio.bywl.owl.utils.Constants.CLOUD_SERVER + "/cloud/cloudStorage/toOrderList";
                // The URL is the cloud server base plus the order-list path, with the app code and
                // an access token as query parameters. The token is fetched again on every click.
                String url= link+"?appCode="+Constant.APPID+"&accessToken="+MicroSmartApplication.getInstance().getAccessToken(2);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
        }
    }
    /**
     * Pairs a Device with the status text shown under its name. It is created only in refreshList
     * and onEvent.
     */
    private class CameraModel {
        private Device device;
        private String status;

        public Device getDevice() {
            return device;
        }

        public void setDevice(Device device) {
            this.device = device;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
