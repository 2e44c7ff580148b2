package cc.miterio.base.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * The app's toast helper (cc.miterio.bywioi.util.ToastUtil) under the base package, with the
 * centred text toast the camera screens use.
 */
public class ToastUtil extends cc.miterio.bywioi.util.ToastUtil {

	private static Toast centerToast;

	/** In the middle of the screen. */
	public static void showCenterToast(Context context, String text) {
		if (context == null || text == null) {
			return;
		}
		// Cancels the previous centred toast so that rapid calls replace it instead of queueing
		// behind it.
		if (centerToast != null) {
			centerToast.cancel();
		}
		// The application context keeps the static field from holding on to an activity.
		centerToast = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
				text, Toast.LENGTH_SHORT);
		centerToast.setGravity(Gravity.CENTER, 0, 0);
		centerToast.show();
	}
}
