package com.sybenex.android.bns.common.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard opens or closes over a view, from the part of the window
 * left visible.
 */
public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onKeyboardOpened(int keyboardHeight);

        void onKeyboardClosed();
    }

    private Activity activity;
    private View view;
    private KeyboardListener listener;
    private boolean opened;

    public KeyboardWatcher(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (view != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void stop() {
        if (view != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    public void release() {
        stop();
        activity = null;
        view = null;
        listener = null;
    }

    @Override
    public void onGlobalLayout() {
        if (activity == null || listener == null) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int keyboardHeight = root.getHeight() - visible.bottom;
        // less than a quarter of the screen is a navigation bar, not a keyboard
        if (keyboardHeight > root.getHeight() / 4) {
            opened = true;
            listener.onKeyboardOpened(keyboardHeight);
        } else if (opened) {
            opened = false;
            listener.onKeyboardClosed();
        }
    }
}
