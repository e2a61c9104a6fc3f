/*
 * Base dialog whose constructors all store the context and run initialize, giving every subclass a
 * borderless, transparent window that ignores outside touches and a progress spinner before
 * setupUi builds the content.
 */
package com.sybenex.android.mop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.sybenex.android.mop.internal.ProgressSpinnerDialog;
import com.sybenex.android.mop.utils.LogUtils;

public abstract class BaseNcDialog extends Dialog {

	private static final String TAG = BaseNcDialog.class.getSimpleName();
	
	protected Context mContext;
	protected ProgressSpinnerDialog mProgressSpinner;
	
	public BaseNcDialog(Context context) {
		super(context);
		mContext = context;
		initialize();
	}

	public BaseNcDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		initialize();
	}

	protected BaseNcDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
		initialize();
	}

	/**
	 * setupUi runs inside the superclass constructor, so fields that a subclass sets in its own
	 * constructor or initializers are not yet assigned when it is called.
	 */
	private void initialize() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
		
		mProgressSpinner = new ProgressSpinnerDialog(mContext);
		setupUi();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	protected abstract void setupUi();
	
	/**
	 * Any exception from the platform dismiss is logged as a warning instead of being thrown.
	 */
	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
			LogUtils.w(TAG, "Exception : ", e);
		}
	}
}
