/*
 * Packages a MySellBuyAdapter, a position and an AuctionSaleList.AuctionItem as a Runnable whose
 * run calls owner.onItemClicked with the captured values, so the call can be handed to any code
 * that executes Runnables. Instances come only from create.
 */
package com.sybenex.android.bns.ui.worldshop;

import com.sybenex.android.bns.model.AuctionSaleList;

final class SubCategoryRunnable implements Runnable {
    private final WorldShopFragment.MySellBuyAdapter owner;
    private final int index;
    private final AuctionSaleList.AuctionItem item;

    private SubCategoryRunnable(WorldShopFragment.MySellBuyAdapter owner, int index, AuctionSaleList.AuctionItem item) {
        this.owner = owner;
        this.index = index;
        this.item = item;
    }

    public static Runnable create(WorldShopFragment.MySellBuyAdapter owner, int index, AuctionSaleList.AuctionItem item) {
        return new SubCategoryRunnable(owner, index, item);
    }

    @Override
    public void run() {
        owner.onItemClicked(index, item);
    }
}
