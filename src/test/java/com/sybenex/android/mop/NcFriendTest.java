/*
 * Lists the signed-in user's friends who play, first from the platform and then from Facebook. It
 * also checks that the Facebook list is refused once Facebook has been logged out, even while the
 * platform session stays open.
 */
package com.sybenex.android.mop;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.sybenex.android.testing.Started;

import org.json.JSONObject;
import org.junit.Test;

/** The user's friends who play, on the platform and on Facebook. */
public class NcFriendTest extends StandInTest {

    @Test
    public void friendsOfTheUserAreListedAPageAtATime() throws Exception {
        signIn("tester");
        Result page = new Result();
        // Asks for page 2 at two friends per page. total_count still counts all 3 friends, while
        // the first entry on this page is carol.
        NcFriend.getPlayncFriends(2, 2, page);

        JSONObject friends = page.await().getData();
        assertEquals(3, friends.getInt("total_count"));
        assertEquals("carol", friends.getJSONArray("game_friends").getJSONObject(0).getString("friend_user_alias"));
    }

    @Test
    public void facebookFriendsWhoPlayAreListed() throws Exception {
        signIn("tester");
        Result facebook = new Result();
        NcFacebookAuth.loginFacebook(host, facebook);
        // The Facebook sign-in must return and be awaited before Facebook friends can be
        // requested.
        Started.result(Started.activity(), Activity.RESULT_OK);
        facebook.await();
        Result page = new Result();
        NcFacebookFriend.getFacebookFriends(host, 1, 10, page);

        JSONObject friends = page.await().getData();
        assertEquals(2, friends.getInt("total_count"));
        assertEquals("dave", friends.getJSONArray("game_friends").getJSONObject(1).getString("external_friend_user_alias"));
    }

    @Test
    public void facebookFriendsNeedAFacebookSignIn() throws Exception {
        signIn("tester");
        // Logs Facebook out while the platform session stays open, after which the friend query
        // fails with INVALID_SESSION.
        NcFacebookAuth.logoutFacebook(null);
        Result page = new Result();
        NcFacebookFriend.getFacebookFriends(host, 1, 10, page);

        assertEquals(NcError.Error.INVALID_SESSION.getErrorCode(), page.await().getError().optInt("error"));
    }
}
