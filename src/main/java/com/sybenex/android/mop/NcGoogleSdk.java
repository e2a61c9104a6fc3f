package com.sybenex.android.mop;

import com.sybenex.android.mop.external.GoogleBridge;
import com.sybenex.android.mop.utils.LogUtils;

/**
 * Google SDK 연동을 위한 초기화 기능 제공
 *
 */
@SuppressWarnings("deprecation")
public class NcGoogleSdk {
	
	private static final String TAG = NcGoogleSdk.class.getSimpleName();

	/**
	 * NcGoogleSdk 초기화
	 */
	public static void initialize() {
		// Make sure the manager classes are initialized
		GoogleAuthManager.get();
		GoogleRankManager.get();
		LogUtils.force(TAG, "initialize[sdkVersion=%s]", GoogleBridge.get().getSdkVersion());
	}

	/**
	 * Google Play 사용 설정
	 *
	 * @param value	Google Play, Google 사용 여부
	 */
	@Deprecated
	public static void setGooglePlayEnabled(boolean value) {
		LogUtils.d(TAG, "setGooglePlayEnabled[enable=%b]", value);
		// Without an application context the setting is dropped; only the debug log records it.
		if (NcMobileSdk.getApplicationContext() != null) {
			NcPreference.putGooglePlayEnabled(value);
		}
	}
}
