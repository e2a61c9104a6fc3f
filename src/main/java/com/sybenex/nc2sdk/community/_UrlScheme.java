/*
 * Routes in-app links to community screens hosted in an Nc2View: board and event lists, article
 * detail, web pages, the CS inquiry page, and the article composer. Each open method first calls
 * checkAndGetUri, which unescapes HTML entities and hands any link outside the
 * _UIConstants.NC2SDK_SCHEME scheme to openExternal. An isValid* predicate then checks the host,
 * last path segment and query parameters before a view is built and swapped into the parent. Host,
 * Path and QueryParameters hold the strings those checks compare against. isAvailableMenu reuses
 * the same helpers to decide whether a menu link can be handled.
 */
package com.sybenex.nc2sdk.community;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;

import b.a.a.a.LogUtil;

import com.sybenex.nc2sdk.community.R;
import com.sybenex.nc2sdk.Nc2Constants;
import com.sybenex.nc2sdk._Nc2Utils;
import com.sybenex.nc2sdk.api.Nc2Board;
import com.sybenex.nc2sdk.api.Nc2CommunityIndex;
import com.sybenex.nc2sdk.api.Nc2Config;
import com.sybenex.nc2sdk.util.RFinder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class _UrlScheme {
    private static final String TAG = _UrlScheme.class.getSimpleName();

    /**
     * These names are compared against Uri.getHost(); note that isValidOpenCsInquiryUri also
     * compares the host against Path.INQUIRY.
     */
    public class Host {
        public static final String HOME = "home";
        public static final String COMMUNITY_INDEX = "communityIndex";
        public static final String GROUP = "group";
        public static final String ARTICLE = "article";
        public static final String NOTICE = "notice";
        public static final String ALARM = "alarm";
        public static final String MY = "my";
        public static final String WEBVIEW = "webview";

        public static final String CS = "cs";
        public static final String INQUIRY = "inquiry";
    }

    public class Path {
        public static final String READ = "read";
        public static final String WRITE_FORM = "writeForm";

        public static final String INQUIRY = "inquiry";
    }

    public class QueryParameters {
        public final static String BOARD_ALIAS = "boardAlias";
        public final static String CATEGORY_ID = "categoryId";
        public final static String ARTICLE_ID = "articleId";
        public final static String URL = "url";
        public final static String TITLE = "title";
        public final static String CHARACTER_ID = "characterId";
        public final static String USER_ID = "userId";
        public final static String GAME_ACCOUNT_ID = "gameAccountId";
    }

    /**
     * A menu link is usable if any of four tests passes: its boardAlias names a board Nc2Board
     * knows, it carries a non-empty decoded url parameter, it starts with http, or it is a CS
     * inquiry link.
     */
    public static boolean isAvailableMenu(Nc2CommunityIndex.MenuItem menuItem) {
        return !TextUtils.isEmpty(getBoardAlias(menuItem.link)) || !TextUtils.isEmpty(getWebViewUrl(menuItem.link)) || isExternalUrl(menuItem.link) || isValidOpenCsInquiryUri(Uri.parse(menuItem.link));
    }

    public static boolean isNc2SdkHost(String pushMessage) {
        // Only the scheme is compared, so any host in the nc2 scheme passes, while null or empty
        // messages give false.
        return !TextUtils.isEmpty(pushMessage) && TextUtils.equals(Uri.parse(pushMessage).getScheme(), _UIConstants.NC2SDK_SCHEME);
    }

    public static String getBoardAlias(String menuUrl) {
        // Cheap string checks on the trimmed link run before the Uri is parsed, and the alias is
        // returned only when Nc2Board.get finds a board for it. For example, "...?boardAlias=free"
        // yields "free" only if a board with that alias is loaded.
        if (menuUrl.trim().startsWith(_UIConstants.SCHEME) && menuUrl.trim().contains("boardAlias=")) {
            String boardAlias = Uri.parse(menuUrl).getQueryParameter(QueryParameters.BOARD_ALIAS);
            return (Nc2Board.get(boardAlias) != null) ? boardAlias : null;
        }
        return null;
    }

    /**
     * Gives null for null or empty input, and also when UTF-8 is reported unsupported; otherwise
     * %XX sequences become characters and '+' becomes a space.
     */
    static String decode(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                return URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil.log(UnsupportedEncodingException.class.getName() + " : ", e);
            }
        }
        return null;
    }

    static String getWebViewUrl(String menuUrl) {
        if (menuUrl.trim().startsWith(_UIConstants.SCHEME) && menuUrl.trim().contains(QueryParameters.URL + "=")) {
            return decode(Uri.parse(menuUrl).getQueryParameter(QueryParameters.URL));
        }
        return null;
    }

    static boolean isExternalUrl(String url) {
        // Any trimmed string starting with "http" counts, which covers both http and https links.
        return !TextUtils.isEmpty(url) && url.trim().startsWith("http");
    }

    static void openBoard(Context context, Nc2View view, String url) {
        Uri uri = checkAndGetUri(context, url);
        if (uri == null || !isValidOpenBoardUri(uri)) {
            return;
        }

        String boardAlias = uri.getQueryParameter(QueryParameters.BOARD_ALIAS);
        Nc2Board board = Nc2Board.get(boardAlias);
        // An alias with no loaded board still opens the event list when the alias contains
        // "event"; any other unknown alias leaves the current view unchanged.
        if (board == null) {
            if (boardAlias != null && boardAlias.contains("event")) {
                Nc2EventListView eventListView = new Nc2EventListView(context, view.getContentView());
                view.swapContents(eventListView);
            }
        } else if (board.boardType == Nc2Constants.BoardType.EVENT) {
            // an event board is shown as an event list
            Nc2EventListView eventListView = new Nc2EventListView(context, view.getContentView());
            view.swapContents(eventListView);
        } else {
            Nc2ArticleListView listView = new Nc2ArticleListView(context);
            listView.setContentView(view.getContentView());

            // When a categoryId is present the list opens on that category; when it is absent or
            // empty the whole board is listed.
            String categoryId = uri.getQueryParameter(QueryParameters.CATEGORY_ID);
            if (!TextUtils.isEmpty(categoryId)) {
                listView.setBoardWithCategoryId(board, Integer.parseInt(categoryId));
            } else {
                listView.setBoard(board);
            }
            view.swapContents(listView);
        }
    }

    static void openWebView(Context context, Nc2View view, String url) {
        Uri uri = checkAndGetUri(context, url);
        if (uri == null) {
            return;
        }
        // The title parameter is percent-decoded the same way as the target url.
        openWebViewInternal(context, view, getWebViewUrl(url), decode(uri.getQueryParameter(QueryParameters.TITLE)));
    }

    /**
     * This overload uses the caller's title and ignores any title parameter in the link.
     */
    static void openWebView(Context context, Nc2View view, String url, String title) {
        Uri uri = checkAndGetUri(context, url);
        if (uri == null) {
            return;
        }
        openWebViewInternal(context, view, getWebViewUrl(url), title);
    }

    private static void openWebViewInternal(Context context, Nc2View view, String webViewUrl, String title) {
        // With no target url nothing is swapped in, so the current screen stays as it is.
        if (TextUtils.isEmpty(webViewUrl)) {
            return;
        }

        Nc2WebView webView = new Nc2WebView(context, view.getContentView());
        webView.setUrl(webViewUrl, title);
        view.swapContents(webView);
    }

    static void openCsInquiry(Context context, Nc2View view, String url) {
        Uri uri = checkAndGetUri(context, url);
        if (uri == null || !isValidOpenCsInquiryUri(uri)) {
            return;
        }

        // The link's own url parameter is not used here; the page always comes from
        // Nc2Config.getCsInquiryUrl(), and only the title can be supplied through the link.
        String title = decode(uri.getQueryParameter(QueryParameters.TITLE));

        if (TextUtils.isEmpty(title)) {
            // The fallback title is resolved by name through RFinder rather than through the
            // generated R class.
            title = context.getString(RFinder.string("nc2_cs_inquiry_title"));
        }

        openWebViewInternal(context, view, Nc2Config.getCsInquiryUrl(), title);
    }

    static void openArticle(Context context, Nc2View view, String url) {
        Uri uri = checkAndGetUri(context, url);
        if (uri == null || !isValidOpenArticleUri(uri)) {
            return;
        }

        // The detail view is created before the board lookup, so when the board is unknown it is
        // dropped after a debug toast and nothing is shown.
        final Nc2ArticleDetailView articleView = new Nc2ArticleDetailView(context);
        articleView.setContentView(view.getContentView());

        String boardAlias = uri.getQueryParameter(QueryParameters.BOARD_ALIAS);

        Nc2Board board = Nc2Board.get(boardAlias);

        if (board == null) {
            _Nc2Utils.showDebugToast(context, "boardAlias is null.");
            return;
        }

        String strArticleId = uri.getQueryParameter(QueryParameters.ARTICLE_ID);
        if (TextUtils.isEmpty(strArticleId)) {
            return;
        }

        // Links on the notice host are marked so the detail view treats the article as a notice;
        // article, communityIndex and group hosts are not.
        boolean isNotice = TextUtils.equals(uri.getHost(), Host.NOTICE);

        articleView.setBoard(board);
        articleView.setIsNotice(isNotice);
        articleView.setArticleId(Long.parseLong(strArticleId));
        view.swapContents(articleView);
    }

    static void writeArticle(final Context context, final Nc2View parentsView, String url) {
        final Uri uri = checkAndGetUri(context, url);
        if (uri == null || !isValidWriteArticleUri(uri)) {
            return;
        }

        // The permission check reports back through a callback, which is why uri, context and
        // parentsView are final and captured. Nothing happens when access is denied.
        _Nc2Permission.checkPermission(context, parentsView.getContentView(), _Nc2Permission.ActionType.WRITE_ARTICLE, new _Nc2Permission.CheckPermissionCallback() {
            @Override
            public void onResult(boolean isAllow, _Nc2Permission.AuthType authType) {
                if (isAllow) {
                    String boardAlias = uri.getQueryParameter(QueryParameters.BOARD_ALIAS);
                    int defaultCategoryId;
                    String defaultCategoryIdStr = uri.getQueryParameter(QueryParameters.CATEGORY_ID);
                    try {
                        // A missing or non-numeric categoryId makes parseInt throw, so the default
                        // category becomes -1; for example, categoryId=abc gives -1.
                        defaultCategoryId = Integer.parseInt(defaultCategoryIdStr);
                    } catch (Exception e) {
                        LogUtil.log("Exception : " + e);
                        defaultCategoryId = -1;
                    }
                    Nc2Board board = Nc2Board.get(boardAlias);
                    if (board == null) {
                        return;
                    }
                    final Nc2ArticleCompositionView compositionView
                            = new Nc2ArticleCompositionView(context, boardAlias, defaultCategoryId, -1);
                    compositionView.setBoardType(board.boardType);
                    compositionView.setContentView(parentsView.getContentView());
                    // The composer is shown as a pop-up through Nc2CommunityView rather than
                    // swapped into parentsView.
                    Nc2CommunityView.popUpView(compositionView);
                }
            }
        });
    }

    static void openGroupBoard(final Context context, Nc2View view, String url) {
        Uri uri = checkAndGetUri(context, url);
        if (uri == null || !isValidOpenBoardUri(uri)) {
            return;
        }

        // Only a group view can move to the named board; for any other view a valid link is
        // silently ignored.
        if (view instanceof Nc2GroupView) {
            String boardAlias = uri.getQueryParameter(QueryParameters.BOARD_ALIAS);
            ((Nc2GroupView) view).setPositionWithBoardAlias(boardAlias);
        }
    }

    static void openExternal(final Context context, final String url) {
        // The user must confirm before the link leaves the app. FLAG_ACTIVITY_NEW_TASK lets a
        // non-Activity context start the viewer, and failures such as no app handling the Uri are
        // only logged.
        _Nc2Utils.alert(context, -1, RFinder.string("nc2_external_app"),
                R.string.nc2_confirm, (dialog, which) -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        LogUtil.log(e);
                    }
                },
                R.string.nc2_cancel, null);
    }

    // Links outside the nc2 scheme are offered to an external app instead of being returned.
    private static Uri checkAndGetUri(Context context, String encodedUrl) {
        if (!TextUtils.isEmpty(encodedUrl)) {
            // Html.fromHtml turns entities such as &amp; back into &, so links copied out of HTML
            // content split into query parameters correctly.
            String url = Html.fromHtml(encodedUrl).toString();

            Uri uri = Uri.parse(url);
            if (!TextUtils.equals(uri.getScheme(), _UIConstants.NC2SDK_SCHEME)) {
                openExternal(context, url);
                return null;
            } else {
                return uri;
            }
        }
        return null;
    }

    static boolean isValidOpenBoardUri(Uri uri) {
        // This accepts the communityIndex or group host with a last segment of read or writeForm
        // and a non-empty boardAlias; for example, group/read?boardAlias=x passes.
        return (TextUtils.equals(uri.getHost(), Host.COMMUNITY_INDEX) || TextUtils.equals(uri.getHost(), Host.GROUP))
                        && (TextUtils.equals(uri.getLastPathSegment(), Path.READ) || TextUtils.equals(uri.getLastPathSegment(), Path.WRITE_FORM))
                        && !TextUtils.isEmpty(uri.getQueryParameter(QueryParameters.BOARD_ALIAS));
    }

    static boolean isValidOpenArticleUri(Uri uri) {
        // read paths qualify only on the communityIndex and group hosts, while the article and
        // notice hosts accept any path. Every variant needs both boardAlias and articleId.
        return ((TextUtils.equals(uri.getHost(), Host.COMMUNITY_INDEX) && TextUtils.equals(uri.getLastPathSegment(), Path.READ))
                        || (TextUtils.equals(uri.getHost(), Host.GROUP) && TextUtils.equals(uri.getLastPathSegment(), Path.READ))
                        || TextUtils.equals(uri.getHost(), Host.ARTICLE)
                        || TextUtils.equals(uri.getHost(), Host.NOTICE))
                        && !TextUtils.isEmpty(uri.getQueryParameter(QueryParameters.BOARD_ALIAS)) && !TextUtils.isEmpty(uri.getQueryParameter(QueryParameters.ARTICLE_ID));
    }

    static boolean isValidWriteArticleUri(Uri uri) {
        // Because && binds tighter than ||, each host is paired with writeForm, and the boardAlias
        // check applies to both alternatives.
        return (TextUtils.equals(uri.getHost(), Host.COMMUNITY_INDEX) && TextUtils.equals(uri.getLastPathSegment(), Path.WRITE_FORM) || TextUtils.equals(uri.getHost(), Host.GROUP) && TextUtils.equals(uri.getLastPathSegment(), Path.WRITE_FORM))
                && !TextUtils.isEmpty(uri.getQueryParameter(QueryParameters.BOARD_ALIAS));
    }

    static boolean isValidOpenCsInquiryUri(Uri uri) {
        // On the cs host the last path segment must be inquiry; on any other host the host itself
        // must equal "inquiry" and the path is ignored.
        return TextUtils.equals(uri.getHost(), Host.CS) ? TextUtils.equals(uri.getLastPathSegment(), Path.INQUIRY) : TextUtils.equals(uri.getHost(), Path.INQUIRY);
    }
}
