/*
 * Immutable pairing of a target view with the theme key that Nc2Theme.apply looks up.
 */
package com.sybenex.nc2sdk.community.theme;

import android.view.View;

public class ThemeRequest {

	private View view;
	private String key;

	public ThemeRequest(View view, String key) {
		this.view = view;
		this.key = key;
	}

	public View getView() {
		return view;
	}

	public String getKey() {
		return key;
	}
	
}
