// Stand-in server's search engine: the suggestions of /openapi/suggest.jsp for a typed query, from
// the forum's article titles (the "…query" collections of the app and the community SDK) and the
// word lists of data/suggest.json (e.g. the market's item names, collection "bnsitemsuggest").
// Spaces and case don't count; "front" holds the words that begin with the query, "mid" those that
// hold it further in, "back" those that end with it, each word as [word].
package standin;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Reply;

final class SearchRoutes implements StandInServer.Routes {

    @Override
    public void register(StandInServer server) throws IOException {
        final State state = server.state();
        final JSONObject lists = state.data("suggest.json");

        server.route("GET", "/openapi/suggest.jsp", r -> {
            String query = r.query("query") == null ? "" : r.query("query");
            String typed = squeeze(query);
            JSONArray front = new JSONArray(), mid = new JSONArray(), back = new JSONArray();
            for (String word : words(state.forum(), lists, String.valueOf(r.query("collection")))) {
                String squeezed = squeeze(word);
                if (typed.isEmpty() || !squeezed.contains(typed)) {
                    continue;
                }
                (squeezed.startsWith(typed) ? front : squeezed.endsWith(typed) ? back : mid).put(new JSONArray().put(word));
            }
            return Reply.json(new JSONObject().put("keyword", query).put("orgkeyword", query)
                    .put("front", front).put("mid", mid).put("back", back));
        });
    }

    /** The words of a collection: a list of the data file, or the forum's article titles, newest first. */
    private static Set<String> words(Forum forum, JSONObject lists, String collection) {
        Set<String> words = new LinkedHashSet<>();
        JSONArray list = lists.optJSONArray(collection);
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                words.add(list.optString(i));
            }
        } else if (collection.endsWith("query")) {
            for (JSONObject board : forum.boards()) {
                for (JSONObject article : forum.articles(board.optString("alias_name"), 0)) {
                    words.add(article.optString("title"));
                }
            }
        }
        return words;
    }

    private static String squeeze(String text) {
        return text.replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
    }
}
