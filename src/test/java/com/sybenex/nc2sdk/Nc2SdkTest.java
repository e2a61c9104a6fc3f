/*
 * Checks the community SDK's prepare step against the test server, then the boards it lists. A
 * successful prepare reports config version 1.0 and leaves Nc2Config prepared, after which
 * Nc2Board.getAll must return the server forum's boards in the same order. A second test makes one
 * server request fail at a time and expects prepare to report failure with error code 500 each
 * time.
 */
package com.sybenex.nc2sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sybenex.nc2sdk.api.Nc2Board;
import com.sybenex.nc2sdk.api.Nc2Config;
import com.sybenex.nc2sdk.api.Nc2PrepareResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** The community SDK's prepare against the stand-in server, and the boards it then lists. */
public class Nc2SdkTest extends Nc2Test {

    @Test
    public void preparesAndListsTheForumsBoards() {
        Nc2PrepareResult prepared = prepare();
        assertTrue(prepared.isSuccess);
        assertEquals("1.0", prepared.configVersion);
        assertTrue(Nc2Config.isPrepared());

        // Each board becomes "alias name" text, so a wrong field or a wrong order fails with a
        // readable list difference.
        List<String> expected = new ArrayList<>();
        for (JSONObject board : server.state().forum().boards()) {
            expected.add(board.optString("alias_name") + " " + board.optString("board_name"));
        }
        List<String> listed = new ArrayList<>();
        for (Nc2Board board : Nc2Test.<Nc2Board[]>await(Nc2Board::getAll).result) {
            listed.add(board.aliasName + " " + board.boardName);
        }
        assertEquals(expected, listed);
    }

    @Test
    public void prepareFailsOnAServerError() {
        // Failing the configuration object fetch stops prepare before the session step, so the SDK
        // must stay unprepared.
        server.failNext("GET", "/storage/v1.0/buckets/" + APP_ID + ".android/objects/common", 100100);
        Nc2PrepareResult result = prepare();
        assertFalse(result.isSuccess);
        assertEquals(500, result.errorCode);
        assertFalse(Nc2Config.isPrepared());

        // the configuration loads, the session check fails
        server.failNext("GET", "/sessions/v1.0/" + Nc2NcMobileSdkBridge.session(), 100100);
        result = prepare();
        assertFalse(result.isSuccess);
        assertEquals(500, result.errorCode);
    }
}
