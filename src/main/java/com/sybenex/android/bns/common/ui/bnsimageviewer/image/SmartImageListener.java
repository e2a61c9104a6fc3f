package com.sybenex.android.bns.common.ui.bnsimageviewer.image;

/**
 * Told when a SmartImageView starts fetching its image and when it is done.
 */
public interface SmartImageListener {
	void onLoadingStart(SmartImageView view);

	void onLoadComplete(SmartImageView view, boolean loaded);
}
