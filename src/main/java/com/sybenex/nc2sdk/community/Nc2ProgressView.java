/*
 * Shows a full-screen loading indicator. init() inflates nc2_view_progress, registers it under the
 * default_background theme key and applies the theme at once; clear() does nothing.
 */
package com.sybenex.nc2sdk.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sybenex.nc2sdk.util.RFinder;

class Nc2ProgressView extends Nc2View {
    public Nc2ProgressView(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    void init() {
        addView(rootView = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(RFinder.layout("nc2_view_progress"), null));
        addTheme(rootView, "default_background");
        applyTheme();
    }

    @Override
    void clear() {
    }
}
