/*
 * Fetches the home contents from the API and shows them in one of three layouts: full, notice or
 * split. init adds a progress view and calls reload. reload's callback stores the response in
 * nc2Home and maps its contentsType to type. It then calls successToLoad, which swaps the progress
 * view for the matching inflated layout and fills it through homeFullType, homeNoticeType or
 * homeSplitType, or it calls failToLoad. The fill methods, both adapters and every click handler
 * read the shared nc2Home field, so they depend on a successful load having set it first. Taps on
 * banners and notices open the linked article through _UrlScheme.
 */
package com.sybenex.nc2sdk.community;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import b.a.a.a.LogUtil;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.extras.CircleAnimIndicator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.sybenex.nc2sdk.Nc2Constants;
import com.sybenex.nc2sdk._Nc2Utils;
import com.sybenex.nc2sdk.api.Nc2ApiCallback;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;
import com.sybenex.nc2sdk.api.Nc2Home;
import com.sybenex.nc2sdk.util.RFinder;

class Nc2HomeView extends Nc2View {

    /**
     * Set by reload only when contentsType matches one of the three constants; a null value at the
     * check in reload sends control to failToLoad instead of successToLoad.
     */
    private Nc2Constants.HomeContentsType type;

    /**
     * Holds the last successful response. Adapters and click handlers read this field when they
     * run, not when they are created, so a later reload that replaces it changes what they show
     * and open.
     */
    Nc2Home nc2Home;
    /**
     * Assigned only in homeFullType; the notice layout keeps its pager in a local variable.
     */
    private ViewPager viewPager;

    public Nc2HomeView(Context context) {
        super(context);
        init();
    }

    public Nc2HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Nc2HomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Unlike the other three constructors, this one does not call init itself.
     */
    public Nc2HomeView(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
    }

    @Override
    public void init() {

        // The progress view stays until successToLoad clears all children or failToLoad swaps in
        // the error contents.
        addView(new Nc2ProgressView(getActivity(), getContentView()));
        reload();

    }

    public void successToLoad() {

        // Clears the progress view and any layout left from an earlier load, so exactly one home
        // layout is attached afterwards.
        removeAllViews();

        // reload calls this only after checking that type is non-null, so one of the three cases
        // always runs.
        switch (type) {
            case FULL:
                addView(rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(RFinder.layout("nc2_home_full_type"), null));
                homeFullType();
                break;
            case NOTICE:
                addView(rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(RFinder.layout("nc2_home_notice_type"), null));
                homeNoticeType();
                break;
            case SPLIT:
                addView(rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(RFinder.layout("nc2_home_split_type"), null));
                homeSplitType();
                break;
        }

    }


    /**
     * Reached both for an unsuccessful response and for a contentsType that matches none of the
     * three constants.
     */
    public void failToLoad() {
        swapContents(new Nc2ErrorContents(getContext(), getContentView()));
    }

    public void reload() {
        Nc2Home.getAll(new Nc2ApiCallback<Nc2Home>() {
            @Override
            public void onResult(Nc2ApiResponse<Nc2Home> response) {
                if (response.isSuccess()) {
                    nc2Home = response.result;

                    // The comparison ignores case, so a lower-case contentsType still selects its
                    // constant when it otherwise equals that constant's string form. An unmatched
                    // value leaves type unchanged.
                    if (Nc2Constants.HomeContentsType.NOTICE.toString().equalsIgnoreCase(nc2Home.contents.contentsType) ) {
                        type = Nc2Constants.HomeContentsType.NOTICE;
                    } else if (Nc2Constants.HomeContentsType.FULL.toString().equalsIgnoreCase(nc2Home.contents.contentsType)) {
                        type = Nc2Constants.HomeContentsType.FULL;
                    } else if (Nc2Constants.HomeContentsType.SPLIT.toString().equalsIgnoreCase(nc2Home.contents.contentsType)) {
                        type = Nc2Constants.HomeContentsType.SPLIT;
                    }

                    if (type != null) {
                        successToLoad();
                    } else {
                        failToLoad();
                    }
                } else {
                    failToLoad();
                }
            }
        });
    }



    @Override
    public void clear() {

    }

    /**
     * Full layout: a pager with one page per banner and a dot indicator that follows the selected
     * page.
     */
    private void homeFullType()
    {
        viewPager = (ViewPager) findViewById(RFinder.id("nc2_home_full_type_viewpager"));
        viewPager.setAdapter(new HomeViewPagerAdapter());

        final CircleAnimIndicator indicator = (CircleAnimIndicator) findViewById(RFinder.id("nc2_home_full_type_indicator"));
        indicator.setItemMargin(5);
        indicator.setAnimDuration(300);
        // The dot count is banners.length, the same as HomeViewPagerAdapter.getCount. Because of
        // this, each page position passed to onPageSelected is a valid dot index.
        indicator.createDotPanel(nc2Home.contents.banners.length, RFinder.drawable("nc2_indicator"), RFinder.drawable("nc2_indicator_sel"));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicator.selectDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Notice layout: a banner pager with indicator, a title and up to three notice rows. notices
     * must hold at least two entries, and three when the third row's views exist, or the array
     * access throws.
     */
    private void homeNoticeType()
    {
        TextView titleView = (TextView) findViewById(RFinder.id("nc2_home_notice_type_title"));
        TextView notice1TitleView = (TextView) findViewById(RFinder.id("nc2_home_notice_type_1_title"));
        TextView notice1PostdateView = (TextView) findViewById(RFinder.id("nc2_home_notice_type_1_postdate"));
        TextView notice2TitleView = (TextView) findViewById(RFinder.id("nc2_home_notice_type_2_title"));
        TextView notice2PostdateView = (TextView) findViewById(RFinder.id("nc2_home_notice_type_2_postdate"));
        TextView notice3TitleView = (TextView) findViewById(RFinder.id("nc2_home_notice_type_3_title"));
        TextView notice3PostdateView = (TextView) findViewById(RFinder.id("nc2_home_notice_type_3_postdate"));

        ViewPager pager = (ViewPager) findViewById(RFinder.id("nc2_home_notice_type_viewpager"));
        pager.setAdapter(new HomeViewPagerAdapter());
        final CircleAnimIndicator indicator = (CircleAnimIndicator) findViewById(RFinder.id("nc2_home_notice_type_indicator"));
        indicator.setItemMargin(5);
        indicator.setAnimDuration(300);
        indicator.createDotPanel(nc2Home.contents.banners.length, RFinder.drawable("nc2_indicator"), RFinder.drawable("nc2_indicator_sel"));

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicator.selectDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        titleView.setText(nc2Home.contents.noticeTitle);
        // When timestampToMillisec yields 0, the raw postDate string is shown unchanged; any other
        // result is formatted by getDisplayCreatedTimeNoTimeType. The same rule is used for each
        // notice row.
        if (_Nc2Utils.timestampToMillisec(nc2Home.contents.notices[0].postDate) == 0) {
            notice1PostdateView.setText(nc2Home.contents.notices[0].postDate);
        } else{
            notice1PostdateView.setText(_Nc2Utils.getDisplayCreatedTimeNoTimeType(_Nc2Utils.timestampToMillisec(nc2Home.contents.notices[0].postDate)));
        }

        if (_Nc2Utils.timestampToMillisec(nc2Home.contents.notices[1].postDate) == 0) {
            notice2PostdateView.setText(nc2Home.contents.notices[1].postDate);
        } else {
            notice2PostdateView.setText(_Nc2Utils.getDisplayCreatedTimeNoTimeType(_Nc2Utils.timestampToMillisec(nc2Home.contents.notices[1].postDate)));
        }
        notice1TitleView.setText(nc2Home.contents.notices[0].title);
        notice2TitleView.setText(nc2Home.contents.notices[1].title);

        // The third notice row exists only in some layouts
        if (notice3PostdateView != null && notice3TitleView != null) {
            if (_Nc2Utils.timestampToMillisec(nc2Home.contents.notices[2].postDate) == 0) {
                notice3PostdateView.setText(nc2Home.contents.notices[2].postDate);
            } else {
                notice3PostdateView.setText(_Nc2Utils.getDisplayCreatedTimeNoTimeType(_Nc2Utils.timestampToMillisec(nc2Home.contents.notices[2].postDate)));
            }
            notice3TitleView.setText(nc2Home.contents.notices[2].title);
        }

        // Each listener indexes nc2Home.contents.notices when clicked, so it opens the link from
        // the current response rather than the one present at setup.
        findViewById(RFinder.id("nc2_home_notice_type_1")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                _UrlScheme.openArticle(getActivity(), Nc2HomeView.this, nc2Home.contents.notices[0].link);
            }
        });

        findViewById(RFinder.id("nc2_home_notice_type_2")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                _UrlScheme.openArticle(getActivity(), Nc2HomeView.this, nc2Home.contents.notices[1].link);
            }
        });

        // The click target for the third row is looked up separately from its text views and gets
        // a listener only when it exists in the inflated layout.
        View notice3View = findViewById(RFinder.id("nc2_home_notice_type_3"));
        if (notice3View != null) {
            notice3View.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    _UrlScheme.openArticle(getActivity(), Nc2HomeView.this, nc2Home.contents.notices[2].link);
                }
            });
        }
    }

    /**
     * Split layout: banners[0] is shown as a large image, and banners[1] onward fill a vertical
     * list. banners must be non-empty because index 0 is read without a check.
     */
    private void homeSplitType()
    {

        ImageView imageView = (ImageView) findViewById(RFinder.id("nc2_home_split_type_image"));
        final ImageView playMark = (ImageView) findViewById(RFinder.id("nc2_home_split_type_video_play_mark"));
        final RecyclerView recyclerView = (RecyclerView) findViewById(RFinder.id("nc2_home_split_type_list"));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        Glide.with(getActivity())
                .load(nc2Home.contents.banners[0].thumbUrl).centerCrop()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(final Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        final GlideDrawable drawable = glideDrawable;

                        // The list adapter is installed only once the first banner's image is
                        // ready, because row widths are taken from that drawable. If that image
                        // fails to load, onException returns without setting an adapter and the
                        // list stays empty.
                        recyclerView.setAdapter(new Nc2RecyclerAdapter<SplitTypeViewHolder>(getContentView()) {
                            @Override
                            public SplitTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                                return new SplitTypeViewHolder(LayoutInflater.from(getActivity()).inflate(RFinder.layout("nc2_list_item_home_split"), null));
                            }

                            @Override
                            public void onBindViewHolder(SplitTypeViewHolder holder, final int position) {
                                super.onBindViewHolder(holder, position);

                                ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
                                // Every row image gets the first banner drawable's intrinsic width
                                // plus 2; for example, an intrinsic width of 300 gives rows 302
                                // wide.
                                params.width = drawable.getIntrinsicWidth() + 2;
                                holder.imageView.setLayoutParams(params);

                                // List positions are offset by one because banners[0] is already
                                // shown above: position 0 shows banners[1], position 1 shows
                                // banners[2], and so on.
                                Glide.with(getActivity())
                                        .load(nc2Home.contents.banners[position + 1].thumbUrl).centerCrop()
                                        .into(holder.imageView);

                                holder.itemView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        _UrlScheme.openArticle(getActivity(), Nc2HomeView.this, nc2Home.contents.banners[position + 1].link);
                                    }
                                });

                                // Visibility is set in both branches because holders are reused; a
                                // row that once showed a video mark would otherwise keep it.
                                if (Nc2Constants.HomeBannerType.VIDEO.toString().equalsIgnoreCase(nc2Home.contents.banners[position + 1].thumbType)) {
                                    holder.playMark.setVisibility(View.VISIBLE);
                                } else {
                                    holder.playMark.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public int getItemCount() {
                                // One fewer than the banner count, for example 4 banners give 3
                                // rows and a single banner gives an empty list.
                                return nc2Home.contents.banners.length - 1;
                            }
                        });
                        // Returning false lets Glide place the loaded drawable into imageView as
                        // usual.
                        return false;
                    }
                }).centerCrop().into(imageView);

        // This mark is set right away from thumbType and does not wait for the image load.
        if (Nc2Constants.HomeBannerType.VIDEO.toString().equalsIgnoreCase(nc2Home.contents.banners[0].thumbType)) {
            playMark.setVisibility(VISIBLE);
        } else {
            playMark.setVisibility(GONE);
        }

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                _UrlScheme.openArticle(getActivity(), Nc2HomeView.this, nc2Home.contents.banners[0].link);
            }
        });

    }


    /**
     * Supplies one page per banner to the full and notice pagers, building each page's view, image
     * and click handler when the pager asks for that position.
     */
    class HomeViewPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity is enough to
            // match a view to its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            getContentView().requestFocus();
            View view = LayoutInflater.from(getContext()).inflate(RFinder.layout("nc2_home_viewpager_item"), null);

            ImageView imageView = (ImageView) view.findViewById(RFinder.id("nc2_home_viewpager_image"));
            ImageView playMark = (ImageView) view.findViewById(RFinder.id("nc2_home_viewpager_video"));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            Glide.with(getActivity())
                    .load(nc2Home.contents.banners[position].thumbUrl).centerCrop()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            LogUtil.log(e);
                            // Both callbacks only log and return false, so Glide's own handling of
                            // the result and its display in imageView still happen.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            LogUtil.info(model);
                            return false;
                        }
                    }).into(imageView);

            // The pager expects instantiateItem to attach the page to the container itself;
            // destroyItem later removes the same view.
            container.addView(view);

            // This match ignores case, like the equalsIgnoreCase checks used for the split layout.
            if (Nc2Constants.HomeBannerType.VIDEO.toString().equalsIgnoreCase(nc2Home.contents.banners[position].thumbType)) {
                playMark.setVisibility(VISIBLE);
            } else {
                playMark.setVisibility(GONE);
            }

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at creation, so each page opens the link of the banner
                    // it shows.
                    _UrlScheme.openArticle(getActivity(), Nc2HomeView.this, nc2Home.contents.banners[position].link);
                }
            });

            return view;
        }

        @Override
        public int getCount() {
            // Read from nc2Home on each call, so the page count follows whatever response is
            // currently stored.
            return nc2Home.contents.banners.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the view returned by instantiateItem for this position.
            container.removeView((View) object);
        }
    }


    /**
     * Caches a list row's banner image and video mark, looked up once when the row is inflated, so
     * binding a reused row does not search its view tree again.
     */
    class SplitTypeViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ImageView playMark;

        public SplitTypeViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(RFinder.id("nc2_list_item_home_split_type_image"));
            playMark = (ImageView) itemView.findViewById(RFinder.id("nc2_home_split_type_video_play_mark"));
        }
    }
}
