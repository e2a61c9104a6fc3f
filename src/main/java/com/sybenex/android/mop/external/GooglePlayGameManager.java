/*
 * Wraps a Google Play Games API client for a host Activity and reports four kinds of request
 * through the abstract onSuccess and onFailure callbacks. request() stores the type and checks
 * Play Services. It then either runs doRequest at once or connects, and onConnected later runs
 * doRequest, which dispatches to the inner RequestProcessor. A connection failure with a
 * resolution opens a resolution screen for logins, and the host must forward its result to
 * onActivityResult so the client reconnects. The token path fetches a games server auth code on a
 * background thread. mRequestType, mResolvingError and mIsFirstTimeSignIn carry state between
 * these asynchronous callbacks.
 */
package com.sybenex.android.mop.external;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.sybenex.android.mop.NcError;
import com.sybenex.android.mop.utils.LogUtils;

public abstract class GooglePlayGameManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private static final String TAG = GooglePlayGameManager.class.getSimpleName();

	/**
	 * Values for request(). Any other value is stored, but doRequest matches no case, so nothing
	 * is reported.
	 */
	public static final int REQUEST_TYPE_LOGIN = 1;
	public static final int REQUEST_TYPE_LOGOUT = 2;
	public static final int REQUEST_TYPE_CHECK_LOGIN = 3;
	public static final int REQUEST_TYPE_GET_TOKEN = 4;

	/**
	 * Used as a 2000 ms sleep before a login that follows a sign-in resolution.
	 */
	private static final int PLAYER_INFO_UI_ANIMATION_PLAY_TIME = 2000;
	/**
	 * Request code for startResolutionForResult. onActivityResult acts on it only after the cancel
	 * check.
	 */
	private static final int REQUEST_RESOLVE_ERROR = 3001;
	
	private static final String SCOPE_EMAIL_READ = "https://www.googleapis.com/auth/userinfo.email";

	private Activity mActivity;
	private String mWebClientId;

	private GoogleApiClient mGoogleApiClient;

	/**
	 * Set while a resolution is in progress, so further connection failures and login() calls
	 * return early. It is cleared in onActivityResult, or when launching the resolution throws.
	 */
	private boolean mResolvingError;
	/**
	 * Last type passed to request(). doRequest and onConnectionFailed read it again after an
	 * asynchronous connect.
	 */
	private int mRequestType;
	
	/**
	 * Set when a login resolution starts. The next login dispatch waits before fetching the token,
	 * then clears it.
	 */
	private boolean mIsFirstTimeSignIn;

	/**
	 * Used for login, check and token requests. Logout creates a new instance, which behaves the
	 * same because RequestProcessor holds no fields.
	 */
	private RequestProcessor mRequestProcessor;
	
	// HiddenAPI
	private GooglePlayGameManager() {
	}

	// PublicAPI
	public GooglePlayGameManager(Activity activity) {
		// With no web client id, getTokenInternal passes null as the client id.
		this(activity, null);
	}

	// PublicAPI
	public GooglePlayGameManager(Activity activity, String webClientId) {
		mActivity = activity;
		mWebClientId = webClientId;
		mRequestProcessor = new RequestProcessor();
		// Builds the client at once. connect() and the request paths call mGoogleApiClient without
		// a null check.
		init();
	}

	private void init() {
		LogUtils.d(TAG, "init()");

		// Routes connection callbacks to this object's onConnected and onConnectionFailed, and
		// asks for the games and email-read scopes.
		mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Games.API)
				.addScope(Games.SCOPE_GAMES)
				.addScope(new Scope(SCOPE_EMAIL_READ))
				.build();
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

	// 명시적으로 호출 액션을 넣어 주도록
	// PublicAPI
	public void request(int requestType) {
		LogUtils.d(TAG, "request() : requestType=" + requestType);

		// Stored before the availability check, so that onConnected, which fires later, knows what
		// to run.
		mRequestType = requestType;
		
		// Any result other than SUCCESS from the availability check fails the request without a
		// connection attempt.
		if (!isGooglePlayServicesAvailable()) {
			onFailure(NcError.Error.GOOGLE_PLAY_SERVICES_NOT_AVAILABLE.getErrorCode(), NcError.Error.GOOGLE_PLAY_SERVICES_NOT_AVAILABLE.toString());
			return;
		}
		
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			doRequest();
		} else {
			// The request completes later in onConnected, or in onConnectionFailed if connecting
			// fails.
			connect();
		}
	}
	
	private void doRequest() {
		LogUtils.d(TAG, "doRequest() : mIsFirstTimeSignIn=" + mIsFirstTimeSignIn);

		switch (mRequestType) {
		case REQUEST_TYPE_LOGIN:
			// Only the first login after a resolution is delayed. The sleep runs off the main
			// thread, and onPostExecute resumes the login on the main thread.
			if (mIsFirstTimeSignIn) {
				// 최초 로그인인 경우 구글+ 로그인 액티비티가 사라질 시간이 필요 함.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(PLAYER_INFO_UI_ANIMATION_PLAY_TIME);
						} catch (Exception e) {
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);

						mIsFirstTimeSignIn = false;
						mRequestProcessor.login();
					}
				}.execute();
			} else {
				mRequestProcessor.login();
			}
			break;
		case REQUEST_TYPE_LOGOUT:
			new RequestProcessor().logout();
			break;
		case REQUEST_TYPE_CHECK_LOGIN:
			mRequestProcessor.checkLogin();
			break;
		case REQUEST_TYPE_GET_TOKEN:
			mRequestProcessor.getToken();
			break;
		}
	}

	// PublicAPI
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.d(TAG, "onActivityResult() : requestCode=" + requestCode + ", resultCode=" + resultCode);

		if (resultCode == Activity.RESULT_CANCELED) {
			// 로그인 창에서 취소 버튼을 누르면 resultCode가 0으로 넘어옴.
			// RESULT_OK=-1
			// 뒤로가기를 눌러도 resultCode가 0으로 넘어옴.
			// requestType 구분 없이 로그인 처리 취소
			onFailure(NcError.Error.USER_CANCELED.getErrorCode(), "onActivityResult : requestCode=" + requestCode + ", resultCode=" + resultCode);
			return;
		}

		switch (requestCode) {
		case REQUEST_RESOLVE_ERROR:
			// Clearing the flag lets login() and later connection failures be processed again.
			mResolvingError = false;

			if (resultCode == mActivity.RESULT_OK) {
				// Reconnects only if no connect is already running. onConnected then replays the
				// stored request.
				if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
					connect();
				}
			} else {
				onFailure(NcError.Error.GOOGLE_LOGIN_FAIL.getErrorCode(), "onActivityResult : requestCode=" + requestCode + ", resultCode=" + resultCode);
			}
			break;
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		LogUtils.d(TAG, "onConnected()");

		// Replays the stored mRequestType. This is how a request that had to connect first
		// completes.
		doRequest();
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
				// Set before the type switch, so it is set for non-login types too, even though
				// they open no screen.
				mResolvingError = true;
				
				switch (mRequestType) {
				case REQUEST_TYPE_LOGIN:
					// Makes the next login dispatch wait before fetching the token.
					mIsFirstTimeSignIn = true;
					connectionResult.startResolutionForResult(mActivity, REQUEST_RESOLVE_ERROR);
					break;
				case REQUEST_TYPE_LOGOUT:
				case REQUEST_TYPE_CHECK_LOGIN:
				case REQUEST_TYPE_GET_TOKEN:
					// These types run without a connection. checkLogin then reports false,
					// getToken reports NOT_LOGGED_IN, and logout skips sign-out but still reports
					// success.
					doRequest();
					break;
				}
				
				
			} catch (IntentSender.SendIntentException e) {
				LogUtils.d(TAG, "SendIntentException : ", e);

				// Resets the flag and retries the connection when the resolution screen cannot be
				// launched.
				mResolvingError = false;
				connect();
			}
		} else {
			// With no resolution the request fails at once and the flag stays clear, so later
			// requests can try again.
			onFailure(NcError.Error.GOOGLE_LOGIN_FAIL.getErrorCode(), "onConnectionFailed : connectionResult=" + connectionResult.toString());
		}
	}

	private boolean isGooglePlayServicesAvailable() {
		boolean available = true;

		int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity);
		if (errorCode != ConnectionResult.SUCCESS) {
			LogUtils.d(TAG, "Google Play Services not available (" + errorCode + ")");
			available = false;
		}

		return available;
	}

	/**
	 * Fetches a server auth code for mWebClientId off the main thread and delivers it in a
	 * Response through onSuccess.
	 */
	private void getTokenInternal() {
		LogUtils.d(TAG, "getTokenInternal()");

		new AsyncTask<Void, Void, Object[]> () {
			@Override
			protected Object[] doInBackground(Void... params) {
				Object[] result;
				
				try {
					// await() blocks until the result arrives, so this call must stay in
					// doInBackground.
					Games.GetServerAuthCodeResult gsacResult = Games.getGamesServerAuthCode(mGoogleApiClient, mWebClientId).await();
					if (gsacResult.getStatus().isSuccess()) {
						// The result pairs a success flag with either the code or an error
						// message, and onPostExecute reads both back.
						result = new Object[] {true, gsacResult.getCode()};						
					} else {
						result = new Object[] {false, String.format("GetServerAuthCodeResult=%s", gsacResult.getStatus().toString())};
						LogUtils.w(TAG, (String) result[1]);
					}
				} catch (Exception e) {
					result = new Object[] {false, String.format("GetServerAuthCodeResult=%s", e.toString())};
					LogUtils.e(TAG, (String) result[1]);
				}
				
				return result;
			}

			@Override
			protected void onPostExecute(Object[] result) {
				super.onPostExecute(result);
				
				if ((Boolean) result[0]) {
					final String token = (String) result[1];
					// A successful status with an empty code is still reported as
					// GOOGLE_LOGIN_FAIL.
					if (!TextUtils.isEmpty(token)) {
						onSuccess(new Response(token));
					} else {
						onFailure(NcError.Error.GOOGLE_LOGIN_FAIL.getErrorCode(), NcError.Error.GOOGLE_LOGIN_FAIL.toString());	
					}
				} else {
					final String errorMessage = (String) result[1];
					onFailure(NcError.Error.GOOGLE_LOGIN_FAIL.getErrorCode(), errorMessage);
				}
			}
		}.execute();
	}

	public abstract void onFailure(int errorCode, String errorMessage);

	public abstract void onSuccess(Response response);
	
	/**
	 * Acts on the enclosing manager's client and reports through onSuccess or onFailure. login is
	 * the exception: it may instead return early, or connect and leave the result to later
	 * callbacks.
	 */
	class RequestProcessor {
		private void logout() {
			LogUtils.d(TAG, "logout()");

			if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
				Games.signOut(mGoogleApiClient);
			}

			// Reports success with a null Response even when the client was not connected and no
			// sign-out was made.
			onSuccess(null);
		}
		
		private void login() {
			LogUtils.d(TAG, "login() : mResolvingError=" + mResolvingError);
			
			// Returns with no callback while a resolution is running. The result arrives after
			// onActivityResult reconnects.
			if (mResolvingError) {
				return;
			}
			
			if(!mGoogleApiClient.isConnected()) {
				connect();
			} else {
				getTokenInternal();
			}
		}
		
		private void checkLogin() {
			LogUtils.d(TAG, "checkLogin()");

			if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
				// The answer reflects connection state only, and both cases go through onSuccess.
				onSuccess(new Response(true));
			} else {
				onSuccess(new Response(false));
			}
		}

		private void getToken() {
			LogUtils.d(TAG, "getToken()");

			// Unlike login, this does not connect. A disconnected client fails with NOT_LOGGED_IN.
			if(!mGoogleApiClient.isConnected()) {
				onFailure(NcError.Error.NOT_LOGGED_IN.getErrorCode(), NcError.Error.NOT_LOGGED_IN.toString());
			} else {
				getTokenInternal();
			}
		}
	}
	
	/**
	 * Holds either a token or a logged-in flag. The other field keeps its default, null or false.
	 */
	class Response {
		private String token;
		
		private boolean loggedIn;
		
		public Response(String token) {
			this.token = token;
		}
		
		public Response(boolean loggedIn) {
			this.loggedIn = loggedIn;
		}
		
		public String getToken() {
			return token;
		}
		
		public boolean isLoggedIn() {
			return loggedIn;
		}
	}
}
