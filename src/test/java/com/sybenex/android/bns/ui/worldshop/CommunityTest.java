/*
 * Runs community scenarios against the test server's forum state. Articles and scraps are seeded
 * through server.state().forum() before the CommunitySequence helpers launch the app and open the
 * tab or board, so seeding has to come first. Each test then drives the screens and checks both
 * what they show and what the forum holds afterwards. Failures are injected with server.failNext.
 * Waiting goes through runUntil, except for the fixed idles where the list or screen must settle.
 */
package com.sybenex.android.bns.ui.worldshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.Spinner;

import com.sybenex.android.bns.R;
import com.sybenex.android.testing.Started;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's community jobs against the stand-in forum, as the user reaches them from the community tab. */
public class CommunityTest extends CommunitySequence {

    @Test
    public void communityTabShowsTheTilesOfItsAreaAndTheUsersArticles() throws Exception {
        // Written by tester, so the article counts among the user's own articles.
        article("free", 0, "tester", "My first article");
        Activity main = communityTab();

        // the tiles of area 50010: the class board named after the character's class
        List<String> texts = texts(main.getWindow().getDecorView());
        // Each expected tile text is its name and its label, separated by a newline.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Free board\nBoard", "Forcemaster\nBoard", "Server 2\nBoard", "Guide wiki\nBoard")));
        // the counts loaded, the user's entries open the lists
        runUntil(() -> main.findViewById(R.id.myArticleLayout).isClickable());
        click(main, "My articles");
        runUntil(() -> fragment(MyInfoListFragment.class) != null && texts(Started.top().getWindow().getDecorView()).contains("My first article"));
    }

    @Test
    public void usersArticlesLoadTheirNextPageWhoseRowsOpen() throws Exception {
        // Twenty-five articles fill a first page of 20 and leave 5 for a second page.
        for (int i = 1; i <= 25; i++) {
            article("free", 202, "tester", "My article " + i);
        }
        Activity main = communityTab();
        runUntil(() -> main.findViewById(R.id.myArticleLayout).isClickable());
        click(main, "My articles");
        runUntil(() -> fragment(MyInfoListFragment.class) != null && texts(Started.top().getWindow().getDecorView()).contains("My article 25"));
        // The expected count is read from the forum rather than fixed at 25.
        int written = server.state().forum().articlesBy(user("tester").userId).size();
        // Scrolling far past the end triggers the next page load.
        list().scrollBy(0, 100000);
        runUntil(() -> list().getAdapter().getItemCount() == written);
        // a row of the second page still knows its board
        list().scrollBy(0, 100000);
        // read() waits for the title to show, opens it, and answers the web session page it opens.
        read("My article 1");
    }

    @Test
    public void scrapsListAndLoseTheScrapTheUserDeletes() throws Exception {
        JSONObject article = article("free", 0, "hongmoon", "Worth keeping");
        // The article is written by hongmoon but scrapped by tester, so it belongs in tester's
        // scrap list.
        server.state().forum().addScrap(user("tester").userId, article.getLong("article_id"), "http://board.portal.example/");
        Activity main = communityTab();
        runUntil(() -> main.findViewById(R.id.myScrapLayout).isClickable());
        click(main, "My scraps");
        runUntil(() -> fragment(MyInfoListFragment.class) != null && texts(Started.top().getWindow().getDecorView()).contains("Worth keeping"));

        Started.top().findViewById(R.id.normalBoardCommentDelete).performClick();
        runUntil(() -> dialogShows(app().getString(R.string.community_my_info_list_scrap_delete)));
        // Confirming with OK sends the delete; the empty-list text and the empty forum scraps
        // confirm it took effect.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app().getString(android.R.string.ok));
        runUntil(() -> texts(Started.top().getWindow().getDecorView()).contains("No scraps yet."));
        assertTrue(server.state().forum().scraps(user("tester").userId).isEmpty());
    }

    @Test
    public void boardListsItsBannersAndArticlesPageByPageAndRefreshes() throws Exception {
        for (int i = 1; i <= 25; i++) {
            // The board opened from the Forcemaster tile starts on category 22, the one the
            // spinner later shows selected; the single category 21 article only appears after
            // switching.
            article("job", 22, "hongmoon", "Force Master tip " + i);
        }
        article("job", 21, "hongmoon", "Blade Master tip");
        CommunityListFragment board = board("Forcemaster\nBoard");

        // the active banners of area 50011; the category's newest page of 20
        ViewPager banners = Started.top().findViewById(R.id.bannerViewPager);
        runUntil(() -> banners.getAdapter() != null);
        assertEquals(2, banners.getAdapter().getCount());
        assertEquals(20, list().getAdapter().getItemCount());
        assertTrue(texts(Started.top().getWindow().getDecorView()).contains("Force Master tip 25"));
        // scrolled to its end, the list loads the last page after the last article shown
        list().scrollBy(0, 100000);
        // The second page brings the remaining 5, so 20 + 5 = 25 rows.
        runUntil(() -> list().getAdapter().getItemCount() == 25 && !refreshing());
        // Another scroll at the end must load nothing more, hence the fixed wait followed by the
        // unchanged count.
        list().scrollBy(0, 100000);
        idle(1000);
        assertEquals(25, list().getAdapter().getItemCount());

        // pulled down, it loads the first page again
        article("job", 22, "hongmoon", "Force Master tip 26");
        pullToRefresh(Started.top().findViewById(R.id.swiperefresh));
        runUntil(() -> !refreshing() && list().getAdapter().getItemCount() == 20);
        runUntil(() -> texts(Started.top().getWindow().getDecorView()).contains("Force Master tip 26"));

        // another category of the board, from the toolbar's categories
        Spinner categories = Started.top().findViewById(R.id.lytSpinner);
        assertEquals("Forcemaster", categories.getSelectedItem());
        // Position 0 of the category spinner is the category holding the one Blade Master article.
        categories.setSelection(0);
        runUntil(() -> !refreshing() && list().getAdapter().getItemCount() == 1 && texts(Started.top().getWindow().getDecorView()).contains("Blade Master tip"));
    }

    @Test
    public void articleOpensWithItsCountsAndBodyPageAndStaysMarkedRead() throws Exception {
        // An article in another category of the same board gives an unread row to compare against.
        long id = article("free", 202, "hongmoon", "Where is the trainer?").getLong("article_id");
        article("free", 201, "hongmoon", "Unread neighbour");
        board("Free board\nBoard");
        Activity list = Started.top();
        HomeDetailFragment2 detail = read("Where is the trainer?");

        // One view, namely the visit just made.
        assertTrue(texts(Started.top().getWindow().getDecorView()).toString(), texts(Started.top().getWindow().getDecorView()).toString().contains("Views 1"));
        // the body page, through the web session's sign-in
        runUntil(() -> String.valueOf(shadowOf(detail.getWebView()).getLastLoadedUrl()).contains(Uri.encode("articleId=" + id + "&boardAlias=free")));

        // back on the list, refreshed, the article read stays dimmed
        Started.top().onBackPressed();
        runUntil(() -> Started.top() == list);
        pullToRefresh(list.findViewById(R.id.swiperefresh));
        runUntil(() -> !refreshing() && list().getAdapter().getItemCount() > 1);
        // A read row is drawn at alpha 0.4 and an unread one stays at 1; the delta of 0 demands
        // exact values.
        assertEquals(0.4f, row("Where is the trainer?").getAlpha(), 0);
        assertEquals(1f, row("Unread neighbour").getAlpha(), 0);
    }

    @Test
    public void articleMenuScrapsCopiesSharesAndDeletesTheUsersArticle() throws Exception {
        long id = article("free", 0, "tester", "My guide").getLong("article_id");
        board("Free board\nBoard");
        read("My guide");

        menu(app().getString(R.string.scrap));
        runUntil(() -> app().getString(R.string.scrap_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(id, server.state().forum().scraps(user("tester").userId).get(0).getLong("article_id"));
        idle(500); // the screen refreshes
        menu(app().getString(R.string.scrap));
        // Scrapping the same article a second time is refused with the duplicate message.
        runUntil(() -> app().getString(R.string.scrap_duplicated).equals(ShadowToast.getTextOfLatestToast()));

        // The copied and shared link is built from the board alias and the article id.
        String url = "http://community.example/board/free/article/" + id;
        menu(app().getString(R.string.copy));
        assertEquals(url, app().getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        menu(app().getString(R.string.share));
        // Share starts a chooser whose wrapped intent in EXTRA_INTENT carries the title, a space,
        // and then the URL.
        Intent share = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("My guide " + url, share.getStringExtra(Intent.EXTRA_TEXT));

        menu(app().getString(R.string.delete));
        runUntil(() -> dialogShows(app().getString(R.string.community_my_info_list_write_delete)));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app().getString(android.R.string.ok));
        // After the delete the app returns to the board list, and the forum no longer holds the
        // article.
        runUntil(() -> fragment(CommunityListFragment.class) != null);
        assertNull(server.state().forum().article(id));
    }

    @Test
    public void deleteTheServerRefusesKeepsTheArticleOpen() throws Exception {
        long id = article("free", 0, "tester", "Kept by the server").getLong("article_id");
        board("Free board\nBoard");
        read("Kept by the server");

        // failNext makes the next DELETE of this article's path fail with code 100100, so the app
        // must show the failure toast and keep the article open.
        server.failNext("DELETE", "/community/v1.0/app/free/article/" + id, 100100);
        menu(app().getString(R.string.delete));
        runUntil(() -> dialogShows(app().getString(R.string.community_my_info_list_write_delete)));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app().getString(android.R.string.ok));
        runUntil(() -> app().getString(R.string.delete_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(fragment(HomeDetailFragment2.class));
        assertNotNull(server.state().forum().article(id));
    }

    @Test
    public void emptyBoardShowsNoArticles() throws Exception {
        board("Server 2\nBoard");

        // an empty page is no failure: no rows, no error
        assertEquals(0, list().getAdapter().getItemCount());
        assertNotEquals(app().getString(R.string.data_fail_message), ShadowToast.getTextOfLatestToast());
    }
}
