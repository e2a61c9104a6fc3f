/*
 * Supplies the pixel count a linear RecyclerView layout extends beyond its visible area: a
 * positive value given to setExtraLayoutSpace, otherwise a fixed 1024.
 */
package com.sybenex.nc2sdk.editor;

import android.content.Context;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Linear layout manager that lays out extraLayoutSpace pixels beyond the screen, as
 * CustomGridLayoutManager does for grids.
 */
class CustomLinearLayoutManager extends LinearLayoutManager {
    private static final int DEFAULT_EXTRA_LAYOUT_SPACE = 1024;
    /**
     * -1 means nothing was set; like any value up to zero, it falls back to the default.
     */
    private int extraLayoutSpace = -1;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public void setExtraLayoutSpace(int extraLayoutSpace) {
        this.extraLayoutSpace = extraLayoutSpace;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // Only a positive setting is used: setExtraLayoutSpace(0) or (-5) still yields 1024, so
        // this cannot switch the extra space off.
        if(extraLayoutSpace > 0) {
            return extraLayoutSpace;
        }
        return DEFAULT_EXTRA_LAYOUT_SPACE;
    }
}
