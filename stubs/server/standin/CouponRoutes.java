// Stand-in server's promotion coupons of the app: a coupon issue (data/promotion_coupons.json)
// hands each signed-in user one coupon of its kind, at /coupon/v1.0/issues/{id}/user_coupons; the
// claims are kept here, so a second claim answers that the user has it already.
package standin;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

import standin.StandInServer.ApiError;
import standin.StandInServer.Reply;
import standin.State.User;

final class CouponRoutes implements StandInServer.Routes {
    /** The user has a coupon of the issue already (the app's code). */
    static final int ALREADY_ISSUED = 5904;
    /** The stand-in's code for an issue it doesn't know. */
    static final int NO_ISSUE = 40403;

    /** The coupons handed out, by issue id and user id. */
    private final Map<String, JSONObject> claims = new ConcurrentHashMap<>();
    private final AtomicLong userCouponIds = new AtomicLong(5000);

    @Override
    public void register(StandInServer server) throws IOException {
        final State state = server.state();
        final JSONObject issues = state.data("promotion_coupons.json").optJSONObject("issues");

        server.route("POST", "/coupon/v1.0/issues/{id}/user_coupons", r -> {
            User user = PlatformRoutes.signedIn(state, r).user;
            JSONObject params = r.params();
            if (!user.userId.equals(params.optString("user_id"))) {
                throw new ApiError(AccountRoutes.PERMISSION_DENIED, "not the signed-in user");
            }
            JSONObject issue = issues.optJSONObject(r.param("id"));
            if (issue == null) {
                throw new ApiError(NO_ISSUE, "no coupon issue " + r.param("id"));
            }
            JSONObject coupon = params.put("coupon_key", issue.getString("coupon_key"))
                    .put("user_coupon_id", String.valueOf(userCouponIds.incrementAndGet()));
            if (claims.putIfAbsent(r.param("id") + "/" + user.userId, coupon) != null) {
                throw new ApiError(ALREADY_ISSUED, "the user has a coupon of issue " + r.param("id"));
            }
            return Reply.json(coupon);
        });
    }
}
