/*
 * Covers writing to the forum from the app, checked against the test server's forum state. The
 * tests write new articles with text or device pictures, edit an article, post a comment, report
 * an article against a daily limit, and trigger the editor's refusals and back prompt. Each test
 * opens a board, moves on by clicks and runUntil, then checks both the toast or dialog shown and
 * what the server's forum kept. Device pictures are JPEG files written under DCIM, listed in
 * MediaStoreProvider: an in-memory SQLite table registered under the media store authority, so the
 * picker's queries read it.
 */
package com.sybenex.android.bns.ui.worldshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.sybenex.android.bns.R;
import com.sybenex.android.testing.Started;
import com.sybenex.nc2sdk.editor.Nc2ImageCategoryPickerActivity;
import com.sybenex.nc2sdk.editor.Nc2ImagePickerActivity;
import com.sybenex.nc2sdk.editor.Nc2TextEditorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.GraphicsMode;

import standin.Forum;
import org.robolectric.shadows.ShadowToast;

/** Writing in the app against the stand-in forum: articles with images, edits, comments, reports. */
public class WritingTest extends CommunitySequence {

    @Test
    public void articleWrittenOnABoardShowsAtTheTopOfIt() throws Exception {
        // The tile text is the board's name and the word Board, separated by a newline, as the
        // board tile shows them.
        Activity editor = editor("Forcemaster\nBoard");
        ((EditText) editor.findViewById(R.id.nc2_composition_title)).setText("Looking for a clan");
        // The body goes in through the text editor that the content brick opens.
        text(editor, "We raid on Fridays.");
        editor.findViewById(R.id.nc2_topbar_done).performClick();

        runUntil(() -> fragment(CommunityListFragment.class) != null);
        assertEquals(app().getString(R.string.write_done_finish), ShadowToast.getTextOfLatestToast());
        // The list must finish refreshing and show the new title in its first row before the
        // server state is read.
        runUntil(() -> !refreshing() && list().getChildCount() > 0 && texts(list().getChildAt(0)).contains("Looking for a clan"));
        JSONObject saved = server.state().forum().articlesBy(user("tester").userId).get(0);
        assertEquals(22, saved.getJSONObject("category").getInt("category_id"));
        assertTrue(saved.getString("contents").contains("We raid on Fridays."));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picturesOfTheDeviceUploadIntoTheArticle() throws Exception {
        // Two pictures in two folders: the picker first lists both, and choosing the Camera album
        // narrows the grid to one.
        MediaStoreProvider.pictures(picture("Camera", "IMG_0001.jpg"), picture("Screenshots", "Screenshot_1.jpg"));
        Activity editor = editor("Forcemaster\nBoard");
        ((EditText) editor.findViewById(R.id.nc2_composition_title)).setText("My new outfit");

        editor.findViewById(R.id.nc2_add_image).performClick();
        // The grid's child count shows the picker has read the provider's rows, so the test waits
        // for it to reach 2.
        runUntil(() -> Started.top() instanceof Nc2ImagePickerActivity && ((RecyclerView) Started.top().findViewById(R.id.gridRecyclerView)).getChildCount() == 2);
        Activity picker = Started.top();
        // the album of the camera's pictures
        picker.findViewById(android.R.id.title).performClick();
        runUntil(() -> Started.top() instanceof Nc2ImageCategoryPickerActivity && shownText(Started.top(), "Camera"));
        click(Started.top(), "Camera");
        runUntil(() -> Started.top() == picker && ((RecyclerView) picker.findViewById(R.id.gridRecyclerView)).getChildCount() == 1);
        ((RecyclerView) picker.findViewById(R.id.gridRecyclerView)).getChildAt(0).performClick();
        // Confirming hands the chosen picture back to the editor, which uploads it before the
        // article is saved.
        picker.findViewById(R.id.action_bar_confirm).performClick();
        runUntil(() -> Started.top() == editor);
        editor.findViewById(R.id.nc2_topbar_done).performClick();
        runUntil(() -> fragment(CommunityListFragment.class) != null);

        // the saved article shows the picture the server keeps at the URL it answered
        JSONObject saved = server.state().forum().articlesBy(user("tester").userId).get(0);
        assertEquals("My new outfit", saved.getString("title"));
        // The URL the server answered for the upload becomes both the article's thumbnail and the
        // src of its image in the contents.
        String url = saved.getString("thumbnail_url");
        assertTrue(saved.getString("contents"), saved.getString("contents").contains("src=\"" + url + "\""));
        HttpURLConnection file = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, file.getResponseCode());
        // Fetching that URL must return 200 and bytes that decode to a bitmap, which shows the
        // uploaded file was kept whole.
        assertNotNull(BitmapFactory.decodeStream(file.getInputStream()));
    }

    @Test
    public void articleEditedFromItsMenuIsSavedChanged() throws Exception {
        // The article is put straight into server state, and its generated id is used to read it
        // back after the edit.
        long id = server.state().forum().addArticle("free", 0, user("tester"), new JSONObject().put("title", "Raid times")
                .put("contents", "<div data-contents-type=\"text\">Fridays at nine.</div>")).getLong("article_id");
        board("Free board\nBoard");
        read("Raid times");
        menu(app().getString(R.string.modify));
        // The editor opens filled from the article, so the test waits for the title field to hold
        // the existing title.
        runUntil(() -> Started.top().findViewById(R.id.nc2_composition_title) != null
                && "Raid times".contentEquals(((EditText) Started.top().findViewById(R.id.nc2_composition_title)).getText()));
        Activity editor = Started.top();
        assertTrue(shownText(editor, "Fridays at nine."));
        ((EditText) editor.findViewById(R.id.nc2_composition_title)).setText("Raid times (new)");
        editor.findViewById(R.id.nc2_topbar_done).performClick();

        // Saving leaves the editor; the toast must be the one for an edit, not for a new article.
        runUntil(() -> Started.top() != editor);
        assertEquals(app().getString(R.string.write_modify_finish), ShadowToast.getTextOfLatestToast());
        assertEquals("Raid times (new)", server.state().forum().article(id).getString("title"));
        // the article refreshes with its menu set up anew, which scraps nothing
        runUntil(() -> shownText(Started.top(), "Raid times (new)"));
        // A second of pending work runs before scraps are checked, so a scrap sent late by the
        // refreshed menu would still be caught.
        idle(1000);
        assertTrue(server.state().forum().scraps(user("tester").userId).isEmpty());
    }

    @Test
    public void commentWrittenFromTheArticlesCommentPageGoesToThatArticle() throws Exception {
        // The article belongs to another user, so the comment comes from a different account than
        // its author.
        long id = article("free", 0, "hongmoon", "Need a healer").getLong("article_id");
        board("Free board\nBoard");
        HomeDetailFragment2 detail = read("Need a healer");
        // the article's page links to its comments
        String comments = "http://board.portal.example/board/free/article/" + id + "/comments";
        // The web view client is handed a bns link as if the page had followed it. The comments
        // URL goes inside as an encoded query value.
        shadowOf(detail.getWebView()).getWebViewClient().shouldOverrideUrlLoading(detail.getWebView(),
                "bns://article/replyList?board_alias=free&article_id=" + id + "&url=" + Uri.encode(comments));
        // the comment page of that article (through the web session's sign-in)
        runUntil(() -> fragment(CommentFragment.class) != null && String.valueOf(shadowOf(fragment(CommentFragment.class).getWebView()).getLastLoadedUrl()).contains(Uri.encode(comments)));

        Activity page = Started.top();
        // showComment opens the comment write screen.
        page.findViewById(R.id.showComment).performClick();
        runUntil(() -> fragment(CommentWriteFragment.class) != null);
        Activity write = Started.top();
        // After 500 ms the write screen must still be on top, so it did not close by itself.
        idle(500);
        assertEquals(write, Started.top());
        ((EditText) write.findViewById(R.id.contents)).setText("I can help.");
        write.findViewById(R.id.rightToolbarBtn).performClick();
        runUntil(() -> Started.top() != write);
        // Posting returns to the same comment page it was opened from.
        assertEquals(page, Started.top());
        assertEquals(app().getString(R.string.write_success_comment), ShadowToast.getTextOfLatestToast());
        JSONObject comment = server.state().forum().comments(id).get(0);
        assertEquals("I can help.", comment.getString("contents"));
        // The server's comment_count goes from 0 to 1.
        assertEquals(1, server.state().forum().article(id).getInt("comment_count"));
    }

    @Test
    public void reportFromTheArticleMenuCountsAgainstTheDailyLimit() throws Exception {
        long id = article("free", 0, "hongmoon", "Selling gold cheap").getLong("article_id");
        // Three reports dated now by the test account are stored first, and the report screen is
        // expected to show 7.
        for (int i = 0; i < 3; i++) {
            server.state().forum().reports().add(new JSONObject().put("uid", user("tester").userId).put("contents_type", "ARTICLE")
                    .put("contents_id", i).put("reason", "0").put("report_date", Forum.timestamp(new Date())));
        }
        board("Free board\nBoard");
        read("Selling gold cheap");
        menu(app().getString(R.string.report));
        runUntil(() -> fragment(ReportFragment.class) != null && shownText(Started.top(), "7"));
        Activity report = Started.top();
        assertTrue(shownText(report, "hongmoon"));

        // The commercial reason is picked by its text, and the server stores it as reason "3".
        click(report, app().getString(R.string.nc2_report_reason_commercial));
        report.findViewById(R.id.nc2_topbar_done).performClick();
        runUntil(() -> Started.top() != report);
        assertEquals(app().getString(R.string.nc2_success_report), ShadowToast.getTextOfLatestToast());
        List<JSONObject> reports = server.state().forum().reports();
        // The new report is the last one added, and it must point at this article's id.
        JSONObject kept = reports.get(reports.size() - 1);
        assertEquals(id, kept.getLong("contents_id"));
        assertEquals("3", kept.getString("reason"));
    }

    @Test
    public void editorRefusesAnArticleWithoutTitleOrText() throws Exception {
        Activity editor = editor("Free board\nBoard");
        // With nothing filled in, the title error comes first; with only a title, the text error
        // comes next.
        editor.findViewById(R.id.nc2_topbar_done).performClick();
        runUntil(() -> dialogShows(app().getString(R.string.nc2_error_on_write_article_title)));
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) editor.findViewById(R.id.nc2_composition_title)).setText("Only a title");
        editor.findViewById(R.id.nc2_topbar_done).performClick();
        runUntil(() -> dialogShows(app().getString(R.string.nc2_error_on_write_article_text)));

        assertEquals(Started.top(), editor);
        // Neither attempt may leave an article on the server.
        assertFalse(saved("Only a title"));
    }

    @Test
    public void leavingTheEditorWithTextAsksFirst() throws Exception {
        Activity editor = editor("Free board\nBoard");
        ((EditText) editor.findViewById(R.id.nc2_composition_title)).setText("Half a thought");
        editor.findViewById(R.id.nc2_topbar_back).performClick();
        runUntil(() -> dialogShows(app().getString(R.string.nc2_alert_back_on_writing)));
        // Answering yes to the back prompt discards the draft and returns to the board list.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app().getString(R.string.nc2_yes));

        runUntil(() -> fragment(CommunityListFragment.class) != null);
        assertFalse(saved("Half a thought"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uploadTheServerRejectsLeavesThePickerOpen() throws Exception {
        MediaStoreProvider.pictures(picture("Camera", "IMG_0002.jpg"));
        Activity editor = editor("Free board\nBoard");
        editor.findViewById(R.id.nc2_add_image).performClick();
        runUntil(() -> Started.top() instanceof Nc2ImagePickerActivity && ((RecyclerView) Started.top().findViewById(R.id.gridRecyclerView)).getChildCount() == 1);
        Activity picker = Started.top();
        ((RecyclerView) picker.findViewById(R.id.gridRecyclerView)).getChildAt(0).performClick();

        // Only the next POST of the upload token path fails, with code 40002, so the picker shows
        // nc2_fail and stays on top.
        server.failNext("POST", "/files/upload/token", 40002);
        picker.findViewById(R.id.action_bar_confirm).performClick();
        runUntil(() -> app().getString(R.string.nc2_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(picker, Started.top());
    }

    @Test
    public void bannedUserCannotReport() throws Exception {
        long id = article("free", 0, "hongmoon", "Report me if you can").getLong("article_id");
        // The board is opened for the banned account, which is then refused when it reports.
        board("Free board\nBoard", "banned");
        read("Report me if you can");
        menu(app().getString(R.string.report));
        runUntil(() -> dialogShows(app().getString(R.string.nc2_write_ban)));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app().getString(R.string.nc2_confirm));

        // Confirming the ban dialog leaves the article page in place.
        runUntil(() -> fragment(HomeDetailFragment2.class) != null);
        // Every stored report is checked, so none may name this article.
        for (JSONObject report : server.state().forum().reports()) {
            assertNotEquals(id, report.getLong("contents_id"));
        }
    }

    /** Whether the server keeps an article of tester's with the title. */
    private static boolean saved(String title) {
        // optString yields an empty string for an article without a title, so such an article
        // never matches the non-empty titles passed in.
        for (JSONObject article : server.state().forum().articlesBy(user("tester").userId)) {
            if (article.optString("title").equals(title)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the editor from a board's write button once its checks pass. */
    private static Activity editor(String tile) throws Exception {
        board(tile);
        Activity list = Started.top();
        // fab is the board's write button. The editor is taken to be the first new top activity
        // that has a title field.
        list.findViewById(R.id.fab).performClick();
        runUntil(() -> Started.top() != list && Started.top().findViewById(R.id.nc2_composition_title) != null);
        return Started.top();
    }

    /** Writes the text of the editor's text brick in the text editor it opens. */
    private static void text(Activity editor, String text) throws Exception {
        click(editor, app().getString(R.string.nc2_contents));
        runUntil(() -> Started.top() instanceof Nc2TextEditorActivity);
        ((EditText) Started.top().findViewById(android.R.id.edit)).setText(text);
        // Going back hands the typed text to the editor, and the test waits until the editor shows
        // it.
        Started.top().onBackPressed();
        runUntil(() -> Started.top() == editor && texts(editor.getWindow().getDecorView()).contains(text));
    }

    /** A picture the camera or the screen took, in a folder of the device's pictures; its media store row. */
    public static ContentValues picture(String folder, String name) throws Exception {
        // The file lies at DCIM/folder/name, and mkdirs creates the folder on the first picture.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder + "/" + name);
        file.getParentFile().mkdirs();
        // A 64×48 bitmap filled with one color is written as a JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        // bucket_id comes from the folder name's hashCode, so pictures in one folder share a
        // bucket and the picker can group them into an album.
        row.put("bucket_id", folder.hashCode());
        row.put("bucket_display_name", folder);
        row.put("_data", file.getAbsolutePath());
        row.put("orientation", 0);
        // lastModified is in milliseconds, and date_modified is stored in seconds.
        row.put("date_modified", file.lastModified() / 1000);
        return row;
    }

    /** The device's media store (images), given pictures by the test: a table queried as the platform's provider is. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The field is static so that pictures can insert into the table the registered provider
         * created in onCreate.
         */
        private static SQLiteDatabase images;

        /** The device holds the pictures, and its user has let the app read them. */
        public static void pictures(ContentValues... rows) {
            // Both storage permissions are granted to the application, so the picker and the JPEG
            // files are reachable.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Registering creates a new provider and runs its onCreate, which replaces the table
            // with an empty one. Each call therefore holds only the rows it is given.
            Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
            for (ContentValues row : rows) {
                images.insert("images", null, row);
            }
        }

        @Override
        public boolean onCreate() {
            // SQLiteDatabase.create(null) opens an in-memory database, which goes away with the
            // provider.
            images = SQLiteDatabase.create(null);
            images.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_id INTEGER, bucket_display_name TEXT, _data TEXT, orientation INTEGER, date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every URI reads the same table, with no grouping; the caller's columns, filter and
            // order are passed through.
            return images.query("images", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return "vnd.android.cursor.dir/image";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes through the resolver throw UnsupportedOperationException; rows are added only
            // through pictures.
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }
    }
}
