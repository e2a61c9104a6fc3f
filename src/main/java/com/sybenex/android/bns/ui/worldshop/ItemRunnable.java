/*
 * Packages a SearchResultAdapter, a position and an AuctionSaleList.AuctionItem as a Runnable
 * whose run calls owner.onItemClick with the captured values, so the call can be handed to any
 * code that executes Runnables. Instances come only from create.
 */
package com.sybenex.android.bns.ui.worldshop;

import com.sybenex.android.bns.model.AuctionSaleList;

final class ItemRunnable implements Runnable {
    private final WorldShopSearchResultFragment.SearchResultAdapter owner;
    private final int index;
    private final AuctionSaleList.AuctionItem item;

    private ItemRunnable(WorldShopSearchResultFragment.SearchResultAdapter owner, int index, AuctionSaleList.AuctionItem item) {
        this.owner = owner;
        this.index = index;
        this.item = item;
    }

    public static Runnable create(WorldShopSearchResultFragment.SearchResultAdapter owner, int index, AuctionSaleList.AuctionItem item) {
        return new ItemRunnable(owner, index, item);
    }

    @Override
    public void run() {
        owner.onItemClick(index, item);
    }
}
