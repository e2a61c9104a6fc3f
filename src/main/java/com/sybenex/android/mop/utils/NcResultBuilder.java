/*
 * Creates NcResult objects, each holding an optional data object and an optional error object,
 * both NcJSONObject. Success builders fill only data. Error builders fill only an error, made by
 * NcJSONObject's factories from a domain with an error, an HTTP response or raw codes. build
 * parses a full JSON reply or combines both parts. On a parse failure buildSuccess returns null,
 * while build(String) returns a result carrying an INVALID_JSON_DATA error in the BUILD_RESULT
 * domain.
 */
package com.sybenex.android.mop.utils;

import com.sybenex.android.mop.NcError;
import com.sybenex.android.mop.NcResult;
import com.sybenex.android.mop.api.HttpResponse;
import com.sybenex.android.mop.api.NcJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class NcResultBuilder {
    private static final String TAG = NcResultBuilder.class.getSimpleName();

    /**
     * A success with neither data nor error.
     */
    public static NcResult buildSuccess() {
        return new NcResult(null, null);
    }

    /**
     * Returns null rather than a result when the text is not a valid JSON object, so callers must
     * check for null.
     */
    public static NcResult buildSuccess(String jsonStringData) {
        NcResult result = null;
        try {
            result = new NcResult(new NcJSONObject(jsonStringData), null);
        } catch (JSONException e) {
            LogUtils.e(TAG, "JSONException : ", e);
        }
        return result;
    }

    public static NcResult buildSuccess(JSONObject jsonData) {
        NcResult result = null;
        try {
            // Copies the object by serializing it and parsing the text into a new NcJSONObject.
            result = new NcResult(new NcJSONObject(jsonData.toString()), null);
        } catch (JSONException e) {
            LogUtils.e(TAG, "JSONException : ", e);
        }
        return result;
    }

    public static NcResult buildSuccess(NcJSONObject jsonData) {
        return new NcResult(jsonData, null);
    }

    public static NcResult buildError(NcJSONObject errorData) {
        return new NcResult(null, errorData);
    }

    public static NcResult buildError(NcError.Domain domain, HttpResponse response) {
        NcJSONObject errorData = NcJSONObject.buildNpError(domain, response);
        return new NcResult(null, errorData);
    }

    public static NcResult buildError(NcError.Domain domain, NcError.Error error) {
        NcJSONObject errorData = NcJSONObject.buildError(domain, error);
        return new NcResult(null, errorData);
    }

    public static NcResult buildError(NcError.Domain domain, NcError.Error error, String message) {
        NcJSONObject errorData = NcJSONObject.buildError(domain, error, message);
        return new NcResult(null, errorData);
    }

    public static NcResult buildError(int domainCode, int errorCode, String message) {
        NcJSONObject errorData = NcJSONObject.buildError(domainCode, errorCode, message);
        return new NcResult(null, errorData);
    }

    /**
     * Reads the reply's "data" and "error" objects independently: either, both or neither may be
     * present, and a missing or non-object member leaves that part null. For example
     * {"data":{"id":1}} gives data {"id":1} and no error.
     */
    public static NcResult build(String jsonStringResult) {
        NcResult result = new NcResult(null, null);

        try {
            NcJSONObject jsonResult = new NcJSONObject(jsonStringResult);
            JSONObject jsonData = jsonResult.optJSONObject("data");
            JSONObject jsonError = jsonResult.optJSONObject("error");

            if (jsonData != null) {
                result.setData(new NcJSONObject(jsonData));
            }
            if (jsonError != null) {
                result.setError(new NcJSONObject(jsonError));
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "JSONException : ", e);
            // The result is still returned, so callers see a parse failure as an ordinary error
            // result.
            result.setError(NcJSONObject.buildError(NcError.Domain.BUILD_RESULT, NcError.Error.INVALID_JSON_DATA));
        }

        return result;
    }

    public static NcResult build(NcJSONObject jsonData, NcJSONObject jsonError) {
        return new NcResult(jsonData, jsonError);
    }

    /**
     * Keeps any data alongside the error built from the HTTP response.
     */
    public static NcResult build(NcJSONObject jsonData, NcError.Domain domain, HttpResponse response) {
        NcJSONObject errorData = NcJSONObject.buildNpError(domain, response);
        return new NcResult(jsonData, errorData);
    }

    public static NcResult build(NcJSONObject jsonData, NcError.Domain domain, NcError.Error error) {
        NcJSONObject errorData = NcJSONObject.buildError(domain, error);
        return new NcResult(jsonData, errorData);
    }

    public static NcResult build(NcJSONObject jsonData, NcError.Domain domain, NcError.Error error, String message) {
        NcJSONObject errorData = NcJSONObject.buildError(domain, error, message);
        return new NcResult(jsonData, errorData);
    }
}
