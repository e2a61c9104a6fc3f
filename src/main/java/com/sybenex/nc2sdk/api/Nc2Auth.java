/*
 * Calls the session endpoints under _Nc2InternalConfig.APIGATE_URL and deserializes each reply
 * into this class, which carries the user identity fields and authnToken. verifySession checks a
 * given session id. The two authn_token methods post a JSON body holding app_id, one
 * asynchronously and one blocking.
 */
package com.sybenex.nc2sdk.api;

import b.a.a.a.LogUtil;

import com.sybenex.nc2sdk.Nc2Sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class Nc2Auth extends Nc2Api {
    public String loginName;
    public String portalName;
    public String userCenter;
    public String userId;
    public String userName;
    public String userStatus;
    public String authnToken;
    public Nc2ExternalAccount externalAccount;

    @Override
    public String toString() {
        return "Nc2Auth{" +
                "loginName='" + loginName + '\'' +
                ", portalName='" + portalName + '\'' +
                ", userCenter='" + userCenter + '\'' +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", userStatus='" + userStatus + '\'' +
                ", authnToken='" + authnToken + '\'' +
                '}';
    }

    public static void verifySession(String sessionId, Nc2ApiCallback<Nc2Auth> callback) {
        String url = _Nc2InternalConfig.APIGATE_URL + "sessions/v1.0/%s";
        // String.format places the session id into the %s placeholder as given, with no encoding,
        // so it becomes the last path segment; no HTTP method is passed, so the shorter apiRequest
        // overload decides it.
        String requestUrl = String.format(url, sessionId);
        apiRequest(Nc2Auth.class, requestUrl, callback);
    }

    public static void authNToken(Nc2ApiCallback<Nc2Auth> callback) {
        String url = _Nc2InternalConfig.APIGATE_URL + "sessions/v1.0/authn_token";
        JSONObject paramJson = new JSONObject();
        // A failed put is only passed to LogUtil.log, and the request is still sent with whatever
        // the body holds at that point.
        try {
            paramJson.put("app_id", _Nc2InternalConfig.PLAYNC_APP_ID);
        } catch (JSONException e) {
            LogUtil.log(e);
        }
        Parameters parameters = Parameters.post(paramJson);
        apiRequest(Nc2Auth.class, "POST", url, parameters, callback);
    }

    public static Nc2ApiResponse<Nc2Auth> authNTokenSync() {
        String url = _Nc2InternalConfig.APIGATE_URL + "sessions/v1.0/authn_token";
        JSONObject paramJson = new JSONObject();
        try {
            // Unlike the callback form, which reads the app id constant from _Nc2InternalConfig,
            // this blocking form takes it from Nc2Sdk.getAppId().
            paramJson.put("app_id", Nc2Sdk.getAppId());
        } catch (JSONException e) {
            LogUtil.log(e);
        }
        Parameters parameters = Parameters.post(paramJson);
        return apiRequestSync(Nc2Auth.class, "POST", url, parameters);
    }

    public static class Nc2ExternalAccount {
        public String authProviderCode;
    }
}
