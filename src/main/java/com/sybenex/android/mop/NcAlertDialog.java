/*
 * Shows an alert dialog with a title, a message, a close image button and negative and positive
 * buttons, all taken from a layout inflated in setupUi. The text views and buttons stay null until
 * setupUi runs, and setTitle, setMessage and setNegativeButton skip a null view. The dialog itself
 * handles all three clicks in onClick: a negative or positive click calls the stored
 * DialogInterface listener and then dismisses, while the close button cancels.
 */
package com.sybenex.android.mop;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sybenex.android.mop.utils.ResourceUtils;

public class NcAlertDialog extends BaseNcDialog implements View.OnClickListener {

    private static final String TAG = NcAlertDialog.class.getSimpleName();
    private TextView mTvTitle;
    private TextView mTvMessage;
    private ImageButton mBtnClose;
    private Button mNegativeButton;
    private Button mPositiveButton;
    private DialogInterface.OnClickListener mNegativeButtonClickListener;
    private DialogInterface.OnClickListener mPositiveButtonClickListener;

    public NcAlertDialog(Context context) {
        super(context);
    }

    public NcAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public NcAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void setupUi() {

        // The layout is inflated with a null parent, so its root layout params are not applied
        // against a container before setContentView installs it.
        View contentView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutResId(mContext, "ncmop_view_alert_dialog"), null);

        mTvTitle = (TextView) contentView.findViewById(ResourceUtils.getIdResId(mContext, "dialog_title"));
        mTvMessage = (TextView) contentView.findViewById(ResourceUtils.getIdResId(mContext, "dialog_message"));
        mBtnClose = (ImageButton) contentView.findViewById(ResourceUtils.getIdResId(mContext, "btn_close"));
        mNegativeButton = (Button) contentView.findViewById(ResourceUtils.getIdResId(mContext, "btn_cancel"));
        mPositiveButton = (Button) contentView.findViewById(ResourceUtils.getIdResId(mContext, "btn_confirm"));

        // One listener serves all three buttons, so onClick tells them apart by comparing the
        // clicked view with these fields.
        mBtnClose.setOnClickListener(this);
        mNegativeButton.setOnClickListener(this);
        mPositiveButton.setOnClickListener(this);
        setContentView(contentView);
    }

    public void setTitle(String title) {
        if (mTvTitle != null) {
            // Visibility is set on every call, so once a title is set its view stays shown.
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(title);
        }
    }

    public void setMessage(String msg) {
        if (mTvMessage != null) {
            mTvMessage.setText(msg);
        }
    }

    public void setMessage(Spanned msg) {
        if (mTvMessage != null) {
            mTvMessage.setText(msg);
        }
    }

    public void setPositiveButton(CharSequence title, DialogInterface.OnClickListener listener) {
        mPositiveButton.setText(title);
        this.mPositiveButtonClickListener = listener;
    }

    public void setNegativeButton(CharSequence title, DialogInterface.OnClickListener listener) {
        if (mNegativeButton != null) {
            // Only the negative button is made visible here; the positive button keeps whatever
            // visibility the layout gives it.
            mNegativeButton.setVisibility(View.VISIBLE);
            mNegativeButton.setText(title);
        }
        this.mNegativeButtonClickListener = listener;
    }

    public Button getPositiveButton() {
        return this.mPositiveButton;
    }

    public Button getNegativeButton() {
        return this.mNegativeButton;
    }

    static NcAlertDialog build(Context context) {
        return new NcAlertDialog(context);
    }

    @Override
    public void onClick(View v) {

        if (v == mNegativeButton) {
            if (mNegativeButtonClickListener != null) {
                // The listener gets this dialog and BUTTON_NEGATIVE before dismiss runs, so the
                // dialog is still showing during the callback; with no listener the click only
                // closes the dialog.
                mNegativeButtonClickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }

            dismiss();
        } else if (v == mPositiveButton) {
            if (mPositiveButtonClickListener != null) {
                mPositiveButtonClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }

            dismiss();
        } else if (v == mBtnClose) {
            // The close button calls neither button listener and uses cancel instead of dismiss;
            // on Android, cancel also notifies a registered OnCancelListener.
            cancel();
        }
    }
}
