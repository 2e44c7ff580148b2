package cc.miterio.bywioi.mainframe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cmad.swipe.SwipeRefreshLayout;

/**
 * Pull-to-refresh frame of the gateway lists. It is told which list, grid or scroll view it
 * wraps, so a pull starts a refresh only when that view is scrolled to its top.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

	private View contentView;
	private boolean colorProgressBarHidden;

	public MySwipeRefreshLayout(Context context) {
		super(context);
	}

	public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The scrolling view inside this frame. */
	public void setContentView(View contentView) {
		this.contentView = contentView;
	}

	/** Whether the wrapped view can still scroll up, in which case a pull scrolls it instead. */
	public boolean canChildScrollUp() {
		return contentView != null && contentView.canScrollVertically(-1);
	}

	/** Shows no coloured progress bar while refreshing. */
	public void hideColorProgressBar() {
		colorProgressBarHidden = true;
	}

	public boolean isColorProgressBarHidden() {
		return colorProgressBarHidden;
	}
}
