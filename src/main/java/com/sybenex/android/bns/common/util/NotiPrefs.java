/*
 * Stores push-notification settings and a list of banner image URLs as strings through Prefs,
 * behind one shared instance. The banner list is a single ';'-joined string. addBanner drops any
 * entry that matches the URL ignoring case, then appends the URL at the end. removeBanner drops
 * matches without appending, and hasBanner tests for an exact entry. Turning push notifications on
 * or off also writes the gcm-agreed flag.
 */
package com.sybenex.android.bns.common.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NotiPrefs {

    private Context context;
    /**
     * Created on the first getInstance call and kept for the process, so it holds the Context from
     * that first call and ignores the Context passed to later calls.
     */
    private static NotiPrefs instance;

    private NotiPrefs(Context context) {
        this.context = context;
    }

    public static NotiPrefs getInstance(Context context) {
        // Locking on the class keeps two threads that call at the same time from each creating an
        // instance.
        synchronized (NotiPrefs.class) {
            if (instance == null) {
                instance = new NotiPrefs(context);
            }

            return instance;
        }
    }

    public boolean isPushNotiEnabled() {
        String isEnable = Prefs.getString(context, "push_noti_key");

        // Values are written with String.valueOf(boolean), so "true" reads as enabled and any
        // other stored text reads as disabled.
        return isEnable.equalsIgnoreCase("true");
    }

    public void setPushNotiEnabled(boolean enableNoti) {
        Prefs.putString(context, "push_noti_key", String.valueOf(enableNoti));

        // Runs for both true and false, so any explicit choice counts as agreement.
        markGcmAgreed();
    }

    public void addBanner(String imgUrl) {
        String bannerList = Prefs.getString(context, "banner_list_key");

        if (CommonUtils.isNotEmpty(bannerList)) {
            // Example: the stored list "a;B;c" and addBanner("b") give "a;c", then "a;c;b", which
            // moves an existing URL to the end instead of adding a duplicate.
            String[] bannerArr = bannerList.split(";");
            List<String> bannerArrExcluded = new ArrayList<String>();
            for (String banner : bannerArr) {
                if (!banner.equalsIgnoreCase(imgUrl)) bannerArrExcluded.add(banner);
            }
            bannerArrExcluded.add(imgUrl); // move it to the end

            Prefs.putString(context, "banner_list_key",
                    CommonUtils.joinWithSeparator(bannerArrExcluded.iterator(), ";"));

        } else {
            // When the list is empty, the URL becomes the whole list with no separator.
            Prefs.putString(context, "banner_list_key", imgUrl);
        }
    }

    public void removeBanner(String imgUrl) {
        String bannerList = Prefs.getString(context, "banner_list_key");

        if (CommonUtils.isNotEmpty(bannerList)) {
            String[] bannerArr = bannerList.split(";");
            List<String> bannerArrExcluded = new ArrayList<String>();
            for (String banner : bannerArr) {
                if (!banner.equalsIgnoreCase(imgUrl)) bannerArrExcluded.add(banner);
            }

            Prefs.putString(context, "banner_list_key",
                    CommonUtils.joinWithSeparator(bannerArrExcluded.iterator(), ";"));
        }
    }

    public boolean hasBanner(String imgUrl) {
        String bannerList = Prefs.getString(context, "banner_list_key");
        // Each ';'-separated entry is compared whole, so only a stored URL counts as present.
        for (String banner : bannerList.split(";")) {
            // This comparison is case-sensitive, while addBanner and removeBanner match ignoring
            // case.
            if (banner.equals(imgUrl)) return true;
        }
        return false;
    }

    public void markGcmAgreed() {
        Prefs.putString(context, "gcm_agree_key", String.valueOf(true));
    }
}
