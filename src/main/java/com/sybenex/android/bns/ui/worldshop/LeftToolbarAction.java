/*
 * Toolbar click action that holds one WebFragment. Each click calls handleLeftToolbarBack, which
 * steps back in the WebView's history or leaves the screen.
 */
package com.sybenex.android.bns.ui.worldshop;

import com.sybenex.android.bns.reactive.RxUtils;

final class LeftToolbarAction implements RxUtils.ClickAction {
    private final WebFragment fragment;

    private LeftToolbarAction(WebFragment fragment) {
        this.fragment = fragment;
    }

    public static RxUtils.ClickAction create(WebFragment fragment) {
        return new LeftToolbarAction(fragment);
    }

    @Override
    public void onClick() {
        fragment.handleLeftToolbarBack();
    }
}
