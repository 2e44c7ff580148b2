/*
 * Shows an intro screen before the device search. It reads the "familyId" and "type" extras. When
 * searchdevice is tapped, it forwards both, plus "action" set to 1, to MainFrameSearchActivity. It
 * then finishes, so pressing back from the search skips this screen. The title and connection hint
 * text are chosen in initLayout.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;

public class MainFrameGuideActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    private Context context;

    private ImageView title_more;
    private ImageView title_back;
    private TextView title_content, tv_connect;
    private LinearLayout searchdevice;
    private String familyId;
    private int type = 0;

    @Override
    protected int getContentViewID() {
        return R.layout.mainframe_guide;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        // familyId is null when the extra is absent, and is forwarded unchanged.
        familyId = getIntent().getStringExtra("familyId");
        // Defaults to 0 when the extra is missing, the same value the config screen uses for
        // voice.
        type = getIntent().getIntExtra("type", 0);
        initLayout();
    }

    private void initLayout() {
        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setVisibility(View.INVISIBLE);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        tv_connect = (TextView) findViewById(R.id.tv_connect);
        if ("zhijia".equals("amy")) {
            tv_connect.setText(R.string.connection_main_machine_amy);
            title_content.setText(R.string.machine_amy);
        } else {
            tv_connect.setText(R.string.connection_main_machine);
            title_content.setText(R.string.machine);
        }
        searchdevice = (LinearLayout) findViewById(R.id.searchdevice);
        searchdevice.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.searchdevice:
                Intent intent = new Intent(context, MainFrameSearchActivity.class);
                // familyId and type are passed on exactly as received.
                intent.putExtra("familyId", familyId);
                intent.putExtra("action", 1);
                intent.putExtra("type", type);
                startActivity(intent);
                // Finishing right after starting the search takes this screen out of the back
                // stack.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in initView so AppManager stops tracking this screen once it is
        // gone.
        AppManager.getAppManager().finishActivity(this);
    }


}
