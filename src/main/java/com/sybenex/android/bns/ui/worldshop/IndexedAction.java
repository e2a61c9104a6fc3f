/*
 * Click action bound to a fixed row position. On click it asks the adapter to confirm deleting the
 * scrap at that position. IndexedRunnable makes the same call as a Runnable.
 */
package com.sybenex.android.bns.ui.worldshop;

import com.sybenex.android.bns.reactive.RxUtils;

final class IndexedAction implements RxUtils.ClickAction {
    private final MyInfoListFragment.CommunityListAdapter target;
    private final int position;

    private IndexedAction(MyInfoListFragment.CommunityListAdapter target, int position) {
        this.target = target;
        this.position = position;
    }

    public static RxUtils.ClickAction create(MyInfoListFragment.CommunityListAdapter target, int position) {
        return new IndexedAction(target, position);
    }

    @Override
    public void onClick() {
        target.confirmScrapDelete(position);
    }
}
