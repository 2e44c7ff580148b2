package cc.miterio.bywioi.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * A short buzz, as feedback on a key.
 */
public class VibratorUtil {

	public void setVirbrator(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null && vibrator.hasVibrator()) {
			// 50 milliseconds; the app needs the VIBRATE permission for this call.
			vibrator.vibrate(50);
		}
	}
}
