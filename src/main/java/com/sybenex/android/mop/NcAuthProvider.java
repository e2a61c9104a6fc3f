/*
 * Maps each auth provider to a string code; get returns the provider whose code exactly matches
 * its argument, or null when the argument is null or matches nothing.
 */
package com.sybenex.android.mop;

public enum NcAuthProvider {

    Np(""),
    Plaync("plaync"),
    Facebook("facebook"),
    Google("google"),
    Guest("guest"),
    Default("default"),
    _All("_all");

    String code;

    NcAuthProvider(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * The match is case-sensitive, so get("facebook") returns Facebook while get("Facebook")
     * returns null.
     */
    public static NcAuthProvider get(String authProviderCode) {
        if (authProviderCode != null) {
            NcAuthProvider[] values = NcAuthProvider.values();

            for (int i = 0; i < values.length; i++) {
                if (values[i].getCode().equals(authProviderCode)) {
                    return values[i];
                }
            }
        }

        return null;
    }

}
