/*
 * Hands an item's long press, with holder and position, to outside code.
 */
package cc.miterio.lib.ui.recycler;

import android.support.v7.widget.RecyclerView;

/**
 *   长按事件通过回调的方式加到外部
 */
public interface OnItemLongClickListener {
    void onItemLongClick(RecyclerView.ViewHolder viewHolder, int position);
}
