/*
 * Reads one scalar field, named by key, from a JSON object for an Integer, Boolean or Long target.
 */
package com.sybenex.nc2sdk.api.parser;

import b.a.a.a.LogUtil;

import com.sybenex.nc2sdk.api._Nc2Parser;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleParser extends _Nc2Parser {

    private String key;

    public SimpleParser(String key) {
        this.key = key;
    }

    @Override
    public <T> T parse(Class<T> clazz, String json) {
        Object object = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Any other target class returns null. Example: key "count" on {"count":3} with
            // Integer.class gives 3.
            if (clazz == Integer.class) {
                object = jsonObject.getInt(key);
            } else if (clazz == Boolean.class) {
                object = jsonObject.getBoolean(key);
            } else if (clazz == Long.class) {
                object = jsonObject.getLong(key);
            }
        } catch (JSONException e) {
            LogUtil.log(e);
        }

        return (T)object;
    }
}
