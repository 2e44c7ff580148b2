/*
 * Lazily builds and caches one XmExtraLogger over the slf4j logger named NordaRenLog. The
 * no-argument getter derives a default path inside the application's files directory, which it
 * finds through reflection. Once the instance exists, both getters return it unchanged, so a later
 * filename argument has no effect and must be applied through setFileName.
 */
package com.nordaren.extra.log;

import android.content.Context;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.impl.Log4jLoggerAdapter;

public class XmLogFactory {
	private static XmExtraLogger xmExtraLog;

	public static XmExtraLogger getXmExtraLog() {
		Context context = getGlobalContext();
		String defaultfilename = null;
		// Without a context the filename stays null, and the logger is created with no file
		// appender.
		if (context != null) {
			defaultfilename = context.getFilesDir() + "/nordaren_default_log.log";
		}
		return getXmExtraLog(defaultfilename);
	}

	/**
	 *
	 * @param filename 设置默认的日志文件名称，调用该函数时，必须指定一个文件名称，该文件将作为默认日志输出的文件
	 *                 <p/>
	 *      默认文件路径为ctx.getFilesDir() + "/nordaren_default_log.log"
	 * @return 返回Xmlogger,调用者可以通过xmlogger，调整日志记录输出文件路径
	 */
	public static XmExtraLogger getXmExtraLog(String filename) {
		if (xmExtraLog != null) {
			return xmExtraLog;
		}

		buildExtraLogger(filename);
		return xmExtraLog;
	}

	private static void buildExtraLogger(String filename) {
		Logger logger = LoggerFactory.getLogger("NordaRenLog");
		Log4jLoggerAdapter logger4j = null;

		// When slf4j is bound to another backend, null is passed and the resulting logger ignores
		// every log call.
		if (logger instanceof Log4jLoggerAdapter) {
			logger4j = (Log4jLoggerAdapter) logger;
		}

		xmExtraLog = new XmExtraLogger(logger4j, filename);
	}



	private static Context getGlobalContext() {
		try {
			// Reads the current Application through ActivityThread's currentActivityThread() and
			// getApplication() methods; any reflection failure is printed and yields null.
			Class activityThread = Class.forName("android.app.ActivityThread");
			if (activityThread == null)
				return null;

			Method currentActivityThread = activityThread.getDeclaredMethod("currentActivityThread");
			if (currentActivityThread == null)
				return null;

			currentActivityThread.setAccessible(true);
			// currentActivityThread is static, so the receiver argument passed here is ignored.
			Object at = currentActivityThread.invoke(activityThread);
			if (at == null)
				return null;

			Method getApplication = activityThread.getDeclaredMethod("getApplication");
			if (getApplication == null)
				return null;

			Object context = getApplication.invoke(at);
			return (Context) context;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
