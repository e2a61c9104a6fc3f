/*
 * Covers the network error screen and the maintenance screen. The first test makes the
 * notification page's web client report a connect error, waits for ErrorActivity, and taps refresh
 * to get back to the page. The second rewrites the common object under MAINTENANCE with a window
 * running from an hour ago to an hour ahead, plus a message, then launches and checks the
 * maintenance view's texts. It restores the original object in finally, so later tests start
 * normally.
 */
package com.sybenex.android.bns.ui.worldshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.StartSequence;
import com.sybenex.android.bns.ui.activity.ErrorActivity;
import com.sybenex.android.bns.ui.activity.SingleFragmentActivity;
import com.sybenex.android.testing.Started;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;

/** The network error, maintenance and blocked-IP screens (the blocked IP at the start: StartTest). */
public class ErrorScreenTest extends StartSequence {
    /**
     * Key under which the server state keeps the common object read at start.
     */
    private static final String MAINTENANCE = "YOUR_MAINTENANCE_APP_ID.android";

    @Test
    public void pageThatCannotConnectShowsTheNetworkErrorUntilRetried() throws Exception {
        Activity page = HomeDetailFragmentTest.notifications();
        WebView web = page.findViewById(R.id.home_detail_contents_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "connection refused", web.getUrl());
        // The error is followed by onPageFinished, since a failed load on a device reports both.
        client.onPageFinished(web, web.getUrl());
        runUntil(() -> Started.top() instanceof ErrorActivity);
        assertTrue(Started.top().findViewById(R.id.networkView).isShown());

        click(Started.top().getWindow().getDecorView(), app().getString(R.string.refresh));
        // the page loads again and the error screen gives way to it
        runUntil(() -> Started.top() == page);
    }

    @Test
    public void maintenanceShowsItsPeriodAndMessageInsteadOfTheMainScreen() throws Exception {
        JSONObject common = server.state().object(MAINTENANCE, "common");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        // 3_600_000 ms is one hour, so the current time falls inside the maintenance window.
        Date start = new Date(System.currentTimeMillis() - 3_600_000);
        Date end = new Date(System.currentTimeMillis() + 3_600_000);
        // Copied through its JSON text, so the original object stays untouched for the restore.
        JSONObject maintenance = new JSONObject(common.toString());
        maintenance.getJSONObject("game_maintenance").put("start_date", format.format(start)).put("end_date", format.format(end))
                .put("message", new JSONObject().put("en_US", "The servers are being upgraded."));
        server.state().putObject(MAINTENANCE, "common", maintenance);
        try {
            launch();
            runUntil(() -> Started.top() instanceof SingleFragmentActivity && Started.top().findViewById(R.id.pmView) != null
                    && Started.top().findViewById(R.id.pmView).isShown());
            // The shown period uses the default locale and time zone in MM-dd HH:mm, joined by " ~
            // " after the pm_message01 text.
            SimpleDateFormat shown = new SimpleDateFormat("MM-dd HH:mm");
            assertEquals(app().getString(R.string.pm_message01) + " " + shown.format(start) + " ~ " + shown.format(end),
                    ((TextView) Started.top().findViewById(R.id.alertTxt)).getText().toString());
            assertEquals("The servers are being upgraded.", ((TextView) Started.top().findViewById(R.id.pmAlertTxt)).getText().toString());
        } finally {
            server.state().putObject(MAINTENANCE, "common", common);
        }
    }
}
