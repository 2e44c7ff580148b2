/*
 * Every entry point ends in showText, which cancels the toast held in the static field before
 * making a new one, so a new message replaces one still on screen. The resource-id versions look
 * up the string first and show nothing when the context is null.
 */
package cc.miterio.bywioi.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short messages on screen; one toast at a time, the next replaces the last.
 */
public class ToastUtil {

	private static Toast toast;

	private static void showText(Context context, CharSequence text, int duration, int gravity, int textColor,
			int backColor) {
		if (context == null || text == null) {
			return;
		}
		if (toast != null) {
			toast.cancel();
		}
		// Any duration other than LENGTH_LONG becomes short, so passing 3000 gives a short toast.
		// The application context is used when there is one; otherwise the given context is used.
		toast = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
				text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		// A gravity of 0 keeps the system's default position.
		if (gravity != 0) {
			toast.setGravity(gravity, 0, 0);
		}
		// A background of 0 keeps the stock look and ignores textColor. Because Color.TRANSPARENT
		// is also 0, a fully transparent background cannot be asked for.
		if (backColor != 0) {
			TextView view = new TextView(context);
			view.setText(text);
			view.setTextColor(textColor);
			view.setBackgroundColor(backColor);
			// Padding is 12 dp across and 6 dp down, which is 24 and 12 px at density 2.
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			view.setPadding(pad, pad / 2, pad, pad / 2);
			toast.setView(view);
		}
		toast.show();
	}

	public static void show(Context context, CharSequence text, int duration) {
		showText(context, text, duration, 0, 0, 0);
	}

	public static void show(Context context, int resId, int duration) {
		if (context != null) {
			show(context, context.getString(resId), duration);
		}
	}

	public static void showToast(Context context, String text) {
		showText(context, text, Toast.LENGTH_SHORT, 0, 0, 0);
	}

	public static void showToast(Context context, int resId) {
		if (context != null) {
			showToast(context, context.getString(resId));
		}
	}

	public static void showToast(Context context, int resId, int duration) {
		if (context != null) {
			show(context, context.getString(resId), duration);
		}
	}

	/** In the middle of the screen. */
	public static void showToastCenter(Context context, int resId) {
		if (context != null) {
			showText(context, context.getString(resId), Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
		}
	}

	/** In the middle of the screen, white on black. */
	public static void showToastCenterWB(Context context, int resId) {
		if (context != null) {
			showText(context, context.getString(resId), Toast.LENGTH_SHORT, Gravity.CENTER, Color.WHITE, Color.BLACK);
		}
	}

	/** White on grey. */
	public static void showToastGray(Context context, String text) {
		showText(context, text, Toast.LENGTH_SHORT, 0, Color.WHITE, Color.GRAY);
	}
}
