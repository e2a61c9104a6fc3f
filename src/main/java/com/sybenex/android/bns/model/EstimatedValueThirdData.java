/*
 * Reads the estimated_total_value string from a response into an item created once and reused,
 * whose getValue falls back to "0".
 */
package com.sybenex.android.bns.model;

import android.text.TextUtils;

import com.sybenex.android.mop.api.NcJSONObject;

import org.json.JSONException;

public class EstimatedValueThirdData extends BaseResult
{

	private EstimatedValueThirdItem estimatedValue;

	@Override
	public void runParsing(NcJSONObject data)
	{
		super.runParsing(data);

		if (data == null || data.length() <= 0 || isError())
			return;

		try
		{
			if (estimatedValue == null)
			{
				estimatedValue = new EstimatedValueThirdItem();
			}

			estimatedValue.value = data.getString("estimated_total_value");

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public EstimatedValueThirdItem getEstimatedValue()
	{
		return estimatedValue;
	}

	public class EstimatedValueThirdItem
	{
		public String value;

		/**
		 * Returns "0" when value is null or empty, for example when the first parse created the
		 * item but estimated_total_value was missing.
		 */
		public String getValue()
		{
			if (TextUtils.isEmpty(value))
				return "0";
			return value;
		}
	}
}
