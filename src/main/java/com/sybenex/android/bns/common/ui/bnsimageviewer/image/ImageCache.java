package com.sybenex.android.bns.common.ui.bnsimageviewer.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The images fetched by URL, kept in memory up to an eighth of the heap.
 */
public class ImageCache {
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	/**
	 * Null when absent, or when the viewer has recycled the bitmap since.
	 */
	static Bitmap get(String url) {
		Bitmap bitmap = cache.get(url);
		return bitmap == null || bitmap.isRecycled() ? null : bitmap;
	}

	static void put(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}

	public static void remove(String url) {
		cache.remove(url);
	}
}
