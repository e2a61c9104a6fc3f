/*
 * Style kinds that a theme entry may set, matched against JSON keys by trimmed, case-insensitive
 * name.
 */
package com.sybenex.nc2sdk.community.theme;

public enum ThemeType {
	BACKGROUND,
	TEXT_COLOR,
	IMAGE;
	
	public boolean equals(String themeType) {
		return toString().equalsIgnoreCase(themeType.trim());
	}
}
