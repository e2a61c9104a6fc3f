/*
 * Loads the page named by the "url" extra in a WebView that is never put into a layout, waits for
 * a page to finish, and hands that page's cookies back to the caller as the activity result. A
 * loading dialog is shown in onCreate and dismissed in onPageFinished. CookieSyncManager is
 * created first, started and stopped with onResume and onPause, and synced in onPageFinished
 * before the cookie is read. The caller gets RESULT_OK with a "Cookie" extra when the URL has
 * cookies, otherwise RESULT_CANCELED, and the activity finishes in both cases.
 */
package com.sybenex.android.bns.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.ui.LoadingDialog;
import com.sybenex.android.bns.web.ui.AdvanceWebView;

@Deprecated
public class CookieSettingActivity extends Activity {
    private static final String TAG = "CookieSettingActivity";

    /**
     * Set only while a dialog exists; hideProgressBar clears it, so the next showProgressBar
     * always builds a fresh dialog.
     */
    public LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Must come before anything else, because onResume, onPause and onPageFinished call
		// CookieSyncManager.getInstance(), which needs an instance created beforehand.
		CookieSyncManager.createInstance(this);

        // Shown before the load starts and hidden only in onPageFinished, so it covers the whole
        // invisible page load.
        showProgressBar();
        WebView webView = new WebView(this);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new CookieWebViewClient());

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        
        String rootCache = this.getFilesDir().getPath();
        webSettings.setDatabaseEnabled( true ); 
        webSettings.setDomStorageEnabled( true );
        webSettings.setAppCachePath(rootCache+"cache");
        webSettings.setAppCacheEnabled( true );
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// The agent is changed before loadUrl so the first request already carries it; the log
		// below records the resulting string.
		AdvanceWebView.UserAgent.prependUserAgent(this, webView);

		AppLogger.info(TAG, "useragent : " + webView.getSettings().getUserAgentString());

        Intent intent = getIntent();
        final String url = intent.getStringExtra("url");
        AppLogger.info(TAG, "url : " + url);

        webView.loadUrl(url);
    }
    
    @Override
    protected void onResume(){
    	super.onResume();

		CookieSyncManager.getInstance().startSync();
    }

	@Override
	protected void onPause() {
		super.onPause();

		CookieSyncManager.getInstance().stopSync();
	}

    /**
     * The isProgressBarShowing check keeps repeated calls from stacking a second dialog over one
     * already on screen.
     */
    public void showProgressBar() {
        AppLogger.info(TAG, "showProgressBar()");
        if (!isProgressBarShowing()) {
            progressDialog = new LoadingDialog(this);
            progressDialog.show();
        }
    }

    /**
     * Dismisses only a visible dialog but always drops the reference, so a dialog closed some
     * other way is not reused.
     */
    public void hideProgressBar() {
        AppLogger.info(TAG, "hideProgressBar()");
        if (isProgressBarShowing()) {
            progressDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog = null;
        }
    }

    public boolean isProgressBarShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    private class CookieWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading( WebView view, String url ) {

            view.loadUrl( url );

		    return true;
        }

        @Override
        public void onPageStarted( WebView view, String url, Bitmap favicon ) {
            Log.d(TAG, TAG + " onPageStarted view.getUrl() : " + view.getUrl() + " | url : " + url + " | ua : " + view.getSettings().getUserAgentString());
            super.onPageStarted( view, url, favicon );
        }

        @Override
        public void onPageFinished( WebView view, String url ) {
            Log.d(TAG, TAG + " onPageFinished view.getUrl() : " + view.getUrl() + " | url : " + url + " | ua : " + view.getSettings().getUserAgentString());
            super.onPageFinished( view, url );
            hideProgressBar();
			// Syncing first flushes cookies the page just set, so getCookie below sees them;
			// getCookie returns all cookies for the URL as one string, or null when there are
			// none.
			CookieSyncManager.getInstance().sync();

            String cookieStr = CookieManager.getInstance().getCookie( url );
			if ( cookieStr != null ) {

				AppLogger.info( TAG, "onPageFinished url : " + url + " | cookie received" );

	            Bundle b = new Bundle();
				b.putString("Cookie", cookieStr);

	            Intent intent = new Intent();
	            intent.putExtras(b);
	            setResult(Activity.RESULT_OK, intent);
            } else {
	            AppLogger.info( TAG, "onPageFinished url : " + url + " | cookie is null" );
	            setResult(Activity.RESULT_CANCELED);
            }
            // The first finished page ends the activity whatever its cookie state, so later pages
            // in the same session are never waited for.
            finish();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // The error callbacks only log; none of them sets a result, which is left to
            // onPageFinished.
            AppLogger.error(TAG, "onReceivedHttpError errorResponse : " + errorResponse.getStatusCode());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            AppLogger.error(TAG, "onReceivedError description : " + description);
        }

	    @Override
	    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		    // The default WebViewClient handling cancels the request, so a page with a certificate
		    // error is not loaded.
		    super.onReceivedSslError( view, handler, error );
			AppLogger.error(TAG, "onReceivedSslError error : " + error.toString());
	    }
    }
}
