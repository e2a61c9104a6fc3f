/*
 * Runs the app end to end under Robolectric against the server that StartSequence starts. Each
 * test launches, runs to the main screen, taps views by the text they show, and then asserts on
 * the screen, the server's state or the intents started. openFromPlus launches and turns to tab 4,
 * openPlusEntry taps an entry and waits for a SingleFragmentActivity, and page waits for a
 * HomeDetailActivity whose shown WebView has loaded a URL. The server and loginName are static and
 * shared, so loginName must be set after launch(), which resets it to "tester", and before the run
 * reaches the sign-in page.
 */
package com.sybenex.android.bns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sybenex.android.bns.base.BaseHomeActivity;
import com.sybenex.android.bns.logic.RecentSearchResultHandler;
import com.sybenex.android.bns.ui.activity.HomeDetailActivity;
import com.sybenex.android.bns.ui.activity.MainActivity;
import com.sybenex.android.bns.ui.activity.ProxyActivity;
import com.sybenex.android.bns.ui.activity.SingleFragmentActivity;
import com.sybenex.android.mop.NcActivity;
import com.sybenex.android.mop.NcPush;
import com.sybenex.android.testing.Started;
import com.sybenex.nc2sdk.Nc2NcMobileSdkBridge;

import java.util.List;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.State;

/** Search, notifications, settings, sign-out, the promotion coupon and the plus and shop tabs, from the main screen. */
public class SettingsJobsTest extends StartSequence {

    @Test
    public void plusTabListsTheActiveEntriesAndTheShopTabLoadsTheShop() throws Exception {
        launch();
        Activity main = runToMain();
        // tab() waits until the pager has scrolled by four page widths before returning.
        tab(main, 4);
        // Waiting for "Settings" keeps the texts from being read before the page has filled.
        runUntil(() -> texts(main.findViewById(R.id.viewPager)).contains("Settings"));
        List<String> plus = texts(main.findViewById(R.id.viewPager));
        assertTrue(plus.containsAll(List.of("Notices", "Search", "Coupons", "Settings")));
        // The list must leave this entry out, since only active entries may show.
        assertFalse(plus.contains("Spring event"));

        tab(main, 3);
        // The shop tab's web view loads after the page turns, so a URL is awaited before it is
        // compared.
        runUntil(() -> loaded(main.findViewById(R.id.viewPager)) != null);
        assertEquals("http://shop.game.example/game/", loaded(main.findViewById(R.id.viewPager)));
    }

    @Test
    public void searchSuggestsKeepsTheWordAndOpensItsResultPage() throws Exception {
        Activity search = openFromPlus("Search");
        // The lowercase, partial word still brings up "Server maintenance finished" as a
        // suggestion.
        type(search, "server Maint");
        runUntil(() -> texts(search.getWindow().getDecorView()).contains("Server maintenance finished"));
        click(search, "Server maintenance finished");
        // Spaces in the chosen suggestion reach the URL encoded as '+'.
        assertEquals("http://search.example/searches/tsearch?query=Server+maintenance+finished", page());

        // back from the result page ends the search; the next one lists the word, until it is cleared
        Started.top().finish();
        idle(1000); // a row takes a tap a second
        runUntil(() -> Started.top() instanceof MainActivity);
        Activity again = openPlusEntry(Started.top(), "Search");
        // The kept word shows on the new search screen with nothing typed.
        assertTrue(texts(again.getWindow().getDecorView()).contains("Server maintenance finished"));
        // Deleting the recent words leaves only the empty-list text.
        click(again, app().getString(R.string.search_delete_recent));
        runUntil(() -> texts(again.getWindow().getDecorView()).contains("No recent searches."));
    }

    @Test
    public void boardSearchOpensTheBoardsResultsAndMarketSearchReturnsTheItem() throws Exception {
        launch();
        BaseHomeActivity main = (BaseHomeActivity) runToMain();
        // as a board's list opens its search
        Bundle board = new Bundle();
        board.putString("board_name", "free");
        board.putString("category_str_value", "talk");
        // The bundle's board name and category come back in the result URL as boardName=free and
        // category=talk.
        main.openBoardWithBundle(6014, board);
        runUntil(() -> Started.top() instanceof SingleFragmentActivity);
        Activity search = Started.top();
        // Choosing "Writer" sets the search type, sent as st=writer.
        click(search, "Writer");
        type(search, "Yura");
        // enter() sends only the Enter key's down event, and that alone starts the search.
        enter(search);
        assertEquals("http://search.example/searches/community?q=Yura&st=writer&boardName=free&category=talk", page());

        // as the world shop opens its search: the item's name goes back
        Started.top().finish();
        runUntil(() -> Started.top() == main);
        // Opened this way, the same search returns the tapped item's name as the activity's result
        // instead of opening a results page.
        main.openBoard(6013);
        runUntil(() -> Started.top() instanceof SingleFragmentActivity);
        Activity market = Started.top();
        type(market, "moon");
        // "moon" matches both stone names, so several suggestions are listed before one is tapped.
        runUntil(() -> texts(market.getWindow().getDecorView()).contains("Moonwater transformation stone"));
        assertTrue(texts(market.getWindow().getDecorView()).contains("Moonstone"));
        click(market, "Moonstone");
        // The tap finishes the screen, with the word under "searchWord" in its result intent.
        assertTrue(market.isFinishing());
        assertEquals("Moonstone", shadowOf(market).getResultIntent().getStringExtra("searchWord"));
    }

    @Test
    public void emptySearchWordOpensNothingAndIsNotKept() throws Exception {
        Activity search = openFromPlus("Search");
        // A word made only of spaces counts as empty.
        type(search, "   ");
        enter(search);

        assertEquals("검색어를 입력하세요.", ShadowToast.getTextOfLatestToast());
        // No page opens: the search screen stays on top.
        assertEquals(search, Started.top());
        // Nothing is stored under 6012, so the kept keywords are null rather than an empty list.
        assertNull(RecentSearchResultHandler.getKeywords(app(), 6012));
    }

    @Test
    public void alertsShowTheUnreadCountAndOpenTheNotificationList() throws Exception {
        // two others comment on the user's article: two unread notices
        JSONObject article = server.state().forum().addArticle("free", 0, server.state().user("tester", ""), new JSONObject().put("title", "Asking"));
        // The article belongs to "tester", the name the sign-in page gets, so these notices reach
        // the signed-in account.
        server.state().forum().addComment(article, 0, server.state().user("yura", ""), new JSONObject().put("contents", "East gate."));
        server.state().forum().addComment(article, 0, server.state().user("hongmoon", ""), new JSONObject().put("contents", "North gate."));
        launch();
        Activity main = runToMain();
        TextView badge = main.findViewById(R.id.rightToolbarMainCount);
        // The badge shows only once the count has arrived, so the test waits for it.
        runUntil(badge::isShown);
        assertEquals("2", badge.getText().toString());

        click(main, "Alerts");
        assertEquals("http://m.game.example/noti/list", page());
        // closed, the list has the count asked for again (this time the server fails: no badge)
        server.failNext("GET", "/notice/v1.0/my/notices/count", 100100);
        Started.top().finish();
        // A failed count hides the badge rather than leaving the old "2".
        runUntil(() -> Started.top() == main && !badge.isShown());
    }

    @Test
    public void settingsSwitchPushAndOpenTheirPages() throws Exception {
        Activity settings = openFromPlus("Settings");
        State.User tester = server.state().user("tester", "");
        List<String> shown = texts(settings.getWindow().getDecorView());
        // The app's own version is 2.0.9.
        assertTrue(shown.contains("2.0.9"));
        // Push reads "On" because runUntil answered the push question with Allow during the start.
        assertTrue(shown.contains("On"));

        // The token is read before the switch, since afterwards NcPush may hold none, as the later
        // non-null check allows.
        String device = NcPush.getDeviceToken();
        // Tapping "On" turns push off and removes this device from the user's devices on the
        // server.
        click(settings, "On");
        runUntil(() -> !tester.devices.containsKey(device));
        click(settings, "Off");
        // Turning push back on registers whatever token NcPush then holds, so the token is read
        // again.
        runUntil(() -> NcPush.getDeviceToken() != null && tester.devices.containsKey(NcPush.getDeviceToken()));

        click(settings, "Report a bug");
        Intent mail = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // EXTRA_EMAIL is an array; the address is its first entry.
        assertEquals("bugreport@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The body carries the signed-in character and server, "Jinsoyun/Server 2".
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Jinsoyun/Server 2"));
        shadowOf(app()).checkActivities(true); // a device without a mail app: the screen stays
        // With activities checked and no mail app, the start fails; the test goes on only if the
        // screen handles that.
        click(settings, "Report a bug");
        // Turned off again so that later starts are only recorded.
        shadowOf(app()).checkActivities(false);
        click(settings, "Privacy policy");
        // The privacy policy opens outside the app, so its URL is read from the started intent,
        // not from a web view.
        assertEquals("http://portal.example/policy/privacy", shadowOf(app()).getNextStartedActivity().getDataString());
        click(settings, "Notification settings");
        // Notification settings open inside the app, as a web page screen.
        assertEquals("http://m.game.example/noti/setting", page());
    }

    @Test
    public void signOutUnregistersPushEndsTheSessionAndShowsTheSignIn() throws Exception {
        Activity settings = openFromPlus("Settings");
        State.User tester = server.state().user("tester", "");
        String session = Nc2NcMobileSdkBridge.session();
        String device = NcPush.getDeviceToken();
        assertTrue(tester.devices.containsKey(device));
        // With loginName null, runUntil leaves the sign-in page alone after sign-out, so the test
        // stops there.
        loginName = null;

        click(settings, "Log out");
        runUntil(() -> Started.top() instanceof NcActivity);
        // Sign-out has removed the device and ended the session on the server.
        assertFalse(tester.devices.containsKey(device));
        assertNull(server.state().session(session));
        assertEquals(app().getString(R.string.run_logout), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signOutGoesOnWhenThePushUnregisterFails() throws Exception {
        Activity settings = openFromPlus("Settings");
        String session = Nc2NcMobileSdkBridge.session();
        String device = NcPush.getDeviceToken();
        loginName = null;
        // Only the next device DELETE fails, so sign-out meets the failure once.
        server.failNext("DELETE", "/users/v1.0/user/device", 100100);

        click(settings, "Log out");
        runUntil(() -> Started.top() instanceof NcActivity);
        // The device stays registered after the failed request, yet the session is still ended
        // below.
        assertTrue(server.state().user("tester", "").devices.containsKey(device));
        assertNull(server.state().session(session));
    }

    @Test
    public void couponLinkClaimsTheCouponOnceThenAnswersItIsClaimed() throws Exception {
        launch();
        runToMain();
        // Both claims run in one app run: the first issues the coupon and the second finds it
        // already claimed.
        assertEquals(app().getString(R.string.promotion_coupon_sucees), claim());
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Cancel");

        assertEquals(app().getString(R.string.promotion_coupon_already), claim());
        // OK on the already-claimed dialog opens the coupon registration form.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        assertEquals("http://shop.game.example/game/coupon/popup/couponProfileRegisterForm?gameCode=54", page());
    }

    @Test
    public void bannedUserGetsTheBanAlertInsteadOfTheCoupon() throws Exception {
        launch();
        // Set after launch(), which resets loginName to "tester", and before runToMain signs in
        // with it.
        loginName = "banned";
        runToMain();
        assertEquals(app().getString(R.string.promotion_coupon_ban), claim());
    }

    /** Taps the promotion link (main running) and receives the coupon; returns the dialog's message. */
    private static String claim() throws Exception {
        // Kept to tell the coupon screen apart from whatever was on top before the link.
        Activity before = Started.top();
        // The ProxyActivity is built directly from a VIEW intent, as a tapped link would start it;
        // the screen it leads to is recognised by its receiveGift view.
        Robolectric.buildActivity(ProxyActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("bns://promotion/coupon?issue_id=77&request_from_code=push"))).setup();
        runUntil(() -> Started.top() != before && Started.top().findViewById(R.id.receiveGift) != null);
        click(Started.top(), "Receive coupon");
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The first text shown in the dialog is taken as its message.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0);
    }

    /** Starts the app, opens the plus tab's entry and returns its screen. */
    private static Activity openFromPlus(String entry) throws Exception {
        launch();
        Activity main = runToMain();
        tab(main, 4);
        return openPlusEntry(main, entry);
    }

    private static Activity openPlusEntry(Activity main, String entry) throws Exception {
        // The entry is awaited because the pager's page may still be filling.
        runUntil(() -> texts(main.findViewById(R.id.viewPager)).contains(entry));
        click(main, entry);
        runUntil(() -> Started.top() instanceof SingleFragmentActivity);
        return Started.top();
    }

    private static void type(Activity search, String text) {
        ((EditText) search.findViewById(R.id.edtSearch)).setText(text);
    }

    private static void enter(Activity search) {
        search.findViewById(R.id.edtSearch).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Runs until a web page screen is on top with its page loaded; returns the page's URL. */
    private static String page() throws Exception {
        // Only the top screen's views are searched, so a page loaded by a web screen beneath it is
        // not returned.
        runUntil(() -> Started.top() instanceof HomeDetailActivity && loaded(Started.top().getWindow().getDecorView()) != null);
        return loaded(Started.top().getWindow().getDecorView());
    }

    /** The URL the web view under the root last loaded, or null. */
    private static String loaded(View root) {
        for (View view : views(root)) {
            // isShown skips web views on pages off screen; the first match in drawing order wins.
            if (view instanceof WebView && view.isShown() && shadowOf((WebView) view).getLastLoadedUrl() != null) {
                return shadowOf((WebView) view).getLastLoadedUrl();
            }
        }
        return null;
    }
}
