/*
 * Stateless singleton click action: each onClick asks ErrorActivity to send its refresh signal,
 * and every caller shares the one INSTANCE.
 */
package com.sybenex.android.bns.ui.activity;

import com.sybenex.android.bns.reactive.RxUtils;

final class ErrorCallback implements RxUtils.ClickAction {
    private static final ErrorCallback INSTANCE = new ErrorCallback();

    private ErrorCallback() {
        // nop
    }

    public static RxUtils.ClickAction getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick() {
        ErrorActivity.sendRefreshSignal();
    }
}
