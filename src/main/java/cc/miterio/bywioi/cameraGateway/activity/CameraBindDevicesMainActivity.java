/*
 * Prompts the user to add a device of a given type to a family and sends the tap on the add button
 * to the next step. initData reads the device type and family id from the launching intent.
 * onClick then checks the locally stored main frames and opens either the no-gateway screen or the
 * add-device start screen with that list, passes both values on, and closes this screen. The
 * activity joins AppManager in initView and leaves it in onDestroy.
 */
package cc.miterio.bywioi.cameraGateway.activity;

import android.content.Intent;
import android.view.View;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.adddevice.activity.AddDevicesStartActivity;
import cc.miterio.bywioi.adddevice.activity.NoSearchDevicesActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;

import java.io.Serializable;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 家里还没有可绑定到摄像头的设备（deviceType）：提示并从这里去添加设备；没有网关时先去添加网关。
 */
@ContentView(R.layout.activity_camera_bind_devices_main)
public class CameraBindDevicesMainActivity extends BaseActivity {
    private int deviceType;
    private String familyId;

    @Override
    protected Object setLeftId() {
        return R.drawable.title_btn_back;
    }

    @Override
    protected Object setRightId() {
        return 0;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.camera_bind_device_list);
    }

    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void initData() {
        // Stays -1 when the intent has no "deviceType"; the value is forwarded unchanged as
        // "devices_type".
        deviceType = getIntent().getIntExtra("deviceType", -1);
        familyId = getIntent().getStringExtra("familyId");
    }

    @Event({R.id.tv_go_add})
    private void onClick(View view) {
        // Read on every tap rather than once in initData, so the branch follows the database as it
        // is at the moment of the tap.
        List<WifiDevices> wifiDevicesList = new WifiDevicesDao(this).selAllMainFrameByFamilyUid();
        Intent intent;
        if (wifiDevicesList.size() == 0) {
            intent = new Intent(this, NoSearchDevicesActivity.class);
        } else {
            intent = new Intent(this, AddDevicesStartActivity.class);
            // Only this branch carries the main-frame list; the empty case has nothing to pass.
            intent.putExtra("wifi_devices_info_serializable", (Serializable) wifiDevicesList);
        }
        intent.putExtra("devices_type", deviceType);
        intent.putExtra("familyId", familyId);
        startActivity(intent);
        // Finishing here takes this prompt off the back stack, so backing out of the next screen
        // does not return to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
