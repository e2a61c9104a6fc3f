/*
 * Runnable that, when run, calls bindViewPager on the MainActivity it was created for, so that
 * binding can be posted for later execution.
 */
package com.sybenex.android.bns.ui.activity;

final class MainBindViewPagerRunnable implements Runnable {
    private final MainActivity activity;

    private MainBindViewPagerRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(MainActivity activity) {
        return new MainBindViewPagerRunnable(activity);
    }

    @Override
    public void run() {
        activity.bindViewPager();
    }
}
