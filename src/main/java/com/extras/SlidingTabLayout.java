/*
 * A horizontally scrolling row of tabs bound to a ViewPager. setViewPager inflates one tab per
 * adapter page from the layout given to setCustomTabView, so that call must come first, and it
 * registers an inner listener on the pager. Pager events flow through that listener to the inner
 * strip, which stores the current position and offset. The strip then draws a coloured bar under
 * the tab, blending toward the next tab as the page moves. The same events are passed on to the
 * caller's own listener.
 */
package com.extras;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one per page with the page's title, and a bar under the
 * selected tab that follows the pager's scrolling.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * The scroll view's only child: it holds the tab views and draws the selection bar.
     */
    private final TabStrip tabStrip;
    private int tabLayoutId;
    private int tabTextViewId;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * A single instance is kept so it can be removed from the old pager when setViewPager is
     * called again.
     */
    private final PageListener pageListener = new PageListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab strip to at least the width of this view, so the weighted tabs fill
        // it.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * The layout of one tab and the id of the TextView in it that shows the page title.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabLayoutId = layoutResId;
        tabTextViewId = textViewId;
    }

    /**
     * Colours cycle by tab index: with two colours, tabs 0, 2 and 4 get the first and tabs 1 and 3
     * the second.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.colors = colors;
        tabStrip.invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        // Clearing first means the old tabs disappear even when the new pager is null.
        tabStrip.removeAllViews();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
            PagerAdapter adapter = pager.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                View tab = LayoutInflater.from(getContext()).inflate(tabLayoutId, tabStrip, false);
                ((TextView) tab.findViewById(tabTextViewId)).setText(adapter.getPageTitle(i));
                final int position = i;
                // The click reads the viewPager field at click time, not the pager argument.
                tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
                // A width of 0 with weight 1 gives every tab an equal share of the strip's width.
                tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            }
            // Puts the bar under the pager's current page at once, before any scroll event
            // arrives.
            tabStrip.onScrolled(pager.getCurrentItem(), 0f);
        }
    }

    /**
     * The tab view at position.
     */
    public View getTabView(int position) {
        return tabStrip.getChildAt(position);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.onScrolled(position, positionOffset);
            View tab = tabStrip.getChildAt(position);
            if (tab != null) {
                // Scrolls the current tab's left edge toward the next tab by the same fraction as
                // the page: a tab at left 200 with width 100 and offset 0.5 scrolls to 250.
                scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()), 0);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Snaps the bar fully onto the selected tab, with no offset.
            tabStrip.onScrolled(position, 0f);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    private static class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        private final int barHeight;
        int[] colors = {0xFF33B5E5};
        private int position;
        private float offset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; this turns drawing on so the bar appears.
            setWillNotDraw(false);
            // Three density-independent pixels: 3 px at density 1 and 9 px at density 3.
            barHeight = (int) (3 * context.getResources().getDisplayMetrics().density);
        }

        void onScrolled(int position, float offset) {
            this.position = position;
            this.offset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View tab = getChildAt(position);
            if (tab == null) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(position + 1);
            if (offset > 0f && next != null) {
                // Moves each edge toward the next tab's edge: with left 0, the next tab's left at
                // 100 and offset 0.25, the bar starts at 25.
                left += offset * (next.getLeft() - left);
                right += offset * (next.getRight() - right);
            }
            paint.setColor(colors[position % colors.length]);
            // The bar runs along the strip's bottom edge and is barHeight tall.
            canvas.drawRect(left, getHeight() - barHeight, right, getHeight(), paint);
        }
    }
}
