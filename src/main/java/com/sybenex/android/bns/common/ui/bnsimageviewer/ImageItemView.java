/*
 * Wraps one image of the viewer. It inflates a layout holding a zoomable image view and a progress
 * spinner, hides the spinner when a load finishes, and forwards load events to an optional outside
 * listener. Loading is lazy: setImageInfo only stores the info until load() sets the loaded flag,
 * and after that the URL goes to the zoom view. recycle() frees the bitmap and clears the flag, so
 * a later load() fetches again. The tap listener and zoom state are delegated to the zoom view.
 */
package com.sybenex.android.bns.common.ui.bnsimageviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.common.ui.bnsimageviewer.image.ImageZoomView;
import com.sybenex.android.bns.common.ui.bnsimageviewer.image.SingleTapListener;
import com.sybenex.android.bns.common.ui.bnsimageviewer.image.SmartImageListener;
import com.sybenex.android.bns.common.ui.bnsimageviewer.image.SmartImageView;

public class ImageItemView extends FrameLayout {
	private ImageInfo imageInfo;
	private ImageZoomView zoomView;
	private ProgressBar loadingView;

	/**
	 * True between load() and recycle(); it decides whether setImageInfo fetches at once and
	 * whether recycle has a bitmap to free.
	 */
	private boolean loaded;

	private SmartImageListener smartImageListener = null;

	public ImageItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public ImageItemView(Context context) {
		this(context, null);
	}

	public ImageItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.image_viewer_item, this, true);

		zoomView = (ImageZoomView) findViewById(R.id.image);
		loadingView = (ProgressBar) findViewById(R.id.loading_view);

		// The inner listener is installed once, but the outer one is read at each callback, so
		// setSmartImageListener may be called before or after loading starts.
		zoomView.setListener(new SmartImageListener() {
			@Override
			public void onLoadingStart(SmartImageView view) {
				Log.d("ImageItemView", "onLoadingStart");
				if (smartImageListener != null) {
					smartImageListener.onLoadingStart(view);
				}
			}

			@Override
			public void onLoadComplete(SmartImageView view, boolean loaded) {
				// The spinner is hidden whether loaded is true or false.
				loadingView.setVisibility(View.GONE);
				Log.d("ImageItemView", "onLoadComplete:" + loaded);
				if (smartImageListener != null) {
					smartImageListener.onLoadComplete(view, loaded);
				}
			}
		});
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.d("ImageItemView", "onLayout:" + changed + "," + l + "," + t + "," + r + "," + b);
		super.onLayout(changed, l, t, r, b);

		// The zoom view gets this frame's full width and a height of b, the bottom coordinate,
		// which equals this view's own height only when t is 0; e.g. l=0, r=1080, t=0, b=1920
		// gives 1080x1920.
		zoomView.layout(0, 0, r - l, b);
	}

	public ImageInfo getImageInfo() {
		return imageInfo;
	}

	public void setImageInfo(ImageInfo imageInfo) {
		this.imageInfo = imageInfo;

		// When already loaded, new info replaces the image at once; otherwise the fetch waits for
		// load(). A null info throws here only while loaded is true.
		if (loaded) zoomView.setImageUrl(imageInfo.getUrl());
	}

	/**
	 * Only the first call after construction or after recycle() starts a fetch; repeated calls do
	 * nothing.
	 */
	public void load() {
		if (!loaded) {
			loaded = true;

			// The flag is set even when there is no info yet, so a later setImageInfo starts the
			// fetch.
			if (imageInfo != null) zoomView.setImageUrl(imageInfo.getUrl());
		}
	}

	public void recycle() {
		if (loaded) {
			loaded = false;

			// Requires a non-null BitmapDrawable; a null drawable throws NullPointerException and
			// another drawable type throws ClassCastException. The view is cleared right after
			// because the recycled bitmap can no longer be drawn.
			BitmapDrawable drawable = ((BitmapDrawable) zoomView.getDrawable());
			drawable.getBitmap().recycle();
			zoomView.setImageBitmap(null);
		}
	}

	public SingleTapListener getSingleTapListener() {
		return zoomView.getSingleTapListener();
	}

	public void setSingleTapListener(SingleTapListener singleTapListener) {
		zoomView.setSingleTapListener(singleTapListener);
	}

	public boolean isZoomed() {
		return zoomView.isZoomed();
	}

	public Bitmap getBitmap() {
		Bitmap bitmap = null;
		// Exceptions from a missing or non-bitmap drawable are caught and logged, so callers get
		// null.
		try {
			bitmap = ((BitmapDrawable) zoomView.getDrawable()).getBitmap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public SmartImageListener getSmartImageListener() {
		return smartImageListener;
	}

	public void setSmartImageListener(SmartImageListener smartImageListener) {
		this.smartImageListener = smartImageListener;
	}

	public ImageZoomView getImageView() {
		return zoomView;
	}
}
