// Stand-in for Google Play services (not served here): one push token per installation, sender and
// scope, kept in the app's preferences until deleted.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private static final String PREFERENCES = "com.google.android.gms.iid.stand-in";

    private final SharedPreferences preferences;

    private InstanceID(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public synchronized String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        String key = authorizedEntity + "|" + scope;
        String token = preferences.getString(key, null);
        if (token == null) {
            // Tokens are made locally and kept in app preferences; Play services gets them from
            // Google's servers.
            token = "iid-" + UUID.randomUUID();
            preferences.edit().putString(key, token).commit();
        }
        return token;
    }

    public synchronized void deleteToken(String authorizedEntity, String scope) throws IOException {
        preferences.edit().remove(authorizedEntity + "|" + scope).commit();
    }
}
