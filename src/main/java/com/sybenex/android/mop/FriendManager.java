/*
 * Fetches one page of the player's game friends from the server with the stored session, and
 * reshapes each entry into a profile of four fields before handing the result to the callback.
 * Failed responses pass through checkSessionError and are then reported under GET_PLAYNC_FRIENDS.
 * No external token or operator chain is used, and the constructor registers no internal callback.
 */
package com.sybenex.android.mop;

import android.text.TextUtils;

import com.sybenex.android.mop.api.BaseHttpRequest;
import com.sybenex.android.mop.api.HttpResponse;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.NcResultBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

class FriendManager extends BaseManager {
    private static final String TAG = FriendManager.class.getSimpleName();

    private static FriendManager mInstance;

    private FriendManager() {}

    /**
     * Double-checked creation: the inner test stops two threads that both saw null from each
     * building an instance.
     */
    public static FriendManager get() {
        if (mInstance == null) {
            synchronized (FriendManager.class) {
                if (mInstance == null) {
                    mInstance = new FriendManager();
                }
            }
        }

        return mInstance;
    }

    void getPlayncFriends(int pageIndex, int pageSize, final NcCallback callback) {
        String session = NcPreference.getSession();
        // Without a session, no request is sent; logoutInternalWithCallback reports under this
        // domain instead.
        if (TextUtils.isEmpty(session)) {
            logoutInternalWithCallback(NcError.Domain.GET_PLAYNC_FRIENDS, callback);
            return;
        }

        // Locale.US keeps the digits ASCII; pageIndex 0 and pageSize 50 produce
        // page_index=0&page_size=50, with no provider segment in the path.
        String path = String.format(Locale.US, "/friends/v1.0/%s/friends?app_id=%s&page_index=%d&page_size=%d",
                NcPreference.getGameAccountId(), NcMobileSdk.getAppId(), pageIndex, pageSize);
        NcAccessToken accessToken = new NcAccessToken(NcAccessToken.Type.SESSION, session);
        NcJSONObject postParams = new NcJSONObject();

        new NcHttpRequest(0, path, postParams,
                accessToken, new BaseHttpRequest.Listener() {

            @Override
            public void onResponse(HttpResponse response) {
                // When callback is null, the response is not parsed at all.
                if (callback != null) {
                    NcJSONObject responseData = response.getData();
                    NcJSONObject jsonData = new NcJSONObject();
                    JSONArray friendList = new JSONArray();

                    try {
                        int totalCount = responseData.optInt("total_count");
                        jsonData.put("total_count", totalCount);
                        // The loop runs only when total_count is positive, and its length comes
                        // from the array; total_count 0 yields an empty game_friends list even if
                        // the server sent entries.
                        if (totalCount > 0) {
                            JSONArray gameFriends = responseData.optJSONArray("game_friends");
                            for (int i = 0; i < gameFriends.length(); i++) {
                                JSONObject friendObject = gameFriends.optJSONObject(i);
                                JSONObject profile = new JSONObject();

                                profile.put("game_account_id", friendObject.optString("game_account_id"));
                                profile.put("privacy_relationship", friendObject.optString("privacy_relationship"));
                                profile.put("friend_image_uri", friendObject.optString("friend_image_uri"));
                                profile.put("friend_user_alias", friendObject.optString("friend_user_alias"));

                                friendList.put(profile);
                            }
                        }
                        jsonData.put("game_friends", friendList);

                    } catch (JSONException e) {
                        LogUtils.e(TAG, "JSONException : ", e);
                    }

                    // Success is sent even after a JSONException, with jsonData holding only what
                    // was put before it.
                    callback.onCompleted(NcResultBuilder.buildSuccess(jsonData));
                }
            }

            @Override
            public void onError(HttpResponse response) {
                FriendManager.this.checkSessionError(response, new CheckSessionCallback() {
                    @Override
                    public void onCompleted(HttpResponse response) {
                        if (callback != null) {
                            // The server's response is kept in the error, built with the fixed
                            // GET_PLAYNC_FRIENDS domain.
                            callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_PLAYNC_FRIENDS,
                                    response));
                        }
                    }
                });
            }

        }).execute();
    }
}
