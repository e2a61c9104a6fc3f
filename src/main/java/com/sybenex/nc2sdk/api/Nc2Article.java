package com.sybenex.nc2sdk.api;

import android.text.TextUtils;

import b.a.a.a.LogUtil;

import com.sybenex.nc2sdk.api.parser.ArticleListToArticleParser;
import com.sybenex.nc2sdk.api.parser.SimpleParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nc2 Article Object<br/>
 *커뮤니티 아티클에 접근할 수 있는 Api.
 */
public class Nc2Article extends Nc2Api {
    /**
     * count of bad vote
     */
    public int badCount;
    /**
     * board of the article
     */
    public Nc2Board board;
    /**
     * category in community
     */
    public Nc2Category category;
    /**
     * 댓글수
     */
    public int commentCount;
    /**
     * 본문
     */
    public String contents;
    /**
     * 게시글 depth
     */
    public int depth;
    /**
     * count of good vote
     */
    public int goodCount;
    /**
     * hasAttachment
     */
    public boolean hasAttachment;
    /**
     * 썸네일
     */
    public boolean hasThumbnail;
    /**
     * get  whether poll is available
     */
    public boolean hasPoll;
    /**
     * 조회수
     */
    public int hitCount;
    /**
     * get  posted date
     */
    public String postDate;
    /**
     * get  whether it is a comment
     */
    public boolean reply;
    /**
     * get count of comments
     */
    public int replyCount;
    /**
     * get count of reported
     */
    public int reportCount;
    /**
     * scrapcount
     */
    public int scrapCount;
    /**
     * get  communities status code
     */
    public String statusCode;
    /**
     * summary
     */
    public String summary;
    /**
     * thumbnailUrl
     */
    public String thumbnailUrl;
    /**
     * title
     */
    public String title;
    /**
     * get  updated date
     */
    public String updateDate;
    /**
     * user agent
     */
    public String userAgent;
    public String userPlatform;
    /**
     * set get whether visible
     */
    public boolean visible;
    public Writer writer;

    /**
     * get  article id
     */
    public long articleId;
    /**
     * Whether it is a notice posted by an administrator
     */
    public boolean _isNotice;
    /**
     * Article Id and Account Id bookmarked
     */
    public long _scrapId;
    /**
     * whether the bookmark is canceled
     */
    public boolean _isCanceledBookmark;

    public String _fileTokenId;

    /**
     * Boxed Boolean, so it can be null, unlike the primitive flags that default to false.
     */
    public Boolean _isLikeable;

    @Override
    public String toString() {
        // Lists most fields but leaves out board, url and the underscore-prefixed fields. contents
        // is printed in full.
        return "Article{" +
                "articleId=" + articleId +
                ", badCount=" + badCount +
                ", category=" + category +
                ", commentCount=" + commentCount +
                ", contents='" + contents + '\'' +
                ", depth=" + depth +
                ", goodCount=" + goodCount +
                ", hasAttachment=" + hasAttachment +
                ", hasThumbnail=" + hasThumbnail +
                ", hasPoll=" + hasPoll +
                ", hitCount=" + hitCount +
                ", postDate=" + postDate +
                ", reply=" + reply +
                ", replyCount=" + replyCount +
                ", reportCount=" + reportCount +
                ", scrapCount=" + scrapCount +
                ", statusCode='" + statusCode + '\'' +
                ", summary='" + summary + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", title='" + title + '\'' +
                ", updateDate=" + updateDate +
                ", userAgent='" + userAgent + '\'' +
                ", userPlatform='" + userPlatform + '\'' +
                ", visible=" + visible +
                ", writer=" + writer +
                '}';
    }

    /**
     * Simple Article List
     */
    public static class SearchPrevNextArticle extends Nc2Api {
        /**
         * 페이지 번호
         */
        public int page;
        /**
         * 화면 기준 포지션
         */
        public String position;
        /**
         * Nc2Article Object
         */
        public Nc2Article article;

        @Override
        public String toString() {
            return "PrevNextArticle{" +
                    "position='" + position + '\'' +
                    ", page=" + page +
                    ", article=" + article +
                    '}';
        }
    }

    /**
     * Next and Previous Simple Article List
     */
    public static class SearchPrevNextArticles {
        /**
         * Next Simple Article List
         */
        public SearchPrevNextArticle nextArticle;

        /**
         * Previous Simple Article List
         */
        public SearchPrevNextArticle previousArticle;

        @Override
        public String toString() {
            return "PrevNextArticles{" +
                    "previousArticle=" + previousArticle +
                    ", nextArticle=" + nextArticle +
                    '}';
        }
    }

    /**
     * Article List Object
     */
    public static class ArticleList extends Nc2Api {
        /**
         * Array of Article List
         */
        public Nc2Article[] articleList;

        /**
         * Array of User's  Article List
         */
        public Nc2Article[] userArticleList;

        /**
         * A paging object. Paging(number of Bottom pages / next page)
         */
        public PageNavigation pageNavigation;

        /**
         * Success means articleList was filled. A response that carries only userArticleList or
         * pageNavigation counts as not successful, while an empty array still counts as success.
         */
        @Override
        public boolean isSuccess() {
            return articleList != null;
        }

        @Override
        public String toString() {
            return "ArticleList{" +
                    "articleList=" + Arrays.toString(articleList) +
                    ", userArticleList=" + Arrays.toString(userArticleList) +
                    ", pageNavigation=" + pageNavigation +
                    '}';
        }
    }

    public static class UserArticleList extends Nc2Api
    {
        public Nc2Article article;
        public Nc2Board board;
    }

    public static class UserArticleLists extends Nc2Api
    {
        public UserArticleList[] userArticleList;
        public PageNavigation pageNavigation;

        @Override
        public String toString() {
            // Uses the label "ArticleList{" like ArticleList.toString, so the two look alike in
            // logs.
            return "ArticleList{" +
                    "userArticleList=" + Arrays.toString(userArticleList) +
                    ", pageNavigation=" + pageNavigation +
                    '}';
        }
    }

    /**
     * a paging object
     */
    public static class PageNavigation {
        public int currentPage;
        public int endPage;
        public int firstPage;
        public int lastPage;
        public int nextPaginationPage;
        public int[] pageList;
        public Pagination pagination;
        public int previousPaginationPage;
        public int replyCount;
        public int totalCount;

        @Override
        public String toString() {
            return "PageNavigation{" +
                    "currentPage=" + currentPage +
                    ", endPage=" + endPage +
                    ", firstPage=" + firstPage +
                    ", lastPage=" + lastPage +
                    ", nextPaginationPage=" + nextPaginationPage +
                    ", pageList=" + Arrays.toString(pageList) +
                    ", pagination=" + pagination +
                    ", previousPaginationPage=" + previousPaginationPage +
                    ", replyCount=" + replyCount +
                    ", totalCount=" + totalCount +
                    '}';
        }
    }

    /**
     * Get a page of the article list.
     *
     * @param communityId communityId
     * @param categoryId  category_id
     * @param page        page
     * @param callback    callback
     */
    public static void getAll(final String communityId, final int categoryId, final int page, final Nc2ApiCallback<ArticleList> callback) {
        // This overload always sends category_id, even for 0 or negative values. The synchronous
        // page overload drops it when categoryId <= 0, so the two do not send the same query for
        // categoryId 0.
        apiRequest(ArticleList.class, "GET", _Nc2InternalConfig.getCommunityUrl("/", communityId, "/article"), makeParams("category_id", String.valueOf(categoryId), "page", String.valueOf(page)), callback);
    }

    /**
     * Get a page of the article list.
     *
     * @param communityId communityId
     * @param categoryId  category_id. Only sent when greater than 0.
     * @param page        page
     * @return {@link com.sybenex.nc2sdk.api.Nc2Article.ArticleList Nc2Article.ArticleList}
     */
    public static Nc2ApiResponse<ArticleList> getAll(final String communityId, final int categoryId, final int page) {
        // page is always sent. category_id is sent only when above 0, the same rule paramToMap
        // applies.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("page", String.valueOf(page));
        if (categoryId > 0)
            paramMap.put("category_id", String.valueOf(categoryId));
        return apiRequestSync(ArticleList.class, "GET", _Nc2InternalConfig.getCommunityUrl("/", communityId, "/article"), Parameters.get(paramMap));
    }

    /**
     * Get the latest article.
     *
     * @param communityId communityId
     * @param callback    callback
     */
    public static void getLastestArticle(final String communityId, final Nc2ApiCallback<Nc2Article> callback) {
        // paramToMap(-1, 1, -1, false) sends only more_size=1, so this asks the list endpoint for
        // its newest single article. The response is a list, which is why it goes through
        // ArticleListToArticleParser instead of being read directly as Nc2Article.
        apiRequest(Nc2Article.class, "GET", _Nc2InternalConfig.getCommunityUrl("/", communityId, "/morearticle"), Parameters.get(paramToMap(-1, 1, -1, false)), new ArticleListToArticleParser(), callback);
    }

    /**
     * Get the next page.
     *
     * @param communityId communityId
     * @param categoryId  category_id. Filter across all boards if not found.
     * @param lastId      The last article ID of the display list (list number is more_size). If you omit the query, it 's sorted by id in descending order.
     * @param moreSize    more
     * @param callback    callback
     */
    public static void getAll(final String communityId, final int categoryId, final int moreSize, final long lastId, final Nc2ApiCallback<ArticleList> callback) {
        getAll(communityId, categoryId, moreSize, lastId, false, callback);
    }

    /**
     * Get the next page.
     *
     * @param communityId communityId
     * @param categoryId  category_id. Filter across all boards if not found.
     * @param lastId      The last article ID of the display list (list number is more_size). If you omit the query, it 's sorted by id in descending order.
     * @param moreSize    more
     * @param withSummary withSummary
     * @param callback    callback
     */
    public static void getAll(final String communityId, final int categoryId, final int moreSize, final long lastId, final boolean withSummary, final Nc2ApiCallback<ArticleList> callback) {
        apiRequest(ArticleList.class, "GET", _Nc2InternalConfig.getCommunityUrl("/", communityId, "/morearticle"), Parameters.get(paramToMap(categoryId, moreSize, lastId, withSummary)), callback);
    }

    /**
     * get additional article lists
     *
     * @param communityId   communityId
     * @param categoryId    category_id
     * @param moreSize      number of sizes to retrieve
     * @param lastArticleId The last article ID of the display list (list number is more_size). returns to article_id in descending order.
     * @return {@link com.sybenex.nc2sdk.api.Nc2Article.ArticleList Nc2Article.ArticleList}
     */
    public static Nc2ApiResponse<ArticleList> getAll(final String communityId, final int categoryId, final int moreSize, final long lastArticleId) {
        return getAll(communityId, categoryId, moreSize, lastArticleId, false);
    }

    /**
     * get additional article lists
     *
     * @param communityId   communityId
     * @param categoryId    category_id
     * @param moreSize      number of sizes to retrieve
     * @param lastArticleId The last article ID of the display list (list number is more_size). returns to article_id in descending order.
     * @param withSummary   contents and summarized returns. also append 'contents', 'summary' attributes
     * @return {@link com.sybenex.nc2sdk.api.Nc2Article.ArticleList Nc2Article.ArticleList}
     */
    public static Nc2ApiResponse<ArticleList> getAll(final String communityId, final int categoryId, final int moreSize, final long lastArticleId, final boolean withSummary) {
        return apiRequestSync(ArticleList.class, "GET", _Nc2InternalConfig.getCommunityUrl("/", communityId, "/morearticle"), Parameters.get(paramToMap(categoryId, moreSize, lastArticleId, withSummary)));
    }

    /**
     * get custom list.
     *
     * @param service
     * @param communityId   communityId
     * @param categoryId    category_id
     * @param moreSize      number of sizes to retrieve
     * @param lastArticleId The last article ID of the display list (list number is more_size). returns to article_id in descending order.
     * @param withSummary   contents and summarized returns. also append 'contents', 'summary' attributes
     * @return {@link com.sybenex.nc2sdk.api.Nc2Article.ArticleList Nc2Article.ArticleList}
     */
    public static Nc2ApiResponse<ArticleList> getCustomAll(final String service, final String communityId, final int categoryId, final int moreSize, final long lastArticleId, final boolean withSummary) {
        // Same query rules as getAll, but the URL comes from getCustomUrl with the given service.
        return apiRequestSync(ArticleList.class, "GET", _Nc2InternalConfig.getCustomUrl(service, "/", communityId, "/morearticle"), Parameters.get(paramToMap(categoryId, moreSize, lastArticleId, withSummary)));
    }
    public static void getCustomAll(final String service, final String communityId, final int categoryId, final int moreSize, final long lastArticleId, final boolean withSummary, final Nc2ApiCallback<ArticleList> callback) {
        apiRequest(ArticleList.class, "GET", _Nc2InternalConfig.getCustomUrl(service, "/", communityId, "/morearticle"), Parameters.get(paramToMap(categoryId, moreSize, lastArticleId, withSummary)), callback);
    }

    public static Nc2ApiResponse<ArticleList> search(final String communityId, final int categoryId, final int moreSize, final long lastArticleId, final boolean withSummary, final String query, final String searchType) {
        // query and search_type are added to the usual morearticle parameters. When both are null
        // or empty, the request is the same as getAll's.
        return apiRequestSync(ArticleList.class, "GET", _Nc2InternalConfig.getCommunityUrl("/", communityId, "/morearticle"), Parameters.get(paramToMap(categoryId, moreSize, lastArticleId, query, searchType, withSummary)));
    }

    public static Nc2ApiResponse<ArticleList> search(final String communityId, final int categoryId, final int moreSize, final long lastArticleId, final String query, final String searchType) {
        return search(communityId, categoryId, moreSize, lastArticleId, false, query, searchType);
    }

    public static void search(final String communityId, final int categoryId, final int moreSize, final long lastArticleId, final boolean withSummary, final String query, final String searchType, final Nc2ApiCallback<ArticleList> callback) {
        apiRequest(ArticleList.class, "GET", _Nc2InternalConfig.getCommunityUrl("/", communityId, "/morearticle"), Parameters.get(paramToMap(categoryId, moreSize, lastArticleId, query, searchType, withSummary)), callback);
    }

    public static void search(final String communityId, final int categoryId, final int moreSize, final long lastArticleId, final String query, final String searchType, final Nc2ApiCallback<ArticleList> callback) {
        search(communityId, categoryId, moreSize, lastArticleId, false, query, searchType, callback);
    }

    private static Map<String, Object> paramToMap(final int categoryId, final int moreSize, final long lastArticleId, final boolean withSummary) {
        // Passes null query and search type, so these requests never carry query or search_type.
        return paramToMap(categoryId, moreSize, lastArticleId, null, null, withSummary);
    }

    /**
     * Builds the query for the morearticle endpoints. Optional keys are left out rather than sent
     * empty. category_id is sent only when categoryId > 0, and previous_article_id only when
     * lastArticleId > 0. query and search_type are sent only when non-null and non-empty, and
     * summary only as "true", never "false". more_size is always sent, as an Integer rather than a
     * String like category_id. Example: (5, 20, 1234, null, null, true) gives category_id="5",
     * more_size=20, previous_article_id=1234, summary="true". (0, 20, 0, "", null, false) gives
     * just more_size=20. HashMap keeps no key order.
     */
    private static Map<String, Object> paramToMap(final int categoryId, final int moreSize, final long lastArticleId, final String query, final String searchType, final boolean withSummary) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        if (categoryId > 0)
            paramMap.put("category_id", String.valueOf(categoryId));
        paramMap.put("more_size", moreSize);
        // A lastArticleId of 0 or below means no cursor, so the first page is requested. Pass the
        // last id shown to ask for the following more_size articles.
        if (lastArticleId > 0)
            paramMap.put("previous_article_id", lastArticleId);
        if (!TextUtils.isEmpty(query))
            paramMap.put("query", query);
        if (!TextUtils.isEmpty(searchType))
            paramMap.put("search_type", searchType);
        if (withSummary)
            paramMap.put("summary", "true");
        return paramMap;
    }

    /**
     * get  article
     *
     * @param communityId communityId
     * @param articleId   articleId
     * @param callback    callback
     */
    public static void get(final String communityId, final long articleId, final Nc2ApiCallback<Nc2Article> callback) {
        apiRequest(Nc2Article.class, _Nc2InternalConfig.getCommunityUrl("/" + communityId, "/article/") + articleId, callback);
    }

    public static void get(final String service, final String communityId, final long articleId, final Nc2ApiCallback<Nc2Article> callback) {
        apiRequest(Nc2Article.class, _Nc2InternalConfig.getCustomUrl(service, "/" + communityId, "/article/") + articleId, callback);
    }


    /**
     * Article item
     *
     * @param communityId communityId
     * @param articleId   article id
     * @return {@link com.sybenex.nc2sdk.api.Nc2Article Nc2Article}
     */
    public static Nc2ApiResponse<Nc2Article> get(final String communityId, final int articleId) {
        // This overload takes an int id while the articleId field is long, so ids above Integer.MAX_VALUE
        // cannot be requested through it.
        return apiRequestSync(Nc2Article.class, _Nc2InternalConfig.getCommunityUrl("/" + communityId, "/article/") + articleId);
    }

    /**
     * article to save
     *
     * @param communityId communityId
     * @param article     article
     * @param categoryId  categoryId
     * @param callback    callback
     */
    public static void write(final String communityId, final Nc2Article article, final int categoryId, final long parentArticleId, final Nc2ApiCallback<NewArticleResult> callback) {
        try {
            // A JSONException from building the body is handed to LogUtil.log instead of being thrown,
            // so callers of this overload never see it. The synchronous write declares it instead.
            apiRequest(NewArticleResult.class, "POST", _Nc2InternalConfig.getCommunityUrl("/" + communityId, "/article"), Parameters.post(newArticleJson(article, categoryId, parentArticleId)), callback);
        } catch (JSONException e) {
            LogUtil.log(e);
        }
    }

    /**
     * article to save (syncState)
     *
     * @param communityId communityId
     * @param article     article
     * @param categoryId  categoryId
     * @return {@link com.sybenex.nc2sdk.api.Nc2Article.NewArticleResult Nc2Article.NewArticleResult}
     * @throws JSONException
     */
    public static Nc2ApiResponse<NewArticleResult> write(final String communityId, final Nc2Article article, final int categoryId, final long parentArticleId) throws JSONException {
        // Unlike the callback overload, a JSONException from building the body propagates to the
        // caller here, and no request is sent.
        return apiRequestSync(NewArticleResult.class, "POST", _Nc2InternalConfig.getCommunityUrl("/" + communityId, "/article"), Parameters.post(newArticleJson(article, categoryId, parentArticleId)));
    }

    /**
     * Delete article
     *
     * @param communityId communityId
     * @param articleId   articleId
     * @return the "result" value of the response
     */
    public static Nc2ApiResponse<Boolean> delete(final String communityId, final long articleId) {
        // The Boolean comes from the response's "result" field.
        return apiRequestSync(Boolean.class, "DELETE", _Nc2InternalConfig.getCommunityUrl("/", communityId, "/article/", articleId), null, new SimpleParser("result"));
    }

    /**
     * Delete article
     *
     * @param communityId communityId
     * @param articleId   articleId
     * @param callback    callback
     */
    public static void delete(final String communityId, final long articleId, final Nc2ApiCallback<Boolean> callback) {
        apiRequest(Boolean.class, "DELETE", _Nc2InternalConfig.getCommunityUrl("/", communityId, "/article/", articleId), null, new SimpleParser("result"), callback);
    }

    /**
     * to edit an article
     *
     * @param communityId communityId
     * @param article     article
     * @param categoryId  categoryId
     */
    public static void modify(final String communityId, final Nc2Article article, final int categoryId, final long parentArticleId) {
        Parameters params = null;
        try {
            params = Parameters.post(newArticleJson(article, categoryId, parentArticleId));
        } catch (JSONException e) {
            LogUtil.log(e);
        }
        // The Boolean response from the PUT is not returned; this overload gives the caller no
        // result.
        apiRequestSync(Boolean.class, "PUT", _Nc2InternalConfig.getCommunityUrl("/", communityId, "/article/", article.articleId), params);
    }

    /**
     * to edit an article (asyncState)
     *
     * @param communityId communityId
     * @param article     article
     * @param categoryId  categoryId
     * @param callback    callback
     */
    public static void modify(final String communityId, final Nc2Article article, final int categoryId, final long parentArticleId, final Nc2ApiCallback<Void> callback) {
        Parameters params = null;
        try {
            params = Parameters.post(newArticleJson(article, categoryId, parentArticleId));
        } catch (JSONException e) {
            LogUtil.log(e);
        }
        apiRequest(Void.class, "PUT", _Nc2InternalConfig.getCommunityUrl("/", communityId, "/article/", article.articleId), params, callback);
    }

    /**
     * gets articles in the meta mode
     *
     * @param communityId communityId
     * @param articleId   articleId
     * @return {@link com.sybenex.nc2sdk.api.Nc2Article Nc2Article}
     */
    public static Nc2ApiResponse<Nc2Article> meta(final String communityId, final long articleId) {
        return apiRequestSync(Nc2Article.class, _Nc2InternalConfig.getCommunityUrl("/", communityId, "/article/", articleId, "/meta"));
    }

    /**
     * gets articles in the meta mode
     *
     * @param communityId communityId
     * @param articleId   articleId
     * @param callback    callback
     */
    public static void meta(final String communityId, final long articleId, final Nc2ApiCallback<Nc2Article> callback) {
        apiRequest(Nc2Article.class, _Nc2InternalConfig.getCommunityUrl("/", communityId, "/article/", articleId, "/meta"), callback);
    }

    /**
     * attachment list for the current articles
     *
     * @param communityId communityId
     * @param articleId   articleId
     * @return sync {@link com.sybenex.nc2sdk.api.Nc2Article.Attachments Nc2Article.Attachments[]}
     */
    public static Nc2ApiResponse<Attachments[]> attachments(final String communityId, final long articleId) {
        return apiRequestSync(Attachments[].class, _Nc2InternalConfig.getCommunityUrl("/", communityId, "/article/", articleId, "/attachments"));
    }

    /**
     * attachment list for the current articles
     *
     * @param communityId communityId
     * @param articleId   articleId
     * @param callback    callback {@link com.sybenex.nc2sdk.api.Nc2Article.Attachments Nc2Article.Attachments[]}
     */
    public static void attachments(final String communityId, final long articleId, final Nc2ApiCallback<Attachments[]> callback) {
        apiRequest(Attachments[].class, _Nc2InternalConfig.getCommunityUrl("/", communityId, "/article/", articleId, "/attachments"), callback);
    }

    /**
     * take before and after post
     *
     * @param communityId communityId
     * @param articleId   articleId
     * @return sync {@link com.sybenex.nc2sdk.api.Nc2Article.PrevNextArticle Nc2Article.PrevNextArticle}
     */
    public static Nc2ApiResponse<PrevNextArticle> prevNextArticle(final String communityId, final long articleId) {
        return apiRequestSync(PrevNextArticle.class, _Nc2InternalConfig.getCommunityUrl("/", communityId, "/article/", articleId, "/prevnext"));
    }

    /**
     * take before and after post
     *
     * @param communityId communityId
     * @param articleId   articleId
     * @param callback    callback  {@link com.sybenex.nc2sdk.api.Nc2Article.PrevNextArticle Nc2Article.PrevNextArticle}
     */
    public static void prevNextArticle(final String communityId, final long articleId, final Nc2ApiCallback<PrevNextArticle> callback) {
        apiRequest(PrevNextArticle.class, _Nc2InternalConfig.getCommunityUrl("/", communityId, "/article/", articleId, "/prevnext"), callback);
    }

    /**
     * get reported-related information
     *
     * @param articleId article ID
     * @return sync {@link com.sybenex.nc2sdk.api.Nc2Article.Report Nc2Article.Report}
     */
    public static Nc2ApiResponse<Report> reportInfo(final long articleId) {
        // The report and vote endpoints take only the article id. No community id is part of the
        // URL, unlike get, meta and delete.
        return apiRequestSync(Report.class, _Nc2InternalConfig.getCommunityUrl("/article/", articleId, "/report"));
    }

    /**
     * get reported-related information
     *
     * @param articleId article ID
     * @param callback callback {@link com.sybenex.nc2sdk.api.Nc2Article.Report Nc2Article.Report}
     */
    public static void reportInfo(final long articleId, final Nc2ApiCallback<Report> callback) {
        apiRequest(Report.class, _Nc2InternalConfig.getCommunityUrl("/article/", articleId, "/report"), callback);
    }

    /**
     * report by a member (just client)
     *
     * @param articleId article ID
     * @return sync report count
     */
    public static Nc2ApiResponse<Integer> report(final long articleId, final String reason) {
        // Body is {"reason": reason}. A null reason removes the key, so the body becomes {}. Only
        // report_count is read from the response.
        return apiRequestSync(Integer.class, "POST", _Nc2InternalConfig.getCommunityUrl("/article/", articleId, "/report"), Parameters.post(reasonToJson(reason)), new SimpleParser("report_count"));
    }

    /**
     * report by a member (just client)
     *
     * @param articleId
     * @param callback
     */
    public static void report(final long articleId, final String reason, final Nc2ApiCallback<Integer> callback) {
        apiRequest(Integer.class, "POST", _Nc2InternalConfig.getCommunityUrl("/article/", articleId, "/report"), Parameters.post(reasonToJson(reason)), new SimpleParser("report_count"), callback);
    }

    /**
     * brings the status of votes for articles and comments.
     *
     * @param articleId article ID
     * @return sync {@link com.sybenex.nc2sdk.api.Nc2Article.Vote Nc2Article.Vote}
     */
    public static Nc2ApiResponse<Vote> votes(final long articleId) {
        return apiRequestSync(Vote.class, _Nc2InternalConfig.getCommunityUrl("/article/", articleId, "/vote"));
    }

    /**
     * brings the status of votes for articles and comments.
     *
     * @param articleId
     * @param callback
     * @see {@link com.sybenex.nc2sdk.api.Nc2Article.Vote Nc2Article.Vote}
     */
    public static void votes(final long articleId, final Nc2ApiCallback<Vote> callback) {
        apiRequest(Vote.class, _Nc2InternalConfig.getCommunityUrl("/article/", articleId, "/vote"), callback);
    }

    /**
     * issues a recommendation for an article.
     *
     * @param articleId
     * @return sync {@link Nc2Api.Nc2ApiResponse<Integer>}
     */
    public static Nc2ApiResponse<Integer> like (final long articleId) {
        // Only the good_count field of the response is returned as the Integer result.
        return apiRequestSync(Integer.class, "POST",_Nc2InternalConfig.getCommunityUrl("/article/", articleId, "/vote/like"), Parameters.post(point()), new SimpleParser("good_count"));
    }

    /**
     * issues a recommendation for an article.
     *
     * @param articleId
     * @param callback
     */
    public static void like (final long articleId, final Nc2ApiCallback<Integer> callback) {
        apiRequest(Integer.class, "POST", _Nc2InternalConfig.getCommunityUrl("/article/", articleId, "/vote/like"), Parameters.post(point()), new SimpleParser("good_count"), callback);
    }

    /**
     * cancels the recommendation of the article.
     *
     * @param articleId
     * @return sync {@link Nc2Api.Nc2ApiResponse<Integer>}
     */
    public static Nc2ApiResponse<Integer> unlike (final long articleId) {
        // DELETE on the same path as like. The result is still read from good_count.
        return apiRequestSync(Integer.class, "DELETE", _Nc2InternalConfig.getCommunityUrl("/article/", articleId, "/vote/like"), Parameters.post(point()), new SimpleParser("good_count"));
    }

    /**
     * cancels the recommendation of the article.
     *
     * @param articleId
     * @param callback
     */
    public static void unlike (final long articleId, final Nc2ApiCallback<Integer> callback) {
        apiRequest(Integer.class, "DELETE", _Nc2InternalConfig.getCommunityUrl("/article/", articleId, "/vote/like"), Parameters.post(point()), new SimpleParser("good_count"), callback);
    }

    /**
     * issues a objection of the article.
     *
     * @param articleId
     * @return sync {@link Nc2Api.Nc2ApiResponse<Integer>}
     */
    public static Nc2ApiResponse<Integer> dislike (final long articleId) {
        // Same as like, but on the dislike path and reading bad_count.
        return apiRequestSync(Integer.class, "POST",_Nc2InternalConfig.getCommunityUrl("/article/", articleId, "/vote/dislike"), Parameters.post(point()), new SimpleParser("bad_count"));
    }

    /**
     * issues a objection of the article.
     *
     * @param articleId
     * @param callback
     */
    public static void dislike (final long articleId, final Nc2ApiCallback<Integer> callback) {
        apiRequest(Integer.class, "POST", _Nc2InternalConfig.getCommunityUrl("/article/", articleId, "/vote/dislike"), Parameters.post(point()), new SimpleParser("bad_count"), callback);
    }

    /**
     * cancels the objection of the article.
     *
     * @param articleId
     * @return sync {@link Nc2Api.Nc2ApiResponse<Integer>}
     */
    public static Nc2ApiResponse<Integer> undislike (final long articleId) {
        // DELETE on the same path as dislike. The result is still read from bad_count.
        return apiRequestSync(Integer.class, "DELETE", _Nc2InternalConfig.getCommunityUrl("/article/", articleId, "/vote/dislike"), Parameters.post(point()), new SimpleParser("bad_count"));
    }

    /**
     * cancels the objection of the article.
     *
     * @param articleId
     * @param callback
     */
    public static void undislike (final long articleId, final Nc2ApiCallback<Integer> callback) {
        apiRequest(Integer.class, "DELETE", _Nc2InternalConfig.getCommunityUrl("/article/", articleId, "/vote/dislike"), Parameters.post(point()), new SimpleParser("bad_count"), callback);
    }

    /**
     * whether the article can be liked
     *
     * @param articleId
     * @param callback
     */
    public static void isLikeable (final long articleId, final Nc2ApiCallback<Boolean> callback) {
        // GET with no parameters. The answer is the response's likeable field.
        apiRequest(Boolean.class, "GET", _Nc2InternalConfig.getCommunityUrl("/article/", articleId, "/vote/like/able"), null,  new SimpleParser("likeable"), callback);
    }

    /**
     * whether the article can be liked
     *
     * @param articleId
     * @return sync {@link Nc2Api.Nc2ApiResponse<Boolean>}
     */
    public static Nc2ApiResponse<Boolean> isLikeable (final long articleId) {
        return apiRequestSync(Boolean.class, "GET", _Nc2InternalConfig.getCommunityUrl("/article/", articleId, "/vote/like/able"), null,  new SimpleParser("likeable"));
    }

    /**
     * All four vote calls send {"point":1}. like and dislike use POST, and the cancelling calls
     * use DELETE with the same body.
     */
    private static JSONObject point() {
        JSONObject point = null;
        try {
            point = new JSONObject();
            point.put("point", 1);
        } catch (JSONException e) {
            LogUtil.log(e);
        }
        return point;
    }

    private static JSONObject reasonToJson(final String reason) {
        JSONObject reasonJson = null;
        try {
            reasonJson = new JSONObject();
            reasonJson.put("reason", reason);
        } catch (JSONException e) {
            LogUtil.log(e);
        }
        return reasonJson;
    }

    /**
     * Request body shared by write and modify. Shape:
     * {"article":{title,contents,summary,user_agent}, "file":{"thumbnail":...}, "category_id":...,
     * "parent_article_id":...}. Only "article" is always present. Example: thumbnailUrl "",
     * categoryId 3 and parentArticleId 0 give {"article":{...},"category_id":3}.
     */
    private static JSONObject newArticleJson(final Nc2Article article, final int categoryId, final long parentArticleId) throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("article", Nc2Article.articleToJson(article));

        final JSONObject file = new JSONObject();
        if (!TextUtils.isEmpty(article._fileTokenId)) {
        }

        if (!TextUtils.isEmpty(article.thumbnailUrl)) {
            file.put("thumbnail", article.thumbnailUrl);
        }
        // The file object is attached only when something was put in it, so an article without a
        // thumbnail sends no "file" key at all.
        if (file.length() > 0) {
            json.put("file", file);
        }

        if (categoryId > 0) {
            json.put("category_id", categoryId);
        }
        // parent_article_id goes out only when parentArticleId is above 0.
        if (parentArticleId > 0) {
            json.put("parent_article_id", parentArticleId);
        }
        return json;
    }

    /**
     * Only these four fields are serialized; ids, counts, writer and flags are never sent. With
     * the platform JSONObject, put with a null value removes the key, so a null title or summary
     * is omitted rather than sent as JSON null.
     */
    private static JSONObject articleToJson(final Nc2Article article) throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("title", article.title);
        json.put("contents", article.contents);
        json.put("summary", article.summary);
        json.put("user_agent", article.userAgent);
        return json;
    }

    public String getUrl() {
        return url;
    }

    public String url;

    public static class NewArticleResult extends Nc2Api {
        public long articleId;
        public long generatedDate;

        @Override
        public String toString() {
            return "NewArticleResult{" +
                    "articleId=" + articleId +
                    ", generatedDate=" + generatedDate +
                    '}';
        }
    }

    public static class GameUser {
        public String gameCharacterName;
        public String gameCharaterId;
        public int gameCode;

        public String gameGroupId;

        public int gameServerId;

        public String gameUserUid;

        @Override
        public String toString() {
            return "GameUser{" +
                    "gameCharaterId='" + gameCharaterId + '\'' +
                    ", gameCharacterName='" + gameCharacterName + '\'' +
                    ", gameCode=" + gameCode +
                    ", gameGroupId='" + gameGroupId + '\'' +
                    ", gameServerId=" + gameServerId +
                    ", gameUserUid='" + gameUserUid + '\'' +
                    '}';
        }
    }

    public static class LoginUser {
        public String name;
        public int serviceCode;
        public String uid;

        @Override
        public String toString() {
            return "LoginUser{" +
                    "name='" + name + '\'' +
                    ", serviceCode=" + serviceCode +
                    ", uid='" + uid + '\'' +
                    '}';
        }
    }

    public static class Writer {
        public boolean adminUser;
        public String emoticonUrl;
        public GameUser gameUser;
        public String ip;
        public LoginUser loginUser;

        /**
         * A game character name wins when gameUser is set and the name is non-empty. Otherwise
         * loginUser.name is used, so loginUser must be non-null in that case.
         */
        public String getDisplayName() {
            if (this.gameUser != null && !TextUtils.isEmpty(this.gameUser.gameCharacterName))
                return this.gameUser.gameCharacterName;
            else
                return this.loginUser.name;
        }

        /**
         * The choice here is keyed on gameUserUid, not on gameCharacterName as in getDisplayName.
         * A writer with a game uid but an empty character name gets the login name from
         * getDisplayName and the game profile image from here. loginUser must be non-null when
         * there is no game uid.
         */
        public String profileImageUrl() {
            if (this.gameUser != null && !TextUtils.isEmpty(this.gameUser.gameUserUid)) {
                return _Nc2InternalConfig.getGameProfileUrl(this.gameUser);
            } else {
                return _Nc2InternalConfig.getProfileUrl(this.loginUser.uid);
            }
        }

        @Override
        public String toString() {
            return "Writer{" +
                    "adminUser='" + adminUser + '\'' +
                    ", emoticonUrl='" + emoticonUrl + '\'' +
                    ", gameUser=" + gameUser +
                    ", ip='" + ip + '\'' +
                    ", loginUser=" + loginUser +
                    '}';
        }
    }

    /**
     * Whether the logged-in user wrote this article
     */
    public boolean isMyArticle() {
        // The checks short-circuit in order. With no session auth or an empty user id it returns
        // false without touching writer. Past those checks, writer and writer.loginUser must be
        // non-null.
        return Nc2Session.get().isNc2AuthNull() == false && TextUtils.isEmpty(Nc2Session.get().getUserId()) == false && Nc2Session.get().getUserId().equals(this.writer.loginUser.uid);
    }

    /**
     * Whether the writer 's article or not
     */
    public boolean isMyWriteArticle() {
        // Unlike isMyArticle, this does not check isNc2AuthNull, only the stored user id. It also
        // requires contents to contain "data-contents-type=" or userAgent to contain the editor
        // marker string. Both use indexOf > 0, so a match at the very start of the string does not
        // count. Once the id matches, contents must be non-null. userAgent is read only when the
        // contents check fails. writer and writer.loginUser must be non-null whenever a user id is
        // present.
        return TextUtils.isEmpty(Nc2Session.get().getUserId()) == false && Nc2Session.get().getUserId().equals(this.writer.loginUser.uid) && (this.contents.indexOf("data-contents-type=") > 0 || this.userAgent.indexOf("froala") > 0);
    }

    public static class Attachments extends Nc2Api {
        public long attachmentId;
        public String fileName;
        public String fileUrl;
        public String mimeType;
        public long fileSize;
        public String fileAttachmentType;
        public String thumbnailUrl;

        @Override
        public String toString() {
            return "Attachments{" +
                    "attachmentId=" + attachmentId +
                    ", fileName='" + fileName + '\'' +
                    ", fileUrl='" + fileUrl + '\'' +
                    ", mimeType='" + mimeType + '\'' +
                    ", fileSize=" + fileSize +
                    ", fileAttachmentType='" + fileAttachmentType + '\'' +
                    ", thumbnailUrl='" + thumbnailUrl + '\'' +
                    '}';
        }


        /**
         * Attachments type
         */
        public enum AttachmentType {
            /**
             * fileAttachmentType above is a String; nothing in this class converts it to this
             * enum.
             */
            UNKNOWN,
            ATTACHMENT,
            EMBEDDED,
            THUMBNAIL
        }

    }

    public static class PrevNextArticle extends Nc2Api {
        public Nc2Article nextArticle;

        public Nc2Article previousArticle;

        @Override
        public String toString() {
            return "PrevNextArticle{" +
                    "previousArticle=" + previousArticle +
                    ", nextArticle=" + nextArticle +
                    '}';
        }
    }

    public static class Vote extends Nc2Api {

        public String contentsType;

        public long contentsId;

        public Writer user;

        public String voteType;

        public int point;

        public long voteDate;

        @Override
        public String toString() {
            return "Vote{" +
                    "contentsType='" + contentsType + '\'' +
                    ", contentsId=" + contentsId +
                    ", user=" + user +
                    ", voteType='" + voteType + '\'' +
                    ", point=" + point +
                    ", voteDate=" + voteDate +
                    '}';
        }
    }


    public static class Report extends Nc2Api {
        public String contentsType;

        public long contentsId;

        public Writer user;

        public String reason;

        public long reportDate;

        @Override
        public String toString() {
            return "Report{" +
                    "contentsType='" + contentsType + '\'' +
                    ", contentsId=" + contentsId +
                    ", writer=" + user +
                    ", reason='" + reason + '\'' +
                    ", reportDate=" + reportDate +
                    '}';
        }
    }

    public static class ArticleFile {
        public String attachedFiles;

        public Map<Integer, String> deletedFiles;

        public String fileId;

        public String thumbnail;

        public String tokenId;
    }
}
