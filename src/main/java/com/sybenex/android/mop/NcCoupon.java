/*
 * Static coupon entry points that check their arguments and pass valid requests on to
 * BillingApiManager. Bad input is reported to the callback as an INVALID_PARAMETER error, and then
 * no request is made.
 */
package com.sybenex.android.mop;

import android.text.TextUtils;

import com.sybenex.android.mop.utils.NcResultBuilder;

public class NcCoupon {
    private static final String TAG = NcCoupon.class.getSimpleName();

    /**
     * Only the coupon code is checked; a null or empty code fails, and currency, character id and
     * order number are passed through as given.
     */
    public static void consumeCoupon(final String couponCode, final Short currency, final String characterId, final String orderNumber, final NcCallback callback) {
        if (TextUtils.isEmpty(couponCode)) {
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.CONSUME_COUPON, NcError.Error.INVALID_PARAMETER));
            }

        } else {
            BillingApiManager.get().consumeCoupon(couponCode, currency, characterId, orderNumber, callback);
        }
    }

    public static void getConsumedCoupons(int pageNumber, int limit, final NcCallback callback) {
        // Pages are numbered from 1, and a limit or page number below 1, such as 0, is rejected.
        if (pageNumber < 1 || limit < 1){
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_CONSUMED_COUPONS, NcError.Error.INVALID_PARAMETER));
            }
            return;
        }

        BillingApiManager.get().getConsumedCoupons(pageNumber, limit, callback);
    }
}
