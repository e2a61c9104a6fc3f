package com.sybenex.nc2sdk.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sybenex.android.testing.Started;
import com.sybenex.nc2sdk.editor.Nc2CommentEditorActivity;
import com.sybenex.nc2sdk.util.RFinder;

import com.extras.widget.adapter.RowAdapter;
import com.sybenex.nc2sdk.community.contents.brick.CommentBrick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.Forum;

/** An article of the stand-in forum in the community overlay: its bricks, writer, likes, scraps, comments. */
public class Nc2ArticleTest extends Nc2OverlayTest {

    @Test
    public void articleShowsItsBricksAndWriterAndTakesALikeAndAScrap() throws Exception {
        open("nc2://article?boardAlias=free&articleId=1009");
        run(() -> shows("The festival stage at night."));
        // the title, the text brick, two images and a video; the writer's character, server and guild
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("Festival screenshots", "Mira", " · Server 2")));
        RecyclerView rows = list();
        assertEquals(6, rows.getAdapter().getItemCount());
        // The last row has to be scrolled into place before its text counts as shown, because
        // texts() keeps only views with a visible rectangle.
        rows.scrollToPosition(5);
        run(() -> shows("Moonlight"));

        view("nc2_list_item_article_identity_like").performClick();
        // The like count changes only after the server answers, so the test polls for "1" before
        // it checks the server's like set.
        run(() -> "1".contentEquals(((TextView) view("nc2_list_item_article_identity_like")).getText()));
        assertTrue(server.state().forum().likes(1009).contains(user("tester").userId));
        view("nc2_list_item_article_identity_bookmark").performClick();
        run(() -> view("nc2_list_item_article_identity_bookmark").isSelected());
        assertEquals(1009, server.state().forum().scraps(user("tester").userId).get(0).getLong("article_id"));
    }

    @Test
    public void commentsShowTheBestThreadFirstThenPagesOfThreads() throws Exception {
        Forum forum = server.state().forum();
        JSONObject article = forum.article(1009);
        JSONObject best = comment(article, 0, "bob", "Nice shots");
        comment(article, best.getLong("comment_id"), "alice", "Thanks");
        // The thread count works out as follows: the best comment with its reply, the tester's
        // comment and 21 others make 24 comments in all.
        for (int i = 1; i <= 21; i++) {
            comment(article, 0, "hongmoon", "Wow " + i);
        }
        JSONObject own = comment(article, 0, "tester", "Lovely");
        // One other user's like and good_count 1 make this comment the best thread, which is shown
        // first; the tester's like must then raise it to 2.
        forum.commentLikes(best.getLong("comment_id")).add("U1");
        best.put("good_count", 1);
        open("nc2://article?boardAlias=free&articleId=1009");
        run(() -> list().getAdapter().getItemCount() >= 6);

        // scrolled down: the best comment and its reply, then a page of threads newest first; the rest on scrolling on
        run(() -> comments().size() == 22 || scrolledDown());
        assertEquals(Arrays.asList("Nice shots", "Thanks", "Lovely", "Wow 21", "Wow 20"), comments().subList(0, 5));
        run(() -> comments().size() == 24 || scrolledDown());
        assertEquals("Wow 1", comments().get(23));

        // a like, and the user's own comment deleted
        list().scrollToPosition(6);
        run(() -> shows("Nice shots"));
        row("Nice shots").findViewById(RFinder.id("nc2_list_item_comment_like")).performClick();
        run(() -> "2".contentEquals(((TextView) row("Nice shots").findViewById(RFinder.id("nc2_list_item_comment_like"))).getText()));
        assertTrue(forum.commentLikes(best.getLong("comment_id")).contains(user("tester").userId));
        list().scrollToPosition(8);
        run(() -> shows("Lovely"));
        tap("Delete");
        // The deletion waits for a confirmation dialog, and the server must then hold no comment
        // with that id.
        answer("Yes");
        run(() -> !comments().contains("Lovely"));
        assertEquals(null, forum.comment(own.getLong("comment_id")));
    }

    @Test
    public void commentAndReplyWrittenInTheEditorShowUnderTheArticle() throws Exception {
        open("nc2://article?boardAlias=free&articleId=1009");
        // The top bar button appears only once the article has loaded, and clicking it opens the
        // comment editor that write fills in.
        run(() -> view("nc2_topbar_extra_1") != null);
        view("nc2_topbar_extra_1").performClick();
        write("Lovely colours");
        run(() -> comments().contains("Lovely colours"));
        // The article starts with no comments, so the first one the server lists is the one just
        // written.
        JSONObject comment = server.state().forum().comments(1009).get(0);
        assertEquals("Lovely colours", comment.getString("contents"));
        // The writer is recorded with the character name that the overlay setup gave the session.
        assertEquals("Jinsoyun", comment.getJSONObject("writer").getJSONObject("game_user").getString("game_character_name"));

        run(() -> shows("Lovely colours") || scrolledDown());
        row("Lovely colours").findViewById(RFinder.id("nc2_list_item_comment_reply")).performClick();
        write("Thank you");
        run(() -> comments().equals(Arrays.asList("Lovely colours", "Thank you")));
        // After the reply, the server lists the reply first, and its parent_comment_id must be the
        // first comment's id.
        assertEquals(comment.getLong("comment_id"), server.state().forum().comments(1009).get(0).getLong("parent_comment_id"));
    }

    @Test
    public void ownArticleDeletedFromItsMenuLeavesItsBoard() throws Exception {
        // The article is added to the image board in category 0 and written by the tester, which
        // is what lets the tester delete it.
        long id = server.state().forum().addArticle("image", 0, user("tester"), new JSONObject().put("title", "My outfit")).getLong("article_id");
        open("nc2://communityIndex/read?boardAlias=image");
        run(() -> shows("My outfit"));
        tap("My outfit");
        run(() -> view("nc2_topbar_search") != null);
        // For the tester's own article, this top bar button opens a dialog that offers Delete,
        // followed by a confirmation.
        view("nc2_topbar_search").performClick();
        answer("Delete");
        answer("Yes");
        // Leaving the article returns to its board ("Screenshots"), which must no longer list it,
        // and the server must no longer hold it.
        run(() -> shows("Screenshots") && !shows("My outfit"));
        assertEquals(null, server.state().forum().article(id));
    }

    @Test
    public void articleThatIsGoneGoesBack() {
        open("nc2://article?boardAlias=free&articleId=999");
        run(() -> shows("Community rules"));
        // Article 999 does not exist, so the screen shows a toast and falls back to the home,
        // where the notice shows.
        assertEquals("The article could not be loaded.", ShadowToast.getTextOfLatestToast());
    }

    /** Writes the text in the comment editor that opens, and registers it. */
    private static void write(String text) {
        // Keeps the editor's reference, so the wait at the end ends only once that editor is no
        // longer the top activity.
        run(() -> Started.top() instanceof Nc2CommentEditorActivity);
        Activity editor = Started.top();
        ((EditText) view("nc2_comment_composition_edittext")).setText(text);
        view("nc2_comment_composition_register").performClick();
        run(() -> Started.top() != editor);
    }

    /** The row of the list that shows the text. */
    private static View row(String text) {
        // Only the list's attached children are searched, so the row must be scrolled into view
        // first.
        for (int i = 0; i < list().getChildCount(); i++) {
            if (texts(list().getChildAt(i)).contains(text)) {
                return list().getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Scrolls the list to its end, as its user does to read on (false: to go on running). */
    private static boolean scrolledDown() {
        list().scrollToPosition(list().getAdapter().getItemCount() - 1);
        return false;
    }

    /** The comments the article's rows show, in order. */
    private static List<String> comments() {
        List<String> comments = new ArrayList<>();
        // Reads the adapter's rows rather than the views, so comments not on screen are counted
        // too; the adapter must be a BrickAdapter.
        for (RowAdapter.Row row : ((BrickAdapter) list().getAdapter()).getRows()) {
            if (row.getData() instanceof CommentBrick) {
                comments.add(((CommentBrick) row.getData()).getComment().contents);
            }
        }
        return comments;
    }

    private JSONObject comment(JSONObject article, long parent, String writer, String text) throws Exception {
        return server.state().forum().addComment(article, parent, user(writer), new JSONObject().put("contents", text));
    }
}
