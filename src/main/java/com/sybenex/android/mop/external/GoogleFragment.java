/*
 * Deprecated screenless fragment that performs one Google Play action chosen by its "extra_action"
 * argument: login, showing achievements, showing one leaderboard, or showing all leaderboards.
 * onCreate builds a GooglePlayManager whose login callbacks report through InternalCallbackHelper,
 * then starts the requested operation. The manager is connected in onStart, disconnected in onStop
 * and given every onActivityResult.
 */
package com.sybenex.android.mop.external;

import android.content.Intent;
import android.os.Bundle;

import com.sybenex.android.mop.BaseNcFragment;
import com.sybenex.android.mop.internal.InternalCallback;
import com.sybenex.android.mop.internal.InternalCallbackHelper;

@Deprecated
public class GoogleFragment extends BaseNcFragment {

    private static final String TAG = GoogleFragment.class.getSimpleName();

    public static final String EXTRA_ACTION = "extra_action";
    public static final int ACTION_LOGIN = 10000;
    public static final int ACTION_SHOW_ACHIEVEMENTS = 10001;
    public static final int ACTION_SHOW_LEADERBOARD = 10002;
    public static final int ACTION_SHOW_ALL_LEADERBOARDS = 10003;

    public static final String EXTRA_KEY_WEB_CLIENT_ID = "extra_key_web_client_id";
    public static final String EXTRA_KEY_LEADERBOARD_ID = "extra_leaderboard_id";
    public static final String EXTRA_KEY_IS_GOOGLE_PLAY = "extra_key_is_google_play";

    private GooglePlayManager mGooglePlayManager;

    private int mAction;
    private String mLeaderboradId;

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mAction = args.getInt(EXTRA_ACTION);
        // Absent keys give action 0, isGooglePlay false and null strings. Action 0 matches no case
        // below, so only the manager is created.
        boolean isGooglePlay = args.getBoolean(EXTRA_KEY_IS_GOOGLE_PLAY, false);
        String webClientId = args.getString(EXTRA_KEY_WEB_CLIENT_ID);
        mLeaderboradId = args.getString(EXTRA_KEY_LEADERBOARD_ID);

        // Built before the switch because every action method calls into this manager.
        mGooglePlayManager = new GooglePlayManager(getActivity(), isGooglePlay, webClientId) {

            @Override
            public void onSuccessLogin(int responseCode, String tokenId, String email) {
                response(true, tokenId, email);
            }

            @Override
            public void onFailLogin(int responseCode, int errorCode, String errorMessage) {
                response(false, errorCode, errorMessage);
            }

            // Results are (true, tokenId, email) on success or (false, errorCode, errorMessage) on
            // failure, passed unchanged to the GOOGLE_LOGIN callback.
            private void response(Object... results) {
                showProgress(false);

                // The fragment does not finish itself here. It registers a GOOGLE_LOGIN_FINISH
                // handler that dismisses progress and finishes. The handler is registered before
                // GOOGLE_LOGIN fires, so a receiver that signals finish straight away already
                // finds it.
                InternalCallbackHelper.get().registerCallback(
                        InternalCallbackHelper.CallbackId.GOOGLE_LOGIN_FINISH,
                        new InternalCallback() {

                            @Override
                            public Object callback(Object... results) {
                                dismissProgress();
                                finish();
                                return null;
                            }
                        });

                InternalCallbackHelper.get()
                        .executeCallback(InternalCallbackHelper.CallbackId.GOOGLE_LOGIN, results);
            }
        };

        switch (mAction) {
            case ACTION_LOGIN:
                login();
                break;
            case ACTION_SHOW_ACHIEVEMENTS:
                showAchievements();
                break;
            case ACTION_SHOW_LEADERBOARD:
                showLeaderboard();
                break;
            case ACTION_SHOW_ALL_LEADERBOARDS:
                showAllLeaderboards();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mGooglePlayManager.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        mGooglePlayManager.disconnect();
    }

    private void login() {
        mGooglePlayManager.requestLogin();
    }

    private void showAchievements() {
        mGooglePlayManager.requestShowAchievements();
    }

    private void showAllLeaderboards() {
        mGooglePlayManager.requestShowAllLeaderboards();
    }

    private void showLeaderboard() {
        // mLeaderboradId comes from EXTRA_KEY_LEADERBOARD_ID and is null when the caller left it
        // out.
        mGooglePlayManager.requestShowLeaderboard(this.mLeaderboradId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded without filtering by requestCode; the manager picks out the
        // ones it started.
        this.mGooglePlayManager.onActivityResult(requestCode, resultCode, data);
    }
}
