package com.sybenex.nc2sdk.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybenex.android.testing.Started;
import com.sybenex.nc2sdk.Nc2SdkError;
import com.sybenex.nc2sdk.api.Nc2Config;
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
        // Passing null as the link opens the overlay at its home.
        open(null);
        List<String> texts = texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Community rules", "Known issues", "Summer festival rewards")));

        tap("Known issues");
        run(() -> shows("Some quests don't finish."));
        // Back from the notice returns to the home and its notice list.
        back();
        run(() -> shows("Community rules"));
    }

    @Test
    public void homeOfTheFullTypeShowsTheBannersThatOpenTheirArticles() throws Exception {
        // With the FULL contents type, the home shows a banner pager in place of the notice rows,
        // and a banner opens its article.
        server.state().forum().home().put("contents_type", "FULL");
        open(null);
        run(() -> view("nc2_home_viewpager_image") != null);
        assertNull(view("nc2_home_notice_type_1"));
        view("nc2_home_viewpager_image").performClick();
        run(() -> shows("Festival screenshots"));
    }

    @Test
    public void communityTabShowsTheIndexOfTheForumsBoards() throws Exception {
        // An article written now gives its board the new mark in the index.
        server.state().forum().addArticle("free", 0, user("writer"), new JSONObject().put("title", "Hello"));
        open(null);
        view("nc2_button_community").performClick();

        // the community menu's boards, the one with an article of today marked new
        JSONArray items = server.state().forum().menu().getJSONObject(0).getJSONArray("items");
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            // Only the second menu item is expected to carry the new mark.
            expected.add(items.getJSONObject(i).getString("text") + (i == 1 ? " new" : ""));
        }
        // The test waits until as many rows are shown as the menu has, then settles so the
        // requests behind the new marks are answered before it compares.
        run(() -> rows(Started.top().getWindow().getDecorView(), new ArrayList<>()).size() == expected.size());
        settle();
        assertEquals(expected, rows(Started.top().getWindow().getDecorView(), new ArrayList<>()));
    }

    @Test
    public void boardListsItsNoticesAndACategorysArticlesPageByPage() throws Exception {
        // This makes 25 articles in the first category (201) and one in the second (202), so the
        // first category needs two pages.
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
        // The first page has 21 rows: the board-wide notice plus 20 articles.
        assertEquals(21, list.getAdapter().getItemCount());
        assertEquals("Free board rules", ((TextView) list.getChildAt(0).findViewById(RFinder.id("nc2_article_title"))).getText().toString());
        assertTrue(view("write").isShown());
        // scrolled to its end, the list loads the rest
        list.scrollToPosition(20);
        // After the second page the list has 26 rows: the notice plus all 25 articles.
        run(() -> list.getAdapter().getItemCount() == 26);

        // Selecting the second category replaces the list with that category's only article.
        categories.setSelection(1);
        run(() -> shows("A question"));
        assertFalse(shows("Talk 25"));
    }

    @Test
    public void boardThatTakesNoArticlesHasNoWriteButton() {
        open("nc2://communityIndex/read?boardAlias=notice");
        run(() -> shows("Server maintenance finished"));
        // No shown write button may exist on a board that takes no articles.
        assertFalse(view("write") != null);
    }

    @Test
    public void linksOpenTheirScreens() {
        // a web page with its title, the inquiry, an article of the clan's notices
        open("nc2://webview?url=" + server.url() + "/guide&title=Guide");
        run(() -> shows("Guide"));
        // The web view must load exactly the url parameter of the link.
        assertEquals(server.url() + "/guide", shadowOf((WebView) view("nc2_web_view")).getLastLoadedUrl());
        view("nc2_button_close").performClick();
        open("nc2://inquiry");
        run(() -> shows("Contact us"));
        view("nc2_button_close").performClick();
        open("nc2://group/read?boardAlias=guild_notice&articleId=1011");
        run(() -> shows("Share the loot."));
        back();
        // Back from the clan article shows the clan board: its rules, and the guild name the
        // overlay setup gave the session.
        run(() -> shows("Clan rules") && shows("Moonlight"));
    }

    @Test
    public void hidingReopeningGoingBackAndClosingTellTheCaller() {
        List<Integer> told = new ArrayList<>();
        // Collects each result the caller's callback receives, in order.
        Nc2CommunityView.open(host, "nc2://communityIndex/read?boardAlias=notice", response -> told.add(response.result));
        run(() -> shows("Server maintenance finished"));
        tap("Hide");
        run(() -> view("nc2_community") == null);
        // Hiding removes the overlay and reports result 1.
        assertEquals(Arrays.asList(1), told);

        // opened again, the same screens come back; back goes through them, then closes
        assertNull(Nc2CommunityView.open(host, response -> told.add(response.result)));
        run(() -> shows("Server maintenance finished"));
        back();
        run(() -> shows("Screenshots"));
        back();
        run(() -> Started.top().findViewById(RFinder.id("nc2_community")) == null);
        // The final back closes the overlay and reports result 0 after the earlier 1.
        assertEquals(Arrays.asList(1, 0), told);
    }

    @Test
    public void overlayOpensOnlyOncePreparedAndClosesWhileTheGameIsUnderMaintenance() throws Exception {
        // Without a prepared configuration, open returns null and no overlay is added.
        Nc2Config.unPrepare();
        assertNull(Nc2CommunityView.open(host));
        assertNull(view("nc2_community"));

        prepare();
        // A maintenance window that is open now, with an en_US message, makes the overlay show the
        // message in a dialog, close after OK, and report FAIL_TO_RESTORE_COMMUNITY_UI to the
        // caller.
        server.state().object(APP_ID + ".Android", "1.0").put("game_maintenance", new JSONObject().put("start_date", "2020-01-01T00:00:00.000+0000")
                .put("end_date", "2099-01-01T00:00:00.000+0000").put("message", new JSONObject().put("en_US", "Back soon.")));
        List<Integer> told = new ArrayList<>();
        Nc2CommunityView.open(host, response -> told.add(response.result));
        answer("OK");
        assertEquals("Back soon.", dialogMessage());
        run(() -> view("nc2_community") == null);
        assertEquals(Arrays.asList(Nc2SdkError.Error.FAIL_TO_RESTORE_COMMUNITY_UI.getErrorCode()), told);
    }

    /** The index's rows shown: each board's title, and " new" where its mark shows. */
    private static List<String> rows(View view, List<String> rows) {
        // Board titles count only while shown, and the new mark is looked up among the title's
        // siblings under the same parent.
        if (view.getId() == RFinder.id("nc2_board_title") && view.isShown()) {
            boolean isNew = ((View) view.getParent()).findViewById(RFinder.id("nc2_board_new")).isShown();
            rows.add(((TextView) view).getText() + (isNew ? " new" : ""));
        }
        // Recurses into every child of a ViewGroup, so rows come out in drawing order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            rows(((ViewGroup) view).getChildAt(i), rows);
        }
        return rows;
    }
}
