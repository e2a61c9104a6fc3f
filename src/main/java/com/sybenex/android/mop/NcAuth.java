package com.sybenex.android.mop;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.NcResultBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static entry points. Each one checks its arguments and reports INVALID_PARAMETER through the
 * callback when it is non-null. Otherwise it passes the call to the AuthManager singleton.
 */
public class NcAuth {
    private static final String TAG = NcAuth.class.getSimpleName();

    private NcAuth() {
    }

    /**
     * Show Game Account Linked Login View.
     *
     * @param activity the activity
     */
    @Deprecated
    public static void showLoginView(final Activity activity, NcCallback cb) {
        // There is no null check here. A null activity is reported by showLogin under SHOW_LOGIN,
        // not SHOW_LOGIN_VIEW. showLogin reorders this list to google, facebook, guest.
        List<String> loginTypes = new ArrayList<>();
        loginTypes.add("facebook");
        loginTypes.add("google");
        loginTypes.add("guest");
        showLogin(activity, loginTypes, true, cb);
    }

    /**
     * Show Game Account Linked Login View.
     *
     * @param activity   the activity
     * @param cancelable only logged; the login view is always shown as cancelable
     */
    @Deprecated
    public static void showLoginView(Activity activity, boolean cancelable, NcCallback callback) {
        if (activity == null) {
            LogUtils.w(TAG, "showLoginView : activity=null");
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.SHOW_LOGIN_VIEW, NcError.Error.INVALID_PARAMETER));
            }
        } else {
            LogUtils.d(TAG, "showLoginView[cancelable=%s]", cancelable);
            List<String> loginTypes = new ArrayList<>();
            loginTypes.add("facebook");
            loginTypes.add("google");
            loginTypes.add("guest");
            showLogin(activity, loginTypes, true, callback);
        }
    }

    /**
     * Accepts only "google", "google_play_game", "facebook", "plaync" and "guest", matched
     * case-sensitively. Any other entry, including a null entry, fails with INVALID_PARAMETER, and
     * so does asking for both google variants. Valid lists are deduplicated and put in a fixed
     * order. For example, ["guest", "facebook", "guest", "google_play_game"] becomes
     * ["google_play_game", "facebook", "guest"].
     */
    public static void showLogin(Activity activity, List<String> loginTypes, boolean cancelable, NcCallback callback) {
        LogUtils.d(TAG, "showLogin[loginTypes=%s, cancelable=%s]", loginTypes, cancelable);
        if (activity == null) {
            LogUtils.w(TAG, "showLogin : activity = null");
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.SHOW_LOGIN, NcError.Error.INVALID_PARAMETER));
            }
        } else {
            // A null or empty list is replaced with the default list; the caller's list is never
            // modified.
            if (loginTypes == null || loginTypes.size() == 0) {
                loginTypes = new ArrayList<>();
                loginTypes.add("google");
                loginTypes.add("facebook");
                loginTypes.add("plaync");
                loginTypes.add("guest");
            }

            boolean hasInvalidTypes = false;

            // The loop does not stop at the first unknown type, but the result is the same: one
            // bad entry rejects the whole request.
            for (String type : loginTypes) {
                if (!TextUtils.equals(type, "google") && !TextUtils.equals(type, "google_play_game")
                        && !TextUtils.equals(type, "facebook") && !TextUtils.equals(type, "plaync")
                        && !TextUtils.equals(type, "guest")) {
                    hasInvalidTypes = true;
                }
            }

            if (hasInvalidTypes) {
                if (callback != null) {
                    callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.SHOW_LOGIN, NcError.Error.INVALID_PARAMETER));
                }
            } else {
                boolean exists_google = false;
                boolean exists_runtime_google = false;

                // The flags only record whether each google variant appears at all.
                for (String type : loginTypes) {
                    if (TextUtils.equals(type, "google")) {
                        if (!exists_google) {
                            exists_google = true;
                        }
                    } else if (TextUtils.equals(type, "google_play_game") && !exists_runtime_google) {
                        exists_runtime_google = true;
                    }

                }

                // "google" and "google_play_game" cannot be requested together
                if (exists_google && exists_runtime_google) {
                    if (callback != null) {
                        callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.SHOW_LOGIN, NcError.Error.INVALID_PARAMETER));
                    }
                } else {
                    // Fixed order: google, facebook, plaync, guest; duplicates dropped
                    List<String> sortedLoginTypes = new ArrayList<>();
                    boolean exists_facebook = false;
                    boolean exists_guest = false;
                    boolean exists_plaync = false;

                    // Reused here to mean "a google entry has already been added". Because both
                    // variants cannot pass the check above, this only drops repeated entries.
                    exists_google = false;
                    for (String type : loginTypes) {
                        if (TextUtils.equals(type, "google") || TextUtils.equals(type, "google_play_game")) {
                            if (!exists_google) {
                                sortedLoginTypes.add(type);
                                exists_google = true;
                            }
                        }
                    }

                    for (String type : loginTypes) {
                        if (TextUtils.equals(type, "facebook") && !exists_facebook) {
                            sortedLoginTypes.add(type);
                            exists_facebook = true;
                        }
                    }

                    for (String type : loginTypes) {
                        if (TextUtils.equals(type, "plaync") && !exists_plaync) {
                            sortedLoginTypes.add(type);
                            exists_plaync = true;
                        }
                    }

                    for (String type : loginTypes) {
                        if (TextUtils.equals(type, "guest") && !exists_guest) {
                            sortedLoginTypes.add(type);
                            exists_guest = true;
                        }
                    }

                    // The caller's cancelable value is passed on unchanged, unlike in the
                    // deprecated showLoginView.
                    AuthManager.get().showLogin(activity, sortedLoginTypes, cancelable, callback);
                }
            }
        }
    }

    /**
     * Deprecated.
     * <p>Show Game Account Info Web View.</p>
     *
     * @param activity The {@link Activity}
     */
    @Deprecated
    public static void showAccountInfoWeb(Activity activity) {
        if (activity == null) {
            LogUtils.w(TAG, "showAccountInfoWeb : activity=null");
            return;
        }

        LogUtils.d(TAG, "showAccountInfoWeb");
        AuthManager.get().showAccountInfoWeb(activity);
    }

    /**
     * Deprecated.<br>
     * <p>
     * Show Account Connect Web View.
     * </p>
     *
     * @param activity The {@link Activity}
     */
    @Deprecated
    public static void showAccountConnectWeb(Activity activity) {
        if (activity == null) {
            LogUtils.w(TAG, "showAccountConnectWeb : activity=null");
            return;
        }

        LogUtils.d(TAG, "showAccountConnectWeb");
        AuthManager.get().showAccountConnectWeb(activity, -1);
    }

    /**
     * Get an authentication token for the target app.
     *
     * @param targetAppId Target app ID
     * @param callback    Callback for display
     */
    public static void getAuthnToken(String targetAppId, NcCallback callback) {
        // A null or empty app ID is rejected before any request is made.
        if (TextUtils.isEmpty(targetAppId)) {
            LogUtils.w(TAG, "getAuthnToken : targetAppId=" + targetAppId);
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.AUTHN_TOKEN, NcError.Error.INVALID_PARAMETER));
            }
        } else {
            LogUtils.d(TAG, "getAuthnToken[targetAppId=%s]", targetAppId);
            AuthManager.get().authnToken(targetAppId, callback);
        }
    }

    /**
     * Get the game token from the PLAYNC token
     *
     * @param authnToken AuthnToken
     * @param callback   Callback for display
     */
    public static void tokenLogin(String authnToken, NcCallback callback) {
        // The provider is always NcAuthProvider.Np, whatever produced the token.
        if (TextUtils.isEmpty(authnToken)) {
            LogUtils.w(TAG, "getAuthnToken : authnToken=" + authnToken);
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GAME_LOGIN, NcError.Error.INVALID_PARAMETER));
            }
        } else {
            LogUtils.d(TAG, "tokenLogin");
            AuthManager.get().login(authnToken, NcAuthProvider.Np, callback);
        }
    }

    /**
     * Get the game token from the AuthnToken
     *
     * @param authnToken       AuthnToken
     * @param authProviderCode Authentication method
     * @param callback         Callback for display
     */
    public static void login(String authnToken, String authProviderCode, NcCallback callback) {
        // NcAuthProvider.get returns null for a null or unknown code, and that null is passed to
        // AuthManager as is. Only the token is checked here.
        if (TextUtils.isEmpty(authnToken)) {
            LogUtils.w(TAG, "login[authnToken=%s, authProviderCode=%s]", authnToken, authProviderCode);
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GAME_LOGIN, NcError.Error.INVALID_PARAMETER));
            }
        } else {
            LogUtils.d(TAG, "login[authProviderCode=%s]", authProviderCode);
            AuthManager.get().login(authnToken, NcAuthProvider.get(authProviderCode), callback);
        }
    }

    /**
     * Behaves exactly like loginViaGuest.
     */
    @Deprecated
    public static void guestLogin(NcCallback callback) {
        LogUtils.d(TAG, "guestLogin");
        AuthManager.get().loginViaGuest(callback);
    }

    /**
     * Guest login.
     *
     * @param callback Callback for display
     */
    public static void loginViaGuest(NcCallback callback) {
        LogUtils.d(TAG, "loginViaGuest");
        AuthManager.get().loginViaGuest(callback);
    }

    /**
     * Deprecated.<br>
     * Change to loginViaPlaync().<br>
     * <p>
     * Login via PLAYNC ID.
     * </p>
     *
     * @param activity The {@link Activity}
     * @param callback Callback for display
     */
    @Deprecated
    public static void playncLogin(Activity activity, NcCallback callback) {
        // Both deprecated overloads delegate to loginViaPlaync, so a null activity is reported
        // under PLAYNC_LOGIN.
        loginViaPlaync(activity, callback, null);
    }

    /**
     * Deprecated.<br>
     * Change to loginViaPlaync().<br>
     * <p>
     * Login via PLAYNC ID.
     * </p>
     *
     * @param activity The {@link Activity}
     * @param callback Callback for display
     * @param premise  Key-Value
     */
    @Deprecated
    public static void playncLogin(Activity activity, NcCallback callback, HashMap<String, String> premise) {
        loginViaPlaync(activity, callback, premise);
    }

    /**
     * Login via PLAYNC ID.
     *
     * @param activity The {@link Activity}
     * @param callback Callback for display
     * @param premise  Key-Value
     */
    public static void loginViaPlaync(Activity activity, NcCallback callback, HashMap<String, String> premise) {
        if (activity == null) {
            LogUtils.w(TAG, "playncLogin : activity=null");
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.PLAYNC_LOGIN, NcError.Error.INVALID_PARAMETER));
            }
        } else {
            LogUtils.d(TAG, "loginViaPlaync");
            // The three PLAYNC entry points differ only in the second argument (ACTION_PLAYNC_LOGIN,
            // ACTION_PLAYNC_LOGIN_WITH_FACEBOOK_TOKEN or ACTION_PLAYNC_LOGIN_WITH_GOOGLE_TOKEN). All
            // of them pass LOGIN_BEHAVIOR_CLIENT as the fourth argument.
            AuthManager.get().loginViaPlaync(activity, NcWebViewFragment.ACTION_PLAYNC_LOGIN, callback, Constants.LOGIN_BEHAVIOR_CLIENT, premise);
        }
    }

    /**
     * Facebook Token Login.
     *
     * @param activity The {@link Activity}
     * @param callback Callback for display
     * @param premise  Key-Value
     */
    public static void playncFacebookTokenLogin(Activity activity, NcCallback callback, HashMap<String, String> premise) {
        if (activity == null) {
            LogUtils.w(TAG, "playncFacebookTokenLogin : activity=null");
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.PLAYNC_LOGIN, NcError.Error.INVALID_PARAMETER));
            }
        } else {
            // A null activity is reported, but unlike loginViaPlaync nothing is logged on success.
            AuthManager.get().loginViaPlaync(activity, NcWebViewFragment.ACTION_PLAYNC_LOGIN_WITH_FACEBOOK_TOKEN, callback, Constants.LOGIN_BEHAVIOR_CLIENT, premise);
        }
    }

    /**
     * Google Token Login.
     *
     * @param activity The {@link Activity}
     * @param callback Callback for display
     * @param premise  Key-Value
     */
    public static void playncGoogleTokenLogin(Activity activity, NcCallback callback, HashMap<String, String> premise) {
        if (activity == null) {
            LogUtils.w(TAG, "playncGoogleTokenLogin : activity=null");
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.PLAYNC_LOGIN, NcError.Error.INVALID_PARAMETER));
            }
        } else {
            AuthManager.get().loginViaPlaync(activity, NcWebViewFragment.ACTION_PLAYNC_LOGIN_WITH_GOOGLE_TOKEN, callback, Constants.LOGIN_BEHAVIOR_CLIENT, premise);
        }
    }

    /**
     * Verify User Session.
     *
     * @param callback Callback for display
     */
    public static void verifySession(NcCallback callback) {
        LogUtils.d(TAG, "verifySession");
        AuthManager.get().verifySession(callback);
    }

    /**
     * Register Web-logout Callback.
     *
     * @param callback Callback for display
     */
    public static void registerWebLogoutCallback(NcCallback callback) {
        LogUtils.d(TAG, "registerWebLogoutCallback");
        // The callback is stored under the WebLogout ID; unregisterWebLogoutCallback removes it by
        // that ID alone.
        CallbackHelper.get().registerCallback(CallbackHelper.CallbackId.WebLogout, callback);
    }

    /**
     * Unregister Web-logout Callback.
     */
    public static void unregisterWebLogoutCallback() {
        LogUtils.d(TAG, "unregisterWebLogoutCallback");
        CallbackHelper.get().unregisterCallback(CallbackHelper.CallbackId.WebLogout);
    }

    /**
     * Logout.
     *
     * @param callback Callback for display
     */
    public static void logout(NcCallback callback) {
        LogUtils.d(TAG, "logout");
        AuthManager.get().logout(callback);
    }

    /**
     * Deprecated.
     * <p>Link to PLAYNC ID.
     *
     * @param activity The {@link Activity}
     * @param callback Callback for display
     */
    @Deprecated
    public static void associatePlaync(Activity activity, NcCallback callback) {
        if (activity == null) {
            LogUtils.w(TAG, "associatePlaync : activity=null");
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.ASSOCIATE_PLAYNC, NcError.Error.INVALID_PARAMETER));
            }
        } else {
            LogUtils.d(TAG, "associatePlaync");
            AuthManager.get().associatePlaync(activity, callback);
        }
    }

    @Deprecated
    public static void showGuestAlertView(Activity activity, View.OnClickListener leftListener, View.OnClickListener rightListener) {

        // There is no callback, so a null activity is only logged and the caller gets no signal.
        if (activity == null) {
            LogUtils.w(TAG, "showGuestAlertView : activity=null");
            return;
        }

        LogUtils.d(TAG, "showGuestAlertView");
        AuthManager.get().showGuestAlertView(activity, leftListener, rightListener);
    }

    /**
     * Create a game session.
     *
     * @param authnToken       AuthnToken
     * @param authProviderCode Authentication method
     * @param callback         Callback for display
     */
    public static void createSession(String authnToken, String authProviderCode, NcCallback callback) {
        if (TextUtils.isEmpty(authnToken)) {
            LogUtils.w(TAG, "createSession[authnToken=%s, authProviderCode=%s]", authnToken, authProviderCode);
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.CREATE_SESSION, NcError.Error.INVALID_PARAMETER));
            }
        } else {
            LogUtils.d(TAG, "createSession[authProviderCode=%s]", authProviderCode);
            // As in login, an unknown or null provider code reaches AuthManager as a null
            // provider.
            AuthManager.get().createSession(authnToken, NcAuthProvider.get(authProviderCode), callback);
        }
    }

    /**
     * Update Game AccountId
     *
     * @param targetGameAccountId game account identifier
     * @param callback            Callback for display
     */
    public static void updateSession(String targetGameAccountId, NcCallback callback) {
        // An empty account ID is rejected under UPDATE_SESSION before AuthManager is called.
        if (TextUtils.isEmpty(targetGameAccountId)) {
            LogUtils.w(TAG, "updateSession[targetGameAccountId=%s]", targetGameAccountId);
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.UPDATE_SESSION, NcError.Error.INVALID_PARAMETER));
            }
        } else {
            LogUtils.w(TAG, "updateSession[targetGameAccountId=%s]", targetGameAccountId);
            AuthManager.get().updateSession(targetGameAccountId, callback);
        }
    }

    /**
     * Moving the game account to other linked game account
     *
     * @param targetGameAccountId game account identifier
     * @param callback            Callback for display
     */
    public static void moveGameAccountId(String targetGameAccountId, NcCallback callback) {
        if (TextUtils.isEmpty(targetGameAccountId)) {
            LogUtils.w(TAG, "moveGameAccountId[targetGameAccountId=%s]", targetGameAccountId);
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.MOVE_GAME_ACCOUNT_ID, NcError.Error.INVALID_PARAMETER));
            }
        } else {
            LogUtils.d(TAG, "moveGameAccountId[targetGameAccountId=%s]", targetGameAccountId);
            AuthManager.get().moveGameAccountId(targetGameAccountId, callback);
        }
    }

    /**
     * Get the last logged in account provider code
     */
    public static String getLastLoggedInAuthProviderCode() {
        // Read from NcPreference, not from a live session, so it reflects the last stored login.
        final String authProviderCode = NcPreference.getAuthProviderCode();
        LogUtils.d(TAG, "getLastLoggedInAuthProviderCode{authProviderCode=%s}", authProviderCode);
        return authProviderCode;
    }

    /**
     * Querying the current account for migrating the game account identifier
     *
     * @param callback Callback for display
     */
    public static void getGameAccountIdMovableState(NcCallback callback) {
        LogUtils.d(TAG, "getGameAccountIdMovableState");
        AuthManager.get().getGameAccountIdMovableState(callback);
    }

    /**
     * Create a transfer code for movement between game accounts
     *
     * @param callback Callback for display
     */
    public static void createTransferCode(NcCallback callback) {
        LogUtils.d(TAG, "createTransferCode");
        AuthManager.get().createTransferCode(callback);
    }

    /**
     * Move the game account by using transfer code
     *
     * @param transferCode Transfer code to be moved
     * @param callback     Callback for display
     */
    public static void moveGameAccountIdByTransferCode(String transferCode, NcCallback callback) {
        if (TextUtils.isEmpty(transferCode)) {
            LogUtils.w(TAG, "moveGameAccountIdByTransferCode[transferCode=%s]", transferCode);
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.MOVE_GAME_ACCOUNT_ID_BY_TRANSFER_CODE, NcError.Error.INVALID_PARAMETER));
            }
        } else {
            LogUtils.d(TAG, "moveGameAccountIdByTransferCode[transferCode=%s]", transferCode);
            AuthManager.get().moveGameAccountIdByTransferCode(transferCode, callback);
        }
    }

    /**
     * Get the game account info for a transfer code
     *
     * @param transferCode Transfer code to be moved
     * @param callback     Callback for display
     */
    public static void getGameAccountInfoByTransferCode(String transferCode, NcCallback callback) {
        if (TextUtils.isEmpty(transferCode)) {
            LogUtils.w(TAG, "getGameAccountInfoByTransferCode[transferCode=%s]", transferCode);
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_GAME_ACCOUNT_INFO_BY_TRANSFER_CODE, NcError.Error.INVALID_PARAMETER));
            }
        } else {
            LogUtils.d(TAG, "getGameAccountInfoByTransferCode[transferCode=%s]", transferCode);
            AuthManager.get().getGameAccountInfoByTransferCode(transferCode, callback);
        }
    }


    /**
     * Game Account Session UPDATE
     */
    private static void refreshSession() {
        // Passes no callback, so the result is not reported to anyone here. oauthToken below does
        // the same.
        AuthManager.get().refreshSession(null);
    }

    /**
     * Game Account Session OAuth Token Issue
     */
    private static void oauthToken() {
        AuthManager.get().oauthToken(null);
    }

    /**
     * redirect login.
     *
     * @param activity   the activity
     * @param cancelable whether the dialog is cancelable or not
     */
    public static void redirectLogin(final Activity activity, boolean cancelable, NcCallback callback) {
        // Unlike showLoginView, cancelable is passed through. A null activity is reported under
        // GAME_LOGIN.
        if (activity == null) {
            LogUtils.w(TAG, "showLoginView : activity=null");
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GAME_LOGIN, NcError.Error.INVALID_PARAMETER));
            }
        } else {
            AuthManager.get().showLoginView(activity, cancelable, callback);
        }
    }
}
