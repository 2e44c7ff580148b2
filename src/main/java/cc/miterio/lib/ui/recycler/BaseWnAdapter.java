/*
 * Items take the first positions and footers the ones after them, each footer with its own
 * negative view type, so a footer's holder is never reused for an item or another footer.
 * onCreateViewHolder turns that type back into the footer index, and onBindViewHolder skips
 * footers and binds items with getItem and a click handler. getData hands out the live list that
 * the adapter counts and binds from.
 */
package cc.miterio.lib.ui.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler adapter over a list of items, with footer views after the items and a click listener
 * on the rows. Subclasses give the item rows' view types and holders; each row is bound through
 * its holder's setData. Positions past the items are the footers; getItem gives null there.
 */
public abstract class BaseWnAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int TYPE_FOOTER_BASE = -1000;

    protected Context mContext;
    protected List<T> mData = new ArrayList<T>();
    private final List<View> mFooterViews = new ArrayList<View>();
    private OnItemClickListener<VH> mOnItemClickListener;

    public BaseWnAdapter(Context context) {
        this.mContext = context;
    }

    protected abstract int getDefItemViewType(int position);

    protected abstract VH onCreateDefViewHolder(ViewGroup parent, int viewType);

    public View inflateItemView(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(layoutId, parent, false);
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        // Footer positions and any out-of-range position give null rather than throwing.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void addFooterView(View view) {
        // The same view added twice is kept once; each new footer refreshes the whole list.
        if (!mFooterViews.contains(view)) {
            mFooterViews.add(view);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void addOnItemClickListener(OnItemClickListener<VH> listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mData.size() + mFooterViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= mData.size()) {
            // With 3 items and 2 footers, position 3 gives -1000 and position 4 gives -1001.
            return TYPE_FOOTER_BASE - (position - mData.size());
        }
        return getDefItemViewType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType <= TYPE_FOOTER_BASE && TYPE_FOOTER_BASE - viewType < mFooterViews.size()) {
            View footer = mFooterViews.get(TYPE_FOOTER_BASE - viewType);
            // A view can have only one parent, so a footer still attached from an earlier holder
            // is detached before being handed out again.
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            return new FooterHolder(footer);
        }
        return onCreateDefViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            return;
        }
        holder.setData(getItem(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not bind time, since rows may have moved;
                // NO_POSITION means the row is being removed.
                int pos = holder.getAdapterPosition();
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    // The cast holds because non-footer holders come from onCreateDefViewHolder,
                    // which returns VH.
                    mOnItemClickListener.onItemClick((VH) holder, pos);
                }
            }
        });
    }

    private static class FooterHolder extends BaseViewHolder<Object> {
        FooterHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(Object data) {
        }
    }
}
