/*
 * Each method resolves one resource type by name at run time through ResourceUtils, with
 * Nc2Sdk.getApp() as its context. Every call therefore relies on that application being set before
 * the first lookup, and any name can be passed with no check when the code is compiled.
 */
package com.sybenex.nc2sdk.util;

import com.sybenex.android.mop.utils.ResourceUtils;
import com.sybenex.nc2sdk.Nc2Sdk;

/**
 * Looks up the app's resources by name over the SDK's application context; 0 when not found.
 */
public class RFinder {
    public static int layout(String name) { return ResourceUtils.getLayoutResId(Nc2Sdk.getApp(), name); }
    public static int id(String name) { return ResourceUtils.getIdResId(Nc2Sdk.getApp(), name); }
    public static int string(String name) { return ResourceUtils.getStringResId(Nc2Sdk.getApp(), name); }
    public static int drawable(String name) { return ResourceUtils.getDrawableResId(Nc2Sdk.getApp(), name); }
    public static int color(String name) { return ResourceUtils.getColorResId(Nc2Sdk.getApp(), name); }
    public static int dimen(String name) { return ResourceUtils.getDimenResId(Nc2Sdk.getApp(), name); }
}
