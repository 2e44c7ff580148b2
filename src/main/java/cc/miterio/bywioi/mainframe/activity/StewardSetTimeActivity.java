/*
 * Lets the user pick a start time, an end time and weekdays, then returns them to the calling
 * activity as a HostLimitInfo result. When launched with an "index" extra, it pre-fills the fields
 * from the "beginTime", "endTime" and "week" extras; otherwise every time starts at 00:00. Tapping
 * the start or end row sets set_type and opens TimeDialog at the stored time, and the dialog's
 * callback writes into whichever hour/minute pair set_type selects. Confirm packs the HH:mm
 * strings and the week value into the result intent, and echoes the index back when one was given.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.mainframe.model.HostLimitInfo;
import cc.miterio.bywioi.mainframe.view.WeekSelectView;
import cc.miterio.bywioi.register.util.TimeDialog;

/**
 * 设置管家限制时间
 */
public class StewardSetTimeActivity extends BaseFragmentActivity implements TimePickerDialog.OnTimeSetListener {
    private Context context;
    private ImageView title_back, title_more;
    private TextView title_content, tv_start_time, tv_end_time;
    private LinearLayout ll_start_time, ll_end_time;
    private Button btn_confirm;
    private TimePickerDialog timePickerDialog;
    private int set_type;// 0表示起始，1表示结束
    private int start_hour, start_minute, end_hour, end_minute;
    private int index;// 已有限制条件位置，-1为添加
    private WeekSelectView week_select;
    private TimeDialog timeDialog;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_steward_set_time;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        initLayout();
    }

    /**
     * 初始化
     */
    private void initLayout() {
        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setVisibility(View.GONE);

        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setImageResource(R.drawable.title_btn_back);
        title_back.setOnClickListener(this);

        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.chooseSomeTime);

        week_select = (WeekSelectView) findViewById(R.id.week_select);

        ll_start_time = (LinearLayout) findViewById(R.id.ll_start_time);
        ll_start_time.setOnClickListener(this);
        ll_end_time = (LinearLayout) findViewById(R.id.ll_end_time);
        ll_end_time.setOnClickListener(this);

        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);

        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);

        timePickerDialog = new TimePickerDialog(context, this, 0, 0, true);

        // The default of -1 means no existing entry was passed; the time fields then keep their
        // int default of 0, so the dialogs open at 00:00 and the result reports 00:00 unless the
        // user picks other times.
        index = getIntent().getIntExtra("index", -1);
        if (index != -1) {
            String beginTime = getIntent().getStringExtra("beginTime");
            // Parsing assumes HH:mm, where the first two characters are the hour and everything
            // from index 3 is the minute; for example "08:30" gives hour 8 and minute 30, while a
            // null, shorter or non-numeric string would throw here.
            start_hour = Integer.valueOf(beginTime.substring(0, 2));
            start_minute = Integer.valueOf(beginTime.substring(3));
            tv_start_time.setText(formatTime(start_hour, start_minute));

            String endTime = getIntent().getStringExtra("endTime");
            end_hour = Integer.valueOf(endTime.substring(0, 2));
            end_minute = Integer.valueOf(endTime.substring(3));
            tv_end_time.setText(formatTime(end_hour, end_minute));

            String week = getIntent().getStringExtra("week");
            // The week string is handed to WeekSelectView as received, and getValue() on the same
            // view supplies it again on confirm.
            week_select.setValue(week);
        }
        timeDialog = new TimeDialog(this);
        timeDialog.setGetTimeListener(new TimeDialog.GetTimeListener() {

            @Override
            public void getTime(int h, int m) {
                // set_type is assigned just before the dialog is shown, so it decides whether the
                // picked time goes to the start pair or the end pair, and which label is
                // refreshed.
                if (set_type == 0) {
                    start_hour = h;
                    start_minute = m;
                    tv_start_time.setText(formatTime(start_hour, start_minute));
                } else {
                    end_hour = h;
                    end_minute = m;
                    tv_end_time.setText(formatTime(end_hour, end_minute));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_start_time:
                set_type = 0;
                // Seeding the dialog with the stored value makes it reopen at the last choice, or
                // at the pre-filled time when editing.
                timeDialog.updateTime(start_hour, start_minute);
                timeDialog.show();
                break;
            case R.id.ll_end_time:
                set_type = 1;
                timeDialog.updateTime(end_hour, end_minute);
                timeDialog.show();
                break;
            case R.id.btn_confirm:
                setTimeResult();
                break;
            case R.id.title_back:
                this.finish();
                break;
        }

    }

    /**
     * 将时间信息返回
     */
    private void setTimeResult() {
        HostLimitInfo hostLimitInfo = new HostLimitInfo();
        hostLimitInfo.setLimitType("2");
        hostLimitInfo.setBeginTime(formatTime(start_hour, start_minute));
        hostLimitInfo.setEndTime(formatTime(end_hour, end_minute));
        // Concatenating with "" stores whatever getValue() returns in its string form.
        hostLimitInfo.setTimeWeek(week_select.getValue() + "");
        hostLimitInfo.setEditType(0);
        Intent intent = new Intent();
        intent.putExtra("result", hostLimitInfo);
        // The result carries an index only when the screen was opened for an existing entry.
        if (index != -1) {
            intent.putExtra("index", index);
        }
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Follows the same set_type routing as the TimeDialog listener above, but for
        // timePickerDialog's callback.
        if (set_type == 0) {
            start_hour = hourOfDay;
            start_minute = minute;
            tv_start_time.setText(formatTime(start_hour, start_minute));
        } else {
            end_hour = hourOfDay;
            end_minute = minute;
            tv_end_time.setText(formatTime(end_hour, end_minute));
        }
    }

    /**
     * 格式化时间为 HH:mm
     */
    private String formatTime(int h, int m) {
        // Pads each part to two digits with a leading zero: (9, 5) gives "09:05" and (14, 30)
        // gives "14:30". Parts that already have two digits are kept as they are, so the output
        // matches the layout that the parsing in initLayout reads.
        String h_str = h + "";
        String m_str = m + "";
        if (h < 10) {
            h_str = "0" + h_str;
        }
        if (m < 10) {
            m_str = "0" + m_str;
        }
        return h_str + ":" + m_str;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in initView, so AppManager is also told when this
        // activity is destroyed.
        AppManager.getAppManager().finishActivity(this);
    }
}
