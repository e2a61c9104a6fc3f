package com.sybenex.android.mop.internal;

import android.view.View;

/**
 * A view click listener that ignores a click within a second of the last one.
 */
public abstract class OnSingleClickListener extends BaseSingleClickListener implements View.OnClickListener {

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        if (isSingleClick()) {
            onSingleClick(v);
        }
    }
}
