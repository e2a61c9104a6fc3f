package com.sybenex.android.bns.ui.worldshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.StartSequence;
import com.sybenex.android.bns.ui.activity.WebJsonActivity;
import com.sybenex.android.testing.Started;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.State;

/** The app's community as its user reaches it: from the main screen's community tab, signed in. */
public abstract class CommunitySequence extends StartSequence {

    /** Spinners tell a selection once laid out, with the view it shows, as on a device. */
    @BeforeClass
    public static void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void shadowSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Starts the app, signed in (as tester), on the community tab, once its tiles show. */
    protected static Activity communityTab() throws Exception {
        return communityTab("tester");
    }

    protected static Activity communityTab(String login) throws Exception {
        launch();
        loginName = login;
        Activity main = runToMain();
        tab(main, 2);
        runUntil(() -> texts(main.getWindow().getDecorView()).contains("Free board\nBoard"));
        return main;
    }

    /** Opens a board from its tile on the community tab, signed in as tester (or as the login); returns its list, loaded. */
    protected static CommunityListFragment board(String tile) throws Exception {
        return board(tile, "tester");
    }

    protected static CommunityListFragment board(String tile, String login) throws Exception {
        Activity main = communityTab(login);
        click(main, tile);
        runUntil(() -> fragment(CommunityListFragment.class) != null && !refreshing());
        return fragment(CommunityListFragment.class);
    }

    /** Whether the top screen's list shows its loading spinner. */
    protected static boolean refreshing() {
        android.support.v4.widget.SwipeRefreshLayout swipe = Started.top().findViewById(R.id.swiperefresh);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return swipe.isRefreshing();
    }

    /** The rows of the top screen's list. */
    protected static RecyclerView list() {
        return Started.top().findViewById(R.id.list);
    }

    /** The row of the top screen's list that shows the title. */
    protected static View row(String title) {
        View view = shown(list(), title);
        while (view.getParent() != list()) {
            view = (View) view.getParent();
        }
        return view.findViewById(R.id.boardRoot);
    }

    /** Opens an article of the top screen's list and plays the web session page it first opens; returns the article's screen. */
    protected static HomeDetailFragment2 read(String title) throws Exception {
        Activity list = Started.top();
        runUntil(() -> shown(list.getWindow().getDecorView(), title) != null);
        click(list, title);
        // the article's screen opens the page once its session token comes, which may be after the screen shows
        Set<Activity> played = new HashSet<>();
        runUntil(() -> {
            Activity page = Started.top();
            if (page instanceof WebJsonActivity && played.add(page)) {
                // the page signs the web session in (a cookie) and hands its JSON to the app's script bridge
                WebView web = ReflectionHelpers.getField(page, "webView");
                CookieManager.getInstance().setCookie(page.getIntent().getStringExtra("url"), "MGPVLU=" + System.nanoTime());
                ReflectionHelpers.callInstanceMethod(shadowOf(web).getJavascriptInterface("HTMLOUT"), "processHTML",
                        ClassParameter.from(String.class, "<head><body>{\"result\":\"ok\"}</body></head>"));
            }
            return fragment(HomeDetailFragment2.class) != null && texts(page.getWindow().getDecorView()).contains(title);
        });
        return fragment(HomeDetailFragment2.class);
    }

    /** Opens the article screen's menu and picks the entry, as its dropdown does. */
    protected static void menu(String entry) {
        Started.top().findViewById(R.id.rightToolbarBtn).performClick();
        android.widget.Spinner spinner = Started.top().findViewById(R.id.rightToolbarSpinner);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        for (int i = 0; i < spinner.getCount(); i++) {
            if (entry.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    /** Whether the activity's screen shows the text. */
    protected static boolean shownText(Activity activity, String text) {
        return shown(activity.getWindow().getDecorView(), text) != null;
    }

    /** Adds an article written by a user to a board of the stand-in forum. */
    protected static JSONObject article(String alias, int categoryId, String writer, String title) throws Exception {
        return server.state().forum().addArticle(alias, categoryId, user(writer),
                new JSONObject().put("title", title).put("contents", "<p>" + title + " text</p>"));
    }

    protected static State.User user(String loginName) {
        return server.state().user(loginName, "");
    }
}
