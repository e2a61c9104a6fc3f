/*
 * Static helpers that turn JSON arrays into lists of objects and convert between JSON objects and
 * maps. toNcJsonObjectList builds on toJsonObjectList, and mapToJson hands off to Utils.
 */
package com.sybenex.android.mop.utils;

import com.sybenex.android.mop.Utils;
import com.sybenex.android.mop.api.NcJSONObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Conversions between JSON arrays, objects, lists and maps.
 */
public class JsonUtils {

    /**
     * The objects of the array, in order; entries that are not objects are left out. A null array
     * gives an empty list.
     */
    public static List<JSONObject> toJsonObjectList(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject gives null for a non-object entry, so [{"a":1}, 2, {"b":2}] yields
                // two objects.
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    list.add(object);
                }
            }
        }
        return list;
    }

    /**
     * Inherits the filtering and null handling of toJsonObjectList and wraps each object; a
     * JSONException from wrapping stops the whole conversion.
     */
    public static List<NcJSONObject> toNcJsonObjectList(JSONArray array) throws JSONException {
        List<NcJSONObject> list = new ArrayList<>();
        for (JSONObject object : toJsonObjectList(array)) {
            list.add(new NcJSONObject(object));
        }
        return list;
    }

    public static JSONObject mapToJson(Map<String, Object> map) {
        return Utils.mapToJson(map);
    }

    /**
     * The argument must not be null. Values are stored as opt returns them, so nested objects and
     * arrays stay JSONObject and JSONArray and JSON nulls stay JSONObject.NULL.
     */
    public static Map<String, Object> jsonToMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }
}
