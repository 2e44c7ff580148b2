/*
 * No-op adapter for SwipeFractionListener: both callbacks have empty bodies, so a subclass
 * overrides only the one it needs.
 */
package cc.miterio.lib.ui.recycler.swip.listener;

import cc.miterio.lib.ui.recycler.swip.SwipeMenuLayout;

public class SimpleSwipeFractionListener implements SwipeFractionListener {
    @Override
    public void beginMenuSwipeFraction(SwipeMenuLayout swipeMenuLayout, float swipeFraction) {

    }

    @Override
    public void endMenuSwipeFraction(SwipeMenuLayout swipeMenuLayout, float swipeFraction) {

    }
}
