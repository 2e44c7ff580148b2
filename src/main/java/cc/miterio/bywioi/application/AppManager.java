package cc.miterio.bywioi.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.Stack;

/**
 * Keeps the stack of open screens, so that one screen can close another or all of them.
 */
public class AppManager {

	private static Stack<Activity> activityStack;
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * The stack is created together with the instance, so every method reached through this call
	 * has a stack to use.
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
			activityStack = new Stack<Activity>();
		}
		return instance;
	}

	/** Adds a screen to the stack. */
	public void addActivity(Activity activity) {
		// Null and duplicate screens are ignored, so each screen is held at most once.
		if (activity != null && !activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/** Finishes a screen and drops it from the stack. */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			// The screen is removed before finish, and a screen that is already finishing is not
			// finished again. That lets onDestroy call this on itself.
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** Finishes every open screen of this class. */
	public void finishActivity(Class<?> cls) {
		// Removal goes through the iterator to avoid ConcurrentModificationException. The match is
		// on the exact class, so subclasses are left open.
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			if (activity.getClass().equals(cls)) {
				it.remove();
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}
	}

	/** True when a screen of this class is open. */
	public boolean isActivityOnShow(Class<?> cls) {
		for (Activity activity : activityStack) {
			// A screen that is already finishing counts as closed.
			if (activity.getClass().equals(cls) && !activity.isFinishing()) {
				return true;
			}
		}
		return false;
	}

	/** Finishes every open screen. */
	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// Screens that were already finishing are dropped from the stack too.
		activityStack.clear();
	}

	/** Finishes every screen and ends the app's background processes. */
	public void exitApp(Context context) {
		try {
			finishAllActivity();
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if (am != null) {
				// Any exception here, such as one from a missing permission, is printed and
				// ignored.
				am.killBackgroundProcesses(context.getPackageName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
