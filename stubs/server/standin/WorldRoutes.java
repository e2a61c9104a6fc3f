// Stand-in server's world routes: a character's info, guild, estimated asset values, album and its
// guild's member counts, and the signed-in user's friends, from the Game kept in State (friends from
// data/social.json by login name). Paths carry the pseudo-host prefixes the app sends them with.
package standin;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.ApiError;
import standin.StandInServer.Reply;
import standin.State.User;

final class WorldRoutes implements StandInServer.Routes {
    /** The stand-in's code for a character, guild or asset it doesn't know. */
    static final int NOT_FOUND = 40404;

    @Override
    public void register(StandInServer server) throws IOException {
        final State state = server.state();
        final Game game = state.game();
        final JSONObject social = state.data("social.json");

        // the character's fields the info card reads (its guild comes from the guild route)
        server.route("GET", "/gamedata.game.example/v1.0/characters/{name}/guild", r -> {
            PlatformRoutes.signedIn(state, r);
            JSONObject guild = character(game, r.param("name")).optJSONObject("guild");
            if (guild == null) {
                throw new ApiError(NOT_FOUND, r.param("name") + " is in no guild");
            }
            return Reply.json(guild);
        });
        server.route("GET", "/gamedata.game.example/v1.0/characters/{name}", r -> {
            PlatformRoutes.signedIn(state, r);
            JSONObject info = character(game, r.param("name"));
            info.remove("guild");
            info.remove("assets");
            info.remove("album");
            return Reply.json(info);
        });
        server.route("GET", "/api.example/v1.0/asset/characters/{name}/{kind}", r -> {
            PlatformRoutes.signedIn(state, r);
            String value = character(game, r.param("name")).getJSONObject("assets").optString(r.param("kind"), null);
            if (value == null) {
                throw new ApiError(NOT_FOUND, "no asset " + r.param("kind"));
            }
            return Reply.json(new JSONObject().put("estimated_total_value", value));
        });
        // the character's album: its pictures, one page of them
        server.route("GET", "/api.example/v1.0/album/characters/{name}", r -> {
            PlatformRoutes.signedIn(state, r);
            JSONObject character = character(game, r.param("name"));
            JSONArray contents = character.has("album") ? character.getJSONArray("album") : new JSONArray();
            for (int i = 0; i < contents.length(); i++) {
                contents.getJSONObject(i).put("characterName", character.getString("name"));
            }
            JSONObject navi = new JSONObject().put("page", 1).put("pageSize", contents.length())
                    .put("totalCount", contents.length()).put("totalPage", contents.length() == 0 ? 0 : 1);
            return Reply.json(new JSONObject().put("records", new JSONObject().put("naviInfo", navi).put("contents", contents)));
        });
        // the guild's members are the characters in it; those playing are on the game
        server.route("GET", "/api.example/v1.0/guilds/{guild}/members", r -> {
            PlatformRoutes.signedIn(state, r);
            int total = 0;
            int onGame = 0;
            for (JSONObject character : game.allCharacters()) {
                JSONObject guild = character.optJSONObject("guild");
                if (guild != null && guild.getString("guild_name").equals(r.param("guild"))) {
                    total++;
                    onGame += character.optBoolean("playing") ? 1 : 0;
                }
            }
            if (total == 0) {
                throw new ApiError(NOT_FOUND, "no guild " + r.param("guild"));
            }
            return Reply.json(new JSONObject().put("total_count", String.valueOf(total)).put("count_on_game", String.valueOf(onGame)));
        });
        // the signed-in user's friends, the page asked for (page_index from 1, page_size); with
        // order_by=online those with a character playing come first
        server.route("GET", "/friends/v1.0/", r -> {
            User user = PlatformRoutes.signedIn(state, r).user;
            List<String> names = SocialRoutes.friends(social, user.loginName);
            if ("online".equals(r.query("order_by"))) {
                names.sort(Comparator.comparing(name -> !playing(game, name)));
            }
            int total = names.size();
            int size = r.query("page_size") == null ? total : Integer.parseInt(r.query("page_size"));
            int from = r.query("page_index") == null ? 0 : (Integer.parseInt(r.query("page_index")) - 1) * size;
            JSONArray friends = new JSONArray();
            for (int i = from; i < total && i < from + size; i++) {
                friends.put(new JSONObject().put("friend_id", state.user(names.get(i), "").gameAccountId).put("relation", "friend"));
            }
            return Reply.json(new JSONObject().put("total_count", String.valueOf(total)).put("friends", friends));
        });
    }

    /** Whether a character of the account is playing. */
    static boolean playing(Game game, String loginName) {
        JSONArray characters = game.characters(loginName);
        for (int i = 0; i < characters.length(); i++) {
            if (characters.optJSONObject(i).optBoolean("playing")) {
                return true;
            }
        }
        return false;
    }

    /** A copy of the character of the name (or id). */
    static JSONObject character(Game game, String name) throws Exception {
        JSONObject character = game.character(name);
        if (character == null) {
            throw new ApiError(NOT_FOUND, "no character " + name);
        }
        return character;
    }
}
