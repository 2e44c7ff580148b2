/*
 * Accepts a touch only where the bitmap, scaled to the view's size, has a pixel with non-zero
 * alpha.
 */
package cc.miterio.bywioi.wifioutlet.view;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

public class BitmpTouchChecker implements CustomImagView.TouchChecker
{

	private Bitmap bitmap;

	public BitmpTouchChecker(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	@Override
	public boolean isInTouchArea(int x, int y, int width, int height)
	{
		if (bitmap != null)
		{
			// The scaled copy replaces the stored bitmap, so later calls scale that copy rather
			// than the first image.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);
			if (x < bitmap.getWidth() && y < bitmap.getHeight())
			{
				int p = bitmap.getPixel(x, y);
				int a = p >> 24 & 0xff;
				// Any alpha above zero counts, so a half-transparent pixel (alpha 128) is still
				// inside.
				return a > 0;
			}
			return false;
		} else
			return false;

	}

}
