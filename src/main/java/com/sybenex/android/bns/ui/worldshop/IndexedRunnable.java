/*
 * Runnable form of the position-bound delete callback. Its run method calls the adapter's
 * confirmScrapDelete with the position fixed at creation, so the call can be queued and run later.
 */
package com.sybenex.android.bns.ui.worldshop;

final class IndexedRunnable implements Runnable {
    private final MyInfoListFragment.CommunityListAdapter target;
    private final int position;

    private IndexedRunnable(MyInfoListFragment.CommunityListAdapter target, int position) {
        this.target = target;
        this.position = position;
    }

    public static Runnable create(MyInfoListFragment.CommunityListAdapter target, int position) {
        return new IndexedRunnable(target, position);
    }

    @Override
    public void run() {
        target.confirmScrapDelete(position);
    }
}
