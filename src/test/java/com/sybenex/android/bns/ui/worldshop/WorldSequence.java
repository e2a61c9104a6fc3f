package com.sybenex.android.bns.ui.worldshop;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.StartSequence;

/**
 * The world tab as its user reaches it (the main screen signed in, its World tab clicked), shared
 * by the world and shop tests.
 */
public abstract class WorldSequence extends StartSequence {

    /** Clicks the main screen's World tab and runs until the tab shows the text; returns the tab. */
    protected static Fragment openWorld(String until) throws Exception {
        Activity main = runToMain();
        click(main.getWindow().getDecorView(), app().getString(R.string.main_tab_world));
        Fragment world = fragment(WorldFragment.class);
        runUntil(() -> shown(world.getView()).contains(until));
        return world;
    }

    /**
     * The texts of the shown views under the root, in drawing order, joined by spaces (the main
     * screen's pager doesn't scroll to a tab under Robolectric, which draws nothing).
     */
    protected static String shown(View root) {
        StringBuilder texts = new StringBuilder();
        if (root instanceof TextView && root.isShown()) {
            texts.append(((TextView) root).getText()).append(' ');
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            texts.append(shown(((ViewGroup) root).getChildAt(i)));
        }
        return texts.toString();
    }
}
