/*
 * Gets a remote file's byte count from the Content-Length header of a HEAD request; read getSize
 * after onLoadComplete.
 */
package com.sybenex.android.bns.common.ui.bnsimageviewer;

import android.util.Log;

public class FileSizeHandler extends AsyncTaskHandler {
	private String url;
	private long size;
	
	public FileSizeHandler(String url){
		this.url = url;
	}
	
	@Override
	protected boolean runInBackground() throws NetworkException{
		HttpResponse result = NetworkHandler.request(getContext(), url, null, null);
		String rawString = result.getHeader("Content-Length");
		Log.d("FileSizeHandler", "rawString:" + rawString);
		// A missing or non-numeric header throws here, and the base class reports that as
		// onLoadError, as it does a NetworkException from the request.
		size = Long.parseLong(rawString);
		
		return true;
	}
	
	public long getSize(){
		return size;
	}
}
