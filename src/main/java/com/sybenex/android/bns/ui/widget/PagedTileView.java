/*
 * Horizontal scroll container that holds one TileView several page-widths wide and turns free
 * scrolling into whole-page moves. Its touch listener records where and when a gesture starts. On
 * release it either flings one page in the swipe direction or snaps to the nearest page. Every
 * page change goes through scrollToPage, which smooth-scrolls to page × own width and notifies the
 * PageChangeListener. Adapter, spacing and click settings pass straight through to the TileView,
 * which owns the page count.
 */
package com.sybenex.android.bns.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListAdapter;

import com.sybenex.android.bns.common.AppLogger;

import java.util.Date;

/**
 * Horizontally paged tile view. Listens on touch events and snaps the HorizontalScrollView to pages.
 */
public class PagedTileView extends HorizontalScrollView {

    /**
     * Called with this view and the new page index after every scrollToPage, including ones that
     * stay on the same page. It is also called with page 0 when the layout changes.
     */
    public interface PageChangeListener {
        void onPageChanged(View pageView, int currentPage);
    }

    private TileView tileView;
    private PageChangeListener pageChangeListener;
    /**
     * X of the gesture's first DOWN or MOVE event, paired with touchStartTime.
     */
    private float downX;
    private int currentPage = 0;
    /**
     * -1 means no gesture is being tracked. It is set when a gesture starts and put back to -1 on
     * UP or CANCEL.
     */
    private long touchStartTime = -1L;

    public PagedTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTouchListener();
        createTileView();
    }

    public PagedTileView(Context context, AttributeSet attributeSet, int paramInt) {
        super(context, attributeSet, paramInt);
        setupTouchListener();
        createTileView();
    }

    private void createTileView() {
        tileView = new TileView(getContext());
        addView(tileView);
    }

    /**
     * Installs the paging gesture handler. Both constructors already call it, and calling it again
     * replaces the listener.
     */
    public void setupTouchListener() {
        this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // MOVE also starts tracking in case this listener never saw the DOWN event. The -1
                // check keeps only the first sample.
                boolean updatePosition = (event.getAction() == MotionEvent.ACTION_DOWN)
                        | (event.getAction() == MotionEvent.ACTION_MOVE);
                if (updatePosition) {
                    if (touchStartTime == -1L) {
                        downX = event.getX();
                        touchStartTime = new Date().getTime();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // A leftward swipe (down X greater than up X) counts as a move to the next
                    // page.
                    boolean onRight = (downX > event.getX());
                    long elapsedTime = (new Date().getTime()) - touchStartTime;
                    float distanceScrolled = Math.abs(event.getX() - downX);
                    // Speed in px/s over the whole gesture, e.g. 300 px over 200 ms gives 1500
                    // px/s. If no millisecond has elapsed, the float division gives Infinity, or
                    // NaN when there was no movement.
                    float estimateSpeed = distanceScrolled / elapsedTime * 1000.0f;
                    // Weights speed by distance: 1500 × 300 / 250 = 1800, which exceeds a 1080 px
                    // width and so counts as a fling. Infinity casts to Integer.MAX_VALUE (a
                    // fling) and NaN casts to 0 (a snap).
                    int distance = (int) (Math.abs(estimateSpeed) * distanceScrolled
                            / 250.0f);
                    AppLogger.info("View", "distance:" + distanceScrolled
                            + ",diff=" + elapsedTime + ",velocity=" + estimateSpeed);
                    AppLogger.info("View", "distanceFactor:" + distanceScrolled + "," + distance + "["
                            + onRight + "]");
                    touchStartTime = -1L;
                    if (distance > PagedTileView.this.getWidth()) {
                        if (onRight) {
                            AppLogger.info("View", "onFling:Right");
                            nextPage();
                        } else {
                            AppLogger.info("View", "onFling:Left");
                            previousPage();
                        }
                    } else {
                        // view is this PagedTileView, so this is one page's width.
                        int paddingWidth = view.getMeasuredWidth();
                        // Adding half a page rounds to the nearest page: scrollX 1700 with width
                        // 1080 gives (1700 + 540) / 1080 = 2.
                        int calculatedPage = (PagedTileView.this.getScrollX() + paddingWidth / 2)
                                / paddingWidth;
                        scrollToPage(calculatedPage);
                    }
                    // Consuming UP and CANCEL keeps HorizontalScrollView from running its own
                    // fling. Other events return false, so its normal scrolling still follows the
                    // finger.
                    return true;
                }
                return false;
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            // Reset positioning to the first page when the layout changes.
            PagedTileView.this.scrollTo(0, 0);
            currentPage = 0;
            if (pageChangeListener != null) {
                pageChangeListener.onPageChanged(PagedTileView.this, currentPage);
            }
        }
        super.onLayout(changed, l, t, r, b);
    }

    public void setAdapter(ListAdapter adapter) {
        tileView.setAdapter(adapter);
    }

    public ListAdapter getAdapter() {
        return tileView.getAdapter();
    }

    /**
     * No range check is done here; the caller must pass a valid index. The listener fires even
     * when the page does not change.
     */
    public void scrollToPage(int pageIndex) {
        currentPage = pageIndex;
        PagedTileView.this.smoothScrollTo(PagedTileView.this
                .getMeasuredWidth() * pageIndex, 0);
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(this, currentPage);
        }
    }

    public void previousPage() {
        int pageNum = currentPage;
        if (pageNum > 0) {
            --pageNum;
        }
        // At page 0 there is no previous page, so it re-scrolls to the current page, which snaps
        // back any partial drag.
        if (hasPreviousPage()) {
            scrollToPage(pageNum);
        } else {
            scrollToPage(getCurrentPage());
        }
    }

    public void nextPage() {
        int pageNum = currentPage;

        if (pageNum + 1 < getPageCount()) {
            ++pageNum;
        }
        // Past the last page it re-scrolls to the current one, the same way previousPage does.
        if (hasNextPage()) {
            scrollToPage(pageNum);
        } else {
            scrollToPage(getCurrentPage());
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean hasNextPage() {
        return (currentPage + 1) < tileView.getPageCount();
    }

    public boolean hasPreviousPage() {
        return (currentPage - 1) >= 0;
    }

    /**
     * The count comes from TileView, which derives it from its grid during measure.
     */
    public int getPageCount() {
        return tileView.getPageCount();
    }

    public PageChangeListener getOnChangePageListener() {
        return pageChangeListener;
    }

    public void setOnChangePageListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public float getMinimumHorizontalSpace() {
        return tileView.getMinimumHorizontalSpace();
    }

    /**
     * Values are in dp and only take effect when TileView is next measured.
     */
    public void setMinimumHorizontalSpace(float minimumHorizontalSpace) {
        tileView.setMinimumHorizontalSpace(minimumHorizontalSpace);
    }

    public float getMinimumVerticalSpace() {
        return tileView.getMinimumVerticalSpace();
    }

    public void setMinimumVerticalSpace(float minimumVerticalSpace) {
        tileView.setMinimumVerticalSpace(minimumVerticalSpace);
    }

    public float getMaximumHorizontalSpace() {
        return tileView.getMaximumHorizontalSpace();
    }

    public void setMaximumHorizontalSpace(float maximumHorizontalSpace) {
        tileView.setMaximumHorizontalSpace(maximumHorizontalSpace);
    }

    public float getMaximumVerticalSpace() {
        return tileView.getMaximumVerticalSpace();
    }

    public void setMaximumVerticalSpace(float maximumVerticalSpace) {
        tileView.setMaximumVerticalSpace(maximumVerticalSpace);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        tileView.setOnItemClickListener(onItemClickListener);
    }
}
