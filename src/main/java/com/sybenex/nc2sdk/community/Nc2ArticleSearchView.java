/*
 * Builds the article search screen on top of Nc2SearchView. init first loads the community index
 * and collects its board aliases, then loads the search categories and adds one button per
 * category whose board is in that set, after an "all boards" button. Choosing a button resets the
 * paging cursor and searches again. doSearch fetches pages of 20 using previousArticleId as the
 * cursor and appends them to the shared resultList, and the scroll listener asks for the next
 * page. The adapter shows each row, with a summary header on the first row only.
 */
package com.sybenex.nc2sdk.community;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.sybenex.nc2sdk.Nc2Sdk;
import com.sybenex.nc2sdk._Nc2Utils;
import com.sybenex.nc2sdk.api.Nc2ApiCallback;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;
import com.sybenex.nc2sdk.api.Nc2Board;
import com.sybenex.nc2sdk.api.Nc2Category;
import com.sybenex.nc2sdk.api.Nc2CommunityIndex;
import com.sybenex.nc2sdk.api.Nc2Search;
import com.sybenex.nc2sdk.util.RFinder;

import java.util.HashSet;
import java.util.Set;

class Nc2ArticleSearchView extends Nc2SearchView {
    public Nc2ArticleSearchView(Context context, ViewGroup contentView) {
        super(context, contentView);
    }

    @Override
    protected RecyclerView.OnScrollListener getOnScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The cast assumes the list uses a LinearLayoutManager.
                int lastVisibleItem = ((LinearLayoutManager) searchList.getLayoutManager()).findLastVisibleItemPosition();


                // The next page loads only when results already exist, no request is in flight,
                // the last page was full, and the last adapter row is visible. The nowLoading
                // check stops repeated scroll-state events from sending duplicate requests.
                if (resultList.size() != 0 && nowLoading == false && noMore == false && (lastVisibleItem == getAdapter().getItemCount() - 1)) {
                    doSearch(searchInputView.getText().toString());
                }
            }
        };
    }

    @Override
    void init() {
        super.init();

        // The category request is sent only after the index call succeeds and has a "community"
        // entry. On any failure no category buttons are built.
        Nc2CommunityIndex.getAll(resp -> {
            if (resp.isSuccess()) {
                Nc2CommunityIndex index = Nc2CommunityIndex.getCommunityIndex(resp, "community");
                if (index != null) {
                    // Holds the board aliases linked from the community menu. Duplicate links
                    // collapse into one entry, and the set filters which categories get a button.
                    Set<String> aliasSet = new HashSet<String>();
                    for (Nc2CommunityIndex.MenuItem item : index.items) {
                        aliasSet.add(_UrlScheme.getBoardAlias(item.link));
                    }

                    Nc2Board.getSearchCategory(catResp -> {
                        if (catResp.isSuccess()) {
                            boardCategoryList = catResp.result;
                            // The null category is the "all boards" button. It is added before any
                            // category button, so it takes index 0 when categoryButtons starts
                            // empty.
                            makeButton(null);

                            // Starts at 1 because the "all" button holds index 0. It always equals
                            // the index that the next makeButton call will use.
                            int nextButtonIndex = 1;
                            int selectedButtonIdx = -1;
                            // For each category, the loop takes the first cached board that is in
                            // aliasSet and has a boardId equal to categoryId. Categories without
                            // such a board get no button. Example: categories 7 and 9 with only
                            // board 9 listed gives one button, at index 1.
                            for (Nc2Category category : catResp.result) {
                                for (Nc2Board board : Nc2Board.getCache()) {
                                    if (!aliasSet.contains(board.aliasName)) {
                                        continue;
                                    }

                                    // This is checked before makeButton runs, so selectedButtonIdx
                                    // records the index this category's button is about to
                                    // receive.
                                    if (boardId == category.categoryId && board.boardId == category.categoryId) {
                                        selectedButtonIdx = nextButtonIndex;
                                    }

                                    if (board.boardId == category.categoryId) {
                                        category._boardName = board.boardName;
                                        makeButton(category);
                                        nextButtonIndex++;
                                        break;
                                    }
                                }
                            }

                            // If the preset boardId matched no button, selection falls back to the
                            // "all" button at index 0.
                            onSelectButton(categoryButtons.get(selectedButtonIdx == -1 ? 0 : selectedButtonIdx));
                        }
                    });
                }
            }
        });
    }

    private void makeButton(Nc2Category category) {
        // The view is inflated with no parent, so its layout params are set explicitly after it is
        // added to scrollLayout.
        View button = LayoutInflater.from(getActivity()).inflate(RFinder.layout("nc2_profile_tab_indicator"), null);
        TextView label = (TextView) button.findViewById(RFinder.id("nc2_profile_tab_indicator_label"));
        int height = getResources().getDimensionPixelOffset(RFinder.dimen("nc2_search_category_button_height"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
        if (category == null) {
            label.setText(RFinder.string("nc2_all_board"));
        } else {
            label.setText(category._boardName);
        }

        button.setOnClickListener(v -> {
            onSelectButton(v);
        });

        // The tag carries the category, or null for "all". onSelectButton and the scroll-to-button
        // code read it back.
        button.setTag(category);
        scrollLayout.addView(button);
        button.setLayoutParams(params);

        categoryButtons.add(button);
    }

    /**
     * Resetting previousArticleId to 0 makes the next search start from the first page. Every
     * button is restyled, and only the clicked one gets the selected look.
     */
    private void onSelectButton(View v) {
        previousArticleId = 0;
        for (View button : categoryButtons) {
            TextView label = (TextView) button.findViewById(RFinder.id("nc2_profile_tab_indicator_label"));
            if (button == v) {
                button.setBackgroundResource(RFinder.drawable("nc2_search_tab_background_selected"));
                label.setTextColor(getResources().getColor(RFinder.color("nc2_color_text_default")));
            } else {
                button.setBackgroundResource(RFinder.drawable("nc2_search_tab_background_normal"));
                label.setTextColor(getResources().getColor(RFinder.color("nc2_color_gray3")));
            }
        }

        if (v.getTag() != null) {
            selectedCategory = (Nc2Category) v.getTag();
        } else {
            selectedCategory = null;
        }

        // A search runs only when the input has text, so picking a category with an empty query
        // changes only the styling and selectedCategory.
        if (!TextUtils.isEmpty(searchInputView.getText().toString())) {
            search(searchInputView.getText().toString());
        }
    }

    @Override
    protected void doSearch(String query) {
        // Cancels any pending querySuggest callback so it cannot run while this search is
        // underway.
        handler.removeCallbacks(querySuggest);

        nowLoading = true;

        // Requests 20 documents. The cursor is 0 for a first page and afterwards is the articleId
        // of the last document received.
        Nc2Search.getAll(query, zone.toString(), getSelectedCategory(), previousArticleId, 20, new Nc2ApiCallback<Nc2Search>() {
            @Override
            public void onResult(Nc2ApiResponse<Nc2Search> resp) {
                nowLoading = false;

                if (resp.isSuccess()) {
                    showResult();

                    // A full page means more may follow, and a short page ends paging. Example: 20
                    // documents gives noMore false, 13 gives true.
                    if (resp.result != null && resp.result.documents.length >= 20) {
                        noMore = false;
                    } else {
                        noMore = true;
                    }

                    for (Nc2Search.Documents doc : resp.result.documents) {
                        // Only the first document of a fresh list sets the total count and
                        // schedules the category bar scroll.
                        if (resultList.size() == 0) {
                            resultAdapter.setTotalCount(resp.result.totalCount);

                            if (selectedCategory != null) {
                                // scroll the category bar to the selected button once it is laid out
                                postDelayed(() -> {
                                    // x adds up the widths of the children before the match,
                                    // giving the match's left offset. Example: widths 120 and 90
                                    // put the third child at 210. Tags are compared by identity.
                                    int x = 0;
                                    for (int i = 0; i < scrollLayout.getChildCount(); i++) {
                                        View child = scrollLayout.getChildAt(i);
                                        if (selectedCategory == child.getTag()) {
                                            horizontalScrollView.setScrollX(x);
                                        }

                                        x += child.getWidth();
                                    }
                                }, 100);
                            }
                        }

                        resultList.add(doc);
                        // The cursor moves forward with each document, so it ends on the last one
                        // in the page.
                        previousArticleId = doc.articleId;
                    }

                    resultAdapter.setNoMore(noMore);
                    checkEmpty();
                }

                // The dialog is dismissed whether the request succeeded or failed.
                if (searchProgressDialog != null && searchProgressDialog.isShowing()) {
                    searchProgressDialog.dismiss();
                }
            }
        });
    }

    protected ResultAdapter resultAdapter;

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // Created lazily, so the scroll listener and search code share one instance.
        if (resultAdapter == null) {
            resultAdapter = new ResultAdapter();
        }

        return resultAdapter;
    }

    protected class ResultAdapter extends RecyclerView.Adapter<SearchResultHolder> {
        /**
         * Defaults to true so no loading spinner shows before the first page arrives.
         */
        private boolean isNoMore = true;
        private int totalCount;

        public boolean isNoMore() {
            return isNoMore;
        }

        public void setNoMore(boolean noMore) {
            isNoMore = noMore;
            // Redraws every row, which also shows documents that doSearch has just appended to
            // resultList.
            notifyDataSetChanged();
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        @Override
        public SearchResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getActivity()).inflate(RFinder.layout("nc2_list_item_article_search_top"), parent, false);
            return new SearchResultHolder(v);
        }

        @Override
        public void onBindViewHolder(SearchResultHolder holder, int position) {
            Nc2Search.Documents item = resultList.get(position);

            // Only row 0 shows the header with the query and total count.
            if (position == 0) {
                holder.top.setVisibility(View.VISIBLE);
                StringBuilder resultCount = new StringBuilder();
                // In the format string, %s takes the query text and %d takes totalCount, and both
                // are wrapped in the highlight colour. Example: query "sword" with 42 results
                // shows both values coloured.
                resultCount.append("<font color=\"#d9b17e\">%s</font> ");
                resultCount.append(getContext().getString(RFinder.string("nc2_search_result_summary")));
                resultCount.append(" <font color=\"#d9b17e\">%d</font>");
                resultCount.append(getContext().getString(RFinder.string("nc2_search_result_summary_count")));

                Spanned spanResultCount = Html.fromHtml(String.format(resultCount.toString(), searchInputView.getText().toString(), totalCount));

                holder.resultCount.setText(spanResultCount, TextView.BufferType.SPANNABLE);

            } else {
                holder.top.setVisibility(View.GONE);
            }

            // The title is rendered as HTML, so markup in the server text shows as formatting.
            holder.title.setText(Html.fromHtml(item.title));

            holder.created.setText(_Nc2Utils.getDisplayCreatedTimeTimeLineType(_Nc2Utils.searchtimestampToMillisec(item.date), false));

            if (!TextUtils.isEmpty(item.thumbnail)) {
                holder.imageLayout.setVisibility(View.VISIBLE);
                Glide.with(Nc2Sdk.getApp()).load(item.thumbnail).into(holder.image);
                if (holder.play != null) {
                    // holder.play can be null depending on the layout. The play icon shows only
                    // when the thumbnail URL contains "youtube".
                    holder.play.setVisibility(item.thumbnail.contains("youtube") ? View.VISIBLE : View.GONE);
                }
            } else {
                holder.imageLayout.setVisibility(View.GONE);
                if (holder.play != null) {
                    holder.play.setVisibility(View.GONE);
                }
            }

            // The game character name takes precedence over the writer name. If both are empty,
            // the writer view is hidden.
            String writer = "";
            if (!TextUtils.isEmpty(item.gameCharacterName)) {
                writer = item.gameCharacterName;
            } else if (!TextUtils.isEmpty(item.writer)) {
                writer = item.writer;
            }

            if (!TextUtils.isEmpty(writer)) {
                holder.writer.setVisibility(View.VISIBLE);
                holder.writer.setText(Html.fromHtml(writer));
            } else {
                holder.writer.setVisibility(View.GONE);
            }

            holder.commentBox.setVisibility(item.commentCount > 0 ? View.VISIBLE : View.GONE);
            // The count text is set even when the comment box is hidden.
            holder.commentsCount.setText("" + item.commentCount);

            holder.itemView.setOnClickListener(v -> {
                // Focus is turned off on the search input before the detail view replaces this
                // content.
                searchInputView.setFocusableInTouchMode(false);
                searchInputView.setFocusable(false);

                Nc2ArticleDetailView detailView = new Nc2ArticleDetailView(getContext());
                detailView.setContentView(getContentView());
                // A cached board is passed when one exists. Otherwise only the alias is given to
                // the detail view.
                Nc2Board nc2Board = Nc2Board.get(item.boardAliasName);
                if (nc2Board != null) {
                    detailView.setBoard(nc2Board);
                } else {
                    detailView.setBoardAlias(item.boardAliasName);
                }
                detailView.setArticleId(item.articleId);
                swapContents(detailView);
            });

            // The spinner shows on the last row only while more pages are expected.
            if (position == getItemCount() - 1 && !isNoMore) {
                holder.progress.setVisibility(View.VISIBLE);
            } else {
                holder.progress.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return resultList.size();
        }
    }

    /**
     * Reuses the article list row fields and adds the header container and result-count text used
     * on row 0.
     */
    private class SearchResultHolder extends Nc2ArticleListView.ArticleListViewHolder {
        View top;
        TextView resultCount;

        public SearchResultHolder(View itemView) {
            super(itemView);

            top = itemView.findViewById(RFinder.id("nc2_list_item_search_top"));
            resultCount = (TextView) itemView.findViewById(RFinder.id("nc2_list_item_search_result_count"));
        }
    }
}
