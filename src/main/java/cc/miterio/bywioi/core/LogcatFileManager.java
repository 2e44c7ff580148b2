/*
 * Copies this app's own logcat lines into a new timestamped file on a background thread until stop
 * is called. start launches a logcat process filtered by this process id and pumps its output into
 * the file. stop destroys that process, which ends the copy loop, and clears the thread so a later
 * start opens a fresh file.
 */
package cc.miterio.bywioi.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Copies this process's log (logcat) into a dated file of a folder while it runs.
 */
public class LogcatFileManager {

	private static LogcatFileManager instance;
	private Process process;
	private Thread thread;

	public static synchronized LogcatFileManager getInstance() {
		if (instance == null) {
			instance = new LogcatFileManager();
		}
		return instance;
	}

	/**
	 * A second start while a copy is running does nothing. A folder that is missing and cannot be
	 * created also ends the call quietly.
	 */
	public synchronized void start(String folderPath) {
		if (thread != null) {
			return;
		}
		final File folder = new File(folderPath);
		if (!folder.isDirectory() && !folder.mkdirs()) {
			return;
		}
		final File file = new File(folder,
				"logcat-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".log");
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				OutputStream out = null;
				try {
					process = Runtime.getRuntime().exec(
							new String[] { "logcat", "-v", "time", "--pid=" + android.os.Process.myPid() });
					InputStream in = process.getInputStream();
					out = new FileOutputStream(file);
					byte[] buf = new byte[4096];
					int n;
					// read returns -1 once the logcat process ends, for example after stop
					// destroys it.
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} catch (IOException e) {
					// no logcat here: nothing to copy
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}, "logcat-file");
		// Daemon, so the copy thread never keeps the process alive on its own.
		thread.setDaemon(true);
		thread.start();
	}

	public synchronized void stop() {
		if (process != null) {
			process.destroy();
			process = null;
		}
		thread = null;
	}
}
