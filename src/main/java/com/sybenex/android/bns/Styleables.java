package com.sybenex.android.bns;

/**
 * Attribute sets of the app's own views, read with obtainStyledAttributes.
 */
public final class Styleables {

    public static final class Styleable {
        /** index 0: the parallax ratio (float) */
        public static final int[] ParallaxSimpleDraweeView = {R.attr.parallaxRatio};
    }
}
