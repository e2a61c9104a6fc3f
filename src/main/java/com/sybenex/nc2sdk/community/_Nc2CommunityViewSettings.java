/*
 * Holds one process-wide list of community view tabs, created lazily by get() with double-checked
 * locking. Callers may replace the list with setAvailableMenu or empty it with clear.
 * getAvailableMenus refills an empty list with every Tab constant in declaration order, so an
 * empty selection falls back to all tabs.
 */
package com.sybenex.nc2sdk.community;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * for internal usage.
 */
class _Nc2CommunityViewSettings {

    private static final String TAG = _Nc2CommunityViewSettings.class.getSimpleName();

    private static _Nc2CommunityViewSettings mInstance;

    private List<Nc2CommunityView.Tab> mAvailableMenus = new ArrayList<>();

    private _Nc2CommunityViewSettings() {}

    static _Nc2CommunityViewSettings get() {
        if (mInstance == null) {
            synchronized (_Nc2CommunityViewSettings.class) {
                if(mInstance == null){
                    mInstance = new _Nc2CommunityViewSettings();
                }
            }
        }

        return mInstance;
    }

    /**
     * Appends rather than replaces, so getAvailableMenus calls it only once the list is empty.
     */
    void setDefaultAvailableMenus() {
        if (mAvailableMenus != null) {
            mAvailableMenus.addAll(Arrays.asList(Nc2CommunityView.Tab.values()));
        }
    }

    /**
     * Returns the live list itself, so any change a caller makes to it is seen by every later
     * reader.
     */
    List<Nc2CommunityView.Tab> getAvailableMenus() {

        if( mAvailableMenus == null || mAvailableMenus.size() == 0)
            setDefaultAvailableMenus();

        return mAvailableMenus;
    }

    /**
     * An empty array empties the list, and the next getAvailableMenus turns it back into all tabs.
     * A null array throws from Arrays.asList after the list has already been cleared.
     */
    void setAvailableMenu(Nc2CommunityView.Tab[] menuList) {
        if (mAvailableMenus != null) {
            mAvailableMenus.clear();
            mAvailableMenus.addAll(Arrays.asList(menuList));
        }
    }

    void clear() {
        if (mAvailableMenus != null) {
            mAvailableMenus.clear();
        }
    }
}
