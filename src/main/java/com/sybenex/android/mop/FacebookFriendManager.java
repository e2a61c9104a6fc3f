/*
 * Fetches the player's game friends from the server with a Facebook access token, and opens the
 * Facebook game request dialog, reporting each result through an NcCallback. Each entry point
 * first checks for a stored session, then fills a FriendRequestInfo and runs an Operator chain.
 * The chain starts with FacebookAuthManager's getFacebookAccessToken, passes through
 * checkFacebookAccessToken and ends in either the server call or the dialog operator. Because the
 * operators are shared fields and the last step differs by entry point, the chain is rewired with
 * setNext before every perform. The constructor registers an internal callback that unpacks
 * positional parameters and forwards them to the user-id overloads.
 */
package com.sybenex.android.mop;

import android.app.Activity;
import android.text.TextUtils;

import com.sybenex.android.mop.api.BaseHttpRequest;
import com.sybenex.android.mop.api.HttpResponse;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.external.FacebookBridge;
import com.sybenex.android.mop.internal.InternalCallback;
import com.sybenex.android.mop.internal.InternalCallbackHelper;
import com.sybenex.android.mop.internal.Operator;
import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.NcResultBuilder;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton whose constructor registers internalCallback, so MODULE_FACEBOOK_FRIEND dispatch
 * reaches this class only after get() has created the instance.
 */
class FacebookFriendManager extends BaseManager {
    private static final String TAG = FacebookFriendManager.class.getSimpleName();

    private static FacebookFriendManager mInstance;

    private FacebookFriendManager() {
        InternalCallbackHelper.get()
                .registerCallback(InternalCallbackHelper.CallbackId.MODULE_FACEBOOK_FRIEND, internalCallback);
    }

    public static FacebookFriendManager get() {
        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from building two instances and
        // registering the callback twice.
        if (mInstance == null) {
            synchronized (FacebookFriendManager.class) {
                if (mInstance == null) {
                    mInstance = new FacebookFriendManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * Get game friends among friends registered on Facebook.
     *
     * To get Facebook access token, {@link NcAuthProvider#Facebook} will be
     * used.
     *
     * @param activity    current Activity
     * @param pageIndex   page index
     * @param pageSize    page size
     * @param callback    callback function
     */
    void getFacebookFriends(Activity activity, int pageIndex, int pageSize, NcCallback callback) {
        // A missing or empty session ends the request through logoutInternalWithCallback under
        // this domain, before any Facebook token work starts.
        String session = NcPreference.getSession();
        if (TextUtils.isEmpty(session)) {
            logoutInternalWithCallback(NcError.Domain.GET_FACEBOOK_FRIENDS, callback);
            return;
        }

        // FriendRequestInfo carries every input down the chain; userId is left unset in this
        // overload.
        FriendRequestInfo requestInfo = new FriendRequestInfo();
        requestInfo.errorDomain = NcError.Domain.GET_FACEBOOK_FRIENDS;
        requestInfo.activity = activity;
        requestInfo.authProvider = NcAuthProvider.Facebook;
        requestInfo.callback = callback;
        requestInfo.pageIndex = pageIndex;
        requestInfo.pageSize = pageSize;

        // The result of this wiring is access-token fetch, then token check, then the server
        // request; it is redone each call because another entry point may have pointed the check
        // at the dialog operator instead.
        FacebookAuthManager.get().getFacebookAccessToken
                .setNext(checkFacebookAccessToken)
                .setNext(getFacebookFriends);
        // perform passes requestInfo as params[0], and every operator in the chain casts it back
        // to FriendRequestInfo.
        FacebookAuthManager.get().getFacebookAccessToken.perform(requestInfo);
    }

    /**
     * Get game friends among friends registered on Facebook.
     * <p>
     * To get Facebook access token, {@link NcAuthProvider#Facebook} will be
     * used.
     *
     * @param activity       current Activity
     * @param facebookUserId Facebook user id; must not be null or empty
     * @param pageIndex      page index
     * @param pageSize       page size
     * @param callback       callback function
     */
    @Deprecated
    void getFacebookFriends(Activity activity, String facebookUserId, int pageIndex, int pageSize,
            NcCallback callback) {
        String session = NcPreference.getSession();
        if (TextUtils.isEmpty(session)) {
            logoutInternalWithCallback(NcError.Domain.GET_FACEBOOK_FRIENDS, callback);
            return;
        }

        // Unlike the session check, an empty user id is answered directly with INVALID_PARAMETER
        // and no logout.
        if (TextUtils.isEmpty(facebookUserId)) {
            callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_FACEBOOK_FRIENDS,
                    NcError.Error.INVALID_PARAMETER, "facebookUserId cannot be null or empty"));
            return;
        }

        FriendRequestInfo requestInfo = new FriendRequestInfo();
        requestInfo.userId = facebookUserId;
        requestInfo.errorDomain = NcError.Domain.GET_FACEBOOK_FRIENDS;
        requestInfo.activity = activity;
        requestInfo.authProvider = NcAuthProvider.Facebook;
        requestInfo.callback = callback;
        requestInfo.pageIndex = pageIndex;
        requestInfo.pageSize = pageSize;

        FacebookAuthManager.get().getFacebookAccessToken
                .setNext(checkFacebookAccessToken)
                .setNext(getFacebookFriends);
        FacebookAuthManager.get().getFacebookAccessToken.perform(requestInfo);
    }

    /**
     * Opens a Facebook invite dialog where user can select friends to invite
     * to play with user by selecting them on the list.
     * <p>
     * The callback function will receive 'to' value which includes list of user ids.
     *
     * @param activity       current Activity
     * @param facebookUserId Facebook user id; must not be null or empty
     * @param callback       callback function
     */
    @Deprecated
    void showFacebookFriendsForInvitation(Activity activity, String facebookUserId, NcCallback callback) {
        String session = NcPreference.getSession();
        if (TextUtils.isEmpty(session)) {
            logoutInternalWithCallback(NcError.Domain.SHOW_FACEBOOK_FRIENDS_FOR_INVITATION, callback);
            return;
        }

        if (TextUtils.isEmpty(facebookUserId)) {
            callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.SHOW_FACEBOOK_FRIENDS_FOR_INVITATION,
                    NcError.Error.INVALID_PARAMETER, "facebookUserId cannot be null or empty"));
            return;
        }

        // No page fields are set, because the dialog operator never reads them.
        FriendRequestInfo requestInfo = new FriendRequestInfo();
        requestInfo.userId = facebookUserId;
        requestInfo.errorDomain = NcError.Domain.SHOW_FACEBOOK_FRIENDS_FOR_INVITATION;
        requestInfo.activity = activity;
        requestInfo.authProvider = NcAuthProvider.Facebook;
        requestInfo.callback = callback;

        FacebookAuthManager.get().getFacebookAccessToken
                .setNext(checkFacebookAccessToken)
                .setNext(showFacebookFriendsForInvitation);
        FacebookAuthManager.get().getFacebookAccessToken.perform(requestInfo);
    }

    void showFacebookFriendsForInvitation(Activity activity, NcCallback callback) {
        String session = NcPreference.getSession();
        if (TextUtils.isEmpty(session)) {
            logoutInternalWithCallback(NcError.Domain.SHOW_FACEBOOK_FRIENDS_FOR_INVITATION, callback);
            return;
        }

        FriendRequestInfo requestInfo = new FriendRequestInfo();
        requestInfo.errorDomain = NcError.Domain.SHOW_FACEBOOK_FRIENDS_FOR_INVITATION;
        requestInfo.activity = activity;
        requestInfo.authProvider = NcAuthProvider.Facebook;
        requestInfo.callback = callback;

        FacebookAuthManager.get().getFacebookAccessToken
                .setNext(checkFacebookAccessToken)
                .setNext(showFacebookFriendsForInvitation);
        FacebookAuthManager.get().getFacebookAccessToken.perform(requestInfo);
    }

    private InternalCallback internalCallback = new InternalCallback() {
        @Override
        public Object callback(Object... params) {
            // params[0] selects the operation and the remaining entries are positional, so a
            // caller must pass them in exactly the order read below.
            int callbackId = (Integer) params[0];
            switch (callbackId) {
                // get Facebook friends
                case Constants.MODULE_FACEBOOK_FRIEND_GET_LIST: {
                    // Expected order is activity, facebookUserId, pageIndex, pageSize, callback; a
                    // null or non-Integer page value fails on the cast or unboxing.
                    int i = 1;
                    Activity activity = (Activity) params[i++];
                    String facebookUserId = (String) params[i++];
                    int pageIndex = (Integer) params[i++];
                    int pageSize = (Integer) params[i++];
                    NcCallback callback = (NcCallback) params[i++];

                    // Routes to the overload that takes a user id, so an empty id is rejected
                    // there with INVALID_PARAMETER.
                    getFacebookFriends(activity, facebookUserId, pageIndex, pageSize, callback);
                    break;
                }

                // show Facebook friends for invitation
                case Constants.MODULE_FACEBOOK_FRIEND_SHOW_INVITATION: {
                    // Expected order is activity, facebookUserId, callback.
                    int i = 1;
                    Activity activity = (Activity) params[i++];
                    String facebookUserId = (String) params[i++];
                    NcCallback callback = (NcCallback) params[i++];

                    showFacebookFriendsForInvitation(activity, facebookUserId, callback);
                    break;
                }
            }

            return null;
        }
    };

    /**
     * The class contains information about input parameter to retrieve Facebook friend list.
     * It is delivered to each Operator class in the chain.
     */
    public class FriendRequestInfo extends FacebookAuthManager.CheckAssociatedAccountInfo {
        /**
         * Page index to display
         */
        public int pageIndex;
        /**
         * The number of items in a page
         */
        public int pageSize;
    }

    /**
     * This Operator checks Facebook Access Token value in the object 'FriendRequestInfo'.
     * In case the access token doesn't exist, {@code NcError.Error.INVALID_SESSION}
     * will be returned to caller.
     */
    final Operator checkFacebookAccessToken = new Operator() {
        @Override
        public void perform(Object... params) {
            LogUtils.d(TAG, "Operator(checkFacebookAccessToken)");

            FriendRequestInfo requestInfo = (FriendRequestInfo) params[0];

            // With an empty token and a callback present, the caller gets INVALID_SESSION and the
            // chain stops here; otherwise the next operator runs.
            if (TextUtils.isEmpty(requestInfo.accessToken) &&
                    requestInfo.callback != null) {
                requestInfo.callback.onCompleted(NcResultBuilder.buildError(requestInfo.errorDomain,
                        NcError.Error.INVALID_SESSION, "facebook_access_token is null."));
                return;
            }

            // nextOperator is whichever operator the entry point attached with setNext.
            nextOperator.perform(requestInfo);
        }
    };

    /**
     * This Operator call MOP Server API to get Facebook Friend list using Facebook access token.
     */
    final Operator getFacebookFriends = new Operator() {
        @Override
        public void perform(Object... params) {
            LogUtils.d(TAG, "Operator(getFacebookFriends)");

            final FriendRequestInfo requestInfo = (FriendRequestInfo) params[0];

            // Locale.US keeps the %d digits in ASCII whatever the device locale; for example,
            // pageIndex 2 and pageSize 20 end the path with page_index=2&page_size=20, after the
            // account id and the provider code segments.
            String path = String.format(Locale.US, "/friends/v1.0/%s/%s/friends?app_id=%s&page_index=%d&page_size=%d",
                    NcPreference.getGameAccountId(),
                    requestInfo.authProvider.getCode(),
                    NcMobileSdk.getAppId(),
                    requestInfo.pageIndex, requestInfo.pageSize);
            String session = NcPreference.getSession();

            // The stored session goes with the request as a SESSION-type token, separate from the
            // Facebook token in the query string.
            NcAccessToken accessToken = new NcAccessToken(NcAccessToken.Type.SESSION, session);
            NcJSONObject postParams = new NcJSONObject();
            // The Facebook token is appended after the first format, so it becomes the last query
            // parameter.
            path = String.format("%s&access_token=%s", path, requestInfo.accessToken);

            new NcHttpRequest(0, path, postParams,
                    accessToken, new BaseHttpRequest.Listener() {

                @Override
                public void onResponse(HttpResponse response) {
                    NcJSONObject responseData = response.getData();
                    NcJSONObject jsonData = new NcJSONObject();
                    JSONArray friendList = new JSONArray();

                    // Either value may be absent: optInt then gives 0 and optJSONArray gives null,
                    // and both cases skip the loop.
                    JSONArray gameFriends = responseData.optJSONArray("game_friends");
                    try {
                        int totalCount = responseData.optInt("total_count");
                        jsonData.put("total_count", totalCount);
                        // The number of profiles comes from the array length, not total_count; for
                        // example, total_count 5 with a two-element array yields total_count 5 and
                        // two profiles, each copying only three fields.
                        if (totalCount > 0 && gameFriends != null) {

                            for (int i = 0; i < gameFriends.length(); i++) {
                                JSONObject friendObject = gameFriends.optJSONObject(i);
                                JSONObject profile = new JSONObject();

                                profile.put("game_account_id", friendObject.optString("game_account_id"));
                                profile.put("external_friend_image_uri", friendObject.optString("external_friend_image_uri"));
                                profile.put("external_friend_user_alias", friendObject.optString("external_friend_user_alias"));

                                friendList.put(profile);
                            }
                        }
                        jsonData.put("game_friends", friendList);

                    } catch (Exception e) {
                        LogUtils.e(TAG, "JSONException : ", e);
                    }
                    // Success is reported even when the try block threw; jsonData then holds only
                    // what was put before the exception, possibly without game_friends.
                    if (requestInfo.callback != null) {
                        requestInfo.callback.onCompleted(NcResultBuilder.buildSuccess(jsonData));
                    }
                }

                @Override
                public void onError(HttpResponse response) {
                    // The failed response goes through checkSessionError first, and its callback
                    // receives the response that is inspected and reported below.
                    FacebookFriendManager.this.checkSessionError(response, new CheckSessionCallback() {
                        @Override
                        public void onCompleted(HttpResponse response) {
                            // optInt yields 0 when the error object has no "error" key, so such
                            // responses never trigger the logout.
                            int errorCode = response.getError().optInt("error");
                            // Facebook-related server errors: drop the Facebook login
                            if (errorCode == 4070 ||
                                    errorCode == 4071) {
                                FacebookBridge.get().logout();
                            }

                            // The caller's error is built from the whole response under the domain
                            // of the entry point that started the chain.
                            if (requestInfo.callback != null) {
                                requestInfo.callback.onCompleted(
                                        NcResultBuilder.buildError(requestInfo.errorDomain, response));
                            }
                        }
                    });
                }
            }).execute();
        }
    };

    /**
     * This Operator opens the Facebook game request dialog to choose Facebook friends.
     */
    final Operator showFacebookFriendsForInvitation = new Operator() {
        @Override
        public void perform(Object... params) {
            LogUtils.d(TAG, "Operator(showFacebookFriendsForInvitation)");

            final FriendRequestInfo requestInfo = (FriendRequestInfo) params[0];

            // The result handler is registered before gameRequests opens the dialog, so it is in
            // place when the dialog reports back; it captures this requestInfo for the callback.
            InternalCallbackHelper.get().registerCallback(InternalCallbackHelper.CallbackId.FACEBOOK_GAME_REQUESTS,
                    new InternalCallback() {
                @Override
                public Object callback(Object... params) {
                    // FACEBOOK_GAME_REQUESTS_FINISH is fired first, before the outcome is read, on
                    // both success and failure.
                    InternalCallbackHelper.get()
                            .executeCallback(InternalCallbackHelper.CallbackId.FACEBOOK_GAME_REQUESTS_FINISH);

                    // Layout of params: element 0 is the success flag; on failure it is followed
                    // by an Integer error code and an optional message, and on success by the
                    // request id and the list of invited ids.
                    boolean isSuccess = (Boolean) params[0];
                    if (!isSuccess) {
                        if (requestInfo.callback != null) {
                            int errorCode = (Integer) params[1];

                            String errorMessage = null;
                            // The message is read only when a third element exists; when it is
                            // missing or empty, the error uses only the mapped code.
                            if (params.length >= 3) {
                                errorMessage = (String) params[2];
                            }

                            if (TextUtils.isEmpty(errorMessage)) {
                                requestInfo.callback.onCompleted(
                                        NcResultBuilder.buildError(requestInfo.errorDomain,
                                                NcError.Error.getError(errorCode)));
                            } else {
                                requestInfo.callback.onCompleted(NcResultBuilder.buildError(requestInfo.errorDomain,
                                        NcError.Error.getError(errorCode),
                                        errorMessage));
                            }
                        }
                        // On failure this operator's nextOperator is cleared; the success path
                        // leaves it unchanged.
                        nextOperator = null;
                        return null;
                    }

                    if (requestInfo.callback != null) {
                        String requestId = (String) params[1];
                        // The cast is unchecked because params is Object...; a non-String element
                        // would fail only later, when it is used.
                        @SuppressWarnings("unchecked") List<String> invitedUserId = (List<String>) params[2];

                        NcJSONObject jsonObject = new NcJSONObject();
                        jsonObject.put("request_id", requestId);
                        // For invited ids "11" and "12", the payload becomes {"request_id": id,
                        // "to": ["11","12"]}.
                        jsonObject.put("to", new JSONArray(invitedUserId));

                        requestInfo.callback.onCompleted(NcResultBuilder.buildSuccess(jsonObject));
                    }

                    return null;
                }
            });
            // The dialog opens on the caller's activity, and its outcome arrives only through the
            // handler registered above.
            FacebookBridge.get().gameRequests(null, requestInfo.activity);
        }
    };

}
