package com.sybenex.android.bns.common.ui.bnsimageviewer.image;

import com.sybenex.android.bns.common.ui.bnsimageviewer.ImageViewer;

/**
 * Told when the viewer moves to another image.
 */
public interface ImageChangeListener {
	void onImageChanged(ImageViewer viewer);
}
