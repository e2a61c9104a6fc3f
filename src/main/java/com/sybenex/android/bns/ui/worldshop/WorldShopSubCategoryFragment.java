/*
 * Lists market items for one world shop subcategory, with a character header, a search bar and a
 * list header. setupUI copies the category id, key and name from the fragment arguments. onSetup
 * calls onRefresh2, which reads those fields to fill the header views and then sends request 142.
 * onNetworkResult turns the 142 response into rows through WorldShopAdapter, or shows the empty
 * view. onActivityResult handles the search result (6013) and the category picker (5007). Both
 * forward to another screen with the category, and 5007 also replaces the category fields and
 * finishes the activity.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.sybenex.android.bns.model.BaseResult;
import com.sybenex.android.bns.model.BnsDataCache;
import com.sybenex.android.bns.model.CharacterList;
import com.sybenex.android.bns.model.ClassRecommend;
import com.sybenex.android.bns.model.MyInfoModel;
import com.sybenex.android.bns.reactive.RxUtils;
import com.sybenex.android.bns.remote.RemoteCommand;
import com.sybenex.android.bns.remote.Signal;
import com.sybenex.android.bns.url.ActivityTracker;
import com.sybenex.android.bns.url.ImageUtils;

import java.util.List;

public class WorldShopSubCategoryFragment extends BaseHomeFragment {

    public final int initialMode = 0;

    /**
     * The current category; every navigation from this screen passes these three values on.
     */
    private int categoryId;
    private String categoryKey;
    private String categoryName;

    private TextView searchBtn01;
    private TextView searchBtn02;
    private TextView searchBtn03;
    private TextView searchBtn04;

    private TextView totalButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTrackingPage(Page.World_Shop_Sub);
        return inflateView(R.layout.fragment_world_shop_sub_category);
    }

    @Override
    public void setupUI() {
        // Missing arguments fall back to id 0 and empty key and name. These are the same values
        // the 5007 branch treats as the whole shop. onRefresh2 reads these fields, so this must
        // run before it.
        categoryId = getArguments().getInt("category_id", 0);
        categoryKey = getArguments().getString("category_key", "");
        categoryName = getArguments().getString("category_name", "");
        AppLogger.info(tag, "WorldShopSubCategoryFragment setupUI : " + categoryId + " | " + categoryKey + " | " + categoryName);
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();

        ToolbarWrapper.create(getBaseActivity(), contentView)
                .showTitle(getString(R.string.world_shop_title_01));
    }

    /**
     * A null or empty recommends list hides the list and shows list2Empty; otherwise the reverse.
     * The response's getResult() is dereferenced without a check.
     */
    private void showShopList(ClassRecommend result) {
        RecyclerView list2 = (RecyclerView) findView(R.id.list);

        if (result.getResult().recommends != null && result.getResult().recommends.size() > 0) {
            findView(R.id.list2Empty).setVisibility(View.GONE);
            list2.setVisibility(View.VISIBLE);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
            ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
            layoutManager.setAutoMeasureEnabled(true);
            // Nested scrolling is turned off, so flings are left to the enclosing scroll container
            // instead of the list.
            list2.setNestedScrollingEnabled(false);
            list2.setLayoutManager(layoutManager);
            list2.setHasFixedSize(true);
            // Each successful response builds a new adapter with view type 0, so the old rows are
            // replaced, not merged.
            list2.setAdapter(new WorldShopAdapter(result.getResult().recommends, 0));
        } else {
            list2.setVisibility(View.GONE);
            findView(R.id.list2Empty).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSetup() {
        onRefresh2();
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
        // The header views are filled and notifyChange is called before the network request, so
        // they show while the list loads. Each refresh registers the click handlers again.
        super.onRefresh2();

        setMyInfoData();
        setupSearchUi();
        setupListHeader();
        notifyChange();

        requestCategoryList();
    }

    private void requestCategoryList() {
        // 142: 월드샵 하위 카테고리 요청
        requestNetwork(false, createFavoriteRecommendRequest(142, categoryKey));
    }

    @Override
    public void onCompletedNetworkRequest(int requestGroupId) {
        super.onCompletedNetworkRequest(requestGroupId);
        AppLogger.info(tag, "onCompletedNetworkRequest requestGroupId : " + requestGroupId);
    }

    @Override
    public void onNetworkResult(BaseResult result, int requestId, final RequestInfo request) {
        // A null result is only logged. An error result leaves the list as it was. Request ids
        // other than 142 are ignored. The 142 branch casts the result to ClassRecommend.
        super.onNetworkResult(result, requestId, request);

        AppLogger.info(tag, "onReceivedNetworkResult : " + requestId);

        if (result != null) {
            switch (requestId) {
                case 142:
                    if (!result.isError()) {
                        AppLogger.info(tag, "onReceivedNetworkResult WORLD_SHOP_SUB_CATEGORY is not error");
                        showShopList((ClassRecommend) result);
                    } else {
                        AppLogger.error(tag, "onReceivedNetworkResult WORLD_SHOP_FAVORITE_RECOMMEND is error");
                    }

                    break;
            }
        } else {
            AppLogger.error(tag, "onReceivedNetworkResult BaseInfo is null requestId : " + requestId);
            return;
        }
    }

    /**
     * Without game info the header is left untouched. Otherwise it shows the cached profile image
     * and the character name. Its change button sends the CHARACTER command.
     */
    private void setMyInfoData() {
        AppLogger.info(tag, "setMyInfoData");

        CharacterList.CharacterInfo myChar = MyInfoModel.getInstance().getGameInfo();
        if (myChar != null) {
            View myInfoLayout = findView(R.id.myInfoLayout);

            TextView title = (TextView) myInfoLayout.findViewById(R.id.title);
            SimpleDraweeView bgImage = (SimpleDraweeView) myInfoLayout.findViewById(R.id.bgImage);

            String imageUrl = BnsDataCache.getInstance().getProfileImageUrl();

            // 캐릭터 변경
            RxUtils.throttleClicks(myInfoLayout.findViewById(R.id.changeBtn), new RxUtils.ClickAction() {
                @Override
                public void onClick() {
                    ActivityTracker.trackElement(UiElement.World_CharChange_Btn);
                    Signal.send((Object) RemoteCommand.CHARACTER);
                }
            });

            ImageUtils.setImageUrl(bgImage, imageUrl);
            title.setText(myChar.getName());

            CommonUtils.applyFontWithName(getBaseActivity()
                    , "fonts/NotoSans-Light.otf"
                    , title);
        }
    }

    /**
     * Reassigns the four search button fields on every refresh. The search row opens board 6013,
     * the same number onActivityResult handles for the returned search.
     */
    private void setupSearchUi() {
        View searchView = findView(R.id.shopSearchLayout);

        searchBtn01 = (TextView) searchView.findViewById(R.id.searchBtn01);
        searchBtn02 = (TextView) searchView.findViewById(R.id.searchBtn02);
        searchBtn03 = (TextView) searchView.findViewById(R.id.searchBtn03);
        searchBtn04 = (TextView) searchView.findViewById(R.id.searchBtn04);

        CommonUtils.applyFontWithName(getBaseActivity()
                , "fonts/NotoSans-Light.otf"
                , searchView.findViewById(R.id.searchText)
                , searchBtn01
                , searchBtn02
                , searchBtn03
                , searchBtn04);

        RxUtils.throttleClicks(searchView.findViewById(R.id.searchLayout), new RxUtils.ClickAction() {
            @Override
            public void onClick() {
                ActivityTracker.trackElement(UiElement.World_Shop_Search);
                // 6013: 마켓 검색
                openBoard(6013);
            }
        });

        // init value 라면 전체 카테고리
        if (!TextUtils.isEmpty(categoryName)) {
            // An empty name leaves the button with the text from its layout.
            searchBtn01.setText(categoryName);
        }

        RxUtils.throttleClicks(searchView.findViewById(R.id.searchBtn01), new RxUtils.ClickAction() {
            @Override
            public void onClick() {
                ActivityTracker.trackElement(UiElement.World_Shop_Category_Total);

                // The category picker's answer comes back as category_id, category_key and
                // category_name, which the 5007 branch reads.
                openCategoryDetail(categoryId, categoryKey, categoryName);
            }
        });

        // Only the first button and the search row respond. Buttons 2 to 4 are disabled and drawn
        // in a fixed grey.
        searchBtn02.setEnabled(false);
        searchBtn02.setTextColor(Color.parseColor("#FFAAAAAA"));
        searchBtn03.setEnabled(false);
        searchBtn03.setTextColor(Color.parseColor("#FFAAAAAA"));
        searchBtn04.setEnabled(false);
        searchBtn04.setTextColor(Color.parseColor("#FFAAAAAA"));
    }

    private void setupListHeader() {
        totalButton = (TextView) findView(R.id.btnTotal);

        View header01 = findView(R.id.listHeader01);

        TextView listTitle01 = (TextView) header01.findViewById(R.id.title);
        TextView listTitle02 = (TextView) header01.findViewById(R.id.subTitle);

        // The subtitle is cleared before append below. Without this, every refresh would add the
        // level text again.
        listTitle02.setText("");

        listTitle01.setText(R.string.world_shop_list_title_02);

        CharacterList.CharacterInfo gameInfo = MyInfoModel.getInstance().getGameInfo();
        // With a level label L, level 45 and class name Summoner, this gives "L 45Summoner"; there
        // is no space between level and class. Without game info it is empty.
        String levelUpString = gameInfo != null ? getString(R.string.level) + " " + String.valueOf(gameInfo.level) + gameInfo.className : "";

        SpannableStringBuilder colorSpan = new SpannableStringBuilder(levelUpString + getString(R.string.world_shop_list_title_desc_02));
        // Only the level part, from 0 to its length, is colored. An empty level part gets no span.
        if (levelUpString.length() > 0) {
            colorSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF5F3C")), 0, levelUpString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        listTitle02.append(colorSpan);

        if (!TextUtils.isEmpty(categoryName)) {
            // The category name becomes a prefix of the total-button label when one is set.
            totalButton.setText(categoryName + " " + getString(R.string.world_shop_total_btn));
        } else {
            totalButton.setText(getString(R.string.world_shop_total_btn));
        }

        RxUtils.throttleClicks(totalButton, new RxUtils.ClickAction() {
            @Override
            public void onClick() {
                // The search result opens with an empty search word and the shop check off, for the
                // current category.
                openMarketSearch("", false, categoryId, categoryKey, categoryName);
            }
        });

        CommonUtils.applyFontWithName(getBaseActivity()
                , "fonts/NotoSans-Light.otf"
                , totalButton
                , listTitle01
                , listTitle02);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Both branches read extras from the intent only on RESULT_OK and assume it is non-null
        // then.
        switch (requestCode) {
            case 6013:
                AppLogger.info(tag, "onActivityResult MARKET_SEARCH");

                if (resultCode == Activity.RESULT_OK) {
                    // A cancelled search does nothing. Only RESULT_OK opens the search result with the
                    // returned word and flag.
                    openMarketSearch(intent.getStringExtra("searchWord"), intent.getBooleanExtra("searchShopCheck", false),
                            categoryId, categoryKey, categoryName);
                }

                break;
            case 5007:
                AppLogger.info(tag, "onActivityResult WORLD_SHOP_CATEGORY");

                if (resultCode == Activity.RESULT_OK) {
                    // A missing id becomes 0 and a missing key or name becomes null.
                    // TextUtils.isEmpty treats null and "" alike, so the whole-shop test below
                    // works either way.
                    categoryId = intent.getIntExtra("category_id", 0);
                    categoryKey = intent.getStringExtra("category_key");
                    categoryName = intent.getStringExtra("category_name");

                    // id 0 전체
                    if (categoryId == 0 && TextUtils.isEmpty(categoryKey) && TextUtils.isEmpty(categoryName)) {
                        AppLogger.info(tag, "onActivityResult WORLD_SHOP_CATEGORY init");
                        // For example, id 0 with null key and name opens the search result with an
                        // empty word and the shop check off.
                        openMarketSearch("", false, categoryId, categoryKey, categoryName);
                    } else {
                        AppLogger.info(tag, "onActivityResult WORLD_SHOP_CATEGORY : " + categoryId + " | " + categoryKey + " | " + categoryName);
                        // Any non-initial choice, even one with only a key or a name set, goes to
                        // openSubCategory instead of openMarketSearch.
                        openSubCategory(categoryId, categoryKey, categoryName);
                    }

                    // Runs after either screen is opened, so the next screen takes this activity's
                    // place instead of stacking on it.
                    getActivity().finish();
                }

                break;
        }
    }

    /**
     * Binds market listings to rows of one layout. Every position reports the single view type
     * given at construction.
     */
    public class WorldShopAdapter extends RecyclerView.Adapter {

        private List<ClassRecommend.MarketListing> items;
        private int viewType;

        public WorldShopAdapter(List<ClassRecommend.MarketListing> items, int viewType) {
            this.items = items;
            this.viewType = viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The viewType argument is ignored; every row uses the same item layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_world_shop_find_item, parent, false);
            return new WorldShopViewHolder(view);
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
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AppLogger.info(tag, "RecyclerViewAdapter1 onBindViewHolder position : " + position);

            // getItemCount returns 0 for a null or empty list, so this guard only matters if
            // binding happens anyway.
            if (items != null && items.size() > 0) {

                AppLogger.info(tag, "RecyclerViewAdapter1 onBindViewHolder worldShopList size : " + items.size());

                final ClassRecommend.ItemDetail item = items.get(position).item;
                ClassRecommend.PriceVariation priceVariation = items.get(position).priceVariation;
                ClassRecommend.MarketPrice marketPrice = items.get(position).lowestPrice;

                final WorldShopViewHolder itemHolder = (WorldShopViewHolder) holder;
                // Holders are reused, so these views are hidden again on every bind. The second
                // price row is never filled.
                itemHolder.imageCount.setVisibility(View.GONE);
                itemHolder.content.setVisibility(View.GONE);
                itemHolder.secondLayout.setVisibility(View.GONE);

                ImageUtils.setImageUrl(itemHolder.image, item.imageUrl);
                itemHolder.title.setText(item.name);

                if (priceVariation != null) {
                    // A rate of 0 and a missing variation both show "-" in the neutral color.
                    // Positive rates get an up arrow and negative ones a down arrow.
                    if (priceVariation.variationRate == 0) {
                        itemHolder.percent.setText("-");
                        itemHolder.percent.setTextColor(getResources().getColor(R.color.text_third_normal));
                    }
                    // 가격 상승
                    else if (priceVariation.variationRate > 0) {
                        itemHolder.percent.setText("▲ " + String.valueOf(priceVariation.variationRate) + "%");
                        itemHolder.percent.setTextColor(Color.parseColor("#D9694F"));
                    }
                    // 가격 하락
                    else {
                        String val = String.valueOf(priceVariation.variationRate);
                        // The minus sign is stripped from the text form, so a rate whose text is
                        // -2 shows as "▼ 2%".
                        itemHolder.percent.setText("▼ " + val.replace("-", "") + "%");
                        itemHolder.percent.setTextColor(Color.parseColor("#FF4D6997"));
                    }
                } else {
                    itemHolder.percent.setText("-");
                    itemHolder.percent.setTextColor(getResources().getColor(R.color.text_third_normal));
                }

                if (marketPrice != null) {
                    itemHolder.goldCoin.setText(marketPrice.gold);
                    itemHolder.silverCoin.setText(marketPrice.silver);
                    itemHolder.bronzeCoin.setText(marketPrice.bronze);
                } else {
                    // With no lowest price, all three coin fields show 0.
                    itemHolder.goldCoin.setText("0");
                    itemHolder.silverCoin.setText("0");
                    itemHolder.bronzeCoin.setText("0");
                }

                // 마지막 라인 표시 구분 처리
                if (itemHolder.worldShopLine != null) {
                    // Only the last row hides its divider. INVISIBLE keeps its space, so row
                    // heights stay equal. With 5 items, position 4 hides it and positions 0 to 3
                    // show it.
                    if (position != items.size() - 1) {
                        itemHolder.worldShopLine.setVisibility(View.VISIBLE);
                    } else {
                        itemHolder.worldShopLine.setVisibility(View.INVISIBLE);
                    }
                }

                CommonUtils.applyFontWithName(getContext()
                        , "fonts/NotoSans-Light.otf"
                        , itemHolder.title
                        , itemHolder.percent
                        , itemHolder.goldCoin
                        , itemHolder.silverCoin
                        , itemHolder.bronzeCoin);

                // The click action captures this bind's position and item and is registered again
                // on every bind of the holder.
                RxUtils.throttleClicks(itemHolder.rootView, SubCategoryItemClickAction.create(this, position, item));
            }
        }

        // 클릭 후 50ms 뒤에 처리
        final void scheduleItemClick(int position, ClassRecommend.ItemDetail item) {
            // A Handler built without a Looper uses the calling thread's Looper, so this must be
            // called on a thread that has one, such as the main thread.
            new Handler().postDelayed(DelayedItemClickRunnable.create(this, position, item), 50L);
        }

        final void handleItemClick(int position, ClassRecommend.ItemDetail item) {
            // The position is only logged; the item's id and level choose what openItemLayer
            // shows.
            AppLogger.info(tag, "RxOnClick2 position : " + position);
            openItemLayer(item.itemId, item.itemLevel);
        }

        @Override
        public int getItemViewType(int position) {
            return this.viewType;
        }

        @Override
        public int getItemCount() {
            // Null and empty lists both count as zero rows.
            return items != null && items.size() > 0 ? items.size() : 0;
        }

        public class WorldShopViewHolder extends RecyclerView.ViewHolder {
            public int position = -1;
            public int lastPosition = -1;

            public View rootView;

            public SimpleDraweeView image;

            public TextView imageCount;
            public TextView title;
            public TextView content;
            public TextView percent;
            public TextView goldCoin;
            public TextView silverCoin;
            public TextView bronzeCoin;

            /**
             * The second price row views are looked up but only ever hidden by onBindViewHolder.
             */
            public RelativeLayout secondLayout;
            public TextView goldCoin2;
            public TextView silverCoin2;
            public TextView bronzeCoin2;

            public View worldShopLine;

            public WorldShopViewHolder(View itemView) {
                super(itemView);

                rootView = itemView;

                image = (SimpleDraweeView) itemView.findViewById(R.id.image);

                imageCount = (TextView) itemView.findViewById(R.id.imageCount);
                title = (TextView) itemView.findViewById(R.id.title);
                content = (TextView) itemView.findViewById(R.id.content);
                percent = (TextView) itemView.findViewById(R.id.percent);
                goldCoin = (TextView) itemView.findViewById(R.id.goldCoin01);
                silverCoin = (TextView) itemView.findViewById(R.id.silverCoin01);
                bronzeCoin = (TextView) itemView.findViewById(R.id.bronzeCoin01);

                secondLayout = (RelativeLayout) itemView.findViewById(R.id.secondLayout);
                goldCoin2 = (TextView) itemView.findViewById(R.id.goldCoin02);
                silverCoin2 = (TextView) itemView.findViewById(R.id.silverCoin02);
                bronzeCoin2 = (TextView) itemView.findViewById(R.id.bronzeCoin02);

                // The layout may lack this view; onBindViewHolder checks for null before using it.
                worldShopLine = itemView.findViewById(R.id.worldShopLine);
            }
        }
    }
}
