package cc.miterio.bywioi.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The system's settings for this app.
 */
public class SystemTypeUtil {

	/** Opens the app's settings page, where its permissions are granted. */
	public static void goToPermissionManager(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The "package" URI picks this app's settings page.
		intent.setData(Uri.fromParts("package", context.getPackageName(), null));
		// Needed when the context is not an activity, such as the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
