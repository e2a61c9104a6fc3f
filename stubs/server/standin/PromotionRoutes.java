// Stand-in server's promotion routes: the campaigns of a placement (from data/campaigns.json, less
// those the client asks to leave out) and their pages, coupons (from data/coupons.json: each user
// redeems a coupon once, and lists those redeemed), and the store reviews players answered.
package standin;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.ApiError;
import standin.StandInServer.Reply;
import standin.StandInServer.Request;
import standin.State.User;

final class PromotionRoutes implements StandInServer.Routes {
    /** The coupon code is not one the server knows. */
    static final int COUPON_NOT_FOUND = 12001;
    /** The user redeemed the coupon already. */
    static final int COUPON_REDEEMED = 12002;

    /** Review states the client knows: the player chose to write one, declined, refused. */
    private static final int REVIEW_REFUSED = 3;
    private static final int REVIEW_NONE = 4;

    private final Map<String, List<JSONObject>> redeemed = new ConcurrentHashMap<>();
    /** Answers to the review question, by game account id. */
    private final Map<String, JSONObject> reviews = new ConcurrentHashMap<>();

    @Override
    public void register(StandInServer server) throws IOException {
        final State state = server.state();
        final JSONObject campaigns = state.data("campaigns.json");
        final JSONObject coupons = state.data("coupons.json");

        // for a signed-in user (JWT session) or the app (Bearer OAuth token)
        server.route("GET", "/campaigns/v1.0/{app}", r -> {
            if (!state.isAppToken(r.bearer())) {
                PlatformRoutes.signedIn(state, r);
            }
            JSONObject placement = campaigns.optJSONObject(String.valueOf(r.query("place")));
            List<String> except = Arrays.asList(String.valueOf(r.query("except")).split(","));
            JSONArray shown = new JSONArray();
            if (placement != null) {
                JSONArray all = placement.getJSONArray("campaigns");
                for (int i = 0; i < all.length(); i++) {
                    if (!except.contains(all.getJSONObject(i).getString("id"))) {
                        shown.put(all.getJSONObject(i));
                    }
                }
            }
            return Reply.json(new JSONObject().put("display", placement == null ? "" : placement.getString("display"))
                    .put("campaigns", shown));
        });
        server.route("GET", "/campaigns/pages/{id}", r -> {
            for (Iterator<String> placements = campaigns.keys(); placements.hasNext(); ) {
                JSONArray all = campaigns.getJSONObject(placements.next()).getJSONArray("campaigns");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject values = all.getJSONObject(i).getJSONObject("values");
                    if (all.getJSONObject(i).getString("id").equals(r.param("id"))) {
                        return Reply.html("<!DOCTYPE html>\n<html><head><title>" + values.optString("bTitle")
                                + "</title></head><body><h1>" + values.optString("uTitle") + "</h1></body></html>\n");
                    }
                }
            }
            return Reply.status(404, "no campaign " + r.param("id"));
        });

        server.route("POST", "/mobile_coupon/v1.0/coupon/{code}/redeem", r -> {
            User user = PlatformRoutes.signedIn(state, r).user;
            JSONObject coupon = coupons.optJSONObject(r.param("code"));
            if (coupon == null) {
                throw new ApiError(COUPON_NOT_FOUND, "no coupon " + r.param("code"));
            }
            List<JSONObject> mine = redeemed.computeIfAbsent(user.userId, k -> new CopyOnWriteArrayList<>());
            for (JSONObject done : mine) {
                if (done.getString("coupon_id").equals(r.param("code"))) {
                    throw new ApiError(COUPON_REDEEMED, "coupon " + r.param("code") + " is redeemed already");
                }
            }
            JSONObject redemption = r.params().put("coupon_id", r.param("code"))
                    .put("coupon_name", coupon.getString("coupon_name")).put("items", coupon.getJSONArray("items"))
                    .put("redeemed_at", now());
            mine.add(redemption);
            return Reply.json(redemption);
        });
        server.route("GET", "/mobile_coupon/v1.0/user_coupons", r -> {
            List<JSONObject> mine = redeemed.getOrDefault(PlatformRoutes.signedIn(state, r).user.userId, new ArrayList<JSONObject>());
            int size = Integer.parseInt(r.query("page_size"));
            int from = (Integer.parseInt(r.query("page_index")) - 1) * size;
            return Reply.json(new JSONObject().put("total_count", mine.size())
                    .put("user_coupons", new JSONArray(mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size())))));
        });

        server.route("GET", "/goodreviews/v1.0/my/reviews", r -> {
            JSONObject review = reviews.get(reviewer(state, r));
            int status = review == null ? REVIEW_NONE
                    : review.optInt("is_reviewed") == 0 ? REVIEW_REFUSED : review.optInt("review_type");
            return Reply.json(new JSONObject().put("possible_review", review == null ? 1 : 0)
                    .put("review_service", 1).put("review_status", status));
        });
        server.route("POST", "/goodreviews/v1.0/my/reviews", r -> {
            JSONObject review = r.params();
            reviews.put(reviewer(state, r), review);
            return Reply.json(review);
        });
    }

    /** The signed-in user's game account the review request names. */
    private static String reviewer(State state, Request r) throws Exception {
        User user = PlatformRoutes.signedIn(state, r).user;
        String named = r.query("game_account_id") != null ? r.query("game_account_id") : r.params().optString("game_account_id");
        return PlatformRoutes.owner(user, named).gameAccountId;
    }

    private static String now() {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("GMT"));
        return utc.format(new Date());
    }
}
