package com.sybenex.android.mop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sybenex.android.mop.api.BaseHttpRequest;
import com.sybenex.android.mop.api.HttpResponse;
import com.sybenex.android.mop.internal.InternalCallbackHelper;
import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.NcResultBuilder;
import com.sybenex.android.mop.utils.ResourceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class NcWebViewFragment extends BaseNcFragment {
    private static final String TAG = NcWebViewFragment.class.getSimpleName();

    /**
     * Argument keys read by initialize; EXTRA_PARAMS must hold a Serializable Map<String, String>,
     * and the two custom keys are read only when the action is ACTION_CUSTOM_URL.
     */
    final static String EXTRA_ACTION                         = "extra_action";
    final static String EXTRA_PARAMS                         = "extra_params";
    final static String EXTRA_KEY_CUSTOM_URL                 = "extra_key_custom_url";
    final static String EXTRA_KEY_CUSTOM_AUTH_REQUIRED       = "extra_key_custom_auth_required";

    /**
     * Action values read from EXTRA_ACTION; initialize uses them to choose between a direct load
     * and an SSO load, and UrlBuilder.build uses them to choose the path.
     */
    final static int ACTION_PLAYNC_LOGIN                     = 1;
    final static int ACTION_FACEBOOK_LOGIN                   = 2;
    final static int ACTION_GOOGLE_LOGIN                     = 3;
    final static int ACTION_PLAYNC_LOGIN_WITH_FACEBOOK_TOKEN = 8;
    final static int ACTION_PLAYNC_LOGIN_WITH_GOOGLE_TOKEN   = 9;
    final static int ACTION_ACCOUNT_INFO                     = 10;
    final static int ACTION_ACCOUNT_CONNECT                  = 11;
    final static int ACTION_FACEBOOK_CONNECT                 = 12;
    final static int ACTION_PLAYNC_ASSOCIATE                 = 13;
    final static int ACTION_CUSTOM_URL                       = 50;

    @Deprecated
    final static int ACTION_TEST_LOGIN = 99;
    /**
     * Used by the pre_associate error paths to build the account error page (/connect/error).
     */
    final static int ACTION_ACCOUNT_ERROR = 99;

    /**
     * Read from the "action_code" argument; codes 1 and 2 make a received login token and a back
     * press report through the PLAYNC_LOGIN internal callback instead of going through a session
     * login.
     */
    final static int ACTION_CODE_PLAYNC_LOGIN               = 1;
    final static int ACTION_CODE_ASSOCIATE_PLAYNC           = 2;
    final static int ACTION_CODE_LOGIN_SELECT_VIEW_PLAYNC_LOGIN = 3;

    final static String SCHEME_NC_MOP                        = "ncmop";

    final static String SCHEME_LOGIN_TOKEN = "ncmop" + "://" + "login_token";
    final static String SCHEME_ASSOCIATE_TOKEN = "ncmop" + "://" + "associate_token";
    final static String LOGIN_TOKEN = "login_token";
    final static String ASSOCIATE_TOKEN = "associate_token";
    final static String PRE_ASSOCITE = "pre_associate";
    final static String ASSOCIATE = "associate";
    final static String DISSOCIATE = "dissociate";


    private WebView mWebView;
    private View mErrorView;
    /**
     * Action this screen was opened with; set once in initialize.
     */
    private int mAction;
    /**
     * Static, so it holds the last URL built by UrlBuilder.build in any instance, not only in this
     * one.
     */
    private static String mIndexUrl;
    /**
     * Set by onReceivedError and cleared at the start of each intercepted navigation;
     * onPageFinished reads it to keep the error view showing.
     */
    private boolean mHasError;
    /**
     * -1 when no action code was passed, which takes the plain session-login and plain back-press
     * paths.
     */
    private int mActionCode = -1;

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutResId(getActivity(), "ncmop_fragment_webview");
    }

    @Override
    public void onCreateView() {
        mErrorView = mRootView.findViewById(ResourceUtils.getIdResId(getActivity(), "ncmop_error_view"));
        mProgressSpinner.setDimBehind(false); // No Dim for WebView
        mWebView = (WebView) mRootView.findViewById(ResourceUtils.getIdResId(getActivity(), "webview"));

        // The close button goes through onBackPressed so that the cancel callback for action codes
        // 1 and 2 still fires.
        mRootView.findViewById(ResourceUtils.getIdResId(getActivity(), "close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Must run after mWebView is looked up, because setupWebView dereferences it.
        initialize();
    }

    private void initialize() {
        Bundle bundle = getArguments();
        // Without arguments there is no action to run, so the screen closes at once.
        if (bundle == null) {
            finish();
            return;
        }

        mAction                  = bundle.getInt(EXTRA_ACTION);
        // A missing key gives -1, which UrlBuilder.build skips because only positive codes are
        // appended.
        mActionCode              = bundle.getInt("action_code", -1);
        // null when no params were passed; UrlBuilder.build checks for null before reading the
        // map.
        Map<String, String> params = (Map<String, String>) bundle.getSerializable(EXTRA_PARAMS);

        // The clients are installed before the first load so that the first page's redirects and
        // errors are handled too.
        setupWebView();

        // Action values not listed here, such as ACTION_PLAYNC_ASSOCIATE, fall out of the switch
        // with no page loaded.
        switch(mAction) {
            case ACTION_PLAYNC_LOGIN:
            case ACTION_FACEBOOK_LOGIN:
            case ACTION_GOOGLE_LOGIN:
            case ACTION_PLAYNC_LOGIN_WITH_FACEBOOK_TOKEN:
            case ACTION_PLAYNC_LOGIN_WITH_GOOGLE_TOKEN:
                // Login pages load directly and pass -1, so no action_code is added to the URL.
                loadUrl(UrlBuilder.build(mAction, params, -1));
                break;
            case ACTION_ACCOUNT_INFO:
            case ACTION_ACCOUNT_CONNECT:
            case ACTION_FACEBOOK_CONNECT:
                // Account pages need a signed-in web session, so they go through the SSO hop and
                // carry mActionCode, which is appended when positive.
                loadUrlWithSso(UrlBuilder.build(mAction, params, mActionCode));
                break;
            case ACTION_CUSTOM_URL:
                String url = bundle.getString(EXTRA_KEY_CUSTOM_URL);
                boolean isNeedSso = bundle.getBoolean(EXTRA_KEY_CUSTOM_AUTH_REQUIRED);
                // An empty or missing custom URL closes the screen before anything loads.
                if (TextUtils.isEmpty(url)) {
                    LogUtils.d(TAG, "The url cannot be null or empty.");
                    finish();
                    return;
                }

                if (isNeedSso) {
                    loadUrlWithSso(url);
                } else {
                    loadUrl(url);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Stops loading and releases the WebView, then sets the field to null so that async
        // callbacks arriving later skip it through the null checks in loadUrl and onPageFinished.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.clearView();
            mWebView.destroy();
            mWebView = null;
        }

        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // NcWebViewClient does all navigation handling; the chrome client is there only for
        // progress events and does nothing with them.
        mWebView.setWebChromeClient(new NcWebChromeClient());
        mWebView.setWebViewClient(new NcWebViewClient());
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setVerticalScrollbarOverlay(true);
        // Cache and history are cleared so that each opening starts fresh, and resumeTimers
        // restarts JavaScript timers, which are shared by all WebViews in the process and may have
        // been paused elsewhere.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.resumeTimers();
        mWebView.getSettings().setUserAgentString( Utils.getCustomUserAgentForWebView(mWebView) );
        LogUtils.d(TAG, "Web User-Agent : " + mWebView.getSettings().getUserAgentString());
        // JavaScript is needed by the login pages, and saving passwords and form data is switched
        // off so that credentials typed here are not stored.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setSaveFormData(false);
    }

    private void loadUrl(String url) {
        if (TextUtils.isEmpty(Uri.parse(url).getScheme())) {
            url = "http://" + url;
        }
        // After onDestroy the field is null and loads from late callbacks are dropped.
        if(mWebView != null) {
            LogUtils.d(TAG, "WEB LoadUrl : " + url);
            // Every load, including links re-routed from shouldOverrideUrlLoading, carries the
            // custom headers.
            mWebView.loadUrl(url, Utils.getCustomHeaderForWebView());
        }
    }

    private void loadUrlWithSso(final String returnUrl) {
        // The spinner stays up until the token request answers either way.
        showProgress();
        // Fetches an authn token, then loads the login server's /login/sso page with the app id,
        // the token and the wanted page as return_url, so the server signs the web session in and
        // then redirects to returnUrl.
        AuthManager.get().authnToken("YOUR_TARGET_APP_ID", new BaseHttpRequest.Listener() {
            @Override
            public void onResponse(HttpResponse response) {
                dismissProgress();
                // optString gives an empty string when authn_token is missing, and that empty
                // value is still encoded and sent.
                String authToken = response.getData().optString("authn_token");
                try {
                    String url = String.format("%s/login/sso?app_id=%s&authn_token=%s&return_url=%s",
                            NcEnvironment.get().getLoginWebUrl(),
                            NcMobileSdk.getAppId(),
                            URLEncoder.encode(authToken, "UTF-8"),
                            URLEncoder.encode(returnUrl, "UTF-8"));
                    StringBuffer url2 = new StringBuffer();
                        url2.append(NcEnvironment.get().getLoginWebUrl()).append("/login/sso");
                    loadUrl(url);
                } catch (UnsupportedEncodingException e) {
                    LogUtils.e(TAG, "UnsupportedEncodingException : ", e);
                }
            }

            @Override
            public void onError(HttpResponse response) {
                // Without a token the account pages cannot be opened, so the screen closes.
                dismissProgress();
                finish();
            }
        });
    }

    @Override
    protected boolean onBackPressed() {
        // For action codes 1 and 2 the waiting login caller is told that the user cancelled
        // (USER_CANCELED) before the screen closes; returning true marks the back press as
        // handled.
        if((mActionCode == ACTION_CODE_ASSOCIATE_PLAYNC) || (mActionCode == ACTION_CODE_PLAYNC_LOGIN)){
            InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.PLAYNC_LOGIN, false, NcError.Error.USER_CANCELED.getErrorCode());
            finish();
        } else {
            finish();
        }

        return true;
    }

    /**
     * Builds page URLs from action values and, as a side effect, stores each result in mIndexUrl.
     */
    static class UrlBuilder {
        static String build(int action) {
            // Shorthand with no params and no action code.
            return build(action, null, -1);
        }

        static String build(int action, Map<String, String> params, int actionCode) {
            // Stays null for an action with no case below, and that null is what gets handed to
            // Utils.addParameterToUrl.
            String url = null;

            switch(action) {
                case ACTION_PLAYNC_LOGIN:
                    // buildLoginUrl already ends in a query, so each param is appended with "&"
                    // and URL-encoded; params {lang=en} give
                    // "...return_url=ncmop%3A%2F%2Flogin_token&lang=en".
                    url = buildLoginUrl("/login/signin");
                    if(params != null && params.size() > 0) {
                        for (String key : params.keySet()) {
                            url = url + "&" + encodeParam(key) + "=" + encodeParam(params.get(key));
                        }
                    }
                    break;
                case ACTION_FACEBOOK_LOGIN:
                    url = buildLoginUrl("/login/facebook/signin");
                    break;
                case ACTION_GOOGLE_LOGIN:
                    url = buildLoginUrl("/login/google/signin");
                    break;
                case ACTION_PLAYNC_LOGIN_WITH_FACEBOOK_TOKEN:
                case ACTION_PLAYNC_LOGIN_WITH_GOOGLE_TOKEN:
                    // Token SSO URLs have no query yet, so the first param opens it with "?" and
                    // the rest join with "&"; values go in without encoding, in the map's
                    // iteration order, e.g. ".../login/facebook/sso?access_token=abc".
                    StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append( NcEnvironment.get().getLoginWebUrl() );
                    if(action == ACTION_PLAYNC_LOGIN_WITH_FACEBOOK_TOKEN) {
                        stringBuffer.append( "/login/facebook/sso" );
                    } else if(action == ACTION_PLAYNC_LOGIN_WITH_GOOGLE_TOKEN) {
                        stringBuffer.append( "/login/google/sso" );
                    } else {
                        break;
                    }

                    url = stringBuffer.toString();

                    if(params != null && params.size() > 0) {
                        int i = 0;

                        for (String key : params.keySet()) {
                            if (i == 0) {
                                url = url + "?";
                            } else {
                                url = url + "&";
                            }
                            url = url + key + "=" + params.get(key);
                            i++;
                        }
                    }
                    break;
                case ACTION_ACCOUNT_INFO:
                    url = buildAccountUrl("/connect/index");
                    break;
                case ACTION_ACCOUNT_CONNECT:
                    url = buildAccountUrl("/connect/init");
                    break;
                case ACTION_FACEBOOK_CONNECT:
                    url = buildAccountUrl("/connect/facebook");
                    break;
                case ACTION_ACCOUNT_ERROR:
                    url = buildAccountUrl("/connect/error");
                    break;
            }

            // These three actions have already merged their params above; every other action gets
            // its params added by Utils.addParameterToUrl.
            if(action != ACTION_PLAYNC_LOGIN && action != ACTION_PLAYNC_LOGIN_WITH_FACEBOOK_TOKEN && action != ACTION_PLAYNC_LOGIN_WITH_GOOGLE_TOKEN) {
                 url = Utils.addParameterToUrl(url, params);
            }

            // Only positive codes are added, so the default of -1 leaves the URL as it is; code 2
            // adds action_code=2.
            if(actionCode > 0) {
                HashMap<String, String> actionCodeMap = new HashMap<String, String>();
                actionCodeMap.put("action_code", String.valueOf(actionCode));
                url = Utils.addParameterToUrl(url, actionCodeMap);
            }

            mIndexUrl = url;
            return url;
        }

        /**
         * Same as buildLoginUrl, but also adds hide_external_login_button=true to the query.
         */
        private static String buildPlayncLoginUrl(String path) {
            StringBuffer sb = new StringBuffer();
            sb.append(NcEnvironment.get().getLoginWebUrl());
            sb.append(path);
            try {
                sb.append("?");
                sb.append("app_id=").append(NcMobileSdk.getAppId()).append("&");
                sb.append("target_app_id=").append(NcMobileSdk.getAppId()).append("&");
                sb.append("return_url=").append(URLEncoder.encode(SCHEME_LOGIN_TOKEN, "UTF-8")).append("&");
                sb.append("hide_external_login_button=").append("true");
            } catch (UnsupportedEncodingException e) {
                LogUtils.e(TAG, "UnsupportedEncodingException : ", e);
            }
            return sb.toString();
        }

        /**
         * Gives loginWebUrl + path +
         * "?app_id=<id>&target_app_id=<id>&return_url=ncmop%3A%2F%2Flogin_token", with the SDK app
         * id used for both ids; if encoding fails the error is logged and the URL is returned as
         * far as it was built.
         */
        private static String buildLoginUrl(String path) {
            StringBuffer sb = new StringBuffer();
            sb.append(NcEnvironment.get().getLoginWebUrl());
            sb.append(path);
            try {
                sb.append("?");
                sb.append("app_id=").append(NcMobileSdk.getAppId()).append("&");
                sb.append("target_app_id=").append(NcMobileSdk.getAppId()).append("&");
                sb.append("return_url=").append(URLEncoder.encode(SCHEME_LOGIN_TOKEN, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                LogUtils.e(TAG, "UnsupportedEncodingException : ", e);
            }
            return sb.toString();
        }

        /**
         * The app id is the only query parameter here; params and action_code are added afterwards
         * in build.
         */
        private static String buildAccountUrl(String path) {
            return NcEnvironment.get().getAccountWebUrl() + path + "?app_id=" + NcMobileSdk.getAppId();
        }

        /**
         * A null value is returned as null, and string concatenation in build then writes it as
         * the text "null"; if encoding fails the raw value is returned.
         */
        private static String encodeParam(String value) {
            if (value == null) {
                return null;
            }
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtils.e(TAG, "UnsupportedEncodingException : ", e);
                return value;
            }
        }
    }

    /**
     * Progress is shown with the spinner driven by the page callbacks instead, so this override
     * does nothing.
     */
    private class NcWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
        }
    }

    /**
     * Routes every navigation the page makes; returning true from shouldOverrideUrlLoading means
     * the WebView itself never follows a link, and each link is either re-issued through loadUrl
     * or handled natively.
     */
    private abstract class BaseWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d(TAG, "WEB OverUrl : " + url);
            String ext_browser = null;
            String wv_close = null;
            // Each new navigation starts without an error, so a page that failed earlier can show
            // again once a later load finishes.
            mHasError = false;

            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();

            // For web links, ext_browser=yes opens the URL in an outside app through ACTION_VIEW,
            // otherwise it reloads here with the custom headers; wv_close=yes then also closes the
            // screen. Both flags are removed from the URL first.
            if( "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) ){
                ext_browser = uri.getQueryParameter("ext_browser");
                wv_close = uri.getQueryParameter("wv_close");

                url = extractObsoleteParamFromUri(url);

                if ("yes".equalsIgnoreCase(ext_browser)) {
                    Intent externalWebIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(externalWebIntent);
                } else {
                    loadUrl(url);
                }

                if ("yes".equalsIgnoreCase(wv_close)) {
                    finish();
                }
            } else if(SCHEME_NC_MOP.equalsIgnoreCase(scheme)) {
                String host = uri.getHost();

                // Only the SDK's own login and account pages may sign in, sign out or open
                // windows; any page may close the screen or show an alert.
                if(!"close".equals(host) && !"alert".equals(host) && !isSdkPage(view.getUrl())) {
                    return true;
                }

                /*
                 * ncmop://close
                 */
                if("close".equals(host)) {
                    finish();
                }

                /*
                 * ncmop://alert
                 */
                else if("alert".equals(host)) {
                    // Title and message come from the link's title and content query values; the
                    // confirm button has no listener and only dismisses the dialog.
                    final NcAlertDialog dialog = new NcAlertDialog(getActivity());
                    dialog.setTitle(uri.getQueryParameter("title"));
                    dialog.setMessage(uri.getQueryParameter("content"));
                    dialog.setPositiveButton(getString(ResourceUtils.getStringResId(getActivity(), "ncmop_common_confirm")), null);
                    dialog.show();
                }

                /*
                 * ncmop://logout : 푸시 토큰 해제 후 로그아웃합니다.
                 */
                else if("logout".equals(host)) {
                    // The callback is fetched before the async chain starts. Logout runs after
                    // push unregistration completes, whatever its result; both logout outcomes
                    // report success to the caller and close the screen.
                    final NcCallback callback = CallbackHelper.get().getCallback(CallbackHelper.CallbackId.WebLogout);

                    showProgress();
                    PushManager.get().unregisterDeviceToken(new NcCallback() {
                        @Override
                        public void onCompleted(NcResult ncResult) {
                            AuthManager.get().logout(new BaseHttpRequest.Listener() {
                                @Override
                                public void onResponse(HttpResponse response) {
                                    dismissProgress();
                                    if (callback != null) {
                                        callback.onCompleted(NcResultBuilder.buildSuccess());
                                    }
                                    finish();
                                }

                                @Override
                                public void onError(HttpResponse response) {
                                    dismissProgress();
                                    if (callback != null) {
                                        callback.onCompleted(NcResultBuilder.buildSuccess());
                                    }
                                    finish();
                                }
                            });
                        }
                    });
                }

                /*
                 * ncmop://open_window?url=... 인 경우 웹뷰가 새롭게 하나 더 열립니다.
                 */
                else if("open_window".equals(host)) {
                    // Opens a second screen with ACTION_CUSTOM_URL; no auth flag is put in the
                    // bundle, so getBoolean gives false and the URL loads without SSO, and a
                    // missing url makes the new screen close itself.
                    String popupUrl = uri.getQueryParameter("url");
                    Bundle bundle = new Bundle();
                        bundle.putInt(NcWebViewFragment.EXTRA_ACTION, NcWebViewFragment.ACTION_CUSTOM_URL);
                        bundle.putString(NcWebViewFragment.EXTRA_KEY_CUSTOM_URL, popupUrl);
                    Utils.startNcActivity(getActivity(), NcWebViewFragment.class, bundle);
                }

                else if("login".equals(host)) {
                    LogUtils.d(TAG, "in web login url : " + url);
                    if( url.endsWith("facebook") ){
                        NcCallback ncCallback = CallbackHelper.get().getCallback(CallbackHelper.CallbackId.Login);
                        InternalCallbackHelper.get().getCallback(InternalCallbackHelper.CallbackId.MODULE_FACEBOOK_AUTH).callback(Constants.MODULE_FACEBOOK_AUTH_LOGIN_WITH_PLAYNC, getActivity(), ncCallback, Constants.LOGIN_BEHAVIOR_LOGIN_SELECT_VIEW);
                    } else if( url.endsWith("google") ){
                        NcCallback ncCallback = CallbackHelper.get().getCallback(CallbackHelper.CallbackId.Login);
                        InternalCallbackHelper.get().getCallback(InternalCallbackHelper.CallbackId.MODULE_GOOGLE_AUTH).callback(Constants.MODULE_GOOGLE_AUTH_LOGIN_WITH_PLAYNC, getActivity(), ncCallback, Constants.LOGIN_BEHAVIOR_LOGIN_SELECT_VIEW);
                    }
                } else {
                    processUrl(uri);
                }
            }
            else {
                // Any other scheme goes back through loadUrl, which keeps the URL as it is because
                // the scheme is not empty.
                loadUrl(uri.toString());
            }

            return true;
        }

        /**
         * ncmop:// 등 별도의 처리가 필요한 url에 대한 처리
         */
        public abstract void processUrl(Uri uri);

        /**
         * True only when the current page's host matches the host of the login or the account base
         * URL, ignoring case; a null page URL or a URL with no host gives false.
         */
        private boolean isSdkPage(String pageUrl) {
            String pageHost = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
            return pageHost != null && (pageHost.equalsIgnoreCase(Uri.parse(NcEnvironment.get().getLoginWebUrl()).getHost())
                    || pageHost.equalsIgnoreCase(Uri.parse(NcEnvironment.get().getAccountWebUrl()).getHost()));
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            LogUtils.d(TAG, "onPageStarted url : " + url);
            // A login_token URL can show up as a page start rather than through
            // shouldOverrideUrlLoading, so it is handed to processUrl here, and no spinner is
            // shown for it.
            if(url.startsWith(NcWebViewFragment.SCHEME_LOGIN_TOKEN)) {
                processUrl(Uri.parse(url));
            } else {
                showProgress();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The spinner is dismissed for every finished page, but the WebView is shown again
            // only when no error was recorded since the last intercepted navigation.
            dismissProgress();

            if(mHasError) {
                // 에러 발생시 화면에서 처리하도록...
            } else {
                if(mErrorView != null) {
                    mErrorView.setVisibility(View.GONE);
                }
                if(mWebView != null) {
                    mWebView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // ncmop://login 로드 에러는 로그만 남기고 에러 화면을 띄우지 않음
            if (failingUrl.startsWith("ncmop://login")) {
                LogUtils.e(TAG, "onReceivedError SCHEME_NC_MOP and login failingUrl : " + failingUrl + " | " + view.getUrl() + " | " + view.getOriginalUrl());
            } else {
                // The flag keeps onPageFinished, which still runs for the failed load, from hiding
                // the error view again.
                mHasError = true;

                // 에러 발생시 화면에서 처리하도록...
                if(mErrorView != null) {
                    mErrorView.setVisibility(View.VISIBLE);
                }
                if(mWebView != null) {
                    mWebView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Removes the ext_browser and wv_close flags with their joining "&", turns a left-over
         * "?&" into "?" and drops a trailing "?"; on any failure the input is returned unchanged.
         */
        public String extractObsoleteParamFromUri(String uriString) {
            String result = uriString;
            try{
                // Example: "h?ext_browser=yes&a=1" becomes "h?&a=1", then "h?a=1"; "h?wv_close=no"
                // becomes "h?", and the check below trims it to "h".
                String stripped = uriString.replaceAll("(&?ext_browser=yes|&?ext_browser=no|&?wv_close=yes|&?wv_close=no)", "").replaceAll("(\\?&)", "\\?").trim();
                // An input that strips down to an empty string makes charAt throw, and the catch
                // then returns the original URL.
                if(stripped.charAt(stripped.length() - 1) == '?'){
                    stripped = stripped.substring(0, stripped.length() - 1);
                }

                Uri uri = Uri.parse(stripped);
                result = uri.toString();
            }catch(Exception e){
                LogUtils.e(TAG, "extractObsoleteParamFromUri : ", e);
            }

            return result;
        }
    }

    private class NcWebViewClient extends BaseWebViewClient {
        @Override
        public void processUrl(Uri uri) {
            String host = uri.getHost();

            /*
             * ncmop://login_token?authn_token=...
             * 전달받은 authn_token으로 로그인을 진행합니다.
             */
            if(NcWebViewFragment.LOGIN_TOKEN.equalsIgnoreCase(host)) {
                // An empty token closes the screen. For action codes 1 and 2 the token goes
                // straight back through the PLAYNC_LOGIN internal callback; otherwise it is
                // exchanged for a session, the Login callback receives the result, and the screen
                // closes on either outcome.
                final String authnToken = uri.getQueryParameter("authn_token");
                if(TextUtils.isEmpty(authnToken)) {
                    finish();
                } else {
                    showProgress();
                    if((mActionCode == NcWebViewFragment.ACTION_CODE_ASSOCIATE_PLAYNC) || (mActionCode == NcWebViewFragment.ACTION_CODE_PLAYNC_LOGIN)) {
                        InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.PLAYNC_LOGIN, true, authnToken);
                        dismissProgress();
                        finish();
                    } else{
                        NcCallback ncCallback = CallbackHelper.get().getCallback(CallbackHelper.CallbackId.Login);
                        AuthManager.get().sessionToken(authnToken, NcAuthProvider.Np, new AuthManager.SessionTokenListener(ncCallback, NcError.Domain.GAME_LOGIN) {
                            @Override
                            public void onPreResponse(HttpResponse response) {
                                dismissProgress();
                                finish();
                            }

                            @Override
                            public void onPreError(HttpResponse response) {
                                dismissProgress();
                                finish();
                            }
                        });
                    }
                }
            }

            /*
             * ncmop://associate_token?access_token=...
             * 전달받은 access_token으로 계정 연결을 진행합니다.
             */
            if(NcWebViewFragment.ASSOCIATE_TOKEN.equalsIgnoreCase(host)) {
                // Links the account using the access token and the Plaync provider, and closes the
                // screen whether the request succeeds or fails; a missing token closes it at once.
                String accessToken = uri.getQueryParameter("access_token");
                if(TextUtils.isEmpty(accessToken)) {
                    finish();
                } else {
                    showProgress();
                    AuthManager.get().associateAccount(NcAuthProvider.Plaync, accessToken, new BaseHttpRequest.Listener() {
                        @Override
                        public void onResponse(HttpResponse response) {
                            dismissProgress();
                            finish();
                        }

                        @Override
                        public void onError(HttpResponse response) {
                            dismissProgress();
                            finish();
                        }
                    });
                }
            }

            /*
             * ncmop:// associate
             * 계정연결의 결과를 받습니다.
             */
            else if(NcWebViewFragment.ASSOCIATE.equalsIgnoreCase(host)) {
                // With no error, the result page in return_url is loaded. With an error, the
                // Facebook or Google module is logged out first and then return_url is loaded; an
                // unknown provider code skips the logout.
                String authnToken = uri.getQueryParameter("authn_token");
                String returnUrl = uri.getQueryParameter("return_url");
                String error = uri.getQueryParameter("error");
                final String authProviderCode = uri.getQueryParameter("auth_provider_code");
                String actionCode = uri.getQueryParameter("action_code");

                if(TextUtils.isEmpty(error)) {
                    if(!TextUtils.isEmpty(returnUrl)) {
                        loadUrl(returnUrl);
                    }
                } else {
                    if (NcAuthProvider.Facebook.getCode().equalsIgnoreCase(authProviderCode)) {
                        InternalCallbackHelper.get().getCallback(InternalCallbackHelper.CallbackId.MODULE_FACEBOOK_AUTH).callback(Constants.MODULE_FACEBOOK_AUTH_LOGOUT);
                    } else if (NcAuthProvider.Google.getCode().equalsIgnoreCase(authProviderCode)) {
                        InternalCallbackHelper.get().getCallback(InternalCallbackHelper.CallbackId.MODULE_GOOGLE_AUTH).callback(Constants.MODULE_GOOGLE_AUTH_LOGOUT);
                    }

                    if(!TextUtils.isEmpty(returnUrl)) {
                        loadUrl(returnUrl);
                    }
                }
            }

            /*
             * ncmop:// dissociate
             * 계정분리의 결과를 받습니다.
             */
            else if(NcWebViewFragment.DISSOCIATE.equalsIgnoreCase(host)) {
                // A dissociated Facebook or Google account also has its provider module logged
                // out, so that its local session ends as well; return_url, when present, is loaded
                // afterwards.
                final String authProviderCode = uri.getQueryParameter("auth_provider_code");
                String returnUrl = uri.getQueryParameter("return_url");

                if (NcAuthProvider.Facebook.getCode().equalsIgnoreCase(authProviderCode)) {
                    InternalCallbackHelper.get().getCallback(InternalCallbackHelper.CallbackId.MODULE_FACEBOOK_AUTH).callback(Constants.MODULE_FACEBOOK_AUTH_LOGOUT);
                } else if (NcAuthProvider.Google.getCode().equalsIgnoreCase(authProviderCode)) {
                    InternalCallbackHelper.get().getCallback(InternalCallbackHelper.CallbackId.MODULE_GOOGLE_AUTH).callback(Constants.MODULE_GOOGLE_AUTH_LOGOUT);
                }

                if(!TextUtils.isEmpty(returnUrl)) {
                    loadUrl(returnUrl);
                }
            }

            /*
             * ncmop:// pre_associate
             * 계정연동 사전 단계를 각 계정연동 모듈에서 처리합니다.
             */
            else if(NcWebViewFragment.PRE_ASSOCITE.equalsIgnoreCase(host)) {
                // Provider codes here are compared with equals, so case matters, unlike the other
                // hosts; any other provider code does nothing.
                String authProviderCode = uri.getQueryParameter("auth_provider_code");
                final String returnUrl = uri.getQueryParameter("return_url");
                if(NcAuthProvider.Facebook.getCode().equals(authProviderCode)) {
                    // The Facebook module runs the association in web mode and reports back
                    // through this listener, which chooses the next page.
                    BaseHttpRequest.Listener listener = new BaseHttpRequest.Listener() {
                        @Override
                        public void onResponse(HttpResponse response) {
                            if (!TextUtils.isEmpty(returnUrl)) {
                                loadUrl(returnUrl);
                            }
                        }

                        @Override
                        public void onError(HttpResponse response) {
                            // optInt gives 0 when "error" is missing, so an error response with no
                            // code continues to return_url just like a success does.
                            int error = response.getError().optInt("error");
                            switch (error) {
                                case 0:
                                    if (!TextUtils.isEmpty(returnUrl)) {
                                        loadUrl(returnUrl);
                                    }
                                    break;
                                default:
                                    // Any other code loads the account error page, for example
                                    // error 5 giving /connect/error with app_id plus
                                    // auth_provider_code, error_code=5 and url_type=all.
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("auth_provider_code", NcAuthProvider.Facebook.getCode());
                                    params.put("error_code", String.valueOf(error));
                                    params.put("url_type", "all");
                                    loadUrl(UrlBuilder.build(ACTION_ACCOUNT_ERROR, params, -1));
                                    break;
                            }
                        }
                    };
                    InternalCallbackHelper.get().getCallback(InternalCallbackHelper.CallbackId.MODULE_FACEBOOK_AUTH).callback(Constants.MODULE_FACEBOOK_AUTH_ASSOCIATE_ACCOUNT, getActivity() , listener, Constants.LOGIN_BEHAVIOR_WEB);
                } else if(NcAuthProvider.Google.getCode().equals(authProviderCode)) {
                    // The same flow as the Facebook branch, using the Google module and Google's
                    // provider code on the error page.
                    BaseHttpRequest.Listener listener = new BaseHttpRequest.Listener() {
                        @Override
                        public void onResponse(HttpResponse response) {
                            if (!TextUtils.isEmpty(returnUrl)) {
                                loadUrl(returnUrl);
                            }
                        }

                        @Override
                        public void onError(HttpResponse response) {
                            int error = response.getError().optInt("error");
                            switch (error) {
                                case 0:
                                    if (!TextUtils.isEmpty(returnUrl)) {
                                        loadUrl(returnUrl);
                                    }
                                    break;
                                default:
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("auth_provider_code", NcAuthProvider.Google.getCode());
                                    params.put("error_code", String.valueOf(error));
                                    params.put("url_type", "all");
                                    loadUrl(UrlBuilder.build(ACTION_ACCOUNT_ERROR, params, -1));
                                    break;
                            }
                        }
                    };
                    InternalCallbackHelper.get().getCallback(InternalCallbackHelper.CallbackId.MODULE_GOOGLE_AUTH).callback(Constants.MODULE_GOOGLE_AUTH_ASSOCIATE_ACCOUNT, getActivity(), listener, Constants.LOGIN_BEHAVIOR_WEB);
                }
            }
        }
    }
}
