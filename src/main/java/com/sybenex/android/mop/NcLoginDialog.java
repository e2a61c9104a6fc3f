/*
 * Shows a full-screen login picker and turns the login type the user taps into the matching
 * sign-in flow. The embedded LoginView reports a type string to onLoginEvent, which maps it to a
 * Type and passes it to doLoginProcess. Each flow wraps the app's registered Login callback in an
 * ActionLogCallback, and that wrapper receives the final result. A cancel flag tracks whether the
 * dialog was closed without logging in, and it is reset on every show.
 */
package com.sybenex.android.mop;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.sybenex.android.mop.internal.ActionLogCallback;
import com.sybenex.android.mop.internal.InternalCallbackHelper;
import com.sybenex.android.mop.internal.LoginView;
import com.sybenex.android.mop.internal.ProgressSpinnerDialog;
import com.sybenex.android.mop.utils.DialogUtils;
import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.ResourceUtils;

import java.util.List;

public class NcLoginDialog extends BaseNcDialog implements View.OnClickListener, LoginView.LoginEventListener {
    private static final String TAG = NcLoginDialog.class.getSimpleName();

    /**
     * Set to true by the close button or the back key, and cleared by show(), so it only describes
     * the most recent time the dialog was shown.
     */
    private boolean mIsCancelled;
    private boolean mCancelable = false;

    private enum Type {
        Guest,
        Facebook,
        Google,
        PlayNc
    }

    private List<String> mLoginTypes;
    private LoginView mLoginView;
    private ImageButton mCloseBtn;

    /**
     * Uses mLoginView and mCloseBtn right after super returns, so both must already be assigned by
     * setupUi at that point or these calls throw NullPointerException. The close button is only
     * wired up and made visible when cancelable is true; otherwise it is removed from layout with
     * GONE.
     */
    public NcLoginDialog(Context context, List<String> loginTypes, boolean cancelable) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        mLoginTypes = loginTypes;
        mLoginView.setLoginTypes(mLoginTypes);

        mCancelable = cancelable;
        if (mCancelable) {
            mCloseBtn.setOnClickListener(this);
            mCloseBtn.setVisibility(View.VISIBLE);
        } else {
            mCloseBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupUi() {
        // The layout and view ids are looked up by name through ResourceUtils, so renaming the
        // resources breaks this lookup at runtime rather than at compile time.
        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutResId(mContext, "ncmop_view_integrated_login_select"), null);
        mLoginView = (LoginView) view.findViewById(ResourceUtils.getIdResId(mContext, "ncmop_login_view"));
        mLoginView.setLoginEventListner(this);

        mCloseBtn = (ImageButton) view.findViewById(ResourceUtils.getIdResId(mContext, "ncmop_btn_close"));

        setContentView(view);
    }

    static NcLoginDialog build(Context context, List<String> loginTypes, boolean cancelable) {
        return new NcLoginDialog(context, loginTypes, cancelable);
    }

    @Override
    public void onClick(View v) {
        // Any other view that has this dialog as its click listener is ignored; only the close
        // button cancels.
        if (v.getId() == mCloseBtn.getId()) {
            mIsCancelled = true;
            dismiss();
        }
    }

    @Override
    public void onLoginEvent(String type) {

        // Both "google" and "google_play_game" start the same Google flow. Any string not matched
        // here, including null, does nothing.
        if (TextUtils.equals(type, "google") || TextUtils.equals(type, "google_play_game")) {
            doLoginProcess(Type.Google);
        } else if (TextUtils.equals(type, "facebook")) {
            doLoginProcess(Type.Facebook);
        } else if (TextUtils.equals(type, "plaync")) {
            doLoginProcess(Type.PlayNc);
        } else if (TextUtils.equals(type, "guest")) {
            doLoginProcess(Type.Guest);
        }
    }

    public boolean isCancelled() {
        return mIsCancelled;
    }

    @Override
    public void show() {
        // The flag is cleared after super.show(), so a dialog that is shown again always starts as
        // not cancelled.
        super.show();
        mIsCancelled = false;
    }

    @Override
    public void onBackPressed() {
        // The flag is set after the default back handling, which cancels the dialog, so
        // isCancelled() reports true once the back key has closed it.
        super.onBackPressed();
        mIsCancelled = true;
    }

    @Override
    public void dismiss() {
        // Any exception from the framework dismiss is caught and logged as a warning, so callers
        // such as onClick never see it.
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtils.w(TAG, "Exception : ", e);
        }
    }

    /**
     * Casts mContext to Activity in every branch, so the dialog must be built with an Activity
     * context or a ClassCastException is thrown. Each branch labels its ActionLogCallback with a
     * view-specific name such as "guest_login_view".
     */
    private void doLoginProcess(Type type) {
        NcCallback loginCb;

        switch (type) {
            case Guest:
                loginCb = CallbackHelper.get().getCallback(CallbackHelper.CallbackId.Login);
                final ActionLogCallback actionLogCallback = new ActionLogCallback("guest_login_view", loginCb);

                final Activity activity = (Activity) mContext;
                final ProgressSpinnerDialog progressSpinner = new ProgressSpinnerDialog(activity);
                // The spinner stays up until the guest login reports back, and it is only
                // dismissed while the activity is still alive.
                progressSpinner.show();
                AuthManager.get().loginViaGuest(new NcCallback() {
                    @Override
                    public void onCompleted(NcResult result) {
                        if (activity != null && !activity.isFinishing()) {
                            if (progressSpinner != null) {
                                progressSpinner.dismiss();
                            }
                        }

                        // On failure the error's "error" field is shown in the login-failure view,
                        // and the wrapped Login callback is not called. On success the result goes
                        // to the ActionLogCallback.
                        if (result.hasError()) {
                            int errorCode = result.getError().optInt("error");
                            DialogUtils.showLoginFailView(mContext, errorCode);
                        } else {
                            if (actionLogCallback != null) {
                                actionLogCallback.onCompleted(result);
                            }
                        }
                    }
                });

                break;
            case Facebook:
                loginCb = CallbackHelper.get().getCallback(CallbackHelper.CallbackId.Login);
                ActionLogCallback facebookLogCallback = new ActionLogCallback("facebook_login_view", loginCb);
                // Facebook and Google sign-in run through module callbacks registered in
                // InternalCallbackHelper, each given the login command, the activity, the wrapped
                // callback and the select-view login behavior.
                InternalCallbackHelper.get().getCallback(InternalCallbackHelper.CallbackId.MODULE_FACEBOOK_AUTH)
                        .callback(Constants.MODULE_FACEBOOK_AUTH_LOGIN,
                                (Activity) mContext,
                                facebookLogCallback,
                                Constants.LOGIN_BEHAVIOR_LOGIN_SELECT_VIEW);
                break;
            case Google:
                loginCb = CallbackHelper.get().getCallback(CallbackHelper.CallbackId.Login);
                ActionLogCallback googleLogCallback = new ActionLogCallback("google_login_view", loginCb);
                InternalCallbackHelper.get().getCallback(InternalCallbackHelper.CallbackId.MODULE_GOOGLE_AUTH)
                        .callback(Constants.MODULE_GOOGLE_AUTH_LOGIN,
                                (Activity) mContext,
                                googleLogCallback,
                                Constants.LOGIN_BEHAVIOR_LOGIN_SELECT_VIEW);
                break;
            case PlayNc:
                loginCb = CallbackHelper.get().getCallback(CallbackHelper.CallbackId.Login);
                ActionLogCallback playncLogCallback = new ActionLogCallback("plaync_login_view", loginCb);
                // PlayNc login is opened through AuthManager with the web-view PlayNc login action
                // and the same select-view login behavior.
                AuthManager.get().loginViaPlaync((Activity) mContext, NcWebViewFragment.ACTION_PLAYNC_LOGIN, playncLogCallback, Constants.LOGIN_BEHAVIOR_LOGIN_SELECT_VIEW);
                break;
        }
    }
}
