/*
 * Signs in as tester on the web and checks two user calls. The account info must name that login
 * and a plaync sign-in. A profile image set with setMyProfileImage must read back with its image
 * key and its extra frame field.
 */
package com.sybenex.android.mop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;

public class NcUserTest extends StandInTest {

    @Test
    public void accountInfoNamesTheSignInsOfTheUser() throws Exception {
        signIn("tester");
        Result info = new Result();
        NcUser.getAssociatedAccountInfo(info);

        JSONObject account = info.await().getData();
        assertEquals("tester", account.getString("login_name"));
        assertEquals("plaync", account.getJSONArray("accounts").getJSONObject(0).getString("auth_provider_code"));
    }

    @Test
    public void profileImageSetIsTheOneGot() throws Exception {
        signIn("tester");
        Result set = new Result();
        NcUser.setMyProfileImage("preset", "img-7", Collections.<String, Object>singletonMap("frame", "gold"), set);
        assertFalse(set.await().hasError());

        Result got = new Result();
        // With null as the second argument the image is still returned, and the frame passed in
        // the extras map comes back as a top-level field.
        NcUser.getProfileImage(NcUser.getGameAccountId(), null, got);
        JSONObject image = got.await().getData();
        assertEquals("img-7", image.getString("image_key"));
        assertEquals("gold", image.getString("frame"));
    }
}
