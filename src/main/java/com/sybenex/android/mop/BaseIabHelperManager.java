/*
 * Base for billing helper managers that deliver results to mCallback. Each delivery runs
 * executeCallbackPreAction, then the callback, then executeCallbackPostAction. The hooks do
 * nothing here and run even without a callback, and a null result is sent as a plain success. The
 * AndDestroyManager variants call the subclass destroy first and deliver the event from the
 * listener it invokes, so the result arrives only once teardown calls onDestroy.
 */
package com.sybenex.android.mop;

import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.NcResultBuilder;

abstract class BaseIabHelperManager {
    private static final String TAG = BaseIabHelperManager.class.getSimpleName();

    /**
     * May be null; results are then dropped while both hooks still run.
     */
    protected NcCallback mCallback;

    protected void sendEventAndDestroyManager(final NcResult data) {
        destroy(new OnDestroyListener() {
            @Override
            public void onDestroy() {
                sendEvent(data);
            }
        });
    }

    protected void sendEvent(NcResult data) {
        executeCallbackInternal(data);
    }

    protected void sendEvent(NcJSONObject data, NcJSONObject privateData) {
        executeCallbackInternal(NcResultBuilder.build(data, privateData));
    }

    protected void sendErrorEventAndDestroyManager(final NcJSONObject error) {
        destroy(new OnDestroyListener() {
            @Override
            public void onDestroy() {
                sendErrorEvent(error);
            }
        });
    }

    protected void sendErrorEvent(NcJSONObject error) {
        executeCallbackInternal(NcResultBuilder.buildError(error));
    }

    protected void executeCallbackPreAction(){
        // do nothing.
    }

    private void executeCallbackInternal(NcResult data) {
        executeCallbackPreAction();

        if(mCallback != null) {
            mCallback.onCompleted(data == null ? NcResultBuilder.buildSuccess() : data);
        }

        executeCallbackPostAction();
    }

    protected void executeCallbackPostAction() {
        // do nothing.
    }

    abstract void destroy(OnDestroyListener OnDestroyListener);

    interface OnDestroyListener {
        public void onDestroy();
    }
}
