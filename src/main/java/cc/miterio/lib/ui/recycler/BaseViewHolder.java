package cc.miterio.lib.ui.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of one row of a {@link BaseWnAdapter}; setData binds the row's item.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected Context mContext;

    public BaseViewHolder(View itemView) {
        super(itemView);
        // Starts as the row view's context; setContext replaces it.
        mContext = itemView.getContext();
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public View findViewById(int id) {
        return itemView.findViewById(id);
    }

    /**
     * Called on every bind, and a recycled holder gets a different item, so every view must be set
     * each time.
     */
    public abstract void setData(T data);
}
