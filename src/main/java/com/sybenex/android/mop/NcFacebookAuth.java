package com.sybenex.android.mop;

import android.app.Activity;

import com.sybenex.android.mop.external.FacebookBridge;
import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.NcResultBuilder;

import java.util.Arrays;

/**
 * MOP 페이스북 인증 API
 */
public class NcFacebookAuth {
    private static final String TAG = NcFacebookAuth.class.getSimpleName();

    /**
     * Facebook 계정 정보를 이용하여 로그인한다.
     *
     * @param activity           필수. NC 로그인 뷰의 부모로 활용될 Activity
     * @param listener           결과를 전달받을 NcCallback 객체
     * @see NcFacebookAuth#loginViaFacebook(Activity, NcCallback)
     */
    @Deprecated
    public static void facebookLogin(Activity activity, NcCallback listener) {
        // This is the same guard used by every wrapper here. A null activity is reported as
        // INVALID_PARAMETER under the method's own domain. If the listener is also null, nothing
        // is reported at all.
        if (activity == null) {
            LogUtils.w(TAG, "facebookLogin : activity=null");
            if (listener != null) {
                listener.onCompleted(NcResultBuilder.buildError(NcError.Domain.FACEBOOK_LOGIN, NcError.Error.INVALID_PARAMETER));
            }
        } else {
            LogUtils.d(TAG, "facebookLogin");
            // The constant 1 is passed the same way by facebookLogin, loginViaFacebook,
            // loginFacebook and associateFacebook.
            FacebookAuthManager.get().facebookLogin(activity, listener, Constants.LOGIN_BEHAVIOR_CLIENT);
        }
    }

    /**
     * Facebook 계정 정보를 이용하여 로그인한다.
     *
     * @param activity           Required. Parent Activity of NC login view
     * @param listener           결과를 전달받을 NcCallback 객체
     */
    public static void loginViaFacebook(Activity activity, NcCallback listener) {
        if (activity == null) {
            LogUtils.w(TAG, "loginViaFacebook : activity=null");
            if (listener != null) {
                listener.onCompleted(NcResultBuilder.buildError(NcError.Domain.LOGIN_VIA_FACEBOOK, NcError.Error.INVALID_PARAMETER));
            }
        } else {
            LogUtils.d(TAG, "loginViaFacebook");
            FacebookAuthManager.get().loginViaFacebook(activity, listener, Constants.LOGIN_BEHAVIOR_CLIENT);
        }
    }

    /**
     * Facebook 로그인
     *
     * @param activity           Required. Parent Activity of NC login view
     * @param listener           결과를 전달받을 NcCallback 객체
     */
    public static void loginFacebook(Activity activity, NcCallback listener) {
        if (activity == null) {
            LogUtils.w(TAG, "loginFacebook : activity=null");
            if (listener != null) {
                listener.onCompleted(NcResultBuilder.buildError(NcError.Domain.LOGIN_FACEBOOK, NcError.Error.INVALID_PARAMETER));
            }
        } else {
            LogUtils.d(TAG, "loginFacebook");
            FacebookAuthManager.get().loginFacebook(activity, listener, Constants.LOGIN_BEHAVIOR_CLIENT);
        }
    }

    /**
     * Facebook 계정과 연동한다.
     *
     * @param activity           필수. NC 로그인 뷰의 부모로 활용될 Activity
     * @param listener           결과를 전달받을 NcCallback 객체
     */
    @Deprecated
    public static void associateFacebook(Activity activity, NcCallback listener) {
        if (activity == null) {
            LogUtils.w(TAG, "associateFacebook : activity=null");
            if (listener != null) {
                listener.onCompleted(NcResultBuilder.buildError(NcError.Domain.ASSOCIATE_FACEBOOK, NcError.Error.INVALID_PARAMETER));
            }
        } else {
            LogUtils.d(TAG, "associateFacebook");
            FacebookAuthManager.get().associateFacebook(activity, listener, Constants.LOGIN_BEHAVIOR_CLIENT);
        }
    }

    /**
     * Facebook 계정과 연동하거나 링크한다.
     *
     * @param activity           Required. Parent Activity of NC login view
     * @param listener           결과를 전달받을 NcCallback 객체
     */
    @Deprecated
    public static void associateOrLinkFacebook(Activity activity, NcCallback listener) {
        if (activity == null) {
            LogUtils.w(TAG, "associateOrLinkFacebook : activity=null");
            if (listener != null) {
                // This reports under LINK_FACEBOOK, the same domain linkFacebook uses, not
                // ASSOCIATE_FACEBOOK.
                listener.onCompleted(NcResultBuilder.buildError(NcError.Domain.LINK_FACEBOOK, NcError.Error.INVALID_PARAMETER));
            }
        } else {
            LogUtils.d(TAG, "associateOrLinkFacebook");

            // Unlike associateFacebook, no third argument is passed here.
            FacebookAuthManager.get().associateOrLinkFacebook(activity, listener);
        }
    }

    /**
     * 유저의 Facebook 계정 정보를 링크한다.
     *
     * @param activity           Required. Parent Activity of NC login view
     * @param listener           결과를 전달받을 NcCallback 객체
     */
    public static void linkFacebook(Activity activity, NcCallback listener) {
        if (activity == null) {
            LogUtils.w(TAG, "linkFacebook : activity=null");
            if (listener != null) {
                listener.onCompleted(NcResultBuilder.buildError(NcError.Domain.LINK_FACEBOOK, NcError.Error.INVALID_PARAMETER));
            }
        } else {
            LogUtils.d(TAG, "linkFacebook");

            FacebookAuthManager.get().linkFacebook(activity, listener);
        }
    }

    /**
     * 연동된 Facebook 계정의 연동을 해지한다.
     */
    @Deprecated
    public static void dissociateFacebook(NcCallback listener) {
        // There is no argument check. A null listener is handed straight to the manager.
        LogUtils.d(TAG, "dissociateFacebook");
        FacebookAuthManager.get().dissociateFacebook(listener);
    }

    /**
     * Facebook Session 정보를 Clear 한다.
     */
    @Deprecated
    public static void facebookLogout() {
        LogUtils.d(TAG, "facebookLogout");
        // Takes no listener, so the caller gets no result. logoutFacebook is the variant that
        // reports one.
        FacebookAuthManager.get().logout();
    }

    /**
     * Facebook Session 정보를 Clear 한다.
     *
     * @param listener           결과를 전달받을 NcCallback 객체
     */
    public static void logoutFacebook(NcCallback listener) {
        LogUtils.d(TAG, "logoutFacebook");
        FacebookAuthManager.get().logoutFacebook(listener);
    }

    /**
     * Facebook access token 을 획득한다.
     *
     * @param activity           Required. Parent Activity of login view
     * @param listener           결과를 전달받을 NcCallback 객체
     */
    public static void getFacebookAccessToken(Activity activity, NcCallback listener) {
        if (activity == null) {
            LogUtils.w(TAG, "getFacebookAccessToken : activity=null");
            if (listener != null) {
                listener.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_FACEBOOK_ACCESS_TOKEN, NcError.Error.INVALID_PARAMETER));
            }
        } else {
            LogUtils.d(TAG, "getFacebookAccessToken");

            // The activity is non-null here. The listener may still be null.
            FacebookAuthManager.get().getFacebookAccessToken(activity, listener);
        }
    }

    /**
     * Get Facebook authn_token
     *
     * @param activity           Required. Parent Activity of login view
     * @param listener           결과를 전달받을 NcCallback 객체
     */
    public static void getFacebookAuthnToken(Activity activity, NcCallback listener) {
        if (activity == null) {
            LogUtils.w(TAG, "getFacebookAuthnToken : activity=null");
            if (listener != null) {
                listener.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_FACEBOOK_AUTHN_TOKEN, NcError.Error.INVALID_PARAMETER));
            }
        } else {
            LogUtils.d(TAG, "getFacebookAuthnToken");
            FacebookAuthManager.get().getFacebookAuthnToken(activity, listener);
        }
    }

    /**
     * 페이스북 login status 를 반환한다.
     *
     * @param listener           결과를 전달받을 NcCallback 객체
     *
     * @see #getFacebookAccessToken(Activity, NcCallback)
     */
    public static void getFacebookLoginState(NcCallback listener) {
        // There is no activity parameter, so no null guard is needed before forwarding.
        LogUtils.d(TAG, "getFacebookLoginState");
        FacebookAuthManager.get().getFacebookLoginState(listener);
    }

    /**
     * Facebook publish permissions 를 추가한다.
     *
     * @param activity           Parent Activity
     * @param updatePermissions  추가할 권한
     * @param listener           결과를 전달받을 NcCallback 객체
     */
    public static void addFacebookPublishPermissions(Activity activity, String[] updatePermissions, NcCallback listener) {
        // Neither activity nor updatePermissions is checked. Arrays.toString prints "null" for a
        // null array, so the log line itself cannot throw.
        LogUtils.d(TAG, "addFacebookPublishPermissions[publishPermissions=%s]", Arrays.toString(updatePermissions));

        // The permissions are handed to the bridge before the manager request starts. The manager
        // receives only the activity and the listener.
        FacebookBridge.get().addPublishPermissions(updatePermissions);
        FacebookAuthManager.get().addfacebookPublishPermissions(activity, listener);
    }

}
