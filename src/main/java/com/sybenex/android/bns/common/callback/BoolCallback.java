/*
 * Single-method callback that delivers one boolean result to its caller.
 */
package com.sybenex.android.bns.common.callback;

public interface BoolCallback {
    public void onResult(boolean result);
}
