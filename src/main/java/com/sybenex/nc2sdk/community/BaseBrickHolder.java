package com.sybenex.nc2sdk.community;

import android.view.View;

import com.extras.widget.adapter.RowViewHolder;
import com.sybenex.nc2sdk.community.contents.brick.Brick;
import com.sybenex.nc2sdk.community.theme.Nc2Theme;
import com.sybenex.nc2sdk.community.theme.ThemeRequest;
import com.sybenex.nc2sdk.editor.ItemTouchHelperViewHolder;

/**
 * Common base for brick row holders. It stores the adapter and keeps the item view as brickLayout
 * when it is a BrickLayout; otherwise that field stays null. Every row is themed with the default
 * background.
 */
public abstract class BaseBrickHolder<T extends Brick> extends RowViewHolder<T> implements ItemTouchHelperViewHolder {
    BrickAdapter brickAdapter;
    BrickLayout brickLayout;

    public BaseBrickHolder(View itemView, BrickAdapter adapter) {
        super(itemView);
        this.brickAdapter = adapter;

        if (itemView instanceof BrickLayout) {
            this.brickLayout = (BrickLayout) itemView;
        }

        Nc2Theme.apply(new ThemeRequest(itemView, "default_background"));
    }

    @Override
    public void onItemSelected() {
    }

    /**
     * When a row is cleared, the adapter re-trims so that adjacent text rows are merged and the
     * last row is text.
     */
    @Override
    public void onItemClear() {
        if (brickAdapter != null) {
            brickAdapter.trimBrick();
        }
    }
}
