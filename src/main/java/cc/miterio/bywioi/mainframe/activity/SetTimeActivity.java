/*
 * Lets the user pick a time of day and weekdays for a timed trigger and sends the result back to
 * the caller. An "index" extra other than -1 marks an edit: the given time and week strings
 * prefill the pickers, and the same index is returned with the result. The activity registers with
 * AppManager on creation and is removed from it in onDestroy.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.mainframe.model.HostTriggerInfo;
import cc.miterio.bywioi.mainframe.view.CommonButton;
import cc.miterio.bywioi.mainframe.view.TimePickerView;
import cc.miterio.bywioi.mainframe.view.WeekSelectView;

public class SetTimeActivity extends BaseFragmentActivity {
    private ImageView title_back;
    private TextView title_content;
    private ImageView title_more;
    private WeekSelectView week_select;
    private TimePickerView time_picker;
    private CommonButton btn_confirm;
    private int index;
    private Context context;
    private int week;


    @Override
    protected int getContentViewID() {
        return R.layout.activity_time_picker;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        initLayout();
    }

    private void initLayout() {
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.chooseTime);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setVisibility(View.GONE);
        week_select = (WeekSelectView) findViewById(R.id.week_select);
        time_picker = (TimePickerView) findViewById(R.id.time_picker);
        btn_confirm = (CommonButton) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        // -1 is the default when no index was passed, meaning a new trigger rather than an edit of
        // an existing one.
        index = getIntent().getIntExtra("index", -1);
        if (index != -1) {
            String time = getIntent().getStringExtra("time");
            String week = getIntent().getStringExtra("week");
            time_picker.setTime(time);
            week_select.setValue(week);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.btn_confirm:
                week_select.getValue();
                time_picker.getSelectedTime();
                HostTriggerInfo hostTriggerInfo = new HostTriggerInfo();
                // Trigger type "2" and editType 0 are fixed for every trigger built here; the
                // WeekSelectView value is stored in its text form.
                hostTriggerInfo.setTriggerType("2");
                hostTriggerInfo.setTriggerTime(time_picker.getTriggerTime());
                hostTriggerInfo.setTriggerWeek("" + week_select.getValue());
                hostTriggerInfo.setEditType(0);
                Intent intent = new Intent();
                intent.putExtra("result", hostTriggerInfo);
                // The index is echoed only for edits, so a result without it stands for a new
                // trigger.
                if (index != -1) {
                    intent.putExtra("index", index);
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from AppManager's list, pairing with addActivity in initView.
        AppManager.getAppManager().finishActivity(this);
    }
}
