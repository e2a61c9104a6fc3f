/*
 * Holds one shared copy of each parsed response for the whole process through a lazily created
 * singleton whose fields are set and read by plain accessors. Only the friend list is merged
 * rather than replaced, so several parsed pages accumulate into the first one stored.
 */
package com.sybenex.android.bns.model;

public class UserDataCache
{
	// Data Considered Used by Application
	private WorldContentsData worldContents;
	private FriendListData friendList;

	private TotalCountData totalCount;
	private SimpleCountData simpleCount;
	private CountsData counts;
	private ExpRankData expRank;
	private ContentListData contentList;

	private EstimatedValueSecondData inventoryValue;
	private EstimatedValueFourthData vaultValue;
	private EstimatedValueData auxiliaryValue;
	private EstimatedValueThirdData othersValue;

	private static UserDataCache instance;

	/**
	 * Creation and return both happen under the class lock, so concurrent first calls still
	 * produce a single instance.
	 */
	public static UserDataCache getInstance()
	{
		synchronized (UserDataCache.class)
		{
			if (instance == null)
			{
				instance = new UserDataCache();
			}
			return instance;
		}
	}

	private UserDataCache()
	{
	}

	/**
	 * The accessors are not synchronized; only instance creation is guarded.
	 */
	public WorldContentsData getWorldContents()
	{
		return worldContents;
	}

	public void setWorldContents(WorldContentsData worldContents)
	{
		this.worldContents = worldContents;
	}

	public FriendListData getFriendList()
	{
		return friendList;
	}

	/**
	 * Passing null clears the cached list; the first non-null list is stored as is, and later ones
	 * are folded into it.
	 */
	public void mergeFriendList(FriendListData friendListParam)
	{
		if (friendListParam == null)
		{
			friendList = null;
		}
		else
		{
			if (friendList == null)
			{
				friendList = friendListParam;
			}
			else
			{
				// Pending counts are summed and friends appended, while totalCount stays that of
				// the first list. The first object is changed in place, so anyone holding it sees
				// the change; for example, a cached list with 10 friends merged with one holding 5
				// ends with 15 entries.
				friendList.getFriendData().pendingCount = friendList.getFriendData().pendingCount + friendListParam.getFriendData().pendingCount;
				friendList.getFriendData().friends.addAll(friendListParam.getFriendData().friends);
			}
		}
	}

	public TotalCountData getTotalCount()
	{
		return totalCount;
	}

	public void setTotalCount(TotalCountData totalCount)
	{
		this.totalCount = totalCount;
	}

	public SimpleCountData getSimpleCount()
	{
		return simpleCount;
	}

	public void setSimpleCount(SimpleCountData simpleCount)
	{
		this.simpleCount = simpleCount;
	}

	public CountsData getCounts()
	{
		return counts;
	}

	public void setCounts(CountsData counts)
	{
		this.counts = counts;
	}

	public ExpRankData getExpRank()
	{
		return expRank;
	}

	public void setExpRank(ExpRankData expRank)
	{
		this.expRank = expRank;
	}

	public ContentListData getContentList()
	{
		return contentList;
	}

	public void setContentList(ContentListData contentList)
	{
		this.contentList = contentList;
	}

	public EstimatedValueSecondData getInventoryValue()
	{
		return inventoryValue;
	}

	public void setInventoryValue(EstimatedValueSecondData inventoryValue)
	{
		this.inventoryValue = inventoryValue;
	}

	public EstimatedValueFourthData getVaultValue()
	{
		return vaultValue;
	}

	public void setVaultValue(EstimatedValueFourthData vaultValue)
	{
		this.vaultValue = vaultValue;
	}

	public EstimatedValueData getAuxiliaryValue()
	{
		return auxiliaryValue;
	}

	public void setAuxiliaryValue(EstimatedValueData auxiliaryValue)
	{
		this.auxiliaryValue = auxiliaryValue;
	}

	public EstimatedValueThirdData getOthersValue()
	{
		return othersValue;
	}

	public void setOthersValue(EstimatedValueThirdData othersValue)
	{
		this.othersValue = othersValue;
	}

}
