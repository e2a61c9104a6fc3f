/*
 * Handles a tap on a push notification, reached through the PendingIntent that the listener
 * service builds with ACTION_GCM_RECEIVE. It reads the original message bundle, queues a push log
 * with MapManager when a push_id is present, and opens an activity. The activity is the one named
 * by click_action, or the app's launcher activity when that action is blank or nothing handles it.
 * The extra_data string is forwarded to whichever activity starts.
 */
package com.sybenex.android.mop;

import android.app.IntentService;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sybenex.android.mop.utils.LogUtils;

/**
 * This {@link IntentService} defines the action of the notification received.
 */
public class NcMopIntentService extends IntentService {
    private static final String TAG = NcMopIntentService.class.getSimpleName();

    /**
     * Must match the action set by NcMopGcmListenerService; intents with any other action are
     * ignored.
     */
    public static final String ACTION_GCM_RECEIVE = "com.sybenex.android.mop.ACTION_GCM_RECEIVE";

    public static final String BUNDLE_EXTRA_DATA = "bundle_extra_data";
    /**
     * Keys inside the forwarded message bundle, plus the extra name used to pass extra_data on to
     * the started activity.
     */
    private static final String KEY_CLICK_ACTION = "click_action";
    private static final String KEY_PUSH_ID = "push_id";
    private static final String KEY_EXTRA_DATA = "extra_data";

    public NcMopIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtils.d(TAG, "onHandleIntent : " + intent.getAction() + " / " + intent.toString());
        if (TextUtils.equals(intent.getAction(), ACTION_GCM_RECEIVE)) {
            handleGcmMessage(intent);
        }
    }

    public void handleGcmMessage(Intent intent) {
        NcMobileSdk.setApplicationContext(getApplicationContext());

        // Any exception, for instance from a missing bundle extra, is caught and logged as a
        // warning, so the tap then opens nothing.
        try {
            Bundle extra = intent.getBundleExtra(BUNDLE_EXTRA_DATA);

            if (!TextUtils.isEmpty(extra.getString(KEY_PUSH_ID))) {
                MapManager.get().queuePushLog(extra.getString(KEY_PUSH_ID));
            }

            String clickAction = extra.getString(KEY_CLICK_ACTION);
            String extraData = extra.getString(KEY_EXTRA_DATA);

            if (!TextUtils.isEmpty(clickAction)) {
                // click_action is used as an implicit intent action; when no activity resolves it,
                // the launcher activity is tried instead.
                Intent activityIntent = new Intent(clickAction);

                if (!startActivityWithExtraData(activityIntent, extraData)) {
                    startLauncherActivity(extraData);
                }
            } else {
                // If click action is blank, immediately invoke the launcher activity defined in
                // AndroidManifest.
                startLauncherActivity(extraData);
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "Exception : ", e);
        }
    }

    /**
     * Queues logPushId, not actualPushId; actualPushId only decides whether anything is queued.
     */
    public void sendPushLog(String actualPushId, String logPushId) {
        if (!TextUtils.isEmpty(actualPushId)) {
            MapManager.get().queuePushLog(logPushId);
        }
    }

    /**
     * Returns false when the package has no launch intent or the launcher activity cannot be
     * started.
     */
    public boolean startLauncherActivity(String extraData) {
        boolean result = false;

        Intent launchIntent =
                getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launchIntent != null) {
            result = startActivityWithExtraData(launchIntent, extraData);
        }

        return result;
    }

    /**
     * Changes the given intent in place by adding the extra and the flags. Returns true only when
     * startActivity did not throw ActivityNotFoundException; other exceptions propagate to the
     * caller.
     */
    public boolean startActivityWithExtraData(Intent intent, String extraData) {
        boolean result = false;

        if (intent != null) {
            if (!TextUtils.isEmpty(extraData)) {
                intent.putExtra(KEY_EXTRA_DATA, extraData);
            }

            // NEW_TASK is needed to start an activity from a Service context. CLEAR_TOP with
            // SINGLE_TOP reuses a running instance of the target activity and clears the
            // activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                startActivity(intent);
                result = true;
            } catch (ActivityNotFoundException e) {
                LogUtils.w(TAG, "ActivityNotFoundException : ", e);
            }
        }
        return result;
    }
}
