// Stand-in server's log routes: the logs the client sends (in its "log" array), kept in State, for
// a signed-in user (JWT session) or the app (Bearer OAuth token).
package standin;

import org.json.JSONObject;

import standin.StandInServer.Reply;

final class LogRoutes implements StandInServer.Routes {
    @Override
    public void register(StandInServer server) {
        final State state = server.state();

        server.route("POST", "/logs/v1.0/{app}/logs", r -> {
            if (!state.isAppToken(r.bearer())) {
                PlatformRoutes.signedIn(state, r);
            }
            state.addLogs(r.params().getJSONArray("log"));
            return Reply.json(new JSONObject());
        });
    }
}
