package com.sybenex.nc2sdk.api;

/**
 * Lets response types report whether their request succeeded.
 */
@SuppressWarnings("unused")
interface IResponse {
    /**
     * @return whether the request succeeded
     */
    boolean isSuccess();
}
