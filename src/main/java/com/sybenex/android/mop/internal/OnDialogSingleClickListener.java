package com.sybenex.android.mop.internal;

import android.content.DialogInterface;

/**
 * A dialog button listener that ignores a click within a second of the last one.
 */
public abstract class OnDialogSingleClickListener extends BaseSingleClickListener implements DialogInterface.OnClickListener {

    public abstract void onSingleClick(DialogInterface dialog, int which);

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (isSingleClick()) {
            onSingleClick(dialog, which);
        }
    }
}
