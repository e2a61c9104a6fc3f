package com.sybenex.android.mop;

/**
 * Receives the result of an asynchronous SDK call: data on success, an error otherwise.
 */
public interface NcCallback {
    void onCompleted(NcResult result);
}
