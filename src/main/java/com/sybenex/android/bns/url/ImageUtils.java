/*
 * Loads images into Fresco SimpleDraweeViews and removes them from Fresco's caches. setImageUrl
 * hands the URI straight to the view, while setImageResource and loadImageUrl build a controller
 * in loadImage. That controller's listener calls adjustAspectRatio each time an intermediate or
 * final image is set, so the view stretches to full width at the image's proportions. Empty URLs
 * and resource id 0 are ignored.
 */
package com.sybenex.android.bns.url;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class ImageUtils {

	public static void setImageUrl(SimpleDraweeView image, String url) {
		if (!TextUtils.isEmpty(url)) {
			image.setImageURI(Uri.parse(url));
		}
	}

	public static void setImageResource(SimpleDraweeView image, int resId) {
		if (resId != 0) {
			// Resource ids become a URI in Fresco's local resource scheme, with the id as its
			// path.
			loadImage(image, new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(resId)).build());
		}
	}

	public static void loadImageUrl(final SimpleDraweeView image, String url) {
		if (!TextUtils.isEmpty(url)) {
			loadImage(image, Uri.parse(url));
		}
	}

	private static void loadImage(final SimpleDraweeView image, Uri uri) {
		ControllerListener listener = new BaseControllerListener() {
			@Override
			public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
				super.onFinalImageSet(id, imageInfo, animatable);
				adjustAspectRatio(image, (ImageInfo) imageInfo);
			}

			@Override
			public void onIntermediateImageSet(String id, Object imageInfo) {
				super.onIntermediateImageSet(id, imageInfo);
				adjustAspectRatio(image, (ImageInfo) imageInfo);
			}
		};

		DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setUri(uri)
				.setControllerListener(listener)
				.build();
		image.setController(controller);
	}

	public static void adjustAspectRatio(SimpleDraweeView image, ImageInfo imageInfo) {
		if (imageInfo == null) {
			return;
		}

		image.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		image.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Example: an 800x400 image gives a ratio of 2.0, so with full width the view's height
		// becomes half its width.
		image.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
		image.invalidate();
	}

	/**
	 * 피스코 캐시를 지운다.
	 */
	public static void evictImageCache(String url) {
		Fresco.getImagePipeline().evictFromMemoryCache(Uri.parse(url));
		// Memory eviction uses the parsed URI, while both disk caches are cleared through a
		// SimpleCacheKey built from the raw URL string.
		Fresco.getImagePipelineFactory().getMainDiskStorageCache().remove(new SimpleCacheKey(url));
		Fresco.getImagePipelineFactory().getSmallImageDiskStorageCache().remove(new SimpleCacheKey(url));
	}
}
