/*
 * Stand-in for the swipe list's menu maker: called once for each new row to fill its menu.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
