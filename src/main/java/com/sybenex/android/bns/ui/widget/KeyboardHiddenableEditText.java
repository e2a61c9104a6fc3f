/*
 * EditText whose onCheckIsTextEditor answer is driven by a flag. While hiddenKeyboard is true, the
 * view reports that it is not a text editor, and the input method framework uses that answer when
 * deciding whether to bring up a soft keyboard for it.
 */
package com.sybenex.android.bns.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class KeyboardHiddenableEditText extends EditText {

    /**
     * Off by default, so the view acts as a normal editor until setHiddenKeyboard(true) is called.
     */
    private boolean hiddenKeyboard = false;

    public KeyboardHiddenableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardHiddenableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHiddenKeyboard(boolean isOn) {
        hiddenKeyboard = isOn;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return !hiddenKeyboard;
    }

}
