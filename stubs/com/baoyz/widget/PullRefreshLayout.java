/*
 * Stand-in for the pull-down refresh layout of the shop lists: the support library's
 * SwipeRefreshLayout, which calls OnRefreshListener.onRefresh when the list is pulled down from
 * its top, and onMove(true) while a pull is being dragged, onMove(false) when it is let go.
 * setDrawable(true) shows the refreshing indicator (false hides it). The refresh style is kept;
 * this layout has the one spinner.
 */
package com.baoyz.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PullRefreshLayout extends SwipeRefreshLayout {

	/** Told of a pull-to-refresh and of the dragging that leads to it. */
	public interface OnRefreshListener {
		void onRefresh();

		void onMove(boolean ismove);
	}

	private OnRefreshListener listener;
	private int refreshStyle;
	private boolean moving;

	public PullRefreshLayout(Context context) {
		super(context);
	}

	public PullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(final OnRefreshListener listener) {
		this.listener = listener;
		super.setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh();
			}
		});
	}

	public void setRefreshStyle(int type) {
		refreshStyle = type;
	}

	public void setDrawable(boolean show) {
		setRefreshing(show);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && !moving) {
			moving = true;
			if (listener != null) {
				listener.onMove(true);
			}
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && moving) {
			moving = false;
			if (listener != null) {
				listener.onMove(false);
			}
		}
		return handled;
	}
}
