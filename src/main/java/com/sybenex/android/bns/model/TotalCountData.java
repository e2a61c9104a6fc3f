/*
 * Parses total_count and count_on_game, both sent as strings, into ints on a reused item.
 */
package com.sybenex.android.bns.model;

import com.sybenex.android.mop.api.NcJSONObject;

import org.json.JSONException;

public class TotalCountData extends BaseResult
{

	private TotalCountItem countData;

	@Override
	public void runParsing(NcJSONObject data)
	{
		super.runParsing(data);
		
		if( data  == null || data.length() <= 0 || isError() )
			return;
		
		
		try
		{
			if( countData == null )
			{
				countData = new TotalCountItem();
			}
			
			// The fields are written in order, so if count_on_game fails, totalCount already holds
			// the new value and countOnGame keeps the old one.
			countData.totalCount = Integer.valueOf(data.getString("total_count"));
			countData.countOnGame = Integer.valueOf(data.getString("count_on_game"));
			
			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
	}
	
	public TotalCountItem getCountData()
	{
		return countData;
	}
	
	public  class TotalCountItem
	{
		 public int totalCount;
		 public int countOnGame;
	}
	
}
