// Stand-in server's search engine for the forum's boards (/openapi/bbssearch.jsp): the articles whose
// title, text or writer holds the query (case ignored), of the boards whose paths the request's
// category lists (all but the guild boards when none), newest first, a page after previousArticleId,
// answered as the engine's "collection" (camelCase). The same match filters a board's list when the
// community API is asked with a query (morearticle's query and search_type).
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.StandInServer.Reply;

final class BoardSearchRoutes implements StandInServer.Routes {

    @Override
    public void register(StandInServer server) {
        final Forum forum = server.state().forum();

        server.route("GET", "/openapi/bbssearch.jsp", r -> {
            List<String> paths = r.query("category") == null ? null : Arrays.asList(r.query("category").split(","));
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject board : forum.boards()) {
                boolean listed = paths == null ? !Forum.isGuildBoard(board) : paths.contains(board.getString("url_path"));
                for (JSONObject article : listed ? forum.articles(board.getString("alias_name"), 0) : new ArrayList<JSONObject>()) {
                    if (matches(article, r.query("query"), r.query("zone"))) {
                        found.add(article);
                    }
                }
            }
            found.sort((a, b) -> Long.compare(b.optLong("article_id"), a.optLong("article_id")));
            List<JSONObject> page = Forum.page(found, "article_id", CommunityRoutes.number(r, "previousArticleId", 0), (int) CommunityRoutes.number(r, "pageSize", 10));
            JSONArray documents = new JSONArray();
            for (JSONObject article : page) {
                JSONObject board = article.getJSONObject("board"), category = article.getJSONObject("category"), gameUser = article.getJSONObject("writer").optJSONObject("game_user");
                documents.put(new JSONObject().put("id", String.valueOf(article.getLong("article_id"))).put("articleId", article.getLong("article_id"))
                        .put("title", article.getString("title")).put("contents", Forum.text(article))
                        .put("date", article.getString("post_date").replace("Z", "+0000"))
                        .put("writer", article.getJSONObject("writer").getJSONObject("login_user").getString("name"))
                        .put("writerUid", article.getJSONObject("writer").getJSONObject("login_user").getString("uid"))
                        .put("thumbnail", article.optString("thumbnail_url")).put("commentCount", article.getInt("comment_count"))
                        .put("hitCount", article.getInt("hit_count")).put("goodCount", article.getInt("good_count"))
                        .put("categoryId", category.getInt("category_id")).put("categoryName", category.getString("category_name"))
                        .put("categoryPath", board.getString("url_path")).put("boardAliasName", board.getString("alias_name"))
                        .put("gameCharacterName", gameUser == null ? "" : gameUser.optString("game_character_name")));
            }
            return Reply.json(new JSONObject().put("collection", new JSONObject().put("colletionId", r.query("service")).put("totalCount", found.size())
                    .put("pageIndex", 1).put("searchCount", documents.length()).put("documents", documents)));
        });
    }

    /** Whether an article holds the query: in its title, its writer's names, or (the contents zone, or none) its title or text. */
    static boolean matches(JSONObject article, String query, String zone) throws JSONException {
        if (query == null || query.trim().isEmpty()) {
            return true;
        }
        String q = query.trim().toLowerCase(Locale.ROOT);
        JSONObject writer = article.getJSONObject("writer");
        String names = writer.getJSONObject("login_user").getString("name") + " "
                + (writer.has("game_user") ? writer.getJSONObject("game_user").optString("game_character_name") : "");
        String haystack = "title".equals(zone) ? article.getString("title") : "writer".equals(zone) ? names : article.getString("title") + " " + Forum.text(article);
        return haystack.toLowerCase(Locale.ROOT).contains(q);
    }
}
