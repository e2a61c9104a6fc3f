/*
 * A process-wide cache of typefaces keyed by asset path: getFont reads each path from the assets
 * once and returns the same Font after that. getInstance and getFont are both synchronized, so
 * threads share one instance and one map.
 */
package com.sybenex.android.bns.common.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's fonts, read once each from the assets by path (e.g. "fonts/NotoSans-Light.otf").
 */
public class FontBuilder {

    private static final String DEFAULT_FONT = "fonts/NotoSans-Light.otf";

    private static FontBuilder instance;

    private final Map<String, Font> fonts = new HashMap<>();

    /**
     * A font read from the assets.
     */
    public static class Font {
        private final Typeface typeface;

        Font(Typeface typeface) {
            this.typeface = typeface;
        }

        public Typeface getTypeface() {
            return typeface;
        }
    }

    private FontBuilder() {
    }

    public static synchronized FontBuilder getInstance() {
        if (instance == null) {
            instance = new FontBuilder();
        }
        return instance;
    }

    /**
     * The context is used only on the first load of a path; if the asset is missing,
     * createFromAsset throws and nothing is stored.
     */
    public synchronized Font getFont(Context context, String assetPath) {
        Font font = fonts.get(assetPath);
        if (font == null) {
            font = new Font(Typeface.createFromAsset(context.getAssets(), assetPath));
            fonts.put(assetPath, font);
        }
        return font;
    }

    public Font getDefaultFont(Context context) {
        return getFont(context, DEFAULT_FONT);
    }
}
