/*
 * Holds the configuration of community boards and keeps a process-wide cache of them keyed by
 * alias name, filled whenever the board list API succeeds. Lookups read the cache first. On a
 * miss, get posts a blocking list fetch through Nc2Sdk.post and waits a bounded time for it, and
 * the guild accessors and getCache reuse that path to fill the cache. keepCache also stores boards
 * of the two group types in the volatile guildBoard and guildNoticeBoard fields, so any successful
 * list call sets them as a side effect. Search categories and per-board permissions are plain API
 * calls with no caching.
 */
package com.sybenex.nc2sdk.api;

import android.text.TextUtils;

import b.a.a.a.LogUtil;

import com.sybenex.nc2sdk.Nc2Constants;
import com.sybenex.nc2sdk.Nc2Sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Nc2Board extends Nc2Api {
    public int boardId;
    public int boardType;
    public String boardName;
    public String aliasName;
    public String dataSourceName;
    public RootCategory rootCategory;
    public int rootCategoryId;
    public boolean boardActivated;
    public Pagination articlePagination;
    public boolean replyActivated;
    public boolean commentActivated;
    public Pagination commentPagination;
    public boolean goodBadActivated;
    public boolean reportActivated;
    public boolean rssActivated;
    public int rssFeedSize;
    public String urlPath;
    public String satusCode;
    public boolean articleActivated;

    @Override
    public String toString() {
        return "Board{" +
                "id=" + boardId +
                ", type=" + boardType +
                ", name='" + boardName + '\'' +
                ", aliasName='" + aliasName + '\'' +
                ", dataSourceName='" + dataSourceName + '\'' +
                ", rootCategory=" + rootCategory +
                ", rootCategoryId=" + rootCategoryId +
                ", boardActivated=" + boardActivated +
                ", articlePagination=" + articlePagination +
                ", replyActivated=" + replyActivated +
                ", commentActivated=" + commentActivated +
                ", commentPagination=" + commentPagination +
                ", goodBadActivated=" + goodBadActivated +
                ", reportActivated=" + reportActivated +
                ", rssActivated=" + rssActivated +
                ", rssFeedSize=" + rssFeedSize +
                ", urlPath='" + urlPath + '\'' +
                ", satusCode='" + satusCode + '\'' +
                '}';
    }

    public static class RootCategory {
        public int categoryId;
        public String categoryName;
        public String aliasName;
        public int weight;
        public String urlPath;
        public boolean activated;

        @Override
        public String toString() {
            return "RootCategory{" +
                    "categoryId=" + categoryId +
                    ", categoryName='" + categoryName + '\'' +
                    ", aliasName='" + aliasName + '\'' +
                    ", weight=" + weight +
                    ", urlPath='" + urlPath + '\'' +
                    ", activated=" + activated +
                    '}';
        }
    }

    /** 길드 관련 게시판 */
    public static volatile Nc2Board guildBoard = null;
    /**
     * Both guild fields are volatile because keepCache may write them on the task thread posted by
     * get, while getGuildBoard and getGuildNoticeBoard read them from the caller's thread.
     */
    public static volatile Nc2Board guildNoticeBoard = null;


    /** 게시판 목록 API */
    public static void getAll(final Nc2ApiCallback<Nc2Board[]> callback) {
        String url = _Nc2InternalConfig.getCommunityUrl("/board");
        // Wrapping the caller's callback refreshes the cache before the caller sees the response,
        // and a null callback still updates the cache.
        apiRequest(Nc2Board[].class, url, new Nc2ApiCallback<Nc2Board[]>() {
            @Override
            public void onResult(Nc2ApiResponse<Nc2Board[]> response) {
                keepCache(response);
                if(callback != null)
                    callback.onResult(response);
            }
        });
    }

    /** 게시판 목록 API */
    public static Nc2ApiResponse<Nc2Board[]> getAll() {
        String url = _Nc2InternalConfig.getCommunityUrl("/board");
        Nc2ApiResponse<Nc2Board[]> res = apiRequestSync(Nc2Board[].class, url);
        keepCache(res);
        return res;
    }

    /**
     * Only successful responses change the cache. Each board is stored under its aliasName, so a
     * later board with the same alias replaces an earlier one, and nothing is removed, so boards
     * missing from a newer list stay cached. When several boards share a group type, the last one
     * in the list ends up in the guild field.
     */
    private static void keepCache(Nc2ApiResponse<Nc2Board[]> response) {
        if(response.isSuccess()) {
            for (Nc2Board board : response.result) {
                boardCache.put(board.aliasName, board);

                if(board.boardType == Nc2Constants.BoardType.GROUP_BOARD) {
                    // 길드
                    guildBoard = board;
                } else if(board.boardType == Nc2Constants.BoardType.GROUP_NOTICE_BOARD) {
                    // 길드공지
                    guildNoticeBoard = board;
                }
            }
        }
    }


    /** Board Cache */
    private static Map<String, Nc2Board> boardCache = Collections.synchronizedMap(new HashMap<>());

    /** Cache Query */
    public static boolean hasCache() {
        return hasCache(null);
    }
    public static boolean hasCache(String aliasName) {
        // A null or empty alias asks whether anything is cached at all, while any other alias
        // checks for that exact key.
        if(TextUtils.isEmpty(aliasName))
            return boardCache.size() > 0;

        return boardCache.containsKey(aliasName);
    }

    /** Cache Query, if not exist, call API */
    public static Nc2Board get(String aliasName) {
        Nc2Board board = boardCache.get(aliasName); // Cache
        // 캐시에 없으면 목록 API를 호출하고 연결 타임아웃까지 기다린다
        if (board == null) {
            // A latch with a count of one lets this thread wait for the posted task, which runs
            // the blocking getAll elsewhere and counts down once the result has been cached.
            CountDownLatch countDownLatch = new CountDownLatch(1);
            Nc2Sdk.post(()->{
                keepCache(getAll());
                countDownLatch.countDown();
            });

            try {
                // The wait is capped by the HTTP client's connect timeout, taken as seconds. If
                // that time runs out first, the method goes on and reads the cache again, so it
                // can return null while the fetch is still running; a fetch that returns no board
                // with this alias also yields null.
                countDownLatch.await(Nc2Sdk.getHttpClient().getConnectTimeout(), TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // An interruption is logged and the interrupt flag is restored. The method carries on and reads the cache again.
                LogUtil.log(e);
                Thread.currentThread().interrupt();
            }

            board = boardCache.get(aliasName);
        }
        return board;
    }

    /** 길드 게시판을 불러온다. */
    public static Nc2Board getGuildBoard() {
        // Looking up the empty alias skips the fetch only if a board is cached under that alias;
        // otherwise it runs the list fetch that sets guildBoard. The field can still be null if no
        // board of that type comes back or the wait runs out.
        if (guildBoard == null) {
            get("");
        }

        return guildBoard;
    }

    /** 길드 공지 게시판을 불러온다. */
    public static Nc2Board getGuildNoticeBoard() {
        // Takes the same refresh path as getGuildBoard but checks the guild notice field.
        if (guildNoticeBoard == null) {
            get("");
        }

        return guildNoticeBoard;
    }

    public static List<Nc2Board> getCache() {
        if(boardCache.size() == 0)
            get("");
        // Iterating a Collections.synchronizedMap view requires holding the map's lock. The
        // returned list is a snapshot that later cache updates do not change.
        synchronized (boardCache) {
            return new ArrayList<>(boardCache.values());
        }
    }


    /** SearchCategory */
    public static void getSearchCategory(final Nc2ApiCallback<Nc2Category[]> callback) {
        String url = _Nc2InternalConfig.getCommunityUrl("/board/search/categories");
        apiRequest(Nc2Category[].class, url, callback);
    }
    public static Nc2ApiResponse<Nc2Category[]> getSearchCategory() {
        String url = _Nc2InternalConfig.getCommunityUrl("/board/search/categories");
        return apiRequestSync(Nc2Category[].class, url);
    }


    /** 권한 정보 */
    public static class Permission  {
        public boolean articleWritable;
        public boolean commentWritable;
        public String[] grantedAuthorities;


        public static Nc2ApiResponse<Permission> get(final String boardAliasName) {
            // Unlike the other URL builders, the alias is joined into a single path string before
            // getCommunityUrl, and null is passed as the parameters.
            String url = _Nc2InternalConfig.getCommunityUrl("/" + boardAliasName + "/permission");
            return apiRequestSync(Permission.class, "GET", url, null);
        }

        public static void get(final String boardAliasName, final Nc2ApiCallback<Permission> callback) {
            String url = _Nc2InternalConfig.getCommunityUrl("/" + boardAliasName + "/permission");
            apiRequest(Permission.class, "GET", url, null, callback);
        }
    }

}
