/*
 * Rx subscriber that hands each emitted request to a RequestHook to run, and sends stream errors
 * to that hook's error callback.
 */
package com.sybenex.android.bns.base;

import rx.Subscriber;

import com.sybenex.android.bns.common.request.RequestInfo;

public class NetworkSubscriber extends Subscriber<RequestInfo> {

    private RequestHook handler;

    public NetworkSubscriber(RequestHook handler) {
        this.handler = handler;
    }


    /**
     * Completion is ignored, so the hook gets no signal when the stream ends normally.
     */
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        handler.onRequestError(e);
    }

    @Override
    public void onNext(RequestInfo request) {
        // A null item goes to onRequestError instead, so performRequest never receives null.
        if (request != null) {
            handler.performRequest(request);
        } else {
            handler.onRequestError(new Throwable("NetworkRequest is null"));
        }
    }
}
