/*
 * Opens achievement and leaderboard screens through GoogleBridge. Each method builds a Bundle with
 * the Google Play enabled flag from NcPreference and the web client id read from the application's
 * string resource named ncmop_google_web_client_id. The single-leaderboard view also adds the
 * leaderboard id. The MODULE_GOOGLE_RANK callback registered by the constructor acts on no
 * callback id.
 */
package com.sybenex.android.mop;

import android.app.Activity;
import android.os.Bundle;

import com.sybenex.android.mop.external.GoogleBridge;
import com.sybenex.android.mop.internal.InternalCallback;
import com.sybenex.android.mop.internal.InternalCallbackHelper;
import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.ResourceUtils;

class GoogleRankManager extends BaseManager {
    private static final String TAG = GoogleRankManager.class.getSimpleName();

    private static GoogleRankManager mInstance;

    private GoogleRankManager() {
        InternalCallbackHelper.get()
                .registerCallback(InternalCallbackHelper.CallbackId.MODULE_GOOGLE_RANK, internalCallback);
    }

    public static GoogleRankManager get() {
        if (mInstance == null) {
            synchronized (GoogleRankManager.class) {
                if (mInstance == null) {
                    mInstance = new GoogleRankManager();
                }
            }
        }

        return mInstance;
    }

    void showAchievements(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_key_is_google_play", NcPreference.getGooglePlayEnabled());
        // The resource id is looked up by name at runtime, so the value comes from whichever
        // string with that name the application context holds.
        bundle.putString("extra_key_web_client_id",
                NcMobileSdk.getApplicationContext().getString(
                        ResourceUtils.getStringResId(NcMobileSdk.getApplicationContext(),
                                "ncmop_google_web_client_id")));

        GoogleBridge.get().showAchievements(activity, bundle);
    }

    void showLeaderboard(Activity activity, String leaderboardId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_key_is_google_play", NcPreference.getGooglePlayEnabled());
        bundle.putString("extra_key_web_client_id",
                NcMobileSdk.getApplicationContext().getString(
                        ResourceUtils.getStringResId(NcMobileSdk.getApplicationContext(),
                                "ncmop_google_web_client_id")));
        // The id is stored as given, with no empty or null check, under extra_leaderboard_id.
        bundle.putString("extra_leaderboard_id", leaderboardId);

        // Logs the requested id before the bridge call.
        LogUtils.e(TAG, "=========>1 " + leaderboardId);
        GoogleBridge.get().showLeaderboard(activity, bundle);
    }

    void showAllLeaderboards(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_key_is_google_play", NcPreference.getGooglePlayEnabled());
        bundle.putString("extra_key_web_client_id",
                NcMobileSdk.getApplicationContext().getString(
                        ResourceUtils.getStringResId(NcMobileSdk.getApplicationContext(),
                                "ncmop_google_web_client_id")));

        // Same bundle as showAchievements; only the bridge method differs.
        GoogleBridge.get().showAllLeaderboards(activity, bundle);
    }

    private InternalCallback internalCallback = new InternalCallback() {
        @Override
        public Object callback(Object... params) {
            // no module callbacks are handled here
            ((Integer) params[0]).intValue();

            // Returns null for every callback id, but unboxing params[0] still fails if it is null
            // or not an Integer.
            return null;
        }
    };

}
