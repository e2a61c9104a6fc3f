/*
 * Logs the request and forwards the listener to the FacebookUserManager singleton, which supplies
 * the user id; no argument is checked.
 */
package com.sybenex.android.mop;

import com.sybenex.android.mop.utils.LogUtils;

/**
 * MOP 페이스북 사용자 API
 */
public class NcFacebookUser {
    private static final String TAG = NcFacebookUser.class.getSimpleName();

    /**
     * Facebook 사용자 아이디를 가져온다.
     */
    public static void getFacebookUserId(final NcCallback listener) {
        LogUtils.d(TAG, "getFacebookUserId");
        FacebookUserManager.get().getFacebookUserId(listener);
    }
}
