/*
 * Converts HTML content into an ordered list of Brick objects by walking every element of a
 * Jericho Source. Each element with a data-contents-type attribute goes to the first registered
 * BrickProvider whose type matches. getJsonContents reads an element's data-contents-json
 * attribute as a JSONObject.
 */
package com.sybenex.nc2sdk.community.contents;

import android.text.TextUtils;

import net.htmlparser.jericho.Source;
import net.htmlparser.jericho.Element;

import com.sybenex.nc2sdk.community.contents.brick.Brick;
import com.sybenex.nc2sdk.community.contents.providers.BrickProvider;
import com.sybenex.nc2sdk.community.contents.providers.BrickProviderManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BrickParser {
	public static JSONObject getJsonContents( Element element ) throws JSONException {
		// The regex "\\n" removes newline characters from the attribute text before JSONObject
		// parses it.
		String jsonStr = element.getAttributeValue("data-contents-json").replaceAll("\\n", "");
		return new JSONObject( jsonStr );
	}
	
	public static List<Brick> parse(String contents) {
		Source document = new Source(contents);
		List<Brick> bricks = new ArrayList<>();
		// getAllElements includes nested elements, so a typed element and a typed descendant each
		// produce their own brick, in document order.
		for (Element e : document.getAllElements()) {
			String dataType = e.getAttributeValue("data-contents-type");
			if(!TextUtils.isEmpty(dataType)) {
				Collection<BrickProvider> providers = BrickProviderManager.getAll();
				for (BrickProvider<? extends Brick> provider : providers) {
					// The break keeps it to one brick per element, and typed elements with no
					// matching provider add nothing.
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
