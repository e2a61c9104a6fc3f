/*
 * Fetches notice articles of a community board, either the full list or one notice by id, with
 * each query offered as an async method reporting through Nc2ApiCallback and as a blocking method
 * returning Nc2ApiResponse. Every method builds an optional query map and joins board path
 * segments through _Nc2InternalConfig.getCommunityUrl. It then hands both to the inherited
 * apiRequest or apiRequestSync, which deserialize into this class or an array of it. Each result
 * pairs the article with its Notice metadata.
 */
package com.sybenex.nc2sdk.api;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class Nc2ArticleNotice extends Nc2Api {
    public Nc2Article article;
    public Notice notice;

    @Override
    public String toString() {
        return "Nc2ArticleNotice{" +
                "notice=" + notice +
                ", article=" + article +
                '}';
    }

    /** 공지 게시물을 전체 조회한다 */
    public static void getAll(String boardId, int categoryId, String categoryName, Nc2ApiCallback<Nc2ArticleNotice[]> callback) {
        Map<String, Object> params = new HashMap<>();
        if(categoryId > 0)
            params.put("category_id", String.valueOf(categoryId));
        if(!TextUtils.isEmpty(categoryName))
            params.put("category_name", categoryName);

        String url = _Nc2InternalConfig.getCommunityUrl("/", boardId, "/notice");
        apiRequest(Nc2ArticleNotice[].class, "GET", url, Parameters.get(params), callback);
    }

    /** 공지 게시물을 전체 조회한다 */
    public static Nc2ApiResponse<Nc2ArticleNotice[]> getAll(String boardId, int categoryId, String categoryName) {
        Map<String, Object> params = new HashMap<>();
        if(categoryId > 0)
            params.put("category_id", String.valueOf(categoryId));
        if(!TextUtils.isEmpty(categoryName))
            params.put("category_name", categoryName);

        String url = _Nc2InternalConfig.getCommunityUrl("/", boardId, "/notice");
        return apiRequestSync(Nc2ArticleNotice[].class, "GET", url, Parameters.get(params));
    }

    /** 게시물을 단건 조회한다 */
    public static void get(String boardId, long articleId, int categoryId, Nc2ApiCallback<Nc2ArticleNotice> callback) {
        Map<String, Object> params = new HashMap<>();
        if(categoryId > 0)
            params.put("category_id", String.valueOf(categoryId));

        String url = _Nc2InternalConfig.getCommunityUrl("/", boardId, "/notice/", articleId);
        apiRequest(Nc2ArticleNotice.class, "GET", url, Parameters.get(params), callback);
    }

    /** 게시물을 단건 조회한다 */
    public static Nc2ApiResponse<Nc2ArticleNotice> get(String boardId, long articleId, int categoryId) {
        Map<String, Object> params = new HashMap<>();
        if(categoryId > 0)
            params.put("category_id", String.valueOf(categoryId));

        String url = _Nc2InternalConfig.getCommunityUrl("/", boardId, "/notice/", articleId);
        return apiRequestSync(Nc2ArticleNotice.class, "GET", url, Parameters.get(params));
    }

    /**
     * Notice is a non-static inner class, so each instance is tied to an enclosing
     * Nc2ArticleNotice.
     */
    public class Notice {
        /** 게시물 ID */
        public int articleId;
        /** 카테고리 정보 */
        public Nc2Category category;
        /** 댓글 허용 여부 */
        public boolean commentActivated;
        /** 발행 일시 */
        public String publishDate;

        @Override
        public String toString() {
            return "Notice{" +
                    "articleId=" + articleId +
                    ", category=" + category +
                    ", commentActivated=" + commentActivated +
                    ", publishDate=" + publishDate +
                    '}';
        }
    }
}
