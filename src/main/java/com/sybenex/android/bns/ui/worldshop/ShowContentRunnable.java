/*
 * Delayed task posted by HomeDetailFragment2.setupUI that calls showContent on its held fragment,
 * revealing content after the image transition time.
 */
package com.sybenex.android.bns.ui.worldshop;

final class ShowContentRunnable implements Runnable {
    private final HomeDetailFragment2 target;

    private ShowContentRunnable(HomeDetailFragment2 fragment) {
        this.target = fragment;
    }

    public static Runnable create(HomeDetailFragment2 fragment) {
        return new ShowContentRunnable(fragment);
    }

    @Override
    public void run() {
        this.target.showContent();
    }
}
