/*
 * Shows the active campaign banners from BnsDataCache as a swipeable pager with a row of tab
 * indicators and a title, and closes itself when there is nothing to show. onCreate checks that
 * the banner data exists. loadBanners then filters to active items, sets bannerCount and adds one
 * tab button per banner, and that count drives both the adapter and updateTabs on each page
 * change. Each page is a BannerFragment that renders one banner and opens its link on tap, while
 * the close button, remainView and the today check all finish the screen.
 */
package com.sybenex.android.bns.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sybenex.android.bns.R;
import com.sybenex.android.bns.analytics.Page;
import com.sybenex.android.bns.analytics.UiElement;
import com.sybenex.android.bns.base.BaseHomeActivity;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.model.BnsDataCache;
import com.sybenex.android.bns.model.CampaignBanner.CampaignBannerItem;
import com.sybenex.android.bns.remote.Signal;
import com.sybenex.android.bns.reactive.RxUtils;
import com.sybenex.android.bns.url.ActivityTracker;
import com.sybenex.android.bns.url.BnsUtils;
import com.sybenex.android.bns.url.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerActivity extends BaseHomeActivity {
    private ViewPager viewPager;
    private List<CampaignBannerItem> banners;
    private LinearLayout tabLayout;
    private int bannerCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
        setTrackingPage(Page.Banner_Screen);

        // Stops before loadBanners, which dereferences getCampaignBanner().getInfo() and would
        // fail on missing data.
        if(BnsDataCache.getInstance().getCampaignBanner() == null || BnsDataCache.getInstance().getCampaignBanner().getInfo() == null) {
            Toast.makeText(this, R.string.data_fail_message, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Must run after setContentView because it looks up the tabs layout, and before the
        // adapter is built because it fills banners and bannerCount.
        loadBanners();
        // Banners can exist while all of them are inactive; then the filtered list is empty and
        // the screen closes with the same message.
        if(banners == null || banners.size() <= 0) {
            Toast.makeText(this, R.string.data_fail_message, Toast.LENGTH_SHORT).show();
            finish();
        } else {

            viewPager = (ViewPager)findViewById(R.id.container);
            BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(getSupportFragmentManager(), banners);
            viewPager.setAdapter(pagerAdapter);
            // With clipping to padding turned off, the right padding set below leaves a strip
            // where the next page shows beside the current one.
            viewPager.setClipToPadding(false);
            int paddingValue = getResources().getDimensionPixelSize(R.dimen.community_list_item_side_padding);
            // Logs the same dimension three ways: pixel size rounded, the raw float, and pixel
            // offset truncated.
            AppLogger.info(activityName, "paddingValue : " + paddingValue + " | " + getResources().getDimension(R.dimen.community_list_item_side_padding) + " | " + getResources().getDimensionPixelOffset(R.dimen.community_list_item_side_padding));
            AppLogger.info(activityName, "banner size : " + banners.size());

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int oldPosition, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    AppLogger.info(activityName, "onPageSelected position1 : " + position);
                    AppLogger.info(activityName, "onPageSelected position2 : " + (position%banners.size()));
                    AppLogger.info(activityName, "onPageSelected position3 : " + viewPager.getCurrentItem());
                    AppLogger.info(activityName, "onPageSelected position5 : " + (viewPager.getCurrentItem() % bannerCount));
                    // The modulo maps the pager index into 0..bannerCount-1. Because this
                    // adapter's count equals bannerCount, index 2 of 3 banners stays tab 2.
                    updateTabs(viewPager.getCurrentItem() % bannerCount);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Padding goes only on the right and is twice the side padding; for a dimension of 16
            // px that is 32 px.
            viewPager.setPadding(0, 0, paddingValue * 2, 0);
            TextView title = (TextView) findViewById(R.id.bannerTitle);
            TextView todayCheck = (TextView) findViewById(R.id.checkBox);
            title.setText(BnsDataCache.getInstance().getCampaignBanner().getInfo().getTitle());

            CommonUtils.applyFontWithName(this, "fonts/NotoSans-Regular.otf", title, todayCheck);

            // Both views share one listener, so tapping either one tracks the same close element
            // and finishes.
            findViewById(R.id.closeBtn).setOnClickListener(closeClickListener);
            findViewById(R.id.remainView).setOnClickListener(closeClickListener);

            todayCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityTracker.trackElement(UiElement.Home_BannerClose_Btn);
                    // todayCheck records setCampaignBannerHidden(true) in the cache before closing. It
                    // tracks the same element as the close button.
                    BnsDataCache.getInstance().setCampaignBannerHidden(true);
                    finish();
                }
            });
        }
    }

    @Override
    public void onSetup() {

    }

    @Override
    public void onHomeReady() {

    }

    @Override
    public void onRefresh2() {

    }

    /**
     * This is a field initializer, so the listener already exists when onCreate attaches it.
     * Closing through it does not set the hidden flag.
     */
    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityTracker.trackElement(UiElement.Home_BannerClose_Btn);
            finish();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Wraps the filtered list passed in from the activity; both the page count and the pages
     * follow that list.
     */
    public class BannerPagerAdapter extends FragmentPagerAdapter {
        private List<CampaignBannerItem> banners;

        public BannerPagerAdapter(FragmentManager fm, List<CampaignBannerItem> banners) {
            super(fm);
            this.banners = banners;
        }

        @Override
        public Fragment getItem(int position) {
            AppLogger.info(activityName, "getItem position : " + position);
            // Each page copies the image url, link, title, description, date and tag into the
            // fragment's arguments.
            return BannerFragment.newInstance(banners.get(position).imageUrl, banners.get(position).link, banners.get(position).getTitle(), banners.get(position).getDescription(), banners.get(position).date, banners.get(position).tag);
        }

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Defers to PagerAdapter, whose default title is null.
            return super.getPageTitle(position);
        }
    }

    public static class BannerFragment extends Fragment {
        private SimpleDraweeView bannerImage;

        /**
         * The tag is stored under the "new" key, and onCreateView shows it as the new label only
         * when it is non-empty. Keeping everything in arguments lets Android rebuild the page
         * after recreation.
         */
        public static BannerFragment newInstance(String url, String link, String title, String contents, String date, String newResId) {
            BannerFragment fragment = new BannerFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("link", link);
            bundle.putString("title", title);
            bundle.putString("contents", contents);
            bundle.putString("date", date);
            bundle.putString("new", newResId);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle b) {
            AppLogger.info("BannerActivity", "onCreateView");
            View view = inflater.inflate(R.layout.fragment_banner, group, false);

            bannerImage = (SimpleDraweeView)view.findViewById(R.id.bannerImage);
            bannerImage.setClickable(true);
            TextView title = (TextView) view.findViewById(R.id.bannerTitle);
            TextView contents = (TextView) view.findViewById(R.id.bannerContents);
            TextView date = (TextView) view.findViewById(R.id.bannerDate);
            TextView newlabel = (TextView)view.findViewById(R.id.newIndigator);

            title.setText(getArguments().getString("title"));
            contents.setText(getArguments().getString("contents"));
            date.setText(getArguments().getString("date"));
            // The font is applied to the new label even when that label stays hidden.
            CommonUtils.applyFontWithName(getContext(), "fonts/NotoSans-Light.otf", title, contents, date, newlabel);

            // A null or empty tag leaves the label's visibility as the layout sets it.
            if(getArguments().containsKey("new") && !TextUtils.isEmpty(getArguments().getString("new"))) {
                view.findViewById(R.id.newIndigator).setVisibility(View.VISIBLE);
                newlabel.setText(getArguments().getString("new"));
            }
            ImageUtils.setImageUrl(bannerImage, getArguments().getString("url"));
            RxUtils.throttleClicks(bannerImage, new RxUtils.ClickAction() {
                @Override
                public void onClick() {
                    // The link is read from the arguments at click time. With a null or empty link
                    // the tap does nothing and is not tracked.
                    String link = getArguments().getString("link");
                    if(!TextUtils.isEmpty(link)) {
                        ActivityTracker.trackElement(UiElement.Home_BannerContents);
                        // External links go to openUrlInNewTask; all other links are handed to
                        // Signal.openUrl.
                        if(BnsUtils.isExternalUrl(getActivity(), link)) {
                            CommonUtils.openUrlInNewTask(getActivity(), link);
                        }
                        else {
                            Signal.openUrl(getActivity(), link);
                        }
                    }
                }
            });
            return view;
        }

    }

    /**
     * Keeps only items whose active flag is set, preserving their order; for example, 5 cached
     * banners with 3 active give bannerCount 3 and three tabs. Each tab is a Button with weight 1,
     * so the row splits its width evenly. Only the first tab starts highlighted, to match the
     * pager's initial page.
     */
    private void loadBanners() {
        banners = new ArrayList<CampaignBannerItem>();
        List<CampaignBannerItem> allBannerList = BnsDataCache.getInstance().getCampaignBanner().getInfo().banners;
        for(CampaignBannerItem item : allBannerList) {
            if(item.active) {
                banners.add(item);
            }
        }
        bannerCount = banners.size();
        AppLogger.info(activityName, "bannerList 1 size : " + banners.size() + " | allBannerList : " + allBannerList.size());
        tabLayout = (LinearLayout)findViewById(R.id.tabs);
        for(int i = 0; i < bannerCount; i ++) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams
                    (
                            ViewGroup.LayoutParams.MATCH_PARENT, //set widht
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            1.0f
                    );
            Button button = new Button(this);
            if(i == 0) button.setBackgroundColor(Color.parseColor("#FFFF5F3C"));
            else button.setBackgroundColor(Color.parseColor("#00000000"));
            button.setLayoutParams(param);
            tabLayout.addView(button);
        }
    }

    /**
     * Colors the tab at pos and clears every other tab, walking bannerCount children on the basis
     * that loadBanners added exactly one per banner. With 3 banners and pos 1, tabs 0 and 2 turn
     * transparent and tab 1 takes the highlight.
     */
    private void updateTabs(int pos) {
        AppLogger.info(activityName, "fillTab 1 position : " + pos + " | tabs.getChildCount() : " + tabLayout.getChildCount() + " | realSize : " + bannerCount);
        // With no banners or no tabs, nothing is changed.
        if(bannerCount > 0) {
            if(tabLayout != null && tabLayout.getChildCount() > 0) {
                for (int i = 0; i < bannerCount; i ++) {
                    if(i == pos) {
                        tabLayout.getChildAt(i).setBackgroundColor(Color.parseColor("#FFFF5F3C"));
                    } else {
                        tabLayout.getChildAt(i).setBackgroundColor(Color.parseColor("#00000000"));
                    }
                    tabLayout.getChildAt(i).invalidate();
                }
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Back closes the screen directly, without tracking the close element.
        finish();
    }
}
