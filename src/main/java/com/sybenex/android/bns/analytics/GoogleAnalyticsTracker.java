/*
 * Sends Google Analytics hits through one lazily created static Tracker. trackScreen builds the
 * tracker from the global_tracker XML config on the first non-null context and clears it on a null
 * one. The start/stop reports, setClientId, trackEventForId and both page-view methods do nothing
 * while it is null; the element-click methods also test it before sending. Events use the Screen
 * taken from a UiElement, Page or id as their category.
 */
package com.sybenex.android.bns.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sybenex.android.bns.R;

public class GoogleAnalyticsTracker {

    protected static Tracker tracker = null;
    
    public static void trackScreen(Context context) {
        if (context != null) {
            if (tracker == null) {
                // Created once and then reused; setSampleRate takes a percentage, so 30.0 samples
                // roughly 30 percent of clients.
                tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker);
                tracker.setSampleRate(30.0);
            }
            if (tracker != null) {
                // The screen name is the context's simple class name, e.g. an activity class's
                // name, not a Page value.
                tracker.setScreenName(context.getClass().getSimpleName());
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        } else {
            // A null context discards the tracker, so later hits are skipped until a non-null
            // context recreates it.
            tracker = null;
        }
    }

    public static void reportStart(Activity activity) {
        if (tracker != null) {
            GoogleAnalytics.getInstance(activity).reportActivityStart(activity);
        }
    }
    public static void setClientId(String clientId) {
        if (tracker != null && !TextUtils.isEmpty(clientId)) {
            try {
                tracker.setClientId(clientId);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void reportStop(Activity activity) {
        if (tracker != null) {
            GoogleAnalytics.getInstance(activity).reportActivityStop(activity);
        }
    }

    public static void trackElementClick(UiElement uiElement, long value ) {
        trackElementClickWithLabel(uiElement, uiElement.toString(), value );
    }

    public static void trackEventForId(String id) {
        if (tracker == null || TextUtils.isEmpty(id)) {
            return;
        }
        // Category comes from screenOf(id); the id is used as both action and label, with value 0.
        tracker.send(new HitBuilders.EventBuilder()
        .setCategory(screenOf(id).toString())
        .setAction(id.toString())
        .setLabel(id.toString())
        .setValue(0)
        .build());
    }
    
    public static Screen screenOf(String id) {
        // Same prefix rule as Page.getScreen but without its no-underscore case: an id lacking "_"
        // makes substring throw.
        int _index = id.toString().indexOf("_");
        return Screen.valueOf(id.toString().substring(0, _index));
    }

    public static void trackElementClickWithLabel(UiElement uiElement, String label, long value ) {
        if (tracker != null) { 
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(uiElement.getScreen().toString())
                    .setAction(uiElement.toString())
                    .setLabel(label)
                    .setValue(value)
                    .build()
            );
        }
    }

    public static void trackPageView(Page page) {
        if (tracker != null) {    
            // Page views are sent as events with no action; the page name goes in the label.
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(page.getScreen().toString())
                    .setLabel(page.toString())
                    .build()
            );
        }
    }
    
    public static void trackPageViewWithLabel(Page page, String label) {
        if (tracker != null) {    
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(page.getScreen().toString())
                    .setLabel(label)
                    .build()
            );
        }
    }
}
