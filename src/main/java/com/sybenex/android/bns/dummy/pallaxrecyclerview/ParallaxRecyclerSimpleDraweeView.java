/*
 * Keeps a parallax offset on every visible row of a RecyclerView while it scrolls. Both
 * constructors register one internal scroll listener; on each scroll it asks every attached
 * child's view holder to recompute its image offset, then passes the same event on to a caller's
 * listener, if one was set. setOnScrollListener is overridden so callers replace only that
 * forwarded listener, never the internal one.
 */
package com.sybenex.android.bns.dummy.pallaxrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class ParallaxRecyclerSimpleDraweeView extends RecyclerView
{

	private OnScrollListener parallaxScrollListener = new OnScrollListener() {

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy)
		{
			super.onScrolled(recyclerView, dx, dy);

			// Every attached child's view holder is cast to ParallaxViewHolder, so the adapter
			// must create only that holder type or the cast throws.
			for (int i = 0; i < recyclerView.getChildCount(); i++) {
				View child = recyclerView.getChildAt(i);
				ParallaxViewHolder viewHolder = (ParallaxViewHolder) recyclerView.getChildViewHolder(child);
				viewHolder.updateParallax();
			}

			if (externalScrollListener != null) {
				externalScrollListener.onScrolled(recyclerView, dx, dy);
			}
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState)
		{
			super.onScrollStateChanged(recyclerView, newState);

			if (externalScrollListener != null) {
				externalScrollListener.onScrollStateChanged(recyclerView, newState);
			}
		}
	};

	private OnScrollListener externalScrollListener;

	public ParallaxRecyclerSimpleDraweeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		installScrollListener();
	}

	public ParallaxRecyclerSimpleDraweeView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		installScrollListener();
	}

	private void installScrollListener()
	{
		setOnScrollListener(parallaxScrollListener);
	}

	// Only the parallax listener is registered; any other listener is forwarded to from it.
	@Override
	public void setOnScrollListener(OnScrollListener listener)
	{
		if (listener != parallaxScrollListener) {
			externalScrollListener = listener;
		} else {
			super.setOnScrollListener(listener);
		}
	}
}
