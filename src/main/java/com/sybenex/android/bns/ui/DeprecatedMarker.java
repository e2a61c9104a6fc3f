package com.sybenex.android.bns.ui;

/**
 * Marks the activity that hosts the main tab fragments.
 */
public interface DeprecatedMarker {
}
