/*
 * Parses the world contents menu: active sections from the result object become
 * WorldContentSection entries, each holding the links it shows. The response first goes through
 * loadJsonWithCache with key "50002", and parsing stops if that returns null. While links are
 * parsed, storeLink also records the URL and title of known menu types in fields, so getters such
 * as getInventoryUrl can return them directly. These fields are not reset between parses, so a
 * type absent from a new response keeps its earlier values.
 */
package com.sybenex.android.bns.model;

import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorldContentsData extends BaseResult
{
	private List<WorldContentSection> worldContents;

	private String characterInfoUrl;
	private String characterInfoTitle;
	private String inventoryUrl;
	private String inventoryTitle;
	private String marketUrl;
	private String marketTitle;
	private String guildUrl;
	private String guildTitle;
	private String friendsUrl;
	private String friendsTitle;
	private String guestbookUrl;
	private String guestbookTitle;

	@Override
	public void runParsing(NcJSONObject data)
	{
		super.runParsing(data);

		NcJSONObject newData = loadJsonWithCache(data, "50002");
		if (newData == null)
		{
			AppLogger.error(tag, "Gaia Cache Error!!");
			return;
		}

		try
		{
			if (worldContents == null)
			{
				worldContents = new ArrayList<WorldContentsData.WorldContentSection>();
			}
			else
			{
				worldContents.clear();
			}
			
			NcJSONObject result = NcJSONObject.toNcJsonObject(newData.getJSONObject("result"));

			List<JSONObject> sections = JsonUtils.toJsonObjectList(result.optJSONArray("world_contents"));
			for (JSONObject item : sections)
			{
				// Only sections whose active value equals YES, ignoring case, are kept; a section
				// without active is skipped.
				if (item.has("active") && item.getString("active").equalsIgnoreCase("YES"))
				{
					final WorldContentSection sectionItem = new WorldContentSection();
					sectionItem.links = new ArrayList<WorldContentLink>();

					sectionItem.type = item.getString("type");

					// A links section takes at most its first two links, so three links give
					// linkCount 2; any other type is itself parsed as one link, using the
					// section's own fields.
					if (sectionItem.type.equalsIgnoreCase("links"))
					{
						List<JSONObject> links = JsonUtils.toJsonObjectList(item.optJSONArray("links"));
						int linkCount = links.size();

						for (int i = 0; i < linkCount; i++)
						{
							if (i >= 2)
								break;

							JSONObject tmpJsonLink = links.get(i);

							final WorldContentLink linkItem = parseLink(new WorldContentLink(), tmpJsonLink);
							storeLink(linkItem);
							sectionItem.links.add(linkItem);
							sectionItem.linkCount = i + 1;
						}
					}
					else
					{
						final WorldContentLink linkItem = new WorldContentLink();
						sectionItem.linkCount = 1;
						parseLink(linkItem, item);
						storeLink(linkItem);
						sectionItem.links.add(linkItem);

					}

					worldContents.add(sectionItem);

				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Matches the link type, ignoring case, against six menu types and copies its URL and title
	 * into the matching fields; a later link of the same type overwrites an earlier one, and
	 * unknown types are ignored.
	 */
	private void storeLink(WorldContentLink linkItme)
	{
		if (linkItme.type.equalsIgnoreCase("characterInfo"))
		{
			characterInfoUrl = linkItme.actionUrl;
			characterInfoTitle = linkItme.title;
		}
		else if (linkItme.type.equalsIgnoreCase("inventory"))
		{
			inventoryUrl = linkItme.actionUrl;
			inventoryTitle = linkItme.title;
		}
		else if (linkItme.type.equalsIgnoreCase("market"))
		{
			marketUrl = linkItme.actionUrl;
			marketTitle = linkItme.title;
		}
		else if (linkItme.type.equalsIgnoreCase("guild"))
		{
			guildUrl = linkItme.actionUrl;
			guildTitle = linkItme.title;
		}
		else if (linkItme.type.equalsIgnoreCase("friends"))
		{
			friendsUrl = linkItme.actionUrl;
			friendsTitle = linkItme.title;
		}
		else if (linkItme.type.equalsIgnoreCase("guestbook"))
		{
			guestbookUrl = linkItme.actionUrl;
			guestbookTitle = linkItme.title;
		}
	}

	/**
	 * Fills linkItem in place and returns it. A missing type, tracker or sub_title falls back to
	 * empty strings, but title and action_url are required: if either is missing, the printed
	 * exception leaves the remaining fields unset.
	 */
	private WorldContentLink parseLink(WorldContentLink linkItem, JSONObject item)
	{
		linkItem.tracker = new TrackerInfo();
		try
		{
			if (item.has("type"))
			{
				linkItem.type = item.getString("type");
			}
			else
			{
				linkItem.type = "";
			}
			linkItem.title = item.getString("title");
			linkItem.actionUrl = item.getString("action_url");
			if (item.has("tracker"))
			{
				linkItem.tracker.action = item.getJSONObject("tracker").getString("action");
				linkItem.tracker.lable = item.getJSONObject("tracker").getString("label");
			}
			else
			{
				linkItem.tracker.action = "";
				linkItem.tracker.lable = "";
			}

			if (item.has("sub_title"))
			{
				linkItem.subTitle = item.getString("sub_title");
			}
			else
			{
				linkItem.subTitle = "";
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return linkItem;
	}

	/**
	 * Maps a type to a menu number with case-sensitive matching, unlike storeLink; for example
	 * "market" gives 5, while "Market" or an unknown type gives 0.
	 */
	public static int menuTypeOf(String type)
	{
		if (type.equals("characterInfo"))
			return 1;
		else if (type.equals("inventory"))
			return 2;
		else if (type.equals("friends"))
			return 3;
		else if (type.equals("postoffice"))
			return 4;
		else if (type.equals("market"))
			return 5;
		else if (type.equals("guild"))
			return 6;
		else if (type.equals("craft"))
			return 7;
		else if (type.equals("links"))
			return 8;
		return 0;
	}

	public List<WorldContentSection> getSections()
	{
		return worldContents;
	}

	public String getCharacterInfoUrl()
	{
		return characterInfoUrl;
	}
	
	/**
	 * Strips the placeholder so a name can be appended, for example ...?selected_cn={cn} becomes
	 * ...?selected_cn=; a characterInfo link must already have been stored, since characterInfoUrl
	 * is dereferenced.
	 */
	public String getCharacterInfoPrefixUrl()
	{
		final String characterInfoPrefixUrl2 = characterInfoUrl.replace("selected_cn={cn}", "selected_cn=");
		AppLogger.info(tag, "getCharacterInfoPrefixUrl() : " + characterInfoPrefixUrl2);
		return characterInfoPrefixUrl2;
	}

	public String getInventoryUrl()
	{
		return inventoryUrl;
	}

	public String getMarketUrl()
	{
		return marketUrl;
	}

	public String getGuildUrl()
	{
		return guildUrl;
	}

	public String getFriendsUrl()
	{
		return friendsUrl;
	}

	public String getGuestbookUrl()
	{
		return guestbookUrl;
	}

	public String getCharacterInfoTitle()
	{
		return characterInfoTitle;
	}

	public String getGuestbookTitle()
	{
		return guestbookTitle;
	}

	public class TrackerInfo
	{
		public String action;
		public String lable;
	}

	public class WorldContentLink
	{
		public String type;
		public String title;
		public String subTitle;
		public String actionUrl;
		public TrackerInfo tracker;
	}

	public class WorldContentSection
	{
		public String type;
		public int linkCount;

		public List<WorldContentLink> links;
	}
}
