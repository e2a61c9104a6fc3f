/*
 * Parses the "result" then "campaign_banner" object of a response into a CampaignBannerInfo with a
 * title, a key and a list of banner items, once BaseResult has found no error. The info object and
 * its list are reused across calls, and the list is cleared before each refill. Titles and
 * descriptions are stored as received and decoded by BnsUtils.decodeAmpersand each time a getter
 * is called.
 */
package com.sybenex.android.bns.model;

import com.sybenex.android.bns.url.BnsUtils;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CampaignBanner extends BaseResult {

	public class CampaignBannerInfo {
		public String key;

		private String title;

		public List<CampaignBannerItem> banners;

		public String getTitle() {
			return BnsUtils.decodeAmpersand(title);
		}
	}

	public class CampaignBannerItem {
		public String imageUrl;
		public String link;
		public boolean active;
		private String title;
		private String description;

		public String getTitle() {
			return BnsUtils.decodeAmpersand(title);
		}

		public String getDescription() {
			return BnsUtils.decodeAmpersand(description);
		}

		public String date;
		public String tag;
	}

	/**
	 * Null until a parse reaches a non-empty campaign_banner; an empty one returns early and keeps
	 * what an earlier call stored.
	 */
	private CampaignBannerInfo info;

	public CampaignBanner() {
		super();
	}

	@Override
	public void runParsing(NcJSONObject response) {
		super.runParsing(response);

		if (response == null || response.length() <= 0)
			return;

		if (!isError()) {
			try {
				// A missing "result" or "campaign_banner" throws and is caught below, leaving info
				// untouched.
				JSONObject resultObject = response.getJSONObject("result");
				NcJSONObject campaignBannerObject = NcJSONObject.toNcJsonObject(resultObject.getJSONObject("campaign_banner"));

				if (campaignBannerObject == null || campaignBannerObject.length() <= 0)
					return;

				if (info == null)
					info = new CampaignBannerInfo();

				if (info.banners == null)
					info.banners = new ArrayList<CampaignBannerItem>();
				else
					info.banners.clear();

				info.title = campaignBannerObject.getString("title");
				info.key = campaignBannerObject.getString("key");

				List<JSONObject> jsonObjectList = JsonUtils.toJsonObjectList(campaignBannerObject.optJSONArray("banners"));
				// All seven banner fields are required: a missing one throws and ends the loop, so
				// the list holds only the earlier banners while title and key are already updated.
				for (JSONObject object : jsonObjectList) {
					CampaignBannerItem item = new CampaignBannerItem();
					item.imageUrl = object.getString("banner_image");
					item.link = object.getString("banner_link");
					item.active = object.getBoolean("active");
					item.title = object.getString("banner_title");
					item.description = object.getString("banner_description");
					item.date = object.getString("banner_date");
					item.tag = object.getString("banner_tag");
					info.banners.add(item);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public CampaignBannerInfo getInfo() {
		return info;
	}

}
