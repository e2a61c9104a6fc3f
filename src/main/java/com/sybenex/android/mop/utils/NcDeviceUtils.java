/*
 * Reports device, app and connectivity facts and can overlay a debug info panel on an activity.
 * The network checks query ConnectivityManager per connection type, the mobile check also counts
 * WiMAX, and isAvailableNetwork combines mobile and Wi-Fi. Package lookups return fallback values
 * (-1, "-", 0) when the package info cannot be read. showDebugScreenIfDebugMode gathers OS, app
 * id, API URL and library version, then adds the panel only when isDebugMode holds: either the
 * manifest is debuggable or NcMobileSdk.LOG is on.
 */
package com.sybenex.android.mop.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybenex.android.mop.NcEnvironment;
import com.sybenex.android.mop.NcMobileSdk;

public class NcDeviceUtils
{
    private static final String TAG = NcDeviceUtils.class.getSimpleName();

    /**
     * True when either check reports a connected network; the check short-circuits, so Wi-Fi is
     * only queried when mobile data is not connected.
     */
    public static boolean isAvailableNetwork(Context context)
    {
        return isAvailableMobileNetwork(context) || isAvailableWifiNetwork(context);
    }

    /**
     * Counts a WiMAX connection as mobile, so isAvailableNetwork is also true on WiMAX alone.
     * Returns false when the connectivity service is unavailable.
     */
    public static boolean isAvailableMobileNetwork(Context context)
    {
        boolean	bMobile = false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo mobileNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            bMobile = ((mobileNetwork != null) && mobileNetwork.isConnected()) || isAvailableWibroNetwork(context);
        }
        return bMobile;
    }

    public static boolean isAvailableWifiNetwork(Context context)
    {
        boolean	bWifi = false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo wifiNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            bWifi = (wifiNetwork != null) && wifiNetwork.isConnected();
        }
        return bWifi;
    }

    /**
     * Any exception from the WiMAX lookup, including calling isConnected on a null result, is
     * caught and reported as not connected.
     */
    public static boolean isAvailableWibroNetwork(Context context)
    {
        boolean	bWimax = false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
        	try {
        		NetworkInfo wibroNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
        		bWimax = wibroNetwork.isConnected();
        	}
        	catch(Exception e) {
    			Log.w(TAG, "Exception : ConnectivityManager.TYPE_WIMAX is not support.");
        	}
        }
        return bWimax;
    }

	/**
	 * 디바이스 버젼 정보 반환
	 */
	public static String getAndroidVersion()
	{
		return Build.VERSION.RELEASE;
	}

	/**
	 * 디바이스 버젼 정보(int) 반환
	 */
	public static int getAndroidVersionCode()
	{
		int versionCode = -1;
		versionCode = Build.VERSION.SDK_INT;
		return versionCode;
	}

	/**
	 * 디바이스 Model 정보 반환
	 */
	public static String getModel()
	{
		return Build.MODEL;
	}

	/**
	 * 디바이스 제조사 정보 반환
	 */
	public static String getManufacturer()
	{
		return Build.MANUFACTURER;
	}

    /**
     * Returns -1 when the package cannot be found.
     */
    public static int getAppVersionCode(Context context) {
        int version = -1;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "NameNotFoundException : ", e);
        }
        return version;
    }

    /**
     * Falls back to "-" for a null context, a missing or empty versionName, or any lookup failure.
     */
    public static String getAppVersionName(Context context) {
        String name = "-";
        try {
            if (context != null) {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (!TextUtils.isEmpty(info.versionName)) {
                    name = info.versionName;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "NameNotFoundException : ", e);
        } catch (Exception e) {
            Log.e(TAG, "Exception : ", e);
        }
        return name;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getTargetSdkVersion(Context context) {
        int version = 0;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return version;
    }

    /**
     * Fixed string shown in the debug panel; it is not read from the build.
     */
    public static String getLibVersion() {
        return "1.3.5";
    }

    /**
     * True if either the manifest's debuggable flag is set or SDK logging is on, so a
     * non-debuggable build with LOG enabled still shows the debug panel.
     */
    public static boolean isDebugMode(Context context) {
        return isManifestDebuggable(context) || NcMobileSdk.LOG;
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the running application's flags.
     */
    public static boolean isManifestDebuggable(Context context) {
        return ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    /**
     * In debug mode, adds an info text over the activity's content view. A null activity
     * is ignored, and any exception is logged and swallowed.
     */
    public static void showDebugScreenIfDebugMode(Activity activity) {
        if (activity != null) {
            try {
                // These values are read before the debug check, so a failure while reading them is
                // caught below even when no panel would be shown.
                final String os = NcDeviceUtils.getAndroidVersion();
                final int osCode = NcDeviceUtils.getAndroidVersionCode();
                final String appId = NcMobileSdk.getAppId();
                final String serverUrl = NcEnvironment.get().getApiUrl();
                final String libVersion = NcDeviceUtils.getLibVersion();

                if (NcDeviceUtils.isDebugMode(activity)) {
                    final TextView tv = new TextView(activity);
                    tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // The ARGB value has alpha 0x33 out of 0xFF, a mostly transparent white that
                    // keeps the content beneath readable.
                    tv.setBackgroundColor(0x33FFFFFF);
                    tv.setTextColor(Color.WHITE);
                    tv.setText("Manifest Debuggable : " + NcDeviceUtils.isManifestDebuggable(activity) + "\n" +
                            "DebugLog : " + NcMobileSdk.LOG + "\n" +
                            "AppId : " + appId + "\n" +
                            "ApiUrl : " + serverUrl + "\n" +
                            "Library Version : " + libVersion + "\n" +
                            "OS Version : " + os + '\n' +
                            "OS VersionCode : " + osCode);

                    tv.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Hides the text rather than removing it, leaving the activity's
                            // own content visible.
                            tv.setVisibility(View.GONE);
                            return true;
                        }
                    });

                    // addContentView layers the text on top of the existing content view rather
                    // than replacing it.
                    activity.addContentView(tv,
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

            } catch (Exception e) {
                Log.e(TAG, "Exception : ", e);
            }
        }
    }
}
