/*
 * Shows five star icons in a centred row and lets a touch or drag set a rating from 1 to 5. A
 * touch only stores its x coordinate and redraws. onDraw lights each star whose cell starts left
 * of that x, always lighting the first, and records the count in mRatingPoint, which
 * getRatingPoint returns. On the first pass onMeasure puts the x at the centre of the third star;
 * after a configuration change it restores the x from the last drawn rating.
 */
package com.sybenex.android.mop.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sybenex.android.mop.utils.ResourceUtils;

public class RatingView extends View {
    private static final String TAG = RatingView.class.getSimpleName();

    private static final int RATING_COUNT = 5;
    private static final int DEFAULT_RATING = 3;

    private int mRatingWidth;
    private int mRatingHeight;

    private int mRatingPadding;
    private int mRatingRealWidth;

    /**
     * Left edge of the first cell, which centres the row: (width - 5 cells) / 2. This is 0 in the
     * wrap_content and unspecified modes, where the width is exactly five cells.
     */
    private int mFirstRatingStartX;

    private Bitmap mRatingOnBitmap;
    private Bitmap mRatingOffBitmap;

    private boolean mIsFirst = false;
    private boolean mConfigurationChanged = false;

    private float mLastTouchX;

    private int mRatingPoint;

    public RatingView(Context context) {
        super(context);
        init();
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RatingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init()
    {
        mRatingOnBitmap = ResourceUtils.getBitmapFromResource(getContext(), "ncmop_ic_star_on");
        mRatingOffBitmap = ResourceUtils.getBitmapFromResource(getContext(), "ncmop_ic_star_off");

        mRatingWidth = mRatingOnBitmap.getWidth();
        mRatingHeight = mRatingOnBitmap.getHeight();

        mRatingPadding = getResources().getDimensionPixelSize(ResourceUtils.getDimenResId(getContext(), "ncmop_dp_12_5"));
        mRatingRealWidth = mRatingWidth + (mRatingPadding + mRatingPadding);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;

        // height 측정
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.EXACTLY:    // 고정 시
                height = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:    // wrap_content 시
                height = mRatingHeight + getPaddingBottom() + getPaddingTop();
                break;
            case MeasureSpec.UNSPECIFIED:
                height = mRatingHeight + getPaddingBottom() + getPaddingTop();
                break;
            default:
                height = 0;
                break;
        }

        // width 측정
        switch (MeasureSpec.getMode(widthMeasureSpec)) {
            case MeasureSpec.EXACTLY:    // 고정 시
                width = MeasureSpec.getSize(widthMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:    // wrap_content 시
                width = (mRatingRealWidth * RATING_COUNT);
                break;
            case MeasureSpec.UNSPECIFIED:
                width = (mRatingRealWidth * RATING_COUNT);
                break;
            default:
                width = 0;
                break;
        }

        mFirstRatingStartX = (width - (mRatingRealWidth * RATING_COUNT))/2;

        if (mIsFirst == false)
        {
            mLastTouchX = calculateRatingPointToTouchX(DEFAULT_RATING);
            mIsFirst = true;
        }

        // Runs after the first-pass seed, so a restored rating uses the start x just computed for
        // the new width.
        if (mConfigurationChanged)
        {
            mLastTouchX = calculateRatingPointToTouchX(mRatingPoint);
            mConfigurationChanged = false;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Converts a rating to the centre of that star's cell. Example: with a 50 px star, 10 px
     * padding, a 70 px cell and width 400, the start x is 25 and rating 3 gives 25 + 140 + 35 =
     * 200.
     */
    private float calculateRatingPointToTouchX(int ratingPoint)
    {
        return mFirstRatingStartX + (mRatingRealWidth * (ratingPoint - 1)) + (mRatingRealWidth / 2);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        mConfigurationChanged = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action, including moves, updates the x, so dragging changes the rating live;
        // returning true keeps the gesture coming to this view.
        mLastTouchX = event.getX();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int beginX;
        int beginY;

        for (int index = 0; index < RATING_COUNT; index++)
        {
            beginX = (mFirstRatingStartX + mRatingRealWidth * index) + mRatingPadding;
            beginY = getPaddingTop();
            Bitmap ratingBitmap;
            // The second clause lights the first star even when the x lies left of the row, so the
            // rating never drops below 1. Cell starts grow with the index, so lit stars always
            // form a prefix and mRatingPoint ends as their count. With start x 25 and 70 px cells,
            // x 200 passes 25, 95 and 165, giving 3.
            if ((mLastTouchX > (beginX - mRatingPadding)) || ((index == 0) && (mLastTouchX <= (beginX - mRatingPadding))))
            {
                ratingBitmap = mRatingOnBitmap;
                mRatingPoint = index + 1;
            }
            else
            {
                ratingBitmap = mRatingOffBitmap;
            }

            canvas.drawBitmap(ratingBitmap, beginX, beginY, null);
        }

    }

    /**
     * Reflects the last onDraw, not the latest touch, until the view redraws.
     */
    public int getRatingPoint()
    {
        return mRatingPoint;
    }
}
