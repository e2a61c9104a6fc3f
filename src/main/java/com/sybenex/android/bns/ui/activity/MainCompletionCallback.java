/*
 * NcCallback adapter: when onCompleted fires, it hands the NcResult unchanged to the
 * MainActivity's handleLoginResult, so all handling of the result stays in the activity rather
 * than in this class.
 */
package com.sybenex.android.bns.ui.activity;

import com.sybenex.android.mop.NcCallback;
import com.sybenex.android.mop.NcResult;

final class MainCompletionCallback implements NcCallback {
    private final MainActivity activity;

    private MainCompletionCallback(MainActivity activity) {
        this.activity = activity;
    }

    public static NcCallback create(MainActivity activity) {
        return new MainCompletionCallback(activity);
    }

    @Override
    public void onCompleted(NcResult result) {
        activity.handleLoginResult(result);
    }
}
