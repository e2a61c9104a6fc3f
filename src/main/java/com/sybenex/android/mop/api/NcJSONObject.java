package com.sybenex.android.mop.api;

import android.text.TextUtils;

import com.sybenex.android.mop.NcError;
import com.sybenex.android.mop.utils.LogUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 결과 응답 데이터 유형을 JSONObject로 처리
 * 
 */
public class NcJSONObject extends JSONObject {
    /**
     * KEY_ARRAY is built from TAG, giving "_KEY_ARRAY_NcJSONObject". HttpResponseHandler stores
     * array responses under it.
     */
    private static final String TAG = NcJSONObject.class.getSimpleName();
    /** KEY Array */
    public static final String KEY_ARRAY = "_KEY_ARRAY_" + TAG;

    /** 기본 생성자 */
    public NcJSONObject() {
        super();
    }

    /**
     * 생성자
     * 
     * @param object JSONObject
     * @throws JSONException
     */
    public NcJSONObject(JSONObject object) throws JSONException {
        // Copies by serializing and reparsing, so nested objects and arrays become new instances.
        // A null object throws NullPointerException.
        this(object.toString());
    }

    /**
     * 생성자
     * 
     * @param json json string
     * @throws JSONException
     */
    public NcJSONObject(String json) throws JSONException {
        super(json);
    }

    /**
     * 생성자
     * 
     * @param copyFrom Copy from map
     */
    public NcJSONObject(Map copyFrom) {
        super(copyFrom);
    }

    /**
     * JSONObject 변환 하기
     * 
     * @param json JSONObject
     * @return Return {@link NcJSONObject}
     * @throws JSONException
     */
    public static NcJSONObject toNcJsonObject(JSONObject json) throws JSONException {
        return new NcJSONObject(json);
    }

    /**
     * The put overrides log and swallow JSONException, such as for a NaN or infinite double. They
     * then return null instead of this, so a chained put on the result throws
     * NullPointerException.
     */
    @Override
    public JSONObject put(String name, boolean value) {
        JSONObject result = null;

        try {
            result = super.put(name, value);
        } catch (JSONException e) {
            LogUtils.e(TAG, "JSONException : ", e);
        }

        return result;
    }

    @Override
    public JSONObject put(String name, double value) {
        JSONObject result = null;

        try {
            result = super.put(name, value);
        } catch (JSONException e) {
            LogUtils.e(TAG, "JSONException : ", e);
        }

        return result;
    }

    @Override
    public JSONObject put(String name, int value) {
        JSONObject result = null;

        try {
            result = super.put(name, value);
        } catch (JSONException e) {
            LogUtils.e(TAG, "JSONException : ", e);
        }

        return result;
    }

    @Override
    public JSONObject put(String name, long value) {
        JSONObject result = null;

        try {
            result = super.put(name, value);
        } catch (JSONException e) {
            LogUtils.e(TAG, "JSONException : ", e);
        }

        return result;
    }

    @Override
    public JSONObject put(String name, Object value) {
        JSONObject result = null;

        try {
            result = super.put(name, value);
        } catch (JSONException e) {
            LogUtils.e(TAG, "JSONException : ", e);
        }

        return result;
    }

    /**
     * NPApi 오류 처리
     * 
     * @param domain {@link NcError.Domain}
     * @param result {@link HttpResponse}
     * @return Return {@link NcJSONObject}
     */
    public static NcJSONObject buildNpError(NcError.Domain domain, HttpResponse result) {
        // result must carry an error object. A missing "error" becomes 0 and a missing "text"
        // becomes an empty string.
        NcJSONObject errorApi = result.getError();
        int error = errorApi.optInt("error");
        String message = errorApi.optString("text");

        return buildError(domain.getDomainCode(), error, message);
    }

    /**
     * 오류 처리
     * 
     * @param domain {@link NcError.Domain}
     * @param error {@link NcError.Error}
     * @return Return {@link NcJSONObject}
     */
    public static NcJSONObject buildError(NcError.Domain domain, NcError.Error error) {
        return buildError(domain, error, null);
    }

    /**
     * 오류 처리
     * 
     * @param domain {@link NcError.Domain}
     * @param error {@link NcError.Error}
     * @param message Error set {@link String}
     * @return Return {@link NcJSONObject}
     */
    public static NcJSONObject buildError(NcError.Domain domain, NcError.Error error, String message) {
        // An empty or null message is replaced by the string forms of domain and error, as
        // "(domain : X, error : Y)".
        if (TextUtils.isEmpty(message)) {
            message = String.format("(domain : %s, error : %s)", domain, error);
        }

        return buildError(domain.getDomainCode(), error.getErrorCode(), message);
    }

    /**
     * 오류 처리
     * 
     * @param domain Domain Code
     * @param error errorCode
     * @param message Error set {@link String}
     * @return Return {@link NcJSONObject}
     */
    public static NcJSONObject buildError(int domain, int error, String message) {
        NcJSONObject errorJson = new NcJSONObject();
        errorJson.put("domain", domain);
        errorJson.put("error", error);
        // A null message removes the "message" key rather than storing null.
        errorJson.put("message", message);

        return errorJson;
    }

}
