/*
 * Binds a BaseHomeActivity and a request tag into an NcCallback; each onCompleted hands its
 * NcResult to the activity's handleWebTokenResult together with the tag given to create.
 */
package com.sybenex.android.bns.base;

import com.sybenex.android.mop.NcCallback;
import com.sybenex.android.mop.NcResult;

final class BaseHomeCallback implements NcCallback {

    /**
     * Fixed at construction, so every completion from this instance carries the same tag.
     */
    private final String requestTag;
    private final BaseHomeActivity activity;

    private BaseHomeCallback(BaseHomeActivity activity, String requestTag) {
        this.activity = activity;
        this.requestTag = requestTag;
    }

    public static NcCallback create(BaseHomeActivity activity, String requestTag) {
        return new BaseHomeCallback(activity, requestTag);
    }

    @Override
    public void onCompleted(NcResult ncResult) {
        activity.handleWebTokenResult(requestTag, ncResult);
    }
}
