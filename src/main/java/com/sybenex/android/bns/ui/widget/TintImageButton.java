/*
 * ImageButton that shows press and disabled states by tinting its image with a colour filter. A
 * press lays a translucent grey over the image, and release or cancel clears it. Disabling applies
 * a darker translucent grey.
 */
package com.sybenex.android.bns.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class TintImageButton extends ImageButton {

    public TintImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Grey at alpha 150 of 255. ImageView.setColorFilter(int) uses SRC_ATOP, so only the
            // image's opaque pixels are tinted.
            setColorFilter(Color.argb(150, 155, 155, 155));
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Alpha 0 makes the filter invisible, which undoes the pressed tint.
            setColorFilter(Color.argb(0, 155, 155, 155));
        }
        // The event still goes to ImageButton, so clicks and its own press handling keep working.
        return super.onTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            setColorFilter(Color.argb(0, 155, 155, 155));
        } else {
            // Uses a darker grey than the pressed tint, so a disabled button looks different from
            // a pressed one.
            setColorFilter(Color.argb(150, 90, 90, 90));
        }
    }
}
