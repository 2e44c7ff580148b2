package cc.miterio.bywioi.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen size, app version, and sizing of views against the 640 x 1136 design.
 */
public class PhoneUtil {

	/** Width and height of the screen in pixels. */
	public static int[] getScreenPixels(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** Width and height of the activity's display in pixels. */
	public static int[] getViewWandH(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Sizes a view from the 640 x 1136 design: height and width in design pixels, -1 leaves it.
	 */
	public static void setLinearLayoutTitleHeight(Activity activity, View view, int height, int width) {
		if (view == null) {
			return;
		}
		int[] wh = getViewWandH(activity);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			// A view without layout params gets new ones that fill the width and wrap the height.
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		if (height != -1) {
			// Multiplying before dividing keeps precision: on a 1920-pixel-high screen, 100 design
			// pixels give 1920 * 100 / 1136 = 169.
			lp.height = wh[1] * height / 1136;
		}
		if (width != -1) {
			// The width scales the same way against 640.
			lp.width = wh[0] * width / 640;
		}
		view.setLayoutParams(lp);
	}
}
