/*
 * Packages a HomeAdapter, an item, its index and a view holder into a Runnable. Whenever run is
 * executed, it calls updateItem with the arguments fixed at creation.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.support.v7.widget.RecyclerView;

import com.sybenex.android.bns.model.HomeModel;

final class IndexedBindRunnable implements Runnable {
    private final HomeListFragment.HomeAdapter adapter;
    private final HomeModel.HomeItem item;
    private final int index;
    private final RecyclerView.ViewHolder holder;

    private IndexedBindRunnable(HomeListFragment.HomeAdapter adapter, HomeModel.HomeItem item, int index, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.index = index;
        this.holder = holder;
    }

    /**
     * Each call builds a new runnable whose fields are final, so later reassignments by the caller
     * do not reach it.
     */
    public static Runnable create(HomeListFragment.HomeAdapter adapter, HomeModel.HomeItem item, int index, RecyclerView.ViewHolder holder) {
        return new IndexedBindRunnable(adapter, item, index, holder);
    }

    @Override
    public void run() {
        adapter.updateItem(item, index, holder);
    }
}
