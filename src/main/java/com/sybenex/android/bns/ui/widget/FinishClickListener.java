/*
 * Dialog click listener that sends any button press to CustomArticleCompositionView.onConfirmExit,
 * so the editor's exit prompt can finish the activity; instances come only from create.
 */
package com.sybenex.android.bns.ui.widget;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
    private final CustomArticleCompositionView owner;

    private FinishClickListener(CustomArticleCompositionView owner) {
        this.owner = owner;
    }

    public static DialogInterface.OnClickListener create(CustomArticleCompositionView owner) {
        return new FinishClickListener(owner);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.onConfirmExit(dialog, which);
    }
}
