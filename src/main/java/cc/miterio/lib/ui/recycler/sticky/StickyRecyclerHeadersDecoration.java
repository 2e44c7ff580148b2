/*
 * getItemOffsets leaves room above every item that starts a section, and onDrawOver draws those
 * headers plus the pinned one over the list, recording each drawn rect by position in headerRects.
 * StickyRecyclerHeadersTouchListener reads those rects through getHeaderRect and
 * findHeaderPositionUnder, so hit tests reflect the last drawn frame. Header views come from the
 * adapter's create and bind calls, are measured against the list once in getHeaderView and reused
 * for every item with the same header id. A negative header id means the item has no header.
 */
package cc.miterio.lib.ui.recycler.sticky;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import cc.miterio.lib.ui.recycler.BaseViewHolder;

/**
 * Draws a header above each list item whose header id differs from the item before it, and keeps
 * the header of the top item pinned to the top of the list (pushed up by the next header as it
 * arrives). Vertical lists only. Header views are cached by header id until invalidateHeaders.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter adapter;
    private final ItemVisibilityAdapter visibilityAdapter;
    /**
     * Keyed by header id, not position: the view bound for the first position met is shown for
     * every item sharing that id.
     */
    private final LongSparseArray<View> headerViews = new LongSparseArray<View>();
    /**
     * Keyed by adapter position; rebuilt on every onDrawOver.
     */
    private final SparseArray<Rect> headerRects = new SparseArray<Rect>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter, ItemVisibilityAdapter visibilityAdapter) {
        this.adapter = adapter;
        this.visibilityAdapter = visibilityAdapter;
    }

    StickyRecyclerHeadersAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && hasNewHeader(position)) {
            // The gap equals the cached header's height, so a 48 px header pushes its section's
            // first item 48 px down.
            outRect.top = getHeaderView(parent, position).getHeight();
        }
    }

    /**
     * True only for an in-range item with a non-negative id that is first or differs from its
     * predecessor; ids 0, 0, 1 give true at positions 0 and 2.
     */
    private boolean hasNewHeader(int position) {
        if (position < 0 || position >= adapter.getItemCount()) {
            return false;
        }
        long headerId = adapter.getHeaderId(position);
        if (headerId < 0) {
            return false;
        }
        return position == 0 || adapter.getHeaderId(position - 1) != headerId;
    }

    /** The bound header view of the item at the position. */
    @SuppressWarnings("unchecked")
    public View getHeaderView(RecyclerView parent, int position) {
        long headerId = adapter.getHeaderId(position);
        View header = headerViews.get(headerId);
        if (header == null) {
            BaseViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;
            // getChildMeasureSpec below reads these params, so a header without any is given full
            // width and its own height.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            // Width becomes exactly the list's width less its horizontal padding; the height stays
            // unconstrained so the header takes its wrap height.
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
            header.measure(childWidth, childHeight);
            // Laid out at 0,0 because the header is drawn by translating the canvas; it is
            // measured only once, so a width change keeps the old size until invalidateHeaders.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headerViews.put(headerId, header);
        }
        return header;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        // Cleared first so a header scrolled out of view no longer answers taps.
        headerRects.clear();
        int childCount = parent.getChildCount();
        if (childCount <= 0 || adapter.getItemCount() <= 0) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            View item = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(item);
            if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) < 0) {
                continue;
            }
            // The first attached child gets a header even mid-section: that is the pinned one.
            boolean sticky = i == 0;
            if (!sticky && !hasNewHeader(position)) {
                continue;
            }
            if (visibilityAdapter != null && !visibilityAdapter.isPositionVisible(position)) {
                continue;
            }
            View header = getHeaderView(parent, position);
            int left = parent.getPaddingLeft();
            // Normally the header fills the gap getItemOffsets left directly above its item.
            int top = item.getTop() - header.getHeight();
            if (sticky) {
                // The pinned header stops at the top padding instead of scrolling away with its
                // item.
                top = Math.max(top, parent.getPaddingTop());
                // the next section's header pushes the pinned one up
                for (int j = 1; j < childCount; j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && hasNewHeader(nextPosition)
                            && adapter.getHeaderId(nextPosition) != adapter.getHeaderId(position)) {
                        int nextHeaderTop = next.getTop() - getHeaderView(parent, nextPosition).getHeight();
                        // With a 50 px pinned header at top 0 and the next header's top at 30, 30
                        // < 50, so the pinned header moves to -20 and its bottom meets the next
                        // one.
                        if (nextHeaderTop < top + header.getHeight()) {
                            top = nextHeaderTop - header.getHeight();
                        }
                        // Only the first following section start can push; later ones are further
                        // down.
                        break;
                    }
                }
            }
            Rect rect = new Rect(left, top, left + header.getWidth(), top + header.getHeight());
            canvas.save();
            // The clip keeps headers out of the top and right padding while they are drawn in list
            // coordinates.
            canvas.clipRect(left, parent.getPaddingTop(), parent.getWidth() - parent.getPaddingRight(), parent.getHeight());
            canvas.translate(left, top);
            header.draw(canvas);
            canvas.restore();
            // The stored rect is unclipped, so a pushed-up header's rect may reach above the
            // padding.
            headerRects.put(position, rect);
        }
    }

    /** Where the header of the item at the position was last drawn, or null. */
    public Rect getHeaderRect(int position) {
        return headerRects.get(position);
    }

    /** The item position whose header was drawn under the point, or -1. */
    public int findHeaderPositionUnder(int x, int y) {
        // Positions are kept in ascending order, so where rects overlap the earlier position wins.
        for (int i = 0; i < headerRects.size(); i++) {
            if (headerRects.valueAt(i).contains(x, y)) {
                return headerRects.keyAt(i);
            }
        }
        return -1;
    }

    /** Drops the cached headers, so they are made and bound anew. */
    public void invalidateHeaders() {
        // The recorded rects stay until the next draw rebuilds them.
        headerViews.clear();
    }
}
