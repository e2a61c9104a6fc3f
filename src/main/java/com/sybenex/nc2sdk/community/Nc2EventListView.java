/*
 * Shows events as a pull-to-refresh list with two tabs, running and closed. init builds the
 * layout, top bar, adapter and the two categories, then starts the first load. refreshArticles
 * fetches both event lists on a background thread and, back on the UI thread, refills
 * runningEvents and closedEvents, sets isInitialized and redraws the tab held in index.
 * onChangedCategory hands the chosen list to EventListAdapter and switches between the list and
 * the empty view, and EventListViewHolder draws each event and opens its link on tap.
 */
package com.sybenex.nc2sdk.community;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.sybenex.nc2sdk.Nc2Constants;
import com.sybenex.nc2sdk.Nc2Sdk;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;
import com.sybenex.nc2sdk.api.Nc2Category;
import com.sybenex.nc2sdk.api.Nc2Event;
import com.sybenex.nc2sdk.community.theme.Nc2Theme;
import com.sybenex.nc2sdk.community.theme.ThemeRequest;
import com.sybenex.nc2sdk.util.RFinder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

class Nc2EventListView extends Nc2View {

    RecyclerView listView;
    RecyclerView.LayoutManager layoutManager;
    EventListAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created once and passed to the adapter by reference; refreshArticles refills them in place,
     * so the adapter keeps reading the current data.
     */
    private List<Nc2Event> runningEvents;
    private List<Nc2Event> closedEvents;

    /**
     * Tab last shown: 1 selects runningEvents, any other value selects closedEvents. It starts at
     * 1, so the first load shows running events.
     */
    int index = 1;
    /**
     * Stays false until the first load finishes, so an onChangedCategory call made before then
     * does only the super call and leaves the adapter empty.
     */
    boolean isInitialized = false;
    private ProgressBar progressBar;

    public Nc2EventListView(Context context, ViewGroup contentView) {
        super(context, contentView);
    }

    @Override
    void init() {
        // Inflated with no parent and then attached by addView on the next line.
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(RFinder.layout("nc2_view_simple_refreshable_recyclerview"), null);

        addView(rootView);

        //topbar
        initTopbar();

        // Shown until the first load completes and hidden in onPostExecute.
        progressBar = (ProgressBar) findViewById(android.R.id.progress);

        //list
        listView = (RecyclerView) findViewById(android.R.id.list);
        layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);
        adapter = new EventListAdapter();
        listView.setAdapter(adapter);

        // refresh
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(RFinder.id("nc2_swipe_refresh"));
        // A pull reloads both lists; onPostExecute stops the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshArticles();
            }
        });

        back.setVisibility(View.VISIBLE);
        topbarSearch.setVisibility(View.VISIBLE);
        topbarSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this view with the article search view.
                swapContents(new Nc2ArticleSearchView(getContext(), getContentView()));
            }
        });

        List<ThemeRequest> requests = new ArrayList<ThemeRequest>();
        requests.add(new ThemeRequest(back, "topbar_back"));
        requests.add(new ThemeRequest(topbarSearch, "topbar_search"));
        Nc2Theme.apply(requests);

        // 카테고리 설정
        Nc2Category runningCategory = new Nc2Category();
        // Running is added first and closed second; this order is the tab order passed to
        // setCategory.
        runningCategory.categoryName = getActivity().getString(RFinder.string("nc2_event_running"));
        runningCategory.categoryId = 0;

        Nc2Category closedCategory = new Nc2Category();
        closedCategory.categoryName = getActivity().getString(RFinder.string("nc2_event_closed"));
        runningCategory.categoryId = 1;

        List<Nc2Category> categories = new ArrayList<Nc2Category>();
        categories.add(runningCategory);
        categories.add(closedCategory);

        setCategory(categories);

        // Starts the first load. The list stays empty until onPostExecute runs.
        refreshArticles();
    }

    @Override
    void clear() {

    }

    private void refreshArticles() {
        if(runningEvents == null) {
            runningEvents = new ArrayList<Nc2Event>();
        }

        if(closedEvents == null) {
            closedEvents = new ArrayList<Nc2Event>();
        }

        // Results go into lists local to the task, so the lists the adapter reads are changed only
        // on the UI thread in onPostExecute.
        AsyncTask<Void, Void, Void> load = new AsyncTask<Void, Void, Void>() {
            private final List<Nc2Event> loadedRunning = new ArrayList<Nc2Event>();
            private final List<Nc2Event> loadedClosed = new ArrayList<Nc2Event>();

            @Override
            protected void onPreExecute() {
                // runs on UI thread
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // runs on background thread

                Nc2ApiResponse<Nc2Event.EventList> runningResult = Nc2Event.getAll(Nc2Constants.EventStatus.RUNNING.toString());
                // Both calls return their responses directly, so they run one after the other on
                // this background thread, running first.
                Nc2ApiResponse<Nc2Event.EventList> closedResult = Nc2Event.getAll(Nc2Constants.EventStatus.CLOSED.toString());

                // A failed request or null data leaves that list empty. Because onPostExecute
                // clears before refilling, a failed refresh shows the empty view instead of the
                // previous events.
                if(runningResult.isSuccess() && runningResult.result.data != null) {
                    for(Nc2Event event : runningResult.result.data) {
                        loadedRunning.add(event);
                    }
                }

                if(closedResult.isSuccess() && closedResult.result.data != null) {
                    for(Nc2Event event : closedResult.result.data) {
                        loadedClosed.add(event);
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void avoid) {
                // runs on UI thread
                super.onPostExecute(avoid);

                // Clears and refills the same list objects the adapter holds, so setEventList in
                // onChangedCategory redraws the new data.
                runningEvents.clear();
                runningEvents.addAll(loadedRunning);
                closedEvents.clear();
                closedEvents.addAll(loadedClosed);

                // Must be set before onChangedCategory, which otherwise skips all list handling.
                isInitialized = true;
                // Redraws whichever tab index last held. For example, after switching to a tab
                // other than 1, a pull refresh keeps the closed list on screen.
                onChangedCategory(0, index);
                // Runs after every load: it stops the pull spinner and hides the first-load
                // progress bar.
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }
        };

        load.execute();
    }

    /**
     * Picks the list from index alone; categoryIdx is only passed to the super call.
     */
    @Override
    protected void onChangedCategory(int categoryIdx, int index) {
        super.onChangedCategory(categoryIdx, index);
        if (isInitialized) {
            this.index = index;
            if (index == 1) {
                adapter.setEventList(runningEvents);
                // An empty list hides the refresh layout, and the list inside it, and shows the
                // empty view with a message specific to running events.
                if (runningEvents.size() == 0) {
                    swipeRefreshLayout.setVisibility(View.GONE);
                    findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.nc2_empty)).setText(RFinder.string("nc2_empty_event"));
                } else {
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    findViewById(android.R.id.empty).setVisibility(View.GONE);
                }
            } else {
                adapter.setEventList(closedEvents);
                if (closedEvents.size() == 0) {
                    swipeRefreshLayout.setVisibility(View.GONE);
                    findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.nc2_empty)).setText(RFinder.string("nc2_empty_event_closed"));
                } else {
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    findViewById(android.R.id.empty).setVisibility(View.GONE);
                }
            }
            // Scrolls back to the top on every tab switch and refresh.
            listView.scrollToPosition(0);
        }
    }

    /**
     * Holds a reference to one of the two event lists. It is null until the first setEventList
     * call and counts as zero rows until then.
     */
    private class EventListAdapter extends RecyclerView.Adapter<EventListViewHolder> {

        List<Nc2Event> eventList = null;

        public List<Nc2Event> getEventList() {
            return eventList;
        }

        /**
         * Swaps the reference and redraws every row, with no item-level change events.
         */
        public void setEventList(List<Nc2Event> eventList) {
            this.eventList = eventList;
            notifyDataSetChanged();
        }

        @Override
        public EventListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View eventItemView = LayoutInflater.from(getContext()).inflate(RFinder.layout("nc2_list_item_event"), parent, false);
            EventListViewHolder holder = new EventListViewHolder(eventItemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(EventListViewHolder holder, final int position) {
            holder.onBind(eventList.get(position));
            if(holder.imageDivider != null){
                // Hides the divider only under the last row. For example, with 3 events, position
                // 2 hides it while positions 0 and 1 show it. The else branch restores it on
                // recycled holders that were once last.
                if(position == eventList.size()-1){
                    holder.imageDivider.setVisibility(View.GONE);
                } else {
                    holder.imageDivider.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Before the first setEventList call, eventList is null and the count is 0.
            return eventList == null ? 0 : eventList.size();
        }

    }

    public class EventListViewHolder extends RecyclerView.ViewHolder {
        private static final String EVENT_TIME_SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";
        private static final String EVENT_TIME_DISPLAY_FORMAT = "yyyy.MM.dd";
        ImageView image;
        TextView title;
        TextView startEndDate;
        View imageDivider;

        private SimpleDateFormat mSrcSimpleDateFormat;
        private SimpleDateFormat mDestSimpleDateFormat;

        public EventListViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(RFinder.id("nc2_event_image"));
            title = (TextView) view.findViewById(RFinder.id("nc2_event_title"));
            startEndDate = (TextView) view.findViewById(RFinder.id("nc2_event_start_end_date"));
            imageDivider = view.findViewById(RFinder.id("nc2_event_list_divider"));

            // The fields are always null at this point in the constructor, so each holder builds
            // its own pair of formatters: UTC for parsing, the device zone for display.
            if (mSrcSimpleDateFormat == null) {
                mSrcSimpleDateFormat = new SimpleDateFormat(EVENT_TIME_SERVER_FORMAT);
                mSrcSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            }

            if (mDestSimpleDateFormat == null) {
                mDestSimpleDateFormat = new SimpleDateFormat(EVENT_TIME_DISPLAY_FORMAT);
                mDestSimpleDateFormat.setTimeZone(TimeZone.getDefault());
            }
        }

        /**
         * An empty title clears whatever text the recycled view already holds.
         */
        public void onBind(final Nc2Event event) {
            if (!TextUtils.isEmpty(event.title)) {
                title.setText(event.title);
            } else {
                title.setText("");
            }

            // The display fields are shown as received, joined with " ~ "; by Java string
            // concatenation, a null field prints as "null".
            String startDate = event.displayStartDate;
            String endDate = event.displayEndDate;
            startEndDate.setText(startDate + " ~ " + endDate);

            // Loads through the application context, so the request is bound to the app's lifetime
            // rather than the activity's.
            Glide.with(Nc2Sdk.getApp())
                    .load(event.eventListImgUrl)
                    .crossFade()
                    .into(image);

            // Set on every bind, so a recycled row opens the event it currently shows.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    _UrlScheme.openArticle(getActivity(), Nc2EventListView.this, event.appUrl);
                }
            });
        }
    }
}
