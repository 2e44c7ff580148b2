/*
 * One edit screen serves three edits: router name, admin password or WiFi password. The int "type"
 * extra chooses which one. initView looks up the views and registers clicks. initData then shows
 * only the matching section, sets its title and shows the commit text. initData depends on the
 * fields set in initView, so their order in onCreate matters. Only title_back has an action in
 * onClick.
 */
package cc.miterio.bywl.owl.activity.router;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.view.sortlistview.ClearEditText;
import cc.miterio.byzj.R;

public class RouterEditActivity extends FragmentActivity implements View.OnClickListener {
    TextView txtTitle, txtCommit;
    LinearLayout lin_name, lin_admin_pwd, lin_wifi_pwd;
    ClearEditText edt_router_name;
    EditText edt_router_adm_pwd;
    EditText edt_router_wifi_name, edt_router_wifi_pwd;
    ImageView img_pwd_see, img_wifi_see;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_edit);
        initView();
        initData();
    }

    TextView txt_pwd_tip, txt_wifi_pwd_tip;

    private void initView() {
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_more).setVisibility(View.GONE);

        txtTitle = (TextView) findViewById(R.id.title_content);
        txtCommit = (TextView) findViewById(R.id.commit);
        txtCommit.setOnClickListener(this);
        lin_name = (LinearLayout) findViewById(R.id.lin_name);
        edt_router_name = (ClearEditText) findViewById(R.id.edt_router_name);
        lin_admin_pwd = (LinearLayout) findViewById(R.id.lin_admin_pwd);
        edt_router_adm_pwd = (EditText) findViewById(R.id.edt_router_adm_pwd);
        txt_pwd_tip = (TextView) findViewById(R.id.txt_pwd_tip);
        img_pwd_see = (ImageView) findViewById(R.id.img_pwd_see);
        lin_wifi_pwd = (LinearLayout) findViewById(R.id.lin_wifi_pwd);
        img_wifi_see = (ImageView) findViewById(R.id.img_wifi_see);
        txt_wifi_pwd_tip = (TextView) findViewById(R.id.txt_wifi_pwd_tip);
        edt_router_wifi_name = (EditText) findViewById(R.id.edt_router_wifi_name);
        edt_router_wifi_pwd = (EditText) findViewById(R.id.edt_router_wifi_pwd);
        img_wifi_see.setOnClickListener(this);
        img_pwd_see.setOnClickListener(this);
    }

    private void initData() {
        txtCommit.setText("保存");
        txtCommit.setVisibility(View.VISIBLE);
        // Without the extra, the name editor is shown. RouterSetActivity sends 1, 2 or 3: for
        // example, 3 hides the name and admin sections and shows the WiFi password section.
        type = getIntent().getIntExtra("type", EditType.CHANGE_NAME);
        if (type == EditType.CHANGE_NAME) {
            txtTitle.setText("路由器名称");
            lin_name.setVisibility(View.VISIBLE);
            lin_admin_pwd.setVisibility(View.GONE);
            lin_wifi_pwd.setVisibility(View.GONE);

        } else if (type == EditType.CHANGE_PWD) {
            txtTitle.setText("管理员密码");
            lin_name.setVisibility(View.GONE);
            lin_admin_pwd.setVisibility(View.VISIBLE);
            lin_wifi_pwd.setVisibility(View.GONE);
        } else if (type == EditType.CHANGE_WIFI_PWD) {
            txtTitle.setText("WiFi密码");
            lin_name.setVisibility(View.GONE);
            lin_admin_pwd.setVisibility(View.GONE);
            lin_wifi_pwd.setVisibility(View.VISIBLE);
        }
    }

    int type;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    /**
     * These values match the literal type extras sent by RouterSetActivity.
     */
    interface EditType {
        int CHANGE_NAME = 1;
        int CHANGE_PWD = 2;
        int CHANGE_WIFI_PWD = 3;
    }
}
