/*
 * A full-screen popup whose content is an empty translucent frame; any click on it dismisses the
 * popup. It is focusable and has a background drawable, so it takes the touches and the Back key
 * while shown.
 */
package com.galdaria.shopping.uilibrary.popuwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * Popup that dims the screen below its anchor; a touch on it closes it.
 */
public class BackgroundPopuwindow extends PopupWindow {

    public BackgroundPopuwindow(Context context) {
        super(context);
        FrameLayout content = new FrameLayout(context);
        // ARGB colour: black at alpha 0x99, roughly 60% opaque.
        content.setBackgroundColor(0x99000000);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // A fully transparent drawable, set so the popup window has a background of its own
        // without painting over the dimmed frame.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
