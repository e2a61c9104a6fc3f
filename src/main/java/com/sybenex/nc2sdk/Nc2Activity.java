/*
 * Base activity that locks the screen to landscape or portrait when it is created, following the
 * community view's orientation setting.
 */
package com.sybenex.nc2sdk;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.sybenex.nc2sdk.community.Nc2CommunityView;

public class Nc2Activity extends FragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The choice is made once in onCreate, so later changes to the setting affect only new
        // activities.
        if(Nc2CommunityView.isLandscape())
            _Nc2Utils.lockOrientationLandscape(this);
        else
            _Nc2Utils.lockOrientationPortrait(this);
    }
}
