/*
 * Wraps a GestureDetector and adds pinch tracking. While one finger is down, events go to the
 * detector. When a second finger lands, the detector is cancelled and events go to the pinch
 * callbacks until a finger lifts. mPinching decides which path an event takes. mPinch is one
 * reused object updated in place, so a listener must copy any points it wants to keep.
 */
package com.nordaren.core.view.timeline;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gestures of the timeline: taps, scrolls and flings as GestureDetector finds them, the finger
 * lifting, and two-finger pinches with their begin, previous and current points.<br>
 */
public class XmGestureDetector {

    /** The two fingers of a pinch: where they began, where they were last, where they are. */
    public static class PWPinchEvent {
        public PointF pinchBeginPoint1 = new PointF();
        public PointF pinchBeginPoint2 = new PointF();
        public PointF pinchPrePoint1 = new PointF();
        public PointF pinchPrePoint2 = new PointF();
        public PointF pinchCurPoint1 = new PointF();
        public PointF pinchCurPoint2 = new PointF();
    }

    /** Hears the gestures; each method answers whether it used the event. */
    public static class XmOnSimpleGestureListener extends GestureDetector.SimpleOnGestureListener {
        public boolean onTouchUp(MotionEvent e) {
            return false;
        }

        public boolean onPinchBegin() {
            return false;
        }

        public boolean onPinch(PWPinchEvent ev) {
            return false;
        }

        public boolean onPinchEnd() {
            return false;
        }
    }

    private final GestureDetector mDetector;
    private final XmOnSimpleGestureListener mListener;
    private final PWPinchEvent mPinch = new PWPinchEvent();
    private boolean mPinching;

    public XmGestureDetector(Context context, XmOnSimpleGestureListener listener) {
        // The listener both receives the detector's taps, scrolls and flings and the pinch and
        // touch-up calls made here.
        mDetector = new GestureDetector(context, listener);
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean used = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third finger's down leaves the running
                // pinch unchanged.
                if (event.getPointerCount() == 2) {
                    mPinching = true;
                    // A copy of the event marked as cancel makes the detector drop any tap, scroll
                    // or long press it had begun. The copy is recycled and the caller's event is
                    // left alone.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    mDetector.onTouchEvent(cancel);
                    cancel.recycle();
                    set(mPinch.pinchBeginPoint1, mPinch.pinchBeginPoint2, event);
                    set(mPinch.pinchPrePoint1, mPinch.pinchPrePoint2, event);
                    set(mPinch.pinchCurPoint1, mPinch.pinchCurPoint2, event);
                    // Begin, previous and current all hold the down positions at this point, so
                    // the first onPinch sees previous equal to begin.
                    return mListener.onPinchBegin();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPinching && event.getPointerCount() >= 2) {
                    // Current is copied to previous before the new positions are read, so each
                    // onPinch gets the step since the last one; the begin points stay fixed for
                    // the whole pinch.
                    mPinch.pinchPrePoint1.set(mPinch.pinchCurPoint1);
                    mPinch.pinchPrePoint2.set(mPinch.pinchCurPoint2);
                    set(mPinch.pinchCurPoint1, mPinch.pinchCurPoint2, event);
                    return mListener.onPinch(mPinch);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Any finger lifting ends the pinch, and this event returns without reaching the
                // detector.
                if (mPinching) {
                    mPinching = false;
                    return mListener.onPinchEnd();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPinching) {
                    mPinching = false;
                    // After a pinch ends, the up still goes to onTouchUp and, now that mPinching
                    // is false, to the detector below; all results are ORed together.
                    used = mListener.onPinchEnd();
                }
                used |= mListener.onTouchUp(event);
                break;
            default:
                break;
        }
        // While pinching, the detector is fed nothing, so no scrolls or flings are reported during
        // a pinch.
        if (!mPinching) {
            used |= mDetector.onTouchEvent(event);
        }
        return used;
    }

    private static void set(PointF p1, PointF p2, MotionEvent event) {
        // Reads pointer indexes 0 and 1, the first two fingers down, so the event must carry at
        // least two pointers.
        p1.set(event.getX(0), event.getY(0));
        p2.set(event.getX(1), event.getY(1));
    }
}
