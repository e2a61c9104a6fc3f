/*
 * Shows one user's posted articles, commented articles or bookmarked (scrapped) articles as a
 * paged, pull-to-refresh RecyclerView. After construction, setting() must be called: it binds the
 * views, attaches the scroll and refresh listeners and starts the first reload. reload() picks the
 * API call by type and passes previousId as a paging cursor, then appends each page to
 * articleList, which the inner adapter reads directly. Scrolling to the last row fetches the next
 * page until a short page sets noMore, and refresh() resets the cursor and the list. In bookmark
 * mode each row shows a star that removes its scrap through deleteScrap, and checkEmpty then swaps
 * in the empty placeholder when nothing is left.
 */
package com.sybenex.nc2sdk.community;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.sybenex.nc2sdk._Nc2Utils;
import com.sybenex.nc2sdk.api.Nc2ApiCallback;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;
import com.sybenex.nc2sdk.api.Nc2Article;
import com.sybenex.nc2sdk.api.Nc2User;
import com.sybenex.nc2sdk.util.RFinder;

import java.util.ArrayList;
import java.util.List;

class Nc2ProfileArticlesView extends Nc2View {
    /**
     * Shared with the adapter, which reads it for counts and items and removes entries from it by
     * position in deleteScrap; refresh() clears it.
     */
    List<Nc2Article> articleList = new ArrayList<>();
    /**
     * Paging cursor, where -1 asks for the first page. After each page it holds the last item's
     * articleId (ALL, COMMENTED) or scrapId (SCRAPPED).
     */
    private long previousId = -1;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView listView;
    Nc2MyArticleAdapter adapter;
    private UserArticleType type;
    private String uuid;
    private View empty;
    private Nc2Article.GameUser gameUser;
    private TextView emptyLabel;

    public Nc2ProfileArticlesView(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    public void setting(String uuid, Nc2Article.GameUser gameUser, UserArticleType type) {
        this.type = type;
        this.uuid = uuid;
        this.gameUser = gameUser;
        // reload(), refresh() and the scroll listener all use the views looked up here, so this
        // method must run before any of them.
        listView = (RecyclerView) findViewById(android.R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(adapter = new Nc2MyArticleAdapter());
        adapter.setContentsView(getContentView());
        empty = findViewById(android.R.id.empty);
        emptyLabel = (TextView) findViewById(RFinder.id("nc2_empty"));
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // An empty list means no page has arrived yet, so scrolling must not start paging.
                if (articleList == null || articleList.size() == 0)
                    return;
                // nowLoading is set at the start of reload() and cleared in every callback, so
                // this blocks a second request while one is in flight.
                if (nowLoading)
                    return;
                if (!noMore) {
                    // For example, with 20 rows, if the last visible index is 19 and that equals
                    // 20 - 1, the next page is requested.
                    boolean lastRowVisible = ((LinearLayoutManager) listView.getLayoutManager()).findLastVisibleItemPosition() ==
                            adapter.getItemCount() - 1;
                    if (lastRowVisible) {
                        reload();
                    }
                }
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(RFinder.id("nc2_swipe_refresh"));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        reload();
    }

    @Override
    void init() {
        addView(rootView = (ViewGroup) LayoutInflater.from(getActivity())
                .inflate(RFinder.layout("nc2_refresh_listview"), null));
    }

    @Override
    void clear() {

    }

    @Override
    public void refresh() {
        // The cursor, the end flag and the list are all reset before reload(), so the fetch starts
        // again from the first page instead of appending after the old last id.
        previousId = -1;
        noMore = false;
        articleList.clear();
        reload();
    }

    public class Nc2MyArticleAdapter extends Nc2RecyclerAdapter<Nc2ArticleListView.ArticleListViewHolder> {
        /**
         * Starts true so no footer spinner shows until the first result calls setNoMore.
         */
        private boolean isNoMore = true;
        /**
         * Only the SCRAPPED result sets this to true. It turns on the star icon and its remove
         * action.
         */
        boolean isShowingBookmark;

        public boolean isNoMore() {
            return isNoMore;
        }

        public void setNoMore(boolean noMore) {
            isNoMore = noMore;
            notifyDataSetChanged();
        }

        @Override
        public Nc2ArticleListView.ArticleListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Nc2ArticleListView.ArticleListViewHolder(LayoutInflater.from(getContext())
                    .inflate(RFinder.layout("nc2_list_item_article"), parent, false));
        }

        @Override
        public void onBindViewHolder(Nc2ArticleListView.ArticleListViewHolder holder, int position) {
            final Nc2Article item = getItem(position);

            holder.onBind(item);

            // Rows with status DELETE_USER are dimmed. In bookmark lists, confirming their alert
            // removes the entry through deleteScrap.
            if (item.statusCode.equals("DELETE_USER")) {
                holder.itemView.setAlpha(0.5f);
                // Holders are recycled, so the star listener left over from an earlier bookmark
                // row must be cleared on a deleted row.
                holder.star.setOnClickListener(null);
                holder.itemView.setOnClickListener(v ->
                        _Nc2Utils.alert(getActivity(), -1,
                                RFinder.string("nc2_deleted_article"),
                                RFinder.string("nc2_confirm"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (isShowingBookmark) {
                                            // position is the index captured at bind time.
                                            // deleteScrap removes articleList's entry at that
                                            // index.
                                            deleteScrap(item, position);
                                        }
                                        requestDelayedFocus(getContentView());
                                    }}));
            } else {
                holder.itemView.setAlpha(1f);
                holder.itemView.setOnClickListener(v -> {
                    Nc2ArticleDetailView detailView = new Nc2ArticleDetailView(getContext());
                    detailView.setContentView(getContentView());
                    detailView.setBoard(item.board);
                    detailView.setArticleId(item.articleId);
                    swapContents(detailView);
                });

                if (isShowingBookmark) {
                    holder.star.setOnClickListener(v -> {
                        alert(-1,
                                RFinder.string("nc2_alert_cancel_bookmark"),
                                RFinder.string("nc2_yes"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteScrap(item, position);
                                        // Focus goes back to the contents view after a 200 ms
                                        // delay, on both the confirm and the cancel path.
                                        postDelayed(() -> {
                                            getContentView().requestFocusFromTouch();
                                        }, 200);
                                    }
                                },
                                RFinder.string("nc2_cancel"), (dialog, which) -> {
                                    postDelayed(() -> {
                                        getContentView().requestFocusFromTouch();
                                    }, 200);
                                });
                    });
                }
            }

            if (isShowingBookmark) {
                holder.star.setVisibility(View.VISIBLE);
            } else {
                holder.star.setVisibility(View.GONE);
            }

            if (holder.progress != null) {
                // The footer spinner shows only on the last row while more pages may exist. For
                // example, with 20 items, position 19 and isNoMore false, it is visible.
                if (position == getItemCount() - 1 && !isNoMore) {
                    // Visible
                    holder.progress.setVisibility(View.VISIBLE);
                } else {
                    // Not visible
                    holder.progress.setVisibility(View.GONE);
                }
            }

            // The base class asks the contents view for focus on every bind.
            super.onBindViewHolder(holder, position);
        }

        final void deleteScrap(Nc2Article item, int position) {
            openProgress();
            // _scrapId is filled in only by the SCRAPPED load, which is the only mode where
            // isShowingBookmark becomes true.
            Nc2User.deleteScrap(item._scrapId, new Nc2ApiCallback<Integer>() {
                @Override
                public void onResult(Nc2ApiResponse<Integer> res) {
                    if (res.isSuccess()) {
                        // notifyDataSetChanged rebinds every row, so the positions captured by
                        // click listeners shift to match the shortened list. checkEmpty shows the
                        // placeholder if this was the last row.
                        articleList.remove(position);
                        Nc2MyArticleAdapter.this.notifyDataSetChanged();
                        checkEmpty();
                    }
                    // The progress dialog closes whether the delete succeeded or failed. On
                    // failure the list is left unchanged.
                    closeProgress();
                }
            });

        }

        @Override
        public int getItemCount() {
            return articleList == null ? 0 : articleList.size();
        }

        public Nc2Article getItem(int position) {
            return articleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change whenever a row before them is removed.
            return position;
        }

    }

    /**
     * Each branch sets the empty-label text for its mode, then requests one page of
     * DEFAULT_COUNT_PER_PAGE items after previousId.
     */
    void reload() {
        nowLoading = true;
        if (type == UserArticleType.ALL) {

            emptyLabel.setText(RFinder.string("nc2_empty_user_article"));

            Nc2User.getArticleList(uuid, previousId, gameUser, _UIConstants.DEFAULT_COUNT_PER_PAGE, _UIConstants.DEFAULT_DIRECTION,
                    new Nc2ApiCallback<Nc2Article.UserArticleLists>() {
                @Override
                public void onResult(Nc2ApiResponse<Nc2Article.UserArticleLists> res) {
                    if (res.isSuccess()) {
                        // A page shorter than DEFAULT_COUNT_PER_PAGE is taken as the final page. A
                        // full page leaves noMore false, so one more request is made, and it may
                        // come back empty.
                        if (res.result.userArticleList.length < _UIConstants.DEFAULT_COUNT_PER_PAGE) {
                            noMore = true;
                        }
                        // 결과로 받은 Article 리스트로 현재 보드의 Article 리스트를 구성합니다.
                        List<Nc2Article> articleArrayList = new ArrayList<>();
                        for (Nc2Article.UserArticleList a : res.result.userArticleList) {
                            // The board is copied onto the article because the detail view opened
                            // on click reads item.board.
                            a.article.board = a.board;
                            articleArrayList.add(a.article);
                            previousId = a.article.articleId;
                        }
                        // Hands the page to onResult, which appends it, updates the adapter's end
                        // flag and toggles the empty view.
                        Nc2ProfileArticlesView.this.onResult(articleArrayList);
                    }

                    // These run on failure too. The spinner and loading flag are cleared but
                    // noMore and the cursor are kept, so a later scroll or pull retries the same
                    // page.
                    swipeRefreshLayout.setRefreshing(false);
                    nowLoading = false;
                    findViewById(android.R.id.progress).setVisibility(View.GONE);
                }
            });
        } else if (type == UserArticleType.COMMENTED) {

            emptyLabel.setText(RFinder.string("nc2_empty_user_comment"));
            Nc2User.getCommentedArticleList(uuid, previousId, gameUser, _UIConstants.DEFAULT_COUNT_PER_PAGE, _UIConstants.DEFAULT_DIRECTION,
                    new Nc2ApiCallback<Nc2Article.UserArticleLists>() {
                @Override
                public void onResult(Nc2ApiResponse<Nc2Article.UserArticleLists> res) {
                    if (res.isSuccess()) {
                        if (res.result.userArticleList.length < _UIConstants.DEFAULT_COUNT_PER_PAGE) {
                            noMore = true;
                        }
                        // 결과로 받은 Article 리스트로 현재 보드의 Article 리스트를 구성합니다.
                        List<Nc2Article> articleArrayList = new ArrayList<>();
                        for (Nc2Article.UserArticleList a : res.result.userArticleList) {
                            a.article.board = a.board;
                            articleArrayList.add(a.article);
                            previousId = a.article.articleId;
                        }
                        Nc2ProfileArticlesView.this.onResult(articleArrayList);
                    }

                    swipeRefreshLayout.setRefreshing(false);
                    nowLoading = false;
                    findViewById(android.R.id.progress).setVisibility(View.GONE);
                }
            });
        } else if (type == UserArticleType.SCRAPPED) {

            emptyLabel.setText(RFinder.string("nc2_empty_bookmark"));
            Nc2User.getScrapList(previousId, gameUser, _UIConstants.DEFAULT_COUNT_PER_PAGE, _UIConstants.DEFAULT_DIRECTION,
                    new Nc2ApiCallback<Nc2User.ScrapList>() {
                @Override
                public void onResult(Nc2ApiResponse<Nc2User.ScrapList> res) {
                    if (res.isSuccess()) {
                        if (res.result.scrapList.length < _UIConstants.DEFAULT_COUNT_PER_PAGE) {
                            noMore = true;
                        }
                        // 결과로 받은 Article 리스트로 현재 보드의 Article 리스트를 구성합니다.
                        for (Nc2User.Scrap scrap : res.result.scrapList) {
                            scrap.article.board = scrap.board;
                            // The scrap id is kept on the article so deleteScrap can remove this
                            // bookmark later.
                            scrap.article._scrapId = scrap.scrapId;
                            // This branch appends straight to articleList rather than going
                            // through onResult, and it repeats its adapter and empty-view updates
                            // below.
                            articleList.add(scrap.article);
                            // The cursor here is the scrap id, not the article id as in the other
                            // two modes.
                            previousId = scrap.scrapId;
                        }
                        adapter.isShowingBookmark = true;
                        adapter.setNoMore(noMore);
                        checkEmpty();
                    }

                    swipeRefreshLayout.setRefreshing(false);
                    nowLoading = false;
                    findViewById(android.R.id.progress).setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Hides the whole refresh layout, not just the list, when there are no rows, and shows the
     * empty view in its place.
     */
    private void checkEmpty() {
        if (articleList.size() == 0) {
            swipeRefreshLayout.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
    }

    /**
     * The parameter shadows the field. The page is appended to the field list, never replaced.
     */
    void onResult(List<Nc2Article> articleList) {
        swipeRefreshLayout.setRefreshing(false);
        this.articleList.addAll(articleList);
        adapter.setNoMore(noMore);
        checkEmpty();
    }

    enum UserArticleType {ALL, COMMENTED, SCRAPPED}
}
