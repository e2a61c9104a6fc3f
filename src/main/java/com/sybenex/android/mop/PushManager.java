/*
 * Keeps this device's push token registered with the backend and sends push messages to accounts.
 * Register, unregister, update and token-info calls each store the caller's NcCallback under a
 * CallbackId and start NcMopGcmRegistrationIntentService with an action code. A matching request
 * method later takes the token, checks it and the session, sends an HTTP request and reports
 * through executeCallback. Register and update also keep their options in an InternalCallback
 * until the token is handed back. The token saved in NcPreference is shared state: a successful
 * register writes it, unregister removes it, and getDeviceToken and isRegisteredDevice read it.
 */
package com.sybenex.android.mop;

import static com.sybenex.android.mop.NcError.Domain.GET_DEVICE_TOKEN_INFO;
import static com.sybenex.android.mop.NcError.Domain.REGISTER_DEVICE;
import static com.sybenex.android.mop.NcError.Domain.REGISTER_DEVICE_TOKEN;
import static com.sybenex.android.mop.NcError.Domain.UNREGISTER_DEVICE_TOKEN;
import static com.sybenex.android.mop.NcError.Domain.UPDATE_DEVICE_TOKEN_OPTIONS;
import static com.sybenex.android.mop.NcError.Error.ALREADY_REGISTERED_DEVICE_TOKEN;
import static com.sybenex.android.mop.NcError.Error.EMPTY_DEVICE_TOKEN;
import static com.sybenex.android.mop.NcError.Error.EMPTY_OPTIONS;
import static com.sybenex.android.mop.NcError.Error.EMPTY_SENDER_ID;
import static com.sybenex.android.mop.NcError.Error.INVALID_RESPONSE_DATA;
import static com.sybenex.android.mop.NcError.Error.INVALID_SESSION;
import static com.sybenex.android.mop.utils.NcResultBuilder.buildError;
import static com.sybenex.android.mop.utils.NcResultBuilder.buildSuccess;

import android.content.Intent;
import android.text.TextUtils;

import com.sybenex.android.mop.CallbackHelper.CallbackId;
import com.sybenex.android.mop.api.BaseHttpRequest;
import com.sybenex.android.mop.api.HttpResponse;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.internal.InternalCallback;
import com.sybenex.android.mop.internal.InternalCallbackHelper;
import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.ResourceUtils;

import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton with no instance fields; what it depends on lives in NcPreference, CallbackHelper and
 * InternalCallbackHelper, so every call works on that shared state.
 */
public class PushManager extends BaseManager {
    private static PushManager instance;
    private static final String TAG = PushManager.class.getSimpleName();

    /**
     * These keys are used both in JSON bodies and in the query string built by
     * requestGetDeviceTokenInfo, so renaming one changes the wire format of both.
     */
    private static final String PUSH_PROVIDER_CODE = "push_provider_code";
    /**
     * The only provider value this class ever sends.
     */
    private static final String GCM = "GCM";
    private static final String APP_ID = "app_id";
    private static final String GAME_ACCOUNT_ID = "game_account_id";
    private static final String USER_KEY = "user_key";
    private static final String DEVICE_TOKEN = "device_token";

    /**
     * Private so that get() is the only way to obtain the instance.
     */
    private PushManager() {

    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one.
     */
    public static PushManager get() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }


    /**
     * Push 설비 등록
     * #1. GCM Sender ID 확인
     * #2. 등록 서비스 시작 (Device Token 취득)
     * #3. Push Token 등록
     */
    void registerDeviceToken(final Map<String, Object> options, final int type, NcCallback callback) {
        // Type PUSH_REGISTER_DEVICE reports under REGISTER_DEVICE and also changes the
        // duplicate-token check below. Any other type reports under REGISTER_DEVICE_TOKEN.
        final NcError.Domain domain = (type == Constants.PUSH_REGISTER_DEVICE) ? REGISTER_DEVICE : REGISTER_DEVICE_TOKEN;

        // Checked before any callback is registered, so a missing sender id is reported straight
        // to the caller and leaves no pending entry behind.
        if (TextUtils.isEmpty(ResourceUtils.getGcmSenderId(NcMobileSdk.getApplicationContext()))) {
            if (callback != null) {
                callback.onCompleted(buildError(domain, EMPTY_SENDER_ID));
            }
            return;
        }

        // The caller's callback waits under PushRegisterDeviceToken until
        // requestRegisteDeviceTokenInternal reaches one of its outcomes; executeCallback then runs
        // and removes it.
        CallbackHelper.get().registerCallback(CallbackId.PushRegisterDeviceToken, callback);
        // The service path hands back only a token, so options and type are captured in this
        // closure; requestRegisteDeviceToken fires it with the token as objects[0].
        InternalCallbackHelper.get().registerCallback(InternalCallbackHelper.CallbackId.PUSH_REGISTER, new InternalCallback() {
            @Override
            public Object callback(Object... objects) {
                // The cast relies on the first argument being a String, which
                // requestRegisteDeviceToken passes.
                String token = (String)objects[0];
                requestRegisteDeviceTokenInternal(token, options, type);
                return null;
            }
        });

        // Action 0 is the code this class sends for registration; unregister, update and token
        // info send 1, 2 and 3.
        Intent intent = new Intent(NcMobileSdk.getApplicationContext(), NcMopGcmRegistrationIntentService.class);
        intent.putExtra("action", 0);
        NcMobileSdk.getApplicationContext().startService(intent);
    }

    /**
     * 주어진 토큰을 대기 중인 등록 콜백에 전달한다.
     */
    void requestRegisteDeviceToken(final String token) {
        // Hands the token to the closure stored by registerDeviceToken, which carries on with the
        // captured options and type.
        InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.PUSH_REGISTER, token);
    }

    /**
     * Checks run in this order: empty token, token equal to the stored one, empty session. Only
     * when all pass is the request sent, and each early exit completes and removes the caller's
     * callback.
     */
    private void requestRegisteDeviceTokenInternal(final String token, final Map<String, Object> options, final int type) {
        // Recomputed here because the closure captured the type, not the domain.
        final NcError.Domain domain = (type == Constants.PUSH_REGISTER_DEVICE) ? REGISTER_DEVICE : REGISTER_DEVICE_TOKEN;

        // A null or empty token from the service still completes the caller, with
        // EMPTY_DEVICE_TOKEN.
        if (TextUtils.isEmpty(token)) {
            executeCallback(CallbackId.PushRegisterDeviceToken, buildError(domain, EMPTY_DEVICE_TOKEN));
            return;
        }

        // For type PUSH_REGISTER_DEVICE a token equal to the stored one counts as success with
        // no request. Every other type gets ALREADY_REGISTERED_DEVICE_TOKEN at the next check.
        if (type == Constants.PUSH_REGISTER_DEVICE && TextUtils.equals(NcPreference.getGcmDeviceToken(), token)) {
            executeCallback(CallbackId.PushRegisterDeviceToken, buildSuccess());
            return;
        }

        if (TextUtils.equals(NcPreference.getGcmDeviceToken(), token)) {
            executeCallback(CallbackId.PushRegisterDeviceToken, buildError(domain, ALREADY_REGISTERED_DEVICE_TOKEN));
            return;
        }

        // An empty session would leave the access token below with nothing to carry, so the flow
        // stops with INVALID_SESSION.
        if (TextUtils.isEmpty(NcPreference.getSession())) {
            executeCallback(CallbackId.PushRegisterDeviceToken, buildError(domain, INVALID_SESSION));
            return;
        }

        NcAccessToken accessToken = new NcAccessToken(NcAccessToken.Type.SESSION, NcPreference.getSession());

        NcJSONObject json = new NcJSONObject();
        json.put(APP_ID, NcMobileSdk.getAppId());
        json.put(DEVICE_TOKEN, token);
        json.put(PUSH_PROVIDER_CODE, GCM);

        // If the game account id differs from the user id, the body names the game account. If
        // they match, the id goes under user_key instead, so exactly one of the two keys is sent.
        // Unregister and update build the body the same way.
        String gameAccountId = UserManager.get().getGameAccountId();
        if (!gameAccountId.equals(UserManager.get().getUserId())) {
            json.put(GAME_ACCOUNT_ID, gameAccountId);
        } else {
            json.put(USER_KEY, UserManager.get().getUserId());
        }

        // Options are merged after the fixed fields, so an option named app_id, device_token or
        // push_provider_code overwrites the value put above.
        if (options != null) {
            for (String key : options.keySet()) {
                json.put(key, options.get(key));
            }
        }

        // Registration posts to the plural "devices" path, while unregister and update use
        // "device".
        new NcHttpRequest(1, "/users/v1.0/user/devices", json, accessToken, new BaseHttpRequest.Listener() {
            @Override
            public void onResponse(HttpResponse response) {
                LogUtils.d(TAG, "registerDeviceToken : " + response.getData());

                // The token is saved only on success, and that saved value is what the duplicate
                // check above compares against on a later call.
                NcPreference.putGcmDeviceToken(token);
                executeCallback(CallbackId.PushRegisterDeviceToken, buildSuccess());
            }

            @Override
            public void onError(HttpResponse error) {
                // checkSessionError handles the session side first and then passes back the
                // response used to build the error for the caller.
                checkSessionError(error, new CheckSessionCallback() {
                    @Override
                    public void onCompleted(HttpResponse errorResponse) {
                        executeCallback(CallbackId.PushRegisterDeviceToken, buildError(domain, errorResponse));
                    }
                });
            }
        }).execute();
    }

    /**
     * 手机Push设备 해제
     */
    void unregisterDeviceToken(NcCallback callback) {
        // No InternalCallback is needed, since requestUnregisterDeviceToken reads the token from
        // NcPreference instead of receiving it.
        CallbackHelper.get().registerCallback(CallbackId.PushUnRegisterDeviceToken, callback);

        Intent intent = new Intent(NcMobileSdk.getApplicationContext(), NcMopGcmRegistrationIntentService.class);
        intent.putExtra("action", 1);
        NcMobileSdk.getApplicationContext().startService(intent);
    }

    void requestUnregisterDeviceToken() {
        // This early return also skips the removal at the end, so with no session the stored token
        // stays in place.
        if (TextUtils.isEmpty(NcPreference.getSession())) {
            executeCallback(CallbackId.PushUnRegisterDeviceToken, buildError(UNREGISTER_DEVICE_TOKEN, INVALID_SESSION));
            return;
        }

        NcAccessToken accessToken = new NcAccessToken(NcAccessToken.Type.SESSION, NcPreference.getSession());

        NcJSONObject json = new NcJSONObject();
        json.put(APP_ID, NcMobileSdk.getAppId());
        // Sends whatever token is stored, which may be empty if registration never succeeded.
        json.put(DEVICE_TOKEN, NcPreference.getGcmDeviceToken());
        json.put(PUSH_PROVIDER_CODE, GCM);

        String gameAccountId = UserManager.get().getGameAccountId();
        if (!gameAccountId.equals(UserManager.get().getUserId())) {
            json.put(GAME_ACCOUNT_ID, gameAccountId);
        } else {
            json.put(USER_KEY, UserManager.get().getUserId());
        }

        // Both listener paths complete the caller with success, so the caller never sees a failure
        // from the server here.
        new NcHttpRequest(3, "/users/v1.0/user/device", json, accessToken, new BaseHttpRequest.Listener() {
            @Override
            public void onResponse(HttpResponse response) {
                LogUtils.d(TAG, "unregisterDeviceToken : " + response.getData());
                executeCallback(CallbackId.PushUnRegisterDeviceToken, buildSuccess());
            }

            @Override
            public void onError(HttpResponse error) {
                checkSessionError(error, new CheckSessionCallback() {
                    @Override
                    public void onCompleted(HttpResponse errorResponse) {
                        // 오류도 성공으로 알린다. 로컬 토큰은 아래에서 항상 지운다.
                        executeCallback(CallbackId.PushUnRegisterDeviceToken, buildSuccess());
                    }
                });
            }
        }).execute();

        // Runs right after execute() is called rather than inside the listener, so removal does
        // not depend on which listener path runs, and isRegisteredDevice becomes false from this
        // point on.
        NcPreference.removeGcmDeviceToken();
    }

    /**
     * 응용프로그램Push 설비Token 얻기
     */
    String getDeviceToken() {
        // Reads local state only and makes no server call; the value is what the last successful
        // register saved.
        return NcPreference.getGcmDeviceToken();
    }

    /**
     * 응용프로그램Push 설비 가입 여부
     */
    boolean isRegisteredDevice() {
        // True exactly when a non-empty token is stored, whatever the server currently holds.
        return !TextUtils.isEmpty(NcPreference.getGcmDeviceToken());
    }

    /**
     * 설비정보 획득
     */
    void getDeviceTokenInfo(NcCallback callback) {
        // Completed later by requestGetDeviceTokenInfo, which receives the token as its argument.
        CallbackHelper.get().registerCallback(CallbackId.PushGetDeviceTokenInfo, callback);

        Intent intent = new Intent(NcMobileSdk.getApplicationContext(), NcMopGcmRegistrationIntentService.class);
        intent.putExtra("action", 3);
        NcMobileSdk.getApplicationContext().startService(intent);
    }

    /**
     * Unlike register and update, the token comes in directly because no caller data has to be
     * carried alongside it.
     */
    void requestGetDeviceTokenInfo(final String token) {
        if (TextUtils.isEmpty(token)) {
            executeCallback(CallbackId.PushGetDeviceTokenInfo, buildError(GET_DEVICE_TOKEN_INFO, EMPTY_DEVICE_TOKEN));
            return;
        }

        if (TextUtils.isEmpty(NcPreference.getSession())) {
            executeCallback(CallbackId.PushGetDeviceTokenInfo, buildError(GET_DEVICE_TOKEN_INFO, INVALID_SESSION));
            return;
        }

        NcAccessToken accessToken = new NcAccessToken(NcAccessToken.Type.SESSION, NcPreference.getSession());

        // Builds a template with three %s slots that String.format fills in order: app id, game
        // account id, token. Values are inserted as they are, with no URL encoding. Example: app
        // id A1, account g7, token t gives
        // /users/v1.0/user/devices?push_provider_code=GCM&app_id=A1&game_account_id=g7&device_token=t.
        // Unlike the request bodies, game_account_id is used even when it equals the user id.
        StringBuilder path = new StringBuilder();
        path.append("/users/v1.0/user/devices");
        path.append("?");
        path.append(PUSH_PROVIDER_CODE);
        path.append("=");
        path.append(GCM);
        path.append("&");
        path.append(APP_ID);
        path.append("=%s&");
        path.append(GAME_ACCOUNT_ID);
        path.append("=%s&");
        path.append(DEVICE_TOKEN);
        path.append("=%s");

        String deviceInfoUri = String.format(path.toString(), 
                NcMobileSdk.getAppId(),
                UserManager.get().getGameAccountId(), 
                token);

        // No body; every parameter travels in the query string built above.
        new NcHttpRequest(0, deviceInfoUri, null, accessToken, new BaseHttpRequest.Listener() {
            @Override
            public void onResponse(HttpResponse response) {
                NcJSONObject data = response.getData();
                LogUtils.d(TAG, "getDeviceTokenInfo : %s", data);

                try {
                    JSONObject info = new JSONObject();
                    // Only the first element of devices is read, and a missing or empty array
                    // counts as bad data.
                    JSONArray devices = data.optJSONArray("devices");

                    if (devices != null && devices.length() > 0) {
                        // Parsed again from its string form, so the remove() calls below change a
                        // separate object and not the element inside the response array.
                        JSONObject res = new JSONObject(devices.get(0).toString());
                        // The two removed fields are moved to the top level, and all the fields
                        // left in res are returned together under "options".
                        info.put("push_provider_code", res.remove("push_provider_code"));
                        info.put("device_token", res.remove("device_token"));
                        info.put("options", res);

                        LogUtils.d(TAG, "getDeviceTokenInfo return value: %s", info);
                        executeCallback(CallbackId.PushGetDeviceTokenInfo, buildSuccess(info));
                    } else {
                        executeCallback(CallbackId.PushGetDeviceTokenInfo, buildError(GET_DEVICE_TOKEN_INFO, INVALID_RESPONSE_DATA));
                    }
                } catch (Exception e) {
                    // Any parse or cast failure, including a null data object, is reported with
                    // the same INVALID_RESPONSE_DATA as an empty list.
                    executeCallback(CallbackId.PushGetDeviceTokenInfo, buildError(GET_DEVICE_TOKEN_INFO, INVALID_RESPONSE_DATA));
                }
            }

            @Override
            public void onError(HttpResponse error) {
                checkSessionError(error, new CheckSessionCallback() {
                    @Override
                    public void onCompleted(HttpResponse errorResponse) {
                        executeCallback(CallbackId.PushGetDeviceTokenInfo, buildError(GET_DEVICE_TOKEN_INFO, errorResponse));
                    }
                });
            }
        }).execute();
    }

    /**
     * Push 설비 옵션을 업데이트합니다.
     */
    void updateDeviceTokenOptions(final Map<String, Object> options, NcCallback callback) {
        // Follows the same two steps as registration: the options wait in a PUSH_UPDATE closure
        // until requestUpdateDeviceTokenOptions supplies the token.
        CallbackHelper.get().registerCallback(CallbackId.PushUpdateDeviceTokenOptions, callback);
        InternalCallbackHelper.get().registerCallback(InternalCallbackHelper.CallbackId.PUSH_UPDATE, new InternalCallback() {
            @Override
            public Object callback(Object... objects) {
                String token = (String)objects[0];
                requestUpdateDeviceTokenOptionsInternal(token, options);
                return null;
            }
        });

        Intent intent = new Intent(NcMobileSdk.getApplicationContext(), NcMopGcmRegistrationIntentService.class);
        intent.putExtra("action", 2);
        NcMobileSdk.getApplicationContext().startService(intent);
    }

    /**
     * 주어진 토큰을 대기 중인 옵션 업데이트 콜백에 전달한다.
     */
    void requestUpdateDeviceTokenOptions(final String token) {
        // Runs the closure stored by updateDeviceTokenOptions.
        InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.PUSH_UPDATE, token);
    }

    /**
     * Unlike registration, this has no duplicate-token check and saves no token; it needs a token,
     * a non-empty options map and a session, in that order.
     */
    private void requestUpdateDeviceTokenOptionsInternal(final String token, final Map<String, Object> options) {
        if (TextUtils.isEmpty(token)) {
            executeCallback(CallbackId.PushUpdateDeviceTokenOptions, buildError(UPDATE_DEVICE_TOKEN_OPTIONS, EMPTY_DEVICE_TOKEN));
            return;
        }

        // A null map and an empty map both fail with EMPTY_OPTIONS, so the loop below always adds
        // at least one key.
        if (options == null || options.size() < 1) {
            executeCallback(CallbackId.PushUpdateDeviceTokenOptions, buildError(UPDATE_DEVICE_TOKEN_OPTIONS, EMPTY_OPTIONS));
            return;
        }

        if (TextUtils.isEmpty(NcPreference.getSession())) {
            executeCallback(CallbackId.PushUpdateDeviceTokenOptions, buildError(UPDATE_DEVICE_TOKEN_OPTIONS, INVALID_SESSION));
            return;
        }
        
        NcAccessToken accessToken = new NcAccessToken(NcAccessToken.Type.SESSION, NcPreference.getSession());

        NcJSONObject json = new NcJSONObject();
        json.put(APP_ID, NcMobileSdk.getAppId());
        json.put(DEVICE_TOKEN, token);
        json.put(PUSH_PROVIDER_CODE, GCM);

        String gameAccountId = UserManager.get().getGameAccountId();
        if (!gameAccountId.equals(UserManager.get().getUserId())) {
            json.put(GAME_ACCOUNT_ID, gameAccountId);
        } else {
            json.put(USER_KEY, UserManager.get().getUserId());
        }

        // As in registration, options can overwrite app_id, device_token, push_provider_code or
        // the account key set above.
        for (String key : options.keySet()) {
            json.put(key, options.get(key));
        }

        new NcHttpRequest(2, "/users/v1.0/user/device", json, accessToken, new BaseHttpRequest.Listener() {
            @Override
            public void onResponse(HttpResponse response) {
                LogUtils.d(TAG, "updateDeviceTokenOptions : %s", response.getData());

                // Success carries no data; the response body is only logged.
                executeCallback(CallbackId.PushUpdateDeviceTokenOptions, buildSuccess());
            }

            @Override
            public void onError(HttpResponse error) {
                checkSessionError(error, new CheckSessionCallback() {
                    @Override
                    public void onCompleted(HttpResponse errorResponse) {
                        executeCallback(CallbackId.PushUpdateDeviceTokenOptions, buildError(UPDATE_DEVICE_TOKEN_OPTIONS, errorResponse));
                    }
                });
            }
        }).execute();
    }

    /**
     * No callback: with no session it returns silently, and both listener paths only write to the
     * log.
     */
    void sendPushMessage(String gameAccountId, String payload) {
        if (TextUtils.isEmpty(NcPreference.getSession())) {
            return;
        }

        NcAccessToken accessToken = new NcAccessToken(NcAccessToken.Type.SESSION, NcPreference.getSession());

        NcJSONObject json = new NcJSONObject();
        // The app id is upper-cased here but sent unchanged by the other requests; Locale.ROOT
        // keeps the result independent of the device locale.
        json.put(APP_ID, NcMobileSdk.getAppId().toUpperCase(Locale.ROOT));
        json.put(PUSH_PROVIDER_CODE, GCM);

        // A null or empty target falls back to the current game account id, so the message is
        // addressed to the current account.
        if (TextUtils.isEmpty(gameAccountId)) {
            gameAccountId = UserManager.get().getGameAccountId();
        }

        // The test is written the other way round from the register, update and unregister
        // branches, but it picks the key the same way.
        if (gameAccountId.equals(UserManager.get().getUserId())) {
            json.put(USER_KEY, UserManager.get().getUserId());
        } else {
            json.put(GAME_ACCOUNT_ID, gameAccountId);
        }

        json.put("message_type", "userDefined");
        json.put("payload", payload);

        // The caller cannot learn whether the message was accepted; both outcomes are only logged.
        new NcHttpRequest(1, "/users/v1.0/user/device/message", json, accessToken, new BaseHttpRequest.Listener() {
            @Override
            public void onResponse(HttpResponse response) {
                LogUtils.i(TAG, "sendPushMessage : " + response.getData());
            }

            @Override
            public void onError(HttpResponse error) {
                checkSessionError(error, new CheckSessionCallback() {
                    @Override
                    public void onCompleted(HttpResponse errorResponse) {
                        LogUtils.e(TAG, "sendPushMessage : " + errorResponse.getData());
                    }
                });
            }
        }).execute();
    }

    /**
     * 문자열값 통해 푸쉬메시지 전송
     *
     * @param gameAccountId push메시지 전송할 게임계정ID
     * @param payload       메시지 내용
     * @param isPromotional 프로모션 설정값 ,true - > promotional,false- > not promotional.
     */
    void sendPushMessage(String gameAccountId, String payload, boolean isPromotional) {
        // Same flow as the two-argument overload; the only difference is the push_type field added
        // below.
        if (TextUtils.isEmpty(NcPreference.getSession())) {
            return;
        }

        NcAccessToken accessToken = new NcAccessToken(NcAccessToken.Type.SESSION, NcPreference.getSession());

        NcJSONObject json = new NcJSONObject();
        json.put(APP_ID, NcMobileSdk.getAppId().toUpperCase(Locale.ROOT));
        json.put(PUSH_PROVIDER_CODE, GCM);

        if (TextUtils.isEmpty(gameAccountId)) {
            gameAccountId = UserManager.get().getGameAccountId();
        }

        // a game account id equal to the user id is sent as user_key
        if (gameAccountId.equals(UserManager.get().getUserId())) {
            json.put(USER_KEY, UserManager.get().getUserId());
        } else {
            json.put(GAME_ACCOUNT_ID, gameAccountId);
        }

        json.put("message_type", "userDefined");
        json.put("payload", payload);
        // "ad" for promotional pushes, "info" otherwise
        json.put("push_type", isPromotional ? "ad" : "info");

        new NcHttpRequest(1, "/users/v1.0/user/device/message", json, accessToken, new BaseHttpRequest.Listener() {
            @Override
            public void onResponse(HttpResponse response) {
                LogUtils.i(TAG, "sendPushMessage : " + response.getData());
            }

            @Override
            public void onError(HttpResponse error) {
                checkSessionError(error, new CheckSessionCallback() {
                    @Override
                    public void onCompleted(HttpResponse errorResponse) {
                        LogUtils.e(TAG, "sendPushMessage : " + errorResponse.getData());
                    }
                });
            }
        }).execute();
    }

    /**
     * Runs the callback registered under this id and then removes it, so the next flow for the
     * same id needs a fresh registerCallback before it can report.
     */
    private void executeCallback(CallbackId callbackId, NcResult result) {
        CallbackHelper.get().executeCallback(callbackId, result);
        CallbackHelper.get().unregisterCallback(callbackId);
    }

}
