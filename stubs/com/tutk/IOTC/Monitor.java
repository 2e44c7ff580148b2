package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the camera P2P SDK's video view: it draws the last frame of the attached camera
 * (the camera stand-in's placeholder), scaled to the view; a tap on it reaches onSingleTapUp.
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

    private Camera mCamera;
    private volatile Bitmap mFrame;

    public void attachCamera(Camera camera, int channel) {
        deattachCamera();
        mCamera = camera;
        synchronized (camera) {
            camera.mMonitors.add(this);
        }
    }

    public void deattachCamera() {
        if (mCamera != null) {
            synchronized (mCamera) {
                mCamera.mMonitors.remove(this);
            }
            mCamera = null;
        }
    }

    void show(Bitmap frame) {
        mFrame = frame;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap frame = mFrame;
        if (frame != null) {
            canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }

    /**
     * Empty in this stub, which has no pinch zoom and always stretches the frame over the whole
     * view; the SDK's Monitor keeps this value as the upper limit of its pinch zoom.
     */
    public void setMaxZoom(float maxZoom) {
    }

    public void setFixXY(boolean fix) {
    }

    public void cleanFrameQueue() {
    }
}
