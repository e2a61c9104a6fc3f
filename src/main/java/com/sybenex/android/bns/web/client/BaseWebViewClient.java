/*
 * Keeps default WebView URL handling and adds logging of load errors. shouldOverrideUrlLoading
 * only delegates, so the WebView loads links itself.
 */
package com.sybenex.android.bns.web.client;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sybenex.android.bns.common.AppLogger;

public class BaseWebViewClient extends WebViewClient {
    private Context context;

    public BaseWebViewClient(Context context) {
        super();
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Logs the error code, description and failing URL after the default handling has run
        // through super.
        AppLogger.info("BaseWebViewClient", "onReceivedError:[" + errorCode + "] " + description + ", failingUrl:" + failingUrl);
    }
}
