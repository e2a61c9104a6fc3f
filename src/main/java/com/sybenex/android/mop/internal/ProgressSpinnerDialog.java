/*
 * A dialog whose entire content is an indeterminate ProgressBar on a transparent window, and which
 * the user cannot dismiss. setDimBehind turns darkening of the screen behind it on or off.
 */
package com.sybenex.android.mop.internal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

/**
 * A spinner shown over the screen while the SDK waits for a server.
 */
public class ProgressSpinnerDialog extends Dialog {

    public ProgressSpinnerDialog(Context context) {
        super(context);
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and outside touches do not close it; the caller must dismiss it.
        setCancelable(false);
        setContentView(new ProgressBar(context));
        // When there is no window, the background and dim flags are skipped.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setDimBehind(boolean dimBehind) {
        if (getWindow() == null) {
            return;
        }
        if (dimBehind) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }
}
