package com.tutk.IOTC;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the camera P2P SDK's video view. No video comes, so it stays blank; a tap on it
 * still reaches onSingleTapUp.
 */
public class Monitor extends View {
    public boolean mEnableDither;

    private final GestureDetector mGestureDetector;

    public Monitor(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return Monitor.this.onSingleTapUp(e);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public void attachCamera(Camera camera, int channel) {
    }

    public void deattachCamera() {
    }

    public void setMaxZoom(float maxZoom) {
    }

    public void setFixXY(boolean fix) {
    }

    public void cleanFrameQueue() {
    }
}
