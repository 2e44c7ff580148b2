/*
 * Confirmation screen in the voice add-device flow, reached from the add-device selection screen.
 * The next-step button opens AddDeviceSetNetworkActivity and finishes this screen. The no-shining
 * tip opens ResetDeviceTipsActivity and keeps this screen on the back stack so the user can come
 * back to it. Each lifecycle callback is passed on to a GesturePasswordUtils created in initView.
 */
package cc.miterio.bywl.owl.activity.adddevicebyvoice;

import android.content.Intent;
import android.view.View;

import cc.miterio.base.activity.BaseActivity;
import cc.miterio.bywl.owl.utils.GesturePasswordUtils;
import cc.miterio.byzj.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 *摄像头指示灯是否在快速闪烁页面
 */
@ContentView(R.layout.activity_add_device_voice_ensure)
public class VoiceAddDeviceEnsureActivity extends BaseActivity {

    private GesturePasswordUtils gesturePasswordUtils;

    @Override
    public void initView() {
        gesturePasswordUtils = new GesturePasswordUtils(mContext);
        showTitle(getString(R.string.str_add_device));
        showBack();
    }

    @Override
    protected void initData() {
    }

    /**
     * xUtils binds this method to both listed view ids; any other id falls through the switch and
     * does nothing.
     */
    @Event({R.id.btn_next_step, R.id.no_shining_tips_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next_step:
                callNext();
                break;
            case R.id.no_shining_tips_tv:
                Intent intent = new Intent(VoiceAddDeviceEnsureActivity.this, ResetDeviceTipsActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Because this screen finishes here, back from the network setup screen skips this
     * confirmation and returns to the screen before it.
     */
    private void callNext() {
        Intent intent = new Intent(VoiceAddDeviceEnsureActivity.this, AddDeviceSetNetworkActivity.class);
        startActivity(intent);
        finish();
    }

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
        super.onDestroy();
        if (gesturePasswordUtils != null) {
            gesturePasswordUtils.onDestroy();
        }
    }
}
