package cc.miterio.bywl.owl.utils;

import android.graphics.Bitmap;

import com.nordaren.core.utils.img.ImgUtils;

import java.io.IOException;

/**
 * Writes a bitmap as a 24-bit uncompressed BMP file.
 */
public class BmpUtil {

    public static void save(Bitmap bitmap, String path) throws IOException {
        // The core helper reports failure only by returning false; turning that into an exception
        // means callers cannot miss it.
        if (!ImgUtils.saveToBMPFormatFile(bitmap, path)) {
            throw new IOException("cannot write " + path);
        }
    }
}
