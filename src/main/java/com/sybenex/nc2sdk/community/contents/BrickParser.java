package com.sybenex.nc2sdk.community.contents;

import android.text.TextUtils;

import c.a.a.ai;
import c.a.a.k;

import com.sybenex.nc2sdk.community.contents.brick.Brick;
import com.sybenex.nc2sdk.community.contents.providers.BrickProvider;
import com.sybenex.nc2sdk.community.contents.providers.BrickProviderManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BrickParser {
	public static JSONObject getJsonContents( k element ) throws JSONException {
		String jsonStr = element.a("data-contents-json").replaceAll("\\n", "");
		return new JSONObject( jsonStr );
	}
	
	public static List<Brick> parse(String contents) {
		ai document = new ai(contents);
		List<Brick> bricks = new ArrayList<>();
		for (k e : document.k()) {
			String dataType = e.a("data-contents-type");
			if(!TextUtils.isEmpty(dataType)) {
				List<BrickProvider<? extends Brick>> providers = BrickProviderManager.getAll();
				for (BrickProvider<? extends Brick> provider : providers) {
					if (provider.equalsType(dataType)) {
						bricks.add(provider.parse(e));
						break;
					}
				}
				
			}
		}
		
		return bricks;
	}
}
