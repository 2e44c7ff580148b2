package cc.miterio.bywioi.core;

import android.content.Context;

/**
 * Started once the IR code library (Kookong) is set up: holds the one instance for the app's run.
 */
public class PushKookongCode {

	private static PushKookongCode instance;
	private final Context context;

	private PushKookongCode(Context context) {
		// Holds the application context, so the one instance never keeps an activity alive.
		this.context = context.getApplicationContext();
	}

	/**
	 * Later calls return the first instance and ignore their context.
	 */
	public static synchronized PushKookongCode createAndStart(Context context) {
		if (instance == null) {
			instance = new PushKookongCode(context);
		}
		return instance;
	}
}
