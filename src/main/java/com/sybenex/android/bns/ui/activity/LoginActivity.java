/*
 * Starts the login flow automatically after a short delay and receives every login outcome in
 * loginCallback. When the activity is on top of its task, results are handled at once; otherwise
 * callLogin relaunches this activity with CLEAR_TOP and SINGLE_TOP so the outcome arrives in
 * onNewIntent, keyed by its "type" extra. A Facebook or Google login first yields a token, which
 * loginWithToken trades for a second token login that reports back through the same callback.
 * loginType records which path succeeded, so onNewIntent can route an "authn_token" and
 * finishLogin can save the account type.
 */
package com.sybenex.android.bns.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.base.BaseHomeActivity;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.ui.ConfirmDialog;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.common.util.NotiPrefs;
import com.sybenex.android.bns.model.MyInfoModel;
import com.sybenex.android.mop.NcAuth;
import com.sybenex.android.mop.NcCallback;
import com.sybenex.android.mop.NcMobileSdk;
import com.sybenex.android.mop.NcPush;
import com.sybenex.android.mop.NcResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseHomeActivity {

	// -1: none yet, 0: NC Play, 1: Facebook, 2: Google
	private int loginType;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_login );

        onRefresh2();
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		AppLogger.info( activityName, "LoginActivity onBackPressed" );
	}

	/**
	 * The view's tag must be a numeric string, because onLoginButtonClick parses it.
	 */
	View.OnClickListener buttonClickListener = view -> onLoginButtonClick(view);

	/**
	 * Only type 1 starts a login; any other value falls to default and does nothing. loginType is
	 * set to 0 before the call, so a plain success is saved under that type.
	 */
	private void startNcLogin(int type) {

		final HashMap<String, String> params;
		switch (type) {

			case 1:
				loginType = 0;

				params = new HashMap<>();
				params.put("external_login_button_scheme", "ncmop");

				NcAuth.playncLogin(this, loginCallback, params);

				break;

			default:
				break;
		}
	}

	void onLoginButtonClick(View view) {

		String tag = (String) view.getTag();

		// Integer.valueOf throws NumberFormatException on a null or non-numeric tag.
		final int loginMethodType = Integer.valueOf(tag);

		startNcLogin(loginMethodType);
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 and only the first grant result are checked: granted restarts the
        // delayed login, and refused shows a toast and closes the screen.
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                AppLogger.info(activityName, "onRequestPermissionsResult success");
					onRefresh2();
                } else {
	                AppLogger.info(activityName, "onRequestPermissionsResult failed");
	                Toast.makeText( this, R.string.need_permission_account, Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }

	@Override
	protected void onPause() {
		super.onPause();
	}

    @Override
	protected void onStop() {
		super.onStop();
	}

    @Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// State is deliberately not saved.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		AppLogger.info(activityName, "onNewIntent");
		// All three extras must be present; callLogin always puts all three, so this branch
		// handles its relaunches.
		if (intent.hasExtra("isError") && intent.hasExtra("type") && intent.hasExtra("value")) {

			final boolean isError = intent.getBooleanExtra("isError", true);
			final int type = intent.getIntExtra("type", -1);
			final String value = intent.getStringExtra("value");

			AppLogger.info(
					activityName,
					"onNewIntent isError : " + isError
							+ " | type : " + type
							+ " | value : " + isError
							+ " | value : " + value
			);

			// type 1: error code, 2: game account id, 3: Facebook token, 4: Google token
			if ( type == 1 ) {

				// callLogin stored the code as a decimal string, so it parses back unchanged; for
				// example 100201 becomes "100201", then 100201 again, and leads to logout().
				handleLoginError(Integer.valueOf(value));

			} else if ( type == 2 ) {

				// The game account id is not needed here; type 2 itself means success.
				handleLoginResult(true);

			} else if ( type == 3 || type == 4 ) {

				loginWithToken(type, value);
			}

		} else if ( intent.hasExtra("authn_token") ) {

			final String token = intent.getStringExtra("authn_token");
			AppLogger.info(activityName, "onNewIntent token received");

			// The string "nothing" is treated as a failure, the same as an empty token.
			if (TextUtils.isEmpty(token) || token.equals("nothing")) {
				Toast.makeText( this, "Login Failed!!!", Toast.LENGTH_SHORT ).show();
				return;
			}

			// With loginType 0 or -1 no social path is active, so the token is ignored.
			if (loginType == 2) {
				loginWithToken(4, token);
			} else if (loginType == 1) {
				loginWithToken(3, token);
			}
		}
	}

	@Override
	public void onSetup() {

		AppLogger.info( activityName, "refresh" );

		// LoginActivity 에선 do nothing
	}

	@Override
	public void onHomeReady() {

		AppLogger.info( activityName, "change" );

		// LoginActivity 에선 do nothing
	}

	@Override
	public void onRefresh2() {
		// Resets the path marker before each attempt; the delay is the platform's long animation
		// time, so the login starts after the screen has appeared.
		loginType = -1;

		new Handler().postDelayed( new Runnable() {

			@Override
			public void run() {

				startNcLogin(1);
			}

		}, getResources().getInteger( android.R.integer.config_longAnimTime ) );
	}

	NcCallback loginCallback = new NcCallback () {

		@Override
		public void onCompleted(NcResult ncResult) {

			// Decides whether to handle the outcome directly or relaunch via callLogin so it comes
			// back through onNewIntent.
			boolean isTopActivity = CommonUtils.isTopActivityOnTask(LoginActivity.this);

			AppLogger.info(activityName, "onCompleted loginCallback : " + ncResult.toJsonString());
			AppLogger.info(activityName, "onCompleted isTopActivityOnTask : " + isTopActivity);

			if ( ncResult.hasError() ) {

				int errorCode = ncResult.getError().optInt("error");
				String resultMsg = ncResult.toJsonString();
				// A 100108 whose JSON lacks USER_CANCELED becomes 100109, which handleLoginError
				// ignores and callLogin skips; a real user cancel stays 100108 and runs
				// performLogout(false).
				if (errorCode == 100108 && !resultMsg.contains("USER_CANCELED") ) {
					errorCode = 100109;
				}

				if (isTopActivity) {
					handleLoginError(errorCode);
				} else {
					if ( errorCode != 100109 ) {
						// Off top, every code except 100109 is relaunched as type 1 for
						// onNewIntent to handle.
						callLogin(true, 1, errorCode);
					}
				}

			} else {

				// 성공
				JSONObject logResult = ncResult.getData();

				try {

					// Keys are tested in order: a game account id wins over any token present in
					// the same data.
					if (logResult.has("game_account_id") ) {
						// NC Play 로그인 성공한 경우.
						String gameAccountId = logResult.getString("game_account_id");
						AppLogger.info(activityName, "gameAccountId : " + gameAccountId);

						if ( isTopActivity ) {
							handleLoginResult(true);
						} else {
							callLogin( false, 2, gameAccountId );
						}
					} else if (logResult.has("facebook_access_token")) {
						// 페이스북 로그인 성공한 경우.
						loginType = 1;
						String token = logResult.getString("facebook_access_token");
						// getString throws JSONException if the user id is missing, so the catch
						// below is reached and callLogin is skipped.
						String fbUserId = logResult.getString("facebook_user_id");

						AppLogger.info(activityName, "facebookAccessToken received | facebookUserId : " + fbUserId);

						// Tokens always go through callLogin, even when this activity is on top,
						// so onNewIntent passes them to loginWithToken.
						callLogin( false, 3, token );

					} else if (logResult.has("google_access_token")) {
						// 구글 로그인 성공한 경우.
						loginType = 2;
						String token = logResult.getString("google_access_token");
						String authorizationCode = logResult.getString("google_authorization_code");

						AppLogger.info(activityName, "googleAccessToken received | googleAuthorizationCode received");

						callLogin( false, 4, token );
					}
				} catch (JSONException je) {
					je.printStackTrace();
				}
			}
		}
	};

	/**
	 * Codes 3010, 3018, 3100, 3101, 3102 and 100201 lead to logout(); 100108 leads to
	 * performLogout(false); 100109 is ignored; anything else shows a toast.
	 */
	private void handleLoginError(int errorCode) {

		switch (errorCode) {

			case 3010:
			case 3018:
			case 3100:
			case 3101:
			case 3102:
			case 100201:
				logout();
				break;

			case 100108:
				performLogout(false);
				break;

			case 100109:
				break;

			default:
				Toast.makeText(this, "Login Failed!!!", Toast.LENGTH_SHORT).show();
				break;
		}
	}

	private void handleLoginResult(boolean success) {

		AppLogger.info( activityName, "runSuccess success : " + success);

		if (success == true) {
			// When the device has no push token, the user is asked about push before continuing;
			// otherwise the login finishes at once.
			updateAccountState(true, true);

			if ( TextUtils.isEmpty( NcPush.getDeviceToken() ) ) {

				ConfirmDialog
						.withMessage(getString(R.string.push_question))
						.setPositiveButton(getString(R.string.allow), new ConfirmDialog.ConfirmButtonListener() {

							@Override
							public void onButtonClick(ConfirmDialog confirmDialog) {
								registerPushDevice( true );

								NotiPrefs.getInstance(LoginActivity.this).setPushNotiEnabled(true);
								Toast.makeText(LoginActivity.this, CommonUtils.buildPushMessageTitle(LoginActivity.this.getApplicationContext(), true), Toast.LENGTH_LONG).show();
							}
						})
						.setNegativeButton(getString(R.string.do_not_allow), new ConfirmDialog.ConfirmButtonListener() {

							@Override
							public void onButtonClick(ConfirmDialog confirmDialog) {
								unregisterPushDeviceQuietly(true);

								NotiPrefs.getInstance(LoginActivity.this).setPushNotiEnabled(false);
								Toast.makeText(LoginActivity.this, CommonUtils.buildPushMessageTitle(LoginActivity.this.getApplicationContext(), false), Toast.LENGTH_LONG).show();
							}
						})
						.show(getSupportFragmentManager());

			} else {
				finishLogin(true);
			}


		} else {
			finishLogin(false);
		}
	}

	@Override
	public void finishLogin(boolean success) {
		// 로그인 성공시 로그인 계정타입 저장.
		if (success) {
			// Saves loginType only on success, before the base class finishes, so the stored value
			// is the path that completed.
			MyInfoModel.getInstance().saveAccountType(this, loginType);
		}

		super.finishLogin(success);
	}

	// social(facebook, google) 로그인 후 token 값을 다시 받아서 로그인 처리하기 위한 함수
	private void loginWithToken(int type, String token) {

		// An empty or null token does nothing at all.
		if ( !TextUtils.isEmpty(token) ) {
			HashMap<String, String> params = new HashMap<>();
			params.put( "credential_result", "token" );
			params.put("app_id", "YOUR_APP_ID");
			params.put("target_app_id", NcMobileSdk.getAppId());
			params.put("access_token", token);

			try {
				params.put("return_url", URLEncoder.encode("ncmop://login_token", "UTF-8"));
			} catch ( UnsupportedEncodingException e ) {
				e.printStackTrace();
			}

			// Type 3 uses the Facebook token login and type 4 the Google one; any other type
			// builds the parameters but makes no call.
			if (type == 3) {
				NcAuth.playncFacebookTokenLogin( this, loginCallback, params );
			} else if (type == 4) {
				NcAuth.playncGoogleTokenLogin( this, loginCallback, params );
			}
		}

	}

	public void callLogin(boolean isError, int type, Object value) {

		AppLogger.info(activityName, "callLogin isError : " + isError);

		// A String is kept, an Integer becomes its decimal text (for example 3010 becomes "3010"),
		// and any other value becomes "".
		final String val = (value instanceof String)
				? (String) value
				: (value instanceof Integer) ? String.valueOf((int)value) : "";

		Intent intent = new Intent(this, LoginActivity.class);
		// CLEAR_TOP with SINGLE_TOP hands the intent to the running instance through onNewIntent
		// instead of creating a second login screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("isError", isError);
		intent.putExtra("type", type);
		intent.putExtra("value", val);
		startActivity(intent);
	}
}
