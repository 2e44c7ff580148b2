/*
 * Decodes in two passes. A bounds-only pass reads the size, calculateInSampleSize picks a
 * power-of-two divisor, and the second pass decodes at that reduced size.
 */
package cc.miterio.bywioi.register.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按目标宽高缩小采样读取图片，避免大图占满内存
 */
public class RBitmapUtil {

	/**
	 * 读取 path 的图片，采样率取不小于目标宽高的最大 2 的幂；读不出时返回 null
	 */
	public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		int halfHeight = options.outHeight / 2;
		int halfWidth = options.outWidth / 2;
		// Doubles while both halved sides still reach the target. A 4000x3000 image with 1000x750
		// requested gives 2, then 4, then stops, so it decodes at 1000x750.
		while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
