/*
 * Parses four groups of community categories, image, job, server and news, from the JSON that
 * loadJsonWithCache returns for key "50007", following result and then community_categories. Each
 * group is built by parseCategories, which keeps only activated entries. toNc2Response converts
 * one such list into an Nc2ApiResponse of Nc2Category for code that works with that type.
 */
package com.sybenex.android.bns.model;

import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.JsonUtils;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;
import com.sybenex.nc2sdk.api.Nc2Category;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityCategories extends BaseResult {

	private CategoryGroups categoryGroups;
	
	@Override
	public void runParsing(NcJSONObject json) {
		super.runParsing(json);
		
		NcJSONObject nc2Json = loadJsonWithCache(json, "50007"); // JSON with Gaia cache data
		if(nc2Json ==  null) {
			AppLogger.error(tag, "Gaia Cache Error!!");
			return;
		}			
		
		try {
			if(categoryGroups == null) {
				categoryGroups = new CategoryGroups();
			}
			
			// Existing lists are emptied before being replaced below, so any caller still holding
			// an old group list, such as one returned by BnsDataCache.getCategoriesByType, sees it
			// become empty.
			if(categoryGroups.images == null) {
				categoryGroups.images = new ArrayList<Category>();
			} else {
				categoryGroups.images.clear();
			}	
			
			if(categoryGroups.jobs == null) {
				categoryGroups.jobs = new ArrayList<Category>();
			} else {
				categoryGroups.jobs.clear();
			}	
			
			if(categoryGroups.servers == null) {
				categoryGroups.servers = new ArrayList<Category>();
			} else {
				categoryGroups.servers.clear();
			}	
			
			if(categoryGroups.news == null) {
				categoryGroups.news = new ArrayList<Category>();
			} else {
				categoryGroups.news.clear();
			}
			
			
			// A missing result or community_categories object throws JSONException after the old
			// lists were cleared, so the groups are left empty.
			JSONObject result = nc2Json.getJSONObject("result");
			NcJSONObject newNc2Json = NcJSONObject.toNcJsonObject(result);
			
			JSONObject categoriesObj = newNc2Json.getJSONObject("community_categories");
			NcJSONObject nc2Json2 = NcJSONObject.toNcJsonObject(categoriesObj);
			
			categoryGroups.images = parseCategories(nc2Json2, "image");
			categoryGroups.jobs = parseCategories(nc2Json2, "job");
			categoryGroups.servers = parseCategories(nc2Json2, "server");
			categoryGroups.news = parseCategories(nc2Json2, "news");			
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}

	private List<Category> parseCategories(NcJSONObject nc2Json, String targetType) {
		List<Category> targetList = new ArrayList<Category>();
		List<JSONObject> array = JsonUtils.toJsonObjectList(nc2Json.optJSONArray(targetType));
		for(JSONObject obj : array) {
			Category category = new Category();
			// Inactive entries are skipped entirely, so their ids and names are never read.
			category.activated = getBooleanSafe(obj,"activated");
			
			if(category.activated) {
				category.categoryId = getIntSafe(obj, "category_id");
				category.saveCategoryId = getIntSafe(obj, "save_category_id");
				
				// A save_category_id of 0 falls back to the category's own id, e.g. category_id 12
				// with save_category_id 0 stores 12 for both.
				if(category.saveCategoryId == 0) {
					category.saveCategoryId = category.categoryId;
				}
				
				category.name = getStringSafe(obj, "category_name");
				category.aliasName = getStringSafe(obj, "alias_name");
				category.urlPath = getStringSafe(obj, "url_path");
				
				targetList.add(category);			
			}
		}
		
		return targetList;
	}
	
	/**
	 * A null list yields null; an empty list yields a response whose result is a zero-length
	 * array. Entries are copied field by field in list order.
	 */
	public static Nc2ApiResponse<Nc2Category[]> toNc2Response(List<Category> categories) {
		Nc2ApiResponse<Nc2Category[]> nc2Response = null;
		
		if(categories != null) {
			nc2Response = new Nc2ApiResponse<Nc2Category[]>(null, null, null);
					
			nc2Response.result = new Nc2Category[categories.size()];
			
			final int count = categories.size();
			for(int n = 0 ; n < count ; n++) {
				Nc2Category nc2Category = new Nc2Category();
				nc2Category.activated = categories.get(n).activated;
				nc2Category.categoryId = categories.get(n).categoryId;
				nc2Category.saveCategoryId = categories.get(n).saveCategoryId;
				nc2Category.categoryName = categories.get(n).name;
				nc2Category.aliasName = categories.get(n).aliasName;
				nc2Category.urlPath = categories.get(n).urlPath;
				
				nc2Response.result[n] = nc2Category;
			}
		}		
		
		return nc2Response;
	}

	public CategoryGroups getCategoryGroups() { return categoryGroups; }

	public class CategoryGroups
	{
		public List<Category> images;
		public List<Category> jobs;
		public List<Category> servers;
		public List<Category> news;
	}
	
	public class Category
	{
    	public String name;		
    	public int categoryId;
    	public int saveCategoryId;
    	public String aliasName;
    	public String urlPath;
    	public boolean activated;
	}
}
