package com.sybenex.android.bns.common.ui;

import android.content.Context;

import com.sybenex.android.mop.internal.ProgressSpinnerDialog;

/**
 * A spinner over the screen while the app waits for the network; back does not close it.
 */
public class LoadingDialog extends ProgressSpinnerDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
