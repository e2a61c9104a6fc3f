// Stand-in for Google Play services (not served here): the one stand-in Google account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    public static final String STAND_IN_ID = "100000000000000000001";
    public static final String STAND_IN_EMAIL = "stand-in.user@gmail.example";

    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getId() {
        return STAND_IN_ID;
    }

    /** The ID token, requested for a server client id; null when none was requested. */
    public String getIdToken() {
        return idToken;
    }
}
