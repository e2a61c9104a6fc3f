/*
 * Parses a ranking list into ExpEntry objects, one per JSON object in the array stored under the
 * _KEY_ARRAY_NcJSONObject key. The list is created once and emptied before each parse, so
 * getExpList returns the same list instance across parses.
 */
package com.sybenex.android.bns.model;

import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpRankData extends BaseResult
{
	
	private List<ExpEntry> expList;
	
	@Override
	public void runParsing(NcJSONObject data)
	{
		super.runParsing(data);
		
		if( data  == null || data.length() <= 0 || isError() )
			return;
		
		try
		{
    if( expList == null )
    {
    	expList = new ArrayList<ExpRankData.ExpEntry>();
    }
    else
    {
    	expList.clear();
    }
    
    List<JSONObject> rankArray = JsonUtils.toJsonObjectList( data.optJSONArray( "_KEY_ARRAY_NcJSONObject" ) ); 
    
    for( JSONObject arrayObject : rankArray )
    {
    	// All eight fields are required; the first missing one ends the loop with only the earlier
    	// entries kept, so a failure on the third object leaves two entries.
    	ExpEntry entry = new ExpEntry();
    	
    	entry.order = arrayObject.getInt("order");
    	entry.type = arrayObject.getString("type");
    	entry.id = arrayObject.getString("id");
    	entry.exp = arrayObject.getInt("exp");
    	entry.name = arrayObject.getString("name");
    	entry.level = arrayObject.getInt("level");
    	entry.currentLevelExp = arrayObject.getInt("current_level_exp");
    	entry.nextLevelExp = arrayObject.getInt("next_level_exp");
    	
    	expList.add(entry);
    }
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public List<ExpEntry> getExpList()
	{
		return expList;
	}	
	
	public class ExpEntry
	{
		public int order;
		public String type;
		public String id;
		public int exp;
		public String name;
		public int level;
		public int currentLevelExp;
		public int nextLevelExp;
	}
}
