/*
 * Looks up the app's resources by name instead of by generated id. Every typed lookup goes through
 * getIdentifier in the context's own package, which returns 0 when the name is not found or the
 * lookup throws. getString, getInteger and the bitmap loaders then use that id directly.
 */
package com.sybenex.android.mop.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sybenex.android.mop.Utils;

public class ResourceUtils {

    public static int getMipmapResId(Context context, String resName) {
        return getIdentifier(context, resName, "mipmap");
    }

    public static int getDrawableResId(Context context, String resName) {
        return getIdentifier(context, resName, "drawable");
    }

    public static Bitmap getBitmapFromResource(Context context, int resId) {
        final Resources res = context.getResources();
        return BitmapFactory.decodeResource(res, resId);
    }

    /**
     * Searches only the drawable type, not mipmap.
     */
    public static Bitmap getBitmapFromResource(Context context, String resName) {
        final Resources res = context.getResources();
        int resId = getDrawableResId(context, resName);
        return BitmapFactory.decodeResource(res, resId);
    }

    public static int getLayoutResId(Context context, String resName) {
        return getIdentifier(context, resName, "layout");
    }

    public static int getStringResId(Context context, String resName) {
        return getIdentifier(context, resName, "string");
    }

    public static int getIdResId(Context context, String resName) {
        return getIdentifier(context, resName, "id");
    }

    public static int getDimenResId(Context context, String resName) {
        return getIdentifier(context, resName, "dimen");
    }

    public static int getColorResId(Context context, String resName) {
        return getIdentifier(context, resName, "color");
    }

    public static int getArrayResId(Context context, String resName) {
        return getIdentifier(context, resName, "array");
    }

    public static String getGcmSenderId(Context context) {
        return Utils.getMetaDataFromManifest(context, "com.sybenex.android.mop.GcmSenderId");
    }

    /**
     * Exceptions, such as one from a null context, are swallowed and give 0, the same value
     * getIdentifier returns for an unknown name.
     */
    private static int getIdentifier(Context context, String resName, String type) {
        int resId = 0;
        try {
            resId = context.getResources().getIdentifier(resName, type, context.getPackageName());
        } catch (Exception ignore) {
        }
        return resId;
    }

    /**
     * formatArgs fill the string's format placeholders, so a resource "Error (%d)" with 11 gives
     * "Error (11)". The name must exist as a string resource in the app.
     */
    public static String getString(Context context, String resName, Object... formatArgs) {
        int resId = getStringResId(context, resName);
        return context.getString(resId, formatArgs);
    }

    /**
     * The name must exist as an integer resource; the id is not checked for 0 before reading.
     */
    public static int getInteger(Context context, String resName) {
        Resources res = context.getResources();
        int resId = getIdentifier(context, resName, "integer");
        return res.getInteger(resId);
    }
}
