/*
 * Stores a BoardItemClickListener and the ten arguments of its onBoardClicked call at creation.
 * When run is called, it passes them back in the same order, so a board click can be handled later
 * as a Runnable. No value is checked or changed on the way.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.view.View;

final class ViewActionRunnable implements Runnable {
    private final BoardItemClickListener listener;
    /**
     * The view stays strongly referenced for as long as this runnable is, so a queued instance
     * keeps that view reachable.
     */
    private final View view;
    private final String trackerId;
    private final String targetUrl;
    private final String alias;
    /**
     * categoryId and saveCategoryId are both int, and the three trailing strings share one type,
     * so the compiler cannot catch a swapped order in create. Keep the order identical to
     * onBoardClicked.
     */
    private final int categoryId;
    private final int saveCategoryId;
    private final boolean hasCategories;
    private final String boardName;
    private final String categoryName;
    private final String categoryValue;

    private ViewActionRunnable(
        BoardItemClickListener listener, View view, String trackerId, String targetUrl, String alias,
        int categoryId, int saveCategoryId, boolean hasCategories, String boardName, String categoryName, String categoryValue) {
        this.listener = listener;
        this.view = view;
        this.trackerId = trackerId;
        this.targetUrl = targetUrl;
        this.alias = alias;
        this.categoryId = categoryId;
        this.saveCategoryId = saveCategoryId;
        this.hasCategories = hasCategories;
        this.boardName = boardName;
        this.categoryName = categoryName;
        this.categoryValue = categoryValue;
    }

    public static Runnable create(
        BoardItemClickListener listener, View view, String trackerId, String targetUrl, String alias,
        int categoryId, int saveCategoryId, boolean hasCategories, String boardName, String categoryName, String categoryValue) {
        return new ViewActionRunnable(
            listener, view, trackerId, targetUrl, alias, categoryId, saveCategoryId, hasCategories, boardName, categoryName, categoryValue);
    }

    @Override
    public void run() {
        listener.onBoardClicked(
            view,
            trackerId,
            targetUrl,
            alias,
            categoryId,
            saveCategoryId,
            hasCategories,
            boardName,
            categoryName,
            categoryValue);
    }
}
