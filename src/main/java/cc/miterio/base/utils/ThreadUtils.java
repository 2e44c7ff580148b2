package cc.miterio.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work off the main thread: exec runs on a shared pool, execRunable on one worker in
 * order of submission (file writes that must not overlap).
 */
public class ThreadUtils {

	/**
	 * A cached pool starts a new thread whenever none is idle, with no upper bound.
	 */
	private static final ExecutorService POOL = Executors.newCachedThreadPool();
	/**
	 * A single thread, so execRunable tasks run strictly one after another in queue order, and one
	 * slow task holds up every later one.
	 */
	private static final ExecutorService SINGLE = Executors.newSingleThreadExecutor();

	public static void exec(Runnable runnable) {
		POOL.execute(runnable);
	}

	public static void execRunable(Runnable runnable) {
		SINGLE.execute(runnable);
	}
}
