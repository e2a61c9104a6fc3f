package com.sybenex.android.mop.internal;

/**
 * Thrown when the SDK has no application context.
 */
public class ContextNotFoundException extends RuntimeException {
    public ContextNotFoundException(String message) {
        super(message);
    }
}
