/*
 * Reuses the index list unchanged and only swaps in the CS title after the parent's init has set
 * the community title.
 */
package com.sybenex.nc2sdk.community;

import android.content.Context;
import android.view.ViewGroup;

import com.sybenex.nc2sdk.util.RFinder;

/**
 * CS.
 */
class Nc2CsListView extends Nc2CommunityIndexView {
    public Nc2CsListView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public void init() {
        super.init();
        setTitle(getContext().getString(RFinder.string("nc2_cs_title")));
    }
}
