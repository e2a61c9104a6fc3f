package com.sybenex.nc2sdk.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sybenex.nc2sdk.util.RFinder;

/**
 * A web page in the community view: the top bar with the page's title over the SDK's web view,
 * which signs in first on the hosts that need it.
 */
class Nc2WebView extends Nc2View {
    private _Nc2InternalWebView2 webView;

    public Nc2WebView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    void init() {
        addView(rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(RFinder.layout("nc2_view_webview"), null));
        initTopbar();
        webView = (_Nc2InternalWebView2) findViewById(RFinder.id("nc2_web_view"));
        webView.setRootView(this);
    }

    @Override
    void clear() {
    }

    public void setUrl(String url, String title) {
        setTitle(title);
        if (_Nc2InternalWebView2.requiredLoginSso(url)) {
            webView.loadUrlWithSso(url);
        } else {
            webView.loadUrlWithoutSso(url);
        }
    }
}
