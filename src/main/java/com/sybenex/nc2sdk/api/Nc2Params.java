/*
 * Holds one typed value decoded from JSON and builds a Gson that turns objects of the form
 * {"type": ..., "value": ...} into Nc2Params. The type name selects the class stored in klass and
 * how value is read: the six basic type names are converted directly, while any other name keeps
 * the raw JSON element. A malformed entry yields null instead of an exception.
 */
package com.sybenex.nc2sdk.api;

import android.text.TextUtils;

import b.a.a.a.LogUtil;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

class Nc2Params {
    Class klass;
    Object value;

    @Override
    public String toString() {
        return "Nc2Params{" +
                "type='" + klass + '\'' +
                ", value=" + value +
                '}';
    }


    public static Gson getParser() {
        GsonBuilder builder = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);

        builder.registerTypeAdapter(Nc2Params.class, new JsonDeserializer() {
            @Override
            public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                Nc2Params params = null;
                try {
                    JsonObject jsonObject = json.getAsJsonObject();
                    params = new Nc2Params();
                    // A missing "type" key makes get return null, and the resulting exception is
                    // caught below, so the whole entry becomes null.
                    String type = jsonObject.get("type").getAsString();

                    if ( TextUtils.equals(type, "String") ) {
                        params.klass = String.class;
                        // Only String accepts a JSON null value; for the numeric and boolean types
                        // a null value throws and the entry becomes null.
                        params.value = jsonObject.get("value").isJsonNull() ? null : jsonObject.get("value").getAsString();
                    } else if ( TextUtils.equals(type, "Integer") ) {
                        // The primitive class is recorded while value holds the boxed number, e.g.
                        // {"type":"Integer","value":3} gives klass int.class and value Integer 3.
                        params.klass = int.class;
                        params.value = jsonObject.get("value").getAsInt();
                    } else if ( TextUtils.equals(type, "Long") ) {
                        params.klass = long.class;
                        params.value = jsonObject.get("value").getAsLong();
                    } else if ( TextUtils.equals(type, "Double") ) {
                        params.klass = double.class;
                        params.value = jsonObject.get("value").getAsDouble();
                    } else if ( TextUtils.equals(type, "Float") ) {
                        params.klass = float.class;
                        params.value = jsonObject.get("value").getAsFloat();
                    } else if ( TextUtils.equals(type, "Boolean") ) {
                        params.klass = boolean.class;
                        params.value = jsonObject.get("value").getAsBoolean();
                    } else if ( TextUtils.equals(type, "Nc2Article") ) {
                        params.klass = Nc2Article.class;
                        // The value is left as an unconverted JsonElement, here and for unknown
                        // type names below.
                        params.value = jsonObject.get("value");
                    } else {
                        params.klass = Object.class;
                        params.value = jsonObject.get("value");
                    }

                } catch (Exception e) {
                    LogUtil.log("Exception : ", e);
                    // Any parse failure is logged and swallowed, so callers must expect a null
                    // Nc2Params rather than a JsonParseException.
                    params = null;
                }
                return params;
            }
        });

        return builder.create();
    }
}
