/*
 * Carries one API call's raw OkHttp response, its body text and the parsed result; any of these
 * may be null after a failure.
 */
package com.sybenex.nc2sdk.api;

import com.squareup.okhttp.Response;

/**
 * Nc2Api를 상속받은 응답 객체로 result 가 성공인 경우엔 result 값을 가진다.
 *
 * @param <T> Nc2Api를 상속받은 응답 객체 타입
 */
public class Nc2ApiResponse<T> implements IResponse {

    public Response response;

    public String responseText;

    public T result;

    public Nc2ApiResponse(Response response, String responseText, T result) {

        this.response = response;
        this.responseText = responseText;
        this.result = result;
    }

    @Override
    public String toString() {
        return "Nc2Response{" +
                "response=" + response +
                ", responseText='" + responseText + '\'' +
                ", result=" + result +
                '}';
    }

    @Override
    public boolean isSuccess() {
        if ( result instanceof Nc2Api ) {
            return (response != null && response.isSuccessful() && (result != null && ((Nc2Api)result).isSuccess()));
        } else {
            return (response != null && response.isSuccessful() && (result != null));
        }
    }

    /**
     * Defaults to false; the setter stores any Boolean, including null.
     */
    public Boolean isUsingCache = false;

    public Boolean isUsingCache() {
        return isUsingCache;
    }

    public void setUsingCache(Boolean isUsingCache) {
        this.isUsingCache = isUsingCache;
    }
}
