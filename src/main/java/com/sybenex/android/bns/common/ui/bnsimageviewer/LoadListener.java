/*
 * Callback pair that AsyncTaskHandler calls on the main thread when its work ends.
 */
package com.sybenex.android.bns.common.ui.bnsimageviewer;

public interface LoadListener {
	public void onLoadComplete(AsyncTaskHandler handler);
	public void onLoadError(AsyncTaskHandler handler);
}
