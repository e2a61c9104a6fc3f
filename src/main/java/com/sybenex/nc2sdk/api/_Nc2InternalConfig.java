/*
 * Holds the SDK's endpoint settings in static fields and builds request URLs from them. set copies
 * hosts and keys out of a configuration map, passing host values through Nc2Config.urlCheck, and
 * then marks the class prepared. The get...Url builders join a base host, a fixed path segment,
 * the version segment and caller-supplied pieces. All state is shared and static, so set must run
 * before any builder is used.
 */
package com.sybenex.nc2sdk.api;

import android.text.TextUtils;

import com.sybenex.nc2sdk.Nc2Sdk;

import java.util.Map;

/**
 * APIGATE 호출할 때 필요한 URL-PATH 값과 환경 설정되는 URL 값을 세팅한다.
 */
class _Nc2InternalConfig {
	/**
	 * Made true only by set and cleared by unPrepare; none of the URL builders check it.
	 */
	public static boolean isPrepared = false;
	public static String APIGATE_URL = null;
	public static String SEARCH_ENGINE_HOST_URL = null;
	public static String PROMOTION_URL = null;
	public static String PROFILE_IMAGE_HOST_URL = null;
	public static String CS_INQUIRY_URL = null;
	public static String PROMOTION_KEY = null;
	public static String SEARCH_SERVICE_ALIAS = null;
	public static String NOTIFICATION_FILTER_NAME = null;
	public static String GROUP_NAME = null;
	public static String REGION = null;
	public static String GAMEDATA_GAME_KEY = null;
	public static String LOGIN_URL = null;
	public static String PLAYNC_APP_ID = null;
	public static String SANDBOX_PROFILE_URL = null;
	public static String APP_GROUP_CODE = null;

	public static final String COMMUNITY_PATH = "community/";
	public static final String USER_PATH = "users/";
	public static final String APPS_PATH = "apps/";
	public static final String PROFILEIMAGE_PATH = "profileimage/";
	public static final String NOTICE_PATH = "notice/";
	/**
	 * Appended right after each gateway path segment, so every gateway URL has the form host +
	 * path + "v1.0/".
	 */
	public static final String VERSION = "v1.0/";

    public static boolean isPrepared() {
        return isPrepared;
    }

    /**
     * API calls count as enabled when the gateway URL stored by set is non-null and non-empty,
     * whatever isPrepared says.
     */
    public static boolean isEnableApi() {
        return !TextUtils.isEmpty(APIGATE_URL);
    }

	/**
	 * Each map value is cast to String, so a non-String value under a read key throws
	 * ClassCastException, while an absent key just leaves its field null. Only host values go
	 * through Nc2Config.urlCheck; loginUrl is stored as given.
	 */
	static void set(Map<String,Object> config, String apiGateUrl, String loginUrl) {
		REGION = (String)config.get("region_key");
		APIGATE_URL = Nc2Config.urlCheck(apiGateUrl);
		SEARCH_ENGINE_HOST_URL = Nc2Config.urlCheck((String)config.get("search_engine_host"));
		PROMOTION_URL = Nc2Config.urlCheck((String)config.get("promotion_host"));
		PROFILE_IMAGE_HOST_URL = Nc2Config.urlCheck((String)config.get("profile_image_host"));
		CS_INQUIRY_URL = Nc2Config.urlCheck((String)config.get("inquiry_web_host"));
		NOTIFICATION_FILTER_NAME = (String)config.get("notification_filter_name");
		SEARCH_SERVICE_ALIAS = (String)config.get("search_service_alias");
		PROMOTION_KEY = (String)config.get("promotion_key");
		GROUP_NAME = (String)config.get("group_board_key");
		GAMEDATA_GAME_KEY = (String)config.get("gamedata_game_key");
		SANDBOX_PROFILE_URL = Nc2Config.urlCheck((String)config.get("sandbox_profile_image_host"));
		LOGIN_URL = loginUrl;
		PLAYNC_APP_ID = (String)config.get("plaync_app_id");

		// Reached only if none of the casts above failed, so a bad map leaves isPrepared as it
		// was.
		isPrepared = true;
	}

	/**
	 * Clears only the flag; the stored URLs and keys keep their values, so isEnableApi can still
	 * return true.
	 */
	public static void unPrepare() {
		isPrepared = false;
	}
	
	/**
	 * Returns null when no sandbox host is set. Example: with host H and userId u1 the result is H
	 * + "data/u1/profile?type=medium".
	 */
	public static String getProfileUrl(String userId) {
		String url = null;

		if (!TextUtils.isEmpty(SANDBOX_PROFILE_URL)) {
			StringBuilder strBuilder = new StringBuilder(SANDBOX_PROFILE_URL);
			strBuilder.append("data/").append(userId).append("/profile?type=medium");
			url = strBuilder.toString();
		}
		
		return url;
	}
	
	/**
	 * Returns null without a profile image host. Only the character key is null-guarded: a null
	 * gameCharaterId gives an empty charKey, while gameServerId is stringified as is.
	 */
	public static String getGameProfileUrl(Nc2Article.GameUser gameUser) {
		String url = null;

		if (!TextUtils.isEmpty(PROFILE_IMAGE_HOST_URL)) {
			StringBuilder strBuilder = new StringBuilder(PROFILE_IMAGE_HOST_URL);
			strBuilder.append("game_profile_images/").append(APP_GROUP_CODE).append("/").append(gameUser.gameUserUid).append("?gameServerKey=").append(String.valueOf(gameUser.gameServerId)).append("&charKey=").append(gameUser.gameCharaterId == null ? "" : gameUser.gameCharaterId);
			url = strBuilder.toString();
		}
		
		return url;
	}


	/**
	 * Arguments are appended with String.valueOf and no separators, so callers supply their own
	 * slashes and query marks. For example, ("/articles/", 7) gives APIGATE_URL +
	 * "community/v1.0/" + appId + "/articles/7". A null argument appends "null".
	 */
	public static String getCommunityUrl(Object... args) {
		
		StringBuilder strBuilder = new StringBuilder();

		strBuilder.append(APIGATE_URL).append(COMMUNITY_PATH).append(VERSION).append(Nc2Sdk.getAppId());
		for (Object obj : args)
			strBuilder.append(String.valueOf(obj));

		return strBuilder.toString();
	}
	
	public static String getAppsUrl(Object... args) {
		
		StringBuilder strBuilder = new StringBuilder();

		strBuilder.append(APIGATE_URL).append(APPS_PATH).append(VERSION).append(Nc2Sdk.getAppId());
		for (Object obj : args)
			strBuilder.append(String.valueOf(obj));

		return strBuilder.toString();
	}

	/**
	 * Uses the same community prefix as getCommunityUrl but without the app id, so the caller's
	 * arguments follow the version segment directly.
	 */
	public static String getCustomUrl(Object... args) {
		
		StringBuilder strBuilder = new StringBuilder();

		strBuilder.append(APIGATE_URL).append(COMMUNITY_PATH).append(VERSION);
		for (Object obj : args)
			strBuilder.append(String.valueOf(obj));

		return strBuilder.toString();
	}


	public static String getNoticeUrl(Object... args) {

		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(APIGATE_URL).append(NOTICE_PATH).append(VERSION);
		for (Object obj : args)
			strBuilder.append(String.valueOf(obj));

		return strBuilder.toString();
	}
	
	public static String getUserUrl(Object... args) {
		
		StringBuilder strBuilder = new StringBuilder();

		strBuilder.append(APIGATE_URL).append(USER_PATH).append(VERSION);
		for (Object obj : args)
			strBuilder.append(String.valueOf(obj));

		return strBuilder.toString();
	}
	
	public static String getProfileImageUrl(Object... args) {
		
		StringBuilder strBuilder = new StringBuilder();

		strBuilder.append(APIGATE_URL).append(PROFILEIMAGE_PATH).append(VERSION);
		for (Object obj : args)
			strBuilder.append(String.valueOf(obj));

		return strBuilder.toString();
	}

	/**
	 * Search URLs use the search engine host rather than the gateway and have no version segment.
	 * Any query string, including its leading '?', must come from the args.
	 */
	public static String getSuggestSearchUrl(Object... args) {

		String path = SEARCH_ENGINE_HOST_URL + "openapi/suggest.jsp";
		StringBuilder strBuilder = new StringBuilder();

		strBuilder.append(path);
		for (Object obj : args)
			strBuilder.append(String.valueOf(obj));

		return strBuilder.toString();
	}

	public static String getSearchUrl(Object... args) {

		String path = SEARCH_ENGINE_HOST_URL + "openapi/bbssearch.jsp";
		StringBuilder strBuilder = new StringBuilder();

		strBuilder.append(path);
		for (Object obj : args)
			strBuilder.append(String.valueOf(obj));

		return strBuilder.toString();
	}

	/**
	 * Promotion URLs are the promotion host followed directly by the args.
	 */
	public static String getPromoUrl(Object... args) {

		StringBuilder strBuilder = new StringBuilder();

		strBuilder.append(PROMOTION_URL);
		for (Object obj : args)
			strBuilder.append(String.valueOf(obj));

		return strBuilder.toString();
	}

}
