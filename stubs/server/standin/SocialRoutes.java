// Stand-in server's social routes: a user's friends who play the game (from data/social.json by
// login name), and the game's players among the Facebook friends of the stand-in Facebook account
// (any Facebook token stands for it: not checked with Facebook), a page at a time.
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.StandInServer.ApiError;
import standin.StandInServer.Reply;
import standin.StandInServer.Request;
import standin.State.User;

final class SocialRoutes implements StandInServer.Routes {
    /** A Facebook token the client didn't give (its NcError.NP). */
    static final int EXFRIEND_MALFORED_ACCESS_TOKEN = 4071;

    @Override
    public void register(StandInServer server) throws IOException {
        final State state = server.state();
        final JSONObject social = state.data("social.json");

        server.route("GET", "/friends/v1.0/{account}/friends", r -> {
            User user = me(state, r);
            return Reply.json(page(state, r, friends(social, user.loginName), ""));
        });
        server.route("GET", "/friends/v1.0/{account}/{provider}/friends", r -> {
            me(state, r);
            if (!r.param("provider").equals("facebook")) {
                return Reply.status(404, "no friends of " + r.param("provider"));
            }
            if (r.query("access_token") == null || r.query("access_token").isEmpty()) {
                throw new ApiError(EXFRIEND_MALFORED_ACCESS_TOKEN, "no Facebook token");
            }
            return Reply.json(page(state, r, names(social.getJSONObject("facebook").getJSONArray("friends")), "external_"));
        });
    }

    /** The signed-in user, who must be the one of the path's game account. */
    private static User me(State state, Request r) {
        return PlatformRoutes.owner(PlatformRoutes.signedIn(state, r).user, r.param("account"));
    }

    /** The login names of a user's friends who play the game (of data/social.json). */
    static List<String> friends(JSONObject social, String loginName) throws JSONException {
        return names(social.getJSONObject("friends").optJSONArray(loginName));
    }

    private static List<String> names(JSONArray list) throws JSONException {
        List<String> names = new ArrayList<>();
        for (int i = 0; list != null && i < list.length(); i++) {
            names.add(list.getString(i));
        }
        return names;
    }

    /** A page (page_index from 1) of the friends of the login names, each a game user. */
    private static JSONObject page(State state, Request r, List<String> names, String prefix) throws Exception {
        int size = Integer.parseInt(r.query("page_size"));
        JSONArray friends = new JSONArray();
        for (String name : StandInServer.slice(names, Integer.parseInt(r.query("page_index")), size)) {
            User friend = state.user(name, "");
            friends.put(new JSONObject().put("game_account_id", friend.gameAccountId)
                    .put("privacy_relationship", "friend")
                    .put(prefix + "friend_image_uri", r.server.url() + "/profileimage/v1.0/game_profile_images/" + friend.gameAccountId)
                    .put(prefix + "friend_user_alias", friend.loginName));
        }
        return new JSONObject().put("total_count", names.size()).put("game_friends", friends);
    }
}
