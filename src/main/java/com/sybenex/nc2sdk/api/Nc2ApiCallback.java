package com.sybenex.nc2sdk.api;

/**
 * Nc2 Rest API 호출에 사용되는 callback
 *
 * @param <T> 응답 클래스 타입
 */
public interface Nc2ApiCallback<T> {

    /**
     * API 호출이 끝나면 호출
     * @param response 응답 객체. 성공이면 result가 결과 객체, 실패일 경우 null
     */
    public void onResult(Nc2ApiResponse<T> response);

}
