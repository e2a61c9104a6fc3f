/*
 * Represents a completed payment, built either from a JSON reply or by merging a pay-try request,
 * its try response and the provider's payment key. getJSONObject writes back the same six keys the
 * JSON constructor reads, so an instance can be written out and rebuilt, and isSuccess judges
 * completeness from those fields.
 */
package com.sybenex.android.mop.api.data.response;

import android.text.TextUtils;

import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.api.data.PayTryRequest;
import com.sybenex.android.mop.billing.BillingConstants;

import org.json.JSONObject;

public class PayCompleteResponse extends BaseResponse {
	private static final String TAG = PayCompleteResponse.class.getSimpleName();

	private String payment_id;
	private String payment_request_data;
	private String pg_goods_key;
	private String pg_goods_name;
	private int pg_goods_type;
	private String pg_payment_key;

	public PayCompleteResponse(NcJSONObject jsonObject) {
		payment_id = jsonObject.optString(BillingConstants.Keys.PAYMENT_ID);
		payment_request_data = jsonObject.optString(BillingConstants.Keys.PAYMENT_REQUEST_DATA);
		pg_goods_key = jsonObject.optString(BillingConstants.Keys.PG_GOODS_KEY);
		pg_goods_name = jsonObject.optString(BillingConstants.Keys.PG_GOODS_NAME);
		// -1 is the missing-value marker that isSuccess checks for.
		pg_goods_type = jsonObject.optInt(BillingConstants.Keys.PG_GOODS_TYPE, -1);
		pg_payment_key = jsonObject.optString(BillingConstants.Keys.PG_PAYMENT_KEY);
	}

	/**
	 * The payment id comes from the try response, the goods fields and request data from the
	 * request, and the key is passed in. A request whose goods name was never set leaves the name
	 * null, so isSuccess returns false.
	 */
	public PayCompleteResponse(PayTryRequest request, PayTryResponse response, String pgPaymentKey) {
		this.payment_id = response.getPaymentId();
		this.payment_request_data = request.getPaymentRequestData();
		this.pg_goods_key = request.getPgGoodsKey();
		this.pg_goods_name = request.getPgGoodsName();
		this.pg_goods_type = request.getPgGoodsType();
		this.pg_payment_key = pgPaymentKey;
	}

	public String getPaymentId() {
		return payment_id;
	}

	public String getPaymentRequestData() {
		return payment_request_data;
	}

	public String getPgGoodsKey() {
		return pg_goods_key;
	}

	public String getPgGoodsName() {
		return pg_goods_name;
	}

	public int getPgGoodsType() {
		return pg_goods_type;
	}

	public String getPgPaymentSucceededKey() {
		return pg_payment_key;
	}

	public JSONObject getJSONObject() {
		NcJSONObject jsonObject = new NcJSONObject();
		jsonObject.put(BillingConstants.Keys.PAYMENT_ID, payment_id);
		jsonObject.put(BillingConstants.Keys.PAYMENT_REQUEST_DATA, payment_request_data);
		jsonObject.put(BillingConstants.Keys.PG_GOODS_KEY, pg_goods_key);
		jsonObject.put(BillingConstants.Keys.PG_GOODS_NAME, pg_goods_name);
		jsonObject.put(BillingConstants.Keys.PG_GOODS_TYPE, pg_goods_type);
		jsonObject.put(BillingConstants.Keys.PG_PAYMENT_KEY, pg_payment_key);
		return  jsonObject;
	}

	@Override
	public boolean isSuccess() {
		// TextUtils.isEmpty treats null and empty alike; payment_request_data is not part of the
		// check, so a successful response may still have it empty.
		return !TextUtils.isEmpty(payment_id)
				&& !TextUtils.isEmpty(pg_goods_key)
				&& !TextUtils.isEmpty(pg_goods_name)
				&& pg_goods_type != -1
				&& !TextUtils.isEmpty(pg_payment_key);
	}
}
