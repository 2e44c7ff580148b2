/*
 * Stand-in for the pull-down refresh layout its callers wrap their lists in (through their own
 * subclass): the support library's SwipeRefreshLayout, which calls the OnRefreshListener when the
 * content is pulled down from its top. setContentView names the view whose scrolling decides
 * whether a pull is a refresh (it may sit deeper than the direct child).
 */
package com.cmad.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

	/** Called when the user pulls the content down to refresh it. */
	public interface OnRefreshListener {
		void onRefresh();
	}

	private View contentView;

	public SwipeRefreshLayout(Context context) {
		super(context);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(final OnRefreshListener listener) {
		super.setOnRefreshListener(listener == null ? null
				: new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						listener.onRefresh();
					}
				});
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
	}

	/**
	 * This layout shows only the support library's round spinner, with no separate colour
	 * progress bar, so there is nothing more to hide.
	 */
	public void hideColorProgressBar() {
	}

	@Override
	public boolean canChildScrollUp() {
		if (contentView != null) {
			return contentView.canScrollVertically(-1);
		}
		return super.canChildScrollUp();
	}
}
