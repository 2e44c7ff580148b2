/*
 * Reads the display's pixel size from the resources and, for app layouts, subtracts the status bar
 * height looked up from the system dimension.
 */
package cc.miterio.base.autolayout.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels.
 */
public class ScreenUtils {

	/**
	 * {width, height}; without the status bar unless useDeviceSize.
	 */
	public static int[] getScreenSize(Context context, boolean useDeviceSize) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		if (!useDeviceSize) {
			height -= getStatusBarHeight(context);
		}
		return new int[] { width, height };
	}

	public static int getStatusBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// A zero id means the platform has no such dimension, so nothing is subtracted.
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}
}
