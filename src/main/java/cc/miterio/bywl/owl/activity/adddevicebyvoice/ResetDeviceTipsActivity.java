/*
 * Shows the reset-device instructions at the start of voice pairing. Its button opens
 * AddDeviceSetNetworkActivity and finishes this screen, so back does not return to it. The
 * lifecycle overrides forward to GesturePasswordUtils after the superclass call, skipping when it
 * is null.
 */
package cc.miterio.bywl.owl.activity.adddevicebyvoice;

import android.content.Intent;
import android.view.View;

import cc.miterio.base.activity.BaseActivity;
import cc.miterio.bywl.owl.utils.GesturePasswordUtils;
import cc.miterio.byzj.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_reset_device_tips)
public class ResetDeviceTipsActivity extends BaseActivity {

    private GesturePasswordUtils gesturePasswordUtils;

    @Override
    public void initView() {
        gesturePasswordUtils = new GesturePasswordUtils(mContext);
        showBack();
        showTitle(getString(R.string.str_reset_device));
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {

    }

    /**
     * Finishing here removes this screen from the back stack once the Wi-Fi form is open.
     */
    @Event({R.id.btn_next_step})
    private void onClick(View view) {
        Intent intent2 = new Intent(this, AddDeviceSetNetworkActivity.class);
        startActivity(intent2);
        finish();
    }

    /**
     * Each lifecycle override calls the superclass first and then forwards to
     * gesturePasswordUtils, skipping when it is null.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (gesturePasswordUtils!=null) {
            gesturePasswordUtils.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gesturePasswordUtils!=null) {
            gesturePasswordUtils.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (gesturePasswordUtils!=null) {
            gesturePasswordUtils.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gesturePasswordUtils!=null) {
            gesturePasswordUtils.onDestroy();
        }
    }
}
