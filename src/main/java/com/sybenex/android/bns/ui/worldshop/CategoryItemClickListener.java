/*
 * Turns a click into a call: the listener holds a FindItemAdapter, a position and a
 * ClassRecommend.ItemDetail, and each throttled click calls owner.scheduleClick with those same
 * captured values. The constructor is private, so create is the only way to build one, and the
 * three fields never change afterwards.
 */
package com.sybenex.android.bns.ui.worldshop;

import com.sybenex.android.bns.reactive.RxUtils;
import com.sybenex.android.bns.model.ClassRecommend;

final class CategoryItemClickListener implements RxUtils.ClickAction {

    private final WorldShopFragment.FindItemAdapter owner;
    private final int index;
    private final ClassRecommend.ItemDetail item;

    private CategoryItemClickListener(WorldShopFragment.FindItemAdapter owner, int index, ClassRecommend.ItemDetail item) {
        this.owner = owner;
        this.index = index;
        this.item = item;
    }

    public static RxUtils.ClickAction create(WorldShopFragment.FindItemAdapter owner, int index, ClassRecommend.ItemDetail item) {
        return new CategoryItemClickListener(owner, index, item);
    }

    @Override
    public void onClick() {
        owner.scheduleClick(index, item);
    }
}
