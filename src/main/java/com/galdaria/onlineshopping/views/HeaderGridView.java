/*
 * Wraps any list adapter so that header views sit above the grid's items, each spanning all
 * columns. setAdapter installs a HeaderAdapter over the caller's adapter, and addHeaderView
 * appends to the header list that this wrapper reads. The wrapper counts headers × columns places
 * before the real items. The first place of each header row holds the header in a FullWidthLayout,
 * and the rest hold empty spacers. Item positions are shifted back by that count before they reach
 * the inner adapter.
 */
package com.galdaria.onlineshopping.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid with header views above its items, each across the whole width. A header takes the
 * places of one row of the grid, so item positions given to listeners count those places (with
 * two columns, one header moves the first item to position 2).
 */
public class HeaderGridView extends GridView {

    /**
     * Shared by the grid and its wrapper; the order of the list is the top-to-bottom order of the
     * header rows.
     */
    private final List<View> headers = new ArrayList<View>();
    /**
     * Null until setAdapter gets a non-null adapter; addHeaderView only notifies when it exists.
     */
    private HeaderAdapter wrapper;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Headers added before setAdapter are simply counted once the wrapper exists; after it, the
     * notification makes the grid re-read getCount so the new row appears.
     */
    public void addHeaderView(View view) {
        headers.add(view);
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A new wrapper is made on each call, so headers already added stay in place across
        // adapter changes.
        wrapper = adapter != null ? new HeaderAdapter(adapter) : null;
        super.setAdapter(wrapper);
    }

    /**
     * getNumColumns can report a non-positive value, for example before an auto-fit grid is laid
     * out; falling back to 1 keeps position / columns() and position % columns() in getView from
     * dividing by zero.
     */
    private int columns() {
        int columns = getNumColumns();
        return columns > 0 ? columns : 1;
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // Forwards the inner adapter's change and invalidate events, so the grid refreshes
            // when the caller's data changes.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        /**
         * With 3 columns and 2 headers this is 6: places 0–2 are the first header row, and places
         * 3–5 are the second.
         */
        private int headerPlaces() {
            return headers.size() * columns();
        }

        @Override
        public int getCount() {
            return headerPlaces() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            // Header places have no item; from there on the index is shifted, so with 2 columns
            // and one header, position 2 asks the inner adapter for item 0.
            return position < headerPlaces() ? null : adapter.getItem(position - headerPlaces());
        }

        @Override
        public long getItemId(int position) {
            return position < headerPlaces() ? -1 : adapter.getItemId(position - headerPlaces());
        }

        @Override
        public boolean isEnabled(int position) {
            // Header and spacer places are never clickable; this is why areAllItemsEnabled must
            // answer false.
            return position >= headerPlaces() && adapter.isEnabled(position - headerPlaces());
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            // The extra type is for the header places; they also report ITEM_VIEW_TYPE_IGNORE, so
            // the grid does not recycle them into item rows or hand them back as convertView.
            return adapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position < headerPlaces() ? AdapterView.ITEM_VIEW_TYPE_IGNORE : adapter.getItemViewType(position - headerPlaces());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerPlaces()) {
                return adapter.getView(position - headerPlaces(), convertView, parent);
            }
            // Integer division picks the header of this row: with 2 columns, places 0 and 1 both
            // map to header 0, and place 0 (remainder 0) gets the header itself.
            View header = headers.get(position / columns());
            if (position % columns() != 0) {
                // the other places of the header's row: empty, as high as the header
                View spacer = new View(getContext());
                spacer.setMinimumHeight(header.getHeight());
                return spacer;
            }
            FullWidthLayout holder = new FullWidthLayout(getContext());
            // A view can have only one parent, and addView would throw if the header were still
            // inside the holder made on an earlier getView call, so it is detached first.
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            holder.addView(header);
            return holder;
        }
    }

    /** Lays its child out across the grid's whole width. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid measures a cell at one column's width; the holder instead takes the grid's
            // inner width, so the header spans every column.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}
