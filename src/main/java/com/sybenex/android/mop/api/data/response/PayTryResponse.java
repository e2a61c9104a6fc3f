/*
 * Reads only the payment id from a pay-try JSON reply; PayCompleteResponse later copies it, and
 * isSuccess is true when the id is non-null and non-empty.
 */
package com.sybenex.android.mop.api.data.response;

import android.text.TextUtils;

import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.billing.BillingConstants;

public class PayTryResponse extends BaseResponse {
	private String payment_id;

	public PayTryResponse(NcJSONObject jsonObject) {
		payment_id = jsonObject.optString(BillingConstants.Keys.PAYMENT_ID);
	}
	
	public String getPaymentId() {
		return payment_id;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ResponsePayTryInfo [paymentId=").append(payment_id);
		return sb.toString();
	}

	@Override
	public boolean isSuccess() {
		return !TextUtils.isEmpty(payment_id);
	}
}
