/*
 * Holds one process-wide map from CallbackId to InternalCallback, so code started elsewhere, such
 * as a fragment, can hand its result back to whoever registered. Callers register under an id, and
 * the finishing code calls getCallback or executeCallback. For one-shot ids the fetch also removes
 * the entry, so such a callback fires at most once per registration.
 */
package com.sybenex.android.mop.internal;

import java.util.HashMap;
import java.util.Map;

public class InternalCallbackHelper {
    public enum CallbackId {
        NOTIFY_CAMPAIGN_HANDLER_FROM_NATIVE(true),
        PLAYNC_LOGIN,
        PLAYNC_LOGIN_FINISH,
        FACEBOOK_LOGIN,
        FACEBOOK_LOGIN_FINISH,
        FACEBOOK_GAME_REQUESTS,
        FACEBOOK_GAME_REQUESTS_FINISH,
        GOOGLE_LOGIN,
        GOOGLE_LOGIN_FINISH,
        GOOGLE_LOGOUT,
        GOOGLE_PLAY_GAME_LOGIN_CHECK,
        GOOGLE_PLAY_GAME_GET_TOKEN,
        MODULE_FACEBOOK_AUTH(true),
        MODULE_FACEBOOK_FRIEND(true),
        MODULE_FACEBOOK_USER(true),
        MODULE_GOOGLE_AUTH(true),
        MODULE_GOOGLE_RANK(true),
        REQUEST_PERMISSIONS,
        PUSH_REGISTER,
        PUSH_UPDATE,
        ;

        /**
         * Permanent ids stay registered after getCallback; all others are removed by it.
         */
        private boolean isPermanent = false;

        CallbackId(boolean isPermanent) {
            this.isPermanent = isPermanent;
        }

        CallbackId() {
            this(false);
        }
    }

    private static final String TAG = InternalCallbackHelper.class.getSimpleName();

    /**
     * Keyed by ordinal, which is unique per constant, so each id holds at most one callback and
     * registering again replaces it.
     */
    private Map<Integer, InternalCallback> mCallbacks = new HashMap<>();

    private InternalCallbackHelper() {

    }

    private static volatile InternalCallbackHelper mInstance;

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to threads
     * that skip the lock.
     */
    public static InternalCallbackHelper get() {
        if (mInstance == null) {
            synchronized (InternalCallbackHelper.class) {
                if (mInstance == null) {
                    mInstance = new InternalCallbackHelper();
                }
            }
        }

        return mInstance;
    }

    public void registerCallback(CallbackId callbackId, InternalCallback callback) {
        // A null callback is ignored, leaving any earlier registration in place.
        if (callback != null) {
            mCallbacks.put(callbackId.ordinal(), callback);
        }
    }

    public void unregisterCallback(CallbackId callbackId) {
        mCallbacks.remove(callbackId.ordinal());
    }

    public void executeCallback(CallbackId callbackId, Object... args) {
        InternalCallback callback = getCallback(callbackId);
        if (callback != null) {
            callback.callback(args);
        }
    }

    public InternalCallback getCallback(CallbackId callbackId) {
        if (mCallbacks != null) {
            if (!callbackId.isPermanent) {
                return mCallbacks.remove(callbackId.ordinal());
            } else {
                return mCallbacks.get(callbackId.ordinal());
            }
        }

        return null;
    }
}
