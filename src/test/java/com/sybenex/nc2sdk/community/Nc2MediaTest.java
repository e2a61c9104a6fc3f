package com.sybenex.nc2sdk.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.Spinner;

import com.sybenex.android.testing.Started;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The overlay's events, image viewer, video player, web pages and inquiry against the stand-in server. */
public class Nc2MediaTest extends Nc2OverlayTest {

    @Test
    public void eventsBoardListsRunningAndClosedEventsAndOpensTheirArticles() {
        open("nc2://communityIndex/read?boardAlias=event");
        run(() -> shows("Summer festival"));
        // The first category lists running events only, so the closed one must not show.
        assertFalse(shows("Winter festival"));
        // the running event's picture, from the server
        run(() -> ((ImageView) view("nc2_event_image")).getDrawable() != null);
        ((Spinner) view("nc2_topbar_title_spinner")).setSelection(1);
        run(() -> shows("Spring dungeon week") && !shows("Summer festival"));
        tap("Spring dungeon week");
        run(() -> shows("Patch notes"));
    }

    @Test
    public void imageViewerPagesTheArticlesImages() {
        open("nc2://article?boardAlias=free&articleId=1009");
        run(() -> view("nc2_editor_image") != null);
        view("nc2_editor_image").performClick();
        // The viewer's "1 / 2" counter shows the page and the article's two images.
        run(() -> shows("1 / 2"));
        view("nc2_imageview_right_button").performClick();
        run(() -> shows("2 / 2"));
        back();
        run(() -> shows("Festival screenshots"));
    }

    @Test
    public void videoPlaysTheSitesStream() {
        open("nc2://article?boardAlias=free&articleId=1009");
        // Position 4 is the article's video row, which has to be laid out before its view can be
        // found.
        list().scrollToPosition(4);
        // Clicking works only once the video image has a click listener, so the test waits for
        // both the view and its listener.
        run(() -> view("nc2_editor_video_image") != null && view("nc2_editor_video_image").hasOnClickListeners());
        view("nc2_editor_video_image").performClick();
        run(() -> Started.top() instanceof Nc2VideoPlayerActivity);
        // The player gets the stream URL as an intent extra keyed by its own class name.
        assertEquals(server.url() + "/media/streams/site_videos/FestTrailer/source.mp4",
                Started.top().getIntent().getStringExtra(Nc2VideoPlayerActivity.class.getName()));
    }

    @Test
    public void videoWithoutAStreamOpensOnTheSite() throws Exception {
        // The article's contents hold a single video element whose id has no stream on the server.
        long id = server.state().forum().addArticle("free", 0, user("hongmoon"), new JSONObject().put("title", "Old clip")
                .put("contents", "<div data-contents-type=\"video\" data-contents-json=\"{&quot;video_id&quot;:&quot;NoSuchVideo&quot;}\"></div>")).getLong("article_id");
        open("nc2://article?boardAlias=free&articleId=" + id);
        run(() -> view("nc2_editor_video_image") != null && view("nc2_editor_video_image").hasOnClickListeners());
        view("nc2_editor_video_image").performClick();
        // Without a stream, the click starts an outside activity for the video's page on the site,
        // which is read from the application's started activities.
        Intent site = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://www.youtube.com/watch?v=NoSuchVideo", site.getDataString());
    }

    @Test
    public void customerServiceOpensTheInquiryPageAndItsLinks() {
        open("nc2://cs");
        run(() -> shows("Ask a question") && shows("FAQ"));
        tap("Ask a question");
        run(() -> shows("Contact us"));
        // The inquiry link loads the server's root page.
        assertEquals(server.url() + "/", loaded());
        back();
        run(() -> shows("FAQ"));
        tap("FAQ");
        run(() -> view("nc2_topbar_title") != null && shows("FAQ") && !shows("Ask a question"));
        // FAQ loads the server's /cs/faq page, under a top bar titled FAQ.
        assertEquals(server.url() + "/cs/faq", loaded());
    }

    /** The page the shown web view loads. */
    private static String loaded() {
        // Reads the last URL that the first shown web view was asked to load.
        return shadowOf((android.webkit.WebView) view("nc2_web_view")).getLastLoadedUrl();
    }
}
