/*
 * Deferred article open for a row of CommunityListFragment's list. create() captures the article,
 * its position, the view holder and the listener. run() passes them unchanged to the adapter's
 * openArticle, so the object can be posted to a Handler or run directly.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.support.v7.widget.RecyclerView;

import com.sybenex.android.bns.model.ArticleList.Article;

final class BoardItemRunnable implements Runnable {

    private final CommunityListFragment.CommunityListAdapter adapter;
    private final Article item;
    private final int position;
    private final RecyclerView.ViewHolder holder;
    private final CommunityListFragment.CommunityListAdapter.BaseViewHolder listener;

    /**
     * Static factory behind a private constructor. It returns the instance typed as a plain
     * Runnable.
     */
    public static Runnable create(CommunityListFragment.CommunityListAdapter adapter, Article item, int position, RecyclerView.ViewHolder holder, CommunityListFragment.CommunityListAdapter.BaseViewHolder listener) {
        return new BoardItemRunnable(adapter, item, position, holder, listener);
    }

    private BoardItemRunnable(CommunityListFragment.CommunityListAdapter adapter, Article item, int position, RecyclerView.ViewHolder holder, CommunityListFragment.CommunityListAdapter.BaseViewHolder listener) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void run() {
        adapter.openArticle(item, position, holder, listener);
    }
}
