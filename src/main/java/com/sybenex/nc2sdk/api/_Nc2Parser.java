/*
 * Picks a JSON parser for each target class and supplies the shared Gson setup. The three
 * registered alarm types map to AlarmParser, and every other class gets a new DefaultParser.
 */
package com.sybenex.nc2sdk.api;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sybenex.nc2sdk.api.parser.AlarmParser;
import com.sybenex.nc2sdk.api.parser.DefaultParser;

import java.util.HashMap;
import java.util.Map;

public abstract class _Nc2Parser {

    public abstract <T> T parse(Class<T> clazz, String json);
    /**
     * Lookup is by exact Class, so a subclass of a registered type falls through to DefaultParser.
     */
    public static Map<Class, _Nc2Parser> map = new HashMap<>();

    static {
        map.put(Nc2Alarm.AlarmList.class, new AlarmParser());
        map.put(Nc2Alarm.AlarmCount[].class, new AlarmParser());
        map.put(Nc2Alarm.AlarmGetConfiguration.class, new AlarmParser());
    }

    public static _Nc2Parser getParser(Class clazz) {
        if (map.containsKey(clazz)) {
            return map.get(clazz);
        }

        return new DefaultParser();
    }

    /**
     * Builds a new Gson on each call that fills camelCase fields such as gameUserUid from
     * snake_case keys such as game_user_uid.
     */
    protected static Gson gson() {
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
    }
}
