/*
 * Builds JSON log records for install, session start and end, purchase, custom, action, A/B and
 * push-open events and uploads them to the app's logs endpoint. Records that are not sent yet are
 * kept in a list stored through NcPreference. Every record starts from getDefaultRequestParams,
 * which adds the time, timezone, a stored sequence number and device and user info; each sender
 * then adds its own event object and passes the record to sendLog. sendLog caches the record when
 * offline, caches custom records and flushes in batches, and posts other records at once before
 * flushing the cache. The seq value is the only key used to match records between the cache and a
 * finished upload.
 */
package com.sybenex.android.mop;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.sybenex.android.mop.api.BaseHttpRequest;
import com.sybenex.android.mop.api.HttpResponse;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.JsonUtils;
import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.NcDeviceUtils;
import com.sybenex.android.mop.utils.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton: the private constructor registers the instance as a login listener, so onLoggedOut
 * can clear the user fields copied into every record.
 */
class MapManager extends BaseManager implements BaseManager.OnLoginStateChangeListener {
    private static final int LOG_ID_AB = 1007;
    private static final int LOG_ID_ACTION = 20001;
    private static final int LOG_ID_CUSTOM = 1006;
    private static final int LOG_ID_INSTALL = 1001;
    private static final int LOG_ID_PURCHASE = 1005;
    private static final int LOG_ID_SESSION_END = 1004;
    private static final int LOG_ID_SESSION_START = 1003;
    private static final String TAG = MapManager.class.getSimpleName();
    /**
     * Creates the instance during class initialisation; get() sees null at that point and builds
     * it.
     */
    private static MapManager instance = get();
    /**
     * Timeout of the log upload requests.
     */
    private final int MAP_LOG_TIMEOUT = 5000;
    /**
     * Used as the cache size, the batch threshold and the per-request cap.
     */
    private final int MAX_LOG_COUNT = 30;
    /**
     * Maps an A/B test name to its test id; sendAbLog only sends for names found here.
     */
    private Map<String, String> mAbInfo = new HashMap();
    /**
     * The referrer and store are kept after logout, unlike the user id, level and groups.
     */
    private String mReferrer;
    private String mStore;
    private String mUserGroup1;
    private String mUserGroup2;
    private String mUserId;
    private Integer mUserLevel;
    /**
     * Stays true until the first start log is built; while true, the referrer goes into info and
     * the advertising id into the start object.
     */
    private boolean first = true;

    /**
     * Called with the upload response on both success and error, but not when the app-token
     * request in sendLogInternalWithoutSession fails.
     */
    private interface OnCompleteListener {
        void onComplete(HttpResponse httpResponse);
    }

    private MapManager() {
        addLoginListener(TAG, this);
    }

    /**
     * Double-checked creation under the class lock, so concurrent first callers get the same
     * instance.
     */
    public static MapManager get() {
        if (instance == null) {
            synchronized (MapManager.class) {
                if (instance == null) {
                    instance = new MapManager();
                }
            }
        }
        return instance;
    }

    void setUserId(String userId) {
        this.mUserId = userId;
    }

    void setReferrer(String referrer) {
        this.mReferrer = referrer;
    }

    void setStore(String store) {
        this.mStore = store;
    }

    void setUserLevel(Integer userLevel) {
        this.mUserLevel = userLevel;
    }

    void setUserGroup(String userGroup1, String userGroup2) {
        this.mUserGroup1 = userGroup1;
        this.mUserGroup2 = userGroup2;
    }

    void sendInstallLog(Map<String, String> userStrings, Map<String, Long> userNumbers) {
        // The literal 1001 has the same value as LOG_ID_INSTALL.
        NcJSONObject defaultRequestParams = getDefaultRequestParams(1001, userStrings, userNumbers);
        defaultRequestParams.put("install", new NcJSONObject());
        sendLog(LOG_ID_INSTALL, defaultRequestParams);
    }

    /**
     * The advertising id lookup runs in doInBackground, because AdvertisingIdClient may not be
     * called on the main thread. The record is built and sent in onPostExecute, so its seq and
     * time are taken only after the lookup ends.
     */
    void sendStartLog(final Map<String, String> userStrings, final Map<String, Long> userNumbers) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // Each of the three caught failures returns null, and the start log is then
                    // sent without adid.
                    return AdvertisingIdClient.getAdvertisingIdInfo(NcMobileSdk.getApplicationContext()).getId();
                } catch (IOException e) {
                    LogUtils.w(MapManager.TAG, "IOException : ", e);
                    return null;
                } catch (GooglePlayServicesNotAvailableException e) {
                    LogUtils.w(MapManager.TAG, "GooglePlayServicesNotAvailableException : ", e);
                    return null;
                } catch (GooglePlayServicesRepairableException e) {
                    LogUtils.w(MapManager.TAG, "GooglePlayServicesRepairableException : ", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String advertisingId) {
                LogUtils.d(MapManager.TAG, "Have you been here before? %s", MapManager.this.first ? "No, I am new here" : "Yes, I have been before");
                NcJSONObject startInfo = new NcJSONObject();
                // The advertising id is only sent with the first start log
                if (!TextUtils.isEmpty(advertisingId) && MapManager.this.first) {
                    startInfo.put("adid", advertisingId);
                }
                NcJSONObject defaultRequestParams = MapManager.this.getDefaultRequestParams(MapManager.LOG_ID_SESSION_START, userStrings, userNumbers);
                defaultRequestParams.put("start", startInfo);
                // Cleared only after the record is built, so this start log (and any log built
                // before it) still gets the referrer and advertising id; later logs do not.
                MapManager.this.first = false;
                MapManager.this.sendLog(MapManager.LOG_ID_SESSION_START, defaultRequestParams);
            }
        }.execute(new Void[0]);
    }

    void sendEndLog(Map<String, String> userStrings, Map<String, Long> userNumbers) {
        // End and install logs carry an empty event object under their key.
        NcJSONObject defaultRequestParams = getDefaultRequestParams(LOG_ID_SESSION_END, userStrings, userNumbers);
        defaultRequestParams.put("end", new NcJSONObject());
        sendLog(LOG_ID_SESSION_END, defaultRequestParams);
    }

    void sendPurchaseLog(String goodsName, String goodsCode, double amount, String currency, String campaign, Map<String, String> userStrings, Map<String, Long> userNumbers) {
        NcJSONObject defaultRequestParams = getDefaultRequestParams(1005, userStrings, userNumbers);
        NcJSONObject purchase = new NcJSONObject();
        // A null or empty goods code is sent as an empty string; the other purchase fields are put
        // as given.
        if (TextUtils.isEmpty(goodsCode)) {
            goodsCode = "";
        }
        purchase.put("goodscd", goodsCode);
        purchase.put("goodsnm", goodsName);
        purchase.put("amount", amount);
        purchase.put("currency", currency);
        purchase.put("campaign", campaign);
        defaultRequestParams.put("purchase", purchase);
        sendLog(1005, defaultRequestParams);
    }

    void sendCustomLog(String name, String category, String param1, String param2, Map<String, Long> events, Map<String, String> userStrings, Map<String, Long> userNumbers) {
        NcJSONObject defaultRequestParams = getDefaultRequestParams(LOG_ID_CUSTOM, userStrings, userNumbers);
        NcJSONObject custom = new NcJSONObject();
        // The name is always present, as an empty string if needed; category, params and events
        // are added only when non-empty.
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        custom.put("nm", name);
        if (!TextUtils.isEmpty(category)) {
            custom.put("category", category);
        }
        if (!TextUtils.isEmpty(param1)) {
            custom.put("param1", param1);
        }
        if (!TextUtils.isEmpty(param2)) {
            custom.put("param2", param2);
        }
        if (events != null && events.size() > 0) {
            custom.put("evt", Utils.mapToJson(events));
        }
        defaultRequestParams.put("custom", custom);
        sendLog(LOG_ID_CUSTOM, defaultRequestParams);
    }

    void sendActionLog(int logType, String action, Long createdAt, Long finishedAt, Integer result, String extras) {
        // Does nothing unless NcMobileSdk.ACTION_LOG is set; action logs carry no user maps.
        if (NcMobileSdk.ACTION_LOG) {
            NcJSONObject defaultRequestParams = getDefaultRequestParams(LOG_ID_ACTION, null, null);
            NcJSONObject actionInfo = new NcJSONObject();
            actionInfo.put("logtype", logType);
            actionInfo.put("action", action);
            if (createdAt != null) {
                actionInfo.put("created_at", createdAt.longValue());
            }
            if (finishedAt != null) {
                actionInfo.put("finished_at", finishedAt.longValue());
            }
            // Elapsed is added only when both times are known, e.g. created 1000 and finished 1750
            // give 750.
            if (!(createdAt == null || finishedAt == null)) {
                actionInfo.put("elapsed", finishedAt.longValue() - createdAt.longValue());
            }
            if (result != null) {
                actionInfo.put("result", result.intValue());
            }
            if (!TextUtils.isEmpty(extras)) {
                actionInfo.put("extras", extras);
            }
            defaultRequestParams.put("pm", actionInfo);
            sendLog(LOG_ID_ACTION, defaultRequestParams);
        }
    }

    /**
     * Only caches the record and never sends it; it goes out with a later flush of stored logs. A
     * null or empty push name produces no record. Example: "news" becomes the custom name
     * "open_news" with category "__p".
     */
    void queuePushLog(String pushName) {
        String name;
        if (!TextUtils.isEmpty(pushName)) {
            StringBuilder sb = new StringBuilder();
            sb.append("open_");
            sb.append(pushName);
            String openName = sb.toString();
            NcJSONObject defaultRequestParams = getDefaultRequestParams(LOG_ID_CUSTOM, null, null);
            NcJSONObject custom = new NcJSONObject();
            if (TextUtils.isEmpty(openName)) {
                name = "";
            } else {
                name = openName;
            }
            custom.put("nm", name);
            custom.put("category", "__p");
            defaultRequestParams.put("custom", custom);
            get().queueLogs(defaultRequestParams);
        }
    }

    private void sendLog(int logId, NcJSONObject log) {
        final int connectivityState = NetworkUtils.getConnectivityState(NcMobileSdk.getApplicationContext());
        LogUtils.d(TAG, "Network state is %s", connectivityState == 0 ? "off" : "on");
        // While offline the record is only cached, and nothing is flushed.
        if (connectivityState == NetworkUtils.TYPE_NOT_CONNECTED) {
            queueLogs(log);
        } else if (logId == 1006) {
            // Custom logs are batched and only sent once enough have been queued
            queueLogs(log);
            sendStoredLogs(connectivityState, false);
        } else {
            // Other log ids are posted alone, without being cached first. When the post finishes,
            // successfully or not, the cache is flushed with force, so any stored records follow
            // whatever the count.
            sendLogInternal(new OnCompleteListener() {
                @Override
                public void onComplete(HttpResponse httpResponse) {
                    MapManager.this.sendStoredLogs(connectivityState, true);
                }
            }, log);
        }
    }

    /**
     * The sent logs are removed from the cache only when the batch request succeeds. Queued logs stay stored after a
     * failed send.
     */
    void sendStoredLogs(int connectivityState, final boolean force) {
        // Offline calls do nothing, so queued records wait for a later call.
        if (connectivityState != NetworkUtils.TYPE_NOT_CONNECTED) {
            try {
                String logs = NcPreference.getLogs();
                // A missing or empty cache means there is nothing to send.
                if (logs != null && !logs.equals("")) {
                    JSONArray storedLogs = new JSONArray(logs);
                    // Without force, the flush waits until at least 30 records are stored.
                    if (storedLogs.length() >= MAX_LOG_COUNT || force) {
                        // Snapshot of the records being sent. The cache is cleaned by their seq
                        // values, so records queued during the upload are not removed.
                        final NcJSONObject[] sentLogs = (NcJSONObject[]) JsonUtils.toNcJsonObjectList(storedLogs).toArray(new NcJSONObject[0]);
                        sendLogInternal(new OnCompleteListener() {
                            @Override
                            public void onComplete(HttpResponse httpResponse) {
                                // After an error the sent records stay in the cache, and
                                // requeueLogs does not add them again because their seq values are
                                // already stored.
                                if (!httpResponse.hasError()) {
                                    MapManager.this.removeSentLogs(sentLogs);
                                }
                            }
                        }, sentLogs);
                    }
                }
            } catch (JSONException e) {
                // A cache that cannot be parsed is discarded as a whole.
                NcPreference.removeAllLogs();
                LogUtils.e(TAG, "sendStoredLogs", e);
            }
        }
    }

    /**
     * A stored session selects the session-token upload; otherwise an app token is fetched first.
     * Any exception here is logged and swallowed, and the listener is then never called.
     */
    private void sendLogInternal(OnCompleteListener onCompleteListener, NcJSONObject... logs) {
        try {
            String session = NcPreference.getSession();
            if (TextUtils.isEmpty(session)) {
                sendLogInternalWithoutSession(onCompleteListener, logs);
            } else {
                sendLogInternalWithSession(session, onCompleteListener, logs);
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "sendLogInternal Error : ", e);
        }
    }

    /**
     * Reads the whole list, appends and writes it back. Example: with 30 stored, queueing 2 drops
     * the two oldest and leaves 30.
     */
    void queueLogs(NcJSONObject... logs) {
        ArrayList<JSONObject> logList = NcPreference.getLogList();
        for (NcJSONObject log : logs) {
            LogUtils.d(TAG, "Log id : %s, seq : %s - log will queue in cache.", log.optString("logid"), log.optString("seq"));
            // Drop the oldest log once the cache is full
            if (logList.size() >= MAX_LOG_COUNT) {
                logList.remove(0);
            }
            logList.add(log);
        }
        LogUtils.d(TAG, "Finally, %d logs queued", Integer.valueOf(logList.size()));
        NcPreference.putLogList(logList);
    }

    /**
     * Removes every cached record whose seq matches a sent one. It walks backwards so that
     * removals do not shift the indexes still to be checked.
     */
    private void removeSentLogs(NcJSONObject... sentLogs) {
        ArrayList<String> sentSeqs = new ArrayList<String>();
        for (NcJSONObject log : sentLogs) {
            sentSeqs.add(log.optString("seq"));
        }
        ArrayList<JSONObject> logList = NcPreference.getLogList();
        for (int i = logList.size() - 1; i >= 0; i--) {
            if (sentSeqs.contains(logList.get(i).optString("seq"))) {
                logList.remove(i);
            }
        }
        NcPreference.putLogList(logList);
    }

    /**
     * Caches only the records whose seq is not already stored. A failed batch built from the cache
     * is therefore not duplicated, while a record that was sent directly is added.
     */
    private void requeueLogs(NcJSONObject... logs) {
        ArrayList<String> storedSeqs = new ArrayList<String>();
        for (JSONObject stored : NcPreference.getLogList()) {
            storedSeqs.add(stored.optString("seq"));
        }
        ArrayList<NcJSONObject> unstored = new ArrayList<NcJSONObject>();
        for (NcJSONObject log : logs) {
            if (!storedSeqs.contains(log.optString("seq"))) {
                unstored.add(log);
            }
        }
        if (unstored.size() > 0) {
            queueLogs(unstored.toArray(new NcJSONObject[0]));
        }
    }

    /**
     * Only the no-connection, timeout and generic network error codes count; records that fail
     * with any other code are not requeued.
     */
    private boolean isNetworkError(HttpResponse httpResponse) {
        int optInt = httpResponse.getError().optInt("error");
        return optInt == NcError.Error.NETWORK_NO_CONNECTION.getErrorCode() || optInt == NcError.Error.NETWORK_TIMEOUT.getErrorCode() || optInt == NcError.Error.NETWORK_ERROR.getErrorCode();
    }

    private void sendLogInternalWithSession(String session, final OnCompleteListener onCompleteListener, final NcJSONObject... logInfos) {
        NcJSONObject buildRequestParams = buildRequestParams(logInfos);
        // The payload is built before the request, so the stripped copies from buildRequestParams
        // are sent, not the cached originals.
        new NcHttpRequest(1, String.format("/logs/v1.0/%s/logs", NcMobileSdk.getAppId()), buildRequestParams, new NcAccessToken(NcAccessToken.Type.SESSION, session), 33, null, MAP_LOG_TIMEOUT, new BaseHttpRequest.Listener() {
            @Override
            public void onResponse(HttpResponse httpResponse) {
                OnCompleteListener listener = onCompleteListener;
                if (listener != null) {
                    listener.onComplete(httpResponse);
                }
            }

            @Override
            public void onError(HttpResponse httpResponse) {
                // On error, checkSessionError runs first, and the response it passes back decides
                // whether to requeue and is what the listener receives.
                MapManager.this.checkSessionError(httpResponse, new BaseManager.CheckSessionCallback() {
                    @Override
                    public void onCompleted(HttpResponse sessionResponse) {
                        if (MapManager.this.isNetworkError(sessionResponse)) {
                            MapManager.this.requeueLogs(logInfos);
                        }
                        OnCompleteListener listener = onCompleteListener;
                        if (listener != null) {
                            listener.onComplete(sessionResponse);
                        }
                    }
                });
            }
        }).executeMapRequest();
    }

    /**
     * Fetches an app token through AuthManager first, then posts the logs with that token in a
     * nested request.
     */
    private void sendLogInternalWithoutSession(final OnCompleteListener onCompleteListener, final NcJSONObject... logInfos) {
        final NcJSONObject buildRequestParams = buildRequestParams(logInfos);
        AuthManager.get().oauthToken(new BaseHttpRequest.Listener() {
            @Override
            public void onResponse(HttpResponse httpResponse) {
                new NcHttpRequest(1, String.format("/logs/v1.0/%s/logs", NcMobileSdk.getAppId()), buildRequestParams, new NcAccessToken(NcAccessToken.Type.APP, httpResponse.getData().optString("access_token")), 34, null, MAP_LOG_TIMEOUT, new BaseHttpRequest.Listener() {
                    @Override
                    public void onResponse(HttpResponse logResponse) {
                        if (onCompleteListener != null) {
                            onCompleteListener.onComplete(logResponse);
                        }
                    }

                    @Override
                    public void onError(HttpResponse logResponse) {
                        if (MapManager.this.isNetworkError(logResponse)) {
                            MapManager.this.requeueLogs(logInfos);
                        }
                        if (onCompleteListener != null) {
                            onCompleteListener.onComplete(logResponse);
                        }
                    }
                }).executeMapRequest();
            }

            // If the token request fails, the logs are requeued on a network error, but the
            // listener is not called, so sendLog's forced flush does not run.
            @Override
            public void onError(HttpResponse httpResponse) {
                if (MapManager.this.isNetworkError(httpResponse)) {
                    MapManager.this.requeueLogs(logInfos);
                }
            }
        });
    }

    /**
     * Keeps only the last 30 records, e.g. 35 records give start 5 and send indexes 5 to 34. Each
     * record is copied by reparsing its text, so removing fields does not change the caller's
     * objects.
     */
    private NcJSONObject buildRequestParams(NcJSONObject... logs) {
        NcJSONObject requestParams = new NcJSONObject();
        JSONArray logArray = new JSONArray();
        int start = 0;
        if (logs.length > MAX_LOG_COUNT) {
            start = logs.length - MAX_LOG_COUNT;
        }
        for (int index = start; index < logs.length; index++) {
            try {
                JSONObject log = new JSONObject(logs[index].toString());
                // Only the first log carries the fields shared by all logs
                if (index > start) {
                    log.remove("timezone");
                    log.remove("game");
                    JSONObject info = (JSONObject) log.get("info");
                    info.remove("os");
                    info.remove("osver");
                    info.remove("did");
                    info.remove("md");
                    info.remove("ctver");
                    info.remove("country");
                    info.remove("store");
                }
                logArray.put(log);
            } catch (Exception e) {
                LogUtils.e(TAG, "remove duplicated fields in buildRequestParams", e);
            }
        }
        requestParams.put("log", logArray);
        return requestParams;
    }

    /**
     * Builds the fields shared by every record: time, timezone, log id, seq, optional user maps,
     * and an info object with device, app and user values.
     */
    private NcJSONObject getDefaultRequestParams(int logId, Map<String, String> userStrings, Map<String, Long> userNumbers) {
        NcJSONObject requestParams = new NcJSONObject();
        requestParams.put("time", Utils.getFullDateTime(System.currentTimeMillis()));
        String timeZone = Utils.getTimeZone();
        if (TextUtils.isEmpty(timeZone)) {
            timeZone = "";
        }
        requestParams.put("timezone", timeZone);
        requestParams.put("logid", logId);
        // Each call uses a new seq, which the cache and the upload callbacks use to match records.
        requestParams.put("seq", getAndIncrementSeq());
        if (userStrings != null && userStrings.size() > 0) {
            requestParams.put("user_s", Utils.mapToJson(userStrings));
        }
        if (userNumbers != null && userNumbers.size() > 0) {
            requestParams.put("user_n", Utils.mapToJson(userNumbers));
        }
        NcJSONObject info = new NcJSONObject();
        info.put("os", "Android");
        info.put("osver", NcDeviceUtils.getAndroidVersion());
        String deviceGuid = Utils.getDeviceGuid(NcMobileSdk.getApplicationContext());
        if (TextUtils.isEmpty(deviceGuid)) {
            deviceGuid = "";
        }
        info.put("did", deviceGuid);
        info.put("md", String.format("%s %s", NcDeviceUtils.getManufacturer(), NcDeviceUtils.getModel()));
        // If reading the app version throws, "-" is sent instead.
        String appVersion = "-";
        try {
            appVersion = NcMobileSdk.getAppVersion();
        } catch (Exception e) {
            LogUtils.w(TAG, "Exception : ", e);
        }
        info.put("ctver", appVersion);
        info.put("country", NcMobileSdk.getCountryCode());
        info.put("store", TextUtils.isEmpty(this.mStore) ? "" : this.mStore);
        // The referrer is sent only until the first start log has been built.
        if (!TextUtils.isEmpty(this.mReferrer) && this.first) {
            info.put("ref", this.mReferrer);
        }
        if (!TextUtils.isEmpty(this.mUserId)) {
            info.put("uid", this.mUserId);
        }
        LogUtils.d(TAG, "oauth is %s", NcPreference.getAuthProviderCode());
        info.put("oauth", NcPreference.getAuthProviderCode());
        Integer userLevel = this.mUserLevel;
        if (userLevel != null) {
            info.put("ulv", userLevel);
        }
        if (!TextUtils.isEmpty(this.mUserGroup1)) {
            info.put("ug1", this.mUserGroup1);
        }
        if (!TextUtils.isEmpty(this.mUserGroup2)) {
            info.put("ug2", this.mUserGroup2);
        }
        requestParams.put("info", info);
        return requestParams;
    }

    /**
     * Synchronized so two callers cannot read the same stored value before either one writes the
     * next.
     */
    private synchronized long getAndIncrementSeq() {
        long logSeq;
        logSeq = NcPreference.getLogSeq();
        NcPreference.putLogSeq(1 + logSeq);
        return logSeq;
    }

    @Override
    public void onLoggedIn() {
    }

    /**
     * After logout, later records carry no uid, ulv, ug1 or ug2 until the setters are called
     * again.
     */
    @Override
    public void onLoggedOut() {
        this.mUserId = null;
        this.mUserLevel = null;
        this.mUserGroup1 = null;
        this.mUserGroup2 = null;
    }

    /**
     * Replaces the whole map; null leaves it empty.
     */
    void setAbInfo(Map<String, String> abInfo) {
        try {
            this.mAbInfo.clear();
            if (abInfo != null) {
                this.mAbInfo.putAll(abInfo);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception : ", e);
        }
    }

    /**
     * Nothing is sent when no test id is stored for the name. Null values are left out, and any
     * exception is logged instead of thrown.
     */
    void sendAbLog(String name, Double value1, Double value2) {
        try {
            NcJSONObject defaultRequestParams = getDefaultRequestParams(LOG_ID_AB, null, null);
            NcJSONObject abInfo = new NcJSONObject();
            if (!(this.mAbInfo == null || this.mAbInfo.size() == 0)) {
                String testId = this.mAbInfo.get(name);
                if (testId != null) {
                    abInfo.put("tid", testId);
                    if (TextUtils.isEmpty(name)) {
                        name = "";
                    }
                    abInfo.put("nm", name);
                    if (value1 != null) {
                        abInfo.put("value1", value1);
                    }
                    if (value2 != null) {
                        abInfo.put("value2", value2);
                    }
                    defaultRequestParams.put("ab", abInfo);
                    sendLog(LOG_ID_AB, defaultRequestParams);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception : ", e);
        }
    }
}
