/*
 * Holds SDK-wide constants: the class name of the mobile SDK looked up by reflection, enums for
 * promo games, event states and home layout kinds, and plain int or String codes for board kinds,
 * article search fields and report reasons.
 */
package com.sybenex.nc2sdk;

public final class Nc2Constants
{
    /**
     * Fully qualified class name passed to Class.forName by Nc2Sdk and Nc2NcMobileSdkBridge; if
     * that library is absent, loading fails with ClassNotFoundException.
     */
    public static final String NC_MOBILE_SDK_NAME = "com.sybenex.android.mop.NcMobileSdk";

    public enum PromoGames { ALL, PLAYNC, LINEAGE, LINEAGE2, LINEAGE2CLASSIC, AION, BNS, LOVEBEAT, MXM, MXM_JP, MXM_TW, HUNTERSADVENTURE, RK, RK_TW, RK_SEA }
    public enum EventStatus { RUNNING, CLOSED, WAITING }
    public enum HomeBannerType { IMAGE, VIDEO }
    public enum HomeContentsType { FULL, NOTICE, SPLIT }

    /**
     * Board kinds are plain ints rather than an enum, so callers compare them numerically.
     */
    public static final class BoardType
    {
        public static final int TOP_NOTICE = 0;
        public static final int NORMAL = 1;
        public static final int NOTICE = 2;
        public static final int IMAGE = 3;
        public static final int REPLY = 4;
        public static final int SUMMARY = 5;
        public static final int DISCUSS = 6;
        public static final int VIDEO = 7;
        public static final int EVENT = 8;
        public static final int SNS_BOARD = 9;
        public static final int GROUP_BOARD = 10;
        public static final int GROUP_NOTICE_BOARD = 11;

        /**
         * True only for IMAGE (3) and VIDEO (7); every other value, including numbers outside 0 to
         * 11, gives false.
         */
        public static boolean isGridTypeBoard(int type) {
            return type == IMAGE || type == VIDEO;
        }
    }

    // 아티클 검색 선택
    public static final class ArticleSearchType
    {
        /**
         * String values that select which article field a search matches.
         */
        public static final String TITLE = "title";
        public static final String CONTENT = "content";
        public static final String WRITER = "writer";
    }

    public static final class ReportReasonType
    {
        public static final int ETC = 0;
        public static final int OBSCENE = 1;
        public static final int SWEARWORD = 2;
        public static final int AD = 3;
        public static final int CASH_TRANSACTIONS = 4;
        public static final int ILLEGAL_PROGRAM = 5;
        public static final int PLASTER = 6;
        public static final int PRIVACY = 7;
        public static final int COPYRIGHT = 8;
        public static final int SLANDER = 9;
    }
}
