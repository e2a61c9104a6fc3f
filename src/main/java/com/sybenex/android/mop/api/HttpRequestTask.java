package com.sybenex.android.mop.api;

/**
 * Base : BaseHttpRequest 생성을 위한 Base 클래스
 * 
 */
public abstract class HttpRequestTask {
    /**
     * Subclasses must call onResponse or onError on the listener exactly once per process call.
     * HttpRequestTaskQueueExecutor starts the next task only from that callback.
     */
    @SuppressWarnings("unused")
    private static final String TAG = HttpRequestTask.class.getSimpleName();

    /** 파라메터 */
    private NcJSONObject mParams;

    /**
     * 기본 생성자
     * 
     * @param params 요청 파라미터
     */
    public HttpRequestTask(NcJSONObject params) {
        this.mParams = params;
    }

    /**
     * 파라미터 가져오기
     * 
     * @return 생성자로 부터 전달 받은 파라미터 객체
     */
    public NcJSONObject getParams() {
        return mParams;
    }

    /**
     * 요청 실행
     * 
     * @param listener {@link BaseHttpRequest.Listener}
     */
    protected abstract void process(BaseHttpRequest.Listener listener);
}
