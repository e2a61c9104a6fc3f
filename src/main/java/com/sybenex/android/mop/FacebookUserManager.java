/*
 * Reports the Facebook user id held by FacebookBridge to an NcCallback, either through a direct
 * call or through the MODULE_FACEBOOK_USER internal callback registered when the singleton is
 * first built. No session check or network request is involved.
 */
package com.sybenex.android.mop;

import android.text.TextUtils;

import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.external.FacebookBridge;
import com.sybenex.android.mop.internal.InternalCallback;
import com.sybenex.android.mop.internal.InternalCallbackHelper;
import com.sybenex.android.mop.utils.NcResultBuilder;

class FacebookUserManager extends BaseManager {
    private static final String TAG = FacebookUserManager.class.getSimpleName();

    private static FacebookUserManager mInstance;

    private FacebookUserManager() {
        InternalCallbackHelper.get()
                .registerCallback(InternalCallbackHelper.CallbackId.MODULE_FACEBOOK_USER, internalCallback);
    }

    public static FacebookUserManager get() {
        if (mInstance == null) {
            synchronized (FacebookUserManager.class) {
                if (mInstance == null) {
                    mInstance = new FacebookUserManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * A null or empty id from the bridge is reported as NOT_LOGGED_IN, and with a null callback
     * both outcomes are silent.
     */
    void getFacebookUserId(NcCallback callback) {
        String userId = FacebookBridge.get().getUserId();
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_FACEBOOK_USER_ID,
                        NcError.Error.NOT_LOGGED_IN));
            }
            return;
        }

        NcJSONObject response = new NcJSONObject();
        // The success payload has the single key facebook_user_id.
        response.put("facebook_user_id", userId);
        if (callback != null) {
            callback.onCompleted(NcResultBuilder.buildSuccess(response));
        }
    }

    private InternalCallback internalCallback = new InternalCallback() {
        @Override
        public Object callback(Object... params) {
            int callbackId = (Integer) params[0];
            switch (callbackId) {
                // get Facebook user id
                case Constants.MODULE_FACEBOOK_USER_GET_ID: {
                    // params[1] must be the NcCallback; any other callback id falls through the
                    // switch and returns null.
                    NcCallback callback = (NcCallback) params[1];

                    getFacebookUserId(callback);
                    break;
                }
            }

            return null;
        }
    };

}
