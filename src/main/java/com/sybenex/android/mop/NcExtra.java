package com.sybenex.android.mop;

import android.app.Activity;

import com.sybenex.android.mop.utils.LogUtils;

/**
 * MOP Extra API
 */
public class NcExtra {
    private static final String TAG = NcExtra.class.getSimpleName();

    /**
     * 좋은평 UI 표시<br/>
     * activity가 null이면 경고 로그만 남기고 아무것도 하지 않는다.
     */
    public static void showGoodReviews(Activity activity, NcCallback callback) {
        // A null activity only logs a warning. The callback is never invoked, so a caller waiting
        // on it gets no result.
        if (activity == null) {
            LogUtils.w(TAG, "showGoodReviews : activity=null");
        } else {// 플랫폼 호출
            LogUtils.d(TAG, "showGoodReviews");
            ExtraManager.get().showGoodReviews(activity, callback);
        }
    }
}
