/*
 * A WebView for community pages that tints its own loading spinner, prepends the SDK user agent
 * and routes link navigation back into itself. Pages load either directly or after an SSO
 * handshake: loadUrlWithSso fetches an authentication token, then sends the view to the login
 * server with the target as the return address. A failure on that path, or a page error the client
 * treats as fatal, shows a toast and asks the root Nc2View given to setRootView to go back.
 * Without a root view only the toast appears.
 */
package com.sybenex.nc2sdk.community;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import b.a.a.a.LogUtil;

import com.sybenex.nc2sdk.Nc2Sdk;
import com.sybenex.nc2sdk._Nc2Utils;
import com.sybenex.nc2sdk.api.Nc2ApiCallback;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;
import com.sybenex.nc2sdk.api.Nc2Auth;
import com.sybenex.nc2sdk.api.Nc2Config;
import com.sybenex.nc2sdk.api.Nc2Session;
import com.sybenex.nc2sdk.util.RFinder;

import java.net.URLEncoder;
import java.util.Locale;

public class _Nc2InternalWebView2 extends WebView {

    private static final String TAG = _Nc2InternalWebView2.class.getSimpleName();

    private String mUrl;
    private Nc2View mRootView;
    private ProgressBar pbLoading;

    public _Nc2InternalWebView2(Context context) {
        super(context);
        initialize();
    }

    public _Nc2InternalWebView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public _Nc2InternalWebView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public _Nc2InternalWebView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    /**
     * Runs from every constructor, so each instance gets the same spinner, settings and clients
     * however it was created or inflated.
     */
    private void initialize() {

        // The layout is attached into this view itself, which is how pb_loading becomes findable
        // as a child.
        LayoutInflater.from(getContext())
                .inflate(RFinder.layout("nc2_view_web"), this, true);

        pbLoading = findViewById(RFinder.id("pb_loading"));
        pbLoading.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FF4968CD"), PorterDuff.Mode.SRC_IN);

        // minimum required
        String ua = getSettings().getUserAgentString();
        // The SDK agent goes first and the platform string follows after a space, giving "<sdk
        // agent> <default agent>".
        getSettings().setUserAgentString(Nc2Session.userAgent() + " " + ua);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setSavePassword(false);
        getSettings().setSaveFormData(false);

        setWebChromeClient(new _Nc2WebChromeClient());
        setWebViewClient(new _Nc2WebViewClient());

    }

    /**
     * Shows the toast first, then makes the same back request that a close link makes.
     */
    private void onBackKeyPressedWithError(String message) {
        _Nc2Utils.showToast(getContext(), message);
        onBackKeyPressed();
    }

    private void onBackKeyPressed() {
        if (mRootView != null) {
            mRootView.onBackKeyPressed();
        }
    }

    /**
     * Logs each URL with the current user agent before loading; links taken over in
     * shouldOverrideUrlLoading also pass through here.
     */
    @Override
    public void loadUrl(String url) {
        LogUtil.debug(TAG, "loadUrl : " + url + " / User-Agent : " + getSettings().getUserAgentString());
        super.loadUrl(url);
    }

    public void setRootView(Nc2View rootView) {
        this.mRootView = rootView;
    }

    void loadUrlWithoutSso(String url) {
        this.mUrl = url;
        loadUrl(url);
    }

    /**
     * The return URL is stored before the token request, and the page changes only when the
     * callback arrives.
     */
    void loadUrlWithSso(final String url) {
        this.mUrl = url;

        Nc2Auth.authNToken(new Nc2ApiCallback() {
            @Override
            public void onResult(Nc2ApiResponse data) {
                // Three outcomes end in going back: a failed request, an empty token, or an
                // exception while building the address.
                if (data.isSuccess()) {
                    String authnToken = ((Nc2Auth) data.result).authnToken;
                    if (TextUtils.isEmpty(authnToken)) {
                        onBackKeyPressedWithError("Error : authnToken is null.");
                    } else {
                        try {
                            // Built as login URL +
                            // "/login/sso?app_id=<id>&authn_token=<token>&return_url=<url>". Token
                            // and return URL are percent-encoded as UTF-8, so an "&" or "?" inside
                            // the target cannot split the query.
                            StringBuilder ssoUrl = new StringBuilder();
                            ssoUrl.append(Nc2Config.getLoginUrl());
                            ssoUrl.append("/login/sso?app_id=").append(Nc2Sdk.getAppId());
                            ssoUrl.append("&authn_token=").append(URLEncoder.encode(authnToken, "UTF-8"));
                            ssoUrl.append("&return_url=").append(URLEncoder.encode(url, "UTF-8"));

                            String result = ssoUrl.toString();
                            // the token is kept out of the log, so the logging loadUrl override is bypassed here
                            LogUtil.debug(TAG, "ssoUrl = " + Nc2Config.getLoginUrl() + "/login/sso (return_url : " + url + ")");
                            _Nc2InternalWebView2.super.loadUrl(result);
                        } catch (Exception uee) {
                            LogUtil.log("java.io.UnsupportedEncodingException : ", uee);
                            onBackKeyPressedWithError("Error : Unknown error.");
                        }
                    }
                } else {
                    onBackKeyPressedWithError("Error : Get authnToken is failed.");
                }
            }
        });
    }

    public static boolean requiredLoginSso(String url) {
        if (url == null || url.length() == 0) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        scheme = scheme.toLowerCase(Locale.US);
        if (!scheme.equals("http") && !scheme.equals("https")) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        return isHostOf(host, "plaync.com") || isHostOf(host, "plaync.co.kr") || isHostOf(host, "nc.com");
    }

    /**
     * The leading dot keeps the match on a label boundary: "m.plaync.com" matches plaync.com, but
     * "myplaync.com" does not.
     */
    private static boolean isHostOf(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }


    private class _Nc2WebViewClient extends WebViewClient {

        public _Nc2WebViewClient() {
            super();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            LogUtil.debug(TAG, "shouldOverrideUrlLoading : " + url);
            Uri uri = Uri.parse(url);

            // nc2 예약어 처리
            if (TextUtils.equals(uri.getScheme(), _UIConstants.NC2SDK_SCHEME)) {
                if (TextUtils.equals(uri.getHost(), "close")) {
                    onBackKeyPressed();
                }
            } else {
                loadUrl(url);
            }

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The spinner shows from page start until onPageFinished hides it.
            showProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgress();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtil.info(TAG, "onReceivedError : " + errorCode);

            if (isHandleError(errorCode)) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                StringBuilder errorString = new StringBuilder();
                errorString.append(String.format("Error : %s (errorCode : %d, url : %s)", description, errorCode, failingUrl));
                onBackKeyPressedWithError(errorString.toString());
            }
        }

        /**
         * Bad URL, timeout, I/O, host lookup and unknown errors count as fatal. The listed
         * connection, SSL, file, auth and redirect codes fall through with default to false, the
         * same as any unlisted code.
         */
        private boolean isHandleError(int errorCode) {
            boolean isError = false;

            switch (errorCode) {
                case ERROR_BAD_URL:
                case ERROR_TIMEOUT:
                case ERROR_IO:
                case ERROR_HOST_LOOKUP:
                case ERROR_UNKNOWN:
                    isError = true;
                    break;

                case ERROR_AUTHENTICATION:
                case ERROR_CONNECT:
                case ERROR_FAILED_SSL_HANDSHAKE:
                case ERROR_FILE:
                case ERROR_FILE_NOT_FOUND:
                case ERROR_PROXY_AUTHENTICATION:
                case ERROR_REDIRECT_LOOP:
                case ERROR_TOO_MANY_REQUESTS:
                case ERROR_UNSUPPORTED_AUTH_SCHEME:
                case ERROR_UNSUPPORTED_SCHEME:
                default:
                    isError = false;
                    break;
            }

            return isError;
        }
    }

    /**
     * Overrides nothing, so the base WebChromeClient behavior applies.
     */
    private class _Nc2WebChromeClient extends WebChromeClient {

        public _Nc2WebChromeClient() {
            super();
        }
    }


    /**
     * Both spinner helpers tolerate a null spinner.
     */
    private void showProgress() {
        if (pbLoading != null) {
            pbLoading.setVisibility(VISIBLE);
        }
    }

    private void hideProgress() {
        if (pbLoading != null) {
            pbLoading.setVisibility(GONE);
        }
    }
}
