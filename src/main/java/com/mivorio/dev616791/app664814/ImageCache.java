package com.mivorio.dev616791.app664814;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/** Keeps the decoded photos and thumbnails of the app's assets, by asset path. */
public final class ImageCache {
	private static ImageCache instance;

	// An eighth of the heap, counted in kilobytes.
	private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String assetPath, BitmapDrawable drawable) {
			// Counted in kilobytes, like the limit; a 480x480 ARGB_8888 bitmap counts 900.
			return drawable.getBitmap().getByteCount() / 1024;
		}
	};

	/**
	 * One cache for the whole process, made on the first call.
	 */
	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/**
	 * Returns the cached image, or null after starting the task that loads it. Each caller gets a
	 * drawable of its own, so views of different sizes can show the same image.
	 */
	public BitmapDrawable loadDrawable(String assetPath, ImageLoadTask task) {
		BitmapDrawable drawable = cache.get(assetPath);
		if (drawable == null) {
			// The task puts the decoded image in this cache, so a later call finds it.
			task.execute();
			return null;
		}
		return (BitmapDrawable) drawable.getConstantState().newDrawable();
	}

	void put(String assetPath, BitmapDrawable drawable) {
		cache.put(assetPath, drawable);
	}
}
