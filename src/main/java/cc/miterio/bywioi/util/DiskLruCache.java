package cc.miterio.bywioi.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Files kept in one folder under a size limit; the least recently used go first.
 * Keys become file names, so they should be plain (a hash of a URL, for instance).
 */
public class DiskLruCache {

	private final File directory;
	private final long maxSize;

	public DiskLruCache(File directory, long maxSize) {
		this.directory = directory;
		this.maxSize = maxSize;
		directory.mkdirs();
	}

	/** The cached file for this key, or null; a hit counts as a use. */
	public synchronized File get(String key) {
		File file = new File(directory, key);
		if (!file.isFile()) {
			return null;
		}
		file.setLastModified(System.currentTimeMillis());
		return file;
	}

	public synchronized void put(String key, byte[] data) throws IOException {
		File tmp = new File(directory, key + ".tmp");
		FileOutputStream out = new FileOutputStream(tmp);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		File file = new File(directory, key);
		if (!tmp.renameTo(file)) {
			tmp.delete();
			throw new IOException("cannot store " + key);
		}
		trimToSize();
	}

	private void trimToSize() {
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		long size = 0;
		for (File f : files) {
			size += f.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (int i = 0; i < files.length && size > maxSize; i++) {
			size -= files[i].length();
			files[i].delete();
		}
	}
}
