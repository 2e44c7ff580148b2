/*
 * Keeps one extra header view that the list measures, lays out and draws on top of its rows
 * without adding it as a child. Each scroll and layout calls configureHeaderView with the first
 * visible row, and the adapter returns a state for it. Gone hides the header, pushed-up slides it
 * up by how far the first row's bottom is above the header height, and any other state pins it at
 * the top. Touches inside the drawn header are taken here, and a tap reports to the adapter a
 * status flipped from getHeadViewClickStatus. All of this needs an adapter that implements
 * IphoneTreeHeaderAdapter.
 */
package cc.miterio.bywioi.mainframe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable list whose current group header stays pinned at the top while its children scroll
 * under it, and is pushed up by the next group's header. The adapter decides the header's state
 * and content; a tap on the pinned header is handed to the adapter.
 */
public class IphoneTreeView extends ExpandableListView implements AbsListView.OnScrollListener {

	/** What the list asks of its adapter to show the pinned header. */
	public interface IphoneTreeHeaderAdapter {
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		/**
		 * Any state other than GONE or PUSHED_UP is treated the same as VISIBLE.
		 */
		int PINNED_HEADER_PUSHED_UP = 2;

		int getTreeHeaderState(int groupPosition, int childPosition);

		/**
		 * ChildPosition is -1 when the group row itself is first; this list always passes alpha
		 * 255.
		 */
		void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha);

		void onHeadViewClick(int groupPosition, int status, View header);

		/**
		 * A result of 1 makes the next tap pass status 0; any other value makes it pass 1.
		 */
		int getHeadViewClickStatus(int groupPosition);
	}

	/** Told when the first visible row moves to another group or child. */
	public interface onScrollMove {
		/**
		 * Called only while a listener is set, and only when the group and child pair differs from
		 * the last one reported.
		 */
		void changePosition(int groupPosition, int childPosition);
	}

	private View mHeaderView;
	private boolean mHeaderVisible;
	private int mHeaderWidth, mHeaderHeight;
	private IphoneTreeHeaderAdapter mAdapter;
	private onScrollMove scrollMove;
	/**
	 * -2 never matches a real position (a group row has child -1), so the first configuration
	 * always reports.
	 */
	private int lastGroup = -2, lastChild = -2;
	/**
	 * Set on a DOWN inside the header, so only an UP from the same gesture counts as a tap.
	 */
	private boolean downOnHeader;

	public IphoneTreeView(Context context) {
		super(context);
		// This view registers as its own scroll listener; a later outside call to
		// setOnScrollListener replaces it and stops header updates.
		super.setOnScrollListener(this);
	}

	public IphoneTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public void setHeaderView(View view) {
		mHeaderView = view;
		if (view != null) {
			// MeasureChild reads these params, so the header must have them.
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	public void setOnScrollChange(onScrollMove scrollMove) {
		this.scrollMove = scrollMove;
	}

	/**
	 * Pins the header of the given group now, as if the list had scrolled to it.
	 */
	public void check(int groupPosition) {
		if (mHeaderView != null && mAdapter != null) {
			// Shown as the group row at full opacity at the top; the next scroll or layout
			// recomputes it from the real first row.
			mAdapter.configureTreeHeader(mHeaderView, groupPosition, -1, 255);
			mHeaderVisible = true;
			mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			invalidate();
		}
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter leaves mAdapter null, which turns off header configuration and header
		// taps.
		mAdapter = adapter instanceof IphoneTreeHeaderAdapter ? (IphoneTreeHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// Measured with the list's own specs, since the list would not measure a view that is
			// not its child.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			// Reset to the top after each layout, then configureHeaderView moves it if it is
			// pushed up.
			mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	private void configureHeaderView(int firstVisiblePosition) {
		// With no header, no header-aware adapter or no groups, the previous visibility is left as
		// it was.
		if (mHeaderView == null || mAdapter == null || getExpandableListAdapter() == null
				|| getExpandableListAdapter().getGroupCount() == 0) {
			return;
		}
		// Turns the flat row index into packed group and child numbers; a header or footer row
		// gives group -1, which hides the pinned header.
		long flatPos = getExpandableListPosition(firstVisiblePosition);
		int groupPos = ExpandableListView.getPackedPositionGroup(flatPos);
		int childPos = ExpandableListView.getPackedPositionChild(flatPos);
		if (groupPos < 0) {
			mHeaderVisible = false;
			return;
		}
		if (scrollMove != null && (groupPos != lastGroup || childPos != lastChild)) {
			lastGroup = groupPos;
			lastChild = childPos;
			scrollMove.changePosition(groupPos, childPos);
		}
		switch (mAdapter.getTreeHeaderState(groupPos, childPos)) {
			case IphoneTreeHeaderAdapter.PINNED_HEADER_GONE:
				mHeaderVisible = false;
				break;
			case IphoneTreeHeaderAdapter.PINNED_HEADER_PUSHED_UP: {
				View first = getChildAt(0);
				int bottom = first != null ? first.getBottom() : mHeaderHeight;
				// Example: with a header 60 pixels high and the first row's bottom at 40, y is
				// -20, so the header is drawn 20 pixels above the top; once that bottom is 60 or
				// more, y stays 0.
				int y = bottom < mHeaderHeight ? bottom - mHeaderHeight : 0;
				mAdapter.configureTreeHeader(mHeaderView, groupPos, childPos, 255);
				// Laid out again only when the offset changes, since this runs on every scroll
				// callback.
				if (mHeaderView.getTop() != y) {
					mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
				}
				mHeaderVisible = true;
				break;
			}
			default:
				mAdapter.configureTreeHeader(mHeaderView, groupPos, childPos, 255);
				if (mHeaderView.getTop() != 0) {
					mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
				}
				mHeaderVisible = true;
				break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible && mHeaderView != null) {
			// Drawn after the rows so it covers them; since the header is not a child, this is the
			// only place it is drawn.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The hit test uses the header's current top and bottom, so a pushed-up header only
		// catches touches in its visible part.
		if (mHeaderVisible && mHeaderView != null && mAdapter != null
				&& ev.getX() <= mHeaderWidth && ev.getY() >= mHeaderView.getTop() && ev.getY() <= mHeaderView.getBottom()) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downOnHeader = true;
				// Consumed so the list does not start a row press or a scroll under the header.
				return true;
			}
			if (ev.getAction() == MotionEvent.ACTION_UP && downOnHeader) {
				downOnHeader = false;
				// The group is read again from the first visible row at release time, not stored
				// from the DOWN.
				int groupPos = ExpandableListView.getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
				if (groupPos >= 0) {
					int status = mAdapter.getHeadViewClickStatus(groupPos) == 1 ? 0 : 1;
					mAdapter.onHeadViewClick(groupPos, status, mHeaderView);
				}
				return true;
			}
		}
		// A MOVE inside the header also ends up here, so any movement between DOWN and UP cancels
		// the tap.
		downOnHeader = false;
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		configureHeaderView(firstVisibleItem);
		// Invalidated so dispatchDraw repaints the header in its new state and place.
		invalidate();
	}
}
