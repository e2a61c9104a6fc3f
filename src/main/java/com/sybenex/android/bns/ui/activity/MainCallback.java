/*
 * Click action built by create around a MainActivity; each onClick calls that activity's
 * onRightToolbarMainBtn handler, and the action keeps a strong reference to the activity
 * meanwhile.
 */
package com.sybenex.android.bns.ui.activity;

import com.sybenex.android.bns.reactive.RxUtils;

final class MainCallback implements RxUtils.ClickAction {
    private final MainActivity activity;

    private MainCallback(MainActivity activity) {
        this.activity = activity;
    }

    public static RxUtils.ClickAction create(MainActivity activity) {
        return new MainCallback(activity);
    }

    @Override
    public void onClick() {
        activity.onRightToolbarMainBtn();
    }
}
