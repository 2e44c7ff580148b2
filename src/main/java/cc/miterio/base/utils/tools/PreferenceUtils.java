/*
 * Stores and reads string, long, int and boolean values under string keys in one private
 * preferences file. The singleton holds no state; each call looks the file up again from the
 * passed context. Writes use apply, so the new value is readable at once while the disk write
 * finishes in the background. Reading a key with a getter of another type than it was saved with
 * throws ClassCastException.
 */
package cc.miterio.base.utils.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept between runs (last Wi-Fi and password, upgrade times) in one preferences file.
 */
public class PreferenceUtils {

	private static final String FILE_NAME = "base_preferences";
	private static PreferenceUtils instance;

	public static synchronized PreferenceUtils getInstance() {
		if (instance == null) {
			instance = new PreferenceUtils();
		}
		return instance;
	}

	/**
	 * Any context works, since the file is found by name within the app.
	 */
	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public void save(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public void save(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).apply();
	}

	public void save(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public void save(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public long getLong(Context context, String key, long defValue) {
		return prefs(context).getLong(key, defValue);
	}

	public int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}
}
