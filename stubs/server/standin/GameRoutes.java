// Stand-in server's game routes: an account's bans and characters, and the app's content areas
// (bnsapi/gaia/contents?areaCode=…), from the Game kept in State (the signed-in user's account,
// users/v1.0/me, is AccountRoutes'). The session of the request's JWT tells who asks; unknown
// sessions are refused.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.ApiError;
import standin.StandInServer.Reply;
import standin.StandInServer.Request;
import standin.State.User;

final class GameRoutes implements StandInServer.Routes {
    /** The stand-in's code for an account id it doesn't know. */
    static final int NO_ACCOUNT = 40402;

    @Override
    public void register(StandInServer server) {
        final State state = server.state();
        final Game game = state.game();

        // the account's bans in the app group asked about
        server.route("GET", "/users/v1.0/{uid}/bans", r -> {
            User user = account(state, r);
            int count = game.bans(user.loginName, r.query("AppGroupId"));
            return Reply.json(new JSONObject().put("banned_access_mask", count > 0 ? 1 : 0).put("count", count));
        });
        server.route("GET", "/gamedata.game.example/v1.0/accounts/{uid}/characters", r -> {
            User user = account(state, r);
            JSONArray characters = new JSONArray(game.characters(user.loginName).toString());
            for (int i = 0; i < characters.length(); i++) {
                characters.getJSONObject(i).put("account_id", user.gameAccountId);
            }
            return Reply.json(characters);
        });

        server.route("GET", "/bnsapi/gaia/contents", r -> {
            JSONObject area = game.area(r.query("areaCode"));
            return area == null ? Reply.status(404, "no area " + r.query("areaCode")) : Reply.json(area);
        });
    }

    /** The account of the request's {uid} path segment (asked by a signed-in user). */
    static User account(State state, Request r) {
        PlatformRoutes.signedIn(state, r);
        User user = state.userById(r.param("uid"));
        if (user == null) {
            throw new ApiError(NO_ACCOUNT, "no account " + r.param("uid"));
        }
        return user;
    }
}
