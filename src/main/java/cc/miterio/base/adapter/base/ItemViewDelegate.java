/*
 * A single list item type: its layout, which items and positions it handles, and how it binds them
 * into a ViewHolder.
 */
package cc.miterio.base.adapter.base;

import cc.miterio.base.adapter.ViewHolder;

public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
