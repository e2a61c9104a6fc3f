package com.sybenex.android.mop;

/**
 * A runtime failure inside the SDK.
 */
public class NcException extends RuntimeException {
    public NcException() {
        super();
    }
}
