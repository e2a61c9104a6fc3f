/*
 * Shows the cached content list as a full-screen swipeable image album, with one page per item.
 * AlbumPagerAdapter copies the items out of UserDataCache when it is built, and each page is an
 * AlbumFragment that loads its item's url into a drawee view. The arrow buttons and the page
 * listener share currentPosition. The arrows move it by one and ask the pager to scroll,
 * onPageSelected overwrites it with the page that actually settled, and updateArrows reads it to
 * show or hide each arrow.
 */
package com.sybenex.android.bns.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sybenex.android.bns.R;
import com.sybenex.android.bns.base.BaseHomeActivity;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.model.ContentListData;
import com.sybenex.android.bns.model.UserDataCache;
import com.sybenex.android.bns.reactive.RxUtils;
import com.sybenex.android.bns.url.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseHomeActivity {
    private AlbumPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private ImageButton leftArrow;
    private ImageButton rightArrow;
    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android 5.0 LOLLIPOP 이상에서만 적용
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // setStatusBarColor only takes effect when the window draws the system bar
            // backgrounds, so the flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#FF000000"));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        pagerAdapter = new AlbumPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                AppLogger.info(activityName, "onPageScrolled position : " + position);
            }

            @Override
            public void onPageSelected(int position) {
                AppLogger.info(activityName, "onPageSelected position : " + position);
                // Keeps currentPosition in step with swipes as well as arrow clicks, so the next
                // arrow press steps from the page now shown.
                currentPosition = position;
                updateArrows();

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                AppLogger.info(activityName, "onPageScrollStateChanged state : " + state);
            }
        });
        RxUtils.throttleClicks(findViewById(R.id.close_btn), new RxUtils.ClickAction() {
            @Override
            public void onClick() {
                finish();
            }
        });
        leftArrow = (ImageButton) findViewById(R.id.leftArrow);
        rightArrow = (ImageButton) findViewById(R.id.rightArrow);
        // currentPosition still holds its default 0 here, so the first page starts with the left
        // arrow hidden.
        updateArrows();
        currentPosition = 0;
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pre-decrement moves currentPosition before the scroll request;
                // onPageSelected then sets it again to the page the pager selects.
                viewPager.setCurrentItem(--currentPosition, true);
                AppLogger.info(activityName, "leftArrow click nowPosition : " + currentPosition);
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(++currentPosition, true);
                AppLogger.info(activityName, "rightArrow click nowPosition : " + currentPosition);
            }
        });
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
     * Picks arrow visibility from currentPosition and the page count. With 3 pages, position 0
     * hides left and shows right, position 2 shows left and hides right, and position 1 shows
     * both. The first-page case is tested before the last-page case. So with 1 page both arrows
     * are hidden, and with 0 pages the right arrow is also hidden because the count is not above
     * 1.
     */
    public void updateArrows() {
        if(currentPosition == 0) {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(pagerAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
        }
        else if(currentPosition == (pagerAdapter.getCount() - 1)) {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.GONE);
        }
        else {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Supplies one AlbumFragment per content item, in the order the cache lists them.
     */
    public class AlbumPagerAdapter extends FragmentPagerAdapter {
        List<ContentListData.ContentItem> items;

        public AlbumPagerAdapter(FragmentManager fm) {
            super(fm);
            if(items == null)
                items = new ArrayList<ContentListData.ContentItem>();
            else
                items.clear();
            // The items are copied into the adapter's own list, so getCount and getItem work from
            // the snapshot taken here rather than from later changes to the cache's list.
            ContentListData contentListData = UserDataCache.getInstance().getContentList();

            for(ContentListData.ContentItem item : contentListData.getContentList().items) {
                items.add(item);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return AlbumFragment.newInstance(items.get(position).url);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Only positions 0 to 2 have a title; any other position gets null.
            switch (position) {

                case 0:
                    return "SECTION 1";
                case 1:
                    return "SECTION 2";
                case 2:
                    return "SECTION 3";
            }
            return null;
        }
    }

    public static class AlbumFragment extends Fragment {
        private SimpleDraweeView bannerImage;

        /**
         * Keeps the url in the fragment arguments, which Android restores when it recreates the
         * fragment, so the page can reload its image then.
         */
        public static AlbumFragment newInstance(String url) {
            AlbumFragment fragment = new AlbumFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle b) {
            View view = inflater.inflate(R.layout.fragment_album, group, false);

            bannerImage = (SimpleDraweeView)view.findViewById(R.id.banner_image);
            bannerImage.setClickable(true);
            ImageUtils.setImageUrl(bannerImage, getArguments().getString("url"));
            return view;
        }

    }

}
