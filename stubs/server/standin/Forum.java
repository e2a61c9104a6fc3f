// Stand-in server's forum: the boards, their categories, the index menu and the report reasons of
// data/forum.json, and what users write: articles (kept in memory newest first, seeded from the same
// file, oldest first), comments, likes, scraps, reports, uploaded files and the notices they bring,
// so what is written is what is listed. Objects are kept in the shape the community SDK reads
// (snake_case).
package standin;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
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
    private final List<JSONObject> comments = new CopyOnWriteArrayList<>();
    private final AtomicLong commentIds = new AtomicLong(5000);
    /** Scraps newest first: {scrap_id, uid, article_id, target_url}. */
    private final List<JSONObject> scraps = new CopyOnWriteArrayList<>();
    private final AtomicLong scrapIds = new AtomicLong(7000);
    /** Likes: the user ids by article id, and by comment id. */
    private final Map<Long, Set<String>> likes = new ConcurrentHashMap<>();
    private final Map<Long, Set<String>> commentLikes = new ConcurrentHashMap<>();
    /** Reports: {contents_type, contents_id, uid, reason, report_date}. */
    private final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    /** Notices of users: {id, uid, target_category, msg, read, create_millisec, link, publisher: {id, nickname}}. */
    private final List<JSONObject> notices = new CopyOnWriteArrayList<>();
    private final AtomicLong noticeIds = new AtomicLong(9000);
    /** Upload tokens issued; uploaded files by id: {name, type, data}. */
    private final Set<String> uploadTokens = ConcurrentHashMap.newKeySet();
    private final Map<String, Object[]> files = new ConcurrentHashMap<>();
    private JSONArray menu = new JSONArray();
    private JSONObject report = new JSONObject();
    private JSONObject home = new JSONObject();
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

    /** The community home: {service, name, contents_type, banner_title, banners, notice_title, notice_board}. */
    public JSONObject home() {
        return home;
    }

    public String appGroupCode() {
        return appGroupCode;
    }

    /** The report rules: {daily_limit, reasons: {code: name}}. */
    public JSONObject report() {
        return report;
    }

    /**
     * Adds an article to a board: the given fields (title, contents, summary, user_agent,
     * thumbnail_url, …) with its id, board, category (the board's root category when it has no
     * such category), writer, counts and post date (now, unless given). Returns it.
     */
    public JSONObject addArticle(String alias, int categoryId, State.User writer, JSONObject fields) throws JSONException {
        JSONObject board = board(alias);
        JSONObject article = new JSONObject(fields.toString())
                .put("article_id", articleIds.incrementAndGet())
                .put("board", board)
                .put("category", category(alias, categoryId))
                .put("writer", writer(writer))
                .put("visible", true)
                .put("status_code", "NORMAL");
        for (String count : new String[] {"hit_count", "comment_count", "good_count", "bad_count", "scrap_count", "report_count"}) {
            article.put(count, article.optInt(count));
        }
        article.put("thumbnail_url", article.optString("thumbnail_url")).put("has_thumbnail", !article.optString("thumbnail_url").isEmpty())
                .put("contents", article.optString("contents")).put("user_agent", article.optString("user_agent"));
        summarize(article);
        if (!article.has("post_date")) {
            article.put("post_date", timestamp(new Date()));
        }
        articles.add(0, article);
        return article;
    }

    /** A board's category of an id, or its root category. */
    public JSONObject category(String alias, int categoryId) throws JSONException {
        JSONArray boardCategories = categories(alias);
        for (int i = 0; i < boardCategories.length(); i++) {
            if (boardCategories.getJSONObject(i).getInt("category_id") == categoryId) {
                return boardCategories.getJSONObject(i);
            }
        }
        return board(alias).getJSONObject("root_category");
    }

    /** Sets an article's summary from its contents (their text, at most 100 characters) when it brings none. */
    static void summarize(JSONObject article) throws JSONException {
        if (article.optString("summary").isEmpty()) {
            String text = text(article);
            article.put("summary", text.length() > 100 ? text.substring(0, 100) : text);
        }
    }

    /** An article's text, without its markup. */
    static String text(JSONObject article) {
        return article.optString("contents").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
    }

    /** Whether a board is a guild board (types 10 and 11): its articles are its guild's. */
    static boolean isGuildBoard(JSONObject board) throws JSONException {
        int type = board.getInt("board_type");
        return type == 10 || type == 11;
    }

    /** The writer object of a user. */
    static JSONObject writer(State.User user) throws JSONException {
        return new JSONObject().put("admin_user", false)
                .put("login_user", new JSONObject().put("uid", user.userId).put("name", user.loginName).put("service_code", 0));
    }

    /** A writer's game character as the community SDK reads it (its GameUser). */
    static JSONObject gameUser(String uid, int serverId, String characterId, String name, String groupId) throws JSONException {
        return new JSONObject().put("game_user_uid", uid).put("game_server_id", serverId)
                .put("game_charater_id", characterId).put("game_character_name", name)
                .put("game_group_id", groupId);
    }

    /** Removes an article. */
    public void removeArticle(JSONObject article) {
        articles.remove(article);
    }

    /** A user's articles, newest first. */
    public List<JSONObject> articlesBy(String uid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject article : articles) {
            if (article.optJSONObject("writer").optJSONObject("login_user").optString("uid").equals(uid)) {
                list.add(article);
            }
        }
        return list;
    }

    /** The articles a user commented on, newest first. */
    public List<JSONObject> articlesCommentedBy(String uid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject article : articles) {
            for (JSONObject comment : comments) {
                if (comment.optLong("article_id") == article.optLong("article_id")
                        && comment.optJSONObject("writer").optJSONObject("login_user").optString("uid").equals(uid)) {
                    list.add(article);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Adds a comment (or a reply to parentId > 0) to an article, counts it on the article and its
     * parent, and gives the article's writer a notice when someone else wrote it. Returns it.
     */
    public JSONObject addComment(JSONObject article, long parentId, State.User writer, JSONObject fields) throws JSONException {
        JSONObject comment = new JSONObject(fields.toString())
                .put("comment_id", commentIds.incrementAndGet())
                .put("article_id", article.getLong("article_id"))
                .put("parent_comment_id", parentId)
                .put("depth", parentId > 0 ? 1 : 0)
                .put("category", article.get("category"))
                .put("writer", writer(writer))
                .put("post_date", timestamp(new Date()))
                .put("status_code", "NORMAL")
                .put("visible", true)
                .put("reply_count", 0).put("good_count", 0).put("bad_count", 0);
        comments.add(0, comment);
        article.put("comment_count", article.getInt("comment_count") + 1);
        for (JSONObject parent : comments) {
            if (parent.optLong("comment_id") == parentId) {
                parent.put("reply_count", parent.getInt("reply_count") + 1);
            }
        }
        String articleWriter = article.getJSONObject("writer").getJSONObject("login_user").getString("uid");
        if (!articleWriter.equals(writer.userId)) {
            notices.add(new JSONObject().put("id", noticeIds.incrementAndGet()).put("uid", articleWriter).put("target_category", "community")
                    .put("msg", "<b class=\"gnbNtNickname\">" + writer.loginName + "</b> commented on <b class=\"gnbNtStrng\">" + article.optString("title") + "</b>")
                    .put("read", false).put("create_millisec", System.currentTimeMillis())
                    .put("link", "nc2://article?boardAlias=" + article.getJSONObject("board").getString("alias_name") + "&articleId=" + article.getLong("article_id"))
                    .put("publisher", new JSONObject().put("id", writer.userId).put("nickname", writer.loginName)));
        }
        return comment;
    }

    /** An article's comments, newest first. */
    public List<JSONObject> comments(long articleId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject comment : comments) {
            if (comment.optLong("article_id") == articleId) {
                list.add(comment);
            }
        }
        return list;
    }

    /** An article's comments as threads: top-level ones newest first, each followed by its replies oldest first. */
    public List<JSONObject> threads(long articleId) {
        List<JSONObject> all = comments(articleId);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject comment : all) {
            if (comment.optLong("parent_comment_id") <= 0) {
                list.add(comment);
                for (int i = all.size() - 1; i >= 0; i--) {
                    if (all.get(i).optLong("parent_comment_id") == comment.optLong("comment_id")) {
                        list.add(all.get(i));
                    }
                }
            }
        }
        return list;
    }

    /**
     * Removes a comment: one with replies stays as deleted by its writer (DELETE_USER, no contents);
     * its article and parent count one comment less.
     */
    public void removeComment(JSONObject comment) throws JSONException {
        if (comment.getInt("reply_count") > 0) {
            comment.put("status_code", "DELETE_USER").put("contents", "");
        } else {
            comments.remove(comment);
        }
        JSONObject article = article(comment.getLong("article_id"));
        article.put("comment_count", article.getInt("comment_count") - 1);
        JSONObject parent = comment(comment.getLong("parent_comment_id"));
        if (parent != null) {
            parent.put("reply_count", parent.getInt("reply_count") - 1);
        }
    }

    /** The user ids that like a comment. */
    public Set<String> commentLikes(long commentId) {
        return commentLikes.computeIfAbsent(commentId, k -> ConcurrentHashMap.newKeySet());
    }

    /** A comment by id, or null. */
    public JSONObject comment(long id) {
        for (JSONObject comment : comments) {
            if (comment.optLong("comment_id") == id) {
                return comment;
            }
        }
        return null;
    }

    /** The user ids that like an article. */
    public Set<String> likes(long articleId) {
        return likes.computeIfAbsent(articleId, k -> ConcurrentHashMap.newKeySet());
    }

    /** Scraps an article for a user; null when the user has it already. */
    public JSONObject addScrap(String uid, long articleId, String targetUrl) throws JSONException {
        for (JSONObject scrap : scraps(uid)) {
            if (scrap.getLong("article_id") == articleId) {
                return null;
            }
        }
        JSONObject scrap = new JSONObject().put("scrap_id", scrapIds.incrementAndGet()).put("uid", uid).put("article_id", articleId)
                .put("target_url", targetUrl);
        scraps.add(0, scrap);
        return scrap;
    }

    /** A user's scraps of articles still there, newest first. */
    public List<JSONObject> scraps(String uid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject scrap : scraps) {
            if (scrap.optString("uid").equals(uid) && article(scrap.optLong("article_id")) != null) {
                list.add(scrap);
            }
        }
        return list;
    }

    /** Removes a scrap. */
    public void removeScrap(JSONObject scrap) {
        scraps.remove(scrap);
    }

    /** The reports, oldest first; add to report. */
    public List<JSONObject> reports() {
        return reports;
    }

    /** A user's notices, oldest first. */
    public List<JSONObject> notices(String uid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject notice : notices) {
            if (notice.optString("uid").equals(uid)) {
                list.add(notice);
            }
        }
        return list;
    }

    /** Issues an upload token. */
    public String issueUploadToken() {
        String token = UUID.randomUUID().toString();
        uploadTokens.add(token);
        return token;
    }

    /** Whether a token is an upload token issued. */
    public boolean isUploadToken(String token) {
        return token != null && uploadTokens.contains(token);
    }

    /** Keeps an uploaded file; returns its id. */
    public String addFile(String name, String type, byte[] data) {
        String id = String.valueOf(files.size() + 1) + "-" + UUID.randomUUID().toString().substring(0, 8);
        files.put(id, new Object[] {name, type, data});
        return id;
    }

    /** An uploaded file ({name, type, data}), or null. */
    public Object[] file(String id) {
        return files.get(id);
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

    /**
     * Reads data/forum.json: {app_group_code, boards: [{…, root_category_id, categories}], menu, report,
     * home, articles: [{board, category_id, writer (a login name), character (the writer's, of the
     * game data), group_id (a guild board's guild), pinned (a notice of its board), …}]}. A board's
     * root category is named after it.
     */
    void load(State state) throws IOException {
        String file = State.DATA + "forum.json";
        try {
            JSONObject data = state.data("forum.json");
            home = data.getJSONObject("home");
            appGroupCode = data.getString("app_group_code");
            JSONArray list = data.getJSONArray("boards");
            for (int i = 0; i < list.length(); i++) {
                JSONObject board = list.getJSONObject(i);
                JSONArray boardCategories = (JSONArray) board.remove("categories");
                if (boardCategories != null) {
                    categories.put(board.getString("alias_name"), boardCategories);
                }
                board.put("root_category", new JSONObject().put("category_id", board.getInt("root_category_id"))
                        .put("category_name", board.getString("board_name")).put("alias_name", board.getString("alias_name"))
                        .put("weight", 0).put("url_path", board.getString("url_path")).put("activated", true));
                boards.add(board);
            }
            menu = data.getJSONArray("menu");
            report = data.getJSONObject("report");
            JSONArray seeds = data.optJSONArray("articles");
            for (int i = 0; seeds != null && i < seeds.length(); i++) {
                JSONObject seed = seeds.getJSONObject(i);
                String alias = (String) seed.remove("board");
                int categoryId = seed.optInt("category_id");
                seed.remove("category_id");
                State.User writer = state.user((String) seed.remove("writer"), "");
                Object character = seed.remove("character");
                JSONObject article = addArticle(alias, categoryId, writer, seed);
                JSONArray characters = character == null ? new JSONArray() : state.game().characters(writer.loginName);
                for (int c = 0; c < characters.length(); c++) {
                    JSONObject played = characters.getJSONObject(c);
                    if (played.optString("name").equals(character)) {
                        JSONObject guild = played.optJSONObject("guild");
                        article.getJSONObject("writer").put("game_user", gameUser(writer.gameAccountId, played.optInt("server_id"),
                                String.valueOf(played.optInt("id")), played.optString("name"), guild == null ? "" : String.valueOf(guild.opt("guild_id"))));
                    }
                }
            }
        } catch (JSONException | RuntimeException e) {
            throw new IOException(file + ": " + e, e);
        }
    }
}
