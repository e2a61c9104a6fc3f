// Stand-in for Google Analytics (Play services, not rebuilt): logs each hit it is given and sends
// nothing.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private String screenName;

    Tracker() {
    }

    public void setSampleRate(double sampleRate) {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setClientId(String clientId) {
    }

    public void send(Map<String, String> params) {
        Log.d(GoogleAnalytics.TAG, "hit on " + screenName + ": " + params);
    }
}
