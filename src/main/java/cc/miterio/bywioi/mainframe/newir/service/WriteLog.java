package cc.miterio.bywioi.mainframe.newir.service;

import android.os.Environment;

import java.io.File;

/**
 * Keeps the app's error-log folder on external storage, the folder whose .txt files SendErrorLog
 * uploads.
 */
public class WriteLog {

	/**
	 * One instance per process. dir stays null until init runs.
	 */
	private static WriteLog instance;
	private File dir;

	private WriteLog() {
	}

	public static synchronized WriteLog getInstance() {
		if (instance == null) {
			instance = new WriteLog();
		}
		return instance;
	}

	/** Makes sure the log folder exists. */
	public void init() {
		// The path is rebuilt on every call, so it follows the current external storage root.
		dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/bywioi/error");
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
