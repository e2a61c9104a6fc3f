/*
 * Checks the home feed list of the main screen under Robolectric. The first test clicks two feed
 * rows: one starts a detail activity whose web view loads the row's page, and the other only has
 * its start intent checked, for the fragment name and article id it carries. The second test
 * scrolls the list to its end until a video row's view is visible, then checks the stream URL that
 * view was given. Both tests call launch and then runToMain, and find views through row and
 * playing. Those helpers search only the RecyclerView's attached children, so a row must be laid
 * out before it can be found.
 */
package com.sybenex.android.bns.ui.worldshop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.StartSequence;
import com.sybenex.android.bns.ui.activity.HomeDetailActivity;
import com.sybenex.android.bns.ui.widget.MuteVideoView;
import com.sybenex.android.testing.Started;

import org.junit.Test;

public class HomeListFragmentTest extends StartSequence {

    @Test
    public void feedItemsOpenTheirPageOrArticle() throws Exception {
        launch();
        Activity main = runToMain();

        // row throws AssertionError unless an attached child's title shows this text, so the feed
        // must already be on screen after runToMain.
        row("Summer festival").performClick();
        runUntil(() -> Started.top() instanceof HomeDetailActivity);
        WebView page = Started.top().findViewById(R.id.home_detail_contents_webview);
        // The shadow reports the last URL handed to the web view, so the check needs no page to
        // actually load.
        assertEquals("http://m.game.example/event/summer", shadowOf(page).getLastLoadedUrl());

        Started.top().finish();
        // The detail screen is closed and the test waits for main to be on top again, so the next
        // row lookup searches the main screen's list and not a finishing activity.
        runUntil(() -> Started.top() == main);
        row("Patch notes").performClick();
        // Idling the main looper lets the posted click work run; the start is then read from the
        // recorded intents rather than from the started activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent article = shadowOf(app()).getNextStartedActivity();
        assertEquals(HomeDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(HomeDetailFragment2.class.getName(), article.getStringExtra("e.fragment_name"));
        // getIntExtra returns the default 0 when article_id is absent, so a missing extra fails
        // against 1001.
        assertEquals(1001, article.getIntExtra("article_id", 0));
    }

    @Test
    public void videoItemPlaysTheStreamOfItsService() throws Exception {
        launch();
        runToMain();
        RecyclerView list = fragment(HomeListFragment.class).getView().findViewById(R.id.list);

        // the feed's last group, its video, scrolled to (again when the tab's own request renews the feed)
        MuteVideoView[] video = new MuteVideoView[1];
        // The scroll is repeated on every poll because the list can be refilled when the feed
        // renews. The one-element array carries the found view out of the lambda, which can
        // capture only effectively final locals.
        runUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return (video[0] = playing(list)) != null;
        });
        // The expected URL is built from server.url(), so the check follows whatever address the
        // test server runs on.
        assertEquals(server.url() + "/media/streams/videos/2024051/mobile/index.m3u8", shadowOf(video[0]).getVideoURIString());
    }

    /** The feed's row that shows the text. */
    private static View row(String text) {
        RecyclerView list = fragment(HomeListFragment.class).getView().findViewById(R.id.list);
        // Only attached children are searched, so a row that has been scrolled off screen counts
        // as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            if (text.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static MuteVideoView playing(RecyclerView list) {
        // Each attached child must contain a videoView, since the result of findViewById is used
        // without a null check.
        for (int i = 0; i < list.getChildCount(); i++) {
            MuteVideoView video = list.getChildAt(i).findViewById(R.id.videoView);
            if (video.getVisibility() == View.VISIBLE) {
                return video;
            }
        }
        // null means no video is visible yet, which keeps the runUntil loop in the test polling.
        return null;
    }
}
