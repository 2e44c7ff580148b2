/*
 * Wraps an slf4j logger backed by log4j so that debug messages go to a dedicated rolling file and
 * also to an optional listener. The constructor uses reflection to reach the underlying log4j
 * logger, detaches it from its parent, forces DEBUG level, and then attaches the file appender.
 * setFileName later swaps that appender for one on a new path. Every log overload writes at debug
 * level, and each event that reaches the appender is also forwarded, with a prefix, to the single
 * registered listener.
 */
package com.nordaren.extra.log;

import com.nordaren.core.log.IXmLogConfig;
import com.nordaren.core.log.IXmLogger;
import com.nordaren.core.log.OnLoggerListener;

import java.io.IOException;
import java.lang.reflect.Field;

import org.apache.log4j.Category;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.spi.LoggingEvent;
import org.slf4j.Logger;
import org.slf4j.impl.Log4jLoggerAdapter;

/**
 * 额外拓展日志输出接口
 * <p>
 * ##扩展日志会输出到独立文件并且通过OnLoggerListener回调输出##
 * ##请务必将日志级别调整为debug模式##
 */
public class XmExtraLogger implements IXmLogger, IXmLogConfig {
	Logger mlogger = null;
	org.apache.log4j.Logger mLog4jInstance;
	private OnLoggerListener mListenner;
	RollingFileAppender mLogFileAppender;

	public XmExtraLogger(Log4jLoggerAdapter log,String filename) {
		if (log != null) {
			mlogger = log;
			try {
				// Log4jLoggerAdapter keeps its log4j logger in a private field named logger. If
				// reading it fails, mLog4jInstance stays null and no appender is ever attached,
				// but log calls still go through the adapter.
				Field fi = mlogger.getClass().getDeclaredField("logger");
				fi.setAccessible(true);
				mLog4jInstance = (org.apache.log4j.Logger) fi.get(mlogger);
			} catch (Exception e) {
				e.printStackTrace();
				mLog4jInstance = null;
			}

			if (mLog4jInstance != null) {
				try {
					// With parent cleared, log4j's appender walk stops at this logger, so messages
					// do not also reach root or ancestor appenders. Nothing is left to inherit a
					// level from, which is why DEBUG is set explicitly below.
					Field fi = Category.class.getDeclaredField("parent");
					fi.setAccessible(true);
					fi.set(mLog4jInstance, null);
				} catch (Exception e) {
					e.printStackTrace();
				}

				mLog4jInstance.setLevel(Level.DEBUG);
			}

			if (filename != null) {
				buildLogFileAppender(filename);
			}
		}
	}

	private void buildLogFileAppender(String filename) {
		// Removing the previous appender first means that changing the file leaves only one file
		// appender writing.
		if (mLogFileAppender != null && mLog4jInstance != null) {
			mLog4jInstance.removeAppender(mLogFileAppender);
		}

		PatternLayout fileLayout = new PatternLayout("%d - [%p::%l] - %m%n");
		try {
			mLogFileAppender = new XmFileAppender(fileLayout, filename);
		} catch (IOException e) {
			throw new RuntimeException("Exception configuring log system", e);
		}

		if (mLog4jInstance != null) {
			// Keeps up to five rolled backups of 10 MB (1024 * 1024 * 10 = 10485760 bytes) each,
			// and flushes after every event.
			mLogFileAppender.setMaxBackupIndex(5);
			mLogFileAppender.setMaximumFileSize(1024 * 1024 * 10);
			mLogFileAppender.setImmediateFlush(true);
			mLog4jInstance.addAppender(mLogFileAppender);
		}
	}

	@Override
	public void log(String message) {
		if (mlogger != null) {
			mlogger.debug(message);
		}
	}

	@Override
	public void log(String message, Object arg) {
		if (mlogger != null) {
			mlogger.debug(message, arg);
		}
	}

	@Override
	public void log(String message, Object arg1, Object arg2) {
		if (mlogger != null) {
			mlogger.debug(message, arg1, arg2);
		}
	}

	@Override
	public void log(String message, Object... args) {
		if (mlogger != null) {
			mlogger.debug(message, args);
		}
	}

	@Override
	public IXmLogConfig registerOnLogListener(OnLoggerListener lis) {
		mListenner = lis;
		return this;
	}

	@Override
	public void unregisterOnLogListener(OnLoggerListener lis) {
		// Clears the listener only when the argument is the same instance that was registered; any
		// other argument is ignored.
		if (mListenner == lis) {
			mListenner = null;
		}
	}

	@Override
	public IXmLogConfig setFileName(String fileName) {
		// A null or empty name keeps the current appender and path.
		if (fileName != null && !fileName.equals("")) {
			buildLogFileAppender(fileName);
		}

		return this;
	}

	@Override
	public String getLogFilename() {
		return mLogFileAppender.getFile();
	}


	private class XmFileAppender extends RollingFileAppender {
		public XmFileAppender(Layout layout, String filename) throws IOException {
			super(layout, filename);
		}

		@Override
		public void append(LoggingEvent event) {
			// Writes to the file first, then passes the raw message with an "extra% " prefix to
			// whichever listener is set when the event arrives.
			super.append(event);
			if (mListenner != null){
				String message = (String)event.getMessage();
				mListenner.onLog("extra% "+message);
			}
		}
	}
}
