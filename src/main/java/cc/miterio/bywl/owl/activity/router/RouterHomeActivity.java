/*
 * Offers the three WAN connection types, each on its own row. A row opens RouterConnectActivity
 * for the matching ConnectType, and title_back finishes the activity.
 */
package cc.miterio.bywl.owl.activity.router;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cc.miterio.byzj.R;

public class RouterHomeActivity extends FragmentActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_home);
        findViewById(R.id.title_more).setVisibility(View.GONE);
        findViewById(R.id.title_back).setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        findViewById(R.id.rel_1).setOnClickListener(this);
        findViewById(R.id.rel_2).setOnClickListener(this);
        findViewById(R.id.rel_3).setOnClickListener(this);
        title_content.setText("上网方式设置");
    }

    TextView title_content;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_1:
                gotoSetConnect(RouterConnectActivity.ConnectType.TYPE_DHCP);
                break;

            case R.id.rel_2:
                gotoSetConnect(RouterConnectActivity.ConnectType.TYPE_PPPOE);
                break;
            case R.id.rel_3:
                gotoSetConnect(RouterConnectActivity.ConnectType.TYPE_IP);
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    /**
     * The type goes out both as the extra that RouterConnectActivity.initView reads and as the
     * request code. For example, rel_2 sends 2 for PPPOE.
     */
    void gotoSetConnect(int type) {
        Intent intent = new Intent(this, RouterConnectActivity.class);
        intent.putExtra("type", type);
        startActivityForResult(intent, type);
    }
}
