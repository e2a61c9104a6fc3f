/*
 * Runs subclass work off the main thread and reports the outcome to a listener. load stores the
 * context and starts a BackgroundTask, which calls runInBackground on a worker thread. Any
 * exception thrown there is stored through setError and counted as failure. The boolean result
 * then reaches notifyResult on the main thread, which calls onLoadComplete or onLoadError if a
 * listener has been set by then.
 */
package com.sybenex.android.bns.common.ui.bnsimageviewer;

import android.content.Context;
import android.os.AsyncTask;

public class AsyncTaskHandler {
	private Context context;
	private BackgroundTask task;
	private LoadListener listener;
	private Exception error;
	
	public void load(Context context){
		this.context = context;
		task = new BackgroundTask(this);
		task.execute();
	}
	
	public Context getContext(){
		return context;
	}
	
	
	public void setListener(LoadListener listener){
		this.listener = listener;
	}
	
	/**
	 * The default succeeds without doing any work; subclasses override it and can read the context
	 * through getContext, which holds whatever was passed to load.
	 */
	protected boolean runInBackground() throws Exception{
		return true;
	}
	
	private void notifyResult(boolean result){
		if(listener != null){
			if(result){
				listener.onLoadComplete(this);
			}else{
				listener.onLoadError(this);
			}
		}
	}
	
	protected void onProgress(int progress){
	}
	
	public void setError(Exception error){
		this.error = error;
	}
	
	private class BackgroundTask extends AsyncTask<Void, Integer, Boolean>{
		private AsyncTaskHandler handler;


		public BackgroundTask(AsyncTaskHandler handler) {
			this.handler = handler;
		}

		@Override
		protected Boolean doInBackground(Void... unused) {
			boolean result = false;
			try{
				result = handler.runInBackground();
			}catch(Exception e){
				handler.setError(e);
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result){
			super.onPostExecute(result);
			
			this.handler.notifyResult(result);
		}
		
		@Override
		protected void onProgressUpdate(Integer... values){
			// Defaults to 0 when no value was published.
			Integer progress = 0; 
			if(values != null && values.length > 0){
				progress = values[0];
			}

			super.onProgressUpdate(values);
			handler.onProgress( progress );
		}
	}
}
