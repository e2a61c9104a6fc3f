package com.sybenex.android.mop.internal;

/**
 * A callback between the SDK's managers, screens and bridges; the arguments depend on its id.
 */
public interface InternalCallback {
    Object callback(Object... params);
}
