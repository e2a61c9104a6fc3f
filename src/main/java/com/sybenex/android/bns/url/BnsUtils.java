package com.sybenex.android.bns.url;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.base.BaseHomeActivity;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.bns.model.BnsDataCache;
import com.sybenex.android.bns.model.CommunityCategories;
import com.sybenex.android.bns.model.MyInfoModel;
import com.sybenex.android.bns.model.UserDataCache;
import com.sybenex.android.bns.model.CharacterList.CharacterInfo;
import com.sybenex.android.bns.remote.RemoteCommand;
import com.sybenex.android.bns.ui.activity.BannerActivity;
import com.sybenex.android.bns.ui.worldshop.CharacterSelectFragment;
import com.sybenex.android.bns.ui.worldshop.CommentFragment;
import com.sybenex.android.bns.ui.worldshop.CommentWriteFragment;
import com.sybenex.android.bns.ui.worldshop.SettingFragment;
import com.sybenex.android.bns.web.ui.AdvanceWebView;
import com.sybenex.android.mop.NcAuth;
import com.sybenex.android.mop.NcError;
import com.sybenex.android.mop.NcResult;
import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;
import com.sybenex.nc2sdk.api.Nc2Board;
import com.sybenex.nc2sdk.api.Nc2Category;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;

/**
 * BNS에서 사용하는 어플리케이션 레벨의 유틸리티
 */
public class BnsUtils {
    /**
     * aliasName에 해당하는 데이터의 카테고리정보를 가져옴
     *
     */
    public static Nc2ApiResponse<Nc2Category[]> fetchCategories(String aliasName) {
        // Empty or null aliases return null, which findCategoryValue then turns into its default
        // value.
        if (TextUtils.isEmpty(aliasName)) {
            AppLogger.info("BnsUtils", "aliasName is null");
            return null;
        }
        AppLogger.info("BnsUtils", "aliasName : " + aliasName);

        // Only aliases that isGaiaCategory accepts are served from the cache; any other alias
        // gives null.
        if (isGaiaCategory(aliasName)) {
            return CommunityCategories.toNc2Response(BnsDataCache.getInstance().getCategoriesByType(aliasName));
        }

        return null;
    }

    /**
     * Casts the Object that getCategoryValue returns for CATEGORY_ID; with no usable categories
     * that Object is the default 0.
     */
    public static int getCategoryId(final String aliasName, final boolean hasCategory) {
        return (int) getCategoryValue(aliasName, hasCategory, ReturnType.CATEGORY_ID);
    }

    public static int getSaveCategoryId(final String aliasName, final boolean hasCategory) {
        return (int) getCategoryValue(aliasName, hasCategory, ReturnType.CATEGORY_SAVE_ID);
    }

    /**
     * With no usable categories this returns the default "" rather than null.
     */
    public static String getCategoryName(final String aliasName, final boolean hasCategory) {
        return (String) getCategoryValue(aliasName, hasCategory, ReturnType.CATEGORY_NAME);
    }

    public static String getAliasName(final String aliasName, final boolean hasCategory) {
        return (String) getCategoryValue(aliasName, hasCategory, ReturnType.ALIAS_NAME);
    }

    /**
     * 카테고리 존재 여부 및 카테고리 리스트 응답에 따라 데이터 반환하는 공통함수
     *
     * @param aliasName
     *            카테고리 타입 정보 (이미지, 직업, 서버, 소식 등..)
     * @param hasCategory
     *            서버에서 해당 카테고리가 존재하는지 안 하는지 플래그
     * @param returnType
     *            0 이면 카테고리 이름, 1 이면 카테고리 id, 2 이면 alias 이름, 3 이면 저장 카테고리 id
     * @return returnType 에 해당하는 카테고리 값, 카테고리 리스트가 없으면 returnType 0, 2 는 "" 나머지는 0 리턴
     */
    public static Object getCategoryValue(final String aliasName, final boolean hasCategory, int returnType) {
        // A null response from fetchCategories makes findCategoryValue return the default for the
        // requested returnType.
        Nc2ApiResponse<Nc2Category[]> response = fetchCategories(aliasName);
        return findCategoryValue(response, aliasName, hasCategory, returnType);
    }

    public static Object findCategoryValue(final Nc2ApiResponse<Nc2Category[]> response, final String aliasName, final boolean hasCategory, int returnType) {
        AppLogger.info("BnsUtils", "getCategoryId aliasName : " + aliasName + " | hasCategory : " + hasCategory);
        // Name-type results default to "" and id-type results to 0, so each typed wrapper's cast
        // sees a matching type.
        final Object defaultValue = ReturnType.CATEGORY_NAME == returnType || ReturnType.ALIAS_NAME == returnType ? "" : 0;
        // A missing alias, a missing response or hasCategory false all end here, before the
        // character info is read.
        if (TextUtils.isEmpty(aliasName) || response == null || response.result == null || !hasCategory)
            return defaultValue;

        int size = response.result.length;
        if (size <= 0)
            return defaultValue; // 일단 아무튼 서버에서 카테고리 정보는
                                 // 있다는 전제

        CharacterInfo characterInfo = MyInfoModel.getInstance().getGameInfo();
        // Without character info no matching is tried, and the code falls through to the first
        // category's value for every alias.
        if (characterInfo != null) {
            String target = "";
            // For job the target is the character's class name and for server its server name;
            // notice and updateall instead look for a category whose own alias equals the
            // requested alias.
            if (aliasName.equals("job"))
                target = characterInfo.className;
            else if (aliasName.equals("server"))
                target = characterInfo.serverName;
            else if (aliasName.equals("notice") || aliasName.equals("updateall"))
                target = aliasName;
            else
                return defaultValue;

            for (int i = 0; i < size; i++) {
                Nc2Category category = response.result[i];

                // 공지사항일 경우 다른 처리 필요
                if (aliasName.equals("notice") || aliasName.equals("updateall")) {
                    // Notice-type aliases match on category.aliasName rather than categoryName;
                    // the first match in array order wins.
                    if (category.aliasName.equals(target)) {
                        switch (returnType) {
                            case ReturnType.ALIAS_NAME:
                                return category.aliasName;
                            case ReturnType.CATEGORY_NAME:
                                return category.categoryName;
                            case ReturnType.CATEGORY_SAVE_ID:
                                return category.saveCategoryId;
                            default:
                                return category.categoryId;
                        }
                    }
                } else {
                    // 공지사항이 아닐 경우에는 여기서 target 에 해당하는 카테고리 리턴
                    if (category.categoryName.equals(target)) {
                        // Example: aliasName server, character serverName X and categories named W
                        // then X returns the second category's value; with no X the first category
                        // wins below.
                        switch (returnType) {
                            case ReturnType.ALIAS_NAME:
                                return category.aliasName;
                            case ReturnType.CATEGORY_NAME:
                                return category.categoryName;
                            case ReturnType.CATEGORY_SAVE_ID:
                                return category.saveCategoryId;
                            default:
                                return category.categoryId;
                        }
                    }
                }
            }
        }

        // Reached when no category matched or there is no character info; size was checked above,
        // so result[0] exists.
        switch (returnType) {
            case ReturnType.ALIAS_NAME:
                return response.result[0].aliasName;
            case ReturnType.CATEGORY_NAME:
                return response.result[0].categoryName;
            case ReturnType.CATEGORY_SAVE_ID:
                return response.result[0].saveCategoryId;
            default:
                return response.result[0].categoryId;
        }
    }

    /**
     * Walks every board from Nc2Board.getAll and returns the boardName of the first one whose
     * aliasName equals the argument, or "" when none match or the list is empty.
     */
    public static String getBoardName(String aliasName) {
        final Nc2ApiResponse<Nc2Board[]> result = Nc2Board.getAll();
        if (result != null && result.result != null && result.result.length > 0) {
            int size = result.result.length;
            for (int i = 0; i < size; i++) {
                // aliasName is the receiver of equals, so it must be non-null whenever boards
                // exist.
                if (aliasName.equals(result.result[i].aliasName)) {
                    return result.result[i].boardName;
                }
            }
        }
        return "";
    }

    /**
     * Category-name counterpart of findCategoryValue for job and server only: returns the
     * character's own class or server name when a category carries that name, otherwise the first
     * category's name.
     */
    public static String getString(final Nc2ApiResponse<Nc2Category[]> list, final String value, final boolean isCategory, final String defValue) {
        if (list == null || list.result == null || !isCategory)
            return defValue;

        int size = list.result.length;
        if (size <= 0)
            return defValue; // 일단 아무튼 서버에서 카테고리 정보는 있다는 전제

        CharacterInfo myGame = MyInfoModel.getInstance().getGameInfo();
        // Without character info the first category's name is used, even for values other than job
        // and server.
        if (myGame == null)
            return list.result[0].categoryName;

        String target = "";
        if (value.equals("job")) {
            target = myGame.className;
        } else if (value.equals("server")) {
            target = myGame.serverName;
        } else {
            // Values other than job and server give defValue once character info exists.
            return defValue;
        }
        for (int i = 0; i < size; i++) {
            if (list.result[i].categoryName.equals(target)) {
                return target;
            }
        }

        return list.result[0].categoryName;
    }

    public static String changeLinkScheme(String link) {
        // Empty or null input returns this empty string unchanged.
        String url = "";
        if (TextUtils.isEmpty(link)) {
            AppLogger.info("BnsUtils", "changeLink url is null");
        } else {
            if (link.toLowerCase().startsWith("noob://lineage")) {
                url = link.replace("noob://lineage/", "bns://");
            } else if (link.toLowerCase().startsWith("noob://nshop")) {
                url = link.replace("noob://nshop/", "bns://");
            } else if (link.toLowerCase().startsWith("noob://bns")) {
                url = link.replace("noob://bns/", "bns://");
            } else if (link.toLowerCase().startsWith("noob://service")) {
                url = link.replace("noob://service/", "bns://");
            } else if (link.toLowerCase().startsWith("bns://bns/")) {
                url = link.replace("bns://bns/", "bns://");
            } else {
                // Any other link has every occurrence of noob replaced by bns, not only the one in
                // the scheme.
                url = link.replace("noob", "bns");
            }
            AppLogger.info("BnsUtils", "changeLink url : " + url);
        }
        return url;
    }

    /**
     * Splits a digit string over three views: the last two digits, the two before them, and
     * everything above those, formatted with thousands separators.
     */
    public static void setSplitNumberText(String number, TextView pmHigh, TextView pmMidd, TextView pmLow) {

        if (TextUtils.isEmpty(number)) {
            // Empty or null input is shown as 0 in all three views.
            number = "0";
        }

        // Example: 123456 gives high 12 (formatted), middle 34 and low 56; 123 gives high 0,
        // middle 1 and low 23; 5 gives 0, 0 and 5.
        int length = number.length();
        if (length > 4) {
            String strHigh = number.substring(0, length - 4);
            pmHigh.setText(CommonUtils.formatThousands(strHigh));
        }

        else {
            pmHigh.setText("0");
        }

        if (length > 2) {
            if (length < 4) {
                // With exactly three digits only one middle digit exists, taken from index 0.
                String strMidd = number.substring(length - 3, length - 2);
                pmMidd.setText(strMidd);
            }

            else {
                String strMidd = number.substring(length - 4, length - 2);
                pmMidd.setText(strMidd);
            }
        }

        else {
            pmMidd.setText("0");
        }

        if (length >= 1) {
            if (length < 2) {
                String strLow = number.substring(length - 1);
                pmLow.setText(strLow);
            }

            else {
                String strLow = number.substring(length - 2);
                pmLow.setText(strLow);
            }
        }

        else {
            pmLow.setText("0");
        }
    }

    /**
     * Builds the label as the pm_message01 prefix, a space, then start and end in MM-dd HH:mm
     * joined by " ~ "; the pattern is applied with the device's default locale.
     */
    public static String getPeriodText(Context context, final Date start, final Date end) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.pm_message01)).append(" ").append(simpleDateFormat.format(start)).append(" ~ ").append(simpleDateFormat.format(end));
        return sb.toString();
    }

    public static String getArticleUrl(final int articleId, final String boardAlias) {
        // The article id, the board alias and the current user id fill the query; the character
        // level is appended only when game info is present.
        String url = String.format("http://board.portal.example/board/view?articleId=%s&boardAlias=%s&guid=%s", String.valueOf(articleId), boardAlias, MyInfoModel.getUserId());
        if (MyInfoModel.getInstance().getGameInfo() != null) {
            url += "&level=" + String.valueOf(MyInfoModel.getInstance().getGameInfo().level);
        }
        return url;
    }

    public static String getClassAbbreviation(String classAsTitle) {
        // Case-insensitive match of a class title to its two-letter code; empty, null or unknown
        // titles give NONE.
        return TextUtils.isEmpty(classAsTitle)     	                        ? "NONE"
                : classAsTitle.equalsIgnoreCase("blademaster")              ? "BM"
                : classAsTitle.equalsIgnoreCase("kungfufighter")            ? "KF"
                : classAsTitle.equalsIgnoreCase("forcemaster")              ? "FM"
                : classAsTitle.equalsIgnoreCase("shooter")                  ? "GM"
                : classAsTitle.equalsIgnoreCase("destroyer") 	            ? "DE"
                : classAsTitle.equalsIgnoreCase("summoner")                 ? "SU"
                : classAsTitle.equalsIgnoreCase("assassin") 	            ? "AS"
                : classAsTitle.equalsIgnoreCase("bladedancer") 	            ? "SM"
                : classAsTitle.equalsIgnoreCase("warlock") 	                ? "WL"
                : classAsTitle.equalsIgnoreCase("soulfighter") 	            ? "SF"
                : classAsTitle.equalsIgnoreCase("warrior") 	                ? "WA"
                : "NONE";
    }

    /**
     * Sets each given view to 0; with no arguments nothing happens.
     */
    public static void resetTextViews(TextView... textViews) {
        for (TextView textView : textViews) {
            textView.setText("0");
        }
    }

    public static boolean isExternalUrl(Activity activity, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.toLowerCase().startsWith("noob://bns/")) {
                url = url.replace("noob://bns/", "");
            } else if (url.toLowerCase().startsWith("noob://")) {
                url = url.replace("noob://", "");
            } else if (url.toLowerCase().startsWith("bns://")) {
                url = url.replace("bns://", "");
            }

            if (url.startsWith("externalweb")) {
                return true;
            }

            // The WebView support check applies only inside BannerActivity; elsewhere plain http
            // URLs count as internal.
            if (activity instanceof BannerActivity && url.startsWith("http")) {
                if (!UrlRules.isSupportableOnWebView(url)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Only "&amp;" is decoded. Null or empty input gives "".
     */
    public static String decodeAmpersand(String text) {
        AppLogger.info("BnsUtils", "rtnChangeTitle text : " + text);

        if (TextUtils.isEmpty(text))
            return "";

        return text.replace("&amp;", "&");
    }

    /**
     * Decodes &amp; first, then removes every occurrence of three string resources from the title;
     * empty input gives "".
     */
    public static String cleanTitle(Context context, String title) {
        AppLogger.info("BnsUtils", "rtnChangeTitle text : " + title);

        if (TextUtils.isEmpty(title))
            return "";

        return decodeAmpersand(title).replace(context.getString(R.string.title_except_01), "").replace(context.getString(R.string.title_except_02), "").replace(context.getString(R.string.title_except_03), "");
    }

    /**
     * Accepts the aliases that fetchCategories serves from BnsDataCache: image, job, server, news,
     * notice and updateall; fetchCategories calls it only after rejecting empty names.
     */
    public static boolean isGaiaCategory(final String aliasName) {
        if (!TextUtils.isEmpty(aliasName) && aliasName.equals("image") || aliasName.equals("job") || aliasName.equals("server") || aliasName.equals("news")
                || aliasName.equals("notice") || aliasName.equals("updateall")) {
            AppLogger.info("BnsUtils", "isGaiaCategory true");
            return true;
        }

        AppLogger.info("BnsUtils", "isGaiaCategory false");
        return false;
    }

    public static boolean isBusOrPopupSignal(Context context, Uri uri) {
        // Only BaseHomeActivity contexts are checked; any other context gives false.
        if (context instanceof BaseHomeActivity) {
            Intent intent = new Intent();
            // The URI is wrapped in an Intent because RemoteCommand parses commands from Intents.
            intent.setData(uri);

            RemoteCommand signal = RemoteCommand.fromIntent(intent);
            if (signal != null) {
                AppLogger.info("BnsUtils", "checkSignal checkRemoteCommand name : " + signal.getHost());
                if (signal.getCategory() == "BUS" || signal.getCategory() == "POPUP") {
                    AppLogger.info("BnsUtils", "checkSignal checkRemoteCommand SCREEN_TYPE_BUS");
                    return true;
                }
            }
            else {
                // A URI that does not parse as a remote command counts only when its host is
                // progress.
                if (uri.getHost().equals("progress")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Maps a command path to the fragment class that shows it; unknown names give null, and a null
     * name throws because a switch on a String dereferences it.
     */
    public static Class getActivityClass(String activityName) {
        Class cls = null;
        switch (activityName) {

            case "setting":
                cls = SettingFragment.class;
                break;

            // 내 캐릭터 선택
            case "character":
                cls = CharacterSelectFragment.class;
                break;

            // 댓글보기
            case "article/replyList":
                cls = CommentFragment.class;
                break;

            // 댓글쓰기
            case "article/replyWrite":
                cls = CommentWriteFragment.class;
                break;
        }

        return cls;
    }

    /**
     * Returns the search term from URLs that contain /searches/ after their first character,
     * preferring the query parameter over q, or null when neither is set.
     */
    public static String getSearchTitle(String url) {

        AppLogger.info("BnsUtils", "getSearchTitle");

        String title = null;

        // indexOf > 0 also rejects a URL that begins with /searches/.
        if (TextUtils.isEmpty(url) == false && url.indexOf("/searches/") > 0) {
            Uri uri = Uri.parse(url);
            String query = uri.getQueryParameter("query");
            String q = uri.getQueryParameter("q");

            if (TextUtils.isEmpty(query) == false) {
                AppLogger.info("BnsUtils", "getSearchTitle query : " + query);
                title = query;
            }

            else if (TextUtils.isEmpty(q) == false) {
                AppLogger.info("BnsUtils", "getSearchTitle q : " + q);
                title = q;
            }

            else {
                AppLogger.info("BnsUtils", "getSearchTitle is null 2");
            }
        }

        else {
            AppLogger.info("BnsUtils", "getSearchTitle is null 1");
        }

        return title;
    }

    /**
     * 0 : 해당 없음, 1 : 캐릭터 정보 화면, 2 : 방명록 화면
     */
    public static int getWorldSpinnerType(String url) {

        AppLogger.info("BnsUtils", "isWorldSpinnerTitle");

        int urlType = 0;

        // Both stored world URLs are needed; without the cached world contents or either URL the
        // result stays 0.
        if (TextUtils.isEmpty(url) == false && UserDataCache.getInstance().getWorldContents() != null) {

            String characterInfoUrl = UserDataCache.getInstance().getWorldContents().getCharacterInfoUrl();
            String guestbookUrl = UserDataCache.getInstance().getWorldContents().getGuestbookUrl();

            AppLogger.info("BnsUtils", "isWorldSpinnerTitle url : " + url);

            if (TextUtils.isEmpty(characterInfoUrl) == false && TextUtils.isEmpty(guestbookUrl) == false) {
                final Uri characterInfoUri = Uri.parse(characterInfoUrl);
                final Uri guestbookUri = Uri.parse(guestbookUrl);

                AppLogger.info("BnsUtils", "isWorldSpinnerTitle uri.getPath() : " + Uri.parse(url).getPath());
                AppLogger.info("BnsUtils", "isWorldSpinnerTitle characterInfoUri.getPath() : " + characterInfoUri.getPath());
                AppLogger.info("BnsUtils", "isWorldSpinnerTitle guestbookUri.getPath() : " + guestbookUri.getPath());

                // 캐릭터 정보 확인
                if (url.lastIndexOf("?") > 0) {

                    // A URL with a query string is treated as a character-info page: the part
                    // before the last ? is compared with the same part of the stored URL, so
                    // /world/char?c=A against a stored /world/char?c=B gives 1.
                    String uriPath = url.substring(0, url.lastIndexOf("?"));
                    String characterInfoUriPath = characterInfoUrl.substring(0, characterInfoUrl.lastIndexOf("?"));

                    AppLogger.info("BnsUtils", "isWorldSpinnerTitle uriPath : " + uriPath);
                    AppLogger.info("BnsUtils", "isWorldSpinnerTitle characterInfoUriPath : " + characterInfoUriPath);

                    if (uriPath.equals(characterInfoUriPath)) {
                        AppLogger.info("BnsUtils", "isWorldSpinnerTitle this is CharacterInfo!!!");
                        urlType = 1;
                    }
                }
                // 방명록 확인
                else if (url.lastIndexOf("/") > 0) {
                    // A URL without ? is treated as a guestbook page: everything before its last /
                    // must equal the stored guestbook URL's prefix, so /world/guestbook/A against
                    // /world/guestbook/B gives 2.
                    String uriPath = url.substring(0, url.lastIndexOf("/"));
                    String guestbookUriPath = guestbookUrl.substring(0, guestbookUrl.lastIndexOf("/"));

                    AppLogger.info("BnsUtils", "isWorldSpinnerTitle uriPath : " + uriPath);
                    AppLogger.info("BnsUtils", "isWorldSpinnerTitle guestbookUriPath : " + guestbookUriPath);

                    if (uriPath.equals(guestbookUriPath)) {
                        AppLogger.info("BnsUtils", "isWorldSpinnerTitle this is GuestBook!!!");
                        urlType = 2;
                    }
                }
            }
        }

        return urlType;
    }

    /**
     * type follows getWorldSpinnerType: 1 reads selected_cn and falls back to cn, giving null if
     * neither exists; 2 takes the text after the last /, such as Hero from a URL ending /Hero;
     * other types or empty URLs give "".
     */
    public static String getCharacterNameFromUrl(String url, int type) {

        String characterName = "";

        if (TextUtils.isEmpty(url) == false) {
            if (type == 1) {
                final Uri uri = Uri.parse(url);
                characterName = uri.getQueryParameter("selected_cn");

                if (TextUtils.isEmpty(characterName)) {
                    characterName = uri.getQueryParameter("cn");
                }
            }

            else if (type == 2) {
                characterName = url.substring(url.lastIndexOf("/") + 1, url.length());
            }
        }

        AppLogger.info("BnsUtils", "getUrlForCharacterName name : " + characterName);

        return characterName;
    }

    /**
     * If the URL needs a web token, an auth token is requested first and opening continues in
     * onLoginResult; otherwise the URL opens at once.
     */
    public static void runLoginUrl(final Activity activity, final String url, final boolean isProxy) {
        AppLogger.info("BnsUtils", "runLoginRunUrl isProxy : " + isProxy);
        if (AdvanceWebView.needsWebToken(url)) {
            AppLogger.debug("BnsUtils", "Required WebToken!");
            // The request is asynchronous, so activity, url and isProxy travel inside the callback
            // to let onLoginResult open the same target later.
            NcAuth.getAuthnToken("YOUR_CLIENT_ID", LoginCallback.create(activity, url, isProxy));
        } else {
            openUrl(activity, url, isProxy);
        }
    }

    /**
     * On error, only a no-connection code shows a toast, and no URL is opened in any error case.
     */
    static void onLoginResult(Activity activity, String url, boolean isProxy, NcResult result) {
        if (result.hasError()) {
            LogUtils.n("BnsUtils", "login - onError : " + result.getError());

            try {
                if (result.getError().has("error")) {
                    String errorCode = result.getError().getString("error");
                    // The error field is read as a string, so the enum's numeric code is turned
                    // into text before comparing.
                    if (errorCode.equals(String.valueOf(NcError.Error.NETWORK_NO_CONNECTION.getErrorCode()))) {
                        Toast.makeText(activity, activity.getString(R.string.data_fail_message), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            String authToken = null;
            try {
                authToken = result.getData().getString("authn_token");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A missing or empty token also opens nothing; the JSONException path leaves authToken
            // null and ends here.
            if (TextUtils.isEmpty(authToken)) {
                LogUtils.n("BnsUtils", "login - onError : authToken is null");
            } else {
                // Records the current time as the web session's last update before any URL is
                // opened.
                AdvanceWebView.setWebSessionLastUpdate(new Date());

                // The token is URL-encoded before it goes into the query.
                authToken = CommonUtils.urlEncode(authToken);
                AppLogger.info("BnsUtils", "authToken received");

                if (authToken != null) {
                    // The target URL is encoded as return_url so that its own ? and & stay inside
                    // one parameter of the sign-on URL.
                    String returnUrl = CommonUtils.urlEncode(url);
                    String tokenUrl = "https://login.portal.example/login/sso?authn_token=" + authToken + "&return_url=" + returnUrl;
                    AppLogger.info("BnsUtils", "returnUrl : " + returnUrl);
                    openUrl(activity, tokenUrl, isProxy);
                } else {
                    // If encoding yields null, the original URL opens without sign-on.
                    openUrl(activity, url, isProxy);
                }
            }
        }
    }

    /**
     * isProxy true sends an ACTION_VIEW intent, and any failure to start it, such as no matching
     * app, is only logged; false hands the URL to CommonUtils.openUrlInNewTask.
     */
    private static void openUrl(Activity activity, String url, boolean isProxy) {
        if (isProxy) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        } else {
            CommonUtils.openUrlInNewTask(activity, url);
        }
    }

    /**
     * Selectors for findCategoryValue whose numbers match the returnType values its javadoc lists;
     * only CATEGORY_NAME and ALIAS_NAME default to "".
     */
    private static class ReturnType {
        private static final int CATEGORY_ID = 1;
        private static final int CATEGORY_NAME = 0;
        private static final int ALIAS_NAME = 2;
        private static final int CATEGORY_SAVE_ID = 3;
    }

    /**
     * NEW_PROFILE_IMAGE_URL is used as a format string with the guid substituted. If it is missing
     * or reading it throws, the profile image URL from the cache is returned instead.
     */
    public static String getProfileImageUrl(final String guid) {
        String customUrl = null;
        try {
            // Any exception here, such as a null step in the lookup chain, leaves customUrl null
            // so the cached fallback is used.
            customUrl = BnsDataCache.getInstance().getReservedUrls().getUriMap().get("NEW_PROFILE_IMAGE_URL");
            customUrl = UrlRules.convertUrl(customUrl);
        } catch (Exception e) {
            e.printStackTrace();
            customUrl = null;
        }

        // Example: a format containing %s yields that format with the guid in place of %s.
        String url = TextUtils.isEmpty(customUrl) ? BnsDataCache.getInstance().getProfileImageUrl() : String.format(Locale.getDefault(), customUrl, guid);

        return url;
    }
}
