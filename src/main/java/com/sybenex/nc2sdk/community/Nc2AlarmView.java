/*
 * Lists the user's alarms in a RecyclerView with swipe-to-refresh. init builds the views and
 * starts the first loadAlarm, which fetches every alarm through Nc2Alarm.getAll and appends the
 * results to alarmList. AlarmAdapter reads the same list. It renders each message's HTML into
 * colored text with parse and AlarmSpan, loads a round thumbnail with Glide and shows the creation
 * time. Tapping a row clears its new-highlight locally, opens its link and reports it as read to
 * the server.
 */
package com.sybenex.nc2sdk.community;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.extras.CircleTransform;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.sybenex.nc2sdk.Nc2Sdk;
import com.sybenex.nc2sdk._Nc2Utils;
import com.sybenex.nc2sdk.api.Nc2Alarm;
import com.sybenex.nc2sdk.api.Nc2ApiCallback;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;
import com.sybenex.nc2sdk.community.theme.Nc2Theme;
import com.sybenex.nc2sdk.community.theme.ThemeRequest;
import com.sybenex.nc2sdk.util.RFinder;
import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Nc2AlarmView extends Nc2View {
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView listView;
    /**
     * Shared by loadAlarm, which only appends, and AlarmAdapter, which reads it by position;
     * anything that reloads must clear it first or entries are duplicated.
     */
    List<Nc2Alarm> alarmList = new ArrayList<>();
    AlarmAdapter adapter;
    // Incremented by each loadAlarm, so only the latest request's result is applied.
    int loadGeneration;

    public Nc2AlarmView(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
    }

    @SuppressWarnings("Deprecation")
    @Override
    void init() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        this.rootView = (ViewGroup) layoutInflater.inflate(RFinder.layout("nc2_view_alarm"), null);
        addView(rootView);

        initTopbar();
        back.setVisibility(View.GONE);

        setTitle(getContext().getString(RFinder.string("nc2_alarm_title")));

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(RFinder.id("nc2_swipe_refresh"));
        // Clearing and notifying before loadAlarm is required because loadAlarm appends rather
        // than replaces; without it a refresh would show every alarm twice.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            alarmList.clear();
            adapter.notifyDataSetChanged();
            loadAlarm();
        });
        listView = (RecyclerView) findViewById(android.R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Glide.with(activity) ties image requests to the activity lifecycle, so pending thumbnail
        // loads stop with the activity.
        adapter = new AlarmAdapter(Glide.with(getActivity()));
        listView.setAdapter(adapter);

        loadAlarm();
    }

    @Override
    public void setContentView(ViewGroup viewGroup) {
        super.setContentView(viewGroup);
        adapter.setContentsView(getContentView());
    }

    @Override
    void clear() {

    }

    /**
     * Hides the empty message, shows the progress indicator and tags the request with a new
     * generation. A non-empty success appends every alarm. A failure, a null result or a
     * zero-length list shows the empty message instead. The progress indicator and refresh spinner
     * are stopped only for the latest request.
     */
    void loadAlarm() {
        hideEmpty();

        findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
        final int generation = ++loadGeneration;
        Nc2Alarm.getAll(true, new Nc2ApiCallback<Nc2Alarm.AlarmList>() {
            @Override
            public void onResult(Nc2ApiResponse<Nc2Alarm.AlarmList> response) {
                // Example: two quick refreshes give generations 1 and 2; when response 1 arrives
                // loadGeneration is 2, so it is dropped and the progress stays until response 2
                // lands.
                if (generation != loadGeneration) {
                    return;
                }
                findViewById(android.R.id.progress).setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);

                if (response.isSuccess()) {
                    if (response.result == null || response.result.notiList.length == 0) {
                        empty();
                        return;
                    }
                    for (Nc2Alarm alarm : response.result.notiList) {
                        alarmList.add(alarm);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    empty();
                }
            }
        });
    }

    /**
     * Does nothing when the layout has no empty-message view; otherwise it swaps the list out for
     * the message. hideEmpty reverses this.
     */
    void empty() {
        TextView empty = (TextView) findViewById(RFinder.id("nc2_view_empty"));
        if (empty != null) {
            listView.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
            empty.setText(RFinder.string("nc2_alarm_empty"));
        }
    }

    void hideEmpty() {
        TextView empty = (TextView) findViewById(RFinder.id("nc2_view_empty"));
        if (empty != null) {
            listView.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the visible text with Html.fromHtml, then walks every element Jericho finds in
     * document order to color the ones with a known class. Offsets come from str, which is
     * rewritten after each element so that processed markup is replaced by its plain text.
     * Example: "<b class=\"gnbNtStrng\">Kim</b> liked" gives start 0, end 3, so "Kim" gets the
     * point color and str becomes "Kim liked".
     */
    private Spannable parse(String str) {
        SpannableStringBuilder builder = new SpannableStringBuilder(Html.fromHtml(str));
        Source source = new Source(str);

        // class명에 대한 span 정보.
        AlarmSpan span = new AlarmSpan();
        for (Element element : source.getAllElements()) {
            int start = str.indexOf(element.toString());
            int end = start + element.getTextExtractor().toString().length();
            String spanClass = element.getAttributeValue("class");

            if (span.contains(spanClass)) {
                span.process(spanClass, builder, start, end);
            }
            // Pattern.quote and Matcher.quoteReplacement make regex metacharacters such as $ or \
            // in the markup or text match literally. Replacing markup with its text keeps later
            // indexOf results aligned with the stripped text.
            str = str.replaceFirst(Pattern.quote(element.toString()), Matcher.quoteReplacement(element.getTextExtractor().toString()));
        }

        return builder;
    }

    /**
     * Maps four class names to colors; strongColor is read from the app resources each time an
     * AlarmSpan is built, which parse does once per call.
     */
    static final class AlarmSpan {
        final int strongColor = Nc2Sdk.getApp().getResources().getColor(RFinder.color("nc2_color_point"));

        static final String SPANNICKNAME = "gnbNtNickname";
        static final String SPANCHARACTER = "gnbNtCharacter";
        static final String SPANSERVER = "gnbNtServer";
        static final String SPANSTRONG = "gnbNtStrng";

        public AlarmSpan(){
        }

        /**
         * A null key yields false, since each check calls equals on a constant, so elements
         * without a class attribute are left uncolored.
         */
        public boolean contains(String key){
            return SPANCHARACTER.equals(key) || SPANNICKNAME.equals(key) || SPANSERVER.equals(key) || SPANSTRONG.equals(key);
        }

        /**
         * Nickname, character and server spans are black, and strong spans use the point color.
         * Exclusive-exclusive flags keep text inserted at either edge uncolored.
         */
        public void process(String key, SpannableStringBuilder string, int start, int end){
            if(SPANNICKNAME.equals(key) || SPANCHARACTER.equals(key) || SPANSERVER.equals(key))
                string.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            else if(SPANSTRONG.equals(key))
                string.setSpan(new ForegroundColorSpan(strongColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Binds rows straight from the outer view's alarmList, so the item count and positions always
     * follow that list.
     */
    class AlarmAdapter extends Nc2RecyclerAdapter<AlarmHolder> {
        private RequestManager requestManager;

        public AlarmAdapter(RequestManager requestManager) {
            this.requestManager = requestManager;
        }


        @Override
        public AlarmHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AlarmHolder(LayoutInflater.from(Nc2AlarmView.this.getContext()).inflate(RFinder.layout("nc2_list_item_alarm"), null));
        }

        @Override
        public void onBindViewHolder(AlarmHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            Nc2Alarm alarm = alarmList.get(position);
            // SPANNABLE keeps the color spans from parse in the TextView's buffer.
            holder.msg.setText(Nc2AlarmView.this.parse(alarm.msg), TextView.BufferType.SPANNABLE);
            if (requestManager != null) {
                // Thumbnails are cropped to a circle, and the error drawable replaces any image
                // that fails to load.
                requestManager.load(alarm.thumbnailUrl).bitmapTransform(new CircleTransform(Nc2AlarmView.this.getContext())).error(RFinder.drawable("nc2_error_profile_image")).into(holder.thumbnail);
            }
            // createMillisec is a string holding epoch milliseconds; a non-numeric value makes
            // parseLong throw NumberFormatException during binding.
            holder.created.setText(_Nc2Utils.getDisplayCreatedTimeTimeLineType(Long.parseLong(alarm.createMillisec), false));

            // Clears isNew and redraws so the highlight goes at once. The link is mobileApp if
            // non-empty, else mobile, else null. The read report is sent without handling its
            // result.
            holder.itemView.setOnClickListener(view -> {
                alarm.isNew = false;
                notifyDataSetChanged();
                String url = null;
                if (!TextUtils.isEmpty(alarm.msgLink.mobileApp)) {
                    url = alarm.msgLink.mobileApp;
                } else if (!TextUtils.isEmpty(alarm.msgLink.mobile)) {
                    url = alarm.msgLink.mobile;
                }

                _UrlScheme.openArticle(Nc2AlarmView.this.getActivity(), Nc2AlarmView.this, url);

                Nc2Alarm.markAsRead(alarm.id, new Nc2ApiCallback<Boolean>() {
                    @Override
                    public void onResult(Nc2ApiResponse<Boolean> response) {
                    }
                });
            });

            // Both branches set a background because holders are recycled; without the else a
            // reused row would keep a previous row's highlight.
            if (alarm.isNew) {
                holder.itemView.setBackgroundResource(RFinder.color("nc2_color_highlight_background"));
            } else {
                holder.itemView.setBackgroundColor(Color.WHITE);
            }
        }

        @Override
        public int getItemCount() {
            return alarmList.size();
        }
    }

    /**
     * Looks up the three row views and applies the list background and sub-text theme once, when
     * each holder is created.
     */
    class AlarmHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView msg;
        TextView created;

        public AlarmHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(RFinder.id("nc2_list_item_alarm_thumbnail"));
            msg = (TextView) itemView.findViewById(RFinder.id("nc2_list_item_alarm_msg"));
            created = (TextView) itemView.findViewById(RFinder.id("nc2_list_item_alarm_created"));

            List<ThemeRequest> themeRequests = new ArrayList<>();
            themeRequests.add(new ThemeRequest(itemView, "list_background"));
            themeRequests.add(new ThemeRequest(created, "list_text_sub1"));
            Nc2Theme.apply(themeRequests);
        }
    }
}
