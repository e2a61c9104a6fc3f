/*
 * Keeps the login session that all manager subclasses share: it writes session data through
 * NcPreference, notifies registered listeners on login and logout, and renews the session when a
 * request fails with a session error. The listener map, the refreshing flag and the pending queue
 * are static. A failed request enters checkSessionError, and a 3325 on a request not yet refreshed
 * calls refreshSession. Requests that fail during that refresh wait in the queue until
 * executePendingRequest resends them with the new session or fails them with the refresh error.
 */
package com.sybenex.android.mop;

import android.text.TextUtils;

import com.sybenex.android.mop.api.BaseHttpRequest;
import com.sybenex.android.mop.api.HttpResponse;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.NcResultBuilder;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

abstract class BaseManager {

	private static final String TAG = BaseManager.class.getSimpleName();
	
	/**
	 * Keyed by a caller-chosen string, so registering again under the same key replaces the
	 * earlier listener instead of adding a second one.
	 */
	static protected Map<String, OnLoginStateChangeListener> mLoginListeners = new ConcurrentHashMap<String, OnLoginStateChangeListener>();
	
	/**
	 * Set just before the refresh request is sent and cleared only in executePendingRequest, after
	 * that request answers or fails; while it is set, failing requests are queued instead of
	 * starting another refresh.
	 */
	private static AtomicBoolean mIsSessionRefreshing = new AtomicBoolean(false);
	private static Queue<BaseHttpRequest> mPendingRequests = new ConcurrentLinkedQueue<BaseHttpRequest>();
	
	protected interface OnLoginStateChangeListener {
		public void onLoggedIn();
		public void onLoggedOut();
	}
	
	protected void addLoginListener(String key, OnLoginStateChangeListener listener) {
		mLoginListeners.put(key, listener);
	}
	
	private void notifyLogout() {
		for (OnLoginStateChangeListener listener : mLoginListeners.values()) {
			if (listener != null) {
				listener.onLoggedOut();
			}
		}
	}

	private void notifyLogin() {
		for (OnLoginStateChangeListener listener : mLoginListeners.values()) {
			if (listener != null) {
				listener.onLoggedIn();
			}
		}
	}

	protected void refreshSession(final NcHttpRequest requestTrigger) {
		refreshSession(requestTrigger, null);
	}
	
	/**
	 * While a refresh runs, the trigger is queued and the callback is dropped. Otherwise a refresh
	 * starts if there is no trigger or the trigger used the stored session. If the store already
	 * holds a newer session, the trigger is resent with it instead. Example: a request sent with
	 * session A, while the store holds B, is executed again with B.
	 */
	protected synchronized void refreshSession(final NcHttpRequest requestTrigger, final CheckSessionCallback checkSessionCallback) {
		if (mIsSessionRefreshing.get()) {
			if (requestTrigger != null) {
				mPendingRequests.add(requestTrigger);
			}
		} else {
			final String session = NcPreference.getSession();
			final String sessionSecret = NcPreference.getSessionSecret();
			
			if (requestTrigger == null || TextUtils.equals(session, requestTrigger.getSession())) {
				mIsSessionRefreshing.set(true);
				
				String path = String.format("/sessions/v1.0/%s", session);
				NcAccessToken token = new NcAccessToken(NcAccessToken.Type.SESSION, session);
				NcJSONObject data = new NcJSONObject();
				data.put("session_secret", sessionSecret);
				
				// On success the new session and secret replace the stored ones before the trigger
				// and the queue are resent, so they all use the new session. On error the trigger
				// is not resent, its caller hears of it only through checkSessionCallback, and the
				// queued requests are failed with the same error.
				new NcHttpRequest(1, path, data, token, new BaseHttpRequest.Listener() {
					@Override
					public void onResponse(HttpResponse response) {
						NcJSONObject result = response.getData();
						String session = result.optString("session");
						String sessionSecret = result.optString("session_secret");
						
						updateSession(session, sessionSecret);
						updateAuthProviderCode(result.optJSONObject("external_account"));
						
						if (requestTrigger != null) {
							requestTrigger.setRefreshed(session);
							requestTrigger.execute();
						}
						
						executePendingRequest(response);
					}
					
					@Override
					public void onError(HttpResponse response) {
						if (checkSessionCallback != null) {
							checkSessionCallback.onCompleted(response);
						}
						
						executePendingRequest(response);
					}
				}).execute();
			} else {
				requestTrigger.setRefreshed(session);
				requestTrigger.execute();
			}
		}
	}
	
	private synchronized void executePendingRequest(HttpResponse response) {
		// Cleared first so that a resent request that fails again can start a fresh refresh rather
		// than be queued with nothing left to drain the queue.
		mIsSessionRefreshing.set(false);
		
		final BaseHttpRequest[] requests = mPendingRequests.toArray(new BaseHttpRequest[] {});
		mPendingRequests.clear();
		
		final String session = NcPreference.getSession();
		
		for (BaseHttpRequest r : requests) {
			final NcHttpRequest request = (NcHttpRequest)r;
			
			if (response.hasError()) {
				request.onResponse(null, response.getError());
			} else {
				request.setRefreshed(session);
				request.execute();
			}
		}
	}
	
	/**
	 * Codes 3325 and 3102 are first retried where possible: queued during a refresh, or resent
	 * when the stored session differs from the request's. Otherwise 3325 refreshes once and logs
	 * out on a request already refreshed, 3101, 3102, 3018 and 3100 log out, and other codes only
	 * reach the callback. The callback is not called when the request is queued or resent, nor
	 * after a successful refresh.
	 */
	protected void checkSessionError(final HttpResponse response, final CheckSessionCallback callback) {
		int error = response.getError().optInt("error");
		
		if (error == 3325 || error == 3102) {
			final NcHttpRequest request = (NcHttpRequest)response.getRequest();
			
			if (mIsSessionRefreshing.get()) {
				mPendingRequests.add(request);
				return;
			}
			
			// Retry with the current session if it was already replaced by another request
			final String currentSession = NcPreference.getSession();
			
			// Example: a request sent with session A fails with 3102 while the store holds B; it
			// is resent with B and no logout happens. An empty stored session skips this and falls
			// through to the code checks below.
			if (!TextUtils.isEmpty(currentSession) && !TextUtils.equals(request.getSession(), currentSession)) {
				request.setRefreshed(currentSession);
				request.execute();
				return;
			}
		}

		if (error == 3325) {
			if (!response.getRequest().isRefreshed()) {
				refreshSession((NcHttpRequest) response.getRequest(), callback);
			} else {
				LogUtils.e(TAG, "Session error : " + error);
				logoutInternal();
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		} else if (error == 3101 ||
				error == 3102 ||
				error == 3018 ||
				error == 3100) {

			LogUtils.e(TAG, "Session error : " + error);
			logoutInternal();
			if (callback != null) {
				callback.onCompleted(response);
			}
		} else {
			if (callback != null) {
				callback.onCompleted(response);
			}
		}
	}

	protected void logoutInternal() {
		NcPreference.removeSession();
		NcPreference.removeSessionSecret();
		NcPreference.removeGameAccountId();
		NcPreference.removeAllIncompletedPaymentIds();
		NcPreference.removeExceptCampaignData();
		NcPreference.removeGcmDeviceToken();
		Utils.removeAllCookies();
		
		notifyLogout();
	}
	
	protected void logoutInternalWithCallback(NcError.Domain domain, NcCallback callback) {
		LogUtils.d(TAG, "logoutInternalWithCallback[domain=%s]", domain);
		logoutInternal();
		if (callback != null) {
			callback.onCompleted(NcResultBuilder.buildError(domain, NcError.Error.INVALID_SESSION));
		}
	}
	
	protected void sendInitializeError(NcError.Error errorCode, NcCallback callback) {
		if (callback != null) {
			callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.INITIALIZE, errorCode));
		}
	}
	
	/**
	 * A null loginData does nothing and notifies no one. The values are stored before notifyLogin
	 * so that listeners read the new session.
	 */
	protected void loginInternal(NcJSONObject loginData) {
		if (loginData != null) {
			String gameAccountId = loginData.optString("game_account_id");
			String session = loginData.optString("session");
			String sessionSecret = loginData.optString("session_secret");
			
			NcPreference.putGameAccountId(gameAccountId);
			NcPreference.putUserId(loginData.optString("user_id"));
			NcPreference.putUserName(loginData.optString("user_name"));
			updateSession(session, sessionSecret);
			updateAuthProviderCode(loginData.optJSONObject("external_account"));
			
			notifyLogin();
		}
	}
	
	private void updateSession(String session, String sessionSecret) {
		NcPreference.putSession(session);
		NcPreference.putSessionSecret(sessionSecret);
	}
	
	protected void updateAuthProviderCode(JSONObject externalAccount) {
		String code = externalAccount != null ? externalAccount.optString("auth_provider_code") : null;
		updateAuthProviderCode(code);
	}
	
	protected void updateGameAccountId(String gameAccountId) {
		NcPreference.putGameAccountId(gameAccountId);
	}

	/**
	 * A null or empty code stores the Plaync provider code instead, which is also what a missing
	 * external_account leads to in the JSON overload.
	 */
	protected void updateAuthProviderCode(String code) {
		NcPreference.putAuthProviderCode(code != null && !code.equals("") ? code : NcAuthProvider.Plaync.getCode());
	}

	/**
	 * Lists the same five codes that checkSessionError treats as session errors, so the two have
	 * to change together.
	 */
	protected boolean isSessionError(int errorCode) {
		switch(errorCode) {
		case 3018:
		case 3100:
		case 3101:
		case 3102:
		case 3325:
			return true;
		default:
			return false;
		}
	}
	
	public interface CheckSessionCallback {
		public void onCompleted(HttpResponse response);
	}
}
