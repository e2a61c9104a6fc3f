package com.sybenex.android.mop;

import android.app.Activity;

import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.NcResultBuilder;

/**
 * Google 기반 인증 및 권한 관리 기능 제공 
 *
 */
@SuppressWarnings("deprecation")
public class NcGoogleAuth {

	/**
	 * Every method sends work to GoogleAuthManager. When the activity is null, the call ends with
	 * INVALID_PARAMETER, which goes to the callback only if a callback is given.
	 */
	private static final String TAG = NcGoogleAuth.class.getSimpleName();

	/**
	 * Google 계정 로그인
	 * 
	 * @param activity	현재 활성화되어 있는 Activity 인스턴스
	 * @param callback	NcCallback 인터페이스
	 */
	@Deprecated
	public static void googleLogin(Activity activity, NcCallback callback) {
		if (activity == null) {
			LogUtils.w(TAG, "googleLogin : activity=null");
			if (callback != null) {
				callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GOOGLE_LOGIN, NcError.Error.INVALID_PARAMETER));
			}
		} else {
			LogUtils.d(TAG, "googleLogin");
			// The extra argument 1 is passed on as is.
			GoogleAuthManager.get().googleLogin(activity, callback, Constants.LOGIN_BEHAVIOR_CLIENT);
		}
	}
	
	/**
	 * Google Play 게임 API 로그인
	 * 
	 * @param activity	현재 활성화되어 있는 Activity 인스턴스
	 * @param callback	NcCallback 인터페이스 
	 */
	public static void loginViaGooglePlayGame(Activity activity, NcCallback callback) {
		if (activity == null) {
			LogUtils.w(TAG, "loginViaGooglePlayGame : activity=null");
			if (callback != null) {
				callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.LOGIN_VIA_GOOGLE_PLAY_GAME, NcError.Error.INVALID_PARAMETER));
			}
		} else {
			LogUtils.d(TAG, "loginViaGooglePlayGame");
			GoogleAuthManager.get().loginViaGooglePlayGame(activity, callback);
		}
	}
	
	/**
	 * Google Play 게임 API 로그인
	 * 
	 * @param activity	현재 활성화되어 있는 Activity 인스턴스
	 * @param callback	NcCallback 인터페이스 
	 */
	public static void loginGooglePlayGame(Activity activity, NcCallback callback) {
		if (activity == null) {
			LogUtils.w(TAG, "loginGooglePlayGame : activity=null");
			if (callback != null) {
				callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.LOGIN_GOOGLE_PLAY_GAME, NcError.Error.INVALID_PARAMETER));
			}
		} else {
			LogUtils.d(TAG, "loginGooglePlayGame");
			GoogleAuthManager.get().loginGooglePlayGame(activity, callback);
		}
	}
	
	/**
	 * Google 계정로그인
	 * 
	 * @param activity	현재 활성화되어 있는 Activity 인스턴스
	 * @param callback	NcCallback 인터페이스 
	 */
	public static void loginViaGoogle(Activity activity, NcCallback callback) {
		if (activity == null) {
			LogUtils.w(TAG, "loginViaGoogle : activity=null");
			if (callback != null) {
				callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.LOGIN_VIA_GOOGLE, NcError.Error.INVALID_PARAMETER));
			}
		} else {
			LogUtils.d(TAG, "loginViaGoogle");
			GoogleAuthManager.get().loginViaGoogle(activity, callback, Constants.LOGIN_BEHAVIOR_CLIENT);
		}
	}
	
	/**
	 * Google 계정로그인
	 * 
	 * @param activity	현재 활성화되어 있는 Activity 인스턴스
	 * @param callback	NcCallback 인터페이스 
	 */
	public static void loginGoogle(Activity activity, NcCallback callback) {
		if (activity == null) {
			LogUtils.w(TAG, "loginGoogle : activity=null");
			if (callback != null) {
				callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.LOGIN_GOOGLE, NcError.Error.INVALID_PARAMETER));
			}
		} else {
			LogUtils.d(TAG, "loginGoogle");
			GoogleAuthManager.get().loginGoogle(activity, callback);
		}
	}

	/**
	 * 현재 로그인한 PW 사용자와 Google 계정의 연동
	 * 
	 * @param activity	현재 활성화되어 있는 Activity 인스턴스
	 * @param callback	NcCallback 인터페이스 
	 */
	@Deprecated
	public static void associateGoogle(Activity activity, NcCallback callback) {
		if (activity == null) {
			LogUtils.w(TAG, "associateGoogle : activity=null");
			if (callback != null) {
				callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.ASSOCIATE_GOOGLE, NcError.Error.INVALID_PARAMETER));
			}
		} else {
			LogUtils.d(TAG, "associateGoogle");
			GoogleAuthManager.get().associateGoogle(activity, callback, Constants.LOGIN_BEHAVIOR_CLIENT);
		}
	}

	/**
	 * 현재 PW사용자와 Google 계정 연동 해제하기
	 * 
	 * @param callback	NcCallback 인터페이스 
	 */
	@Deprecated
	public static void dissociateGoogle(NcCallback callback) {
		LogUtils.d(TAG, "dissociateGoogle");
		GoogleAuthManager.get().dissociateGoogle(callback);
	}

	/**
	 * Google Play 로그아웃
	 *
	 * @param activity	현재 활성화되어 있는 Activity 인스턴스
	 * @param callback	NcCallback 인터페이스
	 */
	public static void logoutGooglePlayGame(Activity activity, NcCallback callback) {
		LogUtils.d(TAG, "logoutGooglePlayGame");
		GoogleAuthManager.get().logoutGooglePlayGame(activity, callback);
	}

	/**
	 * Google Play 로그인 상태 확인
	 *
	 * @param activity	현재 활성화되어 있는 Activity 인스턴스
	 * @param callback	NcCallback 인터페이스
	 */
	public static void getGooglePlayGameLoginState(Activity activity, NcCallback callback) {
		LogUtils.d(TAG, "getGooglePlayGameLoginState");
		GoogleAuthManager.get().getGooglePlayGameLoginState(activity, callback);
	}

	/**
	 * Google Play 토큰 받아오기
	 *
	 * @param activity	현재 활성화되어있는 Activity 인스턴스
	 * @param callback	NcCallback 인터페이스
	 */
	public static void getGooglePlayGameAuthnToken(Activity activity, NcCallback callback) {
		if (activity == null) {
			LogUtils.w(TAG, "getGooglePlayGameAuthnToken : activity=null");
			if (callback != null) {
				callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_GOOGLE_PLAY_GAME_AUTHN_TOKEN, NcError.Error.INVALID_PARAMETER));
			}
		} else {
			LogUtils.d(TAG, "getGooglePlayGameAuthnToken");
			GoogleAuthManager.get().getGooglePlayGameAuthnToken(activity, callback);
		}
	}
	
	/**
	 * Google 로그아웃
	 *
	 * @param activity	현재 활성화되어있는 Activity
	 * @param callback	NcCallback 인터페이스
	 */
	public static void logoutGoogle(Activity activity, NcCallback callback) {
		LogUtils.d(TAG, "logoutGoogle");
		GoogleAuthManager.get().logoutGoogle(activity, callback);
	}

	/**
	 * Google Authentication Token 받아오기
	 *
	 * @param activity	현재 활성화되어있는 Activity 인스턴스
	 * @param callback	NcCallback 인터페이스
	 */
	public static void getGoogleAuthnToken(Activity activity, NcCallback callback) {
		if (activity == null) {
			LogUtils.w(TAG, "getGoogleAuthnToken : activity=null");
			if (callback != null) {
				callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_GOOGLE_AUTHN_TOKEN, NcError.Error.INVALID_PARAMETER));
			}
		} else {
			LogUtils.d(TAG, "getGoogleAuthnToken");
			GoogleAuthManager.get().getGoogleAuthnToken(activity, callback);
		}
	}
}
