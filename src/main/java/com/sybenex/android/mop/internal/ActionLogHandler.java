/*
 * Sends a timed start and end log pair for a named action through NcLogger. sendStartLog records
 * mCreatedAt and sends a log with null end fields. The sendEndLog overloads reduce a response body
 * or an NcResult to a result code and message, then the (int, String) overload sends the log with
 * both timestamps. Every method checks NcMobileSdk.ACTION_LOG and swallows exceptions, so logging
 * failures never reach the caller.
 */
package com.sybenex.android.mop.internal;

import com.sybenex.android.mop.NcLogger;
import com.sybenex.android.mop.NcMobileSdk;
import com.sybenex.android.mop.NcResult;
import com.sybenex.android.mop.api.NcJSONObject;

public class ActionLogHandler {

    public static final int LOG_TYPE_POINT = 1;
    public static final int LOG_TYPE_SECTION = 2;

    public static final int LOG_RESULT_ERROR = 0;
    public static final int LOG_RESULT_SUCCESS = 1;

    private int mLogType;
    private String mAction;
    private Long mCreatedAt;

    public ActionLogHandler(int logType, String action) {
        mLogType = logType;
        mAction = action;
    }

    public void sendStartLog() {
        if (NcMobileSdk.ACTION_LOG) {
            try {
                mCreatedAt = System.currentTimeMillis();
                NcLogger.sendActionLog(mLogType, mAction, mCreatedAt, null, null, null);
            } catch (Exception e) {
            }
        }
    }

    public void sendEndLog(NcJSONObject responseBody) {
        if (NcMobileSdk.ACTION_LOG) {
            try {
                int result = LOG_RESULT_SUCCESS;
                String message = null;
                // Any non-null body is logged as LOG_RESULT_ERROR with its text as the message;
                // only a null body counts as success.
                if (responseBody != null) {
                    result = LOG_RESULT_ERROR;
                    message = responseBody.toString();
                }

                sendEndLog(result, message);
            } catch (Exception e) {
            }
        }
    }

    public void sendEndLog(NcResult result) {
        if (NcMobileSdk.ACTION_LOG) {
            try {
                int logResult = LOG_RESULT_SUCCESS;
                String message = null;
                // A null result throws here; the catch drops it and no end log is sent.
                if (result.hasError()) {
                    logResult = LOG_RESULT_ERROR;
                    message = result.getError().toString();
                }

                sendEndLog(logResult, message);
            } catch (Exception e) {
            }
        }
    }

    public void sendEndLog(int result, String message) {
        // An end log without a preceding sendStartLog is dropped, because there is no start time
        // to pair it with.
        if (NcMobileSdk.ACTION_LOG && mCreatedAt != null) {
            try {
                Long finishedAt = System.currentTimeMillis();
                NcLogger.sendActionLog(mLogType, mAction, mCreatedAt, finishedAt, result, message);
            } catch (Exception e) {

            }
        }
    }
}
