package com.sybenex.android.mop.external;

import android.app.Activity;
import android.os.Bundle;

import com.sybenex.android.mop.Utils;

/**
 * The sign-in provider a bridge talks to: it signs in through a screen and signs out.
 */
public abstract class BaseProviderBridge {

    protected abstract void login(Activity activity, Bundle arguments);

    public abstract void logout();

    protected void clearCookies(String domain) {
        Utils.clearCookiesForDomain(domain);
    }
}
