/*
 * Checks the World tab and the screens it leads to. Covered are the character, assets, market,
 * friends and guild cards, and the character change, which passes through a web sign-in and saves
 * the chosen id. Further tests cover an account without characters, a character without a guild, a
 * failed asset request, the album pager, and the campaign banner shown at launch. The h1600dp
 * qualifier gives a tall screen so that all cards get laid out and their texts are found by shown.
 * Most tests call launch and then openWorld, waiting for a text from the last card to fill.
 */
package com.sybenex.android.bns.ui.worldshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.model.MyInfoModel;
import com.sybenex.android.bns.ui.activity.AlbumActivity;
import com.sybenex.android.bns.ui.activity.BannerActivity;
import com.sybenex.android.bns.ui.activity.HomeDetailActivity;
import com.sybenex.android.bns.ui.activity.MainActivity;
import com.sybenex.android.bns.ui.activity.WebJsonActivity;
import com.sybenex.android.testing.Started;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The world tab, the character change, the album and the campaign banner. */
@Config(qualifiers = "h1600dp")
public class WorldTest extends WorldSequence {

    @Test
    public void worldTabShowsTheCharactersInfoAssetsSalesFriendsAndGuild() throws Exception {
        launch();
        // The guild card's text, with its two spaces, appears only once the guild request has
        // answered, so waiting for it waits for the data the assertion checks.
        Fragment world = openWorld("2  people / 3 people");

        // the last played character; money held, and the four estimated values summed; 2 items
        // on sale; 3 friends; its guild's 3 members, 2 of them playing
        assertTrue(shown(world.getView()), shown(world.getView()).startsWith("Jinsoyun Forcemaster ㆍ Server 2 ㆍ Lv.45 ㆍ Mastery 3★ Change "
                + "Assets Money held 123 g 45 s 67 c Estimated assets 148 g 45 s 00 c Market Items on sale 2 on sale "
                + "Friends All your friends 3 people Guild Members online now 2  people / 3 people Album Guestbook "));
    }

    @Test
    public void changingTheCharacterShowsItAndSetsItOnTheWebSession() throws Exception {
        launch();
        Fragment world = openWorld("Jinsoyun");
        // Change opens a list of both characters, and picking one goes through a web activity.
        click(world.getView(), "Change");
        runUntil(() -> shown(Started.top().getWindow().getDecorView()).contains("Hwayoung Server 1 Lv.50 Blademaster Jinsoyun Server 2 Lv.45 Forcemaster"));
        click(Started.top().getWindow().getDecorView(), "Hwayoung");

        runUntil(() -> Started.top() instanceof WebJsonActivity);
        Uri web = Uri.parse(Started.top().getIntent().getStringExtra("url"));
        // The web activity's url carries return_url, the change request naming the chosen
        // character.
        assertEquals("http://a.portal.example/bnsapi/login/change?cn=Hwayoung", web.getQueryParameter("return_url"));
        // The authn_token in that URL must map back, in the server state, to the test account's
        // login name.
        assertEquals("tester", server.state().authnTokenUser(web.getQueryParameter("authn_token")).loginName);
        // Going back returns to the World tab, which must then show the chosen character's cards
        // and money.
        Started.top().onBackPressed();
        runUntil(() -> shown(world.getView()).startsWith("Hwayoung Blademaster ㆍ Server 1 ㆍ Lv.50 ㆍ Mastery 12★ Change Assets Money held 352 g 04 s 17 c"));
        // The choice is saved, so MyInfoModel must now hold the chosen character's id.
        assertEquals(1001, MyInfoModel.getInstance().getSavedCharacterId(app()));
    }

    @Test
    public void accountWithoutCharactersGetsTheBeginnersGuideInsteadOfTheCards() throws Exception {
        launch();
        // The account name is switched before openWorld runs to the main screen, so the tab opens
        // for an account with no character.
        loginName = "newcomer";
        Fragment world = openWorld("This account has no character yet. Read the beginner's guide");

        // For such an account the refresh layout holding the cards is not shown at all.
        assertTrue(!world.getView().findViewById(R.id.swiperefresh).isShown());
    }

    @Test
    public void characterWithoutGuildHasNoMembersToShow() throws Exception {
        // Saving id 1001 before launch makes the tab open on that character, whose guild card
        // shows 0 of 0.
        MyInfoModel.getInstance().saveCharacterId(app(), 1001);
        launch();
        Fragment world = openWorld("Hwayoung");
        runUntil(() -> shown(world.getView()).contains("Guild Members online now 0  people / 0 people"));
        click(world.getView(), "Guild");

        // Clicking the empty Guild card shows a dialog with the nothing_union text instead of a
        // member list.
        runUntil(() -> dialogShows(app().getString(R.string.nothing_union)));
    }

    @Test
    public void failedAssetValueLeavesTheEstimateAtZeroAndTheOtherCards() throws Exception {
        // Only the next GET of the vault path fails, with code 40404. Money held and the sales
        // count still load, and the estimate stays at 0.
        server.failNext("GET", "/api.example/v1.0/asset/characters/Jinsoyun/vault", 40404);
        launch();
        Fragment world = openWorld("2  people / 3 people");

        assertTrue(shown(world.getView()).contains("Money held 123 g 45 s 67 c Estimated assets 0 g 0 s 0 c Market Items on sale 2 on sale"));
    }

    @Test
    public void albumOpensFromItsPageWithTheCharactersPicturesAndCloses() throws Exception {
        launch();
        Fragment world = openWorld("2  people / 3 people");
        click(world.getView(), "Album");
        runUntil(() -> Started.top() instanceof HomeDetailActivity);
        // the album page (after the web sign-in it goes through) has loaded, and follows its link
        Activity page = Started.top();
        WebView web = page.findViewById(R.id.home_detail_contents_webview);
        // onPageFinished is called by hand with the page's own url, and only then is the album
        // link followed.
        shadowOf(web).getWebViewClient().onPageFinished(web, page.getIntent().getStringExtra("url"));
        HomeDetailFragmentTest.follow(page, "noob://album");
        runUntil(() -> Started.top() instanceof AlbumActivity);
        Activity albumScreen = Started.top();
        ViewPager pages = albumScreen.findViewById(R.id.container);

        // The character's two pictures give two pager pages, and page 1's url argument ends with
        // the dungeon image.
        assertEquals(2, pages.getAdapter().getCount());
        assertTrue(((FragmentPagerAdapter) pages.getAdapter()).getItem(1).getArguments().getString("url").endsWith("/media/images/dungeon.png"));
        // On the first page only the right arrow shows; after moving to the last page, only the
        // left one does.
        assertTrue(!albumScreen.findViewById(R.id.leftArrow).isShown() && albumScreen.findViewById(R.id.rightArrow).isShown());
        albumScreen.findViewById(R.id.rightArrow).performClick();
        assertEquals(1, pages.getCurrentItem());
        assertTrue(albumScreen.findViewById(R.id.leftArrow).isShown() && !albumScreen.findViewById(R.id.rightArrow).isShown());
        click(albumScreen.getWindow().getDecorView(), "Close");
        // Close finishes the album, leaving the page that opened it on top.
        runUntil(() -> Started.top() == page);
    }

    @Test
    public void campaignBannerPagesItsActiveBannersAndCanBeTurnedOff() throws Exception {
        launch();
        // The banner activity comes up after launch, ahead of the main screen.
        runUntil(() -> Started.top() instanceof BannerActivity);
        Activity banner = Started.top();
        ViewPager pages = banner.findViewById(R.id.container);
        ViewGroup tabs = banner.findViewById(R.id.tabs);

        // the campaign's two active banners (of three), a tab each
        String texts = shown(banner.getWindow().getDecorView());
        // Only the two active banners are listed; the inactive Spring festival must be absent.
        assertTrue(texts, texts.startsWith("Summer campaign ") && texts.contains("event Summer festival Daily login rewards 2024-07-01 New dungeon ")
                && !texts.contains("Spring festival"));
        assertEquals(2, tabs.getChildCount());
        pages.setCurrentItem(1);
        // The selected tab's background is the opaque color 0xFFFF5F3C, and the other tab's is 0,
        // which is fully transparent.
        assertEquals(0xFFFF5F3C, ((ColorDrawable) tabs.getChildAt(1).getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) tabs.getChildAt(0).getBackground()).getColor());

        // This choice closes the banner and leads on to the main screen.
        click(banner.getWindow().getDecorView(), "Don't show again today");
        runUntil(() -> Started.top() instanceof MainActivity);
        launch();
        Activity main = runToMain();
        // later is 500 ms of uptime past reaching main. After that time passes, main must still be
        // on top, which shows the banner was not shown again on the second launch.
        long later = android.os.SystemClock.uptimeMillis() + 500;
        runUntil(() -> android.os.SystemClock.uptimeMillis() > later);
        assertEquals(main, Started.top());
    }
}
