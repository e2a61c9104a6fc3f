/*
 * TextView whose constructors, after the base setup, pass the view, its context and its layout
 * attributes to FontHelper.applyFont. Only attribute-taking constructors exist, so the view must
 * be created from XML or with an explicit AttributeSet.
 */
package com.sybenex.android.bns.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sybenex.android.bns.common.font.FontHelper;

/** custom font support {@link TextView} */
public class TextViewPlus extends TextView {

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontHelper.applyFont(this, context, attrs);
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FontHelper.applyFont(this, context, attrs);
    }
}
