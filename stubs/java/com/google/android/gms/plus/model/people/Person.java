// Stand-in for Google Play services (not served here).
package com.google.android.gms.plus.model.people;

public interface Person {
    String getId();
}
