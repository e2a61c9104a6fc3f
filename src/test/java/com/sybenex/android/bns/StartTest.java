/*
 * Checks the start from the launcher: sign-in reaching the main screen, the network error and
 * retry, a cancelled sign-in, a user-info error, and the forced and optional update popups. Area
 * "50015" of the server's game state holds the version check. keepVersion reads it once for the
 * class, version() replaces it, and restoreVersion puts the original back after every test.
 */
package com.sybenex.android.bns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.sybenex.android.bns.model.MyInfoModel;
import com.sybenex.android.bns.ui.activity.SingleFragmentActivity;
import com.sybenex.android.bns.ui.activity.SplashActivity;
import com.sybenex.android.mop.NcActivity;
import com.sybenex.android.mop.NcError;
import com.sybenex.android.mop.NcUser;
import com.sybenex.android.testing.Started;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends StartSequence {
    private static JSONObject version;

    @BeforeClass
    public static void keepVersion() {
        // Read before any test changes it; version() edits only a copy, so this object stays as
        // first read.
        version = server.state().game().area("50015");
    }

    @After
    public void restoreVersion() {
        server.state().game().putArea("50015", version);
    }

    @Test
    public void launcherReachesTheMainScreenSignedIn() throws Exception {
        launch();
        Activity main = runToMain();

        // The signed-in account matches the server's "tester" user, the name the sign-in page
        // received.
        assertEquals(server.state().user("tester", "").gameAccountId, NcUser.getGameAccountId());
        // the account's character played last, and the home feed, from the server
        assertEquals("Jinsoyun", MyInfoModel.getInstance().getGameInfo().getName());
        assertTrue(texts(main.getWindow().getDecorView()).contains("Summer festival"));
    }

    @Test
    public void noNetworkShowsTheNetworkErrorUntilRetried() throws Exception {
        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // With both networks null, the device reports no connection before the launch.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        launch();
        runUntil(() -> Started.top() instanceof SingleFragmentActivity);

        assertTrue(Started.top().findViewById(R.id.networkView).isShown());
        // the network back, Refresh goes on with the start
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        click(Started.top().getWindow().getDecorView(), app().getString(R.string.refresh));
        runToMain();
    }

    @Test
    public void failedSessionCheckGoesToSignInWhereCancelEndsTheSplash() throws Exception {
        launch();
        // With loginName null after launch(), runUntil leaves the sign-in page for the back press.
        loginName = null;
        runUntil(() -> Started.top() instanceof NcActivity);
        Started.top().onBackPressed();

        // Back on the sign-in page ends the task, and no activity is left on top.
        runUntil(() -> Started.top() == null);
    }

    @Test
    public void userInfoErrorEndsTheSplashWithTheIpAlert() throws Exception {
        // Only the next /users/v1.0/me request fails.
        server.failNext("GET", "/users/v1.0/me", NcError.NP.NOT_ALLOWED_IP);
        Activity splash = launch();
        runUntil(() -> Started.top() instanceof SingleFragmentActivity);

        assertTrue(Started.top().findViewById(R.id.ipView).isShown());
        // After the alert shows, the splash ends by itself.
        runUntil(splash::isDestroyed);
    }

    @Test
    public void forcedUpdateKeepsTheMainScreenClosed() throws Exception {
        version("9.0.0", "9.0.0");
        launch();
        runUntil(() -> dialogShows(app().getString(R.string.popup_update_must_ok)));
        // A further second of uptime shows the splash does not go on to the main screen.
        long later = SystemClock.uptimeMillis() + 1000;
        runUntil(() -> SystemClock.uptimeMillis() > later);

        assertTrue(Started.top() instanceof SplashActivity);
    }

    @Test
    public void optionalUpdateShowsAtMostOnceADay() throws Exception {
        version("2.0.0", "9.0.0");
        launch();
        runUntil(() -> dialogShows(app().getString(R.string.popup_update_select_cancel)));
        // Cancelling the optional update lets the start go on.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app().getString(R.string.popup_update_select_cancel));
        runToMain();

        // started again the same day: no popup holds the main screen back
        launch();
        runToMain();
    }

    /** The version area with the required and the latest version (the app's is 2.0.9). */
    private static void version(String required, String last) throws Exception {
        // Copied through its string, so the kept original stays unchanged for restoreVersion.
        JSONObject check = new JSONObject(version.toString());
        // A required 9.0.0 is above the app's 2.0.9 and forces the update, while a required 2.0.0
        // with a latest of 9.0.0 makes it optional.
        check.getJSONObject("result").getJSONObject("versioncheck").put("required_android_app_version", required).put("last_android_app_version", last);
        server.state().game().putArea("50015", check);
    }
}
