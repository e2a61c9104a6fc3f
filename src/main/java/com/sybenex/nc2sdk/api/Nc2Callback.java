package com.sybenex.nc2sdk.api;

/**
 * Receives an Nc2Response once a request finishes.
 */
public interface Nc2Callback <T> {
    public void onResult(Nc2Response<T> response);
}
