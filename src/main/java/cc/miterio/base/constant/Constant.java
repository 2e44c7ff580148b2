package cc.miterio.base.constant;

import android.os.Environment;

/**
 * Folders of the camera part on the phone's storage; each ends in a separator.
 */
public class Constant {

	/**
	 * Computed once, when the class loads, so it keeps the storage folder seen at that time.
	 */
	public static final String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SmartHome/";
	public static final String CACHE_PATH = BASE_PATH + "cache/";
	public static final String CACHE_IMAGE_PATH = CACHE_PATH + "image/";
	public static final String CRASH_PATH = BASE_PATH + "crash/";
}
