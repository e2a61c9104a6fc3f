/*
 * Must run after a character has been chosen in MyInfoModel, otherwise it does nothing. Only keys
 * present in the response overwrite fields, so a partial response keeps earlier values. The
 * closing setGameInfo call runs only when every read before it succeeds.
 */
package com.sybenex.android.bns.model;

import com.sybenex.android.bns.model.CharacterList.CharacterInfo;
import com.sybenex.android.mop.api.NcJSONObject;

import org.json.JSONException;

/**
 * Merges character detail fields into the CharacterInfo currently held by MyInfoModel and modifies that
 * object in place.
 */
public class CharacterInfoResult extends BaseResult {

    @Override
    public void runParsing(NcJSONObject jso) {
        // The base parse runs first so that isError reflects this response before the guard below
        // checks it.
        super.runParsing(jso);
        if (jso == null || jso.length() <= 0 || isError()) {
            return;
        }

        try {
            // The held object is mutated directly, so any other holder of this same reference sees
            // each change as it is made.
            CharacterInfo gameInfo = MyInfoModel.getInstance().getGameInfo();
            if (gameInfo == null) {
                return;
            }

            if (jso.has("money")) {
                gameInfo.setMoney(jso.getString("money"));
            }

            if (jso.has("race_name")) {
                gameInfo.raceName = jso.getString("race_name");
            }

            if (jso.has("faction_name")) {
                gameInfo.factionName = jso.getString("faction_name");
            }
            if (jso.has("faction2_name")) {
                gameInfo.faction2Name = jso.getString("faction2_name");
            }

            // getInt throws JSONException when the value cannot be read as an int. The catch below
            // then skips every later field and the setGameInfo call, while fields already assigned
            // keep their new values.
            if (jso.has("race_id")) {
                gameInfo.raceId = jso.getInt("race_id");
            }
            if (jso.has("mastery_level")) {
                gameInfo.masteryLevel = jso.getInt("mastery_level");
            }

            if (jso.has("faction_id")) {
                gameInfo.factionId = jso.getInt("faction_id");
            }
            if (jso.has("faction2_id")) {
                gameInfo.faction2Id = jso.getInt("faction2_id");
            }
            if (jso.has("grade")) {
                gameInfo.grade = jso.getInt("grade");
            }

            if (jso.has("guild_id")) {
                gameInfo.guildId = jso.getInt("guild_id");
            }
            if(jso.has("guild_name")) {
                gameInfo.guildName = jso.getString("guild_name");
            }

            if (jso.has("grade_name")) {
                gameInfo.gradeName = jso.getString("grade_name");
            }
            if (jso.has("registration_time")) {
                gameInfo.registrationTime = jso.getString("registration_time");
            }

            // Re-setting pushes the updated guildId and name to Nc2Session through setGameInfo.
            MyInfoModel.getInstance().setGameInfo(gameInfo);


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}
