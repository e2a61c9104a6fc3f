/*
 * Loads a page from the url extra in a WebView, then reads the page's JSON text back into Java and
 * returns it, together with the page cookie, as the activity result. Page callbacks flip
 * pageLoading. After a finished page, the handler waits one second, re-polling each second while
 * another load is in progress, then injects script that passes the whole HTML to
 * HtmlOutInterface.processHTML. That method cuts out the text between the first and last braces
 * and finishes with RESULT_OK plus Cookie and Json extras, or with RESULT_CANCELED when no cookie
 * exists. Load, HTTP and SSL errors on the main page finish early through finishWithResult.
 */
package com.sybenex.android.bns.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.ui.LoadingDialog;
import com.sybenex.android.bns.model.MyInfoModel;
import com.sybenex.android.bns.web.ui.AdvanceWebView;

import java.util.Date;

/**
 * 웹 로그인 방식의 인증 요청을 처리를 하기 위한 WebView 정의
 */
public class WebJsonActivity extends Activity {

    private static final String TAG = "WebJsonActivity";

    /* Instance Field */
    private WebView webView;
    public LoadingDialog progressDialog;
    private String url = null;
    /**
     * True from the start of a load until onPageFinished or an error; while it is set, the handler
     * keeps deferring extraction.
     */
    private boolean pageLoading;

    /**
     * Message 1 is the extraction timer. It is handled on the thread that created the activity,
     * where webView may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg == null) {
                setResult(RESULT_CANCELED);
                finish();

            } else if (msg.what == 1) {
                if(pageLoading) {
                    if(handler != null) {
                        // Clearing pending copies first keeps at most one timer queued, so a load
                        // that is still running is checked again every second.
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                } else {
                    // The single quotes in the middle close and reopen the script string literal,
                    // so the injected call becomes processHTML('<head>'+...innerHTML+'</head>')
                    // and passes the live markup wrapped in head tags.
                    StringBuilder htmbbuild = new StringBuilder();
                    htmbbuild.append("<head>");
                    htmbbuild.append("'+document.getElementsByTagName('html')[0].innerHTML+'");
                    htmbbuild.append("</head>");

                    //use function window.HTMLOUT.processHTML for java client
                    webView.loadUrl("javascript:window.HTMLOUT.processHTML('"+htmbbuild.toString()+"');");
                }
            }
        }
    };

    /**
     * Exposed to page script under the name HTMLOUT; WebView calls its method on a background
     * thread, not the main thread.
     */
    class HtmlOutInterface {

        @SuppressWarnings("all")
        @JavascriptInterface
        public void processHTML(String html){
            AppLogger.info(TAG, "WebJsonActivity html : " + html);
            hideProgressBar();

            // Because the text always starts with <head>, any brace found is never at index 0, so
            // start > 0 only means a brace exists. For example, <head><body>{"a":1}</body></head>
            // gives start 12 and parse {"a":1}. Without such a pair, nothing is returned and the
            // activity stays open.
            int start = html.indexOf("{");
            int end = html.lastIndexOf("}");

            if(start > 0 && end > 0 && end > start) {
                String parse = html.substring(start, end + 1);
                AppLogger.info(TAG, "WebJsonActivity webview.getUrl : " + url);
                AppLogger.info(TAG, "WebJsonActivity parse : " + parse);

                // get cookie and return data
                String cookie = CookieManager.getInstance().getCookie(url);
                if(cookie != null) {
                    AppLogger.info(TAG, "onPageFinished url : " + url + " | cookie exists");
                    Bundle bundle = new Bundle();
                    bundle.putString("Cookie", cookie);
                    bundle.putString("Json", parse);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    // Success also stamps the shared web session time and clears the flag held
                    // through setNeedSetWebCharacter before returning.
                    AdvanceWebView.setWebSessionLastUpdate(new Date());
                    MyInfoModel.getInstance().setNeedSetWebCharacter(false);
                    setResult(RESULT_OK, intent);
                } else {
                    AppLogger.info(TAG, "onPageFinished url : " + url + " | cookie is null");
                    setResult(RESULT_CANCELED);
                }

                finish();
            }
        }
    }
    /*
     * Override methods
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLogger.info(TAG, "onCreate");
        // The sync manager must exist before onResume and onPause call getInstance to start and
        // stop syncing.
        CookieSyncManager.createInstance(this);

        webView = new WebView(this);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new JsonWebViewClient());

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Registers the bridge under the name HTMLOUT, which the injected script calls.
        webView.addJavascriptInterface(new HtmlOutInterface(), "HTMLOUT");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setSupportMultipleWindows(true);
        String path = getFilesDir().getPath();

        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCachePath(path + "cache");
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        AdvanceWebView.UserAgent.prependUserAgent(this, webView);
        AppLogger.info(TAG, "useragent : " + webView.getSettings().getUserAgentString());

        Intent intent = getIntent();
        url = intent.getStringExtra("url");

        // Without a url the activity finishes with no result set, which the caller receives as
        // RESULT_CANCELED.
        if (TextUtils.isEmpty(url)) {
            AppLogger.error(TAG, "url is null");

            finish();
        } else {
            AppLogger.info(TAG, "url : " + url);

            // Set before loading so that a handler tick arriving early waits instead of
            // extracting.
            pageLoading = true;
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CookieSyncManager.getInstance().stopSync();
    }

    private class JsonWebViewClient extends WebViewClient  {

        /**
         * Every navigation, including redirects, is loaded inside this WebView instead of being
         * handed to another app.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            view.loadUrl(url);
            return true;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            AppLogger.info(TAG, "WebJsonActivity onPageStarted view.getUrl() : " + view.getUrl()  + " | url : " + url + " | ua : " + view.getSettings().getUserAgentString());

            super.onPageStarted(view, url, favicon);
            pageLoading = true;
        }

        @SuppressWarnings("all")
        @Override
        public void onPageFinished(WebView webView, String url) {
            AppLogger.info(TAG, "WebJsonActivity onPageFinished view.getUrl() : " + webView.getUrl() + " | url : " + url + " | ua : " + webView.getSettings().getUserAgentString());

            super.onPageFinished(webView, url);

            // Cookies are flushed before extraction so that CookieManager can report them.
            CookieSyncManager.getInstance().sync();

            pageLoading = false;
            // indexOf returns -1 when the host string is absent, so the one-second extraction
            // timer starts only for pages outside that host; on pages from that host nothing is
            // scheduled until the next page finishes.
            if(url.indexOf("mlogin.plaync.co") <= 0) {
                if(handler != null) {
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
        {
            super.onReceivedHttpError(view, request, errorResponse);
            // Errors for subresources such as images are ignored; only a failing main page ends
            // the activity.
            if (!request.isForMainFrame()) {
                return;
            }
            pageLoading = false;
            hideProgressBar();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                AppLogger.error(TAG, "onReceivedHttpError errorResponse : " + errorResponse.getStatusCode());
                // The status code goes into the message extra as text; for example, 404 becomes
                // "404".
                finishWithResult(view.getUrl(), String.valueOf(errorResponse.getStatusCode()));

            } else {
                AppLogger.error(TAG, "onReceivedHttpError errorResponse");
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            AppLogger.error(TAG, "onReceivedError description : " + description);

            // Clearing pageLoading stops a pending timer from deferring again, and the activity
            // then finishes with the failing url and description.
            pageLoading = false;
            hideProgressBar();
            finishWithResult(failingUrl, description);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The base class cancels the request; the activity then returns the error's url and
            // text as a cancelled result.
            super.onReceivedSslError(view, handler, error);

            AppLogger.error(TAG, "onReceivedSslError error : " + error.toString());

            pageLoading = false;
            hideProgressBar();
            finishWithResult(error.getUrl(), error.toString());
        }

    }

    /*
     * Public methods
     */
    public void hideProgressBar() {
        AppLogger.info(TAG, "hideProgressBar()");

        // Dismisses the dialog only if it is showing, then always drops the reference, so the next
        // check reports false.
        if (isProgressBarShowing()) {
            progressDialog.dismiss();
        }

        if (progressDialog != null) {
            progressDialog = null;
        }
    }

    public boolean isProgressBarShowing() {
        return (progressDialog != null && progressDialog.isShowing());
    }

    /**
     * Failures return RESULT_CANCELED with url and message extras, unlike the empty cancelled
     * result used when no cookie is found.
     */
    private void finishWithResult(final String url, final String message) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("message", message);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppLogger.info(TAG, "onDestroy");
        // Removes every queued timer message before the handler is nulled, so no pending
        // extraction tick runs against the destroyed WebView.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        if (webView != null) {
            webView.destroy();
        }
    }
}
