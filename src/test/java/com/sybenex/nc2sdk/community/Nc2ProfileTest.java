package com.sybenex.nc2sdk.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sybenex.android.bns.ui.worldshop.WritingTest;
import com.sybenex.android.testing.Started;
import com.sybenex.nc2sdk.api.Nc2Session;
import com.sybenex.nc2sdk.editor.Nc2ImageCropActivity;
import com.sybenex.nc2sdk.editor.Nc2ImagePickerActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The overlay's notifications, clan and profile tabs against the stand-in server. */
public class Nc2ProfileTest extends Nc2OverlayTest {

    @Test
    public void notificationsListTheUsersNoticesAndOpenTheirArticles() throws Exception {
        // An article by tester with a comment on it by hongmoon gives tester one notice, which the
        // badge and the list below check.
        JSONObject article = server.state().forum().addArticle("free", 0, user("tester"), new JSONObject().put("title", "My guide"));
        server.state().forum().addComment(article, 0, user("hongmoon"), new JSONObject().put("contents", "Thanks!"));
        open(null);
        // the unread count on the tab; the list marks what it shows read
        run(() -> view("nc2_button_alarm_new") != null);
        assertEquals("1", ((TextView) view("nc2_button_alarm_new")).getText().toString());
        view("nc2_button_alarm_area").performClick();
        run(() -> shows("hongmoon commented on My guide"));
        // Only showing the list flags the server's first notice for tester as read; no item has
        // been tapped yet.
        assertTrue(server.state().forum().notices(user("tester").userId).get(0).getBoolean("read"));

        tap("hongmoon commented on My guide");
        // The notice opens the commented article, whose page shows its title and "Views 1".
        run(() -> shows("Views 1") && shows("My guide"));
    }

    @Test
    public void notificationsTabWithoutNoticesSaysSo() {
        open("nc2://alarm");
        run(() -> shows("No notifications yet."));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void clanTabShowsTheClansBoardAndNotices() {
        open("nc2://group");
        run(() -> shows("Raid tonight"));
        assertTrue(texts().containsAll(Arrays.asList("Moonlight", "Clan board", "Notices")));
        // the clan's name, laid out beside the bar's buttons wide enough for it
        TextView name = (TextView) view("nc2_group_name");
        // The name view is at least as wide as "Moonlight" measured with its own paint, so the
        // bar's buttons do not cut the name short.
        assertTrue(name.getWidth() >= name.getPaint().measureText("Moonlight"));
        ((ViewPager) view("nc2_group_pager")).setCurrentItem(1, false);
        run(() -> shows("Clan rules"));
    }

    @Test
    public void clanTabTellsAPlayerWithoutAClanToJoinOne() {
        // The game info for tester's account is rewritten with null as the last argument; after
        // that, the clan button answers with the no-clan dialog instead of opening the board.
        Nc2Session.get().updateGameInfo(user("tester").gameAccountId, 1, "1001", "Hwayoung", null);
        open(null);
        view("nc2_button_guild").performClick();
        answer("OK");
        assertEquals("You are not in a Clan. Join a Clan in the game first.", dialogMessage());
        assertFalse(shows("Raid tonight"));
    }

    @Test
    public void myProfileShowsTheCharacterAndTheUsersArticlesCommentsAndBookmarks() throws Exception {
        server.state().forum().addArticle("free", 0, user("tester"), new JSONObject().put("title", "My guide"));
        // Article 1004 is the one titled "Best dungeon for level 45?" and 1009 is "Festival
        // screenshots", as the comments and bookmarks pages assert below.
        server.state().forum().addComment(server.state().forum().article(1004), 0, user("tester"), new JSONObject().put("contents", "Try the tower."));
        server.state().forum().addScrap(user("tester").userId, 1009, "");
        open("nc2://my");
        run(() -> shows("My guide"));
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("Lv.45 Jinsoyun", "Server 2", "Moonlight")));

        ViewPager tabs = (ViewPager) view("nc2_profile_pager");
        tabs.setCurrentItem(1, false);
        run(() -> shows("Best dungeon for level 45?"));
        // a bookmark removed with its star
        tabs.setCurrentItem(2, false);
        run(() -> shows("Festival screenshots"));
        view("nc2_article_star").performClick();
        // Removing asks first, and "Yes" confirms it; the page then shows its empty text and the
        // server holds no scraps for tester.
        answer("Yes");
        run(() -> shows("No bookmarked articles."));
        assertTrue(server.state().forum().scraps(user("tester").userId).isEmpty());
    }

    @Test
    public void articlesScrappedOrDeletedFromTheProfileRefreshItsLists() throws Exception {
        server.state().forum().addArticle("free", 0, user("tester"), new JSONObject().put("title", "My guide"));
        server.state().forum().addArticle("free", 0, user("tester"), new JSONObject().put("title", "My notes"));
        open("nc2://my");
        ViewPager tabs = (ViewPager) view("nc2_profile_pager");
        // The pager's grandparent is the profile view. Its lists allUserArticles and
        // scrappedUserArticles let one page's texts be checked on their own, even while another
        // page is current.
        Nc2ProfileView profile = (Nc2ProfileView) tabs.getParent().getParent();
        tabs.setCurrentItem(2, false);
        // The bookmarks start empty, so "My notes" can show there later only through the refresh.
        run(() -> texts(profile.scrappedUserArticles).contains("No bookmarked articles."));

        // the scrap's broadcast refreshes the bookmarks, the deletion's the user's articles
        tabs.setCurrentItem(0, false);
        run(() -> shows("My notes"));
        tap("My notes");
        run(() -> view("nc2_list_item_article_identity_bookmark") != null);
        view("nc2_list_item_article_identity_bookmark").performClick();
        run(() -> view("nc2_list_item_article_identity_bookmark").isSelected());
        settleScreen(); // the scrap's broadcast lands while the article shows
        back();
        tabs.setCurrentItem(2, false);
        // Back on the profile, the bookmarks page lists the article without the profile being
        // reopened.
        run(() -> texts(profile.scrappedUserArticles).contains("My notes"));
        tabs.setCurrentItem(0, false);
        run(() -> shows("My guide"));
        tap("My guide");
        run(() -> view("nc2_topbar_search") != null);
        // On an article page, the view with this id opens the article's menu, where "Delete" and
        // then "Yes" remove it.
        view("nc2_topbar_search").performClick();
        answer("Delete");
        answer("Yes");
        run(() -> texts(profile.allUserArticles).contains("My notes") && !texts(profile.allUserArticles).contains("My guide"));
    }

    @Test
    public void anotherUsersProfileOpensFromTheirArticle() {
        open("nc2://article?boardAlias=free&articleId=1009");
        // Scrolling the article's list lays out the author's row; the run after it checks that the
        // picture view exists before it is clicked.
        list().scrollToPosition(5);
        run(() -> view("nc2_list_item_article_identity_profile_image") != null);
        view("nc2_list_item_article_identity_profile_image").performClick();
        run(() -> shows("Raid tonight") && shows("Mira"));
        // their articles and comments only, no bookmarks; no image to change
        assertEquals(2, ((ViewPager) view("nc2_profile_pager")).getAdapter().getCount());
        assertNull(view("nc2_profile_edit_profile_image"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileImagePickedCroppedUploadedAndRemoved() throws Exception {
        WritingTest.MediaStoreProvider.pictures(WritingTest.picture("Camera", "IMG_0003.jpg"));
        // The server serves the profile image at this address, keyed by tester's game account id;
        // it answers 200 after the upload and 404 after the removal.
        String image = server.url() + "/game_profile_images/BNS/" + user("tester").gameAccountId;
        open("nc2://my");
        run(() -> view("nc2_profile_edit_profile_image") != null);

        view("nc2_profile_edit_profile_image").performClick();
        answer("Change profile image");
        run(() -> Started.top() instanceof Nc2ImagePickerActivity && ((RecyclerView) view("gridRecyclerView")).getChildCount() == 1);
        ((RecyclerView) view("gridRecyclerView")).getChildAt(0).performClick();
        run(() -> Started.top() instanceof Nc2ImageCropActivity);
        view("action_bar_confirm").performClick();
        run(() -> Started.top() == host);
        assertEquals("Your profile image has been changed.", ShadowToast.getTextOfLatestToast());
        // A new connection to the image address answers 200, so the upload reached the server.
        assertEquals(200, ((HttpURLConnection) new URL(image).openConnection()).getResponseCode());

        view("nc2_profile_edit_profile_image").performClick();
        answer("Remove profile image");
        run(() -> "Your profile image has been removed.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(404, ((HttpURLConnection) new URL(image).openConnection()).getResponseCode());
    }
}
