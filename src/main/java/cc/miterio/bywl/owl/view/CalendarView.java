package cc.miterio.bywl.owl.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The camera screens' name for the app's month calendar view.
 */
public class CalendarView extends cc.miterio.bywioi.mainframe.view.CalendarView {

    public CalendarView(Context context) {
        super(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
