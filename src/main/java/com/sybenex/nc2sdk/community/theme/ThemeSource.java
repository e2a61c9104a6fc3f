/*
 * Declares two theme constants, BACKGROUND and TEXT_COLOR, with no further behavior.
 */
package com.sybenex.nc2sdk.community.theme;

public enum ThemeSource {
	BACKGROUND,
	TEXT_COLOR,
}
