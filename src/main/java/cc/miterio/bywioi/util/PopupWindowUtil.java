package cc.miterio.bywioi.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.PopupWindow;

/**
 * Sets up and closes the app's pop-up windows: focusable, closed by a touch outside.
 */
public class PopupWindowUtil {

	public static void initPopup(PopupWindow popupWindow, Drawable background) {
		if (popupWindow == null) {
			return;
		}
		popupWindow.setFocusable(true);
		// Focusable and outside-touchable: a tap outside or the back key closes it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(background);
	}

	/** With an animation style (a style resource, or an android.R.style). */
	public static void initPopup(PopupWindow popupWindow, Drawable background, int animationStyle) {
		initPopup(popupWindow, background);
		if (popupWindow != null) {
			popupWindow.setAnimationStyle(animationStyle);
		}
	}

	/** The waiting pop-up: see-through, not closed by a touch outside. */
	public static void initPopup(PopupWindow popupWindow, Context context) {
		if (popupWindow == null) {
			return;
		}
		popupWindow.setFocusable(true);
		// Touches outside do not close it.
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public static void disPopup(PopupWindow popupWindow) {
		// Does nothing for a null pop-up or one already closed.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
