/*
 * Listener that Nc2Sdk.callback calls when an API result carries a session error code.
 */
package com.sybenex.nc2sdk;

public interface OnErrorSession
{
    public void onErrorSession(int errorCode);
}
