/*
 * Wraps Nc2ReportView so the back key always finishes the hosting activity, with no confirmation.
 */
package com.sybenex.android.bns.ui.widget;

import android.content.Context;
import android.view.ViewGroup;

import com.sybenex.nc2sdk.community.Nc2ReportView;

public class CustomReportView extends Nc2ReportView {
    public CustomReportView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public void onBackKeyPressed() {
        getActivity().finish();
    }
}
