/*
 * Walks through the shop that is reached from the main screen's World tab. It covers the home
 * lists, the spinner's sales and bids views, the category picker, the search results with their
 * grade filter, paging and item page, and the search box. Each check reads shown(screen()): the
 * texts visible in the top activity's window, in drawing order and separated by single spaces.
 * openShop and openResults build the shared start, and one test adds 21 sales to the server's
 * market state, removing them again in a finally block.
 */
package com.sybenex.android.bns.ui.worldshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.ui.activity.HomeDetailActivity;
import com.sybenex.android.testing.Started;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The world shop: its home, categories, a sub-category, the auction search. */
public class WorldShopTest extends WorldSequence {

    @Test
    public void shopShowsFavouritesRecommendationsAndTheCharactersSales() throws Exception {
        // Passing the shown text as the assertion message makes a failure print everything on the
        // screen.
        Activity shop = openShop();
        // the account's favourites; the items a level 45 Forcemaster can use, with their lowest price on sale
        assertTrue(shown(screen()), shown(screen()).contains("Favourite items  Moonlight Sword ▲ 3.5% 275 g 0 s 0 c Jade Ring - 6 g 40 s 0 c "
                + "Recommended items Lv. 45Forcemaster players' favourites Frost Staff ▼ 2.0% 48 g 0 s 0 c Apprentice Staff - 0 g 9 s 50 c "
                + "Jade Ring - 6 g 40 s 0 c Copper Ring - 0 g 6 s 0 c Hexagonal Ruby - 0 g 0 s 0 c Healing Potion - 0 g 2 s 50 c Elixir of Focus - 0 g 60 s 0 c "));

        ((Spinner) shop.findViewById(R.id.lytSpinner)).setSelection(1);
        // Spinner position 1 switches to the character's own sales; that list fills after a
        // request, so it is polled.
        runUntil(() -> shown(screen()).contains("My sales ( 2 /2) Frost Staff 48 g 00 s 00 c Hexagonal Ruby 15 g 00 s 00 c"));
    }

    @Test
    public void characterWithoutBidsSeesThatItHasNone() throws Exception {
        ((Spinner) openShop().findViewById(R.id.lytSpinner)).setSelection(2);

        // Position 2 switches to bids, and with none placed the screen shows the empty message
        // instead of a list.
        runUntil(() -> shown(screen()).contains("My bids ▼ BnS Jinsoyun Change You have no bids."));
    }

    @Test
    public void chosenCategoryOpensItsItems() throws Exception {
        openShop();
        click(screen(), "All categories");
        runUntil(() -> shown(screen()).contains("Categories BnS Weapons Swords Staves Accessories Rings Necklaces Gems Consumables"));
        click(screen(), "Staves");
        // After Staves is picked, the toolbar's right button confirms the choice and opens the
        // category.
        Started.top().findViewById(R.id.rightToolbarBtn).performClick();

        runUntil(() -> shown(screen()).contains("Staves Sort Type Grade Staves View all Recommended items Lv. 45Forcemaster players' favourites "
                + "Frost Staff ▼ 2.0% 48 g 0 s 0 c Apprentice Staff - 0 g 9 s 50 c "));
        // Jade Ring does appear in the unfiltered recommendations, so its absence shows that the
        // list was narrowed to the chosen category.
        assertTrue(!shown(screen()).contains("Jade Ring"));
    }

    @Test
    public void searchListsTheSalesOfTheFiltersAndAnItemOpensItsPage() throws Exception {
        openResults();
        // grade Common (the first grade), any type, cheapest first; unit and total prices
        assertTrue(shown(screen()), shown(screen()).contains("Price ↑ All Common  • 4 results 1 Training Sword Lv.10 | Sale Each 0 g 8 s 00 c Total 0 g 8 s 00 c "
                + "1 Apprentice Staff Lv.10 | Sale Each 0 g 9 s 50 c Total 0 g 9 s 50 c 2 Copper Ring Lv.1 | Sale Each 0 g 6 s 00 c Total 0 g 12 s 00 c "
                + "10 Healing Potion Lv.1 | Sale Each 0 g 2 s 50 c Total 0 g 25 s 00 c "));
        click(screen(), "Copper Ring");

        runUntil(() -> Started.top() instanceof HomeDetailActivity);
        // The url extra arrives URL-encoded, so it is decoded before the comparison. Its query
        // carries the character name, the item id and the level.
        assertEquals("http://a.portal.example/world/market/itemlayer?cn=Jinsoyun&item_id=3006&level=1",
                CommonUtils.urlDecode(Started.top().getIntent().getStringExtra("url")));
    }

    @Test
    public void scrollingToTheBottomAddsTheLastPage() throws Exception {
        JSONArray sales = server.state().game().market().getJSONArray("sales");
        // The sales are priced 3000 to 3020 copper, so i 15 gives 3015, shown as 0 g 30 s 15 c.
        // Together with the 4 existing Common sales this makes 25 results.
        for (int i = 0; i < 21; i++) {
            sales.put(new JSONObject().put("sale_id", 6000 + i).put("sale_type", "sale").put("seller", "Mira").put("item", 3009)
                    .put("quantity", 1).put("sale_price", 3000 + i).put("registration_time", "2024-05-04T00:00:00.000Z"));
        }
        // The finally block strips the 21 added entries from the end of the shared array even when
        // an assertion fails, so the market state is left as it was for other tests.
        try {
            // The first page holds 20 results: the 4 cheaper sales plus the new ones up to 3015.
            // 3016 must not be shown yet.
            openResults();
            // 20 of the 25, up to 3015
            assertTrue(shown(screen()).contains("• 25 results") && shown(screen()).contains("Total 0 g 30 s 15 c") && !shown(screen()).contains("Total 0 g 30 s 16 c"));
            NestedScrollView scroll = Started.top().findViewById(R.id.myScroll);
            // The scroll target is the content height minus the viewport height, which is the
            // lowest position the view can reach.
            scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());

            // The last page adds the remaining five sales, 3016 to 3020, after the rows already
            // shown. endsWith checks that they come last and in price order.
            runUntil(() -> shown(screen()).endsWith("Total 0 g 30 s 16 c " + "1 Healing Potion Lv.1 | Sale Each 0 g 30 s 17 c Total 0 g 30 s 17 c "
                    + "1 Healing Potion Lv.1 | Sale Each 0 g 30 s 18 c Total 0 g 30 s 18 c 1 Healing Potion Lv.1 | Sale Each 0 g 30 s 19 c Total 0 g 30 s 19 c "
                    + "1 Healing Potion Lv.1 | Sale Each 0 g 30 s 20 c Total 0 g 30 s 20 c "));
        } finally {
            for (int i = 0; i < 21; i++) {
                sales.remove(sales.length() - 1);
            }
        }
    }

    @Test
    public void filterWithoutSalesEmptiesTheResults() throws Exception {
        openResults();
        click(screen(), "Common");
        // The grade picker is an AlertDialog. Clicking list position 5 picks its sixth grade, and
        // the results then label that grade Mythic; 0 results shows that no sale has it.
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 5, 5);

        runUntil(() -> shown(screen()).contains("Price ↑ All Mythic  • 0 results"));
        assertTrue(!shown(screen()).contains("Training Sword"));
    }

    @Test
    public void searchFromTheShopHandsTheWordToTheResults() throws Exception {
        openShop();
        click(screen(), "Search for items");
        runUntil(() -> shown(screen()).contains("Recent searches"));
        // The search field is taken from the first fragment of the top activity's support fragment
        // manager.
        EditText word = ((FragmentActivity) Started.top()).getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.edtSearch);
        word.setText("ring");
        // Only an ACTION_DOWN Enter event is dispatched, and the search is expected to start on
        // it.
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        // The results header repeats the word ring. Only Copper Ring matches, with 1 result of
        // quantity 2.
        runUntil(() -> shown(screen()).contains("ring All categories Price ↑ All Common  • 1 results 2 Copper Ring "));
    }

    /** The shop as its user reaches it from the main screen: the world tab's Market card (bns://world/market). */
    private static Activity openShop() throws Exception {
        launch();
        // openWorld waits until the World tab shows on sale, which is the Market card's text,
        // before that card is clicked.
        Fragment world = openWorld("on sale");
        click(world.getView(), "Market");
        // Elixir of Focus is the last recommended item, so seeing it marks the shop home as fully
        // loaded.
        runUntil(() -> shown(screen()).contains("Elixir of Focus"));
        return Started.top();
    }

    /** The search results of the shop's "View all". */
    private static void openResults() throws Exception {
        openShop();
        click(screen(), app().getString(R.string.world_shop_total_btn));
        // " results 1 " appears only once the count is followed by a first row with quantity 1.
        runUntil(() -> shown(screen()).contains(" results 1 "));
    }

    private static View screen() {
        // This takes the decor view of whichever activity is on top at the time of the call, so
        // each use follows the navigation so far.
        return Started.top().getWindow().getDecorView();
    }
}
