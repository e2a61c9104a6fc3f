/*
 * An image view that can draw a translucent filled rectangle and a stroked outline over its
 * content, and can measure itself as a square. onLayout keeps mRect matched to the view's own
 * size. onDraw then paints the filter and the outline over that rectangle, each only when it is
 * enabled. The view also stores a media type and status set by callers, and redraws when they
 * change.
 */
package com.sybenex.nc2sdk.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

class FocusableImageView extends ImageView {

    // Handler for invalidation
    private Handler handler = new Handler();

    // Outline with Paint
    private Paint mOutlinePaint = new Paint();
    private boolean mOutlineEnabled;

    // Filter
    private Paint mFilterPaint;
    private boolean mFilterEnabled;

    // Rectangle for bounding this View
    private Rect mRect;

    private int mMediaType;

    private int mStatus;

    //Square Use
    private boolean mSquareEnabled;

    /**
     * Constructor
     */
    public FocusableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Outline Paint
        mOutlinePaint.setStrokeWidth(1.0f);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        // The outline starts as a 1-pixel yellow stroke.
        mOutlinePaint.setColor(Color.YELLOW);

        // Filter Paint
        mFilterPaint = new Paint();
        mFilterPaint.setStyle(Paint.Style.FILL);
        // The Paint color defaults to black, so at alpha 127 the filter darkens the image by about
        // half.
        mFilterPaint.setAlpha(127);

        mRect = new Rect();

        // Default Value
        mOutlineEnabled = false;
        mFilterEnabled = false;
        mSquareEnabled = false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(mSquareEnabled) {
            // Passing the width spec for both dimensions makes the height follow the width.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    /**
     * Updates the bounding rectangle to the laid-out size of this view.
     */
    @Override
    public void onLayout (boolean changed, int left, int top, int right, int bottom){
        super.onLayout(changed, left, top, right, bottom);

        mRect.left = 0;
        mRect.top = 0;
        // One pixel is taken off so the rectangle ends on the last pixel inside the view. A view
        // laid out from 10 to 110 gets a rectangle spanning 0 to 99.
        mRect.right = right - left - 1;
        mRect.bottom = bottom - top - 1;
    }

    /**
     * Measures this view as a square using the width spec.
     */
    public void setSquareEnabled(boolean enabled) {
        mSquareEnabled = enabled;
    }

    /**
     * Enables or disables drawing of the outline.
     */
    public void setOutlineEnabled(boolean enabled) {
        mOutlineEnabled = enabled;
        invalidate();
    }

    public void setOutlineWidth(float width) {
        mOutlinePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setOutlineColor(int color) {
        mOutlinePaint.setColor(color);
        invalidate();
    }

    public void setFilterEnabled(boolean enabled) {
        mFilterEnabled = enabled;
        invalidate();
    }

    public void setFilterAlpha(int alpha) {
        mFilterPaint.setAlpha(alpha);
    }

    public void setMediaType(final int mediaType, final int status) {
        mMediaType = mediaType;
        mStatus = status;
        // Invalidation is posted to the handler created with the view, so it runs later on that
        // handler's thread instead of inside this call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    public int getMediaType() {
        return mMediaType;
    }

    public void setMediaType(final int mediaType) {
        setMediaType(mediaType, 0);
    }

    /**
     * Draws the filter and the outline when enabled.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(mFilterEnabled) {
            // The filter is drawn first so the outline stays on top of it.
            canvas.drawRect(mRect, mFilterPaint);
        }

        if(mOutlineEnabled) {
            canvas.drawRect(mRect, mOutlinePaint);
        }
    }
}
