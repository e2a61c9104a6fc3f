/*
 * Displays a fixed error layout inflated into this view, with no top bar, listeners or state;
 * clear has nothing to reset.
 */
package com.sybenex.nc2sdk.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sybenex.nc2sdk.util.RFinder;

/**
 * 오류 페이지
 */
class Nc2ErrorContents extends Nc2View {

    public Nc2ErrorContents(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    void init() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        rootView = (ViewGroup) inflater.inflate(RFinder.layout("nc2_view_error_on_contents"), null);
        addView(rootView);
    }

    @Override
    void clear() {
    }

}
