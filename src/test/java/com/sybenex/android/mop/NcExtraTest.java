/*
 * Walks the good reviews question through its alert dialogs: a negative answer opens
 * NcGoodReviewsDialog for feedback, a neutral one postpones, and each path ends with a status in
 * the Result. The answer helper waits for a new alert, taps a button and drains the main looper,
 * so the click's follow-up runs before the status is read. Once a question has completed, a later
 * showGoodReviews answers ALREADY_REVIEWED.
 */
package com.sybenex.android.mop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.sybenex.android.testing.Wait;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The good reviews question and the feedback of a player who declines. */
public class NcExtraTest extends StandInTest {
    /** Statuses of the result: sent, answered already, postponed. */
    private static final int COMPLETED = 1;
    private static final int ALREADY_REVIEWED = 3;
    private static final int POSTPONED = 4;

    /** Asks the question, waits for the alert shown after the given one and taps its button. */
    private static AlertDialog answer(AlertDialog shownBefore, int button) {
        // Comparing with shownBefore keeps the wait from returning the alert that was already
        // answered, since getLatestAlertDialog keeps returning the last one shown.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != shownBefore);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return alert;
    }

    private static int status(Result result) throws Exception {
        return result.await().getData().getInt("status");
    }

    @Test
    public void feedbackOfAPlayerWhoDeclinesIsSent() throws Exception {
        signIn("tester");
        Result result = new Result();
        NcExtra.showGoodReviews(host, result);
        AlertDialog question = answer(null, DialogInterface.BUTTON_NEGATIVE);
        // After the negative answer, the latest dialog is the feedback form.
        NcGoodReviewsDialog feedback = (NcGoodReviewsDialog) ShadowDialog.getLatestDialog();
        ((EditText) view(feedback, "ncmop_feedback_content")).setText("Too many loading screens");
        view(feedback, "ncmop_done").performClick();
        // Once the feedback is sent, another alert follows, and it is confirmed with the positive
        // button before the status reads COMPLETED.
        answer(question, DialogInterface.BUTTON_POSITIVE);
        assertEquals(COMPLETED, status(result));

        Result again = new Result();
        NcExtra.showGoodReviews(host, again);
        assertEquals(ALREADY_REVIEWED, status(again));
    }

    @Test
    public void firstRefusalPostponesTheQuestionAndTheSecondEndsIt() throws Exception {
        signIn("tester");
        Result first = new Result();
        NcExtra.showGoodReviews(host, first);
        // The first neutral answer ends the call with POSTPONED, while the same answer on the next
        // call ends it with COMPLETED.
        AlertDialog question = answer(null, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(POSTPONED, status(first));

        Result second = new Result();
        NcExtra.showGoodReviews(host, second);
        answer(question, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(COMPLETED, status(second));

        Result third = new Result();
        NcExtra.showGoodReviews(host, third);
        assertEquals(ALREADY_REVIEWED, status(third));
    }
}
