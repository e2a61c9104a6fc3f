package com.sybenex.android.bns.ui.worldshop;

import android.view.View;

final class ViewActionRunnable implements Runnable {
    private final BoardItemClickListener listener;
    private final View view;
    private final String firstText;
    private final String secondText;
    private final String thirdText;
    private final int errorCode;
    private final int errorSubCode;
    private final boolean enabled;
    private final String extraText;
    private final String extraTextTwo;
    private final String extraTextThree;

    private ViewActionRunnable(
        BoardItemClickListener listener, View view, String firstText, String secondText, String thirdText,
        int errorCode, int errorSubCode, boolean enabled, String extraText, String extraTextTwo, String extraTextThree) {
        this.listener = listener;
        this.view = view;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.errorCode = errorCode;
        this.errorSubCode = errorSubCode;
        this.enabled = enabled;
        this.extraText = extraText;
        this.extraTextTwo = extraTextTwo;
        this.extraTextThree = extraTextThree;
    }

    public static Runnable create(
        BoardItemClickListener listener, View view, String firstText, String secondText, String thirdText,
        int errorCode, int errorSubCode, boolean enabled, String extraText, String extraTextTwo, String extraTextThree) {
        return new ViewActionRunnable(
            listener, view, firstText, secondText, thirdText, errorCode, errorSubCode, enabled, extraText, extraTextTwo, extraTextThree);
    }

    @Override
    public void run() {
        listener.onBoardClicked(
            view,
            firstText,
            secondText,
            thirdText,
            errorCode,
            errorSubCode,
            enabled,
            extraText,
            extraTextTwo,
            extraTextThree);
    }
}
