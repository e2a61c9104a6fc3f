/*
 * A paged horizontal image viewer. It inflates a layout containing an ImageScrollView, builds one
 * ImageItemView per adapter entry, handles drags itself and snaps to whole pages on release. Each
 * page is viewWidth plus a 30dp gap wide, so page n starts at x = n*(viewWidth+gap).
 * updateCurrentItem loads the current page, notifies the change listener and frees bitmaps more
 * than two pages away. viewWidth and viewHeight are set in onLayout, so they are 0 until the first
 * layout pass.
 */
package com.sybenex.android.bns.common.ui.bnsimageviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.common.ui.bnsimageviewer.image.ImageCache;
import com.sybenex.android.bns.common.ui.bnsimageviewer.image.ImageChangeListener;
import com.sybenex.android.bns.common.ui.bnsimageviewer.image.SingleTapListener;
import com.sybenex.android.bns.common.util.CommonUtils;

import java.util.ArrayList;

public class ImageViewer extends LinearLayout implements SingleTapListener {
	private ImageAdapter adapter;
	private ImageScrollView scrollView;
	private ImageItemView currentItem;
	private int viewWidth, viewHeight;

	private int currentIndex;
	/**
	 * Down and release positions of the current gesture; motionDiffX holds only the latest move
	 * step and decides short flicks.
	 */
	private int downX, upX, motionDiffX;
	private int downY, upY, motionDiffY;
	private int downScrollX;
	private int lastX, lastY;
	/**
	 * Move steps smaller than this many pixels in either direction are ignored.
	 */
	private int touchSlop = 3;

	private SingleTapListener singleTapListener = null;
	private ImageChangeListener imageChangeListener = null;

	public ImageViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ImageViewer(Context context) {
		this(context, null);
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.image_viewer, this, true);

		scrollView = (ImageScrollView) findViewById(R.id.scroll_view);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		Log.d("ImageViewer", "onLayout:" + changed + "," + l + "," + t + "," + r + "," + b);

		viewWidth = r - l;
		viewHeight = b - t;
	}

	public ImageAdapter getAdapter() {
		return adapter;
	}

	public View getSelectedView() {
		throw new UnsupportedOperationException("Not supported");
	}

	public void setAdapter(ImageAdapter adapter) {
		this.adapter = adapter;

		if (adapter == null) return;

		int count = adapter.getCount();
		if (count == 0) return;

		// The start index is clamped into 0..count-1; e.g. position 7 with 5 items becomes 4.
		currentIndex = adapter.getPosition();
		if (currentIndex < 0) currentIndex = 0;
		if (currentIndex >= adapter.getCount()) currentIndex = adapter.getCount() - 1;

		requestLayout();

		final int margin = viewWidth + CommonUtils.dpToPx(getContext(), 30.0F);

		ArrayList<View> views = new ArrayList<View>();
		for (int i = 0; i < adapter.getCount(); i++) {
			ImageItemView item = (ImageItemView) adapter.getView(i,
					null, this);

			LinearLayout.LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, margin, 0);

			item.measure(viewWidth, viewHeight);

			views.add(item);
		}

		Log.d("ImageViewer", "setAdapter:" + adapter.getCount() + " viewer:" + viewWidth + "," + viewHeight);
		// Hands all items to the scroll view, which moves to currentIndex after its next layout.
		scrollView.setViews(views.toArray(new ImageItemView[]{}), currentIndex);

		// Works here because setViews has already added the items; it loads the start page and
		// recycles pages far from it.
		updateCurrentItem(currentIndex);

		setBackgroundColor(0xff0000);
	}

	public void setSelection(int position) {
		throw new UnsupportedOperationException("Not supported");
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Intercepting a move takes the gesture from the item view, and onTouchEvent then receives
		// the rest of it.
		boolean isIntercept = true;

		View v = scrollView;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = downX = (int) event.getX();
				lastY = downY = (int) event.getY();
				// Scroll position at drag start; moves scroll relative to it, not step by step.
				downScrollX = v.getScrollX();
				motionDiffX = 0;

				Log.d("ImageViewer", "Intercept MotionEvent.ACTION_DOWN:" + downX + "," + downY);
				break;
			case MotionEvent.ACTION_UP:
				Log.d("ImageViewer", "Intercept MotionEvent.ACTION_UP");
				break;
			case MotionEvent.ACTION_MOVE:
				int diffX = Math.abs((int) event.getX() - downX);

				Log.d("ImageViewer", "Intercept MotionEvent.ACTION_MOVE:" + diffX);

				// A zoomed item keeps the gesture so it can pan inside the image.
				if (currentItem != null && currentItem.isZoomed()) return super.onInterceptTouchEvent(event);

				// Single-finger moves beyond 10px become page drags, while multi-touch stays with
				// the item for pinch zoom.
				if (event.getPointerCount() == 1 && diffX > 10) {
					return true;
				}
				break;
		}

		isIntercept = super.onInterceptTouchEvent(event);

		return isIntercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isIntercept = true;

		int motionX = (int) event.getX();
		int motionY = (int) event.getY();

		View v = scrollView;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Repeated here because a DOWN reaches onTouchEvent directly when no child
				// consumes it.
				lastX = downX = (int) event.getX();
				lastY = downY = (int) event.getY();
				downScrollX = v.getScrollX();
				motionDiffX = 0;

				Log.d("ImageViewer", "MotionEvent.ACTION_DOWN:" + downX + "," + downY);
				break;
			case MotionEvent.ACTION_UP:
				upX = (int) event.getX();
				upY = (int) event.getY();
				Log.d("ImageViewer", "MotionEvent.ACTION_UP:" + upX + "[" + downX + "], " + upY + "[" + downY + "]");

				// On release, a drag of at least half the width moves one page against the drag
				// direction, and shorter drags still move if the last move step was at least 10dp.
				// E.g. with width 1080, a drag of -200px whose last step is -40px (over 30px at
				// density 3) goes to the next index. A gesture moves at most one page.
				int index = currentIndex;
				int halfWidth = viewWidth / 2;
				int diffX = upX - downX;
				if (Math.abs(diffX) >= halfWidth) {
					if (diffX > 0) index--;
					else if (diffX < 0) index++;
				} else {
					int swipeSize = CommonUtils.dpToPx(getContext(), 10.0F);
					Log.d("ImageViewer", "tx:" + motionDiffX + ",swipeSize:" + swipeSize);
					if (Math.abs(motionDiffX) >= swipeSize) {
						if (motionDiffX > 0) index--;
						else if (motionDiffX < 0) index++;
					}
				}

				// The index is clamped to valid pages, so swiping past either end snaps back to
				// the same page.
				if (index < 0) index = 0;
				if (index >= adapter.getCount()) index = adapter.getCount() - 1;

				currentIndex = index;
				scrollToItem(currentIndex, true);
				break;
			case MotionEvent.ACTION_MOVE:
				motionDiffX = motionX - lastX;
				motionDiffY = motionY - lastY;

				Log.d("ImageViewer", "motionDiffX:" + motionDiffX + ", motionDiffY:" + motionDiffY + ":" + motionX + "," + motionY);

				// 움직임이 거의 없으면 false를 반환해 부모로 전달된다.
				if (motionDiffX > -touchSlop && motionDiffX < touchSlop) return false;

				int diffX2 = motionX - downX;

				Log.d("ImageViewer", "motionX:" + motionX + ",downX:" + downX + ",diffX:" + diffX2 + ",v.getScrollX()=" + v.getScrollX());

				// Scrolling to an absolute position from drag start keeps the content under the
				// finger; e.g. downScrollX 1170 and a finger moved -300px gives scrollTo(1470).
				scrollView.scrollTo(downScrollX - diffX2, 0);
				lastX = motionX;
				lastY = motionY;

				isIntercept = true;
				break;
		}

		return isIntercept;
	}

	public void scrollToItem(int position, boolean animate) {
		final int margin = CommonUtils.dpToPx(getContext(), 30.0F);
		// The page stride is viewWidth plus the 30dp gap, matching the start offset
		// ImageScrollView computes.
		final int xpos = (viewWidth + margin) * position;
		if (animate) {
			Log.d("ImageViewer", "smoothScrollTo:" + xpos);
			scrollView.smoothScrollTo(xpos, 0);
		} else {
			scrollView.scrollTo(xpos, 0);
		}
		// Errors while switching items are logged and swallowed, and the scroll above has already
		// been issued.
		try {
			updateCurrentItem(position);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	// 현재 위치에서 2칸보다 멀리 떨어진 아이템의 비트맵은 해제한다.
	private void updateCurrentItem(int newIndex) {
		Log.d("ImageViewer", "changeCurrentItem:" + newIndex);

		ImageItemView newItem = scrollView.getItemView(newIndex);
		// load() and the tap listener are applied only when the page actually changes, and load()
		// does nothing if the item is already loaded.
		if (newItem != currentItem) {
			currentItem = newItem;
			currentItem.load();
			currentItem.setSingleTapListener(this);
		}

		// The listener is notified on every call, even when the index did not change.
		if (imageChangeListener != null) imageChangeListener.onImageChanged(this);

		for (int position = 0; position < adapter.getCount(); position++) {
			ImageItemView itemView = scrollView.getItemView(position);

			// Recycles items outside newIndex-2..newIndex+2; e.g. newIndex 5 recycles 0-2 and 8
			// onward and leaves 3-7 alone. recycle() does nothing for items that were never
			// loaded.
			if ((newIndex + 2 < position) || (newIndex - 2) > position) {
				itemView.recycle();
			}
		}
	}

	@Override
	public boolean onSingleTap(MotionEvent event) {
		if (singleTapListener != null) return singleTapListener.onSingleTap(event);
		else return false;
	}

	public SingleTapListener getSingleTapListener() {
		return singleTapListener;
	}

	public void setSingleTapListener(SingleTapListener singleTapListener) {
		this.singleTapListener = singleTapListener;
	}

	public ImageItemView getCurrentItem() {
		return currentItem;
	}

	public ImageChangeListener getImageChangeListener() {
		return imageChangeListener;
	}

	public void setImageChangeListener(ImageChangeListener imageChangeListener) {
		this.imageChangeListener = imageChangeListener;
	}

	public void recycleItems() {
		// Evicts each entry's URL from ImageCache; the item views and their bitmaps are left as
		// they are.
		for (int index = 0; index < adapter.getCount(); index++) {
			ImageInfo item = (ImageInfo) adapter.getItem(index);
			if (item != null) {
				ImageCache.remove(item.getUrl());
			}
		}
	}
}
