/*
 * Image display helpers built on two libraries. The showImage overload that takes
 * DisplayImageOptions loads through the Universal Image Loader singleton. The other showImage
 * overloads bind through xUtils, with ImageOptions built fresh on each call. The four
 * DisplayImageOptions getters each build their options on first use, keep them in a static field
 * and return that same object afterwards. showImageFile bypasses both libraries and decodes a
 * local file directly.
 */
package cc.miterio.base.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.ioby.base.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 简单封装的ImageLoader辅助类
 */
public class ImageLoaderHelper {
	/**
	 * Both flags go to PauseOnScrollListener: loading continues while a list is dragged and pauses
	 * only during a fling.
	 */
	private static final boolean PAUSEONSCROLL = false;
	private static final boolean PAUSEONFLING = true;

	private static DisplayImageOptions userHeaderCacheOption = null;
	private static DisplayImageOptions adCacheOption = null;
	private static DisplayImageOptions defaultCacheOption = null;
	private static DisplayImageOptions defaultMemoryCacheOption = null;

	/**
	 * The caller's own scroll listener is wrapped, so it still receives scroll events while
	 * loading is paused and resumed.
	 */
	public static PauseOnScrollListener getOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
		return new PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader.getInstance(), PAUSEONSCROLL,
				PAUSEONFLING, onScrollListener);
	}

	public static com.nostra13.universalimageloader.core.ImageLoader getImageLoader() {
		return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	}

	public static void showImage(String url, ImageView imageView, DisplayImageOptions displayImageOptions) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, displayImageOptions);
	}

	/**
	 * Loads through xUtils with the default options from getImageOption, not through Universal
	 * Image Loader or its cached options.
	 */
	public static void showImage(String url, ImageView imageView) {
		x.image().bind(imageView, url, getImageOption());
	}

	public static void showImage(String url, ImageView imageView, ImageOptions options) {
		x.image().bind(imageView, url, options);
	}

	public static ImageOptions getCircleImageOption() {
		ImageOptions.Builder builder = new ImageOptions.Builder();
		// 加载失败显示的图片
		builder.setFailureDrawableId(R.mipmap.img_default_small);
		// 加载中显示的图片
		builder.setLoadingDrawableId(R.mipmap.img_default_small);
		// 设置ImageView的ScaleType属性
		builder.setImageScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// This is the only setting that differs from getImageOption; the loaded bitmap is drawn as
		// a circle.
		builder.setCircular(true);
		return builder.build();
	}

	/**
	 * A new object is built on every call and nothing is cached, unlike the DisplayImageOptions
	 * getters below.
	 */
	private static ImageOptions getImageOption() {
		ImageOptions.Builder builder = new ImageOptions.Builder();
		// 加载失败显示的图片
		builder.setFailureDrawableId(R.mipmap.img_default_small);
		// 加载中显示的图片
		builder.setLoadingDrawableId(R.mipmap.img_default_small);
		// 设置ImageView的ScaleType属性
		builder.setImageScaleType(ImageView.ScaleType.CENTER_INSIDE);
		return builder.build();
	}

	public static void showImageFile(ImageView imageView, String uri) {
		// Null, empty and whitespace-only paths leave the view as it was. Decoding runs on the
		// caller's thread. When the file can't be decoded, decodeFile returns null and that null
		// is passed to the view.
		if (!TextUtils.isEmpty(uri) && !TextUtils.isEmpty(uri.trim())) {
			Bitmap bitmap = BitmapFactory.decodeFile(uri);
			imageView.setImageBitmap(bitmap);
		}
	}

	/** 用户头像，可缓存 */
	public static DisplayImageOptions getUserHeaderCacheOption() {
		// There is no lock, so concurrent first calls may each build an options object and the
		// last assignment is kept.
		if (userHeaderCacheOption == null) {
			// The header placeholder shows while loading, for an empty URI and on failure. EXACTLY
			// scaling and RGB_565, at 2 bytes per pixel instead of 4 for ARGB_8888, keep decoded
			// bitmaps small. EXIF orientation is applied.
			userHeaderCacheOption = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.hedaer_default)
					.showImageForEmptyUri(R.mipmap.hedaer_default).showImageOnFail(R.mipmap.hedaer_default)
					.resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
		}
		return userHeaderCacheOption;
	}

	/** 广告视图 */
	public static DisplayImageOptions getAdCacheOption() {
		if (adCacheOption == null) {
			// Same settings as the header options, with the ad placeholder in all three states.
			adCacheOption = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.img_default)
					.showImageForEmptyUri(R.mipmap.img_default).showImageOnFail(R.mipmap.img_default)
					.resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
		}
		return adCacheOption;
	}

	/** 常规显示 */
	public static DisplayImageOptions getDefaultCacheOption() {
		if (defaultCacheOption == null) {
			// Same settings again, with the large placeholder image.
			defaultCacheOption = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.img_default_big)
					.showImageForEmptyUri(R.mipmap.img_default_big).showImageOnFail(R.mipmap.img_default_big)
					.resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
		}
		return defaultCacheOption;
	}

	/** 仅仅是缓存到内存 */
	public static DisplayImageOptions getDefaultMemoryCacheOption() {
		if (defaultMemoryCacheOption == null) {
			// Differs from getDefaultCacheOption only by cacheOnDisk(false), so an image evicted
			// from memory must be downloaded again.
			defaultMemoryCacheOption = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.img_default_big)
					.showImageForEmptyUri(R.mipmap.img_default_big).showImageOnFail(R.mipmap.img_default_big)
					.resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(false)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
		}
		return defaultMemoryCacheOption;
	}

}
