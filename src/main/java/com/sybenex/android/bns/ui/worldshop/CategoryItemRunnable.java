/*
 * Packages a FindItemAdapter, a position and a ClassRecommend.ItemDetail as a Runnable whose run
 * calls owner.onItemClicked with the captured values, so the call can be handed to any code that
 * executes Runnables. Instances come only from create.
 */
package com.sybenex.android.bns.ui.worldshop;

import com.sybenex.android.bns.model.ClassRecommend;

final class CategoryItemRunnable implements Runnable {

    private final WorldShopFragment.FindItemAdapter owner;
    private final int index;
    private final ClassRecommend.ItemDetail item;

    private CategoryItemRunnable(WorldShopFragment.FindItemAdapter owner, int index, ClassRecommend.ItemDetail item) {
        this.owner = owner;
        this.index = index;
        this.item = item;
    }

    public static Runnable create(WorldShopFragment.FindItemAdapter owner, int index, ClassRecommend.ItemDetail item) {
        return new CategoryItemRunnable(owner, index, item);
    }


    @Override
    public void run() {
        owner.onItemClicked(index, item);
    }
}
