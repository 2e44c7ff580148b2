/*
 * Screen for choosing how to add a device. It is registered with AppManager in initView and passed
 * to AppManager.finishActivity in onDestroy. The new-device button opens
 * VoiceAddDeviceEnsureActivity without finishing this screen, so this screen stays underneath the
 * voice flow. onStart, onResume, onStop and onDestroy are passed on to its GesturePasswordUtils.
 */
package cc.miterio.bywl.owl.activity.addevicebyap;

import android.content.Intent;
import android.view.View;

import cc.miterio.base.activity.BaseActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywl.owl.activity.adddevicebyvoice.VoiceAddDeviceEnsureActivity;
import cc.miterio.bywl.owl.utils.GesturePasswordUtils;
import cc.miterio.byzj.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 添加设备方式  选择  界面
 */
@ContentView(R.layout.activity_add_device_select)
public class AddDeviceSelectActivity extends BaseActivity {

    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        gesturePasswordUtils = new GesturePasswordUtils(mContext);
        showBack();
        showTitle(getString(R.string.str_add_device));
    }

    @Override
    protected void initData() {

    }

    @Event({R.id.btn_add_new_device, R.id.btn_add_old_device})
    private void onClick(View view) {
        // intent stays null for any id whose case assigns none, and then nothing is started.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.btn_add_new_device:
                intent = new Intent(mContext, VoiceAddDeviceEnsureActivity.class);
                break;
            case R.id.btn_add_old_device:

                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    private GesturePasswordUtils gesturePasswordUtils;

    @Override
    protected void onStart() {
        super.onStart();
        if (gesturePasswordUtils != null) {
            gesturePasswordUtils.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gesturePasswordUtils != null) {
            gesturePasswordUtils.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (gesturePasswordUtils != null) {
            gesturePasswordUtils.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy, pairing with the addActivity call in initView.
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
        if (gesturePasswordUtils != null) {
            gesturePasswordUtils.onDestroy();
        }
    }
}
