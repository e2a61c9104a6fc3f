/*
 * Backs ImageViewer with the ImageInfo list given at construction and binds each entry into an
 * ImageItemView. It also holds the start position and the subject and contents text that the
 * activity sets.
 */
package com.sybenex.android.bns.common.ui.bnsimageviewer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Provides one ImageItemView per ImageInfo and reuses convertView.
 */
public class ImageAdapter extends BaseAdapter {
	private Context context;
	private List<ImageInfo> items;
	private String subject;
	private String contents;
	private int position;

	public ImageAdapter(Context context, List<ImageInfo> items){
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// The list is kept by reference, so changes made to it elsewhere show up here in getCount
		// and getItem.
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageInfo item = (ImageInfo)getItem(position);

		ImageItemView view = null;
		if(convertView == null){
			view = new ImageItemView(context);
		}else{
			// A recycled view is cast without a check, so every view handed back to this adapter
			// must be an ImageItemView; setImageInfo then rebinds it to the new item.
			view = (ImageItemView)convertView;
		}		
		view.setImageInfo( item );
		
		return view;
	}
	
	public void setSubject(int position, String subject){
		this.subject = subject;
	}
	
	public void setContents(int position, String contents){
		this.contents = contents;
	}
	
	public int getPosition(){
		return position;
	}
	
	/**
	 * The activity sets this to the start index before calling setAdapter; it is read back through
	 * getPosition.
	 */
	public void setPosition(int position){
		this.position = position;
	}
}
