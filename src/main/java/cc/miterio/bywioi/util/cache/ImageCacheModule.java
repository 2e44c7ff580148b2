/*
 * Gives Glide a disk cache in the app's internal cache directory, under a folder named image.
 */
package cc.miterio.bywioi.util.cache;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

public class ImageCacheModule extends AppGlideModule {
	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		// 200 × 1024 × 1024 = 209,715,200 bytes, within int range.
		int diskCacheSize= 200 * 1024 * 1024;//200M
		builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "image", diskCacheSize));
	}
}
