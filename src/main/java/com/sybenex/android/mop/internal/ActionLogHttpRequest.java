/*
 * Adds action logging around an NcHttpRequest. Each constructor passes its arguments through to
 * the matching superclass constructor and keeps the action name. execute creates a fresh
 * ActionLogHandler and sends the start log before the request runs. onResponse sends the end log
 * before handing the response to the superclass. No handler is created when NcMobileSdk.ACTION_LOG
 * is off, so no end log is sent for that request.
 */
package com.sybenex.android.mop.internal;

import com.sybenex.android.mop.NcAccessToken;
import com.sybenex.android.mop.NcHttpRequest;
import com.sybenex.android.mop.NcMobileSdk;
import com.sybenex.android.mop.api.BaseHttpRequest;
import com.sybenex.android.mop.api.HttpResponse;
import com.sybenex.android.mop.api.NcJSONObject;

import org.json.JSONObject;

public class ActionLogHttpRequest extends NcHttpRequest {

    private String mAction;
    private ActionLogHandler mActionLogHandler;

    public ActionLogHttpRequest(String action, int method, String urlFormat, JSONObject params, NcAccessToken accessToken, BaseHttpRequest.Listener listener) {
        super(method, urlFormat, params, accessToken, listener);
        mAction = action;
    }

    public ActionLogHttpRequest(String action, int method, NcHttpRequest.UrlFormatWithSession urlFormat, JSONObject params,
                                NcAccessToken accessToken, BaseHttpRequest.Listener listener) {
        super(method, urlFormat, params, accessToken, listener);
        mAction = action;
    }

    public ActionLogHttpRequest(String action, int method, String urlFormat, JSONObject params, NcAccessToken
            accessToken, Integer connectionTimeout, BaseHttpRequest.Listener listener) {
        super(method, urlFormat, params, accessToken, connectionTimeout, listener);
        mAction = action;
    }

    public ActionLogHttpRequest(String action, int method, String urlFormat, JSONObject params, NcAccessToken
            accessToken, Integer connectionTimeout, BaseHttpRequest.ResponseType responseType, BaseHttpRequest.Listener listener) {
        super(method, urlFormat, params, accessToken, connectionTimeout, responseType, listener);
        mAction = action;
    }

    public ActionLogHttpRequest(String action, int method, String urlFormat, JSONObject params, NcAccessToken
            accessToken, Integer connectionTimeout, BaseHttpRequest.ResponseType responseType, int connectCount, BaseHttpRequest.Listener listener) {
        super(method, urlFormat, params, accessToken, connectionTimeout, responseType, connectCount, listener);
        mAction = action;
    }

    @Override
    public void execute() {
        if (NcMobileSdk.ACTION_LOG) {
            // A new handler per execute gives each run its own start time.
            mActionLogHandler = new ActionLogHandler(ActionLogHandler.LOG_TYPE_SECTION, mAction);
            mActionLogHandler.sendStartLog();
        }
        super.execute();
    }

    @Override
    public HttpResponse onResponse(NcJSONObject responseHeaders, NcJSONObject responseBody) {

        if (NcMobileSdk.ACTION_LOG) {
            if (mActionLogHandler != null) {
                // Per ActionLogHandler.sendEndLog(NcJSONObject), any non-null responseBody is
                // logged with the error result and its text as the message.
                mActionLogHandler.sendEndLog(responseBody);
            }
        }

        // The end log is sent first, so the recorded finish time excludes the superclass's
        // response handling.
        return super.onResponse(responseHeaders, responseBody);
    }

}
