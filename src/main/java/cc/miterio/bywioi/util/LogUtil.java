package cc.miterio.bywioi.util;

import android.util.Log;

/**
 * The app's log, under one tag when none is given.
 */
public class LogUtil {

	private static final String TAG = "byzj";

	public static void d(String msg) {
		// String.valueOf logs a null message as the text "null" instead of handing null to Log.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
