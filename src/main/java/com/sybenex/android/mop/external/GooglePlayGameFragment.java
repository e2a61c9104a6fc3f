/*
 * Screenless fragment that runs one Google Play Games request chosen by the "extra_key_action"
 * argument: login, logout, a login-state check, or a server auth code. It reports the outcome
 * through InternalCallbackHelper and then finishes. Each action method builds its own
 * GooglePlayGameManager subclass with result handlers and calls request with a number equal to
 * that action's constant. The manager built in onCreate is connected in onStart, disconnected in
 * onStop and given every onActivityResult, so these lifecycle methods need onCreate to have
 * assigned it.
 */
package com.sybenex.android.mop.external;

import android.content.Intent;
import android.os.Bundle;

import com.sybenex.android.mop.BaseNcFragment;
import com.sybenex.android.mop.internal.InternalCallback;
import com.sybenex.android.mop.internal.InternalCallbackHelper;

public class GooglePlayGameFragment extends BaseNcFragment {
    private static final String TAG = GooglePlayGameFragment.class.getSimpleName();

    /**
     * Action values read under GoogleBridge.EXTRA_KEY_ACTION; GoogleBridge also sends 1, 2 and 4
     * to GoogleSignInFragment.
     */
    public static final int ACTION_LOGIN = 1;
    public static final int ACTION_LOGOUT = 2;
    public static final int ACTION_CHECK_LOGIN = 3;
    public static final int ACTION_GET_AUTH_CODE = 4;

    private GooglePlayGameManager mGooglePlayGameManager;

    private int mAction;
    private String mWebClientId;

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mAction = args.getInt(GoogleBridge.EXTRA_KEY_ACTION);

        // Only the login and auth-code requests read the web client id; logout and the login check
        // build the manager without one.
        switch (mAction) {
            case ACTION_LOGIN:
                mWebClientId = args.getString(GoogleBridge.EXTRA_KEY_WEB_CLIENT_ID);
                login();
                break;
            case ACTION_LOGOUT:
                logout();
                break;
            case ACTION_CHECK_LOGIN:
                checkLogin();
                break;
            case ACTION_GET_AUTH_CODE:
                mWebClientId = args.getString(GoogleBridge.EXTRA_KEY_WEB_CLIENT_ID);
                getAuthCode();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mGooglePlayGameManager.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        mGooglePlayGameManager.disconnect();
    }

    private void login() {
        // Success reports (true, token) and failure reports (false, errorCode, errorMsg), both
        // under GOOGLE_LOGIN.
        mGooglePlayGameManager = new GooglePlayGameManager(getActivity(), mWebClientId) {

            @Override
            public void onSuccess(GooglePlayGameManager.Response arg) {
                response(true, arg.getToken());

            }

            @Override
            public void onFailure(final int errorCode, final String errorMsg) {
                response(false, errorCode, errorMsg);
            }

            private void response(Object... results) {
                showProgress(false);
                // Finishing waits for GOOGLE_LOGIN_FINISH, which is registered before GOOGLE_LOGIN
                // fires so that an immediate finish signal finds its handler. The other actions
                // finish right after reporting.
                InternalCallbackHelper.get().registerCallback(
                        InternalCallbackHelper.CallbackId.GOOGLE_LOGIN_FINISH,
                        new InternalCallback() {
                            @Override
                            public Object callback(Object... objects) {
                                dismissProgress();
                                finish();
                                return null;
                            }
                        });
                InternalCallbackHelper.get()
                        .executeCallback(InternalCallbackHelper.CallbackId.GOOGLE_LOGIN,
                                results);
            }
        };
        // 구글 플레이 연결
        mGooglePlayGameManager.request(1);
    }

    private void logout() {
        // Logout reports under GOOGLE_LOGOUT either a single true or (false, errorCode, errorMsg),
        // then finishes at once without the finish handshake that login uses.
        mGooglePlayGameManager = new GooglePlayGameManager(getActivity()) {

            @Override
            public void onSuccess(GooglePlayGameManager.Response arg) {
                InternalCallbackHelper.get()
                        .executeCallback(InternalCallbackHelper.CallbackId.GOOGLE_LOGOUT, true);
                finish();
            }

            @Override
            public void onFailure(final int errorCode, final String errorMsg) {
                response(false, errorCode, errorMsg);
            }

            private void response(Object... results) {
                InternalCallbackHelper.get()
                        .executeCallback(InternalCallbackHelper.CallbackId.GOOGLE_LOGOUT,
                                results);
                finish();
            }
        };
        mGooglePlayGameManager.request(2);
    }

    private void checkLogin() {

        mGooglePlayGameManager = new GooglePlayGameManager(getActivity()) {

            @Override
            public void onSuccess(GooglePlayGameManager.Response arg) {
                // The first value says whether the check itself succeeded and the second, from
                // arg.isLoggedIn, is the login state. For example, (true, false) means the check
                // worked and no player is signed in.
                InternalCallbackHelper.get()
                        .executeCallback(
                                InternalCallbackHelper.CallbackId.GOOGLE_PLAY_GAME_LOGIN_CHECK,
                                true, arg.isLoggedIn());
                finish();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                InternalCallbackHelper.get()
                        .executeCallback(
                                InternalCallbackHelper.CallbackId.GOOGLE_PLAY_GAME_LOGIN_CHECK,
                                false, errorCode, errorMsg);
                finish();
            }
        };
        mGooglePlayGameManager.request(3);
    }

    private void getAuthCode() {
        mGooglePlayGameManager = new GooglePlayGameManager(getActivity(), mWebClientId) {

            @Override
            public void onSuccess(GooglePlayGameManager.Response arg) {
                // Reports (true, token) on success or (false, errorCode, errorMsg) on failure
                // under GOOGLE_PLAY_GAME_GET_TOKEN, then finishes.
                InternalCallbackHelper.get().executeCallback(
                        InternalCallbackHelper.CallbackId.GOOGLE_PLAY_GAME_GET_TOKEN, true,
                        arg.getToken());
                finish();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                InternalCallbackHelper.get().executeCallback(
                        InternalCallbackHelper.CallbackId.GOOGLE_PLAY_GAME_GET_TOKEN, false,
                        errorCode, errorMsg);
                finish();
            }
        };
        mGooglePlayGameManager.request(4);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to the current manager, which may be completing a request
        // it launched.
        mGooglePlayGameManager.onActivityResult(requestCode, resultCode, data);
    }

}
