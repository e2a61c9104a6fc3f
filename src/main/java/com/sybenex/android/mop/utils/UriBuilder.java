/*
 * Assembles a path followed by a query string from key and value pairs. Parameters keep insertion
 * order, and calling param again with a key replaces its earlier values. toString writes each
 * value of a key as its own key=value pair.
 */
package com.sybenex.android.mop.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class UriBuilder {

    private String path = "";
    private boolean ignoreEmptyValues = true;
    private Map<String, Object[]> params = new LinkedHashMap<String, Object[]>();

    private UriBuilder() {
    }

    public static UriBuilder create() {
        return new UriBuilder();
    }

    /**
     * EmptyValue는 빈값(null, "")을 의미하면 무시됩니다. null도 무시됩니다.
     * (default : true)
     */
    public UriBuilder setIgnoreEmptyValues(boolean ignoreEmptyValues) {
        this.ignoreEmptyValues = ignoreEmptyValues;
        return this;
    }

    public UriBuilder path(String path) {
        this.path = path;
        return this;
    }

    public UriBuilder param(String key, Object... value) {
        params.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        // Example: path "/list", param("a", 1, 2) and param("b", "") give "/list?a=1&a=2" while
        // empty values are ignored, and "/list?a=1&a=2&b=" otherwise. Keys and values are written
        // as String.valueOf text without escaping.
        final StringBuilder builder = new StringBuilder(path);
        boolean isFirst = true;
        for (Map.Entry<String, Object[]> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                // A null value array is replaced in the map itself, so later toString calls see
                // one empty value.
                entry.setValue(new Object[]{""});
            }

            for (Object v : entry.getValue()) {
                if (v == null) {
                    v = "";
                }

                if (ignoreEmptyValues) {
                    if (String.valueOf(v).equals("")) {
                        continue;
                    }
                }

                // The first pair written gets "?" and later ones "&"; if every value is skipped,
                // no "?" is added.
                if (isFirst) {
                    isFirst = false;
                    builder.append("?");
                } else {
                    builder.append("&");
                }
                builder.append(entry.getKey()).append("=").append(String.valueOf(v));
            }
        }
        return builder.toString();
    }
}
