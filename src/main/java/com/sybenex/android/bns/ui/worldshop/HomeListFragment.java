/*
 * Builds the home tab's list from the cached home feed and rebuilds it when the feed request
 * answers. setupUI shows whatever BnsDataCache already holds. onSetup (only while the tab is
 * visible) and initHome send the request, and onNetworkResult reloads from the cache when request
 * 108 returns. loadHome flattens the groups into title, item and end rows and gives them to a new
 * HomeAdapter. The adapter binds each row through runnables and a throttled click callback built
 * from itself, the item, the position and the holder. Its updateItem, extractAndPlay and
 * handleItemClick hold the work of showing a row, playing its video and opening it.
 */
package com.sybenex.android.bns.ui.worldshop;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sybenex.android.bns.R;
import com.sybenex.android.bns.article.CachedRecord;
import com.sybenex.android.bns.base.LazyHomeFragment;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.TwitchExtractor;
import com.sybenex.android.bns.common.constants.UiConstants;
import com.sybenex.android.bns.common.request.RequestInfo;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.model.BaseResult;
import com.sybenex.android.bns.model.BnsDataCache;
import com.sybenex.android.bns.model.HomeModel;
import com.sybenex.android.bns.reactive.RxUtils;
import com.sybenex.android.bns.remote.Signal;
import com.sybenex.android.bns.ui.activity.SingleFragmentActivity;
import com.sybenex.android.bns.ui.widget.MuteVideoView;
import com.sybenex.android.bns.url.BnsUtils;
import com.sybenex.android.bns.url.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

/**
 * The home tab: the home feed's groups (content area 50001), each a title row, its items and an
 * end row. An item opens its article or its link; a video item plays its stream muted in place.
 */
public class HomeListFragment extends LazyHomeFragment {
    /**
     * Set in setupUI; loadHome needs it, so the list can only be filled after setupUI has run.
     */
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(R.layout.fragment_home_list);
    }

    @Override
    public void setupUI() {
        super.setupUI();
        recyclerView = (RecyclerView) findView(R.id.list);
        // Rows are stacked vertically, one per HomeItem.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The start has already loaded the feed; it shows until the tab's own request returns.
        loadHome(BnsDataCache.getInstance().getHomeModel());
    }

    @Override
    public void onSetup() {
        // The tab is set up lazily: nothing is set up or requested while the user cannot see it.
        if (userVisible) {
            super.onSetup();
            requestHome();
        }
    }

    @Override
    public void initHome() {
        super.initHome();
        requestHome();
    }

    private void requestHome() {
        requestNetwork(true, createMenuRequest());
    }

    @Override
    protected void onNetworkResult(BaseResult result, int requestId, RequestInfo requestInfo) {
        super.onNetworkResult(result, requestId, requestInfo);
        // The activity has stored the feed by now, also when the request failed and the cached
        // or bundled feed stands in for it.
        if (requestId == 108 && isAdded()) {
            // The rows are read back from the cache rather than from result, and only while the
            // fragment is attached.
            loadHome(BnsDataCache.getInstance().getHomeModel());
        }
    }

    private void loadHome(HomeModel home) {
        // A missing feed keeps whatever adapter the list already has.
        if (home == null || home.getHomeGroups() == null) {
            AppLogger.info(tag, "loadHome no home feed");
            return;
        }
        // For example, group G1 with items a and b and group G2 with item c give 7 rows: G1 title,
        // a, b, end, G2 title, c, end.
        List<HomeModel.HomeItem> items = new ArrayList<HomeModel.HomeItem>();
        for (HomeModel.HomeGroup group : home.getHomeGroups()) {
            // A title row is a synthetic HomeItem carrying the group text; each group must have a
            // non-null contents list for the inner loop.
            items.add(home.new HomeItem(UiConstants.ItemType.GROUP_TITLE.getValue(), group.getGroupText()));
            for (HomeModel.HomeItem item : group.getContents()) {
                // The style string picks the view type, which getItemViewType later reports for
                // this row.
                item.setViewType(UiConstants.ItemType.fromTypeString(item.getStyle()));
                items.add(item);
            }
            items.add(home.new HomeItem(UiConstants.ItemType.GROUP_END.getValue()));
        }
        // A fresh adapter replaces all earlier rows at once instead of updating them.
        recyclerView.setAdapter(new HomeAdapter(items));
    }

    public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {
        /**
         * Held as given, not copied; positions index straight into it.
         */
        private final List<HomeModel.HomeItem> items;

        public HomeAdapter(List<HomeModel.HomeItem> items) {
            this.items = items;
        }

        public class HomeViewHolder extends RecyclerView.ViewHolder {
            public SimpleDraweeView imageView;
            public TextView titleView;
            public TextView subTitleView;
            public MuteVideoView videoView;

            public HomeViewHolder(View v) {
                super(v);
                imageView = (SimpleDraweeView) v.findViewById(R.id.image);
                titleView = (TextView) v.findViewById(R.id.title);
                subTitleView = (TextView) v.findViewById(R.id.subTitle);
                videoView = (MuteVideoView) v.findViewById(R.id.videoView);
                CommonUtils.applyDefaultFont(v.getContext(), titleView, subTitleView);
            }
        }

        @Override
        public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every view type inflates the same layout; updateItem hides the parts a type does not
            // use.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_item, parent, false);
            return new HomeViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getViewType();
        }

        @Override
        public void onBindViewHolder(HomeViewHolder holder, int position) {
            HomeModel.HomeItem item = items.get(position);
            // Posted to the row's view, so the runnable runs on the main thread after this bind
            // has returned.
            holder.itemView.post(IndexedBindRunnable.create(this, item, position, holder));
            int type = item.getViewType();
            if (type != UiConstants.ItemType.GROUP_TITLE.getValue() && type != UiConstants.ItemType.GROUP_END.getValue()) {
                // Title and end rows get no click handling.
                RxUtils.throttleClicks(holder.itemView, IndexedBindCallback.create(this, item, position, holder));
            }
            // A video starts once its row is on screen.
            if (type == UiConstants.ItemType.VIDEO.getValue() && !TextUtils.isEmpty(item.getOther())) {
                // A video item keeps its stream address in its "other" field, parsed here as a
                // Uri.
                holder.itemView.post(UriBindRunnable.create(this, item, Uri.parse(item.getOther()), holder));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * A title row shows the group's text only, an end row nothing; an item shows its title,
         * subtitle and thumbnail.
         */
        void updateItem(HomeModel.HomeItem item, int index, RecyclerView.ViewHolder viewHolder) {
            // The cast holds because onCreateViewHolder only ever creates HomeViewHolder.
            HomeViewHolder holder = (HomeViewHolder) viewHolder;
            int type = item.getViewType();
            boolean isTitle = type == UiConstants.ItemType.GROUP_TITLE.getValue();
            boolean isEnd = type == UiConstants.ItemType.GROUP_END.getValue();

            // End rows hide the title; title rows and item rows show it.
            holder.titleView.setVisibility(isEnd ? View.GONE : View.VISIBLE);
            holder.titleView.setText(item.getTitle());
            // The subtitle shows only on item rows that have one.
            holder.subTitleView.setVisibility(isTitle || isEnd || TextUtils.isEmpty(item.getSubTitle()) ? View.GONE : View.VISIBLE);
            holder.subTitleView.setText(item.getSubTitle());
            holder.imageView.setVisibility(isTitle || isEnd || TextUtils.isEmpty(item.getThumb()) ? View.GONE : View.VISIBLE);
            if (!isTitle && !isEnd) {
                // Only item rows load a thumbnail; title and end rows leave the image view
                // untouched and hidden.
                ImageUtils.setImageUrl(holder.imageView, item.getThumb());
            }
            // Hidden on every bind so a recycled holder does not keep the previous row's video; a
            // successful extraction shows it again.
            holder.videoView.setVisibility(View.GONE);
        }

        /**
         * Resolves the video's stream off the main thread, then plays it muted in the row.
         */
        void extractAndPlay(final HomeModel.HomeItem item, Uri uri, RecyclerView.ViewHolder viewHolder) {
            final HomeViewHolder holder = (HomeViewHolder) viewHolder;
            // Callbacks arrive on the extraction thread, so view work is posted back to the main
            // looper.
            final Handler handler = new Handler(Looper.getMainLooper());
            final TwitchExtractor extractor = new TwitchExtractor(uri.toString());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    extractor.startExtracting(new TwitchExtractor.Callback() {
                        @Override
                        public void onSuccess(final String url) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    int pos = holder.getAdapterPosition();
                                    // The holder may have been recycled while extracting, e.g.
                                    // scrolled away and rebound to row 9; then items.get(pos) is
                                    // another item and playback is skipped.
                                    if (pos == RecyclerView.NO_POSITION || items.get(pos) != item) {
                                        return;
                                    }
                                    holder.videoView.setVisibility(View.VISIBLE);
                                    holder.videoView.setVideoURI(Uri.parse(url));
                                    holder.videoView.start();
                                }
                            });
                        }

                        @Override
                        public void onError(Error error) {
                            // A failed extraction is only logged; the row stays without a video.
                            AppLogger.error(tag, "extractAndPlay error : " + error);
                        }
                    });
                }
            }).start();
        }

        /**
         * An article item opens the article and is marked read; any other item opens its link.
         */
        void handleItemClick(HomeModel.HomeItem item, int index, RecyclerView.ViewHolder holder) {
            AppLogger.info(tag, "handleItemClick index : " + index + " | actionUri : " + item.getActionUri());
            // An item is treated as an article only with a positive articleId and a board alias;
            // anything else falls through to its action URI.
            if (item.articleId > 0 && !TextUtils.isEmpty(item.boardAlias)) {
                Realm realm = getRealm();
                // A CachedRecord is stored only when none has this article's id as "seq", so
                // repeated clicks write it once.
                if (realm.where(CachedRecord.class).equalTo("seq", item.articleId).findFirst() == null) {
                    // The write must sit inside a transaction, because Realm rejects writes
                    // outside one.
                    realm.beginTransaction();
                    realm.copyToRealm(item.toTrackingEvent());
                    realm.commitTransaction();
                }
                SingleFragmentActivity.startArticleDetail(getActivity(), holder.itemView, item.getThumb(),
                        BnsUtils.getArticleUrl(item.articleId, item.boardAlias), "normal", item.boardAlias,
                        item.categoryId, item.articleId);
            } else {
                Signal.openUrl(getActivity(), item.getActionUri());
            }
        }
    }
}
