/*
 * Captures an adapter together with a row's position, article, scrap board and view holder when
 * the click handler is built. On click it hands all five, unchanged, to the adapter's
 * scheduleArticleOpen. The fields are final and instances come only from create, so the call
 * receives exactly the values given at creation, even if the adapter's data changes afterwards.
 */
package com.sybenex.android.bns.ui.worldshop;

import com.sybenex.android.bns.model.ArticleList;
import com.sybenex.android.bns.model.ScrapList;
import com.sybenex.android.bns.reactive.RxUtils;

final class CallbackWithArgsAction implements RxUtils.ClickAction {
    private final MyInfoListFragment.CommunityListAdapter target;
    private final int position;
    private final ArticleList.Article item;
    private final ScrapList.ScrapBoard data;
    private final MyInfoListFragment.CommunityListAdapter.BaseArticleViewHolder slot;

    private CallbackWithArgsAction(
        MyInfoListFragment.CommunityListAdapter target, int position, ArticleList.Article item,
        ScrapList.ScrapBoard data,
        MyInfoListFragment.CommunityListAdapter.BaseArticleViewHolder slot) {
        this.target = target;
        this.position = position;
        this.item = item;
        this.data = data;
        this.slot = slot;
    }

    public static RxUtils.ClickAction create(
        MyInfoListFragment.CommunityListAdapter target, int position,
        ArticleList.Article item,
        ScrapList.ScrapBoard data,
        MyInfoListFragment.CommunityListAdapter.BaseArticleViewHolder slot) {
        return new CallbackWithArgsAction(target, position, item, data, slot);
    }

    @Override
    public void onClick() {
        // Nothing is checked here, so null arguments reach scheduleArticleOpen as they were
        // captured.
        target.scheduleArticleOpen(position, item, data, slot);
    }
}
