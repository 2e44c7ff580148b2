/*
 * Stand-in for a list row's swipe menu: the buttons a SwipeMenuCreator adds, shown left to right
 * when the row is swiped to the left.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

	private final Context context;
	private final int viewType;
	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	SwipeMenu(Context context, int viewType) {
		this.context = context;
		this.viewType = viewType;
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	List<SwipeMenuItem> getMenuItems() {
		return items;
	}

	Context getContext() {
		return context;
	}

	int getViewType() {
		return viewType;
	}
}
