package com.sybenex.nc2sdk.api;

import android.text.TextUtils;

import b.a.a.a.LogUtil;

import com.sybenex.nc2sdk.api.parser.SimpleParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one user's profile as returned by the user endpoints, plus static wrappers for the
 * community "my" and "user" endpoints. Most calls come in pairs: the sync form returns an
 * Nc2ApiResponse and the other form reports through an Nc2ApiCallback.
 */
public class Nc2User extends Nc2Api {
	public String userId;
	public String userCenter;
	public String userName;
	public String portalName;
	public String loginName;
	public String userStatus;
	/**
	 * Kept as text exactly as received, with no date or boolean parsing here, and the same goes
	 * for isLoginNameValidated.
	 */
	public String created;
	public String isLoginNameValidated;

	/**
	 * Null when the response has no accounts; toString then prints "null", because Arrays.toString
	 * accepts a null array.
	 */
	public ExternalAccount[] externalAccounts;

	/**
	 * toString lists scrapId, article, user and targetUrl; board is not printed.
	 */
	public static class Scrap {
		public long scrapId;
		public Nc2Article article;
		public Nc2Article.Writer user;
		public String targetUrl;
		public Nc2Board board;

		@Override
		public String toString() {
			return "Scrap{" +
				"scrapId=" + scrapId +
				", article=" + article +
				", user=" + user +
				", targetUrl='" + targetUrl + '\'' +
				'}';
		}
	}

	/**
	 * Also used as the result type of the comment-count and scrap-count calls, not only the
	 * article count.
	 */
	public static class ArticleCount {
		public int totalCount;
		public int totalReplyCount;

		@Override
		public String toString() {
			return "ArticleCount{" +
				"totalCount=" + totalCount +
				", totalReplyCount=" + totalReplyCount +
				'}';
		}
	}

	public static class ScrapList {
		public Scrap[] scrapList;
		public Nc2Article.PageNavigation pageNavigation;

		@Override
		public String toString() {
			return "ScrapList{" +
				"scrapList=" + Arrays.toString(scrapList) +
				", pageNavigation=" + pageNavigation +
				'}';
		}
	}

	public static class Nc2ReportInfo{
		public int reportCount;
		public int reportLimit;
	}

	public static class ExternalAccount {
		public String authProviderCode;
		public String externalAccountKey;
		public String externalAccountName;
		public String externalAccountDate;
		public ExternalAccountApp[] externalAccountAppas;

		public static class ExternalAccountApp {
			public String appGroupCode;
			public String externalUserAppKey;

			@Override
			public String toString() {
				return "ExternalAccountApp{" +
					"appGroupCode='" + appGroupCode + '\'' +
					", externalUserAppKey='" + externalUserAppKey + '\'' +
					'}';
			}
		}

		@Override
		public String toString() {
			return "ExternalAccount{" +
				"authProviderCode='" + authProviderCode + '\'' +
				", externalAccountKey='" + externalAccountKey + '\'' +
				", externalAccountName='" + externalAccountName + '\'' +
				", externalAccountDate='" + externalAccountDate + '\'' +
				", externalAccountAppas=" + Arrays.toString(externalAccountAppas) +
				'}';
		}
	}

	/**
	 * 회원 프로필 사진을 반환한다.
	 *
	 * @param userId 사용자 고유 아이디
	 * @return 프로필 사진 주소
	 */
	public static String profileImageUrl(String userId) {
		return _Nc2InternalConfig.getProfileUrl(userId);
	}

	/**
	 * 게임 회원 프로필 사진을 반환한다.
	 *
	 * @param gameUserUid      게임에서의 사용자 고유 아이디
	 * @param gameServerId     게임 서버 아이디
	 * @param gameCharaterId   게임 캐릭터 아이디
	 * @return 프로필 사진 주소
	 */
	public static String gameProfileImageUrl(String gameUserUid, int gameServerId, String gameCharaterId) {
		// Copies the three values into a fresh GameUser, so getGameProfileUrl never receives the
		// caller's object.
		Nc2Article.GameUser gameUser = new Nc2Article.GameUser();
		gameUser.gameUserUid = gameUserUid;
		gameUser.gameServerId = gameServerId;
		gameUser.gameCharaterId = gameCharaterId;

		return _Nc2InternalConfig.getGameProfileUrl(gameUser);
	}

	/**
	 * 게임 회원 프로필 사진을 반환한다.
	 *
	 * @param gameUser   게임에서의 사용자 유저 객체
	 * @return 프로필 사진 주소
	 */
	public static String gameProfileImageUrl(Nc2Article.GameUser gameUser) {
		// A null gameUser throws NullPointerException here on the first field read.
		return gameProfileImageUrl(gameUser.gameUserUid, gameUser.gameServerId, gameUser.gameCharaterId);
	}

	public static Nc2ApiResponse<Nc2ReportInfo> todayReportedCount() {
		return apiRequestSync(Nc2ReportInfo.class, "GET", _Nc2InternalConfig.getCommunityUrl("/my/today_reported_count"), null, null);
	}

	public static void todayReportedCount(Nc2ApiCallback<Nc2ReportInfo> callback) {
		apiRequest(Nc2ReportInfo.class, "GET", _Nc2InternalConfig.getCommunityUrl("/my/today_reported_count"), null, null, callback);
	}

	public static Nc2ApiResponse<Integer> recentArticleCount(String userId, String ip, int count) {
		// Sends user_id, ip and recent_article_count as text, e.g. count 5 becomes "5". The
		// Integer result is read through a SimpleParser keyed on article_count.
		return apiRequestSync(Integer.class, "GET", _Nc2InternalConfig.getCommunityUrl("/my/recent_article_count"), makeParams("user_id", userId, "ip", ip, "recent_article_count", String.valueOf(count)), new SimpleParser("article_count"));
	}

	public static void recentArticleCount(String userId, String ip, int count, Nc2ApiCallback<Integer> callback) {
		// Callback form with keys user_id, ip and recent_article_count; the result is read through
		// the same article_count parser.
		apiRequest(Integer.class, "GET", _Nc2InternalConfig.getCommunityUrl("/my/recent_article_count"), makeParams("user_id", userId, "ip", ip, "recent_article_count", String.valueOf(count)), new SimpleParser("article_count"), callback);
	}

    /**
     * <h3>작성한 게시물 목록보기</h3>
     *
     * @param page            페이지 번호
     * @param countPerPage 페이지 당 아이템의 수
     */
	public static Nc2ApiResponse<Nc2Article.UserArticleLists> getArticleList(int page, int countPerPage) {
		// Page-number paging; both numbers are sent as decimal strings, e.g. page 2, 20 per page
		// gives page "2" and count_per_page "20".
		return apiRequestSync(Nc2Article.UserArticleLists.class, "GET", _Nc2InternalConfig.getCommunityUrl("/my/article"), makeParams("page", String.valueOf(page), "count_per_page", String.valueOf(countPerPage)));
    }

    /**
     * @see Nc2User#getArticleList(int, int)
     */
	public static void getArticleList(int page, int countPerPage, Nc2ApiCallback<Nc2Article.UserArticleLists> callback) {
		apiRequest(Nc2Article.UserArticleLists.class, "GET", _Nc2InternalConfig.getCommunityUrl("/my/article"), makeParams("page", String.valueOf(page), "count_per_page", String.valueOf(countPerPage)),  callback);
    }

    /**
     * <h3>작성한 게시물을 조회하기</h3>
     * 본인이 작성한 게시물을 더보기 방식으로 조회한다.
     *
     * @param previousArticleId 더보기 기준이 되는 게시물 아이디.
     *                          더보기 방향 값이 이전(prev)이면 기준이 되는 게시물 아이디 이전을, 다음(next)이면 이후, 최신(latest)이면 조회하지 않는다.
     * @param moreSize          페이지 당 아이템 수
     * @param moreDirection     더보기 방향.
     *                          이전(prev), 다음(next), 최신(latest)
     */
	public static Nc2ApiResponse<Nc2Article.UserArticleLists> getArticleList(long previousArticleId, int moreSize, String moreDirection) {
		// previous_article_id is always sent, even when it is 0, since only scrap paging drops a
		// non-positive anchor.
		return apiRequestSync(Nc2Article.UserArticleLists.class, "GET", _Nc2InternalConfig.getCommunityUrl("/my/morearticle"), makeParams("previous_article_id", String.valueOf(previousArticleId), "more_size", String.valueOf(moreSize), "more_direction", moreDirection));
    }

    /**
     * @see Nc2User#getArticleList(long, int, String)
     */
	public static void getArticleList(long previousArticleId, int moreSize, String moreDirection, Nc2ApiCallback<Nc2Article.UserArticleLists> callback) {
		apiRequest(Nc2Article.UserArticleLists.class, "GET", _Nc2InternalConfig.getCommunityUrl("/my/morearticle"), makeParams("previous_article_id", String.valueOf(previousArticleId), "more_size", String.valueOf(moreSize), "more_direction", moreDirection), callback);
    }

    /**
     * <h3>작성한 게시물을 조회하기[통합 API]</h3>
     * userId에 해당하는 값이 있을 경우 해당 유저가 작성한 게시물을 조회하고, 없을 경우 본인이 작성한 게시물을 조회한다.
     *
     * @param userId              사용자 고유 아이디
     * @param previousArticleId   더보기 기준이 되는 게시물 아이디.
     *                            더보기 방향 값이 이전(prev)이면 기준이 되는 게시물 아이디 이전을, 다음(next)이면 이후, 최신(latest)이면 조회하지 않는다.
     * @param moreSize            페이지 당 아이템 수
     * @param moreDirection       더보기 방향.
     *                            이전(prev), 다음(next), 최신(latest)
     */
	public static Nc2ApiResponse<Nc2Article.UserArticleLists> getArticleList(String userId, long previousArticleId,
			int moreSize, String moreDirection) {
		// A null or empty userId selects the caller's own list ("my"). Otherwise the id is
		// inserted as given, e.g. "abc" gives user/abc.
		String userPath = TextUtils.isEmpty(userId) ? "my" : "user/"+userId;
		return apiRequestSync(Nc2Article.UserArticleLists.class, "GET", _Nc2InternalConfig.getCommunityUrl("/", userPath, "/morearticle"),
				makeParams("previous_article_id", String.valueOf(previousArticleId), "more_size",
						String.valueOf(moreSize), "more_direction", moreDirection));
    }

    /**
     * @see Nc2User#getArticleList(String, long, int, String)
     */
	public static void getArticleList(String userId, long previousArticleId, int moreSize, String moreDirection,
			Nc2ApiCallback<Nc2Article.UserArticleLists> callback) {
		// Delegates with a null gameUser, so no game_* keys are sent.
		getArticleList(userId, previousArticleId, null, moreSize, moreDirection, callback);
	}

	/**
	 * @see Nc2User#getArticleList(String, long, int, String)
	 */
	public static void getArticleList(String userId, long previousArticleId, Nc2Article.GameUser gameUser, int moreSize, String moreDirection, Nc2ApiCallback<Nc2Article.UserArticleLists> callback) {
		String userPath = TextUtils.isEmpty(userId) ? "my" : "user/"+userId;

		// Values go in as boxed Long, Integer and String rather than the pre-stringified pairs of
		// the other overloads. HashMap keeps no insertion order.
		Map<String, Object> parameters = new HashMap<>();

		parameters.put("previous_article_id", previousArticleId);
		parameters.put("more_size", moreSize);
		parameters.put("more_direction", moreDirection);

		// Without a gameUser the three game keys are left out entirely rather than sent empty.
		if(gameUser != null) {
			parameters.put("game_user_uid", gameUser.gameUserUid);
			parameters.put("game_server_id", gameUser.gameServerId);
			// The parameter key is game_character_id while the field is gameCharaterId; the key is
			// the name that goes in the request.
			parameters.put("game_character_id", gameUser.gameCharaterId);
		}

		apiRequest(Nc2Article.UserArticleLists.class, "GET", _Nc2InternalConfig.getCommunityUrl("/", userPath, "/morearticle"),
				makeParams(parameters), callback);
	}

    /**
     * <h3>작성한 게시물 개수 조회하기</h3>
     * 본인이 작성한 게시물 개수를 반환한다.
     *
     * @param userId 사용되지 않음
     * @param limit 사용되지 않음
     */
	public static Nc2ApiResponse<ArticleCount> getArticleCount(String userId, int limit) {
		// Both arguments are ignored; the request always targets the caller's own count.
		return apiRequestSync(ArticleCount.class, _Nc2InternalConfig.getCommunityUrl("/my/article/count"));
    }

    /**
     * @see Nc2User#getArticleCount(String, int)
     */
	public static void getArticleCount(String userId, int limit, Nc2ApiCallback<ArticleCount> callback) {
		apiRequest(ArticleCount.class, _Nc2InternalConfig.getCommunityUrl("/my/article/count"), callback);
    }

    /**
     * <h3>댓글을 작성한 게시물 목록보기</h3>
     *
     * @param page            페이지 번호
     * @param countPerPage 페이지 당 아이템의 수
     */
	public static Nc2ApiResponse<Nc2Article.UserArticleLists> getCommentedArticleList(int page, int countPerPage) {
		return apiRequestSync(Nc2Article.UserArticleLists.class, "GET", _Nc2InternalConfig.getCommunityUrl("/my/article/commented"), makeParams("page", String.valueOf(page), "count_per_page", String.valueOf(countPerPage)));
    }

    /**
     * @see Nc2User#getCommentedArticleList(int, int)
     */
	public static void getCommentedArticleList(int page, int countPerPage, Nc2ApiCallback<Nc2Article.UserArticleLists> callback) {
		apiRequest(Nc2Article.UserArticleLists.class, "GET", _Nc2InternalConfig.getCommunityUrl("/my/article/commented"), makeParams("page", String.valueOf(page), "count_per_page", String.valueOf(countPerPage)), callback);
    }

    /**
     * <h3>댓글을 작성한 게시물 목록보기</h3>
     *
     * @param previousArticleId 더보기 기준이 되는 게시물 번호.
     *                          더보기 방향 값이 이전(prev)이면 해당 번호 이전을, 다음(next)이면 이후, 최신(latest)이면 제공하지 않는다.
     * @param moreSize          페이지 당 아이템 수
     * @param moreDirection     더보기 방향.
     *                          이전(prev), 다음(next), 최신(latest)
     */
	public static Nc2ApiResponse<Nc2Article.UserArticleLists> getCommentedArticleList(long previousArticleId, int moreSize, String moreDirection) {
		return apiRequestSync(Nc2Article.UserArticleLists.class, "GET", _Nc2InternalConfig.getCommunityUrl("/my/morearticle/commented"), makeParams("previous_article_id", String.valueOf(previousArticleId), "more_size", String.valueOf(moreSize), "more_direction", moreDirection));
    }

    /**
     * @see Nc2User#getCommentedArticleList(long, int, String)
     */
	public static void getCommentedArticleList(long previousArticleId, int moreSize, String moreDirection, Nc2ApiCallback<Nc2Article.UserArticleLists> callback) {
		apiRequest(Nc2Article.UserArticleLists.class, "GET", _Nc2InternalConfig.getCommunityUrl("/my/morearticle/commented"), makeParams("previous_article_id", String.valueOf(previousArticleId), "more_size", String.valueOf(moreSize), "more_direction", moreDirection), callback);
    }

    /**
     * <h3>댓글을 작성한 게시물 목록보기</h3>
     * userId에 해당하는 값이 있을 경우 해당 유저의 목록을, 없을 경우 본인의 목록을 조회한다.
     *
     * @param userId              사용자 고유 아이디
     * @param previousArticleId   더보기 기준이 되는 게시물 아이디.
     *                            더보기 방향 값이 이전(prev)이면 기준이 되는 게시물 아이디 이전을, 다음(next)이면 이후, 최신(latest)이면 조회하지 않는다.
     * @param moreSize            페이지 당 아이템 수
     * @param moreDirection       더보기 방향.
     *                            이전(prev), 다음(next), 최신(latest)
     */
	public static Nc2ApiResponse<Nc2Article.UserArticleLists> getCommentedArticleList(String userId, long previousArticleId, int moreSize, String moreDirection) {
		// Same rule as the article lists: null or empty userId means "my". Here the path is built
		// as one string before getCommunityUrl.
		String userPath = TextUtils.isEmpty(userId) ? "my" : "user/"+userId;
		return apiRequestSync(Nc2Article.UserArticleLists.class, "GET",
				_Nc2InternalConfig.getCommunityUrl("/"+userPath+"/morearticle/commented"),
				makeParams("previous_article_id", String.valueOf(previousArticleId), "more_size",
						String.valueOf(moreSize), "more_direction", moreDirection));
    }

    /**
     * @see Nc2User#getCommentedArticleList(String, long, int, String)
     */
	public static void getCommentedArticleList(String userId, long previousArticleId, int moreSize, String moreDirection, Nc2ApiCallback<Nc2Article.UserArticleLists> callback) {
		// Delegates with a null gameUser, so no game_* keys are sent.
		getCommentedArticleList(userId, previousArticleId, null, moreSize, moreDirection, callback);
	}

	/**
	 * @see Nc2User#getCommentedArticleList(String, long, int, String, Nc2ApiCallback)
	 */
	public static void getCommentedArticleList(String userId, long previousArticleId, Nc2Article.GameUser gameUser, int moreSize, String moreDirection, Nc2ApiCallback<Nc2Article.UserArticleLists> callback) {
		String userPath = TextUtils.isEmpty(userId) ? "my" : "user/"+userId;
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("previous_article_id", previousArticleId);
		parameters.put("more_size", moreSize);
		parameters.put("more_direction", moreDirection);

		if(gameUser != null) {
			parameters.put("game_user_uid", gameUser.gameUserUid);
			parameters.put("game_server_id", gameUser.gameServerId);
			parameters.put("game_character_id", gameUser.gameCharaterId);
		}

		apiRequest(Nc2Article.UserArticleLists.class, "GET", _Nc2InternalConfig.getCommunityUrl("/"+userPath+"/morearticle/commented"), makeParams(parameters), callback);
	}

    /**
     * <h3>작성한 댓글 개수 조회하기</h3>
     * 유저가 작성한 댓글 개수를 반환한다.
     */
	public static Nc2ApiResponse<ArticleCount> getCommentedCount() {
		// Deserializes into ArticleCount, the same shape as the article count.
		return apiRequestSync(ArticleCount.class, _Nc2InternalConfig.getCommunityUrl("/my/article/commented/count"));
    }

    /**
     * @see Nc2User#getCommentedCount()
     */
	public static void getCommentedCount(Nc2ApiCallback<ArticleCount> callback) {
		apiRequest(ArticleCount.class, _Nc2InternalConfig.getCommunityUrl("/my/article/commented/count"), callback);
    }

    /**
     * <h3>스크랩 목록보기</h3>
     * 유저가 작성한 스크랩을 게시물 목록 형태로 제공한다.
     *
     * @param page            페이지 번호
     * @param countPerPage 페이지 당 아이템의 수
     */
	public static Nc2ApiResponse<ScrapList> getScrapList(int page, int countPerPage) {
		return apiRequestSync(ScrapList.class, "GET", _Nc2InternalConfig.getCommunityUrl("/my/scrap"), makeParams("page", String.valueOf(page), "count_per_page", String.valueOf(countPerPage)));
    }

    /**
     * @see Nc2User#getScrapList(int, int)
     */
	public static void getScrapList(int page, int countPerPage, Nc2ApiCallback<ScrapList> callback) {
		apiRequest(ScrapList.class, "GET", _Nc2InternalConfig.getCommunityUrl("/my/scrap"), makeParams("page", String.valueOf(page), "count_per_page", String.valueOf(countPerPage)), callback);
    }

    /**
     * <h3>스크랩한 게시물을 조회하기</h3>
     *
     * @param previousScrapId 더보기 기준이 되는 스크랩 아이디. 0 이하이면 전달하지 않는다.
     *                        더보기 방향이 이전(prev)이면 기준이 되는 게시물 아이디 이전을, 다음(next)이면 이후, 최신(latest)이면 조회하지 않는다.
     * @param moreSize        페이지 당 아이템 수
     * @param moreDirection   더보기 방향.
     *                        이전(prev), 다음(next), 최신(latest)
     */
	public static Nc2ApiResponse<ScrapList> getScrapList(long previousScrapId, int moreSize, String moreDirection) {
		// Delegates with a null gameUser, so only previous_scrap_id (when positive), more_size and
		// more_direction are sent.
		return getScrapList(previousScrapId, null, moreSize, moreDirection);
	}

	/**
	 * @see Nc2User#getScrapList(long, int, String)
	 */
	public static Nc2ApiResponse<ScrapList> getScrapList(long previousScrapId, Nc2Article.GameUser gameUser, int moreSize, String moreDirection) {
		Map<String, Object> parameters = new HashMap<>();
		// A zero or negative id leaves previous_scrap_id out of the request, e.g. 0 sends only
		// more_size and more_direction.
		if (previousScrapId > 0) {
			parameters.put("previous_scrap_id", previousScrapId);
		}

		parameters.put("more_size", moreSize);
		parameters.put("more_direction", moreDirection);

		if(gameUser != null) {
			parameters.put("game_user_uid", gameUser.gameUserUid);
			parameters.put("game_server_id", gameUser.gameServerId);
			parameters.put("game_character_id", gameUser.gameCharaterId);
		}

		return apiRequestSync(ScrapList.class, "GET", _Nc2InternalConfig.getCommunityUrl("/my/morescrap"),
				makeParams(parameters));
	}

    /**
     * @see Nc2User#getScrapList(long, int, String)
     */
	public static void getScrapList(long previousScrapId, int moreSize, String moreDirection, Nc2ApiCallback<ScrapList> callback) {
		// Delegates with a null gameUser.
		getScrapList(previousScrapId, null, moreSize, moreDirection, callback);
	}

	/**
	 * @see Nc2User#getScrapList(long, int, String, Nc2ApiCallback)
	 */
	public static void getScrapList(long previousScrapId, Nc2Article.GameUser gameUser, int moreSize, String moreDirection, Nc2ApiCallback<ScrapList> callback) {
		Map<String, Object> parameters = new HashMap<>();
		// Same rule as the sync form: a non-positive id is not sent.
		if (previousScrapId > 0) {
			parameters.put("previous_scrap_id", previousScrapId);
		}

		parameters.put("more_size", moreSize);
		parameters.put("more_direction", moreDirection);

		if(gameUser != null) {
			parameters.put("game_user_uid", gameUser.gameUserUid);
			parameters.put("game_server_id", gameUser.gameServerId);
			parameters.put("game_character_id", gameUser.gameCharaterId);
		}

		apiRequest(ScrapList.class, "GET", _Nc2InternalConfig.getCommunityUrl("/my/morescrap"), makeParams(parameters), callback);
    }

    /**
     * <h3>스크랩 개수 조회하기</h3>
     * 유저가 작성한 스크랩 개수를 반환한다.
     */
	public static Nc2ApiResponse<ArticleCount> getScrapCount() {
		// Deserializes into ArticleCount, the same shape as the article count.
		return apiRequestSync(ArticleCount.class, _Nc2InternalConfig.getCommunityUrl("/my/scrap/count"));
    }

    /**
     * @see Nc2User#getScrapCount()
     */
	public static void getScrapCount(Nc2ApiCallback<ArticleCount> callback) {
		apiRequest(ArticleCount.class, _Nc2InternalConfig.getCommunityUrl("/my/scrap/count"), callback);
    }

    /**
     * <h3>게시물 스크랩 하기</h3>
     * 게시물을 자기 자신의 스크랩에 담는다.
     *
     * @param articleId 게시물 아이디
     * @param targetUrl 스크랩할 타겟 주소
     */
	public static Nc2ApiResponse<Integer> scrap(long articleId, String targetUrl) {
		// If building the JSON body throws, the exception goes to LogUtil.log and the request is still
		// sent with parameters left null.
		Parameters parameters = null;
		try {
			JSONObject jsonBody = scrapJson(articleId, targetUrl);
			parameters = Parameters.post(jsonBody);
		} catch (JSONException e) {
			LogUtil.log(e);
		}

		// The Integer result is read through a SimpleParser keyed on scrap_count, the same key
		// both delete calls use.
		return apiRequestSync(Integer.class, "POST", _Nc2InternalConfig.getCommunityUrl("/my/scrap"), parameters, new SimpleParser("scrap_count"));
    }

	/**
	 * @see Nc2User#scrap(long, String)
	 */
	public static void scrap(long articleId, String targetUrl, Nc2ApiCallback<Integer> callback) {
		// Same failure path as the sync form: on JSONException the request proceeds with null
		// parameters.
		Parameters parameters = null;
		try {
			JSONObject jsonBody = scrapJson(articleId, targetUrl);
			parameters = Parameters.post(jsonBody);
		} catch (JSONException e) {
			LogUtil.log(e);
		}

		apiRequest(Integer.class, "POST", _Nc2InternalConfig.getCommunityUrl("/my/scrap"),
				parameters, new SimpleParser("scrap_count"), callback);
    }

    /**
     * <h3>게시물 스크랩 삭제하기</h3>
     * 스크랩에서 게시물을 삭제한다.
     *
     * @param scrapId 스크랩 아이디
     */
	public static Nc2ApiResponse<Integer> deleteScrap(long scrapId) {
		// Removes by scrap id. To remove by article id, deleteScrapWithArticleId uses a different
		// path.
		return apiRequestSync(Integer.class, "DELETE", _Nc2InternalConfig.getCommunityUrl("/my/scrap/", scrapId), null, new SimpleParser("scrap_count"));
    }

    /**
     * @see Nc2User#deleteScrap(long)
     */
	public static void deleteScrap(long scrapId, Nc2ApiCallback<Integer> callback) {
		apiRequest(Integer.class, "DELETE", _Nc2InternalConfig.getCommunityUrl("/my/scrap/", scrapId), null, new SimpleParser("scrap_count"), callback);
    }

    /**
     * <h3>게시물 아이디를 이용한 스크랩 삭제하기</h3>
     * 스크랩에서 게시물 아이디를 이용하여 삭제한다.
     *
     * @param articleId 게시물 아이디
     */
	public static Nc2ApiResponse<Integer> deleteScrapWithArticleId(long articleId) {
		return apiRequestSync(Integer.class, "DELETE", _Nc2InternalConfig.getCommunityUrl("/my/scrap/article/", articleId), null, new SimpleParser("scrap_count"));
    }

    /**
     * @see Nc2User#deleteScrapWithArticleId(long)
     */
	public static void deleteScrapWithArticleId(long articleId, Nc2ApiCallback<Integer> callback) {
		apiRequest(Integer.class, "DELETE", _Nc2InternalConfig.getCommunityUrl("/my/scrap/article/", articleId), null, new SimpleParser("scrap_count"), callback);
    }

    /**
     * <h3>게시물의 스크랩 가능 여부 검사하기</h3>
     *
     * @param articleId 게시물 아이디
     */
	public static Nc2ApiResponse<Boolean> isScrapped(long articleId) {
		// The Boolean comes through a SimpleParser keyed on scrapable.
		return apiRequestSync(Boolean.class, "GET", _Nc2InternalConfig.getCommunityUrl("/my/scrap/article/", articleId, "/able"), null, new SimpleParser("scrapable"));
    }

    /**
     * @see Nc2User#isScrapped(long)
     */
	public static void isScrapped(long articleId, Nc2ApiCallback<Boolean> callback) {
		apiRequest(Boolean.class, "GET", _Nc2InternalConfig.getCommunityUrl("/my/scrap/article/", articleId, "/able"), null, new SimpleParser("scrapable"), callback);
    }

	public static Nc2ApiResponse<Nc2User> get() {
		// "me" addresses the signed-in user; get(String) passes any other id through unchanged.
		return apiRequestSync(Nc2User.class, _Nc2InternalConfig.getUserUrl("me"));
	}

	public static void get(Nc2ApiCallback<Nc2User> callback) {
		apiRequest(Nc2User.class, _Nc2InternalConfig.getUserUrl("me"), callback);
	}

	public static Nc2ApiResponse<Nc2User> get(String userId) {
		return apiRequestSync(Nc2User.class, _Nc2InternalConfig.getUserUrl(userId));
	}

	public static void get(String userId, Nc2ApiCallback<Nc2User> callback) {
		apiRequest(Nc2User.class, _Nc2InternalConfig.getUserUrl(userId), callback);
	}

    /**
     * <h3>회원 차단 유무 확인하기</h3>
     * 차단 사용자인 경우 커뮤니티 서비스가 제한된다.
     *
     * @return 사용자의 차단 유무 정보
     */
	public static Nc2ApiResponse<Boolean> isBan() {
		// The Boolean comes through a SimpleParser keyed on banned.
		return apiRequestSync(Boolean.class, "GET", _Nc2InternalConfig.getCommunityUrl("/my/ban"), null, new SimpleParser("banned"));
    }

    /**
     * @see Nc2User#isBan()
     */
	public static void isBan(Nc2ApiCallback<Boolean> callback) {
		apiRequest(Boolean.class, "GET", _Nc2InternalConfig.getCommunityUrl("/my/ban"), null, new SimpleParser("banned"), callback);
    }

	/**
	 * Body keys are article_id and target_url. JSONObject.put throws JSONException, which both
	 * scrap overloads catch.
	 */
	private static JSONObject scrapJson(long articleId, String targetUrl) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("article_id", articleId);
		json.put("target_url", targetUrl);

		return json;
	}

	@Override
	public String toString() {
		return "Nc2User{" +
				"userId='" + userId + '\'' +
				", userCenter='" + userCenter + '\'' +
				", userName='" + userName + '\'' +
				", portalName='" + portalName + '\'' +
				", loginName='" + loginName + '\'' +
				", userStatus='" + userStatus + '\'' +
				", created='" + created + '\'' +
				", isLoginNameValidated='" + isLoginNameValidated + '\'' +
				", externalAccounts=" + Arrays.toString(externalAccounts) +
				'}';
	}
}
