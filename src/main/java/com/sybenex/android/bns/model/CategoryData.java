/*
 * Parses a category tree from the records array of a response into a reusable result holder.
 * runParsing returns early on null data or on an error reported by the base class. Otherwise it
 * rebuilds the list by recursing into each record's sub_categories array, so nested categories of
 * any depth become nested Category lists.
 */
package com.sybenex.android.bns.model;

import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryData extends BaseResult
{
	private CategoryResult categoryResult;

	@Override
	public void runParsing(NcJSONObject data)
	{
		super.runParsing(data);

		if (data == null || isError()) return;
		
		if (categoryResult == null)
		{
			categoryResult = new CategoryResult();
		}
		
		if (categoryResult.categories == null)
		{
			categoryResult.categories = new ArrayList<CategoryData.Category>();
		}
		else
		{
			categoryResult.categories.clear();
		}
		
		final List<JSONObject> categories = JsonUtils.toJsonObjectList(data.optJSONArray("records"));
		categoryResult.categories = parseCategories(categories);
		
	}

	/**
	 * Builds one Category per JSON object, recursing when sub_categories exists and is not JSON
	 * null; otherwise hasSubCategories is false and subCategories is null.
	 */
	private List<Category> parseCategories(List<JSONObject> categories)
	{
		List<Category> result = new ArrayList<Category>();
		for (final JSONObject category : categories)
		{
			Category c = parseCategory(category);
			if (category.has("sub_categories") && !category.isNull("sub_categories"))
			{
				c.hasSubCategories = true;
				final List<JSONObject> subCategories = JsonUtils.toJsonObjectList(category.optJSONArray("sub_categories"));
				c.subCategories = parseCategories(subCategories);
			}
			else
			{
				c.hasSubCategories = false;
				c.subCategories = null;
			}
			result.add(c);
		}
		return result;
	}

	private Category parseCategory(JSONObject data)
	{
		final Category c = new Category();
		// A missing or mistyped name, depth or category is printed and skipped, so the returned
		// Category keeps whatever fields were read before the failure.
		try
		{
			c.name = data.getString("name");
			c.depth = data.getInt("depth");
			c.category = data.getString("category");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return c;
	}

	public CategoryResult getCategoryResult()
	{
		return categoryResult;
	}

	public class CategoryResult
	{
		public List<Category> categories;
	}
	
	public class Category
	{
		public String name;
		public int depth;
		public String category;
		public boolean hasSubCategories;
		public List<Category> subCategories;
	}
}
