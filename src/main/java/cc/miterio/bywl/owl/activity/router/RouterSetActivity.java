/*
 * Acts as a router settings hub in which each handled item opens a sub-screen with
 * startActivityForResult and its own request code. Name, admin password and WiFi settings all open
 * RouterEditActivity, with a type extra of 1, 2 or 3 matching EditType. Signal, WAN and about each
 * open their own activity. Clicks on views that have no case in onClick do nothing.
 */
package cc.miterio.bywl.owl.activity.router;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cc.miterio.bywl.owl.activity.router.view.SettingItemView;
import cc.miterio.byzj.R;

public class RouterSetActivity extends FragmentActivity implements View.OnClickListener {
    TextView title_content;
    SettingItemView v_name;
    SettingItemView v_room;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_set);
        initView();
        initData();
    }

    SettingItemView v_signal, v_wan_set;

    private void initView() {
        findViewById(R.id.title_more).setVisibility(View.GONE);
        findViewById(R.id.title_back).setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        v_name = (SettingItemView) findViewById(R.id.v_name);
        v_room = (SettingItemView) findViewById(R.id.v_room);
        findViewById(R.id.v_wifi_set).setOnClickListener(this);
        findViewById(R.id.v_admin_pwd).setOnClickListener(this);

        v_signal = (SettingItemView) findViewById(R.id.v_signal);
        v_wan_set = (SettingItemView) findViewById(R.id.v_wan_set);
        findViewById(R.id.v_about).setOnClickListener(this);
        findViewById(R.id.txt_restart).setOnClickListener(this);
        findViewById(R.id.txt_recovery).setOnClickListener(this);
        findViewById(R.id.txt_del).setOnClickListener(this);

        v_name.setOnClickListener(this);
        v_room.setOnClickListener(this);
        v_signal.setOnClickListener(this);
        v_wan_set.setOnClickListener(this);
    }

    private void initData() {
        title_content.setText("设置");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_name:
                changeName();
                break;
            case R.id.v_wifi_set:
                wifiSet();
                break;
            case R.id.v_admin_pwd:
                changeAdminPwd();
                break;
            case R.id.v_signal:
                changeSignal();
                break;
            case R.id.v_wan_set:
                changeWanSet();
                break;
            case R.id.v_about:
                routerAbout();
                break;
        }
    }

    void routerAbout() {
        Intent intent = new Intent(this, RouterAboutActivity.class);
        // The about screen uses request code 5.
        startActivityForResult(intent, 5);
    }

    void changeWanSet() {
        Intent intent = new Intent(this, RouterHomeActivity.class);
        // The WAN setup screen uses request code 0.
        startActivityForResult(intent, 0);
    }

    void changeSignal() {
        Intent intent = new Intent(this, RouterWifiSignSetActivity.class);
        startActivityForResult(intent, 1);
    }

    void changeAdminPwd() {
        Intent intent = new Intent(this, RouterEditActivity.class);
        // Type 2 is EditType.CHANGE_PWD, and the request code here equals the type.
        intent.putExtra("type", 2);
        startActivityForResult(intent, 2);
    }

    void wifiSet() {
        Intent intent = new Intent(this, RouterEditActivity.class);
        // Type 3 is EditType.CHANGE_WIFI_PWD, with a matching request code.
        intent.putExtra("type", 3);
        startActivityForResult(intent, 3);
    }

    /**
     * 修改名称
     */
    void changeName() {
        Intent intent = new Intent(this, RouterEditActivity.class);
        // Type 1 is EditType.CHANGE_NAME, but the request code is 4, so here the type and request
        // code differ.
        intent.putExtra("type", 1);
        startActivityForResult(intent, 4);
    }
}
