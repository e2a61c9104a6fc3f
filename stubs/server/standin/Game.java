// Stand-in server's game data: the accounts' characters and ban counts (by login name) and the
// app's content areas (by area code), seeded from data/game.json and kept in memory, so what is
// written is what is read back. Objects are kept in the shape the app's models read.
package standin;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Game {
    private final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> areas = new ConcurrentHashMap<>();

    /** The characters of an account, by login name (empty when it has none). */
    public JSONArray characters(String loginName) {
        JSONArray list = account(loginName).optJSONArray("characters");
        return list == null ? new JSONArray() : list;
    }

    public void putCharacters(String loginName, JSONArray characters) throws JSONException {
        account(loginName).put("characters", characters);
    }

    /** The account's ban count (0 when it has none). */
    public int bans(String loginName) {
        return account(loginName).optInt("bans");
    }

    /** A content area's object ({"result": …}), or null. */
    public JSONObject area(String code) {
        return code == null ? null : areas.get(code);
    }

    public void putArea(String code, JSONObject value) {
        areas.put(code, value);
    }

    private JSONObject account(String loginName) {
        return accounts.computeIfAbsent(loginName, k -> new JSONObject());
    }

    /** Reads data/game.json: {"accounts": {login name: {bans, characters: […]}}, "areas": {code: {"result": …}}}. */
    void load(State state) throws IOException {
        JSONObject data = state.data("game.json");
        try {
            for (Iterator<String> a = data.getJSONObject("accounts").keys(); a.hasNext(); ) {
                String name = a.next();
                accounts.put(name, data.getJSONObject("accounts").getJSONObject(name));
            }
            for (Iterator<String> a = data.getJSONObject("areas").keys(); a.hasNext(); ) {
                String code = a.next();
                areas.put(code, data.getJSONObject("areas").getJSONObject(code));
            }
        } catch (JSONException e) {
            throw new IOException(State.DATA + "game.json: " + e.getMessage(), e);
        }
    }
}
