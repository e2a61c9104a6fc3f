/*
 * Base for composition screens that guards the back action against losing a draft. When the
 * subclass's isNowEditing reports text, back opens a yes/no alert: yes runs the parent's back
 * handling, and no returns focus to the content view. Otherwise back proceeds directly.
 */
package com.sybenex.nc2sdk.community;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.sybenex.nc2sdk.util.RFinder;

/**
 * 게시물 작성 베이스(댓글 + 게시물)
 */
abstract class Nc2CompositionView extends Nc2View {
    public Nc2CompositionView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    public Nc2CompositionView(Context context) {
        super(context);
    }

    public Nc2CompositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Nc2CompositionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBackKeyPressed() {
        if (!isNowEditing()) {
            super.onBackKeyPressed();
        } else {
            // The yes action calls Nc2View's handler through Nc2CompositionView.super, because
            // calling this override again would check the draft again and reopen the alert.
            alert(-1, RFinder.string("nc2_alert_back_on_writing"),
                    RFinder.string("nc2_yes"),
                    (DialogInterface dialog, int which) -> Nc2CompositionView.super.onBackKeyPressed(),
                    RFinder.string("nc2_no"),
                    (DialogInterface dialog, int which) -> requestDelayedFocus(getContentView()));
        }
    }

    abstract boolean isNowEditing();
}
