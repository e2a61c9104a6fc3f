/*
 * Runnable bound to a SplashActivity; running it calls checkNetworkThenStart, so the splash screen
 * can schedule that check on a handler or view.
 */
package com.sybenex.android.bns.ui.activity;

final class SplashRunnable implements Runnable {
    private final SplashActivity activity;

    private SplashRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(SplashActivity activity) {
        return new SplashRunnable(activity);
    }

    @Override
    public void run() {
        activity.checkNetworkThenStart();
    }
}
