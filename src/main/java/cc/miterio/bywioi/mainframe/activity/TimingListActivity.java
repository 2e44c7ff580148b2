/*
 * Shows the timing scene list screen, whose title bar has an add button that opens SetTimeActivity
 * and a back button that closes the screen. initView registers the activity with AppManager, and
 * onDestroy asks AppManager to finish it, so the two calls form a pair. initLayout sets the title
 * icons and text and looks up the list view and tip layout from the layout file.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.mainframe.adapter.TimingListAdapter;

public class TimingListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
    private ImageView title_back;
    private TextView title_content;
    private ImageView title_more;
    private Context context;
    private ListView timing_list;
    private TimingListAdapter adapter;
    private RelativeLayout bg_tip;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_timing_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        initLayout();
    }

    private void initLayout() {
        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setVisibility(View.VISIBLE);
        title_more.setImageResource(R.drawable.device_add);
        // The click reaches onClick in this class, which maps the title_more id to opening
        // SetTimeActivity.
        title_more.setOnClickListener(this);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setImageResource(R.drawable.title_btn_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.timmingSence);
        timing_list = (ListView) findViewById(R.id.timing_list);
        bg_tip = (RelativeLayout) findViewById(R.id.bg_tip);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;

            // Each tap starts a new SetTimeActivity, and this screen stays beneath it on the back
            // stack.
            case R.id.title_more:
                Intent intent = new Intent(context,SetTimeActivity.class);
                startActivity(intent);
                break;


            default:
                break;

        }
    }

    /**
     * Required by AdapterView.OnItemClickListener; it takes no action for a tapped row.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

}
