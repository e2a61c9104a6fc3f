/*
 * Runnable wrapping a MainActivity whose run calls resetBackPressed; being a Runnable, it can be
 * posted with a delay so the reset happens later.
 */
package com.sybenex.android.bns.ui.activity;

final class MainResetBackPressedRunnable implements Runnable {
    private final MainActivity activity;

    private MainResetBackPressedRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(MainActivity activity) {
        return new MainResetBackPressedRunnable(activity);
    }

    @Override
    public void run() {
        activity.resetBackPressed();
    }
}
