/*
 * A horizontal scroll view that never consumes touches and is positioned in code by its parent.
 * setViews appends the item views to its first child, which must be a LinearLayout, and registers
 * a one-shot global layout listener. On the next layout pass that listener re-adds every view,
 * sized to the scroll view's measured width and height, and scrolls so the selected index starts
 * at the left edge. getItemView reads the children back from that same layout by index.
 */
package com.sybenex.android.bns.common.ui.bnsimageviewer;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.sybenex.android.bns.common.util.CommonUtils;

public class ImageScrollView extends HorizontalScrollView {
	private LinearLayout contentLayout;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	
	public ImageScrollView(Context context) {
		this(context, null);
	}

	public ImageScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setupScroll(context);
	}

	void setupScroll(Context context) {
		setVerticalFadingEdgeEnabled(false);
		setSmoothScrollingEnabled(false);
		setOverScrollMode(View.OVER_SCROLL_ALWAYS);
	}

	public void setViews(View[] views, int selectedIndex) {
		// Needs child 0 to exist, so it must run after inflation.
		contentLayout = (LinearLayout) getChildAt(0);
		for(int index=0;index<views.length;index++) {
			contentLayout.addView(views[index]);
		}

		// The views are added above only so they are attached; the listener re-adds them with
		// explicit sizes once this view has been measured.
		layoutListener = new ChildLayoutListener(contentLayout, views, selectedIndex);
		getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both touch methods return false, so this view neither consumes nor steals gestures;
		// ImageViewer moves it through scrollTo and smoothScrollTo.
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		Log.d("ScrollView","onScrollChanged:"+l);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * Holds the views and the target index until the first global layout, when real sizes are
	 * known.
	 */
	class ChildLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		ViewGroup container;
		View[] views;
		int offset = 0;
		int selectedIndex;

		public ChildLayoutListener(ViewGroup container, View[] views, int selectedIndex) {
			this.container = container;
			this.views = views;
			this.selectedIndex = selectedIndex;
		}

		@Override
		public void onGlobalLayout() {
			Log.d("ScrollView","onGlobalLayout:"+views.length);
			final ImageScrollView scrollView = ImageScrollView.this;

			// The listener is removed first, so the re-adding below, which triggers another
			// layout, does not run it again.
			scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			container.removeViewsInLayout(0, views.length);
			final int w = scrollView.getMeasuredWidth();
			final int h = scrollView.getMeasuredHeight();
			final int margin = CommonUtils.dpToPx(getContext(), 30.0F);
			Log.d("ScrollView","w="+w+", h="+h);

			offset = 0;
			for (int i = 0; i < views.length; i++) {
				views[i].setVisibility(View.VISIBLE);
				container.addView(views[i], w, h);
				// The offset adds one page width plus the margin for each item before the selected
				// one; with w=1080, a margin of 90px (30dp at density 3) and selectedIndex 2,
				// offset is 2*(1080+90)=2340.
				if(i<selectedIndex) offset += w + margin;
			}
			Log.d("ScrollView","scrollToViewPos="+offset);

			// The scroll is posted so it runs after the views added above are laid out, when the
			// content is wide enough for the offset. The Handler binds to the calling thread's
			// looper.
			new Handler().post(new Runnable() {
				public void run() {
					scrollView.scrollBy(offset, 0);
				}
			});
		}
	}

	public ImageItemView getItemView(int index) {
		// The cast requires every child to be an ImageItemView; an index out of range makes
		// getChildAt return null.
		return (ImageItemView) contentLayout.getChildAt(index);
	}
}
