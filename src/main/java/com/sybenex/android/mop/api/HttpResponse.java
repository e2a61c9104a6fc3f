package com.sybenex.android.mop.api;

import com.sybenex.android.mop.NcResult;

/**
 * A server answer: the result of a request, with the request that was sent.
 */
public class HttpResponse extends NcResult {
    private final BaseHttpRequest mRequest;

    public HttpResponse(BaseHttpRequest request, NcJSONObject data, NcJSONObject error) {
        super(data, error);
        this.mRequest = request;
    }

    public BaseHttpRequest getRequest() {
        return mRequest;
    }
}
