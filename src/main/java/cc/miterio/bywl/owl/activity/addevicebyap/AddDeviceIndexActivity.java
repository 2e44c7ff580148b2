/*
 * Walks the user through three illustrated tips for adding a camera over its access point, then
 * opens AddDeviceActivity with camera type 1 and the familyId passed in. step tracks which tip is
 * shown. nextStep both advances step and redraws the indicator number, tip text and icon for the
 * new value. A back key lowers step by two before calling nextStep, so the net move is one tip
 * back.
 */
package cc.miterio.bywl.owl.activity.addevicebyap;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.base.activity.BaseActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.byzj.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_device_index)
public class AddDeviceIndexActivity extends BaseActivity {
    @ViewInject(R.id.tv_indicator_num)
    private TextView stepTv;
    @ViewInject(R.id.tv_add_device_tips)
    private TextView addDeviceTip;
    @ViewInject(R.id.iv_center_icon)
    private ImageView centerIconIv;

    private int step;
    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        showTitle(getString(R.string.str_add_device));
        showBack();
        addDeviceTip.setText(R.string.str_adddevice_tips01);
    }

    @Override
    protected void initData() {

    }

    @Event(R.id.iv_next_step)
    private void onClick(View view){
        switch (view.getId()){
            case R.id.iv_next_step:
                nextStep();
                break;
        }
    }

    private void nextStep(){
        // step is raised before the switch, so the first tap goes from 0 to 1 and shows tip 2.
        // Case 0 is reached only from a key press, where step is -1 before this line.
        step++;
        switch (step){
            case 0:
                stepTv.setText("1");
                addDeviceTip.setText(R.string.str_adddevice_tips01);
                centerIconIv.setImageResource(R.mipmap.icon_camera);
                break;
            case 1:
                stepTv.setText("2");
                addDeviceTip.setText(R.string.str_adddevice_tips02);
                centerIconIv.setImageResource(R.mipmap.icon_wifi_large);
                break;
            case 2:
                stepTv.setText("3");
                addDeviceTip.setText(R.string.str_adddevice_tips03);
                centerIconIv.setImageResource(R.mipmap.icon_wifi_ap);
                break;
            case 3:
                // Staying at 2 means the user still sees tip 3 on returning from
                // AddDeviceActivity, and another tap relaunches it.
                step = 2;
                Intent intent = new Intent(mContext, AddDeviceActivity.class);
                intent.putExtra("cameraType", 1);
                intent.putExtra("familyId", getIntent().getStringExtra("familyId"));
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not only back, steps back one tip while step is above 0. At 2, step becomes 0,
        // and nextStep then raises it to 1 and shows tip 2. At step 0 the key goes to the default
        // handling.
        if (step > 0) {
            step-=2;
            nextStep();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
