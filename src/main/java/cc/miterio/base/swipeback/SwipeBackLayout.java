/*
 * Wraps an activity's content view so that a rightward drag starting near the left edge slides the
 * content with the finger. Letting go past a third of the width finishes the activity without a
 * transition. attachToActivity must run first: until it moves the decor's first child in, content
 * is null and both touch methods pass every event on. Drag detection lives in
 * onInterceptTouchEvent, which onTouchEvent also calls when no child took the gesture. The two
 * methods share downX, downY and dragging.
 */
package cc.miterio.base.swipeback;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content; with the left edge enabled, a drag that starts at the left edge
 * moves the content with the finger and closes the activity when let go past a third of the
 * width.
 */
public class SwipeBackLayout extends FrameLayout {

	public static final int EDGE_LEFT = 1;

	private int edgeFlags = EDGE_LEFT;
	private final int edgeSize;
	private final int touchSlop;
	private Activity activity;
	private View content;
	private float downX;
	private float downY;
	private boolean dragging;

	public SwipeBackLayout(Context context) {
		super(context);
		// The edge band is 20 dp in pixels; at density 2.0 a down at x 40 or less counts as an
		// edge touch.
		edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setEdgeTrackingEnabled(int edgeFlags) {
		this.edgeFlags = edgeFlags;
	}

	/** Moves the activity's content into this layout. */
	public void attachToActivity(Activity activity) {
		this.activity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// With an empty decor nothing is moved and content stays null, so swiping stays off.
		if (decor.getChildCount() == 0) {
			return;
		}
		View decorChild = decor.getChildAt(0);
		// The child is removed before it is added here, because a view may have only one parent.
		decor.removeView(decorChild);
		addView(decorChild);
		content = decorChild;
		decor.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Cleared edge flags or a missing content view turn interception off, and children get
		// every event.
		if ((edgeFlags & EDGE_LEFT) == 0 || content == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag starts only when the down was in the edge band, the finger has gone right by
			// more than the touch slop, and it has moved further horizontally than vertically. A
			// leftward or mostly vertical move never starts it.
			if (downX <= edgeSize && ev.getX() - downX > touchSlop
					&& Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				dragging = true;
			}
			break;
		default:
			break;
		}
		// Returning true takes the rest of the gesture from the child, which then receives a
		// cancel.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			// Answering true to an edge down keeps the following moves coming here when no child
			// consumed the down.
			boolean edgeDown = ev.getActionMasked() == MotionEvent.ACTION_DOWN && (edgeFlags & EDGE_LEFT) != 0
					&& content != null && ev.getX() <= edgeSize;
			if (!onInterceptTouchEvent(ev)) {
				return super.onTouchEvent(ev) || edgeDown;
			}
		}
		// Clamped at 0, so the content never moves left of its place.
		float dx = Math.max(0, ev.getX() - downX);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			content.setTranslationX(dx);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// Only a lift finishes the activity; for example, on a width of 1080 the lift must
			// come more than 360 px right of the down. A cancel always slides the content back.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f && activity != null) {
				activity.finish();
				// No transition is played, since the content has already slid away under the
				// finger.
				activity.overridePendingTransition(0, 0);
			} else {
				content.setTranslationX(0);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
