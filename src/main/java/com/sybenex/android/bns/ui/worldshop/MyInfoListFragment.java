/*
 * Shows one user's profile header above a paged list of that user's articles, commented articles
 * or scraps, loaded from the nc2 SDK. setupActionBar runs readArguments and builds the toolbar
 * spinner, setupUI builds the RecyclerView and the header, and onSetup or a spinner change calls
 * onRefresh2, which clears the shared page buffer and calls requestArticles. requestArticles picks
 * an SDK call from listType and isMine, and each callback parses into a fresh ScrapList and hands
 * it to handleArticleResult. That method appends the page to communityList, moves the
 * previousArticleId cursor and updates the adapter on the main looper. Scrolling near the end runs
 * the adapter's load-more listener, which adds a null progress row and asks for the next page; the
 * isLoading flag keeps this to one page at a time.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sybenex.android.bns.R;
import com.sybenex.android.bns.base.BaseHomeFragment;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.constants.UiConstants;
import com.sybenex.android.bns.common.request.RequestInfo;
import com.sybenex.android.bns.common.ui.ConfirmDialog;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.common.util.ToolbarWrapper;
import com.sybenex.android.bns.remote.Signal;
import com.sybenex.android.bns.model.ArticleList;
import com.sybenex.android.bns.model.BaseResult;
import com.sybenex.android.bns.model.CharacterList.CharacterInfo;
import com.sybenex.android.bns.model.MyInfoModel;
import com.sybenex.android.bns.model.ScrapList;
import com.sybenex.android.bns.reactive.RxUtils;
import com.sybenex.android.bns.analytics.Page;
import com.sybenex.android.bns.analytics.UiElement;
import com.sybenex.android.bns.ui.activity.SingleFragmentActivity;
import com.sybenex.android.bns.url.ActivityTracker;
import com.sybenex.android.bns.url.BnsUtils;
import com.sybenex.android.bns.url.ImageUtils;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.nc2sdk.api.Nc2ApiCallback;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;
import com.sybenex.nc2sdk.api.Nc2Article;
import com.sybenex.nc2sdk.api.Nc2User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one page buffer, communityList, that the inner adapter reads directly. Pages are appended
 * to it and it is emptied on refresh instead of being replaced, so the adapter and the network
 * callbacks see the same lists.
 */
public class MyInfoListFragment extends BaseHomeFragment {
    /**
     * Per instance, so each fragment has its own scroll gate. onScrolled sets it;
     * clearCommunityList and adapter.resetLoadingFlag clear it. While it is true, scrolling never
     * asks for another page.
     */
    private boolean isLoading = false;

    /**
     * Filled by setupRecyclerView from R.id.list; the scroll listener and the posted UI updates
     * use it to switch between the list and the empty text.
     */
    private RecyclerView recyclerView;
    /**
     * Always a vertical LinearLayoutManager; the scroll listener casts it to call
     * findLastVisibleItemPosition.
     */
    private RecyclerView.LayoutManager layoutManager;
    private CommunityListAdapter adapter;
    private TextView emptyView;
    /**
     * The adapter reads articles, boards and scraps at the same position, so the lists are kept in
     * parallel by appending whole pages together. A null entry in articles stands for the progress
     * row.
     */
    private ScrapList.ScrapPage communityList;

    /**
     * Filled in setupActionBar from one of two string arrays, chosen by isMine. The spinner
     * position indexes it and also becomes the new listType.
     */
    private String[] tabTitles = null;
    private int[] tabIds = null;
    /**
     * Paging cursor sent to the SDK with page size 20 and "BEFORE". It is 0 after a refresh and is
     * then set to the last item of the newest page: a scrapId for the user's own scraps, otherwise
     * an articleIdForUrl.
     */
    private int previousArticleId;

    /**
     * The spinner can overwrite this with its position. requestArticles issues a request only for
     * 0, 1, or 2 when isMine is true.
     */
    private int listType;                 // List Type(0: 글, 1: 참여댓글, 2:스크랩)
    private String guid;                  // GUID
    private String title;                 // GUID의 이름
    /**
     * True when guid equals the signed-in user id, compared without case. It picks the SDK
     * overloads without a guid, the spinner titles, the header title and whether the character
     * subtitle is shown.
     */
    private boolean isMine;

    // 현재 페이지의 포지션=페이지타입(0, 1, 2) : Title 숫자로표시.
    private int selectedCategory;

    /**
     * True from the moment the load-more listener appends the null progress row until
     * handleArticleResult removes it from a page that has articles.
     */
    private boolean isLoadingMore;


    /**
     * Number of rows left below the last visible one that start a load. For example, with 40 rows
     * and row 35 visible, 40 <= 35 + 5, so the next page is requested.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;


    /**
     * Fragments are created again through a public no-argument constructor, so one is declared
     * even though it does nothing.
     */
    public MyInfoListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflateView comes from the base class and stores the layout, which findView and
        // contentView later read.
        return inflateView(R.layout.fragment_community_my_info_list);
    }

    /**
     * Depends on isMine and listType, which only readArguments sets, called from setupActionBar.
     * For the user's own profile with game info, the header is drawn later by onNetworkResult when
     * id 127 arrives; otherwise it is drawn at once.
     */
    @Override
    public void setupUI() {

        selectedCategory = -1;
        setupRecyclerView(getBaseActivity());
        if (isMine && MyInfoModel.getInstance().getGameInfo() != null) {
            requestNetworkDefault(new RequestInfo[]{createGuildInfoRequest()});
        } else {
            showMyInfo();
        }
    }

    /**
     * Reads the arguments with defaults: list type 0 (articles) and the signed-in user's id as
     * guid. It then derives isMine and the header title, and chooses the analytics page.
     */
    private void readArguments() {
        // 인자값 보기.
        listType = getArguments().getInt("myInfoListType", 0);
        guid = getArguments().getString("guid", MyInfoModel.getUserId());

        AppLogger.info(tag, "listType : " + listType);
        AppLogger.info(tag, "guid : " + guid);

        // A guid that differs from the user id only in letter case still counts as the user's own
        // profile.
        if (guid.equalsIgnoreCase(MyInfoModel.getUserId())) {
            AppLogger.info(tag, "guid is mine");
            isMine = true;
        } else {
            AppLogger.info(tag, "guid is not mine");
            isMine = false;
        }

        if (isMine) {
            title = MyInfoModel.getInstance().getUserName();
        } else {
            // For another user, the title comes from the "gcn" argument. When that argument is
            // missing, the fallback is a two-line "no character / level up" text built from two
            // string resources.
            StringBuffer defaultName = new StringBuffer(getString(R.string.community_my_info_no_character)).append("\n").append(getString(R.string.community_my_info_level_up));
            title = getArguments().getString("gcn", defaultName.toString());
        }


        // Any listType other than 1 or 2 is tracked as the articles page. This includes values the
        // requests do not handle.
        if (listType == 1) {
            setTrackingPage(Page.Comm_MyInfo_Comment);
        } else if (listType == 2) {
            setTrackingPage(Page.Comm_MyInfo_Scrap);
        } else {
            setTrackingPage(Page.Comm_MyInfo_Article);
        }
    }

    /**
     * Called at the start of every refresh. It puts the cursor back to 0 and drops the load-more
     * state. The page object is created once, through the ScrapList outer instance it needs, and
     * is reused afterwards so the adapter keeps reading the same object.
     */
    private void initCommunityList() {
        // 변수 초기화.
        isLoadingMore = false;
        previousArticleId = 0;
        if (communityList == null)
            communityList = new ScrapList().new ScrapPage();

        clearCommunityList();
    }

    /**
     * Creates any list that is still null and empties the rest, sets hasMore to false and reopens
     * the scroll gate. When this runs, the next page fetched is treated as the first.
     */
    private void clearCommunityList() {
        if (communityList.articles == null) {
            communityList.articles = new ArrayList<ArticleList.Article>();
        } else {
            communityList.articles.clear();
        }
        if (communityList.categories == null) {
            communityList.categories = new ArrayList<>();
        } else {
            communityList.categories.clear();
        }
        if (communityList.boards == null) {
            communityList.boards = new ArrayList<ScrapList.ScrapBoard>();
        } else {
            communityList.boards.clear();
        }

        if (communityList.scraps == null) {
            communityList.scraps = new ArrayList<ScrapList.ScrapUser>();
        } else {
            communityList.scraps.clear();
        }
        communityList.hasMore = false;
        // 로딩 간편 엑세스를 위한 로딩 플래그
        isLoading = false;

        // UI에 적용.
        if (adapter != null && communityList.articles != null && communityList.boards != null && communityList.categories != null && communityList.scraps != null) {
            communityList.articles.clear();
            communityList.boards.clear();
            communityList.categories.clear();
            communityList.scraps.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Calls readArguments before anything else, so the argument-derived fields exist when the
     * spinner, and later setupUI, use them.
     */
    @Override
    public void setupActionBar() {
        super.setupActionBar();
        readArguments();
        final ToolbarWrapper toolbarWrapper = ToolbarWrapper.create(getBaseActivity(), contentView);
        toolbarWrapper.setRightClickActionWithLog(new RxUtils.ClickAction() {
            @Override
            public void onClick() {
                openBoard(6014);
            }
        });

        toolbarWrapper.showToolbarSpinner();

        // Captures listType as it was first read, to use as the spinner's initial selection before
        // the listener can change the field.
        int listType = this.listType;
        if (isMine) {
            tabTitles = getResources().getStringArray(R.array.community_my_info_list_title_mine);
        } else {
            tabTitles = getResources().getStringArray(R.array.community_my_info_list_title_not_mine);
        }
        // The spinner position is used directly as the new listType. The title arrays must
        // therefore list articles, comments and scraps at positions 0, 1 and 2.
        toolbarWrapper.setSpinner(tabTitles, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ActivityTracker.trackElement(UiElement.Navi_MenuSelect_Btn);

                AppLogger.info(tag, "onItemSelected previousArticleId : " + previousArticleId + " | nowPositionCategory : " + selectedCategory + " | position : " + position + " | id : " + id);

                // The spinner reports a selection when it is first set up. The first callback only
                // stores the position, and a repeated position is ignored. For example, if the
                // fragment opens on position 2 and the user picks 0, listType becomes 0 and
                // onRefresh2 clears the list and fetches the articles.
                if (selectedCategory < 0) {
                    selectedCategory = position;
                } else if (selectedCategory == position) {
                    AppLogger.info(tag, "onItemSelected position same");
                } else {
                    selectedCategory = position;

                    AppLogger.info(tag, "onItemSelected position title : (" + tabTitles[position] + ")");
                    toolbarWrapper.setSpinnerText(tabTitles[position]);
                    MyInfoListFragment.this.listType = position;
                    onRefresh2();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                AppLogger.info(tag, "onNothingSelected");
            }
        }, listType);
    }

    /**
     * Binds the list and the empty text, installs the adapter with its load-more listener, and
     * adds the scroll listener that triggers that listener. A listType below 0 gets only the empty
     * text.
     */
    private void setupRecyclerView(Context context) {
        recyclerView = (RecyclerView) findView(R.id.list);
        emptyView = (TextView) findView(R.id.emptyView);

        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        if (listType >= 0) {
            layoutManager = new LinearLayoutManager(context);
            ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);

            recyclerView.setLayoutManager(layoutManager);
            // Declares that adapter changes do not change the RecyclerView's own size.
            recyclerView.setHasFixedSize(true);
            adapter = new CommunityListAdapter(context);
            recyclerView.setAdapter(adapter);
            // Runs only when at least one article is already shown, so an empty list never shows a
            // progress row.
            adapter.setOnLoadMoreListener(new RxUtils.TabFunction() {
                @Override
                public void run() {
                    // perform UI actions
                    if (communityList != null && communityList.articles != null && communityList.articles.size() >= 1) {

                        AppLogger.debug(tag, "setOnLoadMoreListener1 communityList.article.size() : " + communityList.articles.size());

                        // A null article makes getItemViewType return the progress type, which
                        // shows a spinner row at the bottom. handleArticleResult removes this last
                        // row once the page arrives.
                        communityList.articles.add(null);
                        isLoadingMore = true;
                        // 현재 어댑터 갱신.
                        adapter.notifyItemInserted(communityList.articles.size() - 1);
                        AppLogger.debug(tag, "setOnLoadMoreListener2 communityList.article.size() : " + communityList.articles.size());

                        // 0.5초뒤 시작.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                requestArticles();
                            }
                        }, 500);
                    }
                }
            });

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    AppLogger.debug(tag, "onScrolled 0");

                    // Both values are read again on every scroll event, so the check below follows
                    // inserts and removals.
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

                    AppLogger.debug(tag, "onScrolled 1 totalItemCount : " + totalItemCount + " | lastVisibleItem : " + lastVisibleItem + " | loading : " + isLoading + " | visibleThreshold : " + visibleThreshold);

                    // Fires when the last visible row comes within visibleThreshold of the end.
                    // isLoading is set even when hasMore is false and nothing is requested. After
                    // that, only resetLoadingFlag or clearCommunityList allows another load from
                    // scrolling.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (communityList != null && communityList.hasMore && adapter.loadMoreListener != null) {
                            AppLogger.debug(tag, "onScrolled 2");

                            adapter.loadMoreListener.run();
                        }
                        isLoading = true;
                    }
                    AppLogger.debug(tag, "onScrolled 3 totalItemCount : " + totalItemCount + " | lastVisibleItem : " + lastVisibleItem);
                }
            });
        } else {

            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSetup() {
        // Every setup starts from an empty list at cursor 0.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Shared by onSetup and spinner changes. It empties communityList synchronously before the
     * request, so the old rows disappear at once.
     */
    @Override
    public void onRefresh2() {
        super.onRefresh2();
        AppLogger.info(tag, "init");
        initCommunityList();
        requestArticles();
    }

    /**
     * Chooses the SDK call from listType and isMine. Each call asks for 20 items before
     * previousArticleId. For list type 2, a request is made only when isMine is true. Every
     * callback parses into the ScrapList created here, one per request, and passes it to
     * handleArticleResult.
     */
    private void requestArticles() {
        final ScrapList scrapList = new ScrapList();
        if (listType == 0) {
            if (isMine) {
                // Own articles; the overload without a guid is used, so the SDK decides the user.
                com.sybenex.nc2sdk.api.Nc2User.getArticleList(previousArticleId, 20, "BEFORE", new Nc2ApiCallback<Nc2Article.UserArticleLists>() {
                    @Override
                    public void onResult(Nc2ApiResponse<Nc2Article.UserArticleLists> response) {
                        try {
                            // A null response or body skips parsing but still calls
                            // handleArticleResult. A JSONException skips that call, so any
                            // progress row and the closed scroll gate remain until the next
                            // refresh.
                            if ((response != null) && (response.responseText != null)) {
                                scrapList.runParsing(NcJSONObject.toNcJsonObject(new JSONObject(response.responseText)));
                            }
                            handleArticleResult(scrapList);

                            AppLogger.info(tag, "getBoardList1 previousArticleId : " + previousArticleId + " | response : " + (response != null ? response.responseText : null));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Another user's articles, selected by guid.
                com.sybenex.nc2sdk.api.Nc2User.getArticleList(guid, previousArticleId, 20, "BEFORE", new Nc2ApiCallback<Nc2Article.UserArticleLists>() {
                    @Override
                    public void onResult(Nc2ApiResponse<Nc2Article.UserArticleLists> response) {
                        try {
                            if ((response != null) && (response.responseText != null)) {
                                scrapList.runParsing(NcJSONObject.toNcJsonObject(new JSONObject(response.responseText)));
                            }
                            handleArticleResult(scrapList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        AppLogger.info(tag, "getBoardList2 previousArticleId : " + previousArticleId + " | response : " + (response != null ? response.responseText : null));
                    }
                });
            }
        } else if (listType == 1) {
            if (isMine) {
                // Articles the user has commented on, with the same paging arguments.
                com.sybenex.nc2sdk.api.Nc2User.getCommentedArticleList(previousArticleId, 20, "BEFORE", new Nc2ApiCallback<Nc2Article.UserArticleLists>() {
                    @Override
                    public void onResult(Nc2ApiResponse<Nc2Article.UserArticleLists> response) {
                        try {
                            if ((response != null) && (response.responseText != null)) {
                                scrapList.runParsing(NcJSONObject.toNcJsonObject(new JSONObject(response.responseText)));
                            }
                            handleArticleResult(scrapList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        AppLogger.info(tag, "getBoardList2 previousArticleId : " + previousArticleId + " | response : " + (response != null ? response.responseText : null));
                    }
                });
            } else {
                // Commented articles of the user named by guid.
                com.sybenex.nc2sdk.api.Nc2User.getCommentedArticleList(guid, previousArticleId, 20, "BEFORE", new Nc2ApiCallback<Nc2Article.UserArticleLists>() {
                    @Override
                    public void onResult(Nc2ApiResponse<Nc2Article.UserArticleLists> response) {
                        try {
                            if ((response != null) && (response.responseText != null)) {
                                scrapList.runParsing(NcJSONObject.toNcJsonObject(new JSONObject(response.responseText)));
                            }
                            handleArticleResult(scrapList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        AppLogger.info(tag, "getBoardList2 previousArticleId : " + previousArticleId + " | response : " + (response != null ? response.responseText : null));
                    }
                });
            }
        } else if (listType == 2) {
            if (isMine) {
                // Own scraps. The SDK's ScrapList response is read only as raw text and parsed
                // into the model ScrapList, like the other lists.
                com.sybenex.nc2sdk.api.Nc2User.getScrapList(previousArticleId, 20, "BEFORE", new Nc2ApiCallback<Nc2User.ScrapList>() {
                    @Override
                    public void onResult(Nc2ApiResponse<Nc2User.ScrapList> response) {
                        try {
                            if ((response != null) && (response.responseText != null)) {
                                scrapList.runParsing(NcJSONObject.toNcJsonObject(new JSONObject(response.responseText)));
                            }
                            handleArticleResult(scrapList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        AppLogger.info(tag, "getBoardList2 previousArticleId : " + previousArticleId + " | response : " + (response != null ? response.responseText : null));
                    }
                });
            }
        }
    }

    /**
     * Runs in the SDK callback. It merges one parsed page into communityList, removes the progress
     * row, advances the cursor and posts the view updates to the main looper.
     */
    private void handleArticleResult(ScrapList scrapList) {
        // Everything below reads the parsed page through getPage(). Only a page with at least one
        // article takes this branch.
        if ((scrapList != null) && (scrapList.getPage() != null) && (scrapList.getPage().articles != null) && scrapList.getPage().articles.size() > 0) {
            List<ArticleList.Article> articles = scrapList.getPage().articles;

            // 페이지 데이터 붙이기.
            if (communityList.articles.size() > 0 && isLoadingMore) {
                isLoadingMore = false;
                communityList.articles.remove(communityList.articles.size() - 1);

                try {
                    adapter.notifyItemRemoved(communityList.articles.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            AppLogger.info(tag, "getBoardList articleList length : " + scrapList.getPage().articles.size());

            try {
                // All four lists are appended together to keep them aligned by position. hasMore
                // is replaced by the newest page's value.
                communityList.articles.addAll(scrapList.getPage().articles);
                communityList.categories.addAll(scrapList.getPage().categories);
                communityList.boards.addAll(scrapList.getPage().boards);
                communityList.scraps.addAll(scrapList.getPage().scraps);
                communityList.hasMore = scrapList.getPage().hasMore;

                AppLogger.info(tag, "getBoardList has_more : " + communityList.hasMore);

                if (((scrapList.getPage().articles != null && scrapList.getPage().articles.size() > 0) || (communityList.articles.size() <= 20))) {
                    // Own scraps are paged by scrap id, and the other lists by article id. For
                    // example, a page ending in article 9050 makes the next request ask for 20
                    // items before 9050.
                    if (listType == 2 && isMine) {
                        List<ScrapList.ScrapUser> scraps = scrapList.getPage().scraps;
                        previousArticleId = scraps.get(scraps.size() - 1).scrapId;
                    } else {
                        previousArticleId = articles.get(articles.size() - 1).articleIdForUrl;
                    }

                    AppLogger.info(tag, "getBoardList previousArticleId : " + previousArticleId);

                    // Posting to the main looper makes the view changes run on the UI thread,
                    // whichever thread delivered the callback.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            AppLogger.info(tag, "getBoardList communityList.article.size() 1 : " + communityList.articles.size());
                            // setData.
                            if (communityList.articles.size() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                if (listType == 2) {
                                    emptyView.setText(String.format(getString(R.string.community_my_info_nothing), getString(R.string.community_my_info_list_title_03)));
                                } else if (listType == 1) {
                                    emptyView.setText(String.format(getString(R.string.community_my_info_nothing), getString(R.string.community_my_info_list_title_02)));
                                } else {
                                    emptyView.setText(String.format(getString(R.string.community_my_info_nothing), getString(R.string.community_my_info_list_title_01)));
                                }

                            } else {
                                if (recyclerView.getVisibility() != View.VISIBLE) {
                                    emptyView.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                                // Up to 20 rows means this was the first page, so the whole list
                                // is rebound. Later pages insert only the new range and reopen the
                                // scroll gate. For example, 20 old rows plus 20 new ones give
                                // notifyItemRangeInserted(20, 20). The gate for the first page was
                                // already reopened by clearCommunityList.
                                if (communityList.articles.size() <= 20) {
                                    AppLogger.info(tag, "getBoardList list option result 1");

                                    adapter.notifyDataSetChanged();
                                } else {
                                    AppLogger.info(tag, "getBoardList list option result 2");

                                    adapter.notifyItemRangeInserted(communityList.articles.size() - articles.size(), articles.size());
                                    adapter.resetLoadingFlag();
                                }
                            }
                        }
                    });
                } else {
                    adapter.notifyItemInserted(communityList.articles.size());
                    adapter.resetLoadingFlag();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppLogger.info(tag, "getBoardList communityList.article.size() 2 : " + communityList.articles.size());
            // A page with no articles on an empty list shows the empty text for the current tab
            // type. This path is also taken when nothing could be parsed.
            if (communityList.articles.size() == 0) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        if (listType == 2) {
                            emptyView.setText(String.format(getString(R.string.community_my_info_nothing), getString(R.string.community_my_info_list_title_03)));
                        } else if (listType == 1) {
                            emptyView.setText(String.format(getString(R.string.community_my_info_nothing), getString(R.string.community_my_info_list_title_02)));
                        } else {
                            emptyView.setText(String.format(getString(R.string.community_my_info_nothing), getString(R.string.community_my_info_list_title_01)));
                        }
                    }
                });
            } else {
                // Treats the last row as the progress row. For example, 40 articles plus the
                // placeholder are 41 rows, index 40 is removed, and the gate reopens. hasMore
                // keeps the previous page's value.
                communityList.articles.remove(communityList.articles.size() - 1);

                try {
                    adapter.notifyItemRemoved(communityList.articles.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.resetLoadingFlag();
            }
        }
    }

    @Override
    public void onCompletedNetworkRequest(int requestGroupId) {
        super.onCompletedNetworkRequest(requestGroupId);

        AppLogger.info(tag, "onCompletedNetworkRequest requestGroupId : " + requestGroupId);
    }

    /**
     * Handles results from the base class's request queue. Id 127 draws the header and id 123 is
     * only logged. A null result is logged and causes nothing else.
     */
    @Override
    public void onNetworkResult(BaseResult baseInfo, int requestId, RequestInfo requestInfo) {
        super.onNetworkResult(baseInfo, requestId, requestInfo);
        AppLogger.info(tag, "onReceivedNetworkResult : " + requestId);

        if (baseInfo == null) {
            AppLogger.error(tag, "onReceivedNetworkResult BaseInfo is null requestId : " + requestId);
        } else if (requestId == 127) {
            showMyInfo();
        } else if (requestId == 123) {
            if (!baseInfo.isError()) {
                AppLogger.info(tag, "onReceivedNetworkResult COMMUNITY_LIST_NORMAL is not error");
            } else {
                AppLogger.error(tag, "onReceivedNetworkResult COMMUNITY_LIST_NORMAL is error");
            }
        }
    }

    /**
     * Fills the header at R.id.myInfoLayout. Both image views load the same profile URL built from
     * guid, after that URL is passed to evictImageCache. The title is the name from readArguments.
     * The character subtitle appears only for the user's own profile when game info exists.
     */
    public void showMyInfo() {
        AppLogger.info(tag, "setMyInfoData");

        View layout = findView(R.id.myInfoLayout);
        TextView titleView = (TextView) layout.findViewById(R.id.title);
        TextView subTitleView = (TextView) layout.findViewById(R.id.subTitle);
        SimpleDraweeView bgImageView = (SimpleDraweeView) layout.findViewById(R.id.bgImage);
        SimpleDraweeView imageView = (SimpleDraweeView) layout.findViewById(R.id.image);

        String thumbUrl = BnsUtils.getProfileImageUrl(guid);

        AppLogger.info(tag, "setMyInfoData thumbUrl :" + thumbUrl);

        ImageUtils.evictImageCache(thumbUrl);
        ImageUtils.setImageUrl(imageView, thumbUrl);
        ImageUtils.setImageUrl(bgImageView, thumbUrl);

        // The character is read from the signed-in user's model, so it is used only when isMine is
        // true.
        CharacterInfo character = MyInfoModel.getInstance().getGameInfo();

        StringBuffer defaultName = new StringBuffer(title);
        titleView.setText(defaultName.toString());

        if (isMine) {
            if (character != null) {
                subTitleView.setVisibility(View.VISIBLE);
                StringBuffer subtitleString = new StringBuffer(character.getName());
                // Subtitle parts are separated by " ㆍ " (U+318D with spaces): name, class, server,
                // level, then optional mastery and guild name parts.
                subtitleString.append(" \u318d ");
                subtitleString.append(character.className);

                subtitleString.append(" \u318d ");
                subtitleString.append(character.serverName);

                subtitleString.append(" \u318d ");
                subtitleString.append(getString(R.string.level));
                subtitleString.append(character.level);

                // Mastery appears only when above 0, and the guild name only when not blank.
                if (character.masteryLevel > 0) {
                    subtitleString.append(" \u318d ");
                    subtitleString.append(getString(R.string.hongmoon));
                    subtitleString.append(character.masteryLevel);
                    subtitleString.append(getString(R.string.sung));
                }

                if (!CommonUtils.isBlank(character.guildName)) {
                    subtitleString.append(" \u318d ");
                    subtitleString.append(character.guildName);
                }
                subTitleView.setText(subtitleString.toString());

                // The font is applied only to the views that stay visible in each branch.
                CommonUtils.applyFontWithName(getBaseActivity(), "fonts/NotoSans-Light.otf", new Object[]{titleView, subTitleView});
            } else {
                subTitleView.setVisibility(View.GONE);
                CommonUtils.applyFontWithName(getBaseActivity(), "fonts/NotoSans-Light.otf", new Object[]{titleView});
            }
        } else {
            subTitleView.setVisibility(View.GONE);
            CommonUtils.applyFontWithName(getBaseActivity(), "fonts/NotoSans-Light.otf", new Object[]{titleView});
        }
    }

    /**
     * Each row comes from communityList.articles at the same position: a null entry becomes a
     * progress row (type 0) and any other entry an article row (type 1). It also reads boards and
     * scraps at that position for clicks and deletes.
     */
    public class CommunityListAdapter extends RecyclerView.Adapter {
        private int selectedPosition = -1;

        private RxUtils.TabFunction loadMoreListener;
        private int defaultViewType = 1;
        private final int normalViewType = 1;
        private final int progressViewType = 0;
        private Context context;

        public CommunityListAdapter(Context context) {
            this.context = context;
        }

        /**
         * The layout is chosen by view type; any type other than normalViewType gets the progress
         * layout.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            AppLogger.info(tag, "onCreateViewHolder viewType : " + viewType);
            if (viewType == normalViewType) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_community_my_info_list, parent, false);

                vh = new ArticleViewHolder(v);
            } else {

                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);

                vh = new ProgressViewHolder(v);
            }
            return vh;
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
         * Progress rows are only set to indeterminate. Article rows get their text, the delete
         * button on the scrap tab, and an open-article click when a board exists at that position.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof BaseArticleViewHolder) {
                AppLogger.info(tag, "onBindViewHolder position : " + position + " | communityList size : " + communityList.articles.size() + " | board size : " + communityList.boards.size());
                com.sybenex.android.bns.model.ArticleList.Article article = communityList.articles.get(position);
                if (article != null) {
                    final BaseArticleViewHolder base = ((BaseArticleViewHolder) holder);
                    base.rootView.findViewById(R.id.addInfoLayout).setVisibility(View.VISIBLE);

                    base.position = position;
                    base.listMode = UiConstants.ContentType.LIST;

                    if (holder instanceof ArticleViewHolder) {
                        if (TextUtils.isEmpty(article.thumbnailUrl)) {
                            ((ArticleViewHolder) holder).commentCountLayout.setGravity(Gravity.RIGHT);
                        }
                        ((ArticleViewHolder) holder).titleView.setText(article.title);
                        ((ArticleViewHolder) holder).nickNameView.setText(article.writerName);
                        ((ArticleViewHolder) holder).commentCountView.setText(String.valueOf(article.commentCount));

                        CommonUtils.applyFontWithName(getContext(), "fonts/NotoSans-Light.otf", new Object[]{((ArticleViewHolder) holder).titleView, ((ArticleViewHolder) holder).nickNameView, ((ArticleViewHolder) holder).commentCountView});
                    }

                    // The delete button appears only on the scrap tab. It is bound with
                    // throttleClicks and schedules the confirmation 50 ms later for the row's
                    // position.
                    if (listType == 2) {
                        ((ArticleViewHolder) holder).commentDeleteButton.setVisibility(View.VISIBLE);
                        RxUtils.throttleClicks(((ArticleViewHolder) holder).commentDeleteButton, () -> scheduleScrapDelete(position));
                    } else {
                        ((ArticleViewHolder) holder).commentDeleteButton.setVisibility(View.GONE);
                    }

                    // Boards are read at the row's position, so a row whose position is past the
                    // end of boards gets no open handler in this bind.
                    if (position < communityList.boards.size()) {
                        final ScrapList.ScrapBoard board = communityList.boards.get(position);
                        RxUtils.throttleClicks(base.rootView, () -> scheduleArticleOpen(position, article, board, base));
                    }
                }
            } else {
                ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            }
        }

        /**
         * Opens the confirmation 50 ms after the click, through a Handler on the current thread.
         */
        private void scheduleScrapDelete(int position) {
            new Handler().postDelayed(() -> confirmScrapDelete(position), 50);
        }

        /**
         * Acts only when a scrap with a positive scrapId exists at the position. Confirming calls
         * deleteScrap for that id, and a result above 0 sends Signal.sendRefresh. Cancelling only
         * dismisses the dialog, allowing state loss, so it also works after state was saved.
         */
        final void confirmScrapDelete(final int position) {
            if (communityList.scraps.size() > position && communityList.scraps.get(position) != null && communityList.scraps.get(position).scrapId > 0) {
                AppLogger.info(tag, "RxOnClick2 scrapId : " + communityList.scraps.get(position).scrapId);
                showConfirm(getString(R.string.community_my_info_list_scrap_delete), new ConfirmDialog.ConfirmButtonListener() {
                            @Override
                            public void onButtonClick(ConfirmDialog dialog) {
                                com.sybenex.nc2sdk.api.Nc2User.deleteScrap(communityList.scraps.get(position).scrapId, new Nc2ApiCallback<Integer>() {
                                            @Override
                                            public void onResult(Nc2ApiResponse<Integer> response) {
                                                AppLogger.info(tag, "deleteScrap response : " + response.responseText + " | response.result.intValue() : " + response.result);

                                                if (response.result != null && response.result.intValue() > 0) {
                                                    Signal.sendRefresh();
                                                }
                                            }
                                        }
                                );
                            }
                        }
                        , new ConfirmDialog.ConfirmButtonListener() {
                            @Override
                            public void onButtonClick(ConfirmDialog dialog) {
                                dialog.dismissAllowingStateLoss();
                            }
                        }

                );
            }
        }

        /**
         * Opens the article 50 ms after the click, like scheduleScrapDelete.
         */
        final void scheduleArticleOpen(final int position, final com.sybenex.android.bns.model.ArticleList.Article article, final com.sybenex.android.bns.model.ScrapList.ScrapBoard board, final BaseArticleViewHolder base) {
            new Handler().postDelayed(() -> openArticle(position, article, board, base), 50);
        }

        /**
         * Rebuilds article.url from the article id and the board alias, overwriting the stored
         * value. It then starts the detail screen with that URL, the board's alias and root
         * category id, and the row's root view.
         */
        final void openArticle(final int position, final com.sybenex.android.bns.model.ArticleList.Article article, final com.sybenex.android.bns.model.ScrapList.ScrapBoard board, final BaseArticleViewHolder base) {
            AppLogger.info(tag, "RxOnClick2 position : " + position + " | image_url : " + article.thumbnailUrl + " | article_body_url : " + article.url + " | listType : " + listType + " | alias_name : " + board.aliasName);

            Bundle bundle = new Bundle();
            bundle.putString("type", "normal");
            article.url = BnsUtils.getArticleUrl(article.articleIdForUrl, board.aliasName);
            SingleFragmentActivity.startArticleDetail(context, base.rootView, "", article.url, "normal", board.aliasName, board.rootCategoryId, article.articleIdForUrl);
        }

        public void resetLoadingFlag() {
            // Reopens the scroll gate so the next approach to the end can load another
            // page.
            isLoading = false;
        }

        /**
         * Reads the article at the position, so the position must be below getItemCount. A null
         * entry means the progress row.
         */
        @Override
        public int getItemViewType(int position) {
            return ((communityList != null && communityList.articles != null && communityList.articles.get(position) != null)) ? normalViewType : progressViewType;
        }

        /**
         * Returns 0 before communityList or its article list exists, which is the case before the
         * first refresh.
         */
        @Override
        public int getItemCount() {
            return (communityList != null && communityList.articles != null) ? communityList.articles.size() : 0;
        }

        public void setOnLoadMoreListener(RxUtils.TabFunction callback) {
            loadMoreListener = callback;
        }

        /**
         * Holder for the bottom progress row, inflated from progressbar_item.
         */
        public class ProgressViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public ProgressViewHolder(View v) {
                super(v);
                progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
            }
        }

        /**
         * Holder for one article row, looking up the title, nickname, comment count and delete
         * views in adapter_community_my_info_list.
         */
        public class ArticleViewHolder extends BaseArticleViewHolder {
            public LinearLayout normalBoardLayout;
            public TextView titleView;
            public TextView nickNameView;
            public LinearLayout commentCountLayout;
            public ImageView commentIcon;
            public TextView commentCountView;
            public ImageButton commentDeleteButton;

            public ArticleViewHolder(View v) {
                super(v);
                rootView = v;
                normalBoardLayout = (LinearLayout) v.findViewById(R.id.normalBoardLayout);
                titleView = (TextView) v.findViewById(R.id.normalBoardTitle);
                nickNameView = (TextView) v.findViewById(R.id.normalBoardNickName);
                commentCountLayout = (LinearLayout) v.findViewById(R.id.commentCountLayout);
                commentIcon = (ImageView) v.findViewById(R.id.normalBoardCommentImg);
                commentCountView = (TextView) v.findViewById(R.id.normalBoardComment);
                commentDeleteButton = (ImageButton) v.findViewById(R.id.normalBoardCommentDelete);
            }
        }

        /**
         * Base article holder: onBindViewHolder sets position and listMode on every bind, and
         * rootView receives the open-article click.
         */
        public class BaseArticleViewHolder extends RecyclerView.ViewHolder {
            public int position = -1;
            public UiConstants.ContentType listMode = UiConstants.ContentType.LIST;
            public View rootView;

            public BaseArticleViewHolder(View v) {
                super(v);
                rootView = v;
            }
        }
    }
}
