/*
 * Parses total_count, sent as a string, into an int held by a reused item.
 */
package com.sybenex.android.bns.model;

import com.sybenex.android.mop.api.NcJSONObject;

import org.json.JSONException;

public class SimpleCountData extends BaseResult
{
	private SimpleCountItem countData;

	@Override
	public void runParsing(NcJSONObject data)
	{
		super.runParsing(data);

		if (data == null || data.length() <= 0 || isError())
			return;

		try
		{
			if (countData == null)
			{
				countData = new SimpleCountItem();
			}

			// A missing key is printed and ignored; a non-numeric string raises
			// NumberFormatException, which is not caught here.
			countData.totalCount = Integer.valueOf(data.getString("total_count"));


		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	public SimpleCountItem getCountData()
	{
		return countData;
	}

	public class SimpleCountItem
	{
		public int totalCount;
	}

}
