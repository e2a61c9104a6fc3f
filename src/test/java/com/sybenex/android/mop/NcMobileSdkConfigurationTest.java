package com.sybenex.android.mop;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;

public class NcMobileSdkConfigurationTest extends StandInTest {

    @Test
    public void configurationPointsTheSdkAtItsServers() throws Exception {
        NcEnvironment.get().setLive();
        Result result = new Result();
        NcMobileSdk.getConfiguration("1.0", Collections.singletonList("notice_url"), result);

        assertEquals(server.url() + "/notice", result.await().getData().getString("notice_url"));
        assertEquals(server.url(), NcEnvironment.get().getApiUrl());
        assertEquals(server.url(), NcEnvironment.get().getLoginWebUrl());
        assertEquals(server.url(), NcEnvironment.get().getAccountWebUrl());
    }

    @Test
    public void maintenanceWindowOfNowIsReported() throws Exception {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("GMT"));
        long now = System.currentTimeMillis();
        server.state().object(BUCKET, "common").getJSONObject("game_maintenance")
                .put("start_date", utc.format(new Date(now - 3600_000))).put("end_date", utc.format(new Date(now + 3600_000)));

        Result result = new Result();
        NcMobileSdk.getMaintenanceInfo("1.0", "en_US", result);

        JSONObject info = result.await().getData();
        assertEquals(2, info.getInt("service_status"));
        assertEquals("The game is under maintenance.", info.getString("message"));
    }
}
