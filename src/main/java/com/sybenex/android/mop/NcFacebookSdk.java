package com.sybenex.android.mop;

import com.sybenex.android.mop.external.FacebookBridge;
import com.sybenex.android.mop.utils.LogUtils;

/**
 * MOP 페이스북 SDK API
 */
public class NcFacebookSdk {
    private static final String TAG = NcFacebookSdk.class.getSimpleName();

    /**
     * Facebook 관련 매니저들을 생성하고 SDK 버전을 로그로 남긴다.
     */
    public static void initialize() {
        // These are called only for their side effect. The returned managers are discarded.
        FacebookAuthManager.get();
        FacebookFriendManager.get();
        FacebookUserManager.get();

        LogUtils.force(TAG, "initialize[sdkVersion=%s]", FacebookBridge.get().getSdkVersion());
    }

    /**
     * 초기화 후 Facebook read permissions 를 추가한다.
     *
     * @param readPermissions    게임에 사용되는 페이스북의 읽기권한 설정
     */
    public static void initialize(String[] readPermissions) {
        // Logged before initialize(), so the line appears even if initialization fails.
        LogUtils.force(TAG, "initialize[readPermissions=%s]", Utils.joinStringArray(readPermissions, ","));

        initialize();
        // Read permissions are added only after the managers above exist.
        FacebookBridge.get().addReadPermissions(readPermissions);
    }

}
