/*
 * Runs device-token work for push registration on the IntentService worker thread, one intent at a
 * time. Each intent carries an int "action" extra choosing register, unregister, update or get.
 * Register, update and get fetch the GCM token from InstanceID for the configured sender ID and
 * hand it to the matching PushManager request. Unregister deletes that token and then asks
 * PushManager to unregister.
 */
package com.sybenex.android.mop;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.ResourceUtils;

import java.io.IOException;

/**
 * This {@link IntentService} does the actual handling of the device token management.
 */
public final class NcMopGcmRegistrationIntentService extends IntentService {
    private static final String TAG = NcMopGcmRegistrationIntentService.class.getSimpleName();

    /**
     * Intent extra key whose int value must be one of the ACTION_ constants below.
     */
    public static final String BUNDLE_ACTION = "action";

    /**
     * Values accepted in the "action" extra; a missing extra reads as -1 and, like any other
     * unmatched value, does nothing.
     */
    public static final int ACTION_REGISTER_DEVICE = 0;
    public static final int ACTION_UNREGISTER_DEVICE = 1;
    public static final int ACTION_UPDATE_DEVICE = 2;
    public static final int ACTION_GET_DEVICE = 3;

    public NcMopGcmRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {

            int actionValue = intent.getIntExtra(BUNDLE_ACTION, -1);

            switch (actionValue) {
                case ACTION_REGISTER_DEVICE:
                    registerDevice();
                    break;
                case ACTION_UNREGISTER_DEVICE:
                    unregisterDevice();
                    break;
                case ACTION_UPDATE_DEVICE:
                    updateDevice();
                    break;
                case ACTION_GET_DEVICE:
                    getDevice();
                    break;
            }
        }
    }

    private void registerDevice() {
        // The token is passed on even when fetching failed and getDeviceToken returned null.
        PushManager.get().requestRegisteDeviceToken(getDeviceToken());
    }

    private void unregisterDevice() {
        InstanceID instanceID = InstanceID.getInstance(this);
        try {
            // Locks on the static TAG string object, so token deletion and token fetches in this
            // class never run at the same time.
            synchronized (TAG) {
                instanceID.deleteToken(
                        ResourceUtils.getGcmSenderId(this),
                        GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "IOException : ", e);
        }
        // The server-side unregister request is sent even if deleting the local token threw an
        // IOException.
        PushManager.get().requestUnregisterDeviceToken();
    }

    private void updateDevice() {
        PushManager.get().requestUpdateDeviceTokenOptions(getDeviceToken());
    }

    private void getDevice() {
        PushManager.get().requestGetDeviceTokenInfo(getDeviceToken());
    }

    /**
     * Blocking token fetch, which is fine here because onHandleIntent runs off the main thread.
     * Returns null when InstanceID throws an IOException.
     */
    private String getDeviceToken() {
        String token = null;
        InstanceID instanceID = InstanceID.getInstance(this);
        try {
            synchronized (TAG) {
                token = instanceID.getToken(
                        ResourceUtils.getGcmSenderId(this),
                        GoogleCloudMessaging.INSTANCE_ID_SCOPE,
                        null);
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "IOException : ", e);
        }
        LogUtils.d(TAG, "InstanceId : " + token);
        return token;
    }
}
