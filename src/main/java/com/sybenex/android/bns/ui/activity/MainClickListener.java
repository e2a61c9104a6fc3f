/*
 * View click listener built by create that passes each clicked view to the MainActivity's
 * onClickHandler, so the activity can decide what to do based on the view.
 */
package com.sybenex.android.bns.ui.activity;

import android.view.View;

final class MainClickListener implements View.OnClickListener {
    private final MainActivity activity;

    private MainClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MainActivity activity) {
        return new MainClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onClickHandler(v);
    }
}
