/*
 * Lets outside code handle a tapped item's holder and position.
 */
package cc.miterio.lib.ui.recycler;

/**
 *  点击事件通过回调的方式加到外部
 */
public interface OnItemClickListener<VH extends BaseViewHolder> {
    void onItemClick(VH viewHolder, int position);
}
