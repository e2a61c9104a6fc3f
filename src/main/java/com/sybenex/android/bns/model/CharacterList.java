/*
 * Parses a JSON array of character records into CharacterInfo objects, refilling the same list on
 * every successful parse. Seven fields are required and throw when absent; the other parsed fields
 * fall back to 0, empty text or false. Several CharacterInfo fields, such as guild, race, faction
 * and money, are not filled by this parser and stay at their defaults unless other code assigns
 * them.
 */
package com.sybenex.android.bns.model;

import android.text.TextUtils;

import com.sybenex.android.bns.common.util.CommonUtils;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CharacterList extends BaseResult {

	private List<CharacterInfo> characters;
	
	@Override
	public void runParsing(NcJSONObject json) {
		super.runParsing(json);
		// A null or empty object, or an error reported by the base parse, leaves the previous list
		// untouched.
		if(json != null && json.length() > 0 && !isError()) {
			try {
				if(characters == null) {
					characters = new ArrayList<CharacterInfo>();
				} else {
					characters.clear();
				}
			
				// Records are read from the array held under the key _KEY_ARRAY_NcJSONObject
				// rather than a named response field.
				List<JSONObject> array = JsonUtils.toJsonObjectList(json.optJSONArray("_KEY_ARRAY_NcJSONObject"));
				for(JSONObject obj : array) {
					CharacterInfo character = new CharacterInfo();
					// server_id, level, id, server_name, class_name, account_id and name are
					// required; a missing one throws JSONException, ending the loop with only the
					// earlier characters kept.
					character.serverId = obj.getInt("server_id");
					character.level = obj.getInt("level");
					character.characterId = obj.getInt("id");
					character.serverName = obj.getString("server_name");
					character.className = obj.getString("class_name");
					character.accountId = obj.getString("account_id");
					character.name = obj.getString("name");

					// Optional keys default when absent, e.g. a record without mastery_level gets
					// masteryLevel 0 and one without playing is treated as not playing.
					if(obj.has("class_id")) {
						character.classId = obj.getInt("class_id");
					} else {
						character.classId = 0; 						
					}

					if(obj.has("mastery_faction_id")) {
						character.masteryFactionId = obj.getInt("mastery_faction_id");
					} else {
						character.masteryFactionId = 0; 						
					}
					
					if(obj.has("mastery_faction_name")) {
						character.masteryFactionName = obj.getString("mastery_faction_name");
					} else {
						character.masteryFactionName = ""; 						
					}

					if(obj.has("mastery_level")) {
						character.masteryLevel = obj.getInt("mastery_level");
					} else {
						character.masteryLevel = 0; 						
					}					
					
					if(obj.has("last_play_start_time")) {
						character.lastPlayStartTime = obj.getString("last_play_start_time");
					} else {
						character.lastPlayStartTime = ""; 
					}
					
					if(obj.has("last_play_end_time")) {
						character.lastPlayEndTime = obj.getString("last_play_end_time");
					} else {
						character.lastPlayEndTime = ""; 
					}
					
					if(obj.has("playing")) {
						character.playing = obj.getBoolean("playing");
					} else {
						character.playing = false;
					}
					
					// The class key holds a label separate from class_name; it is exposed through
					// getClassLabel.
					if(obj.has("class")) {
						character.classLabel = obj.getString("class");
					} else {
						character.classLabel = "";
					}
					
					characters.add(character);
				}		
			} catch (JSONException e) {
				e.printStackTrace();
			} 	
		}
	}

	public List<CharacterInfo> getCharacters() { return characters; } 
	
	public class CharacterInfo
	{
    	public int serverId;
    	public int level;
    	public int characterId;
    	public int classId;
    	public String serverName;
    	public String className;
    	private String name;  
		public String guildName;
    	public String accountId;
    	public String raceName;
    	public int raceId;
    	public String factionName;
    	public int factionId;
    	public String faction2Name;
    	public int faction2Id;
    	public String gradeName;
    	public int masteryFactionId;
    	public String masteryFactionName;
    	public int masteryLevel;
    	private String lastPlayStartTime; 
    	private String lastPlayEndTime; 
    	public boolean playing;    	
    	public String classLabel;
    	public int guildId;
    	public int grade;
    	public String registrationTime;
    	private String money;
    	
    	public String getName() { return name; }
    	/**
    	 * Encoded forms are computed on each call from the current name or guild name through
    	 * CommonUtils.urlEncode.
    	 */
    	public String getEncodedName() { return CommonUtils.urlEncode(name); }
    	public String getGuildName() { return guildName; }
    	public String getEncodedGuildName() { return CommonUtils.urlEncode(guildName); }
    	
    	public String getClassLabel() { return classLabel; }
    	
    	/**
    	 * A null or empty money value is reported as "0", so this method never returns null or "".
    	 */
    	public String getMoneyOrZero() {
    		return TextUtils.isEmpty(money) ? "0" : money;
    	}
    	
    	public void setMoney(String money) {
    		this.money = money;
    	}

		/**
		 * Returns the last_play_end_time text as sent, or an empty string when the key was absent.
		 */
		public String getLastPlayEndTime() {
			return lastPlayEndTime;
		}
	}
}
