/*
 * SwipeRefreshLayout that lets the pull-to-refresh gesture start only when its WebView is scrolled
 * to the top. The WebView is either passed in through setWebView or found among the direct
 * children on a measure pass while none is set.
 */
package com.sybenex.android.bns.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class SwipeRefreshWebviewLayout extends SwipeRefreshLayout {
    private WebView webView;

    public SwipeRefreshWebviewLayout(Context context) {
        super(context);
    }

    public SwipeRefreshWebviewLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Takes the first direct child that is a WebView. Nested WebViews are not searched, and
     * webView stays null if there is none.
     */
    private void findWebView() {
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            if (child instanceof WebView) {
                webView = (WebView) child;
                break;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Searches only while no web view is known, so a view given through setWebView is kept.
        if (webView == null)
            findWebView();
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean canChildScrollUp() {
        // Any positive scrollY means the page can still scroll up, which blocks the refresh.
        // webView must have been found or set before touch handling reaches this.
        return webView.getScrollY() > 0;
    }
}
