/*
 * Loads a URL into the view: setImageUrl records the URL and asks ImageCache, and on a miss it
 * decodes the image on a new thread, caches it and posts the result to the main thread. onLoaded
 * shows the result only if that URL is still the current one, then tells the listener whether a
 * bitmap arrived.
 */
package com.sybenex.android.bns.common.ui.bnsimageviewer.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An image view that fetches its image from a URL on a background thread, through ImageCache.
 */
public class SmartImageView extends ImageView {
	private SmartImageListener listener;
	private String imageUrl;
	private int imageWidth;
	private int imageHeight;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setListener(SmartImageListener listener) {
		this.listener = listener;
	}

	public void setImageUrl(final String url) {
		// Recorded before any load starts, so onLoaded can tell a stale result from the current
		// one.
		imageUrl = url;
		if (listener != null) {
			listener.onLoadingStart(this);
		}

		Bitmap cached = ImageCache.get(url);
		if (cached != null) {
			// A cache hit is shown at once, on the caller's thread.
			onLoaded(url, cached);
			return;
		}

		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				if (bitmap != null) {
					// Cached even when the view has since moved to another URL, so a later request
					// for it finds it.
					ImageCache.put(url, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						onLoaded(url, bitmap);
					}
				});
			}
		}).start();
	}

	private static Bitmap fetch(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			// decodeStream gives null for data it cannot decode, and that counts as a failed load.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			Log.d("SmartImageView", "fetch failed: " + url + " " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * A result for a URL set before the current one is dropped.
	 */
	private void onLoaded(String url, Bitmap bitmap) {
		// e.g. set A, then B: when A arrives imageUrl is B, so A is dropped with no listener call.
		if (!url.equals(imageUrl)) {
			return;
		}
		// On failure the previous image and its recorded width and height stay as they were.
		if (bitmap != null) {
			imageWidth = bitmap.getWidth();
			imageHeight = bitmap.getHeight();
			setImageBitmap(bitmap);
		}
		if (listener != null) {
			listener.onLoadComplete(this, bitmap != null);
		}
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}
}
