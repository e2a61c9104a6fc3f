package com.sybenex.android.mop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sybenex.android.testing.Wait;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class NcMobileSdkConfigurationTest extends StandInTest {

    @Test
    public void configurationPointsTheSdkAtItsServers() throws Exception {
        NcEnvironment.get().setLive();
        Result result = new Result();
        NcMobileSdk.getConfiguration("1.0", Collections.singletonList("notice_url"), result);

        // Only notice_url is requested, and its value is expected to be the /notice path under the
        // server's own URL.
        assertEquals(server.url() + "/notice", result.await().getData().getString("notice_url"));
        assertEquals(server.url(), NcEnvironment.get().getApiUrl());
        assertEquals(server.url(), NcEnvironment.get().getLoginWebUrl());
        assertEquals(server.url(), NcEnvironment.get().getAccountWebUrl());
    }

    /** Puts the game under maintenance from an hour ago to an hour from now. */
    private void maintenanceNow() throws Exception {
        // With the zone set to GMT, the numeric offset that Z writes is always +0000, whatever the
        // machine's zone.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("GMT"));
        long now = System.currentTimeMillis();
        // The window runs from 3,600,000 ms (one hour) before now to one hour after, so any check
        // made while the test runs falls inside it.
        server.state().object(BUCKET, "common").getJSONObject("game_maintenance")
                .put("start_date", utc.format(new Date(now - 3600_000))).put("end_date", utc.format(new Date(now + 3600_000)));
    }

    /** Waits for the notice shown to the user and taps its button. */
    private static AlertDialog tap(int button) {
        // The alert appears only after the maintenance answer has been handled, and
        // getLatestAlertDialog stays null until then, so the looper is run until it shows.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        notice.getButton(button).performClick();
        return notice;
    }

    @Test
    public void maintenanceWindowOfNowIsReported() throws Exception {
        maintenanceNow();
        Result result = new Result();
        NcMobileSdk.getMaintenanceInfo("1.0", "en_US", result);

        JSONObject info = result.await().getData();
        // While the window covers now, the test expects service_status 2 and the message stored on
        // the server.
        assertEquals(2, info.getInt("service_status"));
        assertEquals("The game is under maintenance.", info.getString("message"));
    }

    @Test
    public void maintenanceIsShownToTheUser() throws Exception {
        maintenanceNow();
        Result result = new Result();
        NcMobileSdk.showMaintenanceInfo(host, "1.0", "en_US", result);

        AlertDialog notice = tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals("The game is under maintenance.", shadowOf(notice).getMessage().toString());
        assertEquals(2, result.await().getData().getInt("service_status"));
    }

    @Test
    public void optionalUpdateAcceptedOpensTheStorePage() throws Exception {
        // No maintenance window is set here, only the version object's status_type of "3". After
        // the positive button, the result is expected to carry service_status 4, a different
        // number from the one stored.
        server.state().object(BUCKET, "1.0").getJSONObject("service").put("status_type", "3");
        Result result = new Result();
        NcMobileSdk.showMaintenanceInfo(host, "1.0", "en_US", result);

        tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, result.await().getData().getInt("service_status"));
        // The host's shadow yields the intent that the positive button started, and its data must
        // be the server's /store URL.
        assertEquals(server.url() + "/store", shadowOf(host).getNextStartedActivity().getDataString());
    }
}
