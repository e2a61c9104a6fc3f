package com.sybenex.android.bns.dummy.pallaxrecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.ui.widget.MovingDraweeView;

import java.util.Arrays;

/**
 * Image view drawn through its image matrix and shifted vertically according to where its row sits
 * in the list.
 */
public class ParallaxSimpleDraweeView extends MovingDraweeView
{
    private final float DEFAULT_PARALLAX_RATIO = 1.2f;
    private float parallaxRatio = DEFAULT_PARALLAX_RATIO;

    private RowBoundsProvider listener;
    private boolean firstMeasure = true;

    private int rowHeight = -1;
    private int rowOffset = -1;
    private int recyclerHeight = -1;
    private int recyclerOffset = -1;

    public ParallaxSimpleDraweeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ParallaxSimpleDraweeView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs)
    {
        // The matrix scale type is needed so the translation written in moveTo decides where the
        // image is drawn.
        setScaleType(ImageView.ScaleType.MATRIX);

        if (attrs != null)
        {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ParallaxSimpleDraweeView, 0, 0);
            // The ratio falls back to 1.2 when the attribute is absent.
            parallaxRatio = a.getFloat(R.styleable.ParallaxSimpleDraweeView_parallaxRatio, DEFAULT_PARALLAX_RATIO);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The position of the ImageView is determined on first measure.
        if (firstMeasure) {
            // Call applyParallax at first measure.
            // If applyParallax is successful, you don't apply it next time.
            firstMeasure = !applyParallax();
        }
    }

    /**
     * Apply the parallax effect
     * Call applyParallax in onMeasure so that you get the measured Width and Height.
     * 
     * @return If applyParallax was successful
     */
    public synchronized boolean applyParallax()
    {
        boolean success = false;
        // Without a drawable or a bounds provider, nothing moves and false is returned, so
        // onMeasure tries again at the next measure.
        if ((getDrawable() != null) && (getListener() != null)) {
            getValues();
            calculateAndMove();
            success = true;
        }
        return success;
    }

    /**
     * Set the ratio of parallax effect
     * 
     * @param value
     *            Large value causes the effect to be more harsh.
     */
    public void setParallaxRatio(float value)
    {
        this.parallaxRatio = value;
    }

    public RowBoundsProvider getListener()
    {
        return listener;
    }

    /**
     * Set the position calculator for the parallax effect.
     * 
     * @param listener
     */
    public void setListener(RowBoundsProvider listener)
    {
        this.listener = listener;
    }

    /* Private Method */
    private void getValues()
    {
        RowBoundsProvider listener = getListener();

        // The provider must return at least four values, in the order given by RowBoundsProvider.
        int[] rowbounds = listener.getRowBounds();
        rowHeight = rowbounds[0];
        rowOffset = rowbounds[1];
        recyclerHeight = rowbounds[2];
        recyclerOffset = rowbounds[3];
    }

    private void calculateAndMove()
    {
        // The first half uses integer division. For example, recyclerOffset 0, recyclerHeight 1000
        // and rowOffset 200 give 500 - 200 = 300.
        final float rowCenter = ((recyclerOffset + recyclerHeight) / 2) - rowOffset;

        int imageHeight = getDrawable().getIntrinsicHeight();
        
        AppLogger.info(ParallaxSimpleDraweeView.class.getSimpleName(), "calculateAndMove imageHeight : " + imageHeight + " | rowHeight : " + rowHeight + " | recyclerViewHeight : " + recyclerHeight);
        // Without an intrinsic height, fall back to the home cell height.
        if ( imageHeight < 0 )
        {
        	imageHeight = (int) getContext().getResources().getDimension(R.dimen.fragment_home_cell_height);
        	AppLogger.info(ParallaxSimpleDraweeView.class.getSimpleName(), "calculateAndMove new imageHeight : " +   imageHeight);
        }
        // diff is how much taller the image is than the row. With image 600, row 400, rowCenter
        // 300, recyclerHeight 1000 and ratio 1.2: 200 * 0.3 * 1.2 / 2 - 100 = -64.
        float diff = imageHeight - rowHeight;
        final float translateY = diff * (rowCenter / recyclerHeight) * parallaxRatio / 2 - (diff / 2);

        moveTo(translateY);
    }

    private void moveTo(float value)
    {
        final Matrix matrix = this.getImageMatrix();

        float[] values = new float[9];
        matrix.getValues(values);

        // Translating by the difference makes the resulting Y translation equal value, so repeated
        // calls set the position instead of adding to it.
        matrix.postTranslate(0F, value - values[Matrix.MTRANS_Y]);
        AppLogger.info(ParallaxSimpleDraweeView.class.getSimpleName(), "moveTo matrixValues : " +   Arrays.toString(values) + " | move : " + value);
        
        invalidate();
    }

    /*
     * Interface
     */
    public interface RowBoundsProvider
    {
        /**
         * @return int[0]: rowHeight, int[1]: rowOffset, int[2]: recyclerHeight, int[3]: recyclerOffset
         */
        int[] getRowBounds();
    }
}
