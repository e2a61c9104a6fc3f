/*
 * Adapts a BaseActivity to RequestHook.HookCallback: each result object reaches the activity's
 * onRxEvent unchanged, and instances are made only through create.
 */
package com.sybenex.android.bns.base;

final class BaseActivityCallback implements RequestHook.HookCallback {

    private final BaseActivity activity;

    private BaseActivityCallback(BaseActivity activity) {
        this.activity = activity;
    }

    public static RequestHook.HookCallback create(BaseActivity activity) {
        return new BaseActivityCallback(activity);
    }

    @Override
    public void onResult(Object rxEvent) {
        activity.onRxEvent(rxEvent);
    }
}
