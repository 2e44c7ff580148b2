/*
 * Shows the activity_error_reason layout under a title from the jion_network_error_reason string,
 * with a back arrow that closes the screen and the title's right-hand icon removed.
 */
package cc.miterio.bywioi.adddevice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;

/**
 * <p>
 * 连接失败原因
 * </p>
 */
public class ErrorReasonActivity extends BaseFragmentActivity implements View.OnClickListener {
    //标题部分
    private ImageView titleBack;
    private TextView titleContent;
    private ImageView titleMore;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_error_reason;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Registers with AppManager; onDestroy takes it out again.
        AppManager.getAppManager().addActivity(this);
        initTitle();
    }

    /**
     * <p>
     * 初始化标题部分
     * </p>
     */
    private void initTitle() {
        titleBack = ((ImageView) findViewById(R.id.title_back));
        titleBack.setOnClickListener(this);
        titleContent = ((TextView) findViewById(R.id.title_content));
        titleContent.setText(R.string.jion_network_error_reason);
        titleMore = ((ImageView) findViewById(R.id.title_more));
        // GONE, unlike INVISIBLE, also frees the icon's space in the title bar.
        titleMore.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_back:
            // Back only closes this screen and returns no result to the caller.
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
