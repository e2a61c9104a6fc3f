/*
 * Spaces grid items so that every item gets space on its left and bottom. Items in the first row
 * also get space on top, and items in the last column also get it on the right. Each item view is
 * painted white as well.
 */
package com.sybenex.nc2sdk.editor;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import android.support.v7.widget.RecyclerView;

class BucketRecyclerViewDecoration extends RecyclerView.ItemDecoration{
    private int space;
    private int columCount;

    public BucketRecyclerViewDecoration(int spce, int columCount) {
        this.space = spce;
        this.columCount = columCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildViewHolder(view).getAdapterPosition();

        outRect.left = space;
        outRect.bottom = space;

        // With columCount 3, positions 0, 1 and 2 make up the first row here, and in the check
        // below positions 2, 5 and 8 form the last column.
        if(position <= columCount - 1) {
            outRect.top = space;
        }

        if(position % columCount == columCount -1) {
            outRect.right = space;
        }
        view.setBackgroundColor(Color.WHITE);
    }
}
