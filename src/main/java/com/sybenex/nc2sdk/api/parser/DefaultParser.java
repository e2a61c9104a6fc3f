package com.sybenex.nc2sdk.api.parser;

import b.a.a.a.c_2;

import com.sybenex.nc2sdk.api._Nc2Parser;

public class DefaultParser extends _Nc2Parser {

    @Override
    public <T> T parse(Class<T> clazz, String json) {
        T result = null;
        // Any parse failure goes to c_2.a and yields null, so callers must handle a null result.
        try {
            result = gson().fromJson(json, clazz);
        } catch (Exception e) {
            c_2.a(e);
        }

        return result;
    }
}
