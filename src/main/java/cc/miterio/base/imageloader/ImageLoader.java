/*
 * Keeps one loader for the process, built with the first caller's thread count and order; later
 * getInstance arguments are ignored. loadImage tags the view with the path and answers from the
 * LRU cache when it can. Otherwise it queues a decode task and submits a worker that takes one
 * task from the shared list at the chosen end. Decoded bitmaps go into the cache and are posted to
 * the main thread, where the tag check drops results for views since bound to another path.
 */
package cc.miterio.base.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from files into image views off the main thread, with a memory cache. Waiting
 * loads run first-in-first-out or, with LIFO, the latest first (the rows on screen now). A view
 * shows only the picture it last asked for.
 */
public class ImageLoader {

	public enum Type {
		FIFO, LIFO
	}

	private static ImageLoader instance;

	private final LruCache<String, Bitmap> cache;
	private final ExecutorService pool;
	private final LinkedList<Runnable> tasks = new LinkedList<Runnable>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Type type;

	private ImageLoader(int threadCount, Type type) {
		this.type = type;
		this.pool = Executors.newFixedThreadPool(Math.max(1, threadCount));
		// The cache holds up to an eighth of the heap limit, measured in bytes by sizeOf.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		if (instance == null) {
			instance = new ImageLoader(threadCount, type);
		}
		return instance;
	}

	public void loadImage(final String path, final ImageView imageView) {
		imageView.setTag(path);
		Bitmap cached = cache.get(path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		synchronized (tasks) {
			tasks.add(new Runnable() {
				@Override
				public void run() {
					final Bitmap bitmap = decode(path, imageView);
					if (bitmap == null) {
						return;
					}
					cache.put(path, bitmap);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (path.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				}
			});
		}
		// Each call adds one task and one worker, so every task is run. The worker takes whichever
		// task is at the list's end at that moment, which need not be its own.
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Runnable task;
				synchronized (tasks) {
					task = type == Type.LIFO ? tasks.pollLast() : tasks.pollFirst();
				}
				if (task != null) {
					task.run();
				}
			}
		});
	}

	/** The file scaled down to about the view's size. */
	private static Bitmap decode(String path, ImageView imageView) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int reqWidth = imageView.getWidth() > 0 ? imageView.getWidth() : imageView.getResources().getDisplayMetrics().widthPixels;
		int reqHeight = imageView.getHeight() > 0 ? imageView.getHeight() : imageView.getResources().getDisplayMetrics().heightPixels;
		int sample = 1;
		// The sample doubles while both halved sides still cover the target. For example, a
		// 4000x3000 file for a 1080x1920 view tries 2 (2000x1500, height too short) and stays at
		// 1.
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
