/*
 * Records which activities have shown their guide as a single shared-preferences string of class
 * names joined by '|'. activityIsGuided reads that string and setIsGuided appends to it.
 */
package cc.miterio.bywioi.guide;

import android.content.Context;

public class MyPreferences {
	private static final String KEY_GUIDE_ACTIVITY = "GUIDE_ACTIVITY";
	public static final String SHAREDPREFERENCES_NAME = "MY_PREF";

	public static boolean activityIsGuided(Context context, String clsName) {
		if (context == null || clsName == null || "".equalsIgnoreCase(clsName)) {
			return false;
		}
		String clsnames = context.getSharedPreferences(
				SHAREDPREFERENCES_NAME, Context.MODE_WORLD_READABLE).getString(
				KEY_GUIDE_ACTIVITY, "");
		// An empty stored value splits into one empty entry, which never matches because empty
		// names are rejected above. Matching ignores case.
		String[] clsNameArray = clsnames.split("\\|");
		for (String cls : clsNameArray) {
			if (clsName.equalsIgnoreCase(cls)) {
				return true;
			}
		}
		return false;
	}

	public static void setIsGuided(Context context, String clsName) {
		if (context == null || clsName == null || "".equalsIgnoreCase(clsName)) {
			return;
		}
		String clsnames = context.getSharedPreferences(
				SHAREDPREFERENCES_NAME, Context.MODE_WORLD_READABLE).getString(
				KEY_GUIDE_ACTIVITY, "");
		StringBuilder sb = new StringBuilder(clsnames);

		// The name is appended even if it is already present, so repeated calls keep growing the
		// string. On the first call the leading '|' produces an empty first entry.
		sb.append("|").append(clsName);
		context.getSharedPreferences(
			SHAREDPREFERENCES_NAME, Context.MODE_WORLD_READABLE)
				.edit().putString(KEY_GUIDE_ACTIVITY, sb.toString()).commit();
	}
}
