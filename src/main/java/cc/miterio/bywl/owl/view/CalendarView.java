package cc.miterio.bywl.owl.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Date;

/**
 * The camera screens' month calendar: the app's calendar view, whose listener hears only the day
 * that was tapped.
 */
public class CalendarView extends cc.miterio.bywioi.mainframe.view.CalendarView {

    public interface OnItemClickListener {
        void OnItemClick(Date date);
    }

    public CalendarView(Context context) {
        super(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new cc.miterio.bywioi.mainframe.view.CalendarView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
                // The selected range's start and end are dropped; the listener hears only the day
                // under the tap.
                listener.OnItemClick(downDate);
            }
        });
    }
}
