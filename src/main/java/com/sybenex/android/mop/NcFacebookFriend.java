/*
 * Wraps two Facebook friend calls. Each one checks its arguments first. On bad input it logs a
 * warning and gives the listener an INVALID_PARAMETER error tagged with that call's own domain.
 * Otherwise it logs the call and forwards it to the FacebookFriendManager singleton. A null
 * listener means a rejected call returns without any notice.
 */
package com.sybenex.android.mop;

import android.app.Activity;

import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.NcResultBuilder;

/**
 * MOP 페이스북 친구 API
 */
public class NcFacebookFriend {
    private static final String TAG = NcFacebookFriend.class.getSimpleName();

    /**
     * 페이스북 친구 목록 가져오기. pageIndex와 pageSize는 1 이상이어야 한다.
     */
    public static void getFacebookFriends(Activity activity, int pageIndex, int pageSize, NcCallback listener) {
        // Page values start at 1, so zero or negative values are rejected along with a null
        // activity. For example, (pageIndex=0, pageSize=20) fails here.
        if (activity == null || pageIndex <= 0 || pageSize <= 0) {
            LogUtils.w(TAG, "getFacebookFriends : activity=" + activity + ", pageIndex=" + pageIndex + ", pageSize=" + pageSize);
            if (listener != null) {
                listener.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_FACEBOOK_FRIENDS, NcError.Error.INVALID_PARAMETER));
            }
        } else {
            LogUtils.d(TAG, "getFacebookFriends[pageIndex=%s, pageSize=%s]", pageIndex, pageSize);
            FacebookFriendManager.get().getFacebookFriends(activity, pageIndex, pageSize, listener);
        }
    }

    /**
     * 페이스북 친구 초대 UI 표시
     *
     * @param activity           Parent Activity
     * @param listener           결과를 전달받을 NcCallback 객체
     */
    public static void showFacebookFriendsForInvitation(Activity activity, NcCallback listener) {
        // Only the activity is validated here; the listener is forwarded as given.
        if (activity == null) {
            LogUtils.w(TAG, "showFacebookFriendsForInvitation : activity=null");
            if (listener != null) {
                listener.onCompleted(NcResultBuilder.buildError(NcError.Domain.SHOW_FACEBOOK_FRIENDS_FOR_INVITATION, NcError.Error.INVALID_PARAMETER));
            }
        } else {
            LogUtils.d(TAG, "showFacebookFriendsForInvitation");
            FacebookFriendManager.get().showFacebookFriendsForInvitation(activity, listener);
        }
    }
}
