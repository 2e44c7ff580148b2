/*
 * Callback contract of four methods, each given only the SwipeMenuLayout, covering the begin and
 * end of opening and closing.
 */
package cc.miterio.lib.ui.recycler.swip.listener;

import cc.miterio.lib.ui.recycler.swip.SwipeMenuLayout;

public interface SwipeSwitchListener {
    void beginMenuClosed(SwipeMenuLayout swipeMenuLayout);

    void beginMenuOpened(SwipeMenuLayout swipeMenuLayout);

    void endMenuClosed(SwipeMenuLayout swipeMenuLayout);

    void endMenuOpened(SwipeMenuLayout swipeMenuLayout);
}
