// Stand-in server's platform routes: the sign-in web pages (a plain stand-in: any non-empty login
// name signs in as that user; a provider token signs in as that provider's user; a sign-in token
// signs the web in and goes on to its page), sessions made from the sign-in and guest tokens it
// issued and from provider tokens, app sign-in tokens, and push devices (registered, read, their options updated).
package standin;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.StandInServer.ApiError;
import standin.StandInServer.Reply;
import standin.StandInServer.Request;
import standin.State.Session;
import standin.State.User;

final class PlatformRoutes implements StandInServer.Routes {
    /** Error codes the client knows (its NcError.NP). */
    static final int SESSION_INVALID = 3101;
    static final int SESSION_NOT_FOUND = 3102;
    static final int TOKEN_INVALID = 3303;
    static final int ACCOUNT_NOT_FOUND = 3002;

    private static final String[] PAGE_FIELDS = {"app_id", "target_app_id", "return_url", "external_login_button_scheme"};

    @Override
    public void register(StandInServer server) {
        final State state = server.state();

        server.route("GET", "/login/signin", r -> Reply.html(page(query(r), null)));
        server.route("POST", "/login/signin", r -> {
            Map<String, String> fields = new LinkedHashMap<>();
            for (String name : PAGE_FIELDS) {
                fields.put(name, r.form(name));
            }
            String loginName = r.form("login_name");
            if (loginName == null || loginName.trim().isEmpty()) {
                return Reply.html(page(fields, "Enter your login name."));
            }
            return toReturnUrl(state, state.user(loginName.trim(), ""), fields.get("return_url"));
        });
        // sign-in with a token of the provider's own sign-in (not checked with the provider)
        server.route("GET", "/login/{provider}/sso", r -> {
            String provider = r.param("provider");
            if (!isProvider(provider)) {
                return Reply.status(404, "no provider " + provider);
            }
            String token = r.query("access_token");
            if (token == null || token.isEmpty()) {
                return Reply.html(page(query(r), "The " + provider + " sign-in gave no token."));
            }
            return toReturnUrl(state, providerUser(state, provider), r.query("return_url"));
        });

        // the web signed in with a sign-in token, going on to its return URL
        server.route("GET", "/login/sso", r -> {
            if (state.takeAuthnToken(r.query("authn_token")) == null) {
                return Reply.html(page(query(r), "The sign-in has expired."));
            }
            return Reply.redirect(r.query("return_url"));
        });

        server.route("POST", "/sessions/v1.0/sessions;token", r -> {
            JSONObject params = r.params();
            String provider = params.optString("auth_provider_code");
            boolean guest = "guest".equals(provider);
            String token = params.optString("authn_token", null);
            User user;
            if (guest) {
                user = state.guestTokenUser(token);
            } else if (isProvider(provider) && token != null && !token.isEmpty()) {
                user = providerUser(state, provider);
            } else {
                user = state.takeAuthnToken(token);
            }
            if (user == null) {
                throw guest ? new ApiError(ACCOUNT_NOT_FOUND, "unknown guest") : new ApiError(TOKEN_INVALID, "unknown sign-in token");
            }
            return Reply.json(session(state.openSession(user)));
        });
        server.route("POST", "/sessions/v1.0/authn_token", r ->
                Reply.json(new JSONObject().put("authn_token", state.issueAuthnToken(signedIn(state, r).user))));
        server.route("GET", "/sessions/v1.0/{session}", r -> Reply.json(session(known(state, r.param("session")))));
        // refresh: the session's secret gives a new session and secret
        server.route("POST", "/sessions/v1.0/{session}", r -> {
            Session old = known(state, r.param("session"));
            if (!old.secret.equals(r.params().optString("session_secret"))) {
                throw new ApiError(SESSION_INVALID, "wrong session secret");
            }
            state.closeSession(old.id);
            return Reply.json(session(state.openSession(old.user)));
        });
        server.route("DELETE", "/sessions/v1.0/{session}", r -> {
            state.closeSession(known(state, r.param("session")).id);
            return Reply.json(new JSONObject());
        });

        server.route("POST", "/users/v1.0/user/devices", r -> {
            User user = signedIn(state, r).user;
            JSONObject device = r.params();
            if (device.optString("device_token").isEmpty()) {
                throw new ApiError(TOKEN_INVALID, "no device token");
            }
            user.devices.put(device.getString("device_token"), device);
            return Reply.json(device);
        });
        // the device of the token, its options apart from the keys the client sends with each request
        server.route("GET", "/users/v1.0/user/devices", r -> {
            JSONObject device = signedIn(state, r).user.devices.get(String.valueOf(r.query("device_token")));
            JSONArray devices = new JSONArray();
            if (device != null) {
                JSONObject info = new JSONObject(device.toString());
                for (String key : new String[] {"app_id", "game_account_id", "user_key"}) {
                    info.remove(key);
                }
                devices.put(info);
            }
            return Reply.json(new JSONObject().put("devices", devices));
        });
        server.route("PUT", "/users/v1.0/user/device", r -> {
            JSONObject options = r.params();
            JSONObject device = signedIn(state, r).user.devices.get(options.optString("device_token"));
            if (device == null) {
                throw new ApiError(TOKEN_INVALID, "no such device");
            }
            for (Iterator<String> keys = options.keys(); keys.hasNext(); ) {
                String key = keys.next();
                device.put(key, options.get(key));
            }
            return Reply.json(device);
        });
        server.route("DELETE", "/users/v1.0/user/device", r -> {
            signedIn(state, r).user.devices.remove(r.params().optString("device_token"));
            return Reply.json(new JSONObject());
        });
    }

    private static boolean isProvider(String provider) {
        return provider.equals("facebook") || provider.equals("google");
    }

    /** The user a provider's token signs in as (not checked with the provider). */
    private static User providerUser(State state, String provider) {
        return state.user(provider + "-user", provider);
    }

    /** The session of the request's JWT access token. */
    static Session signedIn(State state, Request r) {
        return known(state, r.accessToken());
    }

    /** The user, who must be the one of the game account. */
    static User owner(User user, String account) {
        if (!account.equals(user.gameAccountId)) {
            throw new ApiError(AccountRoutes.PERMISSION_DENIED, "not the signed-in user's game account");
        }
        return user;
    }

    static Session known(State state, String id) {
        Session session = state.session(id);
        if (session == null) {
            throw new ApiError(SESSION_NOT_FOUND, "unknown session");
        }
        return session;
    }

    private static JSONObject session(Session s) throws JSONException {
        return new JSONObject()
                .put("session", s.id)
                .put("session_secret", s.secret)
                .put("game_account_id", s.user.gameAccountId)
                .put("user_id", s.user.userId)
                .put("user_name", s.user.loginName)
                .put("login_name", s.user.loginName)
                .put("external_account", new JSONObject().put("auth_provider_code", s.user.provider));
    }

    /** Ends a sign-in page at its return URL with a sign-in token of the user. */
    private static Reply toReturnUrl(State state, User user, String returnUrl) throws Exception {
        String url = returnUrl == null || returnUrl.isEmpty() ? "ncmop://login_token" : returnUrl;
        return Reply.redirect(url + (url.contains("?") ? "&" : "?") + "authn_token="
                + URLEncoder.encode(state.issueAuthnToken(user), "UTF-8"));
    }

    private static Map<String, String> query(Request r) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String name : PAGE_FIELDS) {
            fields.put(name, r.query(name));
        }
        return fields;
    }

    /** The sign-in page: a form (login name, password) carrying the page's fields, and the provider buttons. */
    private static String page(Map<String, String> fields, String error) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><title>Sign in</title></head><body>\n");
        html.append("<form method=\"post\" action=\"/login/signin\">\n");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (field.getValue() != null) {
                html.append("<input type=\"hidden\" name=\"").append(field.getKey()).append("\" value=\"")
                        .append(escape(field.getValue())).append("\">\n");
            }
        }
        if (error != null) {
            html.append("<p class=\"error\">").append(escape(error)).append("</p>\n");
        }
        html.append("<input type=\"text\" name=\"login_name\" placeholder=\"Login name\">\n")
                .append("<input type=\"password\" name=\"password\" placeholder=\"Password\">\n")
                .append("<button type=\"submit\">Sign in</button>\n</form>\n");
        String scheme = fields.get("external_login_button_scheme");
        if (scheme != null && !scheme.isEmpty()) {
            html.append("<a href=\"").append(escape(scheme)).append("://login/facebook\">Sign in with Facebook</a>\n")
                    .append("<a href=\"").append(escape(scheme)).append("://login/google\">Sign in with Google</a>\n");
        }
        return html.append("</body></html>\n").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
