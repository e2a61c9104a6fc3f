/*
 * Holds an adapter, a row position and that row's item so that a list click can run later.
 * WorldShopAdapter.scheduleItemClick posts one of these through a Handler with a 50 ms delay. When
 * it runs, it hands the captured values back to the adapter's handleItemClick.
 */
package com.sybenex.android.bns.ui.worldshop;

import com.sybenex.android.bns.model.ClassRecommend;

/**
 * 지연된 아이템 클릭을 어댑터에 전달
 */

final class DelayedItemClickRunnable implements Runnable {
    private final WorldShopSubCategoryFragment.WorldShopAdapter adapter;
    private final int position;
    private final ClassRecommend.ItemDetail item;

    private DelayedItemClickRunnable(
            WorldShopSubCategoryFragment.WorldShopAdapter adapter,
            int position,
            ClassRecommend.ItemDetail item
    ) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    /**
     * The constructor is private, so this factory is the only way to build one.
     */
    public static Runnable create(
            WorldShopSubCategoryFragment.WorldShopAdapter adapter,
            int position,
            ClassRecommend.ItemDetail item
    ) {
        return new DelayedItemClickRunnable(adapter, position, item);
    }

    @Override public void run() {
        adapter.handleItemClick(position, item);
    }
}
