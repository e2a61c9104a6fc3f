package com.sybenex.android.mop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.sybenex.android.testing.Wait;
import com.sybenex.android.testing.Started;
import com.sybenex.android.testing.WebSignIn;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The agreement dialog, runtime permission checks and the SDK's web page screen. */
public class NcMobileSdkTest extends StandInTest {
    /**
     * Robolectric grants this permission only when a test does so explicitly, so the check has to
     * ask for it unless it was granted first.
     */
    private static final String PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;

    private Result showAgreement() {
        Map<String, String> urls = new HashMap<>();
        urls.put("terms_url", server.url() + "/terms");
        urls.put("privacy_url", server.url() + "/privacy");
        urls.put("additional_url", server.url() + "/notifications");
        Result result = new Result();
        NcMobileSdk.showAgreement(host, 1, urls, result);
        return result;
    }

    @Test
    public void agreementToAllStartsWithEveryPushOption() throws Exception {
        Result result = showAgreement();
        // Agreeing to everything is expected to turn on both push options, each reported as the
        // string "1".
        view(ShadowDialog.getLatestDialog(), "btn_agreement_and_start").performClick();

        JSONObject options = result.await().getData().getJSONObject("push_options");
        assertEquals("1", options.getString("ad_push_enable"));
        assertEquals("1", options.getString("night_push_enable"));
    }

    @Test
    public void agreementClosedIsCanceled() {
        Result result = showAgreement();
        view(ShadowDialog.getLatestDialog(), "btn_agreement_close").performClick();

        assertEquals(NcError.Error.USER_CANCELED.getErrorCode(), result.await().getError().optInt("error"));
    }

    @Test
    public void permissionMissingIsAskedForAndAnswered() throws Exception {
        Result result = new Result();
        NcMobileSdk.checkRuntimePermission(host, PERMISSION, result);
        // Started.activity builds the next activity the app started, using its intent, so screen
        // is the one the check opened and not host.
        Activity screen = Started.activity();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // The request is answered by hand with the same request code and permissions the screen
        // asked for. A denial must reach the callback as is_granted_all false and must also finish
        // the screen.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});

        assertFalse(result.await().getData().getBoolean("is_granted_all"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void permissionGrantedAlreadyIsNotAskedFor() throws Exception {
        // The grant is made on the application's shadow before the check, so the null from
        // getNextStartedActivity below shows that no screen was started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        Result result = new Result();
        NcMobileSdk.checkRuntimePermission(host, PERMISSION, result);

        assertTrue(result.await().getData().getBoolean("is_granted_all"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void webViewShowsThePage() throws Exception {
        NcMobileSdk.openWebView(host, server.url() + "/campaigns/pages/c-spring");

        assertTrue(WebSignIn.load(Started.activity()).contains("Spring festival"));
    }

    @Test
    public void webViewNeedingTheUserSignsTheWebInFirst() throws Exception {
        // Signing in first gives the SDK a session it can carry over to the web.
        signIn("tester");
        NcMobileSdk.openWebView(host, server.url() + "/campaigns/pages/c-spring", true);
        Activity screen = Started.activity();
        WebView page = screen.findViewById(com.sybenex.android.mop.utils.ResourceUtils.getIdResId(screen, "webview"));
        // The WebView's URL is set only once the SDK's own work has finished, so the looper is run
        // until there is one.
        Wait.until(() -> shadowOf(page).getLastLoadedUrl() != null);

        // The first URL loaded is the server's /login/sso with a query, not the campaign page.
        // WebSignIn.load then follows its redirect on to the campaign page.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.url() + "/login/sso?"));
        assertTrue(WebSignIn.load(screen).contains("Spring festival"));
    }
}
