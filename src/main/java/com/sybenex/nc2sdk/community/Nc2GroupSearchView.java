/*
 * Searches a board's articles and pages through results as the user scrolls. The scroll listener
 * asks for the next page when the last row becomes visible. doSearch requests up to 20 articles
 * after previousArticleId, appends them to a lazily built ArticleListAdapter and moves
 * previousArticleId to the last article received. nowLoading keeps the listener from starting
 * overlapping requests, and noMore ends paging once a response brings no articles.
 */
package com.sybenex.nc2sdk.community;

import android.content.Context;
import android.view.ViewGroup;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.sybenex.nc2sdk.api.Nc2ApiCallback;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;
import com.sybenex.nc2sdk.api.Nc2Article;
import com.sybenex.nc2sdk.api.Nc2Board;

class Nc2GroupSearchView extends Nc2SearchView {

    private Nc2ArticleListView.ArticleListAdapter adapter;

    public Nc2GroupSearchView(Context context, ViewGroup contentView) {
        super(context, contentView);
    }

    @Override
    protected RecyclerView.OnScrollListener getOnScrollListener() {
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager layoutManager = (LinearLayoutManager) searchList.getLayoutManager();
                int pastVisibleItems = layoutManager.findLastVisibleItemPosition();

                // Fetches more only when rows exist, no request is in flight and results have not
                // run out. For example, with 20 rows loaded, reaching position 19 searches again
                // with the current input text.
                if (getAdapter().getItemCount() != 0 && !nowLoading && !noMore) {
                    if (pastVisibleItems == getAdapter().getItemCount() - 1) {
                        doSearch(searchInputView.getText().toString());
                    }
                }
            }
        };

        return onScrollListener;
    }

    @Override
    protected void doSearch(String query) {

        // Drops any pending querySuggest callback before the search request goes out.
        handler.removeCallbacks(querySuggest);
        // Set before the request so the scroll listener cannot start a second one while this one
        // is pending.
        nowLoading = true;
        Nc2Article.search(boardAlias, 0, 20, previousArticleId, query, zone.toString(), new Nc2ApiCallback<Nc2Article.ArticleList>() {

            @Override
            public void onResult(Nc2ApiResponse<Nc2Article.ArticleList> result) {
                // Cleared on every response, success or failure, so scrolling can trigger another
                // attempt.
                nowLoading = false;
                if (result.isSuccess()) {
                    showResult();
                    // A missing or empty page sets noMore, which stops scroll paging.
                    if (result.result == null || result.result.articleList == null || result.result.articleList.length == 0) {
                        noMore = true;
                    }

                    if (result.result != null && result.result.articleList != null && result.result.articleList.length > 0) {
                        for (Nc2Article article : result.result.articleList) {
                            ((Nc2ArticleListView.ArticleListAdapter) getAdapter()).add(article);
                            // Ends on the last article's id, so the next doSearch continues after
                            // it.
                            previousArticleId = article.articleId;
                        }
                    }

                    getAdapter().notifyDataSetChanged();

                    checkEmpty();
                }

                // Dismissed on failure as well as success.
                if (searchProgressDialog != null && searchProgressDialog.isShowing()) {
                    searchProgressDialog.dismiss();
                }
            }

        });
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // Built once from the boardAlias value at the first call; a later boardAlias change does
        // not rebuild it.
        if (adapter == null) {
            adapter = new Nc2ArticleListView.ArticleListAdapter(this, getContentView(), Nc2Board.get(boardAlias), true);
            adapter.setContentsView(getContentView());
        }
        return adapter;
    }

}
