// Stand-in for the Facebook SDK (sign-in and app events are not rebuilt): keeps the app's context
// and application id.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;
    private static String applicationId;

    public static synchronized void sdkInitialize(Context context) {
        if (context == null) {
            throw new FacebookException("context is null");
        }
        applicationContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static String getSdkVersion() {
        return "4.18.0-stand-in";
    }
}
