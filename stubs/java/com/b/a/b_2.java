// Stand-in for the pre-Lollipop activity-transition helper's launcher (not served): records where
// the shared view sits on screen, in the Bundle the next activity is started with.
package com.b.a;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class b_2 {
    static final String EXTRA_BOUNDS = "com.b.a.bounds";

    private View from;

    private b_2() {
    }

    /** with(Activity) */
    public static b_2 a(Activity activity) {
        return new b_2();
    }

    /** from(View) */
    public b_2 a(View view) {
        this.from = view;
        return this;
    }

    /** createBundle() */
    public Bundle a() {
        Bundle bundle = new Bundle();
        if (from != null) {
            int[] location = new int[2];
            from.getLocationOnScreen(location);
            bundle.putIntArray(EXTRA_BOUNDS, new int[]{location[0], location[1], from.getWidth(), from.getHeight()});
        }
        return bundle;
    }
}
