/*
 * Process-wide registry holding one NcCallback per CallbackId, keyed by the enum's ordinal, so
 * registering again replaces the earlier callback. Ids marked permanent keep their callback after
 * being fetched. The others are removed by getCallback, so executeCallback delivers to them at
 * most once per registration.
 */
package com.sybenex.android.mop;

import com.sybenex.android.mop.utils.NcResultBuilder;

import java.util.HashMap;
import java.util.Map;

public final class CallbackHelper {
    private static final String TAG = CallbackHelper.class.getSimpleName();

    private static CallbackHelper mInstance;

    private Map<Integer, NcCallback> mCallbacks = new HashMap<>();

    public enum CallbackId {
        Login(true),
        Billing(true),
        Payment(true),
        WebLogout(true),
        PushRegisterDeviceToken(false),
        PushUnRegisterDeviceToken(false),
        PushUpdateDeviceTokenOptions(false),
        PushGetDeviceTokenInfo(false),
        RedeemedItem(true),
        ShowAgreement(false),
        ;

        /**
         * True for Login, Billing, Payment, WebLogout and RedeemedItem; it decides whether
         * getCallback removes the entry.
         */
        private boolean isPermanent = false;

        private CallbackId() {
            this(false);
        }

        private CallbackId(boolean isPermanent) {
            this.isPermanent = isPermanent;
        }

    }

    private CallbackHelper() {
    }

    public static CallbackHelper get() {
        if (mInstance == null) {
            synchronized (CallbackHelper.class) {
                if (mInstance == null) {
                    mInstance = new CallbackHelper();
                }
            }
        }

        return mInstance;
    }

    /**
     * A null callback is ignored and leaves any existing registration in place.
     */
    public void registerCallback(CallbackId callbackId, NcCallback callback) {
        if (callback != null) {
            mCallbacks.put(callbackId.ordinal(), callback);
        }
    }

    public void unregisterCallback(CallbackId callbackId) {
        mCallbacks.remove(callbackId.ordinal());
    }

    public void executeCallback(CallbackId callbackId, NcResult result) {
        NcCallback callback = getCallback(callbackId);

        if (callback != null) {
            // A null result is delivered as a plain success.
            callback.onCompleted(result == null ? NcResultBuilder.buildSuccess() : result);
        }
    }

    // Non-permanent callbacks are removed once fetched
    public NcCallback getCallback(CallbackId callbackId) {
        // Returns null when nothing is registered for the id.
        return mCallbacks != null   ? (!callbackId.isPermanent ? mCallbacks.remove(callbackId.ordinal()) : mCallbacks.get(callbackId.ordinal()))
                                    : null;
    }

}
