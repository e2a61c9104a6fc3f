/*
 * Exposes the signed-in user's stored identifiers, reports which accounts and auth providers are
 * linked, and registers or reads profile images. The identifiers come straight from NcPreference.
 * getMyAccountInfo is the shared network call: it builds the /users/v1.0/me request with the
 * stored session. getAssociatedAccountInfo, getAssociatedAuthProviders and isGuestLogin each read
 * its response in their own way. The two profile image methods first require a non-empty stored
 * session, then validate their arguments, then send a session-authorized request. Errors from
 * getMyAccountInfo and both image calls pass through checkSessionError before the caller hears of
 * them.
 */
package com.sybenex.android.mop;

import android.text.TextUtils;

import com.sybenex.android.mop.api.BaseHttpRequest;
import com.sybenex.android.mop.api.HttpResponse;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.NcResultBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 유저 매니저
 */
public class UserManager extends BaseManager {
    /**
     * Log tag, taken from the simple class name.
     */
    private static final String TAG = UserManager.class.getSimpleName();

    private static UserManager mInstance;

    /**
     * 생성자
     */
    private UserManager() {
    }

    /**
     * 유저 매니저 인스턴스를 반환한다.
     */
    public static UserManager get() {
        // Lazily creates the shared instance, with a second null check inside the class lock so
        // two racing threads do not each build one.
        if (mInstance == null) {
            synchronized (UserManager.class) {
                if (mInstance == null) {
                    mInstance = new UserManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 유저 게임 계정 ID를 반환한다.
     */
    String getGameAccountId() {
        // Read from NcPreference on every call rather than cached here, so it reflects whatever
        // was last stored.
        return NcPreference.getGameAccountId();
    }

    /**
     * 유저 ID를 반환한다.
     */
    String getUserId() {
        return NcPreference.getUserId();
    }

    /**
     * 유저 이름을 반환한다.
     */
    String getUserName() {
        return NcPreference.getUserName();
    }

    /**
     * 연동계정의 정보를 조회한다.
     *
     * @param callback 콜백
     */
    void getAssociatedAccountInfo(final NcCallback callback) {
        // Passing _All leaves off the auth_provider_code filter, so every linked external account
        // comes back in one response.
        getMyAccountInfo(NcAuthProvider._All, new BaseHttpRequest.Listener() {
            @Override
            public void onResponse(HttpResponse response) {
                // Fields are read with opt* calls, so absent ones become empty strings rather than
                // throwing.
                NcJSONObject responseData = response.getData();

                JSONArray accounts = new JSONArray();
                String user_name = responseData.optString("user_name");
                String login_name = responseData.optString("login_name");

                // The NcAuthProvider.Plaync entry is added only when is_login_name_validated is
                // exactly the string "1". Its display name is user_name.
                String is_login_name_validated = responseData.optString("is_login_name_validated");
                if (TextUtils.equals(is_login_name_validated, "1")) {
                    NcJSONObject plaync = new NcJSONObject();
                    plaync.put("auth_provider_code", NcAuthProvider.Plaync.getCode());
                    plaync.put("account_name", user_name);

                    accounts.put(plaync);
                }

                // An external account counts only if it has at least one entry in
                // external_account_apps. Codes other than Guest, Facebook and Google are skipped.
                JSONArray external_accounts = responseData.optJSONArray("external_accounts");
                if (external_accounts != null) {
                    for (int i = 0; i < external_accounts.length(); i++) {
                        JSONObject itemObj = external_accounts.optJSONObject(i);

                        if (itemObj != null) {
                            JSONArray external_account_apps = itemObj.optJSONArray("external_account_apps");
                            if (external_account_apps != null && external_account_apps.length() > 0) {
                                // Guest entries show user_name, while Facebook and Google entries
                                // show external_account_name. For example, validated "1" plus
                                // linked Guest and Google accounts with apps yields three entries,
                                // in that order.
                                if (TextUtils.equals(itemObj.optString("auth_provider_code"), NcAuthProvider.Guest.getCode())) {
                                    NcJSONObject guest = new NcJSONObject();
                                    guest.put("auth_provider_code", NcAuthProvider.Guest.getCode());
                                    guest.put("account_name", user_name);

                                    accounts.put(guest);
                                } else if (TextUtils.equals(itemObj.optString("auth_provider_code"), NcAuthProvider.Facebook.getCode())) {
                                    NcJSONObject facebook = new NcJSONObject();
                                    facebook.put("auth_provider_code", NcAuthProvider.Facebook.getCode());
                                    facebook.put("account_name", itemObj.optString("external_account_name"));

                                    accounts.put(facebook);
                                } else if (TextUtils.equals(itemObj.optString("auth_provider_code"), NcAuthProvider.Google.getCode())) {
                                    NcJSONObject google = new NcJSONObject();
                                    google.put("auth_provider_code", NcAuthProvider.Google.getCode());
                                    google.put("account_name", itemObj.optString("external_account_name"));

                                    accounts.put(google);
                                }
                            }
                        }
                    }
                }

                // Success payload holds login_name, user_name and the accounts array, which may be
                // empty.
                if (callback != null) {
                    NcJSONObject jsonObject = new NcJSONObject();
                    jsonObject.put("login_name", login_name);
                    jsonObject.put("user_name", user_name);
                    jsonObject.put("accounts", accounts);

                    callback.onCompleted(NcResultBuilder.buildSuccess(jsonObject));
                }
            }

            @Override
            public void onError(HttpResponse response) {
                if (callback != null) {
                    // Failures, already passed through checkSessionError inside getMyAccountInfo,
                    // are reported under GET_ASSOCIATED_ACCOUNT_INFO.
                    callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_ASSOCIATED_ACCOUNT_INFO, response));
                }
            }
        });
    }

    /**
     * 나의 계정 정보를 조회한다.
     *
     * @param authProvider 인증 제공자
     * @param listener     리스너
     */
    void getMyAccountInfo(final NcAuthProvider authProvider, final BaseHttpRequest.Listener listener) {
        // The session key is read once and sent as a SESSION-type token. This method does not
        // check for an empty session itself.
        String nc_session_key = NcPreference.getSession();

        StringBuilder urlSb = new StringBuilder();
        // The empty external_account and external_account_apps parameters are always sent. With
        // Guest the URL ends ...&app_id=<app id>&auth_provider_code=<Guest code>; with null or
        // _All the provider parameter is left off.
        urlSb.append("/users/v1.0/me?");
        urlSb.append("external_account=");
        urlSb.append("&external_account_apps=");
        urlSb.append("&app_id=").append(NcMobileSdk.getAppId());
        if (authProvider != null && authProvider != NcAuthProvider._All) {
            urlSb.append("&auth_provider_code=").append(authProvider.getCode());
        }

        String urlPath = urlSb.toString();

        NcHttpRequest request = new NcHttpRequest(0, urlPath, null, new NcAccessToken(NcAccessToken.Type.SESSION,
                nc_session_key), new BaseHttpRequest.Listener() {
            @Override
            public void onResponse(HttpResponse response) {
                if (listener != null) {
                    listener.onResponse(response);
                }
            }

            @Override
            public void onError(final HttpResponse response) {
                // The session check runs first, but the listener then gets the original error
                // response rather than the checked one. The image methods below do the opposite
                // and forward the checked response.
                checkSessionError(response, new CheckSessionCallback() {
                    @Override
                    public void onCompleted(HttpResponse checkedResponse) {
                        // 원래의 에러 응답을 전달한다.
                        if (listener != null) {
                            listener.onError(response);
                        }
                    }
                });
            }
        });

        request.execute();
    }

    /**
     * 게스트 로그인 여부를 확인한다.
     *
     * @param listener 리스너
     */
    void isGuestLogin(BaseHttpRequest.Listener listener) {
        // Reuses getMyAccountInfo filtered to Guest. The caller's listener receives the raw
        // response and must judge guest status from it.
        getMyAccountInfo(NcAuthProvider.Guest, listener);
    }

    /**
     * 연동된 인증 제공자 리스트를 조회한다.
     *
     * @param authProvider 인증 제공자
     *                     NcAuthProvider._All 인 경우 모든 정보를 가져옴
     * @param callback     콜백
     */
    void getAssociatedAuthProviders(final NcAuthProvider authProvider, final NcCallback callback) {
        getMyAccountInfo(authProvider, new BaseHttpRequest.Listener() {
            @Override
            public void onResponse(HttpResponse response) {
                NcJSONObject responseData = response.getData();

                JSONArray auth_providers = new JSONArray();

                String is_login_name_validated = responseData.optString("is_login_name_validated");
                // Precedence groups this as validated AND (Plaync OR _All), so the Plaync code is
                // listed only for those two filters.
                if (TextUtils.equals(is_login_name_validated, "1") &&
                        (authProvider != null && authProvider == NcAuthProvider.Plaync || authProvider == NcAuthProvider._All)) {
                    auth_providers.put(NcAuthProvider.Plaync.getCode());
                }

                JSONArray external_accounts = responseData.optJSONArray("external_accounts");
                if (external_accounts != null) {
                    for (int i = 0; i < external_accounts.length(); i++) {
                        JSONObject itemObj = external_accounts.optJSONObject(i);

                        if (itemObj != null) {
                            JSONArray external_account_apps = itemObj.optJSONArray("external_account_apps");
                            if (external_account_apps != null && external_account_apps.length() > 0) {
                                // With _All, every external account that has apps is listed;
                                // otherwise only one whose code matches the filter. A null filter
                                // matches nothing here or above, so it always yields an empty
                                // list.
                                if (authProvider == NcAuthProvider._All
                                        || (authProvider != null && TextUtils.equals(authProvider.getCode(), itemObj.optString("auth_provider_code")))) {
                                    auth_providers.put(itemObj.optString("auth_provider_code"));
                                }
                            }
                        }
                    }
                }

                if (callback != null) {
                    NcJSONObject jsonObject = new NcJSONObject();
                    // Payload holds only auth_providers, a list of provider code strings.
                    jsonObject.put("auth_providers", auth_providers);

                    callback.onCompleted(NcResultBuilder.buildSuccess(jsonObject));
                }
            }

            @Override
            public void onError(HttpResponse response) {
                if (callback != null) {
                    callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_ASSOCIATED_AUTH_PROVIDERS, response));
                }
            }
        });
    }

    /**
     * 프로파일 이미지 등록
     *
     * @param imageType    이미지 유형
     * @param imageKey     이미지 KEY
     * @param optionalData 부가 정보
     * @param callback     콜백
     */
    void setMyProfileImage(final String imageType,
                           final String imageKey,
                           Map<String, Object> optionalData,
                           final NcCallback callback) {
        // A missing session goes to logoutInternalWithCallback with this operation's domain. That
        // happens before the arguments are checked or any request is made.
        if (TextUtils.isEmpty(NcPreference.getSession())) {
            logoutInternalWithCallback(NcError.Domain.SET_MY_PROFILE_IMAGE, callback);
            return;
        }

        // Both image_type and image_key must be non-empty; otherwise INVALID_PARAMETER is reported
        // and nothing is sent.
        if (TextUtils.isEmpty(imageType) || TextUtils.isEmpty(imageKey)) {
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.SET_MY_PROFILE_IMAGE,
                        NcError.Error.INVALID_PARAMETER));
            }
            return;
        }

        NcAccessToken token = new NcAccessToken(NcAccessToken.Type.SESSION, NcPreference.getSession());
        NcJSONObject params = new NcJSONObject();
        params.put("image_type", imageType);
        params.put("image_key", imageKey);

        // Optional entries are copied after the required keys, so an optional key named image_type
        // or image_key replaces the value set just above.
        if (optionalData != null && optionalData.size() > 0) {
            for (String key : optionalData.keySet()) {
                params.put(key, optionalData.get(key));
            }
        }
        // game_account_id가 필요함.
        String urlPath = String.format("/profileimage/v1.0/my/game_profile_images/%s", get().getGameAccountId());
        // The path ends with the game account id stored in NcPreference, and the image fields are
        // passed to the request as params.
        NcHttpRequest request = new NcHttpRequest(1, urlPath, params, token, 33,
                new BaseHttpRequest.Listener() {
                    @Override
                    public void onResponse(HttpResponse response) {
                        NcJSONObject jsonObject = response.getData();
                        if (callback != null) {
                            callback.onCompleted(NcResultBuilder.buildSuccess(jsonObject));
                        }
                    }

                    @Override
                    public void onError(HttpResponse response) {
                        // Here the callback receives the response handed back by
                        // checkSessionError, because the inner parameter shadows the outer one.
                        checkSessionError(response, new CheckSessionCallback() {
                            @Override
                            public void onCompleted(HttpResponse response) {
                                if (callback != null) {
                                    callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.SET_MY_PROFILE_IMAGE, response));
                                }
                            }
                        });
                    }
                });

        request.execute();
    }

    /**
     * 프로필 이미지 조회
     *
     * @param imageKey     이미지 KEY
     * @param optionalData 부가 정보
     * @param callback     콜백
     */
    void getProfileImage(String imageKey, Map<String, Object> optionalData, final NcCallback callback) {
        // Same order as setMyProfileImage: session check first, then argument check, then the
        // request.
        if (TextUtils.isEmpty(NcPreference.getSession())) {
            logoutInternalWithCallback(NcError.Domain.GET_PROFILE_IMAGE, callback);
            return;
        }

        if (TextUtils.isEmpty(imageKey)) {
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_PROFILE_IMAGE,
                        NcError.Error.INVALID_PARAMETER));
            }
            return;
        }

        NcAccessToken token = new NcAccessToken(NcAccessToken.Type.SESSION, NcPreference.getSession());
        // /v1.0/game_profile_images/{image_key}?{optional_parameter_name}={optional_parameter_value}
        String urlPath = String.format("/profileimage/v1.0/game_profile_images/%s", imageKey);

        // Optional data becomes the query string, in the map's iteration order. Entries with an
        // empty key are skipped, values are URL-encoded as UTF-8 while keys are appended as they
        // are, and a null or empty value still yields key=. For example, {size: "s m"} gives
        // ?size=s+m.
        if (optionalData != null && optionalData.size() > 0) {
            StringBuilder sb = new StringBuilder(urlPath);
            sb.append("?");

            Iterator iterator = optionalData.keySet().iterator();
            try {
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    sb.append(key).append("=");

                    String value = optionalData.get(key) == null ? null : optionalData.get(key).toString();
                    if (!TextUtils.isEmpty(value)) {
                        sb.append(URLEncoder.encode(value, "utf-8"));
                    }

                    if (iterator.hasNext()) {
                        sb.append("&");
                    }
                }
            } catch (UnsupportedEncodingException e) {
                // If encoding ever threw, the partly built query would still be used below.
                LogUtils.e(TAG, "UnsupportedEncodingException : ", e);
            }
            urlPath = sb.toString();
        }

        // Unlike setMyProfileImage, this request sends no params; on error it likewise forwards
        // the response returned by checkSessionError.
        NcHttpRequest request = new NcHttpRequest(0, urlPath, null, token, new BaseHttpRequest.Listener() {
            @Override
            public void onResponse(HttpResponse response) {
                NcJSONObject jsonObject = response.getData();
                if (callback != null) {
                    callback.onCompleted(NcResultBuilder.buildSuccess(jsonObject));
                }
            }

            @Override
            public void onError(HttpResponse response) {
                checkSessionError(response, new CheckSessionCallback() {
                    @Override
                    public void onCompleted(HttpResponse response) {
                        if (callback != null) {
                            callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_PROFILE_IMAGE, response));
                        }
                    }
                });
            }
        });

        request.execute();
    }
}
