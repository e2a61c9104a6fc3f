// Stand-in for the Android platform's internal Predicate interface, which older platforms carried
// and Fresco 0.10's image pipeline uses (its memory caches are filtered with it); the platform
// Robolectric runs here (SDK 35) no longer has it.
package com.android.internal.util;

/** A test of one value. */
public interface Predicate<T> {
    boolean apply(T t);
}
