/*
 * A LinearLayout whose default child layout params carry a 30dp right margin, so children added
 * without explicit params are spaced apart by that gap.
 */
package com.sybenex.android.bns.common.ui.bnsimageviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sybenex.android.bns.common.util.CommonUtils;

public class ImageContainerView extends LinearLayout {
	public ImageContainerView(Context context) {
		super(context);
	}

	public ImageContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
		// The margin is recomputed from the current display density on each call, and super
		// supplies the width and height.
		final int margin = CommonUtils.dpToPx(getContext(), 30.0F);

		LinearLayout.LayoutParams params = super.generateDefaultLayoutParams();
		params.setMargins(0, 0, margin, 0);

		return params;
	}
}
