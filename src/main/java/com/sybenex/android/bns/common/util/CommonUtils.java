/*
 * Static helpers used across the app for network and device queries, launching apps or URIs
 * through ACTION_VIEW intents, inspecting the running task's top activity, parsing strings, query
 * strings, dates and versions, applying FontBuilder typefaces and clearing WebView cookies. The
 * methods share no state; each reads what it needs from the passed Context or arguments and logs
 * through AppLogger. A few build on each other: getParamValue on parseKeyValuePairs,
 * openUrlInNewTask on openUriInNewTask and isTopActivity on getTopActivityName. Most parsers catch
 * their failures and return "", null or false, but formatThousands and isNumeric still throw on
 * some inputs.
 */
package com.sybenex.android.bns.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.font.FontBuilder;
import com.sybenex.android.bns.ui.activity.MainActivity;


import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static methods and no fields, so every call works without an instance.
 */
public class CommonUtils {

	/**
	 * Reports true when any one of the mobile, Wi-Fi or WiMAX network types is connected. A type
	 * the device lacks comes back from getNetworkInfo as null and is skipped by the null checks.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean returnVal = false;

		AppLogger.info("Utils", "isNetworkAvailable...");

		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netWorkInfo_mobile = null;
		NetworkInfo netWorkInfo_wifi = null;
		NetworkInfo netWorkInfo_wimax = null;

		netWorkInfo_mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		netWorkInfo_wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		netWorkInfo_wimax = cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);

		if ((netWorkInfo_mobile != null && netWorkInfo_mobile.isConnected()) || (netWorkInfo_wifi != null && netWorkInfo_wifi.isConnected()) || (netWorkInfo_wimax != null && netWorkInfo_wimax.isConnected())) {
			returnVal = true;
		}

		AppLogger.info("Utils", "isNetworkAvailable was completed : " + returnVal);

		return returnVal;
	}

	/**
	 * Looks only at the Wi-Fi network type, so a device connected only over mobile data gets false
	 * here.
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return mWifi.isConnected();

	}

	/**
	 * Returns "" when the package lookup throws, so that failure path never yields null.
	 */
	public static String getAppVersionName(Context context) {
		String verName = "";

		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

			verName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// noop
		}

		return verName;
	}

	/**
	 * A pre-release platform build, whose SDK_INT equals CUR_DEVELOPMENT, reports "DEV" instead of
	 * its release string.
	 */
	public static String getOsVersion() {
		return (Build.VERSION.SDK_INT == Build.VERSION_CODES.CUR_DEVELOPMENT) ? "DEV" : Build.VERSION.RELEASE;
	}

	public static String getDeviceModel(Context context) {
		return android.os.Build.MODEL;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Starts the package's launcher intent when one exists. Otherwise it opens the store details
	 * page through a market: URI built from the same package name.
	 */
	public static void launchApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (null != intent) {
			context.startActivity(intent);

		} else {
			// Call Market..

			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + packageName));
			context.startActivity(intent);

		}
	}

	/**
	 * Adds FLAG_ACTIVITY_NEW_DOCUMENT. Any failure to start, such as no app handling the URI, is
	 * caught and shown as a short toast instead of being thrown.
	 */
	public static void openUri(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, "설치되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Parses the string and delegates, so it shares the toast-on-failure handling below.
	 */
	public static void openUrlInNewTask(Context context, String url) {
		Uri uri = Uri.parse(url);
		openUriInNewTask(context, uri);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start an activity from a Context that is not an Activity.
	 */
	public static void openUriInNewTask(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, "설치되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * compare two version strings
	 *
	 * @param curVersion
	 * @param newVersion
	 * @return Is new version greater than current version?
	 */
	public static boolean isNewerVersion(String curVersion, String newVersion) {
		// A null current version with a non-null new one counts as newer. A null new version is
		// never newer.
		if (curVersion == null) {
			return (newVersion != null);
		} else if (newVersion == null) {
			return false;
		}

		// The dot is escaped because split takes a regex.
		String[] curVersionArray = curVersion.split("\\.");
		String[] newVersionArray = newVersion.split("\\.");

		if (curVersionArray == null || newVersionArray == null) {
			return false;
		}

		int arrayLength = 0;
		int curVal = 0;
		int newVal = 0;

		// String array length
		arrayLength = Math.max(curVersionArray.length, newVersionArray.length);

		// Compare each array element
		for (int i = 0; i < arrayLength; i++) {
			// Both values reset to 0 for each segment. A missing segment or a non-numeric one
			// therefore compares as 0. So "1.2" and "1.2.0" are equal, "1.2" against "1.2.1" is
			// newer, and "1.9" against "1.10" compares 9 with 10 and is newer.
			curVal = newVal = 0;

			try {
				curVal = Integer.parseInt(curVersionArray[i]);
			} catch (Exception e) {
			}

			try {
				newVal = Integer.parseInt(newVersionArray[i]);
			} catch (Exception e) {
			}

			// The first segment that differs decides the result. Later segments are never read.
			if (newVal > curVal) {
				return true;
			} else if (newVal < curVal) {
				return false;
			}
		}

		// Equal..
		return false;
	}

	/**
	 * Check for running application
	 *
	 * @param context
	 * @return
	 */
	public static boolean isAppInForeground(Context context) {
		// Above API 20 it takes the process name of the first running app process. Otherwise it
		// takes the package of the top activity in the most recent task.
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = null;
		if (Build.VERSION.SDK_INT > 20) {
			// Android 5.0 and above
			List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
			packageName = processInfos.get(0).processName;

		} else {
			// Android 4.4 and below
			ActivityManager.RunningTaskInfo currentTask = am.getRunningTasks(1).get(0); // current task
			ComponentName currentActivity = currentTask.topActivity;
			packageName = currentActivity.getPackageName();
		}

		// check the topActivity
		AppLogger.info("Utils", "isRunningActivity packageName : " + packageName + " | " + context.getPackageName());

		// This is a substring test, so a process name such as the package name followed by
		// ":remote" also counts as this app.
		if (packageName.indexOf(context.getPackageName()) >= 0) {
			return true;

		} else {
			return false;
		}
	}

	// Returns the class name of the top activity
	public static String getTopActivityClassName(Context context) {

		// current info
		String runningActivityName = "";
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks only for the most recent task.
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);

		// check size
		if ((taskList.size() > 0) && taskList.get(0).numActivities > 0) {
			String ctxName = context.getPackageName();
			// The result stays "" when no task is returned or the task holds no activities.
			runningActivityName = taskList.get(0).topActivity.getClassName();
			AppLogger.info("Utils", "runningActivityName rtnName : " + runningActivityName + " | ctxName : " + ctxName);
		}

		return runningActivityName;
	}

	public static boolean isTopActivityOfApp(Context context) {
		// current info
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);

		// check size
		if ((taskList.size() > 0) && taskList.get(0).numActivities > 0) {
			// Check Prefix
			String runningActivityClass = taskList.get(0).topActivity.getClassName();

			// The top activity counts as this app's when its fully qualified class name contains
			// the package name, as com.sybenex.android.bns.ui.activity.MainActivity does.
			if (runningActivityClass.indexOf(context.getPackageName()) >= 0) {
				return true;
			}
		}

		return false;
	}

	public static boolean isTopActivityClass(Context context, String activityClass) {
		// current info
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);

		// check size
		if ((taskList.size() > 0) && taskList.get(0).numActivities > 0) {
			String runningActivityClass = taskList.get(0).topActivity.getClassName();

			// Needs an exact, case-sensitive match on the fully qualified class name, while
			// isTopActivity ignores case.
			if (runningActivityClass.equals(activityClass)) {
				return true;
			}
		}

		return false;
	}

	public static String getTopActivityName(Context context) {
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Takes the first task without a size check, so it needs getRunningTasks to return at
		// least one task.
		ActivityManager.RunningTaskInfo currentTask = am.getRunningTasks(1).get(0); // current task
		String activityName = currentTask.topActivity.getClassName();

		AppLogger.info("Utils", "getTopActivityName activityName : " + activityName);

		return activityName;
	}

	public static boolean isTopActivity(Activity activity) {
		// Compares the activity's fully qualified class name with the top activity's name,
		// ignoring case.
		boolean result = activity.getClass().getName().equalsIgnoreCase(getTopActivityName(activity));

		AppLogger.info("Utils", "isTopActivity activity name : " + activity.getClass().getName() + " | result : " + result);

		return result;
	}

	public static void exitToMainActivity(Activity activity) {
		Intent mainIntent = new Intent(activity, MainActivity.class);
		mainIntent.setData(Uri.parse("bns://exit"));
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(mainIntent);
	}

	public static int getStatusBarHeight(Context context) {
		// 25 is the fallback when the metrics lookup throws NullPointerException.
		int result = 25;

		try {
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			Display display = manager.getDefaultDisplay();

			display.getMetrics(metrics);
			// Uses a fixed value per density bucket: xhigh gives 50, high 38, medium 25 and low
			// 19. Any other density, including buckets above xhigh, gives 75.
			switch (metrics.densityDpi) {
				case DisplayMetrics.DENSITY_XHIGH:
					result = 50;
					break;

				case DisplayMetrics.DENSITY_HIGH:
					result = 38;
					break;

				case DisplayMetrics.DENSITY_MEDIUM:
					result = 25;
					break;

				case DisplayMetrics.DENSITY_LOW:
					result = 19;
					break;

				default:
					result = 75;
					break;
			}

			AppLogger.info("Utils", "getStatusBarHeight:" + result);

		} catch (NullPointerException e) {
			AppLogger.info("Utils", "getStatusBarHeight:" + e.getMessage());
			result = 25;
		}

		return result;
	}

	public static boolean isNotEmpty(String str) {
		// Unlike isBlank, the literal string "null" counts as not empty here.
		return str != null && !"".equals(str);
	}

	public static String joinWithSeparator(Iterator<String> it, String separator) {
		StringBuilder builder = new StringBuilder();
		while (it.hasNext()) {
			builder.append(it.next());

			// The separator goes only between elements, so "a","b","c" with "," gives "a,b,c", and
			// an empty iterator gives "".
			if (it.hasNext()) {
				builder.append(separator);
			}
		}

		return builder.toString();
	}

	public static int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
		// 3dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int)(dp * scale + 0.5f);
	}

	public static int hoursBetween(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			return 0;
		}

		// Computes date1 minus date2, truncated toward zero. A 90-minute gap gives 1, and a date1
		// earlier than date2 gives a negative count.
		return (int)((date1.getTime() - date2.getTime()) / (1000 * 60 * 60));
	}

	public static int minutesBetween(Date date1, Date date2) {
		// This has no null guard, unlike hoursBetween. The difference truncates the same way, so
		// 150 seconds gives 2.
		return (int)((date1.getTime() - date2.getTime()) / (1000 * 60));
	}

	public static Map<String, String> parseKeyValuePairs(String keyValuePairs) {
		Map<String, String> keyMap = new Hashtable<String, String>();
		// Input with no ";" yields an empty map even if it holds one pair, such as "a=1".
		// "a=1;b=2" yields both pairs.
		if (keyValuePairs != null && keyValuePairs.indexOf(";") >= 0) {
			String[] pairs = keyValuePairs.split(";");
			for (int i = 0; i < pairs.length; i++) {
				// Only the whole pair is trimmed, so spaces around "=" stay in the key or the
				// value.
				String pair = pairs[i].trim();
				String[] keyValue = pair.split("=");
				// A pair is kept only when it splits into exactly two parts. So "k=v=w" is
				// dropped, and so is "k=", because split discards the trailing empty part.
				if (keyValue.length == 2) {
					keyMap.put(keyValue[0], keyValue[1]);
				}
			}
		}

		return keyMap;
	}

	public static String getParamValue(String keyValueParams, String key) {
		// The string is re-parsed on every call. The result is null when the key is absent or the
		// input had no ";".
		Map<String, String> params = parseKeyValuePairs(keyValueParams);
		if (params.containsKey(key)) {
			return params.get(key);
		}

		return null;
	}

	public static Date parseIsoDate(String isoDate) {
		Date date = null;

		// The pattern requires milliseconds and a literal Z, and the text is read as UTC. Any
		// parse failure, including null input, is caught and leaves the result null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

		try {
			date = sdf.parse(isoDate);
			AppLogger.info("Utils", "parse date: " + date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return date;
	}

	public static String buildPushMessageTitle(Context context, boolean isAlarm) {
		StringBuffer retValue = new StringBuffer();
		retValue.append("[");
		retValue.append(context.getString(R.string.app_name));
		retValue.append("] ");
		// The current time is formatted with a pattern taken from a string resource. The
		// push_msg_toast_3 text is added only when isAlarm is false.
		retValue.append(new SimpleDateFormat(context.getString(R.string.push_msg_toast_1)).format(new Date()));
		retValue.append(context.getString(R.string.push_msg_toast_2));
		retValue.append(" ");
		if (!isAlarm) {
			retValue.append(context.getString(R.string.push_msg_toast_3));
			retValue.append(" ");
		}
		retValue.append(context.getString(R.string.push_msg_toast_4));

		return retValue.toString();
	}

	public static boolean isBlank(String str) {
		// An empty or null string, the literal "null" in any case, or "about:blank" counts as
		// blank.
		return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str)
			|| "about:blank".equals(str) || "".equals(str);
	}

	public static String nullToEmpty(String _string) {
		// Maps both null and the literal "null", in any case, to "".
		return (_string == null || _string.equalsIgnoreCase("null")) ? "" : _string;
	}

	public static boolean isTopActivityOnTask(Activity activity) {
		ActivityManager activityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
		// Requests up to ten tasks but reads only the first. It then compares that task's top
		// activity class with this activity's class by exact name.
		List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(10);
		AppLogger.info("Utils", "isTopActivityOnTask top 0 : " + info.get(0).topActivity.getClassName());
		AppLogger.info("Utils", "isTopActivityOnTask diff : " + activity.getClass().getName());
		if (!info.get(0).topActivity.getClassName().equals(activity.getClass().getName())) {
			return false;
		} else {
			return true;
		}
	}

	public static void applyFontWithName(Context context, String fontName, Object ... controls) {
		if (controls != null && controls.length > 0) {
			for (Object cons : controls) {
				// EditText and Button both extend TextView, so the TextView test alone decides the
				// outcome. Null elements fail instanceof and are skipped.
				if (cons != null && cons instanceof TextView || cons instanceof EditText || cons instanceof Button) {
					((TextView)cons).setTypeface(FontBuilder.getInstance().getFont(context, fontName).getTypeface());
				}
			}
		}
	}

	public static void applyDefaultFont(Context context, Object ... controls) {
		if (controls != null && controls.length > 0) {
			for (Object cons : controls) {
				// Uses the same filter as applyFontWithName but applies FontBuilder's default font
				// instead of a named one.
				if (cons instanceof TextView || cons instanceof EditText || cons instanceof Button) {
					((TextView)cons).setTypeface(FontBuilder.getInstance().getDefaultFont(context).getTypeface());
				}
			}
		}
	}

	public static HashMap parseQueryToMap(String queryParams) {
		if (!TextUtils.isEmpty(queryParams)) {
			AppLogger.info("Utils", "stringToMap parseStr : " + queryParams);
			// The replacement runs only when "&nbsp" appears after position 0. A query that begins
			// with it is left as it is.
			if (queryParams.indexOf("&nbsp") > 0) {
				queryParams = queryParams.replace("&nbsp", "+");
			}

			HashMap result = new HashMap();
			StringTokenizer st = new StringTokenizer(queryParams, "&");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				int index = token.indexOf("=");
				// A token is kept only when both its key and its value are non-empty. So
				// "a=1&b=&=c&d" keeps only a. A repeated key overwrites the earlier value, and
				// values are not URL-decoded.
				if (index > 0 && token.length() > (index + 1)) {
					String key = token.substring(0, index);
					String value = token.substring(index + 1, token.length());
					AppLogger.info("Utils", "stringToMap key : " + key + " | value : " + value);
					result.put(key, value);
				}
			}

			// Returns null instead of an empty map when the input is empty or no token survived.
			if (result.size() > 0) {
				return result;
			}
		}

		return null;
	}

	/**
	 * Keys are cast to String and values are appended through string concatenation. Nothing is
	 * encoded, and the order follows the map's own iteration order.
	 */
	public static String mapToQueryString(Map map) {
		if (map == null || map.size() == 0)
			return "";

		StringBuffer sb = new StringBuffer();
		Iterator<Map.Entry> itr = map.entrySet().iterator();

		while (itr.hasNext()) {
			Map.Entry entry = itr.next();
			sb.append((String)entry.getKey()).append("=").append(entry.getValue());
			if (itr.hasNext()) {
				sb.append("&");
			}
		}

		return sb.toString();
	}

	public static boolean isValidIndex(List list, int index) {
		// A null or empty list is always invalid. Otherwise the index must be below the size.
		if (list == null || list.size() <= 0) {
			return false;
		}

		return (index < list.size());
	}

	/**
	 * Parse a URI into an Intent, filling in the appropriate fields
	 * about the Intent and add extras parameters.
	 *
	 * @param uri
	 * @return
	 */
	public static Intent uriToIntent(Uri uri) {
		Intent intent = null;

		// Returns null when the URI has no query. Each query parameter name becomes a String extra
		// holding the first value given for that name.
		if (TextUtils.isEmpty(uri.getQuery()) == false) {
			intent = new Intent();

			for (String name : uri.getQueryParameterNames()) {
				intent.putExtra(name, uri.getQueryParameter(name));
			}
		}

		return intent;
	}

	public static String urlEncode(String text) {
		String encText = "";
		if (TextUtils.isEmpty(text)) {
			return encText;
		}

		try {
			// URLEncoder uses form encoding, which turns spaces into "+". Replacing those with %20
			// turns "a b" into "a%20b". A literal "+" in the input was already encoded as %2B, so
			// it is unaffected.
			encText = URLEncoder.encode(text, "utf-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return encText;
	}

	public static String urlDecode(String text) {
		String decText = "";
		if (TextUtils.isEmpty(text)) {
			return decText;
		}

		try {
			// Form decoding turns "+" into a space, and an empty input returns "" before decoding.
			decText = URLDecoder.decode(text, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return decText;
	}

	public static boolean isHttpUrl(String text) {
		if (TextUtils.isEmpty(text) == false && text.startsWith("http")
			&& (text.startsWith("http%3A%2F%2F") || text.startsWith("https%3A%2F%2F"))) {
			return true;
		}

		return false;
	}

	public static boolean isNumeric(String str) {
		try {
			// Anything Double.parseDouble accepts counts as numeric, including " 1e3", "NaN" and
			// "Infinity". Null input throws NullPointerException, which this catch does not
			// handle.
			double d = Double.parseDouble(str);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	public static void clearWebViewCookies(Context context) {
		try {
			// The sync manager is created before the cookie calls and synced after the removals so
			// that the removals are written out. Any exception in the whole sequence is caught and
			// printed.
			CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.removeSessionCookie();
			cookieManager.removeExpiredCookie();
			cookieManager.removeAllCookie();

			cookieSyncManager.sync();

			// Delete the legacy WebView databases, except on API 14 and 15
			if (android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH != Build.VERSION.SDK_INT
				&& android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 != Build.VERSION.SDK_INT
			) {
				context.deleteDatabase("webview.db");
				context.deleteDatabase("webviewCache.db");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String formatThousands(String number) {
		// Throws NumberFormatException for input that is not an int. "1234567" becomes
		// "1,234,567", using the grouping symbol of the default locale.
		int value = Integer.parseInt(number);
		DecimalFormat format = new DecimalFormat("#,###");
		return format.format(value);
	}

	public static boolean containsPattern(String regex, String pattern) {
		// The first argument is the regex and the second is the text searched. find matches
		// anywhere and ignores case, so ("abc", "xABCx") is true.
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(pattern);
		return m.find();
	}

	/**
	 * Note the argument order: the output format comes before the input format. The result is ""
	 * when any argument is empty or parsing fails.
	 */
	public static String convertDateTimezone(String sourceDate, String toFormat, String fromFormat) {
		String result = "";

		if (!TextUtils.isEmpty(sourceDate) && !TextUtils.isEmpty(fromFormat) && !TextUtils.isEmpty(toFormat)) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(toFormat);
				Date convertDate = new SimpleDateFormat(fromFormat).parse(sourceDate);
				TimeZone tz = TimeZone.getDefault();
				long millis = convertDate.getTime();
				// The source is parsed in the default zone, shifted by that zone's offset, and
				// formatted in the default zone again. The net effect reads the source as UTC and
				// renders it as local time, so 00:00 in a UTC+9 zone becomes 09:00.
				long time = millis + tz.getOffset(millis);
				result = format.format(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public static String readStreamToString(InputStream is) {
		StringBuilder builder = new StringBuilder();
		BufferedReader reader = null;
		String line;

		try {
			// InputStreamReader uses the platform default charset.
			reader = new BufferedReader(new InputStreamReader(is));

			while ((line = reader.readLine()) != null) {
				// Lines are joined without separators, so "a\nb" becomes "ab". A read error is
				// logged, and the text read so far is returned.
				builder.append(line);
			}
		} catch (IOException e) {
			AppLogger.logException(e);

		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					AppLogger.logException(e);
				}
			}
		}

		return builder.toString();
	}

}
