package com.sybenex.android.mop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sybenex.android.testing.Started;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

import standin.State;

public class NcPushTest extends StandInTest {

    @Test
    public void deviceTokenIsRegisteredThenUnregistered() throws Exception {
        signIn("tester");
        State.User user = server.state().session(NcPreference.getSession()).user;
        Map<String, Object> options = new HashMap<>();
        options.put("ad_push_enable", "1");
        options.put("night_push_enable", "1");

        Result registered = new Result();
        NcPush.registerDeviceToken(options, registered);
        Started.services();
        assertFalse(registered.await().hasError());
        assertTrue(NcPush.isRegisteredDevice());
        JSONObject device = user.devices.get(NcPush.getDeviceToken());
        assertEquals(user.gameAccountId, device.getString("game_account_id"));
        assertEquals("1", device.getString("night_push_enable"));

        Result unregistered = new Result();
        NcPush.unregisterDeviceToken(unregistered);
        Started.services();
        assertFalse(unregistered.await().hasError());
        assertFalse(NcPush.isRegisteredDevice());
        assertTrue(user.devices.isEmpty());
    }
}
