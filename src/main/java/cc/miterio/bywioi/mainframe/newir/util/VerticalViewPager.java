package cc.miterio.bywioi.mainframe.newir.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Holds the pages of a remote (top keys, bottom keys) one under the other, each as tall as this
 * view, and scrolls smoothly from one to the other.
 */
public class VerticalViewPager extends ViewGroup {

	private final Scroller scroller;

	public VerticalViewPager(Context context) {
		this(context, null);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	/** Shows the page at the given scroll position at once, without animation. */
	public void initValue(int x, int y) {
		scroller.forceFinished(true);
		scrollTo(x, y);
	}

	/** Scrolls smoothly until the given height is at the top. */
	public void smoothScrollTo(int y) {
		// The largest scroll puts the last page at the top. With 3 pages of height 500 it is 1000.
		int max = Math.max(0, (getChildCount() - 1) * getHeight());
		// Clamps the target to 0..max, so y 1200 becomes 1000. When max is 0 (one page, or not
		// laid out yet), y is only kept from going below 0.
		int target = Math.max(0, Math.min(y, max > 0 ? max : y));
		// Stops a running scroll so the new one starts from the current position.
		scroller.forceFinished(true);
		scroller.startScroll(getScrollX(), getScrollY(), 0, target - getScrollY(), 400);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// Redraws until the scroller finishes, and each frame calls computeScroll again.
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is measured to exactly this view's size, so each page fills the view.
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Children are placed relative to this view. l, t, r and b are parent coordinates, so
			// only their differences are used.
			child.layout(0, top, r - l, top + (b - t));
			top += b - t;
		}
	}
}
