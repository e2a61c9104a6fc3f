/*
 * View holder base for rows that supply row bounds and hold a parallax image; updateParallax,
 * called by the scrolling list on each scroll, asks that image to re-apply its offset.
 */
package com.sybenex.android.bns.dummy.pallaxrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ParallaxViewHolder extends RecyclerView.ViewHolder implements ParallaxSimpleDraweeView.RowBoundsProvider
{
	private ParallaxSimpleDraweeView parallaxImage;
	
	public void updateParallax()
	{
		ParallaxSimpleDraweeView image = getParallaxImage();
		image.applyParallax();
	}
	
	public ParallaxSimpleDraweeView getParallaxImage()
	{
		return parallaxImage;
	}

	protected ParallaxViewHolder(View itemView) {
		super(itemView);
	}
}
