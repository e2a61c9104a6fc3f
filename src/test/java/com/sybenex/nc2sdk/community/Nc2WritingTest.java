package com.sybenex.nc2sdk.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.sybenex.android.bns.ui.worldshop.WritingTest;
import com.sybenex.android.testing.Started;
import com.sybenex.nc2sdk.api.Nc2Session;
import com.sybenex.nc2sdk.editor.Nc2ImagePickerActivity;
import com.sybenex.nc2sdk.editor.Nc2TextEditorActivity;
import com.sybenex.nc2sdk.util.RFinder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Writing and editing articles from the community overlay, against the stand-in forum. */
public class Nc2WritingTest extends Nc2OverlayTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void articleWithTextPictureAndVideoWrittenOnABoardShowsInIt() throws Exception {
        // One picture in the media store gives the picker grid exactly one child to pick.
        WritingTest.MediaStoreProvider.pictures(WritingTest.picture("Camera", "IMG_0001.jpg"));
        open("nc2://communityIndex/read?boardAlias=free");
        run(() -> view("write") != null);
        view("write").performClick();
        run(() -> view("nc2_composition_title") != null);
        ((EditText) view("nc2_composition_title")).setText("Festival night");

        // the text in the text editor, a picture of the device, a video by its link
        tap("Enter the contents.");
        run(() -> Started.top() instanceof Nc2TextEditorActivity);
        ((EditText) Started.top().findViewById(android.R.id.edit)).setText("Fireworks at nine <3");
        // Going back from the text editor returns the typed text to the composer.
        Started.top().onBackPressed();
        run(() -> shows("Fireworks at nine <3")); // read back as HTML, so it was written as HTML
        view("nc2_add_image").performClick();
        run(() -> Started.top() instanceof Nc2ImagePickerActivity && ((RecyclerView) view("gridRecyclerView")).getChildCount() == 1);
        ((RecyclerView) view("gridRecyclerView")).getChildAt(0).performClick();
        view("action_bar_confirm").performClick();
        // Once the picture is added and the host is back on top, the editor holds exactly three
        // rows.
        run(() -> Started.top() == host && bricks() == 3);
        view("nc2_add_video").performClick();
        run(() -> dialogView("nc2_youtube_url_input") != null);
        ((EditText) dialogView("nc2_youtube_url_input")).setText("https://www.youtube.com/watch?v=FestTrailer");
        answer("Register");
        // The video link adds at least one more row.
        run(() -> bricks() > 3);

        view("nc2_topbar_done").performClick();
        run(() -> view("nc2_composition_title") == null && shows("Festival night"));
        assertEquals("Your article has been posted.", ShadowToast.getTextOfLatestToast());
        JSONObject saved = server.state().forum().articlesBy(user("tester").userId).get(0);
        // The saved contents hold the text escaped as HTML ("&lt;3"), a "/files/" address for the
        // uploaded picture, and an embed address built from the video id "FestTrailer" taken from
        // the watch link.
        assertTrue(saved.getString("contents"), saved.getString("contents").contains("Fireworks at nine &lt;3") && saved.getString("contents").contains("/files/")
                && saved.getString("contents").contains("embed/FestTrailer"));
        // The thumbnail is the server's image for that video id, at /vi/FestTrailer/0.jpg.
        assertEquals(server.url() + "/vi/FestTrailer/0.jpg", saved.getString("thumbnail_url"));
    }

    @Test
    public void textEditorsVideoButtonKeepsTheTextAndAsksForALink() {
        open("nc2://communityIndex/writeForm?boardAlias=free&categoryId=202");
        run(() -> view("nc2_composition_title") != null);
        tap("Enter the contents.");
        run(() -> Started.top() instanceof Nc2TextEditorActivity);
        ((EditText) Started.top().findViewById(android.R.id.edit)).setText("Watch this:");
        // The text editor's own video button closes it; the host comes back on top with the link
        // dialog open, and the typed text is kept in the composer.
        Started.top().findViewById(RFinder.id("nc2_add_video")).performClick();
        run(() -> Started.top() == host && dialogView("nc2_youtube_url_input") != null);
        run(() -> shows("Watch this:"));
    }

    @Test
    public void articleEditedFromItsMenuIsSavedChanged() throws Exception {
        // The article is seeded in category 202 with a single text block, and its id is read back
        // for the address.
        long id = server.state().forum().addArticle("free", 202, user("tester"), new JSONObject().put("title", "Raid times")
                .put("contents", "<div data-contents-type=\"text\">Fridays at nine.</div>")).getLong("article_id");
        open("nc2://article?boardAlias=free&articleId=" + id);
        run(() -> view("nc2_topbar_search") != null);
        // On an article page, the view with this id opens the menu that holds "Edit".
        view("nc2_topbar_search").performClick();
        answer("Edit");
        run(() -> view("nc2_composition_title") != null && shows("Fridays at nine."));
        ((EditText) view("nc2_composition_title")).setText("Raid times (new)");
        view("nc2_topbar_done").performClick();

        run(() -> view("nc2_composition_title") == null && shows("Raid times (new)"));
        assertEquals("Your article has been edited.", ShadowToast.getTextOfLatestToast());
        JSONObject saved = server.state().forum().article(id);
        assertEquals("Raid times (new)", saved.getString("title"));
        // Changing only the title leaves the category at 202.
        assertEquals(202, saved.getJSONObject("category").getInt("category_id"));
    }

    @Test
    public void closingTheOverlayWhileWritingAsksFirst() throws Exception {
        open("nc2://communityIndex/writeForm?boardAlias=free&categoryId=202");
        run(() -> view("nc2_composition_title") != null);
        ((EditText) view("nc2_composition_title")).setText("Half a thought");
        view("nc2_button_close").performClick();
        // Closing with a title typed asks first; "Yes" closes the overlay and saves no article for
        // tester.
        answer("Yes");
        run(() -> view("nc2_community") == null);
        assertTrue(server.state().forum().articlesBy(user("tester").userId).isEmpty());
    }

    @Test
    public void guestIsToldToSignInToWrite() {
        Nc2Session.get().setGuestAccount(true);
        open("nc2://communityIndex/read?boardAlias=free");
        run(() -> view("write") != null);
        view("write").performClick();
        answer("OK");
        assertEquals("Guests cannot write articles.", dialogMessage());
        // The composer never opened.
        assertEquals(null, view("nc2_composition_title"));
    }

    /** The number of the editor's rows (bricks). */
    private static int bricks() {
        // Counting the adapter's items rather than the list's children also counts rows scrolled
        // out of view.
        return ((RecyclerView) view("nc2_composition_contents").findViewById(android.R.id.content)).getAdapter().getItemCount();
    }
}
