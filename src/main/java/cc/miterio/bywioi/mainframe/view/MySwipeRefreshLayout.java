package cc.miterio.bywioi.mainframe.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cmad.swipe.SwipeRefreshLayout;

/**
 * Pull-to-refresh frame of the gateway lists; it is the pull-down refresh layout as it stands,
 * told through setContentView which list, grid or scroll view it wraps.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

	/**
	 * Adds nothing to the base layout; both constructors only pass through.
	 */
	public MySwipeRefreshLayout(Context context) {
		super(context);
	}

	public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
