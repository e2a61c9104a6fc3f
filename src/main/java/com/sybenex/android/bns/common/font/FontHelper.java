package com.sybenex.android.bns.common.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Gives the app's font to text views built from layouts.
 */
public class FontHelper {

    public static void applyFont(TextView view, Context context, AttributeSet attrs) {
        view.setTypeface(FontBuilder.getInstance().getDefaultFont(context).getTypeface());
    }
}
