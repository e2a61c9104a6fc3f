/*
 * Shows the community or CS menu as a list of boards and marks a board as new when its latest
 * article was posted within the last day. setBoardType stores the type and starts reload, which
 * fetches the whole index and picks the section for that type. It keeps only available menu items
 * in nc2BoardList and refreshes the adapter attached in setContentView. For boards linking to an
 * SDK board alias, the latest post time comes from the shared UI cache or from a request that
 * fills it, and updateNewBadge flags the item and redraws its row. Tapping a row routes its link
 * to an article, board, CS inquiry, web view or external handler.
 */
package com.sybenex.nc2sdk.community;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.sybenex.nc2sdk._Nc2Utils;
import com.sybenex.nc2sdk.api.Nc2ApiCallback;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;
import com.sybenex.nc2sdk.api.Nc2Article;
import com.sybenex.nc2sdk.api.Nc2CommunityIndex;
import com.sybenex.nc2sdk.community.theme.Nc2Theme;
import com.sybenex.nc2sdk.community.theme.ThemeRequest;
import com.sybenex.nc2sdk.util.RFinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 커뮤니티 index.
 */
class Nc2CommunityIndexView extends Nc2View {
    /**
     * Filled by reload, which clears it before refilling it. The adapter reads it directly by position.
     */
    List<Nc2CommunityIndex.MenuItem> nc2BoardList = new ArrayList<>();
    RecyclerView listView;
    private ProgressBar progressBar;
    /**
     * Read only by reload to pick the index section. Setting it through setBoardType is what
     * starts loading, since init only shows the progress bar.
     */
    private BoardType boardType = BoardType.COMMUNITY;

    public Nc2CommunityIndexView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    public void setBoardType(BoardType type) {
        this.boardType = type;

        reload();
    }

    @Override
    public void setContentView(ViewGroup parent) {
        super.setContentView(parent);
        // The adapter is attached here rather than in init, and both reload and updateNewBadge
        // notify through it.
        listView.setAdapter(new Adapter(getContentView()));
    }

    @Override
    public void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        rootView = (ViewGroup) inflater.inflate(RFinder.layout("nc2_view_simple_recyclerview"), null);
        addView(rootView);

        initTopbar();
        back.setVisibility(View.GONE);
        setTitle(getContext().getString(RFinder.string("nc2_community_title")));

        listView = ((RecyclerView) findViewById(android.R.id.list));
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setVisibility(View.GONE);

        progressBar = ((ProgressBar) findViewById(android.R.id.progress));
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void clear() {
    }

    /**
     * The lowercased name is the section key passed to getCommunityIndex; for example CSCENTER
     * becomes "cscenter".
     */
    public enum BoardType {COMMUNITY, CSCENTER}

    /**
     * Marks the item new when fewer than 24 hours separate now and postDate, both in milliseconds:
     * a post 3 hours old sets _isNew true, and one 25 hours old sets it false. Only the row at
     * position is redrawn, so position must be the item's index in nc2BoardList.
     */
    private void updateNewBadge(final Nc2CommunityIndex.MenuItem item, final int position, long postDate) {
                if (System.currentTimeMillis() - postDate < DateUtils.DAY_IN_MILLIS) {
                    item._isNew = true;
                } else {
                    item._isNew = false;
                }
                listView.getAdapter().notifyItemChanged(position);
    }

    private void reload() {
        // Set before the request and cleared in the callback only when a raw response is present.
        nowLoading = true;

        Nc2CommunityIndex.getAll(response -> {
            // The list and the progress bar are swapped on every callback, so a failed load shows
            // an empty or earlier list rather than the spinner.
            listView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            if (response.response != null) {
                if (response.isSuccess() && response.response.isSuccessful()) {
                    Nc2CommunityIndex communityIndex = Nc2CommunityIndex.getCommunityIndex(response, boardType.toString().toLowerCase(Locale.ROOT));

                    // With no section for this board type the method returns before clearing,
                    // leaving the earlier list and nowLoading as they were.
                    if (communityIndex == null) {
                        return;
                    }

                    nc2BoardList.clear();

                    // Counts the boards already added, so it equals the current board's index in
                    // nc2BoardList; unavailable items are skipped without counting. Example: items
                    // A (available), B (not available) and C (available) give A position 0 and C
                    // position 1.
                    int usableMenuCount = 0;
                    for (Nc2CommunityIndex.MenuItem board : communityIndex.items) {
                        if (_UrlScheme.isAvailableMenu(board)) {
                            nc2BoardList.add(board);
                            if (_UrlScheme.isNc2SdkHost(board.link)) {
                                final String boardAlias = _UrlScheme.getBoardAlias(board.link);
                                if (!TextUtils.isEmpty(boardAlias)) {
                                    // A cached post time skips the network call. A missing entry
                                    // triggers a latest-article request whose result is cached by
                                    // alias for later reloads.
                                    final _Nc2UiCache.CachedTime cachedTime = _Nc2UiCache.get().get(boardAlias);
                                    if (cachedTime == null) {
                                        // Copied into a local because the callback needs a fixed
                                        // value while usableMenuCount keeps growing. The callback
                                        // can arrive after notifyDataSetChanged and then redraws
                                        // only this row.
                                        int position = usableMenuCount;
                                        Nc2Article.getLastestArticle(boardAlias, new Nc2ApiCallback<Nc2Article>() {
                                            @Override
                                            public void onResult(Nc2ApiResponse<Nc2Article> response) {
                                                if (response.isSuccess() && response.result != null) {
                                                    final Nc2Article article = response.result;
                                                    // The article timestamp is converted to milliseconds
                                                    // before caching, the unit updateNewBadge compares
                                                    // against currentTimeMillis.
                                                    long postDate = _Nc2Utils.timestampToMillisec(article.postDate);
                                                    _Nc2UiCache.get().put(boardAlias, postDate);
                                                    updateNewBadge(board, position, postDate);
                                                }
                                            }
                                        });
                                    } else {
                                        // Runs inside the loop, before notifyDataSetChanged, so
                                        // the flag is already set when the full refresh binds the
                                        // rows.
                                        updateNewBadge(board, usableMenuCount, cachedTime.articlePostDate);
                                    }
                                }
                                usableMenuCount++;
                            } else {
                                usableMenuCount++;
                            }
                        }
                    }
                    // One full refresh after the loop covers every added item, including rows
                    // already notified by cached badges.
                    listView.getAdapter().notifyDataSetChanged();
                }
                nowLoading = false;
            }
        });
    }

    public class Adapter extends Nc2RecyclerAdapter<Adapter.Holder> {

        public Adapter(ViewGroup root) {
            super(root);
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(Nc2CommunityIndexView.this.getContext()).inflate(RFinder.layout("nc2_list_item_board"), parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            super.onBindViewHolder(holder, position);
            final Nc2CommunityIndex.MenuItem board = getItem(position);
            holder.bind(board);
        }

        @Override
        public int getItemCount() {
            return nc2BoardList == null ? 0 : nc2BoardList.size();
        }

        public Nc2CommunityIndex.MenuItem getItem(int position) {
            return nc2BoardList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id follows a position rather than a board across
            // reloads that change the list.
            return position;
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView label;
            ImageView isNew;
            ImageView icon;

            public Holder(View itemView) {
                super(itemView);
                label = (TextView) itemView.findViewById(RFinder.id("nc2_board_title"));
                isNew = (ImageView) itemView.findViewById(RFinder.id("nc2_board_new"));
                icon = (ImageView) itemView.findViewById(RFinder.id("nc2_board_icon"));
                // Theme is applied once per holder, when it is created, not on each bind.
                final List<ThemeRequest> changes = new ArrayList<>();
                changes.add(new ThemeRequest(itemView, "list_background"));
                changes.add(new ThemeRequest(label, "list_text_main"));
                Nc2Theme.apply(changes);
            }

            public void bind(final Nc2CommunityIndex.MenuItem board) {
                if (board._isNew) {
                    isNew.setVisibility(View.VISIBLE);
                } else {
                    isNew.setVisibility(View.GONE);
                }
                // Board text is parsed as HTML, so entities and tags in it are rendered rather
                // than shown literally.
                label.setText(Html.fromHtml(board.text));
                itemView.setOnClickListener(view -> {

                    // The link is HTML-decoded before matching, so "&amp;" becomes "&". Board
                    // links are checked first, then CS inquiry against the raw link, then any
                    // non-empty link opens a web view titled with board.name.
                    final String link = Html.fromHtml(board.link).toString();
                    if (!TextUtils.isEmpty(_UrlScheme.getBoardAlias(link))) {
                        if (_UrlScheme.isValidOpenArticleUri(Uri.parse(link))) {
                            _UrlScheme.openArticle(Nc2CommunityIndexView.this.getContext(), Nc2CommunityIndexView.this, link);
                        } else {
                            _UrlScheme.openBoard(Nc2CommunityIndexView.this.getContext(), Nc2CommunityIndexView.this, link);
                        }
                    } else if (_UrlScheme.isValidOpenCsInquiryUri(Uri.parse(board.link))) {
                        _UrlScheme.openCsInquiry(Nc2CommunityIndexView.this.getContext(), Nc2CommunityIndexView.this, board.link);
                    } else if (!TextUtils.isEmpty(link)) {
                        String title = Html.fromHtml(board.name).toString();
                        _UrlScheme.openWebView(Nc2CommunityIndexView.this.getContext(), Nc2CommunityIndexView.this, link, title);
                    } else if (_UrlScheme.isExternalUrl(board.link)) {
                        _UrlScheme.openExternal(Nc2CommunityIndexView.this.getContext(), board.link);
                    }
                });
                // findViewById yields null when the item layout has no icon view. When the icon is
                // present, it shows only for a target exactly equal to "EXTERNAL".
                if (icon != null) {
                    if (TextUtils.equals(board.target, "EXTERNAL")) {
                        icon.setVisibility(View.VISIBLE);
                    } else {
                        icon.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
