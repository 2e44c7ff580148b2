/*
 * Shows the tip screen between Wi-Fi entry and device configuring, animating a centre image
 * through three mipmap frames every 500 ms. A Timer thread posts CHANGE_IMG messages to a Handler
 * created on the UI thread, which swaps the image and advances img_index. The timer is cancelled
 * in onDestroy. The next-step button opens AddDeviceConfiguringActivity and finishes this screen.
 */
package cc.miterio.bywl.owl.activity.adddevicebyvoice;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import cc.miterio.base.activity.BaseActivity;
import cc.miterio.bywl.owl.utils.GesturePasswordUtils;
import cc.miterio.byzj.R;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_device_tip_close)
public class AddDeviceTipCloseActivity extends BaseActivity {

    private static final int  CHANGE_IMG = 1;

    @ViewInject(R.id.iv_center_icon)
    private ImageView         addCameraIv;

    private GesturePasswordUtils gesturePasswordUtils;

    /**
     * Number of the frame shown on the next tick, kept within 1..3.
     */
    private int               img_index  = 1;


    private Handler           handler    = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_IMG:
                    // The image is looked up by resource name, so index 1 loads img_add_camera1.
                    // After frame 3 the index wraps to 1, giving the sequence 1, 2, 3, 1.
                    int id = getResources().getIdentifier("img_add_camera" + img_index, "mipmap", getPackageName());
                    addCameraIv.setImageResource(id);
                    if (img_index >= 3) {
                        img_index = 1;
                    } else {
                        img_index++;
                    }
                    break;
            }
        }
    };




    private Timer             timer     = new Timer();

    private TimerTask         timerTask = new TimerTask() {
        @Override
        public void run() {
            handler.sendEmptyMessage(CHANGE_IMG);
        }
    };

    @Override
    public void initView() {
        gesturePasswordUtils = new GesturePasswordUtils(mContext);
        showBack();
        showTitle(getString(R.string.str_add_device));
        // The first frame shows at once, then a new one every 500 ms.
        timer.schedule(timerTask, 0, 500);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {

    }




    @Event({R.id.btn_next_step})
    private void onClick(View view) {
        Intent intent = new Intent(mContext, AddDeviceConfiguringActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (gesturePasswordUtils!=null) {
            gesturePasswordUtils.onDestroy();
        }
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
}
