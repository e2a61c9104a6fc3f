/*
 * Supplies the app's named URLs: a built-in default table overlaid with pairs saved in preferences
 * under "key_reserved_urls". readFromLocal returns the merged map. updateFromServer replaces the
 * values of keys the map already holds with server values. saveToLocal writes a map back as a JSON
 * array of {"key","url"} objects, so the next read picks it up.
 */
package com.sybenex.android.bns.logic;

import android.content.Context;

import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.util.Prefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReservedUrlsHandler {
    private static final String TAG = "ReservedUrlsHandler";

    /**
     * Each row is {name, url}; every read starts from these defaults, so a key absent from
     * preferences still resolves.
     */
    private static String[][] constantUrls = {
            {"PRIVACY_URL", "http://portal.example/policy/privacy"},
            {"JOIN_URL", "https://member.example/member/agreement"},
            {"FIND_ACCOUNT_URL", "https://member.example/member/search/account/selectCert"},
            {"FIND_PASSWD_URL", "https://member.example/member/search/password/selectAccountType"},
            {"MODIFY_PASSWORD_URL", "https://account.example/account/password/mobile/change"},
            {"NOTI_LIST_URL", "http://m.game.example/noti/list"},
            {"NOTI_SETTING_URL", "http://m.game.example/noti/setting"},
            {"SANDBOX_URL", "http://m.sandbox.example/"},
            {"URL_NEW_CUSTOMER", "http://wiki.game.example/wiki/%EC%9E%85%EB%AC%B8%EC%9E%90%EC%9D%98+%EB%AA%A8%ED%97%98"},
            {"JOB_ICON", "http://static.cdn.example/m/app/game/jobIcon_"},
            {"BNS_NSHOP_URL", "http://shop.game.example/game/"},
            {"COUPON_LIST", "http://shop.game.example/game/coupon/popup/couponProfileRegisterForm?gameCode=54"},
            {"NEW_PROFILE_IMAGE_URL", "http://profileimg.example/account_profile_images/%s?imageSize=large"},
            {"search_engine_host", "http://search.example"}
    };


    public static Map<String, String> readFromLocal(Context context) {
        AppLogger.info(TAG, "readFromLocal");

        AppLogger.info(TAG, "constant arrays:" + constantUrls.length);
        // 디폴트 값을 먼저 채운다.
        Map<String, String> dataMap = new HashMap<>();

        for(int i = 0; i < constantUrls.length; i++){
            dataMap.put(constantUrls[i][0], constantUrls[i][1]);
        }

        // 프리퍼런스 데이터를 가져온다.
        JSONArray jsonArray = Prefs.getJsonArray(context, "key_reserved_urls");

        // Stored entries override defaults with the same name, and stored names not in the table
        // are added. If an element lacks "key" or "url", the loop stops there: earlier entries
        // stay applied and the rest are skipped.
        if (jsonArray != null) {
            AppLogger.info(TAG, "preference exist. arrays:" + jsonArray.length());
            // 값을 덮어씌워야 한다.
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    dataMap.put(obj.getString("key"), obj.getString("url"));
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        return dataMap;
    }

    public static void saveToLocal(Context context, Map<String, String> dataMap) {
        JSONArray jsonArray = new JSONArray();

        boolean res = false;
        try {
            // Every entry of the map is written, in HashMap iteration order, and the whole array
            // replaces the previously stored value.
            for(String key : dataMap.keySet()) {
                JSONObject obj = new JSONObject();
                obj.put("key", key);
                obj.put("url", dataMap.get(key));
                jsonArray.put(obj);
            }

            // res stays false if building or storing fails; that result shows up only in the log
            // line below.
            res = Prefs.putString(context, "key_reserved_urls", jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppLogger.info(TAG, "saveToLocal:" + res + ":" + jsonArray.toString());
    }

    public static Map<String, String> updateFromServer(Map<String, String> serverItem, Map<String, String> localItem){
        // local item key에 포함된 서버데이터를 가져와서 업데이트 한다.

        for(String key : serverItem.keySet()){

            // Only keys already in localItem are updated, and server keys it lacks are ignored.
            // For example, local {A:1, B:2} with server {B:3, C:4} gives {A:1, B:3}. localItem
            // itself is changed and returned.
            if(localItem.containsKey(key)){
                localItem.remove(key);
                localItem.put(key, serverItem.get(key));
            }
        }

        AppLogger.info(TAG, "UpdateFromServer: serverItem Size=" + serverItem.size() + ", localItem Size=" + localItem.size());

        return localItem;
    }
}
