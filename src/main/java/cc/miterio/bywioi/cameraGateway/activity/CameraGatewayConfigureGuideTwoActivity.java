/*
 * Second guide page whose retry button stays locked until a "stop" event arrives over EventBus,
 * unless the page was opened with isEnd true or without that extra. Pressing the enabled button
 * opens the Wi-Fi connecting screen, forwards the "Type" string extra, and closes this page. The
 * page registers with EventBus in initView and unregisters in onDestroy, so events only reach it
 * while it exists.
 */
package cc.miterio.bywioi.cameraGateway.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.application.AppManager;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 引导页2
 */
@ContentView(R.layout.cameragateway_configure_guide_two)
public class CameraGatewayConfigureGuideTwoActivity extends BaseActivity {


    @ViewInject(R.id.connect_wifi_again_bt)
    private Button connect_wifi_again_bt;

    /**
     * Defaults to true when the intent has no "isEnd" extra, so the button starts enabled.
     */
    private boolean isEnd;
    /**
     * Replaced in initView by the intent's "Type" extra, which is null if absent, and forwarded
     * unchanged to the connecting screen.
     */
    private String Type = "";

    @Override
    protected Object setLeftId() {
        return R.drawable.title_btn_back;
    }

    @Override
    protected Object setRightId() {
        return "";
    }

    @Override
    protected String setTitle() {
        return getString(R.string.gateway_voice_54);
    }


    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        EventBus.getDefault().register(this);
        connect_wifi_again_bt.setText(getString(R.string.gateway_voice_21));
        isEnd = this.getIntent().getBooleanExtra("isEnd", true);
        Type = this.getIntent().getStringExtra("Type");
        if (!isEnd) {
            // Locked state: not clickable and drawn in the lighter c_84dcc3 color. It ends only
            // when a "stop" event arrives.
            connect_wifi_again_bt.setClickable(false);
            connect_wifi_again_bt.setBackgroundColor(getResources().getColor(R.color.c_84dcc3));
        } else {
            connect_wifi_again_bt.setClickable(true);
            connect_wifi_again_bt.setBackgroundColor(getResources().getColor(R.color.green_text));
        }
    }


    @Override
    protected void initData() {


    }

    @Event(value = {R.id.connect_wifi_again_bt})
    private void onClick(View view) {
        switch (view.getId()) {
            //重新读取音频提示音
            case R.id.connect_wifi_again_bt:
                Intent intent = new Intent(this, CameraGatewayConfigureWifiConnectingActivity.class);
                intent.putExtra("Type", Type);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * EventBus calls this on the main thread for each posted Event. Only the name "stop" has an
     * effect, and it re-enables the button just as isEnd true would.
     */
    public void onEventMainThread(cc.miterio.bywioi.util.Event event) {
        if (event.getName().equals("stop")) {
            connect_wifi_again_bt.setClickable(true);
            connect_wifi_again_bt.setBackgroundColor(getResources().getColor(R.color.green_text));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        // Unregistering stops later "stop" events from reaching this destroyed page's views.
        EventBus.getDefault().unregister(this);
    }
}
