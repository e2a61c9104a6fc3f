// Stand-in server's game data: the accounts' characters and ban counts (by login name, per app
// group), the app's content areas (by area code) and the market (categories, items, sales with
// their bids, each account's favourite items), seeded from data/game.json and kept in memory, so
// what is written is what is read back. Objects are kept in the shape the app's models read.
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Game {
    private final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> areas = new ConcurrentHashMap<>();
    private JSONObject market;

    /** The characters of an account, by login name (empty when it has none). */
    public JSONArray characters(String loginName) {
        JSONArray list = account(loginName).optJSONArray("characters");
        return list == null ? new JSONArray() : list;
    }

    /** Copies of every account's characters, each with its account's login name under "login_name". */
    public List<JSONObject> allCharacters() throws JSONException {
        List<JSONObject> all = new ArrayList<>();
        for (Map.Entry<String, JSONObject> account : accounts.entrySet()) {
            JSONArray list = characters(account.getKey());
            for (int i = 0; i < list.length(); i++) {
                all.add(new JSONObject(list.getJSONObject(i).toString()).put("login_name", account.getKey()));
            }
        }
        return all;
    }

    /** The character of a name or id, or null. */
    public JSONObject character(String nameOrId) throws JSONException {
        for (JSONObject character : allCharacters()) {
            if (character.optString("name").equals(nameOrId) || String.valueOf(character.optInt("id")).equals(nameOrId)) {
                return character;
            }
        }
        return null;
    }

    /** The market: {categories, items, sales: [{…, seller, item: id, bids: [{bid_id, bidder, bid_price}]}], favorites: {login name: [item id]}}. */
    public JSONObject market() {
        return market;
    }

    /** The account's ban count in the app group (0 when it has none). */
    public int bans(String loginName, String appGroupId) {
        JSONObject bans = account(loginName).optJSONObject("bans");
        return bans == null || appGroupId == null ? 0 : bans.optInt(appGroupId);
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

    /** Reads data/game.json: {"accounts": {login name: {bans, characters: […]}}, "market": {…}, "areas": {code: {"result": …}}}. */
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
            market = data.getJSONObject("market");
        } catch (JSONException e) {
            throw new IOException(State.DATA + "game.json: " + e.getMessage(), e);
        }
    }
}
