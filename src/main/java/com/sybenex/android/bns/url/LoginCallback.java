/*
 * Carries the activity, URL and proxy flag from runLoginUrl across the asynchronous token request,
 * then passes them with the result to BnsUtils.onLoginResult.
 */
package com.sybenex.android.bns.url;

import android.app.Activity;

import com.sybenex.android.mop.NcCallback;
import com.sybenex.android.mop.NcResult;

final class LoginCallback implements NcCallback {

	/**
	 * Static factory, so callers get the NcCallback type while the constructor stays private.
	 */
	public static NcCallback create(Activity activity, String url, boolean isProxy) {
		return new LoginCallback(activity, url, isProxy);
	}

	private final Activity activity;
	private final String url;
	private final boolean isProxy;

	private LoginCallback(Activity activity, String url, boolean isProxy) {
		this.activity = activity;
		this.url = url;
		this.isProxy = isProxy;
	}

	@Override
	public void onCompleted(NcResult result) {
		BnsUtils.onLoginResult(activity, url, isProxy, result);
	}
}
