/*
 * Called when the list should load its next page.
 */
package cc.miterio.lib.ui.recycler;

/**
 *  上拉加载的监听
 */
public interface OnLoadMoreListener {
    void onLoadingMore();
}
