/*
 * Tests the web page screen that notifications() opens from the main toolbar by calling its
 * WebViewClient directly. follow() offers a link to shouldOverrideUrlLoading and loads it only
 * when the client declines. loaded() reports that the current URL has finished loading, and
 * started() waits for the next started activity. Custom-scheme links are expected to open screens,
 * toggle progress, sign out, or close popups with a JavaScript callback; other hosts go to the
 * browser and payment schemes go to their apps. notifications() is package-visible, so other tests
 * reuse it as their starting page.
 */
package com.sybenex.android.bns.ui.worldshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.StartSequence;
import com.sybenex.android.bns.base.BaseHomeActivity;
import com.sybenex.android.bns.common.ui.bnsimageviewer.ImageViewerActivity;
import com.sybenex.android.bns.ui.activity.AlbumActivity;
import com.sybenex.android.bns.ui.activity.HomeDetailActivity;
import com.sybenex.android.bns.ui.activity.LoginActivity;
import com.sybenex.android.bns.ui.activity.SingleFragmentActivity;
import com.sybenex.android.bns.ui.activity.SplashActivity;
import com.sybenex.android.bns.ui.widget.SwipeRefreshWebviewLayout;
import com.sybenex.android.mop.NcPush;
import com.sybenex.android.testing.Started;
import com.sybenex.android.testing.Wait;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeDetailFragmentTest extends StartSequence {

    @Test
    public void popupPageGoesThroughSignOnAndClosesWithItsCallback() throws Exception {
        Activity page = notifications();
        assertEquals("http://m.game.example/noti/list", shadowOf(web(page)).getLastLoadedUrl());

        // The portal URL is encoded in the url parameter, and the sign-on page's return_url
        // carries it encoded the same way.
        follow(page, "noob://webRequestPopup?cmd=open&url=http%3A%2F%2Fa.portal.example%2Fworld%2Fguild");
        runUntil(() -> Started.top() != page && Started.top() instanceof HomeDetailActivity);
        Activity popup = Started.top();
        // a portal page opens through the sign-on page, with a token the server issued for the session
        runUntil(() -> String.valueOf(shadowOf(web(popup)).getLastLoadedUrl()).startsWith("https://mlogin.portal.example/login/sso?authn_token="));
        String sso = shadowOf(web(popup)).getLastLoadedUrl();
        assertTrue(sso.endsWith("&return_url=http%3A%2F%2Fa.portal.example%2Fworld%2Fguild"));
        // The token sits between the first '=' and the first '&' of the sign-on URL; the server
        // state maps it back to the signed-in user.
        assertEquals("tester", server.state().authnTokenUser(sso.substring(sso.indexOf('=') + 1, sso.indexOf('&'))).loginName);

        follow(popup, "noob://webRequestPopup?cmd=close&cb=reloadList()");
        runUntil(() -> Started.top() == page);
        // Closing the popup runs its cb on the opener page as a javascript: URL.
        assertEquals("javascript:reloadList()", shadowOf(web(page)).getLastLoadedUrl());
    }

    @Test
    public void pageSignalsReachTheirScreens() throws Exception {
        Activity page = notifications();
        // Each row holds a link, the expected activity, and the fragment class expected in the
        // e.fragment_name extra, or null where the screen takes none.
        Object[][] signals = {
                {"noob://character", SingleFragmentActivity.class, CharacterSelectFragment.class},
                {"noob://article/contents?board_alias=news&article_id=1001&category_id=33", HomeDetailActivity.class, HomeDetailFragment2.class},
                {"noob://board?board_alias=news&category_id=30&category_name=Notices&category_str_value=notice", SingleFragmentActivity.class, CommunityListFragment.class},
                {"noob://image/view?images=" + server.url() + "/media/images/guild.png&title=Guild", ImageViewerActivity.class, null},
                {"noob://album", AlbumActivity.class, null},
                {"noob://login", LoginActivity.class, null},
                {"noob://alim/setting", HomeDetailActivity.class, HomeDetailFragment.class},
                {"noob://promotion/coupon?issue_id=7&guid=g1&request_from_code=web&request_key=k1", SingleFragmentActivity.class, PromotionCouponFragment.class},
                {"noob://search/board", SingleFragmentActivity.class, SearchFragment.class},
                {"noob://report?report_type=1&report_id=5&writer=tester", SingleFragmentActivity.class, ReportFragment.class}};
        for (Object[] signal : signals) {
            follow(page, (String) signal[0]);
            Intent screen = started();
            assertEquals((String) signal[0], ((Class<?>) signal[1]).getName(), screen.getComponent().getClassName());
            // A null fragment column means the intent must carry no e.fragment_name extra.
            assertEquals(signal[2] == null ? null : ((Class<?>) signal[2]).getName(), screen.getStringExtra("e.fragment_name"));
        }

        follow(page, "noob://externalweb?url=http%3A%2F%2Fm.game.example%2Fguide");
        assertEquals("http://m.game.example/guide", started().getDataString());
        follow(page, "noob://progress?show=true");
        assertTrue(((BaseHomeActivity) page).isProgressBarShowing());
        follow(page, "noob://progress?show=false");
        assertFalse(((BaseHomeActivity) page).isProgressBarShowing());
        // signed out: the device no longer gets pushes, the start begins again
        String device = NcPush.getDeviceToken();
        follow(page, "noob://logout");
        runUntil(() -> Started.top() instanceof SplashActivity);
        assertFalse(server.state().user("tester", "").devices.containsKey(device));
    }

    @Test
    public void pagesOutsideTheAllowedPatternsOpenInTheBrowser() throws Exception {
        Activity page = notifications();
        WebView web = web(page);
        // false means the web view loads the page itself; true means the app took the link over,
        // here by starting a browser VIEW intent.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://event.portal.example/summer"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.elsewhere.example/"));
        Intent browser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.elsewhere.example/", browser.getDataString());
    }

    @Test
    public void paymentLinksOpenThePaymentAppOrOfferItsInstall() throws Exception {
        Activity page = notifications();
        follow(page, "ispmobile://TID=20240501");
        // The payment link is started as an activity with the link itself as its data.
        assertEquals("ispmobile://TID=20240501", shadowOf(app()).getNextStartedActivity().getDataString());

        // no app takes the card's scheme
        shadowOf(app()).checkActivities(true);
        follow(page, "intent://pay?order=9#Intent;scheme=kb-acp;package=com.kbcard.cxh.appcard;end");
        // Only the start of the message is compared.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("\uad6d\ubbfc \uc571\uce74\ub4dc"));
    }

    @Test
    public void topButtonScrollsUpAndPullingDownReloadsThePage() throws Exception {
        Activity page = notifications();
        WebView web = web(page);
        // Scrolling to 800 gives the top button something to undo.
        web.scrollTo(0, 800);
        View top = page.findViewById(R.id.btn_top);
        top.performClick();
        assertEquals(0, web.getScrollY());
        assertFalse(top.isShown());

        // the spinner's animation, which Robolectric doesn't draw, ends in the layout's listener; pages load
        SwipeRefreshWebviewLayout swipe = page.findViewById(R.id.swiperefresh);
        // pull() only starts the refresh; the page-load callbacks and pullToRefresh then let it
        // end.
        pull(swipe);
        assertTrue(swipe.isRefreshing());
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        pullToRefresh(swipe);
        runUntil(() -> !swipe.isRefreshing());
        // The refresh reloads the same notification list URL.
        assertEquals("http://m.game.example/noti/list", shadowOf(web).getLastLoadedUrl());
    }

    /** The notification list, opened from the main screen's toolbar, its page loaded. */
    static Activity notifications() throws Exception {
        launch();
        Activity main = runToMain();
        main.findViewById(R.id.rightToolbarMainBtn).performClick();
        runUntil(() -> Started.top() instanceof HomeDetailActivity);
        Activity page = Started.top();
        // Robolectric's web view loads no pages, so loaded() supplies the finish that the screen
        // waits for.
        loaded(page);
        return page;
    }

    private static WebView web(Activity page) {
        return page.findViewById(R.id.home_detail_contents_webview);
    }

    /** The host's part of a page load: the page the web view was given finished loading. */
    private static void loaded(Activity page) {
        WebView web = web(page);
        // The finished URL is the last one passed to loadUrl.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    /** The page follows a link. */
    static void follow(Activity page, String link) {
        WebView web = web(page);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // As on a device, a link the client doesn't override is loaded in the page itself.
        if (!client.shouldOverrideUrlLoading(web, link)) {
            web.loadUrl(link);
        }
    }

    /** The next screen the app started (waiting for one started from a worker). */
    private static Intent started() {
        // A one-element array lets the lambda keep the intent it took; getNextStartedActivity
        // removes it from the queue, so asking again would lose it.
        Intent[] intent = new Intent[1];
        Wait.until(() -> (intent[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return intent[0];
    }

    /** A finger pulls the page down from its top. */
    private static void pull(View view) {
        long down = SystemClock.uptimeMillis();
        // The touch starts at y 10, moves down in 30-pixel steps from 30 to 600 (20 moves), and
        // lifts at 600, 700 ms after going down.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, 100, 600, 0));
    }
}
