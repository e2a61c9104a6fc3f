/*
 * Runs one Google Sign-In action inside an otherwise empty fragment and reports the outcome
 * through InternalCallbackHelper. onCreate reads the action and an optional web client ID from the
 * arguments, builds sign-in options and starts connecting a GoogleApiClient. Both onConnected and
 * onConnectionFailed call doRequest, which dispatches on the action. Login and token requests
 * launch the sign-in intent, whose result returns through onActivityResult to handleSignInResult
 * and then response. Logout signs out, or skips signing out when the client is not connected,
 * fires GOOGLE_LOGOUT with true and finishes. The client is disconnected in onDestroy.
 */
package com.sybenex.android.mop.external;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.sybenex.android.mop.BaseNcFragment;
import com.sybenex.android.mop.NcError;
import com.sybenex.android.mop.internal.InternalCallback;
import com.sybenex.android.mop.internal.InternalCallbackHelper;
import com.sybenex.android.mop.utils.LogUtils;

public class GoogleSignInFragment
        extends BaseNcFragment
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = GoogleSignInFragment.class.getSimpleName();

    /**
     * Action codes read from the "extra_key_action" argument and dispatched in doRequest.
     */
    public static final int ACTION_LOGIN = 1;
    public static final int ACTION_LOGOUT = 2;
    public static final int ACTION_CHECK_LOGIN = 3;
    public static final int ACTION_GET_ID_TOKEN = 4;

    /**
     * Request code passed to startActivityForResult so onActivityResult can pick out the sign-in
     * result.
     */
    private final static int REQUEST_SIGN_IN = 4001;

    // status code reported when the user cancels the sign-in flow
    private final static int STATUS_SIGN_IN_CANCELLED = 12501;

    private int mAction;
    private GoogleApiClient mGoogleApiClient;
    private String mWebClientId;


    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getArguments();
        // Bundle.getInt returns 0 when the key is absent, and 0 matches no case in doRequest.
        mAction = extras.getInt("extra_key_action");
        mWebClientId = extras.getString("extra_key_web_client_id");

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = null;
        // An ID token is requested only when a web client ID was supplied; with a null or empty ID
        // the account's token is not requested.
        if(TextUtils.isEmpty(mWebClientId)) {
            gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
        } else {
            gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(mWebClientId)
                    .build();
        }

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // Connecting is asynchronous, so the requested action runs later from onConnected or
        // onConnectionFailed, not here.
        mGoogleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client was connected in onCreate and is released here so it does not outlive the
        // fragment.
        mGoogleApiClient.disconnect();
    }

    private void login() {
        LogUtils.d(TAG, "login()");

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, REQUEST_SIGN_IN);
    }

    private void logout() {
        LogUtils.d(TAG, "logout()");

        // This branch is reached, for example, after onConnectionFailed; logout is then reported
        // as done without calling signOut.
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.GOOGLE_LOGOUT, true);
            finish();
            return;
        }

        // The returned Status is not inspected, so GOOGLE_LOGOUT always carries true once sign-out
        // completes.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.GOOGLE_LOGOUT, true);
                        finish();
                    }
                });
    }

    private void getToken() {
        LogUtils.d(TAG, "getToken()");

        // Same intent and request code as login, so the result takes the same path; whether it
        // carries a token depends on mWebClientId.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, REQUEST_SIGN_IN);
    }

    private void handleSignInResult(GoogleSignInResult result) {
        LogUtils.d(TAG, "handleSignInResult:" + (result == null ? null : result.getStatus()));

        // A null result, for example when getSignInResultFromIntent yields nothing, is reported as
        // a failure.
        if (result != null && result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            // Null when onCreate did not request an ID token.
            String idToken = acct.getIdToken();

            showProgress(false);

            // callback success
            response(true, idToken);

        } else {
            // The cancel status becomes USER_CANCELED; every other failure, including a null
            // result, becomes GOOGLE_SIGN_IN_FAIL.
            if (result != null && result.getStatus().getStatusCode() == STATUS_SIGN_IN_CANCELLED) {
                response(false, NcError.Error.USER_CANCELED.getErrorCode(), "GoogleSignInResult=" + result.getStatus().toString());
            } else {
                response(false, NcError.Error.GOOGLE_SIGN_IN_FAIL.getErrorCode(), "GoogleSignInResult=" + (result == null ? null : result.getStatus()));
            }
        }
    }

    /**
     * datas is forwarded unchanged: (true, idToken) on success or (false, errorCode, message) on
     * failure.
     */
    private void response(Object... datas) {
        // The finish callback is registered before GOOGLE_LOGIN fires so it is already in place
        // when the receiver wants to close this fragment.
        InternalCallbackHelper.get().registerCallback(InternalCallbackHelper.CallbackId.GOOGLE_LOGIN_FINISH, new InternalCallback() {
            @Override
            public Object callback(Object... params) {
                dismissProgress();
                finish();
                return null;
            }
        });

        InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.GOOGLE_LOGIN, datas);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == REQUEST_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        LogUtils.d(TAG, "onConnectionFailed : " + connectionResult);

        // Failure still dispatches the action: logout then takes its not-connected branch, and
        // login or token requests launch the intent with an unconnected client.
        doRequest();
    }

    @Override
    public void onConnected(Bundle bundle) {
        LogUtils.d(TAG, "onConnected()");

        doRequest();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Suspension is only logged; nothing is retried or reported.
        LogUtils.d(TAG, "onConnectionSuspended()");
    }

    private void doRequest() {
        // ACTION_CHECK_LOGIN and any other value, including 0, fall to default and do nothing
        // here.
        switch (mAction) {
            case ACTION_LOGIN:
                login();
                break;
            case ACTION_LOGOUT:
                logout();
                break;
            case ACTION_GET_ID_TOKEN:
                getToken();
                break;
            default:
                break;
        }
    }

}
