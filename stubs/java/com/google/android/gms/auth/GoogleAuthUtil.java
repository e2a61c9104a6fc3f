// Stand-in for Google Play services (not served here): tokens of the stand-in account, one per
// account and scope until invalidated or cleared.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class GoogleAuthUtil {
    private static final Map<String, String> TOKENS = new HashMap<>();

    public static synchronized String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("no account");
        }
        String key = accountName + " " + scope;
        String token = TOKENS.get(key);
        if (token == null) {
            // Tokens are made locally and kept only in memory, unlike Play services, which fetches
            // them from Google's servers.
            token = "google-oauth-" + UUID.randomUUID();
            TOKENS.put(key, token);
        }
        return token;
    }

    public static synchronized void invalidateToken(Context context, String token) {
        TOKENS.values().remove(token);
    }

    public static void clearToken(Context context, String token) throws IOException, GoogleAuthException {
        invalidateToken(context, token);
    }
}
