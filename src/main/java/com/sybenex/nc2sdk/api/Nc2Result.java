/*
 * Nc2Result holds the outcome of an API call: either success data (a JSONObject or JSONArray) or
 * an error JSONObject, with the boolean result telling which. The static factories build each
 * case, and the ApiResponse variants parse the response text first. toJsonString turns the object
 * back into a JSON string.
 */
package com.sybenex.nc2sdk.api;

import b.a.a.a.LogUtil;

import com.sybenex.nc2sdk.Nc2SdkError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Nc2Result<T> {
    private static final String TAG = Nc2Result.class.getSimpleName();

    private T data;
    private JSONObject error;
    private boolean result;




    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public JSONObject getError() {
        return error;
    }

    public void setError(JSONObject error) {
        this.error = error;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public static Nc2Result buildSuccess(JSONObject json) {
        Nc2Result result = new Nc2Result();
        result.result = true;
        result.data = json;
        result.error = null;

        return result;
    }

    public static Nc2Result buildSuccess(JSONArray json) {
        Nc2Result result = new Nc2Result();
        result.result = true;
        result.data = json;
        result.error = null;
        return result;
    }

    /**
     * Tries the text as a JSON object first and then as an array, so "[1,2]" fails the first parse
     * and succeeds the second. If neither parse works, it returns null instead of an error result,
     * so callers must check for null.
     */
    public static Nc2Result buildSuccessFromApiResponse(Nc2ApiResponse aResponse) {
        Nc2Result result = null;
        try {
            result = Nc2Result.buildSuccess(new JSONObject(aResponse.responseText));
        } catch (JSONException e) {
            try {
                result = Nc2Result.buildSuccess(new JSONArray(aResponse.responseText));
            } catch (JSONException e1) {
                e1.printStackTrace();
                e.printStackTrace();
            }
        }

        return result;
    }

    public static Nc2Result buildError(JSONObject error) {
        Nc2Result result = new Nc2Result();
        result.result = false;
        result.data = null;
        result.error = error;

        return result;
    }

    /**
     * Reads the numeric "error" code and the "text" message from the body; optInt and optString
     * give their defaults when a field is absent. It returns null when the body is not a JSON
     * object.
     */
    public static Nc2Result buildErrorFromApiResponse(Nc2SdkError.Domain aDomain, Nc2ApiResponse aResponse) {
        Nc2Result result = null;
        try {
            JSONObject error = new JSONObject(aResponse.responseText);
            JSONObject errorObj = Nc2SdkError.buildError(aDomain, error.optInt("error"), error.optString("text"));
            result = Nc2Result.buildError(errorObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The "result" flag written out depends only on whether error is set, not on the result field.
     * It returns null if building the JSON fails.
     */
    public String toJsonString() {
        String result = null;
        try {
            JSONObject json = new JSONObject();
            if (this.data != null)
                json.put("data", this.data);
            if (this.error != null) {
                json.put("error", this.error);
                json.put("result", false);
            } else {
                json.put("result", true);
            }
            result = json.toString();
        } catch (JSONException e) {
            LogUtil.log("JSONException : ", e);
        }
        return result;
    }
}
