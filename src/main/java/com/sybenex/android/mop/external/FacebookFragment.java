/*
 * Fragment that runs one Facebook SDK flow chosen by the EXTRA_ACTION argument: read-permission
 * login, publish-permission login or a game request dialog. onCreate initializes the SDK, creates
 * a CallbackManager and starts the flow, and onActivityResult hands results to that manager, which
 * calls the registered callbacks. Each callback turns the outcome into an argument list, registers
 * a finish hook that dismisses progress and closes the fragment, then dispatches the result
 * through InternalCallbackHelper.
 */
package com.sybenex.android.mop.external;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.sybenex.android.mop.BaseNcFragment;
import com.sybenex.android.mop.NcError;
import com.sybenex.android.mop.NcMobileSdk;
import com.sybenex.android.mop.internal.InternalCallback;
import com.sybenex.android.mop.internal.InternalCallbackHelper;
import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.ResourceUtils;

import java.util.List;

public class FacebookFragment extends BaseNcFragment {
	public static final String EXTRA_ACTION = "extra_action";
	public static final int ACTION_LOGIN_WITH_READ_PERMISSIONS = 10000;
	public static final int ACTION_LOGIN_WITH_PUBLISH_PERMISSIONS = 20000;
	public static final int ACTION_GAME_REQUESTS = 10001;
	private static final String TAG = FacebookFragment.class.getSimpleName();

	/**
	 * Created in onCreate and shared by whichever flow runs, so onActivityResult can route the SDK
	 * result back to it.
	 */
	private CallbackManager mCallbackManager;

	@Override
	protected int getLayoutResId() {
		return -1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FacebookSdk.sdkInitialize(NcMobileSdk.getApplicationContext());
		mCallbackManager = CallbackManager.Factory.create();

		// getArguments must be non-null; a missing action reads as 0 and, like any unknown code,
		// matches no case, so no flow starts.
		int action = getArguments().getInt(EXTRA_ACTION);
		switch (action) {
		case ACTION_LOGIN_WITH_READ_PERMISSIONS:
			logInWithReadPermissions();
			break;
		case ACTION_GAME_REQUESTS:
			gameRequests();
			break;
		case ACTION_LOGIN_WITH_PUBLISH_PERMISSIONS:
			logInWithPublishPermissions();
			break;
		}
	}
	
	/**
	 * Registers the login callback on the shared LoginManager instance against this fragment's
	 * CallbackManager, then sets the friends audience and native-with-fallback behavior; that same
	 * instance is returned for the caller to start login.
	 */
	private LoginManager makeLoginManager() {
		LoginManager.getInstance().registerCallback(mCallbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						AccessToken accessToken = loginResult.getAccessToken();
						response(true, accessToken.getToken(), accessToken.getUserId());
					}

					@Override
					public void onCancel() {
						response(false, NcError.Error.USER_CANCELED.getErrorCode());
					}

					@Override
					public void onError(FacebookException exception) {
						Log.e(TAG, "error : " + exception);
						// A failed login also drops any current token, so
						// FacebookBridge.getAccessToken and getUserId return null afterwards.
						AccessToken.setCurrentAccessToken(null);

						response(false, NcError.Error.FACEBOOK_LOGIN_FAIL.getErrorCode());
					}

					// Arguments reach FACEBOOK_LOGIN as given: (true, token, user id) on success,
					// (false, error code) on cancel or error. The finish hook is registered before
					// the dispatch so it is already in place when the result goes out.
					private void response(Object... params) {
						FacebookFragment.this.showProgress(false);

						InternalCallbackHelper.get().registerCallback(
								InternalCallbackHelper.CallbackId.FACEBOOK_LOGIN_FINISH,
								new InternalCallback() {

									@Override
									public Object callback(Object... arg0) {
										FacebookFragment.this.dismissProgress();
										FacebookFragment.this.finish();
										return null;
									}
								});
						InternalCallbackHelper.get().executeCallback(
								InternalCallbackHelper.CallbackId.FACEBOOK_LOGIN, params);
					}
				});

		final DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
		final LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

		LoginManager loginManager = LoginManager.getInstance();
		loginManager.setDefaultAudience(defaultAudience);
		loginManager.setLoginBehavior(loginBehavior);

		return loginManager;
	}

	private void logInWithReadPermissions() {
		makeLoginManager().logInWithReadPermissions(getActivity(),
				FacebookBridge.get().getReadPermissions());
	}

	private void logInWithPublishPermissions() {
		makeLoginManager().logInWithPublishPermissions(getActivity(),
				FacebookBridge.get().getPublishPermissions());
	}

	private void gameRequests() {
		FacebookSdk.sdkInitialize(NcMobileSdk.getApplicationContext());
		// The dialog shares mCallbackManager, which is how onActivityResult reaches this callback;
		// success sends (true, request id, recipient id list).
		GameRequestDialog dialog = new GameRequestDialog(getActivity());
		dialog.registerCallback(mCallbackManager,
				new FacebookCallback<GameRequestDialog.Result>() {
					@Override
					public void onSuccess(GameRequestDialog.Result result) {
						final String id = result.getRequestId();
						final List<String> recipientIds = result
								.getRequestRecipients();

						response(true, id, recipientIds);
					}

					@Override
					public void onCancel() {
						response(false, NcError.Error.USER_CANCELED.getErrorCode());
					}

					@Override
					public void onError(FacebookException error) {
						Log.e(TAG, "error : " + error);
						
						int errorCode = parseErrorCode(error);
						// Only codes 190 or 102 clear the current token; any other code, including
						// -1 from an unparsable message, keeps it.
						if (190 == errorCode || 102 == errorCode) {

							AccessToken.setCurrentAccessToken(null);
						}

						// Error results carry a third element, the exception message, unlike
						// cancel.
						response(false, NcError.Error.FACEBOOK_GAME_REQUESTS_FAIL.getErrorCode(), error.getMessage());
					}

					// Same order as login: the FACEBOOK_GAME_REQUESTS_FINISH hook is registered,
					// then the result is dispatched; unlike login, progress is not hidden first.
					private void response(Object... params) {
						InternalCallbackHelper
								.get()
								.registerCallback(
										InternalCallbackHelper.CallbackId.FACEBOOK_GAME_REQUESTS_FINISH,
										new InternalCallback() {

											@Override
											public Object callback(Object... params) {
												FacebookFragment.this.dismissProgress();
												FacebookFragment.this.finish();
												return null;
											}
										});
						InternalCallbackHelper
								.get()
								.executeCallback(
										InternalCallbackHelper.CallbackId.FACEBOOK_GAME_REQUESTS,
										params);
					}
				});
		
		Context context = NcMobileSdk.getApplicationContext();
		// Resource ids are looked up by name at runtime through ResourceUtils.
		int titleResId = ResourceUtils.getStringResId(context, "ncmop_invite_title");
		int messageResId = ResourceUtils.getStringResId(context, "ncmop_invite_title");
		GameRequestContent content = new GameRequestContent.Builder()
				.setTitle(context.getString(titleResId))
				.setMessage(context.getString(messageResId)).build();
		dialog.show(content);
	}

	/**
	 * Takes the text after "facebookErrorCode:" up to the next comma, trims it and parses it; for
	 * "facebookErrorCode: 190, ..." the text " 190" becomes 190. It returns -1 when the message is
	 * empty, the marker is missing, no comma follows it, or the text is not an integer, which is
	 * logged.
	 */
	private int parseErrorCode(FacebookException exception) {
		int errorCode = -1;

		final String errorMessage = exception.getMessage();
		final String errorCodeSubString = "facebookErrorCode:";
		if (!TextUtils.isEmpty(errorMessage)) {
			int startIndex = errorMessage.indexOf(errorCodeSubString);
			int subStringLength = errorCodeSubString.length();
			if (startIndex != -1) {
				int endIndex = errorMessage.indexOf(",", startIndex
						+ subStringLength);
				if (endIndex != -1) {
					try {
						String subString = errorMessage.substring(startIndex + subStringLength, endIndex).trim();
						errorCode = Integer.parseInt(subString);
					} catch (Exception e) {
						LogUtils.e(TAG, "parseErrorCode : " + e.getMessage());
					}
				}
			}
		}

		return errorCode;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the three known actions forward to the CallbackManager, and without this forwarding
		// the SDK callbacks registered above would never fire.
		int action = getArguments().getInt(EXTRA_ACTION);
		switch (action) {
		case ACTION_LOGIN_WITH_READ_PERMISSIONS:
		case ACTION_GAME_REQUESTS:
		case ACTION_LOGIN_WITH_PUBLISH_PERMISSIONS:
			mCallbackManager.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
}
