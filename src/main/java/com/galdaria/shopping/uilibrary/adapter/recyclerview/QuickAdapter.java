/*
 * Binds a list of items to RecyclerView rows. In single-layout mode every row is inflated from
 * layoutResId. In multi-type mode the MultiItemTypeSupport gives each position a view type, and
 * each view type a layout. onCreateViewHolder inflates the layout and wraps it in a
 * BaseAdapterHelper. onBindViewHolder passes that helper and the item at the position to the
 * subclass's convert.
 */
package com.galdaria.shopping.uilibrary.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler adapter over a list of items, in one row layout or, with a
 * {@link MultiItemTypeSupport}, a layout per kind of row; each row is bound in convert.
 */
public abstract class QuickAdapter<T> extends RecyclerView.Adapter<BaseAdapterHelper> {

    protected final Context context;
    protected final int layoutResId;
    protected final List<T> data;
    private final MultiItemTypeSupport<T> multiItemTypeSupport;

    public QuickAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null);
    }

    public QuickAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        // A given list is kept as it is, not copied, so later changes to it by the caller show up
        // here; these changes need the adapter to be notified.
        this.data = data != null ? data : new ArrayList<T>();
        this.multiItemTypeSupport = null;
    }

    protected QuickAdapter(Context context, MultiItemTypeSupport<T> multiItemTypeSupport) {
        this(context, multiItemTypeSupport, null);
    }

    protected QuickAdapter(Context context, MultiItemTypeSupport<T> multiItemTypeSupport, List<T> data) {
        this.context = context;
        // Not used in multi-type mode, where the layout always comes from multiItemTypeSupport.
        this.layoutResId = 0;
        this.data = data != null ? data : new ArrayList<T>();
        this.multiItemTypeSupport = multiItemTypeSupport;
    }

    @Override
    public int getItemViewType(int position) {
        // Without multi-type support every row has type 0, so all holders are interchangeable.
        return multiItemTypeSupport != null ? multiItemTypeSupport.getItemViewType(position, data.get(position)) : 0;
    }

    @Override
    public BaseAdapterHelper onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = multiItemTypeSupport != null ? multiItemTypeSupport.getLayoutId(viewType) : layoutResId;
        // Passing the parent with attach=false lets the layout's root take the RecyclerView's
        // layout params, while leaving the attaching to RecyclerView itself.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new BaseAdapterHelper(view);
    }

    @Override
    public void onBindViewHolder(BaseAdapterHelper holder, int position) {
        convert(holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    protected abstract void convert(BaseAdapterHelper helper, T item);
}
