/*
 * Turns swiping off by refusing both to intercept and to handle touches, so the touches go to the
 * pages' own views. setCurrentItem still changes pages.
 */
package cc.miterio.bywioi.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A view pager whose swiping can be turned off (setScrollable(false)); pages still change in code.
 */
public class BaseViewPager extends ViewPager {

	/**
	 * True by default, so the pager swipes like a plain one until this is turned off.
	 */
	private boolean scrollable = true;

	public BaseViewPager(Context context) {
		super(context);
	}

	public BaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return scrollable && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return scrollable && super.onTouchEvent(event);
	}
}
