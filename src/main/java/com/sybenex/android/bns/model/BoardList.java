/*
 * Builds the board list from the JSON that loadJsonWithCache returns for key "50010", and lets
 * each Board derive its alias from its target URL when none was sent. runParsing clears and
 * refills boards in place; optional fields fall back to 0, empty text, null or false.
 */
package com.sybenex.android.bns.model;

import android.net.Uri;
import android.text.TextUtils;

import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BoardList extends BaseResult {

	private List<Board> boards;
	
	@Override
	public void runParsing(NcJSONObject json) {
		super.runParsing(json);
		
		NcJSONObject nc2Json = loadJsonWithCache(json, "50010"); // JSON with Gaia cache data
		// A null from loadJsonWithCache stops parsing before boards is touched, so the previous
		// list stays.
		if(nc2Json ==  null) {
			AppLogger.error(tag, "Gaia Cache Error!!");
			return;
		}			
		
		// Any exception, including a missing name, image_url or tracker, stops the loop; boards
		// parsed before it remain in the cleared list.
		try {
			if(boards == null) {
				boards = new ArrayList<Board>();
			} else {
				boards.clear();
			}
			
			List<JSONObject> array = JsonUtils.toJsonObjectList(nc2Json.optJSONArray("result"));
			for(JSONObject obj : array) {
				Board board = new Board();
				board.tracker = new BoardTracker();
				board.name = obj.getString("name");
				board.imageUrl = obj.getString("image_url");
				board.tracker.action = obj.getJSONObject("tracker").getString("action");
				board.tracker.label = obj.getJSONObject("tracker").getString("label");
				
				if(obj.has("board_id")) {
					board.boardId = getIntSafe(obj, "board_id");
				} else {
					board.boardId = 0; 
				}								
				
				if(obj.has("target_url")) {
					board.targetUrl = getStringSafe(obj, "target_url");
				} else {
					board.targetUrl = ""; 
				}
				
				if(obj.has("board_alias")) {
					board.boardAlias = getStringSafe(obj, "board_alias");
					
					// An empty alias becomes null so getBoardAlias will try the target URL
					// instead.
					if(TextUtils.isEmpty(board.boardAlias)) {
						board.boardAlias = null; 
					}
				} else {
					board.boardAlias = null; 
				}

				if(obj.has("display_minus")) {
					// Only the text true in any letter case sets the flag; any other value leaves
					// it false.
					board.displayMinus = getStringSafe(obj, "display_minus").equalsIgnoreCase("true");
				} else {
					board.displayMinus = false; 
				}
				
				if(obj.has("has_categories")) {
					board.hasCategories = getStringSafe(obj, "has_categories").equalsIgnoreCase("true");
				} else {
					board.hasCategories = false; 
				}
				
				boards.add(board);
			}
		} catch(Exception e) {
			e.printStackTrace();
			AppLogger.error(tag, "Board list parse error: " + e);
		}
	}

	public List<Board> getBoards() { return boards; }
	
	public class Board
	{
		public String name;
		public String imageUrl;
		public BoardTracker tracker;
		
		private int boardId;
		private String boardAlias;
		public String targetUrl;
		public boolean displayMinus;
		public boolean hasCategories;
		
		public String getBoardAlias() {
			// The alias is derived only once: after a lookup it holds either the board_alias query
			// value or an empty string, never null again, so later calls skip parsing.
			if(boardAlias == null && !TextUtils.isEmpty(targetUrl)) {
				try {
					// indexOf above zero requires board_alias to appear after the first character
					// of the URL; otherwise no query parsing happens.
					if(targetUrl.indexOf("board_alias") > 0) {
						Map<String, Object> parameterMap = CommonUtils.parseQueryToMap(Uri.parse(targetUrl).getQuery());
						boardAlias = (String)parameterMap.get("board_alias");
					}
					
					if(boardAlias == null) {
						boardAlias = "";
					}
				} catch (Exception e) {
					e.printStackTrace();
					
					boardAlias = "";
				}
			}
			
			return boardAlias;
		}
	}	

	public class BoardTracker
	{
		public String action;
		public String label;
	}	
}
