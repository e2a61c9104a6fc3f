/*
 * Redeems one coupon twice for a signed-in user. The first redemption names the coupon and the
 * second is refused with error 12002. The consumed list then holds exactly one entry, carrying the
 * character name given.
 */
package com.sybenex.android.mop;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class NcCouponTest extends StandInTest {

    @Test
    public void couponIsRedeemedOnceAndListed() throws Exception {
        signIn("tester");
        Result redeemed = new Result();
        NcCoupon.consumeCoupon("WELCOME", (short) 1, "char-1", "Hero", redeemed);
        assertEquals("Welcome pack", redeemed.await().getData().getString("coupon_name"));

        Result again = new Result();
        NcCoupon.consumeCoupon("WELCOME", (short) 1, "char-1", "Hero", again);
        assertEquals(12002, again.await().getError().optInt("error")); // the stand-in's "redeemed already"

        Result listed = new Result();
        // Page 1 at ten per page holds the single redemption, so total_count is 1.
        NcCoupon.getConsumedCoupons(1, 10, listed);
        JSONObject coupons = listed.await().getData();
        assertEquals(1, coupons.getInt("total_count"));
        assertEquals("Hero", coupons.getJSONArray("user_coupons").getJSONObject(0).getString("char_name"));
    }
}
