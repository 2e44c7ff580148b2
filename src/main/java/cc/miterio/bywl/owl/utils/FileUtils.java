package cc.miterio.bywl.owl.utils;

import cc.miterio.base.constant.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * File copies and the cache folder: clearing it while keeping listed files, and its size.
 */
public class FileUtils {

    public static boolean copyFile(String from, String to) {
        File target = new File(to);
        if (target.getParentFile() != null) {
            // Creates missing parent folders; if that fails, opening the output throws and the
            // copy returns false.
            target.getParentFile().mkdirs();
        }
        // Both streams close even when the copy fails. An existing target is overwritten, and a
        // failed copy may leave a partial file.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes the files below path except those whose path is in keep; the folder itself goes
     * too when deleteThisPath is set and it is left empty.
     */
    public static void deleteFolderFile(String path, boolean deleteThisPath, List<String> keep) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children always get true so that emptied subfolders go too. Entries in keep
                    // are compared with absolute paths, so they must be absolute.
                    deleteFolderFile(child.getAbsolutePath(), true, keep);
                }
            }
            if (deleteThisPath) {
                // delete fails on a folder that is not empty, so a folder still holding a kept
                // file stays.
                file.delete();
            }
        } else if (file.exists() && (keep == null || !keep.contains(file.getAbsolutePath()))) {
            file.delete();
        }
    }

    /** Bytes in the cache and crash folders, not counting the files in keep. */
    public static long getCacheSize(List<String> keep) {
        return getSize(new File(Constant.CACHE_PATH), keep) + getSize(new File(Constant.CRASH_PATH), keep);
    }

    private static long getSize(File file, List<String> keep) {
        if (file.isDirectory()) {
            long size = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    size += getSize(child, keep);
                }
            }
            return size;
        }
        // A null keep list counts every file.
        if (!file.exists() || (keep != null && keep.contains(file.getAbsolutePath()))) {
            return 0;
        }
        return file.length();
    }
}
