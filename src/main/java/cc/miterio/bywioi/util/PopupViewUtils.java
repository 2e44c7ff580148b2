package cc.miterio.bywioi.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cc.miterio.bywioi.R;

/**
 * One tip pop-up at a time over the current screen: the notice that love coins have changed.
 */
public class PopupViewUtils {

	/**
	 * One shared instance, so a new notice always replaces the one before it.
	 */
	private static PopupViewUtils instance;
	private PopupWindow popupWindow;

	public static synchronized PopupViewUtils getInstance() {
		if (instance == null) {
			instance = new PopupViewUtils();
		}
		return instance;
	}

	/** Shows the love-coin notice; its button runs the listener. */
	public void showChangeLove(Context context, View.OnClickListener listener) {
		// An earlier notice is closed first, even when the new one is not shown.
		dismissPop();
		// The pop-up needs the window of an activity that is still open.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		View view = LayoutInflater.from(context).inflate(R.layout.pop_change_love, null);
		view.findViewById(R.id.change_love_ok).setOnClickListener(listener);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// With a background set, the focusable pop-up closes on the back key.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setFocusable(true);
		View root = ((Activity) context).getWindow().getDecorView();
		popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
	}

	public void dismissPop() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			// Dropped once closed, so the singleton holds neither the view nor its activity.
			popupWindow = null;
		}
	}
}
