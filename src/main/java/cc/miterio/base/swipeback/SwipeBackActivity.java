package cc.miterio.base.swipeback;

import android.os.Bundle;

import cc.miterio.base.autolayout.AutoLayoutActivity;

/**
 * Activity whose content sits in a {@link SwipeBackLayout}, so it can be closed by dragging from
 * the left edge.
 */
public class SwipeBackActivity extends AutoLayoutActivity {

	private SwipeBackLayout swipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is made here but attached in onPostCreate, after the subclass has set its
		// content, so there is content to move.
		swipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		swipeBackLayout.attachToActivity(this);
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackLayout;
	}
}
