/*
 * Sends a broadcast carrying the count, the package and the launcher activity's class, so that
 * launchers listening for it can draw the badge. Nothing is sent when the package has no launch
 * intent.
 */
package com.sybenex.android.bns.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the unread count on the app's launcher icon, for launchers that take the badge broadcast.
 */
public class BadgeHelper {

    public static void setBadgeCount(Context context, int count) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null) {
            return;
        }
        ComponentName launcher = launchIntent.getComponent();
        Intent badge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badge.putExtra("badge_count", count);
        badge.putExtra("badge_count_package_name", context.getPackageName());
        // The launcher activity's class identifies which icon gets the badge.
        badge.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(badge);
    }
}
