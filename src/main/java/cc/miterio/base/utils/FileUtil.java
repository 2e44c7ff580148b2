package cc.miterio.base.utils;

import android.graphics.Bitmap;

import cc.miterio.base.constant.Constant;
import cc.miterio.bywioi.application.MicroSmartApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files on the phone's storage: pictures, a log of set-up steps, copies of assets.
 */
public class FileUtil {

	/** Makes the file, and its folders, when it is not there yet. */
	public static void createIfNotExists(String path) {
		File file = new File(path);
		if (file.exists()) {
			return;
		}
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		try {
			// A failure is only printed. The caller finds out when it tries to write.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the picture to dir/fileName (to fileName alone when dir is empty), as PNG for a
	 * ".png" name and JPEG at the given quality otherwise.
	 */
	public static boolean saveBitmap(Bitmap bitmap, String dir, String fileName, int quality) {
		if (bitmap == null) {
			return false;
		}
		// A null or empty dir makes fileName the whole path.
		String path = dir == null || dir.length() == 0 ? fileName : new File(dir, fileName).getPath();
		createIfNotExists(path);
		// Any name not ending in .png, in any case, is written as JPEG. The quality setting only
		// affects JPEG, since PNG ignores it.
		Bitmap.CompressFormat format = path.toLowerCase(Locale.US).endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		OutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// The compress result is returned as is. False means the picture was not fully
			// written.
			return bitmap.compress(format, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	/** Adds a line, with the time, to a log file in the app's folder. */
	public static void save2File(String fileName, String content) {
		// The log sits under BASE_PATH in log/, and fileName picks the file there.
		String path = Constant.BASE_PATH + "log/" + fileName;
		createIfNotExists(path);
		FileWriter writer = null;
		try {
			// true appends, so the log keeps growing with each call.
			writer = new FileWriter(path, true);
			// Each line starts with the local time to the second, then the content.
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + content + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		// Only plain files are deleted. A folder or a missing path returns false.
		return file.isFile() && file.delete();
	}

	/** Deletes the folder and all it holds. */
	public static void deleteDir(File dir) {
		if (dir == null || !dir.exists()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					// Contents are deleted before the folder, because only an empty folder can be
					// deleted. A failed delete is not reported.
					deleteDir(child);
				} else {
					child.delete();
				}
			}
		}
		dir.delete();
	}

	/** Copies a file of the app's assets to a path on the storage. */
	public static boolean copyFromAssetsToSdcard(String assetName, String path) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = MicroSmartApplication.getInstance().getAssets().open(assetName);
			// The target is made only after the asset has opened, so a missing asset leaves no
			// empty file behind.
			createIfNotExists(path);
			out = new FileOutputStream(path);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Both streams are closed on every path, whether the copy succeeded or not.
			close(in);
			close(out);
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
