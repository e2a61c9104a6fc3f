// Stand-in server's community routes (community/v1.0/{appId}/…, the community SDK's app group code):
// the boards, the index menu and the article lists of the Forum kept in State. The SDK sends GET
// parameters as a query string and others as a JSON body. Routes with fixed segments (home/…,
// my/…) are registered before the {alias} ones, as the first match answers.
package standin;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.ApiError;
import standin.StandInServer.Reply;
import standin.StandInServer.Request;

final class CommunityRoutes implements StandInServer.Routes {
    /** The stand-in's code for a board alias it doesn't have. */
    static final int NO_BOARD = 40401;

    static final String C = "/community/v1.0/{appId}";

    @Override
    public void register(StandInServer server) {
        final Forum forum = server.state().forum();

        server.route("GET", "/apps/v1.0/{appId}/group_code", r -> Reply.json(new JSONObject().put("app_group_code", forum.appGroupCode())));

        server.route("GET", C + "/board", r -> Reply.json(new JSONArray(forum.boards())));
        server.route("GET", C + "/home/menu", r -> Reply.json(forum.menu()));

        // a board's articles after previous_article_id (newest first), of category_id when given;
        // contents and summary only with summary=true
        server.route("GET", C + "/{alias}/morearticle", r -> {
            String alias = board(forum, r).getString("alias_name");
            List<JSONObject> page = Forum.page(forum.articles(alias, (int) number(r, "category_id", 0)), "article_id",
                    number(r, "previous_article_id", 0), (int) number(r, "more_size", 20));
            JSONArray list = new JSONArray();
            for (JSONObject article : page) {
                JSONObject item = new JSONObject(article.toString());
                if (!"true".equals(r.query("summary"))) {
                    item.remove("contents");
                    item.remove("summary");
                }
                list.put(item);
            }
            return Reply.json(new JSONObject().put("article_list", list));
        });
    }

    /** The board of the request's {alias}. */
    static JSONObject board(Forum forum, Request r) {
        JSONObject board = forum.board(r.param("alias"));
        if (board == null) {
            throw new ApiError(NO_BOARD, "no board " + r.param("alias"));
        }
        return board;
    }

    /** A whole-number query parameter, or the default when it is absent. */
    static long number(Request r, String name, long absent) {
        String value = r.query(name);
        return value == null || value.isEmpty() ? absent : Long.parseLong(value);
    }
}
