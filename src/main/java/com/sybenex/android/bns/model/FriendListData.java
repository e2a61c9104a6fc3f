/*
 * Parses a friend list response. total_count arrives as a string and is converted to an int,
 * pendingCount is reset to zero on every parse, and each friends entry becomes a FriendEntry. The
 * summary and its list are created once and emptied before each parse.
 */
package com.sybenex.android.bns.model;

import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendListData extends BaseResult
{
	private FriendSummary friendData;

	@Override
	public void runParsing(NcJSONObject data)
	{
		super.runParsing(data);

		if (data == null || data.length() <= 0 || isError())
			return;

		try
		{
			if (friendData == null)
			{
				friendData = new FriendSummary();
			}

			// Integer.valueOf throws NumberFormatException for a non-numeric string, and the
			// JSONException handler does not catch it.
			friendData.totalCount = Integer.valueOf(data.getString("total_count"));
			friendData.pendingCount = 0;


			if( friendData.friends == null )
				friendData.friends = new ArrayList<FriendListData.FriendEntry>();
			else
				friendData.friends.clear();
			
			if( data.has("friends") && data.isNull("friends") == false )
			{
				for (JSONObject item : JsonUtils.toJsonObjectList(data.optJSONArray("friends")))
				{
					FriendEntry entry = new FriendEntry();
					
					// An entry without friend_id gets an empty id, but relation is required.
					if( item.has("friend_id") )
						entry.friendId = item.getString("friend_id");
					else
						entry.friendId = "";
						
					entry.relation = item.getString("relation");
					
					friendData.friends.add(entry);
				}
			}
			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	public FriendSummary getFriendData()
	{
		return friendData;
	}

	public class FriendSummary
	{
		public int totalCount;
		public int pendingCount;
		public List<FriendEntry> friends;
	}

	public class FriendEntry
	{
		public String friendId;
		public String relation;
	}
}
