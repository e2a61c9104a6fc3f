/*
 * Shared billing constants: provider ids, a retry expiry span, deprecated action codes, item type
 * codes, and the string keys used both in parameter maps and in JSON bodies, so changing a key
 * here changes both.
 */
package com.sybenex.android.mop.billing;

public class BillingConstants {
	public static final int PAYMENT_PROVIDER_GOOGLE = 1;
	public static final int PAYMENT_PROVIDER_NAVER =  3;

	/**
	 * Fifteen days in milliseconds: 15 × 24 × 60 × 60 × 1000 = 1,296,000,000; the 15l literal
	 * makes the product long arithmetic.
	 */
	public static final long RETRY_PAY_COMPLETE_EXPIRE_DATE = 15l * 24 * 60 * 60 * 1000;
	
	public enum Action {
		@Deprecated
		GET_IN_APP_ITEM_INFO(1),
		@Deprecated
		START_BILLING(2),
		@Deprecated
		REQUEST_INCOMPLETED_PAYMENT(3);
		
		/**
		 * Integer code each constant carries, returned by getAction: 1, 2 and 3 in declaration
		 * order.
		 */
		final int nativeInt;
		private Action(int nativeInt) {
			this.nativeInt = nativeInt;
		}
		
		public int getAction() {
			return nativeInt;
		}
	}
	
	/**
	 * Inner class used only as a namespace for int constants, read statically without an outer
	 * instance.
	 */
	public class ItemType {
		public static final int CONSUMABLE = 1;
		public static final int NON_CONSUMABLE = 2;
		public static final int SUBSCRIPTION_MONTHLY = 3;
		public static final int SUBSCRIPTION_YEARLY = 4;
	}
	
	/**
	 * Key names shared by request parameter maps and response JSON; PayTryRequest reads its map
	 * and PayCompleteResponse reads and writes JSON with these same strings.
	 */
	public class Keys {
		public static final String COMMAND = "command";
		public static final String APP_ID = "app_id";
		public static final String BASE64_PUBLIC_KEY = "base64_public_key";
		public static final String IS_SUCCESS = "is_success";
		public static final String GAME_ACCOUNT_ID = "game_account_id";
		public static final String CONSUMED_ITEM_LIST = "consumed_items";
		public static final String ITEM_LIST = "item_list";
		public static final String ERR_LIST = "err_list";
		public static final String PURCHASE_DATA = "purchase_data";
		public static final String DETAILS = "details";
		public static final String PAYMENT_ID = "payment_id";
		public static final String PAYMENT_DATA = "payment_data";
		public static final String PG_GOODS_TYPE = "pg_goods_type";
		public static final String PG_GOODS_KEY = "pg_goods_key";
		public static final String PG_GOODS_NAME = "pg_goods_name";
		public static final String PG_GOODS_PRICE = "pg_goods_price";
		public static final String CURRENCY_CODE = "currency_code";
		public static final String PAYMENT_AMOUNT = "payment_amount";
		/**
		 * Although deprecated, still read by PayTryRequest and read and written by
		 * PayCompleteResponse.
		 */
		@Deprecated
		public static final String PAYMENT_REQUEST_DATA = "payment_request_data";
		public static final String PG_PAYMENT_KEY = "pg_payment_key";
		public static final String PG_ID = "pg_id";
		public static final String PG_ACCOUNT_KEY = "pg_account_key";
		public static final String REMAINING_COUNT = "remaining_count";
		public static final String DATA_SIGNATURE = "data_signature";		
		public static final String DELIVERY_STATUS = "delivery_status";
		public static final String ORDER_DATUM = "order_datum";
		public static final String ORDER_DATA = "order_data";
		public static final String PURCHASE_STATE = "purchase_state";
		public static final String PURCHASE_TIME = "purchase_time";
	}
}
