package cc.miterio.bywioi.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The size of an activity's display.
 */
public class ScreenInfo {

	private final int width;
	private final int height;
	private final float density;

	/**
	 * Read once here; the values do not follow a later rotation.
	 */
	public ScreenInfo(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		// Pixels per dp, e.g. 2.0 on a 320-dpi screen.
		density = dm.density;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public float getDensity() {
		return density;
	}
}
