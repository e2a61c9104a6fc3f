package com.sybenex.android.mop;

import android.app.Activity;

import com.sybenex.android.mop.internal.InternalCallbackHelper;
import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.NcResultBuilder;

/**
 * PW가입&Facebook 계정 친구 응용 프로그램에서 불러오기의 친구들에 대한 정보를 받아 보거나 게임 초대에 대한 기능 제공 <br/>
 *
 */
@SuppressWarnings("deprecation")
public class NcFriend {

	/**
	 * Log tag shared by every entry point in this class.
	 */
	private static final String TAG = NcFriend.class.getSimpleName();

	/**
	 * Only static entry points; instances are never created.
	 */
	private NcFriend() {
		// Non-public
	}

	/**
	 * PW 계정 중 내 Friend 목록 가져오기
	 *
	 * @param callback	NcCallback 인터페이스
	 */
	public static void getPlayncFriends(int pageIndex, int pageSize, NcCallback callback) {
	    if ((pageIndex > 0) && (pageSize > 0)) {
	        LogUtils.d(TAG, "getPlayncFriends[pageIndex=" + pageIndex + ", pageSize=" + pageSize + "]");
	        FriendManager.get().getPlayncFriends(pageIndex, pageSize, callback);
	    } else {
	        LogUtils.w(TAG, "getPlayncFriends : pageIndex=" + pageIndex + ", pageSize=" + pageSize);
	        // With a null callback an invalid request ends with only the warning log.
	        if (callback != null) {
	            callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_PLAYNC_FRIENDS, NcError.Error.INVALID_PARAMETER));
	        }
	    }
	}

	/**
	 * Facebook 친구에 대한 정보 받아보기
	 *
	 * @param activity		현재 활성화되어 있는 Activity 인스턴스
	 * @param facebookId	PW에 가입한 사용자의 Facebook ID
	 * @param pageIndex	받아오는 친구 정보 페이지 번호(첫 번호)
	 * @param pageSize	페이지 마다 보일 친구의 수
	 * @param callback	NcCallback 인터페이스
	 */
	@Deprecated
	public static void getFacebookFriends(Activity activity, String facebookId, int pageIndex, int pageSize, NcCallback callback) {
		if ((activity != null) && (pageIndex > 0) && (pageSize > 0)) {
			LogUtils.d(TAG, "getFacebookFriends[facebookUserId=" + facebookId + ", pageIndex=" + pageIndex + ", pageSize=" + pageSize + "]");
			// The request is handed to whatever is registered for the Facebook friend module,
			// together with a numeric request code.
			InternalCallbackHelper.get().getCallback(InternalCallbackHelper.CallbackId.MODULE_FACEBOOK_FRIEND).callback(Constants.MODULE_FACEBOOK_FRIEND_GET_LIST, activity, facebookId, pageIndex, pageSize, callback);
		} else {
            LogUtils.w(TAG, "getPlayncFriends : activity=" + activity + ", pageIndex=" + pageIndex + ", pageSize=" + pageSize);
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_FACEBOOK_FRIENDS, NcError.Error.INVALID_PARAMETER));
            }
        }
	}

	/**
	 * Facebook 친구에 대한 정보 가져와서 게임 초대 기능
	 *
	 * @param activity		현재 활성화되어있는 Activity 인스턴스
	 * @param facebookId	PW에 가입한 사용자의 FacebookId
	 * @param callback		NcCallback 인터페이스
	 */
	@Deprecated
	public static void showFacebookFriendsForInvitation(Activity activity, String facebookId, NcCallback callback) {
		if (activity == null) {
			LogUtils.w(TAG, "showFacebookFriendsForInvitation : activity=null");
			if (callback != null) {
				callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.SHOW_FACEBOOK_FRIENDS_FOR_INVITATION, NcError.Error.INVALID_PARAMETER));
			}
		} else {
			LogUtils.d(TAG, "showFacebookFriendsForInvitation[facebookUserId=" + facebookId + "]");
			InternalCallbackHelper.get().getCallback(InternalCallbackHelper.CallbackId.MODULE_FACEBOOK_FRIEND).callback(Constants.MODULE_FACEBOOK_FRIEND_SHOW_INVITATION, activity, facebookId, callback);
		}
	}
}
