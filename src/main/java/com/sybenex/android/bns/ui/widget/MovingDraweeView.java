/*
 * Fresco drawee view that draws its image through a private Matrix. It also records its Y position
 * the first time translationY is set, so reset() can clear the matrix and put the view back at
 * that Y. onDraw applies the matrix to the canvas, and getScale, getTransY and getMatrixRectF read
 * values back out of it.
 */
package com.sybenex.android.bns.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public class MovingDraweeView extends SimpleDraweeView {

	public static float maxScale = 2.f, minScale = 1.5f;
	private float scaleFactor = 1.f;

	private final Matrix matrix;

	private final float[] matrixValues = new float[9];

	private int imageWidth, imageHeight;
	private boolean translationSaved;
	private float savedY;

	private boolean scaleEnabled = true;
	private boolean translateEnabled = true;

	/**
	 * Clears the saved-Y flag so the next setTranslationY records a fresh baseline. Each
	 * constructor in the chain calls it, and repeating the call has no further effect.
	 */
	private void resetState() {
		translationSaved = false;
	}

	public MovingDraweeView(Context context) {
		this(context, null);
		resetState();
	}

	public MovingDraweeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		resetState();
	}

	public MovingDraweeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		resetState();
		matrix = new Matrix();
	}

	/**
	 * Starts from the image size, lets the hierarchy overwrite the rect with the bounds of the
	 * drawn image, then maps that through the matrix to get on-screen bounds.
	 */
	private RectF getMatrixRectF() {
		RectF rect = new RectF();
		rect.set(0, 0, imageWidth, imageHeight);
		getHierarchy().getActualImageBounds(rect);
		matrix.mapRect(rect);
		return rect;
	}

	/**
	 * Reads only MSCALE_X, so it reports the horizontal scale factor. matrixValues is shared
	 * scratch space with getTransY.
	 */
	public final float getScale() {
		matrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	public final float getTransY() {
		matrix.getValues(matrixValues);
		return matrixValues[Matrix.MTRANS_Y];
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Saving and restoring the canvas keeps the matrix from affecting anything drawn after
		// this view.
		int saveCount = canvas.save();
		canvas.concat(matrix);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}

	public void reset() {
		matrix.reset();
		scaleFactor = 1.f;
		// Restores the Y captured before the first translation. If setTranslationY was never
		// called, savedY is still 0.
		setY(savedY);
		invalidate();
	}

	@Override
	public void setTranslationY(float translationY) {
		// Only the first call captures getY(), so the baseline is the position before any
		// translation was applied.
		if (!translationSaved) {
			savedY = getY();
			translationSaved = true;
		}
		super.setTranslationY(translationY);
	}

}
