package com.sybenex.nc2sdk.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybenex.android.testing.Started;
import com.sybenex.nc2sdk.util.RFinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The community overlay as a caller opens it, against the stand-in forum: its home, index and boards. */
public class Nc2CommunityViewTest extends Nc2OverlayTest {

    @Test
    public void homeShowsTheNewestNoticesAndOpensThem() {
        open(null);
        List<String> texts = texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Community rules", "Known issues", "Summer festival rewards")));

        tap("Known issues");
        run(() -> shows("Some quests don't finish."));
        back();
        run(() -> shows("Community rules"));
    }

    @Test
    public void communityTabShowsTheIndexOfTheForumsBoards() throws Exception {
        server.state().forum().addArticle("free", 0, user("writer"), new JSONObject().put("title", "Hello"));
        open(null);
        view("nc2_button_community").performClick();

        // the community menu's boards, the one with an article of today marked new
        JSONArray items = server.state().forum().menu().getJSONObject(0).getJSONArray("items");
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            expected.add(items.getJSONObject(i).getString("text") + (i == 1 ? " new" : ""));
        }
        run(() -> rows(Started.top().getWindow().getDecorView(), new ArrayList<>()).size() == expected.size());
        settle();
        assertEquals(expected, rows(Started.top().getWindow().getDecorView(), new ArrayList<>()));
    }

    @Test
    public void boardListsItsNoticesAndACategorysArticlesPageByPage() throws Exception {
        for (int i = 1; i <= 25; i++) {
            server.state().forum().addArticle("free", 201, user("hongmoon"), new JSONObject().put("title", "Talk " + i));
        }
        server.state().forum().addArticle("free", 202, user("hongmoon"), new JSONObject().put("title", "A question"));
        open("nc2://communityIndex/read?boardAlias=free");
        run(() -> shows("Talk 25"));

        // the first category, its board-wide notice on top, a page of 20 articles; the board takes articles
        Spinner categories = (Spinner) view("nc2_topbar_title_spinner");
        assertEquals("Talk", categories.getSelectedItem());
        RecyclerView list = list();
        assertEquals(21, list.getAdapter().getItemCount());
        assertEquals("Free board rules", ((TextView) list.getChildAt(0).findViewById(RFinder.id("nc2_article_title"))).getText().toString());
        assertTrue(view("write").isShown());
        // scrolled to its end, the list loads the rest
        list.scrollToPosition(20);
        run(() -> list.getAdapter().getItemCount() == 26);

        categories.setSelection(1);
        run(() -> shows("A question"));
        assertFalse(shows("Talk 25"));
    }

    @Test
    public void boardThatTakesNoArticlesHasNoWriteButton() {
        open("nc2://communityIndex/read?boardAlias=notice");
        run(() -> shows("Server maintenance finished"));
        assertFalse(view("write") != null);
    }

    /** The index's rows shown: each board's title, and " new" where its mark shows. */
    private static List<String> rows(View view, List<String> rows) {
        if (view.getId() == RFinder.id("nc2_board_title") && view.isShown()) {
            boolean isNew = ((View) view.getParent()).findViewById(RFinder.id("nc2_board_new")).isShown();
            rows.add(((TextView) view).getText() + (isNew ? " new" : ""));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            rows(((ViewGroup) view).getChildAt(i), rows);
        }
        return rows;
    }
}
