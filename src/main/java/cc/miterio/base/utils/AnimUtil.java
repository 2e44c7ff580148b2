package cc.miterio.base.utils;

import android.app.Activity;

import cn.ioby.base.R;

/**
 * Screen change animations.
 */
public class AnimUtil {

	/** The new screen comes in from the right. */
	public static void slideInFromRight(Activity activity) {
		// Must be called right after startActivity or finish. The pair applies to that switch.
		activity.overridePendingTransition(R.anim.base_slide_in_right, R.anim.base_slide_out_left);
	}

	/** The screen below comes back in from the left. */
	public static void slideInFromLeft(Activity activity) {
		activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
