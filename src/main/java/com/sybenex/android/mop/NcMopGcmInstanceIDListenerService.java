/*
 * Responds to an instance ID token refresh by handing the work to
 * NcMopGcmRegistrationIntentService with an "action" extra of 0. The listener itself only logs and
 * starts that service.
 */
package com.sybenex.android.mop;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.sybenex.android.mop.utils.LogUtils;

/**
 * Starts the GCM registration service when the instance ID token is refreshed.
 */
public final class NcMopGcmInstanceIDListenerService extends InstanceIDListenerService {
    private static final String TAG = NcMopGcmInstanceIDListenerService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        LogUtils.n(TAG, "onTokenRefresh!!!!!");

        Intent intent = new Intent(this, NcMopGcmRegistrationIntentService.class);
        intent.putExtra("action", 0);
        this.startService(intent);
    }
}
