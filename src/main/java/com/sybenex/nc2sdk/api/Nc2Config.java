/*
 * Fetches JSON configuration objects from a bucket storage service and applies them to SDK-wide
 * static state. The async load chains three requests: it fetches the "common" object, then a
 * version listing that resolves which version object to use, then that version's config.
 * onPostLoad then pushes gate and login values into _Nc2InternalConfig and requests the app group
 * code. Nc2Maintenance keeps the current game and community maintenance windows and an IP
 * whitelist in static fields, which onPostLoadMaintenance refreshes and isInMaintenance checks
 * against the current time. Every load overwrites the shared static hostUrl, so the last call
 * wins.
 */
package com.sybenex.nc2sdk.api;

import android.text.TextUtils;

import b.a.a.a.LogUtil;

import com.sybenex.android.mop.NcAuth;
import com.sybenex.android.mop.NcCallback;
import com.sybenex.android.mop.NcResult;
import com.sybenex.nc2sdk.Nc2NcMobileSdkBridge;
import com.sybenex.nc2sdk.Nc2Sdk;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Nc2Config extends Nc2Api {
    /**
     * Both templates are appended to the normalized host URL, and %1$s is always the bucket name
     * built as appId plus ".android".
     */
    public static final String CONFIG_ALL_VERSION_URL_PREFIX   = "storage/v1.0/buckets/";
    private static final String CONFIG_URL 			            = "storage/v1.0/buckets/%1$s/objects/%2$s";
    /**
     * For bucket "app.android" and offset "2" the listing path becomes
     * storage/v1.0/buckets/app.android/objects?count=99&offset=2, so at most 99 entries are
     * examined.
     */
    private static final String CONFIG_ALL_VERSION_URL 			= CONFIG_ALL_VERSION_URL_PREFIX + "%1$s/objects?count=99&offset=%2$s";

    /**
     * Every load variant sets hostUrl with a trailing slash; appVersion is set only by the
     * asynchronous Nc2Config.load.
     */
    private static String hostUrl, appVersion;

    /**
     * Filled by Gson from the unwrapped config JSON; of these fields, onPostLoad reads only
     * communityCustomData, apiGate and loginWeb.
     */
    private static class _Config {
        String accountWeb;
        String adminAccount;
        String apiGate;

        Map<String, Object> communityCustomData;
        Map<String, Object> customData;
        String loginWeb;
        String modityDate;
        String gameName;
        @Override
        public String toString() {
            return "_Config{" +
                    "accountWeb='" + accountWeb + '\'' +
                    ", adminAccount='" + adminAccount + '\'' +
                    ", apiGate='" + apiGate + '\'' +
                    ", communityCustomData=" + communityCustomData +
                    ",  `customData=" + customData +
                    ", loginWeb='" + loginWeb + '\'' +
                    ", modityDate='" + modityDate + '\'' +
                    ", gameName='" + gameName + '\'' +
                    '}';
        }
    }

    /**
     * Each instance is one maintenance window parsed from JSON, while the static fields hold the
     * currently active game window, community window and whitelist shared by all callers.
     */
    public static class Nc2Maintenance {
        /**
         * Replaced together by onUpdateMaintenance and nulled together by clearMaintenance, so a
         * failed load leaves no stale window behind.
         */
        private static Nc2Maintenance appVersionMaintenance, appVersionCommunityMaintenance;
        private static Set<String> whiteList;

        public String endDate;
        public String startDate;
        public String timeZone;
        public Map<String, String> message;

        /**
         * Derived lazily from the string dates by convertDate the first time isInTime sees this
         * window.
         */
        public Date _endDate, _startDate;
        public boolean _isConverted = false;
        public boolean _isInWhiteList = false;

        /**
         * Each instance owns its own formatter, so windows are not parsed through one shared
         * SimpleDateFormat; the Z pattern expects a numeric offset such as +0900.
         */
        private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());

        /**
         * Fetches the object named by osName, passing it where get expects a version name; on
         * success it refreshes the whitelist and both windows and returns the game window, while
         * on failure it clears both windows and returns a null result.
         */
        public static void load(final String configUrl, final String appId, final String osName, final Nc2ApiCallback<Nc2Maintenance> callback) {
            Nc2Sdk.checkValidation();

            String urlCheck = Nc2Config.urlCheck(configUrl);
            hostUrl = urlCheck;

            Nc2Config.get(new StringBuilder(urlCheck).toString(), appId, osName, response -> {
                if(response.isSuccess()) {
                    onPostLoadMaintenance(response);
                    callback.onResult(new Nc2ApiResponse<Nc2Maintenance>(response.response, response.responseText, response.result.gameMaintenance));
                } else {
                    Nc2Maintenance.clearMaintenance();
                    callback.onResult(new Nc2ApiResponse<Nc2Maintenance>(response.response, response.responseText, null));
                }
            });
        }

        /**
         * Blocking form of load: a null parsed config clears both windows and returns no result,
         * otherwise the same refresh as the async path runs.
         */
        public static Nc2ApiResponse<Nc2Maintenance> loadSync(final String configUrl, final String appId, final String osName, boolean isApplyConfig) {
            Nc2Sdk.checkValidation();

            String urlCheck = Nc2Config.urlCheck(configUrl);
            hostUrl = urlCheck;

            Nc2ApiResponse<Nc2Config> response = Nc2Config.get(new StringBuilder(urlCheck).toString(), appId, osName);
            if(response.result == null) {
                Nc2Maintenance.clearMaintenance();
                return new Nc2ApiResponse<Nc2Maintenance>(response.response, null, null);
            }
            onPostLoadMaintenance(response);

            return new Nc2ApiResponse<Nc2Maintenance>(response.response, null, response.result.gameMaintenance);
        }

        /**
         * Expects a non-null result. The whitelist is reset to null before adding, so addresses
         * from an earlier load never survive; only the map keys are taken as addresses and the
         * values are ignored.
         */
        protected static Nc2Config onPostLoadMaintenance(Nc2ApiResponse<Nc2Config> response) {
            Nc2Config config = response.result;

            setWhiteList(null);

            if(response.result.whiteList != null) {
                Nc2Maintenance.addWhiteList(response.result.whiteList.keySet());
            }

            Nc2Maintenance.onUpdateMaintenance(response.result.gameMaintenance, response.result.communityMaintenance);
            return config;
        }

        /**
         * If either parse fails, _isConverted stays false and the next isInTime call retries;
         * _endDate may already be set while _startDate is not.
         */
        public void convertDate() {
            try {
                _endDate = simpleDateFormat.parse(endDate);
                _startDate = simpleDateFormat.parse(startDate);
                _isConverted = true;
            } catch(ParseException e) {
                LogUtil.log(e);
            }
        }

        /**
         * A window missing either bound counts as empty, so isInMaintenance returns null for it
         * without parsing any dates.
         */
        public static boolean isEmpty(Nc2Maintenance maintenance) {
            return (maintenance == null || TextUtils.isEmpty(maintenance.startDate) || TextUtils.isEmpty(maintenance.endDate));
        }

        public static void onUpdateMaintenance(Nc2Maintenance appVersionMaintenance, Nc2Maintenance appVersionCommunityMaintenance) {
            Nc2Maintenance.appVersionMaintenance = appVersionMaintenance;
            Nc2Maintenance.appVersionCommunityMaintenance = appVersionCommunityMaintenance;
        }

        public static Nc2Maintenance getAppVersionMaintenance() {
            return appVersionMaintenance;
        }

        public static Nc2Maintenance getAppVersionCommunityMaintenance() {
            return appVersionCommunityMaintenance;
        }

        public static void setWhiteList(Set<String> whiteIpList) {
            Nc2Maintenance.whiteList = whiteIpList;
        }

        /**
         * When no set exists, the given set is copied into a new HashSet. After setWhiteList
         * installed a caller's set, however, addAll writes into that same set.
         */
        public static void addWhiteList(Set<String> whiteIpList) {
            if(Nc2Maintenance.whiteList == null) {
                Nc2Maintenance.whiteList = new HashSet<>(whiteIpList);
            } else {
                Nc2Maintenance.whiteList.addAll(whiteIpList);
            }
        }

        /**
         * Returns the active game window itself rather than a boolean, so callers can show its
         * message; null means no maintenance now.
         */
        public static Nc2Maintenance isInMaintenance() {
            return (!isEmpty(appVersionMaintenance) && isInTime(appVersionMaintenance)) ? appVersionMaintenance : null;
        }

        public static Nc2Maintenance isInCommunityMaintenance() {
            return (!isEmpty(appVersionCommunityMaintenance) && isInTime(appVersionCommunityMaintenance)) ? appVersionCommunityMaintenance : null;
        }

        /**
         * Requires an exact match after trimming both sides; entries are compared as plain
         * strings, with no ranges or masks. A null whitelist always yields false.
         */
        public static boolean isInWhiteList() {
            boolean isInWhiteList = false;
            if(whiteList != null) {
                Nc2Session gameSession = Nc2Session.get();
                String localIpAddress = gameSession.getLocalIpAddress(1);

                for(String maintenanceIpAddress : whiteList) {
                    if(localIpAddress.trim().equals(maintenanceIpAddress.trim())) {
                        isInWhiteList = true;
                        break;
                    }
                }
            }
            return isInWhiteList;
        }

        /**
         * Both bounds are exclusive and compared as epoch milliseconds, so offsets are already
         * applied by the parse. With a start of 10:00:00.000 and an end of 12:00:00.000, a current
         * time of exactly 10:00:00.000 is outside the window.
         */
        private static boolean isInTime(Nc2Maintenance nc2Maintenance) {
            if(nc2Maintenance._isConverted == false) {
                nc2Maintenance.convertDate();
            }

            Date maintenanceStartTime = nc2Maintenance._startDate, maintenanceEndTime = nc2Maintenance._endDate, now = new Date();

            if(maintenanceStartTime == null || maintenanceEndTime == null) {
                return false;
            }

            return (now.getTime() > maintenanceStartTime.getTime() && now.getTime() < maintenanceEndTime.getTime());
        }

        /**
         * Leaves the whitelist untouched; only onPostLoadMaintenance resets it.
         */
        public static void clearMaintenance() {
            appVersionMaintenance = null;
            appVersionCommunityMaintenance = null;
        }

        @Override
        public String toString() {
            return "Nc2Maintenance{" +
                    "endDate='" + endDate + '\'' +
                    ", startDate='" + startDate + '\'' +
                    ", timeZone='" + timeZone + '\'' +
                    ", message=" + message +
                    '}';
        }
    }

    /**
     * Populated by Gson from the unwrapped config JSON; the keys of whiteList are the IP strings
     * used by Nc2Maintenance.
     */
    _Config config;
    Nc2Maintenance communityMaintenance;
    Nc2Maintenance gameMaintenance;
    Map<String, String> whiteList;
    String gameName;

    public Nc2Config() {
    }

    /**
     * Copies through add, so null or empty fields of otherConfig leave this new instance's
     * defaults in place.
     */
    public Nc2Config(Nc2Config otherConfig){
        this.add(otherConfig);
    }

    public static boolean isPrepared() {
        return _Nc2InternalConfig.isPrepared();
    }

    public static void unPrepare() {
        _Nc2InternalConfig.unPrepare();
    }

    public static boolean isEnableApi() {
        return _Nc2InternalConfig.isEnableApi();
    }

    public static String getConfigUrl() {
        return hostUrl;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static void load(final String configUrl, final String appId, final String gameVersion, final Nc2ApiCallback<Nc2PrepareResult> callback) {
        load(configUrl, appId, gameVersion, true, callback);
    }

    /**
     * Each step starts only after the previous callback succeeds, and the callback fires exactly
     * once with the outcome of whichever step ended the chain.
     */
    public static void load(final String configUrl, final String appId, final String gameVersion, final boolean isApplyConfig, final Nc2ApiCallback<Nc2PrepareResult> callback) {
        Nc2Sdk.checkValidation();

        // Normalized before building any URL, because the templates are appended without a
        // separator.
        hostUrl = Nc2Config.urlCheck(configUrl);
        appVersion = gameVersion;

        StringBuilder urlBuilder = new StringBuilder(hostUrl);

        get(urlBuilder.toString(), appId, "common", response -> {
            if(response.isSuccess()) {
                // The common object is only used as a reachability check here; its parsed content
                // is not applied.
                getVersion(urlBuilder.toString(), appId, gameVersion, response2 -> {
                    if(response2.isSuccess() && response2.result != null) {
                        String resultVersion = response2.result;
                        get(urlBuilder.toString(), appId, resultVersion, response3 -> {
                            if(response3.isSuccess()) {
                                Nc2Config.onPostLoad(response3, isApplyConfig);

                                Nc2PrepareResult pr = new Nc2PrepareResult();
                                pr.isSuccess = true;
                                pr.configVersion = resultVersion;
                                pr.resultText = response3.responseText;

                                callback.onResult(new Nc2ApiResponse<Nc2PrepareResult>(response3.response, response3.responseText, pr));
                            } else {
                                // A failure after the listing marks the SDK as not prepared, so
                                // isPrepared reports false until a later successful load.
                                _Nc2InternalConfig.unPrepare();

                                Nc2PrepareResult pr = new Nc2PrepareResult();
                                pr.isSuccess = false;

                                callback.onResult(new Nc2ApiResponse<Nc2PrepareResult>(response3.response, response3.responseText, pr));
                            }
                        });
                    } else {
                        _Nc2InternalConfig.unPrepare();

                        Nc2PrepareResult pr = new Nc2PrepareResult();
                        pr.isSuccess = false;

                        callback.onResult(new Nc2ApiResponse<Nc2PrepareResult>(null, null, pr));
                    }
                });
            } else {
                // Failure of the first request reports a default Nc2PrepareResult without calling
                // unPrepare.
                onError(callback, response);
            }
        });
    }

    /**
     * Unlike load, this skips the version listing and fetches gameVersion exactly, and it does not
     * update appVersion. The version config is applied whenever it parsed, even if the common
     * request failed, yet the Boolean result is true only when both requests succeeded.
     */
    public static Nc2ApiResponse<Boolean> loadSync(final String configUrl, final String appId, final String gameVersion, boolean isApplyConfig) {
        Nc2Sdk.checkValidation();

        hostUrl = Nc2Config.urlCheck(configUrl);

        StringBuilder urlBuilder = new StringBuilder(hostUrl);

        Nc2ApiResponse<Nc2Config> response1 = get(urlBuilder.toString(), appId, "common");
        Nc2ApiResponse<Nc2Config> response2 = get(urlBuilder.toString(), appId, gameVersion);

        if(response2.result != null) {
            Nc2Config.onPostLoad(response2, isApplyConfig);
        }

        return new Nc2ApiResponse<Boolean>(response2.response, null, (response1.isSuccess() && response2.isSuccess()));
    }

    /**
     * Expects the config section to be present when isApplyConfig is true; with false, the
     * internal URLs keep their previous values but the group code is still requested.
     */
    protected static Nc2Config onPostLoad(Nc2ApiResponse<Nc2Config> response, boolean isApplyConfig) {
        Nc2Config nc2Config = response.result;
        if(isApplyConfig == true) {
            _Nc2InternalConfig.set(nc2Config.config.communityCustomData, nc2Config.config.apiGate, nc2Config.config.loginWeb);
        }
        Nc2Config.getAppGroupCode();
        return nc2Config;
    }

    /**
     * The response text is dropped, and the result carries a Nc2PrepareResult with default fields.
     */
    private static void onError(Nc2ApiCallback callback, Nc2ApiResponse response) {
        callback.onResult(new Nc2ApiResponse<Nc2PrepareResult>(response.response, null, new Nc2PrepareResult()));
    }

    static String urlCheck(String url) {
        if(!TextUtils.isEmpty(url) && !url.endsWith("/")) {
            return new StringBuilder(url).append('/').toString();
        }

        return url;
    }

    static void get(final String configUrl, final String appId, final String gameVersion, final Nc2ApiCallback<Nc2Config> callback) {
        Nc2Sdk.post(() -> {
            Response response = null;
            String responseStr = null;
            try {
                // With appId "app" and gameVersion "common", the final URL is configUrl followed
                // by storage/v1.0/buckets/app.android/objects/common.
                String bucket = new StringBuilder(appId).append(".android").toString();
                String url = String.format(new StringBuilder(configUrl).append(CONFIG_URL).toString(), bucket, gameVersion);

                response = Nc2Api.response("GET", url, null);
                responseStr = Nc2Api.responseToString(response);

                LogUtil.debug("RESULT: " + responseStr);

                // The storage response wraps the config as a JSON string in its "value" field; if
                // unwrapping fails, the raw body is handed to Gson as-is.
                try {
                    JSONObject body = new JSONObject(responseStr);
                    String configJson = body.getString("value");
                    JSONObject config = new JSONObject(configJson);
                    responseStr = config.toString();
                } catch(JSONException e) {
                    LogUtil.log(e);
                }

                Nc2Config nc2Config = _Nc2Parser.gson().fromJson(responseStr, Nc2Config.class);

                // When the session check fails, the session is verified and, on success, the new
                // session is stored and the identical request is repeated with the same callback;
                // a verification error reports a fully null response.
                if(isSessionError(nc2Config) == true) {
                    NcAuth.verifySession(new NcCallback() {
                        @Override
                        public void onCompleted(NcResult ncResult) {
                            LogUtil.debug("verifySession result : " + ncResult.toJsonString());
                            if(ncResult.hasError()) {
                                Nc2Sdk.callback(new Nc2ApiResponse<Nc2Config>(null, null, null), callback);
                            } else {
                                Nc2Session.get().putSession(Nc2NcMobileSdkBridge.session());
                                Nc2Config.get(configUrl, appId, gameVersion, callback);
                            }
                        }
                    });
                } else {
                    Nc2Sdk.callback(new Nc2ApiResponse<Nc2Config>(response, responseStr, nc2Config), callback);
                }
            } catch(Exception e) {
                LogUtil.log(e);
                // Any failure while requesting or parsing still reaches the callback, with
                // whatever response and text were obtained and a null result.
                Nc2Sdk.callback(new Nc2ApiResponse<Nc2Config>(response, responseStr, null), callback);
            }
        });
    }

    /**
     * Same request and unwrapping as the async get, but with no session verification or retry, and
     * it returns the response directly to the caller.
     */
    static Nc2ApiResponse<Nc2Config> get(final String configUrl, final String appId, final String gameVersion) {
        Nc2ApiResponse<Nc2Config> response = null;

        Response httpResponse = null;
        String bodyStr = null;
        try {
            String bucket = new StringBuilder(appId).append(".android").toString();


            String url = String.format(new StringBuilder(configUrl).append(CONFIG_URL).toString(), bucket, gameVersion);

            httpResponse = Nc2Api.response("GET", url, null);
            bodyStr = Nc2Api.responseToString(httpResponse);

            LogUtil.debug("RESULT: " + bodyStr);

            try {
                JSONObject body = new JSONObject(bodyStr);
                String configJson = body.getString("value");
                JSONObject config = new JSONObject(configJson);
                bodyStr = config.toString();
            } catch(JSONException e) {
                LogUtil.log(e);
            }

            Nc2Config nc2Config = _Nc2Parser.gson().fromJson(bodyStr, Nc2Config.class);

            response = new Nc2ApiResponse<Nc2Config>(httpResponse, bodyStr, nc2Config);
        } catch(Exception e) {
            LogUtil.log(e);
            response = new Nc2ApiResponse<Nc2Config>(httpResponse, bodyStr, null);
        }

        return response;
    }

    static void getVersion(final String configUrl, final String appId, final String gameVersion, final Nc2ApiCallback<String> callback) {
        Nc2Sdk.post(() -> {
            Response httpResponse = null;
            String bodyStr = null;
            try {
                String bucket = new StringBuilder(appId).append(".android").toString();

                // An empty gameVersion has zero tokens and ends with a null result before any
                // request is made.
                StringTokenizer gameVersionSt = new StringTokenizer(gameVersion, ".");
                if(gameVersionSt == null || gameVersionSt.countTokens() <= 0) {
                    Nc2Sdk.callback(new Nc2ApiResponse<String>(null, null, null), callback);
                    return;
                }

                // Only the first dotted token is sent as the listing offset, so "2.1.0" queries
                // with offset=2.
                String offset = gameVersionSt.nextToken();

                String url = String.format(new StringBuilder(configUrl).append(CONFIG_ALL_VERSION_URL).toString(), bucket, offset);

                httpResponse = Nc2Api.response("GET", url, null);
                bodyStr = Nc2Api.responseToString(httpResponse);

                LogUtil.debug("RESULT: " + bodyStr);

                String lastVersion = null;

                try {
                    JSONObject body = new JSONObject(bodyStr);
                    String objectsJson = body.getString("objects");
                    JSONArray objects = new JSONArray(objectsJson);

                    // Takes the exact version if listed, otherwise the highest numeric one
                    for(int i = 0, length = objects.length(); i < length; i++) {
                        String objectVersion = objects.getJSONObject(i).getString("name");

                        // A case-insensitive exact match wins immediately and stops the scan.
                        if(objectVersion.equalsIgnoreCase(gameVersion)) {
                            lastVersion = objectVersion;
                            break;
                        }

                        // Non-numeric names are skipped. For the listing "common", "1.9", "2.10",
                        // "2.2" with gameVersion "2.3", "1.9" is taken first, then "2.10" replaces
                        // it, and "2.2" does not, since 2 is less than 10; the result is "2.10".
                        if(isNum(objectVersion) && (lastVersion == null || isNeedUpdate(lastVersion, objectVersion))) {
                            lastVersion = objectVersion;
                        }
                    }

                    // The callback text becomes the objects array rather than the whole body. If
                    // the JSON is malformed, the version found so far, possibly null, is still
                    // reported.
                    bodyStr = objects.toString();
                } catch(JSONException e) {
                    e.printStackTrace();
                }

                Nc2Sdk.callback(new Nc2ApiResponse<String>(httpResponse, bodyStr, lastVersion), callback);
            } catch(IOException e) {
                LogUtil.log(e);
                Nc2Sdk.callback(new Nc2ApiResponse<String>(httpResponse, bodyStr, null), callback);
            }
        });
    }

    /**
     * Strips every dot and then parses the rest as an int, so "1.2.3" passes as 123, "common"
     * fails, and a string whose digits exceed the int range also fails.
     */
    public static boolean isNum(String version) {
        boolean isNum;

        try {
            Integer.parseInt(version.replace(".", ""));
            isNum = true;
        } catch(NumberFormatException e) {
            isNum = false;
        }

        return isNum;
    }

    /**
     * Compares versions segment by segment as integers; a missing or non-numeric segment counts as
     * 0. For example, "1.2" to "1.2.0" is false because the versions are equal, while "1.2" to
     * "1.3" and "1.2" to "1.2.1" are true.
     */
    public static boolean isNeedUpdate(String oldVersion, String newVersion) {
        if(oldVersion == null) {
            if(newVersion == null) {
                return false;
            }
            return true;
        }

        if(newVersion == null) {
            return false;
        }

        String[] oldVersionArray = oldVersion.split("\\.");
        String[] newVersionArray = newVersion.split("\\.");

        if(oldVersionArray == null || newVersionArray == null) {
            return false;
        }

        int oldIntVersion = 0;
        int newIntVersion = 0;
        int lengthOldArray = oldVersionArray.length;
        int lengthNewArray = newVersionArray.length;

        // Iterates to the longer length; indexing past the shorter array throws, and the catch
        // turns that missing segment into 0.
        for(int i = 0, lengthArray = Math.max(lengthOldArray, lengthNewArray); i < lengthArray; i++) {
            try {
                oldIntVersion = Integer.parseInt(oldVersionArray[i]);
            } catch(Exception e) {
                oldIntVersion = 0;
            }

            try {
                newIntVersion = Integer.parseInt(newVersionArray[i]);
            } catch(Exception e) {
                newIntVersion = 0;
            }

            if(newIntVersion > oldIntVersion) {
                return true;
            }

            if(newIntVersion < oldIntVersion) {
                return false;
            }
        }

        return false;
    }

    /**
     * Works by side effect: the parser stores app_group_code into
     * _Nc2InternalConfig.APP_GROUP_CODE, and a body without that field leaves the previous value
     * in place.
     */
    public static void getAppGroupCode() {
        apiRequest(String.class, "GET", _Nc2InternalConfig.getAppsUrl("/group_code"), null, new _Nc2Parser() {
            @Override
            public <T> T parse(Class<T> type, String str) {
                String groupCode = null;

                try {
                    JSONObject obj = new JSONObject(str);
                    _Nc2InternalConfig.APP_GROUP_CODE = obj.getString("app_group_code");
                    groupCode = _Nc2InternalConfig.APP_GROUP_CODE;
                } catch(JSONException e) {
                    LogUtil.log(e);
                }

                return (T)groupCode;
            }
        }, null);
    }

    public static String getGroupName() {
        return _Nc2InternalConfig.GROUP_NAME;
    }

    public static void debugSet() {
        _Nc2InternalConfig.APIGATE_URL = "http://dev-gate.example:6607/";
    }

    public static String getLoginUrl() {
        return _Nc2InternalConfig.LOGIN_URL;
    }

    public static String getCsInquiryUrl() {
        return _Nc2InternalConfig.CS_INQUIRY_URL;
    }

    /**
     * Merges only non-null config and maintenance fields and a non-empty gameName, so later
     * objects override earlier ones; whiteList is not carried over.
     */
    public void add(Nc2Config otherConfig) {
        if(otherConfig.config != null) {
            this.config = otherConfig.config;
        }

        if(otherConfig.communityMaintenance != null) {
            this.communityMaintenance = otherConfig.communityMaintenance;
        }

        if(otherConfig.gameMaintenance != null) {
            this.gameMaintenance = otherConfig.gameMaintenance;
        }

        if(!TextUtils.isEmpty(otherConfig.gameName)) {
            this.gameName = otherConfig.gameName;
        }
    }

    @Override
    public String toString() {
        return "Nc2Config{" +
                "config=" + config +
                ", communityMaintenance=" + communityMaintenance +
                ", gameMaintenance=" + gameMaintenance +
                '}';
    }
}
