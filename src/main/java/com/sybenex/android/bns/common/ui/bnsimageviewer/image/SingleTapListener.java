package com.sybenex.android.bns.common.ui.bnsimageviewer.image;

import android.view.MotionEvent;

/**
 * Told of a single tap on an image; returns whether it used the tap.
 */
public interface SingleTapListener {
	boolean onSingleTap(MotionEvent event);
}
