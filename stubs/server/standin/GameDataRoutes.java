// Stand-in server's game data for the community SDK (gamedata.{game key}.{region}/v1.0/…, the key and
// region of the configuration's community_custom_data): the game's servers and guilds, a guild's
// members, and a game account's characters, all from the characters of data/game.json.
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.StandInServer.ApiError;
import standin.StandInServer.Reply;
import standin.StandInServer.Request;
import standin.State.User;

final class GameDataRoutes implements StandInServer.Routes {

    @Override
    public void register(StandInServer server) throws IOException {
        final State state = server.state();
        final Game game = state.game();
        for (String prefix : prefixes(state)) {
            server.route("GET", prefix + "/servers", r -> {
                PlatformRoutes.signedIn(state, r);
                Map<Integer, JSONObject> servers = new LinkedHashMap<>();
                for (JSONObject character : game.allCharacters()) {
                    servers.putIfAbsent(character.getInt("server_id"), new JSONObject().put("id", character.getInt("server_id")).put("name", character.getString("server_name")));
                }
                return Reply.json(new JSONArray(servers.values()));
            });
            server.route("GET", prefix + "/accounts/{account}/characters", r -> {
                JSONArray list = new JSONArray();
                for (JSONObject character : characters(state, r, null)) {
                    list.put(character);
                }
                return Reply.json(list);
            });
            server.route("GET", prefix + "/{server}/characters/{account}", r -> {
                List<JSONObject> list = characters(state, r, r.param("server"));
                if (list.isEmpty()) {
                    throw new ApiError(WorldRoutes.NOT_FOUND, "no character of " + r.param("account") + " on server " + r.param("server"));
                }
                return Reply.json(list.get(0));
            });
            server.route("GET", prefix + "/{server}/guilds/{guild}", r -> {
                List<JSONObject> members = members(game, r);
                JSONObject guild = members.get(0).getJSONObject("guild");
                return Reply.json(new JSONObject().put("server_id", members.get(0).getInt("server_id")).put("id", String.valueOf(guild.get("guild_id")))
                        .put("name", guild.getString("guild_name")));
            });
            server.route("GET", prefix + "/{server}/guilds/{guild}/members", r -> {
                JSONArray list = new JSONArray();
                for (JSONObject member : members(game, r)) {
                    User user = state.user(member.getString("login_name"), "");
                    list.put(new JSONObject().put("game_account_id", user.gameAccountId).put("name", member.getString("name"))
                            .put("level", member.getInt("level")).put("rank", member.getJSONObject("guild").getString("grade_name")));
                }
                return Reply.json(list);
            });
        }
    }

    /** The route prefixes of the configurations' game keys and regions, e.g. /gamedata.bns.live/v1.0. */
    private static List<String> prefixes(State state) throws IOException {
        List<String> prefixes = new ArrayList<>();
        for (String bucket : state.buckets()) {
            for (JSONObject object : state.objects(bucket).values()) {
                JSONObject config = object.optJSONObject("config");
                JSONObject custom = config == null ? null : config.optJSONObject("community_custom_data");
                if (custom != null && custom.has("gamedata_game_key")) {
                    prefixes.add("/gamedata." + custom.optString("gamedata_game_key") + "." + custom.optString("region_key") + "/v1.0");
                }
            }
        }
        return prefixes;
    }

    /** The characters of the request's {account} (on a server, when given), as the SDK reads them. */
    private static List<JSONObject> characters(State state, Request r, String server) throws JSONException {
        PlatformRoutes.signedIn(state, r);
        User user = state.userByGameAccount(r.param("account"));
        if (user == null) {
            throw new ApiError(GameRoutes.NO_ACCOUNT, "no game account " + r.param("account"));
        }
        List<JSONObject> list = new ArrayList<>();
        JSONArray characters = state.game().characters(user.loginName);
        for (int i = 0; i < characters.length(); i++) {
            JSONObject character = characters.getJSONObject(i), guild = character.optJSONObject("guild");
            if (server == null || server.equals(String.valueOf(character.getInt("server_id")))) {
                list.add(new JSONObject().put("game_account_id", user.gameAccountId).put("name", character.getString("name"))
                        .put("server_id", String.valueOf(character.getInt("server_id"))).put("server_name", character.getString("server_name"))
                        .put("level", character.getInt("level")).put("guild", guild == null ? null : new JSONObject()
                                .put("guild_id", String.valueOf(guild.get("guild_id"))).put("guild_name", guild.getString("guild_name")).put("rank", guild.getString("grade_name"))));
            }
        }
        return list;
    }

    /** The characters in the request's {guild} on its {server}, each with its login name. */
    private static List<JSONObject> members(Game game, Request r) throws JSONException {
        List<JSONObject> members = new ArrayList<>();
        for (JSONObject character : game.allCharacters()) {
            JSONObject guild = character.optJSONObject("guild");
            if (guild != null && String.valueOf(guild.get("guild_id")).equals(r.param("guild")) && String.valueOf(character.getInt("server_id")).equals(r.param("server"))) {
                members.add(character);
            }
        }
        if (members.isEmpty()) {
            throw new ApiError(WorldRoutes.NOT_FOUND, "no guild " + r.param("guild") + " on server " + r.param("server"));
        }
        return members;
    }
}
