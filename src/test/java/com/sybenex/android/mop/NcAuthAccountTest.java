/*
 * Drives guest sign-in, account linking and game-account moves through NcAuth and NcFacebookAuth,
 * then checks each outcome in both the callback data and the server's recorded state. Each test
 * first signs in as a guest or a named user, so a session exists before any linking or moving.
 * Calls are asynchronous, so every Result is awaited before the next step. Activity-based flows
 * are completed through Started or WebSignIn in between.
 */
package com.sybenex.android.mop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import com.sybenex.android.testing.Started;
import com.sybenex.android.testing.WebSignIn;

import org.junit.Test;

import standin.State;

/** Guest sign-in, linking other sign-ins to an account, and moving game accounts. */
public class NcAuthAccountTest extends StandInTest {

    /**
     * Signs in as a guest and returns the game account id from the callback data. Awaiting here
     * means the session is in place once this returns, which the linking tests depend on.
     */
    private static String guest() throws Exception {
        Result guest = new Result();
        NcAuth.loginViaGuest(guest);
        return guest.await().getData().getString("game_account_id");
    }

    @Test
    public void guestSignsInAgainAsTheSameAccount() throws Exception {
        String account = guest();
        assertEquals("guest", NcAuth.getLastLoggedInAuthProviderCode());
        Result logout = new Result();
        // Logging out first makes the second guest() a fresh sign-in rather than a reuse of an
        // open session. The equal id then shows the guest keeps its account across logout.
        NcAuth.logout(logout);
        logout.await();

        assertEquals(account, guest());
    }

    @Test
    public void guestTheServerNoLongerKnowsMakesWayForANewOne() throws Exception {
        String account = guest();
        // Only the next token sign-in fails with ACCOUNT_NOT_FOUND. The refused login is therefore
        // followed by a guest() call that the server answers normally, and that call yields a
        // different account id.
        server.failNext("POST", "/sessions/v1.0/sessions;token", NcError.NP.ACCOUNT_NOT_FOUND);
        Result refused = new Result();
        NcAuth.loginViaGuest(refused);
        assertEquals(NcError.NP.ACCOUNT_NOT_FOUND, refused.await().getError().optInt("error"));

        assertNotEquals(account, guest());
    }

    @Test
    public void facebookIsLinkedToTheAccount() throws Exception {
        guest();
        Result linked = new Result();
        NcFacebookAuth.linkFacebook(host, linked);
        // Completes the Facebook activity that the link call started; until it returns, the linked
        // Result is not delivered.
        Started.result(Started.activity(), Activity.RESULT_OK);

        assertFalse(linked.await().getData().getString("facebook_access_token").isEmpty());
        // The user behind the server-side session now maps the facebook key to the Facebook user
        // name, so the link reached the server and not only the client.
        assertEquals("facebook-user", server.state().session(NcPreference.getSession()).user.linked.get("facebook"));
    }

    @Test
    public void platformAccountIsAssociatedThroughItsSignInPage() throws Exception {
        guest();
        Result associated = new Result();
        NcAuth.associatePlaync(host, associated);
        // Fills in and submits the web sign-in page that associatePlaync opened.
        WebSignIn.submit(Started.activity(), "tester", "password");

        assertFalse(associated.await().hasError());
        assertEquals("plaync", NcAuth.getLastLoggedInAuthProviderCode());
        assertEquals("tester", server.state().session(NcPreference.getSession()).user.linked.get("plaync"));
    }

    @Test
    public void transferCodeMovesTheGameAccountToTheUserWhoEntersIt() throws Exception {
        signIn("old");
        // Read under the old user so it can be compared with the id after the move.
        String moved = NcUser.getGameAccountId();
        Result code = new Result();
        NcAuth.createTransferCode(code);
        String transferCode = code.await().getData().getString("transfer_code");

        // Signing in as the new user replaces the session, and the transfer code is then read and
        // redeemed under that session.
        signIn("new");
        Result info = new Result();
        NcAuth.getGameAccountInfoByTransferCode(transferCode, info);
        assertEquals("old", info.await().getData().getString("login_name"));
        Result move = new Result();
        NcAuth.moveGameAccountIdByTransferCode(transferCode, move);
        assertEquals(moved, move.await().getData().getString("game_account_id"));
        assertEquals(moved, NcUser.getGameAccountId());

        // Back under the old user, the test expects a movable-state result of 0 once the account
        // has been moved away.
        signIn("old");
        Result movable = new Result();
        NcAuth.getGameAccountIdMovableState(movable);
        assertEquals(0, movable.await().getData().getInt("result"));
    }

    @Test
    public void gameAccountMovesIntoTheSessionCreatedForIt() throws Exception {
        signIn("first");
        String moved = NcUser.getGameAccountId();
        Result notCreated = new Result();
        // Moving before any createSession call must fail with SESSION_NOT_CREATED, whatever id is
        // passed.
        NcAuth.moveGameAccountId("G99999999", notCreated);
        assertEquals(NcError.Error.SESSION_NOT_CREATED.getErrorCode(), notCreated.await().getError().optInt("error"));

        State.User second = server.state().user("second", "");
        Result created = new Result();
        // Creates a session for the second user from an authn token that the server issues
        // directly. Its data names the game account id that the move then targets.
        NcAuth.createSession(server.state().issueAuthnToken(second), "", created);
        Result move = new Result();
        NcAuth.moveGameAccountId(created.await().getData().getString("game_account_id"), move);

        assertEquals(moved, move.await().getData().getString("game_account_id"));
        assertEquals(moved, NcUser.getGameAccountId());
        // The current session now belongs to the second user while keeping the first user's game
        // account id.
        assertEquals(second, server.state().session(NcPreference.getSession()).user);
    }
}
