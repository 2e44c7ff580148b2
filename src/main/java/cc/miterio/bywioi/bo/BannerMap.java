/*
 * Pairs an Android Bitmap with an image URL string through public fields.
 */
package cc.miterio.bywioi.bo;

import android.graphics.Bitmap;

public class BannerMap {

	public Bitmap bitmap;
	public String imageUrl;

}
