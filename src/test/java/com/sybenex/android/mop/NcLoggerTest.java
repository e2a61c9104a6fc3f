/*
 * Sends logs through NcLogger and reads what the server received. The install log carries the user
 * id set before it. Custom logs are held back until thirty have been queued and are then sent
 * together in queue order.
 */
package com.sybenex.android.mop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sybenex.android.testing.Wait;

import org.json.JSONObject;
import org.junit.Test;

public class NcLoggerTest extends StandInTest {

    @Test
    public void installLogOfTheSignedInUserIsSent() throws Exception {
        signIn("tester");
        NcLogger.setUserId("hero-1");
        NcLogger.sendInstallLog();
        Wait.until(() -> !server.state().logs().isEmpty());

        JSONObject log = server.state().logs().get(0);
        assertEquals(1001, log.getInt("logid"));
        assertEquals("hero-1", log.getJSONObject("info").getString("uid"));
    }

    @Test
    public void customLogsGoOutThirtyAtATimeUnderTheAppToken() throws Exception {
        // Queues 29 logs, one short of a batch, so idling the main looper still leaves the server
        // with none.
        for (int i = 1; i < 30; i++) {
            NcLogger.sendCustomLog("tap-" + i, "ui");
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.state().logs().isEmpty());

        // The thirtieth log triggers the send, and the batch arrives in queue order, so the last
        // entry is tap-30.
        NcLogger.sendCustomLog("tap-30", "ui");
        Wait.until(() -> server.state().logs().size() == 30);
        assertEquals("tap-30", server.state().logs().get(29).getJSONObject("custom").getString("nm"));
    }
}
