/*
 * Static key-value store for SDK state, kept in one private SharedPreferences file and reached
 * through the application context held by NcMobileSdk. Scalar values are stored directly. Lists
 * are stored as JSON array strings and maps as a JSON object string, each read, changed and
 * written back whole. Every write opens its own editor and calls commit, so it blocks until the
 * disk write finishes and returns whether it succeeded. The context must be set in NcMobileSdk
 * before any method here is called.
 */
package com.sybenex.android.mop;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sybenex.android.mop.utils.JsonUtils;
import com.sybenex.android.mop.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NCMOP Mobile SDK에서 사용되는 값을 저장하고 관리한다.
 */
class NcPreference {
    private static final String TAG = NcPreference.class.getSimpleName();

    /**
     * Name of the single preferences file; removeAll erases every key inside it.
     */
    private static final String PREFERENCE_NAME = "ncmop.preferences";

    private static final String KEY_APP_VERSION = "ncmop.app_version";
    private static final String KEY_DEVICE_ID = "ncmop.device_id";
    private static final String KEY_LOG_SEQ = "ncmop.log_seq";
    private static final String KEY_GUEST_TOKEN = "ncmop.guest_token";
    private static final String KEY_GCM_DEVICE_TOKEN = "ncmop.gcm_device_token";
    private static final String KEY_INCOMPLETED_PAYMENT_ID = "ncmop.billing.incompleted_payment_id";
    private static final String KEY_SESSION = "ncmop.session";
    private static final String KEY_SESSION_SECRET = "ncmop.session_secret";
    private static final String KEY_USER_ID = "ncmop.user_id";
    private static final String KEY_USER_NAME = "ncmop.user_name";
    private static final String KEY_GAME_ACCOUNT_ID = "ncmop.game_account_id";
    private static final String KEY_COUNTRY_CODE = "ncmop.country_code";
    private static final String KEY_LANGUAGE_CODE = "ncmop.language_code";
    private static final String KEY_IS_START_PURCHASE = "ncmop.billing.is_start_purchase";

    private static final String KEY_AUTH_PROVIDER_CODE = "ncmop.auth_provider_code";
    private static final String KEY_EXCEPT_CAMPAIGN_DATA = "ncmop.except_campaign_data";
    private static final String KEY_SMS_RECEPTION_AGREEMENT = "ncmop.sms_reception_agreement";
    private static final String KEY_PHONE_NUMBER_FOR_SMS_RECEPTION = "ncmop.phone_number_for_sms_reception";
    private static final String KEY_SMS_RECEPTION_AGREEMENT_SENT_TO_SERVER = "ncmop.sms_reception_agreement_sent_to_server";
    private static final String KEY_REGION = "ncmop.region";
    private static String KEY_STORED_LOGS = "ncmop.stored.logs";
    private static final String KEY_GOOD_REVIEWS_POSTPONED_REVIEWERS = "ncmop.good_reviews_postponed_reviewers";

    private static final String KEY_GOOGLE_PLAY_ENABLED = "ncmop.google_play_enabled";

    // App version
    static void putAppVersion(String appVersion) {
        putString(KEY_APP_VERSION, appVersion);
    }

    static String getAppVersion() {
        return getString(KEY_APP_VERSION, null);
    }

    // Session
    static synchronized void putSession(String session) {
        putString(KEY_SESSION, session);
    }

    static synchronized String getSession() {
        return getString(KEY_SESSION, null);
    }

    static synchronized void removeSession() {
        remove(KEY_SESSION);
    }

    static synchronized void putSessionSecret(String sessionSecret) {
        putString(KEY_SESSION_SECRET, sessionSecret);
    }

    static synchronized String getSessionSecret() {
        return getString(KEY_SESSION_SECRET, null);
    }

    static synchronized void removeSessionSecret() {
        remove(KEY_SESSION_SECRET);
    }

    static void putGameAccountId(String gameAccountId) {
        putString(KEY_GAME_ACCOUNT_ID, gameAccountId);
    }

    static void putUserId(String userId) {
        putString(KEY_USER_ID, userId);
    }

    static String getUserId() {
        return getString(KEY_USER_ID, null);
    }

    static void putUserName(String userName) {
        putString(KEY_USER_NAME, userName);
    }

    static String getUserName() {
        return getString(KEY_USER_NAME, null);
    }

    static String getGameAccountId() {
        // Either a missing key or a stored empty string triggers the fallback, and the user id it
        // returns can itself be null.
        String gameAccountId = getString(KEY_GAME_ACCOUNT_ID, null);
        // Game Account ID가 없으면, User ID로 전달
        return TextUtils.isEmpty(gameAccountId) ? getString(KEY_USER_ID, null) : gameAccountId;
    }

    static void removeGameAccountId() {
        remove(KEY_GAME_ACCOUNT_ID);
    }

    // Device ID
    static void putDeviceId(String deviceId) {
        putString(KEY_DEVICE_ID, deviceId);
    }

    static String getDeviceId() {
        return getString(KEY_DEVICE_ID, null);
    }

    // Log Sequence(시퀀스)
    static void putLogSeq(long logSeq) {
        putLong(KEY_LOG_SEQ, logSeq);
    }

    /**
     * Defaults to 1 when no sequence has been saved yet, so a fresh install starts counting at 1.
     */
    static long getLogSeq() {
        return getLong(KEY_LOG_SEQ, 1L);
    }

    // Guest Token
    static void putGuestToken(String guestToken) {
        putString(KEY_GUEST_TOKEN, guestToken);
    }

    static String getGuestToken() {
        return getString(KEY_GUEST_TOKEN, null);
    }

    static void removeGuestToken() {
        remove(KEY_GUEST_TOKEN);
    }

    // GCM Device Token
    static void putGcmDeviceToken(String deviceToken) {
        putString(KEY_GCM_DEVICE_TOKEN, deviceToken);
    }

    static String getGcmDeviceToken() {
        return getString(KEY_GCM_DEVICE_TOKEN, null);
    }

    static void removeGcmDeviceToken() {
        remove(KEY_GCM_DEVICE_TOKEN);
    }

    // Auth Provider Code
    static String getAuthProviderCode() { return getString(KEY_AUTH_PROVIDER_CODE, null); }

    static void putAuthProviderCode(String authProvider) {
        putString(KEY_AUTH_PROVIDER_CODE, authProvider);
    }

    static void removeAuthProviderCode() {
        remove(KEY_AUTH_PROVIDER_CODE);
    }

    // Except Campaign Data
    static void putExceptCampaignData(String appId, int adType, long clickTime) {
        if (!TextUtils.isEmpty(appId)) {
            Map<String, Object> exceptCampaignData = getExceptCampaignData();
            exceptCampaignData.put(appId, String.valueOf(adType + ";" + clickTime));
            putAllExceptCampaignData(exceptCampaignData);
        }
    }

    /**
     * Replaces the whole stored map with the JSON object text produced by JsonUtils.mapToJson.
     */
    static void putAllExceptCampaignData(Map<String, Object> coppaList) {
        putString(KEY_EXCEPT_CAMPAIGN_DATA, JsonUtils.mapToJson(coppaList).toString());
    }

    /**
     * Returns an empty map when nothing is stored; unparsable text is logged and also yields an
     * empty map instead of throwing.
     */
    static Map<String, Object> getExceptCampaignData() {
        Map<String, Object> exceptCampaignDataMap = new HashMap<>();
        try {
            String campaignData = getString(KEY_EXCEPT_CAMPAIGN_DATA, "");
            if (!TextUtils.isEmpty(campaignData)) {
                JSONObject json = new JSONObject(campaignData);
                exceptCampaignDataMap = JsonUtils.jsonToMap(json);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "JSONException : ", e);
        }
        return exceptCampaignDataMap;
    }

    static void removeExceptCampaignData() {
        remove(KEY_EXCEPT_CAMPAIGN_DATA);
    }

    // Incompleted payment IDs
    static boolean putIncompletedPaymentId(String paymentId) {
        return addStringToArrayList(KEY_INCOMPLETED_PAYMENT_ID, paymentId);
    }

    static ArrayList<String> getIncompletedPaymentIdList() {
        return getStringArrayList(KEY_INCOMPLETED_PAYMENT_ID);
    }

    /**
     * Rewrites the list whether or not the id was present, so the result reports only whether the
     * write succeeded.
     */
    static boolean removeIncompletedPaymentId(String paymentId) {
        return removeStringFromArrayList(KEY_INCOMPLETED_PAYMENT_ID, paymentId);
    }

    static boolean removeAllIncompletedPaymentIds() {
        return remove(KEY_INCOMPLETED_PAYMENT_ID);
    }

    // SMS reception
    static void putSmsReceptionAgreement(boolean agreement) {
        // Saved as the string "1" or "0", not as a boolean preference.
        putString(KEY_SMS_RECEPTION_AGREEMENT, agreement ? "1" : "0");
    }

    /**
     * Three states: null when never set, TRUE for "1", and FALSE for any other stored string.
     */
    static Boolean getSmsAgreement() {
        String agreement = getString(KEY_SMS_RECEPTION_AGREEMENT, null);
        return agreement != null ?
                "1".equals(agreement) ? Boolean.TRUE : Boolean.FALSE : null;
    }

    static void removeSmsAgreement() {
        remove(KEY_SMS_RECEPTION_AGREEMENT);
    }

    static void putPhoneNumberForSmsReception(String phoneNumber) {
        putString(KEY_PHONE_NUMBER_FOR_SMS_RECEPTION, phoneNumber);
    }

    static String getPhoneNumberForSmsReception() {
        return getString(KEY_PHONE_NUMBER_FOR_SMS_RECEPTION, null);
    }

    static void removePhoneNumberForSmsReception() {
        remove(KEY_PHONE_NUMBER_FOR_SMS_RECEPTION);
    }

    static void putSmsAgreementSentToServer(boolean result) {
        // Unlike the agreement flag, this one is a real boolean preference and defaults to false.
        putBoolean(KEY_SMS_RECEPTION_AGREEMENT_SENT_TO_SERVER, result);
    }

    static boolean getSmsAgreementSentToServer() {
        return getBoolean(KEY_SMS_RECEPTION_AGREEMENT_SENT_TO_SERVER, false);
    }

    static void removeSmsAgreementSentToServer() {
        remove(KEY_SMS_RECEPTION_AGREEMENT_SENT_TO_SERVER);
    }

    static void putLanguageCode(String languageCode) {
        putString(KEY_LANGUAGE_CODE, languageCode);
    }

    static String getLanguageCode() {
        return getString(KEY_LANGUAGE_CODE, null);
    }

    static void putRegion(String region) {
        putString(KEY_REGION, region);
    }

    static String getRegion() {
        return getString(KEY_REGION, null);
    }

    static void putCountryCode(String countryCode) {
        putString(KEY_COUNTRY_CODE, countryCode);
    }

    static String getCountryCode() {
        return getString(KEY_COUNTRY_CODE, null);
    }

    static String getLogs() {
        // Raw JSON array text of the stored logs, or an empty string when none are stored.
        return getString(KEY_STORED_LOGS, "");
    }

    static ArrayList<JSONObject> getLogList() {
        // Elements that are not JSON objects come back as null entries in the list.
        return getJSONObjectArrayList(KEY_STORED_LOGS);
    }

    static void putLogList(List<JSONObject> logList) {
        // Overwrites the entire stored log list with the given one.
        putJSONObjectArrayList(KEY_STORED_LOGS, logList);
    }

    static void removeAllLogs() {
        remove(KEY_STORED_LOGS);
    }

    // Google Play Enable/Disable
    static void putGooglePlayEnabled(boolean googlePlayEnabled) {
        putString(KEY_GOOGLE_PLAY_ENABLED, googlePlayEnabled ? "1" : "0");
    }
    /**
     * Unlike getSmsAgreement, an unset value reads as FALSE, never null.
     */
    static Boolean getGooglePlayEnabled() {
        String googlePlayEnabled = getString(KEY_GOOGLE_PLAY_ENABLED, null);
        return googlePlayEnabled == null ? Boolean.FALSE :
                "1".equals(googlePlayEnabled) ? Boolean.TRUE : Boolean.FALSE;
    }

    // Good Reviews
    static void putGoodReviewsPostponedReviewers(String reviewer) {
        // Same ordered-set rule as the payment ids: a reviewer already listed is not added again.
        addStringToArrayList(KEY_GOOD_REVIEWS_POSTPONED_REVIEWERS, reviewer);
    }
    static void removeGoodReviewsPostponedReviewers(String reviewer) {
        removeStringFromArrayList(KEY_GOOD_REVIEWS_POSTPONED_REVIEWERS, reviewer);
    }
    static List<String> getGoodReviewsPostponedReviewerList() {
        return getStringArrayList(KEY_GOOD_REVIEWS_POSTPONED_REVIEWERS);
    }

    /**
     * Erases every key in the file, including session, tokens and stored logs.
     */
    static boolean removeAll() {
        return clear();
    }

    /**
     * Reads the context from NcMobileSdk on each call instead of caching the preferences object.
     */
    private static SharedPreferences get() {
        return NcMobileSdk.getApplicationContext().getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * Every put and remove helper follows this pattern: a fresh editor and a synchronous commit,
     * so two puts in a row are two separate disk writes.
     */
    private static boolean putString(String key, String value) {
        SharedPreferences.Editor editor = get().edit();
        editor.putString(key, value);
        return editor.commit();
    }

    private static String getString(String key, String defValue) {
        return get().getString(key, defValue);
    }

    private static boolean remove(String key) {
        SharedPreferences.Editor editor = get().edit();
        editor.remove(key);
        return editor.commit();
    }

    private static boolean clear() {
        SharedPreferences.Editor editor = get().edit();
        editor.clear();
        return editor.commit();
    }

    private static boolean putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = get().edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    private static boolean getBoolean(String key, boolean defValue) {
        return get().getBoolean(key, defValue);
    }

    private static boolean putLong(String key, long value) {
        SharedPreferences.Editor editor = get().edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    private static long getLong(String key, long defValue) {
        return get().getLong(key, defValue);
    }

    private static boolean putStringArrayList(String key, ArrayList<String> values) {
        // Writes the list as JSON array text; for example, ["a", "b"] is stored as ["a","b"].
        return putString(key, new JSONArray(values).toString());
    }

    /**
     * An absent or empty value gives an empty list. Malformed text fails in the JSONArray
     * constructor before anything is added, so it also gives an empty list plus a logged error.
     * optString turns non-string elements into their string form.
     */
    private static ArrayList<String> getStringArrayList(String key) {
        ArrayList<String> stringList = new ArrayList<String>();

        try {
            String jsonString = getString(key, "");

            JSONArray array = null;
            if (TextUtils.isEmpty(jsonString)) {
                array = new JSONArray();
            } else {
                array = new JSONArray(jsonString);
            }
            int length = array.length();

            for (int i = 0; i < length; i++) {
                stringList.add(array.optString(i));
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "JSONException : ", e);
        }

        return stringList;
    }

    /**
     * The list returned by getStringArrayList is never null. The contains check keeps entries
     * unique in insertion order, and the list is written back even when nothing changed.
     */
    private static boolean addStringToArrayList(String key, String value) {
        ArrayList<String> arrayList = getStringArrayList(key);

        if (arrayList != null && !arrayList.contains(value)) {
            arrayList.add(value);
        }

        return putStringArrayList(key, arrayList);
    }

    private static boolean putJSONObjectArrayList(String key, List<JSONObject> values) {
        return putString(key, new JSONArray(values).toString());
    }

    /**
     * Same parsing rules as getStringArrayList, but each element is read with optJSONObject.
     */
    private static ArrayList<JSONObject> getJSONObjectArrayList(String key) {
        ArrayList<JSONObject> jsonObjectList = new ArrayList<JSONObject>();

        try {
            String jsonString = getString(key, "");

            JSONArray array = null;
            if (TextUtils.isEmpty(jsonString)) {
                array = new JSONArray();
            } else {
                array = new JSONArray(jsonString);
            }
            int length = array.length();

            for (int i = 0; i < length; i++) {
                jsonObjectList.add(array.optJSONObject(i));
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "JSONException : ", e);
        }

        return jsonObjectList;
    }

    /**
     * Duplicates are detected with List.contains, which compares using JSONObject.equals.
     */
    private static boolean addJSONObjectToArrayList(String key, JSONObject value) {
        ArrayList<JSONObject> arrayList = getJSONObjectArrayList(key);

        if (arrayList != null && !arrayList.contains(value)) {
            arrayList.add(value);
        }

        return putJSONObjectArrayList(key, arrayList);
    }

    /**
     * ArrayList.remove(Object) drops only the first equal entry; the list is written back either
     * way.
     */
    private static boolean removeStringFromArrayList(String key, String value) {
        ArrayList<String> arrayList = getStringArrayList(key);
        if (arrayList != null && arrayList.contains(value)) {
            arrayList.remove(value);
        }

        return putStringArrayList(key, arrayList);
    }

    /**
     * Removes by position through the int overload; for example, ["a","b","c"] with index 1
     * becomes ["a","c"]. An index at or beyond the size leaves the list unchanged, and the index
     * must not be negative.
     */
    private static boolean removeFromArrayList(String key, int index) {
        ArrayList<String> arrayList = getStringArrayList(key);
        if (arrayList != null && arrayList.size() > index) {
            arrayList.remove(index);
        }

        return putStringArrayList(key, arrayList);
    }
}
