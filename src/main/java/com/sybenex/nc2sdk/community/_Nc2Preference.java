package com.sybenex.nc2sdk.community;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.sybenex.nc2sdk.Nc2Sdk;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Every value lives in one preferences file named "nc2sdk", opened in private mode.
 */
class _Nc2Preference {
    private static SharedPreferences pref() {
        return Nc2Sdk.getApp().getSharedPreferences("nc2sdk", Context.MODE_PRIVATE);
    }

    private static Editor edit() {
        return pref().edit();
    }

    /**
     * commit() writes synchronously on the calling thread, and its success result is ignored.
     */
    public static void setStringSet(String key, SortedSet<String> value) {
        Editor edit = edit();
        edit.putStringSet(key, value);
        edit.commit();
    }

    public static SortedSet<String> getStringSet(String key) {
        // SharedPreferences hands back a plain Set, so it is copied into a sorted one
        Set<String> stored = pref().getStringSet(key, null);
        // A missing key gives null, not an empty set.
        return stored == null ? null : new TreeSet<>(stored);
    }

    public static void setString(String key, String value) {
        Editor edit = edit();
        edit.putString(key, value);
        edit.commit();
    }

    public static String getString(String key) {
        // Gives null when the key is missing.
        return pref().getString(key, null);
    }

    /**
     * Removes every key in the "nc2sdk" file, not only those written here.
     */
    public static void clear() {
        Editor edit = edit();
        edit.clear();
        edit.commit();
    }
}
