/*
 * AdapterView that lays the adapter's items out as a grid split into pages placed side by side. It
 * makes itself page width × page count wide so a horizontal scroller can page through it.
 * setAdapter creates every item view at once, one child per adapter position. onMeasure measures
 * children at natural size, sizes a uniform cell from the largest child, derives columns and rows
 * per page and spreads leftover space as spacing. onLayout then walks the pages and centres each
 * child in its cell. The spacing setters do not request a new layout, so new limits apply on the
 * next measure.
 */
package com.sybenex.android.bns.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.sybenex.android.bns.common.AppLogger;

public class TileView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Pixel offset of the grid's top-left corner inside each page, chosen so the grid is centred.
     */
    private int startX;
    private int startY;

    /**
     * Cell pitch: the largest child size plus the spacing, so stepping by it moves to the next
     * column or row.
     */
    private int columnWidth;
    private int rowHeight;

    private int horizontalSpacing;
    private int verticalSpacing;

    /**
     * Largest measured child width and height; every cell is sized from these.
     */
    private int maxChildWidth;
    private int maxChildHeight;

    /**
     * Per-page grid size. After a measure each count is at least 1.
     */
    private int columnCount;
    private int rowCount;
    /**
     * Spacing limits are in dp and are converted to pixels on each measure. A negative maximum
     * leaves the spacing uncapped.
     */
    private float minHorizontalSpace = 4;
    private float minVerticalSpace = 4;
    private float maxHorizontalSpace = -1;
    private float maxVerticalSpace = -1;

    /**
     * Kept here because clicks reach it through the per-child click listeners set in
     * populateViews, not through AdapterView's own dispatch.
     */
    private OnItemClickListener itemClickListener;

    public TileView(Context context) {
        super(context);
        init();
    }

    public TileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TileView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // With no adapter yet, this only clears any children.
        populateViews();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        populateViews();
        requestLayout();
    }

    /**
     * Rebuilds all children from the adapter without recycling, so child i always matches adapter
     * position i. getChildIndex and findChildPosition rely on this order.
     */
    private void populateViews() {

        removeAllViewsInLayout();

        if (adapter != null) {
            for (int index = 0; index < adapter.getCount(); index++) {
                View childView = adapter.getView(index, null, TileView.this);
                ViewGroup.LayoutParams params = childView.getLayoutParams();
                // Items that come without layout params get WRAP_CONTENT in both directions.
                if (params == null) {
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
                addViewInLayout(childView, index, params);

                childView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // The position is looked up at click time by identity among the
                            // current children, then passed along with the adapter's item id.
                            int index = findChildPosition(v);
                            itemClickListener.onItemClick(TileView.this, v, index,
                                    adapter.getItemId(index));
                        }
                    }
                });
            }
        }

    }

    private int findChildPosition(View child) {
        int index = -1;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).equals(child)) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        AppLogger.info("View", "onMeasure: widthMode=" + widthMode + ",heightMode=" + heightMode + ",widthSize="
                + widthSize + ",heightSize=" + heightSize);

        // The display size is used only when a dimension is UNSPECIFIED, which is what
        // HorizontalScrollView gives its child for width.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // calculate width and height
        int calculatedWidth = resolveWidth(widthMode, widthSize, display);
        int calculatedHeight = resolveHeight(heightMode, heightSize, display);

        // measure all children
        measureAllChildren(calculatedWidth, calculatedHeight);

        // calculate maximum child size
        computeMaxChildSize();

        // calculate column/row counts
        computeColumnsAndRows(calculatedWidth, calculatedHeight);

        // calculate paddings and spaces
        computeSpacingAndStart(calculatedWidth, calculatedHeight);

        // The reported width is one page width times the page count, so the pages sit side by side
        // for the horizontal scroller; 1080 px with 3 pages gives 3240.
        setMeasuredDimension(calculatedWidth * getPageCount(), calculatedHeight);
        AppLogger.info("View", "onMeasure#2: width=" + getMeasuredWidth() + ",height=" + getMeasuredHeight());
    }

    /**
     * Converts using the current display density, e.g. 4 dp at density 3.0 gives 12 px. Negative
     * values stay negative.
     */
    private float dpToPx(float dp) {
        Resources resources = getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                resources.getDisplayMetrics());
    }

    /**
     * The width and height arguments are not applied. measureChildren with UNSPECIFIED lets every
     * child report its natural size, which the grid sizing needs.
     */
    private void measureAllChildren(int width, int height) {

        // measure with no size restriction for calculating maximum child size
        measureChildren(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
    }

    /**
     * Width and height are maximised separately, so the cell takes the widest width and the
     * tallest height even when they come from different children.
     */
    private void computeMaxChildSize() {
        maxChildWidth = 0;
        maxChildHeight = 0;
        for (int index = 0; index < getChildCount(); ++index) {
            View child = getChildAt(index);
            if (maxChildHeight < child.getMeasuredHeight()) {
                maxChildHeight = child.getMeasuredHeight();
            }
            if (maxChildWidth < child.getMeasuredWidth()) {
                maxChildWidth = child.getMeasuredWidth();
            }
        }
    }

    /**
     * Counts how many cells fit with the minimum gap: a 1080 px width, 300 px children and a 12 px
     * gap give 1080 / 312 = 3 columns. Without children the counts keep their previous values, and
     * a zero count is raised to 1 so page sizes and later divisions stay valid.
     */
    private void computeColumnsAndRows(int totalWidth, int totalHeight) {
        int calculatedMinHSpacing = (int) dpToPx(minHorizontalSpace);
        int calculatedMinVSpacing = (int) dpToPx(minVerticalSpace);

        if (maxChildWidth > 0 && maxChildHeight > 0) {
            columnCount = totalWidth / (calculatedMinHSpacing + maxChildWidth);
            rowCount = totalHeight / (maxChildHeight + calculatedMinVSpacing);
        }

        if (columnCount == 0) {
            columnCount = 1;
        }
        if (rowCount == 0) {
            rowCount = 1;
        }
    }

    /**
     * Reserves a minimum gap on both sides of every column and row, then shares the rest equally
     * among those gaps. With 3 columns of 300 px in 1080 px and a 12 px gap, 1080 - 900 - 48 = 132
     * is split four ways. That gives 12 + 33 = 45 px spacing, a 345 px column pitch and startX =
     * (1080 - 990) / 2 = 45.
     */
    private void computeSpacingAndStart(int totalWidth, int totalHeight) {

        int calculatedMinHSpacing = (int) dpToPx(minHorizontalSpace);
        int calculatedMinVSpacing = (int) dpToPx(minVerticalSpace);
        int calculatedMaxHSpacing = (int) dpToPx(maxHorizontalSpace);
        int calculatedMaxVSpacing = (int) dpToPx(maxVerticalSpace);

        // reserve min spaces
        int totalMinHSpacing = (columnCount + 1) * calculatedMinHSpacing;
        int totalMinVSpacing = (rowCount + 1) * calculatedMinVSpacing;

        int widthMinusPadding = totalWidth
                - (columnCount * maxChildWidth) - totalMinHSpacing;
        int heightMinusPadding = totalHeight
                - (rowCount * maxChildHeight) - totalMinVSpacing;

        // When the largest children and minimum gaps already overflow, the gap stays at the
        // minimum and startX can become negative.
        if (widthMinusPadding < 0) {
            horizontalSpacing = calculatedMinHSpacing;
        } else {
            horizontalSpacing = calculatedMinHSpacing + (widthMinusPadding / (columnCount + 1));
            // A negative maximum disables the cap. A capped gap leaves extra room, which the
            // centring in startX absorbs.
            if (maxHorizontalSpace >= 0 && horizontalSpacing > calculatedMaxHSpacing) {
                horizontalSpacing = calculatedMaxHSpacing;
            }
        }

        if (heightMinusPadding < 0) {
            verticalSpacing = calculatedMinVSpacing;

        } else {
            verticalSpacing = (heightMinusPadding / (rowCount + 1)) + calculatedMinVSpacing;
            if (maxVerticalSpace >= 0 && verticalSpacing > calculatedMaxVSpacing) {
                verticalSpacing = calculatedMaxVSpacing;
            }
        }

        columnWidth = maxChildWidth + horizontalSpacing;
        rowHeight = maxChildHeight + verticalSpacing;

        // Uses the grid width without a trailing gap, so the remaining space is split evenly on
        // both sides.
        startX = (totalWidth
                - (columnWidth * columnCount - horizontalSpacing)) / 2;
        startY = (totalHeight
                - (rowHeight * rowCount - verticalSpacing)) / 2;

        AppLogger.info("View", "computedStartX=" + startX + ",columnWidthSize=" + columnWidth + ",computedColumnCount="
                + columnCount + ",computedHSpace=" + horizontalSpacing);
        AppLogger.info("View", "computedStartY=" + startY + ",rowHeightSize=" + rowHeight + ",computedRowCount="
                + rowCount + ",computedVSpace=" + verticalSpacing);
    }

    /**
     * Ceiling of item count over cells per page: 20 items at 9 per page gives (19 / 9) + 1 = 3.
     * With no adapter or no grid yet there is one page, and an empty adapter also gives (-1 / 9) +
     * 1 = 1.
     */
    public int getPageCount() {

        return ((getPageSize() == 0) || (adapter == null)) ? 1 : ((adapter.getCount() - 1) / getPageSize()) + 1;

    }

    private int getPageSize() {
        return columnCount * rowCount;
    }

    /**
     * Pages before the last are full: with 20 items at 9 per page, pages 0 and 1 hold 9 and page 2
     * holds (19 % 9) + 1 = 2. An empty adapter gives (-1 % 9) + 1 = 0 items.
     */
    private int getItemCountInPage(int pageNum) {
        if (adapter == null || columnCount == 0 || rowCount == 0) {
            return 0;
        }
        // the last page holds the remaining items, or a full page when the count divides evenly
        return (getPageCount() - 1 > pageNum) ? (columnCount * rowCount) : ((adapter.getCount() - 1)
                % getPageSize() + 1);
    }

    /**
     * Children are in page-major order, so item 1 on page 2 with 9 cells per page is child 19.
     */
    private int getChildIndex(int pageNum, int index) {
        return index + pageNum * columnCount * rowCount;
    }

    /**
     * UNSPECIFIED falls back to the display's size, while AT_MOST and EXACTLY both use the given
     * size.
     */
    private int resolveWidth(int widthMode, int widthSize, Display display) {
        return (widthMode == MeasureSpec.UNSPECIFIED) ? display.getWidth() : widthSize;
    }

    private int resolveHeight(int heightMode, int heightSize, Display display) {
        return (heightMode == MeasureSpec.UNSPECIFIED) ? display.getHeight() : heightSize;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // With l at 0, l + r is the full measured width, so dividing by the page count gives one
        // page's width, e.g. 3240 / 3 = 1080.
        int innerWidth = (l + r) / getPageCount();

        for (int pageNum = 0; pageNum < getPageCount(); pageNum++) {
            layoutPage(innerWidth, pageNum);
        }

        AppLogger.info("View", "onLayout: changed=" + changed + ",l=" + l + ",t=" + t + ",r=" + r + ",b=" + b);
    }

    private void layoutPage(int innerWidth, int pageNum) {
        int columnIndex = 0;
        int rowIndex = 0;
        // Fills each page row by row, wrapping to the next row after columnCount children.
        for (int index = 0; index < getItemCountInPage(pageNum);) {
            layoutChild(innerWidth, pageNum, columnIndex, rowIndex, index);
            columnIndex++;
            if (columnIndex == columnCount) {
                rowIndex++;
                columnIndex = 0;
            }
            index++;
        }
    }

    /**
     * Places the child at its page offset plus its cell position, centred in the cell's inner area
     * (columnWidth minus spacing, i.e. the largest child size). A 260 px child in a 300 px cell is
     * inset by 20 px. The child keeps its own measured size and is never stretched.
     */
    private void layoutChild(int innerWidth, int pageNum, int columnIndex, int rowIndex, int index) {
        View childView = getChildAt(getChildIndex(pageNum, index));
        int left = pageNum * (innerWidth) + startX + ((columnWidth) * columnIndex)
                + (columnWidth - horizontalSpacing - childView.getMeasuredWidth()) / 2;
        int top = startY + (rowHeight) * rowIndex
                + (rowHeight - verticalSpacing - childView.getMeasuredHeight()) / 2;
        childView.layout(left, top, left + childView.getMeasuredWidth(),
                top + childView.getMeasuredHeight());
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Selection is not supported: there is never a selected view, and setSelection does nothing.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {

    }

    public float getMinimumHorizontalSpace() {
        return minHorizontalSpace;
    }

    public void setMinimumHorizontalSpace(float minHorizontalSpace) {
        this.minHorizontalSpace = minHorizontalSpace;
    }

    public float getMinimumVerticalSpace() {
        return minVerticalSpace;
    }

    public void setMinimumVerticalSpace(float minVerticalSpace) {
        this.minVerticalSpace = minVerticalSpace;
    }

    public float getMaximumHorizontalSpace() {
        return maxHorizontalSpace;
    }

    public void setMaximumHorizontalSpace(float maxHorizontalSpace) {
        this.maxHorizontalSpace = maxHorizontalSpace;
    }

    public float getMaximumVerticalSpace() {
        return maxVerticalSpace;
    }

    public void setMaximumVerticalSpace(float maxVerticalSpace) {
        this.maxVerticalSpace = maxVerticalSpace;
    }

    /**
     * Also stored locally, because the per-child click listeners read itemClickListener instead of
     * going through AdapterView.
     */
    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        super.setOnItemClickListener(onItemClickListener);
        itemClickListener = onItemClickListener;
    }
}
