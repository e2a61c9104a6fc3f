/*
 * Shows a translucent review dialog in which the user sets a rating, picks a feedback type from a
 * list and types free text. The caller reads those values back through the getters, usually from
 * its submit listener. The feedback type is held only as the shown name and is turned into a
 * numeric code on request by matching it against two parallel resource arrays. Closing goes
 * through cancel(), which hands control to a registered cancel listener when one is set.
 */
package com.sybenex.android.mop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sybenex.android.mop.internal.RatingView;
import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.ResourceUtils;

public class NcGoodReviewsDialog extends BaseNcDialog implements View.OnClickListener {

	private static final String TAG = NcGoodReviewsDialog.class.getSimpleName();

	private RatingView mRatingView;
	private TextView mReviewStatusText;
	private TextView mFeedbackTypeText;
	private EditText mfeedBackContentText;
	private ImageButton mDoneBtn;
	private ImageButton mCloseBtn;

	private OnCancelListener mOnCancelListener;
	private View.OnClickListener mOnSubmitListener;
	
	/**
	 * Parallel to mFeedbackTypeNames: the code at index i belongs to the name at index i, so this
	 * array must be at least as long as the names array.
	 */
	private int[] mFeedbackTypeCodes;
	private String[] mFeedbackTypeNames;

	public NcGoodReviewsDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	protected void setupUi() {
		mFeedbackTypeCodes	= mContext.getResources().getIntArray(ResourceUtils.getArrayResId(mContext, "ncmop_good_reviews_feedback_type_code"));
		mFeedbackTypeNames	= mContext.getResources().getStringArray(ResourceUtils.getArrayResId(mContext, "ncmop_good_reviews_feedback_type_name"));
		View view			= LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutResId(mContext, "ncmop_view_good_reviews"), null);
		mRatingView			= (RatingView)view.findViewById(ResourceUtils.getIdResId(mContext, "ncmop_rating_view"));
		mReviewStatusText	= (TextView)view.findViewById(ResourceUtils.getIdResId(mContext, "ncmop_review_status"));
		mFeedbackTypeText	= (TextView)view.findViewById(ResourceUtils.getIdResId(mContext, "ncmop_feedback_type"));
		mfeedBackContentText= (EditText)view.findViewById(ResourceUtils.getIdResId(mContext, "ncmop_feedback_content"));

		mFeedbackTypeText.setOnClickListener(this);
		// Starts on the first name, so the names array must not be empty. Until the user picks
		// another, getFeedbackType returns the first code.
		mFeedbackTypeText.setText(mFeedbackTypeNames[0]);

		mDoneBtn			= (ImageButton)view.findViewById(ResourceUtils.getIdResId(mContext, "ncmop_done"));
		mDoneBtn.setOnClickListener(this);

		mCloseBtn			= (ImageButton)view.findViewById(ResourceUtils.getIdResId(mContext, "ncmop_close"));
		mCloseBtn.setOnClickListener(this);

		setContentView(view);
	}

	@Override
	public void dismiss() {
		// Exceptions from the platform dismiss are logged and dropped, so callers need no guard of
		// their own.
		try {
			super.dismiss();
		} catch (Exception ex) {
			LogUtils.e(TAG, "Exception : ", ex);
		}
	}

	@Override
	public void cancel() {
		// A registered listener replaces the normal cancel. The dialog stays open, and the
		// listener must dismiss it itself.
		if (mOnCancelListener == null) {
			try {
				super.cancel();
			} catch (Exception ex) {
				LogUtils.w(TAG, "Exception : ", ex);
			}
		} else {
			mOnCancelListener.onCancel(this);
		}
	}

	@Override
	public void setOnCancelListener(OnCancelListener listener) {
		// Kept here instead of being passed to the superclass, so the platform never sees this
		// listener and only cancel() calls it.
		mOnCancelListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == mFeedbackTypeText.getId()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			// The picker reuses the review status text as its title.
			builder.setTitle(mReviewStatusText.getText());
			builder.setItems(mFeedbackTypeNames, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mFeedbackTypeText.setText(mFeedbackTypeNames[which]);
				}
			});
			builder.show();
		} else if (v.getId() == mDoneBtn.getId()) {
			// Done does not close the dialog. The submit listener gets the button view and decides
			// what happens next.
			if(mOnSubmitListener != null)
				mOnSubmitListener.onClick(v);			
		} else if (v.getId() == mCloseBtn.getId()) {
			cancel();
		}
	}

	public void setOnSubmitListener(View.OnClickListener listener) {
		mOnSubmitListener = listener;
	}
	
	public String getFeedbackContent() {
		return mfeedBackContentText.getText().toString();
	}
	
	public int getFeedbackScore() {
		return mRatingView.getRatingPoint();
	}

	public int getFeedbackType() {
		return feedTypeNameToFeedTypeCode(mFeedbackTypeText.getText().toString());
	}

	/**
	 * A linear search of the names in which the first match wins, and 0 is returned when nothing
	 * matches. For example, with names {"A","B"} and codes {10,20}, the text "B" gives 20 and "C"
	 * gives 0.
	 */
	private int feedTypeNameToFeedTypeCode(String feedTypeName) {
		int feedTypeCode = 0;
		for (int i = 0; i < mFeedbackTypeNames.length; i++)  {
			if (TextUtils.equals(feedTypeName, mFeedbackTypeNames[i])) {
				feedTypeCode = mFeedbackTypeCodes[i];
				break;
			}
		}
		return feedTypeCode;
	}

}
