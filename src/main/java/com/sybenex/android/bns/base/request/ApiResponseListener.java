/*
 * HTTP listener base that clears requestHandle on every response or error, and on success only
 * keeps the response's data object for subclasses.
 */
package com.sybenex.android.bns.base.request;

import com.sybenex.android.bns.model.BaseResult;
import com.sybenex.android.mop.api.BaseHttpRequest;
import com.sybenex.android.mop.api.HttpResponse;
import com.sybenex.android.mop.api.NcJSONObject;

public class ApiResponseListener implements BaseHttpRequest.Listener {

    protected BaseResult requestHandle = null;
    protected NcJSONObject data;

    @Override
    public void onResponse(HttpResponse response) {
        reset();
        data = response.getData();
    }

    @Override
    public void onError(HttpResponse errorResponse) {
        // Data from an earlier successful response is left in place.
        reset();
    }

    private void reset() {
        requestHandle = null;
    }
}
