/*
 * View click listener built through create that forwards each click, with the clicked view, to
 * onLoginButtonClick on the LoginActivity it holds strongly.
 */
package com.sybenex.android.bns.ui.activity;

import android.view.View;

final class LoginClickListener implements View.OnClickListener {
    private final LoginActivity activity;

    private LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(LoginActivity activity) {
        return new LoginClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onLoginButtonClick(v);
    }
}
