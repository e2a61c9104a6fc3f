package com.sybenex.android.mop;

import android.app.Activity;
import android.text.TextUtils;

import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.NcResultBuilder;

/**
 * Static entry points for campaigns; valid calls are passed to the CampaignManager singleton.
 */
public class NcCampaign {
    private static final String TAG = NcCampaign.class.getSimpleName();

    private NcCampaign() {
    }

    /**
     * Show a campaign.
     *
     * @param activity  Activity
     * @param placement Position ID
     */
    public static void showCampaign(Activity activity, String placement, NcCampaignCallback callback) {
        // A null activity or empty placement returns without calling the callback, so the caller
        // gets no completion at all.
        if (activity == null || TextUtils.isEmpty(placement)) {
            LogUtils.w(TAG, "showCampaign : activity=" + activity + ", placement=" + placement);
            return;
        }

        LogUtils.d(TAG, "showCampaign[placement=%s]", placement);
        CampaignManager.get().showCampaign(activity, placement, callback);
    }

    /**
     * Send Campaign Click Log.
     */
    public static void sendClickLog() {
        LogUtils.d(TAG, "sendClickLog");
        CampaignManager.get().sendClickLog();
    }

    /**
     * Close Campaign View.
     */
    public static void finishNativeView() {
        LogUtils.d(TAG, "finishNativeView");
        CampaignManager.get().finishNativeView();
    }

    /**
     * Show the web campaign, or get data of native campaign.
     *
     * @param activity  Activity
     * @param placement Position ID
     * @param callback  Callback for display
     */
    public static void showWebTypeCampaignOrGetNativeTypeCampaignData(Activity activity,
                                                                      String placement,
                                                                      NcCallback callback) {
        // The same silent return applies here: the callback is never called for invalid input.
        if (activity == null || TextUtils.isEmpty(placement)) {
            LogUtils.w(TAG, "showWebTypeCampaignOrGetNativeTypeCampaignData : activity=" + activity
                    + ", placement=" + placement);
            return;
        }

        LogUtils.d(TAG, "showWebTypeCampaignOrGetNativeTypeCampaignData[placement=%s]", placement);
        CampaignManager.get().showCampaigns(activity, placement, callback);
    }

    /**
     * Get Campaign data.
     *
     * @param placement Position ID
     * @param callback  Callback for display
     */
    public static void getCampaigns(String placement, NcCallback callback) {
        // Unlike the show methods, this one reports an empty placement through the callback as
        // INVALID_PARAMETER, when a callback is given.
        if (TextUtils.isEmpty(placement)) {
            LogUtils.w(TAG, "getCampaigns : placement=" + placement);
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_CAMPAIGNS, NcError.Error.INVALID_PARAMETER));
            }

            return;
        }

        LogUtils.d(TAG, "getCampaigns[placement=%s]", placement);
        CampaignManager.get().getCampaignList(placement, callback);
    }

    /**
     * Request Campaign data.
     *
     * @param placement Position ID
     * @param eventId   Event ID
     */
    private static void getCampaign(String placement, String eventId) {
        // Calls the overload without a callback, so no result comes back through this method.
        CampaignManager.get().getCampaignList(placement);
    }

    /**
     * Send Log after displaying for the specified time.
     *
     * @param eventId  Event ID
     * @param duration Display Duration
     */
    private static void sendDisplayedIntervalLog(String eventId, long duration) {
        CampaignManager.get().sendDisplayedIntervalLog(eventId, duration);
    }

    /**
     * Transmit the event log.
     *
     * @param eventId Event ID
     */
    private static void sendEventLog(String eventId) {
        CampaignManager.get().sendEventLog(eventId);
    }

    public static interface NcCampaignCallback {

        void onComplete(NcJSONObject result);

        void showNativeCampaign(NcJSONObject result);
    }
}
