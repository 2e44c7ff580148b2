package com.galdaria.shopping.uilibrary.adapter.recyclerview;

/**
 * Row layouts of a {@link QuickAdapter} with more than one kind of row.
 */
public interface MultiItemTypeSupport<T> {

    int getLayoutId(int viewType);

    /**
     * The type returned here is the one getLayoutId later receives.
     */
    int getItemViewType(int position, T t);
}
