/*
 * Parses a coupon response into a single Coupon that is reused on later parses and exposed through
 * getCoupon. getCoupon returns null until a non-empty, non-error response arrives.
 */
package com.sybenex.android.bns.model;

import com.sybenex.android.mop.api.NcJSONObject;

import org.json.JSONException;

public class CouponResult extends BaseResult {

    private Coupon coupon;

    @Override
    public void runParsing(NcJSONObject jso) {
        super.runParsing(jso);
        if (jso == null || jso.length() <= 0 || isError()) {
            return;
        }
        try {

            if (coupon == null) {
                coupon = new Coupon();
            }

            // A missing coupon_key throws before either field changes, which leaves the Coupon
            // just created with default values.
            coupon.couponKey = jso.getString("coupon_key");
            // user_coupon_id arrives as text and is converted, e.g. "42" becomes 42L.
            coupon.userCouponId = Long.valueOf(jso.getString("user_coupon_id"));


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public Coupon getCoupon() {
        return coupon;
    }

    public class Coupon {
        public String couponKey;
        public long userCouponId;
    }
}
