/*
 * Builds and runs HTTP requests to the platform through one shared instance, attaching a session
 * access token whenever a session is stored. Successful responses go straight to the caller's
 * listener; errors reach it directly, or after checkSessionError when the caller asks for a
 * session check.
 */
package com.sybenex.android.mop;

import android.text.TextUtils;

import com.sybenex.android.mop.api.BaseHttpRequest;
import com.sybenex.android.mop.api.HttpResponse;
import com.sybenex.android.mop.api.NcJSONObject;

public class NetworkApiManager extends BaseManager {
    private static NetworkApiManager mInstance;
    /**
     * 30 * 1000 = 30000, handed to every request as its timeout argument.
     */
    private final int LOG_TIMEOUT = 30 * 1000;

    private NetworkApiManager() {
    }

    /**
     * The second null check inside the class lock stops two threads that both passed the outer
     * check from creating two instances.
     */
    public static NetworkApiManager get() {
        if (mInstance == null) {
            synchronized (NetworkApiManager.class) {
                if (mInstance == null) {
                    mInstance = new NetworkApiManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * With no stored session (null or empty), this yields null and requests are sent without a
     * token.
     */
    NcAccessToken makeNcAccessToken() {
        String trackingSessionKey = NcPreference.getSession();
        return TextUtils.isEmpty(trackingSessionKey) ? null : new NcAccessToken(NcAccessToken.Type.SESSION, trackingSessionKey);
    }

    public void requestUrl(String url, int method, NcJSONObject body, boolean isArrayResponse, final boolean requiredCheckSession, final BaseHttpRequest.Listener listener) {
        // A true isArrayResponse selects the array response type; false passes null instead.
        NcHttpRequest httpRequest = new NcHttpRequest(method, url, body, makeNcAccessToken(),
                Integer.valueOf(33), isArrayResponse ? BaseHttpRequest.ResponseType.array : null, LOG_TIMEOUT,
                new BaseHttpRequest.Listener() {

                    @Override
                    public void onResponse(final HttpResponse result) {
                        if (listener != null) {
                            listener.onResponse(result);
                        }
                    }

                    @Override
                    public void onError(final HttpResponse result) {
                        // when requested, errors go through the session check before reaching the listener
                        if (!requiredCheckSession) {
                            if (listener != null) {
                                listener.onError(result);
                            }
                            return;
                        }
                        // The listener hears of the error only when checkSessionError calls back,
                        // and it gets the response that callback hands over.
                        checkSessionError(result, new CheckSessionCallback() {

                            @Override
                            public void onCompleted(final HttpResponse result) {
                                if (listener != null) {
                                    listener.onError(result);
                                }
                            }
                        });
                    }
                });
        httpRequest.execute();
    }
}
