/*
 * Maps an in-app link to one command constant by the link's host and, for some hosts, by the start
 * of its path. fromIntent takes the link from a push's extra_data string or from the Intent's data
 * URI, reads its host and picks a constant. It returns null when there is no link, when the host
 * is empty, or when no host or path matches. Each constant carries the host it answers to, a
 * category (MAIN, BUS or POPUP) and a target (CHECK, APP or WEB). The uri field lives on the
 * constant itself, so a value stored through setUri is shared by every holder of that constant
 * until it is set again.
 */
package com.sybenex.android.bns.remote;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.url.BnsUtils;

/**
 * 앱 내부 링크의 HOSTNAME 을 이벤트 구별을 위해 관리합니다.
 */
public enum RemoteCommand {
    HOME("home", "MAIN", "CHECK"),
    WORLD("world", "MAIN", "APP"),
    COMMUNITY("community", "MAIN", "APP"),
    PLUS("plus", "MAIN", "APP"),
    NSHOP("nshop", "MAIN", "APP"),
    SETTING("setting", "MAIN", "APP"),
    EXIT("exit", "BUS", "APP"),
    WEB_URL("webUrl", "BUS", "CHECK"),
    OPEN_SLIDE("slidemenu", "MAIN", "APP"),
    ARTICLE_CONTENTS("article/contents", "BUS", "APP"),
    ARTICLE_WRITE("article/write", "BUS", "APP"),
    PROGRESS("progress", "BUS", "APP"),
    /**
     * These two constants share the host webRequestPopup, and fromIntent resolves that host only
     * to WEB_REQUEST_POPUP.
     */
    WEB_REQUEST_POPUP("webRequestPopup", "POPUP", "CHECK"),
    WEB_REQUEST_POPUP_CLOSE("webRequestPopup", "POPUP", "CHECK"),

    EXTERNAL_WEB("externalweb", "BUS", "APP"),
    LAUNCH_APP("system", "BUS", "APP"),


    REFRESH("refresh", "BUS", "APP"),
    REFRESH_CHARACTER_CHANGE("refreshCharacterChange", "BUS", "APP"),
    NETWORK_ERROR("networkError", "BUS", "APP"),
    WEB_LOAD("webLoad", "BUS", "APP"),
    CHARACTER("character", "BUS", "APP"),

    // 댓글 목록
    ARTICLE_COMMENT_LIST("article/replyList", "BUS", "WEB"),
    // 댓글 작성
    ARTICLE_COMMENT_WRITE("article/replyWrite", "BUS", "WEB"),
    ERROR_HIDE("errorHide", "BUS", "APP"),
    BOARD("board", "BUS", "APP"),

    IMAGE_VIEWER("image/view", "BUS", "APP"),

    SEARCH_NORMAL("search/normal", "BUS", "APP"),
    SEARCH_MARKET("search/market", "BUS", "APP"),
    SEARCH_BOARD("search/board", "BUS", "APP"),
    ALBUM("album", "BUS", "APP"),

    // 로그인 처리
    LOGIN("login", "BUS", "APP"),
    LOGOUT("logout", "BUS", "APP"),
    TITLE_TYPE("titleType", "BUS", "APP"),
    GO_MAIN_TAB("goMainTab", "MAIN", "APP"),
    WORLD_MARKET("world/market", "BUS", "APP"),

    REPORT("report", "BUS", "APP"),

    // 알림 설정
    ALIM_OPEN("alim/setting", "POPUP", "APP"),
    // 알림 설정 취소
    ALIM_CANCEL("alim/setting/cancel", "POPUP", "APP"),
    ARTICLECOMMUNITY("communityActivity", "BUS", "APP"),

    // 프로모션 쿠폰
    PROMOTION_COUPON("promotion/coupon", "BUS", "APP"),

    /**
     * Host, category and target are all null here, and fromIntent never returns this constant; it
     * can only be obtained by name, for example through Signal.of.
     */
    CUSTOM(null, null, null);
    private String host;
    /**
     * Written by setUri, for example by Signal.send for string links, and kept on the single enum
     * instance rather than per signal.
     */
    private Uri uri;
    private String category;
    private String target;

    RemoteCommand(String host, String category, String target) {
        this.host = host;
        this.category = category;
        this.target = target;
    }

    public String getHost() {
        return host;
    }

    public String getCategory() {
        return category;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /**
     * When both are present, extra_data wins over getData. The result depends only on the host
     * and, for world, system, image, search, alim, promotion and article, on the path.
     */
    public static RemoteCommand fromIntent(Intent intent) {
        String host = null;
        // the link: a push's extra_data, else the intent's data
        Uri data;

        // Check protocol
        if (intent.getData() != null || intent.hasExtra("extra_data")) {
            if (intent.hasExtra("extra_data")) {
                String uriString = intent.getStringExtra("extra_data");
                // The host read below comes from the link as rewritten by
                // BnsUtils.changeLinkScheme, not from the raw extra_data string.
                uriString = BnsUtils.changeLinkScheme(uriString);
                Uri uri = Uri.parse(uriString);
                data = uri;
                host = uri.getHost();
            } else {
                data = intent.getData();
                host = intent.getData().getHost();
            }

        } else {
            AppLogger.error("RemoteCommand", "whatIs is null!!!");
            return null;
        }


        // TextUtils.isEmpty covers both a null host, as for a link with no authority part, and an
        // empty one.
        if (TextUtils.isEmpty(host)) {
            AppLogger.error("RemoteCommand", "whatIs host is null!!!");
            return null;
        }


        AppLogger.info("RemoteCommand", "RemoteCommand whatIs host : " + host);


        // Check host
        switch (host) {
            case "home":
                return HOME;
            case "world":
                String worldQuery = data.getPath();
                AppLogger.info("RemoteCommand", "RemoteCommand ARTICLE_HOST worldQuery : " + worldQuery);
                if (worldQuery != null) {
                    if (worldQuery.startsWith("/market")) {
                        return WORLD_MARKET;
                    }
                }
                return WORLD;
            case "community":
                return COMMUNITY;
            case "plus":
                return PLUS;
            case "nshop":
                return NSHOP;
            case "setting":
                return SETTING;
            case "exit":
                return EXIT;
            case "progress":
                return PROGRESS;
            case "webUrl":
                return WEB_URL;
            case "webRequestPopup":
                return WEB_REQUEST_POPUP;
            case "slidemenu":
                return OPEN_SLIDE;
            case "externalweb":
                return EXTERNAL_WEB;
            case "system":
                if (data.getPath().startsWith("/app/launch")) {
                    return LAUNCH_APP;
                }
                // other system paths are treated as a refresh
            case "refresh":
                return REFRESH;
            case "refreshCharacterChange":
                return REFRESH_CHARACTER_CHANGE;
            case "networkError":
                return NETWORK_ERROR;
            case "webLoad":
                return WEB_LOAD;
            case "character":
                return CHARACTER;
            case "errorHide":
                return ERROR_HIDE;
            case "board":
                return BOARD;

            case "image":
                String imageQuery = data.getPath();
                AppLogger.info("RemoteCommand", "RemoteCommand IMAGE_HOST query : " + imageQuery);
                if (imageQuery != null && imageQuery.startsWith("/view")) {
                    return IMAGE_VIEWER;
                }
                return null;

            case "search":
                String searchQuery = data.getPath();
                AppLogger.info("RemoteCommand", "RemoteCommand SEARCH_HOST query : " + searchQuery);

                // The prefixes are tested in the order market, normal, board, and the first match
                // wins; a path matching none of them returns null.
                if (searchQuery != null) {
                    if (searchQuery.startsWith("/market")) {
                        return SEARCH_MARKET;
                    }
                    if (searchQuery.startsWith("/normal")) {
                        return SEARCH_NORMAL;
                    }
                    if (searchQuery.startsWith("/board")) {
                        return SEARCH_BOARD;
                    }
                }
                return null;

            case "album":
                return ALBUM;
            case "login":
                return LOGIN;
            case "logout":
                return LOGOUT;
            case "titleType":
                return TITLE_TYPE;
            case "goMainTab":
                return GO_MAIN_TAB;
            case "report":
                return REPORT;

            case "alim":
                String alimQuery = data.getPath();
                AppLogger.info("RemoteCommand", "RemoteCommand ALIM_HOST query : " + alimQuery);

                // The test is literal.endsWith(path), and cancel is tested first. Path
                // /setting/cancel gives ALIM_CANCEL. Path /setting fails the first test, because
                // "alim/setting/cancel" does not end with "/setting", then passes the second and
                // gives ALIM_OPEN.
                if (alimQuery != null) {
                    if ("alim/setting/cancel".endsWith(alimQuery)) {
                        return ALIM_CANCEL;
                    }
                    if ("alim/setting".endsWith(alimQuery)) {
                        return ALIM_OPEN;
                    }
                }
                return null;
            case "communityActivity":
                return ARTICLECOMMUNITY;

            case "promotion":
                String promotionQyery = data.getPath();
                AppLogger.info("RemoteCommand", "RemoteCommand PROMOTION query : " + promotionQyery);
                if (promotionQyery != null) {
                    // Path /coupon matches because "promotion/coupon" ends with "/coupon"; any
                    // other path, or none, returns null.
                    if ("promotion/coupon".endsWith(promotionQyery)) {
                        return PROMOTION_COUPON;
                    }
                }
                return null;

            case "article":
                String articleQuery = data.getPath();
                AppLogger.info("RemoteCommand", "RemoteCommand ARTICLE_HOST articleQuery : " + articleQuery);
                if (articleQuery != null) {
                    if (articleQuery.startsWith("/contents")) {
                        return ARTICLE_CONTENTS;
                    }
                    if (articleQuery.startsWith("/write")) {
                        return ARTICLE_WRITE;
                    }
                    if (articleQuery.startsWith("/replyList")) {
                        return ARTICLE_COMMENT_LIST;
                    }
                    if (articleQuery.startsWith("/replyWrite")) {
                        return ARTICLE_COMMENT_WRITE;
                    }
                }
        }

        // Reached for every host not listed above, and for an article link whose path matches none
        // of its prefixes.
        return null;
    }
}
