package cc.miterio.lib.ui.recycler.sticky.caching;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Provider which serves header view holders. It internally handles pooling and
 * caching of header view holders. The header views are bound with the correct
 * data for a given header position.
 */
public interface HeaderProvider {

    /**
     * Returns the header view for the given adapter position. This method may
     * be called often, so caching the view is done internally.
     *
     * @param recyclerView the recycler view
     * @param position     the position of a list item
     * @return a bound header for the given position
     */
    View getHeader(RecyclerView recyclerView, int position);

    /**
     * Invalidates the current cache.
     */
    void invalidate();

}
