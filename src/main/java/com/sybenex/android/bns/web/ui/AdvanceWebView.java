/*
 * Loads web pages behind a single-sign-on step, sends link clicks to in-app screens, external
 * apps, payment launchers or the browser, and reports loading and errors to the rest of the app
 * through Signal commands and an RxBus. loadUrl checks whether a portal URL needs a fresh web
 * token. If it does, it asks NcAuth for one, and handleLoginResult later loads an SSO address that
 * carries the original target as return_url. WebClient decides every navigation in
 * shouldOverrideUrlLoading. In onPageFinished it turns recorded errors into error screens, updates
 * the popup and first-load flags and tracks page views. ChromeClient shows HTML5 fullscreen video
 * in a black overlay on the activity's decor view, and the last token time is static, so all
 * instances share one session age.
 */
package com.sybenex.android.bns.web.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.sybenex.android.bns.App;
import com.sybenex.android.bns.R;
import com.sybenex.android.bns.analytics.Page;
import com.sybenex.android.bns.base.BaseHomeActivity;
import com.sybenex.android.bns.reactive.RxBus;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.common.util.PaymentLauncher;
import com.sybenex.android.bns.model.MyInfoModel;
import com.sybenex.android.bns.model.UserDataCache;
import com.sybenex.android.bns.remote.RemoteCommand;
import com.sybenex.android.bns.remote.Signal;
import com.sybenex.android.bns.ui.activity.MainActivity;
import com.sybenex.android.bns.ui.activity.SingleFragmentActivity;
import com.sybenex.android.bns.ui.worldshop.SwipeWebFragment;
import com.sybenex.android.bns.url.ActivityTracker;
import com.sybenex.android.bns.url.BnsUtils;
import com.sybenex.android.bns.url.UrlRules;
import com.sybenex.android.bns.web.client.AdvanceWebChromeClient;
import com.sybenex.android.bns.web.client.BaseWebViewClient;
import com.sybenex.android.mop.NcAuth;
import com.sybenex.android.mop.NcError;
import com.sybenex.android.mop.NcResult;
import com.sybenex.android.mop.utils.LogUtils;

import java.net.URISyntaxException;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;

public class AdvanceWebView extends WebView {

    private static final String LOGTAG = "AdvanceWebView";
    /**
     * Time the last web token was obtained. It is static, so every instance sees the same value;
     * null means no token has been fetched in this process, which makes needsWebToken ask for one.
     */
    private static Date webSessionLastUpdate;
    private Listener listener;
    private View webContainer = null;
    private Button topButton;
    private LinearLayout failureLayer;
    private View loadingLayer;
    private ProgressBar progressBar;
    private boolean loading;
    /**
     * The address last passed to loadUrl, after decoding but before UrlRules.convertUrl and SSO
     * wrapping. reload and the character-change redirect load it again, and onPageFinished clears
     * it after an in-view navigation marked by supportableUrlLoaded.
     */
    private String urlBeforeAuth = null;
    private View customView;
    /**
     * When true, the next showLoading or hideLoading call leaves the loading layers alone and
     * resets this flag, so each setSelfProgress(true) skips exactly one toggle.
     */
    private boolean selfProgress;
    /**
     * WebViewClient error code from the latest onReceivedError; onPageFinished reads it only while
     * hasError is set.
     */
    private int errorCode = 0;
    private boolean hasError;
    /**
     * Set in onPageFinished when the host is a MainActivity showing a SwipeWebFragment; together
     * with onFirstFinished it sends later link clicks to a separate screen.
     */
    private boolean newPopupWindow;
    /**
     * Becomes true once a page that is not a login page has finished loading; the shop-URL reload
     * in shouldOverrideUrlLoading clears it again.
     */
    private boolean onFirstFinished;
    /**
     * Converted target of the latest loadUrl; it becomes the return_url of the SSO request.
     */
    private String currentUrl;
    /**
     * Settings and user agent are built once per instance, on the first non-empty loadUrl, so the
     * first URL decides the agent layout and the cache mode.
     */
    private boolean userAgentSet;
    /**
     * Records whether buildUserAgent prepended (true) or appended (false) the app token.
     */
    private boolean noobUserAgentSet;

    /**
     * Set when shouldOverrideUrlLoading hands a supportable URL to the WebView, or when canGoBack
     * allows a back step. The next error-free onPageFinished clears it together with
     * urlBeforeAuth, so reload then falls back to the plain WebView reload.
     */
    private boolean supportableUrlLoaded;

    public AdvanceWebView(Context context) {
        super(context);
        initialize(context);
    }

    public AdvanceWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public AdvanceWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public AdvanceWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        initialize(context);
    }

    /**
     * The listener gets copies of URL-loading, page-start and page-finish events from WebClient;
     * it may stay null.
     */
    public void setAdvanceWebViewListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Shared by every constructor. It inflates the container layout into this view, tints the
     * spinner, installs both clients and exposes JsBridge to page scripts as BnsApp. Calling
     * setAppName here marks the static user agent dirty, so the next getUserAgent rebuilds it.
     */
    @SuppressLint("JavascriptInterface")
    private void initialize(Context context) {
        AppLogger.info(LOGTAG, "initialize");

        UserAgent.setAppName("BNS");

        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);

        // 기본 설정
        webContainer = LayoutInflater.from(context).inflate(R.layout.view_web_container, this, true);
        topButton = (Button) findViewById(R.id.btn_top);
        failureLayer = (LinearLayout) findViewById(R.id.layer_failure);
        loadingLayer = findViewById(R.id.layer_loading);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);

        progressBar.getIndeterminateDrawable().setColorFilter
                (Color.parseColor("#FF4968CD"), PorterDuff.Mode.SRC_IN);

        selfProgress = false;

        newPopupWindow = false;
        onFirstFinished = false;

        AppLogger.info(LOGTAG, "initialize newPopupWindow : " + newPopupWindow + " | " + selfProgress);
        // The top button scrolls to the top, and scrollToTop hides the button again.
        topButton.setOnClickListener(view -> onTopButtonClick(view));
        setWebChromeClient(new ChromeClient(context));
        setWebViewClient(new WebClient(context));
        // Add a JavaScript interface to perform communication
        addJavascriptInterface(new JsBridge(), "BnsApp");

        userAgentSet = false;
        noobUserAgentSet = false;

        supportableUrlLoaded = false;

    }

    void onTopButtonClick(View view) {
        scrollToTop();
    }

    /**
     * Builds the app's own user-agent token and adds it to a WebView's agent string. The token is
     * cached in static fields; setAppName only marks it dirty, and the next getUserAgent call
     * rebuilds it.
     */
    public static class UserAgent {

        private static String appName = "NONE";
        private static boolean agentDirty = false;
        private static String cachedUserAgent = null;

        public static void setAppName(String name) {
            agentDirty = true;
            appName = name;
        }

        /**
         * Returns the cached token and rebuilds it only while agentDirty is set; the layout is
         * marker/version (appName/appVersion; model; width,height). If setAppName was never
         * called, agentDirty is false and cachedUserAgent is still null, so null is returned.
         */
        private static String getUserAgent(Context context) {

            if (agentDirty) {
                agentDirty = false;
                cachedUserAgent = String.format(
                        Locale.getDefault(),
                        "%s/%s (%s/%s; %s; %s,%s)",
                        "NC Noob",
                        "2.0.0",
                        appName,
                        CommonUtils.getAppVersionName(context),
                        CommonUtils.getDeviceModel(context),
                        CommonUtils.getScreenWidth(context),
                        CommonUtils.getScreenHeight(context)
                        );

                AppLogger.info(LOGTAG, "UserAgent : " + cachedUserAgent);
            }
            return cachedUserAgent;
        }

        /**
         * Builds a longer agent with OS version and a trailing editor token on every call, without
         * reading or touching the cache.
         */
        public static String getDefaultUserAgent(Context context) {
            return String.format(
                    Locale.getDefault(),
                    "%s/%s (%s/%s; %s/%s; %s; %s,%s; %s)",
                    "NC Noob",
                    "2.0.0",
                    "BNS",
                    CommonUtils.getAppVersionName(context),
                    "Android",
                    CommonUtils.getOsVersion(),
                    CommonUtils.getDeviceModel(context),
                    CommonUtils.getScreenWidth(context),
                    CommonUtils.getScreenHeight(context),
                    "froala/1.0.0"
                    );
        }

        /**
         * Puts the app token in front of the current agent. The marker text the token begins with
         * is checked first, so once any token is present neither this method nor appendUserAgent
         * changes the agent again.
         */
        public static void prependUserAgent(Context context, WebView webView) {
            final String savedUserAgent = webView.getSettings().getUserAgentString();
            if (savedUserAgent.indexOf("NC Noob") < 0) {
                webView.getSettings().setUserAgentString(getUserAgent(context) + " " + savedUserAgent);
            }
        }

        /**
         * Same as prependUserAgent but adds the token after the existing agent; the same marker
         * check stops a second token.
         */
        public static void appendUserAgent(Context context, WebView webView) {
            final String savedUserAgent = webView.getSettings().getUserAgentString();
            if (savedUserAgent.indexOf("NC Noob") < 0) {
                webView.getSettings().setUserAgentString(savedUserAgent + " " + getUserAgent(context));
            }
        }
    }

    /**
     * Entry point for every programmatic load, including loads made from the clients, and it
     * ignores empty or null input. An http(s) URL is URL-decoded, stored in urlBeforeAuth, then
     * converted. If needsWebToken reports a missing or stale portal session, nothing loads now;
     * the page appears only when NcAuth delivers a token to handleLoginResult.
     */
    @Override
    public void loadUrl(String url) {
        AppLogger.info(LOGTAG,
                "loadUrl url : " + url
                        + " | urlBeforeAuth : " + urlBeforeAuth
                        + " | setUserAgentFlag : " + userAgentSet
                        + " | setNoobUserAgentFlag : " + noobUserAgentSet
                );

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Done here rather than in initialize because buildWebSettings picks the agent layout and
        // cache mode from the URL.
        if (!userAgentSet) {
            userAgentSet = true;
            buildWebSettings(App.getInstance().getApplicationContext(), this, url);
        }

        // Clears the error flag so onPageFinished judges only errors reported during this load.
        hasError = false;
        if (CommonUtils.isHttpUrl(url)) {
            url = CommonUtils.urlDecode(url);
            AppLogger.info(LOGTAG, "decode url : " + url);
        }
        // A new explicit load is not an in-view navigation, so urlBeforeAuth must survive the
        // coming onPageFinished.
        supportableUrlLoaded = false;

        urlBeforeAuth = url;

        currentUrl = UrlRules.convertUrl(urlBeforeAuth);

        // 세션이 없거나 웹세션 업데이트한지 30분이 지났으면 로그인시킴.
        if (needsWebToken(currentUrl)) {
            AppLogger.debug(LOGTAG, "Required WebToken!");

            // The call is asynchronous: this method returns at once and handleLoginResult
            // continues the load.
            NcAuth.getAuthnToken(
                    "YOUR_NCAUTH_PROJECT_KEY",
                    result -> handleLoginResult(result));

            return;
        }

        super.loadUrl(currentUrl);
    }

    /**
     * Callback for NcAuth.getAuthnToken. On error, only the no-connection code leads to the
     * network error screen; other errors and a missing or empty authn_token leave the view
     * unchanged. With a token, the session time is recorded and the SSO login page is loaded with
     * the encoded token and the encoded converted target as return_url.
     */
    void handleLoginResult(NcResult result) {
        if (result.hasError()) {
            LogUtils.n(LOGTAG, "login - onError : " + result.getError());
            try {
                // The error JSON may lack an "error" key, and then nothing is shown.
                if (result.getError().has("error")) {
                    if (result.getError().getString("error").equals(
                            String.valueOf(NcError.Error.NETWORK_NO_CONNECTION.getErrorCode()))) {
                        showNetworkErrorActivity();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        String authToken = null;

        try {
            authToken = result.getData().getString("authn_token");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(authToken)) {
            LogUtils.n(LOGTAG, "login - onError : authToken is null");
            return;
        }

        // 세션 업데이트시간 기록
        webSessionLastUpdate = new Date();

        // 인증토큰 인코딩 후 웹뷰 로드
        authToken = CommonUtils.urlEncode(authToken);

        AppLogger.info(LOGTAG, "authToken received");

        if (authToken != null) {
            final String returnUrl = CommonUtils.urlEncode(currentUrl);
            final String tokenUrl = "https://mlogin.portal.example/login/sso" + "?authn_token=" + authToken + "&return_url=" + returnUrl;

            AppLogger.info(LOGTAG,
                    "tokenUrl loading"
                            + " | urlBeforeAuth : " + urlBeforeAuth
                            + " | returnUrl : " + returnUrl
            );
            // super.loadUrl skips this class's loadUrl, so the SSO address is not decoded,
            // converted or checked for a token again.
            super.loadUrl(tokenUrl);

        } else {
            super.loadUrl("error://noauth");
        }
    }

    @Override
    public String getTitle() {
        return super.getTitle();
    }

    /**
     * Three outcomes, first match wins. Excluded URLs close the host activity, which must then be
     * an Activity. Charge result pages run the page's chargeSuccess() script, and anything else
     * goes back in history.
     */
    @Override
    public void goBack() {

        AppLogger.info(LOGTAG, "goBack 1");

        hasError = false;

        if (UrlRules.isPrevNextExceptUrl(getUrl())) {
            ((Activity)getContext()).finish();
        } else if (isResultPage(getUrl())) {
            // This goes through the overridden loadUrl, so urlBeforeAuth afterwards holds this
            // javascript: URL.
            loadUrl("javascript:chargeSuccess()");
        } else {
            super.goBack();
        }
    }

    /**
     * True for the two charge pages; indexOf > 0 requires the fragment after the first character,
     * which any scheme prefix guarantees.
     */
    private boolean isResultPage(String url) {
        if (TextUtils.isEmpty(url)) {
            AppLogger.info(LOGTAG, "isResultPage false");
            return false;
        }

        if ( url.indexOf("mncoin.portal.example/mobile/result") > 0
                || url.indexOf("mncoin.portal.example/mncoin/charge") > 0 ) {
            AppLogger.info(LOGTAG, "isResultPage true url : " + url);
            return true;
        }

        AppLogger.info(LOGTAG, "isResultPage false url : " + url);
        return false;
    }

    /**
     * Only portal-domain URLs can need a token. For those it returns true in three cases: no token
     * fetched yet, the MGPVLU cookie parameter for the URL missing or blank, or minutesBetween
     * reporting more than 30 minutes since the last token. A 31-minute gap triggers a new login,
     * while exactly 30 does not; non-portal URLs always return false.
     */
    public static boolean needsWebToken(String url) {
        if (isPortalDomain(url)) {
            AppLogger.info(LOGTAG, "checkDomainForToken webSessionLastUpdate is " + (webSessionLastUpdate == null? "null" : "not null"));

            String MGPVLU = CommonUtils.getParamValue(CookieManager.getInstance().getCookie(url), "MGPVLU");

            if (webSessionLastUpdate == null) {
                AppLogger.info(LOGTAG, "checkDomainForToken 1");
                return true;
            } else if (MGPVLU == null || MGPVLU.trim().length() == 0) {
                AppLogger.info(LOGTAG, "checkDomainForToken 2");
                return true;
            } else {
                // 분 단위로 데이트 히스토리 체크
                long diffMinute = CommonUtils.minutesBetween(new Date(), webSessionLastUpdate);
                AppLogger.info(LOGTAG, "diffMinute:" + diffMinute);
                if (diffMinute > 30) {
                    AppLogger.info(LOGTAG, "checkDomainForToken 3");
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isPortalDomain(String url) {
        Pattern p = Pattern.compile("^(https?:\\/\\/)+(([\\w]+).){1,5}portal.example");
        return url != null && url.length() > 0 ? p.matcher(url).find() : false;
    }

    /**
     * Does nothing for URLs that UrlRules marks as not refreshable. Otherwise it hides the error
     * screen. While urlBeforeAuth is known, the page is loaded through loadUrl so an expired
     * session gets a fresh token; once an in-view navigation has cleared it, the plain WebView
     * reload is used.
     */
    @Override
    public void reload() {
        hasError = false;

        AppLogger.info(LOGTAG, "reload urlBeforeAuth : " + urlBeforeAuth);

        if (!UrlRules.isRefreshExceptUrl(getUrl())) {
            removeErrorView();

            if (urlBeforeAuth != null) {
                loadUrl(urlBeforeAuth);
            } else {
                super.reload();
            }
        }
    }

    /**
     * Scrolls this view to its origin and hides the top button until something shows it again.
     */
    protected void scrollToTop() {
        AppLogger.info(LOGTAG, "setWebViewScrollTop");
        scrollTo(0, 0);
        topButton.setVisibility(GONE);
    }

    /**
     * Applies JavaScript, zoom, storage, file access and popup settings, then the user agent. It
     * is called once per instance from loadUrl; a null settings object only logs and leaves the
     * agent untouched.
     */
    @SuppressWarnings("deprecation")
    public void buildWebSettings(Context context, WebView webview, String url) {

        AppLogger.info(LOGTAG, "build WebSettings");

        WebSettings settings = webview.getSettings();
        if (settings == null) {

            AppLogger.error(LOGTAG, "build WebSettings is null!!!");

        } else { // settings != null

            // enable javascript
            settings.setJavaScriptEnabled(true);
            settings.setGeolocationEnabled(true);
            settings.setLoadsImagesAutomatically(true);
            settings.setLightTouchEnabled(true);
            settings.setBuiltInZoomControls(true);
            settings.setSupportZoom(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            // A scale of 0 leaves the initial zoom to the WebView default, which with wide
            // viewport and overview mode fits the page width.
            webview.setInitialScale(0);

            // enable local storage
            context.getFilesDir().getPath();
            settings.setDatabaseEnabled(true);

            settings.setDomStorageEnabled(true);
            settings.setAppCacheEnabled(true);
            settings.setAllowFileAccess(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            // Fixes text zoom at 100 percent so the system font size does not scale page text.
            settings.setTextZoom(100);

            buildUserAgent(context, webview, url);
        }
    }

    /**
     * Only inside a SingleFragmentActivity, and only for URLs that contain mncoin or inicis after
     * the first character, is the app token appended and caching kept on. Every other case
     * prepends the token and disables the cache. For those payment URLs that do not start with
     * noob, cookies are accepted, and on API 21 and later third-party cookies and mixed content
     * are allowed too. An exception during this cookie setup is printed and does not stop the
     * agent step.
     */
    private void buildUserAgent(Context context, WebView webView, String url) {

        boolean notNeedUserAgent = false;

        try {
            if (!TextUtils.isEmpty(url) && getContext() instanceof SingleFragmentActivity) {
                AppLogger.info(LOGTAG, "buildWebUserAgent url : " + url);
                if (url.indexOf("mncoin") > 0
                        || url.indexOf("inicis") > 0 ) {
                    notNeedUserAgent = true;
                }

                if (!url.startsWith("noob") && (url.indexOf("mncoin") > 0 || url.indexOf("inicis") > 0)) {
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    if (21 <= Build.VERSION.SDK_INT){
                        Log.d(LOGTAG, "buildWebUserAgent setsetMixedContentMode and setAcceptThirdPartyCookies");
                        WebSettings webSettings = webView.getSettings();
                        webSettings.setMixedContentMode(webView.getSettings().MIXED_CONTENT_ALWAYS_ALLOW);
                        cookieManager.setAcceptThirdPartyCookies(webView, true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (!notNeedUserAgent) {
            AppLogger.info(LOGTAG, "buildWebUserAgent noUserAgent 1");
            AdvanceWebView.UserAgent.prependUserAgent(context, webView);
            noobUserAgentSet = true;
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            AppLogger.info(LOGTAG, "buildWebUserAgent noUserAgent 2");
            AdvanceWebView.UserAgent.appendUserAgent(context, webView);
            noobUserAgentSet = false;
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        AppLogger.info(LOGTAG,
                "buildWebUserAgent noUserAgent result : " + notNeedUserAgent
                        + " | useragent : " + webView.getSettings().getUserAgentString()
                );
    }

    /**
     * Posts a load-start command. The spinner and overlay appear unless selfProgress asks to skip
     * this one toggle.
     */
    private void showLoading() {
        Signal.sendCommand(RemoteCommand.WEB_LOAD, "load=start");

        if (!selfProgress) {
            loading = true;
            progressBar.setVisibility(View.VISIBLE);
            loadingLayer.setVisibility(View.VISIBLE);
        } else {
            selfProgress = false;
        }
    }

    /**
     * Posts load-finish. When the page has a title, the title travels with the signal through
     * RxBus instead of the plain command; the layers are then hidden unless selfProgress asks to
     * skip.
     */
    private void hideLoading() {
        if (TextUtils.isEmpty(getTitle())) {
            Signal.sendCommand(RemoteCommand.WEB_LOAD, "load=finish");
        } else {
            Signal signal = Signal.of(RemoteCommand.WEB_LOAD);
            signal.put("load", "finish");
            signal.put("title", getTitle());
            RxBus.getInstance().post(signal);
        }

        if (!selfProgress) {
            loading = false;
            progressBar.setVisibility(View.GONE);
            loadingLayer.setVisibility(View.GONE);
        } else {
            selfProgress = false;
        }
    }

    /**
     * Only a BaseHomeActivity host can show the network error screen; any other host gets only the
     * log line.
     */
    private void showNetworkErrorActivity() {
        AppLogger.info(LOGTAG, "showNetworkErrorActivity");

        if (getContext() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getContext()).showNetworkErrorForActivity();
        }
    }
    private void showNetworkErrorView() {
        AppLogger.info(LOGTAG, "showNetworkErrorView");

        showNetworkErrorActivity();
    }

    /**
     * Only logs; error codes other than the network and host-lookup ones change no view.
     */
    private void showErrorView() {

        AppLogger.error(LOGTAG, "showErrorView");
    }

    private void showUnresolvedHostError() {
        AppLogger.info(LOGTAG, "showErrorNameNotResolved");

        showNetworkErrorActivity();
    }

    /**
     * Sends ERROR_HIDE for the listening screen to remove its error view; it runs after each
     * error-free page and before a reload.
     */
    private void removeErrorView() {
        AppLogger.error(LOGTAG, "removeErrorView");

        Signal.send(RemoteCommand.ERROR_HIDE);
    }

    /**
     * Compares the last child's bottom with the visible bottom, that is height plus scroll offset.
     * A child bottom of 2400 with height 800 and scrollY 1600 gives diff 0 and logs the bottom.
     * Scrolling itself is passed on unchanged.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        View view = this.getChildAt(this.getChildCount() - 1);
        int diff = (view.getBottom() - (this.getHeight() + this.getScrollY()));

        if (diff == 0) {
            AppLogger.info(LOGTAG, "WebView: Bottom has been reached");
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Adds fullscreen HTML5 video and watches console errors. It implements the MediaPlayer
     * listeners so it can register itself on a VideoView found inside the custom view.
     */
    class ChromeClient extends AdvanceWebChromeClient implements MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener,
            MediaPlayer.OnPreparedListener {

        private FullscreenContainer fullscreenContainer;
        private WebChromeClient.CustomViewCallback customViewCallback;
        private View videoLoadingView;
        /**
         * Orientation read when fullscreen starts and set again when it ends.
         */
        private int requestedOrientation;

        public ChromeClient(Context context) {
            super(context);
        }

        /**
         * Only one custom view is shown at a time; a second request is dismissed at once. The view
         * is wrapped in a black FullscreenContainer on the activity's decor view, so it covers the
         * whole window. If the view is a FrameLayout whose first child is a VideoView, this client
         * listens for its end and errors and starts playback. The context must be an Activity.
         */
        @SuppressWarnings("deprecation")
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            AppLogger.info(LOGTAG, "onShowCustomView");
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            requestedOrientation = ((Activity) AdvanceWebView.this.getContext()).getRequestedOrientation();
            FrameLayout decor = (FrameLayout) ((Activity) AdvanceWebView.this.getContext()).getWindow().getDecorView();
            fullscreenContainer = new FullscreenContainer((Activity) AdvanceWebView.this.getContext());
            fullscreenContainer.addView(view, FrameLayout.LayoutParams.MATCH_PARENT);
            decor.addView(fullscreenContainer, FrameLayout.LayoutParams.MATCH_PARENT);
            customView = view;
            customViewCallback = callback;
            ((Activity) AdvanceWebView.this.getContext()).setRequestedOrientation(requestedOrientation);

            if (view instanceof FrameLayout) {
                FrameLayout videoiew = (FrameLayout) view;
                Log.i(LOGTAG, "getChildCount:" + videoiew.getChildCount() + "-" + videoiew.getChildAt(0));

                if (videoiew.getChildAt(0) instanceof VideoView) {
                    VideoView surfaceView = (VideoView) videoiew.getChildAt(0);
                    Log.i(LOGTAG, "VideoView:" + surfaceView);
                    surfaceView.setOnCompletionListener(this);
                    surfaceView.setOnErrorListener(this);
                    surfaceView.start();
                }
            }
        }

        /**
         * Returns early when no custom view is shown, so repeated calls from onError and
         * onCompletion do nothing. Otherwise it removes the overlay, clears the state before
         * telling the WebView the view is hidden, and restores the orientation.
         */
        @Override
        public void onHideCustomView() {
            if (customView == null) {
                return;
            }

            FrameLayout decor = (FrameLayout) ((Activity) AdvanceWebView.this.getContext()).getWindow().getDecorView();
            decor.removeView(fullscreenContainer);
            fullscreenContainer = null;
            customView = null;
            customViewCallback.onCustomViewHidden();
            ((Activity) AdvanceWebView.this.getContext()).setRequestedOrientation(requestedOrientation);
        }

        /**
         * Inflated on first use and reused for every later video load.
         */
        @Override
        public View getVideoLoadingProgressView() {
            AppLogger.info(LOGTAG, "getVideoLoadingProgressView");

            if (videoLoadingView == null) {
                videoLoadingView = LayoutInflater.from(AdvanceWebView.this.getContext()).inflate(R.layout.video_loading_progress, null);
            }

            return videoLoadingView;
        }

        /**
         * Returning true marks the error as handled, so the MediaPlayer does not also call
         * onCompletion.
         */
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            AppLogger.info(LOGTAG, "onError");
            onHideCustomView();
            return true;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            AppLogger.info(LOGTAG, "onCompletion");

            mp.stop();
            onHideCustomView();
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            AppLogger.info(LOGTAG, "onPrepared");
            customViewCallback.onCustomViewHidden();
        }

        /**
         * A script error starting with "Uncaught TypeError" while the device has no network is
         * taken as a failed load and shows the network error screen; every other message is only
         * logged.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

            if (consoleMessage.message() != null) {
                AppLogger.info(LOGTAG , "onConsoleMessage-" + consoleMessage.message());
                if (consoleMessage.message().startsWith("Uncaught TypeError")) {
                    if (!CommonUtils.isNetworkAvailable(AdvanceWebView.this.getContext())) {
                        AppLogger.info(LOGTAG, "onConsoleMessage is find network is not available");
                        showNetworkErrorView();
                    }
                }
            }

            return super.onConsoleMessage(consoleMessage);
        }

    }

    /**
     * Black overlay for fullscreen video; it consumes every touch, so taps never reach the page or
     * views beneath it.
     */
    static class FullscreenContainer extends FrameLayout {
        public FullscreenContainer(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

    /**
     * Hooks for the host screen; WebClient calls each of them before its own handling.
     */
    public interface Listener {
        public boolean notifyUrlLoading(WebView view, String url);

        public void notifyPageStarted(WebView view, String url, Bitmap favicon);

        public void notifyPageFinished(WebView view, String url);
    }

    /**
     * Routes navigations and turns load errors recorded during a page into error screens when the
     * page finishes.
     */
    class WebClient extends BaseWebViewClient {

        public WebClient(Context context) {
            super(context);
        }

        /**
         * Lets the user decide on each certificate error: the positive button continues the load
         * and the negative one cancels it.
         */
        public void onReceivedSslError(WebView view,
                                       final SslErrorHandler handler, android.net.http.SslError error) {

            AppLogger.error(LOGTAG, "onReceivedSslError:" + view.getUrl());

            AlertDialog.Builder builder = new AlertDialog.Builder(AdvanceWebView.this.getContext());
            builder.setMessage("이 사이트에 대한 연결은 비공개가 아닙니다.\n그래도 진행하시겠습니까?");

            builder.setPositiveButton("네",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            handler.proceed();
                        }
                    });

            builder.setNegativeButton("아니오",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });

            final AlertDialog dialog = builder.create();
            dialog.show();
        }

        /**
         * Records the failure and its code; onPageFinished shows the matching screen once the page
         * ends.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            AppLogger.error(LOGTAG, "onReceivedError 1 :" + view.getUrl());
            hasError = true;

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                errorCode = error.getErrorCode();
            } else {
                errorCode = 0;
            }
        }
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view,request,errorResponse);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AppLogger.error(LOGTAG, "onReceivedHttpError:" + view.getUrl() + " | getStatusCode : "+errorResponse.getStatusCode());
            } else {
                AppLogger.error(LOGTAG, "onReceivedHttpError:" + view.getUrl());
            }
        }
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            AppLogger.info(LOGTAG, "onLoadResource:" + url);
        }

        /**
         * Does the same for the older callback; the outer field is named explicitly because the
         * errorCode parameter shadows it.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            AppLogger.error(LOGTAG, "onReceivedError 2 :" + errorCode + "," + description + "," + failingUrl);
            hasError = true;
            AdvanceWebView.this.errorCode = errorCode;
        }

        /**
         * Decides every link the page follows, and the first matching rule wins, so their order
         * matters. The listener is told first and the epay cache mode is adjusted before any rule
         * runs.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            AppLogger.info(LOGTAG, "shouldOverrideUrlLoading : " + url
                                        + " | newPopupWindow : " + newPopupWindow
                                        + " | onFirstFinished : " + onFirstFinished
                        );

            if (listener != null) {
                listener.notifyUrlLoading(view, url);
            }


            try {
                // Payment pages on epay get no-cache mode above API 18, on both the passed view
                // and this one; older versions keep the default cache.
                if ( url.indexOf("epay.portal.example") > 0) {
                    if (Build.VERSION_CODES.JELLY_BEAN_MR2 < Build.VERSION.SDK_INT) {
                        view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                        AdvanceWebView.this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    } else {
                        view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                        AdvanceWebView.this.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Every rule below sees the URL after the logout conversion.
            String _url = UrlRules.convertLogoutUrl(url);

            // Blocked by returning true without loading anything.
            if (_url.startsWith("data:text/html")) {
                return true;
            } else if (_url.equals("noob://aion/article/metas?")) {
                return true;
            } else if (AdvanceWebView.this.getContext() instanceof MainActivity && _url.equals
                    (((BaseHomeActivity) AdvanceWebView.this.getContext()).getConfigUrl("BNS_NSHOP_URL")) && onFirstFinished) {
                // In MainActivity, following the shop address after the first load reloads the
                // current page instead. It clears onFirstFinished so the next finished page sets
                // it again.
                AppLogger.info(LOGTAG, "shouldOverrideUrlLoading MainActivity BNS_NSHOP_URL!!!");
                onFirstFinished = false;
                view.reload();
                return true;
            } else if (AdvanceWebView.this.getContext() instanceof SingleFragmentActivity && _url.equals(((BaseHomeActivity) AdvanceWebView.this.getContext()).getConfigUrl("BNS_NSHOP_URL"))) {

                // From a SingleFragmentActivity the shop address closes the screen with RESULT_OK
                // and result_key refresh, so the caller can reload.
                AppLogger.info(LOGTAG, "shouldOverrideUrlLoading SingleFragmentActivity BNS_NSHOP_URL!!!");

                Intent returnIntent = new Intent();
                returnIntent.putExtra("result_key", "refresh");
                ((SingleFragmentActivity)AdvanceWebView.this.getContext()).setResult(Activity.RESULT_OK,returnIntent);
                ((SingleFragmentActivity)AdvanceWebView.this.getContext()).finish();
                return true;
            } else if (newPopupWindow && onFirstFinished
                    && !TextUtils.isEmpty(_url)
                    && !AdvanceWebView.this.isLoginUrl(_url)
                    && !Signal.isBnsUrl(_url)) {
                // Popup mode: after the first page inside a SwipeWebFragment, any other non-login,
                // non-app URL opens in a separate screen with request code 5000, and this view
                // stays where it is.
                Signal.openUrlForResult(AdvanceWebView.this.getContext(), _url, 5000);
                return true;
            } else if (UrlRules.isLoginUrl(_url)) {
                // A login URL is never shown. The return URL it carries goes through loadUrl,
                // which fetches a token when needed and reaches the target via SSO.
                AppLogger.info(LOGTAG, "shouldOverrideUrlLoading requestedWebLogin");
                AdvanceWebView.this.loadUrl(UrlRules.extractReturnUrl(_url));
                return true;
            } else if (_url.startsWith("market:")) {
                // Store links are handed to the system.
                AppLogger.info(LOGTAG, "shouldOverrideUrlLoading market : " + _url);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_url));
                startIntent(intent);
                return true;
            } else if (UrlRules.isSupportableOnWebView(_url)) {
                AppLogger.info(LOGTAG, "shouldOverrideUrlLoading userAgent : " + view.getSettings().getUserAgentString());
                AppLogger.info(LOGTAG, "shouldOverrideUrlLoading isSupportableOnWebView:true");

                // Marks an in-view navigation so the next clean onPageFinished drops
                // urlBeforeAuth.
                supportableUrlLoaded = true;

                return super.shouldOverrideUrlLoading(view, UrlRules.convertUrl(_url));
            } else {
                // Starts as the raw URL; for intent: URIs it becomes the parsed data string, which
                // may be null.
                String intentUriString = _url;

                try {
                    Intent parseIntent = Intent.parseUri(_url, Intent.URI_INTENT_SCHEME);
                    intentUriString = parseIntent.getDataString();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    Log.w(LOGTAG, "shouldOverrideUrlLoading can't parse intent string(URISyntaxException) : " + _url);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.w(LOGTAG, "shouldOverrideUrlLoading can't parse intent string : " + _url);
                }

                AppLogger.info(LOGTAG, "shouldOverrideUrlLoading is not SupportableOnWebView url : " + _url + " | intentUriString : " + intentUriString);

                // Payment apps are tried on the parsed data first, then on the raw URL.
                if (!TextUtils.isEmpty(intentUriString)
                        && PaymentLauncher.isPaymentScheme(intentUriString)) {
                    PaymentLauncher.launchUrl(AdvanceWebView.this.getContext(), intentUriString);
                    return true;
                } else if (!TextUtils.isEmpty(_url)
                        && PaymentLauncher.isPaymentScheme(_url)) {
                    PaymentLauncher.launchUrl(AdvanceWebView.this.getContext(), _url);
                    return true;
                } else if (Signal.isBnsUrl(_url)) {
                    // App links: signals the BaseHomeActivity can handle run there, and the screen
                    // closes if no page has finished yet. Other links start an activity for the
                    // link, and a board link closes this screen.
                    String newUrl = BnsUtils.changeLinkScheme(_url);
                    Uri uri = Uri.parse(newUrl);
                    if (BnsUtils.isBusOrPopupSignal(AdvanceWebView.this.getContext(), uri)) {

                        ((BaseHomeActivity)AdvanceWebView.this.getContext()).handleSignal(Signal.fromUri(uri));

                        if (!onFirstFinished && AdvanceWebView.this.getContext() instanceof Activity) {
                            ((Activity)AdvanceWebView.this.getContext()).finish();
                        }

                    } else {
                        Intent intent = new Intent();
                        intent.setData(uri);
                        startIntent(intent);

                        AdvanceWebView.this.handleBoardUrl(newUrl);
                    }
                    return true;
                } else if (_url.toLowerCase().startsWith("http")) {
                    // Any other http(s) URL opens outside this view in a new task.
                    AppLogger.info(LOGTAG, "shouldOverrideUrlLoading run executeBrowserUri");
                    CommonUtils.openUriInNewTask(AdvanceWebView.this.getContext(), Uri.parse(_url));
                    return true;
                }

                // Handle here unknown scheme
                if (!TextUtils.isEmpty(intentUriString)
                        && intentUriString.toLowerCase().startsWith("ncm")) {

                    // For ncm data strings the parsed intent is started when that package has a
                    // launcher. Otherwise a not-installed toast appears and the store page for the
                    // package opens.
                    try {

                        Intent intent = Intent.parseUri(_url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing component and selector and adding the browsable category limits
                        // the intent to activities that accept browsable links, rather than a
                        // target named in the URI.
                        intent.setComponent(null);
                        intent.setSelector(null);

                        final PackageManager packageManager = AdvanceWebView.this.getContext().getPackageManager();
                        Intent launchIntent = packageManager.getLaunchIntentForPackage("com.sybenex.android.apps.ncm");

                        if(launchIntent != null)
                        {
                            startIntent(intent);
                        }
                        else
                        {
                            //미설치의 경우의 URL 처리
                            Toast toast = Toast.makeText(AdvanceWebView.this.getContext(), R.string.no_installed, Toast.LENGTH_SHORT);
                            toast.show();
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=com.sybenex.android.apps.ncm"));
                            startIntent(intent);
                        }

                        return true;
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Anything not handled above, including unknown schemes whose intent did not parse,
            // goes to the base client.
            return super.shouldOverrideUrlLoading(view, _url);
        }

        private void startIntent(Intent intent) {
            AdvanceWebView.this.getContext().startActivity(intent);
        }

        /**
         * Notifies the listener, then shows the loading overlay.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            AppLogger.info(LOGTAG, "onPageStarted:" + url);

            if (listener != null) {
                listener.notifyPageStarted(view, url, favicon);
            }

            showLoading();
        }

        /**
         * Notifies the listener, persists cookies and hides the overlay. An error recorded since
         * the load began picks the screen by WebViewClient code: -8 (timeout) and -6 (connect)
         * show the network error, -2 (host lookup) the unresolved-host screen, and others only
         * log. Without an error, the state flags and analytics are updated.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            AppLogger.info(LOGTAG, "onPageFinished:" + url);

            if (listener != null) {
                listener.notifyPageFinished(view, url);
            }

            CookieSyncManager.getInstance().sync();

            hideLoading();

            String cookie = CookieManager.getInstance().getCookie(url);
            if (cookie != null) {
                AppLogger.info(LOGTAG, "onPageFinished cookie length : " + cookie.length());
            }

            if (hasError) {
                switch (errorCode) {
                    case -8:
                    case -6: {
                        AppLogger.error(LOGTAG, "[ConnectException]");
                        showNetworkErrorView();
                        break;
                    }
                    case -2: {
                        AppLogger.error(LOGTAG, "[Exception4]");
                        showUnresolvedHostError();
                        break;
                    }
                    default: {
                        AppLogger.error(LOGTAG, "[Exception3]");
                        showErrorView();
                    }
                }
            } else {
                removeErrorView();

                if (supportableUrlLoaded) {
                    supportableUrlLoaded = false;
                    urlBeforeAuth = null;
                }

                if (!CommonUtils.containsPattern("^http(s?):\\/\\/((rc.?.?)?)((m\\.)?)(m?)login.portal.example(.*)", url)) {

                    if (AdvanceWebView.this.getContext() != null
                        && AdvanceWebView.this.getContext() instanceof MainActivity) {
                        // Requires currentFragment to be set in a MainActivity host.
                        String fragmentName = ((BaseHomeActivity)AdvanceWebView.this.getContext()).currentFragment.getClass().getSimpleName();
                        String compareName1 = SwipeWebFragment.class.getSimpleName();
                        AppLogger.info(LOGTAG, "fragmentName : " + fragmentName);
                        AppLogger.info(LOGTAG, "compareName1 : " + compareName1);

                        if (!TextUtils.isEmpty(fragmentName)
                                &&  fragmentName.equals(compareName1)) {
                            newPopupWindow = true;
                        }
                    }

                    onFirstFinished = true;
                }

                // The first matching path picks the analytics page; any other URL is tracked as a
                // generic web page labelled with the current address.
                Page page = null;
                if (url.contains("/bs/me/character/inventory")) {
                    page =  Page.Web_character_inventory;
                } else if (url.contains("/bs/me/character/depository")) {
                    page =  Page.Web_character_depository;
                } else if (url.contains("/bs/me/character/craft")) {
                    page =  Page.Web_character_craft;
                } else if (url.contains("/bs/market/home")) {
                    page =  Page.Web_market_home;
                } else if (url.contains("/bs/market/registed")) {
                    page =  Page.Web_market_registed;
                } else if (url.contains("/bs/market/attended")) {
                    page =  Page.Web_market_attended;
                }

                if (page != null) {
                    ActivityTracker.trackPageView(page);
                } else {
                    ActivityTracker.trackPageViewWithLabel(Page.Web_Url, getUrl());
                }

                // 캐릭터 변경 리다이렉트
                if (url.indexOf("/bnsapi/login/change") > 0) {

                    AppLogger.info(LOGTAG, "URL_SET_MAIN_CHARACTER_MID!!!");

                    // The character-change endpoint redirects back to the page requested before
                    // login. If urlBeforeAuth was already cleared, loadUrl ignores the null and
                    // nothing loads.
                    AdvanceWebView.this.loadUrl(urlBeforeAuth);

                } else if (UserDataCache.getInstance().getWorldContents() != null
                        && url.startsWith(UserDataCache.getInstance().getWorldContents().getCharacterInfoPrefixUrl())) {
                    AppLogger.info(LOGTAG, "getCharacterInfoPrefixUrl!!!");
                    // Reaching the character info page marks the web character as set.
                    MyInfoModel.getInstance().setNeedSetWebCharacter(false);
                }
            }
        }
    }

    /**
     * Page scripts call BnsApp.postMessage, and as a JavascriptInterface it runs on the WebView's
     * script thread, not the UI thread. Only non-empty strings starting with "{" are forwarded, as
     * a TITLE_TYPE command with a key= prefix, so {"t":1} becomes key={"t":1}.
     */
    private class JsBridge {
        @JavascriptInterface
        public void postMessage(String result) {
            AppLogger.info(LOGTAG, "AndroidBridge : " + result);

            if (TextUtils.isEmpty(result)) {
                return;
            }
            if (result.startsWith("{")) {
                Signal.sendCommand(RemoteCommand.TITLE_TYPE, "key=" + result);
            }
        }
    }

    /**
     * Compares against the converted login prefix, so it follows the same conversion as loaded
     * URLs; null or empty input returns false.
     */
    private boolean isLoginUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(UrlRules.convertUrl("https://mlogin.portal.example/login"));
    }

    /**
     * Closes the host activity when the link's host is board.
     */
    private void handleBoardUrl(String url) {
        Uri uri = Uri.parse(url);
        if (getContext() instanceof Activity && uri.getHost().equals("board")) {
            ((Activity)getContext()).finish();
        }
    }

    /**
     * Lets a caller skip one show or hide of the built-in loading overlay.
     */
    public void setSelfProgress(boolean flag) {
        selfProgress = flag;
    }

    /**
     * Back is refused on the shop address in MainActivity and on the search pages. Otherwise it
     * marks the coming page as an in-view navigation, so urlBeforeAuth is dropped after it
     * finishes, then defers to WebView history.
     */
    @Override
    public boolean canGoBack() {

        AppLogger.info(LOGTAG, "canGoBack");

        if (getContext() instanceof MainActivity
                && TextUtils.equals(getUrl(), ((BaseHomeActivity) getContext()).getConfigUrl("BNS_NSHOP_URL"))) {
            AppLogger.info(LOGTAG, "canGoBack 1");
            return false;
        } else if (!TextUtils.isEmpty(getUrl()) && getUrl().startsWith("http://a.bns.portal.example/searches/")) {
            AppLogger.info(LOGTAG, "canGoBack 2");
            return false;
        }

        supportableUrlLoaded = true;

        return super.canGoBack();
    }

    /**
     * Shared by all instances, since the field is static.
     */
    public static Date getWebSessionLastUpdate() {
        return webSessionLastUpdate;
    }

    /**
     * null forces a token fetch on the next portal load. A current time counts as fresh for 30
     * minutes, as long as the MGPVLU cookie is present.
     */
    public static void setWebSessionLastUpdate(Date d) {
        webSessionLastUpdate = d;
    }
}
