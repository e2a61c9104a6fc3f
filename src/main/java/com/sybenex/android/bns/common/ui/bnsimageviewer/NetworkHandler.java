/*
 * Entry point for network calls. It throws CONNECT_EXCEPTION when CommonUtils.isNetworkAvailable
 * reports no network. Otherwise it sends a HEAD request through HttpConnector and never returns
 * null.
 */
package com.sybenex.android.bns.common.ui.bnsimageviewer;

import android.content.Context;
import android.util.Log;

import com.sybenex.android.bns.common.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class NetworkHandler {
	public static HttpResponse request(Context context, String url, Map<String, String> headers, Map<String, String> params) throws NetworkException{
		
		Log.d("NetworkHandler","url:"+url);
		
		if(!CommonUtils.isNetworkAvailable(context)){
			throw new NetworkException(NetworkException.ErrorType.CONNECT_EXCEPTION);
		}
		
		// The caller's headers are copied into a new map, so the caller's own map is not passed to
		// the connector.
		Map<String, String> mergedHeader = new HashMap<String, String>();
		if(headers != null){
			mergedHeader.putAll(headers);
		}
		
		HttpResponse response = null;
		try{
			response = HttpConnector.getInstance().head(url, mergedHeader, params);
		}catch(Exception e){
			Log.d("NetworkHandler","Exception:" + e.getMessage());
			response = null;
		}

		
		if(response == null){
			// A status of 0 marks that no response came back, so callers can read a status without
			// a null check.
			response = new HttpResponse(0,"response is null");
		}

		if(response.getHeaders() != null){
			Log.d("NetworkHandler","Header:"+response.getHeaders().toString());
		}
		
		return response;
	}
}
