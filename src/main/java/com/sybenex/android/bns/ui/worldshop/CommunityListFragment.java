/*
 * Shows a paged list of community board articles in a RecyclerView, with an optional category
 * spinner in the toolbar, an auto-rotating banner pager, pull-to-refresh and scroll-triggered
 * loading of further pages. setupActionBar() reads the fragment arguments and may request
 * categories, and setupUI() builds the list and may request banners; the results arrive in
 * onNetworkResult(). A refresh runs onRefresh2(), which resets the list, verifies the session and
 * calls loadArticles(); each page lands in handleArticleResponse(), which caches the articles in
 * Realm, appends them to communityList and advances the previousArticleId cursor. The adapter
 * reads communityList directly, where a null entry is the progress row shown during a load-more.
 * Read state is kept in Realm CachedRecord rows keyed by article id and dims items that were
 * opened.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sybenex.android.bns.App;
import com.sybenex.android.bns.R;
import com.sybenex.android.bns.analytics.Page;
import com.sybenex.android.bns.analytics.UiElement;
import com.sybenex.android.bns.base.BaseHomeFragment;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.constants.UiConstants;
import com.sybenex.android.bns.common.request.RequestInfo;
import com.sybenex.android.bns.common.ui.NonSwipeViewPager;
import com.sybenex.android.bns.common.ui.helper.GridSpacingDecoration;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.common.util.ToolbarWrapper;
import com.sybenex.android.bns.article.CachedRecord;
import com.sybenex.android.bns.model.ArticleList;
import com.sybenex.android.bns.model.BaseResult;
import com.sybenex.android.bns.model.BnsDataCache;
import com.sybenex.android.bns.model.CommunityBannerList;
import com.sybenex.android.bns.model.CommunityCategories;
import com.sybenex.android.bns.model.MyInfoModel;
import com.sybenex.android.bns.reactive.RxUtils;
import com.sybenex.android.bns.ui.activity.SingleFragmentActivity;
import com.sybenex.android.bns.url.ActivityTracker;
import com.sybenex.android.bns.url.BnsUtils;
import com.sybenex.android.bns.url.ImageUtils;
import com.sybenex.android.mop.NcAuth;
import com.sybenex.android.mop.NcCallback;
import com.sybenex.android.mop.NcResult;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.nc2sdk._Nc2Utils;
import com.sybenex.nc2sdk.api.Nc2ApiCallback;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;
import com.sybenex.nc2sdk.api.Nc2Article;
import com.sybenex.nc2sdk.api.Nc2Config;
import com.sybenex.nc2sdk.util.RFinder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import io.realm.Realm;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Board list screen whose state lives in instance fields shared by the scroll listener, the
 * adapter and the network callbacks. Refreshes come from SwipeRefreshLayout through onRefresh().
 */
public class CommunityListFragment extends BaseHomeFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Per instance, so each fragment has its own load-more gate. It becomes true
     * once the scroll threshold is reached and is cleared only by resetList() and
     * CommunityListAdapter.resetLoading().
     */
    private boolean loading = false;
    /**
     * Distance from the end that starts a load-more: with 40 items and the last visible item at
     * position 35, 40 <= 35 + 5, so the next page is requested.
     */
    private int loadMoreThreshold = 5;
    /**
     * Either a 3-span StaggeredGridLayoutManager for the "image" list type or a vertical
     * LinearLayoutManager for the others, chosen in setupRecyclerView() and cast back by the
     * scroll listener.
     */
    private RecyclerView.LayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * listType selects layout, tracking page and which buttons appear; boardAlias is the board
     * sent to the article API, possibly rewritten by readArguments().
     */
    private String listType, boardAlias, categoryName, boardName, categoryStrValue;
    /**
     * previousArticleId is the paging cursor passed to the API: 0 after resetList() for the first
     * page, then the articleIdForUrl of the last article received. nowPositionCategory is the
     * spinner position last handled, -1 until the first selection arrives.
     */
    private int categoryId, saveCategoryId, nowPositionCategory, totalItemCount, lastVisibleItem, previousArticleId;
    /**
     * Backing list read directly by CommunityListAdapter; a null element stands for the progress
     * row appended during a load-more.
     */
    private ArticleList.ArticlePage communityList;
    /**
     * isLoadingMore is true while the null progress row sits at the end of the list, so
     * handleArticleResponse() knows to remove it first.
     */
    private boolean isLoadingMore, hasCategories;
    /**
     * Parallel arrays indexed by spinner position: categoryTitles[i] is shown and categoryIds[i]
     * is the id loaded when position i is chosen.
     */
    private String[] categoryTitles = null;
    private int[] categoryIds = null;

    private CommunityListAdapter listAdapter;
    /**
     * bannerTimer drives rotation every five seconds and is cancelled in onDestroyView();
     * bannerIndex is the next page to show and wraps to 0 when it reaches the item count.
     */
    private Timer bannerTimer;
    private int bannerIndex;
    private BannerPagerAdapter bannerAdapter;
    private NonSwipeViewPager bannerPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; views are looked up later in setupUI().
        return inflateView(R.layout.fragment_community_list);
    }

    /**
     * Requires readArguments() to have run, since listType is dereferenced here; the refresh
     * spinner is turned on until the first page is handled.
     */
    @Override
    public void setupUI() {
        bannerPager = (NonSwipeViewPager) findView(R.id.bannerViewPager);
        bannerPager.setPagingEnabled(false);
        swipeRefresh = (SwipeRefreshLayout) findView(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(this);
        setupRecyclerView(getBaseActivity());
        setupWriteButton();
        // Banners are not requested for the image and notice list types, so the pager keeps its
        // layout default there.
        if (!listType.equals("image") && !listType.equals("notice")) {
            requestNetwork(false, createArea50011Request());
        }
        setRefreshing(true);
    }

    /**
     * Keeps only active banners; with none the pager is hidden, otherwise it is shown and a fresh
     * timer starts rotation.
     */
    private void showBanners(CommunityBannerList banners) {
        final List<BannerItem> items = new ArrayList<>();
        boolean showBanner = false;
        if (banners != null && banners.getBanners() != null && banners.getBanners().size() > 0) {
            for (CommunityBannerList.CommunityBanner banner : banners.getBanners()) {
                if (banner.active) {
                    items.add(new BannerItem(banner.imageUrl, banner.linkUrl));
                    showBanner = true;
                }
            }
        }
        if (showBanner) {
            bannerPager.setVisibility(View.VISIBLE);
            // The adapter is created once and later given the new list through setItems().
            if (bannerAdapter == null) {
                bannerAdapter = new BannerPagerAdapter(getActivity().getSupportFragmentManager(), items);
                bannerPager.setAdapter(bannerAdapter);
            } else {
                bannerAdapter.setItems(items);
            }
            // Handler bound to the calling thread's looper; the Timer fires on its own thread, so
            // page changes are posted back through this handler.
            final Handler handler = new Handler();
            final Runnable bannerRunnable = new Runnable() {
                @Override
                public void run() {
                    // Wraps around: with 3 banners the pages shown are 0, 1, 2, then the index
                    // resets and 0 is shown again.
                    if (bannerIndex == items.size()) {
                        bannerIndex = 0;
                    }
                    bannerPager.setCurrentItem(bannerIndex++, true);
                }
            };

            if (bannerTimer == null) {
                bannerTimer = new Timer();
            } else {
                bannerTimer.cancel();
                // 취소된 Timer에는 다시 예약할 수 없으므로 새로 생성
                bannerTimer = new Timer();
            }
            // First rotation after 100 ms, then every 5000 ms until cancelled.
            bannerTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(bannerRunnable);
                }
            }, 100, 5000);
        } else {
            bannerPager.setVisibility(View.GONE);
        }
    }

    /**
     * The floating write button is shown for every list type except "notice".
     */
    private void setupWriteButton() {
        if (!listType.equals("notice")) {
            setFabVisible(true, new RxUtils.ClickAction() {
                @Override
                public void onClick() {
                    // Banned users only get an alert; everyone else opens the write screen with
                    // the current board alias and category ids.
                    if (MyInfoModel.getInstance().isBanned()) {
                        _Nc2Utils.alert(getActivity(), -1, RFinder.string("nc2_write_ban"), RFinder.string("nc2_confirm"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("boardAlias", boardAlias);
                        bundle.putInt("categoryId", categoryId);
                        bundle.putInt("saveCategoryId", saveCategoryId);
                        SingleFragmentActivity.startFragmentWithFade(getView().getContext(), WriteArticleFragment.class, bundle);
                        ActivityTracker.trackElement(UiElement.Write_Screen_Btn);
                    }
                }
            });
        }
    }

    /**
     * Loads the fragment arguments with defaults ("normal" type, empty alias and names, category
     * 0), normalises the alias and board name, and picks the analytics page.
     */
    private void readArguments() {
        isLoadingMore = false;
        listType = getArguments().getString("type", "normal");
        boardAlias = getArguments().getString("boardAlias", "");
        categoryId = getArguments().getInt("categoryId", 0);
        saveCategoryId = getArguments().getInt("saveCategoryId", 0);
        hasCategories = getArguments().getBoolean("has_categories", false);
        boardName = getArguments().getString("boardName", "");
        categoryName = getArguments().getString("categoryName", "");
        categoryStrValue = getArguments().getString("categoryStrValue", "");

        // Both "notice" and "updateall" become "news", which loadArticles() sends to
        // getCustomAll() instead of getAll().
        if (!TextUtils.isEmpty(boardAlias)) {
            if (boardAlias.equals("notice")) {
                boardAlias = "news";
            } else if (boardAlias.equals("updateall")) {
                boardAlias = "news";
            }
        }
        // Strips the board word taken from R.string.board and any newline, so the toolbar shows
        // only the board's own name.
        if (!TextUtils.isEmpty(boardName)) {
            boardName = boardName.replace(getString(R.string.board),"");
            boardName = boardName.replace("\n","");
        }

        if (listType.equals("image")) {
            setTrackingPage(Page.Comm_Image);
        } else if (listType.equals("notice")) {
            setTrackingPage(Page.Comm_Notice);
        } else {
            setTrackingPage(Page.Comm_List);
        }

        AppLogger.info(tag, "listType : " + listType);
        AppLogger.info(tag, "aliasName : " + boardAlias);
        AppLogger.info(tag, "categoryId : " + categoryId);
        AppLogger.info(tag, "saveCategoryId : " + saveCategoryId);
        AppLogger.info(tag, "hasCategory : " + hasCategories);
        AppLogger.info(tag, "defaultName : " + boardName);
        AppLogger.info(tag, "categoryName : " + categoryName);
        AppLogger.info(tag, "categoryStrValue : " + categoryStrValue);
        // -1 makes the first spinner callback only record its position instead of reloading.
        nowPositionCategory = -1;
    }

    /**
     * Prepares for loading from the first page: cursor back to 0, empty list, no more pages and
     * the load-more gate open. The adapter is notified only if it already exists.
     */
    private void resetList() {
        previousArticleId = 0;
        if (communityList == null) {
            // ArticlePage is an inner class, so it needs an ArticleList instance to be created.
            communityList = (new ArticleList()).new ArticlePage();
        }
        if (communityList.articles == null) {
            communityList.articles = new ArrayList<>();
        } else {
            communityList.articles.clear();
        }
        communityList.hasMore = false;
        loading = false;
        if (listAdapter != null && communityList.articles != null) {
            communityList.articles.clear();
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();
        // listType, boardAlias and the category fields are filled here. Code that reads them, such
        // as setupUI(), depends on readArguments() having run.
        readArguments();
        // Shows a search button for non-notice lists and either a category spinner, filled once
        // the category request returns, or a plain title.
        ToolbarWrapper toolbarWrapper = ToolbarWrapper.create(getBaseActivity(), contentView);
        if (!listType.equals("notice")) {
            toolbarWrapper.showRightButton();
            toolbarWrapper.setRightIcon(R.drawable.gnb_search_btn);
            toolbarWrapper.setRightClickActionWithLog(new RxUtils.ClickAction() {
                @Override
                public void onClick() {
                    Bundle bundle = new Bundle();
                    bundle.putString("board_name", boardAlias);
                    bundle.putInt("category_id", categoryId);
                    bundle.putString("category_name", categoryName);
                    bundle.putString("category_str_value", categoryStrValue);
                    // The search screen gets the current board and category so it can search
                    // within them.
                    openBoardWithBundle(6014, bundle);
                }
            });
        }
        if (hasCategories) {
            toolbarWrapper.showToolbarSpinner();
            requestNetwork(true, createArea50007Request());
        } else {
            toolbarWrapper.showTitle(boardName);
        }
    }

    /**
     * Builds the spinner from the category list, preselecting the entry whose id and name both
     * match the current category, or 0 if none does. Nothing is shown when the fragment is not
     * resumed or the list is null.
     */
    private void applyCategories(List<CommunityCategories.Category> categories) {
        final ToolbarWrapper toolbarWrapper = ToolbarWrapper.create(getBaseActivity(), contentView);
        String title;
        int spinnerIndex = -1;
        // The arrays are rebuilt on each call, so the indices always match the list passed in.
        if (isResumed() && categories != null) {
            int maxCount = categories.size();
            categoryTitles = new String[categories.size()];
            categoryIds = new int[categories.size()];
            spinnerIndex = 0;
            for (int i = 0; i < maxCount; i++) {
                title = categories.get(i).name;
                int id = categories.get(i).categoryId;
                categoryTitles[i] = title;
                categoryIds[i] = id;
                if (id == categoryId && categoryName.equals(title)) {
                    AppLogger.info(tag, "Spinner categoryName Find!!!");
                    spinnerIndex = i;
                }
            }
        } else {
            categoryTitles = null;
        }
        if(categoryTitles != null) {
            toolbarWrapper.setSpinner(categoryTitles,new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ActivityTracker.trackElementClick(UiElement.Navi_MenuSelect_Btn, position);
                    AppLogger.info(tag, "onItemSelected previousArticleId : " + previousArticleId + " | nowPositionCategory : " + nowPositionCategory + " | position : " + position + " | id : " + id);
                    // The first callback, such as the one for the initial selection, only records
                    // the position; reselecting the same position does nothing.
                    if (nowPositionCategory < 0) {
                        nowPositionCategory = position;
                    } else if(nowPositionCategory == position) {
                        AppLogger.info(tag, "onItemSelected position same");
                    } else {
                        // A new category clears the visible list at once and then reloads from the
                        // first page for categoryIds[position].
                        nowPositionCategory = position;
                        categoryId = categoryIds[position];
                        AppLogger.info(tag, "onItemSelected position title : (" + categoryTitles[position] + ")");
                        toolbarWrapper.setSpinnerText(categoryTitles[position]);
                        communityList.hasMore = false;
                        communityList.articles.clear();
                        listAdapter.notifyDataSetChanged();
                        setRefreshing(true);
                        onRefresh2();
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    AppLogger.info(tag, "onNothingSelected");
                }
            }, spinnerIndex);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Builds the list view for the current listType and installs the adapter, its load-more action
     * and the scroll listener. It runs again on each successful group 123 result, which replaces
     * the adapter.
     */
    private void setupRecyclerView(Context context) {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.list);
        TextView emptyView = (TextView) findView(R.id.emptyView);

        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        // Without a list type the list is hidden and the empty view shown.
        if (listType != null) {
            if (listType.equals("image")) {
                // Image boards use three columns; moving items between spans lets the grid fill
                // gaps that mixed image heights leave.
                layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                ((StaggeredGridLayoutManager) layoutManager).setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
                recyclerView.addItemDecoration(new GridSpacingDecoration(3,
                        context.getResources().getDimensionPixelSize(R.dimen.community_image_padding), true));
            } else {
                layoutManager = new LinearLayoutManager(context);
                ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
            }
            recyclerView.setLayoutManager(layoutManager);
            if (listType.equals("image")) {
                // Animations are turned off for the image grid.
                recyclerView.setItemAnimator(null);
            }

            recyclerView.setHasFixedSize(true);
            listAdapter = new CommunityListAdapter(context);
            recyclerView.setAdapter(listAdapter);
            // Load-more action, invoked by the scroll listener when more pages exist.
            listAdapter.setLoadMoreListener(new RxUtils.TabFunction() {
                @Override
                public void run() {
                    // Does nothing on an empty list, so a load-more can only follow a first page
                    // that returned articles.
                    if (communityList != null && communityList.articles != null && communityList.articles.size() >= 1) {
                        AppLogger.debug(tag, "setOnLoadMoreListener1 communityList.article.size() : " + communityList.articles.size());
                        // The null entry makes getItemViewType() return TYPE_PROGRESS for the new
                        // last row, which shows a spinner.
                        communityList.articles.add(null);
                        isLoadingMore = true;
                        listAdapter.notifyItemInserted(communityList.articles.size() - 1);
                        AppLogger.debug(tag, "setOnLoadMoreListener2 communityList.article.size() : " + communityList.articles.size());
                        // The next page is fetched 500 ms later from the current previousArticleId
                        // cursor.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadArticles();
                            }
                        }, 500);
                    }
                }
            });

            // Checks on every scroll whether the end is near and, at most once until the gate is
            // cleared, starts a load-more.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = layoutManager.getItemCount();
                    if (listType.equals("image")) {
                        // A staggered grid reports one last visible position per span; the largest
                        // counts, e.g. spans at 10, 12 and 11 give 12.
                        int[] lastVisiblePositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                        (((StaggeredGridLayoutManager) layoutManager)).findLastVisibleItemPositions(lastVisiblePositions);
                        lastVisibleItem = findMaxPosition(lastVisiblePositions);
                        AppLogger.debug(tag, "onScrolled -1");
                    } else {
                        lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        AppLogger.debug(tag, "onScrolled 0");
                    }
                    // The gate closes once the threshold is reached, even when no more pages
                    // exist, so this block runs once per page until resetLoading() or resetList()
                    // reopens it.
                    if (!loading) {
                        if (totalItemCount > 0 && totalItemCount <= (lastVisibleItem + loadMoreThreshold)) {
                            if (communityList != null && communityList.hasMore && listAdapter.loadMoreListener != null) {
                                listAdapter.loadMoreListener.run();
                                AppLogger.debug(tag, "onScrolled 1");
                            }
                            AppLogger.debug(tag, "onScrolled 2");
                            loading = true;
                        }
                    }
                    AppLogger.debug(tag, "onScrolled 3 totalItemCount : " + totalItemCount + " | lastVisibleItem : " + lastVisibleItem + " | loading : " + loading);
                }
            });
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the largest entry; expects at least one element, which the span count of 3 provides.
     */
    private int findMaxPosition(int[] positions) {
        int max, index = 0;
        max = positions[index];
        for (int position : positions) {
            if (position > max) {
                max = position;
            }
        }
        return max;
    }

    /**
     * Every setup and pull-to-refresh goes through onRefresh2().
     */
    @Override
    public void onSetup() {
        onRefresh2();
    }

    @Override
    public void notifyChange() {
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

    /**
     * Stops banner rotation when the view goes away; the timer is recreated by the next
     * showBanners() call.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
    }

    /**
     * Swipe gesture: reloads from the first page through onSetup().
     */
    @Override
    public void onRefresh() {
        onSetup();
    }

    /**
     * Reloads from the first page. Offline, the spinner stops and the network error is shown;
     * online, the SDK configuration is prepared if needed, the list reset, the session verified
     * and the first page requested.
     */
    @Override
    public void onRefresh2() {
        super.onRefresh2();

        AppLogger.info(tag, "init isPrepared : " + Nc2Config.isPrepared());
        if (!CommonUtils.isNetworkAvailable(getActivity()) && !getActivity().isFinishing()) {
            setRefreshing(false);
            showNetworkErrorForActivity();
        } else {
            hideNetworkError();
            if (!Nc2Config.isPrepared()) {
                // After preparing, the state is checked again; if it is still not prepared only a
                // toast is shown and nothing loads.
                checkMaintenanceAndPrepare(new RxUtils.TabFunction() {
                    @Override
                    public void run() {
                        if (!Nc2Config.isPrepared()) {
                            AppLogger.error(tag, "init Nc2Config.isPrepared is Error!!!");
                            Toast.makeText(getActivity(), R.string.data_fail_reset_message, Toast.LENGTH_SHORT).show();
                        } else {
                            resetList();
                            // loadArticles() runs in the completion callback whatever the session
                            // result is.
                            NcAuth.verifySession(new NcCallback() {
                                @Override
                                public void onCompleted(NcResult method) {
                                    loadArticles();
                                }
                            });
                        }
                    }
                });
            } else {
                resetList();
                NcAuth.verifySession(new NcCallback() {
                    @Override
                    public void onCompleted(NcResult method) {
                        loadArticles();
                    }
                });
            }
        }
    }

    /**
     * Requests up to 20 articles older than the previousArticleId cursor in the current category;
     * "news" boards use getCustomAll() with a fixed board name, all others getAll() with
     * boardAlias.
     */
    private void loadArticles() {
        if (boardAlias.equals("news") || boardAlias.equals("updateall")) {
            Nc2Article.getCustomAll("bladensoulnotice", boardAlias, categoryId, 20, previousArticleId, true, new Nc2ApiCallback<Nc2Article.ArticleList>() {
                @Override
                public void onResult(Nc2ApiResponse<Nc2Article.ArticleList> nc2ApiResponse) {
                    handleArticleResponse(nc2ApiResponse);
                }
            });
        } else {
            Nc2Article.getAll(boardAlias, categoryId, 20, previousArticleId, true, new Nc2ApiCallback<Nc2Article.ArticleList>() {
                @Override
                public void onResult(Nc2ApiResponse<Nc2Article.ArticleList> response) {
                    handleArticleResponse(response);
                }
            });
        }
    }

    /**
     * Handles one page. Articles present: remove a pending progress row, cache new articles in
     * Realm, append them, advance the cursor and notify the adapter. No articles: drop the last
     * row and reopen the gate, or on a missing response re-prepare the SDK and show an error.
     */
    private void handleArticleResponse(Nc2ApiResponse<Nc2Article.ArticleList> response) {
        AppLogger.info(tag, "getBoardList aliasName : " + boardAlias
                + " | categoryId : " + categoryId
                + " | previousArticleId : " + previousArticleId
                + " | refresh : " + swipeRefresh.isRefreshing()
                + " | response : " + response.responseText);
        if (response != null && response.result != null && response.result.articleList != null && response.result.articleList.length > 0) {
            // Removes the null progress row added by the load-more action before the real items
            // are appended.
            if (communityList.articles.size() > 0 && isLoadingMore) {
                isLoadingMore = false;
                communityList.articles.remove(communityList.articles.size() - 1);
                try {
                    listAdapter.notifyItemRemoved(communityList.articles.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AppLogger.info(tag, "getBoardList articleList length : " + response.result.articleList.length);
            try {
                // The page is parsed again from responseText into the app's ArticleList model,
                // which is what the list and the Realm cache hold.
                Realm tmpRealm = Realm.getInstance(App.getInstance().getRealm());
                tmpRealm.beginTransaction();
                ArticleList articleList = new ArticleList();
                articleList.runParsing(NcJSONObject.toNcJsonObject(new JSONObject(response.responseText)));
                List<ArticleList.Article> articles = articleList.getArticlePage().articles;
                for (ArticleList.Article article : articles) {
                    // Only articles without a CachedRecord are copied, so existing records and
                    // their read timestamps are kept.
                    CachedRecord tmpRecord = tmpRealm.where(CachedRecord.class).equalTo("seq", article.articleId).findFirst();
                    if (tmpRecord == null) {
                        tmpRealm.copyToRealm(article.toCommunityArticle());
                    }
                }
                tmpRealm.commitTransaction();
                tmpRealm.close();
                // hasMore from the page decides whether the scroll listener may ask for another
                // page.
                communityList.articles.addAll(articleList.getArticlePage().articles);
                communityList.hasMore = articleList.getArticlePage().hasMore;
                AppLogger.info(tag, "getBoardList has_more : " + communityList.hasMore);

                // The empty-page branch returns early; when the list has more than 20 entries it
                // notifies and reopens the gate first.
                if (articleList.getArticlePage().articles == null || articleList.getArticlePage().articles.size() <= 0) {
                    if (communityList.articles.size() > 20) {
                        listAdapter.notifyItemInserted(communityList.articles.size());
                        listAdapter.resetLoading();
                        setRefreshing(false);
                        return;
                    }
                }
                // The cursor for the next request is the last article of this page, taken from the
                // articles just received.
                previousArticleId = articles.get(articles.size() - 1).articleIdForUrl;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        AppLogger.info(tag, "getBoardList communityList.article.size() 1 : " + communityList.articles.size());
                        // Up to 20 entries means this was the first page, so a full refresh is
                        // used; later pages insert their range, e.g. 40 entries after a page of 20
                        // inserts positions 20 to 39, and then reopen the gate.
                        if (communityList.articles.size() <= 20) {
                            listAdapter.notifyDataSetChanged();
                        } else {
                            listAdapter.notifyItemRangeInserted(communityList.articles.size() - articles.size(), articles.size());
                            listAdapter.resetLoading();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // An empty result after earlier pages ends paging: the last row is removed and the
            // gate reopened, while hasMore keeps its earlier value.
            if (communityList != null && communityList.articles != null && communityList.articles.size() != 0) {
                AppLogger.info(tag, "getBoardList communityList.article.size() 2 : " + communityList.articles.size());
                communityList.articles.remove(communityList.articles.size() - 1);
                try {
                    listAdapter.notifyItemRemoved(communityList.articles.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listAdapter.resetLoading();
            } else {
                // No response at all on an empty list: the SDK is marked unprepared and prepared
                // again, then a toast reports the failure. The return skips the final
                // setRefreshing(false), which the callback does itself.
                if (response.response == null) {
                    Nc2Config.unPrepare();
                    checkMaintenanceAndPrepare(new RxUtils.TabFunction() {
                        @Override
                        public void run() {
                            AppLogger.error(tag, "getBoardList getBoardList Error!!!");
                            setRefreshing(false);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), R.string.data_fail_message, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                    return;
                }
            }
        }
        setRefreshing(false);
    }

    /**
     * Posts to the main looper, so it can be called from network callbacks on any thread; before
     * setupUI() finds the layout it does nothing.
     */
    public void setRefreshing(final boolean refreshing) {
        if (swipeRefresh != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AppLogger.info(tag, "refreshOnOff : " + refreshing);
                    swipeRefresh.setRefreshing(refreshing);
                }
            });
        }
    }

    @Override
    public void onCompletedNetworkRequest(int requestGroupId) {
        super.onCompletedNetworkRequest(requestGroupId);
        AppLogger.info(tag, "onCompletedNetworkRequest requestGroupId : " + requestGroupId);
    }

    @Override
    public void onNetworkResult(BaseResult result, int requestGroupId, RequestInfo request) {
        super.onNetworkResult(result, requestGroupId, request);
        AppLogger.info(tag, "onReceivedNetworkResult : " + requestGroupId + " | mSwipeRefresh.isRefreshing() : " + swipeRefresh.isRefreshing());
        if (result == null) {
            AppLogger.error(tag, "onReceivedNetworkResult BaseInfo is null requestId : " + requestGroupId);
        } else {
            if (requestGroupId == 111) {
                if (!result.isError()) {
                    AppLogger.info(tag, "onReceivedNetworkResult CONFIG_CATEGORY is not error aliasName : " + boardAlias);
                    // The category list is read from BnsDataCache by board alias, not from the
                    // result object.
                    List<CommunityCategories.Category> categoryList = BnsDataCache.getInstance().getCategoriesByType(boardAlias);
                    if (categoryList != null) {
                        applyCategories(categoryList);
                    }
                } else {
                    AppLogger.error(tag, "onReceivedNetworkResult CONFIG_CATEGORY is error");
                }
            } else if (requestGroupId == 123) {
                if (!result.isError()) {
                    AppLogger.info(tag, "onReceivedNetworkResult COMMUNITY_LIST_NORMAL is not error");
                    Realm tmpRealm = Realm.getInstance(App.getInstance().getRealm());
                    tmpRealm.beginTransaction();
                    for (ArticleList.Article article : ((ArticleList) result).getArticlePage().articles) {
                        CachedRecord tmpRecord = tmpRealm.where(CachedRecord.class).equalTo("seq", article.articleId).findFirst();
                        if (tmpRecord == null) {
                            tmpRealm.copyToRealm(article.toCommunityArticle());
                        }
                    }
                    tmpRealm.commitTransaction();
                    tmpRealm.close();
                    setupRecyclerView(getBaseActivity());
                } else {
                    AppLogger.error(tag, "onReceivedNetworkResult COMMUNITY_LIST_NORMAL is error");
                }
            } else if (requestGroupId == 119) {
                if (!result.isError()) {
                    AppLogger.info(tag, "onReceivedNetworkResult COMMUNITY_BOARD_BANNER is not error");
                    showBanners((CommunityBannerList) result);
                } else {
                    AppLogger.error(tag, "onReceivedNetworkResult COMMUNITY_BOARD_BANNER is error");
                }

            }
        }
    }

    /**
     * Adapter over communityList, with one row type for articles and one for the null progress
     * entry. Binding handles thumbnails, read dimming, the new badge and throttled clicks that
     * open the article.
     */
    public class CommunityListAdapter extends RecyclerView.Adapter {
        private int unusedIndex = -1;
        private int unusedType = 1;

        /**
         * View types returned by getItemViewType(): 1 for an article, 0 for a null entry.
         */
        private final int TYPE_ITEM = 1;
        private final int TYPE_PROGRESS = 0;

        /**
         * Load-more action set by setupRecyclerView() and run by the scroll listener.
         */
        private RxUtils.TabFunction loadMoreListener;
        private Context context;

        public CommunityListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            AppLogger.info(tag, "onCreateViewHolder viewType : " + viewType);
            RecyclerView.ViewHolder viewHolder = null;
            View view;
            // Articles get the image tile or the text row depending on listType; the progress type
            // always gets the spinner row.
            if (viewType == TYPE_ITEM) {
                if (listType.equals("image")) {
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.adapter_community_image, parent, false);
                    viewHolder = new ImageViewHolder(view);
                } else {
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.adapter_community_list, parent, false);
                    viewHolder = new NormalViewHolder(view);
                }
            } else {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.progressbar_item, parent, false);
                viewHolder = new ProgressViewHolder(view);
            }
            return viewHolder;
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
            // Only article holders are bound here; the progress row only gets an indeterminate
            // bar.
            if (holder instanceof BaseViewHolder) {
                AppLogger.info(tag, "onBindViewHolder position : " + position + " | communityList size : " + communityList.articles.size());
                final ArticleList.Article item = communityList.articles.get(position);
                // A null entry is the progress marker and has nothing to bind.
                if (item == null) {
                    return;
                }
                final BaseViewHolder viewHolder = ((BaseViewHolder) holder);
                View addInfoLayout = viewHolder.itemView.findViewById(R.id.addInfoLayout);
                viewHolder.position = position;
                // An article counts as read once its CachedRecord has a non-null updatedAt, which
                // markArticleRead() sets when the article is opened.
                Realm tmpRealm = getRealm();
                CachedRecord tmpRecord = tmpRealm.where(CachedRecord.class).equalTo("seq", item.articleId).findFirst();
                boolean isRead = false;
                if (tmpRecord != null && tmpRecord.getUpdatedAt() != null) {
                    isRead = true;
                }
                viewHolder.displayType = UiConstants.ContentType.LIST;
                // Notice rows never show a thumbnail. Image tiles without a thumbnail show a
                // placeholder drawable, while text rows hide the thumbnail view.
                if (!TextUtils.isEmpty(item.thumbnailUrl) && !listType.equals("notice")) {
                    viewHolder.thumbView.setVisibility(View.VISIBLE);
                    AppLogger.info(tag, "onBindViewHolder item.image_url : " + item.thumbnailUrl);
                    if (listType.equals("image")) {
                        ImageUtils.loadImageUrl(viewHolder.thumbView, item.thumbnailUrl);
                    } else {
                        ImageUtils.setImageUrl(viewHolder.thumbView, item.thumbnailUrl);
                    }
                } else {
                    if (listType.equals("image")) {
                        ImageUtils.setImageResource(viewHolder.thumbView, R.drawable.community_list_image_group);
                    } else {
                        viewHolder.thumbView.setVisibility(View.GONE);
                    }
                }

                if (holder instanceof NormalViewHolder) {
                    // Read rows are drawn at 40% opacity; others are reset to full, since holders
                    // are reused.
                    if (isRead) {
                        ((NormalViewHolder) holder).boardRoot.setAlpha(0.4f);
                    } else {
                        ((NormalViewHolder) holder).boardRoot.setAlpha(1f);
                    }
                    if (TextUtils.isEmpty(item.thumbnailUrl)) {
                    }
                    ((NormalViewHolder) holder).titleView.setText(Html.fromHtml(item.title));
                    // Notice rows are shorter and hide the writer and extra info; other boards
                    // show them.
                    if (listType.equals("notice")) {
                        addInfoLayout.setVisibility(View.GONE);
                        ((NormalViewHolder) holder).boardRoot.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.notice_list_item_height));
                    } else {
                        addInfoLayout.setVisibility(View.VISIBLE);
                        ((NormalViewHolder) holder).boardRoot.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.community_list_item_height));
                        ((NormalViewHolder) holder).nicknameView.setText(item.writerName);
                    }
                    ((NormalViewHolder) holder).commentCountView.setText(String.valueOf(item.commentCount));
                    AppLogger.info(tag, "onBindViewHolder item.create_date : " + item.postDate);
                    // The new badge is shown when hoursBetween() reports 24 or fewer hours between
                    // now and the parsed post date.
                    int diffHour = CommonUtils.hoursBetween(new Date(), CommonUtils.parseIsoDate(item.postDate));
                    AppLogger.info(tag, "onBindViewHolder diffHour : " + diffHour);
                    if (diffHour <= 24) {
                        ((NormalViewHolder) holder).newBadge.setVisibility(View.VISIBLE);
                    } else {
                        ((NormalViewHolder) holder).newBadge.setVisibility(View.GONE);
                    }

                    // Notice rows show the post date reformatted from ISO form to "yyyy.MM.dd
                    // HH:mm" instead of a summary.
                    if (listType.equals("notice") && !TextUtils.isEmpty(item.postDate)) {
                        ((NormalViewHolder) holder).summaryView.setText(CommonUtils.convertDateTimezone(item.postDate, "yyyy.MM.dd HH:mm", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
                    } else {
                        ((NormalViewHolder) holder).summaryView.setText(Html.fromHtml(item.summary));
                    }
                    CommonUtils.applyFontWithName(getContext(), "fonts/NotoSans-Light.otf", ((NormalViewHolder) holder).titleView,
                            ((NormalViewHolder) holder).nicknameView,
                            ((NormalViewHolder) holder).unusedCountView,
                            ((NormalViewHolder) holder).commentCountView,
                            ((NormalViewHolder) holder).newBadge,
                            ((NormalViewHolder) holder).summaryView);

                    // After 100 ms the text views are invalidated so they redraw with the applied
                    // font and text.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppLogger.info(tag, "onBindViewHolder item.title : " + item.title);
                            AppLogger.info(tag, "onBindViewHolder item.summary : " + item.summary);
                            AppLogger.info(tag, "onBindViewHolder item.user_nickname : " + item.writerName);
                            AppLogger.info(tag, "onBindViewHolder item.comment_count : " + item.commentCount);
                            ((NormalViewHolder) holder).titleView.invalidate();
                            ((NormalViewHolder) holder).summaryView.invalidate();
                            ((NormalViewHolder) holder).nicknameView.invalidate();
                            ((NormalViewHolder) holder).commentCountView.invalidate();
                        }
                    }, 100);
                } else if (holder instanceof ImageViewHolder) {
                    if (isRead) {
                        viewHolder.itemView.setAlpha(0.4f);
                    } else {
                        viewHolder.itemView.setAlpha(1f);
                    }
                }

                // Clicks are throttled and the article opens after a further 50 ms delay through
                // scheduleItemClick().
                RxUtils.throttleClicks(viewHolder.itemView, () -> scheduleItemClick(item, position, holder, viewHolder));
            } else {
                ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            }
        }

        final void scheduleItemClick(final ArticleList.Article item,
                                     final int position,
                                     final RecyclerView.ViewHolder holder,
                                     final BaseViewHolder viewHolder) {
            // Delays opening by 50 ms on the thread's Handler.
            new Handler().postDelayed(() -> openArticle(item, position, holder, viewHolder), 50);
        }

        /**
         * Builds the article URL, marks the article read, dims the row and starts the detail
         * screen. The thumbnail view is passed with its URL when present, otherwise the whole row
         * with an empty image URL.
         */
        final void openArticle(final ArticleList.Article item,
                               final int position,
                               final RecyclerView.ViewHolder holder,
                               final BaseViewHolder viewHolder) {
            item.url = BnsUtils.getArticleUrl(item.articleIdForUrl, boardAlias);
            AppLogger.info(tag, "list cell info position : " + position
                    + " | image_url : " + item.thumbnailUrl
                    + " | article_body_url : " + item.url
                    + " | listType : " + listType
                    + " | aliasName : " + boardAlias);

            // Stores the read time at once; the row is dimmed to 0.5 here and drawn at 0.4 on the
            // next bind.
            markArticleRead(position, item.articleId);
            if (holder instanceof NormalViewHolder) {
                ((NormalViewHolder) holder).boardRoot.setAlpha(0.5f);
            } else if (holder instanceof ImageViewHolder) {
                viewHolder.itemView.setAlpha(0.5f);
            }
            Bundle bundle = new Bundle();
            bundle.putString("type", listType);
            if (!TextUtils.isEmpty(item.thumbnailUrl) && !listType.equals("notice")) {
                SingleFragmentActivity.startArticleDetail(context, viewHolder.thumbView, item.thumbnailUrl, item.url, listType,
                        boardAlias, categoryId, item.articleIdForUrl);
            } else {
                SingleFragmentActivity.startArticleDetail(context, viewHolder.itemView, "", item.url, listType,
                        boardAlias, categoryId, item.articleIdForUrl);
            }
        }

        /**
         * Sets updatedAt on the article's CachedRecord. It expects the record to exist, which
         * handleArticleResponse() inserts for each article it loads.
         */
        private void markArticleRead(final int position, int articleId) {
            Realm tmpRealm = Realm.getInstance(App.getInstance().getRealm());

            CachedRecord record = tmpRealm.where(CachedRecord.class).equalTo("seq", articleId).findFirst();
            tmpRealm.beginTransaction();
            record.setUpdatedAt(new Date(System.currentTimeMillis()));
            tmpRealm.commitTransaction();
            tmpRealm.close();
        }

        /**
         * Reopens the fragment's load-more gate so the scroll listener can trigger the next page.
         */
        public void resetLoading() {
            loading = false;
        }

        @Override
        public int getItemViewType(int position) {
            // A null list entry is the progress row; everything else is an article.
            return (communityList != null && communityList.articles != null && communityList.articles.get(position) != null) ? TYPE_ITEM : TYPE_PROGRESS;
        }

        @Override
        public int getItemCount() {
            // The count includes the progress row while it is present.
            return (communityList != null && communityList.articles != null) ? communityList.articles.size() : 0;
        }

        public void setLoadMoreListener(RxUtils.TabFunction loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }

        /**
         * Holder for the load-more spinner row.
         */
        public class ProgressViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public ProgressViewHolder(View view) {
                super(view);
                progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
            }
        }

        /**
         * Fields shared by both article holders; thumbView is looked up by the same id in both
         * layouts.
         */
        public class BaseViewHolder extends RecyclerView.ViewHolder {
            public UiConstants.ContentType displayType;
            public int position = -1;
            public View itemView;
            public SimpleDraweeView thumbView;

            public BaseViewHolder(View view) {
                super(view);
                itemView = view;
                displayType = UiConstants.ContentType.LIST;
                thumbView = (SimpleDraweeView) view.findViewById(R.id.normalBoardThumb);
            }
        }

        /**
         * Text row holder; its views are looked up once here and filled in onBindViewHolder().
         */
        public class NormalViewHolder extends BaseViewHolder {
            public View boardRoot;
            public LinearLayout normalBoardLayout, commentCountLayout;
            public TextView titleView, summaryView,
                    nicknameView, unusedCountView, commentCountView, newBadge;

            public NormalViewHolder(View view) {
                super(view);
                itemView = view;
                boardRoot = view.findViewById(R.id.boardRoot);
                normalBoardLayout = (LinearLayout) view.findViewById(R.id.normalBoardLayout);
                titleView = (TextView) view.findViewById(R.id.normalBoardTitle);
                summaryView = (TextView) view.findViewById(R.id.normalBoardSummary);
                nicknameView = (TextView) view.findViewById(R.id.normalBoardNickName);
                commentCountView = (TextView) view.findViewById(R.id.normalBoardComment);
                newBadge = (TextView) view.findViewById(R.id.normalBoardNew);
                commentCountLayout = (LinearLayout) view.findViewById(R.id.commentCountLayout);
            }
        }

        /**
         * Image tile holder, using only the base fields.
         */
        public class ImageViewHolder extends BaseViewHolder {

            public ImageViewHolder(View view) {
                super(view);
            }
        }
    }

    /**
     * Image and link URL of one active banner.
     */
    private class BannerItem {
        public String imageUrl;
        public String linkUrl;

        public BannerItem(String imageUrl, String linkUrl) {
            this.imageUrl = imageUrl;
            this.linkUrl = linkUrl;
        }
    }

    /**
     * Pager adapter that builds one CommunityBannerFragment per banner; the state pager adapter
     * manages fragment state for the pages it creates.
     */
    private class BannerPagerAdapter extends FragmentStatePagerAdapter {
        List<BannerItem> items;

        public BannerPagerAdapter(FragmentManager fm, List<BannerItem> items) {
            super(fm);
            this.items = items;
        }

        @Override
        public Fragment getItem(int position) {
            return CommunityBannerFragment.newInstance(items.get(position).imageUrl, items.get(position).linkUrl);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Replaces the list that getItem() and getCount() read.
         */
        public void setItems(List<BannerItem> items) {
            this.items = items;
        }
    }
}
