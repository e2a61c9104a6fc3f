/*
 * Acts as the static entry point of the SDK and keeps process-wide state: the application context,
 * app id, cleaned app signature, app version and several flags. initialize must run first, because
 * most methods call Validate.contextInitialized or Validate.sdkInitialized before reading that
 * state. Settings such as app version, language, region, country code and SMS consent are written
 * through NcPreference so they outlast the process. UI features are started by launching fragments
 * with Utils.startNcActivity, and configuration, maintenance and agreement requests are handed to
 * their managers. Results reach callers through NcCallback, and invalid arguments come back as
 * NcError results instead of exceptions.
 */
package com.sybenex.android.mop;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.sybenex.android.mop.internal.ActionLogHandler;
import com.sybenex.android.mop.internal.InternalCallback;
import com.sybenex.android.mop.internal.InternalCallbackHelper;
import com.sybenex.android.mop.internal.RequestPermissionFragment;
import com.sybenex.android.mop.internal.Validate;
import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.NcDeviceUtils;
import com.sybenex.android.mop.utils.NcResultBuilder;

import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class NcMobileSdk {
    private static final String TAG = NcMobileSdk.class.getSimpleName();

    static final int PAGE_SIZE = 50;
    public static boolean LOG = false;
    public static boolean ACTION_LOG = false;
    static final String PLAYNC_APP_ID = "PLAYNC_APP_ID_PLACEHOLDER";

    private static Context mContext;
    /**
     * Only written by initialize, and read by isInitialized and getInitialized; all three are
     * synchronized on the class.
     */
    private static Boolean mInitialized = false;
    private static String mAppId;
    private static String mAppSignature;
    private static String mAppVersion;
    /**
     * Only takes effect while NcDeviceUtils reports debug mode; see isForceErrorPayComplete.
     */
    private static boolean FORCE_ERROR_PAY_COMPLETE = false;

    public enum SupportedLanguage {
        ENGLISH("en_US"),
        JAPANESE("ja_JP"),
        KOREAN("ko_KR"),
        SIMPLIFIED_CHINESE("zh_CN"),
        TRADITIONAL_CHINESE("zh_TW");

        /**
         * Holds the code stored as the language setting. getLocaleFromSupportedLanguage compares
         * stored strings against it, for example "ja_JP" becomes Locale.JAPANESE.
         */
        final String nativeString;

        SupportedLanguage(String code) {
            this.nativeString = code;
        }
    }

    /**
     * Each argument is validated before any field is written, so a rejected call leaves earlier
     * state untouched. The application context is stored instead of the given context, so no
     * Activity is kept by this static field.
     */
    public static synchronized void initialize(Context context, String appId, String appSignature, String appVersion) {
        Validate.notNull(context, "context");
        Validate.notNullOrEmpty(appId, "appId");
        Validate.notNullOrEmpty(appSignature, "appSignature");
        Validate.notNullOrEmpty(appVersion, "appVersion");

        NcMobileSdk.mContext = context.getApplicationContext();
        NcMobileSdk.mAppId = appId;
        // Removes PEM BEGIN/END PRIVATE KEY lines and all line breaks. For example "-----BEGIN
        // PRIVATE KEY-----\nAB\nCD\n-----END PRIVATE KEY-----\n" becomes "ABCD".
        NcMobileSdk.mAppSignature = appSignature.replaceAll("(-+BEGIN PRIVATE KEY-+\\r?\\n|-+END PRIVATE KEY-+\\r?\\n?|\\r?\\n)", "");
        // Runs after mContext is assigned, because updateAppVersion calls
        // Validate.contextInitialized and writes to NcPreference.
        updateAppVersion(appVersion);

        // Set only after every field is filled, so isInitialized() never reports true while the
        // state is half built.
        mInitialized = true;
        LogUtils.force(TAG, "initialize[appId=%s, appVersion=%s, sdkVersion=%s]", appId, getAppVersion(), getSdkVersion());

        final ActionLogHandler actionLogHandler = new ActionLogHandler(1
                , "sdk_initialize");
        actionLogHandler.sendStartLog();
    }

    @Deprecated
    public static synchronized boolean getInitialized() {
        return mInitialized;
    }

    public static Context getApplicationContext() {
        return mContext;
    }

    public static void setApplicationContext(Context context) {
        LogUtils.force(TAG, "setApplicationContext[context=%s]", context);
        // A null context is logged and ignored, so the previously stored context stays in place.
        if (context != null) {
            mContext = context.getApplicationContext();
        }
    }

    public static void setEnableLog(boolean isShow) {
        LogUtils.force(TAG, "setEnableLog[isShow=%b]", isShow);
        NcMobileSdk.LOG = isShow;
    }

    public static void setEnableActionLog(boolean enabled) {
        LogUtils.force(TAG, "setEnableActionLog[enabled=%b]", enabled);
        NcMobileSdk.ACTION_LOG = enabled;
    }

    public static void setAddress(Map<String, String> addresses) {
        LogUtils.force(TAG, "setAddress");
        NcEnvironment.get().setAddress(addresses);
    }

    public static String getSdkVersion() {
        return "1.3.5";
    }

    @Deprecated
    public static void setAppVersion(String version) {
        LogUtils.force(TAG, "setAppVersion[appVersion=%s]", version);
        updateAppVersion(version);
    }

    public static void updateAppVersion(String version) {
        LogUtils.force(TAG, "updateAppVersion[appVersion=%s]", version);
        Validate.contextInitialized();
        // Keeps the version in memory for quick reads and also persists it, so getAppVersion can
        // still find it after a process restart.
        mAppVersion = version;
        NcPreference.putAppVersion(version);
    }

    /**
     * Resolves in three steps: the in-memory value, then the persisted value, then the package's
     * version name. For example, a fresh process where updateAppVersion has not run yet returns
     * the value saved by an earlier run.
     */
    public static String getAppVersion() {
        Validate.contextInitialized();
        String appVersion;

        if (!TextUtils.isEmpty(mAppVersion)) {
            appVersion = mAppVersion;
        } else {
            appVersion = NcPreference.getAppVersion();
            if (TextUtils.isEmpty(appVersion)) {
                appVersion = NcDeviceUtils.getAppVersionName(mContext);
            }
        }

        return appVersion;
    }

    public static String getAppId() {
        Validate.sdkInitialized();
        return mAppId;
    }

    public static String getAppSignature() {
        Validate.sdkInitialized();
        return mAppSignature;
    }

    public static synchronized boolean isInitialized() {
        return mInitialized;
    }

    public static void openWebView(Activity activity, String url) {
        openWebView(activity, url, false);
    }

    public static void openWebView(Activity activity, String url, boolean authRequired) {

        // A null activity is only logged, and no callback or exception tells the caller.
        if (activity == null) {
            LogUtils.w(TAG, "openWebView[activity=null]");
            return;
        }

        // These extras tell NcWebViewFragment to load a custom URL and whether it needs
        // authentication.
        Bundle arguments = new Bundle();
        arguments.putInt("extra_action", NcWebViewFragment.ACTION_CUSTOM_URL);
        arguments.putString("extra_key_custom_url", url);
        arguments.putBoolean("extra_key_custom_auth_required", authRequired);

        Utils.startNcActivity(activity, NcWebViewFragment.class, arguments);

        LogUtils.d(TAG, "openWebView[url=%s, authRequired=%s]", url, authRequired);
    }

    /**
     * Sms 수신이 가능한지 여부를 확인한다.
     *
     * @return 단말기의 전화번호가 있고 국가 코드가 KR 이면 true
     */
    public static boolean isSmsAvailable() {
        LogUtils.d(TAG, "isSmsAvailable");
        Validate.contextInitialized();

        // The phone number is saved even when it is empty or the country is not KR, so this check
        // always overwrites the stored number.
        String phoneNumber = Utils.getPhoneNumber(getApplicationContext());

        //현재 단말기의 전화번호를 저장한다.
        NcPreference.putPhoneNumberForSmsReception(phoneNumber);

        String countryCode = Utils.getCountryCode(mContext);

        return (!TextUtils.isEmpty(phoneNumber) && "KR".equals(countryCode));
    }

    /**
     * Sms 수신 정보 제공의 동의 여부를 저장한다.
     *
     * @param Agree 동의 여부
     */
    public static void setSmsReceptionEnabled(boolean Agree) {
        LogUtils.d(TAG, "setSmsReceptionEnabled[enable=%b]", Agree);
        Validate.contextInitialized();
        NcPreference.putSmsReceptionAgreement(Agree);
    }

    /**
     * 단말기의 고유 아이디를 반환한다.
     *
     * @return 단말기의 고유 아이디
     * @see Utils#getDeviceGuid(android.content.Context)
     */
    public static String getDeviceId() {
        Validate.contextInitialized();
        return Utils.getDeviceGuid(getApplicationContext());
    }

    public static void checkRuntimePermission(Activity activity, String permission, NcCallback callback) {
        String[] permissions = {permission};
        checkRuntimePermissions(activity, permissions, callback);
    }

    /**
     * Reports through the callback in every case: INVALID_PARAMETER for a null activity, a success
     * result when runtime permissions do not apply, a success result when everything is already
     * granted, and otherwise the result of the permission request. A null callback is allowed, and
     * outcomes are then dropped silently.
     */
    public static void checkRuntimePermissions(final Activity activity, String[] permissions, final NcCallback callback) {
        LogUtils.force(TAG, "checkRuntimePermission[permissions=%s]", Utils.joinStringArray(permissions, ","));

        if (activity == null) {
            LogUtils.w(TAG, "checkRuntimePermissions : activity=null");
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.CHECK_RUNTIME_PERMISSIONS, NcError.Error.INVALID_PARAMETER));
            }
            return;
        }

        // Runtime permissions apply only when the device is on API 23 or higher and the app also
        // targets 23 or higher; otherwise permissions count as granted at install.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M
                || NcDeviceUtils.getTargetSdkVersion(activity) < android.os.Build.VERSION_CODES.M) {
            if (callback != null) {
                callback.onCompleted(RequestPermissionFragment.buildSuccessLowerApi23());
            }
            return;
        }

        try {
            boolean isGranted = true;
            // Every permission is checked, and a single denied one is enough to go on to the
            // request flow.
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                }
            }

            if (isGranted) {
                if (callback != null) {
                    callback.onCompleted(RequestPermissionFragment.buildSuccessAllGrantedPermission(permissions));
                }
                return;
            }
        } catch (NoSuchMethodError e) {

            if (callback != null) {
                callback.onCompleted(RequestPermissionFragment.buildSuccessLowerApi23());
            }
            return;
            
        }

        try {
            requestPermission(activity, permissions, callback);
        } catch (IllegalArgumentException e) {
            if (callback != null) {
                callback.onCompleted(
                        NcResultBuilder.buildError(NcError.Domain.CHECK_RUNTIME_PERMISSIONS,
                                NcError.Error.INVALID_PERMISSION));
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.CHECK_RUNTIME_PERMISSIONS, NcError.Error.UNKNOWN));
            }
        }

    }

    /**
     * The bridge callback is registered before the fragment starts, so a result is never posted
     * before a receiver exists. It expects params[0] to be an NcResult; a bad cast or an exception
     * inside the app callback is logged, not thrown.
     */
    private static void requestPermission(Activity activity, String[] permissions, final NcCallback ncCallback) {
        InternalCallback callback = new InternalCallback() {
            @Override
            public Object callback(Object... params) {
                if (ncCallback != null) {
                    try {
                        NcResult result = (NcResult) params[0];
                        ncCallback.onCompleted(result);
                    } catch (Exception e) {
                        LogUtils.e(TAG, "Exception : ", e);
                    }
                }
                return null;
            }
        };

        InternalCallbackHelper.get().registerCallback(InternalCallbackHelper.CallbackId.REQUEST_PERMISSIONS, callback);

        Bundle arguments = new Bundle();
        arguments.putStringArray("extra_key_permissions", permissions);

        Utils.startNcActivity(activity, RequestPermissionFragment.class, arguments);
    }

    static boolean isForceErrorPayComplete() throws Exception {

        // Returns false until initialize has run with a context, so the debug check never sees a
        // null context here.
        if (!mInitialized || mContext == null) {
            return false;
        }

        if (NcDeviceUtils.isDebugMode(mContext)) {
            return FORCE_ERROR_PAY_COMPLETE;
        } else {
            return false;
        }
    }

    public static void setForceErrorPayComplete(boolean forceErrorPayComplete) {
        NcMobileSdk.FORCE_ERROR_PAY_COMPLETE = forceErrorPayComplete;
        // The flag is already stored before logging starts. An exception from the debug-mode check
        // only loses the log line.
        try {
            LogUtils.force(TAG, "setForceErrorPayComplete[forceErrorPayComplete=%s, isDebugMode=%s]"
                    , forceErrorPayComplete, NcDeviceUtils.isDebugMode(mContext));
        } catch (Exception e) {
            LogUtils.w(TAG, "Exception : ", e);
        }
    }

    public static String getDeviceLanguageCode() {
        return Utils.getDeviceLanguageCode();
    }

    public static String getMobileCountryCode() {

        // Returns null when there is no context instead of validating, unlike most getters in this
        // class.
        return mContext == null ? null : Utils.getMobileCountryCode(getApplicationContext());
    }

    public static String getSimCountryCode() {

        return mContext == null ? null : Utils.getSimCountryCode(getApplicationContext());
    }


    private static Locale getLocaleFromSupportedLanguage(String supportedLanguage) {
        // Any unknown or null code falls back to English. For example "ko_KR" gives Locale.KOREAN
        // and "fr_FR" gives Locale.ENGLISH.
        Locale locale = Locale.ENGLISH;

        if (TextUtils.equals(supportedLanguage, NcMobileSdk.SupportedLanguage.ENGLISH.nativeString)) {
            locale = Locale.ENGLISH;
        } else if (TextUtils.equals(supportedLanguage, NcMobileSdk.SupportedLanguage.JAPANESE.nativeString)) {
            locale = Locale.JAPANESE;
        } else if (TextUtils.equals(supportedLanguage, NcMobileSdk.SupportedLanguage.KOREAN.nativeString)) {
            locale = Locale.KOREAN;
        } else if (TextUtils.equals(supportedLanguage, NcMobileSdk.SupportedLanguage.SIMPLIFIED_CHINESE.nativeString)) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (TextUtils.equals(supportedLanguage, NcMobileSdk.SupportedLanguage.TRADITIONAL_CHINESE.nativeString)) {
            locale = Locale.TRADITIONAL_CHINESE;
        }

        return locale;
    }

    /**
     * 언어 코드를 저장하고 앱의 locale 을 갱신
     *
     */
    public static void setLanguageCode(String language){
        LogUtils.d(TAG, "setLanguageCode[languageCode=%s]", language);
        Validate.contextInitialized();


        try {
            // The raw code is persisted even when it is not a supported language, so
            // getLanguageCode may return it while resources use English.
            NcPreference.putLanguageCode(language);

            Locale locale = getLocaleFromSupportedLanguage(language);
            LogUtils.d(TAG,"setLanguageCode locale : " + locale.toString());

            Resources res = getApplicationContext().getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            // Changes the locale on the application context's resources only. Any exception in
            // this sequence is logged and not rethrown.
            conf.locale = locale;
            res.updateConfiguration(conf, dm);

        } catch(Exception e) {
            LogUtils.e(TAG, "setLanguageCode Exception : " + e.toString());
        }

    }
    
    public static String getLanguageCode() {
        LogUtils.d(TAG, "getLanguageCode");
        Validate.contextInitialized();
        String languageCode = NcPreference.getLanguageCode();
        // An empty or missing stored code is reported as "en_US".
        return TextUtils.isEmpty(languageCode) ? SupportedLanguage.ENGLISH.nativeString : languageCode;
    }

    private static String getRegion() {
        LogUtils.d(TAG, "getRegion");
        Validate.contextInitialized();
        return NcPreference.getRegion();
    }

    public static void setRegion(String region) {
        LogUtils.d(TAG, "setRegion[region=%s]", region);
        Validate.contextInitialized();
        NcPreference.putRegion(region);
    }

    public static String getCountryCode() {
        LogUtils.d(TAG, "getCountryCode");
        Validate.contextInitialized();
        String countryCode = NcPreference.getCountryCode();
        // Uses the cached country code when there is one; otherwise it asks the device again
        // through refreshCountryCode.
        return TextUtils.isEmpty(countryCode) ? refreshCountryCode() : countryCode;
    }

    public static String refreshCountryCode() {
        LogUtils.d(TAG, "refreshCountryCode");
        Validate.contextInitialized();

        String countryCode = null;
        try {
            countryCode = Utils.getCountryCode(getApplicationContext());
            // Only a non-empty code is cached, so a failed lookup does not overwrite an earlier
            // good value; the method can still return null or empty.
            if (!TextUtils.isEmpty(countryCode)) {
                NcPreference.putCountryCode(countryCode);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "refreshCountryCode Exception : ", e);
        }

        LogUtils.d(TAG, "countryCode : %s", countryCode);
        return countryCode;
    }

    public static void getConfiguration(String appVersion, List<String> customFieldKeys, NcCallback callback) {
        LogUtils.d(TAG, "getConfiguration[appVersion=%s, customFieldKeys=%s]", appVersion, customFieldKeys);
        Validate.contextInitialized();

        if (TextUtils.isEmpty(appVersion)) {
            appVersion = getAppVersion();
        }
        // getAppId requires a full initialize. The id is uppercased with Locale.ROOT so device
        // locales such as Turkish cannot change letters like "i".
        ConfigurationManager.get().getConfiguration(getAppId().toUpperCase(Locale.ROOT), appVersion, customFieldKeys, callback);
    }

    public static void getMaintenanceInfo(String appVersion, String languageCode, NcCallback callback) {
        LogUtils.d(TAG, "getMaintenanceInfo[appVersion=%s, languageCode=%s]", appVersion, languageCode);
        Validate.contextInitialized();

        if (TextUtils.isEmpty(appVersion)) {
            appVersion = getAppVersion();
        }
        ConfigurationManager.get().getMaintenanceInfo(getAppId().toUpperCase(Locale.ROOT), appVersion, languageCode, callback);
    }

    public static void showMaintenanceInfo(Activity activity, String appVersion, String languageCode, NcCallback callback) {
        LogUtils.d(TAG, "showMaintenanceInfo[appVersion=%s, languageCode=%s]", appVersion, languageCode);
        Validate.contextInitialized();

        if (activity == null) {
            LogUtils.w(TAG, "showMaintenanceInfo : activity=null");
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.SHOW_MAINTENANCE_INFO, NcError.Error.INVALID_PARAMETER));
            }

            return;
        }

        // An empty appVersion falls back to getAppVersion, the same as in getConfiguration and
        // getMaintenanceInfo.
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = getAppVersion();
        }
        ConfigurationManager.get().showMaintenanceInfo(getAppId().toUpperCase(Locale.ROOT), appVersion, languageCode, activity, callback);
    }

    public static void setConfigurationServerUrl(String url) {

        LogUtils.d(TAG, "setConfigurationServerUrl[configurationServerUrl=%s]", url);

        NcEnvironment.get().setConfigurationServerUrl(url);
    }

    public static String getConfigurationServerUrl() {
        LogUtils.d(TAG, "getConfigurationServerUrl");

        return NcEnvironment.get().getConfigurationServerUrl();
    }

    public static String getTimeZoneOffset() {
        TimeZone tz = TimeZone.getDefault();
        // Uses the offset at the current moment, so daylight saving time is included.
        int TimeZoneOffset = tz.getOffset(GregorianCalendar.getInstance(tz).getTimeInMillis());

        // For UTC+9 the offset is 32400000 ms, giving "+09:00". For -12600000 ms the hours are -3
        // and the minutes -210 % 60 = -30; Math.abs turns these into "-03:30".
        String timeZone = (TimeZoneOffset < 0 ? "-" : "+")
                + (String.format("%02d:%02d",
                Math.abs(TimeZoneOffset / 3600000), // offset hours
                Math.abs((TimeZoneOffset / 60000) % 60))); // offset minutes

        return timeZone;
    }

    public static void showAgreement(Activity activity, int displayMode, Map<String, String> urls, final NcCallback callback) {
        // A null activity fails through the callback with INVALID_PARAMETER before the call is
        // logged or delegated.
        if (activity == null) {
            LogUtils.w(TAG, "showAgreement : activity=null");
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.SHOW_AGREEMENT, NcError.Error.INVALID_PARAMETER));
            }
            return;
        }
        LogUtils.d(TAG, "showAgreement[displayType=%d, urls=%s]", displayMode, urls);

        AgreementManager.get().showAgreement(activity, displayMode, urls, callback);
    }

}
