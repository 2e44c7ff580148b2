/*
 * A RecyclerView subclass whose three constructors each pass their arguments to the matching
 * RecyclerView constructor, adding no behaviour of its own.
 */
package cc.miterio.lib.ui.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The recycler view of the device list.
 */
public class WnRecyclerView extends RecyclerView {

    public WnRecyclerView(Context context) {
        super(context);
    }

    public WnRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WnRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
