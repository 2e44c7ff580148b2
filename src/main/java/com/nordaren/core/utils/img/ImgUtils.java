package com.nordaren.core.utils.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture files of the camera core: decoding scaled down, the height-to-width ratio, and writing
 * a 24-bit BMP.<br>
 */
public class ImgUtils {

    /** The file decoded at no less than reqWidth x reqHeight, halving while it stays above. */
    public static Bitmap getBitMapFromFile(String pathname, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds only: no pixels are decoded. A file that can't be decoded leaves outWidth at -1.
        BitmapFactory.decodeFile(pathname, options);
        int sample = 1;
        // The sample doubles while the halved size still meets both requests. For example,
        // 4000x3000 asked at 1000x700 gives 4 (1000x750), because 8 would give 500x375.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        // Always a power of two, which the decoder uses as is.
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(pathname, options);
    }

    /** Height divided by width of the picture in the file; -1 when it can't be read. */
    public static float getBitmapWHRatio(String pathname) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathname, options);
        // A failed decode leaves -1 or 0 here, and no ratio could be taken. 1920 wide and 1080
        // high gives 0.5625.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return -1;
        }
        return (float) options.outHeight / options.outWidth;
    }

    /** Writes the bitmap as a 24-bit uncompressed BMP file; false when it can't be written. */
    public static boolean saveToBMPFormatFile(Bitmap bitmap, String pathname) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Each BMP row is padded to a multiple of 4 bytes. Width 5 needs 15 bytes, rounded up to
        // 16.
        int rowSize = (width * 3 + 3) & ~3;
        int imageSize = rowSize * height;
        // 54 bytes are the 14-byte file header plus the 40-byte info header; the pixels follow.
        byte[] data = new byte[54 + imageSize];
        data[0] = 'B';
        data[1] = 'M';
        // Header fields are little-endian: the total file size at 2, the pixel offset at 10, and
        // the info header size at 14.
        putInt(data, 2, data.length);
        putInt(data, 10, 54);
        putInt(data, 14, 40);
        putInt(data, 18, width);
        // A positive height means rows are stored bottom-up, which is why the loop below flips
        // them.
        putInt(data, 22, height);
        // One plane and 24 bits per pixel. Compression at offset 30 stays 0, meaning none.
        data[26] = 1;
        data[28] = 24;
        putInt(data, 34, imageSize);
        int[] pixels = new int[width];
        for (int y = 0; y < height; y++) {
            // File row y holds bitmap row height-1-y.
            bitmap.getPixels(pixels, 0, width, 0, height - 1 - y, width, 1);
            // Padding bytes past width*3 stay zero from the new array.
            int offset = 54 + y * rowSize;
            for (int x = 0; x < width; x++) {
                int p = pixels[x];
                // Stored as blue, green, red: the low byte of an ARGB int is blue. Alpha is
                // dropped.
                data[offset++] = (byte) p;
                data[offset++] = (byte) (p >> 8);
                data[offset++] = (byte) (p >> 16);
            }
        }
        try (FileOutputStream out = new FileOutputStream(pathname)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Little-endian, so 54 is written as bytes 36 00 00 00.
     */
    private static void putInt(byte[] data, int offset, int value) {
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >> 8);
        data[offset + 2] = (byte) (value >> 16);
        data[offset + 3] = (byte) (value >> 24);
    }
}
