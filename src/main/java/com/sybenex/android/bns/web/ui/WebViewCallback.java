/*
 * Adapter that hands each completed NcCallback result to the owning AdvanceWebView's
 * handleLoginResult, through a named class built only by create.
 */
package com.sybenex.android.bns.web.ui;

import com.sybenex.android.mop.NcCallback;
import com.sybenex.android.mop.NcResult;

final class WebViewCallback implements NcCallback {
    private final AdvanceWebView advanceWebView;

    private WebViewCallback(AdvanceWebView advanceWebView) {
        this.advanceWebView = advanceWebView;
    }

    public static NcCallback create(AdvanceWebView advanceWebView) {
        return new WebViewCallback(advanceWebView);
    }

    @Override
    public void onCompleted(NcResult result) {
        advanceWebView.handleLoginResult(result);
    }
}
