package com.sybenex.nc2sdk.api;

import android.text.TextUtils;

import b.a.a.a.LogUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sybenex.android.mop.NcAuth;
import com.sybenex.android.mop.NcCallback;
import com.sybenex.android.mop.NcResult;
import com.sybenex.nc2sdk.Nc2NcMobileSdkBridge;
import com.sybenex.nc2sdk.Nc2Sdk;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Class that handles search service.
 * Search service supports following method
 * (1)search by category and keyword
 * This is DTO of search server. This value is determined by search server.
 * {"collection":{"id":"5291109301012","totalCount":5291000,"pageIndex":1,"searchCount":10,"documents":[{"id":"1000000")}] }
 * <p/>
 * There are next level two classes.
 */
public class Nc2Search extends Nc2Api {

    /**
     * Id of the collection
     */
    public String colletionId;
    /**
     * The value of total count
     */
    public int totalCount;
    /**
     * The value of page index
     */
    public int pageIndex;
    /**
     * The value of search count
     */
    public int searchCount;
    /**
     * The value of documents
     */
    public Documents[] documents;


    /**
     * document with search result
     */
    public static class Documents {
        /**
         * id of document
         */
        public String id;
        /**
         * article id of document
         */
        public long articleId;
        /**
         * url of document
         */
        public String url;
        /**
         * title of document
         */
        public String title;
        /**
         * contents of document
         */
        public String contents;
        /**
         * date of document
         */
        public String date;
        /**
         * writer of document
         */
        public String writer;
        /**
         * writerUid of document
         */
        public String writerUid;
        /**
         * writerServiceCode of document
         */
        public String writerServiceCode;
        /**
         * writerEmoticonUrl of document
         */
        public String writerEmoticonUrl;
        /**
         * thumnail of document
         */
        public String thumbnail;
        /**
         * has attachment of document, if has attachment, 1
         */
        public int hasAttachment;
        /**
         * hit count of document
         */
        public int hitCount;
        /**
         * good count of document
         */
        public int goodCount;
        /**
         * reply count of document
         */
        public int replyCount;
        /**
         * scrap count of document
         */
        public int scrapCount;
        /**
         * comment count of document
         */
        public int commentCount;
        /**
         * id of category
         */
        public int categoryId;
        /**
         * name of category
         */
        public String categoryName;
        /**
         * full name of category
         */
        public String categoryFullName;
        /**
         * path of category
         */
        public String categoryPath;
        /**
         * reserved1 of document
         */
        public String reserved1;
        /**
         * gameUserUid of document
         */
        public String gameUserUid;
        /**
         * gameGroupId of document
         */
        public String gameGroupId;
        /**
         * gameCharacterId of document
         */
        public String gameCharacterId;
        /**
         * gameCharacterName of document
         */
        public String gameCharacterName;
        /**
         * gameCode of document
         */
        public int gameCode;
        /**
         * gameServerId of document
         */
        public int gameServerId;
        /**
         * boardAliasName of document
         */
        public String boardAliasName;

        @Override
        public String toString() {
            // The game fields and boardAliasName are left out of this text.
            return "Documents{" +
                    "id=" + id +
                    ", articleId=" + articleId +
                    ", url='" + url + '\'' +
                    ", title='" + title + '\'' +
                    ", contents='" + contents + '\'' +
                    ", date='" + date + '\'' +
                    ", writer='" + writer + '\'' +
                    ", writerUid='" + writerUid + '\'' +
                    ", writerServiceCode='" + writerServiceCode + '\'' +
                    ", writerEmoticonUrl='" + writerEmoticonUrl + '\'' +
                    ", thumbnail='" + thumbnail + '\'' +
                    ", hasAttachment=" + hasAttachment +
                    ", hitCount=" + hitCount +
                    ", goodCount=" + goodCount +
                    ", replyCount=" + replyCount +
                    ", scrapCount=" + scrapCount +
                    ", commentCount=" + commentCount +
                    ", categoryId=" + categoryId +
                    ", categoryName='" + categoryName + '\'' +
                    ", categoryFullName='" + categoryFullName + '\'' +
                    ", categoryPath='" + categoryPath + '\'' +
                    ", reserved1='" + reserved1 + '\'' +
                    '}';
        }
    }

    /**
     * Search area enum class
     * ALL:/TITLE:/CONTENTS:writer:
     */
    public static enum SearchZone {
        /**
         * ALL : total area search
         */
        ALL,
        /**
         * TITLE : title area search
         */
        TITLE,
        /**
         * CONTENTS : contents area search
         */
        CONTENTS,
        /**
         * WRITER : writer area search
         */
        WRITER;

        /**
         * ALL maps to null so that passing its toString() as the zone sends no zone parameter.
         * Other values are lowercased, e.g. TITLE becomes "title".
         */
        @Override
        public String toString() {
            return this == ALL ? null : super.toString().toLowerCase(Locale.ROOT);
        }
    }


    /**
     * get all of search async by category Ids and keyword.
     * 1. This method regards below parameters.
     * 1-1. application sdk alias;<br>
     * 1-2. "127.0.0.1".<br>
     * 2. You can receive more than 2 categoryIds, That's the reason why there is String List.
     * 3. You can control count of getting articles by pageSize.
     * @param _query {@link String} receive search query
     * @param _zone {@link SearchZone} search zone what you want
     * @param _ids {@link String} search category ids which separated by ",<br>
     * @param _previousArticleId {@link long} if it is the first request, 0.
     * @param _pageSize {@link int} what you can get count of pages.
     * @param _callback callback {@link Nc2ApiCallback}
     * @see Nc2Api
     * @see Nc2SearchSuggest
     */
    public static void getAll(final String _query, final String _zone, final String[] _ids, final long _previousArticleId, final int _pageSize, final Nc2ApiCallback<Nc2Search> _callback ) {
        // The request runs inside the posted Runnable. Every outcome, including failure, reaches
        // _callback through Nc2Sdk.callback.
        Nc2Sdk.post(new Runnable() {
            @Override
            public void run() {
                String result = null;
                Response response = null;
                try {
                    Nc2Api.Parameters parameter;
                    // Nc2Api.params URL-encodes the query with the other parameters; a null _query
                    // is left out.
                    parameter = Nc2Api.makeParams(
                            "service", _Nc2InternalConfig.SEARCH_SERVICE_ALIAS,
                            "query", _query,
                            "pageSize", String.valueOf(_pageSize),
                            "refererInfo", "app," + _Nc2InternalConfig.SEARCH_SERVICE_ALIAS +",127.0.0.1" );

                    // Only a positive _previousArticleId is sent. With 0 or less, no such parameter is
                    // sent.
                    if ( _previousArticleId > 0 ) {
                        parameter.getParams.put("previousArticleId", String.valueOf(_previousArticleId));
                    }

                    // Each id is followed by a comma, so {"3","7"} is sent as "3,7,". A null array
                    // omits the category filter, and an empty array sends an empty string.
                    if (_ids != null) {
                        StringBuilder ids = new StringBuilder();
                        for (String id : _ids) {
                            ids.append(id + ",");
                        }
                        parameter.getParams.put("category", ids.toString());
                    }

                    // A null or empty zone sends no zone parameter, which is what SearchZone.ALL
                    // produces.
                    if (!TextUtils.isEmpty(_zone)) {
                        parameter.getParams.put("zone", _zone);
                    }

                    String paramUrl = Nc2Api.params("GET", parameter.getParams);

                    response = Nc2Api.response("GET", _Nc2InternalConfig.getSearchUrl(), paramUrl);
                    result = Nc2Api.responseToString(response);

                    LogUtil.debug("RESULT(sync): " + result);

                    Gson gson = new GsonBuilder().create();
                    JSONObject jsonObject = new JSONObject(result);

                    // Only the "collection" object is mapped onto Nc2Search. A missing key throws
                    // JSONException and goes to the catch block.
                    Nc2Search nc2Search = gson.fromJson( jsonObject.getJSONObject("collection").toString(), Nc2Search.class);

                    /** refresh session if session is invalid **/
                    if (Nc2Api.isSessionError(nc2Search)) {
                        // On a session error the session is verified first. If that fails, the
                        // callback gets a response with all fields null. Otherwise the refreshed
                        // session is stored before the whole request is posted again with the same
                        // arguments.
                        NcAuth.verifySession(new NcCallback() {
                            @Override
                            public void onCompleted(NcResult result) {
                                LogUtil.debug("verifySession result : " + result.toJsonString());
                                if (result.hasError()) {
                                    Nc2Sdk.callback(new Nc2ApiResponse<Nc2Search>(null, null, null), _callback);
                                } else {
                                    String session = Nc2NcMobileSdkBridge.session();
                                    Nc2Session.get().putSession(session);
                                    Nc2Search.getAll(_query, _zone, _ids, _previousArticleId, _pageSize, _callback);
                                }
                            }
                        });
                    } else {
                        Nc2Sdk.callback(new Nc2ApiResponse<Nc2Search>(response, result, nc2Search), _callback);
                    }
                } catch (Exception e) {
                    // response and result are still null here if the failure came before they were
                    // assigned.
                    LogUtil.log(e);
                    Nc2Sdk.callback(new Nc2ApiResponse<Nc2Search>(response, result, null), _callback);
                }

            }
        });
    }

    /**
     * get all of search which matches inputted query.
     * 1. This method regards below parameters.
     * 1-1. application sdk alias;<br>
     * 1-2. "127.0.0.1".<br>
     * 2 This method is synchronous. With this method, please process the result yourself
     * @param _query {@link String}
     * @param _zone {@link String} search zone what you want
     * @param _timestamp {@link long} if it is the first request, 0
     * @param _pageSize {@link int} what you can get count of pages.
     * @see Nc2Api
     * @return Nc2ApiResponse
     */
    public static Nc2ApiResponse<Nc2Search> getAll(String _query, String _zone, long _timestamp, int _pageSize ) {
        // Runs on the calling thread and does no session check or retry. Here a positive
        // _timestamp is sent under "timestamp", and there is no category filter.
        String result = null;
        Response response = null;
        try {
            Nc2Api.Parameters parameter = Nc2Api.makeParams(
                    "service", _Nc2InternalConfig.SEARCH_SERVICE_ALIAS,
                    "query", _query,
                    "pageSize", String.valueOf(_pageSize),
                    "refererInfo", "app," + _Nc2InternalConfig.SEARCH_SERVICE_ALIAS +",127.0.0.1" );

            if (!TextUtils.isEmpty(_zone)) {
                parameter.getParams.put("zone", _zone);
            }

            if ( _timestamp > 0 ) {
                parameter.getParams.put("timestamp", String.valueOf(_timestamp) );
            }

            String paramUrl = Nc2Api.params("GET", parameter.getParams);

            response = Nc2Api.response("GET", _Nc2InternalConfig.getSearchUrl(), paramUrl);
            result = Nc2Api.responseToString(response);
            LogUtil.debug("RESULT(sync): " + result);

            JSONObject jsonObject = new JSONObject(result);
            // Maps "collection" as the async method does, but through the shared _Nc2Parser Gson.
            Nc2Search nc2Search = _Nc2Parser.gson().fromJson( jsonObject.getJSONObject("collection").toString(), Nc2Search.class);
            return new Nc2ApiResponse<Nc2Search>(response, result, nc2Search);
        } catch (Exception e) {
            LogUtil.log(e);
        }
        // Reached only after an exception. data is null, and response or result may be null too.
        return new Nc2ApiResponse<Nc2Search>(response, result, null);
    }

    @Override
    public String toString() {
        return "Nc2Search{" +
                "colletionId='" + colletionId + '\'' +
                ", totalCount=" + totalCount +
                ", pageIndex=" + pageIndex +
                ", searchCount=" + searchCount +
                ", documents=" + documents +
                '}';
    }
}
