// Stand-in server's community routes (community/v1.0/{appId}/…, the community SDK's app group code,
// notice/v1.0/my/… and the file server): the home, the boards, their categories, pinned notices and
// permissions, the index menu, articles, comments (best, threads), likes, scraps, reports, uploads
// and the signed-in user's lists, counts, ban state and notices, over the Forum kept in State. The
// SDK sends GET parameters as a query string and others as a JSON body; its CommunityAuth header
// (Base64 JSON) tells the game character it plays, which writes with the user and scopes the guild
// boards (types 10 and 11) to its guild.
// Routes with fixed segments (home/…, my/…, article/…) are registered before the {alias} ones, as
// the first match answers. The session of the request's JWT tells who asks.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.StandInServer.ApiError;
import standin.StandInServer.Reply;
import standin.StandInServer.Request;
import standin.State.User;

/**
 * Registers the community, upload, file and notice handlers on the server, all working on the one
 * Forum held in State. Most handlers first resolve the signed-in user through user(), then the
 * board, article or comment named in the path through the static lookups below, which throw
 * ApiError with this class's codes when the target is missing or not the user's. Lists are paged
 * with Forum.page from a previous id and a size in the query, and hasMore decides from the page's
 * last item. Likes, scraps and reports keep counters on the stored article or comment JSON in step
 * with Forum's sets and lists.
 */
final class CommunityRoutes implements StandInServer.Routes {
    /** The stand-in's code for a board alias it doesn't have. */
    static final int NO_BOARD = 40401;
    /** Its codes for an article or comment it doesn't have, what only the writer may do, what a board doesn't take, a report it refuses, an upload token it didn't issue. */
    static final int NO_ARTICLE = 40403;
    static final int NOT_WRITER = 40301;
    static final int NOT_ALLOWED = 40302;
    static final int BAD_REPORT = 40001;
    static final int REPORT_LIMIT = 42901;
    static final int BAD_UPLOAD = 40002;

    /**
     * The {appId} segment is matched by the router, but no handler here reads it, so any app id
     * reaches the same Forum.
     */
    static final String COMMUNITY = "/community/v1.0/{appId}";

    @Override
    public void register(StandInServer server) {
        // Captured once at registration; every lambda below shares this State and its Forum, so
        // changes made by one route are seen by the next request.
        final State state = server.state();
        final Forum forum = state.forum();

        // Answers without asking for a signed-in user.
        server.route("GET", "/apps/v1.0/{appId}/group_code", r -> Reply.json(new JSONObject().put("app_group_code", forum.appGroupCode())));

        // Lists every board, guild boards included, without a sign-in; only article lists are
        // scoped by guild.
        server.route("GET", COMMUNITY + "/board", r -> Reply.json(new JSONArray(forum.boards())));
        server.route("GET", COMMUNITY + "/home/menu", r -> Reply.json(forum.menu()));
        // the home: the data's banners, and the newest pinned notices of its notice board
        server.route("GET", COMMUNITY + "/home/contents", r -> {
            // The toString round trip makes a deep copy, so the removes below change only this
            // answer and not the Forum's stored home.
            JSONObject home = new JSONObject(forum.home().toString());
            // notice_board names the board to draw notices from and is taken out so it is not sent
            // back in contents.
            String board = (String) home.remove("notice_board");
            JSONArray notices = new JSONArray();
            for (JSONObject article : forum.articles(board, 0)) {
                // The loop goes on past three but adds nothing more, so the notices are the first
                // three pinned ones in the order forum.articles gives.
                if (article.optBoolean("pinned") && notices.length() < 3) {
                    notices.put(new JSONObject().put("title", article.getString("title")).put("post_date", article.getString("post_date"))
                            .put("link", "nc2://notice?boardAlias=" + board + "&articleId=" + article.getLong("article_id")));
                }
            }
            // service and name move to the top level; every other key of the copy stays under
            // contents, with notices added.
            return Reply.json(new JSONObject().put("service", home.remove("service")).put("name", home.remove("name")).put("contents", home.put("notices", notices)));
        });
        // every board as a category of the search engine (its id, name and path)
        server.route("GET", COMMUNITY + "/board/search/categories", r -> {
            // Builds the search engine's category list from the boards: board_id becomes
            // category_id, and activated is always true.
            JSONArray list = new JSONArray();
            for (JSONObject board : forum.boards()) {
                list.put(new JSONObject().put("category_id", board.getInt("board_id")).put("category_name", board.getString("board_name"))
                        .put("alias_name", board.getString("alias_name")).put("category_path", board.getString("url_path")).put("activated", true));
            }
            return Reply.json(list);
        });

        // the signed-in user: ban state (the game account's bans in the forum's app group), reports today, counts, lists, scraps
        server.route("GET", COMMUNITY + "/my/ban", r -> Reply.json(new JSONObject().put("banned", state.game().bans(user(state, r).loginName, forum.appGroupCode()) > 0)));
        // The count comes from reportsToday and the limit from the report data's daily_limit, the
        // same numbers report() enforces.
        server.route("GET", COMMUNITY + "/my/today_reported_count", r -> Reply.json(new JSONObject()
                .put("report_count", reportsToday(forum, user(state, r).userId)).put("report_limit", forum.report().getInt("daily_limit"))));
        server.route("GET", COMMUNITY + "/my/article/count", r -> count(forum.articlesBy(user(state, r).userId)));
        server.route("GET", COMMUNITY + "/my/article/commented/count", r -> count(forum.articlesCommentedBy(user(state, r).userId)));
        server.route("GET", COMMUNITY + "/my/scrap/count", r -> count(forum.scraps(user(state, r).userId)));
        // The user routes below resolve {uid} through other(), so a game account id works in place
        // of a user id.
        server.route("GET", COMMUNITY + "/my/morearticle", r -> userArticles(forum, r, forum.articlesBy(user(state, r).userId)));
        server.route("GET", COMMUNITY + "/my/morearticle/commented", r -> userArticles(forum, r, forum.articlesCommentedBy(user(state, r).userId)));
        server.route("GET", COMMUNITY + "/user/{uid}/morearticle", r -> userArticles(forum, r, forum.articlesBy(other(state, r).userId)));
        server.route("GET", COMMUNITY + "/user/{uid}/morearticle/commented", r -> userArticles(forum, r, forum.articlesCommentedBy(other(state, r).userId)));
        // Scraps are paged by scrap_id, and each is answered with its full article and board,
        // looked up again by the scrap's article_id.
        server.route("GET", COMMUNITY + "/my/morescrap", r -> {
            User user = user(state, r);
            JSONArray list = new JSONArray();
            List<JSONObject> page = Forum.page(forum.scraps(user.userId), "scrap_id", number(r, "previous_scrap_id", 0), (int) number(r, "more_size", 20));
            for (JSONObject scrap : page) {
                JSONObject article = forum.article(scrap.getLong("article_id"));
                list.put(new JSONObject().put("scrap_id", scrap.getLong("scrap_id")).put("article", article).put("board", article.get("board"))
                        .put("user", Forum.writer(user).getJSONObject("login_user")).put("target_url", scrap.getString("target_url")));
            }
            // hasMore gets a fresh scraps list; the page's items still match it by reference,
            // since both lists come from the same Forum.
            return Reply.json(new JSONObject().put("scrap_list", list).put("has_more", hasMore(forum.scraps(user.userId), page)));
        });
        // a scrap answers the number of scraps it added (0: the user had it) or removed
        server.route("POST", COMMUNITY + "/my/scrap", r -> {
            JSONObject params = r.params();
            JSONObject article = article(forum, params.optLong("article_id"));
            // addScrap gives null when the user had scrapped the article already, so the stored
            // scrap_count is raised only for a new scrap.
            JSONObject scrap = forum.addScrap(user(state, r).userId, article.getLong("article_id"), params.optString("target_url"));
            if (scrap != null) {
                article.put("scrap_count", article.getInt("scrap_count") + 1);
            }
            // The answer is how many scraps this call added, 1 or 0, not the article's total
            // scrap_count.
            return Reply.json(new JSONObject().put("scrap_count", scrap == null ? 0 : 1));
        });
        // scrapOf matches on the text of the id, so a path id of 007 finds no scrap for article 7
        // and the article reads as scrapable.
        server.route("GET", COMMUNITY + "/my/scrap/article/{id}/able", r -> Reply.json(new JSONObject().put("scrapable", scrapOf(forum, user(state, r), "article_id", r.param("id")) == null)));
        // When no scrap matches, removeScrap answers a scrap_count of 0 instead of an error.
        server.route("DELETE", COMMUNITY + "/my/scrap/article/{id}", r -> removeScrap(forum, scrapOf(forum, user(state, r), "article_id", r.param("id"))));
        server.route("DELETE", COMMUNITY + "/my/scrap/{scrapId}", r -> removeScrap(forum, scrapOf(forum, user(state, r), "scrap_id", r.param("scrapId"))));

        // likes and reports by article or comment id
        server.route("GET", COMMUNITY + "/article/{id}/vote", r -> {
            // The article lookup throws NO_ARTICLE before any like is checked.
            JSONObject article = article(forum, Long.parseLong(r.param("id")));
            boolean liked = forum.likes(article.getLong("article_id")).contains(user(state, r).userId);
            // A user who has not liked gets an empty vote_type and a point of 0.
            return Reply.json(new JSONObject().put("contents_type", "ARTICLE").put("contents_id", article.getLong("article_id"))
                    .put("vote_type", liked ? "LIKE" : "").put("point", liked ? 1 : 0));
        });
        server.route("GET", COMMUNITY + "/article/{id}/vote/like/able", r -> Reply.json(new JSONObject()
                .put("likeable", !forum.likes(article(forum, Long.parseLong(r.param("id"))).getLong("article_id")).contains(user(state, r).userId))));
        // Both like routes go through like(), which changes good_count only when the likes set
        // really changed, so repeated calls are harmless.
        server.route("POST", COMMUNITY + "/article/{id}/vote/like", r -> like(forum, r, user(state, r), true));
        server.route("DELETE", COMMUNITY + "/article/{id}/vote/like", r -> like(forum, r, user(state, r), false));
        server.route("POST", COMMUNITY + "/comment/{id}/vote/like", r -> likeComment(forum, r, user(state, r), true));
        server.route("DELETE", COMMUNITY + "/comment/{id}/vote/like", r -> likeComment(forum, r, user(state, r), false));
        server.route("POST", COMMUNITY + "/article/{id}/report", r -> report(forum, r, user(state, r), "ARTICLE", article(forum, Long.parseLong(r.param("id")))));
        // The comment is looked up by id alone, since this path has no board alias to scope it.
        server.route("POST", COMMUNITY + "/comment/{id}/report", r -> {
            JSONObject comment = comment(forum, r);
            return report(forum, r, user(state, r), "COMMENT", comment);
        });

        // a board's articles after previous_article_id (newest first), of category_id when given, holding
        // the query when given (its search_type a search zone); pinned notices apart; contents and
        // summary only with summary=true
        server.route("GET", COMMUNITY + "/{alias}/morearticle", r -> {
            // board() throws NO_BOARD for an unknown alias before any article is read.
            JSONObject board = board(forum, r);
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject article : forum.articles(board.getString("alias_name"), (int) number(r, "category_id", 0))) {
                // Pinned notices are left out here because the notice route serves them; guild
                // boards keep only the articles of the caller's guild, and an absent query matches
                // everything.
                if (!article.optBoolean("pinned") && ofGuild(board, article, r) && BoardSearchRoutes.matches(article, r.query("query"), r.query("search_type"))) {
                    all.add(article);
                }
            }
            List<JSONObject> page = Forum.page(all, "article_id", number(r, "previous_article_id", 0), (int) number(r, "more_size", 20));
            JSONArray list = new JSONArray();
            for (JSONObject article : page) {
                // Each item is a deep copy, so stripping contents and summary below leaves the
                // stored article whole.
                JSONObject item = new JSONObject(article.toString());
                // Only the exact text true keeps the bodies; summary=1 or no parameter strips
                // them.
                if (!"true".equals(r.query("summary"))) {
                    item.remove("contents");
                    item.remove("summary");
                }
                list.put(item);
            }
            return Reply.json(new JSONObject().put("article_list", list).put("has_more", hasMore(all, page)));
        });
        // a board's categories, its pinned notices (of a category, with the board-wide ones), what the user may write there
        server.route("GET", COMMUNITY + "/{alias}/categories", r -> Reply.json(forum.categories(board(forum, r).getString("alias_name"))));
        server.route("GET", COMMUNITY + "/{alias}/notice", r -> {
            JSONObject board = board(forum, r);
            // A category of 0 or below, or none given, lists every pinned article of the board.
            long category = number(r, "category_id", 0);
            JSONArray list = new JSONArray();
            for (JSONObject article : forum.articles(board.getString("alias_name"), 0)) {
                long articleCategory = article.getJSONObject("category").getLong("category_id");
                // For example, with category_id 5 the list holds pinned articles of category 5
                // plus those in the board's root category, which count as board-wide.
                if (article.optBoolean("pinned") && (category <= 0 || articleCategory == category || articleCategory == board.getLong("root_category_id"))) {
                    list.put(notice(board, article));
                }
            }
            return Reply.json(list);
        });
        server.route("GET", COMMUNITY + "/{alias}/notice/{id}", r -> {
            JSONObject article = boardArticle(forum, r);
            // Only pinned articles answer as notices; a plain article id on the same board gets
            // NO_ARTICLE.
            if (!article.optBoolean("pinned")) {
                throw new ApiError(NO_ARTICLE, "no notice " + r.param("id"));
            }
            // The hit is counted on the stored article, so the count persists across requests.
            article.put("hit_count", article.getInt("hit_count") + 1);
            return Reply.json(notice(board(forum, r), article));
        });
        server.route("GET", COMMUNITY + "/{alias}/permission", r -> {
            JSONObject board = board(forum, r);
            // A ban blocks writing articles and comments alike, whatever the board allows.
            boolean banned = state.game().bans(user(state, r).loginName, forum.appGroupCode()) > 0;
            boolean article = board.getBoolean("article_activated") && !banned, comment = board.getBoolean("comment_activated") && !banned;
            JSONArray granted = new JSONArray().put("READ");
            // READ is always granted and WRITE_ARTICLE is added only when articles are writable;
            // comment_writable adds no authority.
            return Reply.json(new JSONObject().put("article_writable", article).put("comment_writable", comment)
                    .put("granted_authorities", article ? granted.put("WRITE_ARTICLE") : granted));
        });
        // reading an article counts a hit
        server.route("GET", COMMUNITY + "/{alias}/article/{id}", r -> {
            // The stored article is returned itself, hit already counted, so this read shows the
            // hit it made.
            JSONObject article = boardArticle(forum, r);
            article.put("hit_count", article.getInt("hit_count") + 1);
            return Reply.json(article);
        });
        server.route("POST", COMMUNITY + "/{alias}/article", r -> {
            JSONObject board = board(forum, r);
            // This checks only the board's article switch; articleFields then rejects a missing or
            // blank title with NOT_ALLOWED.
            if (!board.getBoolean("article_activated")) {
                throw new ApiError(NOT_ALLOWED, "no articles are written on " + board.getString("alias_name"));
            }
            JSONObject params = r.params();
            JSONObject fields = articleFields(params);
            // parent_article_id is kept only when positive; optLong gives 0 when it is absent, so
            // a top-level article carries no parent key.
            if (params.optLong("parent_article_id") > 0) {
                fields.put("parent_article_id", params.getLong("parent_article_id"));
            }
            JSONObject article = forum.addArticle(board.getString("alias_name"), params.optInt("category_id"), user(state, r), fields);
            // The character is set on the writer after addArticle has stored it, changing the
            // stored writer in place.
            playing(r, article.getJSONObject("writer"));
            // generated_date is in epoch milliseconds, unlike the timestamp strings used for
            // post_date.
            return Reply.json(new JSONObject().put("article_id", article.getLong("article_id")).put("generated_date", System.currentTimeMillis()));
        });
        server.route("PUT", COMMUNITY + "/{alias}/article/{id}", r -> {
            // ownArticle checks the board of the path and that the signed-in user wrote the
            // article, so another user's edit throws NOT_WRITER.
            JSONObject article = ownArticle(forum, r, user(state, r));
            JSONObject params = r.params();
            JSONObject fields = articleFields(params);
            fields.remove("summary");
            // Each given field overwrites the stored one; title is always given (articleFields
            // requires it), and absent contents or thumbnail come as empty strings.
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                article.put(key, fields.get(key));
            }
            // has_thumbnail follows the new thumbnail_url, so sending no file clears both the
            // thumbnail and the flag.
            article.put("summary", params.getJSONObject("article").optString("summary")).put("has_thumbnail", !article.getString("thumbnail_url").isEmpty())
                    .put("update_date", Forum.timestamp(new Date()));
            // Summarize runs after the new fields are in place, so it works from the edited
            // article.
            Forum.summarize(article);
            // The category changes only when a positive category_id is sent; otherwise the article
            // keeps its current one.
            if (params.optInt("category_id") > 0) {
                article.put("category", forum.category(article.getJSONObject("board").getString("alias_name"), params.getInt("category_id")));
            }
            return Reply.json(new JSONObject().put("article_id", article.getLong("article_id")));
        });
        server.route("DELETE", COMMUNITY + "/{alias}/article/{id}", r -> {
            // Only the writer may delete; removeArticle then works on the stored article.
            forum.removeArticle(ownArticle(forum, r, user(state, r)));
            return Reply.json(new JSONObject().put("result", true));
        });
        server.route("POST", COMMUNITY + "/{alias}/article/{id}/comment", r -> {
            JSONObject article = boardArticle(forum, r);
            JSONObject params = r.params();
            JSONObject fields = params.optJSONObject("comment");
            // A comment body of only spaces counts as empty and is refused with NOT_ALLOWED.
            if (fields == null || fields.optString("contents").trim().isEmpty()) {
                throw new ApiError(NOT_ALLOWED, "a comment needs contents");
            }
            // parent_comment_id reads as 0 when absent, which makes the comment top-level; only
            // contents and user_agent are passed from the body.
            JSONObject comment = forum.addComment(article, params.optLong("parent_comment_id"), user(state, r),
                    new JSONObject().put("contents", fields.getString("contents")).put("user_agent", fields.optString("user_agent")));
            // As with articles, the character joins the writer after the comment is stored.
            playing(r, comment.getJSONObject("writer"));
            return Reply.json(new JSONObject().put("comment_id", comment.getLong("comment_id")));
        });
        // an article's comments as threads, after the one of previous_comment_id; with the ones the user likes
        server.route("GET", COMMUNITY + "/{alias}/article/{id}/morecomment", r -> {
            long articleId = boardArticle(forum, r).getLong("article_id");
            List<JSONObject> all = forum.threads(articleId);
            int from = 0;
            // The loop runs to just past the comment whose id equals previous_comment_id: with ids
            // 10, 11, 12 and previous 11, from ends at 2 and the page is [12]; an unknown id runs
            // from to the end and gives an empty page.
            while (r.query("previous_comment_id") != null && from < all.size() && all.get(from++).getLong("comment_id") != number(r, "previous_comment_id", 0)) {
            }
            // The subList is copied, so the page is not a view tied to the threads list.
            List<JSONObject> page = new ArrayList<>(all.subList(from, Math.min(all.size(), from + (int) number(r, "more_size", 20))));
            return Reply.json(comments(forum, user(state, r), articleId, page).put("has_more", hasMore(all, page)));
        });
        // the article's best comment: the top-level one with the most likes, at least min_good_point
        server.route("GET", COMMUNITY + "/{alias}/article/{id}/bestcomment", r -> {
            long articleId = boardArticle(forum, r).getLong("article_id");
            JSONObject best = null;
            for (JSONObject comment : forum.comments(articleId)) {
                // Only top-level comments that are not deleted count, and because min_good_point
                // defaults to 1 a comment without likes is never best.
                if (comment.getLong("parent_comment_id") <= 0 && !comment.getString("status_code").startsWith("DELETE")
                        && comment.getInt("good_count") >= number(r, "min_good_point", 1) && (best == null || comment.getInt("good_count") >= best.getInt("good_count"))) {
                    best = comment;
                }
            }
            // The answer has the same shape as a comment list, with zero or one entry.
            return Reply.json(comments(forum, user(state, r), articleId, best == null ? new ArrayList<>() : Collections.singletonList(best)));
        });
        server.route("GET", COMMUNITY + "/{alias}/comment/{id}", r -> Reply.json(boardComment(forum, r)));
        // a comment and its replies, oldest first
        server.route("GET", COMMUNITY + "/{alias}/comment/{id}/thread", r -> {
            // boardComment throws NO_ARTICLE unless the comment belongs to an article on the
            // path's board.
            JSONObject comment = boardComment(forum, r);
            List<JSONObject> thread = new ArrayList<>();
            for (JSONObject each : forum.threads(comment.getLong("article_id"))) {
                // The comment itself is found by reference, so this relies on forum.threads and
                // forum.comment handing out the same stored objects; only direct replies are
                // included, not replies to replies.
                if (each == comment || each.getLong("parent_comment_id") == comment.getLong("comment_id")) {
                    thread.add(each);
                }
            }
            return Reply.json(comments(forum, user(state, r), comment.getLong("article_id"), thread));
        });
        server.route("DELETE", COMMUNITY + "/{alias}/comment/{id}", r -> {
            JSONObject comment = boardComment(forum, r);
            // Only the writer may delete a comment, as with articles.
            if (!comment.getJSONObject("writer").getJSONObject("login_user").getString("uid").equals(user(state, r).userId)) {
                throw new ApiError(NOT_WRITER, "comment " + r.param("id") + " is not the user's");
            }
            forum.removeComment(comment);
            return Reply.json(new JSONObject().put("result", true));
        });

        // uploads: a token for a board, the file server's upload (multipart "attachment" parts,
        // answered in XML), and the files it keeps at the URLs it answered
        server.route("POST", "/profileimage/v1.0/token", r -> {
            // Called only to require a signed-in user; the user is not needed to issue the token.
            user(state, r);
            String token = forum.issueUploadToken();
            return Reply.json(new JSONObject().put("token_id", token).put("upload_url", r.server.url() + "/files/upload/" + token));
        });
        server.route("POST", COMMUNITY + "/{alias}/upload/token", r -> {
            user(state, r);
            // Checks the alias exists; the token issued is not tied to the board.
            board(forum, r);
            String token = forum.issueUploadToken();
            return Reply.json(new JSONObject().put("token_id", token).put("upload_url", r.server.url() + "/files/upload/" + token));
        });
        server.route("POST", "/files/upload/{token}", r -> {
            // Any token the forum did not issue is refused before the body is read.
            if (!forum.isUploadToken(r.param("token"))) {
                throw new ApiError(BAD_UPLOAD, "unknown upload token");
            }
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><result><items>");
            for (Object[] part : parts(r)) {
                String name = (String) part[0];
                byte[] data = (byte[]) part[2];
                // Every part must be an attachment field with non-empty image data; one bad part
                // throws for the whole request, though files of earlier parts have already been
                // added by then.
                if (!"attachment".equals(part[3]) || data.length == 0 || !String.valueOf(part[1]).startsWith("image/")) {
                    throw new ApiError(BAD_UPLOAD, "not an image: " + name);
                }
                String id = forum.addFile(name, (String) part[1], data);
                // The answered URL ends in the file name the GET route below accepts, escaped for
                // the XML text.
                xml.append("<item><id>").append(id).append("</id><name>").append(escape(name)).append("</name><url>")
                        .append(escape(r.server.url() + "/files/" + id + "/" + name)).append("</url><size>").append(data.length)
                        .append("</size><successed>true</successed><type>1</type></item>");
            }
            return new Reply(200, "text/xml", xml.append("</items></result>").toString(), null);
        });
        server.route("GET", "/files/{id}/{name}", r -> {
            // The stored entry is read as the content type at index 1 and the bytes at index 2.
            Object[] file = forum.file(r.param("id"));
            return file == null ? Reply.status(404, "no file " + r.param("id")) : Reply.file((String) file[1], (byte[]) file[2]);
        });

        // the signed-in user's unread notices, counted by category; one marked read
        server.route("GET", "/notice/v1.0/my/notices/count", r -> {
            // A LinkedHashMap keeps categories in the order first seen; categories whose notices
            // are all read are not listed.
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JSONObject notice : forum.notices(user(state, r).userId)) {
                if (!notice.getBoolean("read")) {
                    counts.merge(notice.getString("target_category"), 1, Integer::sum);
                }
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<String, Integer> count : counts.entrySet()) {
                list.put(new JSONObject().put("target_category", count.getKey()).put("noti_count", count.getValue()));
            }
            return Reply.json(new JSONObject().put("result", new JSONObject().put("noti_result", new JSONObject().put("count_list", list))));
        });
        // the user's notices of the filter's category, newest first; mark_as_read marks those listed read
        server.route("GET", "/notice/v1.0/my/notices", r -> {
            User user = user(state, r);
            JSONArray list = new JSONArray();
            List<JSONObject> notices = forum.notices(user.userId);
            // Reversed in place so the newest come first.
            Collections.reverse(notices);
            for (JSONObject notice : notices) {
                // Without a filter every category is listed; total_count below counts only the
                // notices listed.
                if (r.query("filter") == null || notice.getString("target_category").equals(r.query("filter"))) {
                    JSONObject publisher = notice.getJSONObject("publisher");
                    // is_new is read before mark_as_read changes the notice, so a listing that
                    // marks notices read still shows them as new this once.
                    list.put(new JSONObject().put("id", notice.getLong("id")).put("is_new", !notice.getBoolean("read")).put("msg", notice.getString("msg"))
                            .put("msg_link", new JSONObject().put("mobile_app", notice.getString("link")).put("mobile", "")).put("publisher", publisher)
                            .put("thumbnail_url", r.server.url() + "/data/" + publisher.getString("id") + "/profile?type=small")
                            .put("create_millisec", String.valueOf(notice.getLong("create_millisec"))));
                    if ("true".equals(r.query("mark_as_read"))) {
                        notice.put("read", true);
                    }
                }
            }
            return Reply.json(new JSONObject().put("result", new JSONObject().put("noti_result", new JSONObject().put("owner_id", user.userId)
                    .put("total_count", list.length()).put("server_millisec", System.currentTimeMillis()).put("noti_list", list))));
        });
        server.route("PUT", "/notice/v1.0/my/notices/{id}", r -> {
            for (JSONObject notice : forum.notices(user(state, r).userId)) {
                // Marks the first notice with that id read and stops; an unknown id throws,
                // reusing the NO_ARTICLE code.
                if (notice.getString("id").equals(r.param("id"))) {
                    notice.put("read", true);
                    return Reply.json(new JSONObject().put("result", true));
                }
            }
            throw new ApiError(NO_ARTICLE, "no notice " + r.param("id"));
        });
    }

    /** The signed-in user of the request. */
    static User user(State state, Request r) {
        return PlatformRoutes.signedIn(state, r).user;
    }

    /** The user of the request's {uid}: a user id, or the game account a user plays. */
    static User other(State state, Request r) {
        // A game account id is tried first; when no user plays it, GameRoutes.account resolves the
        // path instead.
        User user = state.userByGameAccount(r.param("uid"));
        return user != null ? user : GameRoutes.account(state, r);
    }

    /** The game character of the request's CommunityAuth header (a GameUser), or null when it names none. */
    static JSONObject playing(Request r) throws JSONException {
        String header = r.header("CommunityAuth");
        // The header is Base64 of UTF-8 JSON; a request without it is treated as an empty object,
        // which gives null below.
        JSONObject auth = header == null ? new JSONObject() : new JSONObject(new String(Base64.getDecoder().decode(header), StandardCharsets.UTF_8));
        if (!auth.has("game_user_uid")) {
            return null;
        }
        // Missing fields default to 0 for the server id and to empty strings for the rest.
        return Forum.gameUser(auth.getString("game_user_uid"), auth.optInt("game_server_id"), auth.optString("game_character_id"),
                auth.optString("game_character_name"), auth.optString("game_group_id"));
    }

    /** Gives a writer the game character the request plays. */
    static void playing(Request r, JSONObject writer) throws JSONException {
        // Without a character the writer is left as it is, with no game_user key.
        JSONObject gameUser = playing(r);
        if (gameUser != null) {
            writer.put("game_user", gameUser);
        }
    }

    /** Whether the request's character may read an article of the board: a guild board's are its guild's. */
    static boolean ofGuild(JSONObject board, JSONObject article, Request r) throws JSONException {
        if (!Forum.isGuildBoard(board)) {
            return true;
        }
        JSONObject playing = playing(r), writer = article.getJSONObject("writer").optJSONObject("game_user");
        // A caller without a character, an article whose writer had none, or an empty guild id all
        // fail, so two guildless characters never share a guild board.
        return playing != null && writer != null && !playing.getString("game_group_id").isEmpty()
                && playing.getString("game_group_id").equals(writer.getString("game_group_id"));
    }

    /** A pinned article as a board's notice: {notice: {article_id, category, comment_activated, publish_date}, article}. */
    static JSONObject notice(JSONObject board, JSONObject article) throws JSONException {
        // The article is put in as the stored object itself, so the notice shows its current hit
        // count.
        return new JSONObject().put("article", article).put("notice", new JSONObject().put("article_id", article.getLong("article_id"))
                .put("category", article.get("category")).put("comment_activated", board.getBoolean("comment_activated"))
                .put("publish_date", article.getString("post_date")));
    }

    /** The comment of the request's {alias} and {id}. */
    static JSONObject boardComment(Forum forum, Request r) throws JSONException {
        JSONObject comment = forum.comment(Long.parseLong(r.param("id")));
        // The comment is checked first, so an unknown comment gets NO_ARTICLE whatever the alias;
        // a known comment under an unknown alias gets NO_BOARD from board().
        if (comment == null || !forum.article(comment.getLong("article_id")).getJSONObject("board").getString("alias_name").equals(board(forum, r).getString("alias_name"))) {
            throw new ApiError(NO_ARTICLE, "no comment " + r.param("id") + " on " + r.param("alias"));
        }
        return comment;
    }

    /** A list of comments with the ids of the article's comments the user likes. */
    static JSONObject comments(Forum forum, User user, long articleId, List<JSONObject> list) throws JSONException {
        JSONArray liked = new JSONArray();
        // Covers every comment of the article, not only the ones listed, so the client can mark
        // likes on any comment it has.
        for (JSONObject comment : forum.comments(articleId)) {
            if (forum.commentLikes(comment.getLong("comment_id")).contains(user.userId)) {
                liked.put(comment.getLong("comment_id"));
            }
        }
        return new JSONObject().put("comment_list", new JSONArray(list)).put("like_comment_ids", liked);
    }

    /** Likes (or takes back the like of) the request's comment: its good count. */
    static Reply likeComment(Forum forum, Request r, User user, boolean like) throws JSONException {
        JSONObject comment = comment(forum, r);
        // Set.add is false when the user had liked already and Set.remove is false when not, so
        // good_count moves only on a real change: liking twice leaves it one higher, not two.
        if (like ? forum.commentLikes(comment.getLong("comment_id")).add(user.userId) : forum.commentLikes(comment.getLong("comment_id")).remove(user.userId)) {
            comment.put("good_count", comment.getInt("good_count") + (like ? 1 : -1));
        }
        return Reply.json(new JSONObject().put("good_count", comment.getInt("good_count")));
    }

    /** An article by id. */
    static JSONObject article(Forum forum, long id) {
        JSONObject article = forum.article(id);
        if (article == null) {
            throw new ApiError(NO_ARTICLE, "no article " + id);
        }
        return article;
    }

    /** The comment of the request's {id}. */
    static JSONObject comment(Forum forum, Request r) {
        JSONObject comment = forum.comment(Long.parseLong(r.param("id")));
        if (comment == null) {
            throw new ApiError(NO_ARTICLE, "no comment " + r.param("id"));
        }
        return comment;
    }

    /** The article of the request's {alias} and {id}. */
    static JSONObject boardArticle(Forum forum, Request r) {
        JSONObject article = article(forum, Long.parseLong(r.param("id")));
        // An article that exists on another board answers as missing here, after board() has
        // checked the alias exists.
        if (!article.optJSONObject("board").optString("alias_name").equals(board(forum, r).optString("alias_name"))) {
            throw new ApiError(NO_ARTICLE, "no article " + r.param("id") + " on " + r.param("alias"));
        }
        return article;
    }

    /** The request's article, when the user wrote it. */
    static JSONObject ownArticle(Forum forum, Request r, User user) throws JSONException {
        JSONObject article = boardArticle(forum, r);
        // Authorship is the writer's login uid, not the game character.
        if (!article.getJSONObject("writer").getJSONObject("login_user").getString("uid").equals(user.userId)) {
            throw new ApiError(NOT_WRITER, "article " + r.param("id") + " is not the user's");
        }
        return article;
    }

    /** The fields of a write or modify body: {article: {title, contents, summary, user_agent}, file: {thumbnail}}. */
    static JSONObject articleFields(JSONObject params) throws JSONException {
        JSONObject article = params.optJSONObject("article");
        // A title of only spaces is refused; the other fields default to empty strings.
        if (article == null || article.optString("title").trim().isEmpty()) {
            throw new ApiError(NOT_ALLOWED, "an article needs a title");
        }
        JSONObject file = params.optJSONObject("file");
        return new JSONObject().put("title", article.getString("title")).put("contents", article.optString("contents"))
                .put("summary", article.optString("summary")).put("user_agent", article.optString("user_agent"))
                .put("thumbnail_url", file == null ? "" : file.optString("thumbnail"));
    }

    /** A page of a user's articles, each with its board. */
    static Reply userArticles(Forum forum, Request r, List<JSONObject> all) throws JSONException {
        List<JSONObject> page = Forum.page(all, "article_id", number(r, "previous_article_id", 0), (int) number(r, "more_size", 20));
        JSONArray list = new JSONArray();
        for (JSONObject article : page) {
            list.put(new JSONObject().put("article", article).put("board", article.get("board")));
        }
        return Reply.json(new JSONObject().put("user_article_list", list).put("has_more", hasMore(all, page)));
    }

    /** Whether items of a list come after a page of it. */
    static boolean hasMore(List<JSONObject> all, List<JSONObject> page) {
        // Matches the page's last item in the full list by reference: with 5 items and the page
        // ending at index 4 there is no more; ending at index 2 there is; an empty page gives
        // false.
        return !page.isEmpty() && all.indexOf(page.get(page.size() - 1)) < all.size() - 1;
    }

    static Reply count(List<JSONObject> list) throws JSONException {
        return Reply.json(new JSONObject().put("total_count", list.size()));
    }

    /** The user's scrap whose key is the value, or null. */
    static JSONObject scrapOf(Forum forum, User user, String key, String value) {
        for (JSONObject scrap : forum.scraps(user.userId)) {
            // optLong gives 0 for a missing key, and the match is on text, so the value must be
            // the id's plain decimal form.
            if (String.valueOf(scrap.optLong(key)).equals(value)) {
                return scrap;
            }
        }
        return null;
    }

    static Reply removeScrap(Forum forum, JSONObject scrap) throws JSONException {
        // A null scrap changes nothing and answers 0.
        if (scrap != null) {
            forum.removeScrap(scrap);
            JSONObject article = forum.article(scrap.getLong("article_id"));
            // The article's scrap_count is lowered only after the scrap is removed from the forum.
            article.put("scrap_count", article.getInt("scrap_count") - 1);
        }
        return Reply.json(new JSONObject().put("scrap_count", scrap == null ? 0 : 1));
    }

    /** Likes (or takes back the like of) the request's article: its good count. */
    static Reply like(Forum forum, Request r, User user, boolean like) throws JSONException {
        JSONObject article = article(forum, Long.parseLong(r.param("id")));
        Set<String> likes = forum.likes(article.getLong("article_id"));
        // Same set rule as likeComment: repeated likes or unlikes leave good_count unchanged.
        if (like ? likes.add(user.userId) : likes.remove(user.userId)) {
            article.put("good_count", article.getInt("good_count") + (like ? 1 : -1));
        }
        return Reply.json(new JSONObject().put("good_count", article.getInt("good_count")));
    }

    /** The user's reports of today (UTC). */
    static int reportsToday(Forum forum, String uid) {
        // The first ten characters of Forum.timestamp give today's date, which each report_date
        // must start with.
        String today = Forum.timestamp(new Date()).substring(0, 10);
        int count = 0;
        for (JSONObject report : forum.reports()) {
            if (report.optString("uid").equals(uid) && report.optString("report_date").startsWith(today)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Reports an article or comment for one of the data's reasons, within the daily limit: its
     * report count, or -1 when the user reported it before.
     */
    static Reply report(Forum forum, Request r, User user, String type, JSONObject target) throws JSONException {
        String reason = r.params().optString("reason");
        // The reason must be a key of the report data's reasons; anything else is refused before
        // duplicates or limits are looked at.
        if (!forum.report().getJSONObject("reasons").has(reason)) {
            throw new ApiError(BAD_REPORT, "no report reason " + reason);
        }
        long id = target.optLong("ARTICLE".equals(type) ? "article_id" : "comment_id");
        for (JSONObject report : forum.reports()) {
            // A repeat report by the same user on the same target answers -1 and is not counted
            // against the daily limit.
            if (report.optString("uid").equals(user.userId) && report.optString("contents_type").equals(type) && report.optLong("contents_id") == id) {
                return Reply.json(new JSONObject().put("report_count", -1));
            }
        }
        // With a daily_limit of 3 and two reports today the third is taken; a fourth throws
        // REPORT_LIMIT.
        if (reportsToday(forum, user.userId) >= forum.report().getInt("daily_limit")) {
            throw new ApiError(REPORT_LIMIT, "no more reports today");
        }
        forum.reports().add(new JSONObject().put("contents_type", type).put("contents_id", id).put("uid", user.userId)
                .put("reason", reason).put("report_date", Forum.timestamp(new Date())));
        // optInt starts a target that has never been reported at 0.
        target.put("report_count", target.optInt("report_count") + 1);
        return Reply.json(new JSONObject().put("report_count", target.getInt("report_count")));
    }

    /** The parts of a multipart/form-data body: {file name, content type, data, field name}. */
    static List<Object[]> parts(Request r) {
        // The boundary may be quoted; without a boundary parameter the body is refused as not
        // multipart.
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(r.contentType()));
        if (!boundary.find()) {
            throw new ApiError(BAD_UPLOAD, "not a multipart upload");
        }
        // ISO-8859-1 keeps one char per byte, so the data parts come back byte for byte
        String body = new String(r.bytes(), StandardCharsets.ISO_8859_1);
        List<Object[]> parts = new ArrayList<>();
        // Splitting on the dashed boundary leaves a preamble and a closing remainder of dashes;
        // neither has a blank line after headers, so both are skipped.
        for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String headers = part.substring(0, end);
            Matcher field = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            Matcher type = Pattern.compile("(?i)Content-Type:\\s*(\\S+)").matcher(headers);
            // The CRLF before the next boundary belongs to the delimiter, so it is cut off the
            // data.
            String data = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            // File names arrive as UTF-8 bytes read one char per byte; re-encoding them as
            // ISO-8859-1 and decoding as UTF-8 restores non-ASCII names.
            parts.add(new Object[] {file.find() ? new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : "",
                    type.find() ? type.group(1) : "", data.getBytes(StandardCharsets.ISO_8859_1), field.find() ? field.group(1) : ""});
        }
        return parts;
    }

    static String escape(String text) {
        // The ampersand goes first, so the ampersands the later replaces add are not escaped
        // twice; quotes are left since the text only goes between tags.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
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
        // An empty parameter counts as absent; text that is not a whole number throws
        // NumberFormatException.
        return value == null || value.isEmpty() ? absent : Long.parseLong(value);
    }
}
