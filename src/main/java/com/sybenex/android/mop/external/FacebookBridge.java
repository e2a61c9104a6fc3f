/*
 * Singleton front for the Facebook SDK: it keeps the read and publish permission lists, answers
 * token and user id queries, and starts FacebookFragment with an action code in a Bundle for login
 * or game requests. Each call first runs sdkValidated, so when SDK initialization throws, launches
 * do nothing and queries return null. The fragment reads the permission lists back from this same
 * instance.
 */
package com.sybenex.android.mop.external;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.sybenex.android.mop.NcMobileSdk;
import com.sybenex.android.mop.Utils;
import com.sybenex.android.mop.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class FacebookBridge extends BaseProviderBridge {
	private static final String TAG = FacebookBridge.class.getName();
	private static final String FACEBOOK_DOMAIN = "facebook.com";
	private static final String FACEBOOK_PACKAGE = "com.facebook";
	private static FacebookBridge instance = null;
	/**
	 * Returned by reference from the getters, so additions made before a login are what that login
	 * requests.
	 */
	private ArrayList<String> mReadPermissions = new ArrayList<String>();
	private ArrayList<String> mPublishPermissions = new ArrayList<String>();

	/**
	 * Read permissions start with public_profile, user_friends and email; publish permissions
	 * start empty.
	 */
	private FacebookBridge() {

		if (mReadPermissions == null)
			mReadPermissions = new ArrayList<String>();
		
		mReadPermissions.add("public_profile");
		mReadPermissions.add("user_friends");
		mReadPermissions.add("email");
	}
	
	public static FacebookBridge get() {
		if (instance == null) {
			synchronized (FacebookBridge.class) {
				if (instance == null)
					instance = new FacebookBridge();
			}
		}
		return instance;
	}
	
	/**
	 * Appends as given, with no duplicate check.
	 */
	public void addReadPermissions(String...addReadpermissions) {
		
		if (mReadPermissions != null)
			mReadPermissions.addAll(Arrays.asList(addReadpermissions));
	}
	
	public String getSdkVersion() {
		return FacebookSdk.getSdkVersion();
	}
	
	public ArrayList<String> getReadPermissions() {
		return mReadPermissions;
	}

	public void addPublishPermissions(String...addPublishPermissions) {
		if (mPublishPermissions != null)
			mPublishPermissions.addAll(Arrays.asList(addPublishPermissions));
	}

	public ArrayList<String> getPublishPermissions() {
		return mPublishPermissions;
	}
	
	public void logInWithReadPermissions(Activity activity) {
		Bundle arguments = new Bundle();
		arguments.putInt(FacebookFragment.EXTRA_ACTION, FacebookFragment.ACTION_LOGIN_WITH_READ_PERMISSIONS);
		login(activity, arguments);
	}

	public void logInWithPublishPermissions(Activity activity) {
		Bundle arguments = new Bundle();
		arguments.putInt(FacebookFragment.EXTRA_ACTION, FacebookFragment.ACTION_LOGIN_WITH_PUBLISH_PERMISSIONS);
		login(activity, arguments);
	}

	@Override
	protected void login(Activity activity, Bundle arguments) {
		if (sdkValidated())
			Utils.startNcActivity(activity, FacebookFragment.class, arguments);
	}

	@Override
	public void logout() {
		// Cookies are cleared even when SDK initialization fails; only the token reset depends on
		// it.
		clearCookies(FACEBOOK_DOMAIN);
		if (sdkValidated())
			AccessToken.setCurrentAccessToken(null);
	}
	
	public String getAccessToken() {
		String accessToken = null;
		if (sdkValidated()) {
			AccessToken token = AccessToken.getCurrentAccessToken();
			// Null is returned for a missing or expired token as well as for failed
			// initialization.
			if (token != null && !token.isExpired())
				accessToken = token.getToken();
		}
		return accessToken;
	}
	
	public void gameRequests(String title, Activity activity) {
		if (sdkValidated()) {
			Bundle arguments = new Bundle();
			arguments.putInt(FacebookFragment.EXTRA_ACTION, FacebookFragment.ACTION_GAME_REQUESTS);
			Utils.startNcActivity(activity, FacebookFragment.class, arguments);
		}
	}
	
	/**
	 * Initialization is retried on every call; any exception is logged as a warning and turned
	 * into false rather than propagated.
	 */
	private boolean sdkValidated() {
		boolean isValidated = false;
		try {
			FacebookSdk.sdkInitialize(NcMobileSdk.getApplicationContext());
			isValidated = true;
		} catch (Exception e) {
			LogUtils.w(TAG, "Exception : ", e);
		}
		return isValidated;
	}

	/**
	 * Unlike getAccessToken, returns the user id even when the current token has expired, as long
	 * as one is set.
	 */
	public String getUserId() {
		String userId = null;
		if (sdkValidated()) {
			FacebookSdk.sdkInitialize(NcMobileSdk.getApplicationContext());
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			if (accessToken != null)
				userId = accessToken.getUserId();
		}
		return userId;
	}
}
