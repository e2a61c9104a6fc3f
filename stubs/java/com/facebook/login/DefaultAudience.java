// Stand-in for the Facebook SDK (not rebuilt).
package com.facebook.login;

public enum DefaultAudience {
    NONE, ONLY_ME, FRIENDS, EVERYONE
}
