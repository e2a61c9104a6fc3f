/*
 * Base fragment that inflates the subclass's layout and builds a progress spinner, and that
 * refuses to come back from saved state. onSaveInstanceState writes a flag, and an onCreate that
 * finds it finishes the host activity instead. Lifecycle callbacks only add log lines.
 */
package com.sybenex.android.mop;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybenex.android.mop.internal.ProgressSpinnerDialog;
import com.sybenex.android.mop.utils.LogUtils;

public abstract class BaseNcFragment extends Fragment {

	private static final String TAG = BaseNcFragment.class.getSimpleName();
	
    private static final String KEY_IS_SAVED_INSTANCE_STATE = "is_saved_instance_state";
	
    protected ProgressSpinnerDialog mProgressSpinner;
    
	protected View mRootView;
	
	protected abstract int getLayoutResId();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LogUtils.i(TAG, "onCreate!");
		
		// In the restored case no spinner is created, so showProgress and dismissProgress do
		// nothing for this instance.
		if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_IS_SAVED_INSTANCE_STATE)) {
			preventRestoreActivity();
		} else {
			mProgressSpinner = new ProgressSpinnerDialog(getActivity());
		}
	}
	
	private void preventRestoreActivity() {
		onFinishActivityWhenRestoreState();
		finish();
	}
	
	/**
	 * Hook run just before the host activity is finished on restore.
	 */
	protected void onFinishActivityWhenRestoreState() {}
	
	/**
	 * Final so every subclass goes through getLayoutResId. A non-positive id inflates nothing and
	 * returns mRootView as it stands, which is null on a new fragment. Inflating with a null
	 * parent means the container's layout params are not applied to the root.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getLayoutResId() > 0) {
			mRootView = inflater.inflate(getLayoutResId(), null);
			
			onCreateView();
		}
		
		return mRootView;
	}
	
	protected void onCreateView() {}
	
	@Override
	public void onStart() {
		super.onStart();
		
		LogUtils.i(TAG, "onStart : " + getClass());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		LogUtils.i(TAG, "onResume");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		LogUtils.i(TAG, "onPause");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		LogUtils.i(TAG, "onStop");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		LogUtils.i(TAG, "onDestroy");
		
		mProgressSpinner = null;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putBoolean(KEY_IS_SAVED_INSTANCE_STATE, true);
	}
	
	protected void showProgress() {
		showProgress(true);
	}
	
	protected void showProgress(boolean dimBehind) {
		if (mProgressSpinner != null) {
			mProgressSpinner.setDimBehind(dimBehind);
			mProgressSpinner.show();
		}
	}
	
	/**
	 * Skipped when the activity is null or already finishing.
	 */
	protected void dismissProgress() {
		if (mProgressSpinner != null) {
			Activity activity = getActivity();
			if (activity != null && !activity.isFinishing()) {
				mProgressSpinner.dismiss();
			}
		}
	}
	
	protected void finish() {
		Activity activity = getActivity();
		
		if (activity != null) {
			activity.finish();
		}
	}
	
    protected boolean onBackPressed() {
    	return false; 
    }
}
