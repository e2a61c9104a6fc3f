/*
 * Checks the sign-in paths of NcAuth: web sign-in, and Facebook and Google used directly or
 * through a provider link on the sign-in page followed by a token login. It also covers session
 * checks, logout and authn tokens. Each test compares the callback data with what the server
 * records for the session stored in NcPreference. Activity steps are completed with Started.result
 * or WebSignIn before the Result is awaited, because the callback comes only after the started
 * activity returns.
 */
package com.sybenex.android.mop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sybenex.android.testing.Started;
import com.sybenex.android.testing.WebSignIn;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;

import standin.State;

public class NcAuthTest extends StandInTest {

    @Test
    public void webSignInTakesASessionOfTheUser() throws Exception {
        // The awaited sign-in data must match the user the server ties to the stored session, and
        // the same game account id must also show up in NcUser.
        JSONObject account = signIn("tester").getData();

        State.User user = server.state().session(NcPreference.getSession()).user;
        assertEquals(user.gameAccountId, account.getString("game_account_id"));
        assertEquals("tester", account.getString("login_name"));
        assertEquals("tester", account.getString("user_name"));
        assertEquals(user.gameAccountId, NcUser.getGameAccountId());
    }

    @Test
    public void signInLeftWithBackIsCanceled() {
        Result result = new Result();
        // Backing out of the sign-in screen delivers USER_CANCELED instead of leaving the Result
        // pending.
        openSignIn(result).onBackPressed();

        assertEquals(NcError.Error.USER_CANCELED.getErrorCode(), result.await().getError().optInt("error"));
    }

    @Test
    public void sessionIsValidUntilLogout() throws Exception {
        signIn("tester");
        // Kept so the server can be asked about this exact session after logout.
        String session = NcPreference.getSession();
        Result valid = new Result();
        NcAuth.verifySession(valid);
        assertFalse(valid.await().hasError());

        Result logout = new Result();
        NcAuth.logout(logout);
        assertFalse(logout.await().hasError());
        // The server has dropped the session, so the next verifySession reports INVALID_SESSION.
        assertNull(server.state().session(session));

        Result after = new Result();
        NcAuth.verifySession(after);
        assertEquals(NcError.Error.INVALID_SESSION.getErrorCode(), after.await().getError().optInt("error"));
    }

    @Test
    public void authnTokenIsIssuedToTheUser() throws Exception {
        signIn("tester");
        Result result = new Result();
        NcAuth.getAuthnToken("YOUR_CLIENT_ID", result);

        String token = result.await().getData().getString("authn_token");
        assertEquals("tester", server.state().authnTokenUser(token).loginName);
    }

    @Test
    public void facebookSignInThenTokenLogin() throws Exception {
        Result provider = new Result();
        // Tapping the provider link inside the sign-in page starts the Facebook activity.
        // Finishing it with RESULT_OK yields a Facebook token and closes that activity, which
        // isFinishing confirms.
        WebSignIn.tap(openSignIn(provider), "ncmop://login/facebook");
        Activity signIn = Started.activity();
        Started.result(signIn, Activity.RESULT_OK);
        String token = provider.await().getData().getString("facebook_access_token");
        assertTrue(signIn.isFinishing());

        Result result = new Result();
        // Exchanges the token from the first step for a platform login. WebSignIn.load lets the
        // page opened for the exchange finish, after which the provider code stored in
        // NcPreference is facebook.
        NcAuth.playncFacebookTokenLogin(host, result, tokenLoginParams(token));
        WebSignIn.load(Started.activity());
        assertEquals("facebook-user", result.await().getData().getString("login_name"));
        assertEquals("facebook", NcPreference.getAuthProviderCode());
    }

    @Test
    public void googleSignInThenTokenLogin() throws Exception {
        Result provider = new Result();
        WebSignIn.tap(openSignIn(provider), "ncmop://login/google");
        Activity signIn = Started.activity();
        Started.result(signIn, Activity.RESULT_OK);
        String token = provider.await().getData().getString("google_access_token");
        assertTrue(signIn.isFinishing());

        Result result = new Result();
        // The same exchange as the Facebook case, using the Google token and expecting the google
        // provider code.
        NcAuth.playncGoogleTokenLogin(host, result, tokenLoginParams(token));
        WebSignIn.load(Started.activity());
        assertEquals("google-user", result.await().getData().getString("login_name"));
        assertEquals("google", NcPreference.getAuthProviderCode());
    }

    @Test
    public void facebookSignInOpensASessionOfItsUser() throws Exception {
        Result result = new Result();
        NcFacebookAuth.loginViaFacebook(host, result);
        // Returning RESULT_OK from the Facebook activity is enough to open a session whose
        // server-side user is the Facebook user.
        Started.result(Started.activity(), Activity.RESULT_OK);

        assertEquals("facebook-user", result.await().getData().getString("login_name"));
        assertEquals("facebook-user", server.state().session(NcPreference.getSession()).user.loginName);
    }

    @Test
    public void googleSignInOpensASessionThatEndsAtLogout() throws Exception {
        Result result = new Result();
        NcGoogleAuth.loginViaGoogle(host, result);
        Started.result(Started.activity(), Activity.RESULT_OK);
        assertEquals("google-user", result.await().getData().getString("login_name"));
        String session = NcPreference.getSession();
        assertEquals("google-user", server.state().session(session).user.loginName);

        Result logout = new Result();
        NcAuth.logout(logout);
        assertFalse(logout.await().hasError());
        assertNull(server.state().session(session));
    }

    @Test
    public void googleSignInCanceledOpensNoSession() {
        Result result = new Result();
        NcGoogleAuth.loginViaGoogle(host, result);
        // A canceled Google activity yields USER_CANCELED and leaves no session stored in
        // NcPreference.
        Started.result(Started.activity(), Activity.RESULT_CANCELED);

        assertEquals(NcError.Error.USER_CANCELED.getErrorCode(), result.await().getError().optInt("error"));
        assertNull(NcPreference.getSession());
    }

    /** The parameters the app's LoginActivity.loginWithToken passes. */
    private static HashMap<String, String> tokenLoginParams(String token) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("credential_result", "token");
        params.put("app_id", APP_ID);
        params.put("target_app_id", NcMobileSdk.getAppId());
        params.put("access_token", token);
        params.put("return_url", URLEncoder.encode("ncmop://login_token", "UTF-8"));
        return params;
    }
}
