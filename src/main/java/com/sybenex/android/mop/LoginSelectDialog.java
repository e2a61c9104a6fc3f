/*
 * Shows a login-choice dialog and starts the login flow for whichever provider button is tapped. A
 * single click listener is shared by every button and tells them apart by view id. Each provider
 * button goes to doLoginProcess with a Type. The close button instead marks the dialog cancelled
 * and dismisses it. doLoginProcess wraps the Login callback from CallbackHelper in an
 * ActionLogCallback tagged with a view path, then passes it to AuthManager or to a module callback
 * from InternalCallbackHelper. mIsCancelled is cleared on show, set by close or back, and read
 * through isCancelled.
 */
package com.sybenex.android.mop;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.sybenex.android.mop.internal.ActionLogCallback;
import com.sybenex.android.mop.internal.InternalCallbackHelper;
import com.sybenex.android.mop.internal.OnDialogSingleClickListener;
import com.sybenex.android.mop.internal.OnSingleClickListener;
import com.sybenex.android.mop.internal.ProgressSpinnerDialog;
import com.sybenex.android.mop.utils.DialogUtils;
import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.ResourceUtils;

public class LoginSelectDialog extends BaseNcDialog {

    private static final String TAG = LoginSelectDialog.class.getSimpleName();

    private ImageButton mGuestLoginBtn;
    private ImageButton mFacebookLoginBtn;
    private ImageButton mGoogleLoginBtn;
    private ImageButton mPlayncLoginBtn;
    private ImageButton mCloseBtn;
    /**
     * Holds the guest notice while it is on screen; reset to null by its dismiss listener.
     */
    private NcAlertDialog mGuestNoticePopup;

    /**
     * True only when the user left through the close button or back; a login tap leaves it false.
     */
    private boolean mIsCancelled;

    public LoginSelectDialog(Context context) {
        super(context);
    }

    public LoginSelectDialog(Context context, int theme) {
        super(context, theme);
    }

    protected LoginSelectDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void setupUi() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Layout and view ids are looked up by name through ResourceUtils at runtime rather than
        // through R constants.
        View view = inflater.inflate(ResourceUtils.getLayoutResId(mContext, "ncmop_view_login_select"), null);

        mGuestLoginBtn = (ImageButton) view.findViewById(ResourceUtils.getIdResId(mContext, "guest_login"));
        mFacebookLoginBtn = (ImageButton) view.findViewById(ResourceUtils.getIdResId(mContext, "facebook_login"));
        mGoogleLoginBtn = (ImageButton) view.findViewById(ResourceUtils.getIdResId(mContext, "google_login"));
        mPlayncLoginBtn = (ImageButton) view.findViewById(ResourceUtils.getIdResId(mContext, "plaync_login"));
        mCloseBtn = (ImageButton) view.findViewById(ResourceUtils.getIdResId(mContext, "btn_close"));

        OnSingleClickListener clickListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Matching is by view id, so each button in the layout needs a distinct id or an
                // earlier branch would swallow the click.
                if (mGuestLoginBtn.getId() == v.getId()) {
                	// Guest login is not started directly; it runs only from the notice popup's
                	// listener.
                	showGuestNoticePopup(new OnDialogSingleClickListener() {
                        @Override
                        public void onSingleClick(DialogInterface dialog, int which) {
                            doLoginProcess(Type.Guest);
                        }
                    });

                } else if (mFacebookLoginBtn.getId() == v.getId()) {
                    doLoginProcess(Type.Facebook);

                } else if (mGoogleLoginBtn.getId() == v.getId()) {
                    doLoginProcess(Type.Google);

                } else if (mPlayncLoginBtn.getId() == v.getId()) {
                    doLoginProcess(Type.PlayNc);

                } else if (mCloseBtn.getId() == v.getId()) {
                    mIsCancelled = true;
                    dismiss();
                }
            }
        };
        mGuestLoginBtn.setOnClickListener(clickListener);
        mFacebookLoginBtn.setOnClickListener(clickListener);
        mGoogleLoginBtn.setOnClickListener(clickListener);
        mPlayncLoginBtn.setOnClickListener(clickListener);
        mCloseBtn.setOnClickListener(clickListener);

        // The PlayNc button is wired but hidden, so its branch cannot be reached by a tap while it
        // stays GONE.
        mPlayncLoginBtn.setVisibility(View.GONE);

        setContentView(view);
    }

    static LoginSelectDialog build(Context context) {
        return new LoginSelectDialog(context);
    }

    @Override
    public void show() {
        // The flag is reset after super.show, so a reused dialog reports false again until the
        // next close or back press.
        super.show();
        mIsCancelled = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mIsCancelled = true;
    }

    @Override
    public void dismiss() {
        // Any exception from super.dismiss is logged as a warning and swallowed, so callers of
        // dismiss never see it.
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtils.w(TAG, "Exception : ", e);
        }
    }

    private void showGuestNoticePopup(final DialogInterface.OnClickListener listener) {
        // Returns early while a notice is already showing, so repeated guest taps do not stack
        // popups.
        if (mGuestNoticePopup != null && mGuestNoticePopup.isShowing()) {
            return;
        }

        mGuestNoticePopup = new NcAlertDialog(mContext);
        mGuestNoticePopup.setMessage(Html.fromHtml(mContext.getString(ResourceUtils.getStringResId(mContext,
                "ncmop_guest_game_service_info_content"))));
        // The positive button gets no listener, so only the negative button forwards to the
        // supplied listener and so to the guest login.
        mGuestNoticePopup.setPositiveButton(mContext.getString(ResourceUtils.getStringResId(mContext, "ncmop_guest_game_service_info_confirm")),
                null);
        mGuestNoticePopup.setNegativeButton(mContext.getString(ResourceUtils.getStringResId(mContext, "ncmop_guest_game_service_info_cancel")),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClick(dialog, which);
                        }
                    }
                });
        mGuestNoticePopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clearing the field lets the next guest tap build a fresh popup.
                mGuestNoticePopup = null;
            }
        });
        mGuestNoticePopup.show();
    }

    private void doLoginProcess(Type type) {
        // The Login callback is fetched once and wrapped per provider, with the path string
        // identifying which view started the login.
        NcCallback callback = CallbackHelper.get().getCallback(CallbackHelper.CallbackId.Login);
        String callbackPath;
        switch (type) {
        case Guest: {
            callbackPath = "guest_login_view";
            final ActionLogCallback actionLogCallback = new ActionLogCallback(callbackPath, callback);
            // The cast assumes mContext is an Activity; any other Context throws
            // ClassCastException before the spinner is shown.
            final Activity activity = (Activity) mContext;
            final ProgressSpinnerDialog progressSpinner = new ProgressSpinnerDialog(activity);
            progressSpinner.show();

            AuthManager.get().loginViaGuest(new NcCallback() {
                @Override
                public void onCompleted(NcResult ncResult) {
                    // The spinner is dismissed only while the activity is not finishing.
                    if (activity != null && !activity.isFinishing() && progressSpinner != null) {
                        progressSpinner.dismiss();
                    }

                    // On failure the error code is shown in a login-fail view and the wrapped
                    // callback is not called; only success reaches actionLogCallback.
                    if (ncResult.hasError()) {
                        int errorCode = ncResult.getError().optInt("error");
                        DialogUtils.showLoginFailView(mContext, errorCode);
                    } else {
                        if (actionLogCallback != null) {
                            actionLogCallback.onCompleted(ncResult);
                        }
                    }
                }
            });
            break;
        }

        case Facebook: {
            callbackPath = "facebook_login_view";

            ActionLogCallback actionLogCallback = new ActionLogCallback(callbackPath, callback);
            // Facebook and Google delegate to module callbacks keyed by CallbackId, passing the
            // activity, the wrapped callback and the login-select behavior constant.
            InternalCallbackHelper.get()
                                  .getCallback(InternalCallbackHelper.CallbackId.MODULE_FACEBOOK_AUTH)
                                  .callback(Constants.MODULE_FACEBOOK_AUTH_LOGIN, (Activity) mContext, actionLogCallback, Constants.LOGIN_BEHAVIOR_LOGIN_SELECT_VIEW);
            break;
        }

        case Google: {
            callbackPath = "google_login_view";

            ActionLogCallback actionLogCallback = new ActionLogCallback(callbackPath, callback);
            InternalCallbackHelper.get()
                                  .getCallback(InternalCallbackHelper.CallbackId.MODULE_GOOGLE_AUTH)
                                  .callback(Constants.MODULE_GOOGLE_AUTH_LOGIN, (Activity) mContext, actionLogCallback, Constants.LOGIN_BEHAVIOR_LOGIN_SELECT_VIEW);
            break;
        }

        case PlayNc: {
            callbackPath = "plaync_login_view";

            ActionLogCallback actionLogCallback = new ActionLogCallback(callbackPath, callback);
            // PlayNc login goes through AuthManager with the web view login action and the same
            // behavior constant.
            AuthManager.get().loginViaPlaync(((Activity) mContext), NcWebViewFragment.ACTION_PLAYNC_LOGIN, actionLogCallback, Constants.LOGIN_BEHAVIOR_LOGIN_SELECT_VIEW);
            break;
        }
        }
    }

    private enum Type {
        Guest, Facebook, Google, PlayNc
    }

    /**
     * Meaningful once the dialog has been shown and then closed; it reflects only the most recent
     * showing.
     */
    public boolean isCancelled() {
        return mIsCancelled;
    }
}
