/*
 * A grid layout manager that asks RecyclerView to lay out extra pixels beyond the visible area, so
 * items just off screen are already built before scrolling reaches them. The amount is 1024 pixels
 * unless a positive value has been given through setExtraLayoutSpace.
 */
package com.sybenex.nc2sdk.editor;

import android.content.Context;
import android.util.AttributeSet;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

class CustomGridLayoutManager extends GridLayoutManager {
    private static final int DEFAULT_EXTRA_LAYOUT_SPACE = 1024;
    private int extraLayoutSpace = -1;
    private Context context;

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.context = context;
    }

    public CustomGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        this.context = context;
    }

    public CustomGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public void setExtraLayoutSpace(int extraLayoutSpace) {
        this.extraLayoutSpace = extraLayoutSpace;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // Zero or negative values, including the starting -1, fall back to the 1024-pixel default.
        if(extraLayoutSpace > 0) {
            return extraLayoutSpace;
        }
        return DEFAULT_EXTRA_LAYOUT_SPACE;
    }
}
