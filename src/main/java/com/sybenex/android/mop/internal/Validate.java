/*
 * Static guard checks that throw on a null argument, a null or empty string, an SDK that reports
 * itself uninitialized, or a missing application context; each check returns normally when its
 * condition holds.
 */
package com.sybenex.android.mop.internal;

import android.text.TextUtils;

import com.sybenex.android.mop.NcMobileSdk;
import com.sybenex.android.mop.NcMobileSdkNotInitializedException;

public final class Validate {
    private static final String TAG = Validate.class.getSimpleName();

    public static void notNull(Object obj, String name) {
        if (obj == null) {
            throw new NullPointerException("Argument '" + name + "' cannot be null.");
        }
    }

    public static void notNullOrEmpty(String arg, String name) {
        // TextUtils.isEmpty treats null and a zero-length string alike; a string of spaces passes.
        if (TextUtils.isEmpty(arg)) {
            throw new IllegalArgumentException("Argument '" + name + "' cannot be null or empty.");
        }
    }

    public static void sdkInitialized() {
        if (!NcMobileSdk.isInitialized()) {
            throw new NcMobileSdkNotInitializedException("You must call NcMobileSdk.initialize().");
        }
    }

    public static void contextInitialized() {
        if (NcMobileSdk.getApplicationContext() == null) {
            throw new ContextNotFoundException("You must call NcMobileSdk.setApplicationContext().");
        }
    }
}
