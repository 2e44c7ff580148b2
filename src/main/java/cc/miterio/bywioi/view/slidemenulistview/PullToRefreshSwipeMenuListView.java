package cc.miterio.bywioi.view.slidemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A swipe-menu list that is refreshed by pulling it down from its top.
 */
public class PullToRefreshSwipeMenuListView extends PullToRefreshBase<SwipeMenuListView> {

	public PullToRefreshSwipeMenuListView(Context context) {
		super(context);
	}

	public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
		// The list is built without attrs, so attributes given to this view go to the frame around
		// the list and not to the list itself.
		SwipeMenuListView listView = new SwipeMenuListView(context, null);
		listView.setId(android.R.id.list);
		// the pull-to-refresh row above the list's rows: the rows' click positions count from 1
		listView.addHeaderView(new View(context), null, false);
		return listView;
	}

	/** The view shown in place of the list while it is empty (put under the list, in its room). */
	public void setEmptyView(View emptyView) {
		// A view that already has a parent stays where it is. A new one goes in at child index 2,
		// with height 0 and weight 1, so it takes the height that is left over.
		if (emptyView.getParent() == null) {
			addView(emptyView, 2, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		}
		getRefreshableView().setEmptyView(emptyView);
	}
}
