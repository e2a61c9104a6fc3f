package com.sybenex.android.bns.base;

import com.sybenex.android.bns.common.request.RequestInfo;

/**
 * Stateless singleton that turns any error into a null RequestInfo through
 * RequestHook.handleNextError.
 */
final class NextErrorFunction implements rx.c.e<Throwable, RequestInfo> {
    private static final NextErrorFunction INSTANCE = new NextErrorFunction();

    private NextErrorFunction() {
    }

    public static rx.c.e getInstance() {
        return INSTANCE;
    }

    @Override
    public RequestInfo a(Throwable throwable) {
        return RequestHook.handleNextError(throwable);
    }
}
