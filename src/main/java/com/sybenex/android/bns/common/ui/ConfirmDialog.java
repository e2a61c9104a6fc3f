/*
 * A DialogFragment that builds an alert from a message kept in its arguments and from button texts
 * and listeners kept in fields. Every factory method goes through newInstance. The setters return
 * this so calls can chain, and the button-pair helpers set a text and a listener together.
 * onCreateDialog reads the fields when the dialog is built, so they must be set before show.
 * Either button goes through onButton, which runs its listener, if any, and then dismisses the
 * dialog.
 */
package com.sybenex.android.bns.common.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

/**
 * A message with a confirm button and, when one is given, a cancel button. Either button runs its
 * listener and closes the dialog.
 */
public class ConfirmDialog extends DialogFragment {

    public interface ConfirmButtonListener {
        void onButtonClick(ConfirmDialog dialog);
    }

    /**
     * Arguments key for the message; keeping the message in the Bundle lets it be restored with
     * the fragment.
     */
    private static final String ARG_MESSAGE = "message";

    /**
     * A null listener means the button only closes the dialog.
     */
    private ConfirmButtonListener confirmListener;
    private ConfirmButtonListener cancelListener;
    /**
     * A null text means the platform default: OK for confirm, Cancel for cancel.
     */
    private String confirmText;
    private String cancelText;

    public static ConfirmDialog newInstance(CharSequence message) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putCharSequence(ARG_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    public static ConfirmDialog create(CharSequence message) {
        return newInstance(message);
    }

    public static ConfirmDialog withMessage(String message) {
        return newInstance(message);
    }

    public ConfirmDialog setConfirmListener(ConfirmButtonListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public ConfirmDialog setConfirmText(String text) {
        this.confirmText = text;
        return this;
    }

    public ConfirmDialog setCancelListener(ConfirmButtonListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public ConfirmDialog setCancelText(String text) {
        this.cancelText = text;
        return this;
    }

    public ConfirmDialog positiveButton(String text, ConfirmButtonListener listener) {
        return setConfirmText(text).setConfirmListener(listener);
    }

    public ConfirmDialog negativeButton(String text, ConfirmButtonListener listener) {
        return setCancelText(text).setCancelListener(listener);
    }

    public ConfirmDialog setPositiveButton(String text, ConfirmButtonListener listener) {
        return positiveButton(text, listener);
    }

    public ConfirmDialog setNegativeButton(String text, ConfirmButtonListener listener) {
        return negativeButton(text, listener);
    }

    /**
     * Uses the class's simple name as the fragment tag.
     */
    public void show(FragmentManager manager) {
        show(manager, ConfirmDialog.class.getSimpleName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The confirm button always shows, labelled with the platform OK text when no text was
        // set.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getCharSequence(ARG_MESSAGE))
                .setPositiveButton(confirmText != null ? confirmText : getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        onButton(confirmListener);
                    }
                });
        // The cancel button shows only when the caller asked for one.
        if (cancelListener != null || cancelText != null) {
            builder.setNegativeButton(cancelText != null ? cancelText : getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    onButton(cancelListener);
                }
            });
        }
        return builder.create();
    }

    /**
     * The listener runs before the dismissal, so it can still reach the dialog and its activity.
     */
    private void onButton(ConfirmButtonListener listener) {
        if (listener != null) {
            listener.onButtonClick(this);
        }
        // Dismisses even after the activity has saved its state, where a plain dismiss would
        // throw.
        dismissAllowingStateLoss();
    }
}
