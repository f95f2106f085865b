/*
 * Decodes photos from the app's assets on one background thread and keeps them in a memory-bounded
 * LRU map keyed by asset path. getInstance hands out a single cache per Application context.
 * getDrawable answers a hit at once; on a miss it queues a decode, stores the result and posts it
 * to the caller's ImageTarget on the main thread. Each miss queues its own decode, and the single
 * thread runs them in the order they were asked.
 */
package com.mivorio.dev733677.app870294;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Photos from the assets, decoded off the main thread and kept in memory: one cache for the app's
 * process, that is for its Application.
 */
public final class ImageCache {
	/**
	 * Guarded by getInstance's class lock and replaced when a call brings a different application
	 * context.
	 */
	private static ImageCache instance;

	private final Context context;
	private final ExecutorService decoder = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	// Sized in kilobytes: an eighth of the memory the process may use.
	private final LruCache<String, BitmapDrawable> drawables =
			new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
				@Override
				protected int sizeOf(String key, BitmapDrawable value) {
					// Counted in whole kilobytes so it matches the cache's limit: a 96x96
					// ARGB_8888 bitmap is 36864 bytes, counted as 36.
					return value.getBitmap().getByteCount() / 1024;
				}
			};

	private ImageCache(Context context) {
		this.context = context;
	}

	public static synchronized ImageCache getInstance(Context context) {
		Context application = context.getApplicationContext();
		// Only the application context is kept, so the cache never holds on to an activity. If a
		// later call brings a different application, the old instance and its photos are dropped.
		if (instance == null || instance.context != application) {
			instance = new ImageCache(application);
		}
		return instance;
	}

	/**
	 * Returns the cached drawable of the asset, or null while it is decoded; the target then gets
	 * it on the main thread. An asset that cannot be read gives the target nothing.
	 */
	public BitmapDrawable getDrawable(final String assetPath, final ImageTarget target) {
		BitmapDrawable cached = drawables.get(assetPath);
		if (cached == null) {
			// The decode runs on the decoder thread so the main thread is not blocked while
			// reading and decoding the JPEG.
			decoder.execute(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = null;
					try {
						InputStream in = context.getAssets().open(assetPath);
						try {
							bitmap = BitmapFactory.decodeStream(in);
						} finally {
							// Closed in the finally block, so the stream is released even when
							// decoding throws.
							in.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					// bitmap stays null when the asset could not be opened or BitmapFactory could
					// not decode it, so nothing is cached or delivered in that case.
					if (bitmap != null) {
						final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
						// Stored from the decoder thread; LruCache's methods are synchronized, so
						// the main thread may read it at the same time.
						drawables.put(assetPath, drawable);
						// Delivery is posted to the main looper because the target touches an
						// ImageView.
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								target.setDrawable(drawable);
							}
						});
					}
				}
			});
		}
		// Null on every miss, even when the same path is already being decoded for an earlier
		// caller.
		return cached;
	}
}
