package cc.miterio.lib.ui.recycler.sticky;

import android.view.ViewGroup;

import cc.miterio.lib.ui.recycler.BaseViewHolder;

/**
 * An adapter interface to be implemented in order to supply the
 * {@link StickyRecyclerHeadersDecoration} with the needed information and
 * {@link BaseViewHolder}s which create and bind views for headers.
 * <p>
 * A header can by any view and will be positioned at the top of a list item.
 * Headers will be recreated only if the header id of a list item changes. This
 * way a header for a list item can be reused.
 * </p>
 * <p>
 * Headers <b>have</> to be bound when being attached as it is not possible to
 * change a headers content. This is done to reduce the number of view
 * inflations and to keep the number of created views low.
 * </p>
 */
public interface StickyRecyclerHeadersAdapter<VH_HEADER extends BaseViewHolder> {

    /**
     * Returns the header id for the item at the given position.
     *
     * @param position the item position
     * @return the header id
     */
    long getHeaderId(int position);

    /**
     * Returns a new {@link BaseViewHolder} instance wrapping a header view. This method
     * will be called sparsely depending on the amount of different headers in
     * your adapter only. The best case would be three
     * {@link BaseViewHolder}s to be inflated if there are at least three different headers.
     * The worst case would be one {@link BaseViewHolder} being inflated for
     * each list item. This will be the case if every item contains a different
     * header.
     *
     * @param parent the parent
     * @return the new {@link BaseViewHolder}
     */
    VH_HEADER onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * Binds the data of the item at the given position to the given header.
     *
     * @param holder   the header to bind
     * @param position the position of the list item
     */
    void onBindHeaderViewHolder(VH_HEADER holder, int position);

    /**
     * Number of list items. Positions given to getHeaderId and onBindHeaderViewHolder are expected
     * to be below this count. Items returning the same header id share one header, so a new header
     * is built only where the id changes.
     */
    int getItemCount();

}
