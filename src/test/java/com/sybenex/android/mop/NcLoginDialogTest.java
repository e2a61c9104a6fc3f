/*
 * Drives the SDK's sign-in choice dialogs through their views, found by id name with the shared
 * view helper, and checks what each choice hands to the callback. Each test opens a dialog with
 * NcAuth, acts on the latest dialog ShadowDialog holds, then blocks on Result.await, which runs
 * the main looper until the callback arrives.
 */
package com.sybenex.android.mop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The sign-in choice dialogs. */
public class NcLoginDialogTest extends StandInTest {

    @Test
    public void guestChosenAfterItsNoticeSignsIn() throws Exception {
        Result result = new Result();
        NcAuth.redirectLogin(host, true, result);
        Dialog choice = ShadowDialog.getLatestDialog();
        view(choice, "guest_login").performClick();
        // After the guest tap the latest dialog is a new one, so btn_cancel is looked up on it and
        // not on choice; the test expects that button to go on with the guest sign-in.
        view(ShadowDialog.getLatestDialog(), "btn_cancel").performClick();

        String account = result.await().getData().getString("game_account_id");
        assertEquals(NcUser.getGameAccountId(), account);
        assertFalse(choice.isShowing());
    }

    @Test
    public void choiceClosedIsCanceled() {
        Result result = new Result();
        NcAuth.redirectLogin(host, true, result);
        view(ShadowDialog.getLatestDialog(), "btn_close").performClick();

        assertEquals(NcError.Error.USER_CANCELED.getErrorCode(), result.await().getError().optInt("error"));
    }

    @Test
    public void mandatoryChoiceStaysOnBackAndTappedIconSignsInThatWay() throws Exception {
        Result result = new Result();
        NcAuth.showLogin(host, Collections.singletonList("guest"), false, result);
        Dialog choice = ShadowDialog.getLatestDialog();
        // The back press must leave this dialog open, which the next line checks before any icon
        // is touched.
        choice.onBackPressed();
        assertTrue(choice.isShowing());
        // Only an ACTION_DOWN at (10, 10), with down and event times of 0, is sent and no up or
        // click follows, so the dialog is expected to act on the touch-down itself.
        view(choice, "ncmop_login_view")
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));

        String account = result.await().getData().getString("game_account_id");
        assertEquals(NcUser.getGameAccountId(), account);
        assertEquals("guest", NcAuth.getLastLoggedInAuthProviderCode());
    }
}
