/*
 * Abstract pay-try request whose goods key, goods type and request data come from a parameter map
 * at construction, while goods name, price, amount and currency stay null or zero until their
 * setters run. Subclasses supply only the item type. PayCompleteResponse later copies the key,
 * name, type and request data out of an instance.
 */
package com.sybenex.android.mop.api.data;

import com.sybenex.android.mop.billing.BillingConstants;

import java.util.HashMap;

public abstract class PayTryRequest {
	protected String payment_request_data;
	protected String pg_goods_key;
	protected String pg_goods_name;
	protected int pg_goods_type;
	protected long   payment_amount;
	protected long   pg_goods_price;
	protected String currency_code;

	public PayTryRequest(HashMap<String, Object> parameters) {
		setDataFromHashMap(parameters);
	}

	/**
	 * Values are cast directly, so the map must hold Strings and an Integer under these keys. A
	 * missing goods type fails with NullPointerException when it is unboxed to int, while missing
	 * strings just stay null.
	 */
	private void setDataFromHashMap(HashMap<String, Object> parameters) {
		payment_request_data = (String)parameters.get(BillingConstants.Keys.PAYMENT_REQUEST_DATA);
		pg_goods_key = (String)parameters.get(BillingConstants.Keys.PG_GOODS_KEY);
		pg_goods_type = (Integer)parameters.get(BillingConstants.Keys.PG_GOODS_TYPE);
	}

	public String getPaymentRequestData() {
		return payment_request_data;
	}

	public void setPaymentRequestData(String payment_request_data) {
		this.payment_request_data = payment_request_data;
	}

	public String getPgGoodsKey() {
		return pg_goods_key;
	}

	public void setPgGoodsKey(String pg_goods_key) {
		this.pg_goods_key = pg_goods_key;
	}

	public String getPgGoodsName() {
		return pg_goods_name;
	}

	public void setPgGoodsName(String pg_goods_name) {
		this.pg_goods_name = pg_goods_name;
	}

	public int getPgGoodsType() {
		return pg_goods_type;
	}

	public void setPgGoodsType(int pg_goods_type) {
		this.pg_goods_type = pg_goods_type;
	}

	public long getPaymentAmount() {
		return payment_amount;
	}

	public void setPaymentAmount(long payment_amount) {
		this.payment_amount = payment_amount;
	}

	public long getPgGoodsPrice() {
		return pg_goods_price;
	}

	public void setPgGoodsPrice(long pg_goods_price) {
		this.pg_goods_price = pg_goods_price;
	}

	public String getCurrencyCode() {
		return currency_code;
	}

	public void setCurrencyCode(String currency_code) {
		this.currency_code = currency_code;
	}

	public abstract String getItemType();
}
