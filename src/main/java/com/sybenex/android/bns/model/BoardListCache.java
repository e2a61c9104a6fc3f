/*
 * Keeps one shared BoardList in a lazily created singleton so parsed boards can be reused; the
 * stored list changes only through setBoardList.
 */
package com.sybenex.android.bns.model;

public class BoardListCache {

	private static BoardListCache instance;
	private BoardList boardList;
	
	private BoardListCache()
	{
	}
	
	public static BoardListCache getInstance()
	{
		synchronized (BoardListCache.class)
		{
			if(instance==null)
				instance = new BoardListCache();
			return instance;
		}
	}
	
	public BoardList getBoardList() { return boardList; }
	public void setBoardList(BoardList boardList) { this.boardList = boardList;	}
	
}
