package com.sybenex.android.bns;

import android.app.Activity;
import android.app.Application;

import com.sybenex.android.bns.base.BaseActivity.ActivityState;

import java.util.HashMap;
import java.util.Map;

import io.realm.RealmConfiguration;

/**
 * The application: the activities' states by simple class name, the last popup shown and the
 * configuration of the app's Realm.
 */
public class App extends Application {

    private static App instance;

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

        // the SDKs start here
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
