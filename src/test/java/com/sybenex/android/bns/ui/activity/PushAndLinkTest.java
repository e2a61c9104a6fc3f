/*
 * Drives the whole app, started by StartSequence, through links and pushes. link resolves a view
 * intent to whichever activity's filter takes it. push feeds a receive intent to the push listener
 * service and waits for notification 7. The tests then follow the result through Started.top(),
 * with runUntil polling until each expected screen appears. The popup test starts the lock popup
 * activity directly with a gcm_data bundle and taps its view button.
 */
package com.sybenex.android.bns.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.gcm.GcmListenerService;
import com.sybenex.android.bns.R;
import com.sybenex.android.bns.StartSequence;
import com.sybenex.android.bns.common.ui.bnsimageviewer.ImageViewerActivity;
import com.sybenex.android.mop.NcMopGcmListenerService;
import com.sybenex.android.testing.Started;

import org.junit.Test;

/** Links (bns://, noob://) through ProxyActivity, and pushes: their notification, its tap, their popups. */
public class PushAndLinkTest extends StartSequence {

    @Test
    public void linkWhileTheAppIsClosedStartsItOnTheLinkedTab() throws Exception {
        launch(link("bns://community"));
        Activity main = runToMain();
        // The community link must select the main pager's third page, index 2.
        runUntil(() -> ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem() == 2);
    }

    @Test
    public void unknownLinkOpensNothing() throws Exception {
        Activity proxy = launch(link("bns://nowhere/at/all"));
        // The proxy has nothing to forward, so once it finishes no started activity is left on
        // top.
        runUntil(() -> Started.top() == null);
        assertTrue(proxy.isDestroyed());
    }

    @Test
    public void pushShowsItsNotificationWhoseTapOpensItsLink() throws Exception {
        launch();
        runToMain();
        // The image link points at a file on the test server, so the viewer has something to load.
        Notification notification = push("New screenshots of the festival", "noob://image/view?images=" + server.url() + "/media/images/festival.png");
        assertEquals("New screenshots of the festival", shadowOf(notification).getContentText().toString());

        // Sending the notification's content intent acts as the user's tap.
        notification.contentIntent.send();
        runUntil(() -> Started.top() instanceof ImageViewerActivity);
    }

    @Test
    public void pushWithoutALinkOpensTheApp() throws Exception {
        launch();
        runToMain();
        // After Started.close(), the second runToMain only passes if the tap on a push without a
        // link brings the main screen back.
        Started.close();
        push("A new season starts today", null).contentIntent.send();
        runToMain();
    }

    @Test
    public void pushPopupShowsItsTextAndOpensItsLink() throws Exception {
        launch();
        runToMain();
        Bundle data = new Bundle();
        data.putString("msg", "Your guild is waiting");
        // The link inside extra_data is URL-encoded; the page expected later is its url parameter,
        // decoded.
        data.putString("extra_data", "bns://webRequestPopup?cmd=open&url=http%3A%2F%2Fm.game.example%2Fguild%2Fwar");
        app().startActivity(new Intent(app(), PushNotificationLockPopupActivity.class).putExtra("lock_popup", true)
                .putExtra("gcm_data", data).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        runUntil(() -> Started.top() instanceof PushNotificationLockPopupActivity);
        assertEquals("Your guild is waiting", ((TextView) Started.top().findViewById(R.id.txt_message)).getText().toString());

        Started.top().findViewById(R.id.btn_view).performClick();
        runUntil(() -> Started.top() instanceof HomeDetailActivity);
        WebView page = Started.top().findViewById(R.id.home_detail_contents_webview);
        assertEquals("http://m.game.example/guild/war", shadowOf(page).getLastLoadedUrl());
    }

    /** A link a browser or another app opens: the intent goes to the activity whose filter takes it. */
    private static Intent link(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // resolveActivity picks the activity whose filter matches the view action and URI, and
        // setting that class makes the intent explicit, as the system would deliver it. For a link
        // that no filter takes, resolveActivity returns null and this line throws a
        // NullPointerException.
        return intent.setClassName(app(), app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    }

    /** A push message, as the push service hands it to the app's listener; returns the notification it shows. */
    private static Notification push(String message, String link) throws Exception {
        // The sender must equal gcm_sender_id. notification_id 7 is the id under which push later
        // looks the notification up.
        Intent received = new Intent(GcmListenerService.ACTION_RECEIVE).setClass(app(), NcMopGcmListenerService.class)
                .putExtra(GcmListenerService.EXTRA_FROM, app().getString(R.string.gcm_sender_id))
                .putExtra("notification_id", "7").putExtra("icon", "ic_notification").putExtra("title", "BnS")
                .putExtra("message", message).putExtra("foreground", "true");
        if (link != null) {
            // click_action and extra_data are added only when there is a link; without them, the
            // tap opens the app.
            received.putExtra("click_action", "com.sybenex.android.bns.ACTION_PUSH").putExtra("extra_data", link);
        }
        app().startService(received);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification may be posted after startService returns, so this waits until the
        // manager holds id 7.
        runUntil(() -> shadowOf(notifications).getNotification(7) != null);
        return shadowOf(notifications).getNotification(7);
    }
}
