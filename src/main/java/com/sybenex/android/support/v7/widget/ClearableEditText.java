/*
 * An EditText that shows a clear icon at its right edge while it has focus and text. Tapping the
 * icon empties the field, the view is greyed out when disabled, and releasing the back key is
 * reported. initView registers this class as the touch and focus listener and adds an internal
 * TextWatcher through super. The public setters only store outside callbacks, and the internal
 * handlers update the icon and forward events to them.
 */
package com.sybenex.android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.sybenex.nc2sdk.util.RFinder;

public class ClearableEditText extends EditText implements View.OnFocusChangeListener, View.OnTouchListener {
    /**
     * Bounds are set once in initView; the icon is then reused for show and hide and for sizing
     * the tap area.
     */
    private Drawable clearIcon;
    public OnClearableEditTextClose closeListener;
    private OnFocusChangeListener focusListener;
    private OnTouchListener touchListener;
    private TextWatcher textWatcher;
    private ClearListener clearTextListener;
    private int disabledColor;

	/* Constructor */

    public ClearableEditText(Context context) {
        super(context);
        initView();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

	/* Init or listener */

    private void initView() {
        disabledColor = Color.argb(100, 200, 200, 200);

        // Index 2 is the right drawable, so an icon given as drawableRight replaces the default.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(getDefaultClearIconId());
        }
        // setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws with these bounds;
        // without them the icon would have zero size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // super is used because this class overrides the public setters to store outside listeners
        // instead.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        super.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textWatcher != null)
                    textWatcher.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textWatcher != null)
                    textWatcher.onTextChanged(s, start, before, count);

                // Visibility follows the text and focus after every change, including setText.
                setClearIconVisible(hasFocus() && hasText());
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textWatcher != null)
                    textWatcher.afterTextChanged(s);
            }
        });
        // Starts hidden; the focus and text handlers show it once focus and text are both present.
        setClearIconVisible(false);

        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        setTextColor(getResources().getColor(RFinder.color("nc2_color_text_default")));

        requestFocus();
    }

    private int getDefaultClearIconId() {
        // getIdentifier returns 0 when there is no such drawable in the android package, and the
        // app's own resource is used instead.
        int id = getResources().getIdentifier("nc2_close_c", "drawable", "android");
        return (id==0)?RFinder.drawable("nc2_close_c"):id;
    }

	/* Public method */

    public void setOnClearTextListener(ClearListener listener) {
        this.clearTextListener = listener;
    }

    public void setOnTouchListner(OnTouchListener touchListner) {
        this.touchListener = touchListner;
    }

    // The internal focus listener stays registered and forwards events to this one.
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        this.focusListener = listener;
    }

    // Only one external watcher is kept; the internal watcher forwards events to it.
    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        this.textWatcher = watcher;
    }


	/* Private method */

    private void setClearIconVisible(boolean visible) {
        Drawable x = visible ? clearIcon : null;
        // A 30 px gap between text and icon; onTouch adds the same 30 to its hit area.
        int curPadding = 30;
        setCompoundDrawablePadding(curPadding);
        // The other three compound drawables are passed back unchanged, so only the right slot
        // changes. A null there is also what tells onTouch that the icon is hidden.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], x, getCompoundDrawables()[3]);
    }


    private boolean hasText() {
        return !TextUtils.isEmpty(getText().toString());
    }

	/* Override method */

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final float x = event.getX();

        boolean retValue = false;
        // The hit area starts 30 px left of the icon. With width 500, right padding 20 and a 48 px
        // icon, any x above 402 counts, but only while the icon is shown.
        boolean tappedX = getCompoundDrawables()[2] != null
                && x > (this.getWidth() - this.getPaddingRight() - clearIcon.getIntrinsicWidth()-30);
        if (tappedX) {
            // API 21 and up clear on press, older versions on release. Either way every event in
            // the area is consumed and never reaches touchListener.
            if (event.getAction() == MotionEvent.ACTION_UP || (event.getAction() == MotionEvent.ACTION_DOWN && Build.VERSION.SDK_INT >= 21)) {
                // setText triggers the internal watcher, which hides the icon because the text is
                // now empty.
                this.setText("");
                if(this.clearTextListener != null)
                    clearTextListener.onClear();
            }
            retValue = true;
        } else {
            if (touchListener != null)
                retValue = touchListener.onTouch(v, event);
        }

        return retValue;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {
            setClearIconVisible(hasText());
        } else {
            setClearIconVisible(false);
        }

        if (focusListener != null) {
            focusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!isEnabled()) {
            // Paints translucent grey (alpha 100 of 255) over the drawn content to mark the field
            // as disabled.
            canvas.drawColor(disabledColor);
        }
    }

    public static interface OnClearableEditTextClose {
        public void onClose();
    }

    public static interface ClearListener {
        public void onClear();
    }

    public void setOnClearableEditTextClose(OnClearableEditTextClose listener) {
        closeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of the back key notifies the listener; the event still goes to super,
        // so back is handled as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (closeListener != null)
                closeListener.onClose();
        }
        return super.onKeyPreIme(keyCode, event);
    }

}
