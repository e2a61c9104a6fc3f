/*
 * Shared constants for the community UI: time spans in milliseconds, the nc2 link scheme, paging
 * and keyword limits, and key names.
 */
package com.sybenex.nc2sdk.community;

public class _UIConstants {

	/**
	 * 30 × 60 × 1000 = 1,800,000 ms, compared against entry age in _Nc2UiCache.
	 */
	public static final int CACHE_REMAIN_TIME = 30 * 60 * 1000;         // 캐시 저장 시간 30분
	public static final String NC2SDK_SCHEME = "nc2";
	public static final String SCHEME = NC2SDK_SCHEME + "://";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, which still fits in an int.
     */
    public static final int IS_NEW = 24 * 60 * 60 * 1000;               // 하루
    public static final int MAX_TOP_NOTICE_COUNT = 3;                   // 공지 최대 개수
    public static final String DEFAULT_DIRECTION = "BEFORE";
    public static final int DEFAULT_COUNT_PER_PAGE = 20;            // 한 페이지에서 표시하는 갯수

    public static final String KEY_RECENT_KEYWORD = "key_recent_keywords";
    public static final int MAX_COUNT_RECENT_KEYWORD = 10;

    /**
     * Lower-cased when the class initializes, so this key is "article_id"; the same holds for the
     * names below.
     */
    public static final String ARTICLE_ID = "ARTICLE_ID".toLowerCase();
    public static final String COMMENT_ID = "COMMENT_ID".toLowerCase();
    public static final String PARENTS_COMMENT_ID = "PARENTS_COMMENT_ID".toLowerCase();

    public static final String BOARD_ALIAS = "BOARD_ALIAS".toLowerCase();
    public static final String IS_REPLY_OF_REPLY = "IS_REPLY_OF_REPLY".toLowerCase();

    public static final String POSITION = "POSITION".toLowerCase();

    public static final String UUID = "UUID".toLowerCase();
}
