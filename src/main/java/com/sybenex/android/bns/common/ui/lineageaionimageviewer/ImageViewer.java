/*
 * Shows a horizontal strip of image item views built from an ImageAdapter and turns horizontal
 * drags into page changes. setAdapter creates one view per adapter position, hands them to the
 * ImageScrollView and selects a clamped start index. onInterceptTouchEvent takes over one-finger
 * horizontal drags unless the current item is zoomed. onTouchEvent then drags the strip and picks
 * the next index on release, and scrollToItem snaps the strip to that page. changeCurrentItem
 * loads the new current image, notifies the change listener and releases images more than two
 * positions away; page offsets depend on the width recorded in onLayout.
 */
package com.sybenex.android.bns.common.ui.lineageaionimageviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.common.util.CommonUtils;

import java.util.ArrayList;

/**
 * 좌우 스와이프로 이미지를 넘겨보는 뷰.
 * 현재 아이템의 앞뒤 2개의 아이템을 메모리에 유지시키고 이외의 아이템은 리소스들을 해제한다.
 */
public class ImageViewer extends LinearLayout implements ImageTapListener {
	private static final String TAG = "ImageViewer";

	private ImageAdapter adapter;
	private ImageScrollView scrollView;
	private ImageItemView currentItem;

	/**
	 * Set on every layout pass; a page stride is viewWidth plus 30 dp, so offsets computed before
	 * the first layout use a width of 0.
	 */
	private int viewWidth;
	private int viewHeight;
	/**
	 * Kept within 0..count-1 by setAdapter and by the clamp on ACTION_UP.
	 */
	private int currentIndex;
	private int downX;
	private int upX;
	/**
	 * Horizontal step of the last move that passed the slop check; on release it serves as a flick
	 * measure when the total drag is short.
	 */
	private int swipeDeltaX;
	private int downY;
	private int upY;
	private int deltaY;
	/**
	 * Strip scroll offset at touch down; moves are applied relative to it so the strip follows the
	 * finger from where the gesture began.
	 */
	private int scrollXAtDown;
	private int lastX;
	private int lastY;

	/**
	 * Pixel distance under which a move step is ignored; because lastX is not updated then, small
	 * steps add up until one reaches 3 px.
	 */
	private int touchSlop = 3;

	private ImageTapListener singleTapListener = null;
	private ImageChangeListener imageChangeListener = null;

	public ImageViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_image_viewer, this, true);
		scrollView = (ImageScrollView)findViewById(R.id.scroll_view);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		Log.d(TAG, "onLayout:"+ changed + "," + l + "," + t + "," + r + "," + b);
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

		// A null or empty adapter is still stored, but no views are built and the index is left
		// unchanged.
		if(this.adapter == null || this.adapter.getCount() == 0) {
			return;
		}
		// Out-of-range selections are clamped, e.g. selected index 7 with 5 items becomes 4, and
		// -1 becomes 0.
		currentIndex = adapter.getSelectedIndex();
		currentIndex = currentIndex < 0 ? 0 : currentIndex;
		currentIndex = currentIndex >= adapter.getCount() ? adapter.getCount() - 1 : currentIndex;

		requestLayout();
		// Stride between pages; with a 1080 px view and 30 dp converted to 90 px, page n starts at
		// n * 1170.
		int margin = viewWidth + CommonUtils.dpToPx(getContext(), 30.0F);
		ArrayList<ImageItemView> imageItemViews = new ArrayList<ImageItemView>();
		for(int i = 0; i < adapter.getCount(); i++) {
			// A null convertView means every position gets a fresh view; the cast requires the
			// adapter to return ImageItemView instances.
			ImageItemView imageItemView = (ImageItemView)adapter.getView(i, null, this);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, margin, 0);
			imageItemView.measure(viewWidth, viewHeight);
			imageItemViews.add(imageItemView);
		}
		Log.d(TAG, "setAdapter:" + adapter.getCount() + " viewer:" + viewWidth +"," + viewHeight);
		scrollView.setViews(imageItemViews.toArray(new ImageItemView[0]), currentIndex);
		// Loads the starting image and fires the first change notification.
		changeCurrentItem(currentIndex);
		setBackgroundColor(0xff0000);
	}

	public void setSelection(int i) {
		throw new UnsupportedOperationException("Not supported");
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final View v = scrollView;
		int action;
		int dx;
		boolean intercept;
		
		action = ev.getAction();
		switch (action) {
		// Down position and scroll are recorded here because once a move is intercepted,
		// onTouchEvent sees the gesture only from that move on and would miss ACTION_DOWN.
		case MotionEvent.ACTION_DOWN:
			downX = lastX = (int) ev.getX();
			downY = lastY = (int) ev.getY();
			scrollXAtDown = v.getScrollX();
			Log.d(TAG, "Intercept MotionEvent.ACTION_DOWN:" + downX +"," + downY);
			break;
		case MotionEvent.ACTION_MOVE:
			final int x = (int) ev.getX();
			// Distance is measured from the down point, so a slow drag is still intercepted once
			// it passes 10 px in total.
			dx = Math.abs(x - downX);
			Log.d(TAG, "Intercept MotionEvent.ACTION_MOVE:" + dx);
			// 확대된 이미지가 아니고 한 손가락으로 충분히 움직였다면 가로채서 스크롤한다.
			if((currentItem == null || !currentItem.isZoomed()) && ev.getPointerCount() == 1 && dx > 10) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			Log.d(TAG, "Intercept MotionEvent.ACTION_UP");
			break;
		default:
			break;
		}
		// Anything not intercepted above falls back to LinearLayout's default decision.
		intercept = super.onInterceptTouchEvent(ev);
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean consumed = true;
		// With no adapter, every event is consumed and nothing scrolls.
		if(adapter == null) {
			consumed = true;
		} else {
			int action;
			int motionX, motionY;

			motionX = (int) ev.getX();
			motionY = (int) ev.getY();

			final View v = scrollView;

			action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastX = downX = (int) ev.getX();
				lastY = downY = (int) ev.getY();
				scrollXAtDown = v.getScrollX();
				Log.d(TAG, "MotionEvent.ACTION_DOWN:" + downX +"," + downY);
				break;
			
			case MotionEvent.ACTION_MOVE:
				swipeDeltaX = motionX - lastX;
				deltaY = motionY - lastY;
	
				Log.d(TAG, "motionDiffX:" + swipeDeltaX + ", motionDiffY:" + deltaY + ":" + motionX + "," + motionY);

				// touchSlop 이내의 움직임은 처리하지 않는다.
				if (swipeDeltaX > -touchSlop && swipeDeltaX < touchSlop) {
					return false;
				}

				final int diffX = motionX - downX;

				Log.d(TAG, "motionX:" + motionX + ",downX:" + downX + ",diffX:" + diffX + ",v.getScrollX()=" + v.getScrollX());
				// Example: scroll 1170 at down and finger moved 200 px right gives scrollTo(970),
				// revealing part of the previous page.
				scrollView.scrollTo(scrollXAtDown - diffX, 0);
				lastX = motionX;
				lastY = motionY;
				consumed = true;
				break;

			case MotionEvent.ACTION_UP:
				upX = (int) ev.getX();
				upY = (int) ev.getY();
				
				Log.d(TAG,"MotionEvent.ACTION_UP:" + upX + "[" + downX +"], " + upY + "[" + downY + "]");
				int index = currentIndex;
				
				// A release more than half the width from the down point changes the page by the
				// drag direction. Example with width 1080: dragX -600 moves to the next index.
				// Otherwise the last step decides: dragX -100 with a last step of -40 and 10 dp at
				// 30 px also moves forward.
				final int offset = viewWidth/2;
				final int dragX = upX - downX;
				if(Math.abs(dragX) >= offset) {  
					if(dragX > 0) {
						// 오른쪽 이동
						index--;
					} else if(dragX < 0) {
						// 왼쪽 이동
						index++;
					}
				} else {
					final int swipeSize = CommonUtils.dpToPx(getContext(), 10.0F);
					Log.d(TAG, "tx:" + swipeDeltaX + ",swipeSize:" + swipeSize);
					if(Math.abs(swipeDeltaX) >= swipeSize) {  
						if(swipeDeltaX > 0) {
							// 오른쪽 이동
							index--;
						} else if(swipeDeltaX < 0) {
							// 왼쪽 이동
							index++;
						}
					}
				}
				// Clamping at both ends makes a swipe past the first or last image snap back to
				// it.
				index = index < 0 ? 0 : index;
				index = index >= adapter.getCount() ? adapter.getCount() -1 : index;
				currentIndex = index;
								
				// Runs even when the index is unchanged, so a short drag animates back to the
				// current page.
				scrollToItem(currentIndex, true);
				break;

			default:
				break;
			}
		}
		return consumed;
	}

	/**
	 * Offset is stride times index, e.g. index 2 with a 1170 px stride scrolls to 2340. Exceptions
	 * from changeCurrentItem are printed and swallowed, so the scroll still happens.
	 */
	public void scrollToItem(int index, boolean animation) {
		int margin = viewWidth + CommonUtils.dpToPx(getContext(), 30.0F);
		int offset = margin * index;
		if(animation) {
			scrollView.smoothScrollTo(offset, 0);
		} else {
			scrollView.scrollTo(offset, 0);
		}
		try {
			changeCurrentItem(index);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void changeCurrentItem(int index) {
		Log.d(TAG, "changeCurrentItem:" + index);
		ImageItemView nowItem = scrollView.getItemView(index);
		// Loading and rebinding the tap listener happen only when the page's view actually
		// changes; the listener below is notified on every call, including releases that stay on
		// the same page.
		if(nowItem != currentItem) {
			currentItem = nowItem;
			currentItem.loadImage();
			// Taps on the current image come back here and are forwarded to the external tap
			// listener.
			currentItem.setSingleTapListener(this);
		}
		// signal를 보내고
		if (imageChangeListener != null) {
			imageChangeListener.onImageChanged(this);
		}
		// item이 전환되면 앞뒤 2개 이상의 이격된 거리에 있는 이미지들에 대한 리소스를 해제한다.
		for (int i = 0; i < adapter.getCount(); i++) {
			nowItem = scrollView.getItemView(i);
			if (index+2 < i || index -2 > i) {
				nowItem.releaseImage();
			}
		}
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// Returns false when no external listener is set, leaving the tap unhandled.
		if(singleTapListener != null) {
			return singleTapListener.onSingleTapConfirmed(e);
		} else {
			return false;
		}
	}

	public ImageTapListener getSingleTapListener() {
		return singleTapListener;
	}

	public void setSingleTapListener(ImageTapListener singleTapListener) {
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
	
	public void clearCache() {
		// Each adapter item is cast to a String URL and its cached file removed; with no adapter
		// the loop does nothing.
		for(int i = 0; adapter != null && i < adapter.getCount(); i++) {
			String url = (String) adapter.getItem(i);
			ImageFileRemover.remove(url);
		}
	}
}
