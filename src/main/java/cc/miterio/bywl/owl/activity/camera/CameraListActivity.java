/*
 * Lists the user's cameras in a grid, with an optional ad banner above it. The banner's image and
 * link come from AdInfoDao and its height is scaled to the screen; a tap opens either a web page
 * or a goods screen. The device list comes from the App's in-memory cache, or from the database
 * when the cache is empty. It is rebuilt or patched when a DeviceEvent arrives through the event
 * bus, which is registered in onCreate and unregistered in onDestroy. Tapping a grid cell opens
 * the monitor screen for that camera's uid.
 */
package cc.miterio.bywl.owl.activity.camera;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.base.autolayout.AutoLayoutActivity;
import cc.miterio.base.event.EventHelper;
import cc.miterio.bywioi.activity.EnjoyboonActivity;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.mainframe.dao.AdInfoDao;
import cc.miterio.bywioi.mainframe.model.AdInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.util.ImageUtil;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.database.DeviceDBManager;
import cc.miterio.bywl.owl.event.DeviceEvent;
import cc.miterio.byzj.R;

import com.galdaria.onlineshopping.activity.GoodsInfoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class CameraListActivity extends AutoLayoutActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView imgBack;
    private TextView tvTitle;
    private GridView gridView;
    /**
     * Backs the adapter directly: it is refilled in place and followed by notifyDataSetChanged,
     * never replaced.
     */
    private List<Device> deviceList = new ArrayList<>();
    private CommonAdapter<Device> adapter;
    private ImageView imageView;
    private AdInfoDao adInfoDao;
    /**
     * Starts as an empty AdInfo and is replaced by the database lookup in onCreate, which may
     * leave it null.
     */
    private AdInfo adInfo = new AdInfo();
    private int phoneheight;
    private ImageView title_more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_list);
        EventHelper.registerEvent(this);

        phoneheight = PhoneUtil.getViewWandH(this)[1];
        // The banner height is 470/1203 of the screen height, multiplying before dividing to keep
        // integer precision, e.g. 1920 px gives 1920*470/1203 = 750 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, phoneheight * 470 / 1203);
        adInfoDao = new AdInfoDao(this);

        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setVisibility(View.INVISIBLE);
        imgBack = (ImageView) findViewById(R.id.title_back);
        tvTitle = (TextView) findViewById(R.id.title_content);
        imgBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.str_monitor));

        imageView = (ImageView) findViewById(R.id.photoImg);
        imageView.setLayoutParams(params);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner is hidden whenever the lookup returns null, so a tap that reaches
                // here sees a non-null adInfo. An empty link makes the tap do nothing.
                if (!TextUtils.isEmpty(adInfo.getLinkUrl())) {
                    String url = adInfo.getLinkUrl();
                    // Links outside the shop, and shop links without "id=", open in the web page
                    // activity, with the app credentials appended only on the app's own hosts. Shop
                    // links open the goods screen instead.
                    if (!url.contains("http://www.shop.example/") || url.split("id=").length < 2) {
                        if (Constant.isOwnLink(url)) {
                            url = url + "?appId=" + Constant.APPID + "&accessToken=" + MicroSmartApplication.getInstance().getAccessToken(2)
                                    + "&appKey=" + Constant.APPKEY;
                        }
                        Intent intent = new Intent(CameraListActivity.this, EnjoyboonActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    } else {
                        // The goods id is the text after the first "id=".
                        String goodsId = url.split("id=")[1];
                        Intent intent = new Intent(CameraListActivity.this, GoodsInfoActivity.class);
                        intent.putExtra("goodsId", goodsId);
                        startActivity(intent);
                    }
                }
            }
        });
        if ("zhijia".equals("zhijia")) {
            ImageUtil.getInstance().initcache(CameraListActivity.this, "cameralisticon");
            // The banner shows only when an ad record exists and has a file location; otherwise it
            // is GONE and takes no space.
            adInfo = adInfoDao.selectAdInfo("0", "2", "2");
            if (adInfo != null) {
                if (!TextUtils.isEmpty(adInfo.getFileLocation())) {
                    ImageUtil.getInstance().loadBitmaps(imageView, adInfo.getFileLocation(), 2, "CameraListActivity");
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            } else {
                imageView.setVisibility(View.GONE);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }

        gridView = (GridView) findViewById(R.id.grid_view);
        adapter = new CommonAdapter<Device>(this, deviceList, R.layout.item_camera_grid) {
            @Override
            protected void convert(ViewHolder viewHolder, Device item, int position) {
                // 设备名称
                if (TextUtils.isEmpty(item.getName()) || item.getName().trim().length() == 0) {
                    viewHolder.setText(R.id.camera_name, getString(DeviceTool.getCameraName(7)));
                } else {
                    viewHolder.setText(R.id.camera_name, item.getName());
                }

                // 截图
                if (TextUtils.isEmpty(item.getSnapShot()) || (!new File(item.getSnapShot()).exists())) {
                    if(item.getStatus() == Device.Status.CONNECTED) {
                        ((ImageView) viewHolder.getView(R.id.camera_img)).setImageResource(R.mipmap.img_camera_default_bg);
                    }
                    else {
                        ((ImageView) viewHolder.getView(R.id.camera_img)).setImageResource(R.mipmap.img_camera_default_bg);
                    }
                }
                else {
                    viewHolder.setImageByUrl(R.id.camera_img, item.getSnapShot());
                }

                // 设备状态
                if(item.getStatus() == Device.Status.CONNECTED) {
                    viewHolder.setText(R.id.camera_status, getString(R.string.connstus_connected));
                }
                else {
                    viewHolder.setText(R.id.camera_status, getString(R.string.connstus_disconnect));
                }
            }
        };
        gridView.setAdapter(adapter);

        // 点击事件
        gridView.setOnItemClickListener(this);
        initData();
    }

    /**
     * Clears first so repeated calls do not duplicate entries. The App cache is used whenever it
     * holds devices, and the database is read only when the cache is null or empty.
     */
    private void initData() {
        deviceList.clear();
        List<Device> tempList = App.getInstance().getDeviceList();
        if(tempList != null && !tempList.isEmpty()) {
            deviceList.addAll(tempList);
        }
        else {
            deviceList.addAll(DeviceDBManager.findDeviceList());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Receives events through EventBus once registered in onCreate. Only REFRESH with a device is
     * patched in place. REFRESH without a device, DELETE, CONNECT_CHANGED and RENAME all reload
     * the whole list, and any other type is ignored.
     */
    @Subscribe
    public void onEvent(DeviceEvent event) {
        if (event.getEventType() == DeviceEvent.EventType.TYPE_REFRESH) {
            if (null != event.getDevice()) {
                // The stored record is reloaded, but its connection status and alarm flag are
                // copied from the listed entry, so the live state survives the refresh. The
                // patched device also replaces the App cache entry, so later initData calls see
                // it. If the uid is not in the list, only the adapter is notified.
                Device device = DeviceDBManager.findById(event.getDevice().getUid());
                for (int i = 0; i < deviceList.size(); i++) {
                    if (device.getUid().equals(deviceList.get(i).getUid())) {
                        device.setStatus(deviceList.get(i).getStatus());
                        device.setAlarmOn(deviceList.get(i).isAlarmOn());
                        deviceList.set(i, device);
                        App.getInstance().putDevice(device.getUid(), device);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                initData();
            }
        } else if (event.getEventType() == DeviceEvent.EventType.TYPE_DELETE) {
            initData();
        } else if (event.getEventType() == DeviceEvent.EventType.TYPE_CONNECT_CHANGED) {
            initData();
        } else if (event.getEventType() == DeviceEvent.EventType.TYPE_RENAME) {
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so events stop reaching this activity once it is
        // destroyed.
        EventHelper.unregisterEvent(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The uid is passed under "intent_uid", the same key CameraInfoActivity reads.
        Device device = adapter.getItem(position);
        Intent intent = new Intent(this, CameraMonitorActivityEx.class);
        intent.putExtra("intent_uid", device.getUid());
        startActivity(intent);
    }
}
