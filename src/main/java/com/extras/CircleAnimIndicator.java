/*
 * Draws one ImageView per page in a horizontal row and marks one of them as selected.
 * createDotPanel rebuilds the row using the margin and duration already stored, so setItemMargin
 * and setAnimDuration must be called before it to take effect. selectDot swaps images between the
 * previously selected dot and the new one, and both methods share the selected index kept in a
 * field.
 */
package com.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of page dots; the selected dot shows the selected image and grows in with an animation.
 */
public class CircleAnimIndicator extends LinearLayout {
    private int itemMargin;
    private int animDuration;
    private int defaultResId;
    private int selectedResId;
    /**
     * Index of the dot showing the selected image, or -1 when none does; selectDot reads it to
     * restore the previous dot.
     */
    private int selected = -1;

    public CircleAnimIndicator(Context context) {
        super(context);
    }

    public CircleAnimIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemMargin(int itemMargin) {
        this.itemMargin = itemMargin;
    }

    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    /**
     * Makes count dots from the two images and selects the first.
     */
    public void createDotPanel(int count, int defaultResId, int selectedResId) {
        this.defaultResId = defaultResId;
        this.selectedResId = selectedResId;
        removeAllViews();
        // Reset before the rebuild so that selectDot does not try to restore a dot from the views
        // just removed.
        selected = -1;
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = itemMargin;
            params.rightMargin = itemMargin;
            dot.setImageResource(defaultResId);
            addView(dot, params);
        }
        if (count > 0) {
            selectDot(0);
        }
    }

    /**
     * Selects the dot at position.
     */
    public void selectDot(int position) {
        // The previous dot is restored to the default image before the new position is
        // range-checked.
        if (selected >= 0 && selected < getChildCount()) {
            ((ImageView) getChildAt(selected)).setImageResource(defaultResId);
        }
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        ImageView dot = (ImageView) getChildAt(position);
        dot.setImageResource(selectedResId);
        // The dot starts at half size and scales back to full over animDuration milliseconds; with
        // the default of 0 it jumps straight to full size.
        dot.setScaleX(0.5f);
        dot.setScaleY(0.5f);
        dot.animate().scaleX(1f).scaleY(1f).setDuration(animDuration).start();
        selected = position;
    }
}
