/*
 * ToggleButton that passes its layout attributes to FontHelper.applyFont after the base setup, so
 * a font declared in XML is applied.
 */
package com.sybenex.android.bns.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.sybenex.android.bns.common.font.FontHelper;

/** custom font support {@link ToggleButton} */
public class ToggleButtonPlus extends ToggleButton {

	public ToggleButtonPlus(Context context) {
		// No attributes are available here, so this constructor applies no custom font.
		super(context);
	}

	public ToggleButtonPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
		FontHelper.applyFont(this, context, attrs);
	}

	public ToggleButtonPlus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		FontHelper.applyFont(this, context, attrs);
	}
}
