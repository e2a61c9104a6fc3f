/*
 * Shows the image through one Matrix: fit() scales it whole and centred and records that scale as
 * the floor, pinches and double taps go through zoomBy, and drags translate directly. apply() then
 * pulls the image back over the view before setting the matrix. A new drawable or a new view size
 * drops any zoom and fits again.
 */
package com.sybenex.android.bns.common.ui.bnsimageviewer.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A SmartImageView shown fitted to the view, that pinches and double-taps to zoom, pans while
 * zoomed and reports single taps.
 */
public class ImageZoomView extends SmartImageView {
	private static final float MAX_ZOOM = 4f;

	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	/**
	 * Lowest allowed scale, set by fit(); isZoomed and the MAX_ZOOM ceiling are both measured from
	 * it.
	 */
	private float fitScale = 1f;
	private SingleTapListener singleTapListener;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ImageZoomView(Context context) {
		super(context);
		init(context);
	}

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ImageZoomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// GestureDetector fires this only once no second tap follows, so a double tap
				// never also reaches the listener.
				return singleTapListener != null && singleTapListener.onSingleTap(e);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (isZoomed()) {
					fit();
				} else {
					// Doubles around the tapped point, e.g. from a fitted 0.5 to 1.0.
					zoomBy(2f, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!isZoomed()) {
					return false;
				}
				// Scroll distances run opposite to the finger, so negating them makes the image
				// follow it.
				matrix.postTranslate(-distanceX, -distanceY);
				apply();
				return true;
			}
		});
	}

	public SingleTapListener getSingleTapListener() {
		return singleTapListener;
	}

	public void setSingleTapListener(SingleTapListener singleTapListener) {
		this.singleTapListener = singleTapListener;
	}

	public boolean isZoomed() {
		matrix.getValues(values);
		// The 1% margin absorbs float rounding; with fitScale 0.5, only scales above 0.505 count
		// as zoomed.
		return values[Matrix.MSCALE_X] > fitScale * 1.01f;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * The whole image, centred in the view.
	 */
	private void fit() {
		Drawable drawable = getDrawable();
		// matrix is still null if the superclass constructor sets a drawable, because this class's
		// field initializers run after it. Without a view size or an intrinsic image size there is
		// nothing to fit yet.
		if (matrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.setRectToRect(image, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		matrix.getValues(values);
		fitScale = values[Matrix.MSCALE_X];
		setImageMatrix(matrix);
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		matrix.getValues(values);
		float scale = values[Matrix.MSCALE_X];
		// At fitScale 0.5 and scale 1.8, a factor of 2 asks for 3.6 and is clamped to 2.0, so
		// postScale multiplies by 2.0 / 1.8 around the focus.
		float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, scale * factor));
		matrix.postScale(target / scale, target / scale, focusX, focusY);
		apply();
	}

	/**
	 * Keeps the image over the view: centred where it is smaller, edge to edge where larger.
	 */
	private void apply() {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			matrix.mapRect(rect);
			// In a 1000 px wide view, an image mapped 600 px wide at left 100 moves by 100 to be
			// centred. One 2000 px wide at left 50 moves by -50 to meet the left edge, and one
			// ending at right 500 moves by 500 to meet the right edge.
			float dx = rect.width() <= getWidth() ? (getWidth() - rect.width()) / 2 - rect.left
					: Math.min(0, -rect.left) + Math.max(0, getWidth() - rect.right);
			float dy = rect.height() <= getHeight() ? (getHeight() - rect.height()) / 2 - rect.top
					: Math.min(0, -rect.top) + Math.max(0, getHeight() - rect.bottom);
			matrix.postTranslate(dx, dy);
		}
		setImageMatrix(matrix);
	}
}
