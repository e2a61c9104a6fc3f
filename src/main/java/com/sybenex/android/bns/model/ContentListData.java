/*
 * Parses a paged list of content items from the records object of a response. The holder, its page
 * info and its item list are created on the first parse and reused later, with items emptied
 * before each parse. Page fields are overwritten only when naviInfo is present, so otherwise they
 * keep the previous page's values.
 */
package com.sybenex.android.bns.model;

import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentListData extends BaseResult
{
	private ContentList contentList;

	@Override
	public void runParsing(NcJSONObject data)
	{
		super.runParsing(data);

		// An empty object is treated like null: nothing is parsed and the previous result stays.
		if (data == null || data.length() <= 0 || isError())
			return;
		try
		{
			if (contentList == null)
			{
				contentList = new ContentList();
				contentList.pageInfo = new PageInfo();
				contentList.items = new ArrayList<ContentItem>();
			}
			else
			{
				contentList.items.clear();
			}

			// records itself is required; without it the JSONException leaves items empty after
			// the clear.
			JSONObject records = data.getJSONObject("records");
			if (records.has("naviInfo"))
			{
				JSONObject navi = records.getJSONObject("naviInfo");
				contentList.pageInfo.page = navi.getInt("page");
				contentList.pageInfo.pageSize = navi.getInt("pageSize");
				contentList.pageInfo.totalCount = navi.getInt("totalCount");
				contentList.pageInfo.totalPage = navi.getInt("totalPage");
			}

			if (records.has("contents"))
			{
				List<JSONObject> contents = JsonUtils.toJsonObjectList(records.optJSONArray("contents"));
				// Each field is required; a missing one throws out of the loop, keeping the items
				// added so far and dropping the rest.
				for (JSONObject item : contents)
				{
					ContentItem contentItem = new ContentItem();
					contentItem.categoryId = item.getInt("categoryId");
					contentItem.contentId = item.getInt("contentId");
					contentItem.characterName = item.getString("characterName");
					contentItem.gameExifInfo = item.getString("gameExifInfo");
					contentItem.used = item.getInt("used");
					contentItem.url = item.getString("url");
					contentList.items.add(contentItem);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns the parsed data.
	 */
	public ContentList getContentList()
	{
		return contentList;
	}

	public class ContentList
	{
		public PageInfo pageInfo;
		public List<ContentItem> items;
	}

	public class ContentItem
	{
		public int categoryId;
		public int contentId;
		public String characterName;
		public String gameExifInfo;
		public int used;
		public String url;
	}

	public class PageInfo
	{
		public int page;
		public int pageSize;
		public int totalCount;
		public int totalPage;
	}

}
