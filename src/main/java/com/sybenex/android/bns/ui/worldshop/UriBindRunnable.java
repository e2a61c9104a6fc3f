/*
 * Captures a HomeAdapter, an item, a Uri and a view holder, and on run hands them to
 * extractAndPlay exactly as they were at creation.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.sybenex.android.bns.model.HomeModel;

final class UriBindRunnable implements Runnable {
    private final HomeListFragment.HomeAdapter adapter;
    private final HomeModel.HomeItem item;
    private final Uri uri;
    private final RecyclerView.ViewHolder holder;


    private UriBindRunnable(HomeListFragment.HomeAdapter adapter, HomeModel.HomeItem item, Uri uri, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.uri = uri;
        this.holder = holder;
    }

    /**
     * Static factory over the private constructor; each call returns a new runnable holding its
     * own four final references.
     */
    public static Runnable create(HomeListFragment.HomeAdapter adapter, HomeModel.HomeItem homeItem, Uri uri, RecyclerView.ViewHolder holder) {
        return new UriBindRunnable(adapter, homeItem, uri, holder);
    }

    @Override
    public void run() {
        adapter.extractAndPlay(item, uri, holder);
    }
}
