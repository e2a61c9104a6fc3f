/*
 * Applies styles described in JSON to Android views. A theme.json asset serves as the default, and
 * an optional theme file on disk overrides it key by key. loadTheme must run before apply, because
 * apply does nothing while both JSON objects are null. Each request names a view and a key. The
 * key selects an object whose entries, keyed by ThemeType name, set a background, text color or
 * image from a file path, a resource name resolved through RFinder, or a color string. JSON errors
 * are logged rather than thrown.
 */
package com.sybenex.nc2sdk.community.theme;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import b.a.a.a.LogUtil;

import com.sybenex.nc2sdk.Nc2Sdk;
import com.sybenex.nc2sdk.util.RFinder;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Nc2Theme {
	/**
	 * Parsed from the theme.json asset and used for any key that the custom theme lacks.
	 */
	private static JSONObject defaultThemeJson;
	/**
	 * Custom theme parsed from a file path; it stays null unless loadTheme receives a non-empty
	 * path.
	 */
	private static JSONObject themeJson;

	public static void initialize(String url) {
		loadTheme(url);
	}
	
	public static void loadTheme(String url) {
		InputStream is;
		try {
			is = Nc2Sdk.getApp().getAssets().open("theme.json");
			// If the asset fails to open or parse, the catch below only logs it, the custom file
			// is not read, and both fields keep their earlier values.
			defaultThemeJson = new JSONObject(readIs(is));
			if (!TextUtils.isEmpty(url)) {				
				themeJson = new JSONObject(readFile(url));
			}
		} catch (Exception e) {
			LogUtil.log(e);
		}
	}
	
	public static String readFile(String url) throws IOException {
		String themeData;
		BufferedReader reader = new BufferedReader(new FileReader(url));
		String line;
		StringBuilder stringBuilder = new StringBuilder();

		try {
			while ((line = reader.readLine()) != null) {
				// Lines are joined without separators, which JSON parsing accepts because newlines
				// between tokens are only whitespace.
				stringBuilder.append(line);
			}
		} finally {
			reader.close();
		}

		themeData = stringBuilder.toString();
		LogUtil.debug(themeData);
		
		return themeData;
	}
	
	private static String readIs(InputStream is) {
		BufferedReader reader = null;
		StringBuilder sb = new StringBuilder();
		String line;

		try {
			reader = new BufferedReader(new InputStreamReader(is));
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			// A read failure is only logged, so the text read so far is returned and may then fail
			// to parse.
			LogUtil.log(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					LogUtil.log(e);
				}
			}
		}
		
		return sb.toString();
	}
	
	public static void apply(View target, String theme) {
		apply(new ThemeRequest(target, theme));
	}
	
	public static void apply(List<ThemeRequest> requests) {
		for (ThemeRequest request : requests) {
			apply(request);
		}
	}
		
	public static void apply(ThemeRequest ... requests) {
		for (ThemeRequest request : requests) {
			apply(request);
		}
	}
		
	public static void apply(ThemeRequest request) {
		// Nothing is loaded yet, for example when apply runs before loadTheme, so the request is
		// silently ignored.
		if (themeJson == null && defaultThemeJson == null) {
			return;
		}

		try {
			JSONObject themeObject = null;
			
			if (themeJson != null) {
				themeObject = themeJson.optJSONObject(request.getKey());
			}
			
			// keys missing from the custom theme fall back to the default theme
			if (themeObject == null) {
				// getJSONObject throws when the default theme also lacks the key; the catch below
				// logs it and the view is left unchanged.
				themeObject = defaultThemeJson.getJSONObject(request.getKey());
			}
			
			View target = request.getView(); 
			
			JSONObject obj;
			String type;
			String source;
			String value;
			String resourceType;
			
			// Example: {"background":{"source":"color","value":"#FF0000"}} under the request key
			// gives the view a red background.
			Iterator<?> types = themeObject.keys();
			while (types.hasNext()) {
				type = (String) types.next();
				obj = themeObject.getJSONObject(type);
			
				// A missing source or value throws here and ends the loop; entries already applied
				// stay in place.
				source = obj.getString("source");
				value = obj.getString("value");
				
				// ThemeType.equals(String) compares the trimmed key case-insensitively, so
				// "Background" also matches; unrecognised keys are skipped.
				if (ThemeType.BACKGROUND.equals(type)) {
					if (source.equalsIgnoreCase("file")) {
						target.setBackground(new BitmapDrawable(Nc2Sdk.getApp().getResources(), BitmapFactory.decodeFile(value)));
					} else if (source.equalsIgnoreCase("resource")) {
						// resource_type defaults to drawable; any value other than drawable or
						// color sets nothing.
						resourceType = "drawable";
						if (obj.has("resource_type")) {
							resourceType = obj.getString("resource_type");
						}
						
						if ("drawable".equals(resourceType)) {
							target.setBackgroundResource(RFinder.drawable(value));
						} else if ("color".equals(resourceType)) {
							target.setBackgroundColor(Nc2Sdk.getApp().getResources().getColor(RFinder.color(value)));
						}
					} else if (source.equalsIgnoreCase("color")) {
						target.setBackgroundColor(Color.parseColor(value));
					}
				} else if (ThemeType.TEXT_COLOR.equals(type)) {
					// Text color applies only to TextView targets, and the image entry below only
					// to ImageView targets; on other views these entries are ignored.
					if (target instanceof TextView) {
						if (source.equalsIgnoreCase("resource")) {
							((TextView) target).setTextColor(Nc2Sdk.getApp().getResources().getColor(RFinder.color(value)));
						} else if (source.equalsIgnoreCase("color")) {
							((TextView) target).setTextColor(Color.parseColor(value));
						}
					}
				} else if (ThemeType.IMAGE.equals(type)) {
					if (target instanceof ImageView) {
						if (source.equalsIgnoreCase("file")) {
							((ImageView) target).setImageDrawable(new BitmapDrawable(Nc2Sdk.getApp().getResources(), BitmapFactory.decodeFile(value)));
						} else if (source.equalsIgnoreCase("resource")) {
							((ImageView) target).setImageResource(RFinder.drawable(value));
						}
					}
				}
			}
		} catch (JSONException e) {
			LogUtil.log(e);
		}
	}
}
