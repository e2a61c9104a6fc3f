/*
 * Sends analytics events to the Facebook SDK through one shared AppEventsLogger held in a static
 * field. activate creates that logger and deactivate clears it, so each log method silently drops
 * its event unless activate has run since the last deactivate. Click, id and page events carry the
 * event's Screen as content type and a constant name or id as content ID. Clicks and id events are
 * logged under "event", and only clicks add a numeric value; page views are logged under "view".
 */
package com.sybenex.android.bns.analytics;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

public class FacebookLogger {
    /**
     * Null until activate runs and reset to null by deactivate; the log methods' null checks test
     * this field.
     */
    protected static AppEventsLogger facebookLogger = null;

    public static void setAppId(String appId) {
        FacebookSdk.setApplicationId(appId);
    }

    public static void activate(Activity activity) {
        AppEventsLogger.activateApp(activity);

        // Only the first activate after a reset creates a logger; later activations keep the
        // existing one.
        if (facebookLogger == null) {
            facebookLogger = AppEventsLogger.newLogger(activity);
        }
    }

    public static void deactivate(Activity activity) {
        AppEventsLogger.deactivateApp(activity);
        facebookLogger = null;
    }

    public static void logElementClick(UiElement uiElement, long value) {
        // The label is the enum constant's name, e.g. Home_Info.
        logElementClickWithLabel(uiElement, uiElement.toString(), value);
    }

    public static void logEventForId(String id) {
        if (facebookLogger == null || TextUtils.isEmpty(id)) {
            return;
        }

        Bundle param = new Bundle();
        param.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, screenOf(id).toString());
        param.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, id.toString());
        param.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, id.toString());
        facebookLogger.logEvent("event", param);
    }

    public static Screen screenOf(String id) {
        // The id must contain an underscore and start with a Screen name: "Comm_123" gives index
        // 4, prefix "Comm", Screen.Comm. With no underscore, substring throws, and an unknown
        // prefix makes valueOf throw.
        int _index = id.toString().indexOf("_");
        return Screen.valueOf(id.toString().substring(0, _index));
    }

    public static void logElementClickWithLabel(UiElement uiElement, String label, long value) {
        if (facebookLogger == null || uiElement == null || TextUtils.isEmpty(label)) {
            return;
        }

        Bundle param = new Bundle();
        param.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, uiElement.getScreen().toString());
        param.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, uiElement.toString());
        param.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, label);
        facebookLogger.logEvent("event", value, param);
    }

    public static void logPageView(Page page) {
        if (facebookLogger == null || page == null) {
            return;
        }

        Bundle param = new Bundle();
        param.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, page.getScreen().toString());
        param.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, page.toString());
        facebookLogger.logEvent("view", param);
    }

    public static void logPageViewWithLabel(Page page, String label) {
        if (facebookLogger == null || page == null) {
            return;
        }

        Bundle param = new Bundle();
        param.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, page.getScreen().toString());
        param.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, label);
        facebookLogger.logEvent("view", param);
    }

}
