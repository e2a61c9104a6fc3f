// Stand-in server's notification service (the notices behind the app's toolbar badge): each user's
// notices, seeded from data/notices.json by login name, and the count of those not yet read, by
// target category, at /notice/v1.0/my/notices/count.
package standin;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Reply;

final class NoticeRoutes implements StandInServer.Routes {

    @Override
    public void register(StandInServer server) throws IOException {
        final State state = server.state();
        final JSONObject notices = state.data("notices.json");

        server.route("GET", "/notice/v1.0/my/notices/count", r -> {
            JSONArray mine = notices.optJSONArray(PlatformRoutes.signedIn(state, r).user.loginName);
            Map<String, Integer> unread = new LinkedHashMap<>();
            for (int i = 0; mine != null && i < mine.length(); i++) {
                JSONObject notice = mine.getJSONObject(i);
                unread.merge(notice.getString("target_category"), notice.optBoolean("is_new") ? 1 : 0, Integer::sum);
            }
            JSONArray counts = new JSONArray();
            for (Map.Entry<String, Integer> category : unread.entrySet()) {
                counts.put(new JSONObject().put("target_category", category.getKey()).put("noti_count", category.getValue()));
            }
            return Reply.json(new JSONObject().put("result", new JSONObject().put("noti_result", new JSONObject().put("count_list", counts))));
        });
    }
}
