/*
 * Callback contract through which a WebView reports touch events, with a boolean result, and
 * scroll changes.
 */
package com.sybenex.nc2sdk.community.view.webkit;

import android.view.MotionEvent;
import android.webkit.WebView;

public interface OnWebTouchAndScrollListener {
	public boolean onTouch(WebView view, MotionEvent event);
	public void onScrollChanged(WebView view);
}
