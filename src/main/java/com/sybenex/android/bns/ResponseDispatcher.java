package com.sybenex.android.bns;

import android.net.Uri;

import com.sybenex.android.bns.base.request.ApiResponseListener;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.request.RequestInfo;
import com.sybenex.android.bns.model.BaseResult;
import com.sybenex.android.mop.NetworkApiManager;
import com.sybenex.android.mop.api.HttpResponse;
import com.sybenex.android.mop.api.NcJSONObject;

import java.util.Iterator;

/**
 * The app's REST transport: sends a request through the platform SDK and hands the parsed result
 * of the request's target class to a {@link ResponseCallback}.
 */
public class ResponseDispatcher {

    /**
     * Receives the results of a request hook.
     */
    public interface ResponseCallback {
        /**
         * @param requestGroupId the group whose requests have all completed, or 9002 on failure
         */
        void onGroupCompleted(int requestGroupId);

        void onSuccess(BaseResult result, int requestId, RequestInfo requestParam);
    }

    /**
     * @param method     the HTTP method (Volley's codes: 0 GET, 1 POST)
     * @param isArray    the response body is a JSON array, handed on under "_KEY_ARRAY_NcJSONObject"
     * @param useBnsHost the url is on the app's own web host
     */
    public static void requestUrl(String url, int method, NcJSONObject params, boolean isArray, boolean useBnsHost, ApiResponseListener listener) {
        // a GET sends no body: its parameters go in the query string
        if (method == 0 && params != null && params.length() > 0) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                builder.appendQueryParameter(key, params.optString(key));
            }
            url = builder.build().toString();
        }
        // every app request's errors go through the session check, whichever host it is on
        NetworkApiManager.get().requestUrl(url, method, params, isArray, true, listener);
    }

    public static boolean isSuccess(HttpResponse response) {
        return response != null && response.isSucceed() && response.getData() != null;
    }

    /**
     * A body that arrived as a success but carries an "error" key.
     */
    public static boolean isError(HttpResponse response) {
        return response.getData().has("error");
    }

    /**
     * The same response with its body moved to the error.
     */
    public static HttpResponse stripError(HttpResponse response) {
        return new HttpResponse(response.getRequest(), null, response.getData());
    }

    public static void dispatchResponse(RequestInfo request, HttpResponse response, ResponseCallback callback) {
        dispatch(request, response.getData(), callback);
    }

    public static void dispatchError(RequestInfo request, HttpResponse response, ResponseCallback callback) {
        dispatch(request, response.getError(), callback);
    }

    private static void dispatch(RequestInfo request, NcJSONObject json, ResponseCallback callback) {
        BaseResult result = null;
        try {
            result = (BaseResult) request.getTargetClass().newInstance();
            result.runParsing(json);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        if (callback != null) {
            callback.onSuccess(result, request.getRequestCode(), request);
        }
    }
}
