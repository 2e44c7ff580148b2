/*
 * A compound view that inflates two NumberPickers, hour 0–23 and minute 0–59, shows each value
 * zero-padded through its own format method, and turns the choice into strings. getSelectedTime
 * stamps the time with today's date. getTriggerTime moves the date to tomorrow when that time has
 * already passed today. setTime loads an "HH:mm" value back into the pickers. Every constructor
 * runs initView, so the pickers exist before any getter or setTime is called.
 */
package cc.miterio.bywioi.mainframe.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cc.miterio.bywioi.R;
import cc.miterio.wioi.sdk.DateUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Description: 时间选择器
 */
public class TimePickerView extends LinearLayout implements NumberPicker.Formatter {

    private NumberPicker hour_picker;
    private NumberPicker minute_picker;
    private Context context;

    public TimePickerView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public TimePickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout as its children and returns this
        // view, so the lookups below search the new children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_timepicker, this);
        hour_picker = (NumberPicker) view.findViewById(R.id.hour_picker);
        minute_picker = (NumberPicker) view.findViewById(R.id.minute_picker);

        hour_picker.setFormatter(this);
        hour_picker.setMinValue(0);
        hour_picker.setMaxValue(23);
        hour_picker.setValue(0);
        // Without wrapping, scrolling stops at 0 and at the maximum instead of jumping from 23
        // back to 0.
        hour_picker.setWrapSelectorWheel(false);
        hour_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//禁止编辑
        setDividerColor(hour_picker);

        minute_picker.setFormatter(this);
        minute_picker.setMinValue(0);
        minute_picker.setMaxValue(59);
        minute_picker.setValue(30);
        minute_picker.setWrapSelectorWheel(false);
        minute_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//禁止编辑
        setDividerColor(minute_picker);
    }

    /**
     * 设置分割线颜色
     */
    private void setDividerColor(NumberPicker picker) {
        // The divider lives in a private NumberPicker field, so it is found by name through
        // reflection and replaced with a transparent drawable. If no field has that name, nothing
        // changes. A failure while setting it is only printed.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.transparent));
                    pf.set(picker, colorDrawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the first field with that name is replaced.
                break;
            }
        }
    }

    @Override
    public String format(int i) {
        // Values below 10 get a leading zero, so 5 gives "05" and 12 stays "12".
        return i < 10 ? "0" + i : "" + i;
    }

    /**
     * 获取选中的时间
     */
    public String getSelectedTime() {
        // Hour and minute are each padded to two digits and joined without a separator, so 1:05
        // gives "0105". The date part has its '-' characters removed.
        int hour = hour_picker.getValue();
        int minute = minute_picker.getValue();
        String today = DateUtil.YYYY_MM_DD(new Date()).replace("-", "");
        return today + " " + format(hour) + format(minute);
    }

    /**
     * 获取触发时间,选中时间已过则为明天
     */
    public String getTriggerTime() {
        final String YYYY_MM_DD = "yyyyMMdd";
        String date = new SimpleDateFormat(YYYY_MM_DD).format(new Date());

        int hour = hour_picker.getValue();
        // h and m are the zero-padded forms used in the result; one and two parse them back, so
        // they equal hour and minute.
        String h = (hour < 10) ? ("0" + hour) : ("" + hour);
        int minute = minute_picker.getValue();
        String m = (minute < 10) ? ("0" + minute) : ("" + minute);

        int one = Integer.valueOf(h);
        int two = Integer.valueOf(m);
        // 当前时间
        String[] value = DateUtil.getThisTime().split(":");
        // The first two ':'-separated fields of the current time are taken as hour and minute; Sec
        // holds the minute.
        int Hour = Integer.valueOf(value[0]);
        int Sec = Integer.valueOf(value[1]);

        Date now = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(now);
        // Tomorrow's date is computed in advance and used only when one of the branches below
        // finds that the selected time has passed.
        calendar.add(Calendar.DATE, +1);
        // 明日时间
        Date dat = calendar.getTime();
        // 格式化
        SimpleDateFormat format = new SimpleDateFormat(YYYY_MM_DD);
        // 如果现在时间晚于选中时间
        if (Hour > one) {
            // Example: at 14:20, selecting 09:05 gives 14 > 9, so tomorrow's date is used.
            // Selecting 14:20 matches neither branch and stays today, so an equal minute does not
            // count as passed.
            date = format.format(dat);
        } else if (Hour == one && Sec > two) {
            date = format.format(dat);
        }
        // The result has the form "yyyyMMdd HH:mm:00", with seconds always zero.
        return date + " " + h + ":" + m + ":00";
    }

    public void setTime(String time) {
        // Two characters are taken on each side of the first ':', so "… 08:30:00" becomes "08:30".
        // A ':' in the first two positions, or fewer than two characters after it, throws
        // StringIndexOutOfBoundsException.
        time = time.substring(time.indexOf(":") - 2, time.indexOf(":") + 3);
        int hour = Integer.valueOf(time.substring(0, 2));
        hour_picker.setValue(hour);
        // substring(3) skips "HH:" and leaves the minute digits; Integer.valueOf("08") gives 8.
        int minute = Integer.valueOf(time.substring(3));
        minute_picker.setValue(minute);
    }
}
