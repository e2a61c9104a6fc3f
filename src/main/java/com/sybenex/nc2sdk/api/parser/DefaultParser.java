package com.sybenex.nc2sdk.api.parser;

import b.a.a.a.LogUtil;

import com.sybenex.nc2sdk.api._Nc2Parser;

public class DefaultParser extends _Nc2Parser {

    @Override
    public <T> T parse(Class<T> clazz, String json) {
        T result = null;
        // Any parse failure goes to LogUtil.log and yields null, so callers must handle a null result.
        try {
            result = gson().fromJson(json, clazz);
        } catch (Exception e) {
            LogUtil.log(e);
        }

        return result;
    }
}
