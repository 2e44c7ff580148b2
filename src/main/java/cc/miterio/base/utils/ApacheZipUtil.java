/*
 * Walks the source folder depth first and writes each regular file as one zip entry named by its
 * path under the folder, with "/" between folder levels; empty folders get no entry. The target's
 * parent folders are made first, and the stream is closed even when a read fails.
 */
package cc.miterio.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a folder into a zip file.
 */
public class ApacheZipUtil {

	/** Every file under srcDir, named by its path inside srcDir, into targetFile. */
	public static void zip(String srcDir, String targetFile) throws IOException {
		File src = new File(srcDir);
		File target = new File(targetFile);
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target));
		try {
			add(out, src, "");
		} finally {
			out.close();
		}
	}

	private static void add(ZipOutputStream out, File file, String prefix) throws IOException {
		File[] children = file.listFiles();
		// A missing or unreadable folder lists as null and adds nothing.
		if (children == null) {
			return;
		}
		byte[] buffer = new byte[4096];
		for (File child : children) {
			String name = prefix + child.getName();
			if (child.isDirectory()) {
				add(out, child, name + "/");
				continue;
			}
			out.putNextEntry(new ZipEntry(name));
			InputStream in = new FileInputStream(child);
			try {
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			out.closeEntry();
		}
	}
}
