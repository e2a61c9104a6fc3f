/*
 * Static URL helpers for the app's web views: spotting login pages, pulling out a return_url,
 * filling the character-name placeholder, rewriting hosts for non-release environments, mapping
 * URLs to titles, and testing URLs against regex lists. Each list (supported, refresh-except,
 * domain-rule-except, prev/next-except) is a static field filled with default patterns on its
 * first query, unless a setter installed a list earlier. Every list check goes through
 * matchesAnyPattern, which compiles each pattern case-insensitively and accepts on the first find.
 * isSupportableOnWebView consults the domain-rule exceptions before its own list.
 */
package com.sybenex.android.bns.url;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.model.CharacterList;
import com.sybenex.android.bns.model.MyInfoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlRules {

	private final static String TAG = UrlRules.class.getSimpleName();

	public static boolean isRelease() {
		return ("release".equalsIgnoreCase("release"));
	}

	public static boolean isLoginUrl(String url) {
		// Plain substring tests, so the login path may appear anywhere in the URL, query included;
		// null gives false.
		return url != null &&
				(url.indexOf("mlogin.gameportal.example/login/signin") >= 0 ||
						url.indexOf("mlogin.gameportal.example/login/m/signin") >= 0);
	}

	public static String extractReturnUrl(String url) {
		String ret = null;
		try {
			// Takes everything after "return_url" plus one character, undecoded and including
			// later parameters: "?return_url=abc&x=1" yields "abc&x=1". If the key ends the URL,
			// startIdx passes the length, substring throws and the Uri query lookup is used
			// instead; a null url fails both and returns null.
			int keyIdx = url.indexOf("return_url");
			if (keyIdx < 0) {
				return null;
			}
			int startIdx = keyIdx + "return_url".length() + 1;
			ret = url.substring(startIdx, url.length());
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ret = Uri.parse(url).getQueryParameter("return_url");
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		return ret;
	}

	public static String convertLogoutUrl(String url) {
		if (url != null) {
			// Only the password-change result URL is rewritten, to the app's logout URL; every
			// other URL, the listed ones included, comes back unchanged.
			if (url.indexOf("id.gameportal.example/account/password/mobile/result") >= 0) {
				url = "noob://aion/logout/message";
			} else if (url.indexOf("id.gameportal.example/account/password/mobile/error") >= 0) {		//비빌번호 변경 실패시
			} else if (url.indexOf("mlogin.gameportal.example/login/signin") >= 0) {
				// 위의 mlogin의 url 이라면 그대로 웹뷰 로그인을 진행.
			} else if (url.indexOf("mlogin.gameportal.example/login/m/signin") >= 0) {
				// 위의 mlogin의 url 이라면 그대로 웹뷰 로그인을 진행.
			}
		}
		return url;
	}

	public static String convertUrl(String url) {
		AppLogger.info(TAG, "convert url : " + url);

		String resultUrl = "";
		// Null or empty input returns the empty string, not null.
		if (TextUtils.isEmpty(url)) {
			return resultUrl;
		}

		CharacterList.CharacterInfo gameChar = MyInfoModel.getInstance().getGameInfo();

		// Substitution needs both a known character and a '{' in the URL; otherwise the URL is
		// used as given.
		if (gameChar != null && hasCharacterPlaceholder(url)) {
			AppLogger.info(TAG, "convert my_info");
			resultUrl = replaceCharacterName(MyInfoModel.getInstance().getGameInfo(), url);
		} else {
			resultUrl = url;
		}

		// Host rewriting runs on the result of either branch.
		resultUrl = replaceDevHosts(resultUrl);

		AppLogger.info(TAG, "convert result url : " + resultUrl);
		return resultUrl;
	}

	public static String replaceDevHosts(String url) {
		// Rewrites happen only when isRelease is false, and the branch is picked by comparing
		// fixed literals, not anything in the url.
		if (!isRelease()) {
			if ("op".equalsIgnoreCase("live")) {
				url = url.replace("https://mlogin.gameportal", "http://op.mlogin.gameportal");
				url = url.replace("https://id.gameportal", "http://op-id.gameportal");

				url = url.replace("http://static.gameportal.kr.example", "http://ui-static.korea.corp.example");
			} else if ("rc".equalsIgnoreCase("live")) {
				url = url.replace("https://m.bns", "http://rc.m.bns");
				url = url.replace("http://m.bns", "http://rc.m.bns");

				url = url.replace("https://mlogin.gameportal", "https://rc-mlogin.gameportal");
				url = url.replace("https://login.gameportal", "http://rc.login.gameportal");
				url = url.replace("http://login.gameportal", "http://rc.login.gameportal");

				url = url.replace("https://id.gameportal", "http://rc-id.gameportal");
				url = url.replace("http://event.gameportal", "http://rc.event.gameportal");
				url = url.replace("http://m.sandbox.gameportal", "http://rc.m.sandbox.gameportal");

				url = url.replace("https://mid.gameportal", "https://rc-mid.gameportal");

				url = url.replace("http://main.gameportal.example", "http://rc.main.gameportal.example");

				url = url.replace("http://m.nshop.gameportal.example", "http://rc.m.nshop.gameportal.example");
				url = url.replace("https://mncoin.gameportal.example", "https://rc-mncoin.gameportal.example");

				url = url.replace("http://m.bns.gameportal", "http://rc.m.bns.gameportal");
				url = url.replace("https://m.bns.gameportal", "http://rc.m.bns.gameportal");
				url = url.replace("http://m.bns.gameportal.example", "http://rc.m.bns.gameportal.example");

				url = url.replace("http://dn.sfile.gameportal.example", "http://rc.dn.sfile.gameportal.example");
				url = url.replace("http://static.gameportal", "http://rc.static.gameportal");
				url = url.replace("http://bnsnshop.gameportal", "http://rc.bnsnshop.gameportal");
				url = url.replace("http://lineagenshop.gameportal", "http://rc.lineagenshop.gameportal");
				url = url.replace("http://bns.gameportal", "http://rc.bns.gameportal");
				url = url.replace("http://profileimg.gameportal.example", "http://rc-profileimg.gameportal.example");
			}
		}

		return url;
	}

	public static String getReservedTitle(Context context, final String url) {
		AppLogger.info(TAG, "getReservedTitle url : " + url);
		String title = null;
		// Returns null for an empty url, a null context or no matching path; running and closed
		// event pages share one title.
		if (!TextUtils.isEmpty(url) && context != null) {
			if(url.indexOf("promotion.gameportal.example/promo/bns/running") >= 0){ //진행중 이벤트
				title = context.getString(R.string.title_event);
			}
			else if(url.indexOf("promotion.gameportal.example/promo/bns/closed") >= 0){ //종료된 이벤트
				title = context.getString(R.string.title_event);
			}
			else if(url.indexOf("bns.gameportal.example/noti/") >= 0){ //점검안내, 업데이트 안내
				title =  context.getString(R.string.title_noti);
			}
		}
		return title;
	}

	public static boolean hasCharacterPlaceholder(String url) {
		// Any '{' counts, yet replaceCharacterName replaces only "{cn}", so other brace text
		// passes through as is.
		return url != null && (url.indexOf("{") >= 0);
	}

	private static String replaceCharacterName(CharacterList.CharacterInfo characterInfo, String url) {
		String openUrl = "";
		if (url != null && url.indexOf("{") >= 0) {
			if (characterInfo != null) {
				// With getEncodedName returning "abc", "?n={cn}" becomes "?n=abc"; every
				// occurrence is replaced.
				openUrl = url.replace("{cn}", characterInfo.getEncodedName());
			} else {
				openUrl = url;
			}
		} else {
			openUrl = url;
		}
		return openUrl;
	}

	/**
	 * Null until first use or a setter call; setting null makes the next query rebuild the
	 * defaults.
	 */
	private static List<String> supportedUrlPatterns = null;
	/**
	 * Once set true, isDomainRuleExceptUrl accepts every URL, and so isSupportableOnWebView
	 * accepts every non-null URL.
	 */
	private static boolean domainRuleExceptResult = false;

	/**
	 * Lookahead requiring the host to end at '/', ':', '?', '#' or end of string: a host followed
	 * by ":443/x" matches, one followed by ".other/x" does not.
	 */
	private static final String HOST_END = "(?=[\\/:?#]|$)";


	public static boolean isSupportableOnWebView(String url) {
		boolean supportable = false;
		// A null url skips the exception check and then fails matchesAnyPattern, giving false.
		if (url != null && isDomainRuleExceptUrl(url)) {
			AppLogger.info(TAG, "isSupportableOnWebView url : " + url);
			supportable = true;
		} else {
			if (supportedUrlPatterns == null) {
				supportedUrlPatterns = new ArrayList<String>();
				// Patterns are anchored at the scheme and allow only the listed optional prefixes,
				// such as "rc." and "m.".
				supportedUrlPatterns.add("^http(s?):\\/\\/((rc\\.)?)((m\\.)?)((a\\.)?)bns\\.gameportal\\.example" + HOST_END);
				supportedUrlPatterns.add("^http(s?):\\/\\/((rc\\.)?)((m\\.)?)event\\.gameportal\\.example" + HOST_END);
				supportedUrlPatterns.add("^http(s?):\\/\\/((rc-)?)id\\.gameportal\\.example" + HOST_END);
				supportedUrlPatterns.add("^http(s?):\\/\\/((rc\\.)?)((m\\.)?)pm\\.gameportal\\.example" + HOST_END);
				// Accepts any prefix of letters, digits, dots and hyphens that ends in '.' or '-',
				// such as "rc-" or "op.".
				supportedUrlPatterns.add("^http(s?):\\/\\/([a-z0-9.-]*[.-])?mlogin\\.gameportal\\.example" + HOST_END);
				supportedUrlPatterns.add("^http(s?):\\/\\/((rc\\.)?)((m\\.)?)bns\\.power\\.gameportal\\.example" + HOST_END);

				supportedUrlPatterns.add("^http(s?):\\/\\/((rc\\.)?)((m\\.)?)sandbox\\.gameportal\\.example" + HOST_END);
				// Beyond the host check, "/bns" must appear later in the URL.
				supportedUrlPatterns.add("^http(s?):\\/\\/((rc\\.)?)((m\\.)?)search\\.gameportal\\.example" + HOST_END + "(.*)\\/bns");

				supportedUrlPatterns.add("^http(s?):\\/\\/((rc\\.)?)((m\\.)?)promotion\\.gameportal\\.example" + HOST_END);

				supportedUrlPatterns.add("^http(s?):\\/\\/www\\.youtube\\.com\\/embed");

                supportedUrlPatterns.add("^http(s?):\\/\\/((rc\\.)?)((rc2-)?)((m\\.)?)nshop\\.gameportal\\.example" + HOST_END + "(.*)");
                supportedUrlPatterns.add("^http(s?):\\/\\/((rc-)?)((rc2-)?)mncoin\\.gameportal\\.example" + HOST_END + "(.*)");

                supportedUrlPatterns.add("^http(s?):\\/\\/((rc\\.)?)((rc2-)?)((m\\.)?)bnsnshop\\.gameportal\\.example" + HOST_END + "(.*)");

                supportedUrlPatterns.add("^http(s?):\\/\\/ui-static\\.korea\\.corp\\.example" + HOST_END);
			}
			supportable = matchesAnyPattern(url, supportedUrlPatterns);
		}

		return supportable;
	}

	public static boolean matchesAnyPattern(String url, List<String> patterns) {
		boolean result = false;
		if (url != null && url.trim().length() > 0 && patterns != null) {
			for (String p : patterns) {
				if (!TextUtils.isEmpty(p)) {
					// Each call recompiles every pattern; find() is used, so only the pattern's
					// own '^' anchors it, and the loop stops at the first hit. Blank urls, null
					// lists and empty patterns never match.
					Pattern pattern = Pattern.compile(p, Pattern.CASE_INSENSITIVE);
					Matcher matcher = pattern.matcher(url);
					if (matcher.find()) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	public static void setSupportedUrlPatterns(List<String> patterns) {
		// Stores the caller's list itself, replacing the defaults entirely.
		UrlRules.supportedUrlPatterns = patterns;
	}

	private static List<String> refreshExceptUrls;

	public static void setRefreshExceptUrls(List<String> patterns) {
		UrlRules.refreshExceptUrls = patterns;
	}

	public static boolean isRefreshExceptUrl(String url) {
		AppLogger.info(TAG, "isRefreshExceptURL url : " + url);
		if (refreshExceptUrls == null) {
			// Defaults are installed only if no list was set before the first query.
			refreshExceptUrls = new ArrayList<>();
			refreshExceptUrls.add("^http(s?):\\/\\/((rc\\.)?)((rc2-)?)((m\\.)?)nshop.gameportal(.*)");
			refreshExceptUrls.add("^http(s?):\\/\\/((rc-)?)mncoin.gameportal.example/mncoin/charge/result");
			refreshExceptUrls.add("^http(s?):\\/\\/((rc2-)?)(.*)inicis.com");

            refreshExceptUrls.add("^http(s?):\\/\\/((rc\\.)?)((rc2-)?)((m\\.)?)bnsnshop.gameportal.example/bns/order/orderform");

		}

		return matchesAnyPattern(url, refreshExceptUrls);
	}

	private static List<String> domainRuleExceptUrls;

	public static void setDomainRuleExceptUrls(List<String> patterns) {
		UrlRules.domainRuleExceptUrls = patterns;
	}

	public static boolean setDomainRuleExceptResult(boolean isVerified) {
		// Returns its argument so callers can use the call as an expression.
		UrlRules.domainRuleExceptResult = isVerified;
		return isVerified;
	}

	public static boolean isDomainRuleExceptUrl(String url) {
		AppLogger.info(TAG, "isDomainRuleExceptURL url : " + url + " | domainRuleExceptURLResult : " + domainRuleExceptResult);
		boolean isDomainRuleExceptUrl = false;
		// A true flag short-circuits; the pattern list is consulted only while the flag is false.
		if (domainRuleExceptResult) {
			isDomainRuleExceptUrl = domainRuleExceptResult;
		}
		else {
			if (domainRuleExceptUrls == null) {
                domainRuleExceptUrls = new ArrayList<>();
                domainRuleExceptUrls.add("^http(s?):\\/\\/((rc\\.)?)((rc2-)?)((m\\.)?)nshop\\.gameportal\\.example" + HOST_END + "(.*)");
                domainRuleExceptUrls.add("^http(s?):\\/\\/((rc-)?)((rc2-)?)epay\\.gameportal\\.example" + HOST_END + "(.*)");
                domainRuleExceptUrls.add("^http(s?):\\/\\/((rc-)?)((rc2-)?)mncoin\\.gameportal\\.example" + HOST_END + "(.*)");
			}
			isDomainRuleExceptUrl = matchesAnyPattern(url, domainRuleExceptUrls);
		}
		return isDomainRuleExceptUrl;
	}


	private static List<String> prevNextExceptUrls;

	public static void setPrevNextExceptUrls(List<String> patterns) {
		UrlRules.prevNextExceptUrls = patterns;
	}

	public static boolean isPrevNextExceptUrl(String url) {
		AppLogger.info(TAG, "isPrevNextExceptURL url : " + url);
		if (prevNextExceptUrls == null) {
			// Same lazy default fill as the refresh-except list.
			prevNextExceptUrls = new ArrayList<>();
			prevNextExceptUrls.add("^http(s?):\\/\\/((rc\\.)?)((rc2-)?)((m\\.)?)nshop.gameportal(.*)");
			prevNextExceptUrls.add("^http(s?):\\/\\/((rc-)?)((rc2-)?)mncoin.gameportal.example/mncoin/charge");
			prevNextExceptUrls.add("^http(s?):\\/\\/((rc2-)?)(.*)inicis.com");
		}

		return matchesAnyPattern(url, prevNextExceptUrls);
	}

}
