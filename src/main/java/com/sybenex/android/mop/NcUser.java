package com.sybenex.android.mop;

import android.text.TextUtils;

import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.NcResultBuilder;

import java.util.Map;

/**
 * User API of the game platform service: retrieves user related info.
 */
public class NcUser {

    /**
     * Tag used for every log line written by this class.
     */
    private static final String TAG = NcUser.class.getSimpleName();

    /**
     * Returns the game account id of the current user.
     *
     * @return gameAccountId
     */
    public static String getGameAccountId() {
        // No logging and no validation; the value is returned exactly as UserManager gives it.
        return UserManager.get().getGameAccountId();
    }

    /**
     * This method queries information of associated accounts. <br>
     *
     * @param callback Callback/event when a result of this request comes back.
     */
    public static void getAssociatedAccountInfo(NcCallback callback) {
        LogUtils.d(TAG, "getAssociatedAccountInfo");
        UserManager.get().getAssociatedAccountInfo(callback);
    }

    /**
     * This method lists all information of auth providers which are associated with given game account.
     *
     * @param callback Callback/event when a result of this request comes back.
     */
    public static void getAssociatedAuthProviders(NcCallback callback) {
        // The default asks for every provider, and the _All code still goes through the same
        // validation as a caller-supplied code.
        getAssociatedAuthProviders(NcAuthProvider._All.getCode(), callback);
    }

    /**
     * This method lists all information of auth providers which are associated with given game account.
     *
     * @param authProviderCode Auth provider code.
     * @param callback         Callback/event when a result of this request comes back.
     *                         <p/>
     *                         <b>InvalidParameter</b> : If there is no authProvider whose code is same as given one. <br/>
     */
    public static void getAssociatedAuthProviders(String authProviderCode, NcCallback callback) {
        // The emptiness check comes first, so get is never called with null or "". A null from get
        // is treated as an unknown code. The lookup is repeated on the next line.
        if (!TextUtils.isEmpty(authProviderCode) && NcAuthProvider.get(authProviderCode) != null) {
            LogUtils.d(TAG, "getAssociatedAuthProviders[authProviderCode=%s]", authProviderCode);
            UserManager.get().getAssociatedAuthProviders(NcAuthProvider.get(authProviderCode), callback);
        } else {
            LogUtils.w(TAG, "getAssociatedAuthProviders : authProviderCode=" + authProviderCode);
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_ASSOCIATED_AUTH_PROVIDERS, NcError.Error.INVALID_PARAMETER));
            }
        }
    }

    /**
     * This method assigns a profile image to a user account.
     *
     * @param imageType image type.
     * @param imageKey  image key.
     * @param extraData extra data.
     * @param callback  Callback/event when a result of this request comes back.<br>
     *                  <b>InvalidParameter</b> : If imageType or imageKey is null or empty.<br/>
     */
    public static void setMyProfileImage(String imageType, String imageKey, Map<String, Object> extraData, NcCallback callback) {
        // Logging happens before validation, so rejected calls still log their arguments.
        LogUtils.d(TAG, "setMyProfileImage[imageType=%s, imageKey=%s, extraData=%s]", imageType, imageKey, extraData);

        // extraData is not checked and may be null when forwarded.
        if (TextUtils.isEmpty(imageType) || TextUtils.isEmpty(imageKey)) {
            LogUtils.w(TAG, "Parameter(imageType or imageKey) is null or empty.");
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.SET_MY_PROFILE_IMAGE, NcError.Error.INVALID_PARAMETER));
            }

        } else {
            UserManager.get().setMyProfileImage(imageType, imageKey, extraData, callback);
        }
    }

    /**
     * This method can get a profile image of a game user.
     *
     * @param gameAccountId game account id. You can check the game account id getting
     *                      from the NcUser.getGameAccountId method.
     * @param extraData     extra data.
     * @param callback      Callback/event when a result of this request comes back.<br>
     *                      <b>InvalidParameter</b> : If gameAccountId is null or empty.<br/>
     */
    public static void getProfileImage(String gameAccountId, Map<String, Object> extraData, NcCallback callback) {
        LogUtils.d(TAG, "getProfileImage[gameAccountId=%s, extraData=%s]", gameAccountId, extraData);

        // Only the account id is validated; extraData is forwarded unchecked.
        if (TextUtils.isEmpty(gameAccountId)) {
            LogUtils.w(TAG, "Parameter(gameAccountId) is null or empty.");
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_PROFILE_IMAGE, NcError.Error.INVALID_PARAMETER));
            }

        } else {
            UserManager.get().getProfileImage(gameAccountId, extraData, callback);
        }
    }
}
