/*
 * Keeps a per-board list of recent search keywords in preferences as a JSON array string, oldest
 * first, holding at most ten distinct trimmed entries.
 */
package com.sybenex.android.bns.logic;

import android.content.Context;

import com.sybenex.android.bns.common.util.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RecentSearchResultHandler {

    // 키워드를 업데이트한다.
    public static void putKeyword(Context context, String keyword, int boardType) {
        //같은 키워드 중복저장 안함
        keyword = keyword.trim();
        List<String> list = new ArrayList<>();
        // getBoardTypeStr picks the preference key; when nothing is stored, the list starts empty
        // and the keyword becomes its only entry.
        JSONArray jsonArray = Prefs.getJsonArray(context, getBoardTypeStr(boardType));
        try {
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.getString(i));
                }
                // Duplicates are checked after trimming, so " sword " and "sword" count as the
                // same keyword, and a repeat leaves the stored order unchanged.
                if (list.contains(keyword)) return;
                // Keeps the cap: with ten stored, index 0 (the oldest) is dropped before the new
                // keyword is appended at the end, leaving ten.
                if (list.size() >= 10) {
                    list.remove(0);
                }
            }
            list.add(keyword);
            jsonArray = new JSONArray(list);
            Prefs.putString(context, getBoardTypeStr(boardType), jsonArray.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static JSONArray getKeywords(Context context, int boardType) {
        return Prefs.getJsonArray(context, getBoardTypeStr(boardType));
    }

    public static void initKeywords(Context context, int boardType) {
        Prefs.putString(context, getBoardTypeStr(boardType), "");
    }

    /**
     * Board types 6013 and 6014 each get their own key; any other value shares one key.
     */
    private static String getBoardTypeStr(int boardType) {
        String result;
        switch (boardType) {
            case 6013:
                result = "recentMarketSearchReuslt";
                break;
            case 6014:
                result = "recentBoardSearchReuslt";
                break;
            default:
                result = "recentNormalSearchReuslt";
                break;
        }

        return result;
    }
}
