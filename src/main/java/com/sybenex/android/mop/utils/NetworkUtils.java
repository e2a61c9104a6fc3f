/*
 * Reports connectivity as one int. Wi-Fi is checked first, so a device with both Wi-Fi and mobile
 * data counts as TYPE_WIFI, and one with neither as TYPE_NOT_CONNECTED.
 */
package com.sybenex.android.mop.utils;

import android.content.Context;

/**
 * The device's connectivity as one state.
 */
public class NetworkUtils {
    public static final int TYPE_NOT_CONNECTED = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    public static int getConnectivityState(Context context) {
        if (NcDeviceUtils.isAvailableWifiNetwork(context)) {
            return TYPE_WIFI;
        }
        if (NcDeviceUtils.isAvailableMobileNetwork(context)) {
            return TYPE_MOBILE;
        }
        return TYPE_NOT_CONNECTED;
    }
}
