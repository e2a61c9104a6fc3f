package com.sybenex.android.mop.api;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 실행 필요한 Task를 Queue에 추가하고 순서대로 수행
 * 
 */
public class HttpRequestTaskQueueExecutor {
    /**
     * Tasks run one at a time, and the next is polled only after the previous one reports back.
     * Responses are therefore listed in the order the tasks were added.
     */
    @SuppressWarnings("unused")
    private static final String TAG = HttpRequestTaskQueueExecutor.class.getSimpleName();

    /** Request 요청을 위한 Queue */
    private BlockingQueue<HttpRequestTask> mRequestQueue = new LinkedBlockingQueue<HttpRequestTask>();
    /** 응답 List */
    private List<HttpResponse> mResponseList = new ArrayList<HttpResponse>();

    /** Queue 소진 후 Listener */
    private OnCompleteListener mListener;

    /**
     * 전체 모든 Request Queue 사용 완료 후 Listener<br/>
     * 완료 후 {@link OnCompleteListener#onComplete(List)}를 통해 응답 호출
     * 
     */
    public interface OnCompleteListener {
        public void onComplete(List<HttpResponse> responseList);
    }

    /**
     * {@link HttpRequestTaskQueueExecutor}에 요청을 Queue에 추가
     * 
     * @param httpRequestTask {@link HttpRequestTask} 요청 파라미터
     */
    public void add(HttpRequestTask httpRequestTask) {
        mRequestQueue.add(httpRequestTask);
    }

    /**
     * 추가 된 요청이 존재 할 경우 Request Queue 실행 Queue 소진 후 결과 응답 처리
     * 
     * @param listener 완료 Listener
     */
    public void execute(OnCompleteListener listener) {
        mListener = listener;
        if (mRequestQueue == null || mRequestQueue.size() == 0) {
            if (mListener != null) {
                // An empty queue completes at once with a new empty list.
                mListener.onComplete(new ArrayList<HttpResponse>());
            }

            return;
        }

        executeInternal();
    }

    /**
     * Request Queue 실행
     */
    private void executeInternal() {
        // Success and error both advance the queue, so a failed task does not stop the rest.
        mRequestQueue.poll().process(new BaseHttpRequest.Listener() {
            @Override
            public void onResponse(HttpResponse reponse) {
                executeNextQueueIfNeeded(reponse);
            }

            @Override
            public void onError(HttpResponse response) {
                executeNextQueueIfNeeded(response);
            }
        });
    }

    /**
     * 다음 Queue 작업 수행
     * 
     * @param response 실행 된 Queue {@link HttpResponse}
     */
    private void executeNextQueueIfNeeded(HttpResponse response) {
        mResponseList.add(response);

        // onComplete receives the same list instance that collected the responses.
        if (mRequestQueue.isEmpty()) {
            if (mListener != null) {
                mListener.onComplete(mResponseList);
            }
        } else {
            executeInternal();
        }
    }
}
