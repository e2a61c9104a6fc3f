/*
 * Handles clicks on the community main board tiles. onClick schedules a ViewActionRunnable with a
 * 50 ms delay, built from this listener, the tile view and the tile data captured in
 * BoardItemBindRunnable. onBoardClicked does the navigation. It records the tracker event, then
 * either opens a target URL that starts with "http" as a link, or fills a Bundle from the board
 * fields and opens CommunityListFragment in SingleFragmentActivity.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.url.ActivityTracker;
import com.sybenex.android.bns.remote.Signal;
import com.sybenex.android.bns.reactive.RxUtils;
import com.sybenex.android.bns.ui.activity.SingleFragmentActivity;

class BoardItemClickListener implements RxUtils.ClickAction {

    final View view;
    final BoardItemBindRunnable bindRunnable;

    BoardItemClickListener(BoardItemBindRunnable bindRunnable, View view) {
        this.bindRunnable = bindRunnable;
        this.view = view;
    }

    @Override
    public void onClick() {
        // new Handler() with no Looper binds to the calling thread's Looper, so onClick must run
        // on a thread that has one. The 50 ms delay lets the current click dispatch return before
        // the action runs.
        new Handler().postDelayed(ViewActionRunnable.create(this, view, bindRunnable.trackerId, bindRunnable.targetUrl, bindRunnable.boardAlias, bindRunnable.categoryId, bindRunnable.saveCategoryId, bindRunnable.hasCategories, bindRunnable.boardName, bindRunnable.categoryName, bindRunnable.categoryValue), 50);
    }

    final void onBoardClicked(final View view, final String trackerId, final String targetUrl, final String alias, final int categoryId, final int saveCategoryId, final boolean hasCategories, final String boardName, final String categoryName, final String categoryValue) {
        Bundle args = new Bundle();

        // Unboxes the Integer tag that BoardItemBindRunnable.run() set. A view without that tag
        // fails here, before tracking or navigation.
        int position = (Integer) view.getTag();
        ActivityTracker.trackEventForId(trackerId);

        if (targetUrl.startsWith("http")) {

            Signal.openUrl(bindRunnable.fragment.getView().getContext(), targetUrl);

        } else {

            // Only the aliases "image" and "notice" get their own type. Every other alias is
            // stored with type "normal".
            if (alias.equals("image")) {
                args.putString("type", "image");
            } else if (alias.equals("notice")) {
                args.putString("type", "notice");
            } else {
                // 일반 게시판으로 판단
                args.putString("type", "normal");
            }

            AppLogger.info(bindRunnable.fragment.tag, "setBoardMainView aliasName : " + alias);
            AppLogger.info(bindRunnable.fragment.tag, "setBoardMainView categoryId : " + categoryId);
            AppLogger.info(bindRunnable.fragment.tag, "setBoardMainView saveCategoryId : " + saveCategoryId);
            AppLogger.info(bindRunnable.fragment.tag, "setBoardMainView hasCategory : " + hasCategories);
            AppLogger.info(bindRunnable.fragment.tag, "setBoardMainView boardName : " + boardName);
            AppLogger.info(bindRunnable.fragment.tag, "setBoardMainView categoryName : " + categoryName);
            AppLogger.info(bindRunnable.fragment.tag, "setBoardMainView categoryStrValue : " + categoryValue);

            // These key names, including "has_categories" and "categoryStrValue", go unchanged
            // into the Bundle given to startFragmentWithFade for CommunityListFragment. Renaming
            // one changes what the target receives.
            args.putString("boardAlias", alias);
            args.putInt("categoryId", categoryId);
            args.putInt("saveCategoryId", saveCategoryId);
            args.putBoolean("has_categories", hasCategories);
            args.putString("boardName", boardName);
            args.putString("categoryName", categoryName);
            args.putString("categoryStrValue", categoryValue);

            SingleFragmentActivity.startFragmentWithFade(bindRunnable.fragment.getView().getContext(), CommunityListFragment.class, args);
        }
    }
}
