/*
 * Reads the app's own package info from the package manager; when the package cannot be found, the
 * version code is 0 and the name is empty.
 */
package cc.miterio.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's own version.
 */
public class SysUtils {

	private static PackageInfo packageInfo(Context context) {
		try {
			// Flags 0 asks for the basic package info only.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info != null ? info.versionCode : 0;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info != null ? info.versionName : "";
	}
}
