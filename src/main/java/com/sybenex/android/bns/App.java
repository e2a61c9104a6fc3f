package com.sybenex.android.bns;

import android.app.Activity;
import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.sybenex.android.bns.base.BaseActivity.ActivityState;
import com.sybenex.android.mop.NcEnvironment;
import com.sybenex.android.mop.NcFacebookSdk;
import com.sybenex.android.mop.NcGoogleSdk;
import com.sybenex.android.mop.NcMobileSdk;
import com.sybenex.nc2sdk.Nc2Sdk;

import java.util.HashMap;
import java.util.Map;

import io.realm.RealmConfiguration;

/**
 * The application: sets up the SDKs, Fresco and the app's Realm, and keeps the activities' states
 * by simple class name and the last popup shown.
 */
public class App extends Application {

    private static App instance;
    /** the system property bns.server, read at start: when set, the base URL of every server the app calls */
    private static String server;

    private final Map<String, ActivityState> activityStates = new HashMap<>();
    private Activity lastPopup;
    private RealmConfiguration realmConfiguration;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        realmConfiguration = new RealmConfiguration.Builder().build();
        server = System.getProperty("bns.server");

        // the SDKs start here
        NcMobileSdk.initialize(this, "YOUR_APP_ID", "YOUR_APP_SIGNATURE", "1.0");
        if (server != null) {
            Map<String, String> address = new HashMap<>();
            address.put(NcEnvironment.Key.API_URL, server);
            address.put(NcEnvironment.Key.LOGIN_WEB_URL, server);
            address.put(NcEnvironment.Key.ACCOUNT_WEB_URL, server);
            NcMobileSdk.setAddress(address);
            NcMobileSdk.setConfigurationServerUrl(server);
        }
        NcFacebookSdk.initialize();
        NcGoogleSdk.initialize();
        Nc2Sdk.initialize(this);
        Fresco.initialize(this);
    }

    /**
     * The base URL to call in place of the code's own host: bns.server when it was set at start.
     */
    public static String host(String codeHost) {
        return server != null ? server : codeHost;
    }

    public synchronized void setActivityState(String activityName, ActivityState state) {
        activityStates.put(activityName, state);
    }

    /**
     * An activity never created is INACTIVE.
     */
    public synchronized ActivityState getActivityState(String activityName) {
        ActivityState state = activityStates.get(activityName);
        return state != null ? state : ActivityState.INACTIVE;
    }

    public void setLastPopup(Activity popup) {
        lastPopup = popup;
    }

    public boolean isLastPopup(Activity popup) {
        return lastPopup == popup;
    }

    public RealmConfiguration getRealm() {
        return realmConfiguration;
    }
}
