/*
 * Wraps a caller's NcCallback so its completion is timed as an action log section. When ACTION_LOG
 * is on, the constructor sends the start log at once, and onCompleted sends the end log built from
 * the result before passing the result on to the wrapped callback, which may be null.
 */
package com.sybenex.android.mop.internal;

import com.sybenex.android.mop.NcCallback;
import com.sybenex.android.mop.NcMobileSdk;
import com.sybenex.android.mop.NcResult;

public class ActionLogCallback implements NcCallback {
    private NcCallback mCallback;
    private ActionLogHandler mActionLogHandler;

    public ActionLogCallback(String action, NcCallback callback) {
        mCallback = callback;
        if (NcMobileSdk.ACTION_LOG) {
            mActionLogHandler = new ActionLogHandler(ActionLogHandler.LOG_TYPE_SECTION, action);
            mActionLogHandler.sendStartLog();
        }
    }

    @Override
    public void onCompleted(NcResult result) {
        if (NcMobileSdk.ACTION_LOG) {
            // The handler is null when logging was off at construction, so no end log is sent
            // without a start.
            if (mActionLogHandler != null) {
                mActionLogHandler.sendEndLog(result);
            }
        }

        if (mCallback != null) {
            mCallback.onCompleted(result);
        }
    }
}
