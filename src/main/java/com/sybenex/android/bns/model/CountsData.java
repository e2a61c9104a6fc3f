/*
 * Reads a counts object and stores the sum of its market, common and operator values as one total;
 * for example 3 + 4 + 5 gives 12.
 */
package com.sybenex.android.bns.model;

import com.sybenex.android.mop.api.NcJSONObject;

import org.json.JSONException;

public class CountsData extends BaseResult
{

	private CountsItem countData;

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
				countData = new CountsItem();
			}
			
			// If counts or any of the three keys is missing, the exception is printed and total
			// keeps its earlier value.
			NcJSONObject countJobject = NcJSONObject.toNcJsonObject(data.getJSONObject("counts"));
			
			countData.total = countJobject.getInt("market") + countJobject.getInt("common");
			countData.total += countJobject.getInt("operator");
			
			
			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
	}
	
	public CountsItem getCountData()
	{
		return countData;
	}
	
	public  class CountsItem
	{
		 public int total;
	}
	
}
