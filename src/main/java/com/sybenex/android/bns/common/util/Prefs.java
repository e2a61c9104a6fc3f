/*
 * Static helpers over the app's default SharedPreferences: each put writes one key and commits
 * synchronously, returning commit's success flag, and each plain get logs the key and value it
 * read. Every call fetches the preferences afresh from the given context.
 */
package com.sybenex.android.bns.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sybenex.android.bns.common.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;

public class Prefs {

    public static boolean putString(Context context, final String key, final String value) {
        AppLogger.info("PreferencesUtility", "putString:" + key + "=" + value);
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes to storage on the calling thread; false means the new value was not
        // persisted.
        return editor.commit();
    }

    public static boolean putInt(Context context, final String key, final int value) {
        AppLogger.info("PreferencesUtility", "putInt:" + key + "=" + value);
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static boolean putBoolean(Context context, final String key, final boolean value) {
        AppLogger.info("PreferencesUtility", "putString:" + key + "=" + value);
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static String getString(Context context, final String key) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as the empty string.
        String value = sp.getString(key, "");
        AppLogger.info("PreferencesUtility", "getString:" + key + "=" + value);
        return value;
    }

    public static int getInt(Context context, final String key) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as -1, so a stored -1 cannot be told apart from no value.
        int value = sp.getInt(key, -1);
        AppLogger.info("PreferencesUtility", "getInt:" + key + "=" + value);
        return value;
    }

    public static boolean getBoolean(Context context, final String key) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as false.
        boolean value = sp.getBoolean(key, false);
        AppLogger.info("PreferencesUtility", "getBoolean:" + key + "=" + value);
        return value;
    }

    /**
     * Parses the stored text as a JSON array and returns null when that text, or the default used
     * for a missing key, does not parse as one; callers must check for null.
     */
    public static JSONArray getJsonArray(Context context, final String key) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        JSONArray values = null;
        try {
            values = new JSONArray(sp.getString(key, ""));
        } catch (JSONException e) {
        }
        return values;
    }

}
