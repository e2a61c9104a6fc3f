package com.sybenex.nc2sdk.community;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sybenex.android.testing.Started;
import com.sybenex.nc2sdk.util.RFinder;

import org.junit.Test;

/** Searching the stand-in forum from the community overlay: a board's search, its suggestions and recent words, the clan's search. */
public class Nc2SearchTest extends Nc2OverlayTest {

    @Test
    public void boardSearchSuggestsFindsAndKeepsTheWord() {
        open("nc2://communityIndex/read?boardAlias=free");
        run(() -> view("nc2_topbar_search") != null);
        view("nc2_topbar_search").performClick();
        // the search's board buttons, the board's chosen
        run(() -> view("nc2_topbar_search_input") != null && ((ViewGroup) Started.top().findViewById(RFinder.id("nc2_search_board_layout"))).getChildCount() > 0);

        // suggestions from the forum's titles, then the board's articles that hold the word
        type("fest");
        run(() -> shows("Summer festival rewards"));
        type("festival");
        ((EditText) view("nc2_topbar_search_input")).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        run(() -> shows("Festival screenshots") && !shows("Summer festival rewards"));
        tap("Festival screenshots");
        run(() -> shows("The festival stage at night."));

        // back on the board, a new search shows the word among the recent ones
        back();
        back();
        run(() -> view("nc2_topbar_search") != null);
        view("nc2_topbar_search").performClick();
        run(() -> shows("festival"));
        tap("Clear all");
        run(() -> !shows("festival"));
    }

    @Test
    public void clanSearchFindsTheClansArticles() {
        open("nc2://group");
        run(() -> shows("Raid tonight"));
        view("nc2_group_search").performClick();
        type("raid");
        ((EditText) view("nc2_topbar_search_input")).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        run(() -> shows("Raid tonight"));
        assertFalse(shows("Clan rules"));
    }

    private static void type(String text) {
        ((EditText) view("nc2_topbar_search_input")).setText(text);
    }
}
