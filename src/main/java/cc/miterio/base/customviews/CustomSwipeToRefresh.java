package cc.miterio.base.customviews;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Pull to refresh over a list that need not be its direct child: the list set by setViewGroup
 * decides whether it can still scroll up before a pull refreshes.
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {

	private ViewGroup viewGroup;

	public CustomSwipeToRefresh(Context context) {
		super(context);
	}

	public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewGroup(ViewGroup viewGroup) {
		this.viewGroup = viewGroup;
	}

	@Override
	public boolean canChildScrollUp() {
		// With no list set, or with the list not visible, the layout's own child check decides.
		if (viewGroup != null && viewGroup.getVisibility() == VISIBLE) {
			// -1 asks about scrolling toward the top. While the list can still scroll up, a pull
			// scrolls it instead of refreshing.
			return viewGroup.canScrollVertically(-1);
		}
		return super.canChildScrollUp();
	}
}
