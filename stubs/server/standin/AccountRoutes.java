// Stand-in server's account routes: guest tokens (each a new guest account), app OAuth tokens, the
// signed-in user's account (the sign-ins linked to it; with the fields the app reads too), linking
// another sign-in to it, moving a game account to another user (begun by its user, ended by the
// user who takes it, or looked up by the transfer code), and game profile images (set, read,
// removed, and their image files served).
package standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.ApiError;
import standin.StandInServer.Handler;
import standin.StandInServer.Reply;
import standin.State.User;

final class AccountRoutes implements StandInServer.Routes {
    /** Error codes the client knows (its NcError.NP). */
    static final int EXTERNAL_ASSOCIATION_EXISTS = 3329;
    static final int IDENTICAL_USER = 3780;
    static final int GAME_ACCOUNT_NOT_CHANGEABLE = 3802;
    static final int PERMISSION_DENIED = 3713;

    /** A move begun: the user whose game account it is, and the id that goes with its secret. */
    private static final class Move {
        final String id = "mt-" + UUID.randomUUID();
        final User from;

        Move(User from) {
            this.from = from;
        }
    }

    /** Moves begun, by secret (the transfer code). */
    private final Map<String, Move> moves = new ConcurrentHashMap<>();
    /** Profile images, by game account id. */
    private final Map<String, JSONObject> profileImages = new ConcurrentHashMap<>();

    @Override
    public void register(StandInServer server) {
        final State state = server.state();

        server.route("POST", "/sessions/v1.0/guest_token", r -> Reply.json(new JSONObject().put("authn_token", state.issueGuestToken())));
        server.route("POST", "/oauth2/v1.0/token", r ->
                Reply.json(new JSONObject().put("access_token", state.issueAppToken()).put("token_type", "bearer")));

        server.route("GET", "/users/v1.0/me", r -> {
            User user = PlatformRoutes.signedIn(state, r).user;
            String platformName = user.provider.isEmpty() ? user.loginName : user.linked.get("plaync");
            String only = r.query("auth_provider_code");
            JSONArray external = new JSONArray();
            for (Map.Entry<String, String> account : user.linked.entrySet()) {
                if (!account.getKey().equals("plaync") && (only == null || only.equals(account.getKey()))) {
                    external.put(new JSONObject().put("auth_provider_code", account.getKey())
                            .put("external_account_name", account.getValue())
                            .put("external_account_key", account.getValue()).put("external_account_data", "")
                            .put("external_account_apps", new JSONArray().put(new JSONObject()
                                    .put("app_id", r.query("app_id")).put("external_user_app_key", account.getValue()))));
                }
            }
            return Reply.json(new JSONObject().put("user_id", user.userId).put("user_name", user.loginName)
                    .put("portal_name", user.loginName).put("user_center", "1").put("user_status", "1")
                    .put("created", "2024-01-01T00:00:00.000Z")
                    .put("login_name", platformName == null ? "" : platformName)
                    .put("is_login_name_validated", platformName == null ? "0" : "1")
                    .put("external_accounts", external));
        });

        // another sign-in joins the account: the platform's by a sign-in token it issued, a
        // provider's by its token (not checked with the provider: its stand-in user)
        Handler link = r -> {
            User user = PlatformRoutes.signedIn(state, r).user;
            JSONObject params = r.params();
            String provider = params.optString("auth_provider_code");
            String name;
            if (provider.equals("plaync")) {
                User platform = state.takeAuthnToken(params.optString("authn_token", null));
                if (platform == null) {
                    throw new ApiError(PlatformRoutes.TOKEN_INVALID, "unknown sign-in token");
                }
                name = platform.loginName;
            } else if (params.optString("authn_token").isEmpty()) {
                throw new ApiError(PlatformRoutes.TOKEN_INVALID, "no " + provider + " token");
            } else {
                name = provider + "-user";
            }
            if (user.linked.putIfAbsent(provider, name) != null) {
                throw new ApiError(EXTERNAL_ASSOCIATION_EXISTS, "a " + provider + " sign-in is linked already");
            }
            return Reply.json(new JSONObject().put("auth_provider_code", provider).put("external_account_name", name));
        };
        server.route("POST", "/users/v1.0/me/external_account/link", link);
        server.route("POST", "/users/v1.0/me/account/credentials", link);
        server.route("DELETE", "/users/v1.0/me/account/credentials/{provider}", r -> {
            PlatformRoutes.signedIn(state, r).user.linked.remove(r.param("provider"));
            return Reply.json(new JSONObject());
        });

        server.route("POST", "/users/v1.0/me/game_accounts/move;start", r -> {
            User user = PlatformRoutes.signedIn(state, r).user;
            if (user.gameAccountId == null) {
                throw new ApiError(GAME_ACCOUNT_NOT_CHANGEABLE, "the game account was moved away");
            }
            Move move = new Move(user);
            String secret = "ms-" + UUID.randomUUID();
            moves.put(secret, move);
            return Reply.json(new JSONObject().put("token_id", move.id).put("token_secret", secret));
        });
        // the signed-in user takes the game account of the move (its own is given up)
        server.route("POST", "/users/v1.0/me/game_accounts/move;end", r -> {
            User user = PlatformRoutes.signedIn(state, r).user;
            JSONObject params = r.params();
            Move move = moves.get(params.optString("token_secret"));
            if (move == null || !params.optString("token_id", move.id).equals(move.id)) {
                throw new ApiError(PlatformRoutes.TOKEN_INVALID, "unknown transfer");
            }
            if (move.from == user) {
                throw new ApiError(IDENTICAL_USER, "the game account is this user's already");
            }
            moves.remove(params.optString("token_secret"));
            user.gameAccountId = move.from.gameAccountId;
            move.from.gameAccountId = null;
            return Reply.json(new JSONObject().put("game_account_id", user.gameAccountId));
        });
        server.route("GET", "/users/v1.0/me/game_accounts/{code}", r -> {
            PlatformRoutes.signedIn(state, r);
            Move move = moves.get(r.param("code"));
            if (move == null) {
                throw new ApiError(PlatformRoutes.TOKEN_INVALID, "unknown transfer code");
            }
            return Reply.json(new JSONObject().put("game_account_id", move.from.gameAccountId)
                    .put("user_name", move.from.loginName).put("login_name", move.from.loginName));
        });

        server.route("POST", "/profileimage/v1.0/my/game_profile_images/{account}", r -> {
            PlatformRoutes.owner(PlatformRoutes.signedIn(state, r).user, r.param("account"));
            JSONObject image = r.params().put("game_account_id", r.param("account"))
                    .put("url", r.server.url() + "/game_profile_images/" + state.forum().appGroupCode() + "/" + r.param("account"));
            profileImages.put(r.param("account"), image);
            return Reply.json(image);
        });
        // the image removed: its keys (server, character) back
        server.route("DELETE", "/profileimage/v1.0/my/game_profile_images/{account}", r -> {
            if (!r.param("account").equals(PlatformRoutes.signedIn(state, r).user.gameAccountId) || profileImages.remove(r.param("account")) == null) {
                throw new ApiError(PERMISSION_DENIED, "no profile image of the signed-in user's game account");
            }
            return Reply.json(r.params().put("game_account_id", r.param("account")));
        });
        // the images themselves: a game account's uploaded one, or a user's (the one of the game account it plays)
        server.route("GET", "/game_profile_images/{group}/{account}", r -> profileImage(state, r.param("account")));
        server.route("GET", "/data/{uid}/profile", r -> {
            User user = state.userById(r.param("uid"));
            return profileImage(state, user == null ? null : user.gameAccountId);
        });
        server.route("GET", "/profileimage/v1.0/game_profile_images/{account}", r -> {
            PlatformRoutes.signedIn(state, r);
            JSONObject image = profileImages.get(r.param("account"));
            return image == null ? Reply.status(404, "no profile image") : Reply.json(image);
        });
    }

    /** The image file a game account's profile image was uploaded as (404 when it has none). */
    private Reply profileImage(State state, String account) {
        JSONObject image = account == null ? null : profileImages.get(account);
        Object[] file = image == null ? null : state.forum().file(image.optString("image_key"));
        return file == null ? Reply.status(404, "no profile image") : Reply.file((String) file[1], (byte[]) file[2]);
    }
}
