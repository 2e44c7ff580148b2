/*
 * A full-screen popup with a dimmed vertical layout; a white list sits at its top. A click on the
 * dimmed area outside the list dismisses it. A click on a row goes to the listener given to
 * setOnItemClickListener. The list height is a fixed number of 44dp rows, or its content height
 * when the count is not positive. setAdapter fills the list.
 */
package com.galdaria.shopping.uilibrary.popuwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * Drop-down list of choices under its anchor, over a dimmed background; a touch outside the list
 * closes it. setShowCount sets how many rows are shown without scrolling.
 */
public class FilterMultiplePopuwindow extends PopupWindow {

    private final ListView listView;
    private final int rowHeight;

    public FilterMultiplePopuwindow(Context context, int showCount) {
        super(context);
        // 44dp converted to pixels: at density 2.0 one row is 88 px, at 1.5 it is 66 px.
        rowHeight = (int) (44 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0x99000000);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        // These params are replaced at once by setShowCount at the end of the constructor.
        content.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Called last because it needs both listView and rowHeight to be set.
        setShowCount(showCount);
    }

    public void setShowCount(int count) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                count > 0 ? rowHeight * count : ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(params);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }
}
