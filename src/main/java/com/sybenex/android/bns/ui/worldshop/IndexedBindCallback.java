/*
 * Binds a HomeAdapter, an item, its index and a view holder into a click action. A later click
 * calls handleItemClick with the values captured when the action was created.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.support.v7.widget.RecyclerView;

import com.sybenex.android.bns.model.HomeModel;
import com.sybenex.android.bns.reactive.RxUtils;

final class IndexedBindCallback implements RxUtils.ClickAction {
    private final HomeListFragment.HomeAdapter adapter;
    private final HomeModel.HomeItem item;
    private final int index;
    private final RecyclerView.ViewHolder holder;

    private IndexedBindCallback(HomeListFragment.HomeAdapter adapter, HomeModel.HomeItem item, int index, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.index = index;
        this.holder = holder;
    }

    /**
     * Factory over the private constructor; each call makes a new callback, and all four values
     * are final once captured.
     */
    public static RxUtils.ClickAction create(HomeListFragment.HomeAdapter adapter, HomeModel.HomeItem item, int index, RecyclerView.ViewHolder holder) {
        return new IndexedBindCallback(adapter, item, index, holder);
    }

    @Override
    public void onClick() {
        adapter.handleItemClick(item, index, holder);
    }
}
