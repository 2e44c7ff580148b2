/*
 * Callback interface with one method that receives a ZSwipeItem on layout.
 */
package cc.miterio.bywioi.zlistview;

public interface OnSwipeLayoutListener {
    void onLayout(ZSwipeItem swipeLayout);
}
