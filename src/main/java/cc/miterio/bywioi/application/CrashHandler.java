/*
 * setCustomCrashHanler installs this singleton as the default handler and remembers the one it
 * replaces. On an uncaught exception, save() writes the device model, the SDK level and the stack
 * trace to a file named by the current time. The exception is then passed to the remembered
 * handler.
 */
package cc.miterio.bywioi.application;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches an uncaught exception, writes its report as a .txt file to external storage (bywioi/error, which SendErrorLog uploads), then hands it
 * on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void setCustomCrashHanler(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// This check stops a second call from storing this object as the previous handler, which
		// would make uncaughtException call itself without end.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// A failed write, for example when storage is unavailable, is only logged, so the
		// exception is still passed on.
		try {
			save(ex);
		} catch (Exception e) {
			Log.e("CrashHandler", "cannot save the crash report", e);
		}
		// With no previous handler, the method returns after saving.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void save(Throwable ex) throws Exception {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.println("model: " + Build.MODEL + ", sdk: " + Build.VERSION.SDK_INT);
		ex.printStackTrace(pw);
		pw.close();
		File dir = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/bywioi/error");
		dir.mkdirs();
		// Names have one-second resolution. Two crashes in the same second share a name, and
		// FileWriter overwrites the earlier file. Locale.US keeps the digits ASCII.
		String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".txt";
		FileWriter writer = new FileWriter(new File(dir, name));
		try {
			writer.write(sw.toString());
		} finally {
			writer.close();
		}
	}
}
