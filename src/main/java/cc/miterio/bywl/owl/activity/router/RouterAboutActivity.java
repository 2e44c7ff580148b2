/*
 * Shows a fixed "about router" screen; title_back closes it.
 */
package cc.miterio.bywl.owl.activity.router;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cc.miterio.byzj.R;

public class RouterAboutActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_about);
        // initView must run first, because initData writes to the title_content that initView
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.title_more).setVisibility(View.GONE);
        findViewById(R.id.title_back).setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
    }

    private void initData() {
        title_content.setText("关于路由器");
    }

    TextView title_content;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }
}
