/*
 * Checks that showAchievements starts an activity which, once the main looper runs, launches the
 * Play Games achievements intent for a result. It also checks that this activity finishes when
 * that result comes back.
 */
package com.sybenex.android.mop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sybenex.android.testing.Started;

import org.junit.Test;

public class NcGoogleRankTest extends StandInTest {

    @Test
    public void achievementsOpenThePlayGamesScreenUntilItReturns() {
        NcGoogleRank.showAchievements(host);
        Activity screen = Started.activity();
        // The Play Games intent is started only after the activity's pending main-thread work has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent games = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", games.getAction());

        shadowOf(screen).receiveResult(games, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
    }
}
