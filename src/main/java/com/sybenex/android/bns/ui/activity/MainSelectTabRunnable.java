/*
 * Posted on MainActivity's handler to pick a tab by index on a later main-thread turn; if the
 * pager is not bound yet, the index waits as pendingTab.
 */
package com.sybenex.android.bns.ui.activity;

final class MainSelectTabRunnable implements Runnable {
    private final MainActivity activity;
    private final int index;

    private MainSelectTabRunnable(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    public static Runnable create(MainActivity activity, int index) {
        return new MainSelectTabRunnable(activity, index);
    }

    @Override
    public void run() {
        activity.selectTabDelayed(index);
    }
}
