/*
 * A single shared Func1 that turns a stream error into a RequestInfo by delegating to
 * RequestHook.handleNextError, which logs and yields null. scheduleRequests hands it to
 * onErrorReturn.
 */
package com.sybenex.android.bns.base;

import com.sybenex.android.bns.common.request.RequestInfo;

final class NextErrorFunction implements rx.functions.Func1<Throwable, RequestInfo> {
    private static final NextErrorFunction INSTANCE = new NextErrorFunction();

    private NextErrorFunction() {
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public RequestInfo call(Throwable throwable) {
        return RequestHook.handleNextError(throwable);
    }
}
