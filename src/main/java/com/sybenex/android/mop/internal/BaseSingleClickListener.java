/*
 * Debounces clicks: isSingleClick returns true only when more than one second has passed since the
 * last accepted click, and then records that click's time; rejected clicks don't reset the window,
 * and the first call always passes.
 */
package com.sybenex.android.mop.internal;

class BaseSingleClickListener {
    private static final String TAG = BaseSingleClickListener.class.getSimpleName();

    private static final long MIN_CLICK_INTERVAL = 1000; // 1 Seconds
    private long mPrevClickTime = 0;

    protected boolean isSingleClick() {

        boolean isSingleClick = true;

        // 버튼 클릭시간 체크
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - mPrevClickTime;

        if (elapsedTime <= MIN_CLICK_INTERVAL) {
            isSingleClick = false;
        } else {
            mPrevClickTime = currentTime;
        }

        return isSingleClick;
    }
}
