// Stand-in for Google Play services (not served here): Play games for the stand-in account.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

public final class Games {
    public static final Api<GamesOptions> API = new Api<>("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    /** A server auth code asked for while not signed in. */
    public static final int STATUS_CLIENT_RECONNECT_REQUIRED = 2;

    public static final class GamesOptions implements Api.ApiOptions.Optional {
        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            public GamesOptions build() {
                return new GamesOptions();
            }
        }
    }

    public interface GetServerAuthCodeResult extends Result {
        String getCode();
    }

    public static PendingResult<GetServerAuthCodeResult> getGamesServerAuthCode(final GoogleApiClient client, final String serverClientId) {
        // Sign-in state is read once, at this call, and the code is made locally rather than
        // fetched from Google's servers.
        final boolean signedIn = client.isConnected();
        return new PendingResult<GetServerAuthCodeResult>(new GetServerAuthCodeResult() {
            @Override
            public String getCode() {
                return signedIn ? "games-auth-code." + GoogleSignInAccount.STAND_IN_ID + "." + serverClientId : null;
            }

            @Override
            public Status getStatus() {
                return signedIn ? Status.RESULT_SUCCESS : new Status(STATUS_CLIENT_RECONNECT_REQUIRED);
            }
        });
    }

    public static void signOut(GoogleApiClient client) {
        client.disconnect();
    }

    public static final class Achievements {
        public static Intent getAchievementsIntent(GoogleApiClient client) {
            // A bare action intent in this stub, not the Play Games screen the library returns.
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }

    public static final class Leaderboards {
        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboard_id", leaderboardId);
        }

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        }
    }
}
