package com.sybenex.android.bns.ui.activity;

final class MainActivity4Runnable implements Runnable {
    private final MainActivity activity;
    private final int index;

    private MainActivity4Runnable(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    public static Runnable create(MainActivity activity, int index) {
        return new MainActivity4Runnable(activity, index);
    }

    @Override
    public void run() {
        activity.selectTabDelayed(index);
    }
}
