/*
 * Click action for one row of CommunityListFragment's list. create() captures the article, its
 * position, the view holder and the listener. onClick() hands all four unchanged to the adapter's
 * scheduleItemClick, so the click behaviour itself lives in the adapter.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.support.v7.widget.RecyclerView;

import com.sybenex.android.bns.model.ArticleList.Article;
import com.sybenex.android.bns.reactive.RxUtils;

final class BoardItemClickAction implements RxUtils.ClickAction {

    private final CommunityListFragment.CommunityListAdapter adapter;
    private final Article item;
    private final int position;
    private final RecyclerView.ViewHolder holder;
    private final CommunityListFragment.CommunityListAdapter.BaseViewHolder listener;

    /**
     * Static factory. The constructor is private, so instances are created only here, and the
     * result is typed as the RxUtils.ClickAction interface.
     */
    public static RxUtils.ClickAction create(CommunityListFragment.CommunityListAdapter adapter, Article item, int position, RecyclerView.ViewHolder holder, CommunityListFragment.CommunityListAdapter.BaseViewHolder listener) {
        return new BoardItemClickAction(adapter, item, position, holder, listener);
    }

    private BoardItemClickAction(CommunityListFragment.CommunityListAdapter adapter, Article item, int position, RecyclerView.ViewHolder holder, CommunityListFragment.CommunityListAdapter.BaseViewHolder listener) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onClick() {
        adapter.scheduleItemClick(item, position, holder, listener);
    }
}
