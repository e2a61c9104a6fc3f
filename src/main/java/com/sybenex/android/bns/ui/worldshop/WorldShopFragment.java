/*
 * Builds the world-shop screen: a toolbar spinner picks a view, and the code swaps a matching
 * sub-layout into addLayout, requests data, and fills RecyclerViews with the response. onRefresh2
 * is the hub: it clears addLayout, binds the character header, inflates either the
 * my-sales/my-bids layout or the find-item layout, calls the setup methods that assign the view
 * fields, then calls notifyChange and starts a network request. onNetworkResult sends the parsed
 * result to showRecommendList or showMyList by request code. onActivityResult keeps the chosen
 * category in categoryId, categoryKey and categoryName, which later searches reuse. The two inner
 * adapters bind listings and open an item layer on a tap.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sybenex.android.bns.R;
import com.sybenex.android.bns.analytics.Page;
import com.sybenex.android.bns.analytics.UiElement;
import com.sybenex.android.bns.base.BaseHomeFragment;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.request.RequestInfo;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.common.util.ToolbarWrapper;
import com.sybenex.android.bns.reactive.RxUtils;
import com.sybenex.android.bns.model.AuctionSaleList;
import com.sybenex.android.bns.model.BaseResult;
import com.sybenex.android.bns.model.BnsDataCache;
import com.sybenex.android.bns.model.CharacterList;
import com.sybenex.android.bns.model.ClassRecommend;
import com.sybenex.android.bns.model.MyInfoModel;
import com.sybenex.android.bns.remote.RemoteCommand;
import com.sybenex.android.bns.remote.Signal;
import com.sybenex.android.bns.url.ActivityTracker;
import com.sybenex.android.bns.url.BnsUtils;
import com.sybenex.android.bns.url.ImageUtils;

import java.util.List;

public class WorldShopFragment extends BaseHomeFragment {
    public final int viewTypeNone = 0;
    public final int viewTypeFirst = 1;
    public final int viewTypeSecond = 2;
    public final int viewTypeThird = 3;
    public final int viewTypeFourth = 4;
    private int searchMode;
    private LinearLayout addLayout;
    /**
     * Spinner index of the current view. It is -1 until the first selection callback. Value 1
     * means the sales list and 2 the bids list, and any other value, including -1, leads
     * onRefresh2 to the find-item layout.
     */
    private int categoryPosition;
    private TextView totalButton;
    private int defaultCount = 5;
    /**
     * Spinner labels, filled from a string array in setupActionBar; a spinner position indexes
     * this array when the label is updated.
     */
    private String[] categoryTitles = null;
    private String categoryName;
    private String categoryKey;
    private int categoryId;
    private int[] categoryIds = null;
    /**
     * Assigned only by setupShopTitle on the sales/bids path; showMyList and notifyChange rely on
     * it already being set there.
     */
    private View shopTitleLayout;
    private TextView titleView01;
    private TextView valueView;
    private TextView titleView02;
    /**
     * The four search buttons and totalButton are assigned only on the find-item path, by
     * setupSearchButtons and setupListHeader; notifyChange reads them only in its non-sales/bids
     * branch.
     */
    private TextView firstSearchButton;
    private TextView secondSearchButton;
    private TextView thirdSearchButton;
    private TextView fourthSearchButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTrackingPage(Page.World_Shop);
        return inflateView(R.layout.fragment_world_shop);
    }

    @Override
    public void setupUI() {
        // Falls back to 0 when the "shopSearchMode" argument is absent; getArguments() itself must
        // not be null here or this line throws.
        searchMode = getArguments().getInt("shopSearchMode", 0);
        addLayout = findView(R.id.addLayout);

        // Id 0 with an empty key and name means no category is chosen. The "all" buttons and
        // searches pass these fields along until a category result replaces them.
        categoryId = 0;
        categoryKey = "";
        categoryName = "";
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();

        // Reset to -1 so the next spinner callback is treated as the initial selection rather than
        // as a user change.
        categoryPosition = -1;

        final ToolbarWrapper toolbar = ToolbarWrapper.create(getBaseActivity(), contentView);
        toolbar.showToolbarSpinner();

        categoryTitles = getResources().getStringArray(R.array.world_shop_title);

        toolbar.setSpinner(categoryTitles, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ActivityTracker.trackElement(UiElement.Navi_MenuSelect_Btn);
                AppLogger.info(tag, "onItemSelected nowPositionCategory : " + categoryPosition + " | position : " + position + " | id : " + id);

                // The first callback after setup only records the position and does not refresh,
                // so the screen is not built a second time for the initial selection.
                if (categoryPosition < 0) {
                    categoryPosition = position;
                } else {
                    // Choosing the position already shown does nothing. For example, from position
                    // 1 picking 1 again returns at once, while picking 2 stores 2, relabels the
                    // spinner and rebuilds the screen.
                    if (categoryPosition == position) {
                        AppLogger.info(tag, "onItemSelected position same");
                        return;
                    } else {
                        categoryPosition = position;
                        AppLogger.info(tag, "onItemSelected position title : (" + categoryTitles[position] + ")");
                        toolbar.setSpinnerText(categoryTitles[position]);
                        onRefresh2();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                AppLogger.info(tag, "onNothingSelected");
            }
        }, 0);
    }

    /**
     * Fills the favorites list (list1) and the recommendations list (list2) from one
     * ClassRecommend result. For each list that is null or empty, its placeholder view is shown
     * instead. Afterwards it scrolls the surrounding NestedScrollView to the top.
     */
    private void showRecommendList(ClassRecommend result) {
        RecyclerView list1 = findView(R.id.list1);
        RecyclerView list2 = findView(R.id.list2);

        // A list counts as present only when it is non-null and has at least one entry; otherwise
        // list1 is hidden and list1Empty is shown.
        if (result.getResult().favorites != null && result.getResult().favorites.size() > 0) {
            findView(R.id.list1Empty).setVisibility(View.GONE);
            list1.setVisibility(View.VISIBLE);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
            ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
            // Auto-measuring, with nested scrolling turned off, lets the RecyclerView take its
            // full content height inside the NestedScrollView so that the outer view does all the
            // scrolling.
            layoutManager.setAutoMeasureEnabled(true);
            list1.setNestedScrollingEnabled(false);
            list1.setLayoutManager(layoutManager);
            list1.setHasFixedSize(true);

            // View type 0 marks favorites; FindItemAdapter treats 0 and 1 the same way and hides
            // the extra count, content and second-price views.
            list1.setAdapter(new FindItemAdapter(result.getResult().favorites, 0));
        } else {
            list1.setVisibility(View.GONE);
            findView(R.id.list1Empty).setVisibility(View.VISIBLE);
        }

        if (result.getResult().recommends != null && result.getResult().recommends.size() > 0) {
            findView(R.id.list2Empty).setVisibility(View.GONE);
            list2.setVisibility(View.VISIBLE);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
            ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
            layoutManager.setAutoMeasureEnabled(true);
            list2.setNestedScrollingEnabled(false);
            list2.setLayoutManager(layoutManager);
            list2.setHasFixedSize(true);

            // View type 1 marks recommendations and binds exactly like type 0.
            list2.setAdapter(new FindItemAdapter(result.getResult().recommends, 1));
        } else {
            list2.setVisibility(View.GONE);
            findView(R.id.list2Empty).setVisibility(View.VISIBLE);
        }

        // The scroll is posted 250 ms later so it runs after the lists have been laid out;
        // scrolling right away could be undone by the later layout pass.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment's view may be destroyed within those 250 ms, so the scroll is
                // skipped when getView() returns null.
                if (getView() != null) {
                    ((NestedScrollView) getView().findViewById(R.id.scroll)).fullScroll(View.FOCUS_UP);
                    AppLogger.info(tag, "scroll up!!!");
                }
            }
        }, 250);
    }

    /**
     * Shows the character's sales or bids, or an empty view when result is null, its payload is
     * null, or the sales list has no entries. A null result is passed on purpose when no character
     * is selected or the request failed.
     */
    private void showMyList(AuctionSaleList result) {
        RecyclerView list = findView(R.id.list);
        final View emptyView = findView(R.id.emptyView);

        if (result != null && result.getResult() != null && result.getResult().sales.size() != 0) {
            shopTitleLayout.setVisibility(View.VISIBLE);

            emptyView.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);

            // The value view shows how many entries arrived and the second title shows the server
            // total. For example, 5 sales with totalCount 12 give "5" and "/12)".
            valueView.setText(String.valueOf(result.getResult().sales.size()));
            titleView02.setText("/" + String.valueOf(result.getResult().totalCount) + ")");

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
            ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
            list.setLayoutManager(layoutManager);
            list.setHasFixedSize(true);

            // Sales (position 1) bind with view type 3, which shows salePrice. Any other position,
            // in practice bids, uses type 4, which shows the top bid.
            list.setAdapter(new MySellBuyAdapter(result.getResult().sales, categoryPosition == 1 ? 3 : 4));
        } else {
            shopTitleLayout.setVisibility(View.GONE);
            list.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

            // The empty message follows the view: position 2 gets the no-bids text, and every
            // other position gets the no-sales text.
            if (categoryPosition == 2) {
                TextView nothing = emptyView.findViewById(R.id.nothing);
                nothing.setText(R.string.world_shop_list_my_buy_nothing);
            } else {
                TextView nothing = emptyView.findViewById(R.id.nothing);
                nothing.setText(R.string.world_shop_list_my_sell_nothing);
            }
            CommonUtils.applyFontWithName(getContext(), "fonts/NotoSans-Light.otf", emptyView.findViewById(R.id.nothing));
        }
    }

    @Override
    public void onSetup() {
        // The first load goes through the same rebuild path as a spinner change.
        onRefresh2();
    }

    @Override
    public void notifyChange() {
        // notifyChange reads fields that the setup methods assign, so onRefresh2 calls it only
        // after setupShopTitle or setupSearchButtons and setupListHeader. Calling it earlier in a
        // fragment could hit null fields.
        if (categoryPosition == 1) {
            titleView01.setText(R.string.world_shop_list_my_sell_title_01);
        } else if (categoryPosition == 2) {
            titleView01.setText(R.string.world_shop_list_my_sell_title_02);
        } else {
            firstSearchButton.setText(R.string.world_shop_header_btn_01);
            secondSearchButton.setText(R.string.world_shop_header_btn_02_1);
            thirdSearchButton.setText(R.string.world_shop_header_btn_03_1);
            fourthSearchButton.setText(R.string.world_shop_header_btn_04_1);
            totalButton.setText(R.string.world_shop_total_btn);
        }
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

    @Override
    public void onRefresh2() {
        // Rebuilds the whole content for the current categoryPosition. The base refresh runs
        // first, then the old sub-layout is discarded, then the new one is inflated, wired,
        // labelled and loaded.
        super.onRefresh2();

        AppLogger.info(tag, "init nowPositionCategory : " + categoryPosition);

        // Removes the previous sub-layout so only one view's layout is ever inside addLayout;
        // without it each refresh would stack another copy.
        addLayout.removeAllViews();

        // The character header sits outside addLayout, so it is re-bound on every refresh to
        // reflect the character currently selected.
        bindMyInfo();

        if (categoryPosition == 1 || categoryPosition == 2) {
            // Inflated with a null parent and then added, so the layout params come from addView
            // and not from the XML root.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_world_shop_my_sell_buy, null, false);
            addLayout.addView(view);
            setupShopTitle(view);
            notifyChange();

            // With no character there is no name to put in the request path, so the empty view is
            // shown at once and no request is sent.
            if (MyInfoModel.getInstance().getGameInfo() == null) {
                showMyList(null);
            } else if (categoryPosition == 1) {
                // Request code 143 loads the character's sales, with the encoded character name
                // placed in the path; onNetworkResult matches 143 and parses the response as
                // AuctionSaleList.
                requestNetwork(true, new RequestInfo.Builder()
                        .setRequestCode(143)
                        .setUrl("/market-api.example/v1.0/market/characters/" + MyInfoModel.getInstance().getGameInfo().getEncodedName() + "/sales")
                        .putClass(AuctionSaleList.class)
                        .build());
            } else if (categoryPosition == 2) {
                // Request code 144 loads the character's bids into the same AuctionSaleList type,
                // so both codes share one handling branch and one display method.
                requestNetwork(true, new RequestInfo.Builder()
                        .setRequestCode(144)
                        .setUrl("/market-api.example/v1.0/market/characters/" + MyInfoModel.getInstance().getGameInfo().getEncodedName() + "/bids")
                        .putClass(AuctionSaleList.class)
                        .build());
            }
        } else {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_world_shop_find_item, null, false);
            addLayout.addView(view);
            setupSearchButtons(view);
            setupListHeader(view);
            notifyChange();

            // The find-item layout always requests the favorites/recommendations data, whether or
            // not a character is selected.
            requestNetwork(true, createDefaultFavoriteRecommendRequest());
        }
    }

    @Override
    public void onCompletedNetworkRequest(int requestGroupId) {
        super.onCompletedNetworkRequest(requestGroupId);
        AppLogger.info(tag, "onCompletedNetworkRequest requestGroupId : " + requestGroupId);
    }

    @Override
    public void onNetworkResult(BaseResult info, int requestCode, RequestInfo requestInfo) {
        super.onNetworkResult(info, requestCode, requestInfo);
        AppLogger.info(tag, "onReceivedNetworkResult : " + requestCode);

        // A null result is only logged; nothing on screen changes, so the newly inflated layout
        // keeps its default contents.
        if (info == null) {
            AppLogger.error(tag, "onReceivedNetworkResult BaseInfo is null requestId : " + requestCode);
        } else if (requestCode == 141) {
            // On an error response for the recommendation data nothing is drawn, while the
            // sales/bids branch below still shows its empty view.
            if (!info.isError()) {
                AppLogger.info(tag, "onReceivedNetworkResult WORLD_SHOP_FAVORITE_RECOMMEND is not error");
                showRecommendList((ClassRecommend) info);
            } else {
                AppLogger.error(tag, "onReceivedNetworkResult WORLD_SHOP_FAVORITE_RECOMMEND is error");
            }
        } else if (requestCode == 143 || requestCode == 144) {
            AuctionSaleList myResult = null;

            // An error response leaves myResult null, so showMyList switches to the empty view
            // rather than leaving an unfilled list.
            if (!info.isError()) {
                AppLogger.info(tag, "onReceivedNetworkResult WORLD_SHOP_MY is not error");
                myResult = (AuctionSaleList) info;
            } else {
                AppLogger.error(tag, "onReceivedNetworkResult WORLD_SHOP_MY is error");
            }

            showMyList(myResult);
        }
    }

    /**
     * Fills the character header with the profile image, name and a change-character button. When
     * no character is selected it does nothing and leaves the header as it is.
     */
    private void bindMyInfo() {
        AppLogger.info(tag, "setMyInfoData");
        CharacterList.CharacterInfo gameInfo = MyInfoModel.getInstance().getGameInfo();

        if (gameInfo != null) {

            View view = findView(R.id.myInfoLayout);

            final TextView title = view.findViewById(R.id.title);
            SimpleDraweeView bgImage = view.findViewById(R.id.bgImage);
            String imageUrl = BnsDataCache.getInstance().getProfileImageUrl();

            // Clicks are throttled, and a tap sends the CHARACTER remote command rather than
            // opening a screen directly.
            RxUtils.throttleClicks(view.findViewById(R.id.changeBtn), new RxUtils.ClickAction() {
                @Override
                public void onClick() {
                    ActivityTracker.trackElement(UiElement.World_CharChange_Btn);
                    Signal.send(RemoteCommand.CHARACTER);
                }
            });

            ImageUtils.setImageUrl(bgImage, imageUrl);
            title.setText(gameInfo.getName());
            CommonUtils.applyFontWithName(getBaseActivity(), "fonts/NotoSans-Light.otf", title);
        }
    }

    /**
     * Wires the find-item search area. The search bar opens the board screen, the first button
     * opens category details with the stored category, and the other three buttons are disabled
     * with a fixed text color.
     */
    private void setupSearchButtons(View v) {
        View searchView = v.findViewById(R.id.shopSearchLayout);
        firstSearchButton = searchView.findViewById(R.id.searchBtn01);
        secondSearchButton = searchView.findViewById(R.id.searchBtn02);
        thirdSearchButton = searchView.findViewById(R.id.searchBtn03);
        fourthSearchButton = searchView.findViewById(R.id.searchBtn04);

        CommonUtils.applyFontWithName(getBaseActivity(), "fonts/NotoSans-Light.otf",
                searchView.findViewById(R.id.searchText),
                firstSearchButton,
                secondSearchButton,
                thirdSearchButton,
                fourthSearchButton);

        RxUtils.throttleClicks(searchView.findViewById(R.id.searchLayout), new RxUtils.ClickAction() {
            @Override
            public void onClick() {
                ActivityTracker.trackElement(UiElement.World_Shop_Search);
                // 6013 is the same request code handled in onActivityResult, where the returned
                // search word and flag start a market search.
                openBoard(6013);
            }
        });

        RxUtils.throttleClicks(firstSearchButton, new RxUtils.ClickAction() {
            @Override
            public void onClick() { //전체
                ActivityTracker.trackElement(UiElement.World_Shop_Category_Total);
                // Passes the current category fields, which stay at 0 and empty text until a
                // category result from onActivityResult replaces them.
                openCategoryDetail(categoryId, categoryKey, categoryName);
            }
        });

        // These buttons are switched off each time the find-item layout is built; notifyChange
        // still sets their labels.
        secondSearchButton.setEnabled(false);
        secondSearchButton.setTextColor(Color.parseColor("#FFAAAAAA"));

        thirdSearchButton.setEnabled(false);
        thirdSearchButton.setTextColor(Color.parseColor("#FFAAAAAA"));

        fourthSearchButton.setEnabled(false);
        fourthSearchButton.setTextColor(Color.parseColor("#FFAAAAAA"));
    }

    /**
     * Stores the sales/bids title views in fields so notifyChange can relabel them and showMyList
     * can fill in the counts.
     */
    private void setupShopTitle(View v) {
        shopTitleLayout = v.findViewById(R.id.shopTitleLayout);

        titleView01 = shopTitleLayout.findViewById(R.id.title01);
        valueView = shopTitleLayout.findViewById(R.id.value);
        titleView02 = shopTitleLayout.findViewById(R.id.title02);

        CommonUtils.applyFontWithName(getBaseActivity(), "fonts/NotoSans-Light.otf", titleView01, valueView, titleView02);
    }

    /**
     * Sets up the "total" button and the second list header. Its subtitle shows the character's
     * level and class in a highlight color, followed by a fixed description.
     */
    private void setupListHeader(View v) {
        totalButton = v.findViewById(R.id.btnTotal);

        // Looked up from the fragment root rather than from v; this works because onRefresh2 has
        // already added v to addLayout.
        View worldShopLayout02 = findView(R.id.listHeader02);

        final TextView title = worldShopLayout02.findViewById(R.id.title);
        final TextView subTitle = worldShopLayout02.findViewById(R.id.subTitle);

        // Clears the subtitle first because the text is added with append; without a character it
        // stays empty.
        subTitle.setText("");
        title.setText(R.string.world_shop_list_title_02);

        if (MyInfoModel.getInstance().getGameInfo() != null) {
            String des1 = getString(R.string.level) + " " + String.valueOf(MyInfoModel.getInstance().getGameInfo().level) + MyInfoModel.getInstance().getGameInfo().className;
            String des2 = getString(R.string.world_shop_list_title_desc_02);

            SpannableStringBuilder spannable = new SpannableStringBuilder(des1 + des2);
            // The color span covers only the des1 part. For example, if des1 is 12 characters
            // long, characters 0 to 11 are colored and the description after them keeps its normal
            // color.
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF5F3C")), 0, des1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            subTitle.append(spannable);
        }

        RxUtils.throttleClicks(totalButton, new RxUtils.ClickAction() {
            @Override
            public void onClick() { //전체
                // Opens the market search with no word and the favorites flag off, limited to the
                // stored category.
                openMarketSearch("", false, categoryId, categoryKey, categoryName);
            }
        });

        CommonUtils.applyFontWithName(getBaseActivity(), "fonts/NotoSans-Light.otf",
                totalButton,
                subTitle,
                findView(R.id.listHeader01).findViewById(R.id.subTitle));
        CommonUtils.applyFontWithName(getBaseActivity(), "fonts/NotoSans-Regular.otf",
                findView(R.id.listHeader01).findViewById(R.id.title),
                title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 5007:
                AppLogger.info(tag, "onActivityResult WORLD_SHOP_CATEGORY");

                // Cancelled or failed results are ignored, so the stored category and the screen
                // stay as they were.
                if (resultCode == getActivity().RESULT_OK) {
                    // A missing id falls back to 0; a missing key or name comes back null, which
                    // TextUtils.isEmpty treats the same as empty text.
                    categoryId = data.getIntExtra("category_id", 0);
                    categoryKey = data.getStringExtra("category_key");
                    categoryName = data.getStringExtra("category_name");

                    AppLogger.info(tag, "onActivityResult WORLD_SHOP_CATEGORY : " + categoryId + " | " + categoryKey + " | " + categoryName);

                    // An all-empty result means "everything", so the search result opens at once. Any real
                    // category goes through openSubCategory first.
                    if (categoryId == 0 && TextUtils.isEmpty(categoryKey) && TextUtils.isEmpty(categoryName)) {
                        openMarketSearch("", false, categoryId, categoryKey, categoryName);
                    } else {
                        openSubCategory(categoryId, categoryKey, categoryName);
                    }
                }
                break;

            case 5008:
                AppLogger.info(tag, "onActivityResult WORLD_SHOP_SUB");

                // The sub-category result is only logged; the category fields keep the values set
                // by the earlier category result.
                if (resultCode == getActivity().RESULT_OK) {
                    AppLogger.info(tag, "onActivityResult WORLD_SHOP_SUB RESULT_OK : " + categoryId + " | " + categoryKey + " | " + categoryName);
                }
                break;

            case 6013:
                AppLogger.info(tag, "onActivityResult MARKET_SEARCH");

                if (resultCode == getActivity().RESULT_OK) {
                    // The search word and the favorites-only flag are combined with the current
                    // category when the search result is opened.
                    String name = data.getStringExtra("searchWord");
                    boolean isFav = data.getBooleanExtra("searchShopCheck", false);
                    openMarketSearch(name, isFav, categoryId, categoryKey, categoryName);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Binds favorite or recommended market listings. Each row shows the item image, name, price
     * change and lowest price split into three coin fields, and a tap opens the item layer. The
     * constructor's viewType decides which optional views are visible.
     */
    public class FindItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ClassRecommend.MarketListing> list;
        private int viewType = 0;

        public FindItemAdapter(List<ClassRecommend.MarketListing> list, int viewType) {
            this.list = list;
            this.viewType = viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FindItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_world_shop_find_item, parent, false));
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            AppLogger.info(tag, "RecyclerViewAdapter1 onBindViewHolder position : " + position);

            // Guards against a null or empty list, although getItemCount already returns 0 in
            // those cases, so binding is not requested then.
            if (list != null && list.size() > 0) {
                AppLogger.info(tag, "RecyclerViewAdapter1 onBindViewHolder worldShopList size : " + list.size());

                final ClassRecommend.ItemDetail itemDetail = list.get(position).item;
                final ClassRecommend.PriceVariation priceVariation = list.get(position).priceVariation;
                final ClassRecommend.MarketPrice marketPrice = list.get(position).lowestPrice;

                FindItemViewHolder viewHolder = (FindItemViewHolder) holder;

                // Types 0 and 1 hide the count, content and second-price views; type 2 shows them.
                // showRecommendList passes only 0 and 1.
                if (viewType == 0 || viewType == 1) {
                    viewHolder.imageCountView.setVisibility(View.GONE);
                    viewHolder.contentView.setVisibility(View.GONE);
                    viewHolder.secondLayout.setVisibility(View.GONE);
                }
                else if (viewType == 2) {
                    viewHolder.imageCountView.setVisibility(View.VISIBLE);
                    viewHolder.contentView.setVisibility(View.VISIBLE);
                    viewHolder.secondLayout.setVisibility(View.VISIBLE);
                }


                ImageUtils.setImageUrl(viewHolder.imageView, itemDetail.imageUrl);
                viewHolder.titleView.setText(itemDetail.name);

                // The change rate picks text and color. Zero or a missing variation shows "-" in
                // the normal third text color, a positive rate gets an up triangle, and a negative
                // rate gets a down triangle.
                if (priceVariation != null) {
                    if (priceVariation.variationRate == 0) {
                        viewHolder.percentView.setText("-");
                        viewHolder.percentView.setTextColor(getResources().getColor(R.color.text_third_normal));
                    } else if (priceVariation.variationRate > 0) {
                        viewHolder.percentView.setText("\u25B2 " + String.valueOf(priceVariation.variationRate) + "%");
                        viewHolder.percentView.setTextColor(Color.parseColor("#FFD9694F"));
                    } else {
                        // The minus sign is removed because the down triangle already shows the
                        // direction; for a rate of -4, the text is the triangle, then "4", then
                        // "%".
                        String des = String.valueOf(priceVariation.variationRate).replace("-", "");
                        viewHolder.percentView.setText("\u25BC " + des + "%");
                        viewHolder.percentView.setTextColor(Color.parseColor("#FF4D6997"));
                    }
                } else {
                    viewHolder.percentView.setText("-");
                    viewHolder.percentView.setTextColor(getResources().getColor(R.color.text_third_normal));
                }

                // The lowest price arrives already split into gold, silver and bronze strings;
                // with no price each coin shows "0".
                if (marketPrice != null) {
                    viewHolder.goldCoinView01.setText(marketPrice.gold);
                    viewHolder.silverCoinView01.setText(marketPrice.silver);
                    viewHolder.bronzeCoinView01.setText(marketPrice.bronze);
                } else {
                    viewHolder.goldCoinView01.setText("0");
                    viewHolder.silverCoinView01.setText("0");
                    viewHolder.bronzeCoinView01.setText("0");
                }

                if (viewHolder.lineView != null) {
                    // Hides the divider under the last row only; in a 3-item list, position 2 gets
                    // INVISIBLE and positions 0 and 1 get VISIBLE. It is set both ways because
                    // holders are reused.
                    if (position == list.size() - 1) {
                        viewHolder.lineView.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.lineView.setVisibility(View.VISIBLE);
                    }
                }

                CommonUtils.applyFontWithName(getContext(), "fonts/NotoSans-Light.otf",
                        viewHolder.titleView,
                        viewHolder.percentView,
                        viewHolder.goldCoinView01,
                        viewHolder.silverCoinView01,
                        viewHolder.bronzeCoinView01);

                // The position and item are captured at bind time, so a tap opens the item that
                // was bound to this row.
                RxUtils.throttleClicks(viewHolder.rootView, () -> scheduleClick(position, itemDetail));
            }
        }

        /**
         * Posts the click 50 ms later on a Handler of the current thread, so the item layer opens
         * after the tap has been handled instead of inside the click callback.
         */
        final void scheduleClick(final int position, final ClassRecommend.ItemDetail itemDetail) {
            new Handler().postDelayed(
                    () -> onItemClicked(position, itemDetail)
                    , 50);
        }

        final void onItemClicked(int position, ClassRecommend.ItemDetail itemDetail) {
            AppLogger.info(tag, "RxOnClick2 position : " + position);
            // Opens the item layer by itemId and itemLevel; the row position is only logged.
            openItemLayer(itemDetail.itemId, itemDetail.itemLevel);
        }

        @Override
        public int getItemViewType(int position) {
            // Returns the same constructor value for every row, so all rows in one adapter share
            // one layout and one binding path.
            return viewType;
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null or empty list so RecyclerView binds no rows.
            return (list != null && list.size() > 0) ? list.size() : 0;
        }

        public class FindItemViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public SimpleDraweeView imageView;
            public TextView imageCountView;
            public TextView titleView;
            public TextView contentView;
            public TextView percentView;
            public TextView goldCoinView01;
            public TextView silverCoinView01;
            public TextView bronzeCoinView01;
            public RelativeLayout secondLayout;
            public TextView goldCoinView02;
            public TextView silverCoinView02;
            public TextView bronzeCoinView02;
            public View lineView;

            public int boundPosition = -1;
            public int lastPosition = -1;

            /**
             * Looks up every row view once when the holder is created, so binding does not search
             * the view tree again for each row.
             */
            public FindItemViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;

                imageView = itemView.findViewById(R.id.image);
                imageCountView = itemView.findViewById(R.id.imageCount);
                titleView = itemView.findViewById(R.id.title);
                contentView = itemView.findViewById(R.id.content);
                percentView = itemView.findViewById(R.id.percent);
                goldCoinView01 = itemView.findViewById(R.id.goldCoin01);
                silverCoinView01 = itemView.findViewById(R.id.silverCoin01);
                bronzeCoinView01 = itemView.findViewById(R.id.bronzeCoin01);
                secondLayout = itemView.findViewById(R.id.secondLayout);
                goldCoinView02 = itemView.findViewById(R.id.goldCoin02);
                silverCoinView02 = itemView.findViewById(R.id.silverCoin02);
                bronzeCoinView02 = itemView.findViewById(R.id.bronzeCoin02);
                lineView = itemView.findViewById(R.id.worldShopLine);
            }
        }
    }

    /**
     * Binds the character's own sales (type 3) or bids (type 4). Each row shows the icon, name and
     * a price split into gold, silver and bronze, and a tap opens the item layer. The delete
     * button is always hidden.
     */
    public class MySellBuyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<AuctionSaleList.AuctionSale> list;
        private int viewType = 0;

        public MySellBuyAdapter(List<AuctionSaleList.AuctionSale> list, int viewType) {
            this.list = list;
            this.viewType = viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MySellBuyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_world_shop_my_sell_buy, parent, false));
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            AppLogger.info(tag, "RecyclerViewAdapter2 onBindViewHolder position : " + position + " | worldShopMySellBuyList size : " + list.size());

            if (list != null && list.size() > 0) {

                final AuctionSaleList.AuctionItem itemDetail = list.get(position).item;
                final AuctionSaleList.TopBidder bitPriceInfo = list.get(position).topBidder;

                MySellBuyViewHolder viewHolder = (MySellBuyViewHolder) holder;

                // The delete control is hidden on every bind, so no row shows it in this screen.
                viewHolder.deleteButton.setVisibility(View.GONE);

                ImageUtils.setImageUrl(viewHolder.imageView, itemDetail.icon);
                viewHolder.titleView.setText(itemDetail.name);

                if (viewType == 3) {
                    // A positive salePrice is split across the three coin views by BnsUtils; zero
                    // or a negative value shows "0" in each.
                    if (list.get(position).salePrice > 0) {
                        BnsUtils.setSplitNumberText(String.valueOf(list.get(position).salePrice),
                                viewHolder.goldCoinView,
                                viewHolder.silverCoinView,
                                viewHolder.bronzeCoinView);
                    } else {
                        viewHolder.goldCoinView.setText("0");
                        viewHolder.silverCoinView.setText("0");
                        viewHolder.bronzeCoinView.setText("0");
                    }
                } else if (viewType == 4) {
                    if (bitPriceInfo != null) {
                        // The bid's pre-split price strings are used when present; otherwise the
                        // raw bidPrice is split in the same way as a sale price.
                        if (bitPriceInfo.bidPriceInfo != null) {
                            viewHolder.goldCoinView.setText(bitPriceInfo.bidPriceInfo.gold);
                            viewHolder.silverCoinView.setText(bitPriceInfo.bidPriceInfo.silver);
                            viewHolder.bronzeCoinView.setText(bitPriceInfo.bidPriceInfo.bronze);
                        } else {
                            BnsUtils.setSplitNumberText(String.valueOf(bitPriceInfo.bidPrice),
                                    viewHolder.goldCoinView,
                                    viewHolder.silverCoinView,
                                    viewHolder.bronzeCoinView);
                        }
                    } else {
                        viewHolder.goldCoinView.setText("0");
                        viewHolder.silverCoinView.setText("0");
                        viewHolder.bronzeCoinView.setText("0");
                    }
                }


                CommonUtils.applyFontWithName(getContext(), "fonts/NotoSans-Light.otf",
                        viewHolder.titleView,
                        viewHolder.goldCoinView,
                        viewHolder.silverCoinView,
                        viewHolder.bronzeCoinView);

                // As in the other adapter, the tap handling captures the bound position and item
                // and runs after the same 50 ms delay.
                RxUtils.throttleClicks(viewHolder.rootView, () -> scheduleClick(position, itemDetail));
            }
        }

        final void scheduleClick(final int position, final AuctionSaleList.AuctionItem itemDetail) {
            new Handler().postDelayed(
                    () -> onItemClicked(position, itemDetail)
                    , 50);
        }

        final void onItemClicked(int position, AuctionSaleList.AuctionItem itemDetail) {
            AppLogger.info(tag, "RxOnClick2 position : " + position);
            // Auction items carry their level in a field named level, not itemLevel, so the item
            // layer is called with different fields than in FindItemAdapter.
            openItemLayer(itemDetail.itemId, itemDetail.level);
        }

        @Override
        public int getItemViewType(int position) {
            return viewType;
        }

        @Override
        public int getItemCount() {
            // A null or empty list gives 0 rows.
            return (list != null && list.size() > 0) ? list.size() : 0;
        }

        public class MySellBuyViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public ImageView deleteButton;
            public SimpleDraweeView imageView;
            public TextView titleView;
            public TextView goldCoinView;
            public TextView silverCoinView;
            public TextView bronzeCoinView;

            public int boundPosition = -1;
            public int lastPosition = -1;

            public MySellBuyViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;

                // The sales/bids row layout supplies a single coin group, so there is one gold,
                // silver and bronze view per row.
                deleteButton = itemView.findViewById(R.id.delete);
                imageView = itemView.findViewById(R.id.image);
                titleView = itemView.findViewById(R.id.title);
                goldCoinView = itemView.findViewById(R.id.goldCoin01);
                silverCoinView = itemView.findViewById(R.id.silverCoin01);
                bronzeCoinView = itemView.findViewById(R.id.bronzeCoin01);
            }
        }
    }
}
