/*
 * Click listener that forwards each click, with the clicked view, to
 * AdvanceWebView.onTopButtonClick; instances come only from create.
 */
package com.sybenex.android.bns.web.ui;

import android.view.View;

final class WebViewClickListener implements View.OnClickListener {
    private final AdvanceWebView view;

    private WebViewClickListener(AdvanceWebView view) {
        this.view = view;
    }

    public static View.OnClickListener create(AdvanceWebView view) {
        return new WebViewClickListener(view);
    }

    @Override
    public void onClick(View v) {
        view.onTopButtonClick(v);
    }
}
