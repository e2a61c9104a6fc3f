/*
 * Parses community banners from the JSON that loadJsonWithCache returns for key "50011", reading
 * the community_banner array inside the result object. The banner list is cleared and refilled on
 * each call that gets cache data.
 */
package com.sybenex.android.bns.model;

import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommunityBannerList extends BaseResult {

	private List<CommunityBanner> banners;
	
	@Override
	public void runParsing(NcJSONObject json) {
		super.runParsing(json);
		
		NcJSONObject nc2Json = loadJsonWithCache(json, "50011"); // JSON with Gaia cache data
		// Without cache data the method returns early and the previous banners stay in place.
		if(nc2Json ==  null) {
			AppLogger.error(tag, "Gaia Cache Error!!");
			return;
		}		
		
		try {
			if(banners == null) {
				banners = new ArrayList<CommunityBanner>();
			} else {
				banners.clear();
			}
			
			// A missing result object, or a banner without banner_image, banner_link or tracker,
			// throws and stops the loop, keeping the banners added so far.
			JSONObject result = nc2Json.getJSONObject("result");
			NcJSONObject newNc2Json = NcJSONObject.toNcJsonObject(result);
			List<JSONObject> array = JsonUtils.toJsonObjectList(newNc2Json.optJSONArray("community_banner"));
			for(JSONObject obj : array) {
				CommunityBanner banner = new CommunityBanner();
				banner.tracker = new BannerTracker();
				banner.imageUrl = obj.getString("banner_image");
				banner.linkUrl = obj.getString("banner_link");
				banner.tracker.action = obj.getJSONObject("tracker").getString("action");
				banner.tracker.label = obj.getJSONObject("tracker").getString("label");
				
				if(obj.has("active")) {
					// active is true only for the text true in any letter case; absent or other
					// values give false.
					banner.active = getStringSafe(obj, "active").equalsIgnoreCase("true");
				} else {
					banner.active = false; 
				}
				
				banners.add(banner);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<CommunityBanner> getBanners() { return banners; }

	public class CommunityBanner
	{
		public String imageUrl;
		public String linkUrl;
		public BannerTracker tracker;
		public boolean active;
	}
	
	public class BannerTracker
	{
		public String action;
		public String label;
	}
}
