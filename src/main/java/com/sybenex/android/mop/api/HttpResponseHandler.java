/*
 * Receives Volley's success and error callbacks for one BaseHttpRequest and turns each into an
 * NcJSONObject handed back through that request's onResponse. Success bodies are parsed according
 * to the request's response type. Failures are mapped to NcError codes and built into an error
 * object. The request then notifies its listener with exactly one of the response or the error
 * set.
 */
package com.sybenex.android.mop.api;

import com.sybenex.android.mop.NcError;
import com.sybenex.android.mop.utils.LogUtils;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * {@link Response.ErrorListener}, {@link Response.Listener} 구현 한 Http 웹 요청 결과 핸들러
 * 
 */
public class HttpResponseHandler implements Response.ErrorListener, Response.Listener<String> {
    private static final String TAG = HttpResponseHandler.class.getSimpleName();
    private BaseHttpRequest mRequest;

    /**
     * 생성자
     * 
     * @param request {@link BaseHttpRequest}
     */
    public HttpResponseHandler(BaseHttpRequest request) {
        mRequest = request;
    }

    /**
     * The request's response type decides parsing: object parses the body directly, while array
     * parses a JSONArray and wraps it under KEY_ARRAY so listeners always get an NcJSONObject; a
     * body that fails to parse is reported as INVALID_JSON_DATA with the raw text as detail.
     */
    @Override
    public void onResponse(String response) {
        try {
            mRequest.log("API Success", response);

            if (mRequest.getResponseType() == BaseHttpRequest.ResponseType.object) {
                mRequest.onResponse(new NcJSONObject(response), null);
            } else {
                JSONArray jsonArray = new JSONArray(response);
                NcJSONObject httpResult = new NcJSONObject();
                httpResult.put(NcJSONObject.KEY_ARRAY, jsonArray);
                mRequest.onResponse(httpResult, null);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "JSONException : ", e);
            onError(NcError.Error.INVALID_JSON_DATA, response);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A null error is dropped without calling the request, so its listener is not notified in
        // that case.
        if (error != null) {
            String errorResponse = null;
            // Order matters: in Volley NoConnectionError is a subclass of NetworkError, so it must
            // be tested first or it would be reported as a generic network error.
            if (error instanceof NoConnectionError) {
                onError(NcError.Error.NETWORK_NO_CONNECTION, error.getMessage());

            } else if (error instanceof TimeoutError) {
                onError(NcError.Error.NETWORK_TIMEOUT, error.getMessage());

            } else if (error instanceof NetworkError) {
                onError(NcError.Error.NETWORK_ERROR, error.getMessage());

            } else if (error instanceof ServerError) {
                // Only status 500 treats the body as a JSON error sent by the server and passes it
                // through unchanged; a non-JSON body, or null data, becomes INVALID_JSON_DATA
                // instead.
                if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
                    try {
                        errorResponse = new String(error.networkResponse.data);
                        mRequest.log("API Error", errorResponse);
                        NcJSONObject errorObj = new NcJSONObject(errorResponse);
                        mRequest.onResponse(null, errorObj);
                    } catch (JSONException e) {
                        onError(NcError.Error.INVALID_JSON_DATA, errorResponse);
                    } catch (Exception e) {
                        onError(NcError.Error.INVALID_JSON_DATA, e.getMessage());
                    }
                } else {
                    // Any other server status becomes UNAVAILABLE_SERVER, with the raw body as
                    // detail when present and null otherwise.
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        errorResponse = new String(error.networkResponse.data);
                    }
                    onError(NcError.Error.UNAVAILABLE_SERVER, errorResponse);
                }
            } else {
                onError(NcError.Error.UNKNOWN, error.getMessage());
            }
        }
    }

    /**
     * Http Api 요청에 대한 오류 처리
     * 
     * @param error {@link NcError.Error}
     * @param detail 상세정보
     */
    private void onError(NcError.Error error, String detail) {
        // Wraps a local error code and detail into the error JSON and sends it through the same
        // onResponse path as server errors, so listeners see one error shape.
        NcJSONObject jsonError = NcError.buildErrorJsonObject(error, detail);
        mRequest.log("API Error", jsonError.toString());
        mRequest.onResponse(null, jsonError);
    }

}
