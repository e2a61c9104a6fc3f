/*
 * Forwards activity lifecycle and UI events to both analytics back ends, Google Analytics and
 * Facebook. trackCreate should run before the others, since it is where the Google tracker gets
 * created and the Facebook app ID chosen. trackStart and trackStop then report activity start and
 * stop, while the activate/deactivate pair gates Facebook logging. The event methods send the same
 * UiElement, id or Page to both trackers.
 */
package com.sybenex.android.bns.url;

import android.app.Activity;
import android.text.TextUtils;

import com.sybenex.android.bns.analytics.FacebookLogger;
import com.sybenex.android.bns.analytics.GoogleAnalyticsTracker;
import com.sybenex.android.bns.analytics.Page;
import com.sybenex.android.bns.analytics.UiElement;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.model.MyInfoModel;
import com.sybenex.android.bns.ui.activity.LoginActivity;
import com.sybenex.android.bns.ui.activity.ProxyActivity;
import com.sybenex.android.bns.ui.activity.SplashActivity;

public class ActivityTracker {
    private static final String tag = ActivityTracker.class.getSimpleName();

    public static void trackCreate(Activity activity) {
        AppLogger.info(tag, " onCreate()");
        GoogleAnalyticsTracker.trackScreen(activity);

        // Splash and login activities use one Facebook app ID, and every other activity uses the
        // other.
        if(activity instanceof SplashActivity || activity instanceof LoginActivity)
        {
            AppLogger.info(tag, " Analytics 2");
            FacebookLogger.setAppId("YOUR_FACEBOOK_APP_ID_LOGIN");

        }else
        {
            AppLogger.info(tag, " Analytics 1");
            FacebookLogger.setAppId("YOUR_FACEBOOK_APP_ID_MAIN");

        }
    }

    public static void trackStart(Activity activity, Page page) {
        AppLogger.info(tag, " onStart()");
        GoogleAnalyticsTracker.reportStart(activity);

        // The user ID becomes the Google client ID only once it is known and only outside login,
        // splash and proxy activities.
        if (!TextUtils.isEmpty(MyInfoModel.getUserId()) && !isExemptActivity(activity)) {
            GoogleAnalyticsTracker.setClientId(MyInfoModel.getUserId()); 
        }
        if (page != null) {
            // Only Google receives this start-time page view; trackPageView sends to both.
            GoogleAnalyticsTracker.trackPageView(page);
        }
    }

    public static void trackStop(Activity activity) {
        AppLogger.info(tag, " onStop()");
        GoogleAnalyticsTracker.reportStop(activity);
    }

    public static void activateFacebook(Activity activity) {
        FacebookLogger.activate(activity);
    }

    public static void deactivateFacebook(Activity activity) {
        FacebookLogger.deactivate(activity);
    }

    public static void setUp() {
    }

    private static boolean isExemptActivity(Activity activity) {
        return activity instanceof LoginActivity
                || activity instanceof SplashActivity || activity instanceof ProxyActivity;
    }

    public static void trackElementClick(UiElement uiElement, long value) {
        GoogleAnalyticsTracker.trackElementClick(uiElement, value);
        FacebookLogger.logElementClick(uiElement, value);
    }
    

    public static void trackElement(UiElement uiElement) {
        // A value of 0 is sent for element events that carry no count.
        GoogleAnalyticsTracker.trackElementClick(uiElement, 0);
        FacebookLogger.logElementClick(uiElement, 0);
    }
    
    public static void trackEventForId(String id) {
        // The id must be a Screen name plus underscore, e.g. "Search_42"; see screenOf.
        GoogleAnalyticsTracker.trackEventForId(id);

        FacebookLogger.logEventForId(id);
    }

    public static void trackPageView(Page page) {
        GoogleAnalyticsTracker.trackPageView(page);
        FacebookLogger.logPageView(page);
    }

    public static void trackPageViewWithLabel(Page page, String label) {
        GoogleAnalyticsTracker.trackPageViewWithLabel(page, label);
        FacebookLogger.logPageViewWithLabel(page, label);
    }
}
