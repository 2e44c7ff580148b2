package cc.miterio.util;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Shows pop-up windows.
 */
public class DialogShowUtil {

    /**
     * Shows the popup under the anchor. From Android 7 on a full-height popup would cover the
     * anchor, so its height is cut to the room left below the anchor first.
     */
    public static void showPopWindowWithDif(PopupWindow popupWindow, View anchor) {
        if (popupWindow == null || anchor == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visible = new Rect();
            anchor.getGlobalVisibleRect(visible);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visible.bottom;
            if (height > 0) {
                popupWindow.setHeight(height);
            }
        }
        popupWindow.showAsDropDown(anchor);
    }
}
