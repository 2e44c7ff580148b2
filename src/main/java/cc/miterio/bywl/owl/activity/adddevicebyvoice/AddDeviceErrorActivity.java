/*
 * Shows the add-device failure screen, reached from AddDeviceConfiguringActivity when the
 * countdown runs out or the user confirms failure. Its one button closes it, and the lifecycle
 * overrides forward to GesturePasswordUtils after the superclass call, each guarded against null.
 */
package cc.miterio.bywl.owl.activity.adddevicebyvoice;

import android.view.View;

import cc.miterio.base.activity.BaseActivity;
import cc.miterio.bywl.owl.utils.GesturePasswordUtils;
import cc.miterio.byzj.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_add_device_error)
public class AddDeviceErrorActivity extends BaseActivity {

    private GesturePasswordUtils gesturePasswordUtils;

    @Override
    public void initView() {
        showBack();
        showTitle(getString(R.string.str_add_device));
        gesturePasswordUtils = new GesturePasswordUtils(mContext);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {

    }

    /**
     * Finishing returns to the screen below. The configuring screen has already finished itself
     * before opening this one, so it is not that screen.
     */
    @Event({R.id.btn_next_step})
    private void onClick(View view) {
        finish();
    }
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
