/*
 * Callback interface with six methods, each receiving the ZSwipeItem; onUpdate also gets two
 * offsets, and onHandRelease gets two velocities.
 */
package cc.miterio.bywioi.zlistview;

public interface SwipeListener {
    public void onStartOpen(ZSwipeItem layout);

    public void onOpen(ZSwipeItem layout);

    public void onStartClose(ZSwipeItem layout);

    public void onClose(ZSwipeItem layout);

    public void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset);

    public void onHandRelease(ZSwipeItem layout, float xvel, float yvel);
}
