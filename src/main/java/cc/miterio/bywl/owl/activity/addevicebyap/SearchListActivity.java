/*
 * Shows a list of found devices and lets the user pick one to add. initView builds an empty list
 * and its adapter, and initData then fills that same list with the devices passed in the launching
 * intent. A tap moves the single check mark by changing checkedPosition and redrawing the rows.
 * Submit posts an add event carrying the checked device and closes the screen. The
 * gesture-password helper is created in initView and receives each lifecycle callback after the
 * superclass has handled it.
 */
package cc.miterio.bywl.owl.activity.addevicebyap;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cc.miterio.base.activity.BaseActivity;
import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.base.event.EventHelper;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.event.DeviceEvent;
import cc.miterio.bywl.owl.utils.GesturePasswordUtils;
import cc.miterio.byzj.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_list)
public class SearchListActivity extends BaseActivity {
    private CommonAdapter<Device> adapter;
    private List<Device> list;
    /**
     * Index of the row that shows the check mark; starting at 0 means the first device is
     * preselected before any tap.
     */
    int checkedPosition = 0;
    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.img_camera)
    private ImageView imgCamera;
    /**
     * Stays null until initView runs, so every lifecycle forwarder checks it before use.
     */
    private GesturePasswordUtils gesturePasswordUtils;
    @Override
    public void initView() {
        gesturePasswordUtils = new GesturePasswordUtils(mContext);
        showBack();
        showTitle(getString(R.string.str_add_device));
        // The adapter keeps this list, so initData can add devices to it later and only needs to
        // notify the adapter.
        list = new ArrayList<Device>();
        adapter = new CommonAdapter<Device>(mContext, list, R.layout.item_search_result) {

            // Called for every visible row on each redraw, so the check mark follows
            // checkedPosition without any per-row state; INVISIBLE keeps the icon's space so rows
            // stay aligned.
            @Override
            public void convert(ViewHolder holder, Device item, final int posision) {
                holder.setText(R.id.camera_uid, item.getUid());
                if (checkedPosition == posision) {
                    holder.getView(R.id.iv_checked).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_checked).setVisibility(View.INVISIBLE);
                }
            }
        };
        listView.setAdapter(adapter);
        if("zhijia".equals("amy")){
            imgCamera.setImageResource(R.mipmap.icon_camera_amy);
        }else{
            imgCamera.setImageResource(R.mipmap.icon_camera);
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The extra is cast unchecked to a list of Device; the sender must have put a serializable
        // list under this key.
        list.addAll((List<Device>) intent.getSerializableExtra("EXTRA_DATA"));
        adapter.notifyDataSetChanged();
    }

    /**
     * Only records the new index; the data-set notification rebinds every row so the old mark
     * clears and the new one shows.
     */
    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.listview)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        checkedPosition = position;
        adapter.notifyDataSetChanged();
    }

    @Event(R.id.submit_btn)
    private void submit(View view) {
        // Uses checkedPosition as it is at the moment of the click, so the preselected first
        // device is sent if the user never tapped a row.
        Device device = adapter.getItem(checkedPosition);
        DeviceEvent deviceEvent = new DeviceEvent(DeviceEvent.EventType.TYPE_ADD);
        deviceEvent.setDevice(device);
        EventHelper.post(deviceEvent);
        // The device goes to subscribers through the event bus rather than as an activity result,
        // so the caller must be registered for DeviceEvent.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (gesturePasswordUtils!=null){
            gesturePasswordUtils.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gesturePasswordUtils!=null){
            gesturePasswordUtils.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (gesturePasswordUtils!=null){
            gesturePasswordUtils.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gesturePasswordUtils!=null){
            gesturePasswordUtils.onDestroy();
        }
    }
}
