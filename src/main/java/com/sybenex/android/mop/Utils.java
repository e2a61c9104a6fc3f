/*
 * Static helpers the SDK calls from its screens and network code. They read device identity and
 * network details (Google account, IP addresses, country and carrier codes, phone number, a
 * persisted device GUID), build user-agent and header values for HTTP and WebView requests, format
 * and parse dates, build URLs, and clear WebView cookies. The methods keep no state of their own:
 * the GUID is cached through NcPreference, and the agent, header and cookie helpers read values
 * from NcMobileSdk. Most failures are logged and end in a null return rather than an exception.
 */
package com.sybenex.android.mop;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class Utils {

	private static final String TAG = Utils.class.getSimpleName();

	/**
	 * Returns the name of the first account of type "com.google" that AccountManager reports, or
	 * null when there is none.
	 */
	public static String getGoogleAccount(Context context) {
		String result = null;
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		if(accounts == null || accounts.length == 0) {
			// No accounts registered, nothing to do.
			return result;
		}
		result = accounts[0].name;
		return result;
	}

	/**
	 * Walks every network interface in enumeration order and returns the first address that is not
	 * loopback and is IPv4. IPv6 addresses are skipped, and null is returned if nothing matches or
	 * the interfaces can't be listed.
	 */
	public static String getLocalIpAddress() {
		String iPv4 = null;
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						if (inetAddress instanceof Inet4Address) {
							iPv4 = inetAddress.getHostAddress();
							LogUtils.i(TAG, "ipv4 = " + iPv4);
							return iPv4;
						}
					}
				}
			}
		} catch (SocketException ex) {
			LogUtils.i(TAG, "SocketException : ", ex);
		}
		return null;
	}

	/**
	 * Builds "NCMop/<sdk> (<appId>/<appVersion>; <model>; <lang>; <country>)". Language and
	 * country start from the default Locale, and the SDK's own codes replace them; if reading
	 * those throws, the Locale values stay in place.
	 */
	public static String getCustomUserAgent() {
		String cur_language = Locale.getDefault().getLanguage().toString();
		String cur_country = Locale.getDefault().getCountry().toString();

		try {
			cur_language = NcMobileSdk.getLanguageCode();
			cur_country = NcMobileSdk.getCountryCode();
		} catch (Exception e) {
			LogUtils.e(TAG, "getCustomUserAgent Exception : ", e);
		}

		StringBuffer sb = new StringBuffer();

		sb.append("NCMop/").append(NcMobileSdk.getSdkVersion()).append(" (");
		sb.append(NcMobileSdk.getAppId()).append("/");
		sb.append(NcMobileSdk.getAppVersion()).append("; ");
		sb.append(android.os.Build.MODEL).append("; ");
		sb.append(cur_language).append("; ");
		sb.append(cur_country).append(")");

		return sb.toString();
	}

	/**
	 * Puts the SDK agent in front of the WebView's own agent string, separated by one space. With
	 * a null WebView or null settings, only the SDK agent is returned.
	 */
	public static String getCustomUserAgentForWebView(WebView webView) {
		StringBuffer sb = new StringBuffer(getCustomUserAgent());
		if(webView != null && webView.getSettings() != null ) {
			sb.append(" ").append( webView.getSettings().getUserAgentString() );
		}
		return sb.toString();
	}

	/**
	 * Returns a new map holding only Accept-Language, set to the SDK's language code.
	 */
	public static HashMap<String, String> getCustomHeaderForWebView() {
		HashMap<String, String> additionalHttpHeaders = new HashMap<String, String>();
		additionalHttpHeaders.put("Accept-Language", NcMobileSdk.getLanguageCode());
		return additionalHttpHeaders;
	}

	/**
	 * The GUID is stored in NcPreference, so it is derived only when no value is stored yet, and
	 * later calls return the same string.
	 */
	public static String getDeviceGuid(Context context) {
		String uuid = NcPreference.getDeviceId();
		if(TextUtils.isEmpty(uuid)) {
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			try {
				// A name-based UUID is built from the UTF-8 bytes of ANDROID_ID. When ANDROID_ID
				// equals this fixed constant, a random 64-bit value, written in hex, is hashed
				// instead, so those devices still get a GUID of their own.
				if (!"9774d56d682e549c".equals(androidId)) {
					uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
				}else{
					// This ANDROID_ID value is replaced by a random one
					SecureRandom random = new SecureRandom();
					androidId = new BigInteger(64, random).toString(16);
					uuid = UUID.nameUUIDFromBytes( androidId.getBytes("utf8")).toString();
				}
				NcPreference.putDeviceId(uuid);
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}

			// Reaching this point with no GUID is treated as fatal and throws NcException instead
			// of returning an empty id.
			if(TextUtils.isEmpty(uuid)) {
				throw new NcException();
			}
		}

		return uuid;
	}

	/**
	 * Formats with millisecond precision in the default time zone and default locale, for example
	 * "yyyy-MM-dd HH:mm:ss.SSS".
	 */
	public static String getFullDateTime(long timemillis) {
		return getFullDateTimeForDateFormat(timemillis, "yyyy-MM-dd HH:mm:ss.SSS");
	}
	public static String getFullDateTimeForDateFormat(long timemillis, String fomatString) {
		return getFullDateTimeForDateFormat(timemillis, fomatString, null);
	}

	/**
	 * Builds a new formatter on each call, so the pattern may change from call to call. A null
	 * locale falls back to the default locale, which affects names such as month and day words.
	 */
	public static synchronized String getFullDateTimeForDateFormat(long timemillis, String fomatString, Locale locale) {
		SimpleDateFormat sdf = locale != null ? new SimpleDateFormat(fomatString, locale) : new SimpleDateFormat(fomatString);
		return sdf.format(new Date(timemillis));
	}

	/**
	 * Returns the default zone's ID, such as "America/New_York", not an offset.
	 */
	public static String getTimeZone() {
		final TimeZone tz = TimeZone.getDefault();
		return tz.getID();
	}

	/**
	 * Copies each entry into a new NcJSONObject. Keys are cast to String, so a map with a
	 * non-String key throws ClassCastException. A null map gives an empty object.
	 */
	public static NcJSONObject mapToJson(Map map) {
		NcJSONObject js = new NcJSONObject();
		if (map != null) {
			Set set = map.keySet();
			Iterator iter = set.iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				Object value = map.get(key);
				js.put(key, value);
			}
		}
		return js;
	}

	public static <T extends Fragment> void startNcActivity(Activity activity, Class<T> clss) {
		startNcActivity(activity, clss, null);
	}

	/**
	 * Every screen is hosted by NcActivity: the fragment is passed by class name, and the optional
	 * bundle is passed as fragment data only when it is non-null.
	 */
	public static <T extends Fragment> void startNcActivity(Activity activity, Class<T> clss, Bundle bundle) {
		Intent intent = new Intent(activity, NcActivity.class);
		intent.putExtra("extra_fragment_name", clss.getName());
		if (bundle != null) {
			intent.putExtra("extra_fragment_data", bundle);
		}
		activity.startActivity(intent);
		// A zero argument for both animations makes the new screen appear without a transition.
		activity.overridePendingTransition(0,0);
	}

	/**
	 * The sync manager is created and synced before the cookie store is cleared. Any exception is
	 * logged, so the call never fails toward the caller.
	 */
	public static void removeAllCookies() {
		try {
			CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(NcMobileSdk.getApplicationContext());
			cookieSyncMngr.sync();
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
		} catch(Exception e) {
			LogUtils.e(TAG, "Exception : ", e);
		}
	}

	/**
	 * Logs in pieces of at most 300 characters by calling itself on the rest. A 650-character
	 * message logs 300, 300 and then 50. Null is logged as the text "null".
	 */
	public static void printLongMessage(String msg) {
		if(msg == null) {
			msg = "null";
		}
		if(msg.length() > 300) {
			LogUtils.d(TAG, msg.substring(0,300));
			printLongMessage(msg.substring(300, msg.length()));
		}else{
			LogUtils.d(TAG, msg);
		}
	}

	/**
	 * Each cookie sent for the domain is overwritten with an empty value and a past expiry, then
	 * expired cookies are purged. Only names are used: "a=1; b=2" splits into "a" and "b".
	 */
	public static void clearCookiesForDomain(String domain ) {

		CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(NcMobileSdk.getApplicationContext());
		cookieSyncMngr.sync();

		CookieManager cookieManager = CookieManager.getInstance();

		String cookies = cookieManager.getCookie( domain );

		if( cookies != null ) {
			String[] temp = cookies.split(";");

			for ( String cookie : temp ) {
				String[] pair = cookie.split("=");
				if( pair.length > 0 ) {
					String cookieName = pair[0].trim();

					// Expire the cookie by setting a past date
					String newValue = cookieName + "=;expires=Sat, 1 Jan 2000 00:00:01 UTC;";

					cookieManager.setCookie( domain, newValue );
				}
			}
			cookieManager.removeExpiredCookie();
		}
	}

	/**
	 * Reads one application meta-data entry from the manifest and turns any value type into text
	 * with String.valueOf, so an integer 123 gives "123". Returns null when the key is missing or
	 * the lookup fails.
	 */
	public static String getMetaDataFromManifest(Context context, String key) {
		String appKey = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle aBundle =  ai.metaData;
			if(aBundle != null) {
				Object obj = aBundle.get(key);
				if(obj != null) {
					appKey = String.valueOf(obj);
				}
			}

		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
			Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
		}

		return appKey;
	}

	public static String addParameterToUrl(String originalUrl, Map<String,String> parameters) {
		if(parameters == null || parameters.size() == 0) {
			return originalUrl;
		}
		String url = originalUrl;
		StringBuffer sb = new StringBuffer(url);
		if( Uri.parse(url).getQuery() == null)
		{
			sb.append("?");
		}
		else
		{
			// A query is already present, so a separator is added unless the URL already ends with
			// "&" or "?".
			String lastChar = sb.toString().substring(sb.toString().length()-1);
			if(lastChar.equals("&") || lastChar.equals("?"))
			{
				//Do nothing
			}
			else
			{
				sb.append("&");
			}
		}
		final String[] staticKeyArray = parameters.keySet().toArray(new String[parameters.size()]);
		for(int i=0, len=staticKeyArray.length; i<len; i++) {
			String key = staticKeyArray[i];
			try {
				sb.append(key).append("=").append(URLEncoder.encode(parameters.get(key), "UTF-8"));
				// The "&" goes only between pairs, so the result has no trailing separator.
				if(i < (len-1)) {
					sb.append("&");
				}
			} catch (UnsupportedEncodingException e) {
				LogUtils.e(TAG, "UnsupportedEncodingException : ", e);
			}
		}
		url = sb.toString();
		return url;
	}

	/**
	 * Returns false only when this package is found in the foreground.
	 */
	public static boolean isAppIsInBackground(Context context) {
		boolean isInBackground  = true;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// On API 21 and above, every running process with foreground importance is checked for
		// this package name. On older versions, only the package of the top activity of the most
		// recent task is compared.
		if(Build.VERSION.SDK_INT > 20) {
			List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
				if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					for(String activeProcess : processInfo.pkgList) {
						if(activeProcess.equals(context.getPackageName())) {
							isInBackground = false;
						}
					}
				}
			}
		} else {
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			ComponentName componentInfo = taskInfo.get(0).topActivity;
			if(componentInfo.getPackageName().equals(context.getPackageName())) {
				isInBackground = false;
			}
		}

		return isInBackground;
	}

	/**
	 * Returns the line-1 number the telephony service reports. Any exception, such as a
	 * SecurityException when permission is missing, is logged and gives null.
	 */
	public static String getPhoneNumber(Context context) { // 폰정보 갖고오는 부분.
		String phoneNumber = null;
		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			if(mTelephonyMgr != null) {
				phoneNumber = mTelephonyMgr.getLine1Number(); // 전화번호
			}

		} catch( Exception e ){
			LogUtils.w( TAG, "Exception : ", e);
		}

		return phoneNumber;
	}

	/**
	 * Splits the duration into whole hours, the minutes left after removing hours, and the seconds
	 * left after removing minutes. 3,725,000 ms gives 1 h, 2 min and 5 s, shown as "01:02:05".
	 * Hours of 100 or more are not cut, so 360,000,000 ms gives "100:00:00".
	 */
	public static String formatDuration(long durationMlliSeconds) {

		String hour = "";
		String minute = "";
		String second = "";

		long diff = TimeUnit.MILLISECONDS.toSeconds(durationMlliSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMlliSeconds));
		second = String.valueOf( diff == 0 ? "00" : (diff < 10) ? "0" + diff : diff );
		diff = TimeUnit.MILLISECONDS.toMinutes(durationMlliSeconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(durationMlliSeconds));
		minute = String.valueOf( diff == 0 ? "00" : (diff < 10) ? "0" + diff : diff );
		diff = TimeUnit.MILLISECONDS.toHours(durationMlliSeconds);
		hour = String.valueOf( diff == 0 ? "00" : (diff < 10) ? "0" + diff : diff );


		StringBuilder result = new StringBuilder();
		result.append(hour).append(":").append(minute).append(":").append(second);
		return result.toString();
	}

	/**
	 * Puts the delimiter only between elements: {"a","b","c"} with "," gives "a,b,c". An empty
	 * array gives "" and a null array gives null.
	 */
	public static String joinStringArray(String[] sa, String delimiter) {
		String strRet = null;
		if( sa == null )
			return strRet;

		try {
			StringBuilder sb = new StringBuilder();
			for (int i = 0, len = sa.length; i < len; i++) {
				sb.append(sa[i]);
				if (i < len - 1)
					sb.append(delimiter);
			}
			strRet = sb.toString();
		}catch (Exception e) {}
		return strRet;
	}

	/**
	 * Tries the Play Store app through the market scheme first. If no activity can handle it, the
	 * same package page is opened as a web URL.
	 */
	public static void showAppStore(Activity act) {
		String appPackageName = act.getPackageName();
		try {
			act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		} catch (android.content.ActivityNotFoundException anfe) {
			act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
		}
	}
	/**
	 * Bytes come from the platform default charset. Each digest byte plus 0x100 lies from 0x100 to
	 * 0x1ff, so dropping the first hex digit keeps two zero-padded digits: 0x0a becomes "10a",
	 * then "0a". The result is 32 lowercase hex characters.
	 */
	public static String toMD5(String str) {
		String MD5 = "";
		try{
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes());
			byte byteData[] = md.digest();
			StringBuffer sb = new StringBuffer();
			for(int i = 0 ; i < byteData.length ; i++){
				sb.append(Integer.toString((byteData[i]&0xff) + 0x100, 16).substring(1));
			}
			MD5 = sb.toString();

		}catch(NoSuchAlgorithmException e){
			e.printStackTrace();
			MD5 = null;
		}
		return MD5;
	}

	public static String getCountryCode(Context context) {
		String countryCode = null;
		if( context == null ) {
			return countryCode;
		}

		try {
			// SIM 값이 없을때
			// Android Device가 가지고 있는 Locale 값 얻는다.
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// The network country is used only when a SIM is present. An empty result falls back
			// to the system locale's country, and the value is upper-cased, for example "us" to
			// "US".
			if( manager != null && manager.getSimState() != TelephonyManager.SIM_STATE_ABSENT)
			{
				countryCode =manager.getNetworkCountryIso();
			}
			if(TextUtils.isEmpty(countryCode))
			{
				countryCode =Resources.getSystem().getConfiguration().locale.getCountry();
			}
			// 모두 대문자로 바꺼준다. (iSO규격에 맞춰서)
			countryCode = countryCode.toUpperCase();
		}catch(Exception e) {
			LogUtils.e( TAG, "getCountryCode Exception : ", e);
		}

		return countryCode;
	}

	public static String getDeviceLanguageCode() {
		return Resources.getSystem().getConfiguration().locale.toString();
	}

	/**
	 * The network operator string is MCC followed by MNC, so its first three digits are the mobile
	 * country code: "310260" gives "310". An empty operator string is returned as it is, and a
	 * missing SIM gives null.
	 */
	public static String getMobileCountryCode(Context context) {
		String mccNumberString = null;
		if( context == null ) {
			return mccNumberString;
		}

		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (manager == null)
				return mccNumberString;

			if (manager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
				return mccNumberString;
			}

			// 국가코드와 네트웍 commercial code를 합쳐서 사용한다.
			String networkOperator = manager.getNetworkOperator();
			mccNumberString = networkOperator;
			if (!TextUtils.isEmpty(networkOperator)) {
				mccNumberString = networkOperator.substring(0, 3);
			}

			LogUtils.d( TAG, "getMobileCountryCode : " + mccNumberString );
		}catch(Exception e) {
			LogUtils.e( TAG, "getMobileCountryCode Exception : ", e);
		}

		return mccNumberString;
	}

	/**
	 * Returns the SIM's ISO country code in upper case, or null when there is no context or no
	 * telephony service.
	 */
	public static String getSimCountryCode(Context context) {
		String ret = null;

		if(context == null) {
			return ret;
		}

		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if(manager != null) {
				ret = manager.getSimCountryIso().toUpperCase();
			} else {
				return ret;
			}
			LogUtils.d( TAG, "getSimCountryCode : " + ret );
		}catch(Exception e) {
			LogUtils.e( TAG, "getSimCountryCode Exception : ", e);
		}

		return ret;
	}

	/**
	 * When Wi-Fi is connected, its integer address is formatted as dotted IPv4. Otherwise, when
	 * mobile data is available, the first non-loopback IPv4 address of any interface is used. With
	 * neither, the result is null.
	 */
	public static String getIpAddress(Context context) {
		String ipaddress = null;

		if(context == null) {
			return ipaddress;
		}

		try {
			ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo nWifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo nMobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			// Wifi 접속인 경우
			if(nWifi.isConnected()) {
				WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

				ipaddress = Formatter.formatIpAddress(wifiInfo.getIpAddress());
			}
			// Moblice/Roming 접속인 경우
			else if(nMobile.isAvailable()) {
				ipaddress = getLocalIpAddress();
			}

		}catch(Exception ex) {
			LogUtils.e( TAG, "checkAvailableConnection Exception : ", ex);
		}

		return ipaddress;
	}

	/**
	 * The pattern ends with an RFC 822 zone offset such as "+0000". A string that does not match
	 * is logged and gives null.
	 */
	public static synchronized Date convertUtcToDate(String date)
	{
		Date result = null;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

		try {
			formatter.setTimeZone(TimeZone.getTimeZone("GMT"));  //reset the timezone to GMT.
			result = formatter.parse(date);
		}
		catch(Exception e) {
			LogUtils.e( TAG, "convertUtcToDate Exception : ", e);
		}
		return result;
	}

	public static synchronized Date convertRFC1123ToDate(String date)
	{
		Date result = null;
		// Locale.US makes English day and month names parse whatever the device language is. A
		// parse failure gives null.
		SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US); //"Tue, 12 Mar 2013 18:40:02 GMT"
		try {
			result = formatter.parse(date);
		}
		catch(Exception e) {
			LogUtils.e( TAG, "convertRFC1123ToDate Exception : ", e);
		}
		return result;
	}

	/**
	 * Uses form encoding, so "a b&c" becomes "a+b%26c".
	 */
	public static String UrlEncode(String value) {
		String result = null;
		try {
			result = URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			result = null;
			LogUtils.e(TAG, "UrlEncode UnsupportedEncodingException : ", e);
		}
		return result;
	}
}
