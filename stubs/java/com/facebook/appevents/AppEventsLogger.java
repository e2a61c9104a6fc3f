// Stand-in for the Facebook SDK's app events (not rebuilt): logs each event and sends nothing.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
        Log.d(TAG, "activate: " + context.getClass().getSimpleName());
    }

    public static void deactivateApp(Context context) {
        Log.d(TAG, "deactivate: " + context.getClass().getSimpleName());
    }

    /**
     * The context is ignored here, whereas the SDK builds its logger from it.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d(TAG, eventName + ": " + parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.d(TAG, eventName + " (" + valueToSum + "): " + parameters);
    }
}
