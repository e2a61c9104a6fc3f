package com.sybenex.nc2sdk.community.view.webkit;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import b.a.a.a.LogUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class UrlResolve {
	private static final String TAG = UrlResolve.class.getSimpleName();

	public static final String LOGIN_SITE_URL = "mlogin.gameportal.example";
	public static final String LOGIN_FIRST_URL = LOGIN_SITE_URL + "/login";
	public static final String HTTP_LOGIN_FIRST_URL = "https://" + LOGIN_FIRST_URL;
	public static final String LOGIN_FORM_URL = LOGIN_SITE_URL + "/login/signin";
	public static final String MLOGIN_FORM_URL = LOGIN_SITE_URL + "/login/m/signin";
	public static final String AUTHN_TOKEN_LOGIN_URL = "https://" + LOGIN_SITE_URL + "/login/sso";

	private static int type;
	private static List<String> inWebUrlRegEx = null;

	/**
	 * 디버그 버전 체크
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean isDebug(Context ctx) {
		return (0 != (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
	}

	/**
	 * 웹 로그인 요청인가?
	 * 
	 * @param url
	 * @return
	 */
	public static boolean requestedWebLogin(String url) {
		boolean result = false;
		if (url != null) {
			result = url.indexOf(LOGIN_FORM_URL) >= 0 || url.indexOf(MLOGIN_FORM_URL) >= 0;
		}
		return result;
	}

	/**
	 * 로그인 폼으로 이동 시도하는 url에서 return_url을 획득한다
	 * 
	 * @param url
	 * @return
	 */
	public static String redirectUrlAfterLogin(String url) {
		String result = null;

		try {
			String key = "return_url";
			int pos = url.indexOf(key);
			if (pos < 0) {
				return null;
			}
			result = url.substring(pos + key.length() + 1, url.length());
		} catch (Exception e) {
			LogUtil.log(e);
			try {
				result = Uri.parse(url).getQueryParameter("return_url");
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 예약된 URL 교체 처리
	 * 
	 * @param url
	 * @return
	 */
	public static String replaceReservedUrl(String url) {
		if (url != null) {
			if (url.indexOf("id.gameportal.example/account/password/mobile/result") >= 0) {
				url = "noob://arena/logout/message";
			}
		}

		return url;
	}

	public static String doNothing(String url) {
		return url;
	}

	/**
	 * WebView로 로딩 가능한 URL인지 체크
	 * 
	 * @param url
	 * @return
	 */
	public static boolean isSupportableOnWebView(String url) {
		if (null != url && isDomainRuleExceptURL(url)) {
			LogUtil.debug(TAG, "isSupportableOnWebView url : " + url);
			return true;
		}

		if (null == inWebUrlRegEx) {
			type = 1;
			inWebUrlRegEx = new ArrayList<String>();
			inWebUrlRegEx.add("^http(s?):\\/\\/((rc\\.)?)((m\\.)?)arena\\.gameportal\\.example(:[0-9]+)?([\\/?#]|$)");
			inWebUrlRegEx.add("^http(s?):\\/\\/((rc-)?)id\\.gameportal\\.example(:[0-9]+)?([\\/?#]|$)");
			inWebUrlRegEx.add("^http(s?):\\/\\/((rc-)?)((m\\.)?)mlogin\\.gameportal\\.example(:[0-9]+)?([\\/?#]|$)");
			inWebUrlRegEx.add("^http(s?):\\/\\/((rc\\.)?)((m\\.)?)login\\.gameportal\\.example(:[0-9]+)?([\\/?#]|$)");
			inWebUrlRegEx.add("^http(s?):\\/\\/((rc\\.)?)((m\\.)?)event\\.gameportal\\.example\\/m\\/arena");
			inWebUrlRegEx.add("^http(s?):\\/\\/((rc\\.)?)((m\\.)?)sandbox\\.gameportal\\.example(:[0-9]+)?(\\/.*)?\\/arena\\/noti");
			inWebUrlRegEx.add("^http(s?):\\/\\/((rc\\.)?)((m\\.)?)([a-z0-9-]+\\.)+gameportal\\.example(:[0-9]+)?([\\/?#]|$)");
		}

		return isCommonExceptURL(url, inWebUrlRegEx);
	}

	public static boolean isCommonExceptURL(String url, List<String> regExs) {
		if (url == null || url.trim().length() <= 0 || regExs == null) {
			return false;
		}

		for (String regEx : regExs) {
			if (!TextUtils.isEmpty(regEx)) {
				if (Pattern.compile(regEx, Pattern.CASE_INSENSITIVE).matcher(url).find()) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * 사용자 서비스에 적용된 in weburl에 대한 정규식
	 * @param regExs
	 */
	public static void applyInWebUrlRegEx(List<String> regExs) {
		type = 2;
		inWebUrlRegEx = regExs;
	}
	
	private static List<String> topVisibleExceptURL = null;
	
	public static void applyTopVisibleExceptURL(List<String> topVisibleExceptURL) {
		UrlResolve.topVisibleExceptURL = topVisibleExceptURL;
	}
	
	/**
	 * WebTopView의 visibility를 Visible하도록 처리해야하는지 확인
	 * @param url 이동할 URL주소
	 * @return true-보이도록 처리, false-visibility에 대한 별도처리 없음
	 */
	public static boolean isTopVisibleExceptURL(String url) {
		return isCommonExceptURL(url, topVisibleExceptURL);
	}
	
	/**
	 * 새로고침 버튼을 없앨 URL인지 여부를 정리합니다.
	 */
	private static List<String> refreshExceptURL = null;
	
	/**
	 * 새로고침 버튼을 없앨 예외URL을 설정합니다.
	 * @param refreshExceptURL 새로고침 버튼을 보여주지 않을 URL 정규식
	 */
	public static void applyRefreshExceptURL(List<String> refreshExceptURL) {
		UrlResolve.refreshExceptURL = refreshExceptURL;
	}
	
	/**
	 * 새로고침 버튼을 없앨것인지의 여부를 체크합니다.
	 * @param url 체크할 URL
	 * @return true - 새로고침 버튼을 숨김
	 *		   false - 새로고침 버튼을 보여줌
	 */
	public static boolean isRefreshExceptURL(String url) {
		return isCommonExceptURL(url, refreshExceptURL);
	}

	/**
	 * 도메인 규칙과 별도로 처리할 예외 URL 정규식 목록
	 */
	private static List<String> domainRuleExceptURL = null;
	private static boolean domainRuleExceptURLResult = false;
	
	/**
	 * 도메인 규칙 예외 URL 정규식 목록을 설정합니다.
	 * 
	 * @param domainRuleExceptURL
	 */
	public static void applyDomainRuleExceptURL(List<String> domainRuleExceptURL) {
		UrlResolve.domainRuleExceptURL = domainRuleExceptURL;
	}
	
	/**
	 * true로 설정하면 모든 URL이 도메인 규칙 예외로 처리됩니다.
	 * @param result
	 * @return
	 */
	public static boolean setDomainRuleExceptURLResult(boolean result) {
		domainRuleExceptURLResult = result;
		return domainRuleExceptURLResult;
	}
	public static boolean isDomainRuleExceptURLResult() {
		return domainRuleExceptURLResult;
	}
	
	/**
	 * 도메인 규칙 예외 URL인지 확인합니다
	 * @param url
	 * @return
	 */
	public static boolean isDomainRuleExceptURL(String url) {
		return domainRuleExceptURLResult == false ? isCommonExceptURL(url, domainRuleExceptURL) : domainRuleExceptURLResult;
	}
	
	/**
	 * 타이틀 뷰를 숨길 예외 URL 정규식 목록
	 */
	private static List<String> titleViewInvisibleExceptURL = null;
	
	public static void applyTitleViewInvisibleExceptURL(List<String> titleViewInvisibleExceptURL) {
		UrlResolve.titleViewInvisibleExceptURL = titleViewInvisibleExceptURL;
	}
	
	public static boolean isTitleViewInvisibleExceptURL(String url) {
		return isCommonExceptURL(url, titleViewInvisibleExceptURL);
	}
	
	/**
	 * 이전/다음 버튼을 별도로 처리할 예외 URL 정규식 목록
	 */
	private static List<String> prevNextExceptURL = null;

	public static void applyPrevNextExceptURL(List<String> prevNextExceptURL) {
		UrlResolve.prevNextExceptURL = prevNextExceptURL;
	}
	public static boolean isPrevNextExceptURL(String url) {
		return isCommonExceptURL(url, prevNextExceptURL);
	}

	public static boolean isSupportableOnWebViewOld(String url) {
		if (url != null) {
			Uri uri = Uri.parse(url);
			if (uri.getScheme().toLowerCase().indexOf("http") >= 0) {
				if (uri.getHost().toLowerCase().indexOf("arena") >= 0
						|| uri.getHost().toLowerCase().indexOf("id.gameportal") >= 0
						|| uri.getHost().toLowerCase().indexOf("mlogin.gameportal") >= 0
						|| uri.getHost().toLowerCase().indexOf("login.gameportal") >= 0
						|| (url.indexOf("event.gameportal.example/m/arena") >= 0)
						|| (url.indexOf("m.sandbox.gameportal.example") >= 0 && url.indexOf("arena/noti") >= 0)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 현재 URL이 로그인 페이지인지 확인
	 * 
	 * @param url
	 * @return
	 */
	public static boolean isLoginUrl(String url) {
		if (url != null) {
			if (url.indexOf("mlogin.gameportal") >= 0 || url.indexOf("login.gameportal") >= 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 디폴트 프로토콜과 도메인 부여
	 * 
	 * @param url
	 * @return
	 */
	public static String appendDomain(String url) {
		if (url != null && url.indexOf("http") < 0) {
			url = "http://m.arena.gameportal.example" + url;
		}
		return url;
	}
	
	public static Bundle getBundleFromQuery(String url) {
		Bundle bundle = null;

		int pos = url.indexOf("?");
		String query = null;

		if (pos > 0) {
			query = url.substring(pos + 1);
		}

		if (query != null) {
			String[] params = query.split("&");
			for (int i = 0; i < params.length; i++) {
				String param = params[i];
				String arr[] = param.split("=");

				if (arr.length == 2) {
					if (bundle == null) {
						bundle = new Bundle();
					}
					bundle.putString(arr[0], URLDecoder.decode(arr[1]));
				}
			}
		}

		return bundle;
	}

	/**
	 * 쿼리파라미터 제거
	 * @param url
	 * @return
	 */
	public static String stripQuery(String url) {
		int pos = url.indexOf("?");
		if (pos > 0) {
			return url.substring(0, pos);
		}
		return url;
	}
}
