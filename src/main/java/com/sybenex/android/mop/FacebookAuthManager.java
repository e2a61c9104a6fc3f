/*
 * Drives Facebook sign-in, account association, linking and token queries by chaining Operator
 * objects held as fields of one lazily created singleton. Each entry method fills a fresh
 * LoginInfo, wires the shared operators' successors with setNext, and starts the chain. The first
 * step registers a FACEBOOK_LOGIN handler and calls FacebookBridge. When the bridge replies, the
 * LoginInfo gains a token and user id and goes to the successor, which calls AuthManager or
 * UserManager and finally reports to the NcCallback. Most end points fire FACEBOOK_LOGIN_FINISH so
 * waiting code can resume. The successors live on shared fields, so every entry point must set its
 * own chain before perform, and a later call rewires operators an earlier flow may still be using.
 */
package com.sybenex.android.mop;

import android.app.Activity;
import android.text.TextUtils;

import com.sybenex.android.mop.api.BaseHttpRequest;
import com.sybenex.android.mop.api.HttpResponse;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.external.FacebookBridge;
import com.sybenex.android.mop.internal.ActionLogHandler;
import com.sybenex.android.mop.internal.InternalCallback;
import com.sybenex.android.mop.internal.InternalCallbackHelper;
import com.sybenex.android.mop.internal.Operator;
import com.sybenex.android.mop.utils.DialogUtils;
import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.NcResultBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

class FacebookAuthManager extends BaseManager {

    private static final String TAG = FacebookAuthManager.class.getSimpleName();

    /**
     * Sole instance, created on the first get() and kept for the life of the process.
     */
    private static FacebookAuthManager mInstance;

    /**
     * Field initializers run before this body, so internalCallback is already built here even
     * though it is declared at the end of the class; registering it routes MODULE_FACEBOOK_AUTH
     * requests to the dispatcher below.
     */
    private FacebookAuthManager() {
        InternalCallbackHelper.get().registerCallback(InternalCallbackHelper.CallbackId.MODULE_FACEBOOK_AUTH,
                internalCallback);
    }

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static FacebookAuthManager get() {
        if (mInstance == null) {
            synchronized (FacebookAuthManager.class) {
                if (mInstance == null) {
                    mInstance = new FacebookAuthManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Only ends the session held by the bridge. Server error paths below call this so that a
     * Facebook session the server rejected does not stay signed in on the device.
     */
    void logout() {
        FacebookBridge.get().logout();
    }

    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================

    class LoginInfo {
        /**
         * LoginInfo is the mutable state passed down one chain. Entry methods fill activity,
         * callback, behavior, listener and error domain, and the first operator adds token and
         * userId from the bridge reply.
         */
        public Activity activity;
        public NcCallback callback;
        /**
         * Chooses how failures surface: LOGIN_BEHAVIOR_CLIENT reports through callback,
         * LOGIN_BEHAVIOR_LOGIN_SELECT_VIEW shows a failure dialog, and any other value reports
         * nothing.
         */
        public int loginBehavior;
        public String token;
        public String userId;
        /**
         * Set only by the four-argument associateFacebook, and read only by the associateFacebook
         * operator.
         */
        public BaseHttpRequest.Listener listener;
        /**
         * Domain tag given to error results built from this LoginInfo.
         * checkAccountInfoForLinkFacebook's onError uses LINK_FACEBOOK directly instead, which
         * equals this field for its only caller.
         */
        public NcError.Domain errorDomain;
    }

    // ===========================================================================
    // Operator For Request
    // ===========================================================================

    private final Operator facebookAppLoginWithReadPermissions = new Operator() {
        @Override
        public void perform(Object... args) {
            // First link of most login chains. It asks the bridge for read permissions and hands
            // the LoginInfo to its successor once the reply arrives asynchronously.
            final LoginInfo loginInfo = (LoginInfo) args[0];
            // Times the token fetch: the start entry is sent just before the bridge call, and the
            // end entry carries 1 on success, or 0 plus the status on failure.
            final ActionLogHandler actionLog = new ActionLogHandler(2,
                    "facebook_get_token");
            // The reply handler is registered before the bridge is called, so a reply is never
            // delivered before a handler exists. It captures this call's loginInfo and actionLog.
            InternalCallbackHelper.get().registerCallback(InternalCallbackHelper.CallbackId.FACEBOOK_LOGIN,
                    new InternalCallback() {
                        @Override
                        public Object callback(Object... args) {
                            // Reply layout: args[0] is a Boolean success flag. On failure args[1]
                            // is an Integer status; on success args[1] is the token and args[2]
                            // the Facebook user id.
                            if (!(Boolean) args[0]) {
                                // FINISH fires before any result is reported, so waiting code is
                                // released even when no callback or dialog follows.
                                InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.FACEBOOK_LOGIN_FINISH);
                                int status = (Integer) args[1];
                                actionLog.sendEndLog(0, String.valueOf(status));
                                switch (loginInfo.loginBehavior) {
                                    case Constants.LOGIN_BEHAVIOR_CLIENT:
                                        if (loginInfo.callback != null) {
                                            loginInfo.callback.onCompleted(NcResultBuilder.buildError(
                                                    loginInfo.errorDomain, NcError.Error.getError(status)));
                                        }
                                        break;
                                    case Constants.LOGIN_BEHAVIOR_LOGIN_SELECT_VIEW:
                                        // A user cancel in the select view shows nothing. For
                                        // example, status USER_CANCELED's code skips the dialog,
                                        // while any other status shows it.
                                        if (status != NcError.Error.USER_CANCELED.getErrorCode()) {
                                            DialogUtils.showLoginFailView(loginInfo.activity, status);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                actionLog.sendEndLog(1, null);
                                // Stored on the shared LoginInfo so later operators can send the
                                // token to the server and compare the user id.
                                loginInfo.token = (String) args[1];
                                loginInfo.userId = (String) args[2];
                                // loginFacebook clears the successor, so that flow ends here with
                                // only the token in the result. FINISH is fired on this path only
                                // when a callback is present.
                                if (nextOperator != null) {
                                    nextOperator.perform(loginInfo);
                                } else {
                                    if (loginInfo.callback != null) {
                                        NcJSONObject data = new NcJSONObject();
                                        data.put("facebook_access_token", loginInfo.token);
                                        loginInfo.callback.onCompleted(NcResultBuilder.buildSuccess(data));
                                        InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.FACEBOOK_LOGIN_FINISH);
                                    }
                                }
                            }
                            return null;
                        }
                    });
            // Logged only after the handler is in place, right before control passes to the
            // bridge.
            actionLog.sendStartLog();
            FacebookBridge.get().logInWithReadPermissions(loginInfo.activity);
        }
    };

    private final Operator facebookAppLoginWithPublishPermissions = new Operator() {
        @Override
        public void perform(Object... args) {
            // Same reply handling as the read-permission operator, but it requests publish
            // permissions. On success with no successor, nothing is reported.
            final LoginInfo loginInfo = (LoginInfo) args[0];
            final ActionLogHandler actionLog = new ActionLogHandler(2,
                    "facebook_get_token");
            InternalCallbackHelper.get().registerCallback(InternalCallbackHelper.CallbackId.FACEBOOK_LOGIN,
                    new InternalCallback() {
                        @Override
                        public Object callback(Object... args) {
                            if (!(Boolean) args[0]) {
                                InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.FACEBOOK_LOGIN_FINISH);
                                int status = (Integer) args[1];
                                actionLog.sendEndLog(0, String.valueOf(status));
                                switch (loginInfo.loginBehavior) {
                                    case Constants.LOGIN_BEHAVIOR_CLIENT:
                                        if (loginInfo.callback != null) {
                                            loginInfo.callback.onCompleted(NcResultBuilder.buildError(
                                                    loginInfo.errorDomain, NcError.Error.getError(status)));
                                        }
                                        break;
                                    case Constants.LOGIN_BEHAVIOR_LOGIN_SELECT_VIEW:
                                        if (status != NcError.Error.USER_CANCELED.getErrorCode()) {
                                            DialogUtils.showLoginFailView(loginInfo.activity, status);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                actionLog.sendEndLog(1, null);
                                loginInfo.token = (String) args[1];
                                loginInfo.userId = (String) args[2];
                                // addfacebookPublishPermissions sets responseFacebookLoginInfo
                                // here, which returns both the user id and the token.
                                if (nextOperator != null) {
                                    nextOperator.perform(loginInfo);
                                }
                            }
                            return null;
                        }
                    });
            actionLog.sendStartLog();
            FacebookBridge.get().logInWithPublishPermissions(loginInfo.activity);
        }
    };

    private final Operator facebookNpLogin = new Operator() {
        @Override
        public void perform(Object... args) {
            // Exchanges the Facebook token for a session through AuthManager.sessionToken. Success
            // handling is left to SessionTokenListener, which is built with this flow's callback
            // and error domain.
            final LoginInfo loginInfo = (LoginInfo) args[0];
            AuthManager.get().sessionToken(loginInfo.token, NcAuthProvider.Facebook,
                    new AuthManager.SessionTokenListener(loginInfo.callback, loginInfo.errorDomain) {
                        // FINISH is fired from the onPreResponse hook; this override adds nothing
                        // else to the success side.
                        @Override
                        public void onPreResponse(HttpResponse response) {
                            InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.FACEBOOK_LOGIN_FINISH);
                        }

                        @Override
                        public void onError(HttpResponse response) {
                            // The Facebook session is signed out before reporting, so a token the
                            // server refused is not reused on the next attempt.
                            FacebookAuthManager.this.logout();
                            InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.FACEBOOK_LOGIN_FINISH);
                            switch (loginInfo.loginBehavior) {
                                case Constants.LOGIN_BEHAVIOR_CLIENT:
                                    if (loginInfo.callback != null) {
                                        loginInfo.callback.onCompleted(NcResultBuilder.buildError(
                                                loginInfo.errorDomain, response));
                                    }
                                    break;
                                case Constants.LOGIN_BEHAVIOR_LOGIN_SELECT_VIEW:
                                    // optInt yields 0 when the error object has no "error" key.
                                    // Unlike the token step, a user cancel is not filtered out
                                    // here.
                                    int errorCode = response.getError().optInt("error");
                                    DialogUtils.showLoginFailView(loginInfo.activity, errorCode);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        }
    };

    private final Operator facebookLoginWithPlayNC = new Operator() {
        @Override
        public void perform(Object... args) {
            // Terminal step for facebookLoginWithPlayNC: no server call. It releases waiters and
            // returns the token and the user id.
            LoginInfo loginInfo = (LoginInfo) args[0];
            LogUtils.d(TAG, "facebookLoginWithPlayNC perform");
            InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.FACEBOOK_LOGIN_FINISH);
            if (loginInfo.callback != null) {
                NcJSONObject data = new NcJSONObject();
                data.put("facebook_access_token", loginInfo.token);
                data.put("facebook_user_id", loginInfo.userId);
                loginInfo.callback.onCompleted(NcResultBuilder.buildSuccess(data));
            }
        }
    };

    private final Operator associateFacebook = new Operator() {
        @Override
        public void perform(Object... args) {
            // Ties the Facebook token to the current account through AuthManager.associateAccount.
            // Both the optional listener and the optional callback receive the outcome.
            final LoginInfo loginInfo = (LoginInfo) args[0];
            AuthManager.get().associateAccount(NcAuthProvider.Facebook, loginInfo.token, new BaseHttpRequest.Listener() {
                @Override
                public void onResponse(HttpResponse response) {
                    // FINISH fires before the listener and callback, so both run after the
                    // end-of-login signal. Either may be null. Entry
                    // MODULE_FACEBOOK_AUTH_ASSOCIATE_ACCOUNT passes only a listener.
                    InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.FACEBOOK_LOGIN_FINISH);
                    if (loginInfo.listener != null) {
                        loginInfo.listener.onResponse(response);
                    }
                    if (loginInfo.callback != null) {
                        NcJSONObject data = new NcJSONObject();
                        data.put("facebook_user_id", loginInfo.userId);
                        data.put("facebook_access_token", loginInfo.token);
                        loginInfo.callback.onCompleted(NcResultBuilder.buildSuccess(data));
                    }
                }

                @Override
                public void onError(HttpResponse response) {
                    // Failure order: sign out the bridge, fire FINISH, tell the listener, then the
                    // callback.
                    FacebookBridge.get().logout();
                    InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.FACEBOOK_LOGIN_FINISH);
                    if (loginInfo.listener != null) {
                        loginInfo.listener.onError(response);
                    }
                    if (loginInfo.callback != null) {
                        loginInfo.callback.onCompleted(NcResultBuilder.buildError(loginInfo.errorDomain, response));
                    }
                }
            });
        }
    };

    private final Operator linkFacebook = new Operator() {
        @Override
        public void perform(Object... args) {
            // Links Facebook to the existing account. On success it always calls its successor
            // without a null check, so every chain that includes it must set one; both callers set
            // responseFacebookLoginInfo.
            final LoginInfo loginInfo = (LoginInfo) args[0];
            AuthManager.get().linkExternalAccount(NcAuthProvider.Facebook, loginInfo.token,
                    new BaseHttpRequest.Listener() {
                        @Override
                        public void onResponse(HttpResponse response) {
                            nextOperator.perform(loginInfo);
                        }

                        @Override
                        public void onError(HttpResponse response) {
                            // On failure the chain stops here; the bridge is signed out and FINISH
                            // is fired before the error goes to the callback.
                            FacebookBridge.get().logout();
                            InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.FACEBOOK_LOGIN_FINISH);
                            if (loginInfo.callback != null) {
                                loginInfo.callback.onCompleted(NcResultBuilder.buildError(
                                        loginInfo.errorDomain, response));
                            }
                        }
                    });
        }
    };

    public final Operator getFacebookAccessToken = new Operator() {

        @Override
        public void perform(Object... args) {
            // Reads the token the bridge already holds, with no login prompt; the value may be
            // null or empty. It then always passes it on, so a successor is required.
            CheckAssociatedAccountInfo information = (CheckAssociatedAccountInfo) args[0];

            String accessToken = FacebookBridge.get().getAccessToken();

            LogUtils.d(TAG, "Operator(checkAccessToken) : " + accessToken);
            information.accessToken = accessToken;

            nextOperator.perform(information);

        }
    };

    public final Operator facebookAppLoginToCheckAssociatedAccount = new Operator() {

        @Override
        public void perform(Object... args) {
            LogUtils.d(TAG, "Operator(facebookNpLogin)");
            // Variant of the read-permission step for CheckAssociatedAccountInfo chains, with no
            // action log and no behavior switch.
            final CheckAssociatedAccountInfo information = (CheckAssociatedAccountInfo) args[0];
            InternalCallbackHelper.get().registerCallback(InternalCallbackHelper.CallbackId.FACEBOOK_LOGIN, new InternalCallback() {
                @Override
                public Object callback(Object... args) {
                    // Unlike the LoginInfo handlers, FINISH fires first for both outcomes.
                    InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.FACEBOOK_LOGIN_FINISH);
                    if (!(Boolean) args[0]) {
                        int status = (Integer) args[1];
                        if (information.callback != null) {
                            information.callback.onCompleted(NcResultBuilder.buildError(information.errorDomain, NcError.Error.getError(status)));
                        }
                        // Clearing the successor on failure means whoever starts this chain must
                        // set it again before the next perform.
                        nextOperator = null;
                    } else {
                        String token = (String) args[1];
                        String userId = (String) args[2];

                        // These become the values checkAssociatedAccount compares against the
                        // server's record.
                        information.accessToken = token;
                        information.userId = userId;

                        nextOperator.perform(information);
                    }
                    return null;
                }
            });

            FacebookBridge.get().logInWithReadPermissions(information.activity);

        }
    };

    public final Operator checkAccountInfoForLinkFacebook = new Operator() {
        @Override
        public void perform(Object... args) {
            // Decides between associate, token update and link from the server's account record,
            // and sets this operator's successor accordingly before running it.
            final LoginInfo loginInfo = (LoginInfo) args[0];
            // _All asks for the account info across every provider, so external_accounts can list
            // guest, Facebook and other links together.
            UserManager.get().getMyAccountInfo(NcAuthProvider._All, new BaseHttpRequest.Listener() {
                @Override
                public void onResponse(HttpResponse response) {
                    NcJSONObject data = response.getData();
                    // Cleared first so that only the choices made in this response decide what
                    // runs next, not a successor left from an earlier flow.
                    nextOperator = null;

                    // external_account 정보가 존재하는 계정
                    JSONArray externalAccountArr = data.optJSONArray("external_accounts");
                    if (externalAccountArr != null) {
                        // The loop does not stop at a match; each entry that has apps overwrites
                        // the successor. For example, a guest entry followed by another provider's
                        // entry ends with the link chain, not association.
                        for (int i = 0; i < externalAccountArr.length(); i++) {
                            JSONObject externalAccount = externalAccountArr.optJSONObject(i);
                            if (externalAccount != null) {

                                JSONArray externalAccountApps = externalAccount.optJSONArray("external_account_apps");
                                // Entries without apps, or with an empty apps array, set nothing.
                                if (externalAccountApps != null && externalAccountApps.length() > 0) {
                                    // 가계정과 연동되어 있는경우
                                    if (TextUtils.equals(externalAccount.optString("auth_provider_code"),
                                            NcAuthProvider.Guest.getCode())) {

                                        // A guest account with apps is associated, and that chain
                                        // ends in associateFacebook's own reporting.
                                        setNext(associateFacebook);
                                    } else
                                        // Facebook 연동 계정인 경우
                                        if (TextUtils.equals(externalAccount.optString("auth_provider_code"),
                                                NcAuthProvider.Facebook.getCode())) {

                                            // Only the first app's key is compared. When the
                                            // signed-in Facebook user differs from the stored one,
                                            // the flow stops with ACCOUNT_MISMATCHED.
                                            String savedUserId = externalAccountApps.optJSONObject(0).optString("external_user_app_key");
                                            if (!TextUtils.equals(loginInfo.userId, savedUserId)) {
                                                errorResponse(loginInfo.errorDomain, NcError.Error.ACCOUNT_MISMATCHED, loginInfo.callback);
                                                return;
                                            }

                                            // A matching Facebook account only refreshes the
                                            // stored token on the server before returning the
                                            // login info.
                                            setNext(updateAccessToken).setNext(responseFacebookLoginInfo);
                                        } else {// 다른 계정과 연동 된 경우 

                                            setNextOperatorLinkFacebook();
                                        }
                                }
                            }
                        }
                    } else {
                        // Guest와 Facebook이 연동되지 않은 경우 (비회원 가계정, 회원 계정)
                        String isLoginNameValidated = data.optString("is_login_name_validated");
                        // Only the exact string "1" links. Any other value, or a missing key that
                        // optString turns into an empty string, sets no successor.
                        if (TextUtils.equals(isLoginNameValidated, "1")) {
                            setNextOperatorLinkFacebook();
                        }
                    }

                    // Only a successor set during this response runs. If none was set, the
                    // callback is never invoked from here, but waiting code is released.
                    if (nextOperator != null) {
                        nextOperator.perform(loginInfo);
                    } else {
                        InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.FACEBOOK_LOGIN_FINISH);
                    }
                }

                @Override
                public void onError(HttpResponse response) {
                    if (loginInfo.callback != null) {
                        // A failed account fetch reports to the callback only.
                        loginInfo.callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.LINK_FACEBOOK, response));
                    }

                }

                private void setNextOperatorLinkFacebook() {
                    // linkFacebook then responseFacebookLoginInfo, the same chain
                    // linkFacebook(Activity, NcCallback) builds.
                    Operator customerSupport = linkFacebook;
                    setNext(customerSupport).setNext(responseFacebookLoginInfo);
                }

                private void errorResponse(NcError.Domain domain, NcError.Error error, NcCallback callback) {
                    // Same end-of-flow order as the other failures: sign out the bridge, report,
                    // then release waiters.
                    logout();
                    if (callback != null) {
                        callback.onCompleted(NcResultBuilder.buildError(domain, error));
                    }
                    InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.FACEBOOK_LOGIN_FINISH);

                }
            });
        }
    };

    public static class CheckAssociatedAccountInfo {
        /**
         * Carrier for the associated-account check chain, filled by callers outside this class and
         * passed through getFacebookAccessToken, facebookAppLoginToCheckAssociatedAccount,
         * checkAssociatedAccount and responseFacebookAccessToken.
         */
        public String accessToken;
        public Activity activity;
        public NcCallback callback;
        public String userId;
        public NcError.Domain errorDomain;
        public NcAuthProvider authProvider;
    }

    public final Operator checkAssociatedAccount = new Operator() {

        @Override
        public void perform(Object... args) {
            LogUtils.d(TAG, "Operator(checkAssociatedAccount)");
            // Checks that the server links the given provider to the same user id the bridge
            // reported, and continues only on a match.
            final CheckAssociatedAccountInfo information = (CheckAssociatedAccountInfo) args[0];
            UserManager.get().getMyAccountInfo(information.authProvider, new BaseHttpRequest.Listener() {
                @Override
                public void onResponse(HttpResponse response) {
                    // 가계정 or 회원 계정
                    JSONArray detailArr = response.getData().optJSONArray("external_accounts");
                    // No external accounts, or an empty list, means the account is not associated
                    // at all.
                    if (detailArr == null || detailArr.length() == 0)
                        errorResponse(information.errorDomain, NcError.Error.ACCOUNT_NOT_ASSOCIATED, information.callback);
                    else {

                        // Only the first account and its first app are examined; later entries are
                        // ignored.
                        JSONObject detail = detailArr.optJSONObject(0);
                        JSONArray loginMappingListArr = detail.optJSONArray("external_account_apps");
                        if (loginMappingListArr == null || loginMappingListArr.length() == 0) {
                            errorResponse(information.errorDomain, NcError.Error.ACCOUNT_NOT_ASSOCIATED, information.callback);
                        } else {

                            JSONObject loginMappingObject = loginMappingListArr.optJSONObject(0);
                            String userId = loginMappingObject.optString("external_user_app_key");
                            // An empty stored key counts as not associated, and is tested before
                            // the id comparison. For example, stored "" gives
                            // ACCOUNT_NOT_ASSOCIATED, while stored "42" against "7" gives
                            // ACCOUNT_MISMATCHED.
                            if (TextUtils.isEmpty(userId)) {
                                errorResponse(information.errorDomain, NcError.Error.ACCOUNT_NOT_ASSOCIATED, information.callback);
                            } else if (!TextUtils.equals(information.userId, userId)) {
                                errorResponse(information.errorDomain, NcError.Error.ACCOUNT_MISMATCHED, information.callback);
                            } else {
                                // The successor is called without a null check, so the chain must
                                // have one set.
                                nextOperator.perform(information);
                            }
                        }

                    }
                }

                @Override
                public void onError(HttpResponse response) {
                    logout();
                    if (information.callback != null) {
                        information.callback.onCompleted(NcResultBuilder.buildError(information.errorDomain,
                                response));
                    }
                }

                // Unlike the link flow's errorResponse, this one signs out and reports without
                // firing FINISH.
                private void errorResponse(NcError.Domain domain, NcError.Error error, NcCallback callback) {
                    logout();
                    if (callback != null) {
                        callback.onCompleted(NcResultBuilder.buildError(domain, error));
                    }
                }
            });
        }
    };

    public final Operator updateAccessToken = new Operator() {
        @Override
        public void perform(Object... args) {
            LogUtils.d(TAG, "Operator(updateAccessToken)");
            // Pushes the fresh Facebook token to the server, then continues the chain.
            final LoginInfo loginInfo = (LoginInfo) args[0];

            // accessToken 업데이트
            AuthManager.get().putAccessTokenByProvider(loginInfo.token, NcAuthProvider.Facebook,
                    new BaseHttpRequest.Listener() {
                        @Override
                        public void onResponse(HttpResponse response) {
                            if (nextOperator != null) {
                                nextOperator.perform(loginInfo);
                            }
                        }

                        @Override
                        public void onError(HttpResponse response) {
                            // A failed update does not stop the flow; the login info is still
                            // returned by the successor.
                            nextOperator.perform(loginInfo);
                        }
                    });
        }
    };

    private final Operator responseFacebookLoginInfo = new Operator() {

        @Override
        public void perform(Object... args) {
            // Terminal step for the link, update and publish chains. It releases waiters first,
            // then returns the user id and token.
            LogUtils.d(TAG, "Operator(responseFacebookAccessInfo)");
            InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.FACEBOOK_LOGIN_FINISH);

            LoginInfo information = (LoginInfo) args[0];
            if (information.callback != null) {
                NcJSONObject content = new NcJSONObject();
                content.put("facebook_user_id", information.userId);
                content.put("facebook_access_token", information.token);

                information.callback.onCompleted(NcResultBuilder.buildSuccess(content));
            }

        }
    };

    private final Operator responseFacebookAccessToken = new Operator() {

        @Override
        public void perform(Object... args) {
            LogUtils.d(TAG, "Operator(getFacebookAccessToken)");
            // Terminal step for the CheckAssociatedAccountInfo chain; it does not fire FINISH.
            CheckAssociatedAccountInfo information = (CheckAssociatedAccountInfo) args[0];
            if (information.callback != null) {
                NcJSONObject content = new NcJSONObject();
                // A null or empty token is returned as "" so the key is always present in the
                // result.
                content.put("facebook_access_token", TextUtils.isEmpty(information.accessToken) ? "" : information.accessToken);

                information.callback.onCompleted(NcResultBuilder.buildSuccess(content));
            }
        }
    };

    // ------------------------------------------------------------------------------
    // facebook 로그인.
    // ------------------------------------------------------------------------------
    @Deprecated
    void facebookLogin(Activity activity, NcCallback callback, int loginBehavior) {
        // Deprecated entry point; it differs from loginViaFacebook only in the FACEBOOK_LOGIN
        // error domain.
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.activity = activity;
        loginInfo.callback = callback;
        loginInfo.loginBehavior = loginBehavior;
        loginInfo.errorDomain = NcError.Domain.FACEBOOK_LOGIN;

        // Chain: token from bridge, then server session via facebookNpLogin.
        facebookAppLoginWithReadPermissions.setNext(facebookNpLogin);
        facebookAppLoginWithReadPermissions.perform(loginInfo);
    }

    // ------------------------------------------------------------------------------
    // facebook 로그인.
    // ------------------------------------------------------------------------------
    void loginViaFacebook(Activity activity, NcCallback callback, int loginBehavior) {
        // Used by the MODULE_FACEBOOK_AUTH_LOGIN dispatch; it signs in to the server with the
        // Facebook token.
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.activity = activity;
        loginInfo.callback = callback;
        loginInfo.loginBehavior = loginBehavior;
        loginInfo.errorDomain = NcError.Domain.LOGIN_VIA_FACEBOOK;

        facebookAppLoginWithReadPermissions.setNext(facebookNpLogin);
        facebookAppLoginWithReadPermissions.perform(loginInfo);
    }

    // ------------------------------------------------------------------------------
    // facebook 로그인.
    // ------------------------------------------------------------------------------
    void loginFacebook(Activity activity, NcCallback callback, int loginBehavior) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.activity = activity;
        loginInfo.callback = callback;
        loginInfo.loginBehavior = loginBehavior;
        loginInfo.errorDomain = NcError.Domain.LOGIN_FACEBOOK;

        // No successor, so the flow ends after the bridge with only the access token and makes no
        // server call.
        facebookAppLoginWithReadPermissions.setNext(null);
        facebookAppLoginWithReadPermissions.perform(loginInfo);
    }



    // ------------------------------------------------------------------------------
    // facebook 로그인.
    // ------------------------------------------------------------------------------
    void facebookLoginWithPlayNC(Activity activity, NcCallback callback, int loginBehavior) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.activity = activity;
        loginInfo.callback = callback;
        loginInfo.loginBehavior = loginBehavior;
        loginInfo.errorDomain = NcError.Domain.FACEBOOK_LOGIN;

        // Returns the token and user id straight to the caller without contacting the server.
        facebookAppLoginWithReadPermissions.setNext(facebookLoginWithPlayNC);
        facebookAppLoginWithReadPermissions.perform(loginInfo);
    }

    // ------------------------------------------------------------------------------
    // facebook publish권한 얻기.
    // ------------------------------------------------------------------------------
    void addfacebookPublishPermissions(Activity activity, NcCallback callback) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.activity = activity;
        loginInfo.callback = callback;
        // Always reports through the callback, since there is no login behavior parameter here.
        loginInfo.loginBehavior = Constants.LOGIN_BEHAVIOR_CLIENT;
        loginInfo.errorDomain = NcError.Domain.ADD_FACEBOOK_PUBLISH_PERMISSIONS;


        // Publish-permission request, then a result carrying both user id and token.
        facebookAppLoginWithPublishPermissions.setNext(responseFacebookLoginInfo);
        facebookAppLoginWithPublishPermissions.perform(loginInfo);
    }

    // ------------------------------------------------------------------------------
    // facebook 계정연동.
    // ------------------------------------------------------------------------------
    @Deprecated
    void associateFacebook(Activity activity, NcCallback callback, int loginBehavior) {
        // Delegates with no listener, so only the callback hears the result.
        associateFacebook(activity, null, callback, loginBehavior);
    }

    @Deprecated
    void associateFacebook(Activity activity, BaseHttpRequest.Listener listener,
                           NcCallback callback, int loginBehavior) {
        // Either listener or callback may be null. The MODULE_FACEBOOK_AUTH_ASSOCIATE_ACCOUNT
        // dispatch passes a null callback.
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.activity = activity;
        loginInfo.callback = callback;
        loginInfo.listener = listener;
        loginInfo.loginBehavior = loginBehavior;
        loginInfo.errorDomain = NcError.Domain.ASSOCIATE_FACEBOOK;

        facebookAppLoginWithReadPermissions.setNext(associateFacebook);
        facebookAppLoginWithReadPermissions.perform(loginInfo);
    }

    // ------------------------------------------------------------------------------
    // facebook 계정 연동, 계정 상태에 따라 associate 또는 link
    // ------------------------------------------------------------------------------
    void associateOrLinkFacebook(Activity activity, NcCallback callback) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.activity = activity;
        loginInfo.callback = callback;
        loginInfo.loginBehavior = Constants.LOGIN_BEHAVIOR_CLIENT;
        loginInfo.errorDomain = NcError.Domain.LINK_FACEBOOK;

        // The path after the token (associate, update or link) is chosen later from the account
        // record.
        facebookAppLoginWithReadPermissions.setNext(checkAccountInfoForLinkFacebook);
        facebookAppLoginWithReadPermissions.perform(loginInfo);
    }

    // ------------------------------------------------------------------------------
    // facebook 계정 연동, 기존에 계정에 페이스북계정 연동
    // ------------------------------------------------------------------------------
    void linkFacebook(Activity activity, NcCallback callback) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.activity = activity;
        loginInfo.callback = callback;
        loginInfo.loginBehavior = Constants.LOGIN_BEHAVIOR_CLIENT;
        loginInfo.errorDomain = NcError.Domain.LINK_FACEBOOK;

        // The second setNext applies to the operator the first one returns, building a three-step
        // chain: token, link, and result.
        facebookAppLoginWithReadPermissions.setNext(linkFacebook).setNext(responseFacebookLoginInfo);
        facebookAppLoginWithReadPermissions.perform(loginInfo);
    }

    // ------------------------------------------------------------------------------
    // facebook 계정 해지.
    // ------------------------------------------------------------------------------
    @Deprecated
    void dissociateFacebook(final NcCallback callback) {
        // Server dissociation runs first; the local Facebook session is signed out only after the
        // server accepts.
        AuthManager.get().dissociateAccount(NcAuthProvider.Facebook, new BaseHttpRequest.Listener() {
            @Override
            public void onResponse(HttpResponse response) {
                logout();
                if (callback != null) {
                    callback.onCompleted(NcResultBuilder.buildSuccess());
                }
            }

            @Override
            public void onError(HttpResponse response) {
                if (callback != null) {
                    // Errors are tagged ASSOCIATE_FACEBOOK, the domain used by the association
                    // flow.
                    callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.ASSOCIATE_FACEBOOK, response));
                }
            }
        });
    }

    // ------------------------------------------------------------------------------
    // facebook 로그아웃
    // ------------------------------------------------------------------------------
    void logoutFacebook(NcCallback callback) {
        // Synchronous: it signs out the bridge and reports success without any server call.
        logout();
        if (callback != null) {
            callback.onCompleted(NcResultBuilder.buildSuccess());
        }
    }

    // ------------------------------------------------------------------------------
    // facebook accessToken 가져오기.
    // ------------------------------------------------------------------------------
    void getFacebookAccessToken(Activity activity, NcCallback callback) {
        // The activity parameter is not used. The callback is called without a null check, so it
        // must be non-null. A null or empty token gives NOT_LOGGED_IN.
        String accessToken = FacebookBridge.get().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_FACEBOOK_ACCESS_TOKEN, NcError.Error.NOT_LOGGED_IN));
        } else {
            NcJSONObject data = new NcJSONObject();
            data.put("facebook_access_token", accessToken);
            callback.onCompleted(NcResultBuilder.buildSuccess(data));
        }
    }

    // ------------------------------------------------------------------------------
    // authnToken(token of Facebook) 얻기
    // ------------------------------------------------------------------------------
    void getFacebookAuthnToken(Activity activity, NcCallback callback) {
        // Same check as getFacebookAccessToken, but the token is returned under authn_token with
        // its own error domain.
        String accessToken = FacebookBridge.get().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_FACEBOOK_AUTHN_TOKEN, NcError.Error.NOT_LOGGED_IN));
        } else {
            NcJSONObject data = new NcJSONObject();
            data.put("authn_token", accessToken);
            callback.onCompleted(NcResultBuilder.buildSuccess(data));
        }
    }

    // ------------------------------------------------------------------------------
    // 로그인 상태 확인
    // ------------------------------------------------------------------------------
    void getFacebookLoginState(NcCallback callback) {
        // Always succeeds. result is 1 when the bridge holds a non-empty token, otherwise 0; the
        // callback must be non-null.
        String accessToken = FacebookBridge.get().getAccessToken();
        NcJSONObject data = new NcJSONObject();
        if (TextUtils.isEmpty(accessToken)) {
            data.put("result", 0);
        } else {
            data.put("result", 1);
        }
        callback.onCompleted(NcResultBuilder.buildSuccess(data));
    }

    /**
     * Dispatcher registered in the constructor. args[0] is the module API code, and for the three
     * flows that take input, args[1..3] are activity, callback or listener, and login behavior.
     */
    private InternalCallback internalCallback = new InternalCallback() {

        @Override
        public Object callback(Object... args) {
            int moduleApi = (Integer) args[0];
            switch (moduleApi) {
                case Constants.MODULE_FACEBOOK_AUTH_LOGIN:

                    Activity activity = (Activity) args[1];
                    NcCallback callback = (NcCallback) args[2];
                    int loginBehavior = (Integer) args[3];

                    loginViaFacebook(activity, callback, loginBehavior);
                    break;
                case Constants.MODULE_FACEBOOK_AUTH_LOGOUT:
                    logout();
                    break;
                // args[2] here is a BaseHttpRequest.Listener rather than an NcCallback, and the
                // callback passed on is null.
                case Constants.MODULE_FACEBOOK_AUTH_ASSOCIATE_ACCOUNT:
                    activity = (Activity) args[1];
                    BaseHttpRequest.Listener listener = (BaseHttpRequest.Listener) args[2];
                    loginBehavior = (Integer) args[3];

                    associateFacebook(activity, listener, null, loginBehavior);
                    break;
                case Constants.MODULE_FACEBOOK_AUTH_LOGIN_WITH_PLAYNC:
                    activity = (Activity) args[1];
                    callback = (NcCallback) args[2];
                    loginBehavior = (Integer) args[3];

                    facebookLoginWithPlayNC(activity, callback, loginBehavior);
                    break;
                // Unknown codes are ignored; the dispatcher always returns null.
                default:
                    break;
            }
            return null;
        }
    };
}
