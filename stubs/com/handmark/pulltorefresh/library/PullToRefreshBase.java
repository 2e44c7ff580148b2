/*
 * Stand-in for the pull-to-refresh container: the refreshable view (made by the subclass) with a
 * LoadingLayout strip above it and one below. When the content is at its top (or bottom) and the
 * mode allows that end, dragging further pulls the strip out; letting go past the threshold shows
 * it refreshing and calls the OnRefreshListener, with mCurrentMode telling which end was pulled,
 * until onRefreshComplete. Views put inside it in a layout go into the refreshable view.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which ends of the content may be pulled. */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** Called when a pull is let go past the threshold. */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public LoadingLayout mHeaderLayout;
	public LoadingLayout mFooterLayout;
	/** The end being pulled or refreshed (the start one when the mode allows it, before any pull). */
	public Mode mCurrentMode = Mode.PULL_FROM_START;

	private final T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mShowIndicator = true;
	private boolean mRefreshing;
	private boolean mBeingDragged;
	private float mInitialY;
	private int mPullDistance;
	private final int mTouchSlop;
	private final int mThreshold;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderLayout = new LoadingLayout(context);
		mFooterLayout = new LoadingLayout(context);
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mHeaderLayout.setHeight(0);
		mFooterLayout.setHeight(0);
	}

	/** Makes the view that holds the content. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
		if (!mRefreshing) {
			mCurrentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
		}
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/** Kept; this stand-in draws no pull indicator over the content. */
	public void setShowIndicator(boolean showIndicator) {
		mShowIndicator = showIndicator;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	public void onRefreshComplete() {
		// The strips vanish at once here; the library scrolls them back with an animation.
		mRefreshing = false;
		onResetPull();
	}

	/** Puts both strips away, as before any pull. */
	public void onResetPull() {
		mBeingDragged = false;
		mPullDistance = 0;
		mHeaderLayout.reset();
		mHeaderLayout.setHeight(0);
		mFooterLayout.reset();
		mFooterLayout.setHeight(0);
	}

	protected boolean isReadyForPullStart() {
		return !mRefreshableView.canScrollVertically(-1);
	}

	protected boolean isReadyForPullEnd() {
		return !mRefreshableView.canScrollVertically(1);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup && !(mRefreshableView instanceof AdapterView)) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkStartPull(ev.getY());
			break;
		default:
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mBeingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				checkStartPull(ev.getY());
			}
			if (mBeingDragged) {
				float distance = mCurrentMode == Mode.PULL_FROM_START ? ev.getY() - mInitialY : mInitialY - ev.getY();
				mPullDistance = Math.max(0, (int) (distance / 2));
				LoadingLayout strip = currentStrip();
				strip.setHeight(mPullDistance);
				if (mPullDistance >= mThreshold) {
					strip.releaseToRefresh();
				} else {
					strip.reset();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mBeingDragged) {
				mBeingDragged = false;
				if (mPullDistance >= mThreshold) {
					mRefreshing = true;
					LoadingLayout strip = currentStrip();
					strip.setHeight(mThreshold);
					strip.refreshing();
					if (mOnRefreshListener != null) {
						mOnRefreshListener.onRefresh(this);
					}
				} else {
					onResetPull();
				}
			}
			return true;
		default:
			return false;
		}
	}

	private void checkStartPull(float y) {
		float dy = y - mInitialY;
		if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mBeingDragged = true;
			mCurrentMode = Mode.PULL_FROM_START;
			mInitialY += mTouchSlop;
		} else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mBeingDragged = true;
			mCurrentMode = Mode.PULL_FROM_END;
			mInitialY -= mTouchSlop;
		}
	}

	private LoadingLayout currentStrip() {
		return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
	}
}
