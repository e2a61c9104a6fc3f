package com.sybenex.android.mop;

/**
 * Thrown when the SDK is used before NcMobileSdk.initialize.
 */
public class NcMobileSdkNotInitializedException extends RuntimeException {
    public NcMobileSdkNotInitializedException(String message) {
        super(message);
    }
}
