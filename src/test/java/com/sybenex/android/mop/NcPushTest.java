package com.sybenex.android.mop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sybenex.android.testing.Started;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

import standin.State;

public class NcPushTest extends StandInTest {

    /** Signs in and registers the device as the app does; returns the user. */
    private State.User registered() throws Exception {
        signIn("tester");
        Map<String, Object> options = new HashMap<>();
        options.put("ad_push_enable", "1");
        options.put("night_push_enable", "1");
        Result registered = new Result();
        NcPush.registerDeviceToken(options, registered);
        // Started.services creates and starts each service started so far. Without it, the await
        // below would wait until its 10 s timeout and fail.
        Started.services();
        assertFalse(registered.await().hasError());
        // The user is found through the session the sign-in stored, so the tests can read the
        // devices the server keeps for that user.
        return server.state().session(NcPreference.getSession()).user;
    }

    @Test
    public void deviceTokenIsRegisteredThenUnregistered() throws Exception {
        State.User user = registered();
        assertTrue(NcPush.isRegisteredDevice());
        JSONObject device = user.devices.get(NcPush.getDeviceToken());
        assertEquals(user.gameAccountId, device.getString("game_account_id"));
        assertEquals("1", device.getString("night_push_enable"));

        Result unregistered = new Result();
        NcPush.unregisterDeviceToken(unregistered);
        Started.services();
        assertFalse(unregistered.await().hasError());
        assertFalse(NcPush.isRegisteredDevice());
        // Exactly one device was registered, so unregistering it is expected to leave the server's
        // devices map empty.
        assertTrue(user.devices.isEmpty());
    }

    @Test
    public void deviceTokenInfoShowsTheUpdatedOptions() throws Exception {
        registered();
        Result updated = new Result();
        // Only night_push_enable is sent. The info read below must still show ad_push_enable as
        // "1" from registration, so an update is expected to change only the options it is given.
        NcPush.updateDeviceTokenOptions(Collections.<String, Object>singletonMap("night_push_enable", "0"), updated);
        Started.services();
        assertFalse(updated.await().hasError());

        Result info = new Result();
        NcPush.getDeviceTokenInfo(info);
        Started.services();
        JSONObject device = info.await().getData();
        assertEquals(NcPush.getDeviceToken(), device.getString("device_token"));
        assertEquals("0", device.getJSONObject("options").getString("night_push_enable"));
        assertEquals("1", device.getJSONObject("options").getString("ad_push_enable"));
    }
}
