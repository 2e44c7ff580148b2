/*
 * Stand-in for the xUtils 2 log helper: writes its callers' messages to the Android log.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "xUtils";

	private LogUtils() {
	}

	public static void e(String content) {
		Log.e(TAG, content);
	}
}
