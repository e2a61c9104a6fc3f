package com.sybenex.android.bns;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sybenex.android.mop.NcActivity;
import com.sybenex.android.mop.NcMobileSdk;
import com.sybenex.android.mop.StandInTest;
import com.sybenex.android.support.auth.JwtSigner;
import com.sybenex.android.testing.Started;
import com.sybenex.android.testing.WebSignIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * The program's start as Android and its user do it, shared by the start command and its tests:
 * the stand-in server runs and bns.server points at it before the app is created; the manifest's
 * launcher activity is launched with the app; the task runs; the host does the sign-in page's part
 * (a login name submitted) and answers the push question.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StartSequence {
    protected static StandInServer server;
    /** The login name the sign-in page gets; null leaves the page to the test. */
    protected static String loginName;
    private static Activity signInPage;

    @BeforeClass
    public static void serve() throws Exception {
        server = StandInServer.start();
        System.setProperty("bns.server", server.url());
    }

    @AfterClass
    public static void stopServing() {
        System.clearProperty("bns.server");
        server.stop();
    }

    /**
     * Launches the manifest's launcher activity, as the launcher does; the sign-in page will get
     * "tester". The app's signing key, of which the code holds a placeholder, is given to the SDKs
     * (the stand-in server checks no signatures); the device has its id.
     */
    protected static Activity launch() {
        loginName = "tester";
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5b4f3c2a1d0e9f87");
        NcMobileSdk.initialize(app(), NcMobileSdk.getAppId(), StandInTest.APP_SIGNATURE, NcMobileSdk.getAppVersion());
        JwtSigner.setup(NcMobileSdk.getAppId(), StandInTest.APP_SIGNATURE);
        return Started.launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Runs the program (its task, its main looper with the clock going on) and the host's parts until the condition holds; fails after 20 s. */
    protected static void runUntil(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; the screen is " + Started.top(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Started.step();
            Activity top = Started.top();
            if (loginName != null && top instanceof NcActivity && top != signInPage && signInPageLoaded(top)) {
                signInPage = top;
                WebSignIn.submit(top, loginName, "password");
            }
            if (dialogShows(app().getString(R.string.push_question))) {
                click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app().getString(R.string.allow));
            }
            Thread.sleep(5);
        }
    }

    /** Runs until the main screen is on top and resumed. */
    protected static Activity runToMain() throws Exception {
        runUntil(() -> Started.top() instanceof com.sybenex.android.bns.ui.activity.MainActivity && ((com.sybenex.android.bns.ui.activity.MainActivity) Started.top()).resumed);
        return Started.top();
    }

    /** Whether the latest dialog shows and holds the text. */
    protected static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text);
    }

    /** The texts of the views shown under the root, in drawing order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Clicks the shown view with the text under the root. */
    protected static void click(View root, String text) {
        View view = find(root, text);
        assertTrue("nothing shows " + text, view != null);
        view.performClick();
    }

    private static View find(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean signInPageLoaded(Activity page) {
        List<View> views = new ArrayList<>();
        collect(page.getWindow().getDecorView(), views);
        for (View view : views) {
            if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
                return true;
            }
        }
        return false;
    }

    private static void collect(View root, List<View> views) {
        views.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            collect(((ViewGroup) root).getChildAt(i), views);
        }
    }

    protected static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }
}
