// Stand-in server's forum: the boards, their categories and the index menu of data/forum.json, and
// the articles, kept in memory newest first (seeded from the same file, oldest first), so what is
// written is what is listed. Objects are kept in the shape the community SDK reads (snake_case).
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Forum {
    /** Boards as served (without their categories), in the data file's order. */
    private final List<JSONObject> boards = new ArrayList<>();
    private final Map<String, JSONArray> categories = new ConcurrentHashMap<>();
    private final List<JSONObject> articles = new CopyOnWriteArrayList<>();
    private final AtomicLong articleIds = new AtomicLong(1000);
    private JSONArray menu = new JSONArray();
    private String appGroupCode;

    public List<JSONObject> boards() {
        return boards;
    }

    /** The board of an alias, or null. */
    public JSONObject board(String alias) {
        for (JSONObject board : boards) {
            if (board.optString("alias_name").equals(alias)) {
                return board;
            }
        }
        return null;
    }

    /** A board's categories (empty when it has none). */
    public JSONArray categories(String alias) {
        JSONArray list = categories.get(alias);
        return list == null ? new JSONArray() : list;
    }

    /** The index menu: [{alias, name, type, items: [{id, name, type, text, link, …}]}]. */
    public JSONArray menu() {
        return menu;
    }

    public String appGroupCode() {
        return appGroupCode;
    }

    /**
     * Adds an article to a board: the given fields (title, contents, summary, user_agent, …) with
     * its id, board, category, writer and post date (now, unless given). Returns it.
     */
    public JSONObject addArticle(String alias, int categoryId, State.User writer, JSONObject fields) throws JSONException {
        JSONObject board = board(alias);
        JSONObject article = new JSONObject(fields.toString())
                .put("article_id", articleIds.incrementAndGet())
                .put("board", new JSONObject().put("board_id", board.getInt("board_id")).put("board_type", board.getInt("board_type"))
                        .put("board_name", board.getString("board_name")).put("alias_name", alias))
                .put("writer", new JSONObject().put("admin_user", false)
                        .put("login_user", new JSONObject().put("uid", writer.userId).put("name", writer.loginName)))
                .put("visible", true);
        JSONArray boardCategories = categories(alias);
        for (int i = 0; i < boardCategories.length(); i++) {
            if (boardCategories.getJSONObject(i).getInt("category_id") == categoryId) {
                article.put("category", boardCategories.getJSONObject(i));
            }
        }
        if (!article.has("post_date")) {
            article.put("post_date", timestamp(new Date()));
        }
        articles.add(0, article);
        return article;
    }

    /** An article by id, or null. */
    public JSONObject article(long id) {
        for (JSONObject article : articles) {
            if (article.optLong("article_id") == id) {
                return article;
            }
        }
        return null;
    }

    /** A board's articles, newest first; of one category when categoryId > 0. */
    public List<JSONObject> articles(String alias, int categoryId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject article : articles) {
            JSONObject category = article.optJSONObject("category");
            if (article.optJSONObject("board").optString("alias_name").equals(alias)
                    && (categoryId <= 0 || category != null && category.optInt("category_id") == categoryId)) {
                list.add(article);
            }
        }
        return list;
    }

    /** A page of a newest-first list: at most size items after the one whose idKey is previousId (from the top when previousId <= 0). */
    public static List<JSONObject> page(List<JSONObject> list, String idKey, long previousId, int size) {
        int from = 0;
        if (previousId > 0) {
            while (from < list.size() && list.get(from).optLong(idKey) >= previousId) {
                from++;
            }
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + Math.max(size, 0))));
    }

    /** A time as the community SDK reads it, e.g. 2024-05-02T09:00:00.000Z (UTC). */
    public static String timestamp(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /** Reads data/forum.json: {app_group_code, boards: [{…, categories}], menu, articles: [{board, category_id, writer (a login name), …}]}. */
    void load(State state) throws IOException {
        String file = State.DATA + "forum.json";
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            appGroupCode = data.getString("app_group_code");
            JSONArray list = data.getJSONArray("boards");
            for (int i = 0; i < list.length(); i++) {
                JSONObject board = list.getJSONObject(i);
                JSONArray boardCategories = (JSONArray) board.remove("categories");
                if (boardCategories != null) {
                    categories.put(board.getString("alias_name"), boardCategories);
                }
                boards.add(board);
            }
            menu = data.getJSONArray("menu");
            JSONArray seeds = data.optJSONArray("articles");
            for (int i = 0; seeds != null && i < seeds.length(); i++) {
                JSONObject seed = seeds.getJSONObject(i);
                String alias = (String) seed.remove("board");
                int categoryId = seed.optInt("category_id");
                seed.remove("category_id");
                addArticle(alias, categoryId, state.user((String) seed.remove("writer"), ""), seed);
            }
        } catch (JSONException | RuntimeException e) {
            throw new IOException(file + ": " + e, e);
        }
    }
}
