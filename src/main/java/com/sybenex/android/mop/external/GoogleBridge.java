/*
 * Handles Google login, logout, tokens and Play Games screens. Each public request method copies
 * the caller's extras into a new Bundle, adds an integer action, and starts a fragment through
 * Utils.startNcActivity. The fragment, GoogleFragment, GooglePlayGameFragment or
 * GoogleSignInFragment, does the actual work, and results come back through the callbacks it
 * fires. The class keeps one lazily created instance and no other state. Two action keys are in
 * use: GoogleFragment reads its action under "extra_action", while the Play Games and sign-in
 * paths use "extra_key_action" defined here.
 */
package com.sybenex.android.mop.external;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.sybenex.android.mop.NcMobileSdk;
import com.sybenex.android.mop.Utils;
import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.ResourceUtils;

public class GoogleBridge extends BaseProviderBridge {

    private static final String TAG = GoogleBridge.class.getName();

    public static final String EXTRA_KEY_ACTION = "extra_key_action";
    public static final String EXTRA_KEY_WEB_CLIENT_ID = "extra_key_web_client_id";

    /**
     * Values for loginType in loginGooglePlayGameOrSignIn: 1 routes to GooglePlayGameFragment, 2
     * to GoogleSignInFragment, and any other value starts nothing.
     */
    public static final int LOGIN_TYPE_GOOGLE_PLAY_GAME_CONNECT = 1;
    public static final int LOGIN_TYPE_GOOGLE_SIGN_IN = 2;

    private static final String GOOGLE_DOMAIN = "google.com";

    private static final String GOOGLE_PACKAGE = "com.google.android.gms";

    private static GoogleBridge instance;

    private GoogleBridge() {

    }

    /**
     * Creates the single instance on the first call; the second null check inside the lock stops
     * two threads that both passed the first check from each building one.
     */
    public static GoogleBridge get() {
        if (instance == null) {
            synchronized (GoogleBridge.class) {
                if (instance == null) {
                    instance = new GoogleBridge();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the integer resource named google_play_services_version from the application context
     * and returns it as text, so a value of 42 gives "42". If the lookup throws, the exception is
     * logged and "-" is returned.
     */
    public String getSdkVersion() {
        String version = "-";
        try {
            Context context = NcMobileSdk.getApplicationContext();
            version = String.valueOf(ResourceUtils.getInteger(context, "google_play_services_version"));
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception : ", e);
        }
        return version;
    }

    @Override
    public void login(Activity activity, Bundle extras) {
        if (!sdkValidated()) {
            return;
        }

        Bundle args = new Bundle();

        // The action is put before the caller's extras, so an "extra_action" entry in extras
        // replaces it. The Play Games methods below put their action after putAll instead, so
        // theirs wins.
        args.putInt(GoogleFragment.EXTRA_ACTION, GoogleFragment.ACTION_LOGIN);
        args.putAll(extras);
        Utils.startNcActivity(activity, GoogleFragment.class, args);
    }

    public void loginGooglePlayGameOrSignIn(Activity activity, Bundle extras, int loginType) {
        if (!sdkValidated()) {
            return;
        }

        Bundle args = new Bundle();
        args.putAll(extras);

        // Both branches send the Play Games login value 1 under EXTRA_KEY_ACTION; only the
        // fragment class started differs.
        if (loginType == LOGIN_TYPE_GOOGLE_PLAY_GAME_CONNECT) {
            args.putInt(EXTRA_KEY_ACTION, GooglePlayGameFragment.ACTION_LOGIN);
            Utils.startNcActivity(activity, GooglePlayGameFragment.class, args);
        } else if (loginType == LOGIN_TYPE_GOOGLE_SIGN_IN) {
            args.putInt(EXTRA_KEY_ACTION, GooglePlayGameFragment.ACTION_LOGIN);
            Utils.startNcActivity(activity, GoogleSignInFragment.class, args);
        }
    }

    public void logoutGooglePlayGame(Activity activity) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_KEY_ACTION, GooglePlayGameFragment.ACTION_LOGOUT);
        Utils.startNcActivity(activity, GooglePlayGameFragment.class, args);
    }

    /**
     * Sends the logout value 2 to GoogleSignInFragment rather than to the Play Games fragment.
     */
    public void logoutGoogle(Activity activity) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_KEY_ACTION, GooglePlayGameFragment.ACTION_LOGOUT);
        Utils.startNcActivity(activity, GoogleSignInFragment.class, args);
    }

    public void getGooglePlayGameLoginState(Activity activity) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_KEY_ACTION, GooglePlayGameFragment.ACTION_CHECK_LOGIN);
        Utils.startNcActivity(activity, GooglePlayGameFragment.class, args);
    }

    public void getGooglePlayGameAuthCode(Activity activity, Bundle extras) {
        Bundle args = new Bundle();
        args.putAll(extras);
        /**
         * 하단과 별도의 key 를 두어야 하지 않을까.
         */
        args.putInt(EXTRA_KEY_ACTION, GooglePlayGameFragment.ACTION_GET_AUTH_CODE);
        Utils.startNcActivity(activity, GooglePlayGameFragment.class, args);
    }

    /**
     * Starts GoogleSignInFragment with action value 4, the same number GooglePlayGameFragment
     * handles as an auth-code request.
     */
    public void getGoogleIdToken(Activity activity, Bundle extras) {
        Bundle args = new Bundle();
        args.putAll(extras);
        /**
         * 하단과 별도의 key 를 두어야 하지 않을까.
         */
        args.putInt(EXTRA_KEY_ACTION, GooglePlayGameFragment.ACTION_GET_AUTH_CODE);
        Utils.startNcActivity(activity, GoogleSignInFragment.class, args);
    }

    /**
     * Runs GoogleAuthUtil.clearToken on an AsyncTask worker thread because that call blocks. This
     * method returns at once, nothing reports completion, and any failure is only logged as a
     * warning.
     */
    public void clearToken(final Context context, final String token) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    GoogleAuthUtil.clearToken(context, token);
                } catch (Exception e) {
                    LogUtils.w(TAG, "Exception : ", e);
                }
                return null;
            }

        }.execute();
    }

    /**
     * Only clears cookies stored for google.com; no fragment is started here.
     */
    @Override
    public void logout() {
        clearCookies(GOOGLE_DOMAIN);
    }

    // *-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*
    // Google Play Game Services 관련 Method
    // *-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-

    public void showAchievements(final Activity activity, Bundle extras) {
        if (!sdkValidated()) {
            return;
        }

        Bundle args = new Bundle();

        args.putInt(GoogleFragment.EXTRA_ACTION, GoogleFragment.ACTION_SHOW_ACHIEVEMENTS);
        args.putAll(extras);

        Utils.startNcActivity(activity, GoogleFragment.class, args);
    }

    /**
     * GoogleFragment reads the leaderboard to show from these extras under its
     * EXTRA_KEY_LEADERBOARD_ID.
     */
    public void showLeaderboard(final Activity activity, Bundle extras) {
        if (!sdkValidated()) {
            return;
        }

        Bundle args = new Bundle();

        args.putInt(GoogleFragment.EXTRA_ACTION, GoogleFragment.ACTION_SHOW_LEADERBOARD);
        args.putAll(extras);

        Utils.startNcActivity(activity, GoogleFragment.class, args);
    }

    public void showAllLeaderboards(final Activity activity, Bundle extras) {
        if (!sdkValidated()) {
            return;
        }

        Bundle args = new Bundle();

        args.putInt(GoogleFragment.EXTRA_ACTION, GoogleFragment.ACTION_SHOW_ALL_LEADERBOARDS);
        args.putAll(extras);

        Utils.startNcActivity(activity, GoogleFragment.class, args);
    }

    private boolean sdkValidated() {
        return true;
    }
}
