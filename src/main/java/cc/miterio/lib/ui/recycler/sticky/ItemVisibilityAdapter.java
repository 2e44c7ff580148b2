package cc.miterio.lib.ui.recycler.sticky;

/**
 * An adapter implements this so callers can skip positions that are not shown.
 */
public interface ItemVisibilityAdapter {

    /**
     * Determines whether the item at the given position is visible or not.
     *
     * @param position the position of the item
     * @return {@code true} if visible, {@code false} if not visible
     */
    boolean isPositionVisible(int position);

}
