package com.sybenex.android.mop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The session and HTTP error branches the SDK's calls rest on. */
public class SessionErrorTest extends StandInTest {

    @Test
    public void persistentSessionErrorRefreshesOnceAndReplays() throws Exception {
        signIn("tester");
        String before = NcPreference.getSession();
        // failNext fails a single request, so the replay made after the refresh gets through.
        server.failNext("GET", "/sessions/v1.0/" + before, NcError.NP.SESSION_PERSISTENT);

        Result result = new Result();
        NcAuth.verifySession(result);
        assertFalse(result.await().hasError());

        String after = NcPreference.getSession();
        assertNotEquals(before, after);
        assertNull(server.state().session(before));
        assertNotNull(server.state().session(after));
    }

    @Test
    public void sessionTimeoutSignsOutLocally() throws Exception {
        signIn("tester");
        server.failNext("GET", "/sessions/v1.0/" + NcPreference.getSession(), NcError.NP.SESSION_TIMEOUT);

        Result result = new Result();
        NcAuth.verifySession(result);
        assertEquals(NcError.NP.SESSION_TIMEOUT, result.await().getError().optInt("error"));
        assertNull(NcPreference.getSession());
    }

    @Test
    public void httpErrorMapsToItsCode() {
        Result result = new Result();
        // A configuration request for version 9.9 is expected to fail with an HTTP error, which
        // the SDK must report as UNAVAILABLE_SERVER.
        NcMobileSdk.getConfiguration("9.9", null, result);

        assertEquals(NcError.Error.UNAVAILABLE_SERVER.getErrorCode(), result.await().getError().optInt("error"));
    }
}
