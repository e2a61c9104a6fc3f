/*
 * Holds one image's URL with its byte size and pixel dimensions, which start at zero and are
 * filled in as they are learned.
 */
package com.sybenex.android.bns.common.ui.bnsimageviewer;

public class ImageInfo {
	private String url;
	private long size;
	private int width;
	private int height;
	
	public ImageInfo(String url){
		this.url = url;
	}
	
	public String getUrl(){
		return url;
	}
	
	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isSizeKnown(){
		// All three must be positive, so 800x600 with a size still at 0 counts as unknown.
		return (size > 0) && (width > 0) && (height > 0);
	}
}
