/*
 * Runs Google sign-in, Play Games sign-in, account association and logout for the SDK by chaining
 * Operator steps that pass one LoginInfo record along. Each entry method fills a fresh LoginInfo,
 * links a token-fetching operator to a follow-up operator with setNext, and calls perform. The
 * token step registers a GOOGLE_LOGIN handler with InternalCallbackHelper, then asks GoogleBridge
 * to start the platform flow, so the bridge's result arrives through that handler. On success the
 * raw token is Base64-wrapped into loginInfo.token and handed on, to be exchanged for a session,
 * associated with the account, or reported straight back. Failures reach the NcCallback or a
 * dialog depending on loginBehavior.
 */
package com.sybenex.android.mop;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.sybenex.android.mop.api.BaseHttpRequest;
import com.sybenex.android.mop.api.HttpResponse;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.external.GoogleBridge;
import com.sybenex.android.mop.internal.ActionLogHandler;
import com.sybenex.android.mop.internal.InternalCallback;
import com.sybenex.android.mop.internal.InternalCallbackHelper;
import com.sybenex.android.mop.internal.Operator;
import com.sybenex.android.mop.utils.DialogUtils;
import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.NcResultBuilder;
import com.sybenex.android.mop.utils.ResourceUtils;

class GoogleAuthManager extends BaseManager {

	private static final String TAG = GoogleAuthManager.class.getSimpleName();

	private static GoogleAuthManager mInstance;

	/**
	 * Lazy singleton with a double null check around a class lock. The first call also runs the
	 * constructor's module registration.
	 */
	public static GoogleAuthManager get() {
		if (mInstance == null) {
            synchronized (GoogleAuthManager.class) {
                if (mInstance == null) {
                    mInstance = new GoogleAuthManager();
                }
            }
        }
		return mInstance;
	}

	private GoogleAuthManager() {
		super();

		// Field initializers run before this constructor body, so internalCallback is already
		// non-null here. Until get() has been called once, nothing from this class is registered
		// under MODULE_GOOGLE_AUTH.
		InternalCallbackHelper.get().registerCallback(InternalCallbackHelper.CallbackId.MODULE_GOOGLE_AUTH, internalCallback);
	}

	/**
	 * Dispatcher for requests from other modules. results[0] is a command constant, and for the
	 * commands that take arguments results[1] is the Activity, results[2] a callback or listener,
	 * and results[3] the login behavior. An unmatched command does nothing, and every case returns
	 * null.
	 */
	private InternalCallback internalCallback = new InternalCallback() {
		@Override
		public Object callback(Object... results) {

			switch ((Integer) results[0]) {
			case Constants.MODULE_GOOGLE_AUTH_LOGIN_WITH_PLAYNC:
				Activity activityForAssociationWithNCAccountByGoogle = (Activity) results[1];
				NcCallback callback2 = (NcCallback) results[2];
				int loginBehavior2 = (Integer) results[3];
				
				// The listener slot is null here, so the outcome is delivered only through the
				// NcCallback.
				associateGoogleWithPlayNC(activityForAssociationWithNCAccountByGoogle, null, callback2, loginBehavior2);
				
				break;
			case Constants.MODULE_GOOGLE_AUTH_LOGOUT:
				logout();

				break;
			case Constants.MODULE_GOOGLE_AUTH_ASSOCIATE_ACCOUNT:
				Activity activityForAssociationWithNCAccount = (Activity) results[1];
				BaseHttpRequest.Listener listener = (BaseHttpRequest.Listener) results[2];
				int loginBehavior = (Integer) results[3];

				// The reverse of the case above: only the HTTP listener is given and the
				// NcCallback slot is null.
				associateGoogle(activityForAssociationWithNCAccount, listener, null, loginBehavior);

				break;
			case Constants.MODULE_GOOGLE_AUTH_LOGIN:
				Activity activityForLoginGoogle = (Activity) results[1];
				NcCallback callback = (NcCallback) results[2];
				int loginBehaviorForLoginGoogle = (Integer) results[3];

				loginViaGoogle(activityForLoginGoogle, callback, loginBehaviorForLoginGoogle);

				break;
			}

			return null;
		}
	};

	/**
	 * Token step for the deprecated entry points. It stores the raw token as authorizationCode,
	 * the Base64 of the raw token (no prefix) as loginInfo.token, and the user id. It calls
	 * nextOperator without a null check, so callers must setNext first; both shown callers do.
	 */
	private final Operator googlePlusLogin = new Operator() {
		@Override
		public void perform(Object... values) {
			final LoginInfo loginInfo = (LoginInfo) values[0];
			// The start log is sent just before the bridge call, and the handler below closes it
			// with 0 and the error code on failure or 1 on success.
			final ActionLogHandler logHandler = new ActionLogHandler(2, "google_get_token");

			// Registered before GoogleBridge.login is called, so the handler is in place by the
			// time the bridge reports back.
			InternalCallbackHelper.get().registerCallback(InternalCallbackHelper.CallbackId.GOOGLE_LOGIN, new InternalCallback() {
				@Override
				public Object callback(Object... results) {
					boolean success = (Boolean) results[0];

					if (!success) {
						InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.GOOGLE_LOGIN_FINISH);

						// On failure results[1] holds an int error code and results[2] a message
						// string; both are read only on this branch.
						int errorCode = (Integer) results[1];
						logHandler.sendEndLog(0, String.valueOf(errorCode));

						// Behavior CLIENT reports to the callback and LOGIN_SELECT_VIEW shows a
						// dialog. Any other behavior gets only the end log and the finish
						// notification.
						switch (loginInfo.loginBehavior) {
						case Constants.LOGIN_BEHAVIOR_CLIENT:
							if (loginInfo.callback != null) {
								String error = (String) results[2];
								loginInfo.callback.onCompleted(NcResultBuilder.buildError(loginInfo.errorDomain, NcError.Error.getError(errorCode), error));
							}

							break;
						case Constants.LOGIN_BEHAVIOR_LOGIN_SELECT_VIEW:
							// A user cancel ends silently with no dialog. Unavailable Play
							// services get their own dialog, and every other code gets the generic
							// login-fail view.
							if (errorCode == NcError.Error.USER_CANCELED.getErrorCode()) {
								break;
							} else if (errorCode == NcError.Error.GOOGLE_PLAY_SERVICES_NOT_AVAILABLE.getErrorCode()) {
								DialogUtils.showGooglePlayServicesNotAvailableView(loginInfo.activity, errorCode);
							} else {
								DialogUtils.showLoginFailView(loginInfo.activity, errorCode);
							}

							break;
						}
					} else {
						logHandler.sendEndLog(1, null);

						String token = (String) results[1];
						String userId = (String) results[2];
						// Base64 with NO_WRAP gives a single line with no trailing newline; for
						// example the bytes of "abc" become "YWJj". getBytes uses the platform
						// default charset.
						String fakeToken = Base64.encodeToString(token.getBytes(), Base64.NO_WRAP); 

						LogUtils.d(TAG, "userId=" + userId);

						loginInfo.authorizationCode = token;
						loginInfo.userId = userId;
						loginInfo.token = fakeToken;

						nextOperator.perform(loginInfo);
					}

					return null;
				}
			});

			logHandler.sendStartLog();

			Bundle bundle = new Bundle();
			// The web client id is looked up by resource name at runtime, so the host app has to
			// define a string resource called ncmop_google_web_client_id.
			bundle.putBoolean("extra_key_is_google_play", NcPreference.getGooglePlayEnabled());
			bundle.putString("extra_key_web_client_id",
					NcMobileSdk.getApplicationContext().getString(ResourceUtils.getStringResId(NcMobileSdk.getApplicationContext(), "ncmop_google_web_client_id")));

			GoogleBridge.get().login(loginInfo.activity, bundle);
		}
	};

	/**
	 * Token step used by the login, raw-token and association entry points. loginInfo.type picks
	 * the token kind passed to the bridge and the prefix added before encoding. Unlike
	 * googlePlusLogin it sends no Google Play flag and records no user id. A null next operator
	 * makes it finish the flow itself.
	 */
	private final Operator googlePlayGameConnectOrSignIn = new Operator() {
		@Override
		public void perform(Object... values) {
			final LoginInfo loginInfo = (LoginInfo) values[0];
			final ActionLogHandler logHandler = new ActionLogHandler(2, "google_get_token");

			InternalCallbackHelper.get().registerCallback(InternalCallbackHelper.CallbackId.GOOGLE_LOGIN, new InternalCallback() {

				@Override
				public Object callback(Object... results) {
					boolean success = (Boolean) results[0];

					if (!success) {
						InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.GOOGLE_LOGIN_FINISH);

						int errorCode = (Integer) results[1];
						logHandler.sendEndLog(0, String.valueOf(errorCode));

						switch (loginInfo.loginBehavior) {
						case Constants.LOGIN_BEHAVIOR_CLIENT:
							if (loginInfo.callback != null) {
								String error = (String) results[2];
								loginInfo.callback.onCompleted(NcResultBuilder.buildError(loginInfo.errorDomain, NcError.Error.getError(errorCode), error));
							}

							break;
						case Constants.LOGIN_BEHAVIOR_LOGIN_SELECT_VIEW:
							if (errorCode == NcError.Error.USER_CANCELED.getErrorCode()) {
								break;
							} else if (errorCode == NcError.Error.GOOGLE_PLAY_SERVICES_NOT_AVAILABLE.getErrorCode()) {
								DialogUtils.showGooglePlayServicesNotAvailableView(loginInfo.activity, errorCode);
							} else {
								DialogUtils.showLoginFailView(loginInfo.activity, errorCode);
							}

							break;
						}
					} else {
						logHandler.sendEndLog(1, null);

						String token = (String) results[1];

						LogUtils.d(TAG, "googlePlayGameConnectOrSignIn[type=%d]", loginInfo.type);

						String encodedToken = null;

						// Type 1 wraps the token as "code=<token>" and type 2 as
						// "id_token=<token>". For example, type 2 with token xyz encodes the bytes
						// of "id_token=xyz". Any other type leaves loginInfo.token null.
						if (loginInfo.type == 1) {
							encodedToken = Base64.encodeToString(("code=" + token).getBytes(), Base64.NO_WRAP);
						} else if (loginInfo.type == 2) {
							encodedToken = Base64.encodeToString(("id_token=" + token).getBytes(), Base64.NO_WRAP);
						}

						loginInfo.authorizationCode = token;
						loginInfo.token = encodedToken;

						// With no next step the raw token, not the encoded one, goes to the
						// callback, under google_auth_code for type 1 or google_id_token for type
						// 2. Any other type yields an empty data object.
						if (nextOperator != null)
							nextOperator.perform(loginInfo);
						else {
							InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.GOOGLE_LOGIN_FINISH);

							if (loginInfo.callback != null) {
								NcJSONObject data = new NcJSONObject();

								if (loginInfo.type == 1) {
									data.put("google_auth_code", token);
								} else if (loginInfo.type == 2) {
									data.put("google_id_token", token);
								}

								loginInfo.callback.onCompleted(NcResultBuilder.buildSuccess(data));
							}
						}
					}

					return null;
				}
			});

			logHandler.sendStartLog();

			Bundle bundle = new Bundle();
			bundle.putString("extra_key_web_client_id",
					NcMobileSdk.getApplicationContext().getString(ResourceUtils.getStringResId(NcMobileSdk.getApplicationContext(), "ncmop_google_web_client_id")));

			GoogleBridge.get().loginGooglePlayGameOrSignIn(loginInfo.activity, bundle, loginInfo.type);
		}
	};
	
	/**
	 * Same flow as googlePlayGameConnectOrSignIn, except that failures always go to the callback
	 * whatever loginBehavior is, so no dialog is shown.
	 */
	private final Operator googlePlayGameConnectOrSignInBack = new Operator() {
		@Override
		public void perform(Object... values) {
			final LoginInfo loginInfo = (LoginInfo) values[0];
			final ActionLogHandler logHandler = new ActionLogHandler(2, "google_get_token");			
			
			// 구글 로그인 callback 설정
			InternalCallbackHelper.get().registerCallback(InternalCallbackHelper.CallbackId.GOOGLE_LOGIN, new InternalCallback() {
				
				@Override
				public Object callback(Object... results) {
					// 응답 status 가져오기
					boolean success = (Boolean) results[0];
					
					if (!success) {
						InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.GOOGLE_LOGIN_FINISH);						
						
						int errorCode = (Integer) results[1];
						logHandler.sendEndLog(0, String.valueOf(errorCode));
						
						if (loginInfo.callback != null) {
							String error = (String) results[2];
							loginInfo.callback.onCompleted(NcResultBuilder.buildError(loginInfo.errorDomain, NcError.Error.getError(errorCode), error));
						}
					} else {
						logHandler.sendEndLog(1, null);
						
						String token = (String) results[1];
						
						LogUtils.d(TAG, "googlePlayGameConnectOrSignIn[type=%d]", loginInfo.type);
						
						String encodedToken = null;
						
						if (loginInfo.type == 1) {
							encodedToken = Base64.encodeToString(("code=" + token).getBytes(), Base64.NO_WRAP);
						} else if (loginInfo.type == 2) {
							encodedToken = Base64.encodeToString(("id_token=" + token).getBytes(), Base64.NO_WRAP);
						}
						
						loginInfo.authorizationCode = token;
						loginInfo.token = encodedToken;
						
						if (nextOperator != null)
							nextOperator.perform(loginInfo);
						else {
							InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.GOOGLE_LOGIN_FINISH);
							
							if (loginInfo.callback != null) {
								NcJSONObject data = new NcJSONObject();
								
								if (loginInfo.type == 1) {
									data.put("google_auth_code", token);
								} else if (loginInfo.type == 2) {
									data.put("google_id_token", token);
								}
								
								loginInfo.callback.onCompleted(NcResultBuilder.buildSuccess(data));
							}
						}
					}
					return null;
				}
			});
			
			logHandler.sendStartLog();
			
			Bundle bundle = new Bundle();
			bundle.putString("extra_key_web_client_id", 
					NcMobileSdk.getApplicationContext().getString(ResourceUtils.getStringResId(NcMobileSdk.getApplicationContext(), "ncmop_google_web_client_id")));
			
			GoogleBridge.get().loginGooglePlayGameOrSignIn(loginInfo.activity, bundle, loginInfo.type);
		}
	};

	/**
	 * Server step: exchanges loginInfo.token for an SDK session through AuthManager.sessionToken
	 * with the Google provider. The SessionTokenListener base is given the callback and error
	 * domain. Only the pre-response and error hooks are overridden here.
	 */
	private final Operator googleLogin = new Operator() {
		@Override
		public void perform(Object... values) {
			final LoginInfo loginInfo = (LoginInfo) values[0];

			AuthManager.get().sessionToken(loginInfo.token, NcAuthProvider.Google, new AuthManager.SessionTokenListener(loginInfo.callback, loginInfo.errorDomain) {
				@Override
				public void onPreResponse(HttpResponse hr) {
					// The raw authorizationCode is cleared through the bridge once the server has
					// answered, before the finish notification.
					clearAuthorizationCode(loginInfo.authorizationCode);
					InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.GOOGLE_LOGIN_FINISH);
				}

				@Override
				public void onError(HttpResponse hr) {
					int errorCode = hr.getError().optInt("error");
					if (errorCode == 3303) {
					}

					clearAuthorizationCode(loginInfo.authorizationCode);
					// A server rejection also signs out of Google, so the next attempt starts from
					// a fresh Google sign-in.
					logout();

					InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.GOOGLE_LOGIN_FINISH);

					switch (loginInfo.loginBehavior) {
					case Constants.LOGIN_BEHAVIOR_CLIENT:
						if (loginInfo.callback != null) {
							loginInfo.callback.onCompleted(NcResultBuilder.buildError(loginInfo.errorDomain, hr));
						}

						break;
					case Constants.LOGIN_BEHAVIOR_LOGIN_SELECT_VIEW:
						// The dialog shows the server's "error" field. optInt gives 0 when that
						// field is absent.
						int errorCodeToShow = hr.getError().optInt("error");

						DialogUtils.showLoginFailView(loginInfo.activity, errorCodeToShow);

						break;
					}
				}
			});
		}
	};

	/**
	 * Server step that links the Google token to the current account. The outcome goes to both the
	 * HTTP listener and the NcCallback, each only if set.
	 */
	private final Operator associateGoogle = new Operator() {
		@Override
		public void perform(Object... values) {
			final LoginInfo loginInfo = (LoginInfo) values[0];

			AuthManager.get().associateAccount(NcAuthProvider.Google, loginInfo.token, new BaseHttpRequest.Listener() {
				@Override
				public void onResponse(HttpResponse hr) {
					clearAuthorizationCode(loginInfo.authorizationCode);

					InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.GOOGLE_LOGIN_FINISH);

					if (loginInfo.listener != null)
						loginInfo.listener.onResponse(hr);

					if (loginInfo.callback != null)
					{
						NcJSONObject data = new NcJSONObject();
						
						// userId is filled only by googlePlusLogin, the token step that the
						// association entry point links to this operator, so the key is added only
						// when that value is non-empty.
						if (!TextUtils.isEmpty(loginInfo.userId))
							data.put("google_user_id", loginInfo.userId);
						
						loginInfo.callback.onCompleted(NcResultBuilder.buildSuccess(data));
					}
				}

				@Override
				public void onError(HttpResponse hr) {
					int errorCode = hr.getError().optInt("error");
					if (errorCode == 3303) {
					}

					clearAuthorizationCode(loginInfo.authorizationCode);
					logout();

					InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.GOOGLE_LOGIN_FINISH);

					if (loginInfo.listener != null)
						loginInfo.listener.onError(hr);

					if (loginInfo.callback != null)
						loginInfo.callback.onCompleted(NcResultBuilder.buildError(loginInfo.errorDomain, hr));
				}
			});
		}
	};
	
	// 플레이엔씨계정과 구글계정 연동을 위한 callback 객체
	private final Operator googleLoginWithPlayNC = new Operator() {
		@Override
		public void perform(Object... values) {
			// Ends the association flow without a server call. It reverses the type 2 encoding to
			// recover the plain id token and returns it next to the raw authorizationCode. If the
			// callback is null, only the finish notification is fired.
			final LoginInfo loginInfo = (LoginInfo) values[0];
			
			LogUtils.d(TAG, "googleLoginWithPlayNC perform");

			InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.GOOGLE_LOGIN_FINISH);
            
            if (loginInfo.callback != null) {
                NcJSONObject data = new NcJSONObject();
                
                data.put("google_authorization_code", loginInfo.authorizationCode);
                
                try {
                	// Example: xyz was sent as the Base64 of "id_token=xyz". Decoding gives that
                	// text back, and substring from the 9-character prefix length leaves "xyz". If
                	// an exception occurs, loginInfo.token keeps whatever it held at that point.
                	byte[] buf = Base64.decode(loginInfo.token, Base64.NO_WRAP);
					loginInfo.token = new String(buf, 0, buf.length);
					loginInfo.token = loginInfo.token.substring("id_token=".length(), loginInfo.token.length());
					
				} catch (Exception e) {
					e.printStackTrace();
				}
                
                data.put("google_access_token", loginInfo.token);
                
            	loginInfo.callback.onCompleted(NcResultBuilder.buildSuccess(data));
            }
		}
	};

	/**
	 * googlePlusLogin fetches the token, then googleLogin exchanges it for a session. Errors are
	 * reported under the GOOGLE_LOGIN domain.
	 */
	@Deprecated
	void googleLogin(Activity activity, NcCallback callback, int loginBehavior) {
		LoginInfo loginInfo = new LoginInfo();
		loginInfo.activity = activity;
		loginInfo.callback = callback;
		loginInfo.loginBehavior = loginBehavior;
		loginInfo.errorDomain = NcError.Domain.GOOGLE_LOGIN;

		googlePlusLogin.setNext(googleLogin);
		googlePlusLogin.perform(loginInfo);
	}

	/**
	 * Type 1 auth code with CLIENT behavior, so failures always go to the callback and never to a
	 * dialog.
	 */
	void loginViaGooglePlayGame(Activity activity, NcCallback callback) {
		LoginInfo loginInfo = new LoginInfo();
		loginInfo.activity = activity;
		loginInfo.callback = callback;
		loginInfo.loginBehavior = Constants.LOGIN_BEHAVIOR_CLIENT;
		loginInfo.errorDomain = NcError.Domain.LOGIN_VIA_GOOGLE_PLAY_GAME;
		loginInfo.type = 1;
		
		googlePlayGameConnectOrSignIn.setNext(googleLogin);
		googlePlayGameConnectOrSignIn.perform(loginInfo);
	}
	
	
	void loginViaGoogle(Activity activity, NcCallback callback, int loginBehavior) {
		LoginInfo loginInfo = new LoginInfo();
		loginInfo.activity = activity;
		loginInfo.callback = callback;
		loginInfo.loginBehavior = loginBehavior;
		loginInfo.errorDomain = NcError.Domain.LOGIN_VIA_GOOGLE;
		loginInfo.type = 2;
		
		// setNext changes a field shared by every flow on this singleton, so each entry point sets
		// the link again right before perform, and the link in force is the one set last.
		googlePlayGameConnectOrSignIn.setNext(googleLogin);
		googlePlayGameConnectOrSignIn.perform(loginInfo);
	}
	
	/**
	 * Returns the Play Games auth code without a server login. Uses behavior 1, so failures go
	 * to the callback.
	 */
	void loginGooglePlayGame(Activity activity, NcCallback callback) {
		LoginInfo loginInfo = new LoginInfo();
		loginInfo.activity = activity;
		loginInfo.callback = callback;
		loginInfo.loginBehavior = Constants.LOGIN_BEHAVIOR_CLIENT;
		loginInfo.errorDomain = NcError.Domain.LOGIN_VIA_GOOGLE_PLAY_GAME;
		loginInfo.type = 1;
		
		// Clearing the link here matters because an earlier login leaves googleLogin attached.
		// Without the clear, this call would log in on the server instead of returning the code.
		googlePlayGameConnectOrSignIn.setNext(null);
		googlePlayGameConnectOrSignIn.perform(loginInfo);
	}
	
	
	/**
	 * Type 2 id token returned to the callback without any server exchange. Errors are reported
	 * under the LOGIN_GOOGLE domain.
	 */
	void loginGoogle(Activity activity, NcCallback callback) {
		LoginInfo loginInfo = new LoginInfo();
		loginInfo.activity = activity;
		loginInfo.callback = callback;
		loginInfo.loginBehavior = Constants.LOGIN_BEHAVIOR_CLIENT;
		loginInfo.errorDomain = NcError.Domain.LOGIN_GOOGLE;
		loginInfo.type = 2;
		
		googlePlayGameConnectOrSignIn.setNext(null);
		googlePlayGameConnectOrSignIn.perform(loginInfo);
	}
	

	@Deprecated
	void associateGoogle(Activity activity, NcCallback callback, int loginBehavior) {
		// Delegates with a null HTTP listener, so the result reaches only the callback.
		associateGoogle(activity, null, callback, loginBehavior);
	}

	/**
	 * googlePlusLogin supplies the user id and token, and associateGoogle then sends them to the
	 * server.
	 */
	@Deprecated
	void associateGoogle(Activity activity, BaseHttpRequest.Listener listener, NcCallback callback, int loginBehavior) {
		LoginInfo loginInfo = new LoginInfo();
		loginInfo.activity = activity;
		loginInfo.listener = listener;
		loginInfo.callback = callback;
		loginInfo.loginBehavior = loginBehavior;
		loginInfo.errorDomain = NcError.Domain.ASSOCIATE_GOOGLE;

		googlePlusLogin.setNext(associateGoogle);
		googlePlusLogin.perform(loginInfo);
	}
	
	/**
	 * type must stay 2: googleLoginWithPlayNC strips an "id_token=" prefix, which only the type 2
	 * encoding adds.
	 */
	void associateGoogleWithPlayNC(Activity activity, BaseHttpRequest.Listener listener, NcCallback callback, int loginBehavior) {
		LoginInfo loginInfo = new LoginInfo();
		loginInfo.activity = activity;
		loginInfo.listener = listener;
		loginInfo.callback = callback;
		loginInfo.loginBehavior = loginBehavior;
		loginInfo.errorDomain = NcError.Domain.ASSOCIATE_GOOGLE;
		loginInfo.type = 2;
		
		googlePlayGameConnectOrSignIn.setNext(googleLoginWithPlayNC);
		googlePlayGameConnectOrSignIn.perform(loginInfo);
	}
	
	/**
	 * Success also signs out of Google through the bridge. On error the Google session is left as
	 * it was.
	 */
	@Deprecated
	void dissociateGoogle(final NcCallback callback) {
		AuthManager.get().dissociateAccount(NcAuthProvider.Google, new BaseHttpRequest.Listener() {
			@Override
			public void onResponse(HttpResponse hr) {
				logout();

				if (callback != null) {
					callback.onCompleted(NcResultBuilder.buildSuccess());
				}
			}

			@Override
			public void onError(HttpResponse hr) {
				if (callback != null) {
					callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.DISSOCIATE_GOOGLE, hr));
				}
			}
		});
	}

	/**
	 * The handler ignores whatever the bridge passes and always reports success.
	 */
	void logoutGooglePlayGame(Activity activity, final NcCallback callback) {
		InternalCallbackHelper.get().registerCallback(InternalCallbackHelper.CallbackId.GOOGLE_LOGOUT, new InternalCallback() {

			@Override
			public Object callback(Object... results) {
				if (callback != null) {
					callback.onCompleted(NcResultBuilder.buildSuccess());
				}

				return null;
			}
		});

		GoogleBridge.get().logoutGooglePlayGame(activity);
	}

	/**
	 * Converts the bridge's boolean into an int result; for example a signed-in user gives
	 * {"result":1} and a signed-out one gives {"result":0}.
	 */
	void getGooglePlayGameLoginState(Activity activity, final NcCallback callback) {
		InternalCallbackHelper.get().registerCallback(InternalCallbackHelper.CallbackId.GOOGLE_PLAY_GAME_LOGIN_CHECK, new InternalCallback() {
			@Override
			public Object callback(Object... results) {
				if (callback != null) {
					boolean success = (Boolean) results[0];

					if (success) {
						boolean login = (Boolean) results[1];
						NcJSONObject data = new NcJSONObject();
						int result = login ? 1 : 0;

						LogUtils.d(TAG, "result=%d", result);

						data.put("result", result);
						callback.onCompleted(NcResultBuilder.buildSuccess(data));
					} else {
						int errorCode = (Integer) results[1];
						String error = (String) results[2];

						callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_GOOGLE_PLAY_GAME_LOGIN_STATE, NcError.Error.getError(errorCode), error));
					}
				}

				return null;
			}
		});

		GoogleBridge.get().getGooglePlayGameLoginState(activity);
	}

	/**
	 * Returns the Base64 of "code=<token>" under authn_token rather than the raw code. Unlike
	 * getGoogleAuthnToken it fires no GOOGLE_LOGIN_FINISH.
	 */
	void getGooglePlayGameAuthnToken(Activity activity, final NcCallback callback) {
		InternalCallbackHelper.get().registerCallback(InternalCallbackHelper.CallbackId.GOOGLE_PLAY_GAME_GET_TOKEN, new InternalCallback() {

			@Override
			public Object callback(Object... results) {
				if (callback != null) {
					boolean success = (Boolean) results[0];

					if (success) {
						String token = (String) results[1];
						String encodedToken = Base64.encodeToString(("code=" + token).getBytes(), Base64.NO_WRAP);

						NcJSONObject data = new NcJSONObject();
						data.put("authn_token", encodedToken);
						callback.onCompleted(NcResultBuilder.buildSuccess(data));
					} else {
						int errorCode = (Integer) results[1];
						String error = (String) results[2];

						callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_GOOGLE_PLAY_GAME_AUTHN_TOKEN, NcError.Error.getError(errorCode), error));
					}
				}

				return null;
			}
		});

		Bundle bundle = new Bundle();
		bundle.putString("extra_key_web_client_id",
				NcMobileSdk.getApplicationContext().getString(ResourceUtils.getStringResId(NcMobileSdk.getApplicationContext(), "ncmop_google_web_client_id")));

		GoogleBridge.get().getGooglePlayGameAuthCode(activity, bundle);
	}

	/**
	 * Uses the same GOOGLE_LOGOUT id as logoutGooglePlayGame, and like it always reports success.
	 */
	void logoutGoogle(Activity activity, final NcCallback callback) {
		InternalCallbackHelper.get().registerCallback(InternalCallbackHelper.CallbackId.GOOGLE_LOGOUT, new InternalCallback() {

			@Override
			public Object callback(Object... results) {
				if (callback != null) {
					callback.onCompleted(NcResultBuilder.buildSuccess());
				}

				return null;
			}
		});

		GoogleBridge.get().logoutGoogle(activity);
	}

	/**
	 * Registers under GOOGLE_LOGIN, the same id the token operators use. It returns the Base64 of
	 * "id_token=<token>". GOOGLE_LOGIN_FINISH is fired only when a callback was given.
	 */
	void getGoogleAuthnToken(Activity activity, final NcCallback callback) {
		InternalCallbackHelper.get().registerCallback(InternalCallbackHelper.CallbackId.GOOGLE_LOGIN, new InternalCallback() {

			@Override
			public Object callback(Object... results) {
				if (callback != null) {
					InternalCallbackHelper.get().executeCallback(InternalCallbackHelper.CallbackId.GOOGLE_LOGIN_FINISH);

					boolean success = (Boolean) results[0];

					if (success) {
						String token = (String) results[1];
						String encodedToken = Base64.encodeToString(("id_token=" + token).getBytes(), Base64.NO_WRAP);

						NcJSONObject data = new NcJSONObject();
						data.put("authn_token", encodedToken);
						callback.onCompleted(NcResultBuilder.buildSuccess(data));
					} else {
						int errorCode = (Integer) results[1];
						String error = (String) results[2];

						callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_GOOGLE_AUTHN_TOKEN, NcError.Error.getError(errorCode), error));
					}
				}

				return null;
			}
		});

		Bundle bundle = new Bundle();
		bundle.putString("extra_key_web_client_id",
				NcMobileSdk.getApplicationContext().getString(ResourceUtils.getStringResId(NcMobileSdk.getApplicationContext(), "ncmop_google_web_client_id")));

		GoogleBridge.get().getGoogleIdToken(activity, bundle);
	}

	private void clearAuthorizationCode(String authorizationCode) {
		// Receives the raw token that the token step kept as authorizationCode, not the Base64
		// form.
		GoogleBridge.get().clearToken(NcMobileSdk.getApplicationContext(), authorizationCode);
	}

	private void logout() {
		GoogleBridge.get().logout();
	}

	/**
	 * Per-flow record that carries a request through the chain. Entry methods fill activity,
	 * callbacks, behavior, domain and type. The token step then writes authorizationCode, token
	 * and, for googlePlusLogin, userId.
	 */
	class LoginInfo {
		public Activity activity;
		public String authorizationCode;
		public BaseHttpRequest.Listener listener;
		public NcCallback callback;
		public int loginBehavior;
		public String token;
		public String userId;
		public NcError.Domain errorDomain;

		/**
		 * 1 selects an auth code with a "code=" prefix and 2 an id token with an "id_token="
		 * prefix. The deprecated paths leave it at 0, which googlePlusLogin does not read.
		 */
		public int type;
	}

}
