/*
 * Drives the image viewer that a page opens from a link. The test opens a notifications page and
 * follows a link listing two server images and a title. It then checks the title, each image's
 * dimensions and size text, a swipe to the second image, and saving through the export dialog. kb
 * derives the expected size text from the same file the server serves, and swipe sends a synthetic
 * right-to-left gesture to the viewer.
 */
package com.sybenex.android.bns.ui.worldshop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.StartSequence;
import com.sybenex.android.bns.common.ui.bnsimageviewer.ImageViewerActivity;
import com.sybenex.android.testing.Started;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.State;

/** The image viewer a page opens (IMAGE_VIEWER). */
public class ImageViewerTest extends StartSequence {

    @Test
    public void pageImagesShowWithTheirSizesTurnAndSave() throws Exception {
        Activity page = HomeDetailFragmentTest.notifications();
        String images = server.url() + "/media/images/";
        // The images parameter holds both URLs separated by a comma, and %20 in the title decodes
        // to the space the title view shows.
        HomeDetailFragmentTest.follow(page, "noob://image/view?images=" + images + "festival.png," + images + "dungeon.png&title=Summer%20festival");
        runUntil(() -> Started.top() instanceof ImageViewerActivity);
        Activity viewer = Started.top();
        TextView detail = viewer.findViewById(R.id.txt_detail);
        assertEquals("Summer festival", ((TextView) viewer.findViewById(R.id.txt_title)).getText().toString());
        // The detail text is filled in only after the image loads, so it is polled rather than
        // asserted once. It reads width X height | size, for example 640X480 and the byte length
        // of festival.png in thousands.
        runUntil(() -> detail.getText().toString().equals("640X480 | " + kb("festival.png")));

        swipe(viewer.findViewById(R.id.viewer));
        runUntil(() -> detail.getText().toString().equals("480X640 | " + kb("dungeon.png")));

        viewer.findViewById(R.id.btn_export).performClick();
        // Item 0 of the latest alert dialog is the first choice the export button offers.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("\uc774\ubbf8\uc9c0\uac00 \uc800\uc7a5 \ub418\uc5c8\uc2b5\ub2c8\ub2e4.", ShadowToast.getTextOfLatestToast());
        // After saving, exactly one file in external storage must match P, digits, then .jpg.
        assertEquals(1, Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.matches("P\\d+\\.jpg")).length);
    }

    /** The size the viewer shows for a server image: its bytes in thousands. */
    private static String kb(String image) {
        // Integer division truncates the length, so a 12,345-byte file gives 12KB.
        return new File(State.DATA + "images/" + image).length() / 1000 + "KB";
    }

    /** A finger swipes the viewer from right to left. */
    private static void swipe(View view) {
        // Every event shares the same down time, and each event time is an offset from it.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 280, 200, 0));
        // x takes the values 250, 220, …, 40, which is eight moves. Each event is stamped down +
        // 300 − x, so from 50 to 260 ms after the down, and the up lands at x 40, 240 px left of
        // the start at 280.
        for (int x = 250; x >= 40; x -= 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 300 - x, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, 40, 200, 0));
    }
}
