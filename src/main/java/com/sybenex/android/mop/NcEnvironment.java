/*
 * Holds the process-wide base URLs for the login web pages, the API, the account web pages and the
 * configuration server, starting from the built-in live addresses. The setters strip one trailing
 * slash so callers can append paths. Empty values leave the current URL in place, except for the
 * configuration server URL.
 */
package com.sybenex.android.mop;

import android.text.TextUtils;

import com.sybenex.android.mop.utils.LogUtils;

import java.util.Map;

public class NcEnvironment {

    /**
     * Created lazily by get() and shared by all callers.
     */
    private static NcEnvironment mInstance;
    private static final String TAG = NcEnvironment.class.getSimpleName();
    private static final String LIVE_ACCOUNT_WEB_URL = "http://go.gameservice.example";
    private static final String LIVE_LOGIN_WEB_URL = "https://mlogin.gameservice.example";
    private static final String LIVE_API_URL = "https://api.gameservice.example";

    private String mLoginWebUrl;
    private String mApiUrl;
    private String mAccountWebUrl;
    private String mConfigurationServerUrl;

    private NcEnvironment() {
        mLoginWebUrl = LIVE_LOGIN_WEB_URL;
        mApiUrl = LIVE_API_URL;
        mAccountWebUrl = LIVE_ACCOUNT_WEB_URL;
        // The configuration server starts on the same address as the API.
        mConfigurationServerUrl = LIVE_API_URL;
    }

    /**
     * The null check is repeated inside the lock so that callers racing on first use create only
     * one instance.
     */
    public static NcEnvironment get() {
        if (mInstance == null) {
            synchronized (NcEnvironment.class) {
                if (mInstance == null) {
                    mInstance = new NcEnvironment();
                }
            }
        }
        return mInstance;
    }

    /**
     * Restores only the three live URLs; the configuration server URL keeps whatever value it had.
     */
    public void setLive() {
        mLoginWebUrl = LIVE_LOGIN_WEB_URL;
        mApiUrl = LIVE_API_URL;
        mAccountWebUrl = LIVE_ACCOUNT_WEB_URL;
    }

    /**
     * Each entry is applied through its setter, so a missing or empty entry leaves that URL
     * unchanged.
     */
    public void setAddress(Map<String, String> address) {
        LogUtils.d(TAG, "setAddress[address=%s]", address);

        if (address == null) {
            throw new NullPointerException("Address must not be null.");
        }

        final String loginWebUrl = address.get(Key.LOGIN_WEB_URL);
        final String apiUrl = address.get(Key.API_URL);
        final String accountWebUrl = address.get(Key.ACCOUNT_WEB_URL);
        setLoginWebUrl(loginWebUrl);
        setApiUrl(apiUrl);
        setAccountWebUrl(accountWebUrl);
    }

    public String getLoginWebUrl() {
        return mLoginWebUrl;
    }

    public void setLoginWebUrl(String loginWebUrl) {
        LogUtils.d(TAG, "setLoginWebUrl[loginWebUrl=%s]", loginWebUrl);

        if (!TextUtils.isEmpty(loginWebUrl)) {
            try {
                mLoginWebUrl = loginWebUrl.substring(0, loginWebUrl.length() - (loginWebUrl.endsWith("/") ? 1 : 0));

            } catch (Exception e) {
                LogUtils.e(TAG, "Exception : ", e);
            }
        }
    }

    public String getApiUrl() {
        return mApiUrl;
    }

    public void setApiUrl(String apiUrl) {
        LogUtils.d(TAG, "setApiUrl[apiUrl=%s]", apiUrl);

        if (!TextUtils.isEmpty(apiUrl)) {
            try {
                mApiUrl = apiUrl.substring(0, apiUrl.length() - (apiUrl.endsWith("/") ? 1 : 0));

            } catch (Exception e) {
                LogUtils.e(TAG, "Exception : ", e);
            }
        }
    }

    public String getAccountWebUrl() {
        return mAccountWebUrl;
    }

    public void setAccountWebUrl(String accountWebUrl) {
        LogUtils.d(TAG, "setAccountWebUrl[accountWebUrlStr=%s]", accountWebUrl);

        if (!TextUtils.isEmpty(accountWebUrl)) {
            try {
                mAccountWebUrl = accountWebUrl.substring(0, accountWebUrl.length() - (accountWebUrl.endsWith("/") ? 1 : 0));

            } catch (Exception e) {
                LogUtils.e(TAG, "Exception : ", e);
            }
        }
    }

    public String getConfigurationServerUrl() {
        return mConfigurationServerUrl;
    }

    public void setConfigurationServerUrl(String configurationServerUrl) {
        LogUtils.d(TAG, "setConfigurationServerUrl[configurationServerUrl=%s]", configurationServerUrl);

        // Unlike the other setters, null throws here, while an empty string is not filtered and is
        // stored.
        if (configurationServerUrl == null) {
            throw new NullPointerException("configurationServerUrl must not be null.");
        }

        try {
            mConfigurationServerUrl = configurationServerUrl.substring(0, configurationServerUrl.length() - (configurationServerUrl.endsWith("/") ? 1:0));

        } catch (Exception e) {
            LogUtils.e(TAG, "Exception : ", e);
        }
    }

    /**
     * Map keys that setAddress reads.
     */
    public class Key {
        public static final String LOGIN_WEB_URL = "login_web_url";
        public static final String API_URL = "api_url";
        public static final String ACCOUNT_WEB_URL = "account_web_url";
    }
}
