/*
 * Scales the view itself on pinch gestures, clamped between 1x and 4x, while one-finger touches
 * still reach the ImageView. Zoom stays off until enable is called, and rotate adds 90 degrees to
 * the view's rotation.
 */
package cc.miterio.base.customviews.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Picture that, once enabled, zooms with two fingers (1x to 4x), and turns a quarter on rotate.
 */
public class PhotoView extends ImageView {

	private static final float MAX_SCALE = 4f;
	private boolean zoomEnabled;
	private float scale = 1f;
	private final ScaleGestureDetector scaleDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Multiplies by the gesture's factor and then clamps, e.g. 3.5 times 1.5 gives
				// 5.25, which is held at 4.
				scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				setScaleX(scale);
				setScaleY(scale);
				return true;
			}
		});
	}

	public void enable() {
		zoomEnabled = true;
	}

	/** A quarter turn clockwise. */
	public void rotate() {
		// Starting from 0, the angle cycles through 90, 180, 270 and back to 0.
		setRotation((getRotation() + 90) % 360);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (zoomEnabled && event.getPointerCount() > 1) {
			scaleDetector.onTouchEvent(event);
			return true;
		}
		return super.onTouchEvent(event);
	}
}
