package cc.miterio.bywioi.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a list that is refreshed by pulling it down from its top, and loads more when pulled up
 * from its bottom: past the threshold the listener is called, and the content stays moved until
 * refreshFinish. The content is its first child; a Pullable child says itself when it can be
 * pulled.
 */
public class PullToRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener listener;
	private final int touchSlop;
	private final float threshold;
	private float downY;
	private float pull;
	private boolean dragging;
	private boolean busy;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movement below the touch slop stays with the child as a tap or scroll.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60dp; at density 2 this is 120px of content movement.
		threshold = 60 * getResources().getDisplayMetrics().density;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	private View content() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	private boolean canPullDown() {
		View v = content();
		if (v instanceof Pullable) {
			return ((Pullable) v).canPullDown();
		}
		// A child that is not Pullable can be pulled down only when it cannot scroll up any
		// further, that is, at its top.
		return v != null && !v.canScrollVertically(-1);
	}

	private boolean canPullUp() {
		View v = content();
		if (v instanceof Pullable) {
			return ((Pullable) v).canPullUp();
		}
		return v != null && !v.canScrollVertically(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a refresh or load runs, gestures go to the child and the content stays put until
		// refreshFinish.
		if (busy) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// Takes over once the finger passes the slop in a direction the content allows; after
			// that, onTouchEvent gets the moves.
			if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
				dragging = true;
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View v = content();
		if (v == null || busy) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// The content moves half the finger distance. Example: a 240px drag moves it 120px,
			// which reaches the threshold at density 2.
			pull = (ev.getY() - downY) / 2;
			v.setTranslationY(pull);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			if (pull >= threshold && listener != null) {
				busy = true;
				// Holds the content at the threshold while the listener works.
				v.setTranslationY(threshold);
				listener.onRefresh(this);
			} else if (pull <= -threshold && listener != null) {
				busy = true;
				v.setTranslationY(-threshold);
				listener.onLoadMore(this);
			} else {
				v.animate().translationY(0).setDuration(200).start();
			}
			// Reset so the next gesture starts from zero.
			pull = 0;
			return true;
		default:
			return true;
		}
	}

	/** Ends a refresh or a loading (0 done): the content goes back. */
	public void refreshFinish(int refreshResult) {
		// Clearing busy lets touches through to the layout again.
		busy = false;
		View v = content();
		if (v != null) {
			v.animate().translationY(0).setDuration(200).start();
		}
	}
}
