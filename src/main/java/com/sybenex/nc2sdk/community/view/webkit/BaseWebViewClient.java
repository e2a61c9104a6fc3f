/*
 * WebViewClient that keeps the default URL loading and error handling and adds a debug log entry
 * for each load error.
 */
package com.sybenex.nc2sdk.community.view.webkit;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import b.a.a.a.LogUtil;

/**
 * WebView에 대하여 기본적인 설정
 * 
 */
public class BaseWebViewClient extends WebViewClient {
	/**
	 * TAG string
	 */
	private static final String TAG = "BaseWebViewClient";

	public BaseWebViewClient(Context context) {
		this.ctx = context;
	}

	/** Instance of Context */
	private Context ctx;

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Defers to the default, so the WebView loads the URL itself.
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// Logs the code, description and failing URL after the default error handling has run.
		LogUtil.debug(TAG, "onReceivedError:[" + errorCode + "] " + description + ", failingUrl:" + failingUrl);
	}

}
