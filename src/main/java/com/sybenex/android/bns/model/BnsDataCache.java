/*
 * Holds one process-wide set of parsed results and settings, reached through a lazily created
 * singleton. Fields are set and read through plain accessors with no locking beyond instance
 * creation, so callers see whatever was stored last. The campaign banner methods combine the
 * cached banner with NotiPrefs to decide visibility, and getCategoriesByType picks one list out of
 * the cached CommunityCategories.
 */
package com.sybenex.android.bns.model;

import com.sybenex.android.bns.App;
import com.sybenex.android.bns.common.util.NotiPrefs;

import java.util.List;

public class BnsDataCache {
	
	private static BnsDataCache instance;
	
	private ItemListResult serverList;
	private ReservedUrlResult reservedUrls;
	private VersionCheckResult versionCheck;
	private HomeModel homeModel;
	private CampaignBanner campaignBanner;
	private CommunityCategories communityCategories;
	
	private String profileImageUrl;	
	
	private String configVersion;	
	
	private BaseResult lastErrorResult;
	
	private BnsDataCache()
	{
	}
	
	public static BnsDataCache getInstance()
	{
		// Creation happens inside the class lock so concurrent first calls still produce a single
		// instance.
		synchronized (BnsDataCache.class)
		{
			if(instance==null)
				instance = new BnsDataCache();
			return instance;
		}
	}
	
	public void setLastErrorResult(BaseResult lastErrorResult) { this.lastErrorResult = lastErrorResult; }
	
	public VersionCheckResult getVersionCheck() { return versionCheck; }
	public void setVersionCheck(VersionCheckResult versionCheck) { this.versionCheck = versionCheck; }
	
	public HomeModel getHomeModel() { return homeModel; }
	public void setHomeModel(HomeModel homeModel) { this.homeModel = homeModel; }
	
	public ReservedUrlResult getReservedUrls() { return reservedUrls; }
	public void setReservedUrls(ReservedUrlResult reservedUrls) {
		this.reservedUrls = reservedUrls;
	}
	
	public CampaignBanner getCampaignBanner() { return campaignBanner; }
	public void setCampaignBanner(CampaignBanner campaignBanner) {
		this.campaignBanner = campaignBanner;		
	}
	
	public void setServerList(ItemListResult serverList) {
		this.serverList = serverList;
	}	
	
	/**
	 * Returns false when campaignBanner or its getInfo() is null. Otherwise it returns true only while
	 * NotiPrefs does not report hasBanner for that id.
	 */
	public boolean isCampaignBannerShown() {
		return campaignBanner == null || campaignBanner.getInfo() == null ? false : !NotiPrefs.getInstance(App.getInstance().getApplicationContext()).hasBanner(campaignBanner.getInfo().key);
	}
	/**
	 * Does nothing unless getInfo() holds at least one banner. Hiding adds the id to NotiPrefs,
	 * after which isCampaignBannerShown returns false. Passing false removes it again.
	 */
	public void setCampaignBannerHidden(boolean hidden) {
		if(campaignBanner != null && campaignBanner.getInfo() != null
				&& campaignBanner.getInfo().banners.size() > 0) {
			if(hidden) {
				NotiPrefs.getInstance(App.getInstance().getApplicationContext()).addBanner(campaignBanner.getInfo().key);
			} else {
				NotiPrefs.getInstance(App.getInstance().getApplicationContext()).removeBanner(campaignBanner.getInfo().key);
			}
		}
	}
	
	public String getProfileImageUrl() {
		return profileImageUrl;
	}
	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}
	
	/**
	 * Returns the list held by the cached CommunityCategories itself, not a copy, so a later parse
	 * of that object changes what the caller holds. For example "job" yields the jobs list; any
	 * other text, or no cached categories, yields null. A null categoryType throws
	 * NullPointerException once categories are cached.
	 */
	public List<CommunityCategories.Category> getCategoriesByType(String categoryType) {
		List<CommunityCategories.Category> targetList = null;
				
		if(communityCategories != null && communityCategories.getCategoryGroups() != null) {
			if(categoryType.equals("image")) {
				targetList = communityCategories.getCategoryGroups().images;				
			} else if(categoryType.equals("job")) {
				targetList = communityCategories.getCategoryGroups().jobs;				
			} else if(categoryType.equals("server")) {
				targetList = communityCategories.getCategoryGroups().servers;				
			} else if(categoryType.equals("news")) {
				targetList = communityCategories.getCategoryGroups().news;				
			}
		}		
		
		return targetList;
	}
	
	public void setCommunityCategories(CommunityCategories communityCategories) { this.communityCategories = communityCategories; }

	public String getConfigVersion() {
		return configVersion;
	}

	public void setConfigVersion(String configVersion) {
		this.configVersion = configVersion;
	}	
}
