/*
 * Shows world-market search results and, in two other modes, the current character's own sales or
 * bids, all rendered from one shared searchResult list. setupUI reads the query and category from
 * the fragment arguments, seeds the filters and resets paging; onSetup then calls onRefresh2,
 * which inflates the layout for the mode and requests the first page. Search answers (request 145)
 * are appended to searchResult, and the RecyclerView adapter renders that list. Changing a filter,
 * the category or the search word calls resetAndRequest, which clears the list, the page counter
 * and pending requests before asking for page 1 again. Scrolling to the very bottom requests the
 * next page while hasSales is set.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sybenex.android.bns.App;
import com.sybenex.android.bns.R;
import com.sybenex.android.bns.analytics.Page;
import com.sybenex.android.bns.analytics.UiElement;
import com.sybenex.android.bns.base.BaseHomeFragment;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.request.RequestInfo;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.common.util.ToolbarWrapper;
import com.sybenex.android.bns.remote.RemoteCommand;
import com.sybenex.android.bns.remote.Signal;
import com.sybenex.android.bns.url.ActivityTracker;
import com.sybenex.android.bns.url.BnsUtils;
import com.sybenex.android.bns.url.ImageUtils;
import com.sybenex.android.bns.model.AuctionSaleList;
import com.sybenex.android.bns.model.BaseResult;
import com.sybenex.android.bns.model.BnsDataCache;
import com.sybenex.android.bns.model.CharacterList;
import com.sybenex.android.bns.model.MyInfoModel;
import com.sybenex.android.bns.reactive.RxUtils;
import com.sybenex.android.bns.ui.activity.SingleFragmentActivity;

import java.util.ArrayList;

/**
 * Extends BaseHomeFragment, whose inflateView, findView, requestNetwork and loading hooks drive
 * the lifecycle shown here.
 */
public class WorldShopSearchResultFragment extends BaseHomeFragment {
    private LinearLayout addLayout;
    /**
     * Compared against MODE_SALE and MODE_AUCTION; any other value, including 0, selects the
     * search layout and the search request.
     */
    private int nowPositionCategory;
    /**
     * Holds every page loaded so far plus the server's total count. It is created in
     * resetSearchState and is emptied in place rather than replaced, so the adapter always reads
     * the same object.
     */
    private AuctionSaleList.AuctionSaleData searchResult;
    private View shopTitleLayout;

    private TextView headerTitle;
    private TextView headerValue;
    private TextView headerSubtitle;
    private TextView categoryButton;
    private TextView sortButton;
    private TextView typeButton;
    private TextView gradeButton;
    private SearchResultAdapter adapter;

    /**
     * Instance constants, not static; they only give names to the values of nowPositionCategory.
     */
    public final int MODE_ALL = 0;
    public final int MODE_SALE = 1;
    public final int MODE_AUCTION = 2;

    /**
     * An empty string or null leaves the name parameter out of the search URL.
     */
    private String searchWord;
    private int categoryId;
    private String categoryKey;
    private String categoryName;
    /**
     * When true, buildSearchUrl appends exact=true.
     */
    private boolean searchExactMatch;
    /**
     * Next page number to put into the URL. buildSearchUrl post-increments it, so each search
     * request advances it by one.
     */
    private int pageNum;
    /**
     * Search requests of the current query not yet answered. resetSearchState forgets them, so a
     * late answer to an earlier query is dropped.
     */
    private final ArrayList<RequestInfo> searchRequests = new ArrayList<>();
    // keys: 1 category, 2 sort, 3 sale type, 4 grade
    private SparseArray<Integer> filterValues;

    private String[] unusedNames = null;
    private int[] unusedValues = null;

    /**
     * Sets the analytics page before inflating, so tracking is tied to this screen from its first
     * view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTrackingPage(Page.World_Shop_Search_Result);
        return inflateView(R.layout.fragment_world_shop_search_result);
    }

    @Override
    public void setupUI() {
        // Each read supplies a default, so a missing argument yields an empty word, no exact match
        // and category 0 with empty key and name.
        searchWord = getArguments().getString("searchWord", "");
        searchExactMatch = getArguments().getBoolean("searchShopCheck", false);
        categoryId = getArguments().getInt("category_id", 0);
        categoryKey = getArguments().getString("category_key", "");
        categoryName = getArguments().getString("category_name", "");

        AppLogger.info(tag, "WorldShopSearchResultFragment setupUI : " + searchWord + " | " + searchExactMatch + " | " + categoryId + " | " + categoryKey + " | " + categoryName);

        // The defaults match the first entry of each dialog: sort 1 and grade 1 are dialog index 0
        // plus one, and type 0 is index 0. Before any choice, buildSearchUrl therefore sends
        // grade=1, type=all and sort=price,asc.
        filterValues = new SparseArray<>();
        filterValues.put(1, 0);
        filterValues.put(2, 1);
        filterValues.put(3, 0);
        filterValues.put(4, 1);

        // Creates searchResult and its empty list before any view or network callback can read
        // them.
        resetSearchState();

        addLayout = (LinearLayout) findView(R.id.addLayout);
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();
        ToolbarWrapper.create(getBaseActivity(), contentView).showTitle((getString(R.string.world_shop_title_01)));
    }

    /**
     * Builds the result RecyclerView inside the NestedScrollView. Nested scrolling is turned off
     * so the outer scroll view moves the whole page, and its scroll listener is what triggers
     * paging.
     */
    private void setupResultList() {
        RecyclerView listView = (RecyclerView) findView(R.id.searchResultList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Auto-measure lets the list take its full content height inside the scroll view rather
        // than a scrolling viewport of its own.
        layoutManager.setAutoMeasureEnabled(true);
        listView.setNestedScrollingEnabled(false);
        listView.setLayoutManager(layoutManager);
        listView.setHasFixedSize(true);
        // A new adapter is created on each call, and onRefresh2 calls this on every refresh of the
        // search layout.
        adapter = new SearchResultAdapter();
        listView.setAdapter(adapter);

        NestedScrollView myScroll = (NestedScrollView) findView(R.id.myScroll);
        // Only the bottom check below does any work; the direction and top checks just log.
        myScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > oldScrollY) {
                    AppLogger.info(tag, "Scroll DOWN");
                }
                if (scrollY < oldScrollY) {
                    AppLogger.info(tag, "Scroll UP");
                }

                if (scrollY == 0) {
                    AppLogger.info(tag, "TOP SCROLL");
                }

                // The scroll offset equals the content height minus the viewport height only when
                // the view sits exactly at its bottom. For example, content 3000 px in a 1200 px
                // viewport reaches it at scrollY 1800.
                if (scrollY == (view.getChildAt(0).getMeasuredHeight() - view.getMeasuredHeight())) {
                    // No next page is asked for until a search answer has set hasSales, and never
                    // once every counted item has loaded.
                    final boolean hasMore = searchResult != null && searchResult.hasSales;
                    if (hasMore) {
                        AppLogger.info(tag, "BOTTOM SCROLL");
                        requestSearchPage();
                    }
                }
            }
        });
    }

    /**
     * The first load goes through the same path as a manual refresh.
     */
    @Override
    public void onSetup() {
        onRefresh2();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Rebuilds the content for the current mode and then starts a request. Views from an earlier
     * refresh are removed first so the layouts are not stacked.
     */
    @Override
    public void onRefresh2() {
        super.onRefresh2();

        AppLogger.info(tag, "init nowPositionCategory : " + nowPositionCategory);
        addLayout.removeAllViews();

        bindMyInfo();

        // In either own-list mode the sell/buy layout is shown and only its header views are
        // bound; searchResult is neither reset nor shown here.
        final boolean showingMySale = nowPositionCategory == MODE_SALE;
        final boolean showingMyBid = nowPositionCategory == MODE_AUCTION;
        if (showingMySale || showingMyBid) {
            View myList = LayoutInflater.from(getContext()).inflate(R.layout.view_world_shop_my_sell_buy, null, false);
            addLayout.addView(myList);
            bindShopTitle(myList);
            notifyChange();
        } else {
            View searchResultList = LayoutInflater.from(getContext()).inflate(R.layout.view_world_shop_search_result, null, false);
            addLayout.addView(searchResultList);
            setupSearchBar();
            setupResultList();
            // Shows a count of 0 until the first answer arrives with totalCount.
            showResultCount("0");
            notifyChange();
            // Runs before requestSearchPage so the request asks for page 1 and any answer to an
            // earlier query is dropped.
            resetSearchState();
        }

        requestSearchPage();
    }

    /**
     * Shows the loader and sends one request chosen by mode. Only search requests are recorded in
     * searchRequests, so answers to 143 and 144 always get past the staleness check in
     * onNetworkResult.
     */
    private void requestSearchPage() {
        showLoading();

        // Both own-list URLs are built from the current character id in MyInfoModel and are not
        // paged.
        if (nowPositionCategory == MODE_SALE) {
            String url = "/gamedata.service.example/v1.0/market/characters/" + MyInfoModel.getInstance().getGameInfo().characterId + "/sales";
            requestNetwork(true, new RequestInfo.Builder().setRequestCode(143).setUrl(url).putClass(AuctionSaleList.class).build());
        } else if (nowPositionCategory == MODE_AUCTION) {
            String url = "/gamedata.service.example/v1.0/market/characters/" + MyInfoModel.getInstance().getGameInfo().characterId + "/bids";
            requestNetwork(true, new RequestInfo.Builder().setRequestCode(144).setUrl(url).putClass(AuctionSaleList.class).build());
        } else {
            // buildSearchUrl advances pageNum as a side effect, so this call must happen exactly
            // once per page requested.
            RequestInfo request = new RequestInfo.Builder().setRequestCode(145).setUrl(buildSearchUrl()).putClass(AuctionSaleList.class).build();
            // Recorded before sending, so the answer can be matched in onNetworkResult.
            searchRequests.add(request);
            requestNetwork(true, request);
        }
    }

    /**
     * Runs for every finished request. A normal answer dismisses the loader in onNetworkResult;
     * here only the failure code does.
     */
    @Override
    public void onCompletedNetworkRequest(int requestCode) {
        super.onCompletedNetworkRequest(requestCode);
        AppLogger.info(tag, "onCompletedNetworkRequest requestGroupId : " + requestCode);
        // 9002 reports a request that failed without an answer.
        if (requestCode == 9002) {
            dismissLoading();
        }
    }

    /**
     * Only search answers (145) are merged into searchResult. For 143 and 144 the method just
     * dismisses the loader and logs when data is null.
     */
    @Override
    public void onNetworkResult(BaseResult data, int requestCode, RequestInfo info) {
        super.onNetworkResult(data, requestCode, info);
        AppLogger.info(tag, "onReceivedNetworkResult : " + requestCode);
        // remove both tests and consumes the entry, so a second answer for the same request, or
        // one from before the last reset, is ignored with the loader still shown.
        if (requestCode == 145 && !searchRequests.remove(info)) {
            return;
        }
        // Dismissed before the null and error checks, so a failed answer also clears the loader.
        dismissLoading();
        if (data == null) {
            AppLogger.error(tag, "onReceivedNetworkResult BaseInfo is null requestId : " + requestCode);
        } else if (requestCode == 145) {
            if (!data.isError()) {
                AppLogger.info(tag, "onReceivedNetworkResult WORLD_SHOP_SEARCH_RESULT is not error");
                final AuctionSaleList list = (AuctionSaleList) data;
                if (list != null && list.getResult() != null) {
                    try {
                        // The total is taken from each page, so the count shown always follows the
                        // latest answer.
                        searchResult.totalCount = list.getResult().totalCount;
                        showResultCount(String.valueOf(searchResult.totalCount));

                        // The page is appended rather than replacing the list; from and to are the
                        // list sizes before and after, which are logged.
                        final int addedCount = list.getResult().sales.size();
                        final int from = searchResult.sales.size();
                        searchResult.sales.addAll(list.getResult().sales);
                        final int to = searchResult.sales.size();
                        // Example: total 45 with pages of 20 gives hasSales true at 20 and at 40,
                        // then false at 45, which stops bottom-scroll paging.
                        searchResult.hasSales = searchResult.totalCount > to;

                        AppLogger.info(tag, "getBoardList worldShopList.total_count : " + searchResult.totalCount);
                        AppLogger.info(tag, "getBoardList savePageNum : " + pageNum);
                        AppLogger.info(tag, "getBoardList worldShopList size : " + searchResult.sales.size());
                        AppLogger.info(tag, "getBoardList get list size : " + list.getResult().sales.size());
                        AppLogger.info(tag, "getBoardList has_more : " + searchResult.hasSales);
                        AppLogger.info(tag, "getBoardList from and to and getSize : " + from + " | " + to + " | " + addedCount);

                        // Refreshes when this page brought items or the list still holds at most
                        // one page (20). An empty later page with 40 items already held triggers
                        // no refresh.
                        boolean hasAnyItem = list.getResult().sales != null && list.getResult().sales.size() > 0;
                        boolean withinFirstPage = searchResult.sales.size() <= 20;
                        if (hasAnyItem || withinFirstPage) {
                            // Posting to the main looper runs the adapter update on the UI thread
                            // whatever thread delivered the answer.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } catch (Exception e) {
                        AppLogger.error(tag, "onReceivedNetworkResult WORLD_SHOP_SEARCH_RESULT failed : " + e);
                        // If the merge fails partway, paging is recomputed from the items that did
                        // get added and the list is still redrawn.
                        searchResult.hasSales = searchResult.totalCount > searchResult.sales.size();
                        new Handler(Looper.getMainLooper()).post(() -> adapter.notifyDataSetChanged());
                    }
                }
            } else {
                AppLogger.error(tag, "onReceivedNetworkResult WORLD_SHOP_SEARCH_RESULT is error");
            }
        }
    }

    /**
     * Binds the header card for the current character: its name, the cached profile image and a
     * throttled change button. Nothing is bound when MyInfoModel has no game info.
     */
    private void bindMyInfo() {
        AppLogger.info(tag, "setMyInfoData");
        final CharacterList.CharacterInfo info = MyInfoModel.getInstance().getGameInfo();
        if (info != null) {
            View myInfoLayout = findView(R.id.myInfoLayout);

            TextView nickname = (TextView) myInfoLayout.findViewById(R.id.title);
            SimpleDraweeView backgroundImage = (SimpleDraweeView) myInfoLayout.findViewById(R.id.bgImage);
            String imageUrl = BnsDataCache.getInstance().getProfileImageUrl();
            RxUtils.throttleClicks(myInfoLayout.findViewById(R.id.changeBtn), new RxUtils.ClickAction() {
                @Override
                public void onClick() {
                    ActivityTracker.trackElement(UiElement.World_CharChange_Btn);
                    // The change button only sends the CHARACTER command through Signal; its
                    // handling happens elsewhere.
                    Signal.send((Object) RemoteCommand.CHARACTER);
                }
            });
            ImageUtils.setImageUrl(backgroundImage, imageUrl);
            nickname.setText(info.getName());
            CommonUtils.applyFontWithName(getBaseActivity(), "fonts/NotoSans-Light.otf", nickname);
        }
    }

    /**
     * Keeps the header text views in fields for the own-list layout; they are only bound and given
     * the font here.
     */
    private void bindShopTitle(View shopSaleBuy) {
        shopTitleLayout = shopSaleBuy.findViewById(R.id.shopTitleLayout);

        headerTitle = (TextView) shopTitleLayout.findViewById(R.id.title01);
        headerValue = (TextView) shopTitleLayout.findViewById(R.id.value);
        headerSubtitle = (TextView) shopTitleLayout.findViewById(R.id.title02);

        CommonUtils.applyFontWithName(getBaseActivity(), "fonts/NotoSans-Light.otf", headerTitle, headerValue, headerSubtitle);
    }

    /**
     * Binds the search bar in the search layout: it shows the current word and category, labels
     * the three filter buttons with their first options and wires each control. Every filter
     * choice stores a value in filterValues and restarts the search from page 1.
     */
    private void setupSearchBar() {
        View shopSearchLayout = findView(R.id.shopSearchLayout);

        categoryButton = (TextView) shopSearchLayout.findViewById(R.id.searchBtn01);
        sortButton = (TextView) shopSearchLayout.findViewById(R.id.searchBtn02);
        typeButton = (TextView) shopSearchLayout.findViewById(R.id.searchBtn03);
        gradeButton = (TextView) shopSearchLayout.findViewById(R.id.searchBtn04);

        // With an empty category name the button keeps its layout text.
        if (!TextUtils.isEmpty(categoryName)) {
            categoryButton.setText(categoryName);
        }

        // With no word the search field keeps its layout-defined text and color.
        if (!TextUtils.isEmpty(searchWord)) {
            ((TextView) shopSearchLayout.findViewById(R.id.searchText)).setText(searchWord);
            ((TextView) shopSearchLayout.findViewById(R.id.searchText)).setTextColor(Color.parseColor("#FF1F1F1F"));
        }

        // Labels always start at option 0, matching the defaults put in setupUI, even after a
        // later refresh.
        setButtonLabel(sortButton, getResources().getStringArray(R.array.world_shop_btn_02)[0]);
        setButtonLabel(typeButton, getResources().getStringArray(R.array.world_shop_btn_03)[0]);
        setButtonLabel(gradeButton, getResources().getStringArray(R.array.world_shop_btn_04)[0]);

        CommonUtils.applyFontWithName(getBaseActivity(), "fonts/NotoSans-Light.otf", shopSearchLayout.findViewById(R.id.searchText), categoryButton, sortButton, typeButton, gradeButton);

        RxUtils.throttleClicks(shopSearchLayout.findViewById(R.id.searchLayout), new RxUtils.ClickAction() {
            @Override
            public void onClick() {
                ActivityTracker.trackElement(UiElement.World_Shop_Search);
                // The new word and exact flag come back through onActivityResult under request
                // code 6013.
                openBoard(6013);
            }
        });
        // Opens the category picker with the current category; the choice returns in
        // onActivityResult under 5007.
        RxUtils.throttleClicks(categoryButton, new RxUtils.ClickAction() {
            @Override
            public void onClick() {
                ActivityTracker.trackElement(UiElement.World_Shop_Category_Total);
                Bundle bundle = new Bundle();
                bundle.putInt("category_id", categoryId);
                bundle.putString("category_key", categoryKey);
                bundle.putString("category_name", categoryName);
                SingleFragmentActivity.startFragmentWithFadeAndAnim(getActivity(), WorldShopCategoryFragment.class, bundle, 5007);
            }
        });

        RxUtils.throttleClicks(sortButton, new RxUtils.ClickAction() {
            @Override
            public void onClick() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(R.array.world_shop_btn_02, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppLogger.info(tag, "searchBtn02 + 1 : " + which + "1");
                        // Stored as which + 1 because buildSearchUrl maps sort values 1 to 8, so
                        // dialog item 0 becomes 1, price,asc.
                        filterValues.put(2, which + 1);
                        dialog.dismiss();
                        setButtonLabel(sortButton, getResources().getStringArray(R.array.world_shop_btn_02)[which]);
                        resetAndRequest();
                    }
                });
                builder.show();
            }
        });

        RxUtils.throttleClicks(typeButton, new RxUtils.ClickAction() {
            @Override
            public void onClick() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(R.array.world_shop_btn_03, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppLogger.info(tag, "searchBtn03 : " + which);
                        // Stored as the raw index: 0 all, 1 sale, 2 auction in buildSearchUrl.
                        filterValues.put(3, which);
                        dialog.dismiss();
                        setButtonLabel(typeButton, getResources().getStringArray(R.array.world_shop_btn_03)[which]);
                        resetAndRequest();
                    }
                });
                builder.show();
            }
        });

        RxUtils.throttleClicks(gradeButton, new RxUtils.ClickAction() {
            @Override
            public void onClick() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(R.array.world_shop_btn_04, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppLogger.info(tag, "searchBtn04 + 1 : " + which + "1");
                        // Stored as which + 1; buildSearchUrl only sends grades from 1 to 6, so
                        // item 0 sends grade=1 and an index of 6 or more sends no grade.
                        filterValues.put(4, which + 1);
                        dialog.dismiss();
                        setButtonLabel(gradeButton, getResources().getStringArray(R.array.world_shop_btn_04)[which]);
                        resetAndRequest();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Shows a filter label, swapping the up or down word from string resources for an arrow glyph.
     * The label is checked for the up word first, so a label holding both words is treated as up.
     */
    private void setButtonLabel(TextView textView, String label) {
        // Null is treated like an empty label and clears the button.
        if (TextUtils.isEmpty(label)) {
            textView.setText("");
        } else{
            String upString = getString(R.string.world_shop_category_list_btn_up);
            String downString = getString(R.string.world_shop_category_list_btn_down);
            if (label.contains(upString)) {
                textView.setText("");
                final String changed = label.replace(upString, "\u2191");
                final SpannableStringBuilder sb = new SpannableStringBuilder(changed);
                // Colors only the final character, which is the arrow when the replaced word ends
                // the label.
                sb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFD9694F")), changed.length() - 1, changed.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.append(sb);
            } else if (label.contains(downString)) {
                textView.setText("");
                final String changed = label.replace(downString, "\u2193");
                final SpannableStringBuilder sb = new SpannableStringBuilder(changed);
                sb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4D6997")), changed.length() - 1, changed.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.append(sb);
            } else {
                textView.setText(label);
            }
        }
    }

    /**
     * Shows the total in the list header. Both views are cleared first because the count is
     * appended as a span rather than set.
     */
    private void showResultCount(String totalCount) {
        View listHeader01 = findView(R.id.listHeader01);
        TextView title = (TextView) listHeader01.findViewById(R.id.title);
        TextView subTitle = (TextView) listHeader01.findViewById(R.id.subTitle);
        title.setText("");
        subTitle.setText("");
        String label = String.format(getString(R.string.world_shop_search_result_count), totalCount);
        final SpannableStringBuilder sb = new SpannableStringBuilder(label);
        // Colors from index 2 for the length of the count, so it marks the count only when the
        // format string puts it at index 2. For example, "45" colors indices 2 and 3.
        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF5F3C")), 2, totalCount.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        subTitle.append(sb);
        CommonUtils.applyFontWithName(getBaseActivity(), "fonts/NotoSans-Light.otf", title, subTitle);
    }

    /**
     * Handles the category picker (5007) and the search input (6013). Each applies its returned
     * values only on RESULT_OK and then restarts the search.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5007:
                AppLogger.info(tag, "onActivityResult WORLD_SHOP_CATEGORY");
                if (resultCode == Activity.RESULT_OK) {
                    // A null category key or name from the extras leaves the category out of the
                    // URL, and the button keeps its old text.
                    categoryId = data.getIntExtra("category_id", 0);
                    categoryKey = data.getStringExtra("category_key");
                    categoryName = data.getStringExtra("category_name");

                    AppLogger.info(tag, "onActivityResult WORLD_SHOP_CATEGORY : " + categoryId + " | " + categoryKey + " | " + categoryName);

                    if (!TextUtils.isEmpty(categoryName)) {
                        categoryButton.setText(categoryName);
                    }
                    // Restarting clears the old pages and the pending requests, so results for the
                    // old category are dropped.
                    resetAndRequest();
                }
                break;
            case 6013:
                AppLogger.info(tag, "onActivityResult MARKET_SEARCH");
                if (resultCode == Activity.RESULT_OK) {
                    // A null word from the extras leaves the name parameter out of the next URL.
                    searchWord = data.getStringExtra("searchWord");
                    searchExactMatch = data.getBooleanExtra("searchShopCheck", false);

                    View shopSearchLayout = findView(R.id.shopSearchLayout);
                    ((TextView) shopSearchLayout.findViewById(R.id.searchText)).setText(searchWord);
                    ((TextView) shopSearchLayout.findViewById(R.id.searchText)).setTextColor(Color.parseColor("#FF1F1F1F"));
                    resetAndRequest();
                }
                break;
        }
    }

    /**
     * Builds the search URL for the current page and filters, always with size=20, and appends
     * other parameters in this order: name, grade, category, type, sort, exact. With default
     * filters and no word, category or exact match the query is
     * page=1&size=20&grade=1&type=all&sort=price,asc.
     */
    private String buildSearchUrl() {
        AppLogger.info(tag, "getSearchUrl");

        StringBuilder sb = new StringBuilder(App.host("https://api.publisher.example"));
        sb.append("/gamedata.service.example/v1.0/market/search?site=bns&page=");
        // Post-increment: the URL gets the current page and the field moves to the next one, so
        // page 1 is sent first after a reset.
        sb.append(pageNum++);
        sb.append("&size=20");

        // Reading key 3 and key 4 requires setupUI to have filled filterValues first.
        int type = filterValues.get(3).intValue();
        int gradeValue = filterValues.get(4).intValue();

        // Only the search word is URL-encoded.
        if (!TextUtils.isEmpty(searchWord)) {
            sb.append("&name=");
            sb.append(CommonUtils.urlEncode(searchWord));
        }

        if (gradeValue > 0 && gradeValue < 7) {
            sb.append("&grade=");
            sb.append(gradeValue);
        }

        if (!TextUtils.isEmpty(categoryKey)) {
            sb.append("&category=");
            sb.append(categoryKey);
        }

        // This range test covers every value the type dialog can store; values outside 0 to 2
        // leave type out.
        if (type >= 0 && type < 3) {
            String label;
            switch (type) {
                case 1:
                    label = "sale";
                    break;
                case 2:
                    label = "auction";
                    break;
                default:
                    label = "all";
                    break;
            }

            sb.append("&type=");
            sb.append(label);
        }

        // Only values 1 to 8 add a sort parameter, and each maps to a field and a direction.
        int sort = filterValues.get(2).intValue();
        if (sort > 0 && sort < 9) {
            String label;
            switch (sort) {
                case 1:
                    label = "price,asc";
                    break;
                case 2:
                    label = "price,desc";
                    break;
                case 3:
                    label = "name,desc";
                    break;
                case 4:
                    label = "name,asc";
                    break;
                case 5:
                    label = "level,asc";
                    break;
                case 6:
                    label = "level,desc";
                    break;
                case 7:
                    label = "registration,asc";
                    break;
                case 8:
                    label = "registration,desc";
                    break;
                default:
                    label = "";
            }
            sb.append("&sort=");
            sb.append(label);
        }

        if (searchExactMatch) {
            sb.append("&exact=true");
        }

        AppLogger.info(tag, "getSearchUrl sb.toString() : " + sb.toString());
        return sb.toString();
    }

    /**
     * Starts a query afresh: page 1, no pending search requests and an empty list. Clearing
     * searchRequests is what makes late answers to the earlier query fail the check in
     * onNetworkResult.
     */
    private void resetSearchState() {
        pageNum = 1;
        searchRequests.clear();

        if (searchResult == null) {
            // AuctionSaleData is an inner class, so it needs an enclosing AuctionSaleList instance
            // to be created.
            searchResult = new AuctionSaleList().new AuctionSaleData();
        }

        // Clearing in place keeps the same list object that the adapter reads.
        if (searchResult.sales == null) {
            searchResult.sales = new ArrayList<>();
        } else {
            searchResult.sales.clear();
        }

        // Stops bottom-scroll paging until an answer reports more items.
        searchResult.hasSales = false;
    }

    /**
     * Every filter, category or search-word change goes through here so the reset always comes
     * before the request.
     */
    private void resetAndRequest() {
        resetSearchState();
        requestSearchPage();
    }

    /**
     * Renders searchResult.sales one row per sale; it reads the fragment's fields directly rather
     * than holding its own copy.
     */
    public class SearchResultAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_world_shop_search_result_item, parent, false);
            return new ResultViewHolder(itemView);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }

        /**
         * Fills one row: unit and total price, icon, name, a line with level and sale type, and
         * quantity. Rows are only bound while the list has items.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            AppLogger.info(tag, "RecyclerViewAdapter1 onBindViewHolder position : " + position);
            if (searchResult != null && searchResult.sales.size() > 0) {
                AppLogger.info(tag, "RecyclerViewAdapter1 onBindViewHolder worldShopList size : " + searchResult.sales.size());
                final AuctionSaleList.AuctionSale item = searchResult.sales.get(position);
                final AuctionSaleList.AuctionItem auctionItem = searchResult.sales.get(position).item;
                final ResultViewHolder resultViewHolder = (ResultViewHolder) holder;
                // salePrice divided by quantity gives the unit price for the first coin row, and
                // the full salePrice goes to the second; BnsUtils.setSplitNumberText spreads each
                // across the gold, silver and bronze views.
                BnsUtils.setSplitNumberText(String.valueOf(item.salePrice / item.quantity), resultViewHolder.goldCoin01, resultViewHolder.silverCoin01, resultViewHolder.bronzeCoin01);
                BnsUtils.setSplitNumberText(String.valueOf(item.salePrice), resultViewHolder.goldCoin02, resultViewHolder.silverCoin02, resultViewHolder.bronzeCoin02);
                resultViewHolder.percent.setVisibility(View.GONE);

                ImageUtils.setImageUrl(resultViewHolder.image, auctionItem.icon);
                resultViewHolder.title.setText(auctionItem.name);

                StringBuilder sb = new StringBuilder(getString(R.string.level));
                sb.append(item.equipLevel);

                sb.append(" | ");
                // Compared case-insensitively: auction and all have their own strings, and any
                // other sale type gets the contents02 string.
                if (item.saleType.equalsIgnoreCase("auction")) {
                    sb.append(getString(R.string.world_shop_category_list_02_contents03));
                } else if (item.saleType.equalsIgnoreCase("all")) {
                    sb.append(getString(R.string.world_shop_category_list_02_contents01));
                } else {
                    sb.append(getString(R.string.world_shop_category_list_02_contents02));
                }

                resultViewHolder.imageCount.setText(String.valueOf(item.quantity));
                resultViewHolder.content.setText(sb.toString());

                CommonUtils.applyFontWithName(getContext(), "fonts/NotoSans-Light.otf",
                        resultViewHolder.title, resultViewHolder.content, resultViewHolder.coinEndText1, resultViewHolder.coinEndText2);

                // Set on every bind so a reused row opens the item for the position it now shows.
                RxUtils.throttleClicks(resultViewHolder.itemView, () -> delayClick(position, auctionItem));
            }
        }

        /**
         * Defers the click by 50 ms using a Handler on the current thread's looper.
         */
        final void delayClick(int position, AuctionSaleList.AuctionItem item) {
            new Handler().postDelayed(() -> onItemClick(position, item), 50L);
        }

        /**
         * Opens the item layer with the item's id and level; position is only logged.
         */
        final void onItemClick(int position, AuctionSaleList.AuctionItem item) {
            AppLogger.info(tag, "RxOnClick2 position : " + position);
            openItemLayer(item.itemId, item.level);
        }

        /**
         * Returns 0 until searchResult and its list exist.
         */
        @Override
        public int getItemCount() {
            return searchResult == null || searchResult.sales == null ? 0 : searchResult.sales.size();
        }

        /**
         * Looks up each row's views once, when the holder is created, so binding does not search
         * the view tree again.
         */
        public class ResultViewHolder extends RecyclerView.ViewHolder {
            public SimpleDraweeView image;
            public TextView imageCount;
            public TextView title;
            public TextView content;
            public TextView percent;
            public TextView goldCoin01;
            public TextView silverCoin01;
            public TextView bronzeCoin01;
            public TextView coinEndText1;
            public RelativeLayout secondLayout;
            public TextView goldCoin02;
            public TextView silverCoin02;
            public TextView bronzeCoin02;
            public TextView coinEndText2;
            public View itemView;

            public int savedType = -1;
            public int savedPosition = -1;

            public ResultViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                this.image = (SimpleDraweeView) itemView.findViewById(R.id.image);
                this.imageCount = (TextView) itemView.findViewById(R.id.imageCount);
                this.title = (TextView) itemView.findViewById(R.id.title);
                this.content = (TextView) itemView.findViewById(R.id.content);
                this.percent = (TextView) itemView.findViewById(R.id.percent);
                this.goldCoin01 = (TextView) itemView.findViewById(R.id.goldCoin01);
                this.silverCoin01 = (TextView) itemView.findViewById(R.id.silverCoin01);
                this.bronzeCoin01 = (TextView) itemView.findViewById(R.id.bronzeCoin01);
                this.coinEndText1 = (TextView) itemView.findViewById(R.id.coinEndText1);
                this.secondLayout = (RelativeLayout) itemView.findViewById(R.id.secondLayout);
                this.goldCoin02 = (TextView) itemView.findViewById(R.id.goldCoin02);
                this.silverCoin02 = (TextView) itemView.findViewById(R.id.silverCoin02);
                this.bronzeCoin02 = (TextView) itemView.findViewById(R.id.bronzeCoin02);
                this.coinEndText2 = (TextView) itemView.findViewById(R.id.coinEndText2);
            }
        }
    }
}
