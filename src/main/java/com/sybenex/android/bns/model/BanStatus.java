/*
 * Reads a ban access mask and a ban count from a JSON response into a BanStatusInfo, only when the
 * object is non-empty and BaseResult reported no error.
 */
package com.sybenex.android.bns.model;

import com.sybenex.android.mop.api.NcJSONObject;

public class BanStatus extends BaseResult {

	private BanStatusInfo info;
	
	@Override
	public void runParsing(NcJSONObject json) {
		super.runParsing(json);
		if(json != null && json.length() > 0 && !isError()) {
			if(info == null) {
				info = new BanStatusInfo();
			}
			
			info.bannedAccessMask = getIntSafe(json, "banned_access_mask");
			info.count = getIntSafe(json, "count");
		}
	}

	public BanStatusInfo getInfo() { return info; }
	
	public class BanStatusInfo
	{
		public int bannedAccessMask;
		public int count;
	}	
}
