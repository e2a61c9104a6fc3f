// Stand-in for the pre-Lollipop activity-transition helper's receiver (not served): moves the
// target view from the bounds the launcher recorded to its own place.
package com.b.a;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

public class a_2 {
    private final int[] bounds;
    private int duration = 300;
    private View to;

    private a_2(Intent intent) {
        bounds = intent.getIntArrayExtra(b_2.EXTRA_BOUNDS);
    }

    /** with(Intent) */
    public static a_2 a(Intent intent) {
        return new a_2(intent);
    }

    /** duration(int) */
    public a_2 a(int millis) {
        this.duration = millis;
        return this;
    }

    /** to(View) */
    public a_2 a(View view) {
        this.to = view;
        return this;
    }

    /** start(Bundle): runs once, not when the activity is recreated. */
    public void a(Bundle savedInstanceState) {
        if (savedInstanceState != null || bounds == null || to == null) {
            return;
        }
        to.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                to.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                to.getLocationOnScreen(location);
                if (to.getWidth() > 0 && to.getHeight() > 0) {
                    to.setPivotX(0);
                    to.setPivotY(0);
                    to.setScaleX((float) bounds[2] / to.getWidth());
                    to.setScaleY((float) bounds[3] / to.getHeight());
                    to.setTranslationX(bounds[0] - location[0]);
                    to.setTranslationY(bounds[1] - location[1]);
                    to.animate().setDuration(duration).scaleX(1f).scaleY(1f).translationX(0f).translationY(0f);
                }
                return true;
            }
        });
    }
}
