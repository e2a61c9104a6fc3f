// Stand-in server's promotions (promo/rest/promotions): the events of data/promotions.json of the
// request's game, with the status their dates give now (WAITING before the start, CLOSED after the
// end, else RUNNING), those of the requested status, as the promotion service's page (camelCase).
package standin;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.StandInServer.Reply;

final class EventRoutes implements StandInServer.Routes {

    @Override
    public void register(StandInServer server) throws IOException {
        final JSONArray promotions = server.state().data("promotions.json").optJSONArray("promotions");

        server.route("GET", "/promo/rest/promotions", r -> {
            JSONArray data = new JSONArray();
            for (int i = 0; i < promotions.length(); i++) {
                JSONObject promotion = new JSONObject(promotions.getJSONObject(i).toString());
                promotion.put("status", status(promotion));
                if (promotion.getString("game").equals(r.query("game")) && (r.query("status") == null || promotion.getString("status").equals(r.query("status")))) {
                    data.put(promotion);
                }
            }
            return Reply.json(new JSONObject().put("data", data)
                    .put("pager", new JSONObject().put("current", 1).put("start", 1).put("end", 1).put("last", 1).put("totalCount", data.length())));
        });
    }

    private static String status(JSONObject promotion) throws ParseException, JSONException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date now = new Date();
        return now.before(format.parse(promotion.getString("startDate"))) ? "WAITING" : now.after(format.parse(promotion.getString("endDate"))) ? "CLOSED" : "RUNNING";
    }
}
