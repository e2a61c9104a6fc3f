/*
 * Declares a single contract for views that restyle themselves by applying their theme.
 */
package com.sybenex.nc2sdk.community;

interface Nc2SdkView {
    void applyTheme();
}
