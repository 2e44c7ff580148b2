package cc.miterio.bywioi.view.charting.utils;

import android.os.Build;

/**
 * Helpers of the charts.
 */
public class Utils {

	/**
	 * The API level of the running device, such as 21 on Android 5.0.
	 */
	public static int getSDKInt() {
		return Build.VERSION.SDK_INT;
	}
}
