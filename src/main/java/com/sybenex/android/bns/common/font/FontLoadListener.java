package com.sybenex.android.bns.common.font;

/**
 * Told the HTML of a font page once it is loaded.
 */
public interface FontLoadListener {
    void onFontLoaded(String htmlData);
}
