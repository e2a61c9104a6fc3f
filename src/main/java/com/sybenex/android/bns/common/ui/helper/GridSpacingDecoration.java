/*
 * Gives each cell offsets from its column, so that every gap between cells, and the outer margin
 * when includeEdge is set, comes to the same spacing.
 */
package com.sybenex.android.bns.common.ui.helper;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Equal spacing between the cells of a grid, and around it when the edge is included.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // in a staggered grid a cell's column is its span, not its position
        int column = view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams
                ? ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex()
                : position % spanCount;

        if (includeEdge) {
            // With 3 spans and spacing 30, the columns get left/right of 30/10, 20/20 and 10/30,
            // so each gap is 10 + 20 = 30; multiplying before dividing keeps the rounding small.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // The same example without edges gives 0/20, 10/10 and 20/0: still 30 between cells
            // and none outside.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Every row but the first gets a top gap.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
