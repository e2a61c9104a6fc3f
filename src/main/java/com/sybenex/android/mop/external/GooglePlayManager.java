/*
 * Older manager that signs in through the Plus API and, when isGooglePlay is set, the Games API.
 * It returns a token for the web client id together with the Plus person id, and opens achievement
 * and leaderboard screens. Each public request stores its kind in mType and either acts on the
 * connected client or connects; onConnected then replays the request by mType. Login first clears
 * the previous grant and token, then gets a token from GoogleAuthUtil on a background thread and
 * reports through onSuccessLogin or onFailLogin. Resolution screens return through
 * onActivityResult, which the host must forward, and screen requests that fail finish the host
 * Activity instead of calling back.
 */
package com.sybenex.android.mop.external;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.sybenex.android.mop.NcError;
import com.sybenex.android.mop.utils.LogUtils;

/**
 * Unlike GooglePlayGameManager, this class obtains its token through GoogleAuthUtil and reads the
 * user id from the Plus people API.
 */
@Deprecated
public abstract class GooglePlayManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private static final String TAG = GooglePlayManager.class.getSimpleName();

	private static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";
	private static final String SCOPE_EMAIL_READ = "https://www.googleapis.com/auth/plus.profile.emails.read";
	private static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";

	/**
	 * Values for mType. The two login values are passed back to the callbacks, and the three
	 * screen values also serve as startActivityForResult request codes.
	 */
	public static final int REQUEST_TYPE_GOOGLE_PLUS_LOGIN = 2001;
	public static final int REQUEST_TYPE_GOOGLE_PLAY_LOGIN = 2002;
	public static final int REQUEST_TYPE_ACHIEVEMENTS = 2003;
	public static final int REQUEST_TYPE_ALL_LEADERBOARDERS = 2004;
	public static final int REQUEST_TYPE_LEADERBOARDER = 2005;

	/**
	 * Request codes for the connection resolution screen and for the consent screen carried by
	 * UserRecoverableAuthException.
	 */
	private static final int REQUEST_RESOLVE_ERROR = 3001;
	private static final int REQUEST_AUTH_CODE = 3002;

	private Activity mActivity;
	private String mWebClientId;
	private boolean mIsGooglePlay;

	private GoogleApiClient mGoogleApiClient;
	private ConnectionResult mConnectionResult;

	/**
	 * Set while a connection or consent screen is open. It blocks further resolutions and token
	 * fetches until onActivityResult clears it.
	 */
	private boolean mResolvingError;
	private String mLeaderboardId;
	private int mType;
	/**
	 * Cached Plus person id. getUserId fills it once, and onConnected clears it for each login.
	 */
	private String mUserId;
	/**
	 * Last token fetched. clearToken invalidates it at the start of the next login.
	 */
	private String mAuthorizationCode;

	// HiddenAPI
	private GooglePlayManager() {
	}

	// PublicAPI
	public GooglePlayManager(Activity activity, boolean isGooglePlay, String webClientId) {
		mActivity = activity;
		mIsGooglePlay = isGooglePlay;
		mWebClientId = webClientId;

		init();
	}

	private void init() {
		LogUtils.d(TAG, "init()");

		// The Plus API and its scopes are always added. Games is added only when isGooglePlay is
		// true.
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN)
				.addScope(new Scope(SCOPE_EMAIL_READ));
		if (mIsGooglePlay) {
			Games.GamesOptions options = Games.GamesOptions.builder().build();
			builder.addApi(Games.API, options).addScope(Games.SCOPE_GAMES);
		}
		mGoogleApiClient = builder.build();
	}

	// PublicAPI
	public void connect() {
		LogUtils.d(TAG, "connect()");

		mGoogleApiClient.connect();
	}

	// PublicAPI
	public void disconnect() {
		LogUtils.d(TAG, "disconnect()");

		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	private boolean isSignedIn() {
		return (mGoogleApiClient != null && mGoogleApiClient.isConnected());
	}

	// PublicAPI
	public void requestLogin() {
		// Runs before mType is set. On a connected client it revokes access, and its callback
		// reconnects so that onConnected can run the login.
		clearToken();

		LogUtils.d(TAG, "requestLogin()");

		// For example, isGooglePlay true gives 2002 and false gives 2001. The value is handed to
		// both login callbacks.
		mType = mIsGooglePlay ? REQUEST_TYPE_GOOGLE_PLAY_LOGIN : REQUEST_TYPE_GOOGLE_PLUS_LOGIN;

		if (!isGooglePlayServicesAvailable()) {
			onFailLogin(mType, NcError.Error.GOOGLE_PLAY_SERVICES_NOT_AVAILABLE.getErrorCode(), NcError.Error.GOOGLE_PLAY_SERVICES_NOT_AVAILABLE.toString());
			return;
		}

		if (mGoogleApiClient.isConnected()) {
			getAuthorizationCode();
		} else {
			connect();
		}
	}

	// PublicAPI
	public void requestShowAchievements() {
		LogUtils.d(TAG, "requestShowAchievements()");

		mType = REQUEST_TYPE_ACHIEVEMENTS;

		// Screen requests report no failure; missing Play Services finishes the host Activity
		// instead.
		if (!isGooglePlayServicesAvailable()) {
			mActivity.finish();
			return;
		}

		if (mGoogleApiClient.isConnected()) {
			try {
				// The achievements path catches exceptions from building or launching the intent,
				// which the two leaderboard paths do not.
				Intent intent = Games.Achievements.getAchievementsIntent(mGoogleApiClient);
				mActivity.startActivityForResult(intent, REQUEST_TYPE_ACHIEVEMENTS);
			} catch (Exception e) {
				LogUtils.e(TAG, "Exception : ", e);
			}
		} else {
			connect();
		}
	}

	// PublicAPI
	public void requestShowLeaderboard(String leaderboardId) {
		LogUtils.d(TAG, "requestShowLeaderboard() : leaderboardId=" + leaderboardId);

		mType = REQUEST_TYPE_LEADERBOARDER;
		// Stored so that onConnected can reopen the same leaderboard after a connect.
		mLeaderboardId = leaderboardId;

		if (!isGooglePlayServicesAvailable()) {
			mActivity.finish();
			return;
		}

		if (mGoogleApiClient.isConnected()) {
			Intent intent = Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, mLeaderboardId);
			mActivity.startActivityForResult(intent, REQUEST_TYPE_LEADERBOARDER);
		} else {
			connect();
		}
	}

	// PublicAPI
	public void requestShowAllLeaderboards() {
		LogUtils.d(TAG, "requestShowAllLeaderboards()");

		mType = REQUEST_TYPE_ALL_LEADERBOARDERS;

		if (!isGooglePlayServicesAvailable()) {
			mActivity.finish();
			return;
		}

		if (mGoogleApiClient.isConnected()) {
			Intent intent = Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient);
			mActivity.startActivityForResult(intent, REQUEST_TYPE_ALL_LEADERBOARDERS);
		} else {
			connect();
		}
	}

	// PublicAPI
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.d(TAG, "onActivityResult : requestCode=" + requestCode + ", resultCode=" + resultCode);

		// This checks mType rather than requestCode. While a screen request is current, any
		// result other than a successful sign-in resolution, including a cancel, finishes the
		// host activity before the cancel check below.
		switch (mType) {
		case REQUEST_TYPE_ACHIEVEMENTS:
		case REQUEST_TYPE_ALL_LEADERBOARDERS:
		case REQUEST_TYPE_LEADERBOARDER:
			if (requestCode == REQUEST_RESOLVE_ERROR) {
				mResolvingError = false;
				if (resultCode == Activity.RESULT_OK) {
					if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
						connect();
					}
					return;
				}
			}
			mActivity.finish();
			return;
		}

		// Reached for any mType other than the three screen types. A cancel also clears
		// mResolvingError, so a later login can start a new resolution.
		if (resultCode == Activity.RESULT_CANCELED) {
			// 로그인 창에서 취소 버튼을 누르면 resultCode가 0으로 넘어옴.
			// RESULT_OK=-1
			// 뒤로가기를 눌러도 resultCode가 0으로 넘어옴.
			// requestType 구분 없이 로그인 처리 취소
			mResolvingError = false;
			onFailLogin(mType, NcError.Error.USER_CANCELED.getErrorCode(), "onActivityResult : requestCode=" + requestCode + ", resultCode=" + resultCode);
			return;
		}

		switch (requestCode) {
		case REQUEST_RESOLVE_ERROR:
			mResolvingError = false;

			// On OK, reconnects unless a connect is already running; onConnected then replays the
			// login.
			if (resultCode == mActivity.RESULT_OK) {
				if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
					connect();
				}
			} else {
				onFailLogin(mType, NcError.Error.GOOGLE_LOGIN_FAIL.getErrorCode(), "onActivityResult : requestCode=" + requestCode + ", resultCode=" + resultCode);
			}
			break;
		// After the consent screen, OK retries the token fetch. Any other non-cancel result
		// finishes the host Activity without calling onFailLogin.
		case REQUEST_AUTH_CODE:
			mResolvingError = false;
			if (resultCode == mActivity.RESULT_OK) {
				getAuthorizationCode();
			} else {
				mActivity.finish();
			}
			break;
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		LogUtils.d(TAG, "onConnected()");

		switch (mType) {
		case REQUEST_TYPE_GOOGLE_PLAY_LOGIN:
		case REQUEST_TYPE_GOOGLE_PLUS_LOGIN:
			// Caches the Plus person id in mUserId before the token fetch. It is cleared first,
			// so each login reads the id of the account now signed in.
			mUserId = null;
			getUserId();
			// getUserId runs first on the main thread, so the id is already cached when
			// onPostExecute asks for it.
			getAuthorizationCode();
			break;

		case REQUEST_TYPE_ACHIEVEMENTS:
			// Re-entering the public method shows the screen, since the client now reports
			// connected.
			requestShowAchievements();
			break;

		case REQUEST_TYPE_LEADERBOARDER:
			requestShowLeaderboard(mLeaderboardId);
			break;

		case REQUEST_TYPE_ALL_LEADERBOARDERS:
			requestShowAllLeaderboards();
			break;
		}
	}

	// PublicAPI
	public String getAccountName() {
		String accountName = null;
		if (!isSignedIn()) {
			LogUtils.d(TAG, "getAccountName() / Please sign in.");
			return accountName;
		}

		accountName = Plus.AccountApi.getAccountName(mGoogleApiClient);
		return accountName;
	}

	// PublicAPI
	public String getUserId() {
		String userId = null;
		// A cached id is returned even after disconnect. Otherwise the client must be connected,
		// and null comes back if no current person is found.
		if (!TextUtils.isEmpty(mUserId)) {
			userId = mUserId;
		} else if (!isSignedIn()) {
			LogUtils.d(TAG, "getUserId() / Please sign in.");
		} else {
			Person person = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
			if (person != null) {
				mUserId = person.getId();
			}
			userId = mUserId;
		}
		return userId;
	}

	@Override
	public void onConnectionSuspended(int cause) {
		LogUtils.d(TAG, "onConnectionSuspended()");

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		LogUtils.d(TAG, "onConnectionFailed() : mResolvingError=" + mResolvingError + ", hasResolution=" + connectionResult.hasResolution() + ", connectionResult="
				+ connectionResult.toString());
		if (mResolvingError) {
			// Already attempting to resolve an error.
			return;
		}

		if (connectionResult.hasResolution()) {
			try {
				// Every request type opens the resolution screen here, login or not.
				mResolvingError = true;
				connectionResult.startResolutionForResult(mActivity, REQUEST_RESOLVE_ERROR);
			} catch (IntentSender.SendIntentException e) {
				LogUtils.d(TAG, "SendIntentException : ", e);

				mResolvingError = false;
				connect();
			}
		} else if (mType == REQUEST_TYPE_GOOGLE_PLAY_LOGIN || mType == REQUEST_TYPE_GOOGLE_PLUS_LOGIN) {
			onFailLogin(mType, NcError.Error.GOOGLE_LOGIN_FAIL.getErrorCode(), "onConnectionFailed : connectionResult=" + connectionResult.toString());
		} else {
			// Screen requests with no resolution finish the host Activity.
			mActivity.finish();
		}
		// 로그인 시도중 발생한 에러에 대한 결과 저장
		mConnectionResult = connectionResult;
	}

	public void getAuthorizationCode() {
		LogUtils.d(TAG, "getAuthorizationCode() : mResolvingError=" + mResolvingError);

		// A pending resolution suppresses the fetch. onActivityResult calls this again after a
		// successful consent screen.
		if (mResolvingError) {
			return;
		}

		if(!mGoogleApiClient.isConnected()) {
			connect();
		} else {
			new AsyncTask<Void, Void, Boolean>() {
				String errorMessage = null;

				@Override
				protected Boolean doInBackground(Void... params) {
					try {
						// The scope string asks GoogleAuthUtil for a token whose audience is the
						// web client id, for the account currently signed in to Plus.
						final String scopeInfo = "audience:server:client_id:" + mWebClientId;
						final String accountName = getAccountName();
						LogUtils.d(TAG, "getToken : scopeInfo=" + scopeInfo + ", accountName=" + accountName);
						mAuthorizationCode =  GoogleAuthUtil.getToken(mActivity, accountName, scopeInfo);
						return true;
					} catch (UserRecoverableAuthException e) {
						// The consent screen is launched from the background thread. The flag
						// stops a reconnect meanwhile from starting a second fetch.
						mResolvingError = true;
						mActivity.startActivityForResult(e.getIntent(), REQUEST_AUTH_CODE);
						LogUtils.e(TAG, "UserRecoverableAuthException : ", e);
						// No result is reported while the user resolves the error
						return null;
					} catch (GoogleAuthException e) {
						errorMessage = e.toString();
						LogUtils.e(TAG, "GoogleAuthException : ", e);
					} catch (Exception e) {
						errorMessage = e.toString();
						LogUtils.e(TAG, "Exception : ", e);
					}
					
					return false;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);

					// null marks a pending consent screen and stays silent; true and false map to
					// the two login callbacks.
					if (result != null) {
						if (result) {
							// getUserId returns the id cached in onConnected, or queries again if
							// none was cached.
							onSuccessLogin(mType, mAuthorizationCode, getUserId());
						} else {
							onFailLogin(mType, NcError.Error.GOOGLE_LOGIN_FAIL.getErrorCode(), errorMessage);
						}
						
					}
				}
			}.execute();
		}
	}

	/**
	 * When connected, clears the default account and revokes access. The revoke callback
	 * disconnects on failure, reconnects in either case and invalidates the token again.
	 */
	private void clearToken() {
		try {
			if (mGoogleApiClient.isConnected()) {
                Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
				PendingResult<Status> pendingResult = Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient);
				pendingResult.setResultCallback(new ResultCallback<Status>() {
					@Override
					public void onResult(Status result) {
						if (!result.getStatus().isSuccess()) {
							disconnect();
						}
						connect();

						GoogleAuthUtil.invalidateToken(mActivity, mAuthorizationCode);
					}
				});
			}
			// Runs whether or not the client is connected. Any exception thrown in this block is
			// caught and printed, so requestLogin carries on.
			GoogleAuthUtil.invalidateToken(mActivity, mAuthorizationCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isGooglePlayServicesAvailable() {
		boolean available = true;

		// Uses the static GooglePlayServicesUtil check; any result other than SUCCESS counts as
		// unavailable.
		int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
		if (errorCode != ConnectionResult.SUCCESS) {
			LogUtils.d(TAG, "Google Play Services not available (" + errorCode + ")");
			available = false;
		}

		return available;
	}

	/**
	 * Login callbacks only; the achievement and leaderboard requests never call them.
	 */
	public abstract void onFailLogin(int requestType, int errorCode, String errorMessage);

	public abstract void onSuccessLogin(int requestType, String token, String userId);
}
