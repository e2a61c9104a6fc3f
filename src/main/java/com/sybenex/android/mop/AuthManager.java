/*
 * Runs the SDK's account login flows through one lazily created instance. It opens login dialogs
 * and web login screens, exchanges authentication tokens for a game session over HTTP, and handles
 * logout, session checks, provider linking and moving game accounts between sessions. Web flows
 * register the caller's NcCallback under CallbackId.Login and an InternalCallback under
 * PLAYNC_LOGIN before the web screen starts; that callback later turns the returned token into a
 * result or a session request. The instance registers itself as a login state listener, and a
 * login event dismisses any open login dialog. mCreatedSessionInfo keeps a session from
 * createSession until updateSession or moveGameAccountId logs it in and clears it.
 */
package com.sybenex.android.mop;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.sybenex.android.mop.api.BaseHttpRequest;
import com.sybenex.android.mop.api.HttpResponse;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.internal.ActionLogHttpRequest;
import com.sybenex.android.mop.internal.InternalCallback;
import com.sybenex.android.mop.internal.InternalCallbackHelper;
import com.sybenex.android.mop.utils.DialogUtils;
import com.sybenex.android.mop.utils.NcResultBuilder;
import com.sybenex.android.mop.utils.ResourceUtils;

import java.util.HashMap;
import java.util.List;

class AuthManager extends BaseManager implements BaseManager.OnLoginStateChangeListener {
	/**
	 * Key under which the constructor registers this instance as a login state listener.
	 */
	private final static String TAG = AuthManager.class.getSimpleName();
	/**
	 * Filled during class initialization. At that point get() still sees null, so it builds the
	 * instance and the constructor registers the listener.
	 */
	private static AuthManager mInstance = get();
	/**
	 * Response data of the last createSession call, not yet logged in. updateSession and
	 * moveGameAccountId use it only when the requested game_account_id matches its own, and both
	 * set it to null after logging it in. A later createSession overwrites it.
	 */
	private NcJSONObject mCreatedSessionInfo;
	/**
	 * Login select dialog currently held. The dismiss listener sets it to null, so the next
	 * showLoginView builds a new one.
	 */
	private LoginSelectDialog mLoginSelectDialog;
	/**
	 * Provider login dialog from showLogin, handled the same way as mLoginSelectDialog.
	 */
	private NcLoginDialog mLoginDialog;

	/**
	 * Private, so the only instance comes from get(). Registers itself under TAG to receive
	 * onLoggedIn and onLoggedOut.
	 */
	private AuthManager() {
		addLoginListener(TAG, this);
	}

	/**
	 * Double-checked creation under the class lock. Every call returns the same instance.
	 */
	public static AuthManager get() {
		if (mInstance == null) {
			synchronized (AuthManager.class) {
				if (mInstance == null) {
					mInstance = new AuthManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 게임 계정 식별자 조회
	 */
	@Deprecated
	String getGameAccountId() {
		// Reads the stored preference value directly and makes no request.
		return NcPreference.getGameAccountId();
	}
	
	/**
	 * 게임 로그인창 오픈
	 */
	void showLoginView(final Activity activity, final boolean cancelable, final NcCallback callback) {
		// The callback is registered under CallbackId.Login and is also captured by the dismiss
		// listener below, which reports only a user cancellation.
		CallbackHelper.get().registerCallback(CallbackHelper.CallbackId.Login, callback);

		// A dialog still held from an earlier call is reused with the activity it was built with.
		// Only the cancelable flag and the dismiss listener are replaced.
		if (mLoginSelectDialog == null) {
			mLoginSelectDialog = LoginSelectDialog.build(activity);
		}
		
		mLoginSelectDialog.setCancelable(cancelable);
		// USER_CANCELED is reported only when the dialog says it was cancelled. In every case the
		// field is cleared, so dismissLoginSelect and later calls do not work on a closed dialog.
		mLoginSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mLoginSelectDialog != null && mLoginSelectDialog.isCancelled() && callback != null) {
					callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.SHOW_LOGIN_VIEW, NcError.Error.USER_CANCELED));
				}
				
				if (mLoginSelectDialog != null) {
					mLoginSelectDialog = null;
				}
			}
		});
		mLoginSelectDialog.show();
	}

	/**
	 * Dismisses and forgets both kinds of login dialog. onLoggedIn calls it.
	 */
	private void dismissLoginSelect() {
		if (mLoginSelectDialog != null) {
			mLoginSelectDialog.dismiss();
			mLoginSelectDialog = null;
		}

		if (mLoginDialog != null) {
			mLoginDialog.dismiss();
			mLoginDialog = null;
		}
	}

	/**
	 * PlayNC 계정으로 로그인
	 */
	void loginViaPlaync(final Activity activity, int type, final NcCallback callback, final int loginBehavior) {
		// Delegates with no extra web parameters.
		loginViaPlaync(activity, type, callback, loginBehavior, null);
	}

	void loginViaPlaync(final Activity activity, int type, final NcCallback callback, final int loginBehavior, HashMap<String, String> params){
		// The callback is registered before the web screen opens, so it is already in place when
		// the login finishes.
		CallbackHelper.get().registerCallback(CallbackHelper.CallbackId.Login, callback);
		
		// Receives the web login result. paramValues[0] is a Boolean success flag. paramValues[1]
		// is an Integer error code on failure or the token String on success; any other type there
		// throws ClassCastException.
		final InternalCallback internalCallback = new InternalCallback() {
			@Override
			public Object callback(Object... paramValues) {
				Boolean success = (Boolean) paramValues[0];
				
				//아이디 오류 등
				if (!success) {
					// The whole switch runs only with a non-null callback, so with a null callback
					// not even the fail view is shown.
					if (callback != null) {
						final int errorCode = (Integer) paramValues[1];
						// Failure handling depends on loginBehavior. In the select view a fail
						// dialog is shown for any code except USER_CANCELED, and the callback is
						// not called. With LOGIN_BEHAVIOR_CLIENT the error goes to the callback.
						// Other values do nothing.
						switch (loginBehavior) {
							case Constants.LOGIN_BEHAVIOR_LOGIN_SELECT_VIEW:
								if (errorCode != NcError.Error.USER_CANCELED.getErrorCode()) {
									DialogUtils.showLoginFailView(activity, errorCode);
								}
								break;
								
							case Constants.LOGIN_BEHAVIOR_CLIENT:
								if (callback != null) {
									callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.LOGIN_VIA_PLAYNC, NcError.Error.getError(errorCode)));
								}
								break;
						}	
					}
					return null;
				}

				String playncToken = (String) paramValues[1];
				// Exchanges the token for a game session as provider Np. Success stays with
				// SessionTokenListener, which logs in and reports to the callback. onError is
				// overridden so that server errors follow loginBehavior like the failure branch
				// above.
				sessionToken(playncToken, NcAuthProvider.Np, new SessionTokenListener(callback, NcError.Domain.LOGIN_VIA_PLAYNC) {
					@Override
					public void onError(HttpResponse e) {
						switch (loginBehavior) {
							case Constants.LOGIN_BEHAVIOR_CLIENT:
								if (callback != null) {
									callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.LOGIN_VIA_PLAYNC, e));
								}
								break;
								
							case Constants.LOGIN_BEHAVIOR_LOGIN_SELECT_VIEW:
								// Takes the numeric error field of the server error body; optInt
								// gives 0 when it is missing.
								int errorCode = e.getError().optInt("error");
								DialogUtils.showLoginFailView(activity, errorCode);
								break;
						}	
					};
				});
				
				return null;
			}
		};

		// Registered before startLoginWeb so that the handler exists when the web screen reports
		// its result.
		InternalCallbackHelper.get().registerCallback(InternalCallbackHelper.CallbackId.PLAYNC_LOGIN, internalCallback);
		// The web login always gets action code ACTION_CODE_PLAYNC_LOGIN. loginBehavior only
		// affects how this class reacts to the result.
		startLoginWeb(activity, type, NcWebViewFragment.ACTION_CODE_PLAYNC_LOGIN, params);
	}
	
	/**
	 * PlayNC 계정으로 로그인하여 인증 토큰 전달
	 * @param callback
	 * @param loginBehavior
	 */
	void loginPlaync(final Activity activity, int type, final NcCallback callback, final int loginBehavior) {
		// No session is created here. On success the raw token is returned to the caller as
		// plaync_authn_token. On failure every error code, USER_CANCELED included, goes to the
		// callback.
		CallbackHelper.get().registerCallback(CallbackHelper.CallbackId.Login, callback);
		
		final InternalCallback loginCallback = new InternalCallback() {
			@Override
			public Object callback(Object... paramValues) {
				Boolean success = (Boolean) paramValues[0];
				
				//아이디 오류 등
				if (!success) {
					if (callback != null) {
						final int errorCode = (Integer) paramValues[1];
						callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.LOGIN_PLAYNC, NcError.Error.getError(errorCode)));
					}
					return null;
				}

				String playncToken = (String) paramValues[1];
				if(callback != null){
					NcJSONObject result = new NcJSONObject();
					result.put("plaync_authn_token", playncToken);
					callback.onCompleted(NcResultBuilder.buildSuccess(result));
				}

				return null;
			}
		};
		InternalCallbackHelper.get().registerCallback(InternalCallbackHelper.CallbackId.PLAYNC_LOGIN, loginCallback);
		// Same action code as loginViaPlaync, but never with extra parameters.
		startLoginWeb(activity, type, NcWebViewFragment.ACTION_CODE_PLAYNC_LOGIN, null);
	}
	
	void startLoginWeb(Activity activity, int actionType) {
		// Used without an action code, given as -1, and without extra parameters.
		startLoginWeb(activity, actionType, -1, null);
	}

	/**
	 * Packs the action and the action code into the Bundle for NcWebViewFragment and starts it
	 * through Utils.startNcActivity. The parameter map is added only when it is non-empty, so a
	 * null or empty map leaves no extra_params key.
	 */
	private void startLoginWeb(Activity activity, int actionType, int actionCode, HashMap<String, String> params) {
		Bundle argument = new Bundle();
		argument.putInt("extra_action", actionType);
		argument.putInt("action_code", actionCode);
		if (params != null && params.size() > 0) {
			argument.putSerializable("extra_params", params);
		}
		Utils.startNcActivity(activity, NcWebViewFragment.class, argument);
	}
	
	/**
	 * 계정 관리 페이지 열기
	 */
	void showAccountInfoWeb(Activity activity) {
		// Always sends url_type=all as an extra parameter, with no action code.
		Bundle argument = new Bundle();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("url_type", "all");
		argument.putSerializable("extra_params", params);
		argument.putInt("extra_action", NcWebViewFragment.ACTION_ACCOUNT_INFO);
		Utils.startNcActivity(activity, NcWebViewFragment.class, argument);	
	}
	
	
	/**
	 * PlayNC 계정 연동 페이지 열기
	 * @param activity
	 * @param actionCode
	 */
	void showAccountConnectWeb(Activity activity, int actionCode) {
		// Same parameters as showAccountInfoWeb, with the connect action and the caller's action
		// code passed as action_code.
		Bundle argument = new Bundle();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("url_type", "all");
		argument.putSerializable("extra_params", params);
		argument.putInt("extra_action", NcWebViewFragment.ACTION_ACCOUNT_CONNECT);
		argument.putInt("action_code", actionCode);
		Utils.startNcActivity(activity, NcWebViewFragment.class, argument);
	}

	/**
	 * 게스트 계정으로 로그인
	 */
	void loginViaGuest(final NcCallback callback) {
		// A stored guest token is reused; otherwise a new one is requested first. For example, on
		// a first launch the preference is empty, so getGuestToken runs and its authn_token goes
		// to guestLoginInternal, which stores it only after the session request succeeds.
		String guestToken = NcPreference.getGuestToken();
		if (!TextUtils.isEmpty(guestToken)) {
			guestLoginInternal(guestToken, callback);
		} else {
			getGuestToken(new BaseHttpRequest.Listener() {
				@Override
				public void onResponse(final HttpResponse e) {
					// A response without authn_token counts as a failure and is reported with the
					// response itself.
					String authnToken = e.getData().optString("authn_token");
					if (TextUtils.isEmpty(authnToken)) {
						if (callback != null) {
							callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.LOGIN_VIA_GUEST, e));
						}
					} else {
						guestLoginInternal(authnToken, callback);
					}
				}

				@Override
				public void onError(HttpResponse e) {
					if (callback != null) {
						callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.LOGIN_VIA_GUEST, e));
					}
				}
			});
		}
	}
	
	private void guestLoginInternal(final String guestToken, final NcCallback callback) {
		// Exchanges the guest token for a session through SessionTokenListener. The hooks below
		// run before the callback is notified: they persist the token on success and drop the
		// stored one for certain errors.
		sessionToken(guestToken, NcAuthProvider.Guest, new SessionTokenListener(callback, NcError.Domain.LOGIN_VIA_GUEST) {
			@Override
			public void onPreResponse(HttpResponse e) {
				//게스트 토큰 저장
				if (!TextUtils.equals(guestToken, NcPreference.getGuestToken())) {
					NcPreference.putGuestToken(guestToken);
				}
			}

			@Override
			public void onPreError(HttpResponse e) {
				int errorCode = e.getError().optInt("error");
				// Only these three codes remove the stored token, so the next loginViaGuest asks
				// for a new one. Any other error keeps it.
				switch (errorCode) {
					//유효하지 않은 게스트 토큰은 삭제
					case 3330:
					case 3329:
					case 3002:
						NcPreference.removeGuestToken();
						break;
				}
			}
		});
	}

	/**
	 * 인증 절차를 통해 획득한 회원 토큰을 사용하여, 게임 고유의 세션(인증) 토큰을 획득하세요.<br/>
	 */
	void login(String authnToken, NcAuthProvider provider, NcCallback callback) {
		// Logs in through SessionTokenListener and reports errors under GAME_LOGIN.
		sessionToken(authnToken, provider, new SessionTokenListener(callback, NcError.Domain.GAME_LOGIN));
	}

	/**
	 * Creates a session without logging it in. The full response data is kept in
	 * mCreatedSessionInfo and only the account fields go to the caller, who commits it later
	 * through updateSession or moveGameAccountId.
	 */
	void createSession(String authnToken, NcAuthProvider provider, final NcCallback callback) {
		sessionToken(authnToken, provider, new BaseHttpRequest.Listener() {
			@Override
			public void onResponse(HttpResponse e) {
				NcJSONObject data = e.getData();

				// 임시 저장
				mCreatedSessionInfo = data;

				// game_account_id
				String gameAccountId = data.optString("game_account_id");
				String userName = data.optString("user_name");
				String loginName = data.optString("login_name");
				
				if (callback != null) {
					NcJSONObject result = new NcJSONObject();
					result.put("game_account_id", gameAccountId);
					result.put("user_name", userName);
					result.put("login_name", loginName);
					callback.onCompleted(NcResultBuilder.buildSuccess(result));
				}
			}
			@Override
			public void onError(HttpResponse e) {
				if (callback != null) {
					callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.CREATE_SESSION, e));
				}
			}
		});
	}

	void updateSession(final String gameAccountId, final NcCallback callback) {
		// Fails with SESSION_NOT_CREATED unless a created session exists and gameAccountId is
		// non-empty and equal to its game_account_id. For example, after createSession returned
		// account A, updateSession("B") fails and keeps the stored data, while updateSession("A")
		// logs it in.
		if (mCreatedSessionInfo == null || TextUtils.isEmpty(gameAccountId)
				|| !TextUtils.equals(gameAccountId, mCreatedSessionInfo.optString("game_account_id"))) {
			if (callback != null) {
				callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.UPDATE_SESSION, NcError.Error.SESSION_NOT_CREATED));
			}
			return;
		}

		// login session
		logoutInternal();
		loginInternal(mCreatedSessionInfo);

		// 임시 정보 삭제
		mCreatedSessionInfo = null;

		if (callback != null) {
			NcJSONObject result = new NcJSONObject();
			result.put("game_account_id", gameAccountId);
			callback.onCompleted(NcResultBuilder.buildSuccess(result));
		}
	}

	void sessionToken(String authnToken, NcAuthProvider provider, BaseHttpRequest.Listener listener) {
		// A null provider falls back to Np. Only the three providers in the switch send
		// auth_provider_code; the others are identified by authn_token alone. persistent is always
		// 1.
		if (provider == null) {
			provider = NcAuthProvider.Np;
		}

		NcJSONObject data = new NcJSONObject();
		switch (provider) {
			case Google:
			case Facebook:
			case Guest:
				data.put("auth_provider_code", provider.getCode());
				break;
		}
		data.put("authn_token", authnToken);
		data.put("persistent", 1);

		// The authn token itself serves as the access token. The action log name is the provider
		// code followed by _token_login.
		NcAccessToken accessToken = new NcAccessToken(NcAccessToken.Type.SESSION, authnToken);
		ActionLogHttpRequest httpRequest = new ActionLogHttpRequest(provider.getCode() + "_token_login", 1, "/sessions/v1.0/sessions;token", data, accessToken, listener);
		httpRequest.execute();
	}

	/**
	 * 획득한 SESSION TOKEN의 유효성을 검증합니다.<br/>
	 * @param callback
	 */
	void verifySession(final NcCallback callback) {
		final String session = NcPreference.getSession();
		// With no stored session, no request is made: local logout runs and the result goes out
		// through logoutInternalWithCallback.
		if (TextUtils.isEmpty(session)) {
			logoutInternalWithCallback(NcError.Domain.VERIFY_SESSION, callback);
			return;
		}

		NcHttpRequest.UrlFormatWithSession url = new NcHttpRequest.UrlFormatWithSession("/sessions/v1.0/%s");
		NcAccessToken accessToken = new NcAccessToken(NcAccessToken.Type.SESSION, session);
		ActionLogHttpRequest request = new ActionLogHttpRequest("verifySession", 0, url, null, accessToken, new BaseHttpRequest.Listener() {
			@Override
			public void onResponse(HttpResponse e) {
				if (callback != null) {
					callback.onCompleted(NcResultBuilder.buildSuccess());
				}
			}

			@Override
			public void onError(HttpResponse e) {
				// Errors first pass through checkSessionError. The callback then gets the response
				// handed to CheckSessionCallback.
				checkSessionError(e, new CheckSessionCallback() {
					@Override
					public void onCompleted(HttpResponse e) {
						if (callback != null) {
							callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.VERIFY_SESSION, e));
						}
					}
				});
			}
		});
		request.execute();
	}

	/**
	 * 로그아웃
	 * @param listener
	 */
	void logout(BaseHttpRequest.Listener listener) {
		logout(null, listener);
	}

	/**
	 * 로그아웃
	 * @param callback
	 */
	void logout(NcCallback callback) {
		logout(callback, null);
	}

	/**
	 * 로그아웃
	 * @param callback
	 */
	void logout(final NcCallback callback, final BaseHttpRequest.Listener listener) {
		final String session = NcPreference.getSession();
		// Without a stored session, only local state is cleared and success is reported. The
		// listener is not called on this path.
		if (TextUtils.isEmpty(session)) {
			logoutInternal();
			if (callback != null) {
				callback.onCompleted(NcResultBuilder.buildSuccess());
			}
			return;
		}

		NcHttpRequest.UrlFormatWithSession urlFormat = new NcHttpRequest.UrlFormatWithSession("/sessions/v1.0/%s");
		NcAccessToken accessToken = new NcAccessToken(NcAccessToken.Type.SESSION, session);
		// Local logout runs whether the server request succeeds or fails, and the callback always
		// gets success. Only the listener sees the server error.
		NcHttpRequest request = new NcHttpRequest(3, urlFormat, null, accessToken, new BaseHttpRequest.Listener() {
			@Override
			public void onResponse(HttpResponse e) {
				logoutInternal();
				if (callback != null) {
					callback.onCompleted(NcResultBuilder.buildSuccess());
				}
				if (listener != null) {
					listener.onResponse(e);
				}
			}

			@Override
			public void onError(HttpResponse e) {
				logoutInternal();
				if (callback != null) {
					callback.onCompleted(NcResultBuilder.buildSuccess());
				}
				if (listener != null) {
					listener.onError(e);
				}
			}
		});
		request.execute();
	}

	/**
	 * 특정 어플리케이션에 접속하기 위한 토큰 발급.
	 * @param appId 애플리케이션 식별자
	 */
	void authnToken(String appId, BaseHttpRequest.Listener listener) {
		authnToken(appId, null, listener);
	}
	
	/**
	 * 특정 어플리케이션에 접속하기 위한 토큰 발급.
	 * @param appId 애플리케이션 식별자
	 */
	void authnToken(String appId, NcCallback callback) {
		authnToken(appId, callback, null);
	}
	
	void authnToken(String appId, final NcCallback callback, final BaseHttpRequest.Listener listener) {
		// The stored session is used as it is, without the empty check that verifySession makes.
		String session = NcPreference.getSession();

		NcAccessToken accessToken = new NcAccessToken(NcAccessToken.Type.SESSION, session);
		NcJSONObject postParam = new NcJSONObject();
		postParam.put("app_id", appId);

		NcHttpRequest request = new NcHttpRequest(1, "/sessions/v1.0/authn_token", postParam, accessToken, new BaseHttpRequest.Listener() {
			@Override
			public void onResponse(HttpResponse e) {
				// The raw response goes to the listener first. Then the callback gets a result
				// that holds only authn_token.
				if (listener != null) {
					listener.onResponse(e);
				}
				if (callback != null) {
					String authnToken = e.getData().optString("authn_token");

					NcJSONObject result = new NcJSONObject();
					result.put("authn_token", authnToken);

					callback.onCompleted(NcResultBuilder.buildSuccess(result));
				}
			}

			@Override
			public void onError(HttpResponse e) {
				// After checkSessionError, the listener and the callback both get the error, the
				// listener first.
				checkSessionError(e, new CheckSessionCallback() {
					@Override
					public void onCompleted(HttpResponse e) {
						if (listener != null) {
							listener.onError(e);
						}
						if (callback != null) {
							callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.AUTHN_TOKEN, e));
						}
					}
				});
			}
		});
		request.execute();
	}

	/**
	 * 앱 OAuth 토큰 발급을 요청한다.
	 */
	void oauthToken(final BaseHttpRequest.Listener listener) {
		// Uses an app access token with no value, so no session is needed. The wrapper below
		// passes both outcomes unchanged to the listener when it is non-null.
		NcAccessToken accessToken = new NcAccessToken(NcAccessToken.Type.APP, null);

		NcJSONObject requestParams = new NcJSONObject();
		requestParams.put("grant_type", 2);
		requestParams.put("app_id", NcMobileSdk.getAppId());

		NcHttpRequest request = new NcHttpRequest(  1, "/oauth2/v1.0/token", requestParams, accessToken, new BaseHttpRequest.Listener() {
			@Override
			public void onResponse(HttpResponse e) {
				if (listener != null) {
					listener.onResponse(e);
				}
			}

			@Override
			public void onError(HttpResponse e) {
				if (listener != null) {
					listener.onError(e);
				}
			}
		});
		request.execute();
	}
	
	/**
	 * 게임에 계정을 연동 할 때 사용한 퍼블리셔 별 키와 식별자를입력
	 * @param authnToken
	 * @param provider
	 * @param listener
	 */
	void putAccessTokenByProvider(final String authnToken, final NcAuthProvider provider, final BaseHttpRequest.Listener listener) {
		// The session is placed in the path and is also the access token. provider is dereferenced
		// below, so it must not be null.
		final String session = NcPreference.getSession();
		String urlPath = String.format("/sessions/v1.0/%s/access_token", session);
		
		NcJSONObject requestParams = new NcJSONObject();
		requestParams.put("auth_provider_code", provider.getCode());
		requestParams.put("authn_token", authnToken);
		NcAccessToken accessToken = new NcAccessToken(NcAccessToken.Type.SESSION, session);
		
		NcHttpRequest request = new NcHttpRequest(2, urlPath, requestParams, accessToken, new BaseHttpRequest.Listener() {
			@Override
			public void onResponse(HttpResponse e) {
				if (listener != null) {
					listener.onResponse(e);
				}
			}
			@Override
			public void onError(final HttpResponse e) {
				// The listener receives the error e captured here, not the response passed into
				// onCompleted.
				checkSessionError(e, new CheckSessionCallback() {
					@Override
					public void onCompleted(HttpResponse response) {
						if (listener != null) {
							listener.onError(e);
						}
					}
				});
			}
		});

		request.execute();
	}
	
	/**
	 * PlayNC 계정 연동
	 */
	@Deprecated
	void associatePlaync(final Activity activity, final NcCallback callback){
		// Uses the same web login handshake as loginPlaync. A returned token, however, is linked
		// to the current account through associateAccount as provider Plaync, and no session is
		// created.
		CallbackHelper.get().registerCallback(CallbackHelper.CallbackId.Login, callback);
		
		final InternalCallback loginCallback = new InternalCallback() {
			@Override
			public Object callback(Object... paramValues) {
				Boolean success = (Boolean) paramValues[0];
				
				//아이디 오류 등
				if (!success) {
					if (callback != null) {
						final int errorCode = (Integer) paramValues[1];
						callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.ASSOCIATE_PLAYNC, NcError.Error.getError(errorCode)));
					}
					return null;
				}

				String playncToken = (String) paramValues[1];
				
				AuthManager.get().associateAccount(NcAuthProvider.Plaync, playncToken, new BaseHttpRequest.Listener() {
					@Override
					public void onResponse(HttpResponse e) {
						if (callback != null) {
							callback.onCompleted(NcResultBuilder.buildSuccess());
						}
					}
					
					@Override
					public void onError(HttpResponse e) {
						if (callback != null) {
							callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.ASSOCIATE_PLAYNC, e));
						}
					}
				});
				
				return null;
			}
		};
		
		InternalCallbackHelper.get().registerCallback(InternalCallbackHelper.CallbackId.PLAYNC_LOGIN, loginCallback);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("credential_result", "oauth_token");
		// Opens the web login with action ACTION_PLAYNC_LOGIN, action code
		// ACTION_CODE_ASSOCIATE_PLAYNC, and a request for an OAuth token as the credential result.
		startLoginWeb(activity, NcWebViewFragment.ACTION_PLAYNC_LOGIN, NcWebViewFragment.ACTION_CODE_ASSOCIATE_PLAYNC, params);
	}
	
	/**
	 * 게스트 계정으로 로그인하는 경우 서비스 약관 동의를 확인하는 팝업을 노출시키고, 유저의 액션이 필요합니다.
	 * @param activity
	 */
	@Deprecated
	void showGuestAlertView(final Activity activity, final View.OnClickListener onGuestPositiveButtonClick, final View.OnClickListener onGuestNagitiveButtonClick) {
		// The message is loaded by resource name and rendered as HTML. Each button forwards to the
		// matching View listener with that button's view, and null listeners are skipped.
		final NcAlertDialog alertDialog = new NcAlertDialog(activity);
		alertDialog.setMessage( Html.fromHtml(activity.getString(ResourceUtils.getStringResId(activity, "ncmop_guest_game_service_info_content"))) );
		alertDialog.setPositiveButton(activity.getString(ResourceUtils.getStringResId(activity, "ncmop_guest_game_service_info_confirm")), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (onGuestPositiveButtonClick != null) {
					onGuestPositiveButtonClick.onClick(alertDialog.getPositiveButton());
				}
			}
		});
		alertDialog.setNegativeButton(activity.getString(ResourceUtils.getStringResId(activity, "ncmop_guest_game_service_info_cancel")), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (onGuestNagitiveButtonClick != null) {
					onGuestNagitiveButtonClick.onClick(alertDialog.getNegativeButton());
				}
			}
		});
		alertDialog.show();
	}
	

	/**
	 * 게임 계정 전환 <br/>
	 * 
	 * @param targetGameAccountId
	 * @param callback
	 */
	void moveGameAccountId(final String targetGameAccountId, final NcCallback callback) {
		final String session = NcPreference.getSession();
		// The move has two steps. It first needs a stored session and a created session whose
		// game_account_id equals the target, and otherwise reports SESSION_NOT_CREATED. Then
		// move;start runs with the stored session, and move;end runs with the session kept from
		// createSession.
		if (TextUtils.isEmpty(session)) {
			logoutInternalWithCallback(NcError.Domain.MOVE_GAME_ACCOUNT_ID, callback);
			return;
		}

		if (mCreatedSessionInfo == null || TextUtils.isEmpty(targetGameAccountId)
				|| !TextUtils.equals(targetGameAccountId, mCreatedSessionInfo.optString("game_account_id"))) {
			if (callback != null) {
				callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.MOVE_GAME_ACCOUNT_ID, NcError.Error.SESSION_NOT_CREATED));
			}
			return;
		}

		startMovingGameAccountIdInternal(new BaseHttpRequest.Listener() {
			@Override
			public void onResponse(HttpResponse e) {
				// move;start returns token_id and token_secret. The finish step takes the secret
				// first and the id second, together with the session string from
				// mCreatedSessionInfo.
				String tokenId = e.getData().optString("token_id");
				String tokenSecret = e.getData().optString("token_secret");
				final NcJSONObject result = new NcJSONObject();
				result.put("token_id", tokenId);
				result.put("token_secret", tokenSecret);
				
				finishMovingGameAccountIdInternal(tokenSecret, tokenId, mCreatedSessionInfo.optString("session"), new BaseHttpRequest.Listener() {
					@Override
					public void onResponse(HttpResponse e) {
						String gameAccountId = e.getData().optString("game_account_id");
						onSuccessResponse(gameAccountId);
					}

					@Override
					public void onError(HttpResponse e) {
						// A session error becomes MOVE_ACCOUNT_INVALID_SESSION instead of the
						// server error. Any code not matched goes to the callback unchanged.
						int errorCode = e.getError().optInt("error");
						if (isSessionError(errorCode)) {
							if (callback != null) {
								callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.MOVE_GAME_ACCOUNT_ID, NcError.Error.MOVE_ACCOUNT_INVALID_SESSION));
							}
						} else if(errorCode == 3780) {	//요청한 계정 식별자로 성공 처리한다.
							onSuccessResponse(targetGameAccountId);
							
						} else {
							if (callback != null) {
								callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.MOVE_GAME_ACCOUNT_ID, e));
							}
						}
					}

					// Commits the move: local logout, then the created session is logged in with
					// game_account_id replaced by the moved id. The kept data is then cleared, so
					// a repeated call fails with SESSION_NOT_CREATED.
					private void onSuccessResponse(final String gameAccountId) {
						NcJSONObject result = new NcJSONObject();
						result.put("game_account_id", gameAccountId);

						// logout and login
						logoutInternal();

						mCreatedSessionInfo.put("game_account_id", gameAccountId);
						loginInternal(mCreatedSessionInfo);

						// 임시 정보 삭제
						mCreatedSessionInfo = null;

						if (callback != null) {
							callback.onCompleted(NcResultBuilder.buildSuccess(result));
						}
					}
				});
			}

			@Override
			public void onError(HttpResponse e) {
				if (callback != null) {
					callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.MOVE_GAME_ACCOUNT_ID, e));
				}
			}
		});
	}
	

	/**
	 * 이관 가능한 상태인지 여부 체크
	 * @param callback
	 */
	void getGameAccountIdMovableState(final NcCallback callback) {
		final String session = NcPreference.getSession();
		// Checks movability by calling move;start. Success maps to result 1, error 3802 maps to a
		// successful result 0, and any other error is reported as an error. For example, a 3802
		// response gives the caller success with result 0.
		if (TextUtils.isEmpty(session)) {
			logoutInternalWithCallback(NcError.Domain.GET_GAME_ACCOUNT_ID_MOVABLE_STATE, callback);
			
		}else{
			startMovingGameAccountIdInternal(new BaseHttpRequest.Listener() {
	    		@Override
	    		public void onResponse(HttpResponse e) {
	    			//TOKEN ID, TOKEN SECRET은 리턴하지 않는다.
	    			if(callback != null){
						NcJSONObject result = new NcJSONObject();
						result.put("result", 1);
	    				callback.onCompleted(NcResultBuilder.buildSuccess( result ));
	    			}
	    		}
	    		@Override
	    		public void onError(HttpResponse e) {
	    			if(callback != null){
	    				int errorCode = e.getError().optInt("error");
	    				switch(errorCode){
	    					case 3802:
								NcJSONObject result = new NcJSONObject();
								result.put("result", 0);
	    						callback.onCompleted(NcResultBuilder.buildSuccess( result ));
	    						break;
	    					default:
	    						callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_GAME_ACCOUNT_ID_MOVABLE_STATE, e));	
	    				}
	    			}
	    		}
			});
		}
	}
	

	/**
	 * 게스트 계정 토큰발급 
	 * @param listener
	 */
	private void getGuestToken(BaseHttpRequest.Listener listener) {
		// Uses an app access token, since no session exists yet, and logs the action as
		// guest_get_token.
		NcJSONObject requestParams = new NcJSONObject();
		requestParams.put("app_id", NcMobileSdk.getAppId());
		NcAccessToken accessToken = new NcAccessToken(NcAccessToken.Type.APP, null);
		ActionLogHttpRequest request = new ActionLogHttpRequest("guest_get_token", 1, "/sessions/v1.0/guest_token", requestParams, accessToken, listener);
		request.execute();
	}
	
	/**
	 * 외부 IdP 계정 연동
	 * @param provider
	 * @param authnToken
	 * @param listener
	 */
	void linkExternalAccount(final NcAuthProvider provider, final String authnToken, final BaseHttpRequest.Listener listener) {
		// Sends the provider code, token and app id with the stored session. Unlike
		// associateAccount, it does not update the stored provider code on success.
		String session = NcPreference.getSession();

		NcAccessToken accessToken = new NcAccessToken(NcAccessToken.Type.SESSION, session);
		NcJSONObject postParam = new NcJSONObject();
		postParam.put("auth_provider_code", provider.getCode());
		postParam.put("authn_token", authnToken);
		postParam.put("app_id", NcMobileSdk.getAppId());

		NcHttpRequest request = new NcHttpRequest(1, "/users/v1.0/me/external_account/link", postParam, accessToken, new BaseHttpRequest.Listener() {
			@Override
			public void onResponse(HttpResponse e) {
				if (listener != null) {
					listener.onResponse(e);
				}
			}

			@Override
			public void onError(HttpResponse e) {
				checkSessionError(e, new CheckSessionCallback() {
					@Override
					public void onCompleted(HttpResponse e) {
						if (listener != null) {
							listener.onError(e);
						}
					}
				});
			}
		});
		request.execute();
	}
	
	

	/**
	 * 계정 연동 
	 * @param provider
	 * @param authnToken
	 * @param listener
	 */
	@Deprecated
	void associateAccount(final NcAuthProvider provider, final String authnToken, final BaseHttpRequest.Listener listener) {
		// On success the listener is called first, and then updateAuthProviderCode records the
		// linked provider's code.
		String session = NcPreference.getSession();

		NcAccessToken accessToken = new NcAccessToken(NcAccessToken.Type.SESSION, session);
		NcJSONObject postParam = new NcJSONObject();
		postParam.put("auth_provider_code", provider.getCode());
		postParam.put("authn_token", authnToken);
		postParam.put("app_id", NcMobileSdk.getAppId());

		NcHttpRequest request = new NcHttpRequest(1, "/users/v1.0/me/account/credentials", postParam, accessToken, new BaseHttpRequest.Listener() {
			@Override
			public void onResponse(HttpResponse e) {
				if (listener != null) {
					listener.onResponse(e);
				}
				updateAuthProviderCode(provider.getCode());
			}

			@Override
			public void onError(HttpResponse e) {
				checkSessionError(e, new CheckSessionCallback() {
					@Override
					public void onCompleted(HttpResponse e) {
						if (listener != null) {
							listener.onError(e);
						}
					}
				});
			}
		});
		request.execute();
	}
	
	/**
	 * 연동해제.
	 * @param provider
	 */
	@Deprecated
	void dissociateAccount(final NcAuthProvider provider, final BaseHttpRequest.Listener listener) {
		String session = NcPreference.getSession();
		// The provider code is the last path segment; the app id goes in the request parameters.
		String urlPath = "/users/v1.0/me/account/credentials/" + provider.getCode();

		NcAccessToken accessToken = new NcAccessToken(NcAccessToken.Type.SESSION, session);
		NcJSONObject requestParams = new NcJSONObject();
		requestParams.put("app_id", NcMobileSdk.getAppId());

		NcHttpRequest request = new NcHttpRequest(3, urlPath, requestParams, accessToken, new BaseHttpRequest.Listener() {
			@Override
			public void onResponse(HttpResponse e) {
				if (listener != null) {
					listener.onResponse(e);
				}
			}

			@Override
			public void onError(HttpResponse e) {
				checkSessionError(e, new CheckSessionCallback() {
					@Override
					public void onCompleted(HttpResponse e) {
						if (listener != null) {
							listener.onError(e);
						}
					}
				});
			}
		});
		request.execute();
	}

	/**
	 * 이관 코드 생성<br/>
	 * 
	 * @param callback
	 */
	void createTransferCode(final NcCallback callback) {
		// Runs move;start and returns only its token_secret as transfer_code; token_id is not
		// returned. moveGameAccountIdByTransferCode later sends this code as token_secret with no
		// token_id.
		final String session = NcPreference.getSession();
		if (TextUtils.isEmpty(session)) {
			logoutInternalWithCallback(NcError.Domain.CREATE_TRANSFER_CODE, callback);
			return;
		}

		startMovingGameAccountIdInternal(new BaseHttpRequest.Listener() {
			@Override
			public void onResponse(HttpResponse e) {
				String tokenSecret = e.getData().optString("token_secret");
				
				NcJSONObject result = new NcJSONObject();
				result.put("transfer_code", tokenSecret);
								
				if (callback != null) {
					callback.onCompleted(NcResultBuilder.buildSuccess(result));
				}
			}

			@Override
			public void onError(HttpResponse e) {
				if (callback != null) {
					callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.CREATE_TRANSFER_CODE, e));
				}
			}
		});
	}

	/**
	 * 이관코드 일련번호 인증<br/>
	 * 
	 * @param callback
	 */
	void moveGameAccountIdByTransferCode(final String transferCode, final NcCallback callback) {
		final String session = NcPreference.getSession();
		if (TextUtils.isEmpty(session)) {
			logoutInternalWithCallback(NcError.Domain.MOVE_GAME_ACCOUNT_ID_BY_TRANSFER_CODE, callback);
			return;
		}

		// The transfer code is passed as the secret with a null token id, so the body carries only
		// token_secret. The current stored session authorizes the request.
		finishMovingGameAccountIdInternal(transferCode, null, session, new BaseHttpRequest.Listener() {
			@Override
			public void onResponse(HttpResponse e) {
				String gameAccountId = e.getData().optString("game_account_id");

                NcJSONObject result = new NcJSONObject();
				result.put("game_account_id", gameAccountId);

				// Unlike moveGameAccountId, the session is kept, and only the stored game account
				// id is updated.
				updateGameAccountId(gameAccountId);

				if (callback != null) {
					callback.onCompleted(NcResultBuilder.buildSuccess(result));
				}
			}

			@Override
			public void onError(HttpResponse e) {
				if (callback != null) {
					callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.MOVE_GAME_ACCOUNT_ID_BY_TRANSFER_CODE, e));
				}
			}
		});
	}

	/**
	 * 이관코드로 조회되는 사용자 계정 정보 요청<br/>
	 * 
	 * @param callback
	 */
	void getGameAccountInfoByTransferCode(String transferCode, final NcCallback callback) {
		final String session = NcPreference.getSession();
		if (TextUtils.isEmpty(session)) {
			logoutInternalWithCallback(NcError.Domain.GET_GAME_ACCOUNT_INFO_BY_TRANSFER_CODE, callback);
			return;
		}

		// The transfer code goes straight into the path. In the result, game_account_id is always
		// present, possibly empty, while user_name and login_name appear only when they are
		// non-empty.
		String urlPath = String.format("/users/v1.0/me/game_accounts/%s", transferCode);
		NcAccessToken accessToken = new NcAccessToken(NcAccessToken.Type.SESSION, session);
		NcJSONObject requestParams = new NcJSONObject();
		requestParams.put("app_id", NcMobileSdk.getAppId());

		NcHttpRequest request = new NcHttpRequest( 0, urlPath, requestParams, accessToken, new BaseHttpRequest.Listener() {
			@Override
			public void onResponse(HttpResponse e) {
				if(callback != null){
					NcJSONObject result = new NcJSONObject();
					
					NcJSONObject data = e.getData();
					final String gameAccountId = data.optString("game_account_id"); 
					result.put("game_account_id", gameAccountId );
					
					String userName = data.optString("user_name");
					String loginName = data.optString("login_name");
					
					if (!TextUtils.isEmpty(userName)) {
						result.put("user_name", userName);
					}
					
					if (!TextUtils.isEmpty(loginName)) {
						result.put("login_name", loginName);
					}
					
					callback.onCompleted(NcResultBuilder.buildSuccess(result));
				}
			}
			
			@Override
			public void onError(HttpResponse e) {
				checkSessionError(e, new CheckSessionCallback() {
					@Override
					public void onCompleted(HttpResponse e) {
						if(callback != null){
							callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_GAME_ACCOUNT_INFO_BY_TRANSFER_CODE , e));
						}
					}
				});
			}
		});
		request.execute();
	}

	/**
	 * SMS 수신동의/철회에 대한 서버 업데이트를 진행합니다. <br/>
	 * 
	 * @param optIn 동의:true , 철회:false
	 * @param phoneNumber 핸드폰 번호
	 */
	private void putSmsAgreement(boolean optIn, String phoneNumber){
		// optIn is sent as 1 or 0, and errors go to checkSessionError with no callback. The sent
		// flag is set as soon as the request is started, not in the response handler.
		final String session = NcPreference.getSession();
		NcAccessToken accessToken = new NcAccessToken(NcAccessToken.Type.SESSION, session);
		
		NcJSONObject postParam = new NcJSONObject();
		postParam.put("mobile_phone_number", phoneNumber);
		postParam.put("opt_in_sms", optIn ? 1 : 0);

		NcHttpRequest request = new NcHttpRequest(2, "/account/v1.0/my/contacts/sms_optin", postParam, accessToken, new BaseHttpRequest.Listener() {
			@Override
			public void onResponse(HttpResponse e) {
			}

			@Override
			public void onError(HttpResponse e) {
				checkSessionError(e, null);
			}
		});
		request.execute();
		
		//서버에 전송 하였으므로  업데이트 한다.
		NcPreference.putSmsAgreementSentToServer(true);
	}

	/**
	 * 계정이관시작 Or 이관코드발행
	 */
	private void startMovingGameAccountIdInternal(final BaseHttpRequest.Listener listener) {
		// Shared first step of moveGameAccountId, getGameAccountIdMovableState and
		// createTransferCode. It sends no body, and errors pass through checkSessionError before
		// reaching the listener.
		final String session = NcPreference.getSession();
		NcAccessToken accessToken = new NcAccessToken(NcAccessToken.Type.SESSION, session);
		NcHttpRequest request = new NcHttpRequest(1, "/users/v1.0/me/game_accounts/move;start", null, accessToken, new BaseHttpRequest.Listener() {
			@Override
			public void onResponse(HttpResponse e) {
				if (listener != null) {
					listener.onResponse(e);
				}
			}

			@Override
			public void onError(HttpResponse e) {
				checkSessionError(e, new CheckSessionCallback() {
					@Override
					public void onCompleted(HttpResponse e) {
						if (listener != null) {
							listener.onError(e);
						}
					}
				});
			}
		});
		request.execute();
	}

	/**
	 * 1.계정 생성/변경 후 해당 계정 정보를 이관<br/>
	 * 2.이관코드 일련번호를 인증 후 계정 정보 이관
	 */
	private void finishMovingGameAccountIdInternal(String tokenSecret, String tokenId, String sessionToken, final BaseHttpRequest.Listener listener) {
		// The caller chooses the session: the created one in moveGameAccountId, the stored one for
		// transfer codes. token_id is sent only when non-empty. Errors skip checkSessionError, so
		// callers handle session errors themselves.
		NcAccessToken accessToken = new NcAccessToken(NcAccessToken.Type.SESSION, sessionToken);
		NcJSONObject postParam = new NcJSONObject();
		postParam.put("token_secret", tokenSecret);
		if (!TextUtils.isEmpty(tokenId)) {
			postParam.put("token_id", tokenId);
		}
		
		NcHttpRequest request = new NcHttpRequest(1, "/users/v1.0/me/game_accounts/move;end", postParam, accessToken, new BaseHttpRequest.Listener() {
			@Override
			public void onResponse(HttpResponse e) {
				if (listener != null) {
					listener.onResponse(e);
				}
			}

			@Override
			public void onError(HttpResponse e) {
				if (listener != null) {
					listener.onError(e);
				}
			}
		});
		request.execute();
	}

	@Override
	public void onLoggedIn() {
		// Closes whichever login dialog is open once a login completes, no matter which flow led
		// to it.
		dismissLoginSelect();
		dismissIntegratedLoginSelect();
	}

	@Override
	public void onLoggedOut() {
		// nothing
	}
	
	void showLogin(final Activity activity, final List<String> providers, final boolean cancelable, final NcCallback callback) {
		// Shows the provider dialog with the same register-then-dismiss handling as showLoginView,
		// but reports cancellation under SHOW_LOGIN.
		CallbackHelper.get().registerCallback(CallbackHelper.CallbackId.Login, callback);

		// An existing dialog is reused, so the providers and close button of a later call apply
		// only after the previous dialog was dismissed.
		if (mLoginDialog == null) {
			mLoginDialog = NcLoginDialog.build(activity, providers, cancelable);
		}

		mLoginDialog.setCancelable(cancelable);
		mLoginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mLoginDialog != null && mLoginDialog.isCancelled() && callback != null) {
					callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.SHOW_LOGIN, NcError.Error.USER_CANCELED));
				}

				if (mLoginDialog != null) {
					mLoginDialog = null;
				}
			}
		});
		mLoginDialog.show();
	}

	/**
	 * Called by onLoggedIn after dismissLoginSelect.
	 */
	private void dismissIntegratedLoginSelect() {
		if (mLoginDialog != null) {
			mLoginDialog.dismiss();
			mLoginDialog = null;
		}
	}

	/**
	 * Default handling of a session token response: it logs in with the response data, runs
	 * onPreResponse, returns game_account_id, login_name and user_name to the callback, and then
	 * sends a pending SMS choice. On error it runs onPreError and reports under the given domain.
	 * Callers override the hooks or the handlers.
	 */
	public static class SessionTokenListener implements BaseHttpRequest.Listener {
		private NcCallback mCallback;
		private NcError.Domain mDomain;

		SessionTokenListener(NcCallback callback, NcError.Domain domain) {
			mCallback = callback;
			mDomain = domain;
		}
		
		/**
		 * Runs after loginInternal and before the callback; empty by default.
		 */
		public void onPreResponse(HttpResponse e){}
		/**
		 * Runs before the error callback; empty by default.
		 */
		public void onPreError(HttpResponse e){}

		@Override
		public void onResponse(HttpResponse e) {
			// Logs in before the hook and the callback, so the caller is already logged in when it
			// is notified.
			AuthManager.get().loginInternal(e.getData());

			onPreResponse(e);
			
			NcJSONObject result = new NcJSONObject();
			result.put("game_account_id", 
					e.getData().optString("game_account_id"));
			result.put("login_name",
					e.getData().optString("login_name"));
			result.put("user_name", 
					e.getData().optString("user_name"));
			
			if (mCallback != null) {
				mCallback.onCompleted(NcResultBuilder.buildSuccess(result));
			}

			//SMS 수신동의/철회 정보를 서버에 전송하지 못한 경우 전송
			Boolean smsAgreement = NcPreference.getSmsAgreement();
			String phoneNumber = NcPreference.getPhoneNumberForSmsReception();
			boolean sentToServer = NcPreference.getSmsAgreementSentToServer();
			if(!sentToServer && smsAgreement != null && !TextUtils.isEmpty(phoneNumber)){
				AuthManager.get().putSmsAgreement(smsAgreement, phoneNumber);
			}
		}

		@Override
		public void onError(HttpResponse e) {
			onPreError(e);
			if (mCallback != null) {
				mCallback.onCompleted(NcResultBuilder.buildError(mDomain, e));
			}
		}
	}
}
