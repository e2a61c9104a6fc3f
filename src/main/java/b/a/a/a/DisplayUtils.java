package b.a.a.a;

import android.content.Context;

/**
 * Screen sizes for the image pickers' lists.
 */
public class DisplayUtils {
    /**
     * One screen height, so a list lays out a screen ahead of the one shown.
     */
    public static int getExtraLayoutSpace(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
