/*
 * Singleton that sends payment and coupon calls with the stored session as access token and routes
 * every error through BaseManager.checkSessionError before the caller sees it, so a session error
 * may first trigger a refresh, a resend or a logout. Payment calls use ActionLogHttpRequest with
 * an action name and hand results to a BaseHttpRequest.Listener. Coupon calls use NcHttpRequest,
 * check for a stored session up front, and wrap results in NcResult for an NcCallback.
 */
package com.sybenex.android.mop;

import android.text.TextUtils;

import com.sybenex.android.mop.api.BaseHttpRequest;
import com.sybenex.android.mop.api.HttpResponse;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.internal.ActionLogHttpRequest;
import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.NcResultBuilder;

class BillingApiManager extends BaseManager {

	private static final String TAG = BillingApiManager.class.getSimpleName();
	
	private static BillingApiManager mInstance;
	
	private BillingApiManager() {
	}

	static BillingApiManager get() {
		if (mInstance == null) {
			synchronized (BillingApiManager.class) {
				if (mInstance == null) {
					mInstance = new BillingApiManager();
				}
			}
		}

		return mInstance;
	}
	
	/**
	 * Returns null instead of a token when the stored session is empty or missing.
	 */
	NcAccessToken makeNcAccessToken() {
		String session = NcPreference.getSession();
		
		return TextUtils.isEmpty(session) ? null : new NcAccessToken(NcAccessToken.Type.SESSION, session);
	}
	
	/**
	 * Success is passed straight on. On error, the listener hears of it only if checkSessionError
	 * ends in its callback. If the request is queued behind a refresh or resent with a newer
	 * session, the outcome comes from the resent request instead. The same shape holds for every
	 * request method below.
	 */
	void requestPayTry(final NcJSONObject params, final BaseHttpRequest.Listener listener) {
		ActionLogHttpRequest request = new ActionLogHttpRequest("pay_try", 1, "/mpay/v1.0/payment", params, makeNcAccessToken(), new BaseHttpRequest.Listener() {

			@Override
			public void onResponse(HttpResponse response) {
				if (listener != null) {
					listener.onResponse(response);
				}
			}

			@Override
			public void onError(HttpResponse response) {
				checkSessionError(response, new CheckSessionCallback() {
					@Override
					public void onCompleted(HttpResponse response) {
						if (listener != null) {
							listener.onError(response);
						}
					}
				});
			}
		});
		
		request.execute();
	}
	
	void requestPayComplete(final NcJSONObject params, final BaseHttpRequest.Listener listener) {
		ActionLogHttpRequest request = new ActionLogHttpRequest("pay_complete", 1, "/mpay/v1.0/payment/complete", params, makeNcAccessToken(), new BaseHttpRequest.Listener() {

			@Override
			public void onResponse(HttpResponse response) {
				if (listener != null) {
					listener.onResponse(response);
				}
			}

			@Override
			public void onError(HttpResponse response) {
				checkSessionError(response, new CheckSessionCallback() {
					@Override
					public void onCompleted(HttpResponse response) {
						if (listener != null) {
							listener.onError(response);
						}
					}
				});
			}
		});
		
		// Gives pay_complete a retry count of 2, as requestRetryPayComplete does; the other calls
		// set none.
		request.setRetry(2);

		try {
			// When isForceErrorPayComplete returns true, no request is sent and the listener
			// receives a built UNAVAILABLE_SERVER error at once. An exception from that check is
			// logged, and the real request goes out.
			if (NcMobileSdk.isForceErrorPayComplete()) {
				if (listener != null) {
					NcJSONObject errorJsonObject = NcError.buildErrorJsonObject(NcError.Error.UNAVAILABLE_SERVER, "Force error PayComplete.");
					HttpResponse response = new HttpResponse(request, null, errorJsonObject);
					listener.onError(response);
				}
				return;
			}
		} catch (Exception e) {
			LogUtils.w(TAG, "ForceErrorPayComplete error.");
		}

		request.execute();
	}

	/**
	 * Same endpoint, action name and retry count as requestPayComplete, but without the
	 * forced-error check.
	 */
	void requestRetryPayComplete(final NcJSONObject params, final BaseHttpRequest.Listener listener) {
		ActionLogHttpRequest request = new ActionLogHttpRequest("pay_complete",	1, "/mpay/v1.0/payment/complete", params, makeNcAccessToken(), new BaseHttpRequest.Listener() {

			@Override
			public void onResponse(HttpResponse response) {
				if (listener != null) {
					listener.onResponse(response);
				}
			}

			@Override
			public void onError(HttpResponse response) {
				checkSessionError(response, new CheckSessionCallback() {
					@Override
					public void onCompleted(HttpResponse response) {
						if (listener != null) {
							listener.onError(response);
						}
					}
				});
			}
		});
		
		request.setRetry(2);
		request.execute();
	}

	void requestPayFail(String paymentId, final NcJSONObject params, final BaseHttpRequest.Listener listener) {
		// Example: paymentId p1 gives /mpay/v1.0/payment/p1/fail; a null id is formatted as null.
		String action = String.format("/mpay/v1.0/payment/%s/fail", paymentId);

		ActionLogHttpRequest request = new ActionLogHttpRequest("pay_fail", 1, action, params, makeNcAccessToken(), new BaseHttpRequest.Listener() {

			@Override
			public void onResponse(HttpResponse response) {
				if (listener != null) {
					listener.onResponse(response);
				}
			}

			@Override
			public void onError(HttpResponse response) {
				checkSessionError(response, new CheckSessionCallback() {
					@Override
					public void onCompleted(HttpResponse response) {
						if (listener != null) {
							listener.onError(response);
						}
					}
				});
			}
		});
		
		request.execute();
	}
	
	void requestPayPromoComplete(final NcJSONObject params, final BaseHttpRequest.Listener listener) {
		ActionLogHttpRequest request = new ActionLogHttpRequest("pay_promo_complete", 1, "/mpay/v1.0/google/promocode/complete",
				params, makeNcAccessToken(), new BaseHttpRequest.Listener() {

			@Override
			public void onResponse(HttpResponse response) {
				if (listener != null) {
					listener.onResponse(response);
				}
			}

			@Override
			public void onError(HttpResponse response) {
				checkSessionError(response, new CheckSessionCallback() {
					@Override
					public void onCompleted(HttpResponse response) {
						if (listener != null) {
							listener.onError(response);
						}
					}
				});
			}
		});
		
		request.execute();
	}

	void consumeCoupon(String couponId, Short gameServerId, String charKey, String charName, final NcCallback callback) {
		
		// With no stored session the call is not sent; the caller gets INVALID_SESSION under
		// CONSUME_COUPON after logoutInternal clears state and notifies listeners.
		if (TextUtils.isEmpty(NcPreference.getSession())) {
			logoutInternalWithCallback(NcError.Domain.CONSUME_COUPON, callback);
			return;
		}
		
		NcJSONObject params = new NcJSONObject();

		// Optional fields are added only when present, so with none given the body is an empty
		// object.
		if (gameServerId != null) {
			params.put("game_server_id", gameServerId);
		}
		if (!TextUtils.isEmpty(charKey)) {
			params.put("char_key", charKey);
		}
		if (!TextUtils.isEmpty(charName)) {
			params.put("char_name", charName);
		}

		String action = String.format("/mobile_coupon/v1.0/coupon/%s/redeem", couponId);

		NcHttpRequest request = new NcHttpRequest(1, action, params, makeNcAccessToken(), new BaseHttpRequest.Listener() {

			@Override
			public void onResponse(HttpResponse response) {
				// The response data is passed unchanged inside a success result.
				NcJSONObject data = response.getData();
				if (callback != null) {
					callback.onCompleted(NcResultBuilder.buildSuccess(data));
				}
			}

			@Override
			public void onError(HttpResponse response) {
				checkSessionError(response, new CheckSessionCallback() {
					@Override
					public void onCompleted(HttpResponse response) {
						if (callback != null) {
							callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.CONSUME_COUPON, response));
						}
					}
				});
			}
		});
		
		request.execute();
	}

	void getConsumedCoupons(int pageIndex, int pageSize, final NcCallback callback) {
		
		if (TextUtils.isEmpty(NcPreference.getSession())) {
			logoutInternalWithCallback(NcError.Domain.GET_CONSUMED_COUPONS, callback);
			return;
		}
		
		// Paging goes in the query string with no body; for example, page 2 of size 20 gives
		// ?page_index=2&page_size=20.
		String action = String.format("/mobile_coupon/v1.0/user_coupons?page_index=%s&page_size=%s", pageIndex, pageSize);
		
		NcHttpRequest request = new NcHttpRequest(0, action, null, makeNcAccessToken(), new BaseHttpRequest.Listener() {

			@Override
			public void onResponse(HttpResponse response) {
				NcJSONObject data = response.getData();
				if (callback != null) {
					callback.onCompleted(NcResultBuilder.buildSuccess(data));
				}
			}

			@Override
			public void onError(HttpResponse response) {
				// After session handling, the error response is wrapped under GET_CONSUMED_COUPONS
				// for the callback.
				checkSessionError(response, new CheckSessionCallback() {
					@Override
					public void onCompleted(HttpResponse response) {
						if (callback != null) {
							callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_CONSUMED_COUPONS, response));
						}
					}
				});
			}
		});
		
		request.execute();
	}
}
