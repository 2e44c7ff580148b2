/*
 * Lists the camera devices known to the app and opens the live monitor for the tapped one.
 * initView builds the adapter and the click listener. initData fills deviceList from the App's
 * in-memory device list, or from DeviceDBManager when that list is null or empty, and then
 * notifies the adapter. A tap passes the device uid to CameraMonitorActivityEx.
 */
package cc.miterio.bywioi.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywl.owl.activity.camera.CameraMonitorActivityEx;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.database.DeviceDBManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_camera_see_list)
public class SeeCameraListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.listview)
    private ListView listview;
    /**
     * deviceList is never reassigned, so the adapter keeps reading the same list object that
     * initData refills.
     */
    private CommonAdapter<Device> adapter;
    private List<Device> deviceList = new ArrayList<>();

    @Override
    protected Object setLeftId() {
        return R.drawable.title_btn_return;
    }

    @Override
    protected Object setRightId() {
        return "";
    }

    @Override
    protected String setTitle() {
        return getString(R.string.love_85);
    }

    @Override
    public void initView() {
        adapter = new CommonAdapter<Device>(SeeCameraListActivity.this, deviceList, R.layout.item_camera_list) {
            @Override
            protected void convert(ViewHolder viewHolder, Device item, int position) {
                // A name that is blank after trimming falls back to the string resource returned
                // by DeviceTool.getCameraName(7).
                if (TextUtils.isEmpty(item.getName().trim())) {
                    viewHolder.setText(R.id.buttom_text, getString(DeviceTool.getCameraName(7)));
                } else {
                    viewHolder.setText(R.id.buttom_text, item.getName());
                }
                // Only Device.Status.CONNECTED is labelled connected, and every other status is
                // shown as disconnected.
                if (item.getStatus() == Device.Status.CONNECTED) {
                    viewHolder.setText(R.id.status, "[" + getString(R.string.connstus_connected) + "]");
                } else {
                    viewHolder.setText(R.id.status, "[" + getString(R.string.connstus_disconnect) + "]");
                }
            }
        };
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // The list is cleared first so that repeated initData calls do not duplicate rows. The
        // in-memory list takes precedence over the database copy.
        deviceList.clear();
        List<Device> tempList = App.getInstance().getDeviceList();
        if (tempList != null && !tempList.isEmpty()) {
            deviceList.addAll(tempList);
        } else {
            deviceList.addAll(DeviceDBManager.findDeviceList());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's Device comes from the adapter, and the monitor screen receives only its
        // uid under "intent_uid".
        Device device = adapter.getItem(position);
        Intent intent = new Intent(SeeCameraListActivity.this, CameraMonitorActivityEx.class);
        intent.putExtra("intent_uid", device.getUid());
        startActivity(intent);
    }
}
