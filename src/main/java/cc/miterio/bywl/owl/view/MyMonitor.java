/*
 * Subclass of the base monitor view whose single-tap handling can be taken over from outside. With
 * a SingleTapUpListener set, taps go only to it and its return value is used; without one, the
 * base class handles them.
 */
package cc.miterio.bywl.owl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tutk.IOTC.Monitor;

public class MyMonitor extends Monitor {
    private SingleTapUpListener singleTapUpListener;

    public MyMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The listener replaces the base behaviour rather than adding to it; setting it to null
        // restores the default.
        if (this.singleTapUpListener != null) {
            return this.singleTapUpListener.onSingleTapUp(e);
        } else {
            return super.onSingleTapUp(e);
        }
    }

    public SingleTapUpListener getSingleTapUpListener() {
        return singleTapUpListener;
    }

    public void setSingleTapUpListener(SingleTapUpListener singleTapUpListener) {
        this.singleTapUpListener = singleTapUpListener;
    }

    public interface SingleTapUpListener {
        boolean onSingleTapUp(MotionEvent event);
    }
}
