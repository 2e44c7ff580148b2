/*
 * Shows one of three WAN setup forms, chosen by the int "type" extra: DHCP shows only a tip, PPPOE
 * shows the account section, and static IP shows the address section. initView reads the extra,
 * looks up every view, and sets visibilities and the title to match. The back button finishes the
 * activity, and the forget link opens RouterTelActivity.
 */
package cc.miterio.bywl.owl.activity.router;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.byzj.R;

public class RouterConnectActivity extends FragmentActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_connect);
        initView();
    }

    private void initView() {
        // Without the extra, the type defaults to DHCP. A value outside 1 to 3, such as 4, matches
        // no branch below, so the layout's default visibilities and title stay in place.
        type = getIntent().getIntExtra("type", ConnectType.TYPE_DHCP);
        findViewById(R.id.title_more).setVisibility(View.GONE);
        findViewById(R.id.title_back).setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        txt_dhcp_tip = (TextView) findViewById(R.id.txt_dhcp_tip);
        findViewById(R.id.txt_forget).setOnClickListener(this);
        lin_pppoe = (LinearLayout) findViewById(R.id.lin_pppoe);
        lin_ip = (LinearLayout) findViewById(R.id.lin_ip);

        img_pwd_see = (ImageView) findViewById(R.id.img_pwd_see);
        edt_router_adm_pwd = (EditText) findViewById(R.id.edt_router_adm_pwd);

        edt_router_pppoe_name = (EditText) findViewById(R.id.edt_router_pppoe_name);

        edt_router_ip = (EditText) findViewById(R.id.edt_router_ip);
        edt_router_ip_mask = (EditText) findViewById(R.id.edt_router_ip_mask);
        edt_router_ip_getway = (EditText) findViewById(R.id.edt_router_ip_getway);
        edt_router_ip_dns = (EditText) findViewById(R.id.edt_router_ip_dns);
        edt_router_ip_dns_1 = (EditText) findViewById(R.id.edt_router_ip_dns_1);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        // Each branch sets all three sections, so exactly one form area is visible whatever the
        // layout's defaults are.
        if (type == ConnectType.TYPE_DHCP) {
            txt_dhcp_tip.setVisibility(View.VISIBLE);
            lin_pppoe.setVisibility(View.GONE);
            lin_ip.setVisibility(View.GONE);
            title_content.setText("自动获取IP地址（DHCP）");
        } else if (type == ConnectType.TYPE_PPPOE) {
            txt_dhcp_tip.setVisibility(View.GONE);
            lin_pppoe.setVisibility(View.VISIBLE);
            lin_ip.setVisibility(View.GONE);
            title_content.setText("宽带账号上网（PPPOE）");

        } else if (type == ConnectType.TYPE_IP) {
            txt_dhcp_tip.setVisibility(View.GONE);
            lin_pppoe.setVisibility(View.GONE);
            lin_ip.setVisibility(View.VISIBLE);
            title_content.setText("手动连接（静态IP）");

        }

    }

    int type;

    TextView title_content, txt_dhcp_tip;
    ImageView img_pwd_see;
    EditText edt_router_adm_pwd;
    EditText edt_router_pppoe_name;
    EditText edt_router_ip;
    EditText edt_router_ip_mask;
    EditText edt_router_ip_getway;
    EditText edt_router_ip_dns;
    EditText edt_router_ip_dns_1;
    Button btn_sure;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_forget://忘记密码 技术电话
                gotoForget();
                break;

            case R.id.title_back:
                finish();
                break;
        }
    }

    void gotoForget() {
        startActivity(new Intent(this, RouterTelActivity.class));
    }

    LinearLayout lin_pppoe, lin_ip;

    /**
     * These are the values of the "type" extra. RouterHomeActivity also uses them as request
     * codes.
     */
    interface ConnectType {
        int TYPE_DHCP = 1;
        int TYPE_PPPOE = 2;
        int TYPE_IP = 3;
    }
}
