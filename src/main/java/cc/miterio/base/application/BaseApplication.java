package cc.miterio.base.application;

import android.app.Activity;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * State the camera screens share through the process: whether the main screen is up (aLive),
 * the stack of open activities, and the image loader's setup. Not the Android Application
 * (MicroSmartApplication is); the first instance made is the one getInstantce returns.
 */
public class BaseApplication {

	private static BaseApplication instance;
	/**
	 * The references are weak, so a finished activity can be collected even if removeTask was
	 * never called.
	 */
	private static final Stack<WeakReference<Activity>> activityStack = new Stack<WeakReference<Activity>>();

	/** True while the camera main screen has been started and not left. */
	public boolean aLive = false;

	public BaseApplication() {
		// Only the first instance made becomes the shared one. Instances made later are never
		// returned by getInstantce.
		synchronized (BaseApplication.class) {
			if (instance == null) {
				instance = this;
			}
		}
	}

	/**
	 * Makes an instance when none exists yet, so this never returns null.
	 */
	public static synchronized BaseApplication getInstantce() {
		if (instance == null) {
			new BaseApplication();
		}
		return instance;
	}

	public static void initImageLoader(Context context) {
		if (context != null && !ImageLoader.getInstance().isInited()) {
			// Initialises the loader once. It uses the application context when there is one, so
			// the loader does not hold on to an activity.
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext() != null ? context.getApplicationContext() : context));
		}
	}

	public static synchronized void pushTask(WeakReference<Activity> task) {
		activityStack.push(task);
	}

	public static synchronized void removeTask(WeakReference<Activity> task) {
		activityStack.remove(task);
	}

	/** Finishes every activity on the stack and empties it. */
	public static synchronized void removeAll() {
		// Skips entries whose activity has been collected. Activities that are already finishing
		// are not finished again.
		for (WeakReference<Activity> task : activityStack) {
			Activity activity = task.get();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	/** Lets go of what the subclass holds. */
	public void release() {
	}
}
