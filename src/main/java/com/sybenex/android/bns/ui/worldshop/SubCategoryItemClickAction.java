/*
 * Carries one sub-category cell's click to its adapter. create captures the adapter, the cell's
 * position and its item, and onClick passes the position and the item to the adapter's
 * scheduleItemClick.
 */
package com.sybenex.android.bns.ui.worldshop;

import com.sybenex.android.bns.model.ClassRecommend;
import com.sybenex.android.bns.reactive.RxUtils;

/**
 * 아이템 클릭을 어댑터에 전달
 */

final class SubCategoryItemClickAction implements RxUtils.ClickAction {
    private final WorldShopSubCategoryFragment.WorldShopAdapter adapter;
    private final int position;
    private final ClassRecommend.ItemDetail item;

    /**
     * Private, so every instance comes from create.
     */
    private SubCategoryItemClickAction(
            WorldShopSubCategoryFragment.WorldShopAdapter adapter,
            int position,
            ClassRecommend.ItemDetail item
    ) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    /**
     * All values are fixed here, so the click reports the position and item the cell had when this
     * action was created.
     */
    public static RxUtils.ClickAction create(
            WorldShopSubCategoryFragment.WorldShopAdapter adapter,
            int position,
            ClassRecommend.ItemDetail item
    ) {
        return new SubCategoryItemClickAction(adapter, position, item);
    }

    /**
     * The click goes through scheduleItemClick, so the adapter handles it after the 50 ms delay,
     * not right away.
     */
    @Override public void onClick() {
        adapter.scheduleItemClick(position, item);
    }
}
