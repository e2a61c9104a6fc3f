/*
 * A FrameLayout used as a brick row's root view; BaseBrickHolder keeps it as brickLayout when the
 * item view is one. All three constructors call init, which has an empty body.
 */
package com.sybenex.nc2sdk.community;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BrickLayout extends FrameLayout {
    public BrickLayout(Context context) {
        super(context);

        init();
    }

    public BrickLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public BrickLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {

    }
}
