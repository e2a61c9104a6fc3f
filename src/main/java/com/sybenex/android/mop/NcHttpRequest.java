/*
 * Extends the base HTTP request with a session value read from preferences at construction, so
 * that a token refresh can be pushed into a request that is already built. When the URL itself
 * carries the session, the format string is kept and setRefreshed rebuilds the URL from it with
 * the new token. setRefreshed also updates a session-type access token before calling the base
 * refresh.
 */
package com.sybenex.android.mop;

import android.text.TextUtils;

import com.sybenex.android.mop.api.BaseHttpRequest;

import org.json.JSONObject;

public class NcHttpRequest extends BaseHttpRequest {

	public static class UrlFormatWithSession {

		/**
		 * A String.format pattern with one slot for the session token.
		 */
		String urlFormat;

		public UrlFormatWithSession(String urlFormat) {
			this.urlFormat = urlFormat;
		}

	}

	private String						mSession;
	private UrlFormatWithSession		mUrlFormatWithSession;

	public NcHttpRequest(int method, String url, JSONObject bodyObj, NcAccessToken accessToken, Listener listener) {
		this(method, url, bodyObj, accessToken, null, listener);
	}
	
	public NcHttpRequest(int method, UrlFormatWithSession urlFormatWithSession, JSONObject bodyObj, NcAccessToken accessToken, Listener listener) {
		// The first URL is filled with the token value, so accessToken must not be null here. The
		// format is kept so the URL can be rebuilt after a refresh.
		this(method, String.format(urlFormatWithSession.urlFormat, accessToken.getValue()), bodyObj, accessToken, null, listener);
		mUrlFormatWithSession	= urlFormatWithSession;
	}

	public NcHttpRequest(int method, String url, JSONObject bodyObj, NcAccessToken accessToken, Integer tag, Listener listener) {
		// 30000 is passed as the timeout when the caller gives none.
		super(method, url, bodyObj, accessToken, tag, null, 30000, listener);
		mSession = NcPreference.getSession();
	}

	public NcHttpRequest(int method, String url, JSONObject bodyObj, NcAccessToken accessToken, Integer tag, ResponseType responseType, Listener listener) {
		super(method, url, bodyObj, accessToken, tag, responseType, 30000, listener);
		mSession = NcPreference.getSession();
	}

	public NcHttpRequest(int method, String url, JSONObject bodyObj, NcAccessToken accessToken, Integer tag, ResponseType responseType, int timeOut, Listener listener) {
		super(method, url, bodyObj, accessToken, tag, responseType, timeOut, listener);
		mSession = NcPreference.getSession();
	}

	String getSession() {
		return mSession;
	}

	void setRefreshed(String token) {
		mSession		= token;
		// Only a session-type token carries the session value; other token types are left
		// unchanged.
		if (mAccessToken != null && mAccessToken.getType() == NcAccessToken.Type.SESSION) {
			mAccessToken.setValue(token);
		}
		// The URL is rebuilt only for requests created from a UrlFormatWithSession.
		if (mUrlFormatWithSession != null && !TextUtils.isEmpty(mUrlFormatWithSession.urlFormat)) {
			mUrl = String.format(mUrlFormatWithSession.urlFormat, token);
		}
		setRefreshed();
	}
}
