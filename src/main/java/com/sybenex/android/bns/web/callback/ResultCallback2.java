/*
 * Single-method callback reporting whether an operation succeeded.
 */
package com.sybenex.android.bns.web.callback;

public interface ResultCallback2 {
    void onResult(boolean success);
}
