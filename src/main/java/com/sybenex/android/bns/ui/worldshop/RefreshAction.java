/*
 * A single stateless click action that all users share. Each click broadcasts REFRESH through
 * ErrorFragment.sendRefreshSignal.
 */
package com.sybenex.android.bns.ui.worldshop;

import com.sybenex.android.bns.reactive.RxUtils;

final class RefreshAction implements RxUtils.ClickAction {
    private static final RefreshAction instance = new RefreshAction();

    private RefreshAction() {
    }

    public static RxUtils.ClickAction getInstance() {
        return instance;
    }

    @Override
    public void onClick() {
        ErrorFragment.sendRefreshSignal();
    }
}
