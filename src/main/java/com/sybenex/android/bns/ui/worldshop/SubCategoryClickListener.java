/*
 * Turns a click into a call: the listener holds a MySellBuyAdapter, a position and an
 * AuctionSaleList.AuctionItem, and each throttled click calls owner.scheduleClick with those same
 * captured values. The constructor is private, so create is the only way to build one, and the
 * fields never change afterwards.
 */
package com.sybenex.android.bns.ui.worldshop;

import com.sybenex.android.bns.reactive.RxUtils;
import com.sybenex.android.bns.model.AuctionSaleList;

final class SubCategoryClickListener implements RxUtils.ClickAction {

    private final WorldShopFragment.MySellBuyAdapter owner;
    private final int index;
    private final AuctionSaleList.AuctionItem item;

    private SubCategoryClickListener(WorldShopFragment.MySellBuyAdapter owner, int index, AuctionSaleList.AuctionItem item) {
        this.owner = owner;
        this.index = index;
        this.item = item;
    }

    public static RxUtils.ClickAction create(WorldShopFragment.MySellBuyAdapter owner, int index, AuctionSaleList.AuctionItem item) {
        return new SubCategoryClickListener(owner, index, item);
    }

    @Override
    public void onClick() {
        owner.scheduleClick(index, item);
    }
}
