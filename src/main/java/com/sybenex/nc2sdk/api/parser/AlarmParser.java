/*
 * Unwraps alarm responses by handing the object under result.noti_result to Gson as the target
 * type.
 */
package com.sybenex.nc2sdk.api.parser;

import b.a.a.a.LogUtil;

import com.sybenex.nc2sdk.api._Nc2Parser;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmParser extends _Nc2Parser {

    @Override
    public <T> T parse(Class<T> clazz, String json) {
        T result;

        try {
            JSONObject root = new JSONObject(json);
            JSONObject resultJson = root.getJSONObject("result");
            JSONObject notiResult = resultJson.getJSONObject("noti_result");

            result = gson().fromJson(notiResult.toString(), clazz);

        } catch (JSONException e) {
            LogUtil.log(e);
            result = gson().fromJson(json, clazz);
        }

        return result;
    }
}
