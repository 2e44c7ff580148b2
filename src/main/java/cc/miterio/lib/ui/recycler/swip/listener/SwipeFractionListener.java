/*
 * Callback contract passing a SwipeMenuLayout and its float swipe fraction through begin and end
 * methods.
 */
package cc.miterio.lib.ui.recycler.swip.listener;

import cc.miterio.lib.ui.recycler.swip.SwipeMenuLayout;

public interface SwipeFractionListener {
    // 滑动的百分比
    void beginMenuSwipeFraction(SwipeMenuLayout swipeMenuLayout, float swipeFraction);

    void endMenuSwipeFraction(SwipeMenuLayout swipeMenuLayout, float swipeFraction);
}
